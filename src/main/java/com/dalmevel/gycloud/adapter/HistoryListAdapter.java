/*
 * Both click handlers read the keyword from the clicked view's tag, which convert sets on every
 * bind, so a recycled row always acts on its current keyword. isNewSearch chooses the cache key
 * that is edited on delete and is also passed on to SearchListActivity. mData holds the list given
 * to the constructor, and remove edits that list.
 */
package com.dalmevel.gycloud.adapter;

import android.content.Context;
import android.view.View;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.activity.search.SearchActivity;
import com.dalmevel.gycloud.activity.search.SearchListActivity;
import com.dalmevel.gycloud.base.adapter.CommonAdapter;
import com.dalmevel.gycloud.base.adapter.base.ViewHolder;
import com.dalmevel.gycloud.utils.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows. Tapping a row runs the search, and the delete icon removes the keyword from
 * both this list and the comma-joined cache under its search mode's key.
 */
public class HistoryListAdapter extends CommonAdapter<String> {

    private List<String> mData;
    private ACache aCache;
    private boolean isNewSearch;

    public HistoryListAdapter(Context context, int layoutId, List<String> datas, boolean isNewSearch) {
        super(context, layoutId, datas);
        mData = datas;
        this.isNewSearch = isNewSearch;
    }

    @Override
    protected void convert(final ViewHolder helper, String item, int position) {

        // Fetched again on every bind, and the delete handler reads this field when clicked.
        aCache = ACache.get(mContext);
        helper.setText(R.id.tv_history, item);
        helper.setTag(R.id.img_del, item);
        helper.setOnClickListener(R.id.img_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String item = v.getTag() + "";
                String cacheKey = isNewSearch ? SearchActivity.CACHENAME_NEW : SearchActivity.CACHENAME;
                //1.先将adapterData中的数据删除
                int i = 0;
                // Every entry equal to the tapped keyword is removed through remove(i), which also
                // refreshes the list.
                for (i = 0; i < mData.size(); i++) {
                    if (item.equals(mData.get(i))) {
                        remove(i);
                        notifyDataSetChanged();
                    }
                }
                //2.修改 历史记录缓存
                List<String> list = new ArrayList<>();
                String tmpHistory = aCache.getAsString(cacheKey);
                //2.1从历史记录中删除该历史搜索关键字
                String result[] = tmpHistory.split(",");
                for (int j = 0; j < result.length; j++) {
                    list.add(result[j]);
                }
                for (i = 0; i < list.size(); i++) {
                    if (item.equals(list.get(i))) {
                        list.remove(i);
                    }
                }
                //2.2重新写入缓存列表
                if (list.size() > 0) {
                    // Every kept keyword is written with a trailing comma. For example, ["a","c"]
                    // is stored as "a,c,", the same shape the split above reads.
                    StringBuilder str = new StringBuilder();
                    for (i = 0; i < list.size(); i++) {
                        str.append(list.get(i) + ",");
                    }
                    aCache.put(cacheKey, str.toString());
                } else {
                    // When the last keyword is deleted, the key is removed rather than stored as
                    // an empty string.
                    aCache.remove(cacheKey);
                }

            }
        });
        helper.setTag(R.id.rl,item);
        helper.setOnClickListener(R.id.rl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the search for this row's keyword in the same mode as the list.
                SearchListActivity.start(mContext, view.getTag().toString(), isNewSearch);
            }
        });

    }

    public void remove(int i) {
        mData.remove(i);
        notifyDataSetChanged();
    }

}
