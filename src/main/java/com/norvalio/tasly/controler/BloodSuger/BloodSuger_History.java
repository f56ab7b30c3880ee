/*
 * Lets the user enter or edit one blood-sugar record with a before-meal value, an after-meal value
 * and a time, then saves it through BloodSuger_Instance and closes the screen. onCreate reads the
 * intent first, which chooses add or edit mode and sets the starting values. The views, rulers and
 * time text are then filled from those fields. Values reach the two text views in three ways: the
 * starting values, the msgPreSuger and msgAfterSuger callbacks, and the digit-wheel dialog in
 * initWidget. The save handler reads the displayed texts, not the float fields, so what is shown
 * is what gets stored.
 */
package com.norvalio.tasly.controler.BloodSuger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.BloodSuger_Instance;
import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_BloodSuger_Add;
import com.norvalio.tasly.observer.MsgObserver;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.stringwidget.ArrayWheelAdapter;
import com.norvalio.tasly.stringwidget.OnWheelChangedListener;
import com.norvalio.tasly.stringwidget.WheelView;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.norvalio.tasly.view.ruler_after;
import com.norvalio.tasly.view.ruler_pre;
import com.norvalio.tasly.widget.JudgeDate;
import com.norvalio.tasly.widget.ScreenInfo;
import com.norvalio.tasly.widget.WheelMain;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 血糖记录 添加历史
 */

