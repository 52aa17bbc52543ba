/*
 * Lets the user pick a service date and one of three fixed hourly slots, then forwards both with
 * the incoming extras to AddressPickerActivity. Tapping the date label opens a material date
 * picker limited to tomorrow through 21 days ahead. Its callback onDateSet sets isDateSet and
 * writes the formatted date into the label. Tapping the time label opens a list dialog that sets
 * selectedSlot. The schedule button runs verifyData and starts the next screen only when both a
 * date and a slot are set.
 */
package com.renrovia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovia.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class SelectScheduleDateTimeActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Day offsets from today for the picker bounds: 1 makes tomorrow the earliest date, 21 makes
     * three weeks ahead the latest.
     */
    private static final int MAX_DATE_LENGHT_FOR_SCHEDULE = 21;
    private static final int MIN_DATE_LENGTH_FOR_SCHEDULE = 1;
    /**
     * Fragment tag used when the picker is shown.
     */
    public static final String DATEPICKERDIALOG = "Datepickerdialog";
    /**
     * Becomes true only in onDateSet; verifyData checks this flag, not the label text.
     */
    private boolean isDateSet = false;
    private Button btnScheduleServiceDate;
    private TextView scheduledServiceDate;
    private TextView scheduleServiceTime;
    /**
     * Shown in the slot dialog and forwarded verbatim as "time".
     */
    private String slots[] = {"7:00 AM to 8:00 AM", "8:00 AM  to 9:00 AM", "9:00 AM  to 10:00 AM"};
    /**
     * Stays empty until a slot is chosen; verifyData relies on isEmpty.
     */
    private String selectedSlot = "";
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_schedule_date_time);
        init();
    }

    private void init() {

        // Extras from the previous screen; "date" and "time" are added to them before forwarding.
        bundle = getIntent().getExtras();
        scheduledServiceDate = (TextView) findViewById(R.id.scheduled_service_date);
        scheduledServiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });

        scheduleServiceTime = (TextView) findViewById(R.id.schedule_service_time);
        scheduleServiceTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSlotSelectionDialog();
            }
        });

        btnScheduleServiceDate = (Button) findViewById(R.id.btn_schedule_date_time);
        btnScheduleServiceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyData()) {
                    Intent addressIntent = new Intent(getApplicationContext(), AddressPickerActivity.class);
                    // The date is sent as the label text, in the day, short month name and year
                    // form built by onDateSet.
                    bundle.putString("date", scheduledServiceDate.getText().toString());
                    bundle.putString("time", selectedSlot);
                    addressIntent.putExtras(bundle);
                    startActivity(addressIntent);
                }
            }
        });


        setActionBar();
    }

    private void showSlotSelectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a Slot")
                .setItems(slots, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry, so it maps straight into slots.
                        selectedSlot = slots[which];
                        scheduleServiceTime.setText(selectedSlot);

                    }
                });
        AlertDialog selectSlot = builder.create();
        selectSlot.show();
    }

    private void showDatePickerDialog() {
        final Calendar myCurrentDate = Calendar.getInstance();
        // Preselects tomorrow, the earliest allowed day.
        myCurrentDate.add(Calendar.DATE, 1);

        final DatePickerDialog dpd = DatePickerDialog.newInstance(
                this,
                myCurrentDate.get(Calendar.YEAR),
                myCurrentDate.get(Calendar.MONTH),
                myCurrentDate.get(Calendar.DAY_OF_MONTH)
        );

        // Fresh calendars are used for each bound so the offsets count from now, not from the
        // preselected day.
        final Calendar minDateCalender = Calendar.getInstance();
        minDateCalender.add(Calendar.DATE, MIN_DATE_LENGTH_FOR_SCHEDULE);
        dpd.setMinDate(minDateCalender);

        final Calendar maxDateCalender = Calendar.getInstance();
        maxDateCalender.add(Calendar.DATE, MAX_DATE_LENGHT_FOR_SCHEDULE);
        dpd.setMaxDate(maxDateCalender);
        dpd.show(getFragmentManager(), DATEPICKERDIALOG);
    }

    private void setActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private boolean verifyData() {

        boolean isVerified = false;

        // The date is checked first, so only one toast appears even when both fields are missing.
        if (!isDateSet)
            Toast.makeText(getApplicationContext(), "Please Schedule Date", Toast.LENGTH_SHORT).show();
        else if (selectedSlot.isEmpty())
            Toast.makeText(getApplicationContext(), "Please Schedule Time", Toast.LENGTH_SHORT).show();
        else
            isVerified = true;

        return isVerified;
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        isDateSet = true;

        DateFormatSymbols dateSymbols = new DateFormatSymbols();
        // Short month names follow the default locale.
        String[] months = dateSymbols.getShortMonths();

        // monthOfYear is zero-based like Calendar.MONTH, so a value of 2 picks the third short
        // name, such as "Mar" in English.
        String selectedDate = dayOfMonth + " " + months[monthOfYear] + " " + year;
        scheduledServiceDate.setText(selectedDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's Up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
