/*
 * Collects static helpers and shared flags. Timestamp helpers take Unix seconds, multiply them by
 * 1000, and format in the default time zone; the parsers turn date strings back into seconds or
 * milliseconds. Weekday repeat sets are packed into one int, and the user token and uid are read
 * from the "user" preferences file. Toasts and network notices are posted to MyHandler, and
 * foreground or background state is read from ActivityManager.
 */
package com.norvalio.tasly.tool;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.view.MyHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Method {
	// 是否注册
	public static boolean isRegister = false;
	// 审核
	public static int isAudit = 0;
	public static boolean isChufangAdd = false;
	// 时间戳转换成时间
	public static String TS2DateString(long TS) {
		Date d = new Date();
		d.setTime(TS * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(d);
	}

	public static String TS2StringT(long TS) {
		Date d = new Date();
		d.setTime(TS * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(d);
	}

	public static String TS2String(long TS) {
		Date d = new Date();
		d.setTime(TS * 1000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(d);
	}

	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Keeps the first 10 digits of a 13-digit millisecond value, which gives seconds:
			// "1500000000123" becomes "1500000000". Returns null if parsing fails.
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	public static long getTime_time(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns milliseconds, unlike getTime, which returns seconds. If parsing fails, re_time
		// is still null and Long.parseLong throws NumberFormatException.
		return Long.parseLong(re_time);
	}

	public static String getTime_date(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	
	/**
	 * Expects seven 0/1 flags; the leading 1 at 10^7 keeps leading zeros. For {1,0,1,0,0,0,1}:
	 * 10,000,000 + 1,000,000 + 10,000 + 1 = 11,010,001.
	 */
	public static int getRepeatDayInt(int [] days){
		int repeatDay = 0;
		repeatDay += 1*Math.pow(10, 7);
		for(int i = 0;i<days.length;i++){
			repeatDay += days[i]*Math.pow(10, days.length-i-1);
		}
		return repeatDay;
	}
	
	/**
	 * Reverses getRepeatDayInt: 11,010,001 fills result as {1,1,0,1,0,0,0,1}, and dropping the
	 * leading 1 gives {1,0,1,0,0,0,1}. An input with more than eight digits makes 7-i negative and
	 * throws.
	 */
	public static int[] getIntArraySelected(int repeat){
		int i = 0;
		int[] result = new int[8];
		while(repeat!=0){
			result[7-i] = repeat%10;
			repeat = repeat/10;
			i++;
		}
		int [] results = new int [7];
		System.arraycopy(result, 1, results, 0, 7);
		return results;
	}
	
	
	public static boolean isRunningForeground(Context context) {   
	    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);   
	    try {
	    	// Looks only at the top activity of the most recent task; any exception, such as an
	    	// empty task list, gives false.
	    	ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;   
		    String currentPackageName = cn.getPackageName();   
		    if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {               
		        return true;            
		    }   
		    return false;
	    } catch (Exception e) {
	    	return false;
		}
	}   
	
	public static String getToken(){
		// Returns an empty string when no token has been saved.
		return SharedPreferencesManager.getInstance().read("user", "token");
	}
	
	public static String getUid(){
		return SharedPreferencesManager.getInstance().read("user", "uid");
	}
	
	public static void showEnsureInternet(Context context) {
		// Message code 2 is sent with no payload.
		Handler handler = MyHandler.getInstance(context);
		handler.sendEmptyMessage(2); 
	}
	public static void showToast(Context context, String string) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("text", string);
		// Code 3 carries the text in a Bundle under "text", passed as msg.obj rather than through
		// setData.
		msg.what = 3;
		msg.obj = b;
		Handler handler = MyHandler.getInstance(context);
		handler.sendMessage(msg);
	}
	
	/**
	 * 获取当前的年
	 */
	public static int getYear() {
		// Each of these getters formats the current time as "yyyy-MM-dd HH:mm", splits on the
		// space into date and time, then splits on "-" or ":" to pick one field.
		return Integer.parseInt(Method.TS2String(System.currentTimeMillis()/1000)
				.split(" ")[0].split("-")[0]);
	}
	
	/**
	 * 获取当前的月
	 */
	public static int getMounth() {
		return Integer.parseInt(Method.TS2String(System.currentTimeMillis()/1000)
				.split(" ")[0].split("-")[1]);
	}
	
	/**
	 * 获取当前的日
	 */
	public static int getDay() {
		return Integer.parseInt(Method.TS2String(System.currentTimeMillis()/1000)
				.split(" ")[0].split("-")[2]);
		
	}
	
	/**
	 * 获取当前的时
	 */
	public static int getHour() {
		return Integer.parseInt(Method.TS2String(System.currentTimeMillis()/1000)
				.split(" ")[1].split(":")[0]);
		
	}
	
	/**
	 * 获取当前的分
	 */
	public static int getMinute() {
		return Integer.parseInt(Method.TS2String(System.currentTimeMillis()/1000)
				.split(" ")[1].split(":")[1]);
		
	}
	
	/**
	 * 0 means failed review and 1 means under review; any other value, including negative ones,
	 * means passed review.
	 */
	public static String getState(int state) {
		if(state==0){
			return "审核未通过";
		}else if(state==1){
			return "审核中";
		}else{
			return "审核通过";
		}
	}
	//判断程序是否位于后台
	public static boolean isBackground(Context context) {

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// Only the first process named after the package is checked; if none matches, the method
		// returns false.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Log.i(context.getPackageName(), "此appimportace ="
						+ appProcess.importance
						+ ",context.getClass().getName()="
						+ context.getClass().getName());
				// Any importance other than IMPORTANCE_FOREGROUND, including visible, counts as
				// background here.
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(context.getPackageName(), "处于后台"
							+ appProcess.processName);
					return true;
				} else {
					Log.i(context.getPackageName(), "处于前台"
							+ appProcess.processName);
					return false;
				}
			}
		}
		return false;
	}
}
