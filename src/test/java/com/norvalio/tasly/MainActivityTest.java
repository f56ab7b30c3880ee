/*
 * Robolectric tests of MainActivity. With a step counter sensor present, the activity loads the
 * site from the files directory, starts StepService and answers a local JS_REQUEST_STEPS broadcast
 * with a step count. With whichJump 1 and no sensor, it loads the web page, shows the
 * not-supported toast and starts no step service. setUp resets static state in xUtils and
 * LocalBroadcastManager so each test works with its fresh Application.
 */
package com.norvalio.tasly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norvalio.tasly.service.StepService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // x.Ext.init and LocalBroadcastManager keep the first test's application; a device has one per process
        Field xApp = x.Ext.class.getDeclaredField("app");
        xApp.setAccessible(true);
        xApp.set(null, app);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        // Nulling the singleton makes the next getInstance build a manager tied to this test's
        // application.
        broadcasts.set(null, null);
    }

    /**
     * Assumes the WebView is the first child of the content view; another layout would make the
     * cast fail.
     */
    private static String loadedUrl(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /** The step service's start, beside the binding that Robolectric also lists as a started service. */
    private Intent stepServiceStart() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // The start is recognised by its action rather than its component, which skips the
            // binding entry; null means it was never started.
            if (TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void hostsTheLocalSiteAndAnswersStepsFromTheStepService() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        // the step service runs and the app binds to it
        ServiceController<StepService> service = Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        // Binding to StepService returns this running instance's binder, so the activity talks to
        // the same service that receives the sensor events below.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class), service.get().onBind(null));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals("file://" + app.getFilesDir().getAbsolutePath() + "/www/build/html/index.html", loadedUrl(main));
        assertEquals(StepService.class.getName(), stepServiceStart().getComponent().getClassName());

        // Two counter readings, 1000 and then 1042; the reply checked below is 42, the difference
        // between them.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1000}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1042}).build());
        // An array so the anonymous receiver can write to it; -1 remains if no reply arrives or
        // the extra is absent.
        final int[] steps = {-1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                steps[0] = intent.getIntExtra(BaseConfig.NATIVE_STEPS_YESTERDAY, -1);
            }
        }, new IntentFilter(BaseConfig.NATIVE_STEPS_YESTERDAY));
        // The first idle runs work queued by the sensor events before the request; the second
        // delivers the request and the reply, both posted to the main looper.
        shadowOf(getMainLooper()).idle();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BaseConfig.JS_REQUEST_STEPS));
        shadowOf(getMainLooper()).idle();
        assertEquals(42, steps[0]);
        // Runs the rest of the activity lifecycle so it has ended before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void opensTheWebVersionAndSaysWhenThereIsNoStepSensor() {
        // whichJump 1 selects the web version; no sensor is registered in this test, so the
        // unsupported-device toast is expected.
        Intent intent = new Intent(app, MainActivity.class).putExtra("whichJump", 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        assertEquals("http://download.example:8080/download/mtap_test/downloadPage/index.html", loadedUrl(controller.get()));
        assertEquals("您的设备不支持计步功能", ShadowToast.getTextOfLatestToast());
        // Null means no start carrying the service's action was recorded.
        assertNull(stepServiceStart());
        controller.pause().stop().destroy();
    }
}
