package com.mivorio.dev230101.app312269;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities: content view, title, detail theme overrides and Up to the parent.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * The order matters. Theme overrides, then super, then content, then the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The overrides are applied before super.onCreate and setContentView, so every view
        // inflated from here on sees them. The true argument lets the style replace attributes the
        // theme already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // getActionBar is null when the theme has no action bar, so Up is then skipped.
        ActionBar actionBar = getActionBar();
        if (isToolbarEnabled() && actionBar != null) {
            // Up shows only when a parent can be reached. The grid, which has none, shows no Up.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Set the view for the display.
     */
    protected abstract void setContentView();

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called when ads may be loaded after a delay.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * @return The style that a detail activity lays over its theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * @return The names of the parent classes, if any.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * Decides whether Up is shown. The Up press itself still looks the parent up through
     * ParentChecker.
     */
    protected abstract boolean isParentReachable();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    /**
     * Up starts the parent and finishes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If no parent class loads, this falls through to super, and the activity neither starts
        // anything nor finishes.
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = ParentChecker.findParent(this);
            if (parent != null) {
                // CLEAR_TOP brings back a parent instance already in the task and drops the
                // activities above it. finish() removes this one too.
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds an activity's parent among its parent class names.
     */
    public static class ParentChecker {

        /**
         * Takes the first name that loads as a class and is not the activity's own runtime class.
         * Names are tried in array order. An empty array gives null, and a null array throws
         * NullPointerException.
         */
        static Class<?> findParent(MivorioActivity activity) {
            for (String name : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(name);
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // Not in this build; try the next name.
                }
            }
            return null;
        }

        /**
         * @return True if a parent class other than the activity's own exists.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }
    }
}
