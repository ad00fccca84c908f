/*
 * Bitmap helpers for loading, orienting and storing images. decodeSampledFile and compressImage
 * read a file, undo its EXIF orientation through the rotate helpers, and either return a
 * down-sampled bitmap or write a JPEG copy; the rest convert drawables, encode PNG bytes and
 * scale. rotateBitmap, rotate90 and rotate180 recycle the bitmap they are given, so callers must
 * use only the returned one.
 */
package com.kh.headgps.android.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil
{
    /**
     * Works like rotate90 and rotate180 but for any angle; the source bitmap is recycled.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotate)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotate);
        Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        bitmap.recycle();
        return bMapRotate;
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // Drawables without an intrinsic size report -1 here, which makes createBitmap throw.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap;
        // Non-opaque drawables need ARGB_8888 to keep alpha; opaque ones use RGB_565, half the
        // memory per pixel.
        if (drawable.getOpacity() != PixelFormat.OPAQUE)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        else
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight)
    {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path))
        {
            File file = new File(path);
            if (!file.exists()) return bitmap;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // The step is the ratio on the shorter side: 4000x3000 with an 800x600 request takes
            // 3000/600 = 5; images within the request stay at 1.
            if (height > reqHeight || width > reqWidth)
            {
                if (width > height)
                    inSampleSize = Math.round((float)height / (float)reqHeight);
                else
                    inSampleSize = Math.round((float)width / (float)reqWidth);

            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            // Any failure reading EXIF or rotating sets the result to null, even when the decode
            // above succeeded; an empty path or a missing file also gives null.
            try
            {
                ExifInterface exif = new ExifInterface(path);
                int degree = exif.getAttributeInt("Orientation", -1);
                // Orientations 6, 3 and 8 are corrected, by 90, 180 and 270 degrees; other values
                // leave the bitmap as decoded.
                if (degree != 1)
                    if (degree == 6)
                        bitmap = rotateBitmap(bitmap, 90);
                    else if (degree == 3)
                        bitmap = rotateBitmap(bitmap, 180);
                    else if (degree == 8)
                        bitmap = rotateBitmap(bitmap, 270);

            }
            catch (Exception e)
            {
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static void compressImage(String newPath, String oldPath)
    {
        Bitmap bitmap;
        try
        {
            File outFile = new File(newPath);
            // Decodes at full size with no sampling, so large images use their whole pixel memory.
            bitmap = BitmapFactory.decodeFile(oldPath);
            ExifInterface exif = new ExifInterface(oldPath);
            int value = exif.getAttributeInt("Orientation", -1);
            if (value == ExifInterface.ORIENTATION_NORMAL)
            {
                // nothing to do
            }
            else if (value == ExifInterface.ORIENTATION_ROTATE_90)
            {
                bitmap = rotate90(bitmap);
            }
            else if (value == ExifInterface.ORIENTATION_ROTATE_180)
            {
                bitmap = rotate180(bitmap);
            }
            else if (value == ExifInterface.ORIENTATION_ROTATE_270)
            {
                // A 270-degree orientation is done as 90 then 180; each step recycles its input.
                bitmap = rotate180(rotate90(bitmap));
            }

            FileOutputStream fileOutputStream = null;
            try
            {
                fileOutputStream = new FileOutputStream(outFile);
                // Quality 100 keeps as much JPEG detail as possible; errors here and above are
                // printed, not thrown, so callers can't tell that the copy failed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    fileOutputStream.flush();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static byte[] toPngBytes(Bitmap bmp)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored; the bitmap is left unrecycled.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        return result;
    }

    public static Bitmap rotate90(Bitmap bitmap)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(90);
        Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        bitmap.recycle();
        return bMapRotate;
    }

    public static Bitmap rotate180(Bitmap bitmap)
    {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(180);

        Bitmap bMapRotate = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        bitmap.recycle();
        return bMapRotate;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int new_width, int new_height)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each axis scales on its own, so aspect ratio is not kept: 200x100 to 50x50 uses 0.25 and
        // 0.5. Unlike the rotate helpers, the source is not recycled.
        float scale_wdith = (float) new_width / width;
        float scale_height = (float) new_height / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_wdith, scale_height);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBitmap;
    }
}
