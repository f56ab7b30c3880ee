/*
 * Shows health tips as a two-line list. Each resume starts a thread that calls getLittleTips and
 * posts the result to a Handler, which runs on the thread that created the fragment. The handler
 * turns each tip into a title/content row and sets a new SimpleAdapter on the list.
 */
package com.norvalio.tasly.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.LittleTip_Instance;
import com.norvalio.tasly.model.Model_LittleTip;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 小知识tab：后台线程取健康小知识，在handler中显示列表
 */
public class KnowledgeFragment extends Fragment {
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
		// A fresh thread starts on every resume. Two quick resumes can therefore run two fetches,
		// and the later message sets the adapter last.
		new Thread() {
			@Override
			public void run() {
				ArrayList<Model_LittleTip> tips = LittleTip_Instance.getInstance().getLittleTips();
				Message msg = new Message();
				msg.obj = tips;
				// The message is sent even when tips is null, so the handler always runs once per
				// fetch.
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			// A null result still builds an empty row list, so the list is cleared rather than
			// keeping old rows.
			if (msg.obj != null) {
				for (Model_LittleTip tip : (ArrayList<Model_LittleTip>) msg.obj) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("title", tip.getTitle());
					row.put("content", tip.getContent());
					rows.add(row);
				}
			}
			// The fetch can finish after the fragment has left its activity. getActivity() is then
			// null and no adapter is set.
			if (getActivity() != null) {
				listView.setAdapter(new SimpleAdapter(getActivity(), rows,
						android.R.layout.simple_list_item_2, new String[] { "title", "content" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}
	};
}
