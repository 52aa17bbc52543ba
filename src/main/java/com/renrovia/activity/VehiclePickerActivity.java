/*
 * Shows the saved bikes or cars read from the local SQLite database, chosen by the "type" extra,
 * and forwards a tapped vehicle's details to the service-type screen. onCreate loads the list
 * before init builds the adapter and listeners. The incoming extras Bundle is the shared state: it
 * is reused and extended for every outgoing intent. Adding a vehicle starts the make selection
 * screen with request code 2, and its return reloads the list and swaps in a new adapter. An empty
 * list swaps the list view for a placeholder image, a message and a centred add link.
 */
package com.renrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovia.R;
import com.renrovia.adapter.CustomVehicleListAdapter;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.model.VehicleItem;
import com.renrovia.utils.NonScrollableListView;

import java.util.ArrayList;
import java.util.List;

public class VehiclePickerActivity extends AppCompatActivity {

    /**
     * Extras of the launching intent, kept whole and forwarded to both the make selection and
     * service-type screens; postData adds the chosen vehicle's fields to it.
     */
    private Bundle bundle;
    private int requestCode = -1;
    private List<VehicleItem> vehicleItemList = new ArrayList<>();
    private CustomVehicleListAdapter vehicleListAdapter;
    private NonScrollableListView vehicleListView;
    private TextView addNewVehicleCenter;
    private TextView addNewVehicleTop;
    private ImageView noSavedVehiclesImageView;
    /**
     * Set in onCreate only when the "type" extra equals exactly "Bike"; any other value or a
     * missing extra leaves it false, so the car list is shown.
     */
    private boolean isBike = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_picker);
        bundle = getIntent().getExtras();
        requestCode = bundle.getInt("requestCode", -1);
        String type = bundle.getString("type");

        /*
         Check weather request is from Bike page or Car page by type(Bike or Car)
        */
        if (type != null && type.equals("Bike"))
            isBike = true;

        // Must run before init: init builds the adapter from vehicleItemList, so loading first
        // gives the adapter the database list rather than the empty one the field starts with.
        initVehicleList();       // Populates the list View with Users Vehicle's
        init();
    }

    /*
     Initializes the View objects
    */
    private void init() {

        // Both add links lead to the same handler. The centred one is visible when no vehicles
        // exist and the top one otherwise.
        addNewVehicleCenter = (TextView) findViewById(R.id.add_new_vehicle_center);
        addNewVehicleCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMakeSelectionActivity(v);
            }
        });

        addNewVehicleTop = (TextView) findViewById(R.id.add_new_vehicle_top);
        addNewVehicleTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMakeSelectionActivity(v);
            }
        });


        vehicleListView = (NonScrollableListView) findViewById(R.id.pick_up_vehicle_list);
        vehicleListAdapter = new CustomVehicleListAdapter(this, vehicleItemList);
        vehicleListView.setAdapter(vehicleListAdapter);

        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                postData(position); // Sends the Selected Vehicle's Details to VehicleServiceTypeActivity
            }
        });

        // Moving the selection only highlights a vehicle; a click, by touch or the centre key,
        // forwards it.
        vehicleListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setActionBar();
    }

    /*
    Starts the SelectMakeActivity to add new Vehicle.
     */

    private void startMakeSelectionActivity(View v) {
        // Clicks always pass the tapped view, so the toast branch is reached only when the method
        // is handed null.
        if (v != null) {
            Intent makesIntent = new Intent(getApplicationContext(), SelectMakeActvity.class);
            makesIntent.putExtras(bundle);
            // Request code 2 is the value onActivityResult matches to reload the list after a
            // vehicle may have been added.
            startActivityForResult(makesIntent, 2);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        } else
            Toast.makeText(getApplicationContext(), "Can't add Vehicle now. Please Try again", Toast.LENGTH_LONG).show();
    }

    /*
       Sends the Selected Vehicle's Details to VehicleServiceTypeActivity
      */
    private void postData(int position) {
        Intent pickUpIntent = new Intent(getApplicationContext(), VehicleServiceTypeActivity.class);
        // Writes into the shared Bundle, so a later pick overwrites the same six keys, and the
        // extras received from the caller, such as type, travel along with them. position indexes
        // vehicleItemList, the same list the current adapter was built on.
        bundle.putInt("vid", vehicleItemList.get(position).getvId());  // Vehicle Id
        bundle.putString("vtype", vehicleItemList.get(position).getvType()); // Vehicle Type
        bundle.putString("vmodel", vehicleItemList.get(position).getvModel()); // Vehicle Model
        bundle.putString("vmake", vehicleItemList.get(position).getvMake()); // Vehicle Make
        bundle.putString("vregnum", vehicleItemList.get(position).getvRegNum()); // Vehicle Registration #
        bundle.putString("vdop", vehicleItemList.get(position).getvDOP()); // Vehicle Date of Purchase

        pickUpIntent.putExtras(bundle);
        startActivity(pickUpIntent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /*
     Populates the list View with Users Vehicle's
    */
    private void initVehicleList() {
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        noSavedVehiclesImageView = (ImageView) findViewById(R.id.no_saved_vehicles_image);
        // The empty-state image follows the vehicle type: the bike icon for bikes, the car icon
        // otherwise.
        if (isBike) {
            vehicleItemList = db.getBikesDetials();
            noSavedVehiclesImageView.setImageResource(R.drawable.bike_button_icon);
        } else {
            vehicleItemList = db.getCarsDetials();
            noSavedVehiclesImageView.setImageResource(R.drawable.car_button_icon);
        }


        // Toggles five views between two states. With at least one vehicle, the list and the top
        // add link show; with none, the placeholder image, the message and the centred add link
        // show instead.
        if (vehicleItemList.size() > 0) {
            findViewById(R.id.pick_up_vehicle_list).setVisibility(View.VISIBLE);
            findViewById(R.id.no_saved_vehicles_image).setVisibility(View.GONE);
            findViewById(R.id.no_vehicle_in_picker).setVisibility(View.GONE);
            findViewById(R.id.add_new_vehicle_top).setVisibility(View.VISIBLE);
            findViewById(R.id.add_new_vehicle_center).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pick_up_vehicle_list).setVisibility(View.GONE);
            findViewById(R.id.no_saved_vehicles_image).setVisibility(View.VISIBLE);
            findViewById(R.id.no_vehicle_in_picker).setVisibility(View.VISIBLE);
            findViewById(R.id.add_new_vehicle_top).setVisibility(View.GONE);
            findViewById(R.id.add_new_vehicle_center).setVisibility(View.VISIBLE);
        }
        db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {
                // Runs whatever the resultCode, so a cancelled add still rereads the database.
                // initVehicleList assigns a new list object to vehicleItemList, and the adapter
                // from init was built on the earlier one, so a new adapter is made on the reloaded
                // list and set on the view.
                initVehicleList();
                vehicleListAdapter = new CustomVehicleListAdapter(this, vehicleItemList);
                vehicleListView.setAdapter(vehicleListAdapter);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with an empty intent on back. The toolbar Up button only
        // finishes, which leaves the default RESULT_CANCELED.
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean canBack = false;
        // Only the Up arrow is consumed here; every other item falls through to the superclass
        // result.
        switch (item.getItemId()) {
            case android.R.id.home:
                canBack = true;
                finish();
                break;
        }
        return canBack ? true : super.onOptionsItemSelected(item);
    }

}
