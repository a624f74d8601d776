/*
 * An item decoration that gives every item the same offsets, whatever its position or the layout.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the items of a list or grid: half the horizontal space on each side of an item and half
 * the vertical space above and below, so neighbours are the whole space apart.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mHorizontalSpace;
    private final int mVerticalSpace;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Right and bottom take the space minus space/2, so odd values lose no pixel: a horizontal
        // space of 9 gives 4 on the left and 5 on the right, and neighbours end up 9 apart. The
        // list's outer edges get half too.
        outRect.set(mHorizontalSpace / 2, mVerticalSpace / 2, mHorizontalSpace - mHorizontalSpace / 2, mVerticalSpace - mVerticalSpace / 2);
    }
}
