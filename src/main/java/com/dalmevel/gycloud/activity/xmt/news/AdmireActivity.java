/*
 * Lets the user reward an author, identified by the uid, avatar, nickname and uidType intent
 * extras, with points; the cash controls are laid out, but the cash radio button only shows a
 * not-yet-open toast. The points amount lives in an EditText whose watcher keeps it between 0 and
 * the balance held in the App user model, and the minus and plus buttons step it by one. doPay
 * posts the amount to user/doReward and writes the returned balance back into that shared user
 * model. The six amount checkboxes act as a single choice through doChangeSelect, and the last one
 * takes a custom amount from MoneyInputDialog via onMoneyInput.
 */
package com.dalmevel.gycloud.activity.xmt.news;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.ui.MoneyInputDialog;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

//打赏界面
public class AdmireActivity extends BaseSliderActivity implements MoneyInputDialog.onMoneyInputListener{

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.sdv_author)
    private SimpleDraweeView sdv_author;
    @ViewInject(R.id.tv_news_author)
    private TextView tv_news_author;
    @ViewInject(R.id.rb_money)
    private RadioButton rb_money;
    @ViewInject(R.id.rb_jf)
    private RadioButton rb_jf;

    @ViewInject(R.id.cb_pay_zfb)
    private CheckBox cb_pay_zfb;
    @ViewInject(R.id.cb_pay_wx)
    private CheckBox cb_pay_wx;
    @ViewInject(R.id.ll_money)
    private LinearLayout ll_money;
    @ViewInject(R.id.ll_jf)
    private LinearLayout ll_jf;
    @ViewInject(R.id.et_admire_score)
    private EditText et_admire_score;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.cb_one)
    private CheckBox cb_one;
    @ViewInject(R.id.cb_five)
    private CheckBox cb_five;
    @ViewInject(R.id.cb_eight)
    private CheckBox cb_eight;
    @ViewInject(R.id.cb_ten)
    private CheckBox cb_ten;
    @ViewInject(R.id.cb_night)
    private CheckBox cb_night;
    @ViewInject(R.id.cb_other)
    private CheckBox cb_other;

    private MoneyInputDialog moneyInputDialog;

    /**
     * Chooses which branch doPay validates; onPayTypeChange sets it to false whenever the points
     * option is selected.
     */
    private boolean isMoenyPay=false;

    /**
     * Filled in init in a fixed order; getSelectMoney returns the tag of the first checked box in
     * this order.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    private String uid,avatar,nickname;
    private int uidType;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_admire;
    }

    @Override
    protected void init() {
        uid=getIntent().getStringExtra("uid");
        avatar=getIntent().getStringExtra("avatar");
        nickname=getIntent().getStringExtra("nickname");
        // Defaults to 0 when the extra is absent, and is sent unchanged as uidType in the reward
        // request.
        uidType=getIntent().getIntExtra("uidType",0);
        tv_title.setText("打赏");
        rb_jf.setChecked(true);
        tv_news_author.setText(nickname);
        sdv_author.setImageURI(Uri.parse(avatar));
        rb_money.setChecked(false);
        checkBoxList.add(cb_one);
        checkBoxList.add(cb_five);
        checkBoxList.add(cb_eight);
        checkBoxList.add(cb_ten);
        checkBoxList.add(cb_night);
        checkBoxList.add(cb_other);

        rb_money.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showToast("暂未开放",false);
                }
                // Returning true consumes every touch, so the cash button is never checked by
                // tapping; lifting the finger only shows the toast.
                return true;
            }
        });
        tv_score.setText("您目前的积分余额:"+App.getInstance().getUserInfoModel().getIntegral());
        cb_pay_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        et_admire_score.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps the typed points to the range from 0 to the current balance; with a
                // balance of 50, typing 120 rewrites the field to 50.
                if (!TextUtils.isEmpty(s)){
                    long inputScore;
                    try {
                        inputScore=Long.parseLong(s.toString());
                    } catch (NumberFormatException e) {
                        // A value too long for a long, or a lone minus sign, fails to parse; a
                        // leading minus then counts as the smallest value and anything else as the
                        // largest, so "-" becomes 0 and an overlong number becomes the balance.
                        inputScore=s.toString().startsWith("-")?Long.MIN_VALUE:Long.MAX_VALUE;
                    }
                    // setText re-enters this watcher, but the rewritten value is already in range,
                    // so the second pass changes nothing.
                    if (inputScore>App.getInstance().getUserInfoModel().getIntegral())
                        et_admire_score.setText(App.getInstance().getUserInfoModel().getIntegral()+"");
                    else if (inputScore<0)
                        et_admire_score.setText("0");
                }
            }
        });
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = R.id.rg_pay_type,type =RadioGroup.OnCheckedChangeListener.class )
    private void onPayTypeChange(RadioGroup view,int checkedId){
        if (checkedId==R.id.rb_money){
            showToast("现金打赏暂未开通",false);
        }else {
            isMoenyPay=false;
            ll_money.setVisibility(View.GONE);
            ll_jf.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = {R.id.cb_other,R.id.cb_one,R.id.cb_five,R.id.cb_eight,R.id.cb_ten,R.id.cb_night},
            type =CompoundButton.OnCheckedChangeListener.class )
    private void checkedChanged(CompoundButton buttonView,boolean isChecked){
        // Only a newly checked box acts; the unchecks caused by doChangeSelect call back here with
        // false and fall through.
        if (isChecked){
            if (buttonView.getId()==R.id.cb_other){
                doChangeSelect(buttonView.getTag()+"");
                // The dialog is created once and reused; its result arrives in onMoneyInput.
                if (moneyInputDialog==null) {
                    moneyInputDialog = new MoneyInputDialog(this);
                    moneyInputDialog.setOnMoneyInputListener(this);
                }
                moneyInputDialog.show();
            }else
                doChangeSelect(buttonView.getTag()+"");
        }
    }


    @Event({R.id.tv_back,R.id.tv_my_admire,R.id.ll_pay_zfb,R.id.ll_pay_wx,R.id.tv_admire_score_minute,R.id.tv_admire_score_plus,R.id.btn_pay})
    private void click(View view){
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_my_admire:
                mIntent=new Intent(this,MyAdmireActivity.class);
                startActivity(mIntent);
                break;
            // The two payment rows keep their checkboxes mutually exclusive.
            case R.id.ll_pay_zfb:
                cb_pay_zfb.setChecked(true);
                cb_pay_wx.setChecked(false);
                break;
            case R.id.ll_pay_wx:
                cb_pay_zfb.setChecked(false);
                cb_pay_wx.setChecked(true);
                break;
            case R.id.tv_admire_score_minute:
                doChangeScore(false);
                break;
            case R.id.tv_admire_score_plus:
                doChangeScore(true);
                break;
            case R.id.btn_pay:
                 doPay();
                break;
        }
    }



    /**
     * 更改积分
     * @param isPlus
     */
    private void doChangeScore(boolean isPlus){
        // An empty field counts as 0; the watcher keeps any other text a number within the
        // balance.
        int score=0;
        if (!TextUtils.isEmpty(et_admire_score.getText().toString()))
            score=Integer.valueOf(et_admire_score.getText().toString());
        // With no points at all, neither button changes the field.
        if (App.getInstance().getUserInfoModel().getIntegral()==0){
            showToast("请多做任务赚取积分",false);
            return;
        }
        if (isPlus){
            // Plus stops at the balance, so with a balance of 3 and the field at 3 nothing
            // changes; minus stops at 0.
            if (score!=App.getInstance().getUserInfoModel().getIntegral())
                et_admire_score.setText(""+(score+1));
            else if (score>App.getInstance().getUserInfoModel().getIntegral()){
                showToast("打赏的积分已超出积分数量",false);
            }
        }else {
            if (score!=0)
                et_admire_score.setText(""+(score-1));
        }
    }

    /*
     打赏

     */
    private void doPay(){
        // The cash branch only checks that an amount other than "0" and a payment method are
        // chosen.
        if (isMoenyPay){

            String m=getSelectMoney();
            if (TextUtils.isEmpty(m)){
                showToast("请选择打赏金额",false);
            }else if ("0".equals(m)){
                showToast("打赏金额不能为0",false);
            }else {
                if (!cb_pay_zfb.isChecked()&&!cb_pay_wx.isChecked()){
                    showToast("请选择支付方式",false);
                }
            }

        }else {

            final String score=et_admire_score.getText().toString();
            // An empty field or exactly "0" is rejected before any request is sent.
            if (TextUtils.isEmpty(score)|| score.equals("0")){
                showToast("打赏积分必须大于0",false);
            }else {
                showLoading("打赏中...");
                String url= WebUtils.getRequestUrl("user/doReward");
                RequestParams requestParams=new RequestParams(url);
                requestParams.addBodyParameter("uidTo",uid);
                requestParams.addBodyParameter("point",score);
                requestParams.addBodyParameter("uidType",uidType+"");
                WebUtils.doPost(requestParams, new Callback.CommonCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        dismissLoading();
                        // Only a 200 code updates the balance, which is taken from data.point as
                        // the new total; the server message is shown either way.
                        if (result.optInt("code")==200){
                            int score=result.optJSONObject("data").optInt("point");
                            App.getInstance().getUserInfoModel().setIntegral(score);
                            // The same model object is passed back to App after its integral is
                            // changed.
                            App.getInstance().setUserInfoModel(App.getInstance().getUserInfoModel());
                            tv_score.setText("您目前的积分余额:"+App.getInstance().getUserInfoModel().getIntegral());
                        }
                        showToast(result.optString("message"),false);
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network error only closes the loading view and shows a toast; the
                        // field keeps its value.
                        dismissLoading();
                        showToast(R.string.network_error,false);
                    }
                    @Override
                    public void onCancelled(Callback.CancelledException cex) { }
                    @Override
                    public void onFinished() { }
                });
            }
        }
    }

    /**
     * 改变选择
     */
    private synchronized void doChangeSelect(String tag){
        // Unchecks every box whose tag text differs from the given one, which leaves the chosen
        // box checked.
        for (CheckBox checkBox:checkBoxList){
            if (!tag.equals(checkBox.getTag()+""))
                checkBox.setChecked(false);
        }
    }
    //获取所选的金额
    public String getSelectMoney(){
        // Returns the first checked box's tag as text, or null when none is checked, which doPay
        // treats as no selection.
        for (CheckBox checkBox:checkBoxList){
            if (checkBox.isChecked())
                return checkBox.getTag()+"";
        }
        return null;
    }

    @Override
    public void onMoneyInput(String money) {
        // Storing the entered amount as the tag makes getSelectMoney and doChangeSelect treat
        // cb_other as that amount.
        cb_other.setTag(money);
    }
}
