/*
 * Runs a service whose creation sets a repeating wakeup alarm that starts Notificate_Server every
 * 60 seconds, and which starts itself again when it is destroyed. The alarm is registered once per
 * creation, in onCreate. The start callbacks only log. onStartCommand asks the system to recreate
 * the service and redeliver the last intent.
 */
package com.norvalio.tasly.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 定时查询服务
 * 
 * 
 */
public class Notificate_AlarmManager extends Service {

	private AlarmManager aManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 每次启动Service时调用
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("service", "调用闹钟的服务onStart");
	}

	/**
	 * 第一次创建的时候调用
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("test", "调用闹钟的服务onCreate");
		Intent intent1 = new Intent(this, Notificate_Server.class);
		aManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 为AlarmManager设置周期循环有效时间 - 每60秒启动一次推送服务
		PendingIntent pi = PendingIntent.getService(this, 0, intent1, PendingIntent.FLAG_IMMUTABLE);
		// A trigger time of 0 is already in the past, so the first start fires at once; later ones
		// follow every 60 * 1000 ms = 60 s of wall-clock time and wake the device.
		aManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60 * 1000, pi);
	}

	/**
	 * startCommand代替之前的onStart，一样有返回值，返回int类型参数：
	 * START_STICKY:系统自动重启Service START_NOT_STICKY：系统不会自动重启Service
	 * START_REDELIVER_INTENT：系统重启Service时总是会重发之前没有执行完的Intent 执行完onStartCommand后，服务进入运行状态，并会在从系统
	 * [视API版本而定] 杀死后再次启动
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("service", "调用闹钟的服务onStartCommand");
		super.onStartCommand(intent, flags, startId);
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("test", "调用闹钟的服务onDestroy");
		Intent service = new Intent(this, Notificate_AlarmManager.class);
		startService(service);
	}
}
