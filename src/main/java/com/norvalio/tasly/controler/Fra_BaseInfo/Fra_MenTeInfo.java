/*
 * Activity that edits the current-history record: prior-medication text behind a checkbox, an
 * allergy flag stored as "1" or "0", and a diagnosis date. onCreate takes the record from
 * MenTe_Instance, calling downInfo if it is absent, then builds the views, fills them from the
 * record, and sets which fields may be edited. Editability comes from Method.isAudit, and, when
 * the audit flag is set, from the "SHstate" preferences. Next step either closes the flow or
 * copies the fields into the record and runs submit on a worker thread. submit reports back to
 * `handler` as message 0, 1 or 2, and `handler` keeps the `unsaved` flag that the next tap reads.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.MenTe_Instance;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.model.Model_MenTe;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 现病史信息
 */
@SuppressLint("HandlerLeak")
public class Fra_MenTeInfo extends Activity {

	Button btnNextStep = null;
	CheckBox cBoxYL = null, cBoxGM = null;
	EditText mMenTeInfoYL = null, mMenTeInfoGM = null;
	RelativeLayout layoutYL = null, layoutGM = null;
	ImageView moredate = null, lin2 = null, lin4 = null;
	/**
	 * pickDate's displayed text is the date that is saved and compared, not mYear/mMonth/mDay.
	 */
	private TextView pickDate = null;
	private TextView tv_yongyaoshi=null;
	private TextView tv_guomin=null;
	private TextView tv_quezhenshijian=null;
	ImageView prestep_view = null;
	/**
	 * Record being edited; submit writes it back through setMenTe only after the server answers
	 * "true".
	 */
	Model_MenTe menTeCache = null;
	// True after the server refused or missed an update: menTeCache then holds unsaved values.
	boolean unsaved = false;

