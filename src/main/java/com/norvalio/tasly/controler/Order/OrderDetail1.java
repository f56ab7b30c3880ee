/*
 * Shows one cached order, picked by the "orderNo" intent extra. getintent looks it up in
 * Order_Instance's cached list, then initView fills the text fields, a state image and a product
 * list that does not scroll. The state text selects one of seven drawables through getStateIndex.
 * The list is sized to its full content height, so every product shows at once. onCreate closes
 * the screen through ScreenManager when no cached order matches.
 */
package com.norvalio.tasly.controler.Order;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.stack.ScreenManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetail1 extends Activity {
    /*
    控件的定义
     */
    private TextView tv_orderNo;
    private TextView tv_date;
    private TextView tv_state;
    private TextView tv_price;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_address;
    private TextView tv_peiSongTime;
    private ListView listview;
    private ImageView state_Img;

    /*
    model对象
     */
    private Model_Order order;
    private Button btn_sure;


    ImageView prestep_view=null;

    /**
     * One image per order state. The index comes from getStateIndex, and its order must match the
     * switch there.
     */
    private Drawable[] drawables=new Drawable[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_orderdetail);
        ScreenManager.getScreenManager().pushActivity(this);
        // getintent must run before initView, which reads the order's fields. An order no longer
        // cached closes the screen.
        getintent();
        if (order==null){
            ScreenManager.getScreenManager().popActivity(this);
            return;
        }
        initView();
    }

    private void initView(){
        /*
        状态
         */
        drawables[0]=getResources().getDrawable(R.drawable.state_dingdan);
        drawables[1]=getResources().getDrawable(R.drawable.state_daishen);
        drawables[2]=getResources().getDrawable(R.drawable.state_daikai);
        drawables[3]=getResources().getDrawable(R.drawable.state_kaidan);
        drawables[4]=getResources().getDrawable(R.drawable.state_fahuo);
        drawables[5]=getResources().getDrawable(R.drawable.state_weiguo);
        drawables[6]=getResources().getDrawable(R.drawable.state_feidan);

        state_Img=(ImageView)findViewById(R.id.state_Img);
        // getStateIndex maps the state text to 0..6, so the array index stays in range. For
        // example, "已经发货" gives 4, which shows state_fahuo. getState must be non-null, because
        // equals is called on it.
        state_Img.setImageDrawable(drawables[getStateIndex(order.getState())]);

        tv_orderNo=(TextView)findViewById(R.id.orderNo);
        tv_orderNo.setText(order.getOrderNo());

        tv_date=(TextView)findViewById(R.id.date);
        // Only the part before the first space is shown, so a value "X Y" shows as "X"; with no
        // space, the whole string shows. For this and the fields below, an empty value leaves the
        // layout's own text.
        if (!order.getRecordTime().isEmpty()){
            String date=order.getRecordTime().split(" ")[0];
            tv_date.setText(date);
        }

        tv_state=(TextView)findViewById(R.id.state);
        if (!order.getState().isEmpty()){
            tv_state.setText(order.getState());
        }

        tv_price=(TextView)findViewById(R.id.price);
        if (!order.getPrice().isEmpty()){
            tv_price.setText(order.getPrice());
        }

        tv_name=(TextView)findViewById(R.id.name);
        if (!order.getName().isEmpty()){
            tv_name.setText(order.getName());
        }

        tv_phone=(TextView)findViewById(R.id.phone);
        if (!order.getPhone().isEmpty()){
            tv_phone.setText(order.getPhone());
        }

        tv_address=(TextView)findViewById(R.id.address);
        if (!order.getAddress().isEmpty()){
            tv_address.setText(order.getAddress());
        }

        tv_peiSongTime=(TextView)findViewById(R.id.peiSongTime);
        if (!order.getPeisongDate().isEmpty()){
            tv_peiSongTime.setText(order.getPeisongDate());
        }



        listview=(ListView)findViewById(R.id.listview);
        // The list only displays products: disabled, its rows take no clicks.
        listview.setEnabled(false);

        prestep_view=(ImageView)findViewById(R.id.prestep_view);
        prestep_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenManager.getScreenManager().popActivity();
            }
        });

        // Each row map's "medicinename" and "medicinenum" values go into R.id.name and R.id.num of
        // adapter_orderdetail.
        SimpleAdapter adapter = new SimpleAdapter(this, getData(),
                R.layout.adapter_orderdetail,
                new String[] { "medicinename", "medicinenum" }, new int[] { R.id.name,
                R.id.num });
        listview.setAdapter(adapter);
        // Must come after setAdapter, since the method reads the adapter and returns early without
        // one.
        setListViewHeightBasedOnChildren(listview);
    }



    private List<Map<String,Object>> getData(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // With no product list the adapter gets an empty list.
        if (order.getProducts()!=null){
            for(int i=0;i<order.getProducts().size();i++) {
                Model_OrderProductDetail orderProductDetail=order.getProducts().get(i);
                Map<String, Object> map = new HashMap<String, Object>();

                map.put("medicinename", orderProductDetail.getProductName());
                // The quantity shows with a leading "*", e.g. a num of 3 appears as "*3".
                map.put("medicinenum", "*" + orderProductDetail.getNum());
                list.add(map);
            }
        }
        return list;
    }
    /**
     * 动态设置ListView的高度
     */
    public  void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 equals MeasureSpec.UNSPECIFIED with size 0, so each row reports the
            // height of its own content.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184. Math.max keeps
        // an empty list at 0 instead of minus one divider.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes to ScreenManager.popActivity and is consumed. Repeats and other
        // keys take the default path.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            ScreenManager.getScreenManager().popActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getintent(){
        // A missing extra gives null here. equals(null) is false for every order, so order then
        // stays null and onCreate closes the screen.
        String orderNo=getIntent().getStringExtra("orderNo");
        ArrayList<Model_Order> orderArrayList=Order_Instance.getInstance().cacheToModel();
        // With a null or empty cache, the method returns early and order stays null.
        if (orderArrayList==null||orderArrayList.size()<=0){
            return;
        }
        for (Model_Order model_order:orderArrayList){
            // Matches the order number exactly, and the first match wins. If nothing matches,
            // order stays null.
            if (model_order.getOrderNo().equals(orderNo)){
                this.order=model_order;
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here and onPause below are called as a pair across the lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private int getStateIndex(String stateName){
        // Starts at 0, so any text not listed below shows the first image. A null stateName throws
        // on the first equals.
        int result=0;
        if (stateName.equals("新进订单")){
            result=0;
        }else if (stateName.equals("新单待审")){
            result=1;
        }else if (stateName.equals("已审待开")){
            result=2;
        }else if (stateName.equals("已经开单")){
            result=3;
        } else if (stateName.equals("已经发货")) {
            result=4;
        }else if (stateName.equals("已审未过")){
            result=5;
        }else if (stateName.equals("客服废单")){
            result=6;
        }
        return result;
    }
}
