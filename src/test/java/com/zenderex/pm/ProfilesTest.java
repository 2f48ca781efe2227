/*
 * Checks the profile list screen and DBProfileManager: users are added through the create dialog,
 * the active user is chosen by a row tap or the context menu, and scores, best score, nickname and
 * UUID are kept apart per user. The active user is always read back through a fresh
 * DBProfileManager, so the checks are on stored data. Rows are read only after a forced layout,
 * because a ListView makes no row views until it is laid out.
 */
package com.zenderex.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import brain.analyzer.AppTestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfilesTest extends AppTestSupport {

    /**
     * JUnit makes a new instance for each test, so each test starts with its own screen.
     */
    private ProfileListActivity screen = Robolectric.buildActivity(ProfileListActivity.class).setup().get();
    private ListView list = screen.getListView();

    private TextView row(int position) {
        // Without measure and layout getChildAt returns null; the fixed 360 by 600 px layout makes
        // views for the rows that fit.
        list.measure(0, 0);
        list.layout(0, 0, 360, 600);
        return (TextView) list.getChildAt(position);
    }

    private void addUser(String name) {
        screen.findViewById(R.id.btn_new).performClick();
        CreateUserDialog dialog = (CreateUserDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userinput)).setText(name);
        dialog.findViewById(R.id.submit).performClick();
    }

    private String activeUser() {
        DBProfileManager db = new DBProfileManager(RuntimeEnvironment.getApplication());
        String user = db.getActiveUser();
        db.close();
        return user;
    }

    @Test
    public void newUsersAreAddedLowercasedAndMadeActive() {
        // phone owner is the default profile and is active, drawn in black; inactive rows turn
        // light grey.
        assertEquals("phone owner", row(0).getText().toString());
        assertEquals(Color.BLACK, row(0).getCurrentTextColor());

        // Ann is stored lowercased and made active, so ANN later clashes with it and only a toast
        // results; an empty name adds no row.
        addUser("Ann");
        assertEquals(2, list.getCount());
        assertEquals("ann", row(1).getText().toString());
        assertEquals(Color.BLACK, row(1).getCurrentTextColor());
        assertEquals(Color.LTGRAY, row(0).getCurrentTextColor());
        assertEquals("ann", activeUser());

        addUser("");
        assertEquals(2, list.getCount());

        addUser("ANN");
        assertEquals(2, list.getCount());
        assertEquals("Unable to create user: user already exists in the system", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowTapAndContextMenuSetTheActiveUser() {
        addUser("bob");
        // bob became active when added; tapping row 0 makes phone owner active again.
        list.performItemClick(row(0), 0, 0);
        assertEquals("phone owner", activeUser());
        assertEquals(Color.BLACK, row(0).getCurrentTextColor());

        // Its menu info points at row 1, as if the context menu were opened on bob, and item id 0
        // is handled as set active.
        RoboMenuItem setActive = new RoboMenuItem(0) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row(1), 1, 0);
            }
        };
        assertTrue(screen.onContextItemSelected(setActive));
        assertEquals("bob", activeUser());
    }

    @Test
    public void profileDataIsKeptPerUser() throws Exception {
        DBProfileManager db = new DBProfileManager(RuntimeEnvironment.getApplication());
        db.putProperty("no_ads", "1");
        // A null value removes the property, which then reads as null, the same as a key that was
        // never set.
        db.putProperty("no_ads", null);
        assertNull(db.getProperty("no_ads"));
        assertNull(db.getProperty("increase_time"));

        db.addScore(50);
        db.addScore(42.5);
        // 42.5, the last value set, is what getBestScore reads back, as text.
        db.setBestScore(50);
        db.setBestScore(42.5);
        db.setOnlineNickName("owner");
        db.setUUID("u-1");

        // A new user starts with no scores, no best score, an empty nickname and no UUID;
        // switching back restores the owner's data, so all of it is keyed by the active user.
        db.addUser("eve");
        db.setActiveUser("eve");
        assertEquals(0, db.getScores().size());
        assertNull(db.getBestScore());
        assertEquals("", db.getOnlineNickName());
        assertNull(db.getUUID());

        db.setActiveUser("phone owner");
        // Scores come back in the order added.
        assertEquals(Arrays.asList(50.0, 42.5), db.getScores());
        assertEquals("42.5", db.getBestScore());
        assertEquals("owner", db.getOnlineNickName());
        assertEquals("u-1", db.getUUID());
        db.clearScores();
        assertEquals(0, db.getScores().size());
        db.close();
    }
}
