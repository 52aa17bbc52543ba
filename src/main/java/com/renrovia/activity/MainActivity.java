package com.renrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.renrovia.R;
import com.renrovia.helper.SessionManager;

/**
 * The launcher and the screen every flow returns to. A logged out user is sent to
 * RegisterActivity; otherwise it shows HomeFragment and a menu of the services.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!new SessionManager(getApplicationContext()).isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), RegisterActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Added only once: on a re-creation the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_body, new HomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.bike_service:
                intent = new Intent(getApplicationContext(), VehiclePickerActivity.class);
                intent.putExtra("type", "Bike");
                break;
            case R.id.car_service:
                intent = new Intent(getApplicationContext(), VehiclePickerActivity.class);
                intent.putExtra("type", "Car");
                break;
            case R.id.my_orders:
                intent = new Intent(getApplicationContext(), MyOrdersActivity.class);
                break;
            case R.id.profile:
                intent = new Intent(getApplicationContext(), ProfileActivity.class);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        return true;
    }
}
