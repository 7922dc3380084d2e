// Stand-in for androidx.appcompat's AppCompatActivity (served only as an AAR whose themes need
// Gradle's resource merge): a plain android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
