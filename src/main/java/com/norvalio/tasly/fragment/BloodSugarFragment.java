/*
 * Shows a list of stored blood sugar readings and lets the user open one or delete one. On each
 * resume, a worker thread loads the records from BloodSuger_Instance, sorts them by time and turns
 * them into row maps; it then signals the handler, whose thread builds the list and its listeners.
 * A tap or the add button opens BloodSuger_History. A long press asks for confirmation, sends the
 * delete from a worker thread, and posts the result back to the handler. The handler then updates
 * both lists and the cache.
 */
package com.norvalio.tasly.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.BloodSuger.BloodSuger_History;
import com.norvalio.tasly.instance.BloodSuger_Instance;
import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodSugarFragment extends Fragment {

	private View mView_Main;

	private ListView history;
	private RelativeLayout rel_add;
	private Button add;
	/**
	 * Records in ascending time order. After getData this list and bloodSugerAdapterData hold the
	 * same rows at the same indexes, so a list position indexes both; the delete path removes the
	 * same position from each to keep them aligned.
	 */
	private List<Model_BloodSuger> bloodSugerArrayList;
	private List<Map<String, Object>> bloodSugerAdapterData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView_Main = inflater.inflate(R.layout.view_bloodsuger, container,
				false);
		return mView_Main;

	}

	@Override
	public void onResume() {
		super.onResume();

		// MyHandler gets message 0 before the load starts and message 1 once the handler receives
		// the result, so the two are always sent as a pair on each resume.
		MyHandler.getInstance(getActivity()).sendEmptyMessage(0);
		// Loading runs off the calling thread. The field is set here, and the handler only reads
		// it after message 0 arrives.
		new Thread() {
			public void run() {
				super.run();
				bloodSugerAdapterData = getData();
				handler.sendEmptyMessage(0);
			}
		}.start();

		/* 友盟统计 */
		MobclickAgent.onResume(getActivity());

	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment. Every
	 * view update in this class goes through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyHandler.getInstance(getActivity()).sendEmptyMessage(1);
				// Runs on every resume, so the views are looked up again and a new adapter and new
				// listeners replace the old ones.
				initView();
				break;

			}
		}
	};

	/**
	 * Compares each position i with every later j and swaps when the earlier record has the larger
	 * Method.getTime_time value. Example: values 30, 10, 20 become 10, 30, 20 at i=0, then 10, 20,
	 * 30 at i=1. A null or empty list is left as is.
	 */
	private void bubbleSort() {
		if (bloodSugerArrayList == null || bloodSugerArrayList.size() <= 0)
			return;

		Model_BloodSuger[] b = bloodSugerArrayList
				.toArray(new Model_BloodSuger[bloodSugerArrayList.size()]);
		for (int i = 0; i < b.length - 1; i++) {
			for (int j = i + 1; j < b.length; j++) {
				if (Method.getTime_time(b[i].getTime()) > Method
						.getTime_time(b[j].getTime())) {
					Model_BloodSuger temp = b[i];
					b[i] = b[j];
					b[j] = temp;
				}
			}
		}
		// Refills the same list object in sorted order instead of assigning a new one to the
		// field.
		bloodSugerArrayList.clear();
		for (int i = 0; i < b.length; i++) {
			bloodSugerArrayList.add(b[i]);
		}
	}

	private void initView() {

		history = (ListView) mView_Main.findViewById(R.id.history_bloodsuger);
		rel_add = (RelativeLayout) mView_Main.findViewById(R.id.rel_add);
		add = (Button) mView_Main.findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						BloodSuger_History.class);
				startActivity(intent);
			}
		});
		try {

			// The adapter keeps a reference to bloodSugerAdapterData, so removing a map from that
			// list and calling notifyDataSetChanged drops the row. The four keys match those built
			// in getData.
			final SimpleAdapter adapter = new SimpleAdapter(getActivity(),
					bloodSugerAdapterData,
					R.layout.view_bloodsuger_hisoryitem_new, new String[] {
							"presuger", "aftersuger", "date", "time" },
					new int[] { R.id.mid_right, R.id.down_right,
							R.id.up_date, R.id.up_time });
			history.setAdapter(adapter);
			// Must run after setAdapter, because the height is measured from the adapter's rows.
			this.setListViewHeightBasedOnChildren(history);
			history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(getActivity(),
							BloodSuger_History.class);
					// presuger and aftersuger are stored as Float. They are turned into text and
					// parsed back, so the extras are floats.
					intent.putExtra("presuger", Float
							.parseFloat(bloodSugerAdapterData.get(position)
									.get("presuger").toString()));
					intent.putExtra("aftersuger", Float
							.parseFloat(bloodSugerAdapterData.get(position)
									.get("aftersuger").toString()));
					intent.putExtra("sugertime", bloodSugerAdapterData
							.get(position).get("sugertime").toString());
					intent.putExtra("sugerid", bloodSugerAdapterData.get(position)
							.get("id").toString());
					startActivity(intent);
				}
			});

			history.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("信息提示");

					View viewDialog = LayoutInflater.from(getActivity())
							.inflate(R.layout.view_dialogdelete, null);

					((TextView) viewDialog.findViewById(R.id.tv_dialog_delete))
							.setText("已删除");

					builder.setView(viewDialog);

					builder.setPositiveButton(
							getString(R.string.view_dialogOk),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// position is captured when the long press happens, and the
									// worker thread and the posted update both use that index.
									if (bloodSugerArrayList != null) {
										new Thread(){
											@Override
											public void run() {
												super.run();
												// Sent from a worker thread; the answer is handled on the
												// handler's thread.
												final Model_Response2 delete = BloodSuger_Instance
														.getInstance()
														.delete(bloodSugerArrayList
																.get(position)
																.getBloodSugerId());
												// The list changes and notifyDataSetChanged run on
												// the handler's thread, not the worker that made the
												// request.
												handler.post(new Runnable() {
													@Override
													public void run() {
														if (delete != null) {
															// Only the exact string "true" counts as success.
															// Any other state sends MyHandler message 3 with the
															// response's message text in a Bundle; a null
															// response sends message 2.
															if (delete.getState()
																	.equals("true")) {
																bloodSugerArrayList
																		.remove(position);
																bloodSugerAdapterData
																		.remove(position);
																// The cache is rewritten from the list after
																// removal, so it no longer holds the deleted record.
																BloodSuger_Instance
																		.getInstance()
																		.modelToCache(
																				bloodSugerArrayList);
																adapter.notifyDataSetChanged();
																// Measured again because the list now has one row
																// fewer.
																setListViewHeightBasedOnChildren(history);
															} else {
																Message message = new Message();
																message.what = 3;
																Bundle bundle = new Bundle();
																bundle.putString("text",
																		delete.getMes());
																message.obj = bundle;
																MyHandler
																		.getInstance(
																				getActivity())
																		.sendMessage(message);
															}
														} else {
															MyHandler.getInstance(
																	getActivity())
																	.sendEmptyMessage(2);
														}
													}
												});
											}
										}.start();
									}
								}
							});
					builder.setNegativeButton(
							getString(R.string.view_dialogCancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.show();
					// Returning true consumes the long press, so onItemClick does not also fire
					// for it.
					return true;
				}
			});
		} catch (Exception e) {
			// An exception here is only printed, and any steps after the failing one are skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Reads, sorts and converts the records into maps for the adapter. Each time must hold a
	 * space: "A B" gives date "A" and time "B", and a value without a space throws. The pre and
	 * after values must parse as floats.
	 */
	private List<Map<String, Object>> getData() {

		bloodSugerArrayList = BloodSuger_Instance.getInstance()
				.getBloodSuger();
		bubbleSort();
		// The new list is assigned to the field and also returned; onResume assigns the same
		// object again.
		bloodSugerAdapterData = new ArrayList<Map<String, Object>>();
		if (bloodSugerArrayList != null && bloodSugerArrayList.size() > 0) {
			for (int i = 0; i < bloodSugerArrayList.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("presuger",
						Float.parseFloat(bloodSugerArrayList.get(i)
								.getPreValue()));
				item.put("aftersuger", Float.parseFloat(bloodSugerArrayList
						.get(i).getAfterValue()));
				item.put("date", bloodSugerArrayList.get(i).getTime()
						.split(" ")[0]);
				item.put("time", bloodSugerArrayList.get(i).getTime()
						.split(" ")[1]);
				item.put("sugertime", bloodSugerArrayList.get(i).getTime());
				item.put("id", bloodSugerArrayList.get(i).getBloodSugerId());
				bloodSugerAdapterData.add(item);
			}
		}
		return bloodSugerAdapterData;
	}

	/**
	 * Makes the ListView tall enough to show every row. Each row is measured with unspecified
	 * bounds, the heights are added up, and one divider height is added for each gap between rows.
	 * Example: three 100 px rows with 2 px dividers give 300 + 2 × 2 = 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Pairs with MobclickAgent.onResume in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		/* 友盟统计 */
		MobclickAgent.onPause(getActivity());
	}

}
