/*
 * Shows a read-only summary of an order assembled on earlier screens, taken entirely from the
 * launching Intent's extras, and posts it to the server when the user taps the place-order button.
 * init fills the text views and wires the button. placeOrder builds a Volley POST from the same
 * extras plus the uid and apikey read from the local SQLite user row, and queues it only when a
 * network is available. The progress dialog is shown before queuing and hidden by whichever
 * callback runs. A reply whose "error" flag is false sends the user to MainActivity and closes
 * this screen.
 */
package com.renrovia.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.R;
import com.renrovia.config.AppConfig;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.init.AppController;
import com.renrovia.utils.CheckInternet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPreviewActivity extends AppCompatActivity {

    private static final String TAG = OrderPreviewActivity.class.getSimpleName();

    private SQLiteHandler db;
    /**
     * Extras from the launching Intent, kept so getParams can read them again when Volley builds
     * the request body; init reads from it without a null check, so this screen must be started
     * with extras.
     */
    private Bundle bundle;

    private TextView dateTime;
    private TextView pickAd;
    private TextView vehicle;
    private TextView serviceCenter;
    private TextView otherServices;

    private Button btnPlaceOrder;

    private ProgressDialog pDialog;
    private String uid;
    private String apikey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_preview);

        init();


    }

    private void init() {

        pDialog = new ProgressDialog(this);
        db = new SQLiteHandler(getApplicationContext());
        // Read once here and reused by getParams for every order attempt made from this screen.
        uid = db.getUserDetails().get("uid");
        apikey = db.getUserDetails().get("apikey");

        bundle = getIntent().getExtras();

        dateTime = (TextView)findViewById(R.id.preview_date_time_text);
        // Date and time are joined with a single space; getParams sends the same joined string as
        // datetime, so what is shown matches what is posted.
        dateTime.setText(bundle.getString("date") + " " + bundle.getString("time") );

        pickAd = (TextView)findViewById(R.id.preview_pick_ad_text);
        pickAd.setText(bundle.getString("building"));

        vehicle = (TextView)findViewById(R.id.preview_vehicle_text);
        vehicle.setText(bundle.getString("vmodel") + " " + bundle.getString("vregnum"));

        serviceCenter = (TextView)findViewById(R.id.preview_service_center_text);
        serviceCenter.setText(bundle.getString("center"));

        otherServices = (TextView)findViewById(R.id.preview_other_services_text);
        otherServices.setText(bundle.getString("instructions"));

        btnPlaceOrder = (Button)findViewById(R.id.preview_place_order);

        btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();

            }
        });

        setSupportAction();
    }

    /**
     * The dialog is shown first and the request built after it; when the device is offline the
     * dialog is hidden again and a Snackbar is shown instead, so the dialog does not stay up
     * without a request in flight.
     */
    private void placeOrder() {

        pDialog.setMessage("Placing the Order");
        pDialog.show();

        // Building a post request
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_CREATE_ORDER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so the dialog closes on every outcome, including a
                // reply that fails to parse.
                hideDialog();

                try {

                    //cretate a json object
                    JSONObject jsonObject = new JSONObject(response);

                    // is error status is false then data is successfully uploaded
                    boolean error = jsonObject.getBoolean("error");

                    // On success MainActivity opens with the slide animation and finish removes
                    // this preview from the back stack, so Back does not lead to an order that was
                    // already placed.
                    if ( ! error ) {

                        Toast.makeText(getApplicationContext(), "Order Created Successfully", Toast.LENGTH_SHORT).show();

                        Intent gotoMainActivity = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(gotoMainActivity);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        finish();
                    } else {
                        // if any error from server
                        String errorMessage = jsonObject.getString("error_msg");

                        Toast.makeText(getApplicationContext(),
                                errorMessage, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException jsone) {
                    // This is reached when the response is not JSON or lacks a boolean "error".
                    // The dialog is already dismissed by then.
                    Toast.makeText(getApplicationContext(),"Some thing is not right here. Please Try again!!", Toast.LENGTH_SHORT).show();
                    jsone.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            /**
             * Error in sending the new order
             * @param error Error!!!
             */
            @Override
            public void onErrorResponse(VolleyError error) {

                // Runs when Volley reports a failure such as no response, a timeout or an HTTP
                // error status; only the message is logged and the user sees a generic toast.
                hideDialog();
                Log.d(TAG, "Volley Error " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "Some thing is not right here. Please Try again!!", Toast.LENGTH_SHORT).show();

            }
        }) {

            /**
             * This is to send the order details to the server
             * It sends uid, apikey, pickadid, dropadid, datetime, vid, insurance, pollution, service, center, instructions
             * @return params The important parameters that need to be send to server
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("uid", uid);
                params.put("apikey", apikey);
                // pickadid and dropadid are both filled from the single "adid" extra;
                // Bundle.getInt returns 0 for an absent key, so a missing id is sent as "0" rather
                // than raising an error. The same holds for vid.
                params.put("pickadid", String.valueOf(bundle.getInt("adid")) );
                params.put("dropadid", String.valueOf(bundle.getInt("adid")) );
                params.put("datetime", bundle.getString("date") + " " + bundle.getString("time"));
                params.put("vid", String.valueOf(bundle.getInt("vid")) );
                // insurance and pollution are always sent as a single space and service as the
                // fixed text "Service"; none of these three come from the extras.
                params.put("insurance", " ");
                params.put("pollution", " ");
                params.put("service", "Service");

                params.put("center", bundle.getString("center"));
                params.put("instructions", bundle.getString("instructions"));

                return params;
            }

        };

        // Turns off Volley's response cache for this request, so no stored reply is reused for a
        // later order.
        strReq.setShouldCache(false);

        // Adding request to request queue

        if (CheckInternet.isNetworkAvailable(this)) {
            // Queued under TAG in the app-wide queue. The dialog is normally already showing from
            // the top of placeOrder, so showProgressDialog only shows it if it is not.
            AppController.getInstance().addToRequestQueue(strReq, TAG);
            showProgressDialog();
        } else {
            hideDialog();
            Snackbar.make(findViewById(R.id.preview_order_container),
                    "Please Check Internet Connection", Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE)
                    .show();
        }
    }

    /**
     * Uses the layout's Toolbar as the action bar and enables the Up arrow, whose press reaches
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setSupportAction() {
        // Initializing Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isItemSelected;

        switch (item.getItemId()) {
            // Up only finishes this activity and returns to the screen that started it; nothing is
            // sent.
            case android.R.id.home:
                finish();
                isItemSelected = true;
                break;

            default:
                isItemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return isItemSelected;
    }

    /**
     * Both dialog helpers check isShowing first, so any path can call them without showing the
     * dialog twice or dismissing one that is already closed.
     */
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
}
