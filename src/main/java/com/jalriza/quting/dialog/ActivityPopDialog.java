/*
 * Shows a single-image pop-up whose image, once tapped, opens the stored url and then dismisses
 * the dialog. The constructor first asks Util.isFastClickCenter(300); when that returns false it
 * returns before storing anything, so no dialog is built. Otherwise it stores context, image and
 * url and calls init, which inflates the layout, loads the image through GlideUtil, wires the
 * image and close listeners and shows the dialog. Exceptions from init are printed and swallowed,
 * leaving no dialog on screen.
 */
package com.jalriza.quting.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.ActivityUtil;
import com.jalriza.quting.utils.GlideUtil;
import com.jalriza.quting.utils.Util;

import java.util.Map;

public class ActivityPopDialog extends BaseDialog {
    private Activity context;
    private ImageView imageView;
    private BackHomeBean backHomeBean;
    private String image;
    private String url;
    private OKhttpRequest request;
    private Map<String, String> params;
    private TextView close;

    public ActivityPopDialog(Activity context, String image, String url) {
        // When the check fails, context, image and url all stay null and init is never called.
        if (!Util.isFastClickCenter(300)) {
            return;
        }

        Log.d("ActivityPopDialog", "创建一次");
        this.context = context;
        this.image = image;
        this.url = url;
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() throws Exception {
        // Must run before the findViewById calls below, which read from mDialog.
        initDialog(context, null, R.layout.activity_pop_layout, 0, true);

        close = mDialog.findViewById(R.id.close);
        imageView = mDialog.findViewById(R.id.imageView);
        GlideUtil.loadImage(imageView, image);

        initListener();
        mDialog.show();
    }

    public void initListener() throws Exception {
        imageView.setOnClickListener(v -> {
            // A url starting with http opens in the web view; any other url goes to the in-app
            // jump handler. A null url leaves the tap without effect.
            if (url == null) return;
            if (url.startsWith("http")) {
                ActivityUtil.toWebViewActivity(context, url);
            } else {
                Util.getJumpUrl(context, null, url);
            }

            // Reached only for a non-null url, after navigation has been started; a null url keeps
            // the dialog open.
            dismiss();
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void dismiss() {
        // Guard makes dismiss do nothing when the dialog is not showing, so close and image taps
        // cannot dismiss twice.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
