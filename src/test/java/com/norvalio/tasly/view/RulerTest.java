/*
 * Tests the two rulers of the blood-sugar history layout. Dragging either one horizontally must
 * report its new value through the static sugerSubject of its own class: ruler_pre calls
 * msgPreSuger and ruler_after calls msgAfterSuger. The observer writes each report into told, so
 * one list records the order of calls across both rulers.
 */
package com.norvalio.tasly.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.norvalio.tasly.R;
import com.norvalio.tasly.observer.MsgObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {
    private final List<String> told = new ArrayList<>();
    private final MsgObserver observer = new MsgObserver() {
        public void msgPreSuger(double v) { told.add("pre " + v); }
        public void msgAfterSuger(double v) { told.add("after " + v); }
    };
    private ruler_pre pre;
    private ruler_after after;
    private float tenth;// pixels per 0.1

    @Before
    public void setUp() {
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.view_bloodsuger_history, null);
        pre = (ruler_pre) screen.findViewById(R.id.preruler);
        after = (ruler_after) screen.findViewById(R.id.afterruler);
        // Eight density-independent pixels turned into real pixels. At density 1 this is 8 px, so
        // 3 * tenth is a 24 px drag.
        tenth = 8 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The subjects are static and shared by every test, so tearDown must detach this observer
        // again. Otherwise a later test's observer list would keep it.
        ruler_pre.sugerSubject.attach(observer);
        ruler_after.sugerSubject.attach(observer);
    }

    @After
    public void tearDown() {
        ruler_pre.sugerSubject.detach(observer);
        ruler_after.sugerSubject.detach(observer);
    }

    /**
     * Sends one move and a lift at the same x. Every event keeps y at 10 and uses the same
     * timestamp.
     */
    private static void drag(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to, 10, 0));
    }

    @Test
    public void draggingEachRulerReportsItsOwnValue() {
        pre.initdata(8.5f);
        after.initdata(12.0f);
        drag(pre, 300, 300 - 3 * tenth);// left: 0.3 up
        drag(after, 100, 100 + 25 * tenth);// right: 2.5 down
        // The expected values are 8.5 + 0.3 = 8.8 for pre, dragged left, and 12.0 - 2.5 = 9.5 for
        // after, dragged right. Only the drags appear in the list, so initdata reports nothing.
        assertEquals(List.of("pre 8.8", "after 9.5"), told);
    }

    @Test
    public void valueStopsAtTheEndsOfTheScale() {
        pre.initdata(19.5f);
        // A 2.0 rise from 19.5 would reach 21.5, but 20.0 is expected, the top of pre's scale.
        drag(pre, 500, 500 - 20 * tenth);
        after.initdata(4.2f);
        // A 2.0 drop from 4.2 would reach 2.2, but 4.0 is expected, the bottom of after's scale.
        drag(after, 100, 100 + 20 * tenth);
        drag(after, 100, 100 + 5 * tenth);// already at the end: nothing new to tell
        assertEquals(List.of("pre 20.0", "after 4.0"), told);
    }
}