	/**
	 * Runs on the main thread and receives submit's outcome: 0 means the server answered with a
	 * state other than "true", and its "text" bundle is forwarded to MyHandler as message 3; 1
	 * means no response or an exception, forwarded as MyHandler message 2; 2 means success or
	 * nothing to save. Every case first sends MyHandler message 1.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Needed because the record was already changed before submit; without this flag
				// the next tap would find the fields equal to the record and skip the retry.
				unsaved = true;
				MyHandler.getInstance(Fra_MenTeInfo.this).sendEmptyMessage(1);
				Bundle bundle = (Bundle) msg.obj;
				Message message = new Message();
				message.what = 3;
				message.obj = bundle;
				MyHandler.getInstance(Fra_MenTeInfo.this).sendMessage(message);
				break;
			case 1:
				unsaved = true;
				MyHandler.getInstance(Fra_MenTeInfo.this).sendEmptyMessage(1);
				MyHandler.getInstance(Fra_MenTeInfo.this).sendEmptyMessage(2);
				break;
			case 2:
				// Cleared only on success, which then leaves through onSaved.
				unsaved = false;
				MyHandler.getInstance(Fra_MenTeInfo.this).sendEmptyMessage(1);
				onSaved();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_fra_menteinfo);
		// Putting the activity on the ScreenManager stack lets the popActivity and popAllActivity
		// calls below close it.
		ScreenManager.getScreenManager().pushActivity(this);

		menTeCache = MenTe_Instance.getInstance().getMenTe();
		// If the record is still null after downInfo, the method returns before initView, so no
		// view or listener is set up.
		if (menTeCache == null) {
			MenTe_Instance.getInstance().downInfo();
			menTeCache = MenTe_Instance.getInstance().getMenTe();
			if (menTeCache == null) {
				InfoShowService.ToastShow(this, "网络连接错误");
				return;
			}
		}

		// Seeds the picker with today. fileValueFromCache changes only pickDate's text, so the
		// dialog still opens on today until the user picks a date.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		initView();
		fileValueFromCache();
		
		// When the audit flag is set, the step messages for steps 14 to 16 are joined one per line
		// and sent to MyHandler as message 7 under "text". The message is sent even when no step
		// is in range, with empty text.
		if(SHState_Instance.getInstance().mentebingzhong)
		{
			ArrayList<Model_SHStep> stepArrayList=SHState_Instance.getInstance().getShState().getFlagMsg();
			if(stepArrayList!=null &&stepArrayList.size()>0)
			{
				StringBuffer buff=new StringBuffer();
				for(int i=0;i<stepArrayList.size();i++)
				{
					// Example: steps "13", "14", "16" and "17" keep only the messages of 14 and
					// 16. A step that is not an integer string throws NumberFormatException here.
					if(Integer.parseInt(stepArrayList.get(i).getStep())<=16&&Integer.parseInt(stepArrayList.get(i).getStep())>13)
					buff.append(stepArrayList.get(i).getStepMsg()).append("\r\n");
				}
				
				Message msg=new Message();
				Bundle bundle=new Bundle();
				msg.what=7;
				bundle.putString("text", buff.toString());
				msg.obj=bundle;
				MyHandler.getInstance(Fra_MenTeInfo.this).sendMessage(msg);
			}
		}

	}

	private void initView() {
		tv_yongyaoshi=(TextView) findViewById(R.id.tv_yongyaoshi);
		tv_guomin=(TextView) findViewById(R.id.tv_guomin);
		tv_quezhenshijian=(TextView) findViewById(R.id.tv_quezhenshijian);
		
		moredate = (ImageView) findViewById(R.id.moredate);
		lin2 = (ImageView) findViewById(R.id.lin2);
		lin4 = (ImageView) findViewById(R.id.lin4);
		mMenTeInfoYL = (EditText) findViewById(R.id.register_menTeInfoYLEditText);
		mMenTeInfoGM = (EditText) findViewById(R.id.register_menTeInfoGMEditText);
		layoutYL = (RelativeLayout) findViewById(R.id.rel2);
		layoutGM = (RelativeLayout) findViewById(R.id.rel4);
		pickDate = (TextView) findViewById(R.id.pickdate);
		cBoxYL = (CheckBox) findViewById(R.id.register_menTeInfoYLCheckBox);
		cBoxGM = (CheckBox) findViewById(R.id.register_menTeInfoGMCheckBox);
		btnNextStep = (Button) findViewById(R.id.register_nextStep);
		prestep_view = (ImageView) findViewById(R.id.prestep_view);

		moredate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		pickDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = SHOW_DATAPICK;
				dateandtimeHandler.sendMessage(msg);
			}
		});

		// Unchecking only hides the medication row and its divider. The typed text stays, but next
		// step treats an unchecked box as no medication.
		cBoxYL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					layoutYL.setVisibility(View.VISIBLE);
					lin2.setVisibility(View.VISIBLE);
				} else {
					lin2.setVisibility(View.GONE);
					layoutYL.setVisibility(View.GONE);
				}
			}
		});
		// Allergy has no row to reveal; its checked state alone becomes the "1" or "0" flag.
		cBoxGM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});

		btnNextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In audit mode 1 nothing is saved; the button closes every activity on the
				// ScreenManager stack.
				if (isLocked()) {
					ScreenManager.getScreenManager().popAllActivity();
				} else {
					// YL and GM use the record's own encoding ("" for no medication, "0" or "1"
					// for allergy), so they can be compared with it directly.
					String YL = "";
					String GM = "0";
					if (cBoxYL.isChecked()) {
						YL = mMenTeInfoYL.getText().toString();
					}

					if (cBoxGM.isChecked()) {
						GM = "1";
					}

					String DATE = pickDate.getText().toString();

					// Skips the network when nothing changed and no earlier attempt failed;
					// message 2 leads to onSaved. Example: record medication "", allergy "0", the
					// same date, both boxes unchecked, unsaved false gives no submit.
					if (!unsaved && menTeCache.getYongYaoShi().equals(YL)
							&& menTeCache.getAllergy().equals(GM)
							&& menTeCache.getTime().equals(DATE)) {
						handler.sendEmptyMessage(2);
						return;
					} else {

						// The record is changed before the server answers; `unsaved` is what keeps
						// a failed attempt from looking unchanged on the next tap.
						if (cBoxYL.isChecked()) {
							menTeCache.setYongYaoShi(mMenTeInfoYL.getText()
									.toString());
						} else {
							menTeCache.setYongYaoShi("");
						}

						if (cBoxGM.isChecked()) {
							menTeCache.setAllergy("1");
						} else {
							menTeCache.setAllergy("0");
						}

						// Every submit also sets the disease-type field to this fixed string,
						// whatever the screen holds.
						menTeCache.setBingZhong("糖尿病");
						menTeCache.setTime(pickDate.getText().toString());

						MyHandler.getInstance(Fra_MenTeInfo.this)
								.sendEmptyMessage(0);
						// submit waits on MenTe_Instance.update, so it runs off the main thread
						// and reports back only through handler messages.
						new Thread() {
							public void run() {
								super.run();
								submit();
							}
						}.start();
					}

				}

			}
		});
		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming pops only this activity. Edits on screen are dropped, but the record
				// may already hold values from a failed submit.
				new AlertDialog.Builder(Fra_MenTeInfo.this)
				.setTitle("提示")
				.setMessage("不保存就退出？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ScreenManager.getScreenManager().popActivity();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

			}

		});
		
		// isAudit 1 locks every field and 2 unlocks every field, both with deep-grey labels.
		// Otherwise, with the audit flag set, each field unlocks with a red label only when
		// "SHstate" holds a non-empty value under its key: 14 for medication, 15 for allergy, 16
		// for date. With no flag, everything is locked.
		if (Method.isAudit == 1) {
			tv_yongyaoshi.setTextColor(getResources().getColor(R.color.deepgrey));
			tv_guomin.setTextColor(getResources().getColor(R.color.deepgrey));
			tv_quezhenshijian.setTextColor(getResources().getColor(R.color.deepgrey));
			mMenTeInfoYL.setEnabled(false);
			cBoxYL.setEnabled(false);
			cBoxGM.setEnabled(false);
			pickDate.setEnabled(false);
			moredate.setEnabled(false);
		}
		else if (Method.isAudit == 2) {
			tv_yongyaoshi.setTextColor(getResources().getColor(R.color.deepgrey));
			tv_guomin.setTextColor(getResources().getColor(R.color.deepgrey));
			tv_quezhenshijian.setTextColor(getResources().getColor(R.color.deepgrey));
			mMenTeInfoYL.setEnabled(true);
			cBoxYL.setEnabled(true);
			cBoxGM.setEnabled(true);
			pickDate.setEnabled(true);
			moredate.setEnabled(true);
		}
		else if(SHState_Instance.getInstance().mentebingzhong)
		{
		// A null or an empty preference value both count as not flagged.
		if(SharedPreferencesManager.getInstance().read("SHstate", "14")!=null
				&&!SharedPreferencesManager.getInstance().read("SHstate", "14").equals(""))
		{
			tv_yongyaoshi.setTextColor(getResources().getColor(R.color.red));
			mMenTeInfoYL.setEnabled(true);
			cBoxYL.setEnabled(true);
		}
		else
		{
			tv_yongyaoshi.setTextColor(getResources().getColor(R.color.deepgrey));
			mMenTeInfoYL.setEnabled(false);
			cBoxYL.setEnabled(false);
		}

		if(SharedPreferencesManager.getInstance().read("SHstate", "15")!=null
				&&!SharedPreferencesManager.getInstance().read("SHstate", "15").equals(""))
		{
			tv_guomin.setTextColor(getResources().getColor(R.color.red));
			cBoxGM.setEnabled(true);
		}
		else
		{
			tv_guomin.setTextColor(getResources().getColor(R.color.deepgrey));
			cBoxGM.setEnabled(false);
		}
		
		if(SharedPreferencesManager.getInstance().read("SHstate", "16")!=null
				&&!SharedPreferencesManager.getInstance().read("SHstate", "16").equals(""))
		{
			tv_quezhenshijian.setTextColor(getResources().getColor(R.color.red));
			pickDate.setEnabled(true);
			moredate.setEnabled(true);
		}
		else
		{
			tv_quezhenshijian.setTextColor(getResources().getColor(R.color.deepgrey));
			pickDate.setEnabled(false);
			moredate.setEnabled(false);
		}
		}else
		{
			tv_yongyaoshi.setTextColor(getResources().getColor(R.color.deepgrey));
			tv_guomin.setTextColor(getResources().getColor(R.color.deepgrey));
			tv_quezhenshijian.setTextColor(getResources().getColor(R.color.deepgrey));
			mMenTeInfoYL.setEnabled(false);
			cBoxYL.setEnabled(false);
			cBoxGM.setEnabled(false);
			pickDate.setEnabled(false);
			moredate.setEnabled(false);
		}
	}

	// 审核中不可修改；注册时的RegisterMenTeInfo可修改，保存后进入处方
	protected boolean isLocked() {
		// Only mode 1 locks; mode 2 still saves through submit.
		return Method.isAudit == 1;
	}

	protected void onSaved() {
		// Reached from handler message 2, on success or when there is nothing to save. It closes
		// the whole ScreenManager stack, not just this screen.
		ScreenManager.getScreenManager().popAllActivity();
	}

	void submit() {
		// State "true" stores the record back and sends 2. Any other state sends 0 with getMes in
		// a "text" bundle. A null response or any exception sends 1.
		try {
			Model_Response2 model_response2 = MenTe_Instance.getInstance()
					.update(menTeCache);
			if (model_response2 != null) {
				if (model_response2.getState().equals("true")) {
					MenTe_Instance.getInstance().setMenTe(menTeCache);
					handler.sendEmptyMessage(2);
				} else {
					Message message = new Message();
					message.what = 0;
					Bundle bundle = new Bundle();
					bundle.putString("text", model_response2.getMes());
					message.obj = bundle;
					handler.sendMessage(message);
				}
			} else {
				handler.sendEmptyMessage(1);
			}

		} catch (Exception ex) {
			ex.getMessage();
			handler.sendEmptyMessage(1);
		}
	}

	/* 日期选择器当前的年月日 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Id passed to showDialog, which routes it to onCreateDialog and onPrepareDialog.
	 */
	private static final int DATE_DIALOG_ID = 1;

