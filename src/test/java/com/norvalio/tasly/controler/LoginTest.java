/*
 * Checks the launcher and the Login screen. Launching starts the Notificate_AlarmManager service
 * and shows the submit button. Submit refuses empty fields one at a time, each with a toast. The
 * guest button stores a guest flag and opens MainActivity, where a menu that needs an account asks
 * the guest to register.
 */
package com.norvalio.tasly.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.fragment.MainActivity;
import com.norvalio.tasly.notification.Notificate_AlarmManager;
import com.norvalio.tasly.sharedpreferences.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherStartsRemindersAndOpensLogin() throws Exception {
        Login login = StartFlow.launch();
        // The service is started through the application, so the next started service is read from
        // its shadow.
        assertEquals(Notificate_AlarmManager.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        assertTrue(login.findViewById(R.id.login_btnSubmit).isShown());
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        Login login = StartFlow.launch();
        ((TextView) login.findViewById(R.id.login_sheBaoNum)).setText("");
        login.findViewById(R.id.login_btnSubmit).performClick();
        assertEquals(login.getString(R.string.java_registerOrlogin_emptySheBaoNum), ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.login_sheBaoNum)).setText("110101199001011234");
        login.findViewById(R.id.login_btnSubmit).performClick();
        assertEquals(login.getString(R.string.java_registerOrlogin_emptyPassword1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestIsAskedToRegisterWhereAnAccountIsNeeded() throws Exception {
        Login login = StartFlow.launch();
        login.findViewById(R.id.login_btnGuest).performClick();
        // The guest flag is stored as "true" under user/guest.
        assertEquals("true", SharedPreferencesManager.getInstance().read("user", "guest"));
        MainActivity home = StartFlow.next(login, MainActivity.class);
        home.findViewById(R.id.menu_chufang_rel).performClick();
        // The prescription menu needs an account, so a dialog appears, and its register view opens
        // Register, checked by class name.
        StartFlow.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View register = dialog.findViewById(R.id.register);
        assertTrue(dialog.isShowing());
        register.performClick();
        assertEquals("com.norvalio.tasly.controler.Register.Register", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
