/*
 * Tests the blood-sugar tab of the home screen under Robolectric. Each test logs in through
 * StartFlow and opens the record screen BloodSuger_History from the tab. It changes values by
 * dragging the two rulers or by picking on a wheel dialog, then checks what the tab's history list
 * and APIBloodSuger hold. The helper tab re-enters the tab so its list is rebuilt from current
 * records, drag feeds one horizontal swipe, and text reads a TextView from an activity or a list
 * row. idleUntil covers results that arrive later, such as a deletion or the refusal toast.
 */
package com.norvalio.tasly.fragment;

import static com.norvalio.tasly.StartFlow.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalio.tasly.R;
import com.norvalio.tasly.StartFlow;
import com.norvalio.tasly.controler.BloodSuger.BloodSuger_History;
import com.norvalio.tasly.instance.BloodSuger_Instance;
import com.norvalio.tasly.model.Model_BloodSuger;
import com.norvalio.tasly.request.APIBloodSuger;
import com.norvalio.tasly.stringwidget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BloodSugarFragmentTest {

    /**
     * Leaves for the knowledge tab and waits until the history list is gone, then returns and
     * waits for a list with an adapter. Without that round trip a list built before a save or
     * delete could be returned unchanged.
     */
    private static ListView tab(MainActivity home) {
        home.findViewById(R.id.menu_knowledge_rel).performClick();
        idleUntil(() -> home.findViewById(R.id.history_bloodsuger) == null);
        home.findViewById(R.id.menu_xuetang_rel).performClick();
        idleUntil(() -> home.findViewById(R.id.history_bloodsuger) != null
                && ((ListView) home.findViewById(R.id.history_bloodsuger)).getAdapter() != null);
        return home.findViewById(R.id.history_bloodsuger);
    }

    /**
     * Sends down, move and up with the same timestamp at y = 10, so the view sees one horizontal
     * swipe of by pixels starting from x = 300; a negative by swipes left.
     */
    private static void drag(View v, float by) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 + by, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 + by, 10, 0));
    }

    /**
     * Takes either a View, such as an adapter row, or an Activity, whose decor view is searched;
     * any other type fails the cast.
     */
    private static String text(Object screen, int id) {
        View v = screen instanceof View ? (View) screen : ((android.app.Activity) screen).getWindow().getDecorView();
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void newRecordIsSavedListedAndShownOnBothRulers() throws Exception {
        MainActivity home = StartFlow.home("120101198001010011", "pw-sugar");
        // A fresh account starts with no records, so the later count of 1 can only come from this
        // save.
        assertEquals(0, tab(home).getAdapter().getCount());
        home.findViewById(R.id.add).performClick();
        BloodSuger_History add = StartFlow.next(home, BloodSuger_History.class);
        // Pixels for one 0.1 step of a ruler: 8 dp scaled by density, so at density 2.0 one step
        // is 16 px.
        float tenth = 8 * add.getResources().getDisplayMetrics().density;
        drag(add.findViewById(R.id.preruler), -3 * tenth);// 8.0 up to 8.3
        // Both rulers start at 8.0 and a leftward drag of n steps adds n × 0.1, so −42 steps gives
        // 8.0 + 4.2 = 12.2.
        drag(add.findViewById(R.id.afterruler), -42 * tenth);// 8.0 up to 12.2
        assertEquals("8.3", text(add, R.id.presuger));
        String now = text(add, R.id.bloodsugertime);
        add.findViewById(R.id.bloodsugertime).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) wheel.findViewById(R.id.hour)).setCurrentItem(7);
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // If the current time already has hour 07, the text may not change, so that case ends the
        // wait too.
        idleUntil(() -> !text(add, R.id.bloodsugertime).equals(now) || now.contains(" 07:"));
        String time = text(add, R.id.bloodsugertime);
        // For text shaped as date, space, HH:mm, indices 11 and 12 hold the hour. Only those two
        // characters may differ from the starting value.
        assertEquals(now.substring(0, 11) + "07" + now.substring(13), time);
        add.findViewById(R.id.save).performClick();
        // Saving finishes the screen at once; the controller is then torn down so it no longer
        // reacts to later drags.
        assertTrue(add.isFinishing());
        StartFlow.controller(add).pause().stop().destroy();

        ListView list = tab(home);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8.3", text(row, R.id.mid_right));
        assertEquals("12.2", text(row, R.id.down_right));
        // The row splits the saved time into date and time fields, which joined with one space
        // must equal the picked text.
        assertEquals(time, text(row, R.id.up_date) + " " + text(row, R.id.up_time));

        // Clicking the row opens the same screen class filled with the stored record rather than a
        // blank one.
        list.performItemClick(row, 0, 0);
        BloodSuger_History past = StartFlow.next(home, BloodSuger_History.class);
        assertEquals("8.3", text(past, R.id.presuger));
        assertEquals("12.2", text(past, R.id.aftersuger));
        drag(past.findViewById(R.id.afterruler), 10 * tenth);// 12.2 down to 11.2
        assertEquals("11.2", text(past, R.id.aftersuger));
        assertEquals("12.2", text(add, R.id.aftersuger));// the closed screen no longer follows the rulers
    }

    @Test
    public void aLowRecordOpensTheWheelAtFourAndIsDeletedAtTheStandIn() throws Exception {
        MainActivity home = StartFlow.home("120101198001011801", "pw-sugar");
        Model_BloodSuger low = new Model_BloodSuger();
        low.setPreValue("3.5");
        low.setAfterValue("7.0");
        low.setTime("2026-12-01 07:30");
        // The record goes straight into the singleton before the tab is opened, so the rebuilt
        // list shows it as row 0.
        BloodSuger_Instance.getInstance().add(low);
        ListView list = tab(home);
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        BloodSuger_History past = StartFlow.next(home, BloodSuger_History.class);
        past.findViewById(R.id.presuger).performClick();
        AlertDialog wheel = ShadowAlertDialog.getLatestAlertDialog();
        wheel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !wheel.isShowing());
        // Confirming without turning the wheel sets 4.0, so a value of 3.5 opens the wheel at 4.0
        // rather than at the stored value.
        assertEquals("4.0", text(past, R.id.presuger));

        StartFlow.confirmDeleteFirst(list);// the stand-in is asked off the main thread: the row stays till it answers
        assertEquals(1, list.getAdapter().getCount());
        // The row disappears only once the deletion has been answered.
        idleUntil(() -> list.getAdapter().getCount() == 0);
        // The API answers with no records left.
        assertEquals(0, APIBloodSuger.getInfo("0").getRes().size());
    }

    @Test
    public void recordWithoutTimeIsRefused() throws Exception {
        MainActivity home = StartFlow.home("120101198001010012", "pw-sugar");
        tab(home);
        home.findViewById(R.id.add).performClick();
        BloodSuger_History add = StartFlow.next(home, BloodSuger_History.class);
        ((TextView) add.findViewById(R.id.bloodsugertime)).setText("");
        add.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写血糖值和时间", ShadowToast.getTextOfLatestToast());
        // The refused screen stays open, and the list confirms nothing was stored.
        assertFalse(add.isFinishing());
        assertEquals(0, tab(home).getAdapter().getCount());
    }
}
