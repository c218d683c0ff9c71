/*
 * Stand-in for AMap's search SDK (com.amap.api.services.poisearch.PoiSearch): the real search asks
 * a remote server. This one searches a small list of places in Guizhou shipped beside it (pois.tsv,
 * read from the class path): it keeps the places whose name or address holds the keyword (an
 * empty keyword keeps all), whose type holds one of the query's types (separated by '|'), whose
 * city is the query's city (by name, its start, or city code) and, with a bound, that lie within
 * the bound's radius of its centre (great-circle distance); with a distance-sorted bound the
 * nearest come first. It returns page pageNum (counted from 0) of pageSize places, to the listener
 * on the main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /** For a search of one place by its id, which the stand-in does not offer. */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /** keyword, type(s) separated by '|', and city (name or city code); each may be empty. */
        public Query(String queryString, String category, String city) {
            this.queryString = queryString == null ? "" : queryString;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Pages are counted from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        /** A circle of radiusInMeters around center; distanceSort puts the nearest first. */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = distanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private static final String PLACES_FILE = "pois.tsv";
    private static final double EARTH_RADIUS_M = 6371000;
    private static List<Place> places;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches off the main thread and answers on it. */
    public void searchPOIAsyn() {
        final String keyword = query.getQueryString();
        final String category = query.getCategory();
        final String city = query.getCity();
        final int pageSize = query.getPageSize();
        final int pageNum = query.getPageNum();
        final SearchBound area = bound;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    result = new PoiResult(query, search(keyword, category, city, area, pageSize, pageNum));
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (IOException e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final PoiResult answer = result;
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }, "PoiSearch").start();
    }

    private static ArrayList<PoiItem> search(String keyword, String category, String city,
                                             SearchBound area, int pageSize, int pageNum) throws IOException {
        List<PoiItem> hits = new ArrayList<>();
        for (Place place : loadPlaces()) {
            if (!keyword.isEmpty() && !place.name.contains(keyword) && !place.address.contains(keyword)) {
                continue;
            }
            if (!category.isEmpty() && !place.hasType(category)) {
                continue;
            }
            if (!city.isEmpty() && !place.city.startsWith(city) && !place.cityCode.equals(city)) {
                continue;
            }
            int distance = -1;
            if (area != null) {
                double metres = distance(area.getCenter(), place.latitude, place.longitude);
                if (metres > area.getRange()) {
                    continue;
                }
                distance = (int) Math.round(metres);
            }
            hits.add(new PoiItem(place.name, place.address, new LatLonPoint(place.latitude, place.longitude),
                    place.province, place.city, place.cityCode, place.district, distance));
        }
        if (area != null && area.isDistanceSort()) {
            Collections.sort(hits, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<>();
        long from = (long) Math.max(pageNum, 0) * pageSize;
        for (long i = from; i < hits.size() && i < from + pageSize; i++) {
            page.add(hits.get((int) i));
        }
        return page;
    }

    /** Haversine distance in metres. */
    private static double distance(LatLonPoint center, double latitude, double longitude) {
        double lat1 = Math.toRadians(center.getLatitude());
        double lat2 = Math.toRadians(latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(longitude - center.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * pois.tsv: UTF-8, one place a line, '#' starts a comment line; tab-separated columns
     * name, type, province, city, city code, district, address, latitude, longitude.
     */
    private static synchronized List<Place> loadPlaces() throws IOException {
        if (places != null) {
            return places;
        }
        InputStream in = PoiSearch.class.getResourceAsStream(PLACES_FILE);
        if (in == null) {
            throw new IOException(PLACES_FILE + " is not on the class path");
        }
        List<Place> loaded = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t");
                if (cols.length != 9) {
                    throw new IOException(PLACES_FILE + ": expected 9 columns in: " + line);
                }
                loaded.add(new Place(cols));
            }
        } finally {
            reader.close();
        }
        places = loaded;
        return places;
    }

    private static final class Place {
        final String name;
        final String type;
        final String province;
        final String city;
        final String cityCode;
        final String district;
        final String address;
        final double latitude;
        final double longitude;

        Place(String[] cols) {
            name = cols[0];
            type = cols[1];
            province = cols[2];
            city = cols[3];
            cityCode = cols[4];
            district = cols[5];
            address = cols[6];
            latitude = Double.parseDouble(cols[7]);
            longitude = Double.parseDouble(cols[8]);
        }

        boolean hasType(String category) {
            for (String wanted : category.split("\\|")) {
                if (!wanted.isEmpty() && type.contains(wanted)) {
                    return true;
                }
            }
            return false;
        }
    }
}
