/*
 * Plain View subclass whose two constructors pass their arguments straight to View, adding no
 * drawing or behaviour of its own.
 */
package app.ui.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TabBaseView extends View {
    public TabBaseView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }

    public TabBaseView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
