/*
 * Activity that edits one prescription-info text and hands it back to the screen that opened it.
 * The field is pre-filled from the "text" intent extra. Save returns the trimmed text under the
 * "result" extra with result code 4000. The back arrow and the back key both finish without
 * calling setResult, so the caller gets the platform's cancelled result. onResume and onPause
 * forward to MobclickAgent.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.tool.InfoShowService;
import com.umeng.analytics.MobclickAgent;

/**
 * 处方信息设置
 */
public class Fra_ChuFangInfo extends Activity{
	
	private EditText chufang_InfoValue=null;
	private TextView mSave=null;
	
	private ImageView prestep_view=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_chufang_info);
		initView();
	}
	
	void initView()
	{
		chufang_InfoValue=(EditText) findViewById(R.id.chufang_InfoValue);
		// A caller that passes no "text" extra gets an empty field to type into.
		chufang_InfoValue.setText(getIntent().getStringExtra("text"));
		mSave=(TextView) findViewById(R.id.save);
		prestep_view = (ImageView) findViewById(R.id.prestep_view);

		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
		
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a field holding only spaces counts as empty: a toast is
				// shown and the screen stays open.
				if(chufang_InfoValue.getText().toString().trim().isEmpty())
				{
					InfoShowService.ToastShow(Fra_ChuFangInfo.this, "请输入处方信息");
				}
				else {
					Intent intent = new Intent();
					// The value sent back is trimmed, so leading and trailing whitespace never
					// reaches the caller.
					intent.putExtra("result",chufang_InfoValue.getText().toString().trim());
					setResult(4000, intent);
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();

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
