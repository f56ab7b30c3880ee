package com.norvalio.tasly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.controler.Welcome.Welcome_Splash;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.instance.User_Instance;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the way a user goes from the launcher to the log-in screen and the home screen,
 * against the running back-end stand-in. Other tests start from here.
 */
public class StartFlow {
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Starts the launcher as Android does and steps through the guide to the log-in screen. */
    public static Login launch() throws Exception {
        backend.BackEnd.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.norvalio.tasly", Welcome_Splash.class.getName()));
        Welcome_Splash splash = Robolectric.buildActivity(Welcome_Splash.class, main).setup().get();
        Gallery pages = splash.findViewById(R.id.welcome_gallery);
        pages.getAdapter().getView(2, null, pages).findViewById(R.id.next).performClick();
        return next(splash, Login.class);
    }

    /** Registers the account through the app's own call (once), then logs in: the home screen. */
    public static MainActivity home(String sheBaoNum, String passWord) throws Exception {
        Login login = launch();
        User_Instance.getInstance().register(sheBaoNum, "", passWord);
        return logIn(login, sheBaoNum, passWord);
    }

    public static MainActivity logIn(Login login, String sheBaoNum, String passWord) {
        ((TextView) login.findViewById(R.id.login_sheBaoNum)).setText(sheBaoNum);
        ((TextView) login.findViewById(R.id.login_password)).setText(passWord);
        login.findViewById(R.id.login_btnSubmit).performClick();
        return next(login, MainActivity.class);
    }

    /** Waits for the screen that {@code from} starts, then creates and shows it. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent[] started = {null};
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, started[0]).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The controller of a screen that {@link #next} showed: to pause, resume or stop it. */
    public static ActivityController<?> controller(Activity screen) {
        return controllers.get(screen);
    }

    /** Long-presses the first row and confirms, running only the confirm's click and closing. */
    public static void confirmDeleteFirst(ListView list) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        while (confirm.isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
