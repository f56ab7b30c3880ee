/*
 * Collects a new delivery address, checks it, and saves it both to the server and to the local
 * address cache. onCreate pre-fills the form from the cached user. The save button validates the
 * fields in a fixed order and, when all pass, hands a Model_Address to a worker thread. That
 * thread calls Address_Instance.add, stores the returned id on the model, appends the model to the
 * cached list and signals handler, which runs on the main thread and closes the screen. Leaving
 * without saving, by the back key or the back image, asks for confirmation first.
 */
package com.norvalio.tasly.controler.Address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.Address_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Response_Address_Add;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddressAdd extends Activity {

    private EditText et_order_AddressValue;// 详细地址
    private EditText et_order_addressPostalTitle;// 邮编
    private EditText et_order_addressReciver;// 收件人
    private EditText et_order_addressPhone;// 电话
    private ImageView iv_prestep ;//返回按钮
    private Button bt_next;// 保存
    /**
     * Read only in onCreate for pre-filling; when no user is cached this stays null and every
     * field starts empty.
     */
    private Model_User userCache = null;

    /**
     * Accepts an optional leading 0, then 13, 15, 17 or 18, then exactly 8 more digits. For
     * example 13800000000 is 11 digits and matches, while 12800000000 fails on its prefix. Because
     * of ^ and $, find() here acts as a whole-string match.
     */
    Pattern pPhone = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9]|17[0-9])[0-9]{8}$");

    /**
     * Built as a field on the main thread, so its no-argument constructor binds it to the main
     * looper, and messages from the save thread are handled where UI calls are allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // Sent once the save thread has finished. MyHandler gets 1 here to pair with the 0
                // sent before the thread started, then the screen is popped.
                case 0:
                    // 执行完毕
                    MyHandler.getInstance(AddressAdd.this).sendEmptyMessage(1);
                    ScreenManager.getScreenManager().popActivity();
                    break;

                default:

                    break;
            }

        }
    };

    /**
     * Only the first back event (repeat count 0) opens the dialog. Returning true consumes it, so
     * the screen stays until the user confirms; held-key repeats fall through to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果点击了返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("不保存就退出？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ScreenManager.getScreenManager().popActivity();

                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_address_add);
        iv_prestep=(ImageView)findViewById(R.id.prestep_view);
        // Registered with ScreenManager so the later popActivity calls, which are how this screen
        // closes, have an entry to remove.
        ScreenManager.getScreenManager().pushActivity(this);

        et_order_AddressValue = (EditText) findViewById(R.id.order_AddressValue);
        et_order_addressPostalTitle = (EditText) findViewById(R.id.order_addressPostalTitle);
        et_order_addressReciver = (EditText) findViewById(R.id.order_addressReciver);
        et_order_addressPhone = (EditText) findViewById(R.id.order_addressPhone);

        //自动填充天津市地址
        userCache = User_Instance.getInstance().getUser();
        // Pre-filling runs only when a user is cached, and each field is set only when its source
        // is non-empty. The address gets the fixed prefix 天津市 before area and detail, so area "A"
        // and detail "B" give "天津市AB". It is skipped entirely when the area is empty, even if a
        // detail is set.
        if (userCache != null)
        {
            if (!userCache.getAddressArea().isEmpty()){
                String address = "天津市" + userCache.getAddressArea() + userCache.getAddressDetail();
                et_order_AddressValue.setText(address);
            }
            // Phone1 wins; phone2 is used only when phone1 is empty.
            if (!userCache.getPhone1().isEmpty()){
                et_order_addressPhone.setText(userCache.getPhone1());
            }else if (!userCache.getPhone2().isEmpty())
            {
                et_order_addressPhone.setText(userCache.getPhone2());
            }
            if (!userCache.getName().isEmpty()) {
                et_order_addressReciver.setText(userCache.getName());
            }
        }

        bt_next = (Button) findViewById(R.id.register_btnSubmit);

        bt_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks stop at the first failure and show one toast. The order is address,
                // postal code empty, postal code length, name, phone empty, phone format; only
                // when all pass is anything saved.
                if (et_order_AddressValue.getText().toString().equals("")) {
                    InfoShowService.ToastShow(AddressAdd.this, "请输入收货地址");
                }

                else if (et_order_addressPostalTitle.getText().toString()
                        .equals("")) {
                    InfoShowService.ToastShow(AddressAdd.this, "请输入邮编");
                }else if (et_order_addressPostalTitle.getText().toString().length()!=6){
                    InfoShowService.ToastShow(AddressAdd.this, "请输入正确的邮编");
                }
                else if (et_order_addressReciver.getText().toString().equals("")) {
                    InfoShowService.ToastShow(AddressAdd.this, "请输入姓名");
                }

                else if (et_order_addressPhone.getText().toString().equals("")) {
                    InfoShowService.ToastShow(AddressAdd.this, "请输入电话");
                }else if (!pPhone.matcher(et_order_addressPhone.getText().toString()).find()){
                    InfoShowService.ToastShow(AddressAdd.this,"请输入正确的电话");
                }

                else {

                    // 获取数据成功

                    final Model_Address address = new Model_Address();
                    // The model is final so the worker thread can capture it; its id is filled in
                    // only after the server answers.
                    address.setDetail(et_order_AddressValue.getText().toString());
                    address.setName(et_order_addressReciver.getText().toString());
                    address.setPhone(et_order_addressPhone.getText().toString());
                    address.setPostal(et_order_addressPostalTitle.getText()
                            .toString());
                    // Every new address gets the same fixed state string.
                    address.setState("默认地址");

                    // MyHandler receives 0 before the network call and 1 from handler once it
                    // ends.
                    MyHandler.getInstance(AddressAdd.this).sendEmptyMessage(0);

                    new Thread() {

                        @Override
                        public void run() {
                            super.run();

                            // Runs off the main thread because add talks to the server;
                            // Method.getUid supplies the user id for the request.
                            Response_Address_Add addResponse = Address_Instance
                                    .getInstance().add(Method.getUid(), address);

                            String addressId = addResponse.getAddressId();

                            address.setAddressId(addressId);



                            // The new address is appended to whatever list the cache holds, or to
                            // a fresh list when the cache gives null. The whole list is then
                            // written back, so the cached list includes the new entry.
                            ArrayList<Model_Address> addressArrayList = Address_Instance
                                    .getInstance().cacheToModel();

                            if (addressArrayList == null) {
                                addressArrayList = new ArrayList<Model_Address>();
                            }
                            addressArrayList.add(address);

                            Address_Instance.getInstance().modelToCache(
                                    addressArrayList);

                            // The return to the UI goes through handler, so views are not touched
                            // and the activity is not popped from this worker thread.
                            handler.sendEmptyMessage(0);
                        }

                    }.start();
                }

            }

        });


        // 返回事件
        iv_prestep.setOnClickListener(new View.OnClickListener() {

            // Same confirmation as the back key: only the positive button leaves, and the negative
            // one just dismisses the dialog.
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(AddressAdd.this)
                        .setTitle("提示")
                        .setMessage("不保存就退出？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        ScreenManager.getScreenManager()
                                                .popActivity();

                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, kept in pairs with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
