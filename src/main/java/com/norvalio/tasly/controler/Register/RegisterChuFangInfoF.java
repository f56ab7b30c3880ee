/*
 * Collects one prescription record (hospital, attending doctor, diagnosis date, diagnosis text and
 * prescription text) and saves it on the server through ChuFang_Instance before moving on to
 * RegisterChuFangInfoL. onCreate picks the record to edit from the ChuFang_Instance cache, or a
 * blank Model_ChuFang when the "jx" extra is "true". initView then wires the fields, and
 * fileValueFromCache copies the record into them. Child screens send text back through
 * onActivityResult, and a DatePickerDialog sets the date. The next-step button starts a background
 * thread that reports every outcome back to the main thread as a code on handler.
 */
package com.norvalio.tasly.controler.Register;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.model.response.Response_ChuFang_Add;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class RegisterChuFangInfoF extends Activity {
    TextView layout1_right1,layout4_right1,layout5_right1;
    TextView pickDate=null;
    Button nextStep=null;
    private EditText layout2_right1 =null;
    ImageView prestep_view,morehospital,moredate,morezd,morecf;

    /**
     * The record being edited. fileValueFromCache, the unchanged check and submit all read or
     * write this one object, so its getters must not return null.
     */
    Model_ChuFang chuFangTemp=null;
    // True while chuFangTemp holds values the server has not accepted yet.
    boolean unsaved=false;
    ArrayList<Model_ChuFang> chuFangsCache=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_chufanginfof);
        ScreenManager.getScreenManager().pushActivity(this);
        //获取当前时间
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // When the cache has entries, the first one is edited if the last entry has an image, and
        // the last one otherwise. With a null or empty cache a blank record is used.
        chuFangsCache=ChuFang_Instance.getInstance().getChuFangs();
        if(chuFangsCache!=null&&chuFangsCache.size()>0){
            if(chuFangsCache.get(chuFangsCache.size()-1).getImage()!=null)
        chuFangTemp=chuFangsCache.get(0);else {
                chuFangTemp=chuFangsCache.get(chuFangsCache.size()-1);
            }
        }else {
            chuFangTemp=new Model_ChuFang();
        }
        // A "jx" extra of "true" discards the cached choice and starts from a blank record.
        // initView also reads jx to keep the fields editable.
        jx=getIntent().getStringExtra("jx");
        if(jx!=null&&jx.equals("true")){
            chuFangTemp=new Model_ChuFang();
        }
        initView();//初始化控件
        fileValueFromCache();
    }
    private void initView() {
        nextStep=(Button)findViewById(R.id.register_nextStep);
        prestep_view=(ImageView) findViewById(R.id.prestep_view);
        prestep_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenManager.getScreenManager().popActivity();
            }
        });
        layout1_right1=(TextView) findViewById(R.id.layout1_right1);
        morehospital=(ImageView) findViewById(R.id.morehospital);
        // Outside registration (Method.isRegister false; RegisterGoodMark sets it true), when the
        // SHstate entry "17" is missing or empty, the hospital row is disabled unless jx is
        // "true". In every other case the layout's own enabled state is kept. Entries "18" to "21"
        // guard the doctor, date, diagnosis and prescription rows the same way.
        if(!Method.isRegister&&(SharedPreferencesManager.getInstance().read("SHstate","17")==null||SharedPreferencesManager.getInstance().read("SHstate","17").equals(""))){
        if(jx!=null&&jx.equals("true")){
            layout1_right1.setEnabled(true);
            morehospital.setEnabled(true);
        }else {
            layout1_right1.setEnabled(false);
            morehospital.setEnabled(false);
        }}
        morehospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RegisterChuFangInfoF.this, HospitalList.class);
                // onActivityResult handles request code 2000 only when the result code is also
                // 2000 and the "result" string is non-empty.
                startActivityForResult(intent,2000);
            }
        });
        layout2_right1=(EditText) findViewById(R.id.layout2_right1);
        if(!Method.isRegister&&(SharedPreferencesManager.getInstance().read("SHstate","18")==null||SharedPreferencesManager.getInstance().read("SHstate","18").equals(""))){
            if(jx!=null&&jx.equals("true")){
                layout2_right1.setEnabled(true);
            }else {
                layout2_right1.setEnabled(false);
            }}
        pickDate=(TextView) findViewById(R.id.pickdate);
        moredate=(ImageView) findViewById(R.id.moredate);
        // The row is disabled first and then re-enabled for jx "true", which matches the if/else
        // used for the hospital and doctor rows.
        if(!Method.isRegister&&(SharedPreferencesManager.getInstance().read("SHstate","19")==null||SharedPreferencesManager.getInstance().read("SHstate","19").equals(""))){
            pickDate.setEnabled(false);
            moredate.setEnabled(false);
        if(jx!=null&&jx.equals("true")){
            pickDate.setEnabled(true);
            moredate.setEnabled(true);
        }}
        pickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both date controls post SHOW_DATAPICK to dateandtimeHandler, and that handler
                // then calls showDialog.
                Message msg = new Message();
                msg.what = SHOW_DATAPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });
        moredate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what =SHOW_DATAPICK;
                dateandtimeHandler.sendMessage(msg);
            }
        });
        layout4_right1=(TextView) findViewById(R.id.layout4_right1);
        morezd=(ImageView) findViewById(R.id.morezd);
        // For the diagnosis row only the arrow is re-enabled when jx is "true". The text view
        // stays disabled, so edits go through RegisterChuFangZD.
        if(!Method.isRegister&&SharedPreferencesManager.getInstance().read("SHstate","20").equals("")){
            layout4_right1.setEnabled(false);
            morezd.setEnabled(false);
            if(jx!=null&&jx.equals("true")){
                morezd.setEnabled(true);
            }}
        morezd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RegisterChuFangInfoF.this, RegisterChuFangZD.class);
                // The current diagnosis is passed as "text" so RegisterChuFangZD opens prefilled.
                // That screen answers with result code 3000.
                intent.putExtra("text",layout4_right1.getText().toString());
                startActivityForResult(intent,3000);
            }
        });
        layout5_right1=(TextView) findViewById(R.id.layout5_right1);
        morecf=(ImageView) findViewById(R.id.morecf);
        if(!Method.isRegister&&SharedPreferencesManager.getInstance().read("SHstate","21").equals("")){
            layout5_right1.setEnabled(false);
            morecf.setEnabled(false);
            if(jx!=null&&jx.equals("true")){
                layout5_right1.setEnabled(true);
                morecf.setEnabled(true);
            }}
        layout5_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text opens RegisterChuFangInfo and the arrow opens ChufangInfoList.
                // Both use request code 4000, so either result lands in layout5_right1.
                Intent intent=new Intent(RegisterChuFangInfoF.this, RegisterChuFangInfo.class);
                intent.putExtra("text",layout5_right1.getText().toString());
                startActivityForResult(intent,4000);
            }
        });
        morecf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RegisterChuFangInfoF.this, ChufangInfoList.class);
                intent.putExtra("text",layout5_right1.getText().toString());
                startActivityForResult(intent,4000);
            }
        });
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkSubmit()){
                    // MyHandler message 0 is sent before the work starts. Each handled code in
                    // handler later sends MyHandler message 1.
                    MyHandler.getInstance(RegisterChuFangInfoF.this).sendEmptyMessage(0);
                    // ChuFang_Instance add and update return their responses directly, so the
                    // check and submit run on this thread. Results reach the views only through
                    // handler.
                    new Thread(){
                        public void run() {
                            super.run();
                            //处方未发生变化时不调用接口，直接进入下一页
                            if(!unsaved&&chuFangTemp.getHospital().equals(layout1_right1.getText().toString())&&//医院
                                    chuFangTemp.getDoctor().equals(layout2_right1.getText().toString())&& //主治医
                                    chuFangTemp.getTime().equals(pickDate.getText().toString())&& //诊断日期
                                    chuFangTemp.getZhenDuanInfo().equals(layout4_right1.getText().toString())&&   //诊断信息
                                    chuFangTemp.getInfo().equals(layout5_right1.getText().toString()))
                                handler.sendEmptyMessage(2);
                            else {
                                // The fields are copied and unsaved is set before submit. If the
                                // call fails, unsaved stays true, so the next tap skips the
                                // unchanged shortcut above and submits again even with identical
                                // text.
                                chuFangTemp.setHospital(layout1_right1.getText().toString());//医院
                                chuFangTemp.setDoctor(layout2_right1.getText().toString()); //主治医
                                chuFangTemp.setTime(pickDate.getText().toString());//诊断日期
                                chuFangTemp.setZhenDuanInfo(layout4_right1.getText().toString());//诊断信息
                                chuFangTemp.setInfo(layout5_right1.getText().toString());//处方信息
                                unsaved=true;
                                submit();
                            }
                        }
                    }.start();
                }
            }
        });

    }
    //提交处方
    void submit(){
        // Uses update when chuFangTemp already has a server id and add otherwise. A null response
        // becomes handler code 1, and a state other than "true" becomes code 0 with its message in
        // a Bundle under "text". Success becomes code 2. Any exception, including one from a null
        // id, also becomes code 1.
        try {
            if(!chuFangTemp.getChuFangId().isEmpty()){
                //处方已存在，则更新。
                Model_Response2 model_response2=ChuFang_Instance.getInstance().update(chuFangTemp);
                if(model_response2!=null) {
                    if (model_response2.getState().equals("true")) {
                        unsaved=false;
                        handler.sendEmptyMessage(2); //到下一页面
                    }else {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("text", model_response2.getMes());
                        message.obj = bundle;
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }

            }else {
                Response_ChuFang_Add chuFang_add=ChuFang_Instance.getInstance().add(chuFangTemp);
                if(chuFang_add!=null) {
                    if (chuFang_add.getState().equals("true")) {
                        unsaved=false;
                        // Storing the new id makes the next submit from this screen take the
                        // update path. Handler code 2 also forwards this id as "itemId".
                        chuFangTemp.setChuFangId(chuFang_add.getChuFangId());
                        chuFangsCache = new ArrayList<Model_ChuFang>();
                        chuFangsCache.add(chuFangTemp);
                        ChuFang_Instance.getInstance().setChuFangs(chuFangsCache);
                        ChuFang_Instance.getInstance().downInfo();
                        handler.sendEmptyMessage(2);//到下一页面
                    }else {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("text", chuFang_add.getMes());
                        message.obj = bundle;
                        message.what = 0;
                        handler.sendMessage(message);
                    }
                }else{
                    handler.sendEmptyMessage(1);
                }
            }
        }catch (Exception ex){
            ex.getMessage();
            handler.sendEmptyMessage(1);
        }
    }
    /**
     * This handler is created as a field on the main thread, so handleMessage runs there and may
     * touch views. Codes: 0 server rejection with message, 1 network or other failure, 2 open
     * RegisterChuFangInfoL, 3 rebuild the form.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    MyHandler.getInstance(RegisterChuFangInfoF.this).sendEmptyMessage(1);
                    Bundle bundle = (Bundle) msg.obj;
                    Message message = new Message();
                    message.what = 3;
                    message.obj = bundle;
                    MyHandler.getInstance(RegisterChuFangInfoF.this).sendMessage(message);
                    break;
                case 1://网络链接错误
                    MyHandler.getInstance(RegisterChuFangInfoF.this).sendEmptyMessage(1);
                    InfoShowService.ToastShow(RegisterChuFangInfoF.this,"网络链接错误");
                    break;
                case 2://更改页面
                    MyHandler.getInstance(RegisterChuFangInfoF.this).sendEmptyMessage(1);
                    Intent intent=new Intent(RegisterChuFangInfoF.this, RegisterChuFangInfoL.class);
                    intent.putExtra("jx","jx");
                    intent.putExtra("itemId",chuFangTemp.getChuFangId());
                    RegisterChuFangInfoF.this.startActivity(intent);
                    break;
                case 3:
                    MyHandler.getInstance(RegisterChuFangInfoF.this).sendEmptyMessage(1);
                    // Re-running initView re-reads the SHstate flags and re-attaches the
                    // listeners. fileValueFromCache then refills the views from chuFangTemp.
                    initView();
                    fileValueFromCache();
                    break;
                default:
                    break;
            }
        }
    };
    String jx="";//跳转标识
    //获取更改传回结果，结果码不符时继续匹配后面的分支
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case needs a matching result code. Example: a 3000 request that returns result code
        // 0 skips case 3000 and falls into case 4000, fails that check and breaks, so no row
        // changes. An empty "result" also leaves the row unchanged, and a null data intent throws
        // inside the try and is ignored.
        switch (requestCode) {
            //医院的返回结果
            case 2000:
                if (resultCode ==2000) {
                    try {
                        if(!data.getStringExtra("result").isEmpty()){
                            layout1_right1.setText(data.getStringExtra("result"));
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            case 3000:
                if (resultCode == 3000) {
                    try {
                        if(!data.getStringExtra("result").isEmpty()){
                            layout4_right1.setText(data.getStringExtra("result"));
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            case 4000:
                try {
                    if (resultCode == 4000) {
                        if(!data.getStringExtra("result").isEmpty()){
                            layout5_right1.setText(data.getStringExtra("result"));
                        }
                    }}catch (Exception e){

                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    // 日期控件的事件
    private void setDateTime() {
        // Resets the picker state to today and shows it in the date row.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        updateDateDisplay();
    }
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;
    // 日期和时间
    private int mYear;
    private int mMonth;
    private int mDay;
    // 更新日期
    private void updateDateDisplay() {
        // Calendar months are zero-based, so one is added, and month and day are padded to two
        // digits. Example: mMonth 2 and mDay 5 give "-03-05" after the year.
        pickDate.setText(   (new StringBuilder().append(mYear)
                .append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1)
                        : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay)));
    }
    /**
     * Only the date row changes here. chuFangTemp takes the new date when the next step is
     * pressed.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }
    };
    // 为对话框提供
    @Override
    protected Dialog onCreateDialog(int id) {
        // The deprecated dialog API calls this once per id and then reuses the dialog. Any other
        // id returns null.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                        mDay);

        }
        return null;
    }
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }
    //提交检查
    Boolean checkSubmit() {
        // Fields are checked in the order hospital, doctor, diagnosis, prescription, date, each
        // after trimming. Only the first empty one is reported in a toast, and true is returned
        // only when none is empty.
        Boolean valid=false;
        if (layout1_right1.getText().toString().trim().isEmpty()) {
            InfoShowService.ToastShow(RegisterChuFangInfoF.this,getString(R.string.register_cf_Layout1Ritht1Hint));
        }else if (layout2_right1.getText().toString().trim().isEmpty()) {
            InfoShowService.ToastShow(RegisterChuFangInfoF.this,getString(R.string.register_cf_Layout2Ritht1Hint));
        } else if(layout4_right1.getText().toString().trim().isEmpty()){
            InfoShowService.ToastShow(RegisterChuFangInfoF.this,getString(R.string.register_cf_Layout4Ritht1Hint));
        }else if(layout5_right1.getText().toString().trim().isEmpty()){
            InfoShowService.ToastShow(RegisterChuFangInfoF.this,getString(R.string.register_cf_Layout5Ritht1Hint));
        }
        else if(pickDate.getText().toString().trim().isEmpty()){
            InfoShowService.ToastShow(RegisterChuFangInfoF.this,getString(R.string.register_cf_Layout3Ritht1Hint));
        }
        else {
            valid = true;
        }
        return valid;
    }
    //从缓存获取处方数据
    void fileValueFromCache() {
        // Only non-empty stored values overwrite a view, so a blank record leaves each view
        // showing whatever it had before.
        if(!chuFangTemp.getHospital().isEmpty()){
            layout1_right1.setText(chuFangTemp.getHospital());
        }
        if(!chuFangTemp.getDoctor().isEmpty()){
            layout2_right1.setText(chuFangTemp.getDoctor());
        }
        if(!chuFangTemp.getZhenDuanInfo().isEmpty()){
            layout4_right1.setText(chuFangTemp.getZhenDuanInfo());
        }
        if(!chuFangTemp.getInfo().isEmpty()){
            layout5_right1.setText(chuFangTemp.getInfo());
        }
        if(!chuFangTemp.getTime().isEmpty()){
            pickDate.setText(chuFangTemp.getTime());
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first event of a held key is handled. Leaving goes
        // through ScreenManager rather than default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            ScreenManager.getScreenManager().popActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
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
