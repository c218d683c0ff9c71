package com.dalmevel.gycloud.base.adapter.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Common part of the list wrappers. As it stands every row is the inner adapter's, at the same
 * position; a wrapper that adds rows of its own overrides the four row methods and hands the
 * remaining rows on through createInnerViewHolder/bindInnerViewHolder. A change reported by the
 * inner adapter is passed on to whoever watches this wrapper: the app changes the inner list and
 * calls notifyDataSetChanged on the inner adapter, so without this the outer list would never
 * redraw.
 */
public class BaseWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final RecyclerView.Adapter mInnerAdapter;
    private boolean mListening;

    private final RecyclerView.AdapterDataObserver mInnerObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    };

    public BaseWrapper(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
    }

    /**
     * Listens to the inner adapter only while someone listens to this wrapper, so a wrapper chain
     * dropped by its list (the app builds a new chain for each empty or error page) lets go of
     * the inner adapter again.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        if (!mListening) {
            mInnerAdapter.registerAdapterDataObserver(mInnerObserver);
            mListening = true;
        }
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (mListening && !hasObservers()) {
            mInnerAdapter.unregisterAdapterDataObserver(mInnerObserver);
            mListening = false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInnerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindInnerViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mInnerAdapter.getItemCount();
    }

    protected RecyclerView.ViewHolder createInnerViewHolder(ViewGroup parent, int viewType) {
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    protected void bindInnerViewHolder(RecyclerView.ViewHolder holder, int innerPosition) {
        mInnerAdapter.onBindViewHolder(holder, innerPosition);
    }
}
