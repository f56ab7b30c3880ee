/*
 * Builds a name list from the hospitals that Hospital_Instance.downInfo returns, shows it in the
 * shared picker layout and returns the tapped name. The back arrow finishes without setting a
 * result, so the caller gets the default canceled result.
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
import com.norvalio.tasly.instance.Hospital_Instance;
import com.norvalio.tasly.model.Model_Hospital;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医院：列出Hospital_Instance的医院，所选医院名以"result"、结果码2000返回。
 */
public class HospitalList extends Activity {
	ListView listView = null;
	ImageView prestep_view = null;
	/**
	 * Kept so a tapped position can be mapped back to its hospital; positions match because names
	 * are added in the same order.
	 */
	List<Model_Hospital> hospitals = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as ProductList, so the title is set here.
		setContentView(R.layout.view_pickerlist);
		((TextView) findViewById(R.id.picker_title)).setText(R.string.register_hospitalList);
		// Called on the main thread while the screen is created.
		hospitals = Hospital_Instance.getInstance().downInfo();
		List<String> names = new ArrayList<String>();
		for (Model_Hospital h : hospitals) {
			names.add(h.getName());
		}
		listView = (ListView) findViewById(R.id.picker_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Only the name is returned to the caller, not the whole hospital.
				intent.putExtra("result", hospitals.get(position).getName());
				setResult(2000, intent);
				finish();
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
