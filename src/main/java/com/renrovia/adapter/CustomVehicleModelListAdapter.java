/*
 * Lists vehicle model names, inflating one vehicle_model_list_item row per string and writing the
 * string at that position into its model_name view. The count tracks the list passed in by the
 * model-selection activity.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrovia.R;
import com.renrovia.activity.SelectModelActivity;

import java.util.List;

public class CustomVehicleModelListAdapter extends BaseAdapter {

	public class Holder {
		TextView modelName;
	}

	private Context context;

	private List<String> vehicleModelsList;

	public CustomVehicleModelListAdapter(SelectModelActivity context,
			List<String> pVehicleModelsList) {
		super();
		this.context = context;
		this.vehicleModelsList = pVehicleModelsList;
	}

	@Override
	public int getCount() {
		return vehicleModelsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the boxed position, not the model name; the name sits at the same index in
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Every call inflates a new row; the convertView passed in by the list is ignored.
		rowView = inflater.inflate(R.layout.vehicle_model_list_item, null);

		holder.modelName = (TextView) rowView.findViewById(R.id.model_name);

		holder.modelName.setText(vehicleModelsList.get(position));

		return rowView;
	}

}
