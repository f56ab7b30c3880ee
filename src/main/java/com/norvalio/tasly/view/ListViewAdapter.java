/*
 * Renders one row per Model_Product with its name and two dosage lines, and highlights products
 * that have an entry in an order-detail map keyed by product id. getView reuses rows through a
 * ViewHolder stored in the view tag. It builds the dosage text from string resources around the
 * product's values, then looks the product up in the map to choose the name color and the quantity
 * text.
 */
package com.norvalio.tasly.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.model.Model_Product;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {

	public ArrayList<Model_Product> data;
	/**
	 * Keyed by product id; a product with an entry is drawn in mainblue with its quantity, and any
	 * other product is drawn in deepgrey.
	 */
	private HashMap<String, Model_OrderProductDetail> productDetailHashMap;
	private Context context;

	public ListViewAdapter(ArrayList<Model_Product> data,
			HashMap<String, Model_OrderProductDetail> productDetailHashMap,
			Context context) {
		this.data = data;
		this.context = context;
		this.productDetailHashMap = productDetailHashMap;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating through an Activity cast means the context given to the constructor must
			// be an Activity.
			LayoutInflater factory = ((Activity) context).getLayoutInflater();
			holder = new ViewHolder();

			convertView = factory.inflate(R.layout.view_buydurg_listviewitem,
					null);

			holder.medicintname = (TextView) convertView
					.findViewById(R.id.medicintname);
			holder.down_name = (TextView) convertView
					.findViewById(R.id.down_name);
			holder.down_detile = (TextView) convertView
					.findViewById(R.id.down_detile);
			holder.medicintnum = (TextView) convertView
					.findViewById(R.id.medicintnum);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.medicintname.setText(data.get(position).getName());
		holder.down_name.setText(context.getResources().getString(R.string.yiri)
				+ data.get(position).getYongFa()
				+ context.getResources().getString(R.string.ci));
		holder.down_detile
				.setText(context.getResources().getString(R.string.yici)
						+ Float.parseFloat(data.get(position).getYongLiang())
						+ data.get(position).getUnit());
		Model_OrderProductDetail orderProductDetail = productDetailHashMap
				.get(data.get(position).getProductId());
		// Both branches set the color and the quantity text because a recycled row still carries
		// the previous product's values; a detail with num 3 shows "*3", and with no detail the
		// text is cleared.
		if (orderProductDetail != null) {
			holder.medicintname.setTextColor(context.getResources().getColor(
					R.color.mainblue));
			holder.medicintnum.setText("*" + orderProductDetail.getNum());
		} else {
			holder.medicintname.setTextColor(context.getResources().getColor(
					R.color.deepgrey));
			holder.medicintnum.setText("");
		}

		return convertView;
	}

	public class ViewHolder {

		public TextView medicintname;
		public TextView down_name;
		public TextView down_detile;
		public TextView medicintnum;
	}
}
