/*
 * Shows one product's details, passed in through the launching Intent, and lets the user pick a
 * course length in days. From that choice it derives the number of boxes to buy and the days those
 * boxes actually cover. getNum computes the box count and also stores it in he_num, and
 * getTruthday reads he_num, so the two must run in that order whenever the day choice changes.
 * Saving returns result code 2000 with the product id, box count, day count and name as strings,
 * then finishes. Leaving by the back key or back image asks for confirmation first and sets no
 * result.
 */
package com.norvalio.tasly.controler.BuyDurg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Product_Instance;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.stringwidget.ArrayWheelAdapter;
import com.norvalio.tasly.stringwidget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BuyDurg_Detile extends Activity {

	/**
	 * Box count shown in tv_num. It is set from the Intent or by getNum, which writes this field
	 * as a side effect.
	 */
	private int he_num;
	/**
	 * Day count the screen opens with; later choices live only in tv_select's text.
	 */
	private int he_day;
	private Button btn_save = null;
	private ImageView iv_prestep;
	private TextView tv_save;

	private TextView tv_productName;// 商品名称
	private TextView tv_productChemicalname;// 商品化学名称
	private TextView tv_factory;// 商品厂家
	private TextView tv_price;// 商品价格
	private TextView tv_yongliang;// 商品用量
	private TextView tv_yongfa;// 商品用法
	private TextView tv_guige;// 商品规格
	private Model_Product product;
	private ArrayList<Model_Product> productArrayList;
	private TextView tv_select;// 商品所选择天数
	private TextView tv_num;// 商品数量
	private TextView tv_truethday;// 实际天数
	private String productYongfa;// 用法
	private String productYongliang;// 用量
	private ImageView iv_selectday_more;
	private String productId;
	/**
	 * Choices offered by the day wheel; initWidget finds the current day's index in this array by
	 * comparing values.
	 */
	private String[] days = { "0", "14", "15", "28", "30" };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press opens a confirmation dialog instead of closing. Confirming finishes
		// the activity without setting a result; cancelling only dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(BuyDurg_Detile.this)
					.setTitle("提示")
					.setMessage("不保存就退出？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									BuyDurg_Detile.this.finish();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								};
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_buydurg_detile);
		// Must run before the views are filled, because it sets product, he_num and he_day, which
		// the texts below display.
		getintent();
		btn_save = (Button) findViewById(R.id.btn_save);
		tv_select = (TextView) findViewById(R.id.selectday);
		tv_select.setText(he_day + "天");
		iv_prestep = (ImageView) findViewById(R.id.prestep_view);
		tv_save = (TextView) findViewById(R.id.nextstep_view);

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("productId", productId);
				// The numbers are recovered by cutting the displayed text at its unit character,
				// so '4盒' gives '4' and '14天' gives '14'; tv_num and tv_select must keep that
				// number-then-unit format.
				intent.putExtra("productNum",
						"" + tv_num.getText().toString().split("盒")[0]);
				intent.putExtra("productDay",
						"" + tv_select.getText().toString().split("天")[0]);
				intent.putExtra("productName", product.getName());
				setResult(2000, intent);
				finish();
			}
		});
		// The title-bar text saves exactly as btn_save does.
		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("productId", productId);
				intent.putExtra("productNum",
						"" + tv_num.getText().toString().split("盒")[0]);
				intent.putExtra("productDay",
						"" + tv_select.getText().toString().split("天")[0]);
				intent.putExtra("productName", product.getName());
				setResult(2000, intent);
				finish();
			}
		});
		tv_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出选择使用天数dialog
				initWidget(tv_select);
			}
		});
		iv_selectday_more = (ImageView) findViewById(R.id.selectday_more);
		iv_selectday_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initWidget(tv_select);
			}
		});
		iv_prestep.setOnClickListener(new back());
		// 关联组件
		tv_productName = (TextView) findViewById(R.id.productName);
		tv_productName.setText(product.getName());
		tv_productChemicalname = (TextView) findViewById(R.id.productChemicalname);
		tv_productChemicalname.setText(product.getHxName());
		tv_factory = (TextView) findViewById(R.id.factory);
		tv_factory.setText(product.getFactory());
		tv_price = (TextView) findViewById(R.id.price);
		// The price string is parsed and printed back as a float, so '12' shows as '12.0'.
		tv_price.setText(""+Float.parseFloat((product.getPrice())));
		tv_yongfa = (TextView) findViewById(R.id.yongfa);
		// yongfa is shown as doses per day and yongliang as the amount per dose with the product's
		// unit; getNum and getTruthday multiply the two to get the daily amount.
		tv_yongfa.setText("1天"+product.getYongFa()+"次");	
		tv_yongliang = (TextView) findViewById(R.id.yongliang);
		tv_yongliang.setText("1次"+Float.parseFloat((product.getYongLiang()))
				+product.getUnit());
		tv_num = (TextView) findViewById(R.id.num);
		tv_num.setText(he_num+"盒");	
		tv_truethday = (TextView) findViewById(R.id.truethday);
		tv_truethday.setText(getTruthday());
		
	}

	/**
	 * 弹出天数选择框
	 * @param textview
	 */
	private void initWidget(final TextView textview) {

		View dayview = LayoutInflater.from(BuyDurg_Detile.this).inflate(
				R.layout.view_buydurg_detile_day, null);
		final WheelView wv_day = (WheelView) dayview.findViewById(R.id.day);
		wv_day.setAdapter(new ArrayWheelAdapter<String>(days));// 设置数据源
		
		// The wheel is preselected by exact value. Any day other than 0, 14, 15 or 28 lands on the
		// last entry, including 30 or a figure such as 20 that came in through the Intent.
		int day = Integer.parseInt(textview.getText().toString().split("天")[0]);
		
		if (day == 0) {
			wv_day.setCurrentItem(0);
		} else if (day == 14) {
			wv_day.setCurrentItem(1);
		} else if (day == 15) {
			wv_day.setCurrentItem(2);
		} else if (day == 28) {
			wv_day.setCurrentItem(3);
		} else {
			wv_day.setCurrentItem(4);
		}
		new AlertDialog.Builder(BuyDurg_Detile.this)
				.setTitle("选择时间")
				.setView(dayview)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String result = "";
								// Index 0 is written from the index itself, which gives '0天', the
								// same text as days[0]; other indices take the adapter's item.
								if (wv_day.getCurrentItem() == 0) {
									result = wv_day.getCurrentItem() + "天";

								} else {
									result = wv_day.getAdapter().getItem(
											wv_day.getCurrentItem())
											+ "天";
								}
								textview.setText(result);
								// getNum must run before getTruthday because it updates he_num,
								// which getTruthday reads; the day is parsed back from the text
								// just written.
								tv_num.setText(getNum(Integer
										.parseInt((tv_select.getText()
												.toString()).split("天")[0])));
								tv_truethday.setText(getTruthday());
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							};
						}).show();

	}

	private void getintent() {

		Intent intent = getIntent();
		product = new Model_Product();
		productId = intent.getStringExtra("productId");
		product.setProductId(productId);
		product.setYongFa(intent
						.getStringExtra("productYongfa"));
		product.setYongLiang(intent.getStringExtra("productYongLiang"));
		product.setGuiGe(intent.getStringExtra("productGuige"));
		product.setFactory(intent.getStringExtra("productFactory"));
		product.setName(intent.getStringExtra("productName"));
		product.setPrice(intent.getStringExtra("productPrice"));
		product.setUnit(intent.getStringExtra("productUnit"));	
		
		productArrayList = Product_Instance.getInstance().cacheToModel();

		// An empty productNum means no earlier choice, so the screen defaults to 14 days and
		// derives the box count from that. Otherwise both the count and the days are taken from
		// the Intent as given.
		if (!(intent.getStringExtra("productNum").equals(""))) {
			he_num = Integer.parseInt(intent.getStringExtra("productNum"));
			he_day = Integer.parseInt(intent.getStringExtra("productDay"));
		} else {			
			he_day = 14;
			he_num =Integer.parseInt(getNum(he_day).split("盒")[0]);
		}

	}

	// 用量和最小包装计算
	private String getNum(int day) {
		// 用量的浮点数 * 周期的数量 = 计算的总量

		int guige = Integer.parseInt(product.getGuiGe());
		Log.e("", "guige="+guige);
		Log.e("", "getYongFa="+product.getYongFa());
		Log.e("", "getYongLiang="+product.getYongLiang());
		// Total units = days × doses per day × amount per dose, truncated to an int, and boxes =
		// total ÷ guige. Example: 14 days, 3 doses of 2 units, guige 24 gives a total of 84, and
		// 84 ÷ 24 = 3 remainder 12. A choice of 0 days gives 0 boxes.
		int total = (int) (day * Float.parseFloat(product
				.getYongFa()) * Float.parseFloat(product.getYongLiang()));

		he_num = total / guige;

		// 如果还有余就加一
		if (total % guige != 0) {
			// A remainder adds one box so the course is fully covered: 3 remainder 12 becomes 4
			// boxes, while a total of exactly 72 stays at 3.
			he_num = he_num + 1;
		}

		return he_num + "盒";

	}

	// 通过数量计算天数 ,返回整数给设置的天数
	private String getTruthday() {
		// Days covered = boxes × guige ÷ daily amount, truncated to whole days. Example: 4 × 24 =
		// 96, and 96 ÷ 6 = 16 days; with half a unit a day, 96 ÷ 0.5 = 192 days.
		int guige = Integer.parseInt(product.getGuiGe());
		// 用量的浮点数 * 周期的数量 = 计算的总量
		int truthday = (int) ((he_num * guige)
				/ (Float.parseFloat(product
						.getYongFa()) * Float.parseFloat(product.getYongLiang())));
		return truthday + "天";
	}

	private String getnum(String num_str) {
		String str = num_str.trim();
		String string = "";
		if (str == null || "".equals(str)) {
			return "";
		}
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) >= 48 && str.charAt(i) <= 57) {
				string += str.charAt(i);
			}
		}
		return string;
	}

	/**
	 * The Umeng analytics calls in onResume and onPause are paired so the time this page is
	 * visible gets recorded.
	 */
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
	
	/**
	 * Handler for the back image; it shows the same confirmation as the back key, and confirming
	 * finishes without a result.
	 */
	class back implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(BuyDurg_Detile.this)
			.setTitle("提示")
			.setMessage("不保存就退出？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							BuyDurg_Detile.this.finish();
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						};
					}).show();
			
		}
	}
}
