/*
 * Tracks open activities in a static stack and closes them one at a time, by class-name prefix,
 * down to the main screen or all at once. Each pop removes the activity from the stack and calls
 * finish on it, and currentActivity discards entries that are already finishing.
 */
package com.norvalio.tasly.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面栈管理：每个界面在onCreate中压栈，返回时出栈并关闭
 */
public class ScreenManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ScreenManager instance;

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	// 压栈
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 关闭栈顶界面
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			popActivity(activityStack.lastElement());
		}
	}

	// 关闭指定界面
	public void popActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	// 当前界面，已关闭的界面不算
	public Activity currentActivity() {
		while (!activityStack.isEmpty() && activityStack.lastElement().isFinishing()) {
			activityStack.pop();
		}
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	// 关闭首页之上的所有界面，回到首页
	public void popAllActivity() {
		while (!activityStack.isEmpty()
				&& !isClass(activityStack.lastElement(), "com.norvalio.tasly.fragment.MainActivity")) {
			popActivity();
		}
	}

	// 关闭所有界面，包括首页
	public void popAllActivity_real() {
		while (!activityStack.isEmpty()) {
			popActivity();
		}
	}

	// 关闭注册的前几步（Register、RegisterGoodMark及之前的RegisterBaseInfo）
	public void popRegisterActivity() {
		popPrefix("com.norvalio.tasly.controler.Register.Register");
	}

	// 关闭注册中的处方界面，重新填写下一张处方
	public void popRegisterChufang() {
		popPrefix("com.norvalio.tasly.controler.Register.RegisterChuFang");
	}

	private void popPrefix(String prefix) {
		// Iterates a copy because popActivity removes from the live stack. The prefix also matches
		// longer names: the Register prefix matches RegisterChuFang too.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().getName().startsWith(prefix)) {
				popActivity(activity);
			}
		}
	}

	private static boolean isClass(Activity activity, String name) {
		return activity.getClass().getName().equals(name);
	}
}
