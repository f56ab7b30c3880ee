/*
 * Lets the user attach one prescription photo and a list of products to a single cached
 * prescription record, then sends the changes to the server on a background thread. onCreate picks
 * the record and loads the product catalog, then initView wires the buttons and fileValueFromCache
 * fills the page from the cache. A photo arrives through onActivityResult, is shrunk to JPEG and
 * stored as Base64 on the record, and imageUpdateState is set. Picked products go into myProducts
 * and set productState. submit and submitJX upload only what those two flags mark as changed, then
 * report a message code to handler, which sends message 1 to MyHandler and then shows an error, a
 * success dialog, or moves on to RegisterChuFangInfoF.
 */
package com.norvalio.tasly.controler.Register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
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
import com.norvalio.tasly.controler.ProductList;
import com.norvalio.tasly.instance.ChuFang_Instance;
import com.norvalio.tasly.instance.Product_Instance;
import com.norvalio.tasly.model.Model_ChuFang;
import com.norvalio.tasly.model.Model_Product;
import com.norvalio.tasly.model.response.Model_Response2;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.ImageService;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class RegisterChuFangInfoL extends Activity{
	/**
	 * Request codes for the two photo sources; the product picker uses 2001, and its result code
	 * must also be 2001 to be accepted.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private ImageView prestep_view = null;
	private RelativeLayout layout3 = null;
	private ArrayList<Model_Product> products=null;
	/**
	 * Products chosen for this record, in display order; row i of arrayList always describes
	 * element i, so one list position indexes both.
	 */
	private ArrayList<Model_Product> myProducts=new ArrayList<Model_Product>();
	/**
	 * Rebuilt by getData on every bind, so it always matches the adapter currently set on the
	 * list.
	 */
	ArrayList<HashMap<String, Object>> arrayList=null;
	ArrayList<Model_ChuFang> chuFangsCache=null;
	/**
	 * The one record this page edits; once onCreate gets past its checks its image is never null,
	 * so later code tests it with isEmpty.
	 */
	Model_ChuFang chuFangTemp=null;
	private ListView layout_productList=null;
	Button btnChuFang,btnChanPin,nextStep,register_BtnJiXu;
	ImageView previousStep;
	private ImageView add;
	SimpleAdapter adapter=null;
	/**
	 * Zero until setPicToView stores a new photo, then 1; the submit methods upload the photo only
	 * when it is nonzero.
	 */
	int imageUpdateState;
	/**
	 * Set to 1 when the product list changes; the submit methods call updateProduct only when it
	 * is nonzero.
	 */
	int productState=0;
	String itemId="";
	String jx; // 由上一页面传入的标记
	/**
	 * Camera output path, set just before the capture intent starts and read back when its result
	 * arrives; empty until the camera is first used.
	 */
	String TEMP_FILE="";
	private TextView layout3_top_left2;
	private RelativeLayout layout2;
	Model_Response2 model_response2=null;
	/**
	 * Created on the thread that builds the activity, so worker threads post codes here to touch
	 * the UI. Codes 1 to 4 show a network error, 0 and 5 only forward to MyHandler, 888 continues
	 * to the next page, and 999 shows the success dialog.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(RegisterChuFangInfoL.this, "网络连接失败，处方药品提交失败");
				break;
			case 2:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(RegisterChuFangInfoL.this, "网络连接失败，处方图片上传失败");
				break;
			case 3:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(RegisterChuFangInfoL.this, "网络连接失败，处方列表读取错误");
				break;
			case 4:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(RegisterChuFangInfoL.this, "网络连接失败，产品列表读取错误");
				break;
			case 5:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				break;
			case 888:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				Intent intent = new Intent(RegisterChuFangInfoL.this, RegisterChuFangInfoF.class);
				// Passes jx "true" on, so the next page gets the same flag that re-enables buttons
				// here.
				intent.putExtra("jx", "true");
				startActivity(intent);
				ScreenManager.getScreenManager().popRegisterChufang();
				break;	
			case 999:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				   AlertDialog.Builder builder = new AlertDialog.Builder(RegisterChuFangInfoL.this, AlertDialog.THEME_HOLO_LIGHT);
			        LayoutInflater factory=LayoutInflater.from(RegisterChuFangInfoL.this);
			        View viewDialog=factory.inflate(R.layout.view_dialoguploadsuccess,null);
			        builder.setView(viewDialog);
			        builder.setPositiveButton(RegisterChuFangInfoL.this.getString(R.string.view_dialogOk), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
	                        Intent intent = new Intent(RegisterChuFangInfoL.this, UploadInfoSuccess.class);
	                        startActivity(intent);									
						}
					});
			        builder.show();
				break;
			// Sent from every finally block of the submit methods, so it also arrives after 888,
			// 999 and the error codes.
			case 0:
				MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(1);
				
			}
		}
	};
	/**
	 * The cache and catalog must be ready before initView and fileValueFromCache, because both
	 * read chuFangTemp and the product data. If either stays empty after one download, the method
	 * posts an error code and returns before any view is wired.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_chufanginfol);
		ScreenManager.getScreenManager().pushActivity(this);
		chuFangsCache=ChuFang_Instance.getInstance().getChuFangs();
		Intent intentTemp=this.getIntent();
		jx=intentTemp.getStringExtra("jx");
		itemId=intentTemp.getStringExtra("itemId");
		// An empty cache triggers one downInfo call on this thread and a re-read; if it is still
		// empty, code 3 is posted.
		if(chuFangsCache==null||chuFangsCache.size()==0){
			ChuFang_Instance.getInstance().downInfo();//下载一次处方列表
			chuFangsCache=ChuFang_Instance.getInstance().getChuFangs();
			if (chuFangsCache==null||chuFangsCache.size()<1) {
				handler.sendEmptyMessage(3);
				return;
				}
		}
		// If the last record already has an image, the first record is edited; otherwise the last
		// one is. Example: three records where the last has an image gives index 0, and a null
		// image there gives index 2.
		if (chuFangsCache.get(chuFangsCache.size() - 1).getImage() != null)
			chuFangTemp = chuFangsCache.get(0);
		else
			chuFangTemp = chuFangsCache.get(chuFangsCache.size() - 1);//拿最后一个，页面显示处方图片和数目
		// A prescription sent without a photo may come with a null image; "" stands for no photo.
		if (chuFangTemp.getImage() == null)
			chuFangTemp.setImage("");
		//取到所有产品
		products=Product_Instance.getInstance().getProducts();
		// Same pattern as the prescription cache: one download and a re-read, then code 4 if the
		// catalog is still null.
		if (products==null) {
			Product_Instance.getInstance().downInfo();//下载一次产品列表
			products=Product_Instance.getInstance().getProducts();
			if (products==null) {
				handler.sendEmptyMessage(4);
				return;
			}
		}
		
		initView();
		fileValueFromCache();
	}
	
	/**
	 * Offers two photo sources; both return through onActivityResult with their own request code.
	 */
	private void showDialog() {  
        new AlertDialog.Builder(this)  
        .setTitle("上传图片")  
        .setPositiveButton("摄像头拍照", new DialogInterface.OnClickListener() {  
  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
        		try {
        			dialog.dismiss();
        			// A fresh path each time, stored in the field because onActivityResult reads
        			// the photo back from this path.
        			TEMP_FILE = getPhotoFileName();
        			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(TEMP_FILE)));
        			startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				} catch (Exception e) {e.getMessage();}
            }  
        })  
        .setNegativeButton("打开我的相册", new DialogInterface.OnClickListener() {  
  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
        		try {
        			dialog.dismiss();
        			Intent intent = new Intent(Intent.ACTION_PICK);
        			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
        			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				} catch (Exception e) {e.getMessage();}
            }  
        }).show();  
	}
	
	/**
	 * Looks up the views and attaches every listener; it runs once, from onCreate.
	 */
	void initView(){
		previousStep=(ImageView)this.findViewById(R.id.prestep_view);
		nextStep=(Button)this.findViewById(R.id.register_nextStep);
		prestep_view = (ImageView) findViewById(R.id.prestep_view);
		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  ScreenManager.getScreenManager().popActivity();
			}
		});
		//处方button
		btnChuFang=(Button)this.findViewById(R.id.register_chuFangInfoBtnChuFang);
		// When not registered and the stored SHstate (read with default 22) is null or empty, the
		// photo button is disabled unless jx is "true".
		if (!Method.isRegister&&(SharedPreferencesManager.getInstance().read("SHstate", "22")==null||SharedPreferencesManager.getInstance().read("SHstate", "22").equals(""))) {
			btnChuFang.setEnabled(false);
			if(jx!=null&&jx.equals("true")){
				btnChuFang.setEnabled(true);
			}
		}
		//产品button
		btnChanPin=(Button)this.findViewById(R.id.register_chuFangInfoBtnChanPin);
		add=(ImageView)findViewById(R.id.layout3_top_left3);
		layout3_top_left2=(TextView)this.findViewById(R.id.layout3_top_left2);
		//产品list
		layout_productList=(ListView)this.findViewById(R.id.listViewProduct);
		// The same check, read with default 23, locks the product side: the add controls are
		// hidden and the list is disabled, again unless jx is "true".
		if (!Method.isRegister&&(SharedPreferencesManager.getInstance().read("SHstate", "23")==null||SharedPreferencesManager.getInstance().read("SHstate", "23").equals(""))) {
			if(jx==null||!jx.equals("true")){
				btnChanPin.setEnabled(false);
				add.setVisibility(View.GONE);
				layout3_top_left2.setVisibility(View.GONE);
				layout_productList.setEnabled(false);
			}
		}
		//长按删除所选产品
		layout_productList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the row's map through its toString form, splitting on commas and equals
				// signs to find an Id entry.
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);//获取选中项的值
				String mapTemp=map.toString().replace("{", "").replace("}", "");//去掉头部尾部
				String[] temps=mapTemp.split(",");
				if (temps.length>0) {
					try {
						String idTemp="";
						for (String item:temps) {
							String[] itemList=item.split("=");
							if (itemList[0].trim().equals("Id")&&itemList.length>1) {
								idTemp=itemList[1].trim();
								break;
							}
						}
					} catch (Exception e) {e.getMessage();}
				}

				// Copied into a final local so the dialog listener can use the row position after
				// this method returns.
				final int position_final=position;
				AlertDialog.Builder builder = new AlertDialog.Builder(RegisterChuFangInfoL.this);
				builder.setTitle("信息提示");
		        LayoutInflater factory=LayoutInflater.from(RegisterChuFangInfoL.this);
		        View viewDialog=factory.inflate(R.layout.view_dialogdelete,null);
		        TextView tvDialog=(TextView)viewDialog.findViewById(R.id.tv_dialog_delete);
		        tvDialog.setText("已删除");
		        productState=1;//代表药品列表有改动
		        builder.setView(viewDialog);
		        builder.setPositiveButton(RegisterChuFangInfoL.this.getString(R.string.view_dialogOk), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                    	// Removes the same index from both lists so they stay aligned, then
                    	// refreshes and resizes the list, whose height is fixed to its rows.
                    	myProducts.remove(position_final);
                    	arrayList.remove(position_final);
                    	adapter.notifyDataSetChanged();
                    	setListViewHeightBasedOnChildren(layout_productList);
                      	 }
				});
		 
		        //点击取消按钮则直接退出
		        builder.setNegativeButton(RegisterChuFangInfoL.this.getString(R.string.view_dialogCancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 }
				});
		        builder.show();

        		return true;
			}
        });
		layout2=(RelativeLayout)this.findViewById(R.id.layout2);
		layout3=(RelativeLayout)this.findViewById(R.id.layout3);
		
		btnChuFang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterChuFangInfoL.this,ProductList.class);
				startActivityForResult(intent,2001);
			}
		});
		btnChanPin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterChuFangInfoL.this,ProductList.class);
				startActivityForResult(intent,2001);
			}
		});
		previousStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RegisterChuFangInfoL.this.onBackPressed();
			}
		});
		// Submits only with at least one product and a non-empty image; the network work runs on a
		// new thread because the upload calls block.
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myProducts.size()>0&&!chuFangTemp.getImage().isEmpty()){
					MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(0);

					new Thread(){
						public void run() {
							super.run();
							submit();
						};
					}.start();
				}else{
					InfoShowService.ToastShow(RegisterChuFangInfoL.this, "请完善此页信息");
				}
			}
		});
		// Same check as the next-step button, but runs submitJX, which ends with code 888 instead
		// of 999.
		register_BtnJiXu = (Button) findViewById(R.id.register_BtnJiXu);
		register_BtnJiXu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myProducts.size()>0&&!chuFangTemp.getImage().isEmpty()){
					MyHandler.getInstance(RegisterChuFangInfoL.this).sendEmptyMessage(0);

					new Thread(){
						public void run() {
							super.run();
								submitJX();
						};
					}.start();
				}else{
					InfoShowService.ToastShow(RegisterChuFangInfoL.this, "请完善此页信息");
				}
			}
		});
	}

	/**
	 * Attaches myProducts to the record, sends the product list if productState is set, then the
	 * photo if imageUpdateState is set. A null response posts code 1. The finally block posts code
	 * 0 on every exit, early returns included.
	 */
	void submitJX(){
		try {
			chuFangTemp.setProducts(myProducts);
			if (productState!=0) {
				model_response2=ChuFang_Instance.getInstance().updateProduct(chuFangTemp);//productState=1,则说明药品有改动，要重新提交到服务上
				if (model_response2==null) {
					handler.sendEmptyMessage(1);
					return;
				}else{
					// The product step goes on only when the trimmed state is exactly "true"; any
					// other state shows the server message and stops.
					if (!model_response2.getState().trim().equals("true")) {
						Method.showToast(RegisterChuFangInfoL.this, model_response2.getMes());
						handler.sendEmptyMessage(0);
						return;
					}
				}
			}
			if (imageUpdateState!=0) {
				model_response2=ChuFang_Instance.getInstance().uploadPhoto(chuFangTemp.getChuFangId(),chuFangTemp.getImage());
				if (model_response2==null) {
					handler.sendEmptyMessage(1);
					return;
				}else{
					// The photo step stops only on "false". Example: a state of "ok" would stop
					// the product step but pass this one.
					if (model_response2.getState().trim().equals("false")) {
						handler.sendEmptyMessage(1);
						return;
					}
				}
			}
			handler.sendEmptyMessage(888);
		} catch (Exception e) {
			e.printStackTrace();
			Method.showToast(RegisterChuFangInfoL.this, getString(R.string.java_uploadInfo_fail));
		}finally{
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Same steps as submitJX; on success it posts 999, which shows the upload-success dialog
	 * instead of opening the next page.
	 */
	void submit(){
		try {
			chuFangTemp.setProducts(myProducts);
			if (productState!=0) {
				model_response2 = ChuFang_Instance.getInstance()
						.updateProduct(chuFangTemp);// productState=1,则说明药品有改动，要重新提交到服务上
				if (model_response2 == null) {
					handler.sendEmptyMessage(1);
					return;
				} else {
					if (!model_response2.getState().trim().equals("true")) {
						Method.showToast(RegisterChuFangInfoL.this, model_response2.getMes());
						handler.sendEmptyMessage(0);
						return;
					}
				}
			}
			if (imageUpdateState!=0) {
				// Logs whether a photo upload is attempted.
				Log.e("", "上传处方照片");
				model_response2=ChuFang_Instance.getInstance().uploadPhoto(chuFangTemp.getChuFangId(),chuFangTemp.getImage());
				if (model_response2==null) {
					handler.sendEmptyMessage(1);
					return;
				}else{
					if (model_response2.getState().trim().equals("false")) {
						handler.sendEmptyMessage(1);
						return;
					}
				}
			}else {
				Log.e("", "不上传处方照片");
			}
			handler.sendEmptyMessage(999);
		} catch (Exception e) {
			e.printStackTrace();
			Method.showToast(RegisterChuFangInfoL.this, getString(R.string.java_uploadInfo_fail));
		}finally{
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Handles three results: a camera photo, a gallery photo, and a product name from the picker.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时调用
			// The camera writes to TEMP_FILE, so the bitmap is decoded from that path, and only if
			// the file exists.
			if (resultCode == RESULT_OK) {
				try {
					File file = new File(TEMP_FILE);
					if (file.exists()) {
						setPicToView(ImageService.decodeBitmap(TEMP_FILE));//因为返回的图片路径就是你拍照创建的图片。
					}
				} catch (Exception e) {e.getMessage();}
			}
			break;
		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时
			// 做非空判断，取消选择时不会报异常
			if (data != null) {
				try {
					if (data.getData().toString().contains("file://")) {
						setPicToView(ImageService.decodeBitmap(data.getData().getPath()));//如果是通过File管理器获取的图片
						return;
					} else {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String strfilepath = cursor.getString(column_index);
						cursor.close();
						setPicToView(ImageService.decodeBitmap(strfilepath));
					}
				} catch (Exception e) {e.getMessage();}
			}
			break;
		
		// The picker's "result" extra is a product name, which is trimmed and matched against the
		// catalog by name.
		case 2001:
			if(resultCode==2001)
			{
				try {
					String result=data.getStringExtra("result").trim();
					if(!result.isEmpty()){
						findProductByResult(result);
						bindProductListView();
					}else{
						InfoShowService.ToastShow(RegisterChuFangInfoL.this, "选择有误，请重新选择");
					}
				} catch (Exception e) {}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Builds one row per chosen product: its name plus the same fixed status text in both status
	 * columns.
	 */
	private ArrayList<HashMap<String, Object>> getData() {
    	arrayList=new ArrayList<HashMap<String, Object>>();
    	for (Model_Product p:myProducts) {
    		HashMap<String, Object> tempHashMap=new HashMap<String, Object>();
    		tempHashMap.put("up_left", p.getName());
    		tempHashMap.put("mid_right", "审核中");
    		tempHashMap.put("down_right", "审核中");
    		arrayList.add(tempHashMap);
		}
		return arrayList;
	}
	
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name has a resolution of one second, so two photos taken within the same second
		// share a path.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		String SDCARD=Environment.getExternalStorageDirectory()+"/";
		String basePath=SDCARD+"tasly/photo/";
		File file = new File(basePath);
		// Creates the photo folder under external storage if it is missing; the return value is
		// not checked.
		file.mkdirs();// 创建文件夹
		return basePath+ dateFormat.format(date) + ".jpg";
	}
	
	/**
	 * Shows the bitmap on the photo button, then stores it on the record as Base64 JPEG no larger
	 * than about 512 KB.
	 */
	private void setPicToView(Bitmap photo) {
		if (photo != null) {
			Drawable drawable = new BitmapDrawable(photo);//选中的照片显示在处方按钮上
			btnChuFang.setBackgroundDrawable(drawable);
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			int options=100;
			photo.compress(Bitmap.CompressFormat.JPEG,options, baos);//把对应图片进行压缩
			// The quality starts at 100 and drops by 3 on each pass while the size in whole
			// kilobytes is over 512. Example: 600,000 bytes is 585 KB, so the next pass uses
			// quality 97; because of integer division, 524,799 bytes counts as 512 and stops the
			// loop.
			while(baos.toByteArray().length/1024>512){       //循环判断如果压缩后图片是否大于512kb,大于继续压缩
				baos.reset();//重置baos即清空baos
				options-=3;//每次都减少3
				photo.compress(Bitmap.CompressFormat.JPEG,options, baos);//这里压缩options%，把压缩后的数据存放到baos中
			}
			byte[] imageBytes=baos.toByteArray();
			String base64=Base64.encodeToString(imageBytes, Base64.DEFAULT);
			chuFangTemp.setImage(base64);
			imageUpdateState=1;
			// Only the buttons' background changes here; their click handlers check the same
			// condition again.
			if (!chuFangTemp.getImage().isEmpty()&&myProducts.size()>0) {
				nextStep.setBackgroundResource(R.drawable.shape);
				register_BtnJiXu.setBackgroundResource(R.drawable.shape);
			}
		}
	}

	/**
	 * Sets the list's height to the sum of all row heights plus the dividers between rows, so
	 * every row is laid out at once. Example: three 60 px rows with a 2 px divider give 180 + 2 ×
	 * 2 = 184.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {  
	    BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();   
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
	        View listItem = listAdapter.getView(i, null, listView);  
	        // Zero specs are UNSPECIFIED, so each row reports its natural height.
	        listItem.measure(0, 0);   
	        totalHeight += listItem.getMeasuredHeight();   
	    }     
	    ViewGroup.LayoutParams params = listView.getLayoutParams();  
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));  
	    listView.setLayoutParams(params);  
	} 
	
    /**
     * The first back press (repeat count 0) is handled by ScreenManager and consumed; key repeats
     * and other keys go to the default handling.
     */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean isKeyDown = false;  
        if (keyCode == KeyEvent.KEYCODE_BACK  
                && event.getRepeatCount() == 0) {  
        	ScreenManager.getScreenManager().popActivity();
            isKeyDown = true;  
        } else {  
            isKeyDown = super.onKeyDown(keyCode, event); 
        }
        return isKeyDown;  
    } 
    /**
     * 绑定产品list
     */
    void bindProductListView(){
		// Hides layout2 and shows layout3, then builds a new adapter. getData replaces arrayList
		// here, so long-press removal works on the rows now shown.
		layout2.setVisibility(View.GONE);
		layout3.setVisibility(View.VISIBLE);
		adapter=new SimpleAdapter(this,
				this.getData(), 
				R.layout.adapter_productdetail_new, 
				new String[]{"up_left","mid_right","down_right"},
				new int[]{R.id.up_left,R.id.mid_right,R.id.down_right});
		layout_productList.setTextFilterEnabled(true);
		layout_productList.setAdapter(adapter);
		setListViewHeightBasedOnChildren(layout_productList);
    }
    /**
     * 根据选择结果把产品加入已添加的集合
     * @param result
     */
    void findProductByResult(String result){
    	// Reloads the catalog if it is empty, then takes the first product whose name equals the
    	// result. The name is ignored if it is already in myProducts; otherwise the product is
    	// added and productState is set.
    	if(products==null||products.size()<=0)
    		products=Product_Instance.getInstance().getProducts();
		if(products!=null&&products.size()>0){
			for (Model_Product p:products) {
				if(result.equals(p.getName())){
					//是否已添加过此药品
					boolean b=false;
					for (Model_Product model_Product : myProducts) 
						if (model_Product.getName().equals(result)) {
							b=true;
							break;
						}
					if (b) {
						InfoShowService.ToastShow(RegisterChuFangInfoL.this, "您已选择此药品");
					}else {
						myProducts.add(p);
						productState=1;
					}
					break;
				}
			}
		}
		// Changes the buttons' look once both a photo and at least one product exist.
		if(!chuFangTemp.getImage().isEmpty()&&myProducts.size()>0){//有处方图片且有药品时，可以提交。
			nextStep.setBackgroundResource(R.drawable.shape);
			register_BtnJiXu.setBackgroundResource(R.drawable.shape);

		}
    }
    /**
     * 用缓存中的处方数据填充页面
     */
    void fileValueFromCache(){
    	// Fills the page only for a record with a non-empty id: it loads that record's products,
    	// shows its stored image, and binds the list.
    	if(!chuFangTemp.getChuFangId().isEmpty())
    	{
			chuFangTemp.setProducts(Product_Instance.getInstance().getProductByChuFangId(chuFangTemp.getChuFangId()));
			if(!chuFangTemp.getImage().isEmpty()){
				btnChuFang.setBackgroundDrawable(ImageService.stringToDrawable(chuFangTemp.getImage()));
			}
			if(chuFangTemp.getProducts()!=null&&chuFangTemp.getProducts().size()>0){
			// From here myProducts and the record share one list object, so later adds and
			// removals change the record's list directly.
			myProducts=chuFangTemp.getProducts();
			bindProductListView();
			}
			if(!chuFangTemp.getImage().isEmpty()&&myProducts.size()>0){
				nextStep.setBackgroundResource(R.drawable.shape);
				register_BtnJiXu.setBackgroundResource(R.drawable.shape);
			}
    	}
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the session resume to MobclickAgent analytics; onPause below reports the
		// matching pause.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
