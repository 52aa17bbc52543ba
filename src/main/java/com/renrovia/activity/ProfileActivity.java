/*
 * Shows the logged-in user's name, phone, saved vehicles and saved addresses, all read from the
 * local SQLite store, and lets the user delete a vehicle or an address, or log out. initVariables
 * loads the data, builds both list adapters over freshly read lists and wires the add-address
 * button. A delete button on a row opens a confirmation dialog, then deleteItem POSTs the table
 * name and id to the hide-data endpoint. A successful reply is written back into SQLite through
 * UpdateSQLiteDB and initVariables runs again, so both lists are rebuilt from the updated
 * database. Returning from the address screen sends the same request with id -1 to reload the
 * lists.
 */
package com.renrovia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.R;
import com.renrovia.config.AppConfig;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.helper.SessionManager;
import com.renrovia.init.AppController;
import com.renrovia.model.AddressItem;
import com.renrovia.model.VehicleItem;
import com.renrovia.utils.CheckInternet;
import com.renrovia.utils.NonScrollableListView;
import com.renrovia.utils.UpdateSQLiteDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * These keys are used both to read the stored user map and as POST parameter names in
     * deleteItem.
     */
    public static final String UID = "uid";
    public static final String APIKEY = "apikey";

    /**
     * Copy of the stored user row, read again on each run of initVariables.
     */
    private HashMap<String, String> userDetails;

    private CustomVehicleListAdapter vehicleListAdapter;
    private CustomAddressListAdapter addressListAdapter;

    private SQLiteHandler db;
    /**
     * A new instance is made on each run of initVariables; each successful reply is handed to it
     * through setResponse before its update calls.
     */
    private UpdateSQLiteDB updateSQLiteDB;
    private SessionManager session;

    private TextView name;
    private TextView phone;
    private NonScrollableListView vehicleListView;
    private NonScrollableListView addressListView;
    private TextView addNewAddressTextView;

    /**
     * initVehicleList and initAddressList replace these lists rather than adding to them, so the
     * adapters must be rebuilt after each reload to see the new lists; initVariables does that.
     */
    private List<VehicleItem> vehicleItemList = new ArrayList<VehicleItem>();
    private List<AddressItem> addressItemList = new ArrayList<AddressItem>();

    private String uid;
    private String apikey;
    private ProgressDialog pDialog;
    private TextView addNewVehicleTextView;

    /**
     * Tag under which deleteItem's requests go into the shared Volley queue.
     */
    private static final String TAG_REQUEST_PROFILE = "req_user_profile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // initVariables must run before checkUserSession, because session is created inside it;
        // the other order would call isLoggedIn on a null session.
        initVariables();
        // When no user is logged in this logs out and finishes at once, even though the views were
        // already filled from the database.
        checkUserSession();
        setActionBar();

    }

    /**
     * Initialize the address list with data from sqlite database
     */
    private void initAddressList() {

        // An empty result shows the no-address message; the list view is bound to this list later
        // in initVariables.
        addressItemList = db.getAddressDetails();

        if (addressItemList.isEmpty()){
            findViewById(R.id.no_address_found).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_address_found).setVisibility(View.GONE);
        }

    }

    /**
     * Initializing the vehicles list with data from sqlite database
     */
    private void initVehicleList() {

        // Bikes come first and cars are appended after them. With 2 bikes and 1 car the car is at
        // index 2, and the delete button on that row passes that car's vId.
        vehicleItemList = db.getBikesDetials();
        vehicleItemList.addAll(db.getCarsDetials());

        if (vehicleItemList.isEmpty()){
            findViewById(R.id.no_vehicle_found).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_vehicle_found).setVisibility(View.GONE);
        }
    }

    /**
     * User Session check.
     * If session is active show him the contents
     * else redirect him to the Register Activity
     */
    private void checkUserSession() {
        // logoutUser clears the stored user and finishes, so this screen does not stay open
        // without a session.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

    }

    @NonNull
    private Response.ErrorListener getVolleyRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Hides the dialog that deleteItem showed; local data and the lists stay as they
                // were.
                hideDialog();
                // String.valueOf turns a null message into the text "null", so the log call still
                // gets a string.
                Log.d(TAG, String.valueOf(volleyError.getMessage()));
                Toast.makeText(
                        getApplicationContext(),
                        "Profile Can't be displayed now. Please try again. Regret the inconvenience",
                        Toast.LENGTH_LONG).show();
            }
        };
    }

    //fetch the updated address details
    @Override
    @NonNull
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the code used to start SelectAddressLocationActivity. For code 1 and
        // code 2 the lists are reloaded by sending deleteItem with id -1 and letting its reply
        // update SQLite, whatever resultCode was, including a cancelled return.
        if (requestCode == 1) {
            deleteItem(-1, "address_info");
        } else if (requestCode == 2) {
            deleteItem(-1, "vehicle_info");
        }
    }

    /**
     * Initialiing the global variables
     */
    private void initVariables() {

        //Sqlite database handler
        db = new SQLiteHandler(getApplicationContext());
        updateSQLiteDB = new UpdateSQLiteDB("", db);
        userDetails = db.getUserDetails();
        pDialog = new ProgressDialog(this);
        name = (TextView) findViewById(R.id.name_value);
        phone = (TextView) findViewById(R.id.phone_value);
        addNewAddressTextView = (TextView) findViewById(R.id.profile_btn_add_address);
        addNewAddressTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    Intent selectAddressLocationActivity = new Intent(getApplicationContext(), SelectAddressLocationActivity.class);
                    // Started with request code 1, which onActivityResult checks to reload the
                    // lists when this screen returns.
                    startActivityForResult(selectAddressLocationActivity, 1);
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    Toast.makeText(getApplicationContext(), "Can't add Address now. Please Try again", Toast.LENGTH_LONG).show();
                }
            }
        });
        addNewVehicleTextView = (TextView) findViewById(R.id.profile_add_new_vehicle);
        //UID

        uid = userDetails.get(UID);
        apikey = userDetails.get(APIKEY);

        // session manager
        session = new SessionManager(getApplicationContext());
        name.setText(userDetails.get("name"));
        phone.setText(userDetails.get("phone"));
        // set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        //Intialize listing of vehicles and addresses here
        initVehicleList();
        initAddressList();

        //Vehicle List
        vehicleListView = (NonScrollableListView) findViewById(R.id.profile_vehicle_list_view);
        vehicleListAdapter = new CustomVehicleListAdapter(this, vehicleItemList);
        vehicleListView.setAdapter(vehicleListAdapter);

        //Address List
        addressListView = (NonScrollableListView) findViewById(R.id.profile_address_list_view);
        addressListAdapter = new CustomAddressListAdapter(this, addressItemList);
        addressListView.setAdapter(addressListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isItemSelected;
        // Only the logout item is handled here; every other item, including Up, goes to the
        // superclass.
        if (item.getItemId() == R.id.logout) {
            logoutUser();
            isItemSelected = true;
        } else {
            isItemSelected = super.onOptionsItemSelected(item);
        }

        return isItemSelected;
    }

    /**
     * Logs the user out and opens the register screen
     */
    private void logoutUser() {

        // The login flag and the stored user rows are cleared before the register screen starts,
        // so that screen finds no session.
        session.setLogin(false);

        db.deleteUsers();
        db.close();

        // Launching the register activity
        Intent intent = new Intent(ProfileActivity.this, RegisterActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so Back
        // from the register screen cannot return to the profile or other logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }

    private void setActionBar() {

        // Initializing Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // getSupportActionBar returns null when no action bar is set; that case is caught and
        // logged rather than ending the activity.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException npe) {
            Log.e(TAG, "Exception in setDisplayHomeAsUpEnabled " + npe.getMessage());
        }
    }

    private void showProgressDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * @param id The id of the item that needs to be deleted
     * @param table The table the item belongs to
     */

    private void showDeleteItemDialog(final int id, final String table) {

        /** CONFIRM DELETE
         * CREATE A POPUP MESSAGE THAT ASKS WHETHER THE ITEM SHOULD BE DELETED
         */

        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        // Nothing is sent until Yes is pressed; No, Back or a tap outside the dialog (allowed by
        // setCancelable) closes it and leaves the item in place.
        builder.setMessage("Confirm Delete ?");
        builder.setCancelable(true);

        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteItem(id, table);
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog deleteAlert = builder.create();
        deleteAlert.show();

    }



    /**
     * Also called with id -1 from onActivityResult; in both cases the reply goes to
     * getVolleyRequestResponseListener, which reloads both lists from the server's answer.
     */
    private void deleteItem(final int id, final String table) {

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_HIDE_DATA, getVolleyRequestResponseListener(), getVolleyRequestErrorListener()) {

            /**
             * This is to send the item details to the server
             * It sends uid, apikey, table, id
             * @return params The important parameters that need to be send to server
             */
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put(UID, uid);
                params.put(APIKEY, apikey);
                params.put("table", table);
                // The id is sent as decimal text, so 7 becomes "7" and the reload call's -1
                // becomes "-1".
                params.put("id", String.valueOf(id));

                return params;
            }

        };

        strReq.setShouldCache(false);

        // Adding request to request queue
        AppController appController = AppController.getInstance();

        // When offline the request is dropped, not saved for later, and the user has to repeat the
        // delete.
        if (CheckInternet.isNetworkAvailable(this)) {
            appController.addToRequestQueue(strReq, TAG_REQUEST_PROFILE);
            showProgressDialog();
        } else {
            hideDialog();
            Snackbar.make(findViewById(R.id.profile_activity_container), "Please Check Internet Connection", Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE)
                    .show();
        }
    }

    /**
     * Updates the stored addresses and vehicles from the server response and reloads the views
     * @return the response listener
     */
    private Response.Listener<String> getVolleyRequestResponseListener() {
        // On success the reply is stored in SQLite and initVariables rebuilds name, phone, both
        // lists and their adapters from the database.
        return new Response.Listener<String>() {


            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    boolean error = jsonObject.getBoolean("error");

                    if (!error) {
                        // The reply is handed over first, then addresses and vehicles are updated
                        // in that order, and only after both updates are the views rebuilt from
                        // the database.
                        updateSQLiteDB.setResponse(response);
                        updateSQLiteDB.updateAddress();
                        updateSQLiteDB.updateVehicles();
                        // initVariables also creates a new database handler, progress dialog and
                        // session, and registers the click listener and toolbar again, not only
                        // the lists.
                        initVariables();
                    } else {
                        Log.d(ProfileActivity.class.getSimpleName(), "Error in JSON");
                        Toast.makeText(
                                getApplicationContext(),
                                "Something is not right here. Please Try Again!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed shows the same message as an error reply,
                    // and the lists stay unchanged.
                    Toast.makeText(
                            getApplicationContext(),
                            "Something is not right here. Please Try Again!!",
                            Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        };
    }

    /****************************************************************************************************************
     * VEHCILES ARE SHOWN HERE
     ****************************************************************************************************************
     */
    private class CustomVehicleListAdapter extends BaseAdapter {

        private Context context;
        /**
         * Keeps the same list object it was given, so later reassignment of vehicleItemList in the
         * activity does not reach this adapter; a new adapter is needed for that.
         */
        private List<VehicleItem> vehicletemList;
        private int vehicleId;

        public CustomVehicleListAdapter(Context context, List<VehicleItem> pVehicleItemList) {
            this.context = context;
            this.vehicletemList = pVehicleItemList;
        }

        @Override
        public int getCount() {
            // The row count follows the list, so an empty list gives zero rows and the no-vehicle
            // message set in initVehicleList is what the user sees.
            return vehicletemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the VehicleItem; getView reads item data
            // from the list by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused; Holder only
            // groups the row's views locally.
            Holder holder = new Holder();
            View rowView = null;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.profile_vehicle_list_item, null);

            holder.deleteButton = (ImageView) rowView.findViewById(R.id.profile_item_delete_button);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // position is captured by the listener, so each row's button deletes the
                    // vehicle at that row's index when it is clicked.
                    showDeleteItemDialog(
                            (vehicletemList.get(position)).getvId(),
                            "vehicle_info");
                }
            });

            holder.vdop = (TextView) rowView.findViewById(R.id.vdop);
            holder.vtype = (TextView) rowView.findViewById(R.id.vtype);
            holder.vmodel = (TextView) rowView.findViewById(R.id.vmodel);
            holder.vmake = (TextView) rowView.findViewById(R.id.vmake);
            holder.vregnum = (TextView) rowView.findViewById(R.id.vregnum);

            holder.vdop.setText(vehicletemList.get(position).getvDOP());
            holder.vtype.setText(vehicletemList.get(position).getvType());
            holder.vmake.setText(vehicletemList.get(position).getvMake());
            holder.vmodel.setText(vehicletemList.get(position).getvModel());
            holder.vregnum.setText(vehicletemList.get(position).getvRegNum());

            return rowView;
        }

        public class Holder {
            TextView vdop;
            TextView vtype;
            TextView vmake;
            TextView vmodel;
            TextView vregnum;
            ImageView deleteButton;
        }
    }

    /****************************************************************************************************************
     * VEHCILES ARE SHOWN ENDED HERE
     ****************************************************************************************************************
     */


    /****************************************************************************************************************
     * ADDRESS ARE SHOWN HERE
     ****************************************************************************************************************
     */
    private class CustomAddressListAdapter extends BaseAdapter {

        private Context context;
        private List<AddressItem> addressItemList;
        private int pickAdId;
        private int deliverAdId;

        public CustomAddressListAdapter(Context context, List<AddressItem> pAddressItemList) {
            this.context = context;
            // Like the vehicle adapter, this keeps the given list reference, which initVariables
            // replaces by building a new adapter.
            this.addressItemList = pAddressItemList;
        }

        @Override
        public int getCount() {

            return addressItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Holder holder = new Holder();
            View rowView;

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.profile_address_list_item, null);

            holder.deleteButton = (ImageView) rowView.findViewById(R.id.profile_item_delete_button);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Addresses are deleted from the address_info table by their adid.
                    showDeleteItemDialog((addressItemList.get(position)).getAdid(), "address_info");

                }
            });

            holder.adname = (TextView) rowView.findViewById(R.id.adname);
            holder.building = (TextView) rowView.findViewById(R.id.building);
            holder.area = (TextView) rowView.findViewById(R.id.area);
            holder.city = (TextView) rowView.findViewById(R.id.city);
            holder.pincode = (TextView) rowView.findViewById(R.id.pincode);
            holder.locality = (TextView) rowView.findViewById(R.id.locality);


            holder.adname.setText(addressItemList.get(position).getAdname());
            holder.building.setText(addressItemList.get(position).getBuilding());
            holder.area.setText(addressItemList.get(position).getArea());
            holder.city.setText(addressItemList.get(position).getCity());
            // The pincode goes through String.valueOf, so a numeric value is shown as digits
            // rather than passed to setText(int), which expects a resource id.
            holder.pincode.setText(String.valueOf(addressItemList.get(position).getPincode()));
            holder.locality.setText(addressItemList.get(position).getArea());

            return rowView;
        }

        public class Holder {
            TextView adname;
            TextView building;
            TextView area;
            TextView city;
            TextView pincode;
            TextView locality;
            ImageView deleteButton;
        }
    }

    /****************************************************************************************************************
     * ADDRESS ARE SHOWN ENDED HERE
     ****************************************************************************************************************
     */
}
