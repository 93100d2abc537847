// Stand-in for the Android support library's v4 FragmentStatePagerAdapter: each page is a
// fragment, added to the pager container through the framework's FragmentManager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /**
     * Returns the live fragment of the page, if any (one restored after recreation too), else
     * getItem's, added to the container.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "page:" + container.getId() + ":" + position;
        android.app.FragmentManager manager = fragmentManager.fragmentManager;
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = getItem(position);
            manager.beginTransaction().add(container.getId(), fragment, tag).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Removes the fragment without saving its state, unlike the library, which keeps that state
     * for when the page comes back.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.fragmentManager.beginTransaction()
                .remove((android.app.Fragment) object).commitNowAllowingStateLoss();
    }
}
