/*
 * Runs UI actions on the thread that owns its looper, chosen by the integer code in each message:
 * a progress spinner, toasts, text dialogs, a three-option menu dialog, a name-and-phone purchase
 * dialog, a guest dialog and a jump back to the login screen. Callers post a code, and for codes
 * 3, 7 and 8 a Bundle in msg.obj. State lives in static fields: the context set by initContext or
 * getInstance, the shared stateSubject that the menu buttons notify, and a single myDialog that
 * each dialog-opening code replaces and codes 10 and 11 close. initContext must run before a menu
 * button is pressed, or stateSubject does not exist yet.
 */
package com.norvalio.tasly.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.controler.Register.Register;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.observer.StateSubject;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;

public class MyHandler extends Handler {

	/**
	 * Shared by every instance; each message uses whatever context was set last, so a new Activity
	 * context changes where dialogs and toasts appear.
	 */
	static Context context;
	/**
	 * Created lazily by code 0 and kept until code 1, 10 or 11 finds it showing and dismisses it.
	 */
	ProgressDialog m_pDialog;
	static public StateSubject stateSubject;// 反馈通知对象

	public static void initContext(Context ct) {
		context = ct;
		stateSubject = new StateSubject();
	}

	/*****************************************************************************
	 * singleton holder
	 */
	private static class SingletonHolder {
		/**
		 * Built on first access to the holder, and the no-argument Handler constructor binds to
		 * the calling thread's Looper, so the first getInstance must come from a thread that has
		 * one.
		 */
		final static MyHandler INSTANCE = new MyHandler();
	}

	/**
	 * get singleton instance ct:Context
	 * */
	static public MyHandler getInstance(Context ct) {
		// A null argument keeps the previous context instead of clearing it.
		if (ct != null)
			context = ct;
		return SingletonHolder.INSTANCE;
	}

	/**
	 * get singleton instance
	 * */
	static public MyHandler getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/****************************************************************************
	 * constructor
	 **/
	public MyHandler() {
		super();
	}

	public MyHandler(Looper looper) {
		super(looper);
	}

	/****************************************************************************
	 * function
	 */
	public void handleMessage(Message msg) { // 接收消息
		super.handleMessage(msg);

		switch (msg.what) {
		case 0: // 等待框显示
			// The spinner is built once and reused; the user cannot cancel it, so a later code 1,
			// 10 or 11 is needed to remove it.
			if (m_pDialog == null) {
				m_pDialog = new ProgressDialog(context);
				m_pDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_pDialog.setMessage("请稍等");
				m_pDialog.setIndeterminate(false);
				m_pDialog.setCancelable(false);
			}
			try {
				m_pDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			;
			break;
		case 1: // 等待框关闭
			// Only a dialog that is showing is dismissed and dropped; one that is not showing
			// stays cached for the next code 0.
			if (m_pDialog != null) {
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
					m_pDialog = null;
				}
			}
			break;
		case 2: // 返回结果异常
			InfoShowService.ToastShow(context,
					context.getString(R.string.java_ensureinternet));
			break;
		case 3: // 服务端返回的错误消息
			// Codes 3 and 7 expect msg.obj to be a Bundle with a "text" string; any other object
			// throws ClassCastException.
			String text = ((Bundle) msg.obj).getString("text");
			InfoShowService.ToastShow(context, text);
			break;
		case 4:
			ComponentName componentName = new ComponentName(
					"com.norvalio.tasly", "com.norvalio.tasly.controler.Login");
			try {
				// The tracked activities are popped before Login is started by explicit component
				// name; any exception in this block is ignored.
				ScreenManager.getScreenManager().popAllActivity_real();
				Intent intent = new Intent();
				intent.setComponent(componentName);
				context.startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case 5:
			Toast toast = Toast.makeText(context,
					context.getString(R.string.view_dialogFeedback),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			break;
		case 6:
			Toast toast2 = Toast.makeText(context,
					context.getString(R.string.view_dialogsorry),
					Toast.LENGTH_SHORT);
			toast2.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL, 0, 0);
			toast2.show();
			break;
		case 7:
			myDialog = new AlertDialog.Builder(context).create();
			String texts = ((Bundle) msg.obj).getString("text");
			myDialog.show();
			// The content view is set after show(), which replaces the layout the AlertDialog
			// would otherwise build.
			myDialog.getWindow().setContentView(R.layout.view_dialog);
			TextView errorMeg = (TextView) myDialog.getWindow().findViewById(
					R.id.errorMeg);
			errorMeg.setText(texts);
			myDialog.getWindow()
					.findViewById(R.id.register_goodMark_btnStart)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							myDialog.dismiss();
						}
					});
			break;
		case 8:

			// state must hold at least three booleans: indices 0, 1 and 2 each decide whether one
			// button is shown, and pressing that button notifies observers with the same index.
			final boolean state[] = ((Bundle) msg.obj)
					.getBooleanArray("state");

