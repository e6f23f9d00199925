package app.ui.tabs;

import android.view.View;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.google.android.material.tabs.TabLayout;

public class TabViewLayoutListener implements View.OnLayoutChangeListener {
    public final TabLayout.TabView tab;
    public final View view;

    public TabViewLayoutListener(TabLayout.TabView tab, View view) {
        this.tab = tab;
        this.view = view;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        // The tab's badge is placed on the held view only while it is visible,
        // and the callback's own view argument is ignored.
        if (this.view.getVisibility() == View.VISIBLE) {
            TabLayout.TabView tab = this.tab;
            View anchor = this.view;
            BadgeDrawable badge = tab.getTab() == null ? null : tab.getTab().getBadge();
            if (badge != null) {
                BadgeUtils.setBadgeDrawableBounds(badge, anchor, null);
            }
        }
    }
}