	/**
	 * Message code for dateandtimeHandler only; it is separate from the codes used by `handler`.
	 */
	private static final int SHOW_DATAPICK = 0;

	/* 设置为当前日期 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/* 日期控件的事件 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is 0-based like Calendar.MONTH; updateDateDisplay adds the 1.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * Both date triggers post here, so the dialog opens on a later pass of the main loop.
	 */
	Handler dateandtimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			}

		}
	};

	/* 更新日期显示 */
	private void updateDateDisplay() {
		// Builds a year-MM-dd string with zero padding. Example: mMonth 0 and mDay 5 give
		// "-01-05", while mMonth 10 and mDay 25 give "-11-25". This text is what next step saves
		// and compares.
		pickDate.setText(
				new StringBuilder()
						// Month is 0 based, just add 1
						.append(mYear)
						.append("-")
						.append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
								: (mMonth + 1))
						.append("-")
						.append((mDay < 10) ? "0" + mDay : mDay));
	}

	// 日期控件
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {

		// The platform creates the dialog once for this id; onPrepareDialog resyncs it to
		// mYear/mMonth/mDay on every later show.
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
		}
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	// 用缓存内容填充界面
	void fileValueFromCache() {
		// setChecked(true) fires the listener set in initView, which reveals the medication row.
		// That is why initView must run before this method.
		if (!menTeCache.getYongYaoShi().isEmpty()) {
			cBoxYL.setChecked(true);
			mMenTeInfoYL.setText(menTeCache.getYongYaoShi());
		}
		// The allergy box is set both ways; the medication box is only ever checked here.
		if (menTeCache.getAllergy().equals("1")) {
			cBoxGM.setChecked(true);
		} else {
			cBoxGM.setChecked(false);
		}
		// An empty stored date keeps the layout's pickDate text. Next step then sees it differ
		// from the empty stored time and submits.
		if (!menTeCache.getTime().isEmpty()) {
			pickDate.setText(menTeCache.getTime());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first back press and asks before leaving, with the same dialog as the back
		// arrow.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("不保存就退出？")
					.setPositiveButton(
							"确定",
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

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
