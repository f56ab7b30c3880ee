/*
 * Shows the authorization step for submitting a cached order. A checkbox gates the grant button,
 * and a WebView shows a local page with a JavaScript bridge. On grant, a worker thread takes the
 * first cached order whose order number is empty and sends it through Order_Instance.add. On a
 * "保存成功" reply, it stores the returned number, time and delivery date back into the cache. Results
 * return to the main thread through handler as what 0, 1 or 2; these drive MyHandler messages and,
 * on success, open BuyDurg_OrderSuccess with the order number. The model_order field is shared
 * between the worker thread and the handler.
 */
package com.norvalio.tasly.controler.Order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.BuyDurg.BuyDurg_GrantProtrol;
import com.norvalio.tasly.controler.BuyDurg.BuyDurg_OrderSuccess;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.response.Response_Order_Add;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;

import java.util.ArrayList;

public class Grant extends Activity {
    private ImageView prestep_view;
    private TextView protocal;
    private CheckBox greey;
    private Button grant;
    private Button cancel;

    /**
     * Order being submitted. The grant worker thread writes it, and handler case 0 reads it for
     * the success screen's extra. It stays null until a cached order with an empty number is
     * found.
     */
    private Model_Order model_order=null;

    /*
    Handler定义
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each branch first sends MyHandler message 1, matching the message 0 sent when grant
            // is clicked. what 0 means the order was saved; 1 carries the server's message in a
            // Bundle under "text"; 2 means add returned null.
            switch (msg.what){

                    /*
                    授权开单成功跳转
                     */
                case 0:
                    MyHandler.getInstance(Grant.this).sendEmptyMessage(1);
                    Intent intent=new Intent(Grant.this, BuyDurg_OrderSuccess.class);
                    // By the time the worker sends what 0, model_order already holds the number
                    // taken from the response.
                    intent.putExtra("orderNo",model_order.getOrderNo());
                    startActivity(intent);
                    break;

                    /*
                    返回失败提示信息
                     */
                case 1:
                    MyHandler.getInstance(Grant.this).sendEmptyMessage(1);
                    // A new Message is built instead of resending msg, which Android still holds
                    // while dispatching it. what 3 passes the same "text" on to MyHandler.
                    Message message=new Message();
                    Bundle bundle=new Bundle();
                    bundle.putString("text",((Bundle)msg.obj).getString("text"));
                    message.obj=bundle;
                    message.what=3;
                    MyHandler.getInstance(Grant.this).sendMessage(message);
                    break;

                    /*
                    无网络
                     */
                case 2:
                    MyHandler.getInstance(Grant.this).sendEmptyMessage(1);
                    MyHandler.getInstance(Grant.this).sendEmptyMessage(2);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes to ScreenManager.popActivity and is consumed by returning true.
        // Held-key repeats (repeat count above zero) and other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            ScreenManager.getScreenManager().popActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
        setContentView(R.layout.view_order_shouquan);

