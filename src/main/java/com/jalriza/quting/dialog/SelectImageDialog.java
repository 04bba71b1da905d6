/*
 * Builds and shows a dialog offering camera and photo choices with an optional title; it attaches
 * no click handlers itself and exposes the two choice views through getters.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalriza.quting.R;

public class SelectImageDialog extends BaseDialog {
    private Activity activity;
    private TextView camera, photo, titleView;
    private String title;

    /**
     * Setup exceptions are printed and swallowed, so a failed init leaves the dialog unshown and
     * the getters may return null.
     */
    public SelectImageDialog(Activity activity) {
        this.activity = activity;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SelectImageDialog(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        try {
            init();
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception {
        initDialog(activity, null, R.layout.select_img_layout, 0, true);
        camera = mDialog.findViewById(R.id.camera);
        photo = mDialog.findViewById(R.id.photo);
        titleView = mDialog.findViewById(R.id.title);
        // A null or empty title keeps the layout's own title text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public TextView getCamera() {
        return camera;
    }

    public TextView getPhoto() {
        return photo;
    }

    private void listener() throws Exception {
    }

}
