/*
 * Overrides only measurement: the height spec given to ListView is replaced by an AT_MOST spec so
 * large that the list sizes itself to the sum of its rows, whatever height its parent offers.
 */
package com.renrovia.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of its rows, so every row is laid out and stays a
 * child. VehicleServiceTypeActivity reads each row through getChildAt.
 */
public class NonScrollableListView extends ListView {

    public NonScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so the list asks for the height of all rows.
        int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
    }
}
