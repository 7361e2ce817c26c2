/*
 * Stand-in for the point cache of the GiftSurfaceView fork (not served), under the name the app's
 * callers use: maps a gift count to its number-effect json and keeps the parsed point lists.
 */
package com.king.view.giftsurfaceview.a;

import android.graphics.Point;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {

    private static final Map<String, List<Point>> CACHE = new HashMap<>();

    /** The json of the number effect for a gift count, or null when the count has none. */
    public static String a(int giftNum) {
        switch (giftNum) {
            case 66:
            case 188:
            case 520:
            case 1314:
            case 9999:
                return "assets/json/v" + giftNum + ".json";
            default:
                return null;
        }
    }

    /** The points loaded for a json name, or null when it has not been loaded yet. */
    public static List<Point> a(String jsonName) {
        synchronized (CACHE) {
            return CACHE.get(jsonName);
        }
    }

    static void put(String jsonName, List<Point> points) {
        synchronized (CACHE) {
            CACHE.put(jsonName, points);
        }
    }
}
