/*
 * Builds FriendsList from the lists held by BrainAgeApplication. The friends and scores are
 * dynamic proxies that read their values from JSON. The tests check the row order and labels after
 * a manual layout. They then check that a row click opens a web dialog only under an active
 * session with publish permission: a scored row posts the person's age, and an unscored row sends
 * an invite.
 */
package brain.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import brain.age.analyzer.R;

import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphScore;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FriendsTest extends AppTestSupport {

    /** A graph object of the given type whose getters read the JSON. */
    private static <T extends GraphObject> T graph(Class<T> type, String json) throws Exception {
        final JSONObject object = new JSONObject(json);
        // getProperty(name) reads that key. Any other method reads the key formed by dropping its
        // first three letters and lowercasing the rest, so getName reads name. A missing key gives
        // null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> method.getName().equals("getProperty")
                        ? object.opt((String) args[0])
                        : object.opt(method.getName().substring(3).toLowerCase())));
    }

    private ListView list;

    @Before
    public void showFriends() throws Exception {
        BrainAgeApplication app = (BrainAgeApplication) RuntimeEnvironment.getApplication();
        app.setFriendsList(Arrays.asList(graph(GraphUser.class, "{id:'1', name:'Ann'}"),
                graph(GraphUser.class, "{id:'2', name:'Bob'}")));
        // Cid has a score but is not a friend, and Ann's score is written as text. Both still land
        // in the expected rows, and Ann appears only once.
        app.setScoresList(Arrays.asList(graph(GraphScore.class, "{user:{id:'3', name:'Cid'}, score:35}"),
                graph(GraphScore.class, "{user:{id:'1', name:'Ann'}, score:'28'}")));
        list = Robolectric.buildActivity(FriendsList.class).setup().get().findViewById(R.id.friends_list);
        // The list is measured and laid out by hand because getChildAt returns only row views that
        // layout has created.
        list.measure(0, 0);
        list.layout(0, 0, 360, 600);
    }

    private String row(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.name)).getText() + " / "
                + ((TextView) list.getChildAt(position).findViewById(R.id.info)).getText();
    }

    @Test
    public void scoredPeopleRankFirstLowestAgeFirst() {
        assertEquals(3, list.getCount());
        // Ann at 28 ranks above Cid at 35: lower ages come first, and only scored rows get a rank
        // number.
        assertEquals("1.Ann / Brain Age: 28 years", row(0));
        assertEquals("2.Cid / Brain Age: 35 years", row(1));
        assertEquals("Bob / Brain Age: ?", row(2));
    }

    @Test
    public void tapOpensFeedOrInviteOnlyWithPublishSession() {
        // With no active session the click opens no dialog.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(ShadowDialog.getLatestDialog());

        Session.setActiveSession(new Session(true, Collections.singletonList("publish_actions")));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Ann Brain Age is :28", shownWebDialogText());

        // Bob at position 2 has no score, so his row sends the invite text instead of an age.
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertEquals("Check out this Awesome Game!", shownWebDialogText());
    }

    /**
     * Reads the first child of the dialog's content view, so it relies on that child being a
     * TextView.
     */
    private static String shownWebDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog && dialog.isShowing());
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
