// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A view holding a BaiduMap. Its children, made in the constructor: index 0 the (blank) map
 * surface, index 1 the zoom buttons (apps may remove it with removeViewAt(1)).
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final View surface;
    private final LinearLayout zoomControls;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);

        surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xF0, 0xED, 0xE5));
        addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.HORIZONTAL);
        Button zoomOut = new Button(context);
        zoomOut.setText("-");
        zoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomOut());
            }
        });
        Button zoomIn = new Button(context);
        zoomIn.setText("+");
        zoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateMapStatus(MapStatusUpdateFactory.zoomIn());
            }
        });
        zoomControls.addView(zoomOut);
        zoomControls.addView(zoomIn);
        addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Shows or hides the zoom buttons (no effect once they have been removed). */
    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /** Ends the map: its overlays are dropped and no further status changes are reported. */
    public void onDestroy() {
        resumed = false;
        destroyed = true;
        map.destroy();
    }

}
