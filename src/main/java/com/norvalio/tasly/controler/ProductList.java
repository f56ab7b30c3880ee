/*
 * Loads the products from Product_Instance, lists their names in the shared picker layout and
 * hands the tapped name to pick. Subclasses override titleId and pick to reuse the list with
 * another title and result, as ChufangInfoList does.
 */
package com.norvalio.tasly.controler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Product_Instance;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.tool.InfoShowService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 选择药品：列出Product_Instance的产品，所选产品名以"result"、结果码2001返回。
 */
public class ProductList extends Activity {
	ListView listView = null;
	ImageView prestep_view = null;
	/**
	 * Names in product order, so a tapped position indexes it directly; stays empty if the
	 * products could not be read.
	 */
	ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pickerlist);
		((TextView) findViewById(R.id.picker_title)).setText(titleId());
		ArrayList<Model_Product> products = Product_Instance.getInstance().getProducts();
		// A null list is treated as a failed read: a toast is shown and the list stays empty.
		if (products == null) {
			InfoShowService.ToastShow(this, "网络连接失败，产品列表读取错误");
		} else {
			for (Model_Product p : products) {
				names.add(p.getName());
			}
		}
		listView = (ListView) findViewById(R.id.picker_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(names.get(position));
			}
		});
		prestep_view = (ImageView) findViewById(R.id.prestep_view);
		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Header text resource; subclasses return their own.
	 */
	int titleId() {
		return R.string.register_productList;
	}

	/**
	 * Default result for plain drug picking; ChufangInfoList replaces it with its own result code.
	 */
	void pick(String name) {
		Intent intent = new Intent();
		intent.putExtra("result", name);
		setResult(2001, intent);
		finish();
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
