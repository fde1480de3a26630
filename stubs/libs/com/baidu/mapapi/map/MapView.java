// Stand-in for the Baidu map SDK (com.baidu.lbsyun:BaiduMapSDK_Map), which no registry here serves.
// Only the members the app calls are here.
// There are no map tiles: the view shows the map centre and the markers' positions as text.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final TextView text;
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2EFE9);
        text = new TextView(context);
        text.setTextColor(0xFF000000);
        text.setGravity(Gravity.CENTER);
        text.setText("地图加载中…");
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.tap();
            }
        });
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void setLogoPosition(LogoPosition logoPosition) {
        this.logoPosition = logoPosition;
    }

    // Nothing is drawn or held natively here, so there is nothing to pause, resume or release.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void showMap(MapStatus status, List<Overlay> overlays) {
        StringBuilder sb = new StringBuilder();
        if (status.target != null) {
            sb.append(String.format(Locale.CHINA, "地图中心：纬度 %.6f，经度 %.6f（缩放 %.0f）",
                    status.target.latitude, status.target.longitude, status.zoom));
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                sb.append(String.format(Locale.CHINA, "\n标记：纬度 %.6f，经度 %.6f",
                        marker.getPosition().latitude, marker.getPosition().longitude));
            }
        }
        text.setText(sb.toString());
    }
}
