/*
 * Shows a paged news list for one fixed category beneath a grid header of seven feature shortcuts,
 * each opening its own screen. init builds the empty list, the adapter and the header, then starts
 * a refresh. onRefresh resets page to 1, while onLoadMore reuses the current page; both go through
 * getData. getData's callback can deliver cached text and network text, and both pass through
 * analyzeData into refreshAdapter. These methods share allData (what the adapter shows), cacheData
 * (the rows from the last cache result) and the inherited page counter.
 */
package com.dalmevel.gycloud.activity.index;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.NewsSecondActivity;
import com.dalmevel.gycloud.activity.UnionCommonListActivity;
import com.dalmevel.gycloud.activity.index.gyyj.GyyjActivity;
import com.dalmevel.gycloud.activity.index.jgly.JglyActivity;
import com.dalmevel.gycloud.activity.index.ldaq.LdaqActivity;
import com.dalmevel.gycloud.activity.index.lmfw.LmfwActivity;
import com.dalmevel.gycloud.activity.index.rypx.RypxActivity;
import com.dalmevel.gycloud.activity.index.szgc.SzgcActivity;
import com.dalmevel.gycloud.adapter.GhtAdapter;
import com.dalmevel.gycloud.adapter.ListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.model.UtilityItem;
import com.dalmevel.gycloud.model.common.Information;
import com.dalmevel.gycloud.utils.CommonUtils;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.MyGridView;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class QgyActivity extends BaseSliderActivity implements XRecyclerView.LoadingListener
{
    @ViewInject(R.id.xrv_qgh_news)private XRecyclerView xrv_qgh_news;
    @ViewInject(R.id.tv_title)private TextView tv_title;
    private MyGridView grid_ght;
    private GhtAdapter ghtAdapter=null;
    private List<UtilityItem> utilityItemList=null;
    ListAdapter adapter;
    /**
     * Backing list handed to the adapter; every update changes it in place and passes it back
     * through setNewData.
     */
    List<Information> allData;
    /**
     * Rows from the most recent cache result, kept so a network result for a later page can remove
     * them before appending its own rows.
     */
    List<Information> cacheData;
    @Override
    protected int getContentViewId()
    {
        return R.layout.activity_qgy;
    }

    @Override
    protected void init()
    {
        tv_title.setText("黔工院");
        xrv_qgh_news.setLoadingListener(this);
        //设置LayoutManager
        xrv_qgh_news.setLayoutManager(new LinearLayoutManager(mContext));
        allData = new ArrayList<>();
        cacheData = new ArrayList<>();
        adapter = new ListAdapter(mContext, allData);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                // The adapter position runs two ahead of the allData index, one of the leading
                // rows being the grid header added below, so position - 2 maps the tapped row to
                // its item.
                Information ifm = allData.get(position - 2);
                // The id is recorded as clicked first, then this row's title is restyled by that
                // id, so the change shows without rebinding the list.
                CommonUtils.setClickStatus(ifm.getId());
                TextView tv_title = view.findViewById(R.id.tv_information_title);
                CommonUtils.setTextColor(tv_title, ifm.getId());

                NewsSecondActivity.start(mContext, NewsSecondActivity.class, ifm.getTitle(), ifm.getDetailUrl(), ifm.getId(), 1);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position)
            {
                return false;
            }
        });
        xrv_qgh_news.setAdapter(adapter);


        // Each item carries a type code from 1 to 7, and the header's click listener picks the
        // screen to open from that code.
        utilityItemList=new ArrayList<>();
        utilityItemList.add(new UtilityItem("素质工程", R.mipmap.ght_szgc_icon,1));
        utilityItemList.add(new UtilityItem("民主管理", R.mipmap.ght_mzgl_icon,2));
        utilityItemList.add(new UtilityItem("集体协商", R.mipmap.ght_jtxs_icon,3));
        utilityItemList.add(new UtilityItem("劳模服务", R.mipmap.ght_lmfw_icon,4));
        utilityItemList.add(new UtilityItem("建功立业", R.mipmap.ght_jgly_icon,5));
        utilityItemList.add(new UtilityItem("劳动安全", R.mipmap.ght_ldaq_icon,6));
        utilityItemList.add(new UtilityItem("荣誉评选", R.mipmap.ght_rypx_icon,7));

        // The header is added before refresh so it sits above the news rows; refresh then reaches
        // onRefresh and the first request.
        xrv_qgh_news.addHeaderView(getHeaderView());
        xrv_qgh_news.refresh();

    }

    /**
     * Binds the grid to utilityItemList, so that list must be filled before this runs, as init
     * does.
     */
    private View getHeaderView() {
        grid_ght = (MyGridView) getLayoutInflater().inflate(R.layout.qgh_header, null);
        ghtAdapter=new GhtAdapter(this,utilityItemList);
        grid_ght.setAdapter(ghtAdapter);
        grid_ght.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    UtilityItem utilityItem=utilityItemList.get(position);
                    if(utilityItem!=null)
                    {
                        // Dispatches on the item's type code, not its position; a type with no
                        // matching branch does nothing.
                        if(utilityItem.getType()==1)
                        {
                            mIntent=new Intent(mContext,SzgcActivity.class);
                            startActivity(mIntent);
                        }
                        else if(utilityItem.getType()==2)
                        {
                            mIntent=new Intent(mContext,MzglActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==3)
                        {
                            mIntent=new Intent(mContext,JtxsActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==4)
                        {
                            mIntent=new Intent(mContext,LmfwActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==5)
                        {
                            mIntent=new Intent(mContext,JglyActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==6)
                        {
                            mIntent=new Intent(mContext,LdaqActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==7)
                        {
                            mIntent=new Intent(mContext,RypxActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==8)
                        {
                            mIntent=new Intent(mContext,GyyjActivity.class);
                            startActivity(mIntent);
                        }
                        else  if(utilityItem.getType()==9)
                        {
                            //黔工财制
                            UnionCommonListActivity.start(mContext, "黔工财制", "601", true);
                        }

                    }
            }
        });

        return grid_ght;
    }


    private void getData()
    {
        // Requests one page of category 641; startIndex carries the page counter itself, not a row
        // offset.
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/getArticleList"));
        params.addQueryStringParameter("categoryId", "641");
        params.addQueryStringParameter("dispType", "0");
        params.addQueryStringParameter("startIndex", page + "");
        params.addQueryStringParameter("pageSize", Constant.PAGE_SIZE + "");
        WebUtils.doGet(params, new MyCallBack<String>()
        {
            @Override
            public void onCacheData(String result)
            {
                // Cached text is shown but leaves the refresh and load-more indicators running,
                // and it never advances page.
                analyzeData(result, true);
            }

            @Override
            public void onNetWorkData(String result)
            {
                // The indicators are stopped before parsing, so they end even when the body is
                // empty or unparseable.
                dismissLoading();
                xrv_qgh_news.loadMoreComplete();
                xrv_qgh_news.refreshComplete();
                analyzeData(result, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                dismissLoading();
                xrv_qgh_news.loadMoreComplete();
                xrv_qgh_news.refreshComplete();
                // A failed request leaves allData as it was and puts the error view over the list.
                setErrorView(xrv_qgh_news, adapter);
            }
        });
    }

    private void analyzeData(String result, boolean isCache)
    {
        // With an empty body nothing is shown. If the last cache result was a full page, that page
        // counts as consumed: page advances and cacheData is cleared, so the next network result
        // appends without removing those rows.
        if (TextUtils.isEmpty(result))
        {
            if (cacheData.size() > 0 && Constant.PAGE_SIZE == cacheData.size())
            {
                page += 1;
                cacheData.clear();
            }
        } else
        {
            try
            {
                JSONObject obj = new JSONObject(result);
                // Only code 200 is parsed; any other code logs the server message and leaves the
                // list unchanged.
                if (200 == obj.optInt("code"))
                {
                    List<Information> list = Information.getUnionListAsJson(obj.optJSONObject("data").optJSONArray("articleList"));
                    refreshAdapter(list, isCache);
                    // Only cache results are remembered here; a network result never fills
                    // cacheData.
                    if (isCache)
                    {
                        cacheData.clear();
                        if (list != null)
                        {
                            cacheData.addAll(list);
                        }
                    }
                } else
                {
                    LogUtil.e(obj.optString("message"));
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void refreshAdapter(List<Information> list, boolean isCache)
    {
        if (list != null)
        {
            // Page 1 replaces everything, so a refresh drops earlier pages together with any
            // cached rows.
            if (page == 1)
            {
                allData.clear();
                allData.addAll(list);
                adapter.setNewData(allData);
            } else
            {
                // On later pages, a network result first removes the rows the cache result
                // appended, so the cached and fresh copies of a page do not both stay; a cache
                // result just appends.
                if (!isCache)
                {
                    allData.removeAll(cacheData);
                }
                allData.addAll(list);
                adapter.setNewData(allData);
            }
            // A list shorter than PAGE_SIZE counts as the last page and disables load-more. A full
            // list enables it and, for network data only, advances page. For example, a full
            // network page 1 sets page to 2, so the next onLoadMore asks for page 2.
            if (Constant.PAGE_SIZE != list.size())
            {
                xrv_qgh_news.setLoadingMoreEnabled(false);
            } else
            {
                if (!isCache)
                {
                    page += 1;
                }
                xrv_qgh_news.setLoadingMoreEnabled(true);
            }
            // The empty view appears only when the first page comes back empty; page is still 1
            // because an empty list never advances it.
            if (1 == page && list.size() == 0) setEmptyView(xrv_qgh_news, adapter);
        } else
        {
            // A null list, from parsing that yields nothing, stops further load-more requests.
            xrv_qgh_news.setLoadingMoreEnabled(false);
        }
    }




    @Event(R.id.tv_back)
    private void onClick(View view)
    {
        switch (view.getId())
        {
            //返回
            case R.id.tv_back:
                finish();
                break;
        }
    }
    @Override
    protected void onNetErrorRefresh()
    {

    }

    @Override
    public void onRefresh()
    {
        // Resetting page makes refreshAdapter clear allData when the next result arrives.
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore()
    {
        // Requests whatever page the last full network result advanced to; a short page has
        // already disabled load-more.
        getData();
    }
}
