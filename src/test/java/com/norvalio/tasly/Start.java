/*
 * Runs as a JUnit test, or from main through JUnitCore. start begins the back-end and grants every
 * permission the manifest requests. It then walks at most three screens, building each activity
 * from the intent its predecessor started. For each screen it polls up to 120 times, 50 ms apart,
 * for a next start, then prints the decor view tree and any dialog still showing. print walks the
 * view hierarchy depth-first and writes one line per visible text, web view URL, described image
 * or adapter row.
 */
package com.norvalio.tasly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): starts the back-end stand-in, launches the app's launcher
 * activity under Robolectric as Android does (or the activity named by -Dstart.activity), and
 * prints what the screen shows; a screen that the shown one opens is followed and printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The exit code is 0 only when the JUnit run succeeds, so a calling script can test it.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        backend.BackEnd.start();
        // the user allows what the app asks for
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the package manifest requests, read through
        // GET_PERMISSIONS.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String name = System.getProperty("start.activity", "com.norvalio.tasly.controler.Welcome.Welcome_Splash");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.norvalio.tasly", name));
        // Capped at three screens, so screens that keep opening each other cannot loop forever.
        for (int screens = 0; intent != null && screens < 3; screens++) {
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // Each try runs posted work before checking, and the 120 tries of 50 ms cap the wait
            // at about 6 s.
            for (int i = 0; i < 120 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(shown).getNextStartedActivity();
                Thread.sleep(50);
            }
            System.out.println("== " + shown.getClass().getName() + (shown.isFinishing() ? " (finished)" : ""));
            print(shown.getWindow().getDecorView(), "  ");
            // The latest dialog may belong to an earlier screen; only a dialog that is still
            // showing is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("  [dialog]");
                print(dialog.getWindow().getDecorView(), "    ");
            }
            // A start with no component, such as an install or settings intent, ends the walk
            // because there is no class to build.
            intent = next == null || next.getComponent() == null ? null : next;
            if (intent != null) {
                System.out.println("-> opens " + intent.getComponent().getClassName());
            }
        }
    }

    private static void print(View view, String indent) {
        // Views that are invisible or gone are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String kind = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, else the hint in parentheses, else nothing; buttons and edit fields
            // print the same way because they are TextViews.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println(indent + kind + ": " + shown);
            }
        } else if (view instanceof WebView) {
            System.out.println(indent + kind + ": " + ((WebView) view).getUrl());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + kind + ": " + view.getContentDescription());
        }
        // Adapter views print a row count and each row built fresh from the adapter, rather than
        // their current children, so rows off screen are included.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            System.out.println(indent + kind + ": " + list.getAdapter().getCount() + " rows");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, (ViewGroup) list), indent + "  ");
            }
        } else if (view instanceof ViewGroup) {
            // Children keep their parent's indent; only adapter rows are indented further.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
