/*
 * Cordova host activity that loads its start page based on the "whichJump" extra: 0 loads the
 * local H5 bundle from the app's files directory, 1 loads a remote page, and any other value loads
 * nothing. It registers the BroadcastService singleton in onCreate and unregisters it in
 * onDestroy, so registration lasts as long as the activity. It starts StepService only when the
 * device has a step-count sensor; otherwise it shows a toast.
 */
package com.norvalio.tasly;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.norvalio.tasly.service.BroadcastService;
import com.norvalio.tasly.service.StepService;
import com.norvalio.tasly.utils.StepCountCheckUtil;

import org.apache.cordova.CordovaActivity;
import org.xutils.x;

public class MainActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A missing extra defaults to 0, so a plain launch opens the local bundle.
        int whichJump = this.getIntent().getIntExtra("whichJump",0);
        switch (whichJump){
            case 0:
                // 打开本地h5
                loadUrl("file://" + x.app().getFilesDir().getAbsolutePath() + "/www/build/html/index.html");
                break;
            case 1:
                //打开网页版
                loadUrl("http://download.example:8080/download/mtap_test/downloadPage/index.html");
                break;
        }
        // Must stay paired with the unRegister call in onDestroy.
        BroadcastService.getInstance().register();

        if (StepCountCheckUtil.isSupportStepCountSensor(this)) {
            setupService();
        } else {
            Toast.makeText(this, "您的设备不支持计步功能", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BroadcastService.getInstance().unRegister();
    }

    /**
     * Starts StepService with an explicit intent. The action string is set on that intent as well.
     */
    private void setupService() {
        Intent intent = new Intent(this, StepService.class);
        intent.setAction(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
        startService(intent);
    }
}
