/*
 * Binds feed rows of show type 9: a header with the source's avatar and name, a subscribe image
 * and a share image, above a horizontal RecyclerView of the item's nested articles wrapped in a
 * load-more footer. convert compares the item's nested list by reference with the one it holds,
 * and either reuses the current TgMoreAdapter and TgLoadMoreWrapper or builds new ones. When the
 * footer asks for more, requestTgData fetches the next page for the held mediaId and appends it to
 * that same list. The binding code and the network callbacks share informationList, pageIndex,
 * mediaId and loadMoreWrapper. addSubscribe posts the media id and, on success, marks the item and
 * its image as subscribed.
 */
package com.dalmevel.gycloud.delegate.common;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsActivity;
import com.dalmevel.gycloud.activity.xmt.fx.SubscribeIndexActivity;
import com.dalmevel.gycloud.adapter.xmt.TgMoreAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.base.adapter.wrapper.TgLoadMoreWrapper;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.ui.SharePopupwindow;
import com.dalmevel.gycloud.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Row delegate for show type 9: a header with avatar, source and subscribe button, above a
 * horizontal strip of items that loads more pages. A single instance holds one list, one adapter
 * and one page counter, those of the type-9 item it bound last.
 */
public class ListNewDelegate9 implements ItemViewDelegate<Information> {

    /**
     * The constructor's context cast to BaseActivity; it supplies the login check, the loading
     * dialog, toasts and the parent for the share popup.
     */
    private BaseActivity baseActivity;
    /**
     * Holds the reference that the bound item's getInformationList() returned. convert compares
     * against it to decide whether to rebuild, and requestTgData appends fetched pages into it.
     */
    private List<Information> informationList = new ArrayList<>();
    private TgMoreAdapter tgMoreAdapter;
    private TgLoadMoreWrapper loadMoreWrapper;
    /**
     * The next startIndex to request. It is reset to 2 on each rebuild and goes up only after a
     * non-empty page, so after a rebuild the requests ask for 2, then 3, and so on.
     */
    private int pageIndex = 2;
    /**
     * The media id of the item bound at the last rebuild; the load-more listener passes it to
     * requestTgData.
     */
    private int mediaId = 0;
    /**
     * Created on the first share click with that item's operate data, then reused for every later
     * click, including clicks from other rows.
     */
    private SharePopupwindow sharePopupwindow;

    public ListNewDelegate9(Context cxt) {
        // Throws ClassCastException unless the delegate is created with a BaseActivity as its
        // context.
        baseActivity = (BaseActivity) cxt;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.list_new_template9;
    }

    @Override
    public boolean isForViewType(Information item, int position) {

        return item.getShowType() == 9;
    }

