/*
 * Lists paged donation records of one type, 0 or 1 from the "type" extra, fetched without cache
 * from donate/donateList and shown through AxjzKnbfAdapter over informationList. init only sets up
 * the list; every load, including the first, starts from onResume, which calls onRefresh, so
 * returning from the detail screen reloads page 1. Load-more raises the inherited page counter
 * before fetching, and the failure callbacks lower it again so that a retry asks for the same
 * page. Tapping a row passes that AxjzModel to AxjzDetailActivity.
 */
package com.dalmevel.gycloud.activity.axjz;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.axjz.AxjzKnbfAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.AxjzModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 爱心捐赠困难职工帮扶/金秋助学
 */
public class AxjzKnbfActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.xrv_infos)
    private XRecyclerView xrv_infos;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private AxjzKnbfAdapter axjzKnbfAdapter;

    /**
     * Chooses the title, the donateType query value and the adapter's mode; if the extra is absent
     * it defaults to 0.
     */
    private int type=0;//0 困难职工帮扶 1金秋助学
    private List<AxjzModel> informationList=null;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_axjz_knbf;
    }

    @Override
    protected void init() {

        type=getIntent().getIntExtra("type",0);
        if(type==0){
            tv_title.setText("困难职工帮扶");
        }else{
            tv_title.setText("金秋助学");
        }
        setXrecyclerAttribute(xrv_infos);
        xrv_infos.setLoadingListener(this);
        // The adapter gets this list itself, so getData appends here and then calls
        // notifyDataSetChanged.
        informationList=new ArrayList<AxjzModel>();
        axjzKnbfAdapter=new AxjzKnbfAdapter(this,R.layout.axjz_info_item,informationList);
        axjzKnbfAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                mIntent=new Intent(mContext,AxjzDetailActivity.class);
                // position counts one leading row, so position 1 reads informationList.get(0); the
                // model is sent whole, and AxjzDetailActivity reads it back with
                // getSerializableExtra.
                mIntent.putExtra("axjzModel", (Serializable) informationList.get(position - 1));
                startActivity(mIntent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        axjzKnbfAdapter.setType(type);
        xrv_infos.setAdapter(axjzKnbfAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //当用户重新回到当前页面时就执行全部刷新操作
        onRefresh();
    }


    public void getData(){
        String url= WebUtils.getRequestUrl("donate/donateList");

        RequestParams requestParams=new RequestParams(url);

        requestParams.addQueryStringParameter("startIndex",page+"");
        requestParams.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
        requestParams.addQueryStringParameter("donateType",type+"");

        WebUtils.doGetNoCache(requestParams, new RequestCallBack(){

            @Override
            public void onSuccessBack(JSONObject result) {

                // A first page clears the old rows and turns load-more back on, since an earlier
                // short page may have switched it off.
                if(page==1){
                    informationList.clear();
                    xrv_infos.setLoadingMoreEnabled(true);
                }
                JSONArray jsonArray=result.optJSONArray("data");

                List<AxjzModel> axjzModelList=AxjzModel.getAxjzModels(jsonArray,type);
                informationList.addAll(axjzModelList);
                xrv_infos.loadMoreComplete();
                xrv_infos.refreshComplete();
                // A page shorter than PAGE_SIZE marks the end, so load-more stays off until the
                // next refresh.
                if(axjzModelList.size()!=Constant.PAGE_SIZE){
                    xrv_infos.setLoadingMoreEnabled(false);
                }
                axjzKnbfAdapter.notifyDataSetChanged();

                // The empty view appears only for an empty first page; an empty later page just
                // stops load-more.
                if(page==1&&axjzModelList.size()==0){
                    setEmptyView(xrv_infos, axjzKnbfAdapter);
                }

            }

            @Override
            public void onFailBack(JSONObject result) {
                // onLoadMore had already raised page, so lowering it makes the next load-more
                // request the same page again; page is never lowered below 1.
                if (page > 1) {
                    page--;
                }
                xrv_infos.loadMoreComplete();
                xrv_infos.refreshComplete();
                showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {

                xrv_infos.loadMoreComplete();
                xrv_infos.refreshComplete();
                showToast(R.string.network_error, false);
                if (page == 1) {//加载失败时,隐藏上拉控件和显示空白页
                    setErrorView(xrv_infos, axjzKnbfAdapter);
                } else {
                    // Later pages get the same rollback as in onFailBack; a failed first page
                    // shows the error view instead.
                    page--;
                }
            }
        });
    }


    @Event({R.id.tv_back})
    private void onMyClick(View view) {
        switch (R.id.tv_back){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onNetErrorRefresh() {

        // Retrying from the error view starts again at page 1, as pull-to-refresh does.
        page=1;
        getData();
    }

    @Override
    public void onRefresh() {
        page=1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // The counter is raised before the request is sent; both failure callbacks undo it.
        page++;
        getData();
    }
}
