package com.renrovia.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renrovia.R;
import com.renrovia.adapter.CustomMyOrderAdapter;
import com.renrovia.config.AppConfig;
import com.renrovia.helper.SQLiteHandler;
import com.renrovia.init.AppController;
import com.renrovia.model.MyOrderItem;
import com.renrovia.utils.CheckInternet;
import com.renrovia.utils.NonScrollableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's orders as the server returns them: {"order": {"count": n, "0": {...}, ...}}.
 */
public class MyOrdersActivity extends AppCompatActivity {
    private static final String TAG = MyOrdersActivity.class.getSimpleName();
    private NonScrollableListView myOrdersListView;
    private List<MyOrderItem> myOrderItemList = new ArrayList<>();
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        myOrdersListView = (NonScrollableListView) findViewById(R.id.my_orders_list);
        pDialog = new ProgressDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initOrderList();
    }

    private void initOrderList() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_MYORDERS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (!json.getBoolean(Constants.JSON_NAME_ERROR)) {
                                JSONObject orders = json.getJSONObject("order");
                                int count = orders.getInt("count");
                                for (int i = 0; i < count; i++) {
                                    JSONObject o = orders.getJSONObject(String.valueOf(i));
                                    myOrderItemList.add(new MyOrderItem(o.getString("service"), o.getInt("oid"),
                                            o.getString("datetime"), o.getString("vname"), o.getString("created_at"),
                                            o.getString("bill"), o.getString("instructions"), o.getString("status"),
                                            o.getString("center"), o.getString("pickad"), o.getString("dropad")));
                                }
                                myOrdersListView.setAdapter(new CustomMyOrderAdapter(MyOrdersActivity.this, myOrderItemList));
                                findViewById(R.id.no_orders_found).setVisibility(count > 0 ? View.GONE : View.VISIBLE);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        json.getString(Constants.JSON_NAME_ERROR_MESSAGE), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                Toast.makeText(getApplicationContext(), Constants.GENERIC_ERROR_MESSAGE, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> user = new SQLiteHandler(getApplicationContext()).getUserDetails();
                Map<String, String> params = new HashMap<>();
                params.put(Constants.JSON_NAME_UID, user.get(Constants.JSON_NAME_UID));
                params.put(Constants.JSON_NAME_APIKEY, user.get(Constants.JSON_NAME_APIKEY));
                return params;
            }
        };
        strReq.setShouldCache(false);

        if (CheckInternet.isNetworkAvailable(this)) {
            AppController.getInstance().addToRequestQueue(strReq, TAG);
            showDialog();
        } else {
            Snackbar.make(findViewById(R.id.my_orders_container), Constants.CHECK_INTERNET_MESSAGE, Snackbar.LENGTH_SHORT)
                    .setActionTextColor(Color.WHITE)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
