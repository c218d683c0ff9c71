/*
 * Shows the review progress of an application whose status, type, description and tip arrive as
 * intent extras. init picks the image, texts and visible controls from the status, with some extra
 * branching on type when the review has passed. The resubmit and cancel buttons both first report
 * the application log id to the server through updateFlag. Only on success does skip either close
 * the screen or open the form that matches the type.
 */
package com.dalmevel.gycloud.activity.index.ywbl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.utils.WebUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请审核进度
 */
public class ScheduleActivity extends BaseSliderActivity {

    //顶部图片
    @ViewInject(R.id.schedule_top_img)
    ImageView topImg;
    //审核状态
    @ViewInject(R.id.schedule_status)
    TextView tvScheduleStatus;
    //状态描述
    @ViewInject(R.id.schedule_status_desc)
    TextView tvScheduleStatusDesc;

    //申请结果描述
    @ViewInject(R.id.schedule_result)
    TextView tvScheduleResult;

    //重新申请,取消提交
    @ViewInject(R.id.schedule_submit_ll)
    LinearLayout submitLl;

    //去绑定
    @ViewInject(R.id.schedule_bd_card)
    Button bdCardBtn;

    //审核状态
    int status = -2;
    /**
     * Chooses the form skip opens: 1 is WyrhFormActivity, 2 is ZhActivity, 3 is BuildCardActivity.
     * It is -1 when the extra is missing.
     */
    int type = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_schdule;
    }

    /**
     * The id is the application log id that updateFlag later sends as logId. No result is expected
     * back from this screen.
     */
    public static void start(Context context, String id, int type, int status, String statusDesc, String tip) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("status", status);
        intent.putExtra("desc", statusDesc);
        intent.putExtra("id", id);
        intent.putExtra("tip", tip);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // A missing status gives -2, which matches none of the branches below, so only the result
        // text is filled in.
        status = getIntent().getIntExtra("status", -2);
        String desc = getIntent().getStringExtra("desc");
        String tip = getIntent().getStringExtra("tip");
        type = getIntent().getIntExtra("type", -1);
        if (-1 == status) {
            topImg.setImageResource(R.mipmap.schdule_shz);
            tvScheduleStatus.setText("审核中");
            tvScheduleStatusDesc.setText(tip);
        } else if (0 == status) {
            topImg.setImageResource(R.mipmap.schdule_wtg);
            tvScheduleStatus.setText("审核未通过");
            tvScheduleStatusDesc.setText(tip);
            // Only the rejected state shows the resubmit and cancel row.
            submitLl.setVisibility(View.VISIBLE);
        } else if (1 == status) {
            topImg.setImageResource(R.mipmap.schdule_ygt);
            tvScheduleStatus.setText("审核通过");
            // For type 1 the result text is hidden. The setText at the end of init still runs, but
            // the view stays gone.
            if (1 == type) {
                tvScheduleResult.setVisibility(View.GONE);
                tvScheduleStatusDesc.setText(tip);
            } else if (3 == type) {
                // For type 3 a passed review shows the button that leads to card binding.
                bdCardBtn.setVisibility(View.VISIBLE);
                tvScheduleStatusDesc.setText(tip);
            }
        }
        // This runs for every status, including one that matched no branch.
        tvScheduleResult.setText(desc);
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.schedule_re_submit, R.id.schedule_cancel, R.id.schedule_bd_card, R.id.iv_back})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.schedule_re_submit:
                // Resubmitting passes false, so after the server call skip reopens the form for
                // the type.
                updateFlag(false);
                break;
            case R.id.schedule_cancel:
                // Cancelling passes true, so after the server call the screen just closes.
                updateFlag(true);
                break;
            case R.id.schedule_bd_card:
                // This screen is closed after BdCardActivity starts, so going back from there
                // skips it.
                startActivity(new Intent(mContext, BdCardActivity.class));
                finish();
                break;
        }
    }

    /**
     * Sends the log id from the launching intent as a body parameter. A success reply moves on
     * through skip. A failure reply shows its message. A request error only hides the loading view
     * and leaves the screen open.
     */
    private void updateFlag(final boolean isFinish) {
        showLoading("正在加载..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("proces/checkApplyLog"));
        params.addBodyParameter("logId", getIntent().getStringExtra("id"));
        WebUtils.doGetNoCache(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {
                dismissLoading();
                skip(isFinish);
            }

            @Override
            public void onFailBack(JSONObject result) {
                dismissLoading();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                dismissLoading();
            }
        });
    }

    /**
     * When isFinish is false, this opens the form for the type and then closes itself. For
     * example, type 2 opens ZhActivity.
     */
    public void skip(boolean isFinish) {
        if (isFinish) {
            finish();
        } else {
            Intent intent = new Intent();
            if (1 == type) {
                intent.setClass(mContext, WyrhFormActivity.class);
            } else if (2 == type) {
                intent.setClass(mContext, ZhActivity.class);
            } else if (3 == type) {
                intent.setClass(mContext, BuildCardActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }
}
