/*
 * Binds one account-group row of the matrix list. The row's child accounts fill a nested
 * RecyclerView laid out as a four-column grid, and a tap on a cell opens either that account's
 * page or a web page. The outer multi-type adapter calls isForViewType to pick this delegate,
 * inflates the layout id it returns, then calls convert on every bind.
 */
package com.dalmevel.gycloud.delegate.xmt;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.OtherNewsDetailActivity;
import com.dalmevel.gycloud.activity.xmt.fx.SubscribeIndexActivity;
import com.dalmevel.gycloud.adapter.MatrixItemAdpater;
import com.dalmevel.gycloud.base.adapter.MultiItemTypeAdapter;
import com.dalmevel.gycloud.base.adapter.base.ItemViewDelegate;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.model.common.CommonModel;

/**
 * 矩阵里分组标题下的账号行（type 不为 1）：该组的账号排成四列的宫格，点一个账号打开它的主页，
 * 点一个网页条目（有 url）打开那个网页。
 */
public class MatrixItemDelegate implements ItemViewDelegate<CommonModel> {
    private static final int SPAN_COUNT = 4;
    private final Context mContext;

    public MatrixItemDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.home_child_recycler;
    }

    @Override
    public boolean isForViewType(CommonModel item, int position) {
        // Any type other than 1 lands here, including 0 from a missing type field, so only the
        // group-title rows are left out.
        return item.getType() != 1;
    }

    @Override
    public void convert(ViewHolder holder, final CommonModel commonModel, int position) {
        RecyclerView recycler = holder.getView(R.id.recycler);
        // The layout manager and adapter are rebuilt on every bind, so a recycled row never keeps
        // the previous group's accounts.
        recycler.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
        // 外层列表整体滚动，宫格自己不滚动也不抢焦点
        recycler.setNestedScrollingEnabled(false);
        recycler.setFocusable(false);
        MatrixItemAdpater adapter = new MatrixItemAdpater(mContext, R.layout.matrix_item_child, commonModel.getChildList());
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter shows this same list, so the clicked position indexes the account
                // drawn in that cell.
                CommonModel account = commonModel.getChildList().get(position);
                // Accounts parsed without jump_url have an empty url and open their own page by
                // id. Any non-empty url opens as a web page titled with the account name.
                if (TextUtils.isEmpty(account.getUrl())) {
                    SubscribeIndexActivity.start(mContext, account.getId());
                } else {
                    OtherNewsDetailActivity.start(mContext, account.getUrl(), account.getTitle());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recycler.setAdapter(adapter);
    }
}
