/*
 * Opens the registration flow: it marks the app as registering, shows an intro text with one
 * coloured range, and starts RegisterBaseInfo from its button.
 */
package com.norvalio.tasly.controler.Register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;
import com.umeng.analytics.MobclickAgent;

public class RegisterGoodMark extends Activity {
	Button btnStart =null;

	private TextView showtxt;
	private String markText;
	/**
	 * The colour covers characters 29 to 36 of register_goodMark_info1, with the end index
	 * exclusive. setSpan throws if that string is shorter than 37 characters.
	 */
	private int start = 29;
	private int end = 37;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_goodmark);
		// These static flags are read by other screens. For example, with Method.isRegister true,
		// RegisterChuFangInfoF skips disabling its prescription fields.
		Method.isRegister=true;
		Method.isAudit=1;
		ScreenManager.getScreenManager().pushActivity(this);
		markText = getResources().getString(R.string.register_goodMark_info1);
		btnStart =(Button)findViewById(R.id.register_goodMark_btnStart);
		showtxt = (TextView) findViewById(R.id.showtxt1);
		SpannableStringBuilder style = new SpannableStringBuilder(markText);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.mainblue)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		showtxt.setText(style);
		if(btnStart!=null){
			btnStart.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(RegisterGoodMark.this,RegisterBaseInfo.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Back pops this activity through ScreenManager, which it joined in onCreate. A held
			// key is handled only on its first event.
			ScreenManager.getScreenManager().popActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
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
