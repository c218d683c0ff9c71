/*
 * Lists audio news items from news/getNewsTape and plays one at a time through PlayerUtils. A
 * header shows the current title, cover, play/pause icon, elapsed and total time, and a progress
 * bar. Playback starts from a row tap, the header play button or the previous/next buttons, and
 * finish moves on to the next item when a track ends. The playing state is held in currentPosition
 * (an index into allData, -1 when nothing is selected), each item's select flag and the player's
 * url. changeNextPosition keeps the header and the flags in step, and its callers update
 * currentPosition. Paging and cache handling follow the video list: getData, then analyzeData,
 * then refreshAdapter.
 */
package com.dalmevel.gycloud.fragment.xmt.ksp;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.XmtListAdapter;
import com.dalmevel.gycloud.base.BaseFragment;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.PlayerUtils;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TxwFragment extends BaseFragment implements XRecyclerView.LoadingListener, PlayerUtils.FinishListener {
    @ViewInject(R.id.recycler)
    XRecyclerView recycler;
    @ViewInject(R.id.txw_header_current)
    TextView currentTv;
    @ViewInject(R.id.txw_header_title)
    TextView tvTitle;
    @ViewInject(R.id.txw_header_center_head)
    SimpleDraweeView headIv;
    @ViewInject(R.id.txw_header_center_play)
    ImageView playIv;
    @ViewInject(R.id.txw_header_total)
    TextView totalTv;
    @ViewInject(R.id.bottom_progress)
    ProgressBar pb;

    PlayerUtils playerUtils;
    List<Information> allData, cacheData;
    XmtListAdapter adapter;
    /**
     * Index into allData of the selected item; -1 means nothing has been selected since creation
     * or the last refresh.
     */
    int currentPosition = -1;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_txw;
    }

    @Override
    protected void init() {
        // PlayerUtils drives the progress bar and the two time labels; this fragment's finish() is
        // called back when a track ends.
        playerUtils = new PlayerUtils(pb, currentTv, totalTv);
        playerUtils.setFinishListener(this);

        setXrecyclerAttribute(recycler);
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new XmtListAdapter(mContext, allData);
        recycler.setAdapter(adapter);
        recycler.setLoadingListener(this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // Click positions are one higher than allData indices, so position 3 is
                // allData[2]. On the first click only the new item is flagged. Later clicks clear
                // the old flag and set the new one, and a click on the selected item leaves the
                // flags alone.
                if (-1 == currentPosition) {
                    allData.get(position - 1).setSelect(true);
                    adapter.setNewData(allData);
                } else {
                    if (currentPosition != position - 1) {
                        allData.get(currentPosition).setSelect(false);
                        allData.get(position - 1).setSelect(true);
                        adapter.setNewData(allData);
                    }
                }
                CommonUtils.upScore(1);
                // currentPosition is updated before playback, so the header buttons and finish()
                // continue from this item.
                currentPosition = position - 1;
                Information ifm = allData.get(position - 1);

                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.item_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());
                if (ifm != null) {
                    tvTitle.setText(ifm.getTitle());
                    headIv.setImageURI(ifm.getCover());
                    // With no url yet, this item starts. With the same url, the click toggles
                    // pause and resume. With another url, playback switches to this item. The icon
                    // shows pause while playing and the play image otherwise.
                    if (TextUtils.isEmpty(playerUtils.getUrl())) {
                        playerUtils.playUrl(ifm.getDetailUrl());
                        playIv.setImageResource(R.mipmap.txw_header_center_pause);
                    } else {
                        if (playerUtils.getUrl().equals(ifm.getDetailUrl())) {
                            if (playerUtils.mediaPlayer.isPlaying()) {
                                playerUtils.pause();
                                playIv.setImageResource(R.mipmap.txw_header_center);
                            } else {
                                playerUtils.play();
                                playIv.setImageResource(R.mipmap.txw_header_center_pause);
                            }
                        } else {
                            playerUtils.playUrl(ifm.getDetailUrl());
                            playIv.setImageResource(R.mipmap.txw_header_center_pause);
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        getData();
    }

    @Override
    protected void onNetErrorRefresh() {
        isRefresh = false;
        showLoading();
        getData();
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // Stops the player when the view goes away, so audio does not continue without its header.
        playerUtils.stop();
    }

    @Event({R.id.txw_header_center_head, R.id.txw_header_center_left, R.id.txw_header_center_right})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.txw_header_center_left:
                // Previous: from index 3, the pre-decrement calls changeNextPosition(3, 2) and
                // leaves currentPosition at 2, because Java evaluates arguments left to right. At
                // index 0 the first item restarts, and with nothing selected a toast is shown.
                if (allData.size() > 0) {
                    if (currentPosition > 0) {
                        changeNextPosition(currentPosition, --currentPosition);
                    } else {
                        if (currentPosition == 0) {
                            changeNextPosition(currentPosition, currentPosition);
                        } else {
                            showToast("没有上一条新闻了", false);
                        }
                    }
                }
                break;
            case R.id.txw_header_center_right:
                // Next: with nothing selected, changeNextPosition(-1, 0) flags item 0 and
                // currentPosition is then set to 0. At the last item, that item restarts.
                // Otherwise playback moves forward one, for example from 4 to 5.
                if (allData.size() > 0) {
                    if (currentPosition < allData.size()) {
                        if (-1 == currentPosition) {
                            changeNextPosition(currentPosition, 0);
                            currentPosition = 0;
                        } else {
                            if (currentPosition == allData.size() - 1) {
                                changeNextPosition(currentPosition, currentPosition);
                            } else {
                                changeNextPosition(currentPosition, ++currentPosition);
                            }
                        }
                    } else {
                        showToast("没有新闻数据", false);
                    }
                }
                break;
            case R.id.txw_header_center_head:
                if (allData.size() > 0) {
                    // When the player has no url, the first item starts. changeNextPosition(0, 0)
                    // leaves the flags alone because the indices match, so item 0 is flagged here.
                    // Otherwise the button toggles pause and resume.
                    if (TextUtils.isEmpty(playerUtils.getUrl())) {
                        changeNextPosition(0, 0);
                        currentPosition = 0;
                        playIv.setImageResource(R.mipmap.txw_header_center_pause);
                        allData.get(0).setSelect(true);
                        adapter.setNewData(allData);
                    } else {
                        if (playerUtils.mediaPlayer.isPlaying()) {
                            playerUtils.pause();
                            playIv.setImageResource(R.mipmap.txw_header_center);
                        } else {
                            playerUtils.play();
                            playIv.setImageResource(R.mipmap.txw_header_center_pause);
                        }
                    }
                } else {
                    showToast("没有新闻数据", false);
                }
                break;
        }
    }

    /**
     * 切换到指定的一条进行播放
     *
     * @param lastPosition 上一条信息的索引
     * @param crrPosition  要播放的信息的索引
     */
    private void changeNextPosition(int lastPosition, int crrPosition) {
        Log.e(TxwFragment.class.getName(), "position--->" + crrPosition);
        // The target item always starts from its url and the icon switches to pause. The select
        // flags change only when the index changes, and callers update currentPosition themselves.
        playIv.setImageResource(R.mipmap.txw_header_center_pause);
        Information ifm = allData.get(crrPosition);
        if (ifm != null) {
            tvTitle.setText(ifm.getTitle());
            headIv.setImageURI(ifm.getCover());
            playerUtils.playUrl(ifm.getDetailUrl());
        }
        if (lastPosition != crrPosition) {
            // -1 means there is no earlier item to unflag.
            if (-1 == lastPosition) {
                allData.get(crrPosition).setSelect(true);
            } else {
                allData.get(lastPosition).setSelect(false);
                allData.get(crrPosition).setSelect(true);
            }
            adapter.setNewData(allData);
        }
    }

    private void getData() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("news/getNewsTape"));
        // Uses the same paging parameters as the video list, without cityCode.
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        params.addQueryStringParameter("startIndex", "" + page);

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
                setErrorView(recycler, adapter);
            }
        });
    }

    private void analyzeData(String result, boolean isCache) {

        if (TextUtils.isEmpty(result)) {
            // If the result is empty while a full cached page is pending, page moves forward and
            // the cache is dropped, so the next load asks for the following page.
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size()) { //说明需要再取下一页的数据
                page += 1;
                cacheData.clear();
            }
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                if (200 == obj.optInt("code")) {
                    List<Information> list = Information.getTxwListAsJson(obj.optJSONArray("data"));
                    refreshAdapter(list, isCache);
                    // The cached items are kept so that the network copy of this page can replace
                    // them in refreshAdapter.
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
            // Page 1 replaces the list outright. Later network pages first remove the items the
            // cache appended for the same page.
            if (page == 1) {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else {
                if (!isCache) {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }

            // A short page turns load-more off. Only a full network page advances page, so the
            // network copy of a cached page is requested at the same index.
            if (Constant.PAGE_SIZE != list.size()) {
                recycler.setLoadingMoreEnabled(false);
            } else {
                if (!isCache) {
                    page += 1;
                }
                recycler.setLoadingMoreEnabled(true);
            }
            // The empty view is shown only for an empty first page.
            if (1 == page && list.size() == 0) {
                setEmptyView(recycler, adapter);
            }
        } else {
            recycler.setLoadingMoreEnabled(false);
        }

    }

    @Override
    public void onRefresh() {
        // page is reset before getData, so the first page replaces allData. resetPlayStatus then
        // clears currentPosition, because the old indices will not match the reloaded list.
        page = 1;
        getData();
        resetPlayStatus();
    }

    @Override
    public void onLoadMore() {
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recycler is torn down here in onDestroy, while the player was already stopped in
        // onDestroyViewLazy.
        destoryXrecycler(recycler);
    }

    /**
     * Called by KspFragment when the video tab is selected. It does nothing unless audio is
     * playing, and it keeps the url so the header button resumes the same item.
     */
    public void doPause() {
        if (playerUtils.mediaPlayer.isPlaying()) {
            playerUtils.pause();
            playIv.setImageResource(R.mipmap.txw_header_center);
        }
    }

    private void resetPlayStatus() {
        // The list reloads, so the selected position is always cleared; the player reset happens
        // only while playing, and a paused player keeps its url and title.
        // Setting currentPosition to -1 makes the next Next press start from item 0.
        currentPosition = -1;
        if (playerUtils.mediaPlayer.isPlaying()) {
            playerUtils.mediaPlayer.stop();
            playerUtils.mediaPlayer.reset();
            playIv.setImageResource(R.mipmap.txw_header_center);
            tvTitle.setText("");
            headIv.setImageURI("");
            currentTv.setText("00:00");
            totalTv.setText("00:00");
        }
    }

    @Override
    public void finish(MediaPlayer mp) {
        playIv.setImageResource(R.mipmap.txw_header_center);
        // Auto-advance: with 5 items and currentPosition 2, item 3 plays and currentPosition
        // becomes 3. After the last item playback stops and the play icon stays.
        if (currentPosition < allData.size() - 1) {
            changeNextPosition(currentPosition, ++currentPosition);
        }
    }
}
