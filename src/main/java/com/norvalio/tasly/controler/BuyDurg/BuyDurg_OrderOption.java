/*
 * Collects a before-meal and after-meal blood sugar reading for a pending drug order, checks an
 * SMS-style verification code, and then hands off to the authorization screen. onCreate shows a
 * loading indicator and loads blood sugar data on a background thread, then posts message 6 so
 * initView wires the views on the main thread. getintent fills the readings from the cached
 * pending order or the last cached blood sugar record. The send button fetches a code in the
 * background and starts a one-second countdown driven by MyTimerTask and the handler. On a
 * matching code, the readings are written into the first cached order that has no order number
 * before Grant is opened.
 */
package com.norvalio.tasly.controler.BuyDurg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Order.Grant;
import com.norvalio.tasly.instance.BloodSuger_Instance;
import com.norvalio.tasly.instance.Order_Instance;
import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.model.Model_Order;
import com.norvalio.tasly.model.response.Response_Order_SendCode;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.stringwidget.ArrayWheelAdapter;
import com.norvalio.tasly.stringwidget.OnWheelChangedListener;
import com.norvalio.tasly.stringwidget.WheelView;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 购药填写基本信息2
 *
 */
public class BuyDurg_OrderOption  extends Activity {
	private Button mNextStep;
	/**
	 * Items for the tens wheel. Tens 0 pairs with ge_1 (4–9), tens 1 with ge (0–9) and tens 2 with
	 * ling (0), so the picker covers 4.0 to 20.0.
	 */
	private String[] shi = {"0","1","2"};
	private final String[] ge = {"0","1","2","3","4","5","6","7","8","9"};
	private final String[] xiao = {"0","1","2","3","4","5","6","7","8","9"};
	private final String[] ling = { "0"};
	/**
	 * Starts at 4, so wheel index 0 means 4. initWidget subtracts 4 when it selects an item, and
	 * the dialog adds 4 back when it builds the result.
	 */
	private final String[] ge_1 = { "4","5","6","7","8","9"};

	private CheckBox cb_xianjinshouqizhang;  //现金收取票
	private EditText ed_input;
	private ImageView iv_prestep;  //头标题上部头标题的返回按钮
	private ArrayList<Model_Order> orderArrayList; //填写信息集合
	private Button bt_send;

	private TextView presuger;  //餐前血糖
	private TextView aftersuger; //餐后血糖
	private Model_BloodSuger bloodSuger;
	private TextView protocol;  //服用药品协议
	private Response_Order_SendCode response_order_sendCode;

	/**
	 * Set only when the verification code matches and a pending order is found. Handler case 0
	 * passes its order number to the success screen.
	 */
	private Model_Order model_order=null;   //新的购药实体（使用中）

	/**
	 * Countdown seconds for the code's validity. It is only decremented on the main thread, in
	 * handler case 3.
	 */
	private int time=60;
	private Timer timer;
    private MyTimerTask mTimerTask;
    //重写onKeyDown方法，用户点击了返回键之后将会执行popActivity，销毁此最上层的活动，返回上级活动
    @Override
    public boolean onKeyDown (int keyCode ,KeyEvent event){
    	// The first back-key press is consumed and the screen is popped through ScreenManager
    	// instead of the default finish. Auto-repeated presses and other keys go to the
    	// superclass.
    	boolean flag = true;
    	//判断是否点击了返回键
    	if (keyCode == event.KEYCODE_BACK && event.getRepeatCount() == 0 ){
    		ScreenManager.getScreenManager().popActivity();//销毁此活动
    	}else {
    		flag = super.onKeyDown(keyCode,event);
    	}
    	return flag;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.view_buydurg_orderoption);
    	ScreenManager.getScreenManager().pushActivity(this);//压入activity栈
    	
    	// Per the handler's own notes, MyHandler message 0 shows the loading indicator. Handler
    	// case 6 closes it once the views are built.
    	MyHandler.getInstance(this).sendEmptyMessage(0);
    	
    	// Fetches blood sugar data off the main thread. The views get no listeners until message 6
    	// arrives and initView runs on the main thread.
    	new Thread(){
    		@Override
    		public void run(){
    			super.run();
    			//获取血糖信息
    			BloodSuger_Instance.getInstance().getBloodSuger();
    			handler.sendEmptyMessage(6);
    		}
    	}.start();
    	