    @Override
    public void convert(ViewHolder holder, Information information, int position) {

        RecyclerView xrv_more = holder.getView(R.id.xrv_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(holder.getmContext(), LinearLayoutManager.HORIZONTAL, false);
        // A horizontal, non-reversed layout manager is set on every bind, so the nested strip
        // scrolls sideways.
        xrv_more.setLayoutManager(linearLayoutManager);

        // The image follows the item's stored flag, and addSubscribe sets that flag, so a later
        // rebind still shows the subscribed image.
        if (information.isSubscribed()) {
            holder.setImageResource(R.id.iv_tg_more, R.mipmap.tg_more_complete);
        } else {
            holder.setImageResource(R.id.iv_tg_more, R.mipmap.tg_more_add);
        }

        holder.setOnClickListener(R.id.iv_tg_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.setVisible(R.id.iv_tg_share, false);

        // The item is kept as the view's tag so the listener reads whichever item the recycled row
        // shows at click time.
        holder.setTag(R.id.iv_tg_share, information);
        holder.setOnClickListener(R.id.iv_tg_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Information ifm=(Information) v.getTag();
                // The first click builds the popup and shows it. Later clicks show the same popup
                // again and call update on it.
                if (sharePopupwindow == null) {
                    sharePopupwindow = new SharePopupwindow(baseActivity,  ifm.getInformationOperate());
                    sharePopupwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                } else {
                    sharePopupwindow.showAtLocation(v, Gravity.TOP, 0, 0);
                    sharePopupwindow.update();
                }
            }
        });

        SimpleDraweeView sdv_avatar = holder.getView(R.id.sdv_avatar);
        // The media id is stored as a string tag, and the avatar click passes it to
        // SubscribeIndexActivity.start.
        sdv_avatar.setTag("" + information.getMediaId());
        sdv_avatar.setImageURI(Uri.parse(information.getAvatar()));


        holder.setText(R.id.tv_information_title, information.getSource());
        sdv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sid = "" + v.getTag();
                SubscribeIndexActivity.start(v.getContext(), sid);
            }
        });


        //订阅
        holder.setTag(R.id.iv_tg_more, information);
        holder.setOnClickListener(R.id.iv_tg_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Information information = (Information) view.getTag();
                // Subscribes only when checkLogin returns true and the item is not already
                // subscribed, so tapping again after a success does nothing.
                if (baseActivity.checkLogin() && !information.isSubscribed()) {
                    ImageView imageView = (ImageView) view;
                    addSubscribe("" + information.getMediaId(), imageView, information);
                }
            }
        });


        // The adapter and wrapper are built again whenever another item is bound, so a refreshed
        // feed or another type-9 row shows and pages its own list and mediaId.
        if (tgMoreAdapter == null || informationList != information.getInformationList()) {
            informationList = information.getInformationList();
            // A new list starts paging at 2 again.
            pageIndex = 2;
            tgMoreAdapter = new TgMoreAdapter(holder.getmContext(), R.layout.tg_more_item, informationList);
            tgMoreAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Reads the field at click time, so the position maps into the list of the
                    // latest rebuild, including pages appended since.
                    Information ifm = informationList.get(position);
                    NewsActivity.start(view.getContext(), NewsActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 0);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                    return false;
                }
            });

            mediaId = information.getMediaId();

            loadMoreWrapper = new TgLoadMoreWrapper<>(holder.getmContext(), tgMoreAdapter);
            loadMoreWrapper.setOnLoadMoreListener(new TgLoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // A list with fewer than 10 entries is treated as complete. For example, 7
                    // entries switch the footer to style 2 with no request, while 10 or more send
                    // a request.
                    if (informationList.size() < 10) {

                        loadMoreWrapper.setLoadStyle(2);

                    } else {

                        requestTgData(mediaId);
                        Toast.makeText(App.getInstance(), "加载更多", Toast.LENGTH_SHORT).show();

                    }
                }
            });

            // The wrapper, not the bare adapter, goes on the strip so the footer can trigger
            // loading.
            xrv_more.setAdapter(loadMoreWrapper);

        } else {
            // The same item in a new view of the row gets the strip's adapter too.
            if (xrv_more.getAdapter() != loadMoreWrapper) {
                xrv_more.setAdapter(loadMoreWrapper);
            }
            // Hands the held list back to the adapter, since requestTgData may have grown it since
            // the last bind.
            tgMoreAdapter.setNewData(informationList);
        }

    }


    /**
     * Sends a GET, bypassing the cache, with startIndex set to pageIndex. The results go into
     * informationList of the last rebuild, whatever mediaId is passed in.
     */
    public void requestTgData(int mediaId) {

        String url = WebUtils.getRequestUrl("information/getArticlesByMdeiaId");
        RequestParams requestParams = new RequestParams(url);
        requestParams.addQueryStringParameter("mediaId", "" + mediaId);
        requestParams.addQueryStringParameter("startIndex", "" + pageIndex);
        WebUtils.doGetNoCache(requestParams, new RequestCallBack() {

            @Override
            public void onSuccessBack(JSONObject result) {

                JSONArray data = result.optJSONArray("data");
                // An empty page ends paging: the footer switches to style 2 and pageIndex stays
                // unchanged.
                if (data.length() == 0) {

                    loadMoreWrapper.setLoadStyle(2);
                    loadMoreWrapper.notifyDataSetChanged();

                } else {

                    // pageIndex is advanced before the entries are parsed, so the next request
                    // asks for the following page.
                    pageIndex = pageIndex + 1;
                    for (int i = 0; i < data.length(); i++) {

                        JSONObject jsonObject = data.optJSONObject(i);
                        Information information = new Information();
                        // Only id, title, cover_url and jump_url are copied; every other field of
                        // the new Information keeps its default.
                        information.setId(jsonObject.optString("id"));
                        information.setTitle(jsonObject.optString("title"));
                        information.setCover(jsonObject.optString("cover_url"));
                        information.setDetailUrl(jsonObject.optString("jump_url"));
                        informationList.add(information);
                    }
                    // Notifies the wrapper so the strip redraws with the appended entries.
                    loadMoreWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailBack(JSONObject result) {

                Toast.makeText(App.getInstance(), result.optString("message"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestError(Throwable ex) {


            }
        });

    }

    /**
     * 订阅
     *
     * @param id
     */
    private void addSubscribe(String id, final ImageView imageView, final Information information) {

        // Shows a loading dialog first, and every one of the three callbacks dismisses it. Only
        // success changes any state.
        baseActivity.showLoading("正在订阅..");
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("find/addSubscribedNumber"));
        params.addBodyParameter("id", id);

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject result) {

                baseActivity.dismissLoading();
                // Setting the flag on the item keeps the subscribed state when the row is bound
                // again.
                information.setSubscribed(true);
                imageView.setImageResource(R.mipmap.tg_more_complete);
                Toast.makeText(baseActivity, "订阅成功!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailBack(JSONObject result) {
                baseActivity.dismissLoading();
                baseActivity.showToast(result.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                baseActivity.dismissLoading();
            }
        });


    }


}
