/*
 * Second step of a multi-page form. It fills the RhFormModel held by the hosting WyrhFormActivity
 * with a phone number, the Hkszd and Xjdz addresses and three free-text fields; the two address
 * fields are chosen with a three-level picker. The picker's lists are parsed from the
 * province.json asset on a worker thread and handed to the UI thread, and the picker will not open
 * until they arrive. Values are read from the shared model on each lazy resume and written back
 * before leaving in either direction, so returning to this step keeps what was entered. Next is
 * enabled only while phone and Hkszd have text, and tapping it also checks the phone format.
 */
package com.dalmevel.gycloud.fragment.indexColumn.wyrh;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.ywbl.WyrhFormActivity;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.model.JsonBean;
import com.dalmevel.gycloud.model.index.wyrh.RhFormModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RhFormFragmentTwo extends BaseFragment {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.rh_phone)
    EditText etPhone;
    @ViewInject(R.id.rh_hkszd)
    TextView tvHkszd;
    @ViewInject(R.id.rh_xjdz)
    TextView tvXjdz;
    @ViewInject(R.id.rh_jtdz)
    EditText etJtdz;
    @ViewInject(R.id.rh_zw)
    EditText etZw;
    @ViewInject(R.id.rh_gzjl)
    EditText etGzjl;
    @ViewInject(R.id.rh_next)
    Button rhNext;

    /**
     * Taken from the hosting activity in init, so values written by saveInfo outlive this fragment
     * when it is replaced by another step.
     */
    RhFormModel model;

    /**
     * Three parallel levels for the picker: options2Items.get(p) holds the city names of province
     * p, and options3Items.get(p).get(c) holds the areas of city c. They start empty and are
     * replaced together on the UI thread once initJsonData finishes.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_rh_form_two;
    }

    @Override
    protected void init() {
        tvTitle.setText("入会");

        // The form model lives on the activity, so this cast requires the fragment to be hosted by
        // WyrhFormActivity.
        model = ((WyrhFormActivity) getActivity()).getFormModel();
        // The phone is prefilled from the logged-in user's info; loadData later overwrites it with
        // a phone already saved in the model, if there is one.
        etPhone.setText(App.getInstance().getUserInfoModel().getPhone());
        etPhone.setSelection(etPhone.getText().length());//设置光标位置

        // Re-evaluates the Next button on every change to the phone field, including the setText
        // calls made in init and loadData.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEmpty();
            }
        });

        //写在子线程中操作
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parses the province file off the UI thread. The three option lists are built
                // here and published together on the UI thread when parsing completes.
                initJsonData();
            }
        }).start();

    }

    /**
     * Back and Previous both save before navigating back, so the values survive a return to this
     * step. The two picker fields hide the keyboard first so it does not stay open behind the
     * picker.
     */
    @Event({R.id.tv_back, R.id.rh_last, R.id.rh_hkszd, R.id.rh_xjdz, R.id.rh_next})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                saveInfo();
                ((WyrhFormActivity) getActivity()).goBack();
                break;
            case R.id.rh_last:
                saveInfo();
                ((WyrhFormActivity) getActivity()).goBack();
                break;
            case R.id.rh_hkszd:
                hideSoft();
                ShowPickerView(1);
                break;
            case R.id.rh_xjdz:
                hideSoft();
                ShowPickerView(2);
                break;
            case R.id.rh_next:
                next();
                break;
        }
    }

    /**
     * checkEmpty only requires non-empty text, so the format is checked here; on failure nothing
     * is saved and the user stays on this step.
     */
    private void next() {
        if (!RegexUtils.isMobileSimple(etPhone.getText().toString())) {
            showToast("请输入正确的手机号码", false);
        } else {
            saveInfo();
            ((WyrhFormActivity) getActivity()).replaceFg(new RhFormFragmentThree());
        }
    }

    /**
     * Next is enabled only when both phone and Hkszd hold text; Xjdz and the free-text fields do
     * not affect it.
     */
    private void checkEmpty() {
        if (!TextUtils.isEmpty(etPhone.getText().toString()) && !TextUtils.isEmpty(tvHkszd.getText().toString())) {
            rhNext.setBackgroundResource(R.drawable.submit_btn_bg);
            rhNext.setEnabled(true);
        } else {
            rhNext.setBackgroundResource(R.mipmap.submit_btn_bg_gray);
            rhNext.setEnabled(false);
        }
    }

    private void hideSoft() {
        CommonUtils.hideSoftInput(etPhone);
        CommonUtils.hideSoftInput(etJtdz);
        CommonUtils.hideSoftInput(etZw);
        CommonUtils.hideSoftInput(etGzjl);
    }

    /**
     * type 1 writes the chosen region into Hkszd and re-checks the Next button; type 2 writes into
     * Xjdz, which has no effect on the button.
     */
    private void ShowPickerView(final int type) {// 弹出选择器
        // Until the background parse has published the lists, or if parsing produced no provinces,
        // taps on the picker fields do nothing.
        if (options1Items.isEmpty()) {
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                if (1 == type) {
                    tvHkszd.setText(tx);
                    checkEmpty();
                } else if (2 == type) {
                    tvXjdz.setText(tx);
                }
            }
        }).setTitleText("请选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
                .setContentTextSize(20).build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.setSelectOptions(23);//设置默认选中的一级项目
        pvOptions.show();
    }

    /**
     * Runs on the worker thread started in init: it reads the asset, parses it, then flattens each
     * province's cities and areas into the nested list shapes the picker expects.
     */
    private void initJsonData() {//解析数据

        String JsonData = CommonUtils.getJson(mContext, "province.json");//获取assets目录下的json文件数据

        final ArrayList<JsonBean> jsonBean = parseData(JsonData);//转成实体

        final ArrayList<ArrayList<String>> items2 = new ArrayList<>();
        final ArrayList<ArrayList<ArrayList<String>>> items3 = new ArrayList<>();

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，添加空字符串，防止三个选项长度不匹配
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        || jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市所有地区数据
                    }
                }
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            items2.add(CityList);

            /**
             * 添加地区数据
             */
            items3.add(Province_AreaList);
        }

        /**
         * 添加省份数据
         */
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                options1Items = jsonBean;
                options2Items = items2;
                options3Items = items3;
            }
        });
    }

    /**
     * Builds JsonBean entries from an array of objects with a name and a city array; each city has
     * a name and an optional area string array. When a city has no area array, setArea is not
     * called, and initJsonData then handles its getArea result the same as an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//JSON 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                JsonBean entity = new JsonBean();
                entity.setName(obj.optString("name"));
                JSONArray array = obj.optJSONArray("city");
                List<JsonBean.CityBean> cityList = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject obj1 = array.optJSONObject(j);
                    JsonBean.CityBean cityBean = new JsonBean.CityBean();
                    cityBean.setName(obj1.optString("name"));
                    List<String> stringList = new ArrayList<>();
                    if (obj1.optJSONArray("area") != null) {

                        for (int k = 0; k < obj1.optJSONArray("area").length(); k++) {
                            stringList.add(obj1.optJSONArray("area").optString(k));
                        }
                        cityBean.setArea(stringList);
                    }
                    cityList.add(cityBean);
                }
                entity.setCityList(cityList);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("城市json解析失败");
        }
        return detail;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloads from the shared model on every lazy resume, so values saved earlier appear again
        // when the user comes back to this step.
        loadData();
    }

    private void loadData() {
        // Hkszd and Xjdz are copied even when empty. The editable fields keep their current text
        // unless the model has a non-empty value, which preserves the user-info phone set in init.
        if (null != model) {
            tvHkszd.setText(model.getHkszd());
            tvXjdz.setText(model.getXjdz());

            if (!TextUtils.isEmpty(model.getPhone())) {
                etPhone.setText(model.getPhone());
                etPhone.setSelection(etPhone.getText().length());
            }
            if (!TextUtils.isEmpty(model.getJtdz())) {
                etJtdz.setText(model.getJtdz());
            }

            if (!TextUtils.isEmpty(model.getZw())) {
                etZw.setText(model.getZw());
            }

            if (!TextUtils.isEmpty(model.getGzjl())) {
                etGzjl.setText(model.getGzjl());
            }

            checkEmpty();
        }
    }

    /**
     * Copies every field into the shared model, empty strings included. It runs before going back
     * and before moving on to the next step.
     */
    private void saveInfo() {
        model.setPhone(etPhone.getText().toString());
        model.setHkszd(tvHkszd.getText().toString());
        model.setXjdz(tvXjdz.getText().toString());
        model.setJtdz(etJtdz.getText().toString());
        model.setZw(etZw.getText().toString());
        model.setGzjl(etGzjl.getText().toString());
    }
}
