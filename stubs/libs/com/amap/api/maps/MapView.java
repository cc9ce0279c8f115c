// Stand-in for the AMap map SDK (a renderer): draws a plain placeholder (a tinted area with the lines and
// markers the code added, fitted to the view) instead of map tiles.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty here, whereas the AMap SDK's MapView needs onCreate(Bundle) before its map shows and
     * uses these calls to run and release it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#e8efe4"));
        List<LatLng> all = new ArrayList<>();
        for (PolylineOptions p : map.polylines) all.addAll(p.getPoints());
        for (MarkerOptions m : map.markers) if (m.getPosition() != null) all.add(m.getPosition());
        if (all.isEmpty() && map.camera != null) all.add(map.camera.target);
        if (all.isEmpty()) return;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        // Instead of map tiles, points sit on a linear scale where the wider coordinate span fills
        // 80% of the shorter side.
        float w = getWidth() * 0.8f, h = getHeight() * 0.8f;
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-9);
        double scale = Math.min(w, h) / span;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        double midLat = (minLat + maxLat) / 2, midLng = (minLng + maxLng) / 2;
        for (PolylineOptions p : map.polylines) {
            paint.setColor(p.getColor());
            paint.setStrokeWidth(p.getWidth());
            LatLng prev = null;
            for (LatLng q : p.getPoints()) {
                if (prev != null) {
                    canvas.drawLine(cx + (float) ((prev.longitude - midLng) * scale), cy - (float) ((prev.latitude - midLat) * scale),
                            cx + (float) ((q.longitude - midLng) * scale), cy - (float) ((q.latitude - midLat) * scale), paint);
                }
                prev = q;
            }
        }
        for (MarkerOptions m : map.markers) {
            if (m.getPosition() == null) continue;
            float x = cx + (float) ((m.getPosition().longitude - midLng) * scale);
            float y = cy - (float) ((m.getPosition().latitude - midLat) * scale);
            Bitmap b = m.getIcon() != null ? m.getIcon().getBitmap() : null;
            if (b != null) {
                canvas.drawBitmap(b, x - b.getWidth() / 2f, y - b.getHeight(), null);
            } else {
                paint.setColor(Color.parseColor("#3385ff"));
                canvas.drawCircle(x, y, 12, paint);
            }
            if (m.getTitle() != null) {
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(28);
                canvas.drawText(m.getTitle(), x + 14, y, paint);
            }
        }
    }
}
