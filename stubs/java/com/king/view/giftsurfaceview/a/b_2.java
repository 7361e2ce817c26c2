/*
 * Stand-in for PointUtils of the GiftSurfaceView fork (not served), under the name the app's callers
 * use: reads a point path json ([{"x":..,"y":..},...]) packed with the app and caches it.
 */
package com.king.view.giftsurfaceview.a;

import android.content.Context;
import android.graphics.Point;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class b_2 {

    /** Loads the points of a json named like "assets/json/v66.json". */
    public static List<Point> a(Context context, String name) throws IOException {
        InputStream in = context.getClassLoader().getResourceAsStream(name);
        if (in == null && name.startsWith("assets/")) {
            in = context.getAssets().open(name.substring("assets/".length()));
        }
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        List<Point> points = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                points.add(new Point(p.getInt("x"), p.getInt("y")));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        a_2.put(name, points);
        return points;
    }
}
