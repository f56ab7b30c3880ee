/*
 * Drives a registration form: input is checked on the UI thread, the server call runs on a worker
 * thread, and results come back through a main-thread Handler that relays progress and messages to
 * MyHandler. check() fills the m* fields, and submit() and the Handler read them, so check() must
 * succeed before submit() starts. On success the session keys are saved, cached data is cleared
 * and RegisterGoodMark is opened; every other outcome stays on this screen.
 */
package com.norvalio.tasly.controler.Register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.instance.MenTe_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Response_User_Add;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.CacheFileService;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Register extends Activity {
	/**
	 * Only mPassWord2 starts as ""; the other three stay null until check() assigns them.
	 */
	String mSheBao, mEmail, mPassWord1, mPassWord2 = "";
	Button btnSubmit = null;
	ImageView prestep_view = null;
	/**
	 * Filled with the validated input before the worker starts, but installed as the current user
	 * only after the server reports success.
	 */
	Model_User userCache = null;
	Pattern pSheBaoNum = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{4}$");
	/**
	 * Anchored at both ends, so find() acts as a full match: 6 to 12 ASCII letters or digits, e.g.
	 * "abc12" (5 chars) fails.
	 */
	Pattern pPassword = Pattern.compile("^[0-9A-Za-z]{6,12}$");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register);
		ScreenManager.getScreenManager().pushActivity(Register.this);
		// Drops any current user so no earlier session stays active while registering.
		User_Instance.getInstance().setUser(null);
		userCache = new Model_User();
		initView();
	}
	void initView() {
		btnSubmit = (Button) findViewById(R.id.register_btnSubmit);
		prestep_view = (ImageView) findViewById(R.id.prestep_view);
		prestep_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenManager.getScreenManager().popActivity();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check()) {
					userCache.setSheBaoNum(mSheBao);
					userCache.setPassword(mPassWord1);
					userCache.setEmail(mEmail);
					MyHandler.getInstance(Register.this).sendEmptyMessage(0);
					// The server call is kept off the main thread; submit() reaches the UI only
					// through handler messages.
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

	void submit() {
		
		try {
			
			// Three outcomes: a null response sends 1, state "true" sends 2, anything else sends 0
			// with the server's message in a Bundle under "text".
			Response_User_Add resp = User_Instance.getInstance().register(mSheBao, mEmail, mPassWord1);
			if(null == resp){
				handler.sendEmptyMessage(1);
			}else{
				// The state is compared as the string "true"; a null state throws and lands in the
				// catch, which also sends 1.
				if (resp.getState().equals("true")) {
					// The four keys are blanked first, then token, uid, sheBaoNum and passWord are
					// written with the new values.
					SharedPreferencesManager.getInstance().save("user", "uid", "");
					SharedPreferencesManager.getInstance().save("user", "token", "");
					SharedPreferencesManager.getInstance().save("user", "passWord", "");
					SharedPreferencesManager.getInstance().save("user", "sheBaoNum", "");
					SharedPreferencesManager.getInstance().save("user", "token", resp.getToken());
					SharedPreferencesManager.getInstance().save("user", "uid", resp.getUid());
					SharedPreferencesManager.getInstance().save("user", "sheBaoNum", mSheBao);
					SharedPreferencesManager.getInstance().save("user", "passWord", mPassWord1);
					User_Instance.getInstance().setUser(userCache);
					
					handler.sendEmptyMessage(2);
				} else {
					Message msg = new Message();
					Bundle bun = new Bundle();
					msg.what = 0;
					bun.putString("text", resp.getMes());
					msg.obj = bun;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.getMessage();
			// Any exception is reported the same way as a null response.
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch views and start activities.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Ends the progress state with message 1, then passes the server's text Bundle on as
			// message 3.
			case 0:
				MyHandler.getInstance(Register.this).sendEmptyMessage(1);
				Bundle bun = (Bundle) msg.obj;
				Message msg2 = new Message();
				msg2.what = 3;
				msg2.obj = bun;
				MyHandler.getInstance(Register.this).sendMessage(msg2);
				break;

			case 1:
				MyHandler.getInstance(Register.this).sendEmptyMessage(1);
				MyHandler.getInstance(Register.this).sendEmptyMessage(2);
				break;
			case 2:
				// Clears the file cache and the shared ChuFang and MenTe instances so no data from
				// an earlier account carries over.
				MyHandler.getInstance(Register.this).sendEmptyMessage(1);
				
				//clear cache
				CacheFileService.getInstance().deleteCacheData();
				ChuFang_Instance.getInstance().setChuFangs(null);
				MenTe_Instance.getInstance().setMenTe(null);
				InfoShowService.ToastShow(Register.this, "注册成功");
				
				SharedPreferencesManager.getInstance().save("user", "passWord", mPassWord1);
				// savePW is set to "0" next to the stored password.
				SharedPreferencesManager.getInstance().save("user", "savePW", "0");
				
				Intent intent = new Intent(Register.this,RegisterGoodMark.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is handled, by popping ScreenManager's stack
		// instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tests run in a fixed order and only the first failure is shown: empty fields, password
	 * pattern, password match, then email. An empty email is allowed; only a non-empty one must
	 * pass isEmail.
	 */
	private boolean check() {
		mSheBao = ((TextView) findViewById(R.id.register_sheBaoNum)).getText().toString().trim();
		mEmail = ((TextView) findViewById(R.id.register_email)).getText().toString().trim();
		mPassWord1 = ((TextView) findViewById(R.id.register_password1)).getText().toString().trim();
		mPassWord2 = ((TextView) findViewById(R.id.register_password2)).getText().toString().trim();
		if (mSheBao.isEmpty()) {
			InfoShowService.ToastShow(Register.this, getString(R.string.java_registerOrlogin_emptySheBaoNum));
			return false;
		}
		if (mPassWord1.isEmpty()) {
			InfoShowService.ToastShow(Register.this, getString(R.string.java_registerOrlogin_emptyPassword1));
			return false;
		}
		if (mPassWord2.isEmpty()) {
			InfoShowService.ToastShow(Register.this, getString(R.string.java_register_emptyPassword2));
			return false;
		}
		if (!pPassword.matcher(mPassWord1).find()) {
			InfoShowService.ToastShow(Register.this, getString(R.string.java_registerOrlogin_errorPassword1));
			return false;
		}
		if(!mPassWord1.equals(mPassWord2)){
			InfoShowService.ToastShow(Register.this, getString(R.string.java_register_emptyDifferentPassword));
			return false;
		}
		if (!mEmail.isEmpty()&&isEmail(mEmail)==false) {
			InfoShowService.ToastShow(Register.this, getString(R.string.java_register_erroremail));
			return false;
		} else
			return true;


	}
	public boolean isEmail(String strEmail) 
	{ 
	String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";  
	Pattern p = Pattern.compile(strPattern); 
	Matcher m = p.matcher(strEmail); 
	return m.matches(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics pairs this with onPause to track how long the screen is visible.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
