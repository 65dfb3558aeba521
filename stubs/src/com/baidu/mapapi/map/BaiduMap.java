// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.standin.StandIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a MapView. Nothing is drawn: overlays, status and "my location" are kept so that
 * code and tests can read them. Status changes are applied at once and reported to the
 * OnMapStatusChangeListener (start, change, finish) in a task posted on the main thread.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    static final float DEFAULT_ZOOM = 12f;
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private MapStatus status = new MapStatus(
            new LatLng(StandIn.DEFAULT_LATITUDE, StandIn.DEFAULT_LONGITUDE), DEFAULT_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
    }

    // ----- overlays

    /** Puts the overlay on the map; MarkerOptions give a Marker. */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay(this);
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay o : overlays) {
            o.map = null;
        }
        overlays.clear();
    }

    /** Stand-in test hook: the markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : overlays) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return Collections.unmodifiableList(markers);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Stand-in test hook: a tap on the marker. Hands it to the OnMarkerClickListener and returns
     * the listener's answer; false when there is no listener or the marker is not on this map.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || marker.map != this || markerClickListener == null) {
            return false;
        }
        return markerClickListener.onMarkerClick(marker);
    }

    // ----- status

    public void setMapType(int type) {
        mapType = type;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** Moves the map at once; the listener hears start, change and finish in a posted task. */
    public void setMapStatus(MapStatusUpdate update) {
        move(update);
    }

    /** As setMapStatus: the stand-in has no animation, the move is reported the same way. */
    public void animateMapStatus(MapStatusUpdate update) {
        move(update);
    }

    private void move(MapStatusUpdate update) {
        if (update == null || destroyed) {
            return;
        }
        final MapStatus before = status;
        MapStatus next = update.applyTo(before);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        final MapStatus after = new MapStatus(next.target, zoom);
        status = after;
        StandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusChangeListener;
                if (l == null || destroyed) {
                    return;
                }
                l.onMapStatusChangeStart(before);
                l.onMapStatusChange(after);
                l.onMapStatusChangeFinish(after);
            }
        });
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ----- my location

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    // ----- for MapView and Projection

    void destroy() {
        destroyed = true;
        clear();
    }

    int viewWidth() {
        return view == null ? 0 : view.getWidth();
    }

    int viewHeight() {
        return view == null ? 0 : view.getHeight();
    }
}
