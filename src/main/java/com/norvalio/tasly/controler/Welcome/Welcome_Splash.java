/*
 * Routes by the login state that Login saves: a non-empty uid with guest "false" goes straight to
 * MainActivity. Everyone else sees three colored pages in a Gallery, and the pages' click callback
 * opens Login.
 */
package com.norvalio.tasly.controler.Welcome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Gallery;

import com.norvalio.tasly.R;
import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.notification.Notificate_AlarmManager;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;
import com.norvalio.tasly.tool.Method;
import com.norvalio.tasly.view.MyHandler;
import com.norvalio.tasly.view.PageAdapter;

import java.util.ArrayList;

/**
 * 启动页：启动提醒服务，已登录的用户直接进入首页，否则看完三页引导后进入登录
 */
public class Welcome_Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyHandler.initContext(this);
		// Started on every launch, before the routing check.
		startService(new Intent(this, Notificate_AlarmManager.class));
		// E.g. a logged-in user with guest "false" skips the guide; a guest has uid "" and guest
		// "true", so sees it.
		if (!Method.getUid().isEmpty()
				&& SharedPreferencesManager.getInstance().read("user", "guest").equals("false")) {
			open(MainActivity.class);
			return;
		}
		// Reached only when the check fails, so logged-in users never inflate this layout.
		setContentView(R.layout.view_welcome);
		ArrayList<Drawable> pages = new ArrayList<Drawable>();
		pages.add(new ColorDrawable(getResources().getColor(R.color.mainblue)));
		pages.add(new ColorDrawable(getResources().getColor(R.color.deepgrey)));
		pages.add(new ColorDrawable(getResources().getColor(R.color.red)));
		PageAdapter adapter = new PageAdapter(this, pages);
		adapter.setClick(new PageAdapter.Click() {
			@Override
			public void onClick() {
				open(Login.class);
			}
		});
		((Gallery) findViewById(R.id.welcome_gallery)).setAdapter(adapter);
	}

	/**
	 * Finishing after the start keeps back from returning to the splash.
	 */
	private void open(Class<?> screen) {
		startActivity(new Intent(this, screen));
		finish();
	}
}
