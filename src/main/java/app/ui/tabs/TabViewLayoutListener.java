package app.ui.tabs;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabViewLayoutListener implements View.OnLayoutChangeListener {
    public final TabLayout.i tab;
    public final View view;

    public TabViewLayoutListener(TabLayout.i tab, View view) {
        this.tab = tab;
        this.view = view;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // 0 is View.VISIBLE. The tab is given the held view only while it is visible, and the
        // callback's own view argument is ignored.
        if (this.view.getVisibility() == 0) {
            TabLayout.i tab = this.tab;
            View anchor = this.view;
            tab.f(anchor);
        }
    }
}
