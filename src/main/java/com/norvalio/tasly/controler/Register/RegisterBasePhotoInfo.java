/*
 * Collects four photos for the cached Model_User, shows each one as the background of its button,
 * keeps each as a Base64 JPEG on the user, and uploads them. A photo button click records itself
 * in btnPhotoTemp and calls showDialog, which starts the camera or the gallery. onActivityResult
 * decodes the chosen image and hands it to setPicToView. imageUploadState is shared by the UI
 * thread, the upload thread and the waiting thread in submit. submit reports the outcome through
 * handler, whose 999 case leads on to RegisterMenTeInfo.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.instance.User_Instance;
import com.norvalio.tasly.model.Model_User;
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
import java.util.Date;

public class RegisterBasePhotoInfo extends Activity {
	/**
	 * The cached user from User_Instance. Its photo getters are called with isEmpty() throughout,
	 * and it is handed back to User_Instance only after all four uploads succeed.
	 */
	Model_User userCache = null;

	Button btnSheBao, btnMenTe, btnShenFenZheng, btnShenFenZhengFan,
			nextStep;
	/**
	 * The button whose click opened the photo dialog. setPicToView uses its id to pick the user
	 * field and the upload slot, so it has to be set before showDialog.
	 */
	Button btnPhotoTemp = null;
	// 这里是关于身份证；证件；门特等照片的上传参数。其中0是身份证正面；1是身份证反面；2是社保照片；3是门特照片。
	int[] imageUploadState = new int[4];

	ImageView prestep_view = null;
	/**
	 * The last upload response, written by UploadImage on the upload thread.
	 */
	Response_Photo_Upload response_photo_upload = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_basephotoinfo);
		ScreenManager.getScreenManager().pushActivity(this);
		userCache = User_Instance.getInstance().getUser();
		if (userCache==null)
		{
			User_Instance.getInstance().downInfo();
			userCache = User_Instance.getInstance().getUser();
			if(userCache==null){
				InfoShowService.ToastShow(this, "网络故障");
				return;
			}
		}
			
		initView();
		fileValueFromCache();
	}

	/**
	 * Outside registration (Method.isRegister false), a photo button is disabled when the SHstate
	 * read for its code, 10 to 13, gives null or an empty string.
	 */
	void initView() {

		btnSheBao = (Button) findViewById(R.id.register_btnPhotoSheBao);
		if (!Method.isRegister) {
			if (SharedPreferencesManager.getInstance().read("SHstate", "10") == null
					|| SharedPreferencesManager.getInstance()
							.read("SHstate", "10").equals("")) {
				btnSheBao.setEnabled(false);
			}
		}
		btnSheBao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPhotoTemp = btnSheBao;
				showDialog();
			}
		});

		btnMenTe = (Button) findViewById(R.id.register_btnPhotoInfoMenTe);
		if (!Method.isRegister) {
			if (SharedPreferencesManager.getInstance().read("SHstate", "11") == null
					|| SharedPreferencesManager.getInstance()
							.read("SHstate", "11").equals("")) {
				btnMenTe.setEnabled(false);
			}
		}
		btnMenTe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPhotoTemp = btnMenTe;
				showDialog();
			}
		});

		btnShenFenZheng = (Button) findViewById(R.id.register_btnPhotoShenFenZheng);
		if (!Method.isRegister) {
			if (SharedPreferencesManager.getInstance().read("SHstate", "12") == null
					|| SharedPreferencesManager.getInstance()
							.read("SHstate", "12").equals("")) {
				btnShenFenZheng.setEnabled(false);
			}
		}
		btnShenFenZheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPhotoTemp = btnShenFenZheng;
				showDialog();
			}
		});

		btnShenFenZhengFan = (Button) findViewById(R.id.register_btnPhotoInfoShenFenZhengFan);
		if (!Method.isRegister) {
			if (SharedPreferencesManager.getInstance().read("SHstate", "13") == null
					|| SharedPreferencesManager.getInstance()
							.read("SHstate", "13").equals("")) {
				btnShenFenZhengFan.setEnabled(false);
			}
		}
		btnShenFenZhengFan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnPhotoTemp = btnShenFenZhengFan;
				showDialog();
			}
		});
		prestep_view = (ImageView) findViewById(R.id.prestep_view);
		prestep_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ScreenManager.getScreenManager().popActivity();
			}
		});
		nextStep = (Button) findViewById(R.id.register_nextStep);
		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// checkImageState toasts the first missing photo and returns false, so nothing is
				// sent until all four exist. MyHandler gets message 0 here on the UI thread, and
				// submit runs on a worker thread because it sleeps while it waits.
				if (checkImageState()) {
					MyHandler.getInstance(
							RegisterBasePhotoInfo.this).sendEmptyMessage(0);
					new Thread() {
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
	 * Runs off the UI thread. The uploads run one after another on a further thread and only for
	 * slots that are not already 1, while this thread polls the slots in order.
	 */
	void submit() {
		// A slot that failed before is sent again below, so it is waited on again.
		for (int i = 0; i < imageUploadState.length; i++)
			if (imageUploadState[i] == -1)
				imageUploadState[i] = 0;
		new Thread() {

			@Override
			public void run() {
				if (imageUploadState[0] != 1)
					UploadImage(userCache.getPhotoShenFenZheng(), "0");
				if (imageUploadState[1] != 1)
					UploadImage(userCache.getPhotoShenFenZhengF(), "1");
				if (imageUploadState[2] != 1)
					UploadImage(userCache.getPhotoSheBao(), "2");
				if (imageUploadState[3] != 1)
					UploadImage(userCache.getPhotoMenTe(), "3");
			}

		}.start();
		try {
			// Each pending slot is polled up to 65 times at 300 ms, about 19.5 s, and is left as
			// it is on timeout. A slot already at 1 or -1 is not waited on.
			for (int i = 0; i < imageUploadState.length; i++) {
				if (imageUploadState[i] == 0)
					for (int j = 0; j < 65; j++) {
						if (imageUploadState[i] != 0)
							break;
						Thread.sleep(300);
					}
			}
			// The first slot not at 1, checked from 0 to 3, sends the handler message with its own
			// number and ends the method, so one submit reports at most one failure. Example: slot
			// 1 still 0 and slot 3 at -1 gives message 1 only.
			for (int i=0; i < imageUploadState.length; i++)
			{
				if (imageUploadState[i]!=1)
				{
					if (i==2)
						handler.sendEmptyMessage(2);
					else if (i==0)
						handler.sendEmptyMessage(0);
					else if (i==3)
						handler.sendEmptyMessage(3);
					else if (i==1)
						handler.sendEmptyMessage(1);
					
					return;
				}
			}
			// Reached only when all four slots are 1. The user is saved back, and message 999
			// opens the success dialog.
			User_Instance.getInstance().setUser(userCache);
			handler.sendEmptyMessage(999);
		} catch (Exception ex) {
			ex.getMessage();
			// Interrupted sleeps and any other exception end in message 4.
			handler.sendEmptyMessage(4);
		}
	}

	/**
	 * The positive button captures a camera photo into a new file, and the negative button opens
	 * the gallery. The request code tells onActivityResult which one came back.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.java_uploadPhotoTitle_Info))
				.setPositiveButton(
						getString(R.string.java_uploadPhotoSelectZhaoXiangJi_Info),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									dialog.dismiss();
									// The path is kept in TEMP_FILE because the camera writes to
									// the EXTRA_OUTPUT file, and the result intent is not read for
									// this request.
									TEMP_FILE = getPhotoFileName();
									Intent intent1 = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent1.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(TEMP_FILE)));
									startActivityForResult(intent1,
											PHOTO_REQUEST_TAKEPHOTO);
								} catch (Exception ex) {
									ex.getMessage();
								}
							}
						})
				.setNegativeButton(
						getString(R.string.java_uploadPhotoSelectTuPianKu_Info),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									dialog.dismiss();
									Intent intent = new Intent(
											Intent.ACTION_PICK);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent,
											PHOTO_REQUEST_GALLERY);
								} catch (Exception ex) {
									ex.getMessage();
								}
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (resultCode == android.app.Activity.RESULT_OK) {
				try {
					File file = new File(TEMP_FILE);
					if (file.exists()) {
						setPicToView(ImageService.decodeBitmap(TEMP_FILE));
					}
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			if (data != null) {
				try {
					if (data.getData().toString().contains("file://")) {
						setPicToView(ImageService.decodeBitmap(data.getData().getPath()));
						return;
					}
					String[] projection = { MediaStore.Images.ImageColumns.DATA };
					Cursor cursor = getContentResolver().query(data.getData(),
							projection, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
					cursor.moveToFirst();
					String filePath = cursor.getString(column_index);
					cursor.close();
					setPicToView(ImageService.decodeBitmap(filePath));
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Request codes that tell onActivityResult which dialog choice returned.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	/**
	 * Path of the latest camera file. The camera choice sets it and onActivityResult reads it.
	 */
	String TEMP_FILE = "";

	/**
	 * Builds the path external storage/tasly/photo/IMG_yyyyMMdd_HHmmss.jpg and creates the folder
	 * first so the camera can write there. Two shots within the same second get the same name.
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
	 * Does nothing for a null bitmap. Otherwise it shows the photo on btnPhotoTemp, re-encodes it
	 * as JPEG, stores the Base64 text on the matching user field, and sets that slot to 0 so
	 * submit uploads it again.
	 */
	private void setPicToView(Bitmap photo) {
		if (photo != null) {
			Drawable background = new BitmapDrawable(photo);
			btnPhotoTemp.setBackgroundDrawable(background);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// 控制图片的类型大小
			while (baos.toByteArray().length / 1024 > 384) {
				baos.reset();
				options -= 3;
				photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			byte[] mbyte = baos.toByteArray();
			String imageBase64 = Base64.encodeToString(mbyte, Base64.DEFAULT);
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
			
			// The next button is restyled once all four photos exist. While one is missing,
			// checkImageState also shows its toast.
			if (checkImageState()) {
				nextStep.setBackgroundResource(R.drawable.shape);
			}
		}
	}

	/**
	 * 检测图片是否符合条件
	 */
	boolean checkImageState() {
		// Checks in the order SheBao, ShenFenZheng, MenTe, ShenFenZhengF, which differs from the
		// slot order, and toasts only the first empty one. It returns true only when none is
		// empty.
		boolean isContinue = false;
		if (userCache.getPhotoSheBao().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageSheBao));
		} else if (userCache.getPhotoShenFenZheng().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageShenFenZhengZhengZ));
		} else if (userCache.getPhotoMenTe().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageShenFenZhengMenTe));
		} else if (userCache.getPhotoShenFenZhengF().isEmpty()) {
			InfoShowService.ToastShow(this,
					getString(R.string.java_emptyImageShenFenZhengZhengF));
		} else
			isContinue = true;
		return isContinue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press without repeat pops this activity through ScreenManager, the same as the
		// back arrow, instead of calling finish.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with the activity, so it handles submit's messages on the UI thread. Cases 0 to 3
	 * send MyHandler message 1, then a message 3 whose obj is a Bundle holding a slot-specific
	 * text. Case 4 sends messages 1 and 2, and 999 sends 1 and shows a dialog whose OK starts
	 * RegisterMenTeInfo.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(1);
				Message msg1 = new Message();
				Bundle data = new Bundle();
				data.putString("text", "网络链接错误，身份证照片上传失败");
				msg1.what = 3;
				msg1.obj = data;
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendMessage(msg1);
			}
				break;
			case 1: {
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(1);
				Message msg1 = new Message();
				Bundle data = new Bundle();
				data.putString("text", "网络链接错误，身份证反面照片上传失败");
				msg1.what = 3;
				msg1.obj = data;
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendMessage(msg1);
			}
				break;
			case 2: {
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(1);
				Message msg1 = new Message();
				Bundle data = new Bundle();
				data.putString("text", "网络链接错误，社保照片上传失败");
				msg1.what = 3;
				msg1.obj = data;
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendMessage(msg1);
			}
				break;
			case 3: {
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(1);
				Message msg1 = new Message();
				Bundle data = new Bundle();
				data.putString("text", "网络链接错误，门特照片上传失败");
				msg1.what = 3;
				msg1.obj = data;
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendMessage(msg1);
			}
				break;
			case 4: {
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(1);
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(2);
			}
				break;
			case 999: {
				MyHandler.getInstance(
						RegisterBasePhotoInfo.this).sendEmptyMessage(1);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RegisterBasePhotoInfo.this, AlertDialog.THEME_HOLO_LIGHT);
				View view = LayoutInflater.from(
						RegisterBasePhotoInfo.this).inflate(
						R.layout.view_dialoguploadsuccess, null);
				builder.setView(view);
				builder.setPositiveButton(
						getString(R.string.view_dialogOk),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										RegisterBasePhotoInfo.this,
										RegisterMenTeInfo.class);
								startActivity(intent);
							}
						});
				builder.show();
			}
				break;
			
			}
		}
	};
	
	/**
	 * 这里是关于身份证；证件；门特等照片的上传。其中0是身份证正面；1是身份证反面；2是社保照片；3是门特照片。
	 */
	void UploadImage(String ImageUploadData,String imageType)
	{
		// On state "true" the slot marked 1 comes from the response's type, not from imageType. On
		// "false" or a null response, imageType's slot becomes -1. Any other state, or an
		// exception, leaves the slot at 0, so submit waits out that slot's full poll.
		try {
			
			response_photo_upload = User_Instance.getInstance().uploadPhoto(ImageUploadData, imageType);
			if (response_photo_upload!=null)
			{
				if(response_photo_upload.getState().trim().equals("true"))
				{
					switch(Integer.parseInt(response_photo_upload.getType()))
					{
					case 0:
						imageUploadState[0] = 1;
						break;	
					case 1:
						imageUploadState[1] = 1;
						break;	
					case 2:
						imageUploadState[2] = 1;
						break;	
					case 3:
						imageUploadState[3] = 1;
						break;	
					}
				}else if (response_photo_upload.getState().trim().equals("false"))
				{
					imageUploadState[Integer.parseInt(imageType)] = -1;
				}
			}else 
			{
				imageUploadState[Integer.parseInt(imageType)] = -1;
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	/**
	 * 如果缓存中存在相应的数据则更新到的界面上。
	 */
	void fileValueFromCache(){
		// Marks each slot with a cached photo as 1, so submit does not upload it again until
		// setPicToView replaces that photo.
		try {
			if (!userCache.getPhotoShenFenZheng().isEmpty()) {
				btnShenFenZheng.setBackgroundDrawable(ImageService.stringToDrawable(
						userCache.getPhotoShenFenZheng()));
				imageUploadState[0] = 1;
			}
			if (!userCache.getPhotoShenFenZhengF().isEmpty()) {
				btnShenFenZhengFan.setBackgroundDrawable(ImageService.stringToDrawable(
						userCache.getPhotoShenFenZhengF()));
				imageUploadState[1] = 1;
			}
			if (!userCache.getPhotoSheBao().isEmpty()) {
				btnSheBao.setBackgroundDrawable(ImageService.stringToDrawable(userCache.getPhotoSheBao()));
				imageUploadState[2] = 1;
			}
			if (!userCache.getPhotoMenTe().isEmpty()) {
				btnMenTe.setBackgroundDrawable(ImageService.stringToDrawable(userCache.getPhotoMenTe()));
				imageUploadState[3] = 1;
			}
			
			if (checkImageState()) {
				nextStep.setBackgroundResource(R.drawable.shape);
			}
			
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
