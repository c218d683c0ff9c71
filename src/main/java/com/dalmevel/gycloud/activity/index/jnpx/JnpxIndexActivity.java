/*
 * Shows a titled screen whose XRecyclerView lists JnpxModel entries through JnpxListAdapter, and
 * the back button closes it.
 */
package com.dalmevel.gycloud.activity.index.jnpx;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.jnpx.JnpxListAdapter;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.model.JnpxModel;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class JnpxIndexActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.xrv_jn)
    private XRecyclerView xrv_jn;

    private JnpxListAdapter jnpxListAdapter = null;
    private  List<JnpxModel> jnpxModelList = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_jnpx_index;
    }

    @Override
    protected void init() {
        tv_title.setText("技能培训");

        // The list is filled in code with six entries, so nothing is fetched and onNetErrorRefresh
        // has nothing to redo. The constructor arguments reach JnpxModel and the adapter as they
        // stand.
        jnpxModelList = new ArrayList<>();
        jnpxModelList.add(new JnpxModel(0));
        jnpxModelList.add(new JnpxModel(1));
        jnpxModelList.add(new JnpxModel(1));
        jnpxModelList.add(new JnpxModel(0));
        jnpxModelList.add(new JnpxModel(1,1));
        jnpxModelList.add(new JnpxModel(1));

        xrv_jn.setLayoutManager(new LinearLayoutManager(this));
        jnpxListAdapter = new JnpxListAdapter(this,jnpxModelList);
        xrv_jn.setAdapter(jnpxListAdapter);

    }

    @Override
    protected void onNetErrorRefresh() {

    }

    /**
     * Only tv_back is bound through the xUtils Event annotation. Tapping it finishes the activity
     * and returns to the previous screen.
     */
    @Event({
            R.id.tv_back,
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;

        }

    }
}
