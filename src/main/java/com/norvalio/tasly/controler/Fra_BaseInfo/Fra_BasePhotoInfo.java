/*
 * Lets the user shoot or pick four photos: ID card front, ID card back, SheBao and MenTe. Each
 * photo is shown on its button, stored as compressed Base64 in the cached Model_User, and uploaded
 * when the user submits. The imageUploadState array ties the steps together. Index 0 is the ID
 * front, 1 the ID back, 2 SheBao and 3 MenTe; a value of 1 means uploaded, 0 waiting and -1
 * failed. A photo flows from showDialog through onActivityResult to setPicToView, which resets its
 * slot to 0. Submit runs on a worker thread that starts a second upload thread, polls the array,
 * and reports to handler on the main thread.
 */
package com.norvalio.tasly.controler.Fra_BaseInfo;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.SHState_Instance;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_User;
import com.norvalio.tasly.model.response.Model_SHStep;
import com.norvalio.tasly.model.response.Response_Photo_Upload;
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

/**
 * 上传图片信息
 */
@SuppressLint("HandlerLeak")
public class Fra_BasePhotoInfo extends Activity {

	/* 用来标识请求照相功能的Activity */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	/* 用来标识请求gallery的Activity */
	private static final int PHOTO_REQUEST_GALLERY = 2;

	Button btnSheBao;

	Button btnShenFenZheng;
	Button btnMenTe;

	Button btnShenFenZhengFan;

	Button nextStep;

	/**
	 * Taken from User_Instance at creation and holds the four Base64 photo strings. setPicToView
	 * writes to it and the upload thread reads it; it is passed back with setUser only when all
	 * four uploads succeed.
	 */
	Model_User userCache = null;

	// 临时存储图片的按钮
	Button btnPhotoTemp = null;

	// 存储图片上传状态
	int[] imageUploadState = new int[4];

	private TextView textView_register_basePhotoInfoShenFenZheng;
	private TextView textView_register_basePhotoInfoSheBao;
	private TextView textView_register_basePhotoInfoMenTe;
	private TextView textView_register_basePhotoInfoShenFenZhengFan;//身份证反面文本
	
	ImageView prestep_view;// 前一步

