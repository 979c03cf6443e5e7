// Stand-in for Google's support library (com.android.support:support-v4): Glide 3 tests
// "instanceof FragmentActivity" at run time, so the type has to exist.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
