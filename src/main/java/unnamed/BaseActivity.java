package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Asks for a window feature through AppCompat (1 is no title); call it before setContentView.
     */
    public boolean requestWindowFeatureCompat(int featureId) {
        return supportRequestWindowFeature(featureId);
    }
}
