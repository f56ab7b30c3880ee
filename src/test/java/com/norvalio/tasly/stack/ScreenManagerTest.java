/*
 * Checks ScreenManager's stack of open activities: popAllActivity finishes the screens above the
 * home MainActivity and leaves it current, while popAllActivity_real finishes it too and leaves
 * nothing current. The two Setting_AboutUS screens join the stack just by being built, and the
 * last one built becomes currentActivity.
 */
package com.norvalio.tasly.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.Login;
import com.norvalio.tasly.controler.Setting.Setting_AboutUS;
import com.norvalio.tasly.fragment.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest {

    @Test
    public void popAllReturnsToTheHomeScreenAndTheRealOneClosesIt() throws Exception {
        Login login = StartFlow.launch();
        // The guest button finishes the login screen and starts MainActivity without credentials.
        login.findViewById(com.norvalio.tasly.R.id.login_btnGuest).performClick();
        assertTrue(login.isFinishing());
        MainActivity home = StartFlow.next(login, MainActivity.class);
        // Two instances of the same screen, so both must be finished by the pop.
        Activity about = Robolectric.buildActivity(Setting_AboutUS.class).setup().get();
        Activity about2 = Robolectric.buildActivity(Setting_AboutUS.class).setup().get();
        ScreenManager screens = ScreenManager.getScreenManager();
        assertEquals(about2, screens.currentActivity());

        screens.popAllActivity();
        assertTrue(about.isFinishing() && about2.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(home, screens.currentActivity());

        screens.popAllActivity_real();
        assertTrue(home.isFinishing());
        assertNull(screens.currentActivity());
    }
}
