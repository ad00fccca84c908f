/*
 * Resolves osmdroid bitmap, drawable and string requests against the app's own resources first,
 * and falls back to osmdroid's built-in defaults. Each getter takes the enum constant's name and
 * uses reflection to read a static int field of that name, from EmptyHolderTwo for images or
 * EmptyHolderThree for strings. It then loads the resource with that id through the stored
 * Context. Any exception during lookup or loading sends the request to the superclass instead.
 */
package com.kh.headgps.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.kh.headgps.android.EmptyHolderThree;
import com.kh.headgps.android.EmptyHolderTwo;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy.bitmap;
import org.osmdroid.ResourceProxy.string;

public final class HeadResourceProxy extends DefaultResourceProxyImpl {

    public HeadResourceProxy(Context pContext) {
        super(pContext);

        this.context = pContext;
    }

    private final Context context;

    @Override
    public final Bitmap getBitmap(final bitmap pResId) {
        final Bitmap ret;
        try {
            // getInt(null) reads a static field. A name with no matching field throws
            // NoSuchFieldException, and the catch turns that into the default lookup.
            int id = EmptyHolderTwo.class.getDeclaredField(pResId.name()).getInt(null);
            ret = BitmapFactory.decodeResource(context.getResources(), id);
        } catch (Exception e) {
            return super.getBitmap(pResId);
        }
        return ret;
    }

    @Override
    public final Drawable getDrawable(final bitmap pResId) {
        Drawable ret;
        try {
            int id = EmptyHolderTwo.class.getDeclaredField(pResId.name()).getInt(null);
            ret = context.getResources().getDrawable(id);
        } catch (Exception e) 
        {
            return super.getDrawable(pResId);
        }
        return ret;
    }

    @Override
    public final String getString(final string pResId) {
        String ret;
        try 
        {
            int id = EmptyHolderThree.class.getDeclaredField(pResId.name()).getInt(null);
            ret = context.getString(id);
        } catch (final Exception e) {
            return super.getString(pResId);
        }
        return ret;
    }
}
