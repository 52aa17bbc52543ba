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

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renrovia.activity.SelectMakeActvity;
import com.renrovia.activity.SelectModelActivity;
import com.renrovia.activity.SelectVehicleDOPActivity;
import com.renrovia.activity.VehiclePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.signIn();
    }

    /** Adds the first model of a make through the screens; returns the picker, reloaded. */
    private static VehiclePickerActivity addVehicle(String type, int makePosition, String regNum) throws Exception {
        VehiclePickerActivity picker = open(VehiclePickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehiclePickerActivity.class).putExtra("type", type));
        picker.findViewById(R.id.add_new_vehicle_center).performClick();
        IntentForResult toMake = shadowOf(picker).getNextStartedActivityForResult();
        SelectMakeActvity makes = open(SelectMakeActvity.class, toMake.intent);
        ((AdapterView<?>) makes.findViewById(R.id.brands_grid_view)).performItemClick(null, makePosition, makePosition);

        IntentForResult toModel = shadowOf(makes).getNextStartedActivityForResult();
        SelectModelActivity models = open(SelectModelActivity.class, toModel.intent);
        AdapterView<?> modelList = (AdapterView<?>) models.findViewById(R.id.vehicle_model_list);
        await(() -> modelList.getChildCount() > 0);
        modelList.performItemClick(null, 0, 0);

        IntentForResult toDop = shadowOf(models).getNextStartedActivityForResult();
        SelectVehicleDOPActivity dop = open(SelectVehicleDOPActivity.class, toDop.intent);
        type(dop, R.id.vehicle_reg_num, regNum);
        type(dop, R.id.vehicle_dop, "2021-03-15");
        dop.findViewById(R.id.save_vehicle).performClick();
        await(dop::isFinishing);
        assertEquals(2, shadowOf(dop).getResultCode());

        // The result-code-2 chain: each screen passes the result up and closes.
        shadowOf(models).receiveResult(toDop.intent, 2, null);
        assertTrue(models.isFinishing());
        shadowOf(makes).receiveResult(toModel.intent, 2, null);
        assertTrue(makes.isFinishing());
        shadowOf(picker).receiveResult(toMake.intent, 2, null);
        shadowOf(picker.getMainLooper()).idle();
        return picker;
    }

    @Test
    public void addedBikeAndCarAreListedByTheirPicker() throws Exception {
        View bike = ((AdapterView<?>) addVehicle("Bike", 2, "TS07EX4455").findViewById(R.id.pick_up_vehicle_list)).getChildAt(0);
        assertEquals("Honda", text(bike, R.id.vmake));
        assertEquals("Activa 5G", text(bike, R.id.vmodel));
        assertEquals("TS07EX4455", text(bike, R.id.vregnum));
        assertEquals("2021-03-15", text(bike, R.id.vdop));

        AdapterView<?> cars = (AdapterView<?>) addVehicle("Car", 12, "TS09CD7788").findViewById(R.id.pick_up_vehicle_list);
        assertEquals(1, cars.getChildCount());
        assertEquals("MARUTI SUZUKI", text(cars.getChildAt(0), R.id.vmake));
        assertEquals("Swift", text(cars.getChildAt(0), R.id.vmodel));
    }

    @Test
    public void aMakeWithoutModelsSaysSo() throws Exception {
        Intent hero = new Intent(RuntimeEnvironment.getApplication(), SelectModelActivity.class)
                .putExtra("type", "Bike").putExtra("make", "Hero");
        open(SelectModelActivity.class, hero);
        awaitToast("Sorry, Could not find Models. Please Try Again");
    }

    @Test
    public void anEmptyRegistrationNumberSendsNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVehicleDOPActivity.class)
                .putExtra("type", "Bike").putExtra("make", "Honda").putExtra("model", "CB Shine");
        SelectVehicleDOPActivity dop = open(SelectVehicleDOPActivity.class, intent);
        dop.findViewById(R.id.save_vehicle).performClick();
        awaitToast("Registration Number can't be empty");
        assertFalse(dop.isFinishing());
    }
}
