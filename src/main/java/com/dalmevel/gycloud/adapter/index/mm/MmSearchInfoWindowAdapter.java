/*
 * Gives AMap a custom info window for markers. One inflated view is created lazily and reused for
 * every marker. On each request it is tagged with the marker's attached object and then passed to
 * render.
 */
package com.dalmevel.gycloud.adapter.index.mm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dalmevel.gycloud.R;
import com.dalmevel.gycloud.model.MmPositionModel;

public class MmSearchInfoWindowAdapter implements AMap.InfoWindowAdapter {

    Context mContext;
    /**
     * This single view is shared by all markers, so each getInfoWindow call overwrites its tag and
     * contents.
     */
    View view = null;

    public MmSearchInfoWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.custom_info_window, null);
        }
        view.setTag(marker.getObject());
        render(marker, view);
        return view;

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void render(final Marker marker, final View view) {
        // Here the marker's object must be an MmPositionModel, or the cast throws.
        final MmPositionModel mm = (MmPositionModel) view.getTag();

    }
}