public class BloodSuger_History extends Activity implements MsgObserver {
	private ruler_pre pre_ruler_view;// 饭前血糖尺
	private ruler_after after_ruler_view;// 饭后血糖尺
	private TextView edt_Presuger;// 饭前血糖值
	private TextView edt_Aftersuger;// 饭后血糖值
	private Button btn_save;// 保存
	private TextView edt_sugertime;// 血糖时间
	/**
	 * Set by getintent and changed only by the wheel dialog; the msg callbacks change the text but
	 * not these fields.
	 */
	private float aftersuger;// 饭后血糖
	private float presuger;// 饭前血糖
	/**
	 * Starting time text: from the intent in edit mode, otherwise the current time, converted from
	 * seconds by Method.TS2String.
	 */
	private String TS;
	private ImageView iv_prestep;// 返回键
	/**
	 * Id of the record being edited, matched against cached records on save; it stays null in add
	 * mode.
	 */
	private String sugerId;
	/**
	 * Rebuilt each time the time dialog opens, and read by that dialog's confirm button.
	 */
	private WheelMain wheelMain;
	private boolean isChange_pre = true;
	private boolean isChange_after = true;
	/**
	 * The pattern must equal the one passed to JudgeDate.isDate, so that a text that passes the
	 * check also parses.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Chooses the date-and-time picker over the date-only one; it is set true here and not changed
	 * in this class.
	 */
	private boolean hasTime = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event shows the dialog. Returning true consumes it, so the activity
		// stays open until the user confirms. Other keys and repeat events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(BloodSuger_History.this)
					.setTitle("提示")
					.setMessage("不保存就退出？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

						public void onClick(
								DialogInterface dialog,
								int which) {
							// Closes through ScreenManager, which pairs with the push in onCreate.
							ScreenManager.getScreenManager().popActivity();
						}
					})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
						}
					}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Puts this screen on the ScreenManager stack so that popActivity can close it later.
		ScreenManager.getScreenManager().pushActivity(this);
		setContentView(R.layout.view_bloodsuger_history);
		ruler_pre.sugerSubject.attach(this);
		ruler_after.sugerSubject.attach(this);
		// getintent must run before initData2View and initTimeWidget, which read presuger,
		// aftersuger and TS. initView must run before initData2View, which uses the views it
		// finds.
		getintent();
		initView();
		initData2View();
		initTimeWidget();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		pre_ruler_view = (ruler_pre) findViewById(R.id.preruler);
		after_ruler_view = (ruler_after) findViewById(R.id.afterruler);
		edt_Presuger = (TextView) findViewById(R.id.presuger);
		edt_Aftersuger = (TextView) findViewById(R.id.aftersuger);
		edt_sugertime = (TextView) findViewById(R.id.bloodsugertime);
		btn_save = (Button) findViewById(R.id.save);
		iv_prestep = (ImageView) findViewById(R.id.prestep_view);
		// Same leave-without-saving dialog as the back key.
		iv_prestep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(BloodSuger_History.this)
						.setTitle("提示")
						.setMessage("不保存就退出？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ScreenManager.getScreenManager()
								.popActivity();
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});
	}

	/**
	 * True only when the intent had no extras; it selects the add branch on save.
	 */
	private boolean add = false;

	/**
	 * 得到传入的值
	 */
	private void getintent() {
		Intent intent = getIntent();
		// Any extras select edit mode. Under Bundle defaults a missing float key reads as 0.0 and
		// a missing string as null.
		if (intent.getExtras() != null) {
			presuger = intent.getExtras().getFloat("presuger");
			aftersuger = intent.getExtras().getFloat("aftersuger");
			TS = intent.getExtras().getString("sugertime");
			sugerId = intent.getExtras().getString("sugerid");
		} else {
			// Add mode starts both values at 8.0, which shows in blue because it is below 12.
			presuger = 8;
			aftersuger = 8;
			TS = Method.TS2String(System.currentTimeMillis() / 1000);
			add = true;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData2View() {
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is read fresh from the cache on each click. A null cache becomes an
				// empty list so the add branch can append to it.
				ArrayList<Model_BloodSuger> mModel_BloodSugers = BloodSuger_Instance
						.getInstance().cacheToModel();
				if (mModel_BloodSugers == null) {
					mModel_BloodSugers = new ArrayList<Model_BloodSuger>();
				}
				// 点击进来
				if (!add) {
					// Every record with a matching id is overwritten and sent with change. If none
					// matches, nothing is sent, but the cache is still rewritten and the screen
					// closes.
					for (Model_BloodSuger mBloodSuger : mModel_BloodSugers) {
						if (mBloodSuger.getBloodSugerId().equals(sugerId)) {
							// 覆盖
							mBloodSuger.setBloodSugerId(sugerId);
							mBloodSuger.setPreValue(edt_Presuger.getText()
									.toString());
							mBloodSuger.setAfterValue(edt_Aftersuger.getText()
									.toString());
							mBloodSuger.setTime(edt_sugertime.getText()
									.toString());
							Model_Response2 mModel_Response = BloodSuger_Instance
									.getInstance().change(mBloodSuger);
							// A null response means there was no answer. Message 2 is sent and the
							// method returns before the cache write, so the screen stays open.
							if (mModel_Response == null) {
								MyHandler.getInstance(BloodSuger_History.this)
								.sendEmptyMessage(2);
								return;
							}
							// Any state other than the text true counts as failure. Message 3
							// carries the returned message under the key text.
							if (!mModel_Response.getState().equals("true")) {
								Message msg = new Message();
								msg.what = 3;
								Bundle bundle = new Bundle();
								bundle.putString("text",
										mModel_Response.getMes());
								msg.obj = bundle;
								MyHandler.getInstance(BloodSuger_History.this)
								.sendMessage(msg);
								return;
							}
						}
					}
				} else {
					// The new record has no id until the add call returns one.
					Model_BloodSuger tempData = new Model_BloodSuger();
					tempData.setPreValue(edt_Presuger.getText().toString());
					tempData.setAfterValue(edt_Aftersuger.getText().toString());
					tempData.setTime(edt_sugertime.getText().toString());
					Response_BloodSuger_Add mAdd = BloodSuger_Instance
							.getInstance().add(tempData);
					// 接口没返回值，报错提示
					if (mAdd == null) {
						MyHandler.getInstance(BloodSuger_History.this)
						.sendEmptyMessage(2);
						return;
					}
					// 返回状态不为true，提示错误信息
					if (!mAdd.getState().equals("true")) {
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = 3;
						bundle.putString("text", mAdd.getMes());
						msg.obj = bundle;
						MyHandler.getInstance(BloodSuger_History.this)
						.sendMessage(msg);
						return;
					}
					// The id from the add response is set before the record joins the list, so
					// later edits can match it.
					tempData.setBloodSugerId(mAdd.getBloodSugerId());
					mModel_BloodSugers.add(tempData);
				}
				// 更新缓存
				BloodSuger_Instance.getInstance().modelToCache(
						mModel_BloodSugers);
				// Reached only after every call above has succeeded and the whole list has been
				// written back to the cache.
				ScreenManager.getScreenManager().popActivity();
			}
		});
		// The rulers start at the incoming values.
		pre_ruler_view.initdata(presuger);
		after_ruler_view.initdata(aftersuger);
		edt_Presuger.setText("" + presuger);
		// Values of 12 or more show in red, others in the main blue; for example 8 stays blue and
		// 12.5 turns red.
		if (presuger >= 12) {
			edt_Presuger.setTextColor(0xffff0000);
		} else {
			edt_Presuger.setTextColor(getResources().getColor(R.color.mainblue));
		}
		edt_Presuger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a value opens the digit-wheel dialog for that same view.
				initWidget(edt_Presuger);
			}
		});
		edt_Aftersuger.setText("" + aftersuger);
		if (aftersuger >= 12) {
			edt_Aftersuger.setTextColor(0xffff0000);
		} else {
			edt_Aftersuger.setTextColor(getResources().getColor(
					R.color.mainblue));
		}
		edt_Aftersuger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWidget(edt_Aftersuger);
			}
		});
	}

	/**
	 * 初始化时间挑选
	 */
	private void initTimeWidget() {
		edt_sugertime.setText(TS);
		edt_sugertime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View timepickerview = LayoutInflater.from(
						BloodSuger_History.this).inflate(
								R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(BloodSuger_History.this);
				wheelMain = new WheelMain(timepickerview, hasTime);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = edt_sugertime.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// If the shown text does not fit the pattern, the calendar keeps the current time.
				// A parse failure is only printed and gives the same result.
				if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// Calendar months count from 0, and this raw value is passed to the picker.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				if (hasTime) {
					wheelMain.initDateTimePicker(year, month, day, hour, min);
				} else {
					wheelMain.initDateTimePicker(year, month, day);
				}
				new AlertDialog.Builder(BloodSuger_History.this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the confirm button writes the picked time; save reads it
								// back from this text.
								edt_sugertime.setText(wheelMain.getTime());
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
		});
	}

	@Override
	public void msgPreSuger(double presuger) {
		// The double is shown in its default string form. The presuger field is not changed here,
		// so the wheel dialog starts from this text rather than from the field.
		isChange_pre = false;
		edt_Presuger.setText("" + presuger);
		if (presuger >= 12) {
			edt_Presuger.setTextColor(0xffff0000);
		} else {
			edt_Presuger.setTextColor(getResources().getColor(R.color.mainblue));
		}
	}

	@Override
	public void msgAfterSuger(double aftersuger) {
		// As msgPreSuger, for the after-meal text; the aftersuger field keeps its old value.
		isChange_after = false;
		edt_Aftersuger.setText("" + aftersuger);
		if (aftersuger >= 12) {
			edt_Aftersuger.setTextColor(0xffff0000);
		} else {
			edt_Aftersuger.setTextColor(getResources().getColor(
					R.color.mainblue));
		}
	}

	/**
	 * Tens-digit choices. Combined with ge_1 and ling, the wheels cover 4.0 to 19.9 plus 20.0.
	 */
	private String[] shi = { "0", "1", "2" };
	private final String[] ge = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
			"9" };
	private final String[] xiao = { "0", "1", "2", "3", "4", "5", "6", "7",
			"8", "9" };
	/**
	 * A single 0 for units and tenths when the tens digit is 2, which makes 20.0 the top value.
	 */
	private final String[] ling = { "0" };
	/**
	 * Units 4 to 9, used when the tens digit is 0, which makes 4.0 the lowest value.
	 */
	private final String[] ge_1 = { "4", "5", "6", "7", "8", "9" };

	/**
	 * Opens a wheel dialog for the value shown in textview. Digits are split from the text: 8.5
	 * gives shi 0, ge 8, xiao 5, and 12.3 gives 1, 2, 3. A value outside 4.0 to 20.0 starts at the
	 * nearer end.
	 */
	private void initWidget(final TextView textview) {
		// Clamping keeps the wheel indices below in range: 25 becomes 20 (tens 2, units 0, tenths
		// 0) and 3.2 becomes 4 (units index 0). The text must parse as a float, or parseFloat
		// throws NumberFormatException.
		float suger = Math.min(20, Math.max(4, Float.parseFloat(textview.getText().toString())));
		// The cast binds before the division, so 8.5 gives 8 / 10 = 0.
		final int shi_int = (int) suger / 10;
		final int ge_int = (int) suger % 10;
		final int xiao_int = (int) (suger * 10) % 10;

		View dayview = LayoutInflater.from(this).inflate(
				R.layout.view_buydurg_orderoption_day, null);
		final WheelView wv_shi = (WheelView) dayview.findViewById(R.id.country);
		final WheelView wv_ge = (WheelView) dayview.findViewById(R.id.city);
		final WheelView wv_point = (WheelView) dayview.findViewById(R.id.point);
		final WheelView wv_xiao = (WheelView) dayview.findViewById(R.id.dom);
		wv_shi.setAdapter(new ArrayWheelAdapter<String>(shi));
		wv_point.setAdapter(new ArrayWheelAdapter<String>(new String[] { "." }));
		if (shi_int == 0) {
			wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge_1));
			wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
			wv_shi.setCurrentItem(0);
			// The units wheel lists 4 to 9 here, so digit 8 sits at index 4.
			wv_ge.setCurrentItem(ge_int - 4);
			wv_xiao.setCurrentItem(xiao_int);
		} else if (shi_int == 1) {
			wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge));
			wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
			wv_shi.setCurrentItem(1);
			wv_ge.setCurrentItem(ge_int);
			wv_xiao.setCurrentItem(xiao_int);
		} else {
			wv_ge.setAdapter(new ArrayWheelAdapter<String>(ling));
			wv_xiao.setAdapter(new ArrayWheelAdapter<String>(ling));
			// After clamping, a tens digit of 2 only occurs for 20.0, so both indices are 0 and
			// fit the one-item lists.
			wv_shi.setCurrentItem(2);
			wv_ge.setCurrentItem(ge_int);
			wv_xiao.setCurrentItem(xiao_int);
		}

		// Moving the tens wheel to 2 forces 20.0, and moving it to 0 resets to 4.0. Moving it to 1
		// only swaps the lists and sets no position, unlike the other two branches.
		wv_shi.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue == 2) {
					wv_ge.setAdapter(new ArrayWheelAdapter<String>(ling));
					wv_ge.setCurrentItem(0);
					wv_xiao.setAdapter(new ArrayWheelAdapter<String>(ling));
					wv_xiao.setCurrentItem(0);
				} else if (newValue == 0) {
					wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge_1));
					wv_ge.setCurrentItem(0);
					wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
					wv_xiao.setCurrentItem(0);
				} else {
					wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge));
					wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
				}
			}
		});
		new AlertDialog.Builder(this)
				.setTitle("输入血糖")
				.setView(dayview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						String result;
						// With tens 0 the units index is shifted back by 4, so indices 4 and 5
						// give 8.5. Otherwise the digits are joined: 1, 2, 3 gives 12.3 and 2, 0,
						// 0 gives 20.0.
						if (wv_shi.getCurrentItem() == 0) {
							result = (wv_ge.getCurrentItem() + 4) + "."
									+ (wv_xiao.getCurrentItem());
						} else {
							result = "" + wv_shi.getCurrentItem()
									+ wv_ge.getCurrentItem() + "."
									+ wv_xiao.getCurrentItem();
						}
						// In this dialog red starts at 10.0, so 10.0 turns red and 9.9 stays blue.
						if (Float.parseFloat(result) >= 10) {
							textview.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							textview.setTextColor(getResources().getColor(
									R.color.mainblue));
						}
						textview.setText(result);
						// The view id decides which field and ruler take the value. initdata
						// passes the value to the ruler and invalidate redraws it.
						if (textview.getId() == R.id.presuger) {
							presuger = Float.parseFloat(result);
							pre_ruler_view.initdata(presuger);
							pre_ruler_view.invalidate();
						} else {
							aftersuger = Float.parseFloat(result);
							after_ruler_view.initdata(aftersuger);
							after_ruler_view.invalidate();
						}
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {

					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session calls are paired: resume here, pause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭后不再接收血糖尺的值
		ruler_pre.sugerSubject.detach(this);
		// Undoes both attach calls made in onCreate.
		ruler_after.sugerSubject.detach(this);
	}
}
