/*
 * Exercises adding an address under Robolectric for a user signed in by TestSupport.signIn. The
 * main path walks from AddressPickerActivity to SelectAddressLocationActivity to
 * AddAddressActivity by opening each started-for-result intent. It then feeds result code 1 back
 * to each earlier screen with receiveResult, since the screens are opened separately and no result
 * flows between them on its own.
 */
package com.renrovia;

import static com.renrovia.TestSupport.await;
import static com.renrovia.TestSupport.awaitToast;
import static com.renrovia.TestSupport.open;
import static com.renrovia.TestSupport.text;
import static com.renrovia.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrovia.activity.AddAddressActivity;
import com.renrovia.activity.AddressPickerActivity;
import com.renrovia.activity.SelectAddressLocationActivity;
import com.renrovia.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn();
    }

    private static AddressPickerActivity openPicker() {
        return open(AddressPickerActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressPickerActivity.class)
                .putExtra("vtype", "Bike"));
    }

    @Test
    public void addedAddressIsListedWithTheKnownLocation() throws Exception {
        // Granting fine location and simulating a GPS fix gives the location screen a known
        // position. That position must then arrive in its next intent as the latitude and
        // longitude extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.44);
        here.setLongitude(78.38);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);

        AddressPickerActivity picker = openPicker();
        // With no saved address, the picker shows its empty-state view.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.no_address_in_picker).getVisibility());
        picker.findViewById(R.id.add_new_address).performClick();
        IntentForResult toLocation = shadowOf(picker).getNextStartedActivityForResult();
        SelectAddressLocationActivity location = open(SelectAddressLocationActivity.class, toLocation.intent);
        type(location, R.id.select_locality, "Madhapur");
        location.findViewById(R.id.select_location_next).performClick();

        IntentForResult toAdd = shadowOf(location).getNextStartedActivityForResult();
        assertEquals(17.44, toAdd.intent.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(78.38, toAdd.intent.getDoubleExtra("longitude", 0), 1e-9);
        AddAddressActivity add = open(AddAddressActivity.class, toAdd.intent);
        assertEquals("Madhapur", ((TextView) add.findViewById(R.id.locality)).getText().toString());
        type(add, R.id.building, "Flat 4, Sunrise Towers");
        add.findViewById(R.id.save_address).performClick();
        // Saving completes after a reply, not within the click, so the test waits for the screen
        // to finish and then expects result code 1.
        await(add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());

        // Result code 1 must make the location screen finish and the picker reload its list. The
        // looper is idled so the reloaded rows exist before they are read.
        shadowOf(location).receiveResult(toAdd.intent, 1, null);
        assertTrue(location.isFinishing());
        shadowOf(picker).receiveResult(toLocation.intent, 1, null);
        shadowOf(picker.getMainLooper()).idle();
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(R.id.pick_up_address_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Flat 4, Sunrise Towers", text(list.getChildAt(0), R.id.building));
        assertEquals("Madhapur", text(list.getChildAt(0), R.id.locality));
    }

    @Test
    public void anEmptyBuildingSendsNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("locality", "Madhapur");
        AddAddressActivity add = open(AddAddressActivity.class, intent);
        add.findViewById(R.id.save_address).performClick();
        awaitToast("Building can't be empty");
        assertFalse(add.isFinishing());
        assertTrue(new SQLiteHandler(RuntimeEnvironment.getApplication()).getAddressDetails().isEmpty());
    }
}
