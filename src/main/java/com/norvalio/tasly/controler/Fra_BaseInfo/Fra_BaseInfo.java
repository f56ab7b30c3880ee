/*
 * Edits the user's basic personal details (name, ID number, two phone numbers with their card
 * types, sex, city and street address) and moves on to the photo-info screen. onCreate takes the
 * shared user from User_Instance, then initView wires the inputs and sets which ones can be
 * edited, and fileValueFromCache copies the cached values into them. On next step, check() reads
 * and validates the inputs into the m* fields. If nothing changed, the next screen opens at once;
 * otherwise the cached user is updated and sent by submit() on a worker thread. The result comes
 * back through handler on the main thread.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Model_Response;
import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class Fra_BaseInfo extends Activity {
	
	private TextView tv_username,tv_userShenFenZheng,tv_sex,tv_city;
	private EditText register_baseInfoUserRealName;
	private EditText register_baseInfoUserShenFenZheng,addressDetail;
	private EditText register_baseInfoBeiAnPhone1;
	private EditText register_baseInfoBeiAnPhone2;
	private Spinner  register_spinnerPhone_cardType1;
	private Spinner  register_spinnerPhone_cardType2;
	private Spinner  register_spinnerAddress_cityDetail;
	private RadioButton register_radioButtonsex1;
	private RadioButton register_radioButtonsex0;
	/**
	 * Shared user object, also read and changed by submit() on the worker thread. The handler
	 * cases 0 and 1 replace it with whatever User_Instance returns after the reset.
	 */
	Model_User userCache=null;
	Button btnNextStep=null;			
	/**
	 * The m* fields hold the values check() last read from the inputs; the next-step handler
	 * compares them with, and copies them into, userCache.
	 */
	String mAddressDetail="";
	String mRealName;						//真实姓名
	String mShenFenZhenNum;				//身份证号码
	String mBeiAnPhone1;				//备案电话1
	String mBeiAnPhone2;				//备案电话2
	String mPhoneCardType1;				//手机卡类型1
	String mPhoneCardType2;				//手机卡类型2
	/**
	 * Starts as "0" so a user with no sex in the cache is sent as "0" unless the first radio
	 * button gets checked.
	 */
	String mSex="0";					//性别
	String mAddressCity;				//省市
	RadioGroup radioGroupSex=null;
	ImageView prestep_view = null;
	RadioButton radioButtonSexTemp=null;
	
	  /**
	   * 18 characters and nothing else: a 6-digit prefix not starting with 0, a 4-digit year not
	   * starting with 0, a 2-digit month, a 2-digit day, 3 digits, then a digit or the check
	   * character X (6+4+2+2+3+1 = 18).
	   */
	  Pattern pSheBaoNum = Pattern
		      .compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[\\dXx]$"); 
	  
	  /**
	   * Two to seven characters, each in the CJK ideograph range U+4E00 to U+9FA5 and nothing
	   * else.
	   */
	  Pattern pUserName = Pattern.compile("^([\\u4e00-\\u9fa5]){2,7}$");
	  /**
	   * An optional leading 0, then 13, 15, 17 or 18 and eight more digits, for example
	   * 13812345678 (11 digits) or 013812345678 (12).
	   */
	  Pattern pPhone = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9]|17[0-9])[0-9]{8}$");
	  int imageUpdateState;
	  
	  int productState=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_fra_baseinfo);
		// The ScreenManager stack is emptied with popAllActivity before this activity is pushed,
		// so the back dialogs' popActivity acts on this screen.
		ScreenManager.getScreenManager().popAllActivity() ;
		ScreenManager.getScreenManager().pushActivity(this);
		userCache=User_Instance.getInstance().getUser();
		
		// With no cached user, only a toast is shown and initView never runs, so no view is bound
		// and the next-step button has no listener.
		if (userCache == null)  
		{
			InfoShowService.ToastShow(this, "网络连接错误");
		}
		else{
			initView();
			fileValueFromCache();
			// When the gerenjibenxinxi flag is set, the messages of steps numbered 9 or lower are
			// joined, one per line, and passed to MyHandler as what=7. getStep must parse as an
			// integer, because parseInt runs on each entry.
			if (SHState_Instance.getInstance().gerenjibenxinxi) {
				ArrayList<Model_SHStep> stepArrayList=SHState_Instance.getInstance().getShState().getFlagMsg();
				if(stepArrayList!=null&&stepArrayList.size()>0)
				{
					StringBuffer buff=new StringBuffer();
					 for (int i = 0; i < stepArrayList.size(); i++) {
						 if (Integer.parseInt(stepArrayList.get(i).getStep())<=9) {
							 buff.append(stepArrayList.get(i).getStepMsg()).append("\r\n");
						 }
				    	}
					 Message msg=new Message();
					Bundle bundle=new Bundle();
					msg.what=7;
					bundle.putString("text",buff.toString());
					msg.obj=bundle;
					MyHandler.getInstance(this).sendMessage(msg);
				}
					
			}
			
		}

	}
	void initView()
	{
		tv_username=(TextView) findViewById(R.id.tv_username);
		tv_userShenFenZheng=(TextView) findViewById(R.id.tv_userShenFenZheng);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		tv_city=(TextView) findViewById(R.id.tv_city);
		
		register_baseInfoUserRealName=(EditText) findViewById(R.id.register_baseInfoUserRealName);
		register_baseInfoUserShenFenZheng=(EditText) findViewById(R.id.register_baseInfoUserShenFenZheng);
		register_baseInfoBeiAnPhone1=(EditText) findViewById(R.id.register_baseInfoBeiAnPhone1);
		register_baseInfoBeiAnPhone2=(EditText) findViewById(R.id.register_baseInfoBeiAnPhone2);
		register_spinnerPhone_cardType1=(Spinner) findViewById(R.id.register_spinnerPhone_cardType1);
		register_spinnerPhone_cardType2=(Spinner) findViewById(R.id.register_spinnerPhone_cardType2);
		register_radioButtonsex1=(RadioButton)findViewById(R.id.register_radioButtonsex1);
		register_radioButtonsex0=(RadioButton)findViewById(R.id.register_radioButtonsex0);
		register_spinnerAddress_cityDetail=(Spinner) findViewById(R.id.register_spinnerAddress_cityDetail);
		addressDetail=(EditText) findViewById(R.id.addressDetail);
		
		btnNextStep=(Button) findViewById(R.id.register_nextStep);
		radioGroupSex=(RadioGroup) findViewById(R.id.register_radioGroupSex);
		prestep_view = (ImageView) findViewById(R.id.prestep_view) ; 
		
		// Method.isAudit sets the edit mode: at 1 every input is disabled, at 2 name and ID are
		// locked. Otherwise, with the flag set, the nine SHstate keys decide field by field, and
		// when neither applies everything is disabled.
		if (Method.isAudit ==1) {
			register_baseInfoUserRealName.setEnabled(false);
			register_baseInfoUserShenFenZheng.setEnabled(false);
			register_baseInfoBeiAnPhone1.setEnabled(false);
			register_baseInfoBeiAnPhone2.setEnabled(false);
			register_spinnerPhone_cardType1.setEnabled(false);
			register_spinnerPhone_cardType2.setEnabled(false);
			register_radioButtonsex1.setEnabled(false);
			register_radioButtonsex0.setEnabled(false);
			register_spinnerAddress_cityDetail.setEnabled(false);
			addressDetail.setEnabled(false);
		}
		else if (Method.isAudit ==2) {
			
			register_baseInfoUserRealName.setEnabled(false);
			register_baseInfoUserShenFenZheng.setEnabled(false);
			// In mode 2 these inputs only get setClickable(true), which leaves their enabled state
			// as the layout set it; only the sex radios are enabled explicitly.
			register_baseInfoBeiAnPhone1.setClickable(true);
			register_baseInfoBeiAnPhone2.setClickable(true);
			register_spinnerPhone_cardType1.setClickable(true);
			register_spinnerPhone_cardType2.setClickable(true);
			register_radioButtonsex1.setEnabled(true);
			register_radioButtonsex0.setEnabled(true);
			register_spinnerAddress_cityDetail.setClickable(true);
			addressDetail.setClickable(true);
	
		}
		else if (SHState_Instance.getInstance().gerenjibenxinxi) {
			
			// Each of keys "1" to "9" under "SHstate" controls one field, in order: name, ID,
			// phone 1, card type 1, phone 2, card type 2, sex, city, address detail. A non-null,
			// non-empty value makes the field editable and turns its label or text red; otherwise
			// it is disabled and grey.
			if(SharedPreferencesManager.getInstance().read("SHstate","1")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","1").equals("")) {
				tv_username.setTextColor(getResources().getColor(R.color.red));
				register_baseInfoUserRealName.setEnabled(true);
			}
			else {
				tv_username.setTextColor(getResources().getColor(R.color.deepgrey));
				register_baseInfoUserRealName.setEnabled(false);
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","2")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","2").equals("")) {
				tv_userShenFenZheng.setTextColor(getResources().getColor(R.color.red));
				register_baseInfoUserShenFenZheng.setEnabled(true);
			}
			else {
				tv_userShenFenZheng.setTextColor(getResources().getColor(R.color.deepgrey));
				register_baseInfoUserShenFenZheng.setEnabled(false);
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","3")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","3").equals("")) {
				register_baseInfoBeiAnPhone1.setEnabled(true);
				register_baseInfoBeiAnPhone1.setTextColor(getResources().getColor(R.color.red));
			}
			else {
				register_baseInfoBeiAnPhone1.setEnabled(false);
				register_baseInfoBeiAnPhone1.setTextColor(getResources().getColor(R.color.deepgrey));
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","4")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","4").equals("")) {
				register_spinnerPhone_cardType1.setEnabled(true);
			}
			else {
				register_spinnerPhone_cardType1.setEnabled(false);
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","5")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","5").equals("")) {
				register_baseInfoBeiAnPhone2.setEnabled(true);
				register_baseInfoBeiAnPhone2.setTextColor(getResources().getColor(R.color.red));
			}
			else {
				register_baseInfoBeiAnPhone2.setEnabled(false);
				register_baseInfoBeiAnPhone2.setTextColor(getResources().getColor(R.color.deepgrey));
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","6")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","6").equals("")) {
				register_spinnerPhone_cardType2.setEnabled(true);
			}
			else {
				register_spinnerPhone_cardType2.setEnabled(false);
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","7")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","7").equals("")) {
				tv_sex.setTextColor(getResources().getColor(R.color.red));
				register_radioButtonsex0.setEnabled(true);
				register_radioButtonsex1.setEnabled(true);
			}
			else {
				tv_sex.setTextColor(getResources().getColor(R.color.deepgrey));
				register_radioButtonsex0.setEnabled(false);
				register_radioButtonsex1.setEnabled(false);
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","8")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","8").equals("")) {
				
				tv_city.setTextColor(getResources().getColor(R.color.red));
				register_spinnerAddress_cityDetail.setEnabled(true);
			}
			else {
				
				tv_city.setTextColor(getResources().getColor(R.color.deepgrey));
				register_spinnerAddress_cityDetail.setEnabled(false);
			}
			
			if(SharedPreferencesManager.getInstance().read("SHstate","9")!=null
					&&!SharedPreferencesManager.getInstance().read("SHstate","9").equals("")) {
				addressDetail.setEnabled(true);
				addressDetail.setTextColor(getResources().getColor(R.color.red));
			}
			else {
				addressDetail.setEnabled(false);
				addressDetail.setTextColor(getResources().getColor(R.color.deepgrey));
			}
		}
		else {
			register_baseInfoUserRealName.setEnabled(false);
			register_baseInfoUserShenFenZheng.setEnabled(false);
			register_baseInfoBeiAnPhone1.setEnabled(false);
			register_baseInfoBeiAnPhone2.setEnabled(false);
			register_spinnerPhone_cardType1.setEnabled(false);
			register_spinnerPhone_cardType2.setEnabled(false);
			register_radioButtonsex1.setEnabled(false);
			register_radioButtonsex0.setEnabled(false);
			register_spinnerAddress_cityDetail.setEnabled(false);
			addressDetail.setEnabled(false);
		}
		
		// The back arrow asks for confirmation before leaving. Confirming pops this activity
		// through ScreenManager without saving, and cancelling just closes the dialog.
		prestep_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				new    AlertDialog.Builder(Fra_BaseInfo.this).setTitle("提示")
	              .setMessage("不保存就退出？")
	              .setPositiveButton("确定",
	                new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	              ScreenManager.getScreenManager().popActivity() ;
	              }
	              }).setNegativeButton("取消",
	                  new DialogInterface.OnClickListener() {
	              
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    }
	              }).show();	
			}
		});
		
		// Only this button has a listener. Because the RadioGroup makes the two buttons exclusive,
		// checking the other one unchecks this one, and that sets mSex to "0".
		register_radioButtonsex1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSex="1";
				}
				else {
					mSex="0";
				}
			}
		});
		
		btnNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//若不可以修改，直接进入下一页
				if (Method.isAudit ==1) {
					Intent intent=new Intent(Fra_BaseInfo.this, Fra_BasePhotoInfo.class);
					startActivity(intent);
				}
				else if(check())
				{
					// check() has just refreshed the m* fields. When all nine equal the cached
					// values, no update is sent. For example, reopening the screen and tapping
					// next without edits goes straight to the photo page.
					if (userCache.getName().equals(mRealName) &&
							userCache.getShenFenZhengNum().equals(mShenFenZhenNum)&&
							userCache.getPhone1().equals(mBeiAnPhone1) &&
							userCache.getPhone2().equals(mBeiAnPhone2) &&
							userCache.getPhoneType1().equals(mPhoneCardType1) &&
							userCache.getPhoneType2().equals(mPhoneCardType2) &&
							userCache.getSex().equals(mSex) &&
							userCache.getAddressArea().equals(mAddressCity) &&
							userCache.getAddressDetail().equals(mAddressDetail)
							)
					{
						Intent intent=new Intent(Fra_BaseInfo.this, Fra_BasePhotoInfo.class);
						startActivity(intent);
					}
					else {
						// The cache is updated before submitting, so submit() sends the new
						// values. The cache file keeps the user as last saved, for handler 0 and 1.
						User_Instance.getInstance().modelToCache(userCache);
						userCache.setName(mRealName); 
						userCache.setShenFenZhengNum(mShenFenZhenNum);
						userCache.setPhone1(mBeiAnPhone1);
						userCache.setPhone2(mBeiAnPhone2);
						userCache.setPhoneType1(mPhoneCardType1);
						userCache.setPhoneType2(mPhoneCardType2);
						userCache.setSex(mSex);
						userCache.setAddressArea(mAddressCity);
						userCache.setAddressDetail(mAddressDetail);
						
						// MyHandler message 0 starts what each handler case closes again with
						// message 1.
						MyHandler.getInstance(Fra_BaseInfo.this).sendEmptyMessage(0);
						// update() is called off the main thread. Its result reaches handler,
						// which was created with the activity on the main thread, so the UI work
						// in handleMessage runs there.
						new Thread()
						{
							@Override
							public void run() {
								super.run();
								submit();
							};
						}.start();
							
					}
					
					
				}
			}
		});
		
	}
	/**
	 * Runs on the worker thread and reports through handler: 2 on success, 0 with the server
	 * message on refusal, 1 on a null response or an exception.
	 */
	void submit()
	{
		try {
			Model_Response model_response=User_Instance.getInstance().update(userCache);
			
			if(model_response!=null)
			{
				// Success is the exact string "true" in the response state. On success the edited
				// userCache becomes the user held by User_Instance, so later screens see the new
				// values.
				if (model_response.getState().equals("true")) {
					//插入用户信息给编辑个人信息并向下一页
					User_Instance.getInstance().setUser(userCache);
					Message msg=new Message();
					Bundle bundle=new Bundle();
					msg.what=2;
					bundle.putString("text",model_response.getMes());
					msg.obj=bundle;
					handler.sendMessage(msg);
				}
				else {
					Message msg=new Message();
					Bundle bundle=new Bundle();
					msg.what=0;
					bundle.putString("text",model_response.getMes());
					msg.obj=bundle;
					handler.sendMessage(msg);
				}
			}
			else {
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e)
		{
			// Any exception, including one from getState() or getMes(), is reported the same way
			// as a null response.
			e.getMessage();
			handler.sendEmptyMessage(1);
		}
	}
	
	//提交返回值
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message msgChild;
			Bundle bundleChild;
			
			switch (msg.what) {
			case 0:
				// Ends what sendEmptyMessage(0) started, then forwards the server message as
				// what=3. The cache goes back to the user last saved, so a retry with the same
				// values is sent again.
				User_Instance.getInstance().setUser(null);
				userCache=User_Instance.getInstance().getUser();
				MyHandler.getInstance(Fra_BaseInfo.this).sendEmptyMessage(1);
				Bundle bundle = (Bundle) msg.obj;
				msgChild=new Message();
				msgChild.what=3;
				msgChild.obj=bundle;
				MyHandler.getInstance(Fra_BaseInfo.this).sendMessage(msgChild);
				break;
			case 1:
				// A network failure resets the cache the same way as a refusal, then shows the
				// connection-error toast instead of the server text.
				User_Instance.getInstance().setUser(null);
				userCache=User_Instance.getInstance().getUser();
				MyHandler.getInstance(Fra_BaseInfo.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(Fra_BaseInfo.this,"网络链接错误");
				break;
			case 2:
				// On success the server message is shown through MyHandler as what=3 and the photo
				// page opens. userCache is kept, since submit() already stored it.
				MyHandler.getInstance(Fra_BaseInfo.this).sendEmptyMessage(1);
				msgChild=new Message();
				bundleChild=(Bundle) msg.obj;
				msgChild.what=3;
				msgChild.obj=bundleChild;
				MyHandler.getInstance(Fra_BaseInfo.this).sendMessage(msgChild);
				
				Intent intent = new Intent(Fra_BaseInfo.this,
						Fra_BasePhotoInfo.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	};
	
	/**
	 * Copies only the non-empty cached values into the views, so empty ones keep what the layout
	 * shows. The getters must not return null, because isEmpty is called on each.
	 */
	void fileValueFromCache()
	{
	
		if (!userCache.getShenFenZhengNum().isEmpty()) {
			register_baseInfoUserShenFenZheng.setText(userCache.getShenFenZhengNum());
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
		if (!userCache.getPhoneType1().isEmpty()) {
			getResources().getStringArray(R.array.phone_CardType);
			// The card-type code is turned into a spinner position, the reverse of check(): "1" to
			// 0, "2" to 1, any other non-empty code to 2.
			if (userCache.getPhoneType1().equals("1")) {
				register_spinnerPhone_cardType1.setSelection(0,true);
			}
			else if (userCache.getPhoneType1().equals("2")) {
				register_spinnerPhone_cardType1.setSelection(1,true);
			}
			else {
				register_spinnerPhone_cardType1.setSelection(2,true);
			}
		}
		if (!userCache.getPhoneType2().isEmpty()) {
			
			if (userCache.getPhoneType2().equals("1")) {
				register_spinnerPhone_cardType2.setSelection(0,true);
			}
			else if (userCache.getPhoneType2().equals("2")) {
				register_spinnerPhone_cardType2.setSelection(1,true);
			}
			else {
				register_spinnerPhone_cardType2.setSelection(2,true);
			}
		}
		if (!userCache.getSex().isEmpty()) {
			Log.e("", "sex="+userCache.getSex());
			int selected=radioGroupSex.getCheckedRadioButtonId();
			radioButtonSexTemp=(RadioButton)findViewById(selected);
			// mSex is set from the cache directly as well, because setChecked fires the listener
			// only when the first button's state actually changes.
			mSex=userCache.getSex();
			if (userCache.getSex().equals("1")) {
				register_radioButtonsex1.setChecked(true);
			}
			else {
				register_radioButtonsex0.setChecked(true);
			}
		}
		if (!userCache.getAddressArea().isEmpty()) {
			
			// The city spinner is set by a linear search over the same string array, with both
			// sides trimmed. cityIndex counts the entries passed before a match. For example, with
			// entries A, B, C and a cached area of B, it stops at index 1. With no match the
			// spinner keeps its default.
			String []cityStrings=getResources().getStringArray(R.array.address_cityName);
			boolean isBreak=false;
			int cityIndex=0;
			for (String string : cityStrings) {
				if (string.trim().equals(userCache.getAddressArea().trim())) {
					isBreak=true;
					break;
				}
				cityIndex+=1;
			}
			if (isBreak) {
				if (cityIndex>=cityStrings.length) {
					cityIndex-=1;
				}
				register_spinnerAddress_cityDetail.setSelection(cityIndex,true);
			}
		}
		// The address-detail text is filled only when the cached area is non-empty.
		if (!userCache.getAddressArea().isEmpty()) {
			addressDetail.setText(userCache.getAddressDetail());
		}
		
	}

	/**
	 * Reads every input into the m* fields before any validation, so those fields are refreshed
	 * even when it returns false. The first failing rule shows its toast and the rest are not
	 * tried. The city spinner is not validated.
	 */
	boolean check()
	{
		boolean result=false;
		
		mRealName=register_baseInfoUserRealName.getText().toString();
		mShenFenZhenNum=register_baseInfoUserShenFenZheng.getText().toString();
		mBeiAnPhone1=register_baseInfoBeiAnPhone1.getText().toString();
		mBeiAnPhone2=register_baseInfoBeiAnPhone2.getText().toString();
		// The selected spinner label is turned into a code: the first of the two named labels
		// gives "1", the second "2", and any other label "3". fileValueFromCache relies on the
		// same order to set the spinner position back.
		mPhoneCardType1=register_spinnerPhone_cardType1.getSelectedItem().toString();
		if (mPhoneCardType1.equals("移动")) {
			mPhoneCardType1="1";
		}
		else if(mPhoneCardType1.equals("联通")) {
			mPhoneCardType1="2";
		}
		else {
			mPhoneCardType1="3";
		}
		mPhoneCardType2=register_spinnerPhone_cardType2.getSelectedItem().toString();
		if (mPhoneCardType2.equals("移动")) {
			mPhoneCardType2="1";
		}
		else if(mPhoneCardType2.equals("联通")) {
			mPhoneCardType2="2";
		}
		else {
			mPhoneCardType2="3";
		}
		
		mAddressCity=register_spinnerAddress_cityDetail.getSelectedItem().toString();
		mAddressDetail=addressDetail.getText().toString();
		
		// Empty checks come first for name, ID, both phones and address detail, then the format
		// checks on name, ID and both phones. So a blank phone shows the empty message, not the
		// format one.
		if (mRealName.isEmpty()) {
			InfoShowService.ToastShow(this,this.getString(R.string.java_emptyYongHuMing));
		
		}else if(mShenFenZhenNum.isEmpty())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_emptyShenFenZheng));
		}
		else if(mBeiAnPhone1.isEmpty())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_emptyBeiAnPhone1));
		}
		else if(mBeiAnPhone2.isEmpty())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_emptyBeiAnPhone2));
		}
		else if(mAddressDetail.isEmpty())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_emptyDetailAddress));
		}
		
		else if(!pUserName.matcher(mRealName).find())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_errorYongHuMing));
		}else if(!pSheBaoNum.matcher(mShenFenZhenNum).find())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_errorShenFenZheng));
		}
		else if(!pPhone.matcher(mBeiAnPhone1).find())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_errorBeiAnPhone1));
		}
		else if(!pPhone.matcher(mBeiAnPhone2).find())
		{
			InfoShowService.ToastShow(this,this.getString(R.string.java_errorBeiAnPhone2));
		}
		else {
			result=true;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
  	  // Only the first back-key event opens the confirm dialog and is consumed. Auto-repeated back
  	  // events and all other keys go to the default handling.
  	  if (keyCode == KeyEvent.KEYCODE_BACK
  	    && event.getRepeatCount() == 0) {
  	    
  	    new    AlertDialog.Builder(Fra_BaseInfo.this).setTitle("提示")
		              .setMessage("不保存就退出？")
		              .setPositiveButton("确定",
		                new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(DialogInterface dialog, int which) {
		              ScreenManager.getScreenManager().popActivity() ;
		              }
		              }).setNegativeButton("取消",
		                  new DialogInterface.OnClickListener() {
		              
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    }
		              }).show();
		  result=true;
  	  }
  	  else {
  		result=super.onKeyDown(keyCode, event);
	    }
  	  return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is told when the screen resumes and pauses, so the time spent on it
		// can be tracked as a session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
