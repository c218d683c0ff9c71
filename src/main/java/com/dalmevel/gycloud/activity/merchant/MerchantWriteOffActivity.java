/*
 * Coupon write-off screen with two swipeable pages under a tab indicator: one starts the QR
 * scanner, the other takes a typed code. A scanned code comes back through onActivityResult and is
 * passed to writeOff. A typed code goes to writeOff only when it is longer than five characters;
 * shorter codes go straight to writeOffResponse, which shows the failure dialog. writeOffResponse
 * shows a success or failure dialog and clears the input box. The tab titles in CHANNELS must stay
 * in the same order as the pages added in initData, because tapping tab i selects page i.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.ViewPagerAdatper;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.utils.AESEncryptUtil;
import com.dalmevel.gycloud.view.MyDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MerchantWriteOffActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.merchant_indicator)
    private MagicIndicator indicator;
    @ViewInject(R.id.merchant_viewpager)
    private ViewPager viewpager;
    /**
     * Found in initData on the input page; writeOffResponse clears it, so init must have run
     * before any response arrives.
     */
    EditText ticket_num_et;
    private List<View> mViewList;

    /**
     * Tab titles: index 0 is the scan page and index 1 the input page, matching the add order in
     * initData.
     */
    private static final String[] CHANNELS = new String[]{"扫一扫", "输入券码"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Request code used to start ScanQRCodeActivity and matched again in onActivityResult.
     */
    public static final int WRITE_OFF_TICKET_CODE=432;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_merchant_write_off;
    }

    /**
     * initData must run before setAdapter because it builds mViewList. initIndicator only binds
     * the indicator to the pager, which receives its adapter afterwards.
     */
    @Override
    protected void init() {
        tv_title.setText("卡券核销");
        initIndicator();
        initData();
        viewpager.setAdapter(new ViewPagerAdatper(mViewList));
    }


    private void initIndicator() {
        indicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode gives each tab title an equal share of the indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(mDataList.get(index));
                clipPagerTitleView.setTextSize(MerchantWriteOffActivity.this.getResources().getDimension(R.dimen.x46));
                clipPagerTitleView.setTextColor(MerchantWriteOffActivity.this.getResources().getColor(R.color.text_dark_gray));
                clipPagerTitleView.setClipColor(MerchantWriteOffActivity.this.getResources().getColor(R.color.text_main_color));
                // index is captured as final, so each title jumps the pager to its own page.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewpager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_MATCH_EDGE makes the underline span the full width of the selected title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(MerchantWriteOffActivity.this.getResources().getColor(R.color.text_main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewpager);
    }

    /**
     * Builds the two pager pages, inflated with no parent so the pager adapter can attach them
     * later.
     */
    private void initData() {
        mViewList = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(MerchantWriteOffActivity.this);
        View scanView = inflater.inflate(R.layout.item_merchant_scan, null);
        TextView scan_tv = scanView.findViewById(R.id.merchant_sacan_tv);
        scan_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, ScanQRCodeActivity.class);
                // isWriteOff makes the scanner return the decoded code as a result instead of
                // showing it in a dialog.
                mIntent.putExtra("isWriteOff",true);
                startActivityForResult(mIntent,WRITE_OFF_TICKET_CODE);
            }
        });
        View inputView = inflater.inflate(R.layout.item_merchant_input_num, null);
        ticket_num_et = inputView.findViewById(R.id.ticket_num_et);
        TextView wrtie_off_tv = inputView.findViewById(R.id.write_off_tv);
        wrtie_off_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a code made only of spaces counts as empty.
                String ticket_num_str = ticket_num_et.getText().toString().trim();
                try {
                    if (ticket_num_str.equals("")) {
                        showToast("券码不能为空", false);
                        return;
                    }
                    String ticket = ticket_num_str;
                    // Codes must be at least six characters: "ABC12" (5) gets a local failure
                    // dialog, while "ABC123" (6) is sent through writeOff.
                    if(ticket.length()>5){
                        writeOff(ticket_num_str);
                    }else {
                        writeOffResponse(false,"券码无效");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mViewList.add(scanView);
        mViewList.add(inputView);

    }

    /**
     * Calls super first, then shows the result dialog and clears the typed code so the next entry
     * starts empty.
     */
    @Override
    protected void writeOffResponse(boolean isSuccess, String msg) {
        super.writeOffResponse(isSuccess, msg);
        showWriteOffResult(isSuccess, msg);
        ticket_num_et.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case WRITE_OFF_TICKET_CODE:
                // Only RESULT_OK carries the ticket_num extra; backing out of the scanner returns
                // no data and is ignored here.
                if(resultCode==RESULT_OK){
                    writeOff(data.getStringExtra("ticket_num"));
                }
                break;
        }
    }

    @Event({R.id.tv_back, R.id.write_off_list_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.write_off_list_tv:
                mIntent = new Intent(mContext, MerchanWriteOffListActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Dismisses the loading indicator first. The dialog shows the success or failure image chosen
     * by isSuccess, and both of its buttons only close it.
     */
    protected void showWriteOffResult(boolean isSuccess, String msg) {
        dismissLoading();
        MyDialog dialog = new MyDialog(mContext);
        dialog.setWriteOffResultImageAndText(isSuccess ? R.mipmap.write_off_success : R.mipmap.write_off_fail, msg);
        dialog.setOnConfirmClickListener(new MyDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(MyDialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onCloseClick(MyDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Required by the base activity; nothing to do on this screen.
     */
    @Override
    protected void onNetErrorRefresh() {

    }
}
