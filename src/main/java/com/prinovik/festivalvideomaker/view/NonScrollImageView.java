/*
 * An AppCompatImageView with only the constructor that layout inflation calls, so it can be named
 * in XML; it adds no behaviour of its own.
 */
package com.prinovik.festivalvideomaker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The image button of a list row (the video list's more button). */
public class NonScrollImageView extends AppCompatImageView {
    public NonScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
