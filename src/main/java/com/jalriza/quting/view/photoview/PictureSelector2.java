/*
 * Subclass of PictureSelector that adds only a static create factory, the way to reach its
 * protected constructor for an activity.
 */
package com.jalriza.quting.view.photoview;

import android.app.Activity;

/**
 * The same image preview, opened from the community list.
 */
public class PictureSelector2 extends PictureSelector {

    protected PictureSelector2(Activity activity) {
        super(activity);
    }

    public static PictureSelector2 create(Activity activity) {
        return new PictureSelector2(activity);
    }
}
