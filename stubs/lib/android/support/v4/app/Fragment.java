// Stand-in for Google's support library (com.android.support:support-v4): only the type is used,
// by ImageLoaderProxy.with(Fragment).
package android.support.v4.app;

public class Fragment {
}
