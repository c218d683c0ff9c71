/*
 * Shows the results for one keyword by placing a list fragment in fl_search_content. The static
 * start method packs the keyword and the search mode into the intent, and init reads them back to
 * choose between ListFragment and UnionCommonListFragment.
 */
package com.dalmevel.gycloud.activity.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.fragment.ListFragment;
import com.dalmevel.gycloud.fragment.UnionCommonListFragment;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description 搜索列表
 */
public class SearchListActivity extends BaseSliderActivity {

    @ViewInject(R.id.recycler_list)
    XRecyclerView recycler;
    String keyWord = "";
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    private boolean isNewSearch;

    @Event(R.id.tv_back)
    private void click(View view){
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Intent keys "search" and "isNewSearch" must match the ones read in init; SearchActivity
     * calls this for both typed and tapped keywords.
     */
    public static void start(Context context,String text,boolean isNewSearch){
        Intent mIntent = new Intent(context,SearchListActivity.class);
        mIntent.putExtra("search",text);
        mIntent.putExtra("isNewSearch",isNewSearch);
        context.startActivity(mIntent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_list;
    }

    @Override
    protected void init() {
        tvTitle.setText("搜索结果");
        // The start method always puts this extra, so keyWord is filled when the screen is opened
        // through it.
        keyWord = getIntent().getStringExtra("search");
        isNewSearch = getIntent().getBooleanExtra("isNewSearch",false);

        // New-search mode uses ListFragment and the other mode UnionCommonListFragment; each gets
        // "" as its first argument and the keyword as its second.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isNewSearch) {
            fragmentTransaction.replace(R.id.fl_search_content, ListFragment.getListFragment("",keyWord)).commit();
        } else {
            fragmentTransaction.replace(R.id.fl_search_content, UnionCommonListFragment.getInstance("", keyWord)).commit();
        }
    }

    @Override
    protected void onNetErrorRefresh() {

    }


}
