/*
 * Shows the user's own legal consultations as a pull-to-refresh paged list and opens a detail
 * screen for a tapped item. Each request to law/consultlist may answer twice, first from cache and
 * then from the network. analyzeData parses both, and refreshAdapter merges them into allData,
 * using cacheData to drop the cached copy of a page once the network copy arrives. The page
 * counter advances only on full network pages.
 */
package com.dalmevel.gycloud.fragment.indexColumn.flyz;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.index.flyz.FlzxActivity;
import com.dalmevel.gycloud.activity.index.flyz.MyZxDetailActivity;
import com.dalmevel.gycloud.adapter.index.flyz.MyZxListAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.index.flzx.MyZxModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class MyZxListFragment extends BaseFragment implements XRecyclerView.LoadingListener {

	@ViewInject(R.id.my_zx_recycler)
	public XRecyclerView recycler;

	public static MyZxListFragment newInstance() {
		MyZxListFragment fragment=new MyZxListFragment();
		return fragment;
	}

	MyZxListAdapter adapter;

	/**
	 * allData backs the adapter; cacheData keeps only what the latest cache callback delivered, so
	 * the network reply for the same page can replace it.
	 */
	List<MyZxModel> allData;
	List<MyZxModel> cacheData;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_my_zx_list;
	}

	@Override
	protected void init() {
		setXrecyclerAttribute(recycler);
		recycler.setLoadingMoreEnabled(false);
		recycler.setLoadingListener(this);
		allData=new ArrayList<>();
		cacheData=new ArrayList<>();
		adapter=new MyZxListAdapter(mContext,R.layout.flzx_my_zx_item,allData);
		recycler.setAdapter(adapter);
		adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
				// The clicked position is one ahead of its index in allData, so position 1 opens
				// the first consultation.
				MyZxModel zxModel=allData.get(position-1);
				Intent intent=new Intent(mContext,MyZxDetailActivity.class);
				intent.putExtra("zx_id",zxModel.getId());
				startActivityForResult(intent, 6);
			}

			@Override
			public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
				return false;
			}
		});
	}

	/**
	 * askType 0 is the same value ZxzxFragment posts with new questions.
	 */
	private void getData(){
		RequestParams params=new RequestParams(WebUtils.getRequestUrl("law/consultlist"));
		params.addQueryStringParameter("askType","0");
		params.addQueryStringParameter("startIndex",""+page);
		params.addQueryStringParameter("pageSize",Constant.PAGE_SIZE + "");
		WebUtils.doGet(params, new MyCallBack<String>(){
			@Override
			public void onCacheData(String result) {
				analyzeData(result,true);
			}

			@Override
			public void onNetWorkData(String result) {
				dismissLoading();
				recycler.loadMoreComplete();
				recycler.refreshComplete();
				analyzeData(result,false);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissLoading();
				recycler.loadMoreComplete();
				recycler.refreshComplete();
				setErrorView(recycler,adapter);
			}
		});
	}

	private void analyzeData(String result,boolean isCache){
		// An empty reply never reaches refreshAdapter, so if the cached copy was a full page the
		// counter is advanced here and the cache dropped.
		if (TextUtils.isEmpty(result)){
			if (cacheData.size()>0){
				if (Constant.PAGE_SIZE==cacheData.size()) {
					page++;
					cacheData.clear();
				}
			}
		} else {
			try {
				JSONObject obj=new JSONObject(result);
				if (200==obj.optInt("code")){
					List<MyZxModel> list=MyZxModel.getMyZxListAsJson(obj.optJSONArray("data"));
					if (list!=null){
						refreshAdapter(list,isCache);
					}

					if (isCache){
						cacheData.clear();
						if (list!=null){
							cacheData.addAll(list);
						}
					}
				} else {
					LogUtil.e(obj.optString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void refreshAdapter(List<MyZxModel> list, boolean isCache){
		if (list!=null){
			// Page 1 replaces the whole list. Later pages append, and a network result first
			// removes the entries the cache appended for that page, so they are not shown twice.
			if (page==1){
				allData.clear();
				allData.addAll(list);
				adapter.setNewData(allData);
			} else {
				if (!isCache){
					allData.removeAll(cacheData);
				}
				allData.addAll(list);
				adapter.setNewData(allData);
			}

			// A short page means the end was reached. With a page size of 10, a network page of 10
			// items moves page from 2 to 3 and keeps load-more on, while 7 items turn it off.
			// Cached pages never advance page, so one request counts once.
			if (Constant.PAGE_SIZE!=list.size()){
				recycler.setLoadingMoreEnabled(false);
			} else  {
				if (!isCache){
					page++;
				}
				recycler.setLoadingMoreEnabled(true);
			}

			// The empty view appears only when the first page comes back with no items.
			if (1==page){
				if (list.size()==0){
					setEmptyView(recycler,adapter,R.layout.apply_empty_view);
				}
			}
		} else {
			recycler.setLoadingMoreEnabled(false);
		}
	}

	@Override
	public void onRefresh() {
		page=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		getData();
	}

	@Override
	protected void onNetErrorRefresh() {
		isRefresh=false;
		showLoading();
		getData();
	}

	@Override
	protected void onResumeLazy() {
		super.onResumeLazy();
		// Half a second after each lazy resume the recycler's refresh is triggered, so the list
		// reloads whenever the fragment returns.
		recycler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recycler.refresh();
			}
		},500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
			case Activity.RESULT_OK:
				switch (requestCode){
					// Only a RESULT_OK for request 6 reaches the host, and the cast requires the
					// host to be a FlzxActivity.
					case 6:
						((FlzxActivity)getActivity()).continueSubmit(data);
						break;
				}
				break;
		}
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
		destoryXrecycler(recycler);
	}

}
