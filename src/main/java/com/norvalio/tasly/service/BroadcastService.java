/*
 * Connects local broadcasts to StepService through Messengers. register both listens for step
 * requests and binds StepService, and each request carries this object's client Messenger as
 * replyTo so the answer returns here. Requests that arrive before the binding connects, or after
 * unRegister, are dropped. register and unRegister must be called in pairs, because unbinding a
 * connection that is not bound throws.
 */
package com.norvalio.tasly.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalio.tasly.BaseConfig;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 步数的广播：收到网页的 JS_REQUEST_STEPS 后向 StepService 询问，回复的步数以 NATIVE_STEPS_YESTERDAY 广播
 */
public class BroadcastService {
    private static BroadcastService broadcastService;
    /**
     * Set when the binding connects and cleared on disconnect or unRegister; while it is null,
     * requests are ignored.
     */
    private Messenger stepService;

    /**
     * The handler runs on the main looper, so replies from StepService are handled on the main
     * thread; the step count is forwarded as an int under the same key it arrived in.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BaseConfig.MSG_FROM_SERVER) {
                Intent intent = new Intent(BaseConfig.NATIVE_STEPS_YESTERDAY);
                intent.putExtra(BaseConfig.NATIVE_STEPS_YESTERDAY, msg.getData().getInt(BaseConfig.NATIVE_STEPS_YESTERDAY));
                LocalBroadcastManager.getInstance(x.app()).sendBroadcast(intent);
            }
        }
    });

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            stepService = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            stepService = null;
        }
    };

    private final BroadcastReceiver requestSteps = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (stepService == null) {
                return;
            }
            Message msg = Message.obtain(null, BaseConfig.MSG_FROM_CLIENT);
            // StepService answers to msg.replyTo, so it has to be set before sending.
            msg.replyTo = client;
            try {
                stepService.send(msg);
            } catch (RemoteException e) {
                LogUtil.e("询问步数失败", e);
            }
        }
    };

    private BroadcastService() {
    }

    public static BroadcastService getInstance() {
        if (broadcastService == null) {
            broadcastService = new BroadcastService();
        }
        return broadcastService;
    }

    public void register() {
        LocalBroadcastManager.getInstance(x.app()).registerReceiver(requestSteps, new IntentFilter(BaseConfig.JS_REQUEST_STEPS));
        // BIND_AUTO_CREATE creates StepService if it is not running; the Messenger becomes usable
        // only once onServiceConnected runs later.
        x.app().bindService(new Intent(x.app(), StepService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unRegister() {
        LocalBroadcastManager.getInstance(x.app()).unregisterReceiver(requestSteps);
        x.app().unbindService(connection);
        // Cleared here because onServiceDisconnected is not called for a normal unbind.
        stepService = null;
    }
}
