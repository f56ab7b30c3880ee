/*
 * Lists orders from Order_Instance each time the screen resumes. A worker thread fetches them with
 * getOrders, passes the list to setOrders, drops entries with an empty order number, and then asks
 * handler to build the view. initView binds each order to a row showing its number, state and up
 * to two product names, and sizes the ListView to its content. A tap opens OrderDetail1; a long
 * press on an order in state "新进订单" or "新单待审" offers deletion through Order_Instance.delete.
 * orderArrayList and arrayList stay index-aligned, so one row position addresses both.
 */
package com.norvalio.tasly.controler.Order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.fragment.LeftMenuFragment;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.Model_OrderProductDetail;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderList extends Activity {
    private ListView lv_orderList=null;
    private Button orderAdd=null;
    /**
     * Row maps built by getData, one per order and in the same order as orderArrayList. A deletion
     * removes the same position from both lists.
     */
    private ArrayList<HashMap<String,Object>> arrayList;
    /**
     * Filled by the worker thread in onResume and read on the main thread once handler case 0 has
     * run.
     */
    private ArrayList<Model_Order> orderArrayList;
    private RelativeLayout rel_add;

    ImageView prestep_view=null;


    /*
    Handler定义
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only what 0 is handled. The onResume worker sends it after the list has been fetched
            // and filtered.
            switch (msg.what){

                /*
                初始化listView
                 */
                case 0:
                    MyHandler.getInstance(OrderList.this).sendEmptyMessage(1);
                    // Runs on every resume, so the adapter and all listeners are rebuilt each time
                    // the screen returns.
                    initView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_orderlist);
        // Only the layout is set here. Views are bound in initView once onResume's worker has
        // data.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MyHandler message 1 that handler case 0 sends when the data is ready.
        MyHandler.getInstance(OrderList.this).sendEmptyMessage(0);
        Thread thread=new Thread(){
            @Override
            public void run() {
                super.run();
                // getOrders blocks this worker thread. The loop below needs it to return a
                // non-null list, and setOrders receives the list before the empty-number filter
                // runs.
                orderArrayList= Order_Instance.getInstance().getOrders();
                Order_Instance.getInstance().setOrders(orderArrayList);
                for (int i=0;i<orderArrayList.size();i++){
                    Model_Order model_order=orderArrayList.get(i);
                    // getOrderNo must be non-null for equals.
                    if (model_order.getOrderNo().equals("")){
                        orderArrayList.remove(i);
                        // Stepping back re-checks the element that shifted into index i. For
                        // [A(""), B(""), C], A is removed and i returns to 0, then B is removed
                        // the same way, and C is kept.
                        i--;
                    }
                }
                handler.sendEmptyMessage(0);
            }
        };
        thread.start();
        MobclickAgent.onResume(this);
    }

    void initView(){
        rel_add=(RelativeLayout)findViewById(R.id.rel_add);
        // Only the value 2 shows the add area. Any other value makes it INVISIBLE, which still
        // keeps its space in the layout.
        if (Method.isAudit==2){
            rel_add.setVisibility(View.VISIBLE);
        }else{
            rel_add.setVisibility(View.INVISIBLE);
        }
        lv_orderList=(ListView)findViewById(R.id.listView_orderList);
        orderAdd=(Button)findViewById(R.id.add);
        orderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static LeftMenuFragment.isAdd flag before this screen is popped.
                LeftMenuFragment.isAdd=true;
                ScreenManager.getScreenManager().popActivity();
            }
        });

        prestep_view=(ImageView)findViewById(R.id.prestep_view);
        prestep_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenManager.getScreenManager().popActivity();
            }
        });


        /*
        设置listView
         */
        final SimpleAdapter adapter = new SimpleAdapter(this, getData(), R.layout.adapter_order, new String[] {"up_num","up_state","mid_left","mid_right","down_left","down_right"}, new int[] { R.id.up_num,R.id.up_state,R.id.mid_left, R.id.mid_right, R.id.down_left,R.id.down_right });
        lv_orderList.setTextFilterEnabled(true);
        lv_orderList.setAdapter(adapter);
        setListViewHeightBasedOnChildren(lv_orderList);



        lv_orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(OrderList.this,OrderDetail1.class);
                // The row position indexes orderArrayList directly, because getData built the rows
                // in the same order.
                String orderno=orderArrayList.get(position).getOrderNo();
                intent.putExtra("orderNo",orderno);
                startActivity(intent);
            }
        });
        lv_orderList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                boolean flag=false;
                String state=orderArrayList.get(position).getState();
                // Other states return false. No dialog opens, and the long press is not consumed.
                if (!state.equals("新进订单")&&!state.equals("新单待审")){
                    return  flag;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderList.this);
                builder.setTitle("信息提示");
                LayoutInflater layoutInflater = LayoutInflater.from(OrderList.this);
                View view1=layoutInflater.inflate(R.layout.view_dialogdelete,null);
                TextView tv_dialog_delete=(TextView)view1.findViewById(R.id.tv_dialog_delete);
                tv_dialog_delete.setText("已删除");
                builder.setView(view1);
                builder.setPositiveButton(getString(R.string.view_dialogOk), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                // Sent from a worker thread; the answer updates the list on the
                                // handler's thread.
                                final Model_Response2 model_response=Order_Instance.getInstance().delete(orderArrayList.get(position).getOrderId());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (model_response!=null){
                                            // Success only when the state is exactly "true". Both
                                            // lists lose the same position, the remaining orders
                                            // go to modelToCache, and the adapter and height are
                                            // refreshed. arrayList is the adapter's own list, so
                                            // it must shrink before notifyDataSetChanged.
                                            if (model_response.getState().equals("true")){
                                                // 删除成功
                                                orderArrayList.remove(position);
                                                arrayList.remove(position);
                                                Order_Instance.getInstance().modelToCache(orderArrayList);
                                                adapter.notifyDataSetChanged();
                                                setListViewHeightBasedOnChildren(lv_orderList);
                                            }else{
                                                //删除失败
                                                Message message=new Message();
                                                // The server's failure message is passed to
                                                // MyHandler as what 3 under "text".
                                                message.what=3;
                                                Bundle bundle=new Bundle();
                                                bundle.putString("text",model_response.getMes());
                                                message.obj=bundle;
                                                MyHandler.getInstance(OrderList.this).sendMessage(message);
                                            }
                                        }else{
                                            //无网络
                                            MyHandler.getInstance(OrderList.this).sendEmptyMessage(2);
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                });
                builder.setNegativeButton(getString(R.string.view_dialogCancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
                // Returning true consumes the long press, so a tap is not also delivered for it.
                flag=true;
                return flag;
            }
        });
    }

    private ArrayList<HashMap<String, Object>> getData(){

        // A fresh list on each call. The adapter is given this same list, so later removals from
        // arrayList change what it shows.
        arrayList=new ArrayList<HashMap<String, Object>>();

        if (orderArrayList!=null&&orderArrayList.size()>0){
            for (Model_Order mOrder:orderArrayList) {
                HashMap<String, Object> tempHashMap=new HashMap<String, Object>();
                tempHashMap.put("up_num",mOrder.getOrderNo());
                tempHashMap.put("up_state",mOrder.getState());
                // The first product goes to mid_left and the second to down_left. With three
                // products, only the first two names appear.
                if (mOrder.getProducts()!=null&&mOrder.getProducts().size()>0){
                    Model_OrderProductDetail orderProduct1,orderProduct2;

                    orderProduct1=mOrder.getProducts().get(0);
                    tempHashMap.put("mid_left",orderProduct1.getProductName());
                    if (mOrder.getProducts().size()>1){
                        orderProduct2=mOrder.getProducts().get(1);
                    }else{
                        orderProduct2=null;
                    }
                    if (orderProduct2!=null){
                        tempHashMap.put("down_left",orderProduct2.getProductName());
                    }
                }
                arrayList.add(tempHashMap);
            }
        }
        return arrayList;
    }

    public  void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: two rows of 50 px with a 1 px divider give 100 + 1 × 1 = 101. An empty list
        // stays at 0 because of Math.max.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the MobclickAgent.onResume call made in onResume.
        MobclickAgent.onPause(this);
    }
}
