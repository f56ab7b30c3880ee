/*
 * Edits the prescription's diagnosis text, starting from the "text" extra it was opened with. It
 * returns the text to the caller with result code 3000 under "result".
 */
package com.norvalio.tasly.controler.Register;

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

public class RegisterChuFangZD extends Activity{
	private EditText chufang_zdValue=null;
	private TextView mSave = null;
	private ImageView prestep_view = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_chufang_zd);

		initView();
	}

	void initView() {
		chufang_zdValue = (EditText) findViewById(R.id.chufang_zdValue);
		//显示信息
		chufang_zdValue.setText(getIntent().getStringExtra("text"));
		mSave = (TextView) findViewById(R.id.save);
		prestep_view = (ImageView) findViewById(R.id.prestep_view);
		// The back arrow also answers with code 3000 but with an empty "result", which the caller
		// treats as no change.
		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result=new Intent();
				result.putExtra("result", "");
				setResult(3000, result);
				finish();
			}
		});
		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input is refused with a toast. Accepted text is trimmed
				// before it is returned.
				if (chufang_zdValue.getText().toString().trim().isEmpty()) {
					InfoShowService.ToastShow(RegisterChuFangZD.this,
							"请输入处方诊断信息");
				} else {
					Intent result=new Intent();
					result.putExtra("result", chufang_zdValue.getText().toString().trim());
					setResult(3000, result);
					finish();
				}

			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Hardware back finishes without setResult, so the caller receives RESULT_CANCELED and
			// keeps its current text.
			finish();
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
