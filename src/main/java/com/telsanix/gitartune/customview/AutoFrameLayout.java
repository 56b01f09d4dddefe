package com.telsanix.gitartune.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsanix.gitartune.R;

/**
 * Holds the tuner's pointer. Its height is split into count rows; the further a note is off, the
 * lower the row the pointer stands in.
 */
public class AutoFrameLayout extends FrameLayout {
    private static final int[] POINTERS = {R.mipmap.zz_green, R.mipmap.zz_red};
    private int count = 1;
    private int avgHeight;
    private ImageView pointer;

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * count must be at least 1, since 0 divides by zero; e.g. count 10 and height 500 give rows 50
     * px apart.
     */
    public void setAvgHeight(int count, int height) {
        this.count = count;
        this.avgHeight = height / count;
    }

    /**
     * Shows the pointer for type (0 in tune, 1 off) with its left edge at x and its top in row y,
     * in place of the last one.
     */
    public void addImageView(int x, int y, int type) {
        // One pointer view is made lazily and reused, so each call moves it instead of stacking
        // images.
        if (pointer == null) {
            pointer = new ImageView(getContext());
            addView(pointer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        pointer.setImageResource(POINTERS[type == 0 ? 0 : 1]);
        LayoutParams params = (LayoutParams) pointer.getLayoutParams();
        params.leftMargin = x;
        // Rows past the last are pinned to it: with count 10, y 12 stands in row 9 at top 450.
        params.topMargin = Math.min(y, count - 1) * avgHeight;
        pointer.setLayoutParams(params);
    }
}
