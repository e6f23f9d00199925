/*
 * GridLayoutManager with the given span count and the default vertical orientation, adding no
 * behavior of its own.
 */
package com.prinovik.festivalvideomaker.custom;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A vertical grid layout for the photo grids. */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
