/*
 * Shows an editable form for one prescription record, with hospital, doctor, date, diagnosis and
 * info rows, and saves it through ChuFang_Instance. onCreate loads the cached record list on a
 * worker thread and downloads it when the cache is null. The main handler's message 4 then binds
 * the views, and message 5 copies the matching record into them and locks or unlocks rows by the
 * record's state. Picker screens return values through onActivityResult, and the date row uses a
 * DatePickerDialog driven by mYear, mMonth and mDay. The next-step button validates the form,
 * compares it with chuFangTemp on a worker thread, then adds or updates the record, after which a
 * handler message opens Fra_ChuFangInfoL for the record id.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.ChufangInfoList;
import com.norvalio.tasly.controler.HospitalList;
import com.norvalio.tasly.controler.Register.RegisterChuFangInfo;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.model.response.Response_ChuFang_Add;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Worker threads never finish their work on their own; they post numbered messages to handler,
 * which is created on the main thread, and the handler cases do the view updates and screen
 * changes.
 */
public class Fra_ChuFangInfoF extends Activity {

    //定义各种参数
    private int mYear;
    /**
     * Zero-based month, as Calendar and DatePickerDialog use it; updateDateDisplay adds one before
     * showing it.
     */
    private int mMonth;
    private int mDay;
    /**
     * What-code posted to dateandtimeHandler by taps on the date row or its arrow; the handler
     * answers by calling showDialog(DATE_DIALOG_ID).
     */
    private static final int SHOW_DATAPICK = 0;
    /**
     * Id passed to showDialog, and matched in onCreateDialog and onPrepareDialog to build and
     * refresh the DatePickerDialog.
     */
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Date row; its text is what the save stores as the record's time, in the year-month-day form
     * written by updateDateDisplay or copied from the record.
     */
    TextView pickDate = null;
    Button nextStep = null;
    /**
     * Doctor field, the only row typed in directly; the other rows are filled by pickers or the
     * record.
     */
    private EditText layout2_right1 = null;
    ImageView morehospital,
            moredate, morezd, morecf;
    /**
     * 控件 Field
     */
    private TextView layout1_left;
    /**
     * Hospital row, filled from the record in case 5 or from the HospitalList result under request
     * code 2000.
     */
    TextView layout1_right1;
    private TextView layout2_left;

    private TextView layout3_left;

