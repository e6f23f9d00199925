/*
 * Supplies the four editor tabs to a pager. getCount and getPageTitle both read tabTitles, and
 * getItem builds a new fragment for each position, so the titles and the switch cases must stay in
 * the same order.
 */
package app.studio.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ui.fragment.EditOptionsFragment;
import app.ui.fragment.FrameFragment;
import app.ui.fragment.ThemeFragment;
import app.ui.fragment.TimeFragment;

public class EditorPagerAdapter extends FragmentPagerAdapter {

    public String[] tabTitles = new String[]{"THEME", "EDIT", "TIME", "FRAME"};

    public EditorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ThemeFragment();
            case 1:
                return new EditOptionsFragment();
            case 2:
                return new TimeFragment();
            // Any position other than 0, 1 or 2 gets a FrameFragment, so a title added to
            // tabTitles without a new case would also show a frame page.
            default:
                return new FrameFragment();
        }
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
