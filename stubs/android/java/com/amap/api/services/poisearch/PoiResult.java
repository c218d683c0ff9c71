/*
 * Stand-in for AMap's search SDK (com.amap.api.services.poisearch.PoiResult): the real SDK searches
 * on a remote server. One page of a PoiSearch's hits, with the query that asked for them (the same
 * object, so the app can tell an answer to its latest query from an older one).
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public final class PoiResult {
    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
