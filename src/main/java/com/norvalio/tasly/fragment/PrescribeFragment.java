/*
 * Shows the user's prescriptions as a list, lets the user add one, opens a prescription's detail
 * screen on tap, and deletes a not-approved one on long press. Each onResume loads the models on a
 * worker thread into mChuFangs and a parallel list of row maps, then messages the handler, whose
 * case 0 rebuilds the adapter and listeners in initView. Row maps and models are built in the same
 * order, so one row position indexes both lists. Work that touches views goes back through the
 * handler, while the loading dialog is shown and hidden through MyHandler messages.
 */
package com.norvalio.tasly.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_ChuFangInfoF;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class PrescribeFragment extends Fragment {
	private View mView_Main;
	private MainActivity mAct;
	private Button btn_add;
	private ListView chuFangList;
	private RelativeLayout rel_add;
	//以下为listview相关
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter adapter;
	/**
	 * Models in the same order as arrayList; null until the first load, and read by both the
	 * worker threads and the handler.
	 */
	private ArrayList<Model_ChuFang> mChuFangs = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		mView_Main = inflater.inflate(R.layout.view_chufanglist, container,
				false);
		return mView_Main;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyHandler.getInstance(getActivity()).sendEmptyMessage(0);//对话框
		// Loading runs off the main thread; message 0 is sent only after getData returns, so
		// initView sees the fresh lists.
		new Thread(){
			@Override
			public void run() {
				super.run();
				getData();
				handler.sendEmptyMessage(0);
			}
		}.start();
		
		MobclickAgent.onResume(getActivity());
	}
	private void initView() {
		rel_add = (RelativeLayout)mView_Main.findViewById(R.id.rel_add);
		// The add row is shown only when Method.isAudit equals 2.
		if (Method.isAudit == 2) {
			rel_add.setVisibility(View.VISIBLE);
		}else {
			rel_add.setVisibility(View.GONE);
		}
		btn_add = (Button)mView_Main.findViewById(R.id.add);
		btn_add.setOnClickListener(new Listener());
		
		chuFangList = (ListView)mView_Main.findViewById(R.id.listView_chuFangList);
		try {
			adapter = new SimpleAdapter(getActivity(), arrayList,
					R.layout.adapter_chufang, new String[] {"up_left","up_state","mid_left","down_left","Id"},
					new int[] { R.id.up_left,R.id.up_middle,R.id.mid_left,R.id.down_left,R.id.Id });
			//设置状态过滤
			chuFangList.setTextFilterEnabled(true); 
		 
			chuFangList.setAdapter(adapter);
			chuFangList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						final int clickedPosition, long rowId) {
					// Message 3 makes the handler send MyHandler message 0 before the id lookup,
					// and case 1 sends it 1 before opening the detail screen.
					handler.sendEmptyMessage(3);
					new Thread(){
						@Override
						public void run() {
							super.run();		
							String itemId = mChuFangs.get(clickedPosition).getChuFangId();
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("itemId", itemId);
							message.what = 1;
							message.obj = bundle;
							handler.sendMessage(message);
						}
					}.start();
				}
			});
			chuFangList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View itemView,
						final int position, long rowId) {		
					// Only state "3" rows, which getData labels as not approved, offer deletion;
					// the method returns true for every row, so the long press is consumed either
					// way.
					if (mChuFangs.get(position).getState().equals("3")){
						HashMap<String, Object> item = (HashMap<String, Object>) adapterView.getItemAtPosition(position);
						// A HashMap prints as "{key=value, key=value}", so stripping the braces
						// and splitting on commas and "=" finds the Id entry: "{Id=42,
						// up_left=Lee}" yields "42". If no entry matches, itemId stays empty.
						String itemStr = item.toString().replace("{", "").replace("}", "");						
						String itemId = "";
						String[] itemArray = itemStr.split(",");
						if(itemArray.length>0){
							try{
								for(String item1:itemArray){
									if(item1.split("=")[0].trim().equals("Id") && item1.split("=").length>1){
										itemId = item1.split("=")[1].trim();
										break;
									}
								}
							}catch(Exception ex){
								ex.getMessage();
							}
						}
						final String finalItemId = itemId;
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("信息提示");
						//通过LayoutInflater来加载一个xml的布局文件作为一个View对象
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialogdelete, null);
						//设置我们自己定义的布局文件作为弹出框的Content
						TextView tv_deletedialog_suc = (TextView)view.findViewById(R.id.tv_dialog_delete);
						tv_deletedialog_suc.setText("已删除");
						builder.setView(view);
						builder.setPositiveButton(getString(R.string.view_dialogOk), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new Thread(){
									@Override
									public void run() {
										super.run();
										// Sent from a worker thread; the answer is handled on the handler's
										// thread.
										final Model_Response2 model_response2 = ChuFang_Instance.getInstance().delete(finalItemId);
										// handler.post runs this Runnable on the handler's thread,
										// where the list and view changes are made.
										handler.post(new Runnable() {
											@Override
											public void run() {
												if (model_response2 != null) {
													if (model_response2.getState().equals("true")) {//删除成功
														// Both lists drop the same position to stay aligned,
														// the remaining models are written back through
														// modelToCache, and the height is recomputed for the
														// shorter list.
														arrayList.remove(position);
														mChuFangs.remove(position);
														ChuFang_Instance.getInstance().modelToCache(mChuFangs);
														adapter.notifyDataSetChanged();
														setListViewHeightBasedOnChildren(chuFangList);
													}else {
														InfoShowService.ToastShow(getActivity(), "网络故障");
													}
												}else {
													InfoShowService.ToastShow(getActivity(), "网络故障");
												}	
											}
										});
									}
								}.start();
							}
						});
						builder.setNegativeButton(getString(R.string.view_dialogCancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.show();
					}

					return true;
				}
			});
			// Sizes the ListView to hold every row, so all rows show without the list scrolling
			// inside itself.
			setListViewHeightBasedOnChildren(chuFangList);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created along with the fragment, so handleMessage runs on the thread that constructed this
	 * fragment.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:		
					initView();			
					MyHandler.getInstance(getActivity()).sendEmptyMessage(1);
					break;
				case 1:	
					MyHandler.getInstance(getActivity()).sendEmptyMessage(1);
					// The tap path opens the detail screen with a real id and isChufangAdd false;
					// the add button uses an empty id and true.
					Method.isChufangAdd = false;
					Intent intent = new Intent(getActivity(),Fra_ChuFangInfoF.class);
					intent.putExtra("itemId", ((Bundle)(msg.obj)).getString("itemId"));
					startActivity(intent);
					break;
				case 2:	
					MyHandler.getInstance(getActivity()).sendEmptyMessage(1);
					MyHandler.getInstance(getActivity()).sendEmptyMessage(2);
					break;
				case 3:
					MyHandler.getInstance(getActivity()).sendEmptyMessage(0);
					break;
			}
		}
	};
	
	private ArrayList<HashMap<String,Object>> getData(){		
		// A null or empty result leaves arrayList empty and the loop skipped.
		mChuFangs = ChuFang_Instance.getInstance().getChuFangs();			
		arrayList = new ArrayList<HashMap<String,Object>>();
		if (mChuFangs!= null && mChuFangs.size() >0) {
			Log.e("", "获取处方2");
			for(Model_ChuFang mChuFang:mChuFangs){
				HashMap<String,Object> tempHashMap = new HashMap<String,Object>();
				tempHashMap.put("up_left", mChuFang.getDoctor());
				// State "1" and "2" get their own labels; any other value, including "3", gets the
				// not-approved label.
				if (mChuFang.getState().equals("1")) {
					tempHashMap.put("up_state", "审核中");
				}else if (mChuFang.getState().equals("2")) {
					tempHashMap.put("up_state", "审核通过");
				}else {
					tempHashMap.put("up_state", "审核未通过");
				}
				
				tempHashMap.put("mid_left", mChuFang.getHospital());
				tempHashMap.put("down_left", mChuFang.getInfo());
				tempHashMap.put("Id", mChuFang.getChuFangId());
				arrayList.add(tempHashMap);
			}
		}
		return arrayList;
	}
	
	/**
	 * 动态设置listView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listView的适配器
		 
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Height is the sum of each row's measured height plus one divider between each pair of
		// rows: three 100px rows with a 2px divider give 300 + 2 × 2 = 304. Zero rows give 0,
		// since Math.max keeps the divider count from going negative.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			// 获取listview的每一个item
			View listItem = listAdapter.getView(i, null, listView);
			// Both specs of 0 mean UNSPECIFIED, so each row reports the height it wants with no
			// limit.
			listItem.measure(0, 0);
			// 获取item的高度和
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// 设置参数
		listView.setLayoutParams(params);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so the analytics library can time this
		// screen.
		MobclickAgent.onPause(getActivity());
	}
	
	class Listener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the same detail screen as a tap, but with an empty itemId and
			// Method.isChufangAdd set true.
			Intent intent = new Intent();
			intent.putExtra("itemId", "");
			Method.isChufangAdd = true;
			intent.setClass(getActivity(), Fra_ChuFangInfoF.class);
			startActivity(intent);
		}
	}

}
