/*
 * Checks the order list, the profile screen and logout for a user signed in by TestSupport.signIn
 * who owns one car and one address. Both are posted to the stub and copied into SQLite during
 * setup. The post helper prefixes every request with that user's uid and apikey, so each call acts
 * as the signed-in user. Screens are opened with an empty intent, and the tests wait on views that
 * fill from replies.
 */
package com.renrovia;

import static com.renrovia.TestSupport.await;
import static com.renrovia.TestSupport.open;
import static com.renrovia.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renrovia.activity.MyOrdersActivity;
import com.renrovia.activity.ProfileActivity;
import com.renrovia.activity.RegisterActivity;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;
import com.renrovia.utils.UpdateSQLiteDB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private JSONObject user;
    private SQLiteHandler db;

    @Before
    public void signInWithAVehicleAndAnAddress() throws Exception {
        user = TestSupport.signIn();
        db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        new UpdateSQLiteDB(post("vehicle.php", "vtype", "Car", "vmake", "HONDA", "vmodel", "City",
                "vregnum", "TS09AB1234", "vdop", "2020-05-01").toString(), db).updateVehicles();
        new UpdateSQLiteDB(post("addNewAddress.php", "locality", "Kondapur", "building", "Villa 8",
                "landmark", "Home", "city", "Hyderabad", "pincode", "500084").toString(), db).updateAddress();
    }

    /**
     * The array holds uid, the user's uid, apikey and the user's apikey, followed by the caller's
     * name-value pairs; with ten caller fields it has fourteen entries.
     */
    private JSONObject post(String script, String... fields) throws Exception {
        String[] all = new String[fields.length + 4];
        all[0] = "uid";
        all[1] = user.getString("uid");
        all[2] = "apikey";
        all[3] = user.getString("apikey");
        System.arraycopy(fields, 0, all, 4, fields.length);
        return TestSupport.post(script, all);
    }

    @Test
    public void myOrdersListsThePlacedOrders() throws Exception {
        MyOrdersActivity empty = open(MyOrdersActivity.class, new Intent());
        // With no orders yet, the screen shows its empty-state view once the reply arrives.
        await(() -> empty.findViewById(R.id.no_orders_found).getVisibility() == View.VISIBLE);

        // The reply lists all of the user's addresses; the one added here is read from key "1",
        // after the setup address under "0".
        String dropadid = post("addNewAddress.php", "locality", "Madhapur", "building", "Plot 12", "landmark", "Office",
                "city", "Hyderabad", "pincode", "500081").getJSONObject("address").getJSONObject("1").getString("adid");
        // The setup address is the pickup and the new one is the drop, so the row must show Villa
        // 8 and Plot 12 in that order.
        post("newOrder.php", "pickadid", String.valueOf(db.getAddressDetails().get(0).getAdid()),
                "dropadid", dropadid, "datetime", "18 Dec 2026 7:00 AM to 8:00 AM",
                "vid", String.valueOf(db.getCarsDetials().get(0).getvId()), "insurance", " ", "pollution", " ",
                "service", "Service", "center", "Honda Car Care Gachibowli", "instructions", "Brake Repair,");
        MyOrdersActivity orders = open(MyOrdersActivity.class, new Intent());
        AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.my_orders_list);
        await(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, orders.findViewById(R.id.no_orders_found).getVisibility());
        assertEquals("Service", text(list.getChildAt(0), R.id.service_type_value));
        assertEquals("18 Dec 2026 7:00 AM to 8:00 AM", text(list.getChildAt(0), R.id.service_date_value));
        assertEquals("Villa 8", text(list.getChildAt(0), R.id.pickad_value));
        assertEquals("Plot 12", text(list.getChildAt(0), R.id.dropad_value));
    }

    @Test
    public void profileShowsTheUserAndDeletesAVehicleOnConfirm() throws Exception {
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        assertEquals(user.getString("name"), text(profile.getWindow().getDecorView(), R.id.name_value));
        assertEquals(user.getString("phone"), text(profile.getWindow().getDecorView(), R.id.phone_value));
        AdapterView<?> addresses = (AdapterView<?>) profile.findViewById(R.id.profile_address_list_view);
        assertEquals("Villa 8", text(addresses.getChildAt(0), R.id.building));
        AdapterView<?> vehicles = (AdapterView<?>) profile.findViewById(R.id.profile_vehicle_list_view);
        assertEquals("TS09AB1234", text(vehicles.getChildAt(0), R.id.vregnum));

        // Delete asks for confirmation. The positive button must remove the car from SQLite and
        // from the stub, after which the empty-state view appears.
        vehicles.getChildAt(0).findViewById(R.id.profile_item_delete_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> profile.findViewById(R.id.no_vehicle_found).getVisibility() == View.VISIBLE);
        AdapterView<?> after = (AdapterView<?>) profile.findViewById(R.id.profile_vehicle_list_view);
        assertEquals(0, after.getAdapter().getCount());
        assertTrue(db.getCarsDetials().isEmpty());
        // The vehicle count reported by hide-data.php must be 0, which confirms that the stub no
        // longer lists the car.
        assertEquals(0, post("hide-data.php", "table", "vehicle_info", "id", "-1").getJSONObject("vehicle").getInt("count"));
        // Only the vehicle is removed; the address row remains.
        assertEquals(1, db.getAddressDetails().size());
    }

    @Test
    public void logoutClearsTheSessionAndTablesAndOpensRegister() {
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        // Logging out from the menu must clear the session and both local tables and open
        // RegisterActivity.
        shadowOf(profile).clickMenuItem(R.id.logout);

        assertFalse(new SessionManager(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertTrue(db.getCarsDetials().isEmpty());
        assertTrue(db.getAddressDetails().isEmpty());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
    }
}
