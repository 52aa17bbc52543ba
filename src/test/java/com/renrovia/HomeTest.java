/*
 * Signs in by writing a session directly, starts MainActivity, and checks its home cards and
 * navigation menu. The h800dp qualifier gives the screen enough height for the RecyclerView to lay
 * out all four cards as children, since it creates views only for rows that fit. Each menu item
 * must start the expected screen: the two vehicle items pass Bike or Car as the type extra, and
 * the others pass none.
 */
package com.renrovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.renrovia.activity.MainActivity;
import com.renrovia.activity.MyOrdersActivity;
import com.renrovia.activity.ProfileActivity;
import com.renrovia.activity.VehiclePickerActivity;
import com.renrovia.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    @Config(qualifiers = "h800dp")
    public void homeShowsTheFourCardsAndTheMenuOpensEachScreen() {
        new SessionManager(RuntimeEnvironment.getApplication()).createLogin("Ravi", "9000000000", "1", "key");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The cards list is the first child of the container that holds the home content.
        RecyclerView cards = (RecyclerView) ((ViewGroup) main.findViewById(R.id.container_body)).getChildAt(0);
        String[] captions = {"Vehicle Repair/Service", "24/7 Road Side Assistance", "Nearby Mechanics", "Car Wash & Detailing"};
        assertEquals(captions.length, cards.getChildCount());
        for (int i = 0; i < captions.length; i++) {
            assertEquals(captions[i], TestSupport.text(cards.getChildAt(i), R.id.info_text));
        }

        // These three arrays are read in parallel by index.
        int[] items = {R.id.bike_service, R.id.car_service, R.id.my_orders, R.id.profile};
        Class<?>[] screens = {VehiclePickerActivity.class, VehiclePickerActivity.class, MyOrdersActivity.class, ProfileActivity.class};
        String[] types = {"Bike", "Car", null, null};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
    }
}