    	// A daemon timer, so it cannot keep the process alive. One timer is reused by every send
    	// and cancelled in onDestroy.
    	timer=new Timer(true);
    }
    /**
     * 初始化页面
     */
    private void initView(){
    	// Must run first, because the bloodSuger checks below read what getintent fills in.
    	getintent();
    	bt_send=(Button)findViewById(R.id.bt_send);
    	ed_input=(EditText)findViewById(R.id.ed_input);
    	//验证码编辑框添加监听
    	ed_input.addTextChangedListener(new TextWatcher(){
    		@Override
    		public void beforeTextChanged(CharSequence charSequence,int start,int count,int after){
    			
    		}
    		@Override
    		public void onTextChanged(CharSequence charSequence,int start,int count,int after){
    			//验证码为空，禁用保存购药信息按钮
    			if (start==0&&after==0) {
    				handler.sendEmptyMessage(5);
				}else{
					handler.sendEmptyMessage(4);
				}
    		}
    		@Override
    		public void afterTextChanged(Editable editable) {
							
						}
    	});
    	
    	presuger=(TextView)findViewById(R.id.up_1value);
    	aftersuger=(TextView)findViewById(R.id.up_2value);
    	
    	// getintent always creates bloodSuger, so this check passes. Readings of 10 or more are
    	// shown in red, lower ones in blue.
    	if (bloodSuger!=null) {
    		//设置餐前血糖值
			if (!bloodSuger.getPreValue().equals("")) {
				if (Float.parseFloat(bloodSuger.getPreValue())>=10) {
					presuger.setTextColor(getResources().getColor(R.color.red));
				}else{
					presuger.setTextColor(getResources().getColor(R.color.mainblue));
				}
				presuger.setTextSize(20);
				presuger.setText(bloodSuger.getPreValue());
			}
			//设置餐后血糖值
			if (!bloodSuger.getAfterValue().equals("")) {
				if (Float.parseFloat(bloodSuger.getAfterValue())>=10) {
					aftersuger.setTextColor(getResources().getColor(R.color.red));
				}else{
					aftersuger.setTextColor(getResources().getColor(R.color.mainblue));
				}
				aftersuger.setTextSize(20);
				aftersuger.setText(bloodSuger.getAfterValue());
			}
		}
    	
    	//跳转到协议界面
    	protocol=(TextView)findViewById(R.id.protocol);
    	// Opens the protocol screen without needing a verification code. It still requires both
    	// readings and copies them into the pending order first.
    	protocol.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				//如果餐前、餐后血糖值不为空，则缓存数据，跳转到协议界面，否则提示输入餐前前血糖值和餐后血糖值
				if (presuger.getText().toString().equals("")) {
					InfoShowService.ToastShow(BuyDurg_OrderOption.this, "请输入餐前血糖");
					return;
				}else if (aftersuger.getText().toString().equals("")) {
					InfoShowService.ToastShow(BuyDurg_OrderOption.this, "请输入餐后血糖");
					return;
				}else{
					
					ArrayList<Model_Order> orderArrayList=Order_Instance.getInstance().cacheToModel();
					if (orderArrayList!=null && orderArrayList.size()>0) {
						for (Model_Order order : orderArrayList) {
							// Orders that already carry an order number are left untouched. Only
							// the first order without one is updated, and the loop stops there.
							if (!order.getOrderNo().equals("")) {
								
							}else{
								order.setBloodSugar1(presuger.getText().toString());
								order.setBloodSugar2(aftersuger.getText().toString());
								// This checkbox is assigned later in initView, but it is set
								// before any click can reach this listener.
								if (cb_xianjinshouqizhang.isChecked()) {
									order.setCashStamp("1");
								}else{
									order.setCashStamp("0");
								}
								// setErCiBaoXiao is always given "0" on this screen.
								order.setErCiBaoXiao("0");
								break;
							}
						}
						//将模型实体缓存到集合中
						Order_Instance.getInstance().modelToCache(orderArrayList);
					}
			    	Intent intent=new Intent(BuyDurg_OrderOption.this,BuyDurg_Protrol.class);
					startActivity(intent);
				}
				
			}
		});
    	
    	//返回上一页
    	iv_prestep=(ImageView)findViewById(R.id.prestep_view);
    	iv_prestep.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			ScreenManager.getScreenManager().popActivity();			
    		}
    	});
    	
    	//初始化餐前血糖框布局
    	presuger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWidget(presuger);
			}
		});
    	//初始化餐后血糖框布局
    	aftersuger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWidget(aftersuger);
			}
		});
		
		// Assigned after the listeners that read it. This works because those listeners only run
		// on a later user click.
		cb_xianjinshouqizhang=(CheckBox)findViewById(R.id.xianjinshouqizhang);   //是否要求现金收据单
		
		mNextStep =(Button)findViewById(R.id.nextstep);//保存购药信息
						
		//保存购药信息
        mNextStep.setOnClickListener(new View.OnClickListener() {//下一步的点击事件

            @Override
            public void onClick(View v) {
            	if (presuger.getText().toString().equals("")) {
					InfoShowService.ToastShow(BuyDurg_OrderOption.this, "请输入餐前血糖");
				}else if (aftersuger.getText().toString().equals("")) {
					InfoShowService.ToastShow(BuyDurg_OrderOption.this, "请输入餐后血糖");
				}else if(response_order_sendCode!=null){
					// An exact string comparison. The response is null before a send returns,
					// after the countdown expires (case 3) and after each onResume, which leads to
					// the "please send code" message instead.
					if (response_order_sendCode.getVerificationCode().equals(ed_input.getText().toString())) {

						orderArrayList=Order_Instance.getInstance().cacheToModel();
						if (orderArrayList!=null && orderArrayList.size()>0) {
							for (int i = 0; i < orderArrayList.size(); i++) {
								Model_Order order=orderArrayList.get(i);
								if (!order.getOrderNo().equals("")) {
									
								}else{
									order.setBloodSugar1(presuger.getText().toString());
									order.setBloodSugar2(aftersuger.getText().toString());
									if (cb_xianjinshouqizhang.isChecked()) {
										order.setCashStamp("1");
									}else{
										order.setCashStamp("0");
									}
									order.setErCiBaoXiao("0");
									// Remembered so the Grant check below and handler case 0 can
									// use this order.
									model_order=order;
									//将模型实体缓存到集合中
									Order_Instance.getInstance().modelToCache(orderArrayList);
									break;
								}
							}
						}

			            // The authorization screen opens only when model_order has been set.
			            if (model_order!=null ) {
			        		Intent intent=new Intent(BuyDurg_OrderOption.this,Grant.class);//跳转到授权界面
			        		startActivity(intent);
				        }
						
					}else{
						// Handler case 1 expects a Bundle with a "text" entry. It closes the
						// loading indicator and forwards the text to MyHandler as message 3 for
						// display.
						Message message=new Message();
						Bundle bundle=new Bundle();
						bundle.putString("text","您输入的验证码有误");
						message.what=1;
						message.obj=bundle;
						handler.sendMessage(message);
					}
				}else{
					Message message=new Message();
					Bundle bundle=new Bundle();
					bundle.putString("text","请您发送验证码");
					message.what=1;
					message.obj=bundle;
					handler.sendMessage(message);
				}
            }
          
        });
        
        //验证码发送
        bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The send button stays disabled until the countdown in handler case 3 reaches
				// zero.
				bt_send.setBackgroundResource(R.drawable.switch_button_right);
		        bt_send.setClickable(false);
		        
		    	new Thread(){
		    		@Override
		    		public void run(){
		    			super.run();
		    			// Written on this worker thread and read on the main thread by the
		    			// next-step click. Until sendCode returns, the field stays null.
		    			response_order_sendCode=null;
						response_order_sendCode=Order_Instance.getInstance().sendCode();
		    		}
		    	}.start(); 	
		    	
		    	// Restarts the countdown at 60. Any earlier task is cancelled so only one task
		    	// ticks, and the zero delay makes the first tick show 59 immediately.
		    	time=60;
		    	if(timer!=null){
		            if( mTimerTask!=null){
		            	mTimerTask.cancel();  
		            }
		            mTimerTask=new MyTimerTask();
		            //启动定时任务
		            timer.schedule(mTimerTask, 0, 1000);
		        }
		        
			}
		});
    }
    
    //血糖值默认值为4.0，范围是4.0-20.0
    private boolean isChanged = false;
    /**
     * Clamps the current text to 4–20, or uses 4.0 when empty, and splits it into wheel positions.
     * For "7.5": tens (int)7.5/10 = 0, ones 7 % 10 = 7, so ge_1 index 7−4 = 3, and tenths 75 % 10
     * = 5. For 20: tens 2 with the single-item ling wheels.
     */
    private void initWidget(TextView textview){
    	float suger=0.0f;
    	if (textview.getText().toString().equals("")) {
			suger=Float.parseFloat("4.0");
		}else{
    		suger=Math.min(20, Math.max(4, Float.parseFloat(textview.getText().toString())));
		}
    	int shi_int=(int)suger/10;
		int ge_int=(int)suger%10;
		int xiao_int=(int)(suger*10)%10;
		
		//显示血糖框view
		final View dayview=LayoutInflater.from(this).inflate(R.layout.view_buydurg_orderoption_day, null);
		
		final WheelView wv_shi=(WheelView)dayview.findViewById(R.id.country);//十位数
		final WheelView wv_ge=(WheelView)dayview.findViewById(R.id.city);//个位数
		final WheelView wv_point=(WheelView)dayview.findViewById(R.id.point);//小数点
		final WheelView wv_xiao=(WheelView)dayview.findViewById(R.id.dom);//小数位
		          
		wv_shi.setAdapter(new ArrayWheelAdapter<String>(shi));
		wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge_1));
		
		wv_point.setAdapter(new ArrayWheelAdapter<String>(new String[] { "." }));
		
		wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
		
		if(shi_int==0){
			wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge_1));
			wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
			wv_shi.setCurrentItem(0);
			wv_ge.setCurrentItem(ge_int-4);
			wv_xiao.setCurrentItem(xiao_int);
		}else if(shi_int==1){
			wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge));
			wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
			wv_shi.setCurrentItem(1);
			wv_ge.setCurrentItem(ge_int);
			wv_xiao.setCurrentItem(xiao_int);
		}
		else{
			wv_ge.setAdapter(new ArrayWheelAdapter<String>(ling));
			wv_xiao.setAdapter(new ArrayWheelAdapter<String>(ling));
			wv_shi.setCurrentItem(2);
			wv_ge.setCurrentItem(ge_int);
			wv_xiao.setCurrentItem(xiao_int);
		}
		
		// 添加"shi"监听事件
		wv_shi.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue==2) {
					wv_ge.setAdapter(new ArrayWheelAdapter<String>(ling));
					wv_ge.setCurrentItem(0);
					wv_xiao.setAdapter(new ArrayWheelAdapter<String>(ling));
					wv_xiao.setCurrentItem(0);
				} else if (newValue==0) {
					wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge_1));
					wv_ge.setCurrentItem(0);
					wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
					wv_xiao.setCurrentItem(0);
				}else{
					wv_ge.setAdapter(new ArrayWheelAdapter<String>(ge));				
					wv_xiao.setAdapter(new ArrayWheelAdapter<String>(xiao));
				}				
			}
		}); 
		
		new AlertDialog.Builder(this)
		.setTitle("选择血糖")
		.setView(dayview) 
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
						// For tens index 0, the ones index is offset by 4: ones index 3 and tenths
						// 5 give "7.5". Otherwise the digits are concatenated, so 1, 2, 3 gives
						// "12.3" and 2, 0, 0 gives "20.0".
						String result="";
						if (wv_shi.getCurrentItem()==0) {
							result=(wv_ge.getCurrentItem()+4)+"."+wv_xiao.getCurrentItem();
						}else{
							result=wv_shi.getCurrentItem()+""+wv_ge.getCurrentItem()+"."+wv_xiao.getCurrentItem();
						}
						// Uses the same threshold of 10 for red as initView, so a picked value is
						// coloured the same way as a loaded one.
						if (Float.parseFloat(result)>=10) {
							textview.setTextColor(getResources().getColor(R.color.red));
						}else{
							textview.setTextColor(getResources().getColor(R.color.mainblue));	
						}
						textview.setTextSize(20);	
						textview.setText(result);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
    /**
     * Every cached order without an order number contributes its non-empty readings, with later
     * orders overwriting earlier ones. Readings still empty after that are taken from the last
     * entry in the blood sugar cache.
     */
    private void getintent(){
		bloodSuger=new Model_BloodSuger();
		
		ArrayList<Model_Order> orderArrayList=Order_Instance.getInstance().cacheToModel();
		if (orderArrayList!=null && orderArrayList.size()>0) {
			for (Model_Order order : orderArrayList) {
				if (order.getOrderNo().equals("")) {									
					if (!order.getBloodSugar1().equals("")) {
						bloodSuger.setPreValue(order.getBloodSugar1());
					}
					if (!order.getBloodSugar2().equals("")) {
						bloodSuger.setAfterValue(order.getBloodSugar2());
					}
				}
			}
		}
		
		if (bloodSuger.getPreValue().equals("") || bloodSuger.getAfterValue().equals("")) {
			ArrayList<Model_BloodSuger> bloodSugerArrayList=BloodSuger_Instance.getInstance().cacheToModel();
			if (bloodSugerArrayList!=null && bloodSugerArrayList.size()>0) {
				if (bloodSuger.getPreValue().equals("")) {
					bloodSuger.setPreValue(bloodSugerArrayList.get(bloodSugerArrayList.size()-1).getPreValue());
				}
				if (bloodSuger.getAfterValue().equals("")) {
					bloodSuger.setAfterValue(bloodSugerArrayList.get(bloodSugerArrayList.size()-1).getAfterValue());
				}
			}
		}
	}
    //友盟统计页面跟踪
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, so a code from an earlier visit is never accepted. On the first
		// resume, initView has not run yet, ed_input is still null, and nothing is reset.
		clearCache();
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//关闭时停止验证码计时线程
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread and discards any scheduled countdown task.
		timer.cancel();
	}
	
	private void clearCache(){
		response_order_sendCode=null;
		if (ed_input!=null) {
			ed_input.setText("");
			time=0;
			// With time set to 0, case 3 decrements it to −1. That stops the task, re-enables the
			// send button and restores its label at once.
			handler.sendEmptyMessage(3);
		}
	}
	/**
	 * Created as a field, so it is bound to the main thread that constructs the activity. Timer
	 * and worker threads post here so that all view changes happen on that thread.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			//MyHandler 0:启动暂无等待loading；1：关闭暂无等待loading;2:关闭错了之前的loading，没有间隔
			
			switch (msg.what) {
			case 5:				
				mNextStep.setBackgroundResource(R.drawable.shape_uncheck); 
				mNextStep.setClickable(false);
				break;
			case 4:				
				mNextStep.setBackgroundResource(R.drawable.shape); 
				mNextStep.setClickable(true);
				break;
			case 3:
				// Each tick decrements time and relabels the button. At zero or below, the task is
				// cancelled, the button is re-enabled and the stored response is cleared, so the
				// old code stops matching.
				time--;
				bt_send.setText("有效期（" + time + "）");
				if (time<=0) {
					if (mTimerTask!=null) {
						mTimerTask.cancel(); 
					}
			        bt_send.setBackgroundResource(R.drawable.switch_button_right_checked);
			        bt_send.setClickable(true);
			        bt_send.setText("发送验证码");
			        response_order_sendCode=null;
				}
				break;
			case 2:    //关闭错了之前的loading，没有间隔
				MyHandler.getInstance(BuyDurg_OrderOption.this).sendEmptyMessage(1);
				MyHandler.getInstance(BuyDurg_OrderOption.this).sendEmptyMessage(2);
				break;
			case 1:    //关闭暂无等待loading
				MyHandler.getInstance(BuyDurg_OrderOption.this).sendEmptyMessage(1);
				Message msg1=new Message();
				Bundle bundle=new Bundle();
				bundle.putString("text", ((Bundle)msg.obj).getString("text"));
				msg1.obj=bundle;
				msg1.what=3;
				MyHandler.getInstance(BuyDurg_OrderOption.this).sendMessage(msg1);
				break;
			case 0:    //关闭loading并跳转至下单成功界面
				MyHandler.getInstance(BuyDurg_OrderOption.this).sendEmptyMessage(1);
				Intent intent=new Intent(BuyDurg_OrderOption.this,BuyDurg_OrderSuccess.class);
				intent.putExtra("orderNo", model_order.getOrderNo());
				startActivity(intent);
				break;
			case 6:    //如果本地有购药信息则显示本地信息，否则显示服务器中的信息
				// Builds the views only after the background blood sugar fetch, then closes the
				// loading indicator started in onCreate.
				initView();
				MyHandler.getInstance(BuyDurg_OrderOption.this).sendEmptyMessage(1);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Runs on the Timer's thread and only posts message 3. All countdown state and view updates
	 * stay in the handler.
	 */
	class MyTimerTask extends TimerTask {
        @Override
        public void run() {
        	//发送消息，通知到达执行时间
            Message message = new Message();
            message.what = 3;        //标志
            handler.sendMessage(message);
        }
    }
}
