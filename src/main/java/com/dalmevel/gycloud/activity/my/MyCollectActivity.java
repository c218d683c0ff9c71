/*
 * Shows the user's collected items in a pull-to-refresh list and lets each one be opened or
 * removed from the collection. getCollectData requests page `page` of `user/collection` through a
 * callback that can deliver cached data and then network data. Both results pass through
 * analyzeData into refreshAdapter, which merges them into `allData`, the list the adapter
 * displays. `cacheData` keeps the last cached page so the later network copy of that page can
 * replace it instead of duplicating it. Every onResume triggers a refresh, which resets `page` to
 * 1.
 */
package com.dalmevel.gycloud.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcDetailActivity;
import com.dalmevel.gycloud.adapter.my.MyCollectAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyCollectActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener{
	

	@ViewInject(R.id.recycler)
	XRecyclerView recycler;
	@ViewInject(R.id.tv_title)
	TextView tvTitle;
	/**
	 * `allData` is the same list instance handed to the adapter, so changes to it are what the
	 * list shows.
	 */
	MyCollectAdapter adapter;
	List<Information> allData;
	/**
	 * Holds the items of the most recent cache delivery, so they can be removed from `allData`
	 * when the network copy of that page arrives.
	 */
	List<Information> cacheData;

	@Override
	protected void onNetErrorRefresh() {
		isRefresh = false;
		showLoading(); // 刷新网络重新请求的时候，我们该显示加载框还得显示
		getCollectData();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_my_collect;
	}

	@Override
	protected void init() {
		tvTitle.setText("我的收藏");
		allData = new ArrayList<Information>();
		cacheData = new ArrayList<Information>();
		// 配置xrecycler
		setXrecyclerAttribute(recycler);
		// Load-more starts off; refreshAdapter turns it on only after a full page arrives.
		recycler.setLoadingMoreEnabled(false);
		recycler.setLoadingListener(this);
		adapter = new MyCollectAdapter(mContext, R.layout.my_collect_item, allData);
		recycler.setAdapter(adapter);
		adapter.setDelListener(new MyCollectAdapter.DelListener() {
			@Override
			public void del(int position, Information ifm) {
				// The adapter position is one higher than the index into `allData`, e.g. position
				// 1 removes `allData[0]`.
				cancelStar(ifm, position -1);
			}

			@Override
			public void itemClick(int position, Information ifm) {
				// `infoType` picks the detail screen. Types 2 and 4 open the same activity, the
				// last argument is 0 only for type 1, and any type outside 1–5 does nothing.
				if(ifm.getInfoType() == 1){
					NewsActivity.start(mContext,NewsActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getRelationId(),0);
				}else if(ifm.getInfoType() == 2){
					NewsSecondActivity.start(mContext,NewsSecondActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getRelationId(),1);
				}else if(ifm.getInfoType() == 3){
					SzgcDetailActivity.start(mContext,SzgcDetailActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getRelationId(),1);
				}else if(ifm.getInfoType() == 4){
					NewsSecondActivity.start(mContext,NewsSecondActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getRelationId(),1);
				}else if(ifm.getInfoType() == 5){
					OtherNewsDetailActivity.start(mContext,OtherNewsDetailActivity.class,ifm.getTitle(),ifm.getDetailUrl(),ifm.getRelationId(),1);
				}

			}
		});
	}

	/**
	 * Sends the item's `relationId` and type to `user/addOrDelCollection`. A successful
	 * cancellation is reported through onFailBack with code 201; onSuccessBack only hides the
	 * loader.
	 */
	public void cancelStar(Information ifm, final int currentPos){
		showLoading("正在取消收藏..");
		String url = WebUtils.getRequestUrl("user/addOrDelCollection");
		RequestParams requestParams = new RequestParams(url);
		requestParams.addBodyParameter("relationId",ifm.getRelationId());
		requestParams.addBodyParameter("type",ifm.getInfoType()+"");
		WebUtils.doPost(requestParams, new RequestCallBack() {
			@Override
			public void onSuccessBack(JSONObject result) {
				dismissLoading();
			}

			@Override
			public void onFailBack(JSONObject result) {
				dismissLoading();
				if(result.optInt("code") == 201){
					// 取消收藏成功
					showToast("取消收藏成功",false);
					// `currentPos` was fixed when the tap happened, so it indexes `allData` as it
					// was at that moment.
					allData.remove(currentPos);
					adapter.setNewData(allData);
					if(allData.size() == 0){
						setEmptyView(recycler,adapter);
					}
				}else {
					showToast(result.optString("message"),false);
				}
			}

			@Override
			public void onRequestError(Throwable ex) {
				dismissLoading();
				showToast(R.string.network_error,false);
			}
		});
	}


	/**
	 * 获取收藏列表
	 */
	private void getCollectData(){
		RequestParams params = new RequestParams(WebUtils.getRequestUrl("user/collection"));
		// `startIndex` carries the page counter, not an item offset; it is 1 right after
		// onRefresh.
		params.addQueryStringParameter("startIndex", page + "");
		params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
		WebUtils.doGet(params, new MyCallBack<String>() {
			@Override
			public void onCacheData(String result) {
				// Cached data is applied without stopping the refresh or load-more indicators;
				// only the network or error path stops them.
				analyzeData(result, true);
			}

			@Override
			public void onNetWorkData(String result) {
				dismissLoading();
				recycler.refreshComplete();
				recycler.loadMoreComplete();
				analyzeData(result, false);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissLoading();
				recycler.refreshComplete();
				recycler.loadMoreComplete();
				setErrorView(recycler, adapter);
			}
		});
	}

	/**
	 * 解析数据
	 * @param isCache true 代表缓存 false 代表网络
	 */
	private void analyzeData(String result, boolean isCache){
		// An empty result with a full cached page advances the page and drops the cache. For
		// example, if `PAGE_SIZE` were 10 and 10 items were cached, the next request asks for
		// page+1.
		if (TextUtils.isEmpty(result)){
			if ((cacheData.size() > 0) && (Constant.PAGE_SIZE == cacheData.size())){
				page++;
				cacheData.clear();
			}
		}else {
			try {
				JSONObject obj = new JSONObject(result);
				if (200 == obj.optInt("code")){
					List<Information> list = Information.getCollectListAsJson(obj.optJSONArray("data"));
					// 刷新适配器
					refreshAdapter(list, isCache);
					// The cache copy is recorded after the adapter update, so a later network
					// response for the same page can remove exactly these entries.
					if (isCache){
						cacheData.clear();
						if (null != list){
							cacheData.addAll(list);
						}
					}
				}else {
					showToast(obj.optString("message"), false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新适配器
	 */
	private void refreshAdapter(List<Information> list, boolean isCache){
		if (null != list){
			// Page 1 replaces the whole list. Later pages append, and network data first removes
			// the cached entries of that page via removeAll, which matches items by equals.
			if (page == 1){
				allData.clear();
				allData.addAll(list);
				adapter.setNewData(allData);
			}else {
				if (!isCache){
					// 不是缓存数据的时候，才执行移除缓存数据
					allData.removeAll(cacheData);
				}
				allData.addAll(list);
				adapter.setNewData(allData);
			}
			// 判断最后是否需要加载更多
			if (Constant.PAGE_SIZE != list.size()){
				recycler.setLoadingMoreEnabled(false);
			}else {
				// 如果是网络数据
				if (!isCache){
					page ++;
				}
				recycler.setLoadingMoreEnabled(true);
			}

			// The empty view is shown only when the first page comes back with no items.
			if ((1 == page) && list.size() == 0) {
				setEmptyView(recycler, adapter);
			}

		}else {
			// A null list stops further paging without changing what is displayed.
			recycler.setLoadingMoreEnabled(false);
		}
	}

	@Event(R.id.tv_back)
	private void click(View v){
		switch (v.getId()){
			case R.id.tv_back:
				finish();
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting `page` makes refreshAdapter replace the list instead of appending.
		page = 1;
		getCollectData();
	}

	@Override
	public void onLoadMore() {
		getCollectData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The 500 ms delayed refresh reloads the list every time the screen resumes, e.g. after
		// returning from a detail screen where the item may have been uncollected.
		recycler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recycler.refresh();
			}
		},500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryXrecycler(recycler);
	}
}
