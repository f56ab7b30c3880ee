/*
 * Lists the user's cached addresses and lets the user open one for editing, add a new one, or
 * delete one with a long press. Each onResume downloads the addresses on a worker thread through
 * Address_Instance.downInfo. Handler then rebuilds the list on the main thread from the cache,
 * through initView and getData. getData keeps mAddresses and arrayList in the same order, so a row
 * position indexes both; deletion removes the same position from each and writes mAddresses back
 * to the cache. setListViewHeightBasedOnChildren resizes the ListView to fit all rows after every
 * rebuild or deletion.
 */
package com.norvalio.tasly.controler.Address;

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
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Address_Instance;
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressList extends Activity {

    private ListView lv_orderAddress = null;// 地址列表
    private Button btnAdd = null;
    private ImageView iv_prestep ;
    /**
     * Models behind the rows, reloaded from the cache by each getData call; row position i in the
     * list matches index i here.
     */
    ArrayList<Model_Address> mAddresses;
    /**
     * Row maps handed to the SimpleAdapter. getData replaces this field with a new list each time,
     * and deletion removes from the same list the adapter holds, so notifyDataSetChanged shows the
     * change.
     */
    ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();

    // 初始化Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Arrives when downInfo has returned. MyHandler gets 1 to pair with the 0 sent in
                // onResume, then initView builds a fresh adapter.
                case 0:
                    // 执行完毕
                    MyHandler.getInstance(AddressList.this).sendEmptyMessage(1);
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
        setContentView(R.layout.view_addresslist);
        // Registered with ScreenManager, which the back image and the back key later pop.
        ScreenManager.getScreenManager().pushActivity(this);
        lv_orderAddress = (ListView) findViewById(R.id.order_address_listview);

        btnAdd = (Button) findViewById(R.id.add);

        iv_prestep=(ImageView)findViewById(R.id.prestep_view);

        iv_prestep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ScreenManager.getScreenManager().popActivity();

            }
        });

    }

    /**
     * Runs on every return to this screen, including after the add or edit screens close, so the
     * list is downloaded and rebuilt each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyHandler.getInstance(this).sendEmptyMessage(0);
        new Thread() {

            @Override
            public void run() {
                super.run();
                Address_Instance.getInstance().downInfo();
                handler.sendEmptyMessage(0);
            }
        }.start();
        // Umeng session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    /**
     * 初始化控件
     */
    void initView() {

        // Each call creates a new adapter over a new getData list and re-attaches all three
        // listeners. The from keys and to ids pair up by position: the name under "down_left" goes
        // to R.id.up_num, the detail to mid_left, the phone to down_right and the address id to
        // R.id.Id.
        final SimpleAdapter adapter = new SimpleAdapter(this, getData(),
                R.layout.adapter_address, new String[]{"down_left",
                "mid_left",// 地址
                "down_right",// 电话
                "Id",// Id
        }, new int[]{R.id.up_num,// layout的控件id集合
                R.id.mid_left,// 地址
                R.id.down_right,// 电话
                R.id.Id,});// id号

        lv_orderAddress.setTextFilterEnabled(true);
        lv_orderAddress.setAdapter(adapter);

        // 计算动态高度
        setListViewHeightBasedOnChildren(lv_orderAddress);

        // 单击事件
        lv_orderAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // 拿到点击项的Item
                // SimpleAdapter items are the row maps built in getData.
                HashMap<String, Object> map = (HashMap<String, Object>) adapterView
                        .getItemAtPosition(i);// 获取点击处的map,这个集合为当前一行的数据

                // The Id is recovered by parsing the row map's toString. For example,
                // "{mid_left=X, Id=12, down_right=Y}" is split on commas, and the part whose key
                // trims to "Id" gives "12". If no such part exists, itemId stays "" and
                // AddressEidt then picks the first cached address with an empty id.
                String summaryString = map.toString();// 值

                // 拆分map中的值，获取Id值
                String[] spltString = summaryString.replace("{", "")
                        .replace("}", "").split(",");

                String itemId = "";
                if (spltString.length > 0) {
                    try {

                        for (String temp : spltString) {

                            if (temp.split("=")[0].trim().equals("Id")) {

                                if (temp.split("=").length > 1) {

                                    itemId = temp.split("=")[1].trim();

                                    break;
                                }

                            }
                        }

                        // 跳入下一个界面
                        Intent intent = new Intent(AddressList.this,
                                AddressEidt.class);
                        // The "itemId" key must match what AddressEidt reads with getStringExtra.
                        intent.putExtra("itemId", itemId);
                        startActivity(intent);
                    } catch (Exception exce) {

                        // Exceptions from parsing or starting the activity are caught and dropped,
                        // so a failed row tap does nothing.
                        exce.getMessage();

                    }
                }
            }
        });

        lv_orderAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                                           View view, int i, long l) {
                // Copied to a final local so the dialog and thread callbacks can capture the
                // pressed row.
                final int position = i;

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        AddressList.this);

                builder.setTitle("信息提示");

                LayoutInflater inflater = LayoutInflater
                        .from(AddressList.this);

                View viewDialog = inflater.inflate(R.layout.view_dialogdelete,
                        null);

                TextView tv_dialog=(TextView)viewDialog.findViewById(R.id.tv_dialog_delete);
                tv_dialog.setText("已删除");

                builder.setView(viewDialog);

                builder.setPositiveButton(getString(R.string.view_dialogOk),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                //删除本地地址
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        // Sent from a worker thread; the answer is handled on the
                                        // handler's thread.
                                        final Model_Response2 deleteRes=Address_Instance.getInstance().delete(mAddresses.get(position).getAddressId());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Only a non-null response counts as success. The
                                                // list, cache and adapter are then changed together
                                                // on the handler's thread, removing index position
                                                // from both arrayList and mAddresses so they stay
                                                // aligned. A null response shows
                                                // Method.showEnsureInternet and leaves everything in
                                                // place.
                                                if (deleteRes!=null){

                                                    arrayList. remove(position);
                                                    mAddresses.remove(position);
                                                    // The shortened list is written back with
                                                    // modelToCache, so a later getData reads it without
                                                    // the deleted entry.
                                                    Address_Instance.getInstance().modelToCache(mAddresses);
                                                    adapter.notifyDataSetChanged();
                                                    // The height is recomputed because one row fewer
                                                    // changes the total.
                                                    setListViewHeightBasedOnChildren(lv_orderAddress);
                                                }else{

                                                    Method.showEnsureInternet(AddressList.this);

                                                }
                                            }
                                        });
                                    }
                                }.start();


                            }
                        });

                // 点击取消
                builder.setNegativeButton(getString(R.string.view_dialogCancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {


                            }
                        });

                builder.show();

                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire and open the editor.
                return true;
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳入下一个界面
                Intent intent = new Intent(AddressList.this, AddressAdd.class);
                // AddressAdd updates the cache itself. This list is rebuilt from the server and
                // cache in onResume when this screen comes back.
                startActivity(intent);
            }
        });

    }

    /**
     * 创建List<Map<String, Object>>
     *
     * @return List<Map<String, Object>>
     */
    private ArrayList<HashMap<String, Object>> getData() {


        // cacheToModel can give null, which is replaced by an empty list so the loop and the
        // adapter always have a list.
        mAddresses = Address_Instance.getInstance().cacheToModel();

        arrayList = new ArrayList<HashMap<String, Object>>();

        if (mAddresses == null) {
            mAddresses = new ArrayList<Model_Address>();
        }

        for (Model_Address mAddress : mAddresses) {

            HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
            tempHashMap.put("up_num", "配送信息" + mAddress.getAddressId());
            tempHashMap.put("mid_left", mAddress.getDetail());//地址
            tempHashMap.put("down_left", mAddress.getName());//姓名
            tempHashMap.put("down_right", mAddress.getPhone());//电话
            // The address id is stored as "Id" so the click handler can recover it from the row
            // map.
            tempHashMap.put("Id", mAddress.getAddressId());//数据库id
            arrayList.add(tempHashMap);

        }

        return arrayList;
    }


    // 设置ListView动态高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();

        // Before any adapter is set there is nothing to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is built fresh (null convertView) and measured with spec 0, which is
            // UNSPECIFIED, so its natural height is used without any constraint.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair. For example, 3 rows of 100px with 2px
        // dividers give 300 + 2*2 = 304. With no rows the height is 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back here closes at once without a dialog. Only the first event is handled; repeats go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按下的如果是BACK，同时没有重复
            ScreenManager.getScreenManager().popActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking, paired with the onResume call.
        MobclickAgent.onPause(this);
    }
}
