/*
 * Tests WheelView under Robolectric in two ways: by calling setCurrentItem and by dragging with
 * synthetic touch events. The wheel() helper gives each wheel an ArrayWheelAdapter and a listener
 * that adds "old>new" to changes. Each test then checks both the final item and the exact order of
 * the notifications.
 */
package com.norvalio.tasly.stringwidget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> changes = new ArrayList<>();

    private WheelView wheel(String... items) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        return wheel;
    }

    @Test
    public void settingAnItemTellsListenersOnlyOnARealChange() {
        WheelView wheel = wheel("0", "1", "2");
        // Starting from item 0, this records "0>2". The repeated 2 must add nothing, and so must
        // -2 and 3, which lie outside 0..2.
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(-2);
        wheel.setCurrentItem(3);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("0>2"), changes);
        // a shorter adapter keeps the selection inside it
        wheel.setAdapter(new ArrayWheelAdapter<String>(new String[] { "0" }));
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void draggingStepsItemByItemAndStopsAtTheEnds() {
        WheelView wheel = wheel("4", "5", "6", "7", "8", "9");
        wheel.setTextSize(15);// items 30 px high
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        // Moving up 100 px over 30 px items covers three whole items (100 / 30 = 3.33). The
        // expected notifications for this are "0>1", "1>2" and "2>3".
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        // Moving 300 px down would cover ten items, yet only three steps back to 0 are expected,
        // so the wheel stops at its first item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(0, wheel.getCurrentItem());
        assertEquals("4", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        assertEquals(List.of("0>1", "1>2", "2>3", "3>2", "2>1", "1>0"), changes);
    }
}
