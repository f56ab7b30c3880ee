/*
 * Checks the stored alarms against the current time each time the service is started, and posts a
 * status bar notification for each alarm due in this minute. onStartCommand hands control to
 * scanCache, which reads the list from Alarm_Instance and passes each entry to makesureDay. That
 * method decides by weekday and hour:minute whether the alarm is due, and if so calls
 * createNotification. isFirstIn, shared by onCreate and onStartCommand, makes the first start
 * after creation scan nothing, while notified keeps notification ids apart across calls.
 */
package com.norvalio.tasly.notification;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Welcome.Welcome_Splash;
import com.norvalio.tasly.instance.Alarm_Instance;
import com.norvalio.tasly.model.Model_Alart;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 提醒服务类 定时扫描闹钟缓存，取出数据进行对比，若到时间了就提醒，若没到时间就不提醒
 * 
 * 
 */
public class Notificate_Server extends Service {
	private AlarmManager aManager;
	/**
	 * True from onCreate until the first onStartCommand; it lives per service instance, so a
	 * recreated service skips its first start again.
	 */
	private boolean isFirstIn;
	// 弹出提示框
	private AlertDialog dialog = null;
	// 已发通知数
	private int notified = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 第一次创建的时候调用
	 * 
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("test", "推送服务onCreat");
		// 设置第一次真
		isFirstIn = true;
	}

	/**
	 * 每次启动Service时调用
	 * 
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("service", "推送服务onStart");
	}

	/**
	 * startCommand代替之前的onStart，一样有返回值，返回int类型参数：
	 * START_STICKY:系统自动重启Service START_NOT_STICKY：系统不会自动重启Service
	 * START_REDELIVER_INTENT：系统重启Service时总是会重发之前没有执行完的Intent 执行完onStartCommand后，服务进入运行状态，并会在从系统
	 * [视API版本而定] 杀死后再次启动
	 * 
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("service", "推送服务onStartCommand");
		if (isFirstIn) {
			isFirstIn = false;
			return super.onStartCommand(intent, flags, startId);
		} else {
			// 扫描本地缓存
			scanCache();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 最终结束的时候调用
	 * 
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("test", "推送服务onDestroy");
	}

	// 查询缓存
	private void scanCache() {
		// 得到闹钟缓存
		ArrayList<Model_Alart> mcache = Alarm_Instance.getInstance()
				.cacheToModel();

		if (mcache != null) {
			Log.e("", "开始搜索缓存" + mcache.size());
		} else {
			Log.e("", "缓存是空的");
		}
		// A null cache skips the scan, and an empty list runs the loop zero times.
		if (mcache != null) {
			for (Model_Alart mm : mcache) {
				Log.e("", "" + mm.getAlarmDate());
				// 检查该闹钟是否需要提醒
				makesureDay(mm);
			}
		}
	}

	/**
	 * 一个方法，用于确定是那一天，确定如果是这一天，就提醒
	 * 
	 * @param mm
	 *            要检查的闹钟
	 */
	private void makesureDay(Model_Alart mm) {
		// 确定这一天是这周的第几天
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getDefault());
		int day_temp = cal.get(Calendar.DAY_OF_WEEK);
		// 得到当前小时分钟
		int hour_now = cal.get(Calendar.HOUR_OF_DAY);
		int minute_now = cal.get(Calendar.MINUTE);
		// 得到重复对应设置
		int[] days = Method.getIntArraySelected(mm.getIsRepeat());
		// 数组从周一开始，而DAY_OF_WEEK从周日（1）开始，所以-2摆正位置，为负数时从最后面算起
		day_temp = day_temp - 2;
		// days needs seven entries, one per weekday from Monday, with 1 meaning selected; e.g.
		// Monday gives 2 - 2 = 0, and Sunday gives 1 - 2 = -1, then 7 + (-1) = 6.
		if (day_temp < 0) {
			day_temp = 7 + (day_temp);// 将负数加7，得到对应的数组下标
		}
		// 判断这一天有没有被选中
		if (days[day_temp] == 1) {
			Log.i("", "今天被选中，看时间到了没，到了再提醒");
			// 只要今天被选中就行了，看时间到了没，到了再提醒
			String temp[] = mm.getAlarmDate().split(":");
			// getAlarmDate is read as hour:minute; a part that is not a number makes parseInt
			// throw NumberFormatException, and a value without ':' fails on temp[1], either way
			// stopping the scan of the remaining alarms.
			Log.e("", "" + Integer.parseInt(temp[0]) + ":" + hour_now);
			// Only an exact hour and minute match notifies: 08:30 is due only while the clock
			// reads hour 8 and minute 30, and a scan in any other minute does nothing for it.
			Log.e("", "" + Integer.parseInt(temp[1]) + ":" + minute_now);
			// 比较时间到没
			if (Integer.parseInt(temp[0]) == hour_now
					&& Integer.parseInt(temp[1]) == minute_now) {
				// 时间到了，就显示提醒，到这一步，先看程序是否在运行
				if (ScreenManager.getScreenManager() != null
						&& ScreenManager.getScreenManager().currentActivity() != null) {
					// 我的程序在运行，发送通知
					createNotification(mm, true);
				} else {
					// 我的程序没有运行
					Log.i("", "我的程序没有运行");
					// 弹出通知
					createNotification(mm, false);
				}

			}

		} else if (mm.istoday()) {
			// Reached when today's weekday is not selected but istoday() is true; the due-time
			// check is the same as for repeating alarms.
			Log.i("", "今天被选中，但是只有这一次，看时间到了没，到了再提醒");
			// 今天被选中，但是只有这一次，看时间到了没，到了再提醒
			String temp[] = mm.getAlarmDate().split(":");
			Log.e("", "" + Integer.parseInt(temp[0]) + ":" + hour_now);
			Log.e("", "" + Integer.parseInt(temp[1]) + ":" + minute_now);
			// 比较时间到没
			if (Integer.parseInt(temp[0]) == hour_now
					&& Integer.parseInt(temp[1]) == minute_now) {
				// 时间到了，立即提醒

				if (ScreenManager.getScreenManager() != null
						&& ScreenManager.getScreenManager().currentActivity() != null) {
					// 我的程序在运行，发送通知
					createNotification(mm, true);
				} else {
					// 我的程序没有运行
					Log.i("", "我的程序没有运行");
					// 弹出通知
					createNotification(mm, false);
				}
			}

		} else {
			Log.i("", "今天没有被选中，不提醒");
			// 不提醒
		}

	}

	// 弹出提示框
	private void alert(final Model_Alart alarm) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				dialog.dismiss();
			}
		}).setMessage(alarm.getText());
		dialog = builder.create();
		// 设置为系统级对话框，以便在服务中显示
		dialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	// 显示通知
	private void createNotification(Model_Alart alarm, boolean isdoing) {
		@SuppressWarnings("deprecation")
		Notification notify = new Notification();
		// 设置通知的图标
		notify.icon = R.drawable.ic_launcher;
		// Left without a target when isdoing is true; only when no current activity was found does
		// it point at Welcome_Splash as a launcher start in a new task.
		Intent intent2 = new Intent();
		if (!isdoing) {
			// 程序没有运行时，点击通知启动欢迎页
			intent2.setClass(this, Welcome_Splash.class);
			intent2.setAction(Intent.ACTION_MAIN);
			intent2.addCategory(Intent.CATEGORY_LAUNCHER);
			intent2.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, intent2, PendingIntent.FLAG_IMMUTABLE);
		// 通知将要显示的字符
		notify.tickerText = alarm.getText();
		// The first Notification only carries the icon and ticker into the builder; the built one
		// replaces it, and the fields below are assigned directly on the new object.
		notify = new Notification.Builder(this).setSmallIcon(notify.icon).setTicker(notify.tickerText)
				.setContentTitle("门特直通车").setContentText(alarm.getText()).setContentIntent(pendingIntent).build();
		// 设置音频类型
		notify.audioStreamType = AudioManager.STREAM_SYSTEM;
		// 点击后自动取消通知
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// 设置震动
		notify.defaults = Notification.DEFAULT_VIBRATE;
		// 添加声音引用
		notify.sound = Uri.parse("android.resource://" + getPackageName() + "/2130968578");
		// 设置通知管理器
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 按照当前系统时间（秒）加本服务已发通知数来数值，为了每次弹出的值不相同，否则会覆盖上一个通知
		Date curDate = new Date();
		// Example: at t seconds the first alert gets t + 0 and the next t + 1, so two alerts in
		// the same second get different ids.
		int id = (int) (curDate.getTime() / 1000) + notified++;
		// 通知管理器通知通知
		manager.notify(id, notify);
	}
}
