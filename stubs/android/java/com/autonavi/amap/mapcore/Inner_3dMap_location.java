/*
 * Stand-in for AMap's map SDK (com.autonavi.amap.mapcore.Inner_3dMap_location): in the real SDK
 * this is the Location the map's my-location layer hands to AMap.OnMyLocationChangeListener, and
 * the app casts to it to read the city. Here the location stand-in's AMapLocation extends it, so
 * the map passes its AMapLocation fixes on and the cast holds.
 */
package com.autonavi.amap.mapcore;

import android.location.Location;

public class Inner_3dMap_location extends Location {
    protected String city = "";

    public Inner_3dMap_location(String provider) {
        super(provider);
    }

    public Inner_3dMap_location(Location fix) {
        super(fix);
    }

    public String getCity() {
        return city;
    }
}
