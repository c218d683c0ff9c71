/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClient): the real client
 * locates through its own services and servers. This one asks Android's LocationManager: it takes
 * the newest last known position of the enabled providers and asks them for fresh ones (a single
 * update for a one-time request, running updates otherwise); when the option wants an address it
 * looks the fix up with Android's Geocoder (province, city, district, address line; the city code
 * from the area codes of Guizhou's cities). Every result goes to the listener on the main thread,
 * a failure as an AMapLocation with a non-zero error code and an error text.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final long UPDATE_INTERVAL_MS = 2000;
    private static final long FIX_TIMEOUT_MS = 30000;

    // The app's codes of the cities of Guizhou (SelectCityActivity's); elsewhere the code is empty.
    private static final String[][] CITY_CODES = {
            {"贵阳市", "0851"}, {"遵义市", "0852"}, {"安顺市", "0853"},
            {"六盘水市", "0858"}, {"毕节市", "0857"}, {"铜仁市", "0856"},
            {"黔东南苗族侗族自治州", "0855"}, {"黔南布依族苗族自治州", "0854"},
            {"黔西南布依族苗族自治州", "0859"}
    };

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    // Bumped on every start and stop, so answers to an earlier request are dropped.
    private int request;
    private boolean started;
    private boolean gotFix;
    private LocationListener deviceListener;
    private Runnable timeout;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** One listener at a time: a new one replaces the last. */
    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts a new request; one still running is dropped first. */
    public void startLocation() {
        stopLocation();
        started = true;
        gotFix = false;
        final int current = request;
        final boolean once = option.isOnceLocation();
        final boolean needAddress = option.isNeedAddress();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager == null ? Collections.<String>emptyList() : manager.getProviders(true);
        if (providers.isEmpty()) {
            fail(current, AMapLocation.ERROR_CODE_NO_PROVIDER, "定位服务未开启", true);
            return;
        }
        try {
            Location last = newestLastKnown(manager, providers);
            if (last != null) {
                report(current, last, once, needAddress);
                if (once) {
                    return;
                }
            }
            final LocationManager lm = manager;
            deviceListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location fix) {
                    if (once) {
                        // The first provider to answer ends a one-time request.
                        lm.removeUpdates(this);
                        if (gotFix) {
                            return;
                        }
                    }
                    report(current, fix, once, needAddress);
                }
            };
            for (String provider : providers) {
                if (once) {
                    manager.requestSingleUpdate(provider, deviceListener, Looper.getMainLooper());
                } else {
                    manager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, deviceListener,
                            Looper.getMainLooper());
                }
            }
            if (last == null) {
                timeout = new Runnable() {
                    @Override
                    public void run() {
                        if (current == request && !gotFix) {
                            if (once) {
                                removeDeviceUpdates();
                            }
                            fail(current, AMapLocation.ERROR_CODE_NO_POSITION, "未能获取位置", once);
                        }
                    }
                };
                mainHandler.postDelayed(timeout, FIX_TIMEOUT_MS);
            }
        } catch (SecurityException e) {
            removeDeviceUpdates();
            fail(current, AMapLocation.ERROR_CODE_NO_PERMISSION, "缺少定位权限", true);
        }
    }

    public void stopLocation() {
        request++;
        started = false;
        removeDeviceUpdates();
        if (timeout != null) {
            mainHandler.removeCallbacks(timeout);
            timeout = null;
        }
    }

    private void removeDeviceUpdates() {
        if (deviceListener != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(deviceListener);
            }
            deviceListener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static Location newestLastKnown(LocationManager manager, List<String> providers) {
        Location newest = null;
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        return newest;
    }

    /** Turns a device fix into a result; the address is looked up off the main thread. */
    private void report(final int current, Location fix, final boolean once, boolean needAddress) {
        gotFix = true;
        final AMapLocation location = new AMapLocation(fix);
        if (!needAddress) {
            deliver(current, location, once);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                lookUpAddress(location);
                deliver(current, location, once);
            }
        }, "AMapLocation-address").start();
    }

    /** With no geocoder or no answer the fix goes out without an address. */
    private void lookUpAddress(AMapLocation location) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context, Locale.SIMPLIFIED_CHINESE)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address place = found.get(0);
            String city = place.getLocality() != null ? place.getLocality() : place.getSubAdminArea();
            location.setPlace(orEmpty(place.getAdminArea()), orEmpty(city), cityCodeOf(city),
                    orEmpty(place.getSubLocality()),
                    place.getMaxAddressLineIndex() >= 0 ? orEmpty(place.getAddressLine(0)) : "");
        } catch (IOException e) {
            // The geocoder's service could not be reached.
        }
    }

    private static String cityCodeOf(String city) {
        for (String[] entry : CITY_CODES) {
            if (entry[0].equals(city)) {
                return entry[1];
            }
        }
        return "";
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    private void fail(int current, int errorCode, String errorInfo, boolean ends) {
        deliver(current, new AMapLocation(errorCode, errorInfo), ends);
    }

    /** ends: the result closes the request (a one-time request, or one that could not run). */
    private void deliver(final int current, final AMapLocation location, final boolean ends) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current != request) {
                    return;
                }
                if (ends) {
                    started = false;
                }
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
