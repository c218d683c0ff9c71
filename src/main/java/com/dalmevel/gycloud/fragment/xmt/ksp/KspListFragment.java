/*
 * Shows a paged list of videos from video/getVideo, releases playing videos that scroll out of
 * view, and opens a share popup for an item. init builds the list and adapter and then calls
 * getData. Each response reaches analyzeData, which parses it and passes the items to
 * refreshAdapter. These steps share the page counter, allData (what the adapter shows) and
 * cacheData (the items last delivered from cache). A cached page is shown first and then swapped
 * for the network copy of the same page. Pull-to-refresh resets the page to 1, and load-more
 * requests the current page.
 */
package com.dalmevel.gycloud.fragment.xmt.ksp;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.XmtListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.model.common.InformationOperate;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.JZVideoPlayerStandardFresco;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class KspListFragment extends BaseFragment implements XRecyclerView.LoadingListener, XmtListAdapter.XmtListOperateListener {
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;

    /**
     * allData backs the adapter. cacheData holds the cached items of the current page, so the
     * network result can replace them instead of duplicating them.
     */
    List<Information> allData, cacheData;
    XmtListAdapter adapter;

    private SharePopupwindow sharePopupwindow;

    @Override
    protected int getContentViewId() {
        return R.layout.recycler_layout;
    }

    public static KspListFragment newInstance() {
        KspListFragment fg = new KspListFragment();
        return fg;
    }

    @Override
    protected void init() {
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();

        setXrecyclerAttribute(recycler);

        adapter = new XmtListAdapter(mContext, allData);
        adapter.setListener(this);
        // Load-more stays off until refreshAdapter sees a full page.
        recycler.setLoadingMoreEnabled(false);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        //视频滑出屏幕时释放播放器
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // These hold the views at the top and bottom of the visible range and that range's
            // positions, as recorded at the last range change. _firstItemPosition starts at -1, so
            // the first scroll always records the range.
            private View lastView = null;
            private View fistView = null;
            private int _firstItemPosition = -1, _lastItemPosition;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //获取第一个可见view的位置
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    int visibleItemCount = linearManager.getChildCount();
                    // When the first visible position increases, the view that was at the top may
                    // have left the screen, so it is checked; for example, range 0–3 becoming 1–4
                    // checks the old top view.
                    if (_firstItemPosition < firstItemPosition) { //向下滚
                        _firstItemPosition = firstItemPosition;
                        _lastItemPosition = lastItemPosition;
                        GCView(fistView);
                        fistView = recyclerView.getChildAt(0);
                        lastView = recyclerView.getChildAt(visibleItemCount - 1);
                    } else if (_lastItemPosition > lastItemPosition) {//向上滚
                        _firstItemPosition = firstItemPosition;
                        _lastItemPosition = lastItemPosition;
                        GCView(lastView);
                        fistView = recyclerView.getChildAt(0);
                        lastView = recyclerView.getChildAt(visibleItemCount - 1);
                    }
                }
            }

            // Releases every video player, not just this one, when the given row contains an
            // item_video player whose currentState is 3 or 7. Rows without that view are ignored.
            public void GCView(View gcView) {
                if (gcView != null) {
                    if (gcView.findViewById(R.id.item_video) != null) {
                        JZVideoPlayerStandardFresco video = gcView.findViewById(R.id.item_video);
                        if (video != null && (video.currentState == 3 || video.currentState == 7)) {
                            JZVideoPlayer.releaseAllVideos();
                        }
                    }
                }
            }
        });
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("video/getVideo"));
        // cityCode is sent only when a location model is available.
        if (App.getInstance().getLocationModel() != null) {
            params.addQueryStringParameter("cityCode", App.getInstance().getLocationModel().getCityCode());
        }
        // page counts from 1; onRefresh sets it back to 1.
        params.addQueryStringParameter("startIndex", "" + page); //当前页码
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");

        WebUtils.doGet(params, new MyCallBack<String>() {
            @Override
            public void onCacheData(String result) {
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
                // On failure the error view is shown, and onNetErrorRefresh retries the same page.
                setErrorView(recycler, adapter);
            }
        });

    }

    private void analyzeData(String result, boolean isCache) {
        if (TextUtils.isEmpty(result)) {
            // If the result is empty while a full cached page is pending, page moves past that
            // page and the cache is dropped, so the next load-more asks for the following page. A
            // partial or empty cache changes nothing.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) { //说明需要再取下一页的数据
                page += 1;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Any code other than 200 only logs the message and leaves the list as it is.
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getKspListDataAsJson(obj.optJSONArray("data"), 10);
                    refreshAdapter(list, isCache);
                    // The cached items are remembered so that the network result for the same page
                    // can remove them in refreshAdapter.
                    if (isCache) {
                        cacheData.clear();
                        if (list != null) {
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

    private void refreshAdapter(List<Information> list, boolean isCache) {

        if (list != null) {
            // Page 1 replaces the whole list, so a cached first page is simply overwritten by the
            // network one.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                // For later pages, a network result first removes the items the cache callback
                // appended and then appends the fresh ones. A cached result just appends.
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A short page means there is no more data. A full network page advances page: page 2
            // returning PAGE_SIZE items moves page to 3 for the next load-more. A full cached page
            // leaves page unchanged, so the network request asks for the same page.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page += 1;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view appears only when the first page has no items.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            // A null list from the parser also stops load-more.
            recycler.setLoadingMoreEnabled(false);
        }

    }

    @Override
    public void onRefresh() {
        // page must be reset before getData, so that refreshAdapter replaces allData instead of
        // appending to it.
        page = 1;
        getData();
        // Releases the players in the rows about to be reloaded.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        // Shows the loading indicator, which the callbacks dismiss, and requests the current page
        // again.
        showLoading();
        getData();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        destoryXrecycler(recycler);
    }

    @Override
    public void adClose(int position, Information ifm) {

    }

    @Override
    public void spItemShare(Information ifm, View v) {
        // The popup is built on the first share; each share hands it the tapped item's data.
        // Long.parseLong throws if the id is not numeric.
        InformationOperate informationOperate = new InformationOperate();
        informationOperate.setId(Long.parseLong(ifm.getId()));
        informationOperate.setShareTitle(ifm.getTitle());
        informationOperate.setShareCover(ifm.getCover());
        informationOperate.setShareContent(ifm.getTitle());
        informationOperate.setShareLink(ifm.getDetailUrl());
        if (sharePopupwindow == null) {
            sharePopupwindow = new SharePopupwindow(mContext, informationOperate);
            sharePopupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        } else {
            sharePopupwindow.setInformationOperate(informationOperate);
            sharePopupwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // update() refreshes the popup, which may already be on screen, with the new item's
            // data.
            sharePopupwindow.update();
        }
    }
}
