/*
 * Lists cached messages as title/info rows. On each resume it rebuilds the adapter on the calling
 * thread from Message_Instance.cacheToModel(), with no background work.
 */
package com.norvalio.tasly.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Message_Instance;
import com.norvalio.tasly.model.Model_Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息tab：显示本地缓存的消息
 */
public class MessageFragment extends Fragment {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_tablist, container, false);
		listView = (ListView) view.findViewById(R.id.tab_list);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// rows starts empty, so a null result or an exception still ends in an adapter, possibly
		// with no rows.
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		try {
			List<Model_Message> messages = Message_Instance.getInstance().cacheToModel();
			if (messages != null) {
				for (Model_Message m : messages) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("title", m.getTitle());
					row.put("info", m.getInfo());
					rows.add(row);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setAdapter(new SimpleAdapter(getActivity(), rows,
				android.R.layout.simple_list_item_2, new String[] { "title", "info" },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
