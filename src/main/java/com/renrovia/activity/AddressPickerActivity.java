package com.renrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovia.R;
import com.renrovia.adapter.CustomAddressListAdapter;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.model.AddressItem;
import com.renrovia.utils.NonScrollableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved addresses from SQLite. Picking one forwards that address, together with all incoming
 * extras, to the service center screen.
 */
public class AddressPickerActivity extends AppCompatActivity {
    private CustomAddressListAdapter addressListAdapter;
    private NonScrollableListView pickupAddressListView;
    private List<AddressItem> addressItemList = new ArrayList<>();
    private TextView addNewAddress;
    private Bundle bundle;
    private int requestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras. The same bundle is extended in postData and
        // passed on, so every incoming key travels along.
        bundle = getIntent().getExtras();
        // Falls back to -1 when the caller did not set "requestCode".
        requestCode = bundle.getInt("requestCode", -1);
        setContentView(R.layout.activity_address_picker);
        // Must run before init, which hands addressItemList to the adapter.
        initAddressList();
        init();
    }

    /*
    * Read Address Details from SQLite Database
    * */
    private void initAddressList() {
        addressItemList.clear();
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        // This replaces the list object, so an adapter built earlier still holds the old list.
        // That is why onActivityResult builds a new adapter after reloading.
        addressItemList = db.getAddressDetails();
        if (addressItemList.size() > 0) {
            findViewById(R.id.pick_up_address_list).setVisibility(View.VISIBLE);
            findViewById(R.id.no_address_in_picker).setVisibility(View.GONE);
        } else {
            findViewById(R.id.pick_up_address_list).setVisibility(View.GONE);
            findViewById(R.id.no_address_in_picker).setVisibility(View.VISIBLE);
        }
        // The handler is closed right after reading. The list stays in memory.
        db.close();
    }

    private void init() {
        addNewAddress = (TextView) findViewById(R.id.add_new_address);
		/*
		 * set click listener for Add New Address
		 * Open Select Pick up Location screen
		 * */
        addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    Intent i = new Intent(getApplicationContext(), SelectAddressLocationActivity.class);
                    // Request code 1 is the value onActivityResult matches to reload the list.
                    startActivityForResult(i, 1);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Can't add Address now. Please Try again", Toast.LENGTH_LONG).show();
                }
            }
        });
		/*
		 * Read Address Details from Local SQLite Database
		 * and display as List View
		 * */
        pickupAddressListView = (NonScrollableListView) findViewById(R.id.pick_up_address_list);

        addressListAdapter = new CustomAddressListAdapter(this, addressItemList);
        pickupAddressListView.setAdapter(addressListAdapter);
        pickupAddressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                postData(position);
            }
        });

        // Selection through keys or a trackpad only highlights an address; a click, by touch or the
        // centre key, picks it.
        pickupAddressListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setActionBar();
    }

    private void postData(int position) {
		/*
		 * Go to select Service center activity
		 * To get a list of service center nearby to the destination location
		 * Pass adid, adname, building, area, city, pincode as bundle
		 * to the next Activity to access the values
		 * */
        Intent i = new Intent(getApplicationContext(), SelectServiceCenterActivity.class);
        // Putting into the shared bundle overwrites the keys from an earlier pick. This keeps a
        // second pick consistent.
        bundle.putInt("adid", addressItemList.get(position).getAdid());
        bundle.putString("adname", addressItemList.get(position).getAdname());
        bundle.putString("building", addressItemList.get(position).getBuilding());
        bundle.putString("area", addressItemList.get(position).getArea());
        bundle.putString("city", addressItemList.get(position).getCity());
        // Pincode is forwarded as a String, not an int.
        bundle.putString("pincode", String.valueOf(addressItemList.get(position).getPincode()));
        i.putExtras(bundle);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads whatever the resultCode, so it also refreshes when the user backs out
        // of adding.
        if (requestCode == 1) {// Add New Address activity result
            initAddressList();
            addressListAdapter = new CustomAddressListAdapter(AddressPickerActivity.this, addressItemList);
            pickupAddressListView.setAdapter(addressListAdapter);
        }
    }

    /*
    * Set the toolbar as action bar, enable home button
    * */
    private void setActionBar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /*
    * Handle action bar item clicks here. The action bar will
    * automatically handle clicks on the Home/Up button.
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