    private TextView layout5_left;
    TextView layout4_right1;
    TextView layout5_right1;
    ImageView prestep_view;
    /**
     * Latest diagnosis and info values from the record or a picker; the save reads infoText for
     * the info, but reads the diagnosis from layout4_right1.
     */
    String zhenDuanText, infoText;
    /**
     * Record list read from ChuFang_Instance on the onCreate worker thread; fileValueFromCache
     * searches it for the record to edit.
     */
    ArrayList<Model_ChuFang> chuFangsCache = null;
    /**
     * Index in chuFangsCache of the record being edited, or -1 until fileValueFromCache finds one.
     */
    int currentChuFangNum = -1;
    /**
     * Record being edited. Once fileValueFromCache assigns a cache element here, it is the same
     * object as that element, so the setters in the save path change the cached entry as well.
     */
    Model_ChuFang chuFangTemp = null;
    // True while chuFangTemp holds values the server has not accepted yet.
    boolean unsaved = false;
    /**
     * Record id from the launching intent; getStringExtra gives null when the extra is absent,
     * which case 4 treats the same as empty.
     */
    String itemId = "";
    /**
     * Hospital value that is saved; check() overwrites it with the row text on every successful
     * validation.
     */
    String hospitalText = "";
    /**
     * Main-thread dispatcher for results posted from the load and save threads and from check().
     * Cases 2, 3, 7 and 8 each open Fra_ChuFangInfoL but take the id from different places.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Forwards the bundle, which carries a "text" string such as a check() hint or a
                // server message, to MyHandler as message 3, after sending it message 1.
                case 0:
                    Message message0 = new Message();
                    Bundle bundle0 = (Bundle) msg.obj;
                    message0.what = 3;
                    message0.obj = bundle0;
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendMessage(message0);
                    break;
                // Sent on a failed load, a null or unsuccessful server reply, or an exception in
                // submit; it only sends MyHandler messages 1 and 2.
                case 1:
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    MyHandler.getInstance(Fra_ChuFangInfoF.this)
                            .sendEmptyMessage(2);
                    break;
                // Sent by submit after a successful add; the new record id arrives in the bundle
                // under "text".
                case 2:
                    Intent it1 = null;
                    Bundle bundle = (Bundle) msg.obj;
                    it1 = new Intent(Fra_ChuFangInfoF.this,
                            Fra_ChuFangInfoL.class);
                    it1.putExtra("itemId", bundle.getString("text"));
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    startActivity(it1);
                    break;
                // Sent after a successful update; the record keeps its id, so itemId from the
                // intent is reused.
                case 3:
                    it1 = new Intent(Fra_ChuFangInfoF.this,
                            Fra_ChuFangInfoL.class);
                    it1.putExtra("itemId", itemId);
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    startActivity(it1);
                    break;
                // Sent once the cache is available. The views must be bound before case 5 writes
                // into them, and with no itemId the fresh chuFangTemp from onCreate is kept.
                case 4:
                    initView();
                    if (itemId != null && !itemId.isEmpty()) {
                        fileValueFromCache();
                    }
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    break;
                case 5:
                    // Empty strings on the record are skipped, so the view keeps whatever text it
                    // already shows. zhenDuanText, infoText and hospitalText are kept in step with what is
                    // displayed.
                    if (!chuFangTemp.getHospital().isEmpty()) {
                        hospitalText = chuFangTemp.getHospital();
                        layout1_right1.setText(chuFangTemp.getHospital());
                    }
                    if (!chuFangTemp.getDoctor().isEmpty()) {
                        layout2_right1.setText(chuFangTemp.getDoctor());
                    }
                    if (!chuFangTemp.getZhenDuanInfo().isEmpty()) {
                        zhenDuanText = chuFangTemp.getZhenDuanInfo();
                        layout4_right1.setText(chuFangTemp.getZhenDuanInfo());
                    }
                    if (!chuFangTemp.getInfo().isEmpty()) {
                        infoText = chuFangTemp.getInfo();
                        layout5_right1.setText(chuFangTemp.getInfo());
                    }
                    if (!chuFangTemp.getTime().isEmpty()) {
                        pickDate.setText(chuFangTemp.getTime());
                    }
                    // Locking and the step review run only while Method.isChufangAdd is false.
                    // States other than "1", "2" and "3" leave the rows as initView set them.
                    if (!Method.isChufangAdd) {
                        if (chuFangTemp.getState().equals("2")
                                || chuFangTemp.getState().equals("1")) {
                            layout1_right1.setEnabled(false);
                            morehospital.setEnabled(false);
                            layout2_right1.setEnabled(false);
                            layout4_right1.setEnabled(false);
                            layout5_right1.setEnabled(false);
                            pickDate.setEnabled(false);

                            moredate.setEnabled(false);

                            morecf.setEnabled(false);

                        } else if (chuFangTemp.getState().equals("3")) {
                            // State "3" reopens only the rows that the record's steps name; the
                            // diagnosis row and morezd are not changed here.
                            ArrayList<Model_SHStep> stepArrayList = chuFangTemp.getMeg();

                            if (stepArrayList != null && stepArrayList.size() > 0) {
                                StringBuffer buff = new StringBuffer();
                                boolean state17 = false;
                                boolean state18 = false;
                                boolean state19 = false;
                                boolean state21 = false;
                                // Only steps numbered 21 or less count. For example, steps "17",
                                // "19" and "25" add the messages of 17 and 19, each followed by
                                // "\r\n", and set state17 and state19 only.
                                for (int i = 0; i < stepArrayList.size(); i++) {
                                    if (Integer.parseInt(stepArrayList.get(i).getStep()) <= 21) {
                                        buff.append(stepArrayList.get(i).getStepMsg()).append("\r\n");

                                        if (stepArrayList.get(i).getStep().equals("17")) {
                                            state17 = true;
                                        }

                                        if (stepArrayList.get(i).getStep().equals("18")) {
                                            state18 = true;
                                        }

                                        if (stepArrayList.get(i).getStep().equals("19")) {
                                            state19 = true;
                                        }

                                        if (stepArrayList.get(i).getStep().equals("21")) {
                                            state21 = true;
                                        }


                                    }
                                }
                                // Each flagged row gets a red label and is enabled; each unflagged
                                // one gets a deep grey label and is disabled. With the example
                                // above, the hospital and date rows open, and the doctor and info
                                // rows close.
                                if(state17)
                                {
                                    layout1_left.setTextColor(getResources().getColor(R.color.red));
                                    layout1_right1.setEnabled(true);
                                    morehospital.setEnabled(true);
                                }
                                else{
                                    layout1_left.setTextColor(getResources().getColor(R.color.deepgrey));
                                    layout1_right1.setEnabled(false);
                                    morehospital.setEnabled(false);
                                }

                                if(state18)
                                {
                                    layout2_left.setTextColor(getResources().getColor(R.color.red));
                                    layout2_right1.setEnabled(true);
                                }
                                else{
                                    layout2_left.setTextColor(getResources().getColor(R.color.deepgrey));
                                    layout2_right1.setEnabled(false);
                                }

                                if(state19)
                                {
                                    layout3_left.setTextColor(getResources().getColor(R.color.red));
                                    pickDate.setEnabled(true);
                                    moredate.setEnabled(true);
                                }
                                else{
                                    layout3_left.setTextColor(getResources().getColor(R.color.deepgrey));
                                    pickDate.setEnabled(false);
                                    moredate.setEnabled(false);
                                }

                                if(state21)
                                {
                                    layout5_left.setTextColor(getResources().getColor(R.color.red));
                                    layout5_right1.setEnabled(true);
                                    morecf.setEnabled(true);
                                }
                                else{
                                    layout5_left.setTextColor(getResources().getColor(R.color.deepgrey));
                                    layout5_right1.setEnabled(false);
                                    morecf.setEnabled(false);
                                }

                                // The collected step messages go to MyHandler as message 7 only
                                // when at least one step of 21 or less was found.
                                if (!buff.toString().equals("")) {
                                    Message msg1 = new Message();
                                    Bundle bundle1 = new Bundle();
                                    msg1.what = 7;
                                    bundle1.putString("text", buff.toString());
                                    msg1.obj = bundle1;
                                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendMessage(msg1);
                                }
                            }

                        }
                    }

                    break;
                // Sent when the form equals the saved record, so the detail screen opens for
                // chuFangTemp's id without a network call.
                case 7:
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    Intent it = new Intent(Fra_ChuFangInfoF.this,
                            Fra_ChuFangInfoL.class);
                    it.putExtra("itemId", chuFangTemp.getChuFangId());
                    startActivity(it);
                    break;
                // Opens the detail screen for the id carried in the bundle under "itemId".
                case 8:
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(1);
                    it = new Intent(Fra_ChuFangInfoF.this,
                            Fra_ChuFangInfoL.class);
                    it.putExtra("itemId", ((Bundle) msg.obj).getString("itemId"));
                    startActivity(it);
                    break;
                default:
                    break;

            }

        }
    };
    /**
     * 日期控件的事件
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the picked date and rewrites the date row. The next onPrepareDialog call starts
        // the dialog from these values.
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * Routes date-row taps through a message so showDialog is called from this handler's
     * handleMessage.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);

                    break;

                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is registered with ScreenManager, because the back-arrow and back-key
        // dialogs close it through ScreenManager.popActivity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fra_chufanginfof);
        ScreenManager.getScreenManager().pushActivity(this);

        // The picker starts at today's date until a record's time or a picked date replaces it.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        Intent intent = getIntent();
        // A fresh record stands in until fileValueFromCache finds the cached one; initView reads
        // its state before that happens.
        chuFangTemp = new Model_ChuFang();
        itemId = intent.getStringExtra("itemId");
        MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(0);
        // The cache read, and the download when it is missing, run off the main thread. The
        // outcome goes back as handler message 4 on success, or message 1 when the list is still
        // null or empty after downInfo.
        new Thread() {
            public void run() {
                super.run();
                chuFangsCache = ChuFang_Instance.getInstance().getChuFangs();
                if (chuFangsCache == null) {
                    ChuFang_Instance.getInstance().downInfo();
                    chuFangsCache = ChuFang_Instance.getInstance().getChuFangs();
                    // A non-null but empty list is accepted when it comes straight from the cache;
                    // only a list read after downInfo must hold at least one record.
                    if (chuFangsCache == null || chuFangsCache.size() < 1) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                }
                handler.sendEmptyMessage(4);
            }
        }.start();

    }

    /**
     * UI初始化
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        // Binds the form views and wires every listener. It runs from handler case 4, so every
        // view access happens after the cache load has finished.
        layout1_left = (TextView) findViewById(R.id.layout1_left);

        layout2_left = (TextView) findViewById(R.id.layout2_left);

        layout3_left = (TextView) findViewById(R.id.layout3_left);

        layout5_left = (TextView) findViewById(R.id.layout5_left);

        pickDate = (TextView) findViewById(R.id.pickdate);
        nextStep = (Button) findViewById(R.id.register_nextStep);
        prestep_view = (ImageView) findViewById(R.id.prestep_view);
        // The back arrow asks for confirmation before leaving without saving. The confirm button
        // pops this activity through ScreenManager, and the cancel button does nothing.
        prestep_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(Fra_ChuFangInfoF.this)
                        .setTitle("提示")
                        .setMessage("不保存就退出？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        ScreenManager.getScreenManager().popActivity();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                    }
                                }).show();
            }
        });


        layout1_right1 = (TextView) findViewById(R.id.layout1_right1);
        layout2_right1 = (EditText) findViewById(R.id.layout2_right1);
        layout4_right1 = (TextView) findViewById(R.id.layout4_right1);
        layout5_right1 = (TextView) findViewById(R.id.layout5_right1);
        morehospital = (ImageView) findViewById(R.id.morehospital);
        // HospitalList returns the chosen hospital under "result" with result code 2000.
        morehospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fra_ChuFangInfoF.this,
                        HospitalList.class);
                startActivityForResult(intent, 2000);
            }
        });
        moredate = (ImageView) findViewById(R.id.moredate);
        morezd = (ImageView) findViewById(R.id.morezd);
        // Fra_ChuFangZD receives the current diagnosis text and returns the edited one under
        // request code 3000.
        morezd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fra_ChuFangInfoF.this,
                        Fra_ChuFangZD.class);
                intent.putExtra("text", layout4_right1.getText().toString());
                startActivityForResult(intent, 3000);
            }
        });
        morecf = (ImageView) findViewById(R.id.morecf);


        // This test sees the object created in onCreate, because handler case 4 calls initView
        // before fileValueFromCache. The loaded record's state is applied later in case 5.
        if (chuFangTemp.getState().equals("1")
                || chuFangTemp.getState().equals("2")) {
            layout1_right1.setEnabled(false);
            layout2_right1.setEnabled(false);
            layout4_right1.setEnabled(false);
            layout5_right1.setEnabled(false);

            morehospital.setEnabled(false);
            moredate.setEnabled(false);
            morezd.setEnabled(false);
            morecf.setEnabled(false);

        }


        // The arrow and the date text both post SHOW_DATAPICK, so each opens the same dialog.
        moredate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = SHOW_DATAPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });





        morecf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fra_ChuFangInfoF.this,
                        ChufangInfoList.class);
                // Sends the text currently shown, while a tap on the field itself sends infoText.
                // Both return through request code 4000.
                intent.putExtra("text",layout5_right1.getText().toString());


                startActivityForResult(intent, 4000);
            }
        });




        // RegisterChuFangInfo receives infoText, which may still be null when no record or picker
        // has set it.
        layout5_right1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Fra_ChuFangInfoF.this,
                        RegisterChuFangInfo.class);
                intent.putExtra("text", infoText);
                startActivityForResult(intent, 4000);
            }
        });

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result means check() has already posted the hint for the first empty
                // row, so nothing else happens here.
                if (check()) {
                    MyHandler.getInstance(Fra_ChuFangInfoF.this).sendEmptyMessage(0);

                    // The comparison and the network call run on a worker thread. If all five
                    // values equal the loaded record as saved, message 7 opens the detail screen
                    // with nothing sent.
                    new Thread() {
                        public void run() {
                            super.run();

                            // Hospital is compared against hospitalText, which check() has just copied
                            // from layout1_right1.
                            if (!unsaved && chuFangTemp.getHospital().equals(
                                    hospitalText)
                                    && chuFangTemp.getDoctor().equals(
                                    layout2_right1.getText()
                                            .toString())
                                    && chuFangTemp.getTime().equals(
                                    pickDate.getText().toString())
                                    && chuFangTemp
                                    .getZhenDuanInfo()
                                    .equals(
                                            layout4_right1.getText()
                                                    .toString())

                                    && chuFangTemp.getInfo().equals(
                                    layout5_right1.getText().toString())) {
                                // 无任何改变//

                                handler.sendEmptyMessage(7);
                            } else {
                                // The form values are written into chuFangTemp before submit,
                                // because add and update send chuFangTemp itself.
                                chuFangTemp.setHospital(hospitalText);
                                chuFangTemp.setDoctor(layout2_right1
                                        .getText().toString());
                                chuFangTemp
                                        .setTime(pickDate
                                                .getText()
                                                .toString());
                                chuFangTemp
                                        .setZhenDuanInfo(layout4_right1
                                                .getText()
                                                .toString());
                                // Info is taken from infoText, set in case 5 or by result 4000, not
                                // read from the view.
                                chuFangTemp.setInfo(infoText);

                                // Set before submit and cleared only on a server success. After a
                                // failed save, chuFangTemp already equals the form, so this flag
                                // is what keeps the next tap from taking the no-change path.
                                unsaved = true;
                                submit();
                            }
                        }
                    }.start();
                }
            }
        });
        pickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = SHOW_DATAPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });


    }

    /**
     * Runs on the next-step worker thread and blocks on the add or update call. Every outcome ends
     * in a handler message: 2 or 3 on success, 0 with the server text on a rejected add, 1
     * otherwise.
     */
    void submit() {
        try {

            Response_ChuFang_Add response;
            Model_Response2 response2;
            // An empty id means the record has never been stored, so it is added; any other id
            // updates the existing record.
            if (chuFangTemp.getChuFangId().isEmpty()) {
                // 初次注册，提交内容。
                response = ChuFang_Instance.getInstance().add(chuFangTemp);
                if (response != null) {
                    if (response.getState().equals("true")) {
                        unsaved = false;
                        // The id from the server is kept on chuFangTemp, so a later save on this
                        // screen takes the update branch. The cache is then downloaded again to
                        // include the new record.
                        chuFangTemp.setChuFangId(response.getChuFangId());
                        ChuFang_Instance.getInstance().downInfo();
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.what = 2;
                        bundle.putString("text", response.getChuFangId());
                        message.obj = bundle;
                        handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        message.what = 0;
                        // On a failed add, the server's message is the text that case 0 passes on.
                        bundle.putString("text", response.getMes());
                        message.obj = bundle;
                        handler.sendMessage(message);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            } else {
                // A rejected update reports through message 1 and gives no server text, unlike a
                // rejected add.
                response2 = ChuFang_Instance.getInstance().update(chuFangTemp);
                if (response2 != null) {
                    if (response2.getState().equals("true")) {
                        unsaved = false;
                        ChuFang_Instance.getInstance().downInfo();
                        handler.sendEmptyMessage(3);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

        } catch (Exception ex) {
            // Any exception from the add or update call, or from reading its reply, is reported
            // the same way as a null reply.
            ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case breaks only when its result code matches; otherwise control falls through to
        // the next case. For example, request 2000 with result 4000 reaches case 4000 and sets
        // infoText. A missing "result" extra or null data throws inside the try and is ignored.
        switch (requestCode) {
            case 2000:
                if (resultCode == 2000) {
                    try {
                        // An empty result leaves both the stored value and the row unchanged.
                        if (!data.getStringExtra("result").isEmpty()) {
                            hospitalText = data.getStringExtra("result");
                            layout1_right1.setText(hospitalText);
                        }

                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            case 3000:
                if (resultCode == 3000) {
                    try {
                        if (!data.getStringExtra("result").isEmpty()) {
                            zhenDuanText = data.getStringExtra("result");
                            layout4_right1.setText(zhenDuanText);
                        }

                        break;
                    } catch (Exception e) {
                        break;
                    }
                }
            case 4000:
                try {
                    // Both the info list and RegisterChuFangInfo return here. A non-empty result
                    // replaces infoText and the info row.
                    if (resultCode == 4000) {
                        if (!data.getStringExtra("result").isEmpty()) {
                            infoText = data.getStringExtra("result");
                            layout5_right1.setText(infoText);
                        }

                    }

                } catch (Exception e) {
                }
                break;
        }
        // Called after the switch for every request code, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 取得当前系统的时间值
     */
    private void setDateTime() {
        // Resets the picker fields to today and shows that date in the date row.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        updateDateDisplay();

    }

    /**
     * 用于显示日期和修改日期
     */
    private void updateDateDisplay() {
        // Month and day are zero-padded to two digits, and the month is shifted from zero-based.
        // For example, mMonth 2 and mDay 7 give the year followed by "-03-07".
        pickDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append(mDay < 10 ? "0" + mDay : mDay));

    }

    /**
     * 表示日期和时间
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // With showDialog, this runs once for an id and the dialog is reused. It returns null for
        // any id other than DATE_DIALOG_ID.
        Dialog dialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before each display of the reused dialog, so it opens at the last stored date and
        // not at the date it was created with.
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);

                break;
        }
    }

    /**
     * Fields are checked in the order hospital, doctor, diagnosis, info, then date. The first one
     * that is empty after trim posts its hint as message 0 and stops the save. Success copies the
     * hospital text into hospitalText.
     */
    Boolean check() {
        // Only this emptiness test trims. The values saved later keep any surrounding spaces, and
        // a row holding only spaces counts as empty.
        if (layout1_right1.getText().toString().trim().isEmpty()) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("text", getString(R.string.register_cf_Layout1Ritht1Hint));
            message.obj = bundle;
            handler.sendMessage(message);
            return false;
        }

        else if (layout2_right1.getText().toString().trim()
                .isEmpty()) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("text",getString(R.string.register_cf_Layout2Ritht1Hint));
            message.obj = bundle;
            handler.sendMessage(message);
            return false;
        }
        else if (layout4_right1.getText().toString().trim()
                .isEmpty()) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            message.obj = bundle;
            bundle.putString("text",getString(R.string.register_cf_Layout4Ritht1Hint));
            handler.sendMessage(message);
            return false;
        }
        else if (layout5_right1.getText().toString().trim()
                .isEmpty()) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            message.obj = bundle;
            bundle.putString("text", getString(R.string.register_cf_Layout5Ritht1Hint));
            handler.sendMessage(message);
            return false;
        }
        else if (pickDate.getText().toString().trim().isEmpty()) {
            Message message = new Message();
            message.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("text", getString(R.string.register_cf_Layout3Ritht1Hint));
            message.obj = bundle;
            handler.sendMessage(message);
            return false;
        } else {


            // Only the hospital is copied on success; the other rows are read again by the
            // next-step thread.
            hospitalText =layout1_right1
                    .getText().toString();
            return true;
        }

    }

    /**
     * With an id, it takes the first cached record whose id is equal; with none, it takes the
     * first record whose id is empty. If nothing matches, chuFangTemp and currentChuFangNum stay
     * as they were.
     */
    void fileValueFromCache() {
        // The size test also lets an empty list reach the message below, so case 5 still runs and
        // shows the fresh record.
        if (chuFangsCache.size() > 0) {
            for (int i = 0; i < chuFangsCache.size(); i++) {
                if (itemId == null || itemId.isEmpty()) {
                    // 新增
                    if (chuFangsCache.get(i).getChuFangId().isEmpty()) {
                        chuFangTemp = chuFangsCache.get(i);
                        currentChuFangNum = i;
                        break;
                    }
                } else {
                    // 查看更新
                    if (chuFangsCache.get(i).getChuFangId().equals(itemId)) {

                        // The cache element itself is kept, not a copy, so later setters on
                        // chuFangTemp change this entry.
                        chuFangTemp = chuFangsCache.get(i);
                        currentChuFangNum = i;
                        break;
                    }
                }
            }
        }
        // Posted whether or not a record matched, so case 5 always fills the rows from
        // chuFangTemp.
        handler.sendEmptyMessage(5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the same leave-without-saving dialog as the back arrow and
        // consumes the event. Other keys and repeated back events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(Fra_ChuFangInfoF.this)
                    .setTitle("提示")
                    .setMessage("不保存就退出？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    ScreenManager
                                            .getScreenManager()
                                            .popActivity();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {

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
        // Reports this screen's resume and pause to MobclickAgent analytics, keeping the two calls
        // paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
