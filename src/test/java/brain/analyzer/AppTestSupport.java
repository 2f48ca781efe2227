/*
 * Resets shared state both before and after each test. By reflection it nulls the private static
 * instance fields of SettingsService, SoundManager and VibratorManager, and it clears the Facebook
 * active session, so no state passes from one test to the next. Subclasses use the helpers to read
 * private fields, move the paused main looper's clock forward, send touches to a view and search
 * the captured log lines.
 */
package brain.analyzer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belmeza.utils.SoundManager;
import com.belmeza.utils.VibratorManager;
import com.facebook.Session;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the app's tests: every test starts with fresh singletons, since the app keeps its
 * settings, sounds and vibrator in static instances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestSupport {

    @Before
    @After
    public void resetSingletons() throws Exception {
        setStatic(SettingsService.class, "sInstance", null);
        setStatic(SoundManager.class, "_instance", null);
        setStatic(VibratorManager.class, "instance", null);
        Session.setActiveSession(null);
    }

    /**
     * The name must match the declared field exactly. After a rename getDeclaredField throws
     * NoSuchFieldException, and every test fails in its reset step.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * Runs the main-looper tasks due within the given time and moves the clock forward. This is
     * how tests get through the game's countdown and number display.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends only ACTION_DOWN, with no matching up event. Only handlers that act on the down event
     * see it as a tap.
     */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    /** True if the tag logged a message containing the text. */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matching is by substring, so a test can check a fragment of a message.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
