/*
 * Runs the search entry screen: it loads search history from ACache, shows hot keywords from the
 * server as tappable chips, and sends a chosen keyword to SearchListActivity. The isNewSearch
 * intent extra picks one of two history keys and the hot-keyword type, so the two search modes
 * keep separate histories. History lives in two places kept in step by loadCache: the in-memory
 * list shown by the adapter and a comma-joined string in ACache. Typing filters that list through
 * SearchTvChangeWatcher, and pressing the keyboard's search action or tapping a chip records the
 * keyword and opens the results screen.
 */
package com.dalmevel.gycloud.activity.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.adapter.HistoryListAdapter;
import com.dalmevel.gycloud.base.BaseSliderActivity;
import com.dalmevel.gycloud.callback.MyCallBack;
import com.dalmevel.gycloud.utils.ACache;
import com.dalmevel.gycloud.utils.WebUtils;
import com.dalmevel.gycloud.view.FlowLayout;
import com.dalmevel.gycloud.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SearchActivity extends BaseSliderActivity implements TextView.OnEditorActionListener {

    @ViewInject(R.id.et_search)
    private EditText etSearch;

    @ViewInject(R.id.id_flowlayout)
    private FlowLayout mFlowLayout;

    @ViewInject(R.id.search_clear_history)
    ImageView ivClear;
    @ViewInject(R.id.iv_del)
    private ImageView iv_del;

    @ViewInject(R.id.recycler_list)
    private XRecyclerView xRecyclerView;

    private HistoryListAdapter listAdapter;

    /**
     * History in display order, most recent first, rebuilt from the cached string whenever it is
     * saved.
     */
    private List<String> list = new ArrayList<>();
    private ACache aCache;

    public static final String CACHENAME = "gy_search_cache";
    /**
     * This field is static, so all instances share it. init reassigns it from the intent on every
     * launch, and each screen keeps its own key in cacheKey for reading and writing history.
     */
    public static String search_cache = CACHENAME;
    /**
     * Per-instance copy of the chosen key, so later changes to the shared static do not redirect
     * this screen's reads and writes.
     */
    private String cacheKey = CACHENAME;
    public static final String CACHENAME_NEW = "gy_search_cache_new";
    /**
     * Holds the entries that match the typed text; it is cleared and refilled on every text
     * change.
     */
    List<String> textHave = new ArrayList<>();

    /**
     * Read from the intent in init; it selects the cache key, the hot-keyword type, the adapter
     * flag and the result fragment opened later.
     */
    private boolean isNewSearch = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected void init() {
        isNewSearch = getIntent().getBooleanExtra("isNewSearch",false);
        if (isNewSearch) {
            search_cache = CACHENAME_NEW;
        } else  {
            search_cache = CACHENAME;
        }
        // Must be set before initFlow, which reads history under this key.
        cacheKey = search_cache;
        initFlow();
    }

    private void initFlow() {
        aCache = ACache.get(mContext);
        // split drops trailing empty strings, so a stored "a,b," yields ["a","b"] with no blank
        // entry.
        if (!"".equals(aCache.getAsString(cacheKey)) && aCache.getAsString(cacheKey) != null) {
            String[] tmpHistory = aCache.getAsString(cacheKey).split(",");
            Collections.addAll(list, tmpHistory);
        }

        etSearch.setOnEditorActionListener(this);

        // The adapter gets the same list instance that loadCache and the clear button later
        // change.
        listAdapter = new HistoryListAdapter(mContext,R.layout.search_history_xcycle_item,list,isNewSearch);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        xRecyclerView.setLayoutManager(linearLayoutManager);

        xRecyclerView.setAdapter(listAdapter);

        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);

        if (list.size() != 0) {
            ivClear.setVisibility(View.VISIBLE);
        } else  {
            ivClear.setVisibility(View.GONE);
        }

        // Registered after listAdapter is assigned, so the watcher finds an adapter already in
        // place.
        etSearch.addTextChangedListener(new SearchTvChangeWatcher());


        // Hot keywords load asynchronously; the chips appear whenever the callback delivers data.
        getHotList();

    }


    @Override
    protected void onNetErrorRefresh() {

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if ("".equals(v.getText().toString().trim())) {
                showToast("请输入搜索内容",false);
            } else {
                InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // The history gets the untrimmed text while the results screen gets the trimmed
                // text, so surrounding spaces are kept in the saved entry.
                loadCache(etSearch.getText().toString());
                SearchListActivity.start(mContext,v.getText().toString().trim(),isNewSearch);
            }

            // Returning true consumes the action, including the empty-input case that only shows a
            // toast.
            return true;
        }
        return false;
    }


    /** Moves the keyword to the top of the history and stores the history as a comma-joined string. */
    private void loadCache(String text) {
        ivClear.setVisibility(View.VISIBLE);
        // With list ["b","a"] and text "a", the old "a" at index 1 is removed and re-inserted at
        // 0, giving ["a","b"], which is then saved as "a,b,".
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(text)) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, text);
        }
        if (list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                sb.append(list.get(i) + ",");
            }
            aCache.put(cacheKey,sb.toString());
        } else {
            // When the history is empty the keyword is not put in the list here; it is written
            // only to the cache and reaches the list through the reload below.
            aCache.put(cacheKey, text.trim() + ",");
        }
        // Rebuilds the list from what was just stored, so list and cache hold the same entries;
        // for "x," the list becomes ["x"].
        if (!"".equals(aCache.getAsString(cacheKey)) && aCache.getAsString(cacheKey) != null) {
            if (list.size() != 0) {
                list.clear();
            }
            String[] tmpHistory = aCache.getAsString(cacheKey).split(",");
            for (int x = 0; x < tmpHistory.length; x++) {
                list.add(tmpHistory[x]);
            }
            listAdapter.setNewData(list);
        }

    }

    /** 获取热搜 */
    private void getHotList() {
        RequestParams params = new RequestParams(WebUtils.getRequestUrl("home/articleHotKeyword"));
        // type is "0" in new-search mode and "1" otherwise, matching the history split chosen in
        // init.
        if (isNewSearch) {
            params.addQueryStringParameter("type","0");
        } else {
            params.addQueryStringParameter("type","1");
        }

        // Cached and network responses go through the same parser, so chips from the cache are
        // replaced when fresh data arrives; errors are ignored and leave the current chips.
        WebUtils.doGet(params,new MyCallBack<String>(){
            @Override
            public void onCacheData(String result) {
                loadHotListData(result);
            }

            @Override
            public void onNetWorkData(String result) {
                loadHotListData(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });


    }

    private void loadHotListData(String result){
        if (!TextUtils.isEmpty(result)){
            try {
                JSONObject obj = new JSONObject(result);
                if (200== obj.optInt("code")){
                    JSONArray array = obj.optJSONArray("data");
                    // Old chips are removed only when a response has code 200 and a non-empty data
                    // array, so an empty or failed reply keeps what is already shown.
                    if (array !=null && array.length()>0){
                        mFlowLayout.removeAllViews();
                        for (int i=0;i<array.length();i++){
                            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flow_layout_item,
                                    mFlowLayout, false);
                            tv.setText(array.optString(i));
                            // The keyword is kept in the tag so the click handler reads it from
                            // the view instead of the loop variable.
                            tv.setTag(array.optString(i));
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCache(v.getTag().toString());
                                    SearchListActivity.start(mContext, v.getTag().toString(),isNewSearch);
                                }
                            });
                            mFlowLayout.addView(tv);
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Event({R.id.tv_qx, R.id.search_clear_history})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_qx:
                finish();
                break;
            case R.id.search_clear_history:
                // Clearing deletes the cache entry and empties the shared list, and nothing
                // happens when there is no history.
                if (list.size() > 0) {
                    aCache.remove(cacheKey);
                    list.clear();
                    listAdapter.setNewData(list);
                    ivClear.setVisibility(View.GONE);
                }
                break;
        }
    }

    /** Filters the history list by the typed text and toggles the clear button. */
    class SearchTvChangeWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matching is a case-sensitive substring test on the untrimmed text: with history
            // ["apple","grape"], typing "ap" keeps both and typing "pl" keeps only "apple".
            textHave.clear();
            if (!"".equals(etSearch.getText().toString())) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).contains(etSearch.getText().toString())) {
                        textHave.add(list.get(i));
                    }
                }
            }

            if (textHave.size() != 0) {
                ivClear.setVisibility(View.VISIBLE);
                if (listAdapter == null) {
                    listAdapter = new HistoryListAdapter(mContext, R.layout.search_history_xcycle_item, textHave,isNewSearch);
                    xRecyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.setNewData(textHave);
                    listAdapter.notifyDataSetChanged();
                }

            } else {
                if (listAdapter == null) {
                    listAdapter = new HistoryListAdapter(mContext, R.layout.search_history_xcycle_item, textHave,isNewSearch);
                    xRecyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.setNewData(textHave);
                    listAdapter.notifyDataSetChanged();
                }
            }

            // Empty input shows the full history again instead of the empty filtered list.
            if ("".equals(etSearch.getText().toString())) {
                if (list.size() != 0) {
                    ivClear.setVisibility(View.VISIBLE);
                }

                if (listAdapter == null) {
                    listAdapter = new HistoryListAdapter(mContext, R.layout.search_history_xcycle_item, list,isNewSearch);
                    xRecyclerView.setAdapter(listAdapter);
                } else {
                    listAdapter.setNewData(list);
                    listAdapter.notifyDataSetChanged();
                }
            }

            // The delete icon shows only for non-blank text; clicking it sets the text to "",
            // which re-enters this method and restores the full history.
            if (!"".equals(etSearch.getText().toString().trim())) {
                iv_del.setVisibility(View.VISIBLE);
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        etSearch.setText("");
                    }
                });
            } else {
                iv_del.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

}
