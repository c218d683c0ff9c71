package com.dalmevel.gycloud.activity.xmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.xmt.LocationModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.view.FlowLayout;
import com.dalmevel.gycloud.view.SweetAlert.SweetAlertDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择城市Activity
 */
public class SelectCityActivity extends BaseSliderActivity implements View.OnClickListener {
    @ViewInject(R.id.fl_citys)
    private FlowLayout fl_citys;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.tv_location_city)
    private TextView tv_location_city;

    /**
     * Entries must stay aligned with codes by index. Both arrays hold nine entries, and a chip's
     * tag picks the same position in each.
     */
    private String[] citys={"贵阳","遵义","六盘水","铜仁","黔东南","黔南","安顺","黔西南","毕节"};
    private String[] codes={"0851","0852","0858","0856","0855","0854","0853","0859","0857"};

    /**
     * Starts the screen without extras and without requesting a result.
     */
    public static void start(Context ctx){
        Intent intent=new Intent(ctx,SelectCityActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void init() {
        tv_title.setText("选择城市");
        initCitys();
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    private void initCitys(){
        String city;
        // Falls back to "贵阳" when no location has been stored yet.
        if(App.getInstance().getLocationModel()!=null){
            city=App.getInstance().getLocationModel().getCity();
        }else{
            city="贵阳";
        }
        showCitys(city);
    }

    public void showCitys(String city){
        fl_citys.removeAllViews();
        int margin5=CommonUtils.dipToPix(SelectCityActivity.this,5);
        // Despite its name, margin10 holds 20 dp; it is used as horizontal padding, with margin5
        // (5 dp) as vertical padding.
        int margin10=CommonUtils.dipToPix(SelectCityActivity.this,20);
        for(int i=0;i<citys.length;i++){
            // The check uses contains rather than equals, so a stored city of "贵阳市" still hides
            // the "贵阳" chip.
            if(!city.contains(citys[i])){
                TextView tv_city=new TextView(SelectCityActivity.this);
                tv_city.setTextColor(Color.parseColor("#666666"));
                tv_city.setBackgroundResource(R.drawable.select_city_item_selector);
                tv_city.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                tv_city.setPadding(margin10,margin5,margin10,margin5);
                tv_city.setText(citys[i]);
                // The tag is an Integer index. onClick turns it back into an int through a string
                // round trip.
                tv_city.setTag(i);
                tv_city.setOnClickListener(this);
                fl_citys.addView(tv_city);
            }

        }
        tv_location_city.setText(city);
    }

    @Event(R.id.tv_back)
    private void onMyClick(View view){
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int tag=Integer.valueOf(view.getTag()+"");
        final String city=citys[tag];
        SweetAlertDialog sweetAlertDialog =CommonUtils.getConfirmDialog(SelectCityActivity.this, "提示", "是否切换到"
                + city, "切换", "取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // The index is read from the object attached to the dialog rather than from the
                // enclosing view, so it must be set before the dialog is shown.
                int tag=Integer.valueOf(sweetAlertDialog.getObject()+"");
                String city=citys[tag];
                String code=codes[tag];
                // Building the model from one index keeps the city name and its code paired.
                LocationModel locationModel=new LocationModel(city,code);
                App.getInstance().setLocationModel(locationModel);
                // The chips are rebuilt for the new city before the screen closes.
                initCitys();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        // Must run before show(), because the confirm listener reads this object.
        sweetAlertDialog.setObject(view.getTag());
        sweetAlertDialog.show();
    }
}
