/*
 * Checks the reminder path: creating Notificate_AlarmManager schedules a repeating one-minute
 * alarm aimed at Notificate_Server, and a start command of that service posts a notification for
 * each cached reminder set to the current hour and minute whose repeat days include today.
 * Reminders are written with Alarm_Instance.modelToCache before each start command, which the
 * service then reads. Every notification opens Welcome_Splash.
 */
package com.norvalio.tasly.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norvalio.tasly.controler.Welcome.Welcome_Splash;
import com.norvalio.tasly.instance.Alarm_Instance;
import com.norvalio.tasly.model.Model_Alart;
import com.norvalio.tasly.stack.ScreenManager;
import com.norvalio.tasly.tool.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Notificate_ServerTest {

    @Test
    public void reminderOfThisDayAndMinuteIsNotified() {
        Context app = RuntimeEnvironment.getApplication();
        // Creating this service is enough to schedule the alarm read below.
        Robolectric.buildService(Notificate_AlarmManager.class).create();
        ShadowAlarmManager.ScheduledAlarm wake = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(60 * 1000, wake.getIntervalMs());
        assertEquals(Notificate_Server.class.getName(),
                shadowOf(wake.operation).getSavedIntent().getComponent().getClassName());

        // Every tracked screen is closed before the service runs.
        ScreenManager.getScreenManager().popAllActivity_real();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ServiceController<Notificate_Server> server = Robolectric.buildService(Notificate_Server.class).create();
        server.startCommand(0, 1);
        List<Notification> shown;
        // If nothing was shown and the clock has just passed into a new minute (second below 2),
        // the reminders are written again for the new minute and the command is repeated.
        do {
            Calendar now = Calendar.getInstance();
            ArrayList<Model_Alart> alarms = new ArrayList<Model_Alart>();
            // Hour and minute are joined without padding; for example, 9 and 5 give "9:5".
            alarms.add(alarm(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE), "测血糖", 1));
            alarms.add(alarm(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE), "量血压", 1));
            // (minute + 2) % 60 keeps this reminder out of the current minute; for example, 59
            // gives 1.
            alarms.add(alarm(now.get(Calendar.HOUR_OF_DAY) + ":" + (now.get(Calendar.MINUTE) + 2) % 60, "吃药", 1));
            alarms.add(alarm(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE), "不是今天", 0));
            Alarm_Instance.getInstance().modelToCache(alarms);
            server.startCommand(0, 2);
            shown = shadowOf(manager).getAllNotifications();
        } while (shown.isEmpty() && Calendar.getInstance().get(Calendar.SECOND) < 2);

        // Only the two reminders for this minute that repeat every day are shown, not the later
        // one or the one with no repeat days.
        assertEquals(2, shown.size());
        List<String> texts = new ArrayList<String>();
        for (Notification notification : shown) {
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(Welcome_Splash.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(texts.contains("测血糖") && texts.contains("量血压"));
    }

    /**
     * Uses the text as both id and text, and gives all seven days the same repeat flag, packed by
     * Method.getRepeatDayInt.
     */
    private static Model_Alart alarm(String time, String text, int everyDay) {
        Model_Alart alarm = new Model_Alart();
        alarm.setId(text);
        alarm.setAlarmDate(time);
        alarm.setText(text);
        alarm.setIsRepeat(Method.getRepeatDayInt(new int[] {everyDay, everyDay, everyDay, everyDay, everyDay, everyDay, everyDay}));
        return alarm;
    }
}