			myDialog = new AlertDialog.Builder(context).create();
			try {
				myDialog.show();
				myDialog.getWindow().setContentView(R.layout.view_dailog_app);
				Button geren = (Button) myDialog.getWindow().findViewById(
						R.id.gerenzongxin);
				if (state[0] == true) {
					geren.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							stateSubject.notifyObserverChange(0);
							myDialog.dismiss();
						}
					});
				} else {
					geren.setVisibility(View.GONE);
				}
				Button mente = (Button) myDialog.getWindow().findViewById(
						R.id.mentebingzhong);
				if (state[1] == true) {
					mente.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							stateSubject.notifyObserverChange(1);
							myDialog.dismiss();
						}
					});
				} else {
					mente.setVisibility(View.GONE);
				}
				Button chufang = (Button) myDialog.getWindow().findViewById(
						R.id.chufangxinxi);
				if (state[2] == true) {
					chufang.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							stateSubject.notifyObserverChange(2);
							myDialog.dismiss();
						}
					});
				} else {
					chufang.setVisibility(View.GONE);
				}

				myDialog.getWindow().findViewById(R.id.cancel)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			break;
		case 9:
			myDialog = new AlertDialog.Builder(context).create();
			LayoutInflater inflater1 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout1=(RelativeLayout)inflater1.inflate(R.layout.view_cannotbuydurg, null);
			myDialog.setView(layout1);
			myDialog.show();
			// layout1 is passed to setView and the same layout is set again as window content
			// after show(), so the views found below come from the window content.
			myDialog.getWindow().setContentView(R.layout.view_cannotbuydurg);
			myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
				}
			});
			final TextView tv_name=(TextView) myDialog.getWindow().findViewById(R.id.name);
			final TextView tv_phone=(TextView) myDialog.getWindow().findViewById(R.id.phone);
			myDialog.getWindow().findViewById(R.id.takephone).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Validation failures are posted to the inner handler as codes 1 and 2, which
					// show their toasts on that handler's looper thread.
					new Thread(){
						public void run() {
							if (tv_name.getText().toString().isEmpty()) {
								handler.sendEmptyMessage(1);
								
							} else if(tv_phone.getText().toString().isEmpty()){
								handler.sendEmptyMessage(2);
							}else {
								Model_User model_User = User_Instance.getInstance()
										.getUser();
								if (model_User != null) {
									String sheBaoNum = model_User.getSheBaoNum();

									// When there is no user, or the user's sheBaoNum is null or
									// empty, "0" is sent in its place.
									if (sheBaoNum == null || sheBaoNum.isEmpty()) {
										User_Instance.getInstance().buyDurgOne(

												"0", tv_name.getText().toString(),
												tv_phone.getText().toString());
									} else {
										User_Instance.getInstance().buyDurgOne(

												model_User.getSheBaoNum(), tv_name
														.getText().toString(), tv_phone
														.getText().toString());
									}
								} else {

									User_Instance.getInstance().buyDurgOne(
											"0", tv_name.getText().toString(),
											tv_phone.getText().toString());
								}
							}
						};
					}.start();
				}
			});
			break;
		case 10:
			if (m_pDialog != null) {
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
					m_pDialog = null;	
				}
			}
			try {
				// Whatever dialog opened last is closed, together with the spinner, before the
				// result toast is shown.
				if (myDialog != null&&myDialog.isShowing()) {
					myDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			InfoShowService.ToastShow(context,
					context.getString(R.string.buydurgok));
			break;
		case 11:
			if (m_pDialog != null) {
				if (m_pDialog.isShowing()) {
					m_pDialog.dismiss();
					m_pDialog = null;	
				}
			}
			try {
				if (myDialog != null&&myDialog.isShowing()) {
					myDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			InfoShowService.ToastShow(context,
					context.getString(R.string.buydurgfail));
			break;
		case 12:
			myDialog = new AlertDialog.Builder(context).create();
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout layout=(RelativeLayout)inflater.inflate(R.layout.view_guest, null);
			myDialog.setView(layout);
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.view_guest);
			myDialog.getWindow().findViewById(R.id.register).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentTemp = new Intent(context,
							Register.class);
					context.startActivity(intentTemp);
					// The new activity is started first and then all tracked activities are
					// popped; the cancel button does the same with Login.
					ScreenManager.getScreenManager().popAllActivity_real();
				}
			});
			myDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentTemp = new Intent(context,
							Login.class);
					context.startActivity(intentTemp);
					ScreenManager.getScreenManager().popAllActivity_real();
				}
			});
			break;
		default:
			break;
		}
	}

	/**********************
	 * 提示框
	 */
	static private Dialog dialog;
	static private AlertDialog myDialog;
	/**
	 * Created while MyHandler is constructed, so it shares the singleton's looper; its codes 1 and
	 * 2 are separate from the outer codes and only toast a missing name or phone.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				InfoShowService.ToastShow(context, "姓名不能为空");
				break;
			case 2:
				InfoShowService.ToastShow(context, "电话不能为空");
				break;
			default:
				break;
			}
		}
		
	};
}
