/*
 * Checks RecommendedAppAdapter inside a RecyclerView set as the content of a bare activity. Two
 * apps parsed with Gson carry spaces around their name and link. The test expects the rows to show
 * trimmed names and a rating close to each model's, and a tap to open the trimmed link with
 * ACTION_VIEW. When no activity can take the intent, a tap must start nothing.
 */
package unnamed;

import static com.valvovo.IPLLiveLine.AppTestSupport.rows;
import static com.valvovo.IPLLiveLine.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvovo.IPLLiveLine.R;
import com.valvovo.IPLLiveLine.model.RecomendedAppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppAdapterTest {
    @Test
    public void listsTrimmedNamesWithRatingsAndATapOpensTheTrimmedLink() {
        // The spaces around the names and links are what the test checks get trimmed; icon is not
        // checked at all.
        ArrayList<RecomendedAppModel> apps = new Gson().fromJson(
                "[{\"icon\":\" one.png \",\"name\":\" Score Pad \",\"link\":\" https://apps.example/one \"},"
                        + "{\"icon\":\"two.png\",\"name\":\"Team Quiz  \",\"link\":\"https://apps.example/two \"}]",
                new TypeToken<ArrayList<RecomendedAppModel>>() { }.getType());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecommendedAppAdapter(activity, apps));
        activity.setContentView(list);

        List<View> rows = rows(list);
        assertEquals(2, rows.size());
        assertEquals("Score Pad", text(rows.get(0), R.id.key_RecomendedAppsAdapter));
        assertEquals("Team Quiz", text(rows.get(1), R.id.key_RecomendedAppsAdapter));
        for (int i = 0; i < 2; i++) {
            // Rating is absent from the JSON yet must be between 3.5 and under 5 once the list is
            // bound, and the bar must show it within 0.051.
            float rating = apps.get(i).getRating();
            assertTrue(rating >= 3.5f && rating < 5f);
            assertEquals(rating, ((RatingBar) rows.get(i).findViewById(R.id.ratingBar1)).getRating(), 0.051f);
        }

        rows.get(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The trailing space of the second link is gone from the intent data.
        assertEquals("https://apps.example/two", intent.getDataString());

        // With this check on, Robolectric refuses to start an intent that no installed activity
        // resolves, so a tap on the first row records no started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        rows.get(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
