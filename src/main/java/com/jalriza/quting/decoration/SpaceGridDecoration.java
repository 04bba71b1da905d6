/*
 * Adds grid spacing: every item gets space on its left and bottom, except items whose layout
 * position is a multiple of the count, which get zero left and right.
 */
package com.jalriza.quting.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：每项左、下留 space，每行第一项不留左右间距
 */
public class SpaceGridDecoration extends RecyclerView.ItemDecoration {
    private int space;
    /**
     * Items per row, used as the modulus below, so zero throws ArithmeticException.
     */
    private int space_copunt;

    public SpaceGridDecoration(int space, int space_copunt) {
        this.space = space;
        this.space_copunt = space_copunt;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;
        // With count 3, positions 0, 3 and 6 get left 0, while positions 1 and 2 keep left space.
        if (parent.getChildLayoutPosition(view) % space_copunt == 0) {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
