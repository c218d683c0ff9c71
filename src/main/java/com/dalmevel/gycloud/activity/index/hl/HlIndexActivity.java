/*
 * Deprecated screen titled 婚恋 that shows a cover image over a list of six default HlPeopleModel
 * rows built locally. Nothing is fetched, and the back button closes it.
 */
package com.dalmevel.gycloud.activity.index.hl;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.hl.HlListAdapter;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.model.HlPeopleModel;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@Deprecated
public class HlIndexActivity extends BaseActivity {

    @ViewInject(R.id.sdv_cover)
      private SimpleDraweeView sdv_cover;

    @ViewInject(R.id.tv_title)
      private TextView tv_titile;

    @ViewInject(R.id.xrv_hl)
      private XRecyclerView xrv_hl;

    private HlListAdapter hlListAdapter = null;

    private List<HlPeopleModel> hlPeopleModelList = null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_hl_index;
    }

    @Override
    protected void init() {
        String imageUri = "res://" + getPackageName() + "/2130903161";

        sdv_cover.setImageURI(Uri.parse(imageUri));

        xrv_hl.setLayoutManager(new LinearLayoutManager(this));

        hlPeopleModelList = new ArrayList<>();

        // Six default-constructed models give HlListAdapter six rows to bind with hl_list_item;
        // none of them is filled with data.
        hlPeopleModelList.add(new HlPeopleModel());
        hlPeopleModelList.add(new HlPeopleModel());
        hlPeopleModelList.add(new HlPeopleModel());
        hlPeopleModelList.add(new HlPeopleModel());
        hlPeopleModelList.add(new HlPeopleModel());
        hlPeopleModelList.add(new HlPeopleModel());

        hlListAdapter = new HlListAdapter(this, R.layout.hl_list_item, hlPeopleModelList);

        tv_titile.setText("婚恋");

        xrv_hl.setAdapter(hlListAdapter);

    }

    /**
     * Does nothing, since this screen makes no request that could be retried.
     */
    @Override
    protected void onNetErrorRefresh() {

    }

    @Event(value = {R.id.tv_back})
    private void click(View view){
        switch(view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
