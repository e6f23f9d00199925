package app.studio.adapters;

public class EditorPagerAdapter extends b.m.a.r {

    /**
     * Titles in display order, one for each editor page.
     */
    public String[] tabTitles = new String[]{"THEME", "EDIT", "TIME", "FRAME"};

    public EditorPagerAdapter(b.m.a.j fm) {
        super(fm);
    }
}