	/**
	 * Last reply from uploadPhoto. UploadImage writes it on the upload thread and is the only
	 * place that reads it.
	 */
	Response_Photo_Upload response_photo_upload = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_basephotoinfo);
		// 保存当前Activity
		ScreenManager.getScreenManager().pushActivity(this);
		userCache = User_Instance.getInstance().getUser();
		initView();

		// 填充界面值
		fileValueFromCache();
		// When the review flag is set, the step messages for steps 10 to 13 inclusive are joined
		// with CRLF. They go to MyHandler as message 7, with the text stored under "text". A null
		// or empty step list sends nothing.
		if(SHState_Instance.getInstance().gerentupianxinxi){
			ArrayList<Model_SHStep> stepArrayList = SHState_Instance.getInstance().getShState().getFlagMsg();
			if(stepArrayList!=null && stepArrayList.size()>0){
				StringBuffer buff = new StringBuffer();
				for(int i=0; i<stepArrayList.size();i++){
					if(Integer.parseInt(stepArrayList.get(i).getStep())>9&&Integer.parseInt(stepArrayList.get(i).getStep())<=13){
						buff.append(stepArrayList.get(i).getStepMsg()).append("\r\n");
					}
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				msg.what = 7;
				bundle.putString("text", buff.toString());
				msg.obj = bundle;
				MyHandler.getInstance(this).sendMessage(msg);
			}
		}
	}

	void initView() {
		textView_register_basePhotoInfoSheBao = (TextView) findViewById(R.id.textView_register_basePhotoInfoSheBao);
		textView_register_basePhotoInfoShenFenZheng = (TextView) findViewById(R.id.textView_register_basePhotoInfoShenFenZheng);
		textView_register_basePhotoInfoMenTe = (TextView) findViewById(R.id.textView_register_basePhotoInfoMenTe);
		textView_register_basePhotoInfoShenFenZhengFan = (TextView) findViewById(R.id.textView_register_basePhotoInfoShenFenZhengFan);
		
		
		btnSheBao = (Button) findViewById(R.id.register_btnPhotoSheBao);
		btnShenFenZheng = (Button) findViewById(R.id.register_btnPhotoShenFenZheng);
		btnMenTe = (Button) findViewById(R.id.register_btnPhotoInfoMenTe);
		btnShenFenZhengFan = (Button) findViewById(R.id.register_btnPhotoInfoShenFenZhengFan);

		nextStep = (Button) findViewById(R.id.register_nextStep);
		 nextStep.setText("提    交");
		 
		 // isAudit 1 and 2 both lock all four photo buttons. Only the third branch, driven by the
		 // SHState flag, attaches click listeners, so outside it no button gets a listener here.
		 if(Method.isAudit == 1){
			 //界面不可点击
			 btnSheBao.setEnabled(false);
			 btnShenFenZheng.setEnabled(false);
			 btnMenTe.setEnabled(false);
			 btnShenFenZhengFan.setEnabled(false);	
		 }else if(Method.isAudit == 2){
			 //界面不可点击
			 btnSheBao.setEnabled(false);
			 btnShenFenZheng.setEnabled(false);
			 btnMenTe.setEnabled(false);
			 btnShenFenZhengFan.setEnabled(false);
		 }else if(SHState_Instance.getInstance().gerentupianxinxi)
		 {
			// Each photo button is enabled only when its SHState preference key holds a non-empty
			// value: key 10 for SheBao, 12 for ID front, 11 for MenTe and 13 for ID back. Enabled
			// labels turn red and the rest turn deep grey; the keys match the step range used in
			// onCreate.
			if(SharedPreferencesManager.getInstance().read("SHstate","10")!=null&&!SharedPreferencesManager.getInstance().read("SHstate","10").equals(""))
			{
				textView_register_basePhotoInfoSheBao.setTextColor(getResources().getColor(R.color.red));
				btnSheBao.setEnabled(true);
				btnSheBao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Records which button opened the picker, so setPicToView knows which
						// field and slot to fill when the result returns.
						btnPhotoTemp = btnSheBao;
						showDialog();
					}
				});
			}
			else
			{
				textView_register_basePhotoInfoSheBao.setTextColor(getResources().getColor(R.color.deepgrey));
				btnSheBao.setEnabled(false);
			}
			if(SharedPreferencesManager.getInstance().read("SHstate","12")!=null&&!SharedPreferencesManager.getInstance().read("SHstate","12").equals(""))
			{
				textView_register_basePhotoInfoShenFenZheng.setTextColor(getResources().getColor(R.color.red));
				btnShenFenZheng.setEnabled(true);
				btnShenFenZheng.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnPhotoTemp = btnShenFenZheng;
						showDialog();
					}
				});
			}
			else
			{
				textView_register_basePhotoInfoShenFenZheng.setTextColor(getResources().getColor(R.color.deepgrey));
				btnShenFenZheng.setEnabled(false);
			}
			if(SharedPreferencesManager.getInstance().read("SHstate","11")!=null&&!SharedPreferencesManager.getInstance().read("SHstate","11").equals(""))
			{
				textView_register_basePhotoInfoMenTe.setTextColor(getResources().getColor(R.color.red));
				btnMenTe.setEnabled(true);
				btnMenTe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnPhotoTemp = btnMenTe;
						showDialog();
					}
				});
			}
			else
			{
				textView_register_basePhotoInfoMenTe.setTextColor(getResources().getColor(R.color.deepgrey));
				btnMenTe.setEnabled(false);
			}
			if(SharedPreferencesManager.getInstance().read("SHstate","13")!=null&&!SharedPreferencesManager.getInstance().read("SHstate","13").equals(""))
			{
				textView_register_basePhotoInfoShenFenZhengFan.setTextColor(getResources().getColor(R.color.red));
				btnShenFenZhengFan.setEnabled(true);
				btnShenFenZhengFan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btnPhotoTemp = btnShenFenZhengFan;
						showDialog();
					}
				});
			}
			else
			{
				textView_register_basePhotoInfoShenFenZhengFan.setTextColor(getResources().getColor(R.color.deepgrey));
				btnShenFenZhengFan.setEnabled(false);
			}
		 }
		// 前一步
		prestep_view=(ImageView) findViewById(R.id.prestep_view);
		// The back arrow asks for confirmation and then pops this activity. On this path nothing
		// is written back to User_Instance.
		prestep_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Fra_BasePhotoInfo.this)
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

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
				.show();
			}
		});
		
		
		nextStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 审核状态为1时找到最初的界面
				if (Method.isAudit == 1) {

					ScreenManager.getScreenManager().popAllActivity();

				} else {

					// If a photo is missing, checkImageState shows a toast for the first one and
					// submit does not start. Otherwise MyHandler gets message 0 and submit runs
					// off the main thread, because it sleeps while polling.
					if (checkImageState()) {
						MyHandler.getInstance(Fra_BasePhotoInfo.this)
								.sendEmptyMessage(0);
						new Thread() {
							@Override
							public void run() {
								super.run();
								submit();
							}
						}.start();
					}
				}
			}
		});
	}

	void submit() {
		
		// 上次失败的图片重新上传，也重新等待
		for (int j = 0; j < imageUploadState.length; j++) {
			// Resetting -1 to 0 matters here. The upload thread retries any slot not at 1, and the
			// wait loop below polls only slots still at 0.
			if (imageUploadState[j] == -1) {
				imageUploadState[j] = 0;
			}
		}

		// 上传图片的子线程
		new Thread() {
			// The four uploads run one after another in this thread, in slot order. Slots already
			// at 1, such as photos restored from the cache, are skipped.
			public void run() {
				//  0 身份证正面
				if(imageUploadState[0]!=1)
				{
					UploadImage(userCache.getPhotoShenFenZheng(), "0");
				}
				//  1 身份证反面
				if(imageUploadState[1]!=1)
				{
					UploadImage(userCache.getPhotoShenFenZhengF(), "1");
				}
				//  2 社保
				if(imageUploadState[2]!=1)
				{
					UploadImage(userCache.getPhotoSheBao(), "2");
				}
				//  3 门特
				if(imageUploadState[3]!=1)
				{
					UploadImage(userCache.getPhotoMenTe(), "3");
				}
			}
		}.start();

		try {
			// 等待上传中的图片，每张最多约20秒
			for (int j = 0; j < imageUploadState.length; j++) {
				if (imageUploadState[j] == 0) {
					// 65 polls of 300 ms give 19.5 seconds per slot. If UploadImage leaves a slot
					// at 0, for example after an exception, the slot still counts as failed once
					// this time runs out.
					for (int i = 0; i < 65 && imageUploadState[j] == 0; i++) {
						Thread.sleep(300);
					}
				}
			}

			// 检查上传结果
			for (int i = 0; i < imageUploadState.length; i++) {

				// -1 上传失败，0 上传中，1 上传成功

				if (imageUploadState[i] != 1) {

					// Only the first slot not at 1, taken in index order 0 to 3, is reported, and
					// submit stops there. The slot number itself is the message code, so handler
					// shows the matching toast.
					if (i == 2) {
						// 社保
						handler.sendEmptyMessage(2);
						return;
					}
					if (i == 0) {
						// 0 身份证正面
						handler.sendEmptyMessage(0);
						return;
					}
					if (i == 3) {
						// 3 门特
						handler.sendEmptyMessage(3);
						return;
					}
					if (i == 1) {
						// 1 身份证反面
						handler.sendEmptyMessage(1);
						return;
					}

				}
			}
			// Reached only when all four slots are 1.
			handler.sendEmptyMessage(999);

		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Created as a field, so it is tied to the main thread's looper and its cases run on the UI
	 * thread. Codes 0 to 3 are the index of the failed slot and 999 means success. Each case first
	 * sends message 1 to MyHandler, the counterpart of the 0 sent before submit began.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				MyHandler.getInstance(Fra_BasePhotoInfo.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(
						Fra_BasePhotoInfo.this,
						"网络链接错误，社保照片上传失败");
				break;
			case 0:
				MyHandler.getInstance(Fra_BasePhotoInfo.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(
						Fra_BasePhotoInfo.this,
						"网络链接错误，身份证照片上传失败");
				break;
			case 3:
				MyHandler.getInstance(Fra_BasePhotoInfo.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(
						Fra_BasePhotoInfo.this,
						"网络链接错误，门特照片上传失败");
				break;
			case 1:
				MyHandler.getInstance(Fra_BasePhotoInfo.this).sendEmptyMessage(1);
				InfoShowService.ToastShow(
						Fra_BasePhotoInfo.this,
						"网络链接错误，身份证反面照片上传失败");
				break;
			case 999:
				// Publishes the updated user with its Base64 photos before the success dialog
				// appears. Confirming the dialog pops all activities.
				User_Instance.getInstance().setUser(userCache);
				MyHandler.getInstance(Fra_BasePhotoInfo.this).sendEmptyMessage(1);
				AlertDialog.Builder builder = new AlertDialog.Builder(Fra_BasePhotoInfo.this, AlertDialog.THEME_HOLO_LIGHT);//Alert构造类实例
				LayoutInflater factoryDialog = LayoutInflater.from(Fra_BasePhotoInfo.this);
				View viewDialog = factoryDialog.inflate(R.layout.view_dialoguploadsuccess, null);
				builder.setView(viewDialog);
				builder.setPositiveButton(getString(R.string.view_dialogOk),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ScreenManager.getScreenManager().popAllActivity();
					}});
				builder.show();
				break;
			}
		}

	};

	/**
	 * Offers the camera or the gallery. Both results come back through onActivityResult, told
	 * apart by their request codes.
	 */
	private void showDialog() { // 选择照片来源

		new AlertDialog.Builder(Fra_BasePhotoInfo.this)
				.setTitle(
						getString(R.string.java_uploadPhotoTitle_Info))
				.setPositiveButton(
						getString(R.string.java_uploadPhotoSelectZhaoXiangJi_Info),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 照相
								try {
									dialog.dismiss();
									// The camera writes the full image to this path through
									// EXTRA_OUTPUT, so TEMP_FILE must keep the path until the
									// result arrives.
									TEMP_FILE = getPhotoFileName();
									// 提示启动android的照相
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(TEMP_FILE)));
									startActivityForResult(intent,
											PHOTO_REQUEST_TAKEPHOTO);
								} catch (Exception ex) {
									ex.getMessage();
								}
							}
						}).setNegativeButton(
						getString(R.string.java_uploadPhotoSelectTuPianKu_Info),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 图片库
								try {
									dialog.dismiss();

									Intent intent = new Intent(
											Intent.ACTION_PICK);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									// Intent.setData clears any type set earlier, so after this
									// line the intent carries only the gallery URI.
									intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

									startActivityForResult(intent,
											PHOTO_REQUEST_GALLERY);
								} catch (Exception ex) {
									ex.getMessage();
								}
							}
						}).show();
	}

	/**
	 * Path of the pending camera photo. It is set just before the camera starts and read back in
	 * onActivityResult.
	 */
	String TEMP_FILE = "";

	// 此方法为请求其它Activity返回的回调判断，以及数据提取及处理主要类
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			// 照相
			if (resultCode == RESULT_OK) {
				try {
					File file = new File(TEMP_FILE);
					// Skips decoding when nothing was written at the path, so the button and the
					// stored photo stay as they were.
					if (file.exists()) {
						setPicToView(ImageService.decodeBitmap(TEMP_FILE));
					}
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// 图片库
			if (data != null) {
				try {

					// 返回的是文件地址时直接读取
					if (data.getData().toString().contains("file://")) {

						setPicToView(ImageService.decodeBitmap(data.getData()
								.getPath()));
						return;

					}

					// 取得地址
					String[] proj = { MediaStore.Images.Media.DATA };
					// For a content URI, the file path comes from the MediaStore DATA column of
					// the first row. A null cursor or an empty result throws, the catch absorbs
					// it, and the button is left unchanged.
					Cursor cursor = getContentResolver().query(data.getData(),
							proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String filePathTemp = cursor.getString(column_index);
					cursor.close();
					setPicToView(ImageService.decodeBitmap(filePathTemp));
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the camera file path under tasly/photo/ in external storage and creates the folders
	 * if needed. The name is IMG_, then the current time as yyyyMMdd_HHmmss, then .jpg.
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		String SDCARD = Environment.getExternalStorageDirectory() + "/";
		String basePath = SDCARD + "tasly/photo/";
		File dir = new File(basePath);
		dir.mkdirs();
		return basePath + dateFormat.format(date) + ".jpg";
	}

	/**
	 * Shows the bitmap on btnPhotoTemp, then JPEG-compresses and Base64-encodes it into the
	 * matching userCache field. It sets that slot to 0 so submit uploads it. A null bitmap, such
	 * as one from a failed decode, changes nothing.
	 */
	private void setPicToView(Bitmap photo) {

		if (photo == null)
			return;

		@SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(photo);
		btnPhotoTemp.setBackgroundDrawable(drawable);

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality starts at 100 and drops by 3 until the size is at most 512 KB, counted in whole
		// KB by integer division. For example, a 700 KB result at quality 100 is retried at 97,
		// then 94, and so on. Up to 525,311 bytes still counts as 512 KB.
		int options = 100;
		photo.compress(Bitmap.CompressFormat.JPEG, options, stream);

		// 压缩到512KB以内
		while (stream.toByteArray().length / 1024 > 512) {
			stream.reset();
			options -= 3;
			photo.compress(Bitmap.CompressFormat.JPEG, options, stream);
		}

		// 从输出流里面获取到一个字节流
		byte[] imageBytes = stream.toByteArray();
		// Base64.DEFAULT inserts line breaks into the output.
		String imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);

		// The button id selects the userCache field and the slot: SheBao 2, ID front 0, MenTe 3,
		// ID back 1. These match the type strings that submit sends.
		switch (btnPhotoTemp.getId()) {
		case R.id.register_btnPhotoSheBao:
			userCache.setPhotoSheBao(imageBase64);
			imageUploadState[2] = 0;
			break;
		case R.id.register_btnPhotoShenFenZheng:
			userCache.setPhotoShenFenZheng(imageBase64);
			imageUploadState[0] = 0;
			break;
		case R.id.register_btnPhotoInfoMenTe:
			userCache.setPhotoMenTe(imageBase64);
			imageUploadState[3] = 0;
			break;
		case R.id.register_btnPhotoInfoShenFenZhengFan:
			userCache.setPhotoShenFenZhengF(imageBase64);
			imageUploadState[1] = 0;
			break;
		}

		// The shape background marks the submit button once all four photos are present.
		if (checkImageState()) {
			nextStep.setBackgroundResource(R.drawable.shape);
		}
	}

	/**
	 * Checks the four Base64 strings in the order SheBao, ID front, MenTe, ID back, and shows a
	 * toast only for the first empty one. Returns true only when none is empty. Used both as the
	 * submit guard and to style the submit button.
	 */
	boolean checkImageState() {

		boolean result = false;

		// 社保
		if (userCache.getPhotoSheBao().isEmpty()) {
			InfoShowService.ToastShow(this, getString(R.string.java_emptyImageSheBao));
		} else
		// 身份证正面
		if (userCache.getPhotoShenFenZheng().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageShenFenZhengZhengZ));
		} else
		// 门特
		if (userCache.getPhotoMenTe().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageShenFenZhengMenTe));
		} else
		// 身份证反面
		if (userCache.getPhotoShenFenZhengF().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageShenFenZhengZhengF));
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 初始化用户保存的信息
	 */
	void fileValueFromCache() {

		 // 身份证正面
		if (!userCache.getPhotoShenFenZheng().isEmpty()) {
			// Photos already in the cached user are shown and marked 1, so submit does not upload
			// them again. checkImageState then runs, so a missing photo shows its toast as soon as
			// the screen opens.
			btnShenFenZheng
					.setBackgroundDrawable(ImageService
							.stringToDrawable(userCache
									.getPhotoShenFenZheng()));
			imageUploadState[0] = 1;
		}
		 // 身份证反面
		if (!userCache.getPhotoShenFenZhengF().isEmpty()) {
			btnShenFenZhengFan.setBackgroundDrawable(ImageService
					.stringToDrawable(userCache.getPhotoShenFenZhengF()));
			imageUploadState[1] = 1;
		}
		// 社保
		if (!userCache.getPhotoSheBao().isEmpty()) {
			btnSheBao.setBackgroundDrawable(ImageService
					.stringToDrawable(userCache.getPhotoSheBao()));
			imageUploadState[2] = 1;
		}
		// 门特
		if (!userCache.getPhotoMenTe().isEmpty()) {
			btnMenTe.setBackgroundDrawable(ImageService
					.stringToDrawable(userCache.getPhotoMenTe()));
			imageUploadState[3] = 1;
		}
		// 控制按钮状态
		if (checkImageState()) {
			nextStep.setBackgroundResource(R.drawable.shape);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first press, so holding Back does not stack
		// dialogs. Returning true keeps the activity from closing until the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(Fra_BasePhotoInfo.this)
					.setTitle("提示")
					.setMessage("不保存就退出？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ScreenManager.getScreenManager().popActivity();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 上传图片
	 */
	void UploadImage(String imageBase64, String imageType) {

		try {
			// Runs on the upload thread. A "true" state marks the slot named by the reply's type,
			// not by imageType. A "false" state or a null reply sets imageType's slot to -1. Any
			// other state text, or an exception, leaves the slot at 0 until the wait in submit
			// runs out.
			response_photo_upload = User_Instance.getInstance().uploadPhoto(
					imageBase64, imageType);

			if (response_photo_upload != null) {
				// 成功
				if (response_photo_upload.getState().trim().equals("true")) {
					switch (Integer.parseInt(response_photo_upload.getType())) {
					case 0:
						imageUploadState[0] = 1;
						break;// 身份证正面
					case 1:
						imageUploadState[1] = 1;
						break;// 身份证反面
					case 2:
						imageUploadState[2] = 1;
						break;// 社保
					case 3:
						imageUploadState[3] = 1;
						break;// 门特
					}
				} else if (response_photo_upload.getState().trim()
						.equals("false")) {
					imageUploadState[Integer.parseInt(imageType)] = -1;
				}
			} else {
				imageUploadState[Integer.parseInt(imageType)] = -1;
			}

		} catch (Exception ex) {
			ex.getMessage();
		}

	}

}
