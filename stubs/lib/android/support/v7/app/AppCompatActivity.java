// Stand-in for Google's support library (com.android.support:appcompat-v7), which no registry here
// serves. The framework's own Activity does the work; it is not a FragmentActivity, so Glide takes
// its android.app.Activity path.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
