/*
 * An EditText that sets its typeface to the CoreSansGRounded-Medium font, loaded through
 * FontLoader, in the constructor used when inflating from XML attributes.
 */
package com.prinovik.festivalvideomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.video.FontLoader;

public class CustomEditText extends EditText {
    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", 0);
        setTypeface(FontLoader.loadTypeface("CoreSansGRounded-Medium.ttf", context));
    }
}