        prestep_view=(ImageView)findViewById(R.id.prestep_view);
        prestep_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.getScreenManager().popActivity();
            }
        });

        grant=(Button)findViewById(R.id.grant);
        grant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the agreement box is checked.
                if (greey.isChecked()){
                    // Sent before the thread starts. Every exit of the worker leads to a MyHandler
                    // message 1, either directly when no order is found or through handler.
                    MyHandler.getInstance(Grant.this).sendEmptyMessage(0);
                    Thread thread=new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // Takes the first cached order with an empty order number and removes
                            // it from the list. After success it is added back with its new
                            // number. With none left (already submitted) nothing is sent.
                            model_order=null;
                            ArrayList<Model_Order> orderArrayList =Order_Instance.getInstance().cacheToModel();
                            if (orderArrayList!=null&&orderArrayList.size()>0){
                                for (int i=0;i<orderArrayList.size();i++){
                                    Model_Order model_order1=orderArrayList.get(i);
                                    // equals("") needs getOrderNo to be non-null. An order counts
                                    // as unsubmitted only when its number is exactly the empty
                                    // string.
                                    if (model_order1.getOrderNo().equals("")){
                                        model_order=model_order1;
                                        // Removing inside the loop is fine because the loop stops
                                        // right after.
                                        orderArrayList.remove(i);
                                        break;
                                    }
                                }
                            }
                            if (model_order==null){
                                MyHandler.getInstance(Grant.this).sendEmptyMessage(1);
                                return;
                            }
                            // add runs on this worker thread, and its reply picks the branch. Null
                            // means no connection (what 2); any message other than "保存成功" is shown
                            // as a failure (what 1).
                            Response_Order_Add responseOrderAdd=Order_Instance.getInstance().add(model_order);
                            if (responseOrderAdd!=null){
                                // 保存成功
                                if (responseOrderAdd.getMes().equals("保存成功")){
                                    // The returned id becomes the order number, so the
                                    // empty-number search above no longer picks this order. The
                                    // record time is passed in seconds, e.g. 12,345 ms gives 12.
                                    model_order.setOrderNo(responseOrderAdd.getOrderId());
                                    model_order.setRecordTime(Method.TS2DateString(System.currentTimeMillis() / 1000));
                                    model_order.setPeisongDate(responseOrderAdd.getPeisongDate());
                                    orderArrayList.add(model_order);
                                    // modelToCache is called only on this success path, with the
                                    // order re-added at the end of the list.
                                    Order_Instance.getInstance().modelToCache(orderArrayList);
                                    handler.sendEmptyMessage(0);
                                }else{
                                    //保存失败
                                    Message message=new Message();
                                    message.what=1;
                                    Bundle bundle=new Bundle();
                                    bundle.putString("text",responseOrderAdd.getMes());
                                    message.obj=bundle;
                                    handler.sendMessage(message);
                                }
                            }else{
                                //连接失败
                                handler.sendEmptyMessage(2);
                            }
                        }
                    };
                    thread.start();
                }
            }
        });

        cancel=(Button)findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with finish() directly, whereas back press and prestep_view go through
                // ScreenManager.popActivity.
                finish();
            }
        });

        // greey is looked up after grant's click listener is set. That works because the listener
        // reads it only on a click, after onCreate has finished.
        greey=(CheckBox)findViewById(R.id.greey);
        greey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking swaps the button to the shape background and enables it. Unchecking
                // greys it and disables it, so clicks are ignored.
                if (isChecked) {
                    grant.setBackground(getResources().getDrawable(R.drawable.shape));
                    grant.setEnabled(true);
                } else {
                    grant.setBackground(getResources().getDrawable(R.drawable.shape_grey));
                    grant.setEnabled(false);
                }

            }
        });

        // 授权页面：JS经DLHtml5Func调用本地方法，链接在本WebView内打开
        WebView webView=(WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new DLHtml5Func(),"DLHtml5Func");
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("file:///android_res/raw/buy_grant.html");

        protocal=(TextView)findViewById(R.id.protocal);
        // Opens BuyDurg_GrantProtrol on top of this screen, which stays open below it.
        protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(Grant.this, BuyDurg_GrantProtrol.class);
                startActivity(intent);
            }
        });
    }

    final class DLHtml5Func {
        /**
         * 下面对应JS的方法
         */
        @JavascriptInterface
        public String test() {
            Log.d(this.getClass().getName(), "点击到了");
            return "点击了!";
        }
    }

    final class MyWebViewClient extends WebViewClient {
        /**
         * Built with the activity as context and made non-cancelable, so the spinner stays up
         * until onPageFinished dismisses it.
         */
        ProgressDialog proDlg = new ProgressDialog(Grant.this);

        public MyWebViewClient() {
            proDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            proDlg.setMessage("点击了");
            proDlg.setIndeterminate(false);
            proDlg.setCancelable(false);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true marks the URL as handled here, after loadUrl has started it in this
            // same view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            proDlg.dismiss();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favico) {
            // Each page start shows the spinner, and each page finish hides it again.
            proDlg.show();
        }
    }
}
