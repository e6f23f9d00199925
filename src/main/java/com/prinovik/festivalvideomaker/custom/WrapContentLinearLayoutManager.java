/*
 * LinearLayoutManager with the default vertical orientation, adding no behavior of its own.
 */
package com.prinovik.festivalvideomaker.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A vertical list layout for the album list. */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
