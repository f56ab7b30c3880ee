/*
 * Collects the user's basic details on one screen (real name, ID number, two filing phones with
 * carrier types, sex, city and street address) before the photo step. onCreate takes the shared
 * user from User_Instance, builds the views, then fills them from that user. On next step, check()
 * validates every field and copies it into the m* strings. If nothing differs from the user, the
 * photo screen opens at once; otherwise the user is edited in place and submit() sends it on a
 * worker thread. Results return through handler on the main thread, which drives MyHandler
 * messages and opens the photo screen on success.
 */
package com.norvalio.tasly.controler.Register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class RegisterBaseInfo extends Activity {
	
	/**
	 * The object User_Instance returned; the next-step handler writes edits straight into it, and
	 * handler replaces it with whatever getUser() gives after clearing on failure.
	 */
	Model_User userCache = null;
	Button btnNextStep = null;
	private EditText register_baseInfoUserRealName;//真实姓名
	private EditText register_baseInfoUserShenFenZheng;//身份证号
	private EditText register_baseInfoBeiAnPhone1;//备案电话
	private EditText register_baseInfoBeiAnPhone2;//备案电话
	private Spinner register_spinnerPhone_cardType1;//电话卡类型
	private Spinner register_spinnerPhone_cardType2;//电话卡类型
	private RadioButton radioButtonsexMan;//性别
	private RadioButton radioButtonsexWoman;//性别
	private Spinner register_spinnerAddress_cityDetail;//省市
	private EditText addressDetail;//详细地址
	
	
	/**
	 * Filled by check(). Card types hold codes "1", "2" or "3" and sex holds "1" or "0" rather
	 * than displayed text, so they compare directly with the user's stored values.
	 */
	String mRealName;
	String mShenFenZhenNum;
	String mBeiAnPhone1;
	String mBeiAnPhone2;
	String mPhoneCardType1;
	String mPhoneCardType2;
	String mAddressCity;
	String mAddressDetail = "";
	/**
	 * Starts as "0", the code for the non-man button, until check() or the click listener sets it.
	 */
	String mSex = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_registerbaseinfo);
		ScreenManager.getScreenManager().popRegisterActivity();
		// Pushing this activity onto ScreenManager lets the back key and the prestep image close
		// it through popActivity().
		ScreenManager.getScreenManager().pushActivity(this);
		userCache = User_Instance.getInstance().getUser();
		// With no loaded user, downInfo() is tried once and the user is read again. If it is still
		// null, a network-error toast shows and onCreate returns before initView, so no field or
		// button is wired.
		if(userCache == null){
			User_Instance.getInstance().downInfo();
			userCache = User_Instance.getInstance().getUser();
			if(userCache == null){
				InfoShowService.ToastShow(RegisterBaseInfo.this, "网络故障");
				return;
			}
		}
		initView();
		fileValueFromCache();
	}
	
	
	RadioGroup radioGroupSex = null;
	ImageView prestep_view = null;
	void initView() {
		register_baseInfoUserRealName = (EditText) findViewById(R.id.register_baseInfoUserRealName);
		// Outside registration (Method.isRegister false), each field is disabled when the SHstate
		// preference read with that field's argument ("1" for name through "9" for address detail)
		// is null or empty. During registration every field stays editable.
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "1")==null||SharedPreferencesManager.getInstance().read("SHstate", "1").equals("")){
				register_baseInfoUserRealName.setEnabled(false);
			}
		}
		register_baseInfoUserShenFenZheng = (EditText) findViewById(R.id.register_baseInfoUserShenFenZheng);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "2")==null||SharedPreferencesManager.getInstance().read("SHstate", "2").equals("")){
				register_baseInfoUserShenFenZheng.setEnabled(false);
			}
		}
		register_baseInfoBeiAnPhone1 = (EditText) findViewById(R.id.register_baseInfoBeiAnPhone1);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "3")==null||SharedPreferencesManager.getInstance().read("SHstate", "3").equals("")){
				register_baseInfoBeiAnPhone1.setEnabled(false);
			}
		}
		register_spinnerPhone_cardType1 = (Spinner) findViewById(R.id.register_spinnerPhone_cardType1);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "4")==null||SharedPreferencesManager.getInstance().read("SHstate", "4").equals("")){
				register_spinnerPhone_cardType1.setEnabled(false);
			}
		}
		register_baseInfoBeiAnPhone2 = (EditText) findViewById(R.id.register_baseInfoBeiAnPhone2);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "5")==null||SharedPreferencesManager.getInstance().read("SHstate", "5").equals("")){
				register_baseInfoBeiAnPhone2.setEnabled(false);
			}
		}
		register_spinnerPhone_cardType2 = (Spinner) findViewById(R.id.register_spinnerPhone_cardType2);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "6")==null||SharedPreferencesManager.getInstance().read("SHstate", "6").equals("")){
				register_spinnerPhone_cardType2.setEnabled(false);
			}
		}
		radioButtonsexMan = (RadioButton) findViewById(R.id.register_radioButtonsex1);
		radioButtonsexWoman = (RadioButton) findViewById(R.id.register_radioButtonsex0);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "7")==null||SharedPreferencesManager.getInstance().read("SHstate", "7").equals("")){
				radioButtonsexMan.setEnabled(false);
				radioButtonsexWoman.setEnabled(false);
			}
		}
		register_spinnerAddress_cityDetail = (Spinner) findViewById(R.id.register_spinnerAddress_cityDetail);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "8")==null||SharedPreferencesManager.getInstance().read("SHstate", "8").equals("")){
				register_spinnerAddress_cityDetail.setEnabled(false);
			}
		}
		addressDetail = (EditText) findViewById(R.id.addressDetail);
		if(!Method.isRegister){
			if(SharedPreferencesManager.getInstance().read("SHstate", "9")==null||SharedPreferencesManager.getInstance().read("SHstate", "9").equals("")){
				addressDetail.setEnabled(false);
			}
		}
		
		btnNextStep = (Button) findViewById(R.id.register_nextStep);
		
		radioGroupSex = (RadioGroup) findViewById(R.id.register_radioGroupSex);
		
		prestep_view = (ImageView) findViewById(R.id.prestep_view);
		// Leaves through ScreenManager, the same way as the back key in onKeyDown.
		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ScreenManager.getScreenManager().popActivity();
			}
		});
		
		// Maps the checked button's label to a code: "男" gives "1" and any other label gives "0".
		// check() sets mSex again from radioButtonsexMan, so the compared value comes from there.
		radioButtonsexMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selected = radioGroupSex.getCheckedRadioButtonId();
				radioButtonSexTemp = (RadioButton) findViewById(selected);
				mSex = (String) radioButtonSexTemp.getText();
				if ("男".equals(mSex)) {
					mSex = "1";
				} else {
					mSex = "0";
				}
			}
		});
		btnNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check() both validates and loads the m* fields that the comparison below reads,
				// so it must run first.
				if(check()==false){
					return;
				}
				// When every field equals the loaded user, no request is sent and the photo screen
				// opens directly. Changing only the address detail, for example, fails the last
				// equals and takes the update path.
				if (userCache.getName().equals(mRealName)
						&& userCache.getShenFenZhengNum().equals(mShenFenZhenNum)
						&& userCache.getPhone1().equals(mBeiAnPhone1)
						&& userCache.getPhone2().equals(mBeiAnPhone2)
						&& userCache.getPhoneType1().equals(mPhoneCardType1)
						&& userCache.getPhoneType2().equals(mPhoneCardType2)
						&& userCache.getSex().equals(mSex)				
						&& userCache.getAddressArea().equals(mAddressCity)
						&& userCache.getAddressDetail().equals(
								mAddressDetail)) {
					Intent intent = new Intent(RegisterBaseInfo.this,
							RegisterBasePhotoInfo.class);
					RegisterBaseInfo.this.startActivity(intent);
				} else {
					// The shared user object is changed here, before the server answers. A
					// rejected or failed update puts back the user last saved, kept in the cache
					// file here (handler 1 and 2).
					User_Instance.getInstance().modelToCache(userCache);
					userCache.setName(mRealName);
					userCache.setShenFenZhengNum(mShenFenZhenNum);
					userCache.setPhone1(mBeiAnPhone1);
					userCache.setPhone2(mBeiAnPhone2);
					userCache.setPhoneType1(mPhoneCardType1);
					userCache.setPhoneType2(mPhoneCardType2);
					if (radioButtonsexMan.isChecked()) {
						mSex = "1";
					} else {
						mSex = "0";
					}
					userCache.setSex(mSex);

					userCache.setAddressArea(mAddressCity);
					userCache.setAddressDetail(mAddressDetail);
					// Message 0 goes to MyHandler on the main thread before the worker starts;
					// every case in handler later sends MyHandler message 1.
					MyHandler.getInstance(RegisterBaseInfo.this).sendEmptyMessage(0);
					// update() runs on a new thread so the network call stays off the main thread;
					// its outcome reaches the UI only through handler.
					new Thread() {
						@Override
						public void run() {
							super.run();
							submit();
						}
					}.start();
				}
			}
		});
	}
	
	/**
	 * 数据提交到服务器
	 */
	void submit() {
		// Three outcomes. State "true" posts what 0, and any other state posts what 2; both carry
		// the server message in a Bundle under "text". A null response or any exception posts an
		// empty what 1.
		try {
			Model_Response response = User_Instance.getInstance()
					.update(userCache);
			if (response != null) {
				if (response.getState().equals("true")) {
					// Only on success does the edited object become the current user.
					User_Instance.getInstance().setUser(userCache);
					Message msgHandler = new Message();
					Bundle bundle = new Bundle();
					msgHandler.what = 0;
					bundle.putString("text", response.getMes());
					msgHandler.obj = bundle;
					handler.sendMessage(msgHandler);
				} else {
					// 错误
					Message msgHandler = new Message();
					Bundle bundle = new Bundle();
					msgHandler.what = 2;
					bundle.putString("text", response.getMes());
					msgHandler.obj = bundle;
					handler.sendMessage(msgHandler);
				}
			} else {
				// 网络错误
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.getMessage();
			// 网络错误
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 读取缓存中的用户信息 如果有 赋值
	 */
	void fileValueFromCache() {
		// Each text field is set only when the stored value is non-empty, so otherwise it keeps
		// what the layout gives it.
		if (!userCache.getShenFenZhengNum().isEmpty()) {
			register_baseInfoUserShenFenZheng.setText(userCache
					.getShenFenZhengNum());
		}
		if (!userCache.getName().isEmpty()) {
			register_baseInfoUserRealName.setText(userCache.getName());
		}
		if (!userCache.getPhone1().isEmpty()) {
			register_baseInfoBeiAnPhone1.setText(userCache.getPhone1());
		}
		if (!userCache.getPhone2().isEmpty()) {
			register_baseInfoBeiAnPhone2.setText(userCache.getPhone2());
		}
		// Stored card code to spinner index: "1" gives 0, "2" gives 1, any other value gives 2,
		// mirroring the codes check() produces.
		if (!userCache.getPhoneType1().isEmpty()) {
			int count = 0;
			if (userCache.getPhoneType1().equals("1")) {
				count = 0;
			} else if (userCache.getPhoneType1().equals("2")) {
				count = 1;
			} else {
				count = 2;
			}
			register_spinnerPhone_cardType1.setSelection(
					count, true);
		}
		if (!userCache.getPhoneType2().isEmpty()) {
			int count = 0;
			if (userCache.getPhoneType2().equals("1")) {
				count = 0;
			} else if (userCache.getPhoneType2().equals("2")) {
				count = 1;
			} else {
				count = 2;
			}
			register_spinnerPhone_cardType2.setSelection(
					count, true);
		}
		Log.e("", "userCache.getSex()="+userCache.getSex());
		// A stored "1" checks the man button and any other non-empty value checks the other one;
		// mSex takes the stored code as is.
		if (!userCache.getSex().isEmpty()) {
			int selected = radioGroupSex.getCheckedRadioButtonId();
			radioButtonSexTemp = (RadioButton) findViewById(selected);
			mSex = userCache.getSex();
			if (userCache.getSex().equals("1")) {
				radioButtonsexMan.setChecked(true);
			} else {
				((RadioButton) findViewById(R.id.register_radioButtonsex0))
						.setChecked(true);
			}
		}

		if (!userCache.getAddressArea().isEmpty()) {
			String[] citys = getResources().getStringArray(
					R.array.address_cityName);
			int count = 0;
			Log.e("", "userCache.getAddressArea()="+userCache.getAddressArea());
			// Picks the first city entry containing the stored area. With five entries and no
			// match, count reaches 5 and is stepped back to 4, the last entry.
			for (String s : citys) {
				if (s.contains(userCache.getAddressArea())) {
					break;
				}
				count++;
			}
			if(count>=citys.length){
				count--;
			}
			register_spinnerAddress_cityDetail.setSelection(count,
					true);
		}
		if (!userCache.getAddressArea().isEmpty()) {
			addressDetail.setText(userCache.getAddressDetail());
		}
	}

	private RadioButton radioButtonSexTemp = null;


	/**
	 * Reads every control, then tests in a fixed order and toasts only the first failure. It
	 * returns true only when all tests pass; card types and sex come from controls and never fail.
	 */
	boolean check() {
		boolean isOK = false;
		
		mRealName = register_baseInfoUserRealName.getText().toString();
		mShenFenZhenNum = register_baseInfoUserShenFenZheng.getText().toString();
		mBeiAnPhone1 = register_baseInfoBeiAnPhone1.getText().toString();
		mBeiAnPhone2 = register_baseInfoBeiAnPhone2.getText().toString();
		// Spinner text to code: "移动" gives "1", "联通" gives "2", and any other entry gives "3".
		mPhoneCardType1 = register_spinnerPhone_cardType1.getSelectedItem().toString();
		if (mPhoneCardType1.equals("移动")) {
			mPhoneCardType1 = "1";
		} else if (mPhoneCardType1.equals("联通")) {
			mPhoneCardType1 = "2";
		} else {
			mPhoneCardType1 = "3";
		}
		mPhoneCardType2 = register_spinnerPhone_cardType2.getSelectedItem().toString();
		if (mPhoneCardType2.equals("移动")) {
			mPhoneCardType2 = "1";
		} else if (mPhoneCardType2.equals("联通")) {
			mPhoneCardType2 = "2";
		} else {
			mPhoneCardType2 = "3";
		}

		mAddressCity = register_spinnerAddress_cityDetail.getSelectedItem().toString();
		mAddressDetail = addressDetail.getText().toString();
		mSex = radioButtonsexMan.isChecked() ? "1" : "0";

		if (mRealName.isEmpty()) {
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_emptyYongHuMing));
		} else if (mShenFenZhenNum.isEmpty()) {
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_emptyShenFenZheng));
		} else if (mBeiAnPhone1.isEmpty()) {
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_emptyBeiAnPhone1));
		} else if (mBeiAnPhone2.isEmpty()) {
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_emptyBeiAnPhone2));
		} else if (mAddressDetail.isEmpty()) {
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_emptyDetailAddress));
		}else if(mShenFenZhenNum.length()!=18){
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_errorShenFenZheng));
		}
		else if(!pPhone.matcher(mBeiAnPhone1).find()){
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_errorBeiAnPhone1));
		}
		else if(!pPhone.matcher(mBeiAnPhone2).find()){
			InfoShowService.ToastShow(RegisterBaseInfo.this,
					getString(R.string.java_errorBeiAnPhone2));
		} else {
			isOK = true;
		}

		return isOK;
	}
	
	
	Pattern pSheBaoNum = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{4}$");
	Pattern pUserName = Pattern.compile("^([\\u4e00-\\u9fa5]){2,7}$");
	/**
	 * An optional leading 0, then 13, 15, 17 or 18 with one more digit, then eight digits. For
	 * example, "13812345678" and "013812345678" match, but "12812345678" fails.
	 */
	Pattern pPhone = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9]|17[0-9])[0-9]{8}$");
	
	/**
	 * 设置message传回主线程
	 */
  Handler handler = new Handler() {
  	// Created during activity construction with no looper argument, so messages run on the main
  	// thread, where starting activities and replacing userCache happen.
  	@Override
  	public void handleMessage(Message msg) {
  		super.handleMessage(msg);
  		switch (msg.what) {
  		// Success: the server text is passed on to MyHandler as what 3, then the photo screen
  		// opens.
  		case 0:
  		{
	 			{
	 				MyHandler.getInstance(RegisterBaseInfo.this).sendEmptyMessage(1);
	 				Bundle b = (Bundle) msg.obj;
	 				Message myMsg = new Message();
	 				myMsg.what = 3;
	 				myMsg.obj = b;
	 				MyHandler.getInstance(RegisterBaseInfo.this).sendMessage(myMsg); 
	 				Intent intent = new Intent(RegisterBaseInfo.this, RegisterBasePhotoInfo.class);
	 				RegisterBaseInfo.this.startActivity(intent);			
	 			}
  		}
  			break;
  		// Network error: the user is cleared and read back into userCache, then MyHandler gets 1
  		// and 2. No text bundle is passed, since submit() sent an empty message.
  		case 1:// 网络错误
  			User_Instance.getInstance().setUser(null);
  			userCache = User_Instance.getInstance().getUser();
  			MyHandler.getInstance(RegisterBaseInfo.this).sendEmptyMessage(
  					1);
  			MyHandler.getInstance(RegisterBaseInfo.this).sendEmptyMessage(
  					2);
  			break;
  		// Rejection: clears and rereads the user like case 1, passes the server text on as what 3,
  		// and stays on this screen.
  		case 2: {// 失败
					User_Instance.getInstance().setUser(null);
					userCache = User_Instance.getInstance().getUser();
					MyHandler.getInstance(RegisterBaseInfo.this).sendEmptyMessage(
							1);
					Bundle b = (Bundle) msg.obj;
					Message myMsg = new Message();
					myMsg.what = 3;
					myMsg.obj = b;
					MyHandler.getInstance(RegisterBaseInfo.this).sendMessage(
							myMsg);
				}
				break;
  		}
  	}
  };


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back event is handled, closing through ScreenManager and consuming the
		// key; repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popActivity();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 放入每个需要统计的Activity的onResume()函数中
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the MobclickAgent.onResume call so each visit is counted as a paired resume and
		// pause.
		MobclickAgent.onPause(this);

	}
	
	
}
