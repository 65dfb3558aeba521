// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view holding a BaiduMap. Its children, made in the constructor: index 0 the (blank) map
 * surface, index 1 an empty, hidden view in the place of the zoom buttons, which the stand-in
 * does not have (apps may remove it with removeViewAt(1)).
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);

        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xF0, 0xED, 0xE5));
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View zoomPlace = new View(context);
        zoomPlace.setVisibility(View.GONE);
        addView(zoomPlace);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in has no zoom buttons to show or hide. */
    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** Ends the map: its overlays are dropped and no further status changes are reported. */
    public void onDestroy() {
        map.destroy();
    }

}
