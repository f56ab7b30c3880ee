/*
 * Robolectric test that registers two market activities in the shadowed package manager, each with
 * a MAIN filter in the app-market and default categories. It then sets up JumpAppMarket and checks
 * the captured log for a count of 2 and for both package names.
 */
package com.norvalio.tasly;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JumpAppMarketTest {

    @Test
    public void logsEveryAppMarket() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_APP_MARKET);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String market : new String[]{"com.market.one", "com.market.two"}) {
            ComponentName component = new ComponentName(market, market + ".Home");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        // Debug is switched on in xUtils before the activity runs, and the log is cleared so only
        // lines from this setup are searched.
        x.Ext.setDebug(true);
        ShadowLog.clear();

        Robolectric.buildActivity(JumpAppMarket.class).setup();

        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("market num:2"));
        assertTrue(log, log.contains("packageName:com.market.one"));
        assertTrue(log, log.contains("packageName:com.market.two"));
    }
}
