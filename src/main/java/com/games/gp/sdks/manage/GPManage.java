/*
 * Builds lists of platform objects by reflection, using two fixed lists of simple class names and
 * creating whichever of those classes exist in a given package.
 */
package com.games.gp.sdks.manage;

import java.util.ArrayList;
import java.util.List;

public class GPManage {

    private static final String[] mTrackPlat = {
            "HJJTrack",
            "AdjustTrack",
            "SolarTrack",
            "TiktokTrack"
    };

    /**
     * Each name is resolved as packageName + "." + name and created with its no-argument
     * constructor. A name whose class is missing or cannot be instantiated is skipped silently.
     * The result may be empty but is never null, and it keeps the order of mTrackPlat.
     */
    public static <T> List<T> getTrackClasses(String packageName, Class<T> interfaceClass) {
        List<T> list = new ArrayList<T>();
        try {
            for (int i = 0; i < mTrackPlat.length; i++) {
                try {
                    Class<T> clazz = (Class<T>) Class.forName(packageName + "." + mTrackPlat[i]);
                    T instance = clazz.newInstance();
                    list.add(instance);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    private static final String[] mPayPlat = {
            "FacebookChannel",
            "FirebaseChannel",
            "XiaoqiChannel",
            "CatappultChannel",
            "RustoreChannel",
            "OnestoreChannel",
            "AppbazarChannel",
            "HuaWeiChannel",
            "SamsungChannel",
            "GoogleChannel",

    };

    /**
     * Uses the same lookup as getTrackClasses, but over mPayPlat, so the result follows this
     * array's order.
     */
    public static <T> List<T> getPayClasses(String packageName, Class<T> interfaceClass) {
        List<T> list = new ArrayList<T>();
        try {
            for (int i = 0; i < mPayPlat.length; i++) {
                try {
                    Class<T> clazz = (Class<T>) Class.forName(packageName + "." + mPayPlat[i]);
                    T instance = clazz.newInstance();
                    list.add(instance);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
        return list;
    }
}
