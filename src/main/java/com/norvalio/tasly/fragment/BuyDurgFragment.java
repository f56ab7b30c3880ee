package com.norvalio.tasly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.BuyDurg.BuyDurg_Detile;
import com.norvalio.tasly.instance.Product_Instance;
import com.norvalio.tasly.model.Model_Product;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购药tab：药品列表，点击药品进入购药详情
 */
public class BuyDurgFragment extends Fragment {
	private ListView listView;
	private ArrayList<Model_Product> products;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_tablist, container, false);
		listView = (ListView) view.findViewById(R.id.tab_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Model_Product p = products.get(position);
				Intent intent = new Intent(getActivity(), BuyDurg_Detile.class);
				intent.putExtra("productId", p.getProductId());
				intent.putExtra("productYongfa", p.getYongFa());
				intent.putExtra("productYongLiang", p.getYongLiang());
				intent.putExtra("productGuige", p.getGuiGe());
				intent.putExtra("productFactory", p.getFactory());
				intent.putExtra("productName", p.getName());
				intent.putExtra("productPrice", p.getPrice());
				intent.putExtra("productUnit", p.getUnit());
				// 没有之前选过的数量，详情页按14天计算
				intent.putExtra("productNum", "");
				intent.putExtra("productDay", "");
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = Product_Instance.getInstance().getProducts();
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			products = msg.obj == null ? new ArrayList<Model_Product>() : (ArrayList<Model_Product>) msg.obj;
			ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
			for (Model_Product p : products) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				row.put("name", p.getName());
				row.put("detail", p.getGuiGe() + "  " + p.getPrice() + "/" + p.getUnit());
				rows.add(row);
			}
			if (getActivity() != null) {
				listView.setAdapter(new SimpleAdapter(getActivity(), rows,
						android.R.layout.simple_list_item_2, new String[] { "name", "detail" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}
		}
	};
}
