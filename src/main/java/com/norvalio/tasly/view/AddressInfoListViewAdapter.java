/*
 * Feeds a list view with one row per Model_PeiSong, showing its address, name and first phone
 * number. getCount and getItem read straight from the list passed to the constructor, so that list
 * must be non-null, and changes to it show only when the list view asks for rows again. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag, so the findViewById lookups
 * run once per inflated row and not on every bind.
 */
package com.norvalio.tasly.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.model.Model_PeiSong;

import java.util.ArrayList;

public class AddressInfoListViewAdapter extends BaseAdapter {

	private ArrayList<Model_PeiSong> data;
	private Context context;
	View view;
	Button button;

	RelativeLayout move;
	float downX, upX;
	int screenWidth;

	public AddressInfoListViewAdapter(ArrayList<Model_PeiSong> data,
			Context context) {
		this.data = data;
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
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
		// The id is the position, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// The context is cast to Activity to get its inflater, so passing any other kind of
			// Context throws ClassCastException on the first row.
			LayoutInflater factory = ((Activity) context).getLayoutInflater();
			holder = new ViewHolder();

			convertView = factory.inflate(R.layout.view_buydurg_addressinfoitem,
					null);

			holder.mid_address = (TextView) convertView
					.findViewById(R.id.mid_address);
			holder.down_left = (TextView) convertView
					.findViewById(R.id.down_left);
			holder.down_right = (TextView) convertView
					.findViewById(R.id.down_right);
			holder.move = (RelativeLayout) convertView
					.findViewById(R.id.move);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 地址、收货人、电话
		holder.mid_address.setText(data.get(position).getAddress());
		holder.down_left.setText(data.get(position).getName());
		holder.down_right.setText(data.get(position).getPhone1());

		return convertView;
	}

	public class ViewHolder {

		public TextView mid_address;
		public TextView down_left;
		public TextView down_right;
		public RelativeLayout move;
		public TextView up_moren;
	}
}
