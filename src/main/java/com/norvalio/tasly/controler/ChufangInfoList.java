/*
 * Reuses the drug list of ProductList with its own title and result.
 */
package com.norvalio.tasly.controler;

import android.content.Intent;

import com.norvalio.tasly.R;

/**
 * 选择处方信息：列出的药品与ProductList相同，所选药品名加到传入的处方信息"text"之后，
 * 以"result"、结果码4000返回。
 */
public class ChufangInfoList extends ProductList {

	@Override
	int titleId() {
		return R.string.register_chufangInfoList;
	}

	@Override
	void pick(String name) {
		String text = getIntent().getStringExtra("text");
		text = text == null ? "" : text.trim();
		// 已有此药品时不再重复添加
		String result = text.contains(name) ? text : text.isEmpty() ? name : text + "，" + name;
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(4000, intent);
		finish();
	}
}
