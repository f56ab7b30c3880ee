/*
 * Displays one prescription, chosen by the "itemId" intent extra, with its image and product list,
 * and lets the user replace the image from the camera or gallery, add or remove products, and send
 * the changes to the server. onCreate loads the prescription cache and product catalogue on a
 * worker thread, then posts message 5 so the handler runs initView and then fileValueFromCache on
 * the main thread. A new image passes through setPicToView, which stores it on chuFangTemp as
 * compressed Base64 and sets imageUpdateState; product picks return from ProductList under request
 * code 2001 and pass through findProductByResult and bindProductListView, which set productState.
 * submit runs on its own thread and only calls the server for what those two flags mark as
 * changed, then reports back through handler message codes. MyHandler messages 0 and 1 show and
 * hide the progress indicator around each slow step.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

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
import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.ImageService;
import com.norvalio.tasly.tool.InfoShowService;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Screen for viewing and editing one prescription; the fields below are filled by the loader
 * thread and by initView, which also attaches every click listener.
 */
public class Fra_ChuFangInfoL extends Activity {
	/**
	 * Request codes sent with startActivityForResult and matched in onActivityResult; the product
	 * picker uses the literal 2001 instead.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	
	private ImageView prestep_view=null;
    private RelativeLayout layout2;
    private RelativeLayout layout3 = null;
    /**
     * Full product catalogue, used by findProductByResult to turn a picked name into a product;
     * reloaded there if it is still null or empty.
     */
    private ArrayList<Model_Product> products = null;
    /**
     * Products currently attached to this prescription; the list rows, the next-step check and
     * submit all read it.
     */
    private ArrayList<Model_Product> myProducts = new ArrayList<Model_Product>();
    /**
     * Prescription list from ChuFang_Instance; currentChuFangNum holds the index of the entry
     * fileValueFromCache picks and stays -1 if none matches.
     */
    ArrayList<Model_ChuFang> chuFangsCache = null;
    int currentChuFangNum = -1;
    /**
     * The prescription being edited. It starts as an empty instance and is replaced by the cached
     * entry that matches itemId. Its image field holds Base64 text.
     */
    Model_ChuFang chuFangTemp = new Model_ChuFang();
    private ListView layout_productList = null;
    String itemId = "";
    /**
     * Row maps built by getData, and the same list object the SimpleAdapter shows. It must stay
     * index-aligned with myProducts so a long-press delete can remove one position from both.
     */
    ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
    SimpleAdapter adapter = null;
    Button nextStep;
    private TextView textView_register_chuFangInfoChuFang;
    private TextView textView_register_chufangChanPin;
    private TextView layout3_top_left1;
    Button btnChuFang = null;
    Button btnChanPin;
    private TextView layout3_top_left2;
    private ImageView add;//“+”按钮
    /**
     * Set just before the camera opens and read back when its result arrives, so the camera and
     * the decode step use the same file.
     */
    String TEMP_FILE = "";// 拍照图片的文件路径
    Model_Response2 model_response2 = null;
    int productState = 0;// 是否新增产品的状态。0-没有新增；1-新增
    int imageUpdateState;// 处方图片是否被改变的状态。0-未改变；1-改变
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_fra_chufanginfol);
        ScreenManager.getScreenManager().pushActivity(this);
        // May be null if the extra is absent; fileValueFromCache then looks for a cached entry
        // with an empty id instead.
        itemId = getIntent().getStringExtra("itemId");
        MyHandler.getInstance(this).sendEmptyMessage(0);// 加载进度条

        // Loading runs off the main thread because downInfo may go to the network; views are
        // touched only after the handler receives message 5.
        new Thread() {
            public void run() {
                super.run();
                // The cached list is used if present; otherwise it is downloaded once and read
                // again, and only a null or empty download is reported, with message 3.
                chuFangsCache = ChuFang_Instance.getInstance().getChuFangs();
                if (chuFangsCache == null) {
                    ChuFang_Instance.getInstance().downInfo();
                    chuFangsCache = ChuFang_Instance.getInstance().getChuFangs();
                    if (chuFangsCache == null || chuFangsCache.size() < 1) {
                        handler.sendEmptyMessage(3);// 处方列表读取错误
                        return;
                    }
                }
                // No break here, so the last entry with a matching id wins; fileValueFromCache
                // later searches again and keeps the first match.
                for(Model_ChuFang chuFang: chuFangsCache)
                {
                	if(chuFang.getChuFangId().equals(itemId))
                		chuFangTemp = chuFang;
                }
                // 获取产品列表
                products = Product_Instance.getInstance().getProducts();
                // Message 5 makes the handler build the views and fill them on the main thread.
                handler.sendEmptyMessage(5);
            }
        }.start();
    }
	/**
	 * 处方图片按钮的点击事件
	 * 点击此按钮，弹出一个提示对话框，用户可选择打开系统相机还是打开系统相册
	 */
	private void showDialog() {
		// The positive button opens the camera and the negative one opens the gallery; each result
		// comes back to onActivityResult under its own request code.
		new AlertDialog.Builder(this)
				.setTitle("上传图片")
				.setPositiveButton("摄像头拍照", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							// 调用系统相机
							TEMP_FILE = getPhotoFileName();
							Intent takeIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							takeIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(TEMP_FILE)));
							startActivityForResult(takeIntent,
									PHOTO_REQUEST_TAKEPHOTO);
						}catch(Exception ex){ex.getMessage();} 
					}
				})
				.setNegativeButton("打开我的相册", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							dialog.dismiss();
							// 调用系统相册
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
						}catch(Exception ex){ex.getMessage();}
					}
				}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each case decodes the picked image or product and then updates the views; the superclass
		// call still runs after every case.
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// Because the camera wrote to TEMP_FILE, only the result code and the file's existence
			// are checked; the returned intent is not read.
			if (resultCode == RESULT_OK) {
				try {
					File file = new File(TEMP_FILE);
					if (file.exists()) {
						Bitmap bitmap = ImageService.decodeBitmap(TEMP_FILE);
						setPicToView(bitmap);
					}
				} catch (Exception ex) {ex.getMessage();}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// The gallery branch tests only for returned data, not resultCode; a cancelled pick
			// usually returns no data and so does nothing.
			if (data != null) {
				try {
					if (data.getData().toString().contains("file://")) {
						Bitmap bitmap = ImageService.decodeBitmap(data.getData()
								.getPath());
						setPicToView(bitmap);
						return;
					} else {
						Uri imageUri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(imageUri,
								proj, null, null, null);
						// Throws if the provider has no DATA column; the catch below then leaves
						// the current image unchanged.
						int column_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String filePathTemp = cursor.getString(column_index);
						cursor.close();
						Bitmap bitmap = ImageService.decodeBitmap(filePathTemp);
						setPicToView(bitmap);
					}
				} catch (Exception ex) {ex.getMessage();}
			}
			break;
		// Both the "+" button and the product button start ProductList with 2001, and the picker
		// must also return resultCode 2001.
		case 2001:
			if (resultCode == 2001) {
				try {
					//接收返回的页面数据
					String result = data.getStringExtra("result").trim();
					if (!result.isEmpty()) {
						findProductByResult(result);
						bindProductListView();
					}else{
						InfoShowService.ToastShow(Fra_ChuFangInfoL.this, "选择有误，请重新选择");
					}
				} catch (Exception ex) {}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * 加载每一行数据
     *
     * @return
     */
	private ArrayList<HashMap<String, Object>> getData() {
		// A new list is built each call, so row order always matches myProducts one for one.
		arrayList = new ArrayList<HashMap<String, Object>>();
		for (Model_Product p : myProducts) {
			HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
			tempHashMap.put("up_left", p.getName());
			Log.e("", "");
			// State "1" shows "under review" in both columns and "3" shows "review not passed".
			// Any other state shows the dosage: e.g. yongFa 3, yongLiang 2, unit "粒" gives "一日3次"
			// and "一次2粒".
			if (chuFangTemp.getState().equals("1")) {
				tempHashMap.put("mid_right", "审核中");
				tempHashMap.put("down_right", "审核中");
			} else if (chuFangTemp.getState().equals("3")) {
				tempHashMap.put("mid_right", "审核未通过");
				tempHashMap.put("down_right", "审核未通过");
			} else {
				tempHashMap.put("mid_right", "一日"+ p.getYongFa() + "次");
				tempHashMap.put("down_right", "一次" + p.getYongLiang() + p.getUnit());
			}
			// Fills the row's Id view through the "Id" key in bindProductListView's mapping.
			tempHashMap.put("Id", p.getProductId());
			arrayList.add(tempHashMap);
		}
		return arrayList;
	}

    /**
     * 基于图片的当前时间创建图片文件名
     *
     * @return
     */
    private String getPhotoFileName() {
        // The quoted IMG is literal text in the pattern; a shot taken at 14:05:09 gets a name
        // ending in _140509.jpg under tasly/photo on external storage.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String SDCARD = Environment.getExternalStorageDirectory()+"/";
        String basePath=SDCARD+"tasly/photo/";
        File dir = new File(basePath);
    	// The folder must exist before the camera app writes into it; mkdirs returns false when
    	// the folder already exists, and that result is not checked.
    	dir.mkdirs();
        return basePath + dateFormat.format(date) + ".jpg";
    }

    /**
     * 根据Uri获取图片
     *
     * @param uri
     * @return
     */
    private Bitmap getBitmap(Uri uri) {
        // Stays null if loading throws an IOException, so callers get null rather than an
        // exception.
        Bitmap photo = null;
        try {
            photo = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
          } catch (IOException e) {
          e.printStackTrace();
        }
        return photo;
    }

    /**
     * 将图片显示在处方按钮上，并压缩为Base64保存
     *
     * @param photo
     */
    private void setPicToView(Bitmap photo) {
        // A null bitmap, e.g. from a failed decode, leaves the button and the stored image
        // unchanged.
        if (photo != null) {
        	Drawable drawable = new BitmapDrawable(photo);
        	btnChuFang.setBackgroundDrawable(drawable);
        	ByteArrayOutputStream baos = new ByteArrayOutputStream();// 输出流
        	// Quality starts at 100 and drops by 3 while the JPEG exceeds 512 KB after integer
        	// division by 1024, so anything up to 525311 bytes passes. E.g. a photo that first
        	// fits at quality 82 is compressed seven times: 100, 97, and so on down to 82.
        	int options = 100; // 从100开始压缩
        	photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
        	while (baos.toByteArray().length / 1024 > 512) { // 循环，每次压缩3。
        		baos.reset();
        		options -= 3;
        		photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
        	}
        	byte[] byteArray = baos.toByteArray();
        	// Base64.DEFAULT wraps the text in lines; this string is what submit later sends to
        	// uploadPhoto.
        	chuFangTemp.setImage(Base64.encodeToString(byteArray,Base64.DEFAULT));
        	// Marks the image as changed so submit calls uploadPhoto; fileValueFromCache never
        	// sets this, so an untouched image is not re-sent.
        	imageUpdateState = 1;
        	// The new background is only a visual cue; the nextStep click handler repeats the same
        	// image-and-products check before submitting.
        	if(!chuFangTemp.getImage().isEmpty() && myProducts.size() > 0) nextStep.setBackgroundResource(R.drawable.shape);// 设置按钮可点
        }
    }
    
	//设置listview的大小（解决ListView与ScrollView冲突问题）
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
	    BaseAdapter listAdapter =  (BaseAdapter) listView.getAdapter();
	    // Returns without changing anything when no adapter has been set yet; the cast holds for
	    // the SimpleAdapter used here, which extends BaseAdapter.
	    if (listAdapter == null) {
	        return;
	    }
	    int totalHeight = 0;
	    // Each row is inflated and measured with measure(0, 0), i.e. an unspecified width and
	    // height, and the heights are added up.
	    for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
	        // listAdapter.getCount()返回数据项的数目
	        View listItem = listAdapter.getView(i, null, listView);
	        // 计算子项View的宽高
	        listItem.measure(0, 0);
            // 统计所有子项的总高度
	        totalHeight += listItem.getMeasuredHeight();
	    }

	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // E.g. 3 rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364 px; Math.max keeps the
	    // divider term at 0 for an empty list.
	    params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
	    //listView.getDividerHeight()获取子项间分隔符占用的高度
	    // params.height最后得到整个ListView完整显示需要的高度
	    listView.setLayoutParams(params);
	}

    /**
     * Created with this field while the activity is built, so it runs on the main thread; worker
     * threads send it codes: 0 is passed on to MyHandler as 3 with the same obj, 1 to 4 hide
     * progress and show a network error, 5 builds the screen, and 999 shows success.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message = new Message();
            switch (msg.what) {
		        case 0:
					message.what = 3;
					message.obj = msg.obj;
					MyHandler.getInstance(Fra_ChuFangInfoL.this).sendMessage(message);
					break;
		        case 1:
					MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);
					InfoShowService.ToastShow(Fra_ChuFangInfoL.this, "网络连接失败,处方药品提交失败");
		    	    break;
		        case 2:
		    	    MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);
		    	    InfoShowService.ToastShow(Fra_ChuFangInfoL.this,"网络连接失败，处方图片上传失败");
		    	    break;
		        case 3:
		    	    MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);
		    	    InfoShowService.ToastShow(Fra_ChuFangInfoL.this,"网络连接失败，处方列表读取错误");
		    	    break;
		        case 4:
		    	    MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);
		    	    InfoShowService.ToastShow(Fra_ChuFangInfoL.this,"网络连接失败，产品列表读取错误");
		    	    break;
			    // initView must run before fileValueFromCache, which uses the views and buttons
			    // that initView looks up.
			    case 5:
			    	initView();// 初始化控件
			        fileValueFromCache();// 初始化数据
			        MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);
			        break;
			    // Sent by submit only after every needed upload succeeded; OK clears the
			    // ScreenManager stack and opens the success screen.
			    case 999:
			        MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);
			        AlertDialog.Builder builder = new AlertDialog.Builder(Fra_ChuFangInfoL.this, AlertDialog.THEME_HOLO_LIGHT);// 创建对话框
			        View viewDialog = LayoutInflater.from(Fra_ChuFangInfoL.this).inflate(R.layout.view_dialoguploadsuccess, null);
			        builder.setView(viewDialog);
			        builder.setPositiveButton(Fra_ChuFangInfoL.this.getString(R.string.view_dialogOk), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	ScreenManager.getScreenManager().popAllActivity();
			            	Intent intent = new Intent(Fra_ChuFangInfoL.this, Fra_ChuFangSuccess.class);
			                startActivity(intent);
			            }
			        });
			        builder.show();
		    	    break;
			    default:
		    	    break;
            }
        }
    };

    /**
     * Looks up the views, attaches all listeners, and locks editing for a prescription under
     * review or approved that already has products and an image.
     */
    void initView() {
    	textView_register_chuFangInfoChuFang =(TextView) findViewById(R.id.textView_register_chuFangInfoChuFang);//处方
    	textView_register_chufangChanPin =(TextView) findViewById(R.id.textView_register_chufangChanPin);//产品
    	layout3_top_left1=(TextView) findViewById(R.id.layout3_top_left1);
    	nextStep = (Button) findViewById(R.id.register_nextStep);
    	prestep_view=(ImageView) findViewById(R.id.prestep_view);
    	prestep_view.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(Fra_ChuFangInfoL.this).setTitle("提示")
												.setMessage("不保存就退出？")
												.setPositiveButton("确定", new DialogInterface.OnClickListener() {//确定按钮
													public void onClick(DialogInterface dialog,int which) {
														ScreenManager.getScreenManager().popActivity();
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消按钮
													public void onClick(DialogInterface dialog,int which) {}
												}).show();
			}
		});
        // 处方图片按钮
        btnChuFang = (Button) findViewById(R.id.register_chuFangInfoBtnChuFang);
        // 处方药品按钮
        btnChanPin = (Button) findViewById(R.id.register_chuFangInfoBtnChanPin);
        layout_productList=(ListView) findViewById(R.id.listViewProduct);
        // 给listView绑定一个长按事件（长按删除）
        layout_productList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        			@Override
        			public boolean onItemLongClick(AdapterView<?> adapterView,	View view, final int i, long l) {
        				// 返回点击行的数据
        				HashMap<String, Object> item = (HashMap<String, Object>) adapterView.getItemAtPosition(i);
        				String[] itemArray = item.toString().replace("{", "")
        						.replace("}", "").split(",");
        				if (itemArray.length > 0) {
        					try {
        						for (String s : itemArray) {
        							if (s.split("=")[0].trim().equals("Id")
        									&& s.split("=").length > 1) {
        								s.split("=")[1].trim();
        								break;
        							}
        						}
        					} catch (Exception ex) {
        					    ex.getMessage();
        					}
        				}
        				// 删除对话框
        				AlertDialog.Builder builder = new AlertDialog.Builder(Fra_ChuFangInfoL.this);// 创建对话框
            		    builder.setTitle("信息提示");
            		    View viewDialog = LayoutInflater.from(Fra_ChuFangInfoL.this).inflate(R.layout.view_dialogdelete, null);
            		    TextView tv_dialog_delete=(TextView) viewDialog.findViewById(R.id.tv_dialog_delete);
            		    tv_dialog_delete.setText("已删除");
        				// The flag is set as soon as the dialog opens, whichever button is then
        				// chosen, so submit will send the product list.
        				productState = 1;// 新加产品或者修改产品状态的标记
        				// Copied to a final local for the listener, whose own parameter i hides
        				// the outer one.
        				final int position = i;// 长按的位置
            			builder.setView(viewDialog);
            			builder.setPositiveButton(Fra_ChuFangInfoL.this.getString(R.string.view_dialogOk), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialogInterface, int i) {        					
                				// The same index is removed from myProducts and from arrayList,
                				// the adapter's backing list, keeping them aligned before the
                				// adapter is notified and the height is recomputed.
                				myProducts.remove(position);//删除
        				        arrayList.remove(position);
        				        adapter.notifyDataSetChanged();
        				        setListViewHeightBasedOnChildren(layout_productList);
                			}
            			});
            			builder.setNegativeButton(Fra_ChuFangInfoL.this.getString(R.string.view_dialogCancel), new DialogInterface.OnClickListener() {
                			public void onClick(DialogInterface dialogInterface, int i) {}
            			});
            			builder.show();
        				return true;
        			}
        		});
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        add = (ImageView) findViewById(R.id.layout3_top_left3);
        layout3_top_left2 = (TextView) findViewById(R.id.layout3_top_left2);
        // Editing is locked here only for states 1 and 2 with products and an image present;
        // fileValueFromCache may change these locks again according to the review steps.
        if ((chuFangTemp.getState().equals("1") || chuFangTemp.getState().equals("2")) && (chuFangTemp.getProducts() != null && !chuFangTemp.getImage().isEmpty())) {
        	btnChuFang.setEnabled(false);
        	btnChanPin.setEnabled(false);
        	layout3_top_left2.setVisibility(View.GONE);
        	add.setVisibility(View.GONE);
        }

        // 处方图片点击事件
        btnChuFang.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		showDialog();
        	}
        });
        // +事件
        add.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// Opens the product picker; the picked name returns to onActivityResult under code
        		// 2001.
        		Intent intent = new Intent(Fra_ChuFangInfoL.this,ProductList.class);
                startActivityForResult(intent, 2001);
        	}
        });
        // 产品点击事件
        btnChanPin.setOnClickListener(new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	 // Same picker and request code as the "+" button, so both paths add products the
	        	 // same way.
	        	 Intent intent = new Intent(Fra_ChuFangInfoL.this, ProductList.class);
	        	 startActivityForResult(intent, 2001);
	         }
        });
        // 处方添加按钮
        nextStep.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		//表单验证
        		if (myProducts.size() < 1 || chuFangTemp.getImage().isEmpty()) {
        			InfoShowService.ToastShow(Fra_ChuFangInfoL.this,"请完善此页信息");
        		}else {
        			// Both products and an image are required. A disabled image button means the
        			// prescription is locked, so nothing is uploaded and the screen goes straight
        			// to the success page after clearing the stack.
        			if (!btnChuFang.isEnabled()) {
        				ScreenManager.getScreenManager().popAllActivity();
					    Intent intent = new Intent(Fra_ChuFangInfoL.this,Fra_ChuFangSuccess.class);
					    startActivity(intent);
					    return;
					}
        			// Shows progress, then runs submit on a worker thread because it makes network
        			// calls; submit's finally hides the progress again.
        			MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(0);
        			new Thread() {
        				@Override
        				public void run() {
        					super.run();
        					submit();
        				}
        			}.start();
        		}
        	}
        });
    }

    /**
     * Runs off the main thread and reports only through handler messages. Products are sent first
     * and the photo second, and a product failure returns before the photo is tried. With both
     * flags at 0, neither call is made and success is reported at once.
     */
    void submit() {
        // 上传数据
        try {
            // 修改处方的产品
            if (productState != 0) {
                // The server receives the current myProducts, including any deletions made with a
                // long press.
                chuFangTemp.setProducts(myProducts);
                model_response2 = ChuFang_Instance.getInstance().updateProduct(chuFangTemp);
                if (model_response2 == null) {
                    handler.sendEmptyMessage(1);// 网络连接失败
                    return;
                }
                // Any state other than "true" counts as failure; the server text is put in a
                // Bundle under "text", but handler case 1 shows its own fixed toast.
                if (!model_response2.getState().trim().equals("true")) {
                    Message msg = new Message();
                    Bundle b = new Bundle();// 存放数据
                    msg.what = 1;
                    b.putString("text", model_response2.getMes());
                    msg.obj = b;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // 上传处方图片
            if (imageUpdateState != 0) {
                // 上传处方的操作可空！！！如果只修改了产品，就不调用此接口
                model_response2 = ChuFang_Instance.getInstance().uploadPhoto(chuFangTemp.getChuFangId(), chuFangTemp.getImage());
                if (model_response2 == null) {
                    handler.sendEmptyMessage(2);// 网络连接失败
                    return;
                }
                // Only a literal "false" counts as failure here; any other state goes on to report
                // success.
                if (model_response2.getState().trim().equals("false")) {
                    handler.sendEmptyMessage(2);// 网络连接失败
                    return;
                }
            }
            // 上传成功
            handler.sendEmptyMessage(999);
        } catch (Exception ex) {
            ex.printStackTrace();
            Method.showToast(Fra_ChuFangInfoL.this,getString(R.string.java_uploadInfo_fail));
            return;
        } finally {
            // Runs on every path, including the early returns, so the progress indicator is always
            // closed.
            MyHandler.getInstance(Fra_ChuFangInfoL.this).sendEmptyMessage(1);// 关闭进度条
        }
    }

    /**
     * Picks the prescription from the cache, loads its products and image into the views, and sets
     * which parts can be edited according to its review state. It runs on the main thread from
     * handler case 5.
     */
    void fileValueFromCache() {
        if (chuFangsCache.size() > 0) {
            for (int i = 0; i < chuFangsCache.size(); i++) {
                // With an itemId the first entry with that id is chosen; without one, the first
                // entry whose id is empty. If none matches, chuFangTemp keeps the value set by the
                // loader thread.
                if (itemId != null && !itemId.isEmpty()) {
                    if (chuFangsCache.get(i).getChuFangId().equals(itemId)) {
                        chuFangTemp = chuFangsCache.get(i);
                        currentChuFangNum = i;
                        break;
                    }
                } else {
                    if (chuFangsCache.get(i).getChuFangId().isEmpty()) {
                        chuFangTemp = chuFangsCache.get(i);
                        currentChuFangNum = i;
                        break;
                    }
                }
            }

            // The product list on the prescription is replaced by Product_Instance's lookup for
            // this id.
            chuFangTemp.setProducts(Product_Instance.getInstance().getProductByChuFangId(chuFangTemp.getChuFangId()));

            // An empty image string means no picture yet, so the button keeps its layout
            // background.
            if (!chuFangTemp.getImage().isEmpty()) {
            	btnChuFang.setBackgroundDrawable(ImageService.stringToDrawable(chuFangTemp.getImage()));
            }
            if (chuFangTemp.getProducts() != null && chuFangTemp.getProducts().size() > 0) {
                // myProducts becomes the same list object the prescription holds, so later adds
                // and removes change the prescription's list too.
                myProducts = chuFangTemp.getProducts();
                bindProductListView();
            }
            // When Method.isChufangAdd is set, none of the review-state locks below apply.
            if (!Method.isChufangAdd) {
                if (chuFangTemp.getState().equals("2")
                        || chuFangTemp.getState().equals("1")) {// 已经审核通过，不允许修改，审核中，不允许提交
                    btnChuFang.setEnabled(false);
                    layout_productList.setEnabled(false);
                    add.setVisibility(View.GONE);
                    layout3_top_left2.setVisibility(View.GONE);
                } else if (chuFangTemp.getState().equals("3")) {
                    // For a rejected prescription, only review steps 22 and 23 count: 22 reopens
                    // the image, 23 reopens the product list, and their messages are shown. E.g.
                    // steps "21" and "22" leave the image editable and in red, lock the products,
                    // and show only step 22's text.
                    ArrayList<Model_SHStep> stepArrayList = chuFangTemp.getMeg();
                    if (stepArrayList != null && stepArrayList.size() > 0) {
                        StringBuffer buff = new StringBuffer();
                        boolean state22 = false;
                        boolean state23 = false;
                        for (int i = 0; i < stepArrayList.size(); i++) {
                            if (Integer.parseInt(stepArrayList.get(i).getStep()) > 21 && Integer.parseInt(stepArrayList.get(i).getStep()) <= 23) {
                                buff.append(stepArrayList.get(i).getStepMsg()).append("\r\n");
                                if (stepArrayList.get(i).getStep().equals("22")) state22 = true;
                                if (stepArrayList.get(i).getStep().equals("23")) state23 = true;
                            }
                        }
                        if (state22) {
                        	btnChuFang.setEnabled(true);
                            textView_register_chuFangInfoChuFang.setTextColor(getResources().getColor(R.color.red));
                        }
                        else {
                        	btnChuFang.setEnabled(false);
                            textView_register_chuFangInfoChuFang.setTextColor(getResources().getColor(R.color.deepgrey));
                        }
                        if (state23) {
                        	layout3_top_left2.setVisibility(View.VISIBLE);
                        	add.setVisibility(View.VISIBLE);
                            layout_productList.setEnabled(true);
                        	layout3_top_left1.setTextColor(getResources().getColor(R.color.red));
                        	textView_register_chufangChanPin.setTextColor(getResources().getColor(R.color.red));
                        } else {
                        	layout3_top_left2.setVisibility(View.GONE);
                        	add.setVisibility(View.GONE);
                            layout_productList.setEnabled(false);
                        	layout3_top_left1.setTextColor(getResources().getColor(R.color.deepgrey));
                        	textView_register_chufangChanPin.setTextColor(getResources().getColor(R.color.deepgrey));
                        }
                        // The collected step messages go to MyHandler as message 7 with a Bundle
                        // under "text".
                        if (!buff.toString().equals("")) {
                            Message msg1 = new Message();
                            Bundle b1 = new Bundle();// 存放数据
                            msg1.what = 7;
                            b1.putString("text", buff.toString());
                            msg1.obj = b1;
                            MyHandler.getInstance(this).sendMessage(msg1);
                        }
                    }
                }
            }
        }
        // Same check as in setPicToView, made again once the cached data is loaded.
        if (!chuFangTemp.getImage().isEmpty() && myProducts.size() > 0)nextStep.setBackgroundResource(R.drawable.shape);// 设置按钮可点
    }

    /**
     * 绑定产品的数据集
     */
    void bindProductListView() {
        // Hides the placeholder layout2 and shows layout3, which holds the product list.
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.VISIBLE);
        // A new adapter is built on getData's fresh list each time; the four keys map in order
        // onto the four row view ids.
        adapter = new SimpleAdapter(this, getData(),
                R.layout.adapter_productdetail_new,
                new String[]{"up_left", "mid_right", "down_right", "Id"},
                new int[]{R.id.up_left, R.id.mid_right, R.id.down_right, R.id.Id});

        layout_productList.setTextFilterEnabled(true);
        layout_productList.setAdapter(adapter);
        // Recomputed after setAdapter, because the measured height depends on the new rows.
        setListViewHeightBasedOnChildren(layout_productList);
    }

    /**
     * Adds the first catalogue product whose name equals result. If a product with that name is
     * already attached, a toast is shown and nothing is added; an unknown name adds nothing and
     * shows nothing.
     */
    void findProductByResult(String result) {
        if (products == null || products.size() <= 0) {
            products = Product_Instance.getInstance().getProducts();
        }
        if (products != null && products.size() > 0) {
            for (Model_Product p : products) {
                if (result.equals(p.getName())) {
                    // 判断myProducts中是否已经存在此产品
                    boolean isRepeat = false;  // 判断重复标志
                    // Duplicates are checked by name, not by product id.
                    for (Model_Product p1 : myProducts) {
                        if (p1.getName().equals(result)) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (isRepeat) {
                        InfoShowService.ToastShow(Fra_ChuFangInfoL.this, "您已选择此药品");
                    } else {
                        myProducts.add(p);
                        productState = 1;
                    }
                    break;
                }
            }
        }
        if (!chuFangTemp.getImage().isEmpty() && myProducts.size() > 0) {
            nextStep.setBackgroundResource(R.drawable.shape);// 设置按钮可点
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press asks for confirmation and is consumed; repeat events from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this).setTitle("提示")
											.setMessage("不保存就退出？")
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {//确定按钮
												public void onClick(DialogInterface dialog,int which) {
													// Leaves through ScreenManager's popActivity, the
													// same as the back arrow in initView.
													ScreenManager.getScreenManager().popActivity();
												}
												})
											.setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消按钮
												public void onClick(DialogInterface dialog,int which) {}
												})
											.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Analytics session tracking; each onResume call is paired with onPause below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//umeng---------------------
		MobclickAgent.onResume(this);			
	}
		
	/**
	 * Ends the analytics session that onResume began.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//umeng---------------------
		MobclickAgent.onPause(this);			
	}
}
