/*
 * Backs a paged welcome view with one image per Drawable, where the page at position 2 also shows
 * a button that forwards presses to a callback set through setClick. Pages are inflated once and
 * reused through a CacheView stored in the view tag.
 */
package com.norvalio.tasly.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.norvalio.tasly.R;

import java.util.ArrayList;

public class PageAdapter extends BaseAdapter {
	/**
	 * Read only when the button is pressed, so a later setClick also changes the target for pages
	 * already bound.
	 */
	private Click click;
	LayoutInflater inflater;
	private ArrayList<Drawable> list;

	private static class CacheView {
		ImageView view;
		Button next;
	}

	public PageAdapter(Context context, ArrayList<Drawable> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View gv = null;
		CacheView cacheView;
		if (convertView == null) {
			gv = inflater.inflate(R.layout.view_welcome_item, null);

			cacheView = new CacheView();
			cacheView.next = (Button) gv.findViewById(R.id.next);
			cacheView.view = (ImageView) gv.findViewById(R.id.imageView);
			gv.setTag(cacheView);
		} else {
			gv = convertView;
			cacheView = (CacheView) convertView.getTag();
		}
		cacheView.view.setImageDrawable(list.get(position));

		// the "next" button is only shown on the third page
		if (position == 2) {
			cacheView.next.setVisibility(View.VISIBLE);
		} else {
			cacheView.next.setVisibility(View.GONE);
		}
		// click is null until setClick is called. Pressing the button before then throws
		// NullPointerException.
		cacheView.next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click.onClick();
			}
		});
		return gv;
	}

	public void setClick(Click click) {
		this.click = click;
	}

	/**
	 * Callback with no arguments, fired by the button on the page at position 2.
	 */
	public interface Click {
		void onClick();
	}
}
