/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.model.Marker): the real SDK draws with a native
 * renderer that can't run here. A marker the map keeps: the options it was added with, an object
 * the app attaches to it, and whether its info window is open. Opening, closing and removing are
 * done by the map that made it (the Host).
 */
package com.amap.api.maps.model;

public final class Marker {

    /** The map side of a marker: AMap implements it when it adds the marker. */
    public interface Host {
        /** Returns whether an info window view was shown for the marker. */
        boolean showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;
    private Object object;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        infoWindowShown = host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            host.hideInfoWindow(this);
            infoWindowShown = false;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        hideInfoWindow();
        host.remove(this);
    }
}
