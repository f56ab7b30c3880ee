/*
 * On each resume a worker thread loads the products and posts them to a main-thread Handler, which
 * rebuilds the list and the map of items already chosen in the cached pending order. Tapping a
 * drug opens BuyDurg_Detile with its fields and any earlier quantity and days; a result with code
 * 2000 replaces that product's entry in the pending order and saves all orders back to cache. The
 * next step refreshes addresses on a worker thread, then message 1 brings up the address choice.
 */
package com.norvalio.tasly.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.BuyDurg.BuyDurg_AddAddressInfo;
import com.norvalio.tasly.controler.BuyDurg.BuyDurg_Detile;
import com.norvalio.tasly.controler.BuyDurg.BuyDurg_EnsureAddressInfo;
import com.norvalio.tasly.instance.Address_Instance;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.instance.Product_Instance;
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.view.ListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购药tab：药品列表，点击药品进入购药详情，所选数量记入未下单的订单；下一步选择收货地址
 */
public class BuyDurgFragment extends Fragment {
	private ListView listView;
	/**
	 * Set only by the handler; null until the first load arrives, so item clicks rely on that
	 * load.
	 */
	private ArrayList<Model_Product> products;
	// 未下单订单中已选的药品，按药品Id
	private HashMap<String, Model_OrderProductDetail> details = new HashMap<String, Model_OrderProductDetail>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_buydurg, container, false);
		listView = (ListView) view.findViewById(R.id.tab_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The adapter is built from this same list, so the position indexes it directly.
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
				// 之前选过的数量和天数；没有时详情页按14天计算
				Model_OrderProductDetail detail = details.get(p.getProductId());
				intent.putExtra("productNum", detail == null ? "" : detail.getNum());
				intent.putExtra("productDay", detail == null ? "" : detail.getDay());
				// onActivityResult checks only the result code, not this request code.
				startActivityForResult(intent, 2000);
			}
		});
		view.findViewById(R.id.nextstep).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (details.isEmpty()) {
					InfoShowService.ToastShow(getActivity(), getString(R.string.buy_choose));
					return;
				}
				// 更新地址缓存后选择收货地址
				new Thread() {
					@Override
					public void run() {
						// Runs off the main thread; chooseAddress then reads the address cache on
						// the main thread via message 1.
						Address_Instance.getInstance().downInfo();
						handler.sendEmptyMessage(1);
					}
				}.start();
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs when returning from the detail page, so the list shows the order just saved.
		new Thread() {
			@Override
			public void run() {
				// what stays 0, so the handler takes this message as a product list.
				Message msg = new Message();
				msg.obj = Product_Instance.getInstance().getProducts();
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 购药详情以结果码2000返回所选药品，记入未下单的订单（订单号为空）
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a canceled detail page, leaves the cache unchanged.
		if (resultCode != 2000) {
			return;
		}
		ArrayList<Model_Order> orders = Order_Instance.getInstance().cacheToModel();
		if (orders == null) {
			orders = new ArrayList<Model_Order>();
		}
		Model_Order order = pendingOrder(orders);
		String productId = data.getStringExtra("productId");
		// The old entry is removed first so each product appears once; e.g. changing a quantity
		// from 2 to 3 replaces the row, while "0" removes it without adding it back.
		for (int i = 0; i < order.getProducts().size(); i++) {
			if (order.getProducts().get(i).getProductId().equals(productId)) {
				order.getProducts().remove(i);
				break;
			}
		}
		if (!data.getStringExtra("productNum").equals("0")) {
			order.getProducts().add(new Model_OrderProductDetail(productId,
					data.getStringExtra("productDay"), data.getStringExtra("productNum"),
					"", "", data.getStringExtra("productName")));
		}
		// The whole list, submitted orders included, is written back.
		Order_Instance.getInstance().modelToCache(orders);
	}

	/**
	 * Returns the first order with an empty order number, or appends a new one; either way its
	 * products list is not null afterwards.
	 */
	private Model_Order pendingOrder(ArrayList<Model_Order> orders) {
		for (Model_Order order : orders) {
			if (order.getOrderNo().equals("")) {
				if (order.getProducts() == null) {
					order.setProducts(new ArrayList<Model_OrderProductDetail>());
				}
				return order;
			}
		}
		Model_Order order = new Model_Order();
		order.setProducts(new ArrayList<Model_OrderProductDetail>());
		orders.add(order);
		return order;
	}

	/**
	 * 有收货地址时选择一个（或新增），没有时直接新增
	 */
	private void chooseAddress() {
		final ArrayList<Model_Address> addresses = Address_Instance.getInstance().cacheToModel();
		if (addresses == null || addresses.isEmpty()) {
			startActivity(new Intent(getActivity(), BuyDurg_AddAddressInfo.class));
			return;
		}
		// One extra slot for the new-address entry, so which equal to addresses.size() means add.
		String[] items = new String[addresses.size() + 1];
		for (int i = 0; i < addresses.size(); i++) {
			items[i] = addresses.get(i).getDetail();
		}
		items[addresses.size()] = getString(R.string.buy_newaddress);
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.buy_chooseaddress))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == addresses.size()) {
							startActivity(new Intent(getActivity(), BuyDurg_AddAddressInfo.class));
						} else {
							Intent intent = new Intent(getActivity(), BuyDurg_EnsureAddressInfo.class);
							intent.putExtra("addressId", addresses.get(which).getAddressId());
							startActivity(intent);
						}
					}
				}).show();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message may arrive after the fragment is detached; getActivity is then null and
			// the message is dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 1) {
				chooseAddress();
				return;
			}
			products = msg.obj == null ? new ArrayList<Model_Product>() : (ArrayList<Model_Product>) msg.obj;
			// Rebuilt from every cached order with an empty number; if a product is in several,
			// the last one wins.
			details.clear();
			ArrayList<Model_Order> orders = Order_Instance.getInstance().cacheToModel();
			if (orders != null) {
				for (Model_Order order : orders) {
					if (order.getOrderNo().equals("") && order.getProducts() != null) {
						for (Model_OrderProductDetail detail : order.getProducts()) {
							details.put(detail.getProductId(), detail);
						}
					}
				}
			}
			listView.setAdapter(new ListViewAdapter(products, details, getActivity()));
		}
	};
}
