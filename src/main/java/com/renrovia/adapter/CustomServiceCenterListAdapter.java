/*
 * Lists service-center names, one service_center_list_item row per string. getCount follows the
 * string list given to the constructor, and getView writes the string at the position into the
 * row's name view.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrovia.R;
import com.renrovia.activity.SelectServiceCenterActivity;

import java.util.List;

public class CustomServiceCenterListAdapter extends BaseAdapter {

	public class Holder {
		TextView serviceCenterName;
	}

	private Context context;

	/**
	 * Held by reference; entries the owner adds or removes show once the adapter's data is
	 * refreshed.
	 */
	private List<String> serviceCenterList;

	public CustomServiceCenterListAdapter(SelectServiceCenterActivity context,
			List<String> pServiceCenterList) {
		super();
		this.context = context;
		this.serviceCenterList = pServiceCenterList;
	}

	@Override
	public int getCount() {
		return serviceCenterList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the name stored there.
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

		rowView = inflater.inflate(R.layout.service_center_list_item, null);

		holder.serviceCenterName = (TextView) rowView
				.findViewById(R.id.service_center_name);

		holder.serviceCenterName.setText(serviceCenterList.get(position));

		return rowView;
	}

}
