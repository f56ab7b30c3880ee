/*
 * Tests WheelMain on the inflated timepicker layout, reading getTime back after each wheel change.
 * The first test checks that the day wheel follows month and year changes. The second checks that
 * date-only mode hides the hour wheel and formats only the date. The last test checks that
 * JudgeDate.isDate accepts only real dates that fill the whole pattern.
 */
package com.norvalio.tasly.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;

import com.norvalio.tasly.R;
import com.norvalio.tasly.stringwidget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

    private View picker() {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.timepicker, null);
    }

    @Test
    public void daysFollowTheChosenMonthAndYear() {
        View view = picker();
        WheelMain wheelMain = new WheelMain(view, true);
        wheelMain.screenheight = 800;
        // The month is counted from 0, so 0 gives January, as the expected "2024-01-31" shows.
        wheelMain.initDateTimePicker(2024, 0, 31, 9, 5);
        assertEquals("2024-01-31 09:05", wheelMain.getTime());
        ((WheelView) view.findViewById(R.id.month)).setCurrentItem(1);
        assertEquals("2024-02-29 09:05", wheelMain.getTime());
        WheelView year = (WheelView) view.findViewById(R.id.year);
        // One year earlier is 2023, which is not a leap year, so the day drops again to 28.
        year.setCurrentItem(year.getCurrentItem() - 1);
        assertEquals("2023-02-28 09:05", wheelMain.getTime());
    }

    @Test
    public void withoutTimeOnlyTheDateIsPickedAndShown() {
        View view = picker();
        WheelMain wheelMain = new WheelMain(view, false);
        // Month 11 is December. This call omits the hour and minute.
        wheelMain.initDateTimePicker(2023, 11, 5);
        assertEquals("2023-12-05", wheelMain.getTime());
        assertEquals(View.GONE, view.findViewById(R.id.hour).getVisibility());
    }

    @Test
    public void judgeDateAcceptsOnlyRealDatesInTheWholePattern() {
        assertTrue(JudgeDate.isDate("2024-02-29 10:05", "yyyy-MM-dd HH:mm"));
        // 2023 has no February 29, so the parse must reject days that fall outside the month.
        assertFalse(JudgeDate.isDate("2023-02-29 10:05", "yyyy-MM-dd HH:mm"));
        // The time part is missing, so the date alone does not satisfy the pattern.
        assertFalse(JudgeDate.isDate("2024-02-01", "yyyy-MM-dd HH:mm"));
        // Trailing text after a valid match still fails, so the whole string must match the
        // pattern.
        assertFalse(JudgeDate.isDate("2024-02-01 10:05 x", "yyyy-MM-dd HH:mm"));
    }
}
