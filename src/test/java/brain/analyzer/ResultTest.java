/*
 * Drives ResultActivity with a score and a size of 10 and reads the age it shows, then checks what
 * that run stored: the best age in DBProfileManager, the last age in SettingsService, and whether
 * a score post was logged by the Facebook Request stub. Each check reads back through a fresh
 * activity or a fresh database handle, so the stored state is asserted rather than one object's
 * fields.
 */
package brain.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import brain.age.analyzer.R;

import com.belmeza.utils.Utils;
import com.facebook.Session;
import com.zenderex.pm.DBProfileManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ResultTest extends AppTestSupport {

    /**
     * setup() creates, starts and resumes the activity, so all of the result screen's start-up
     * work has run before the age text is read.
     */
    private static String showResult(int score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("SCORE", score).putExtra("SIZE", 10);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        return ((TextView) result.findViewById(R.id.txt_age)).getText().toString();
    }

    private static String bestScore() {
        DBProfileManager db = new DBProfileManager(RuntimeEnvironment.getApplication());
        String best = db.getBestScore();
        db.close();
        return best;
    }

    @Test
    public void resultShowsAgeFromScoreStoresItAndKeepsLowestAsBest() {
        // With 10 levels, 243 = 3^5 gives 80 - 60 * 5/10 = 50, and this first age becomes the
        // best; a score of 0 shows the top age of 80.
        assertEquals("50 years 1 months 1 days", showResult(243));
        assertEquals("50.0", bestScore());

        assertEquals("80 years 1 months 1 days", showResult(0));
        assertEquals("80 years 1 months 1 days",
                SettingsService.getInstance(RuntimeEnvironment.getApplication()).getLastResultAge());
        assertEquals("a higher age is no new best", "50.0", bestScore());

        // 3^11 would give 80 - 66 = 14, yet 20 is expected, so the age is held at a floor of 20;
        // being below 50, it becomes the new best.
        assertEquals("20 years 1 months 1 days", showResult(3 * 59049));
        assertEquals("20.0", bestScore());
    }

    @Test
    public void ageFollowsLog3OfScoreBetweenWholeLevels() {
        // log3(5) = 1.465 levels of 10: 80 - 60 * 0.1465
        assertEquals(71.21, ResultActivity.getAge(5, 10), 0.01);
    }

    /**
     * The post carries 50, the best age from the first result, not the 80 just shown; without
     * publish_actions nothing is posted, whether from the result screen or from submitFBAge.
     */
    @Test
    public void bestAgeIsPostedOnlyWithPublishSession() {
        showResult(243);
        assertFalse(logged("Request", "me/scores"));

        Session.setActiveSession(new Session(true, Collections.singletonList("basic_info")));
        Utils.submitFBAge(RuntimeEnvironment.getApplication());
        assertFalse(logged("Request", "me/scores"));

        Session.setActiveSession(new Session(true, Arrays.asList("basic_info", "publish_actions")));
        showResult(0);
        assertTrue(logged("Request", "POST me/scores {\"score\":50}"));
    }
}
