/*
 * Both public methods pick a folder and pass it to save. save draws the view's current look into a
 * bitmap of the view's own size and writes it there as a PNG named from the current time.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures of a layout (the invite posters), saved as PNG files.
 */
public class BitmapUtil {

    /** Saves a picture of view in the cache folder, for sharing; its path, or "" on failure. */
    public static String loadBitmapFromView(Activity activity, View view) {
        // Files here sit in the cache folder, so DataCleanManager.clearAllCache deletes them.
        return save(view, new File(activity.getCacheDir(), "share"));
    }

    /** Saves a picture of view in the app's pictures folder; its path, or "" on failure. */
    public static String loadBitmapFromViewSave(Activity activity, View view) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return save(view, dir != null ? dir : new File(activity.getFilesDir(), "pictures"));
    }

    private static String save(View view, File dir) {
        // A view not yet laid out has zero size and cannot be drawn into a bitmap.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, "quting_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Runs after the path is computed, so the bitmap is recycled whether or not the write
            // succeeded.
            bitmap.recycle();
        }
    }
}
