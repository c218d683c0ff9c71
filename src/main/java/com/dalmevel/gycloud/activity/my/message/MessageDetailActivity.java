/*
 * Shows one message passed in through the intent's "information" extra. init fills a shortened
 * header title, the full title, the publication date and the description. Tapping the content
 * opens the message's detail URL in a news detail screen, but only when the message has one, and
 * the back view closes the screen. init reads the extra without a null check, so the extra must be
 * set before this activity starts.
 */
package com.dalmevel.gycloud.activity.my.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.base.BaseNewsActivity;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.common.Information;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseSliderActivity {
    @ViewInject(R.id.tv_msg_title)
    private TextView tv_msg_title;
    @ViewInject(R.id.tv_msg_time)
    private TextView tv_msg_time;
    @ViewInject(R.id.tv_msg_content)
    private TextView tv_msg_content;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    private Information information;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void init() {
        information = (Information) getIntent().getSerializableExtra("information");

        String title = information.getTitle();
        // The header keeps only the first 12 characters and adds "...". A 15-character title shows
        // its first 12 characters followed by "...", while a 12-character title is shown
        // unchanged.
        if(title.length() > 12)
            title = title.substring(0, 12) + "...";
        tv_title.setText(title);

        // The message body area still shows the full, uncut title.
        tv_msg_title.setText(information.getTitle());
        tv_msg_time.setText(information.getPublicationDate());
        tv_msg_content.setText(information.getDesc());
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * xUtils binds this one handler to clicks on both the back view and the content view; the view
     * id decides the action.
     */
    @Event({R.id.tv_back, R.id.tv_msg_content})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_msg_content:
                // Without a detail URL the tap does nothing, so messages that have only text stay
                // on this screen.
                if (information != null && !TextUtils.isEmpty(information.getDetailUrl())) {
                    BaseNewsActivity.start(mContext, OtherNewsDetailActivity.class, information.getTitle(),
                            information.getDetailUrl(), information.getId(),-1);
                }
                break;
        }
    }
}
