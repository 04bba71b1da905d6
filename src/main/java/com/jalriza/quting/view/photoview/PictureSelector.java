/*
 * externalPicturePreview parses the JSON list of URLs, builds a full-screen Dialog holding a
 * ViewPager, and shows it at the requested page. Each page is a PhotoView created on demand and
 * loaded with Glide. A tap dismisses the dialog, and a long press hands that page's URL to save.
 * save works on a background thread and reports the outcome with a toast on the UI thread.
 */
package com.jalriza.quting.view.photoview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalriza.quting.utils.ToastUtil;
import com.luck.picture.lib.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Full-screen preview of a post's images: swipe between them, pinch to zoom, tap to close,
 * long-press to save the image.
 */
public class PictureSelector {
    protected final Activity activity;

    /**
     * The constructor is protected, so outside code goes through create.
     */
    protected PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * @param directory folder, under the app's pictures folder, that a long press saves the image into
     * @param paths     the image URLs as a JSON array (Util.getPreViewPath)
     */
    public void externalPicturePreview(int position, String directory, String paths) {
        // Gson turns the JSON array into a list of strings. Malformed JSON throws here, before
        // anything is shown.
        List<String> urls = new Gson().fromJson(paths, new TypeToken<List<String>>() {
        }.getType());
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its view, because instantiateItem returns the
                // PhotoView it added.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int pos) {
                PhotoView photoView = new PhotoView(activity);
                Glide.with(activity).load(urls.get(pos)).into(photoView);
                // Closing on a tap uses the dialog captured from the enclosing method.
                photoView.setOnViewTapListener((view, x, y) -> dialog.dismiss());
                photoView.setOnLongClickListener(view -> {
                    // pos is this page's own index, so the image saved is the one pressed, not the
                    // starting position.
                    save(urls.get(pos), directory);
                    return true;
                });
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the pages exist. ViewPager clamps a position outside the list
        // into range.
        pager.setCurrentItem(position);
        dialog.setContentView(pager);
        dialog.show();
    }

    private void save(String url, String directory) {
        new Thread(() -> {
            try {
                // Blocks this worker thread until Glide has the file, from its cache or by
                // downloading it. This is why save runs off the UI thread.
                File source = Glide.with(activity).asFile().load(url).submit().get();
                // The target folder is the named sub-folder inside the app's own pictures folder.
                File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), directory);
                dir.mkdirs();
                // A timestamp name keeps saves from overwriting one another. The bytes are copied
                // unchanged, whatever their real format.
                File target = new File(dir, System.currentTimeMillis() + ".jpg");
                try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read stops returning data.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // Toasts are shown on the UI thread, so both outcomes go through runOnUiThread.
                activity.runOnUiThread(() -> ToastUtil.showShort("图片已保存至" + target.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether in the download, the folder or the copy, ends in the
                // failure toast.
                activity.runOnUiThread(() -> ToastUtil.showShort("图片保存失败"));
            }
        }).start();
    }
}
