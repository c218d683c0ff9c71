/*
 * Stand-in for AMap's map SDK (com.amap.api.maps.AMap): the real map draws with a native renderer
 * that can't run here. This one keeps what the app sets and reads back: the markers, the camera
 * (moved by CameraUpdates, reported to the camera-change listener on the main thread), the
 * listeners, the UI flags and the my-location layer, which asks the device for its position
 * through the location stand-in (AMapLocationClient) and hands each fix to the my-location
 * listener. An open info window is the adapter's view laid over the map view.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final float START_ZOOM = 10f;
    private static final String STATE_LATITUDE = "amap.camera.latitude";
    private static final String STATE_LONGITUDE = "amap.camera.longitude";
    private static final String STATE_ZOOM = "amap.camera.zoom";

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();

    // Until the app or a saved state moves it, the camera looks at 0,0.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), START_ZOOM);
    private float minZoomLevel = MIN_ZOOM;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    private Marker infoWindowMarker;
    private View infoWindowView;

    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private AMapLocationClient myLocationClient;
    private Location myLocation;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public boolean showInfoWindow(Marker marker) {
            return openInfoWindow(marker);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == infoWindowMarker) {
                mapView.removeView(infoWindowView);
                infoWindowMarker = null;
                infoWindowView = null;
            }
        }

        @Override
        public void remove(Marker marker) {
            markers.remove(marker);
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- markers ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerHost);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /**
     * Not in the real SDK: the user's tap on a marker, since the stand-in draws nothing to tap.
     * The click listener gets the marker; when there is none, or it returns false, the marker's
     * info window opens, as a map does by default. Returns whether the listener consumed the tap.
     */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker)) {
            return false;
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return false;
    }

    /** One info window at a time: the adapter's window view, or else its contents view. */
    private boolean openInfoWindow(Marker marker) {
        if (!markers.contains(marker) || infoWindowAdapter == null) {
            return false;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            infoWindowMarker.hideInfoWindow();
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return false;
        }
        if (infoWindowView != null && infoWindowView != view) {
            mapView.removeView(infoWindowView);
        }
        if (view.getParent() != mapView) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        infoWindowMarker = marker;
        infoWindowView = view;
        return true;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            update = fit(update.bounds, update.padding);
        }
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        setCamera(new CameraPosition(target, clampZoom(zoom)));
    }

    /**
     * The box's centre, at the largest zoom whose box fits the map view less the padding. At zoom
     * z the Mercator world is 256 * 2^z pixels square. A view not yet laid out keeps the zoom.
     */
    private CameraUpdate fit(LatLngBounds bounds, int padding) {
        LatLng southwest = bounds.southwest;
        LatLng northeast = bounds.northeast;
        LatLng centre = new LatLng((southwest.latitude + northeast.latitude) / 2,
                (southwest.longitude + northeast.longitude) / 2);
        double width = (northeast.longitude - southwest.longitude) / 360;
        double height = (mercator(northeast.latitude) - mercator(southwest.latitude)) / (2 * Math.PI);
        double roomX = mapView.getWidth() - 2 * padding;
        double roomY = mapView.getHeight() - 2 * padding;
        if (roomX <= 0 || roomY <= 0) {
            return new CameraUpdate(centre, Float.NaN);
        }
        double scale = Math.min(roomX / (256 * width), roomY / (256 * height));
        return new CameraUpdate(centre, (float) (Math.log(scale) / Math.log(2)));
    }

    private static double mercator(double latitude) {
        double radians = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    public void setMinZoomLevel(float level) {
        minZoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        if (cameraPosition.zoom < minZoomLevel) {
            setCamera(new CameraPosition(cameraPosition.target, minZoomLevel));
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoomLevel, Math.min(MAX_ZOOM, zoom));
    }

    /** The camera jumps at once; the listener hears of it afterwards, on the main thread. */
    private void setCamera(final CameraPosition position) {
        cameraPosition = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    // ---- my location ----

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    /** The last fix of the my-location layer, or null before the first one. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startMyLocation();
        } else if (myLocationClient != null) {
            myLocationClient.stopLocation();
        }
    }

    private boolean locatesOnce() {
        return myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE;
    }

    /**
     * The fixes come as AMapLocation, which is an Inner_3dMap_location, with the city filled in;
     * failed fixes are not passed on.
     */
    private void startMyLocation() {
        if (myLocationClient == null) {
            myLocationClient = new AMapLocationClient(mapView.getContext());
            myLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() != 0) {
                        return;
                    }
                    myLocation = location;
                    if (myLocationChangeListener != null) {
                        myLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(locatesOnce());
        option.setNeedAddress(true);
        myLocationClient.setLocationOption(option);
        myLocationClient.startLocation();
    }

    // ---- lifecycle, forwarded by MapView ----

    void onResume() {
        if (myLocationEnabled && myLocationClient != null && !myLocationClient.isStarted()
                && (!locatesOnce() || myLocation == null)) {
            startMyLocation();
        }
    }

    void onPause() {
        if (myLocationClient != null) {
            myLocationClient.stopLocation();
        }
    }

    void onDestroy() {
        if (myLocationClient != null) {
            myLocationClient.onDestroy();
            myLocationClient = null;
        }
        myLocationEnabled = false;
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        markers.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    void saveState(Bundle outState) {
        outState.putDouble(STATE_LATITUDE, cameraPosition.target.latitude);
        outState.putDouble(STATE_LONGITUDE, cameraPosition.target.longitude);
        outState.putFloat(STATE_ZOOM, cameraPosition.zoom);
    }

    void restoreState(Bundle savedState) {
        if (savedState.containsKey(STATE_LATITUDE)) {
            cameraPosition = new CameraPosition(new LatLng(savedState.getDouble(STATE_LATITUDE),
                    savedState.getDouble(STATE_LONGITUDE)), savedState.getFloat(STATE_ZOOM));
        }
    }
}
