/*
 * Edits one cached address and saves it to the server and back into Address_Instance's list.
 * onCreate reads the "itemId" extra and the cached list, then fileValueFromCache picks the entry
 * to edit and remembers its index in currentAddressNum. On save, check validates the form and
 * copies it into addressTemp, and a worker thread calls Address_Instance.update. Handler then
 * writes addressTemp back at the same index, or appends it when no entry was found, before closing
 * the screen. The back key and the back image both ask before discarding edits.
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
import com.norvalio.tasly.model.Model_Address;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddressEidt extends Activity {
    private EditText et_addressValue;//详细地址
    private EditText et_postal;//邮编
    private EditText et_phone;//电话
    private EditText et_name;//姓名
    private Button btnSave = null;


    /**
     * Taken from Address_Instance.getAddresss in onCreate; handler modifies this same list and
     * hands it back with setAddresss.
     */
    ArrayList<Model_Address> addresssCache = null;
    /**
     * Index of the edited entry in addresssCache, or -1 when fileValueFromCache found no match.
     * Handler uses it to choose between replacing and appending.
     */
    int currentAddressNum = -1;
    /**
     * Starts as a blank model and is replaced by the matching cached entry when one is found. From
     * then on it is the same object the list holds, so check() changes the cached entry directly.
     */
    Model_Address addressTemp = new Model_Address();
    private ImageView prestep;


    /**
     * Id of the address being edited, from the intent extra. getStringExtra gives null when the
     * extra is absent, and fileValueFromCache treats that like an empty id.
     */
    private String itemId="";//当前地址的ID

    /**
     * Same phone rule as the add screen: optional leading 0, prefix 13, 15, 17 or 18, then 8 more
     * digits.
     */
    Pattern pPhone = Pattern.compile("^0{0,1}(13[0-9]|15[0-9]|18[0-9]|17[0-9])[0-9]{8}$");


    // 初始化Handler
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs on the main thread after update returns. Replacing by remove and then add
                // at the same index keeps list order, so editing index 2 of 5 leaves the entry at
                // index 2. With -1, the model filled by check() is appended at the end.
                case 0:
                    // 执行完毕
                    MyHandler.getInstance(AddressEidt.this).sendEmptyMessage(1);

                    if (currentAddressNum == -1) {
                        addresssCache.add(addressTemp);

                    } else {
                        addresssCache.remove(currentAddressNum);
                        addresssCache.add(currentAddressNum, addressTemp);
                    }

                    // Hands the updated list back to Address_Instance before the screen is popped.
                    Address_Instance.getInstance().setAddresss(addresssCache);

                    ScreenManager.getScreenManager().popActivity();

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_addressedit);
        ScreenManager.getScreenManager().pushActivity(this);
        // initView must run before fileValueFromCache, because the latter writes into the
        // EditTexts that initView looks up.
        initView();
        itemId = getIntent().getStringExtra("itemId");

        // fileValueFromCache reads this list, so it has to be loaded first.
        addresssCache = Address_Instance.getInstance().getAddresss();

        fileValueFromCache();
    }

    void initView() {
        et_addressValue = (EditText) findViewById(R.id.order_AddressValue);
        et_postal = (EditText) findViewById(R.id.order_addressPostalTitle);
        et_phone = (EditText) findViewById(R.id.order_addressPhone);
        et_name = (EditText) findViewById(R.id.order_addressReciver);

        btnSave = (Button) findViewById(R.id.btn_save);
        prestep=(ImageView)findViewById(R.id.prestep_view);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // check() both validates and copies the fields into addressTemp, so the thread
                // below sends the edited values; on any failure nothing is sent.
                if (check()) {
                    // MyHandler gets 0 here and 1 from handler after the update finishes.
                    MyHandler.getInstance(AddressEidt.this).sendEmptyMessage(0);
                    new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            // The server call stays on this worker thread; only the message to
                            // handler crosses back to the main thread.
                            Address_Instance.getInstance().update(addressTemp);
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        });


        // 返回事件
        prestep.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(AddressEidt.this)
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

    /**
     * The search stops at the first match. With a non-empty itemId, an entry matches when its
     * address id equals it; with a null or empty itemId, the first entry whose own id is empty is
     * chosen instead. If nothing matches, addressTemp stays the blank model and currentAddressNum
     * stays -1.
     */
    void fileValueFromCache() {
        if (addresssCache.size() > 0) {
            for (int i = 0; i < addresssCache.size(); i++) {
                if(itemId!=null&&!itemId.isEmpty()){

                    if (addresssCache.get(i).getAddressId().equals(itemId)) {
                        addressTemp = addresssCache.get(i);
                        currentAddressNum = i;
                        break;
                    }
                }else{

                    if (addresssCache.get(i).getAddressId().isEmpty()) {
                        addressTemp = addresssCache.get(i);
                        currentAddressNum = i;
                        break;
                    }

                }

            }
        }

        // Each field is filled only when the chosen model has a non-empty value for it.
        if (!addressTemp.getDetail().isEmpty()) {
            et_addressValue.setText(addressTemp.getDetail());
        }
        if (!addressTemp.getPostal().isEmpty()) {
            et_postal.setText(addressTemp.getPostal());
        }
        if (!addressTemp.getPhone().isEmpty()) {
            et_phone.setText(addressTemp.getPhone());
        }
        if (!addressTemp.getName().isEmpty()) {
            et_name.setText(addressTemp.getName());
        }
    }

    /**
     * Runs in order: address, postal code, phone and name must be non-empty, then the postal code
     * must be exactly 6 long, then the phone must match pPhone. The first failure shows a toast
     * and returns false. Fields are copied into addressTemp only after every check passes, so a
     * failed attempt leaves it unchanged.
     */
    Boolean check() {
        if (et_addressValue.getText().toString().isEmpty()) {
            InfoShowService.ToastShow(this, getString(R.string.java_emptyAddressValue));
            return false;
        }
        if (et_postal.getText().toString().isEmpty()) {
            InfoShowService.ToastShow(this, getString(R.string.java_emptyAddressPostal));
            return false;
        }
        if (et_phone.getText().toString().isEmpty()) {
            InfoShowService.ToastShow(this, getString(R.string.java_emptyAddressPhone));
            return false;
        }
        if (et_name.getText().toString().isEmpty()) {
            InfoShowService.ToastShow(this, getString(R.string.java_emptyAddressName));
            return false;
        }
        // Only the length is tested: "30000" fails, and any six characters pass.
        if (et_postal.getText().toString().length() != 6) {

            InfoShowService.ToastShow(this, "请输入正确的邮编");
            return false;
        }
        if (!pPhone.matcher(et_phone.getText().toString()).find()) {

            InfoShowService.ToastShow(this, "请输入正确的电话");
            return false;
        }
        addressTemp.setDetail(et_addressValue.getText().toString());
        addressTemp.setPostal(et_postal.getText().toString());
        addressTemp.setPhone(et_phone.getText().toString());
        addressTemp.setName(et_name.getText().toString());

        return true;
    }

    /**
     * The first back press opens the confirmation and is consumed by returning true; repeated
     * events go to the default handling.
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
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the onPause call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
