/*
 * Lets the user tick general service and repair items for the vehicle chosen on the picker screen,
 * plus insurance and pollution options and free-text notes, then moves on to scheduling. init
 * wires the toolbar, a hint dialog, two lists fed by parallel name and flag lists, and the Next
 * button, and it stores the extras Bundle that postData later extends. postData walks the row
 * views of both lists and joins the labels of checked boxes and options into one comma-separated
 * string. It sends that string with the carried-over extras to the date and time screen.
 */
package com.renrovia.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrovia.R;
import com.renrovia.adapter.CustomVehicleServiceTypeAdapter;
import com.renrovia.utils.NonScrollableListView;

import java.util.ArrayList;
import java.util.List;

public class VehicleServiceTypeActivity extends AppCompatActivity {

    private Button nextButton;
    private Bundle bundle;
    private Button proceedButton;
    private NonScrollableListView generalServiceListView;
    private NonScrollableListView repairJobsListView;


    /**
     * Names shown in the general-service list. Index i pairs with generalFlags.get(i), so the two
     * lists must keep the same length, three each.
     */
    private List<String> generalServices = new ArrayList<String>() {
        {
            add("Engine Oil Change/Refill");
            add("Chain, Brake ,Clutch Adjustment ");
            add("Spark plug inspection and cleaning");

        }
    };

    /**
     * One flag per general service, all true, handed to the adapter together with the names.
     */
    private List<Boolean> generalFlags = new ArrayList<Boolean>() {
        {
            add(true);
            add(true);
            add(true);
        }
    };


    private List<String> repairJobs = new ArrayList<String>() {
        {
            add("Clutch-play Hard");
            add("Brake Repair");
            add("Poor Pickup");
            add("Engine Noise /Overhauling");
            add("Gear Shifting Hard");
            add("Drive Chain Noise");
            add("Low Mileage");
            add("Wobbling/Vibrations");
        }
    };

    /**
     * Eight false flags, one per repairJobs entry in the same order, so adding a repair job needs
     * a matching flag here.
     */
    private List<Boolean> repairFlags = new ArrayList<Boolean>() {
        {
            add(false);
            add(false);
            add(false);
            add(false);
            add(false);
            add(false);
            add(false);
            add(false);
        }
    };
    private String[] repairJobs1 = {"Engine Overhauling", "Clutch play Hard", "Brake Repair", "Poor Pickup", "Engine Noise", "Gear Shifting Hard", "Drive Chain Noise ", "Brake Shoe change", "Low Mileage", "Check/Recharge Battery", "Wobbling/Vibrations"};


    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        setContentView(R.layout.activity_vehicle_service_type);
        init();
    }

    private void init() {
        setSupportAction();


        ImageView generalServiceHint = (ImageView) findViewById(R.id.vehicle_service_type_general_hint);
        generalServiceHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(VehicleServiceTypeActivity.this);
                // The hint is a fixed string and names more checks than generalServices lists, so
                // editing that list does not change this text.
                String generalSerivceIncludes = "General Service Includes:\n Engine Oil Change/Refill\nChain, Brake ,Clutch Adjustment \nTappets Clearance check and adjustment\nCarburettor cleaning\nfuel strainer cleaning\nSpark plug inspection and cleaning\nCables & Electricals check\nBattery Electrocycle level check/topup";
                builder.setMessage(generalSerivceIncludes).setCancelable(true);

                builder.setPositiveButton("Nice!!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button and, through setCancelable(true), the Back key both just
                        // close the dialog; nothing is recorded.
                        dialog.cancel();
                    }
                });


                AlertDialog confirmationAlert = builder.create();


                confirmationAlert.show();
            }

        });

        // Stored here because postData writes the instructions into this same Bundle. It holds
        // whatever the picker screen sent, including the chosen vehicle's fields.
        bundle = getIntent().getExtras();
        generalServiceListView = (NonScrollableListView) findViewById(R.id.vehicle_service_type_general_list);
        CustomVehicleServiceTypeAdapter generalServiceAdapter = new CustomVehicleServiceTypeAdapter(this, generalServices, generalFlags);
        generalServiceListView.setAdapter(generalServiceAdapter);
        generalServiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row only shows the full name from generalServices at that position;
                // the repair list below does the same with repairJobs.
                Toast.makeText(getApplicationContext(), generalServices.get(position), Toast.LENGTH_LONG).show();
            }
        });

        repairJobsListView = (NonScrollableListView) findViewById(R.id.vehicle_service_type_repair_list);
        CustomVehicleServiceTypeAdapter repairJobsAdapter = new CustomVehicleServiceTypeAdapter(this, repairJobs, repairFlags);
        repairJobsListView.setAdapter(repairJobsAdapter);
        repairJobsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(getApplicationContext(), repairJobs.get(position), Toast.LENGTH_LONG).show();
            }
        });

        nextButton = (Button) findViewById(R.id.vehicle_service_type_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postData();
            }
        });
    }

    private void postData() {
        Intent serviceTypeIntent = new Intent(getApplicationContext(), SelectScheduleDateTimeActivity.class);


        CheckBox generalServiceCheckBox, repairServiceCheckBox;
        StringBuilder instructions = new StringBuilder();
        // Reads check state straight from the row views. getChildAt(i) is taken as the row for
        // list index i, and that row's checkbox with id vehicle_service_type_item_checkbox
        // supplies both the state and the label text that is appended.
        for (int i = 0; i < generalServices.size(); ++i) {
            generalServiceCheckBox = (CheckBox) generalServiceListView.getChildAt(i).findViewById(R.id.vehicle_service_type_item_checkbox);
            if (generalServiceCheckBox.isChecked()) {
                instructions.append(generalServiceCheckBox.getText() + ",");
            }
        }
        for (int i = 0; i < repairJobs.size(); ++i) {
            repairServiceCheckBox = (CheckBox) repairJobsListView.getChildAt(i).findViewById(R.id.vehicle_service_type_item_checkbox);
            if (repairServiceCheckBox.isChecked()) {
                instructions.append(repairServiceCheckBox.getText() + ",");
            }
        }

        // Insurance and pollution are standalone checkboxes outside the lists, and they append
        // fixed labels rather than their widget text.
        CheckBox insuranceCheckBox = (CheckBox) findViewById(R.id.vehicle_service_type_insurance);

        if (insuranceCheckBox.isChecked())
            instructions.append("Insurance Renewal,");

        CheckBox pollutionCheckBox = (CheckBox) findViewById(R.id.vehicle_service_type_pollution);

        if (pollutionCheckBox.isChecked())
            instructions.append("Pollution Check,");

        EditText instructionsText = (EditText) findViewById(R.id.vehicle_service_type_instructions);

        // Free text goes last with no trailing comma, while every earlier entry ends in one. For
        // example, only insurance and pollution ticked with notes "horn" give "Insurance
        // Renewal,Pollution Check,horn"; nothing ticked and empty notes give an empty string.
        instructions.append(instructionsText.getText().toString());

        // The bundle keeps the incoming keys, so the schedule screen gets the vehicle details
        // alongside "instructions".
        bundle.putString("instructions", instructions.toString());
        serviceTypeIntent.putExtras(bundle);
        startActivity(serviceTypeIntent);

    }

    private void setSupportAction() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean canBack = false;
        switch (item.getItemId()) {
            // Up finishes this screen; every other item goes to the superclass.
            case android.R.id.home:
                canBack = true;
                finish();
                break;
        }
        return canBack ? true : super.onOptionsItemSelected(item);
    }


}
