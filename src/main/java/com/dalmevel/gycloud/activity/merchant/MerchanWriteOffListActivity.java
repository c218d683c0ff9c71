/*
 * Shows a merchant's write-off records in a paged list with pull-to-refresh, a keyword search and
 * a date-range filter. Every path (the first auto refresh, a pull refresh, Enter in the search
 * box, a returned date range and load more) ends in getDate. getDate posts the current key, start
 * and end dates and page number, then fills writeOffDataLsit through the shared adapter. The page
 * counter is reset to 1 before a fresh query and advanced only after a full page arrives, and the
 * same counter tells the callbacks whether to end a refresh or a load more. Date ranges come back
 * from MerchantChooseDateActivity under GET_DATE_CODE.
 */
package com.dalmevel.gycloud.activity.merchant;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.WriteOffListAdapter;
import com.dalmevel.gycloud.base.App;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.base.adapter.wrapper.EmptyWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.HeaderAndFooterWrapper;
import com.dalmevel.gycloud.base.adapter.wrapper.LoadMoreWrapper;
import com.dalmevel.gycloud.callback.RequestCallBack;
import com.dalmevel.gycloud.model.common.CommonModel;
import com.dalmevel.gycloud.utils.Constant;
import com.dalmevel.gycloud.utils.WebUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MerchanWriteOffListActivity extends BaseSliderActivity implements OnRefreshLoadMoreListener {


    /**
     * Request code for the date screen; onActivityResult only acts on results that carry this
     * code.
     */
    public static final int GET_DATE_CODE = 0x214;

    /**
     * Backing list shared with the adapter; it is cleared on any new query and appended to for
     * each further page.
     */
    List<CommonModel> writeOffDataLsit;
    WriteOffListAdapter adapter;

    /**
     * Current query filters, reused by refresh and load more so that later pages keep the same
     * search; empty strings mean no keyword and no date chosen yet.
     */
    String key = "";
    String startDate = "";
    String endDate = "";
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.record_rv)
    RecyclerView record_rv;
    @ViewInject(R.id.search_write_off_list_et)
    EditText search_write_off_list_et;
    @ViewInject(R.id.record_refresh)
    SmartRefreshLayout record_refresh;
    @ViewInject(R.id.search_with_date_tv)
    TextView search_with_date_tv;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_merchan_write_off_list;
    }

    @Override
    protected void onNetErrorRefresh() {

    }

    @Override
    protected void init() {


        tv_title.setText("核销记录");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.record_date, 0);

        writeOffDataLsit = new ArrayList<>();
        record_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new WriteOffListAdapter(mContext, R.layout.item_write_off_layout, writeOffDataLsit);
        record_rv.setAdapter(adapter);

        // Load more stays off until getDate gets a full page back and turns it on.
        record_refresh.setEnableLoadMore(false);
        record_refresh.setOnRefreshLoadMoreListener(this);

        // Starts the first fetch by triggering onRefresh, so the list loads when the screen opens.
        record_refresh.autoRefresh();


        search_write_off_list_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(MerchanWriteOffListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 搜索操作
                    showLoading("正在搜索...");
                    // The list and page counter are reset before fetching, so search results
                    // replace the old rows instead of extending them; unlike the date path, the
                    // keyword is not trimmed here.
                    writeOffDataLsit.clear();
                    adapter.setNewData(writeOffDataLsit);
                    key = search_write_off_list_et.getText().toString();
                    page = 1;
                    getDate(key, startDate, endDate);

                }
                // Returning false leaves the key event unconsumed, so the text box still receives
                // it.
                return false;
            }
        });

    }

    @Event({R.id.tv_right, R.id.tv_back})
    private void click(View view)
    {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                mIntent = new Intent(mContext, MerchantChooseDateActivity.class);
                // Opened for a result, so the chosen range comes back in onActivityResult.
                startActivityForResult(mIntent, GET_DATE_CODE);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A pull refresh keeps the current key and dates and starts again from page 1.
        page = 1;
        getDate(key, startDate, endDate);
        // Clears the no-more-data state left by an earlier short page, so load more can work again
        // after a refresh.
        refreshlayout.setNoMoreData(false);
    }

    private void getDate(final String searchKey, final String start, final String end) {
        RequestParams params = new RequestParams(Constant.WRITE_OFF_LIST);
        params.addParameter("token", App.getInstance().getMerchantToken());
        // The search parameter is left out when the key is empty, while start_date and end_date
        // are always sent, even as empty strings or as the "0" that the date screen's All option
        // returns.
        if (!searchKey.equals("")) {
            params.addParameter("search", searchKey);
        }
        params.addParameter("page", page);
        params.addParameter("start_date", start);
        params.addParameter("end_date", end);

        WebUtils.doPost(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject resultJson) {

                // page still holds the number just requested, because it is only advanced further
                // down, so 1 means this reply answers a refresh and anything higher answers a load
                // more.
                if (page == 1) {
                    record_refresh.finishRefresh(true);
                } else {
                    record_refresh.finishLoadMore(true);
                }

                dismissLoading();
                JSONObject data = resultJson.optJSONObject("data");
                List<CommonModel> list = CommonModel.getWriteOffList(data.optJSONArray("list"));

                if (list != null && list.size() > 0) {
                    // A first page replaces the rows; later pages are appended.
                    if (page == 1) {
                        writeOffDataLsit.clear();
                    }

                    writeOffDataLsit.addAll(list);
                    adapter.setNewData(writeOffDataLsit);

                    if (page == 1 && writeOffDataLsit.size() == 0) {
                        setTickEmptyView();
                    }

                    // A page shorter than Constant.PAGE_SIZE is taken as the last one. For
                    // example, with page 2 requested, a full page moves page to 3 for the next
                    // load more, while a short page ends paging.
                    if (Constant.PAGE_SIZE != list.size()) {
                        record_refresh.finishLoadMoreWithNoMoreData();
                    } else {
                        page++;
                        record_refresh.setEnableLoadMore(true);
                    }

                } else {
                    // An empty first page clears the list and shows the empty layout; an empty
                    // later page only stops further loading.
                    if (page == 1) {
                        writeOffDataLsit.clear();
                        adapter.setNewData(writeOffDataLsit);
                        setTickEmptyView();
                    }
                    record_refresh.finishLoadMoreWithNoMoreData();
                }


            }

            @Override
            public void onFailBack(JSONObject errorJson) {
                // Failures leave page unchanged, so the next load more asks for the same page
                // again.
                if (page == 1) {
                    record_refresh.finishRefresh(false);
                } else {
                    record_refresh.finishLoadMore(false);
                }
                dismissLoading();
                showToast(errorJson.optString("message"), false);
            }

            @Override
            public void onRequestError(Throwable ex) {
                if (page == 1) {
                    record_refresh.finishRefresh(false);
                } else {
                    record_refresh.finishLoadMore(false);
                }

                showToast(R.string.network_error, false);
                dismissLoading();
            }
        });

    }

    /**
     * Wraps the adapter in header/footer, load-more and empty wrappers and sets the outer wrapper
     * on the RecyclerView, with layout_ticket_empty_view as the empty layout.
     */
    public void setTickEmptyView() {
        HeaderAndFooterWrapper headerAndFoorWrapper = new HeaderAndFooterWrapper(adapter);
        LoadMoreWrapper loadWrapper = new LoadMoreWrapper(headerAndFoorWrapper);
        EmptyWrapper emptyWrapper = new EmptyWrapper(loadWrapper);
        emptyWrapper.setEmptyView(R.layout.layout_ticket_empty_view);
        record_rv.setAdapter(emptyWrapper);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Does not touch page: it already holds the next number, set when the previous full page
        // arrived.
        getDate(key, startDate, endDate);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, such as when the date screen is closed with its back
        // button, which finishes without setting a result.
        if (resultCode == RESULT_OK && requestCode == GET_DATE_CODE) {
            // 根据返回的startDate 和 endDate 去请求接口获取数据
            showLoading("正在搜索...");
            writeOffDataLsit.clear();
            adapter.setNewData(writeOffDataLsit);
            // The keyword is read again from the box and trimmed, so a typed but unsubmitted
            // keyword is applied together with the new range.
            key = search_write_off_list_et.getText().toString().trim();
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            page = 1;
            // "0" is the value the date screen's All option sends for both dates; it also clears
            // the keyword so no search parameter goes out.
            if (startDate.equals("0")) {
               key = "";
               search_write_off_list_et.setText("");
            }
            // The range label is hidden when there is no range or when All was chosen; otherwise
            // it shows both dates.
            if (startDate.equals("") || startDate.equals("0")) {
                search_with_date_tv.setVisibility(View.GONE);
            } else {
                search_with_date_tv.setText(startDate + " 至 " + endDate + "  核销记录：");
                search_with_date_tv.setVisibility(View.VISIBLE);

            }
            getDate(key, startDate, endDate);
        }

    }
}
