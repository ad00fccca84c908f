/*
 * Reads map settings from MapStore, casting the context to Activity. getMapConfig returns the
 * selected MapCenter unless its enabled value is 1; then it clears the selection and selects,
 * saves and returns the aMap normal entry. hasNoMaps is true when no map counts as enabled.
 */
package com.kh.headgps.android.export;

import android.app.Activity;
import android.content.Context;

import com.kh.headgps.android.db.MapStore;
import com.kh.headgps.android.geo.MapCenter;

public final class MapUtil
{
    public static MapCenter getMapConfig(Context context)
    {
        MapStore db = MapStore.getInstance((Activity)context);
        MapCenter tileSource = db.querySelectedMap();

        if (tileSource.getEnabled() == 1)
        {
            db.clearSelection();
            tileSource = db.findMapType("aMap", "normal");
            tileSource.setSelected(1);
            db.save(tileSource);
        }

        return tileSource;
    }

    public static boolean hasNoMaps(Context context)
    {
        MapStore db = MapStore.getInstance((Activity)context);
        return db.countEnabledMaps() <= 0;
    }
}
