/*
 * Shows orders as rows: getView inflates a myorder_item layout for each position and fills it with
 * the service name, order id, date-time and the pickup and drop address buildings of the matching
 * MyOrderItem. getCount follows the size of the list passed in, which is held by reference, not
 * copied. The constructor takes a MyOrdersActivity, which is kept as a plain Context and used only
 * to get the inflater.
 */
package com.renrovia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrovia.R;
import com.renrovia.activity.MyOrdersActivity;
import com.renrovia.model.MyOrderItem;

import java.util.List;

public class CustomMyOrderAdapter extends BaseAdapter {

	public class Holder {
		public TextView vName;
		public TextView orderId;
		public TextView serviceDate;
		public TextView pickupAdName;
		public TextView dropAdName;
		public TextView serviceName;
	}

	private Context context;

	private List<MyOrderItem> myOrderItemList;

	public CustomMyOrderAdapter(MyOrdersActivity context,
			List<MyOrderItem> myOrderItems) {
		super();
		this.context = context;
		this.myOrderItemList = myOrderItems;
	}

	@Override
	public int getCount() {
		return myOrderItemList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder just groups the views looked up for this row; it is not attached to the view,
		// so nothing carries over between calls.
		Holder holder = new Holder();
		View rowView;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// get handles
		rowView = inflater.inflate(R.layout.myorder_item, null);

		holder.serviceName = (TextView) rowView
				.findViewById(R.id.service_type_value);
		holder.orderId = (TextView) rowView.findViewById(R.id.order_id_value);
		holder.serviceDate = (TextView) rowView
				.findViewById(R.id.service_date_value);
		holder.pickupAdName = (TextView) rowView.findViewById(R.id.pickad_value);
		holder.dropAdName = (TextView) rowView.findViewById(R.id.dropad_value);

		holder.serviceName.setText(myOrderItemList.get(position)
				.getServiceName());
		// The order id goes through String.valueOf so setText receives text; an int would be
		// looked up as a string resource id.
		holder.orderId.setText(String.valueOf(myOrderItemList.get(position)
				.getOrderId()));

		holder.serviceDate.setText(myOrderItemList.get(position).getDateTime());
		holder.pickupAdName.setText(myOrderItemList.get(position)
				.getPickAdBuilding());
		holder.dropAdName.setText(myOrderItemList.get(position)
				.getDropAdBuilding());

		// A new row is returned on every call, built from scratch regardless of convertView.
		return rowView;
	}

}
