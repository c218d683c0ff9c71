/*
 * Lets the user search organization names and returns the chosen one to the caller. Each edit
 * restarts a one-second timer on mHandler, so the search runs only after typing pauses. The
 * runnable then either queries the server or clears the list when the box is empty. Results
 * replace queryList and the adapter's data. A tap puts the item's title and id into the result
 * intent under KEY_NAME and KEY_ID and finishes.
 */
package com.dalmevel.gycloud.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.index.ywbl.ZhQueryUnionAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectUnitActivity extends BaseSliderActivity {


    /**
     * Public request code for callers that start this screen for a result.
     */
    public static final int SELECT_UNIT_REQUEST_CODE = 0x000f;
    public static final String KEY_ID ="org_id";
    public static final String KEY_NAME="org_name";

    /**
     * Used only to debounce searches; onDestroy removes its pending runnable and then sets it to
     * null.
     */
    private Handler mHandler=new Handler();

    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.et_search_delete)
    ImageView ivDelete;
    @ViewInject(R.id.recycler)
    RecyclerView recycler;

    List<CommonModel> queryList;
    ZhQueryUnionAdapter queryAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_unit;
    }

    @Override
    protected void init() {
        queryList=new ArrayList<>();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The delete icon is visible only while the box holds any text.
                if(charSequence.length()>0){
                    ivDelete.setVisibility(View.VISIBLE);
                }else{
                    ivDelete.setVisibility(View.GONE);
                }
                // Removing and then reposting makes rapid edits collapse into one search; e.g.
                // three characters typed within a second trigger a single query one second after
                // the last one.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

         recycler.setLayoutManager(new LinearLayoutManager(mContext));

         queryAdapter=new ZhQueryUnionAdapter(mContext,R.layout.zh_query_list_item,queryList);
         recycler.setAdapter(queryAdapter);
         queryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
             @Override
             public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                 Intent intent=new Intent();
                 // Reads from queryList, which analyzeUnionData replaces with each result, so
                 // positions match the list last handed to the adapter.
                 intent.putExtra(KEY_NAME,queryList.get(position).getTitle());
                 intent.putExtra(KEY_ID,queryList.get(position).getId());
                 setResult(RESULT_OK,intent);
                 finish();
             }

             @Override
             public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                 return false;
             }
         });


    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            //根据输入内容搜索，为空时清空列表
            if(!TextUtils.isEmpty(etSearch.getText().toString())){
                queryUnion(etSearch.getText().toString());
            }else{
                queryList.clear();
                queryAdapter.setNewData(queryList);
            }
        }
    };

    private void queryUnion(String text) {
        RequestParams params=new RequestParams(WebUtils.getRequestUrl("home/getOrgName"));
        params.addQueryStringParameter("keyword",text);
        // Cached and network replies are parsed the same way, so either can fill the list; errors
        // are ignored.
        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
                analyzeUnionData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                analyzeUnionData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    private void analyzeUnionData(String result) {
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject obj=new JSONObject(result);
                // Only code 200 updates the list; other codes and unparsable text leave the
                // current results in place.
                if(200==obj.optInt("code")){
                    //解析数据
                    queryList=CommonModel.getRhUnionListAsJson(obj.optJSONArray("data"));
                    queryAdapter.setNewData(queryList);
                    // An empty result clears the list and tells the user that nothing matched.
                    if(queryList.size()==0){
                        showToast("未搜索到匹配的企业",false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }


    @Event({
            R.id.iv_back,
            R.id.tv_cancel,
            R.id.et_search_delete
    })
    private void click(View view){
        switch (view.getId()){
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.et_search_delete:
                // Clearing the text fires onTextChanged, which hides the delete icon and schedules
                // the runnable that empties the results.
                CommonUtils.hideSoftInput(etSearch);
                etSearch.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending searches are cancelled so the runnable cannot run after the screen is destroyed.
        mHandler.removeCallbacks(runnable);
        mHandler=null;
    }
}
