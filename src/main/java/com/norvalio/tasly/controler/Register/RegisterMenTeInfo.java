/*
 * Opens the special-disease form from Fra_MenTeInfo for registration: after the parent creates it,
 * the input views are enabled, the form reports itself as unlocked, and each save opens the
 * prescription step.
 */
package com.norvalio.tasly.controler.Register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Fra_BaseInfo.Fra_MenTeInfo;

/**
 * 注册时的门特病种信息：与Fra_MenTeInfo同一表单，注册时可填写，保存后进入处方RegisterChuFangInfoF。
 */
public class RegisterMenTeInfo extends Fra_MenTeInfo {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] ids = { R.id.register_menTeInfoYLEditText, R.id.register_menTeInfoYLCheckBox,
				R.id.register_menTeInfoGMCheckBox, R.id.pickdate, R.id.moredate };
		for (int id : ids) {
			View view = findViewById(id);
			// Ids missing from this layout are skipped.
			if (view != null) {
				view.setEnabled(true);
			}
		}
	}

	@Override
	protected boolean isLocked() {
		return false;
	}

	@Override
	protected void onSaved() {
		startActivity(new Intent(this, RegisterChuFangInfoF.class));
	}
}
