/*
 * Tests local storage without the UI: UpdateSQLiteDB turning address replies into SQLite rows, and
 * SessionManager's response to a login with no stored user row. The address JSON follows the
 * reply's shape, an object holding a count and entries keyed by the strings "0", "1" and so on.
 */
package com.renrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrovia.activity.RegisterActivity;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;
import com.renrovia.utils.UpdateSQLiteDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    /**
     * Builds one address entry; its pincode is a string, and it is stored as the int 500081.
     */
    private static String address(int adid, String building) {
        return "{\"adid\":" + adid + ",\"adname\":\"Home\",\"building\":\"" + building
                + "\",\"area\":\"Madhapur\",\"city\":\"Hyderabad\",\"pincode\":\"500081\",\"created_at\":\"now\"}";
    }

    @Test
    public void updateAddressRewritesTheTableUpToTheFirstBadEntry() {
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        // A count of 2 with entries under "0" and "1" writes two rows.
        UpdateSQLiteDB update = new UpdateSQLiteDB("{\"address\":{\"count\":2,\"0\":" + address(7, "Old") + ",\"1\":" + address(8, "Older") + "}}", db);
        update.updateAddress();
        assertEquals(2, db.getAddressDetails().size());

        // No "address" object: the table is left as it was.
        update.setResponse("{\"error\":false}");
        update.updateAddress();
        assertEquals(2, db.getAddressDetails().size());

        // Entry 1 lacks its building: the old rows are gone and only entry 0 is written.
        update.setResponse("{\"address\":{\"count\":2,\"0\":" + address(9, "New") + ",\"1\":{\"adid\":10}}}");
        update.updateAddress();
        assertEquals(1, db.getAddressDetails().size());
        assertEquals("New", db.getAddressDetails().get(0).getBuilding());
        assertEquals(500081, db.getAddressDetails().get(0).getPincode());
    }

    @Test
    public void aMissingUserRowLogsOutAndOpensRegister() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The session is created with no matching user row in SQLite, which must leave it logged
        // out and start RegisterActivity.
        session.createLogin("Ravi", "9000000000", "1", "key");

        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getUserDetails().isEmpty());
        assertFalse(session.isLoggedIn());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
