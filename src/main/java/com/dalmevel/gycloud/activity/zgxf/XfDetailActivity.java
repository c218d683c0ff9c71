/*
 * Shows one record handed in through the launching Intent. start packs a CommonModel under the
 * "xf_detail" extra, and init reads it back, fills a non-scrolling RecyclerView with its schedule
 * list, and then copies its title, description and date into the header views. If the extra is
 * missing, the list stays empty and the header views keep their layout text. The back view closes
 * the screen, and network-error refresh does nothing here.
 */
package com.dalmevel.gycloud.activity.zgxf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.zgxf.XfDetailScheduleAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.model.common.CommonModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class XfDetailActivity extends BaseSliderActivity {

    @ViewInject(R.id.recycler)
    RecyclerView recycler;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.detail_title)
    TextView detailTitle;
    @ViewInject(R.id.detail_content)
    TextView detailContent;
    @ViewInject(R.id.detail_date)
    TextView detailDate;

    CommonModel cm;
    XfDetailScheduleAdapter adapter;
    List<CommonModel> allData;

    /**
     * The model goes in as a Serializable extra under "xf_detail", the same key and type that init
     * reads back with getSerializableExtra.
     */
    public static void start(Context c, CommonModel cmDetail) {
        Intent intent = new Intent(c, XfDetailActivity.class);
        intent.putExtra("xf_detail", cmDetail);
        c.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_xf_detail;
    }

    @Override
    protected void init() {
        tvTitle.setText("我的信访");
        cm = (CommonModel) getIntent().getSerializableExtra("xf_detail");

        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        recycler.setNestedScrollingEnabled(false);//禁止滑动
        allData = new ArrayList<CommonModel>();
        // allData is replaced by the model's own list, so the adapter is built on that same list
        // object and not on a separate one.
        if (cm != null && cm.getScheduleList() != null) {
            allData = cm.getScheduleList();
        }
        adapter = new XfDetailScheduleAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        // Runs after the adapter is set and only fills the header text views.
        loadXfDetailData();

    }


    private void loadXfDetailData() {
        if (cm != null) {
            detailTitle.setText(cm.getTitle());
            detailContent.setText(cm.getDesc());
            detailDate.setText(cm.getDate());
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.tv_back})
    private void click(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }
    }
}
