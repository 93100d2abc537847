// Stand-in for the Android support library's v4 FragmentActivity: hands on to the framework's
// FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Returns a new wrapper on every call, unlike the library, which keeps one manager.
        return new FragmentManager(getFragmentManager());
    }
}
