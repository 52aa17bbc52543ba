/*
 * Walks one full booking, from choosing a vehicle to placing the order, under Robolectric and then
 * checks the order the stub recorded. Setup signs in, posts one bike and one address, and writes
 * each reply into SQLite with UpdateSQLiteDB, so both pickers list them at index 0. Each screen is
 * opened from the intent its predecessor started. The final assertions tie every choice made along
 * the way to one field of the stored order.
 */
package com.renrovia;

import static com.renrovia.TestSupport.await;
import static com.renrovia.TestSupport.awaitStarted;
import static com.renrovia.TestSupport.open;
import static com.renrovia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrovia.activity.AddressPickerActivity;
import com.renrovia.activity.MainActivity;
import com.renrovia.activity.OrderPreviewActivity;
import com.renrovia.activity.SelectScheduleDateTimeActivity;
import com.renrovia.activity.SelectServiceCenterActivity;
import com.renrovia.activity.VehiclePickerActivity;
import com.renrovia.activity.VehicleServiceTypeActivity;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.utils.UpdateSQLiteDB;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.ApiStub;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private String uid;

    @Before
    public void signInWithAVehicleAndAnAddress() throws Exception {
        JSONObject user = TestSupport.signIn();
        uid = user.getString("uid");
        String apikey = user.getString("apikey");
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        new UpdateSQLiteDB(TestSupport.post("vehicle.php", "uid", uid, "apikey", apikey, "vtype", "Bike", "vmake", "Honda",
                "vmodel", "CB Shine", "vregnum", "TS07EX4455", "vdop", "2021-03-15").toString(), db).updateVehicles();
        // Even with a pincode of a single space, the reply must still yield an address row,
        // because the booking later picks the address at index 0.
        new UpdateSQLiteDB(TestSupport.post("addNewAddress.php", "uid", uid, "apikey", apikey, "locality", "Madhapur",
                "building", "Plot 12", "landmark", "Home", "city", "Hyderabad", "pincode", " ").toString(), db).updateAddress();
    }

    /**
     * Opens the vehicle picker for bikes, taps the first row and opens the service-type screen
     * that the tap starts.
     */
    private static VehicleServiceTypeActivity pickVehicle() {
        VehiclePickerActivity picker = open(VehiclePickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehiclePickerActivity.class).putExtra("type", "Bike"));
        ((AdapterView<?>) picker.findViewById(R.id.pick_up_vehicle_list)).performItemClick(null, 0, 0);
        return open(VehicleServiceTypeActivity.class, shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void bookingPlacesTheOrderWithEverythingChosen() throws Exception {
        VehicleServiceTypeActivity services = pickVehicle();
        AdapterView<?> repairs = (AdapterView<?>) services.findViewById(R.id.vehicle_service_type_repair_list);
        ((CheckBox) repairs.getChildAt(1).findViewById(R.id.vehicle_service_type_item_checkbox)).setChecked(true);
        ((CheckBox) services.findViewById(R.id.vehicle_service_type_pollution)).setChecked(true);
        type(services, R.id.vehicle_service_type_instructions, "Pick up after 10");
        services.findViewById(R.id.vehicle_service_type_next).performClick();

        SelectScheduleDateTimeActivity schedule = open(SelectScheduleDateTimeActivity.class, shadowOf(services).getNextStartedActivity());
        // Pressing next without a date is refused with a toast and starts nothing.
        schedule.findViewById(R.id.btn_schedule_date_time).performClick();
        assertEquals("Please Schedule Date", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(schedule).getNextStartedActivity());

        schedule.findViewById(R.id.scheduled_service_date).performClick();
        // Pending transactions are executed so the date picker fragment can be found by its tag
        // right after the click. Confirming with OK keeps the picker's current date, which the
        // screen then shows.
        schedule.getFragmentManager().executePendingTransactions();
        DialogFragment datePicker = (DialogFragment) schedule.getFragmentManager()
                .findFragmentByTag(SelectScheduleDateTimeActivity.DATEPICKERDIALOG);
        datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        String date = ((TextView) schedule.findViewById(R.id.scheduled_service_date)).getText().toString();

        schedule.findViewById(R.id.schedule_service_time).performClick();
        AlertDialog slots = (AlertDialog) ShadowDialog.getLatestDialog();
        // The slot at index 1 is the one that gives 8:00 AM to 9:00 AM in the datetime checked
        // below.
        slots.getListView().performItemClick(null, 1, 1);
        schedule.findViewById(R.id.btn_schedule_date_time).performClick();

        AddressPickerActivity addresses = open(AddressPickerActivity.class, shadowOf(schedule).getNextStartedActivity());
        ((AdapterView<?>) addresses.findViewById(R.id.pick_up_address_list)).performItemClick(null, 0, 0);
        SelectServiceCenterActivity centers = open(SelectServiceCenterActivity.class, shadowOf(addresses).getNextStartedActivity());
        AdapterView<?> centerList = (AdapterView<?>) centers.findViewById(R.id.service_center_list);
        // The center list fills from a reply, so the click waits until it has rows; index 1 must
        // be Two Wheeler Point Ameerpet.
        await(() -> centerList.getChildCount() > 0);
        centerList.performItemClick(null, 1, 1);

        OrderPreviewActivity preview = open(OrderPreviewActivity.class, shadowOf(centers).getNextStartedActivity());
        // The preview joins the model and the registration number with one space.
        assertEquals("CB Shine TS07EX4455", ((TextView) preview.findViewById(R.id.preview_vehicle_text)).getText().toString());
        preview.findViewById(R.id.preview_place_order).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(preview).getComponent().getClassName());

        ApiStub stub = TestSupport.stub();
        // The newest entry in the stub's order list is taken to be this booking.
        Map<String, String> order = stub.orders.get(stub.orders.size() - 1);
        assertEquals(uid, order.get("uid"));
        // Items checked by default come first, then the ticked repair and Pollution Check, then
        // the typed text, joined by commas.
        assertEquals("Engine Oil Change/Refill,Chain, Brake ,Clutch Adjustment ,Spark plug inspection and cleaning,"
                + "Brake Repair,Pollution Check,Pick up after 10", order.get("instructions"));
        // The date text is followed by the slot label, which has two spaces before "to".
        assertEquals(date + " 8:00 AM  to 9:00 AM", order.get("datetime"));
        assertEquals("Two Wheeler Point Ameerpet", order.get("center"));
        // The vid and pickadid arrive as strings and must equal the ids stored in SQLite for the
        // bike and address added in setup.
        assertEquals(new SQLiteHandler(RuntimeEnvironment.getApplication()).getBikesDetials().get(0).getvId(), Integer.parseInt(order.get("vid")));
        assertEquals(new SQLiteHandler(RuntimeEnvironment.getApplication()).getAddressDetails().get(0).getAdid(), Integer.parseInt(order.get("pickadid")));
    }
}
