/*
 * Launch screen that holds startup until the runtime permissions are granted, then runs a version
 * check and routes on its result. onCreate registers three local broadcast receivers. Two of them
 * are given this activity, so the results come back through getConfig and versionUnzip. Once
 * nothing in PERMISSIONS is missing and openCheck is set, onResume waits 1.5 s on a worker thread
 * and then posts message 1 to the handler, which calls VersionService.getVersion. Message 0 opens
 * MainActivity and finishes this screen. The isRequireCheck and openCheck flags carry state
 * between the permission callbacks and onResume.
 */
package com.norvalio.tasly;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.norvalio.tasly.broadcastreceiver.RequestPermissionDenied;
import com.norvalio.tasly.broadcastreceiver.RequestUnzip;
import com.norvalio.tasly.broadcastreceiver.RequestVersion;
import com.norvalio.tasly.localinterface.VersionConfig;
import com.norvalio.tasly.permission.PermissionsChecker;
import com.norvalio.tasly.service.APKDownloadService;
import com.norvalio.tasly.service.H5DownloadService;
import com.norvalio.tasly.service.VersionService;
import com.norvalio.tasly.utils.AppManagerUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity implements VersionConfig {
    /**
     * The receivers are kept as fields so that onDestroy can unregister the exact instances it
     * registered.
     */
    private RequestVersion requestVersion;
    private RequestUnzip requestUnzip;
    private RequestPermissionDenied requestPermissionDenied;

    // 授权失败后续跳使用
    private static final String PACKAGE_URL_SCHEME = "package:";

    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * When false, the next onResume skips the check once and sets it back to true. This stops the
     * resume that follows a denial from asking again straight away.
     */
    private boolean isRequireCheck; // 是否需要系统权限检测


    // 为 true 时权限齐全后在 onResume 中请求版本；开始下载 apk 后置为 false，不再请求
    private boolean openCheck;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroascast(); // 取消广播监听
        // Removes this screen from the manager queue it joined in onCreate.
        AppManagerUtil.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppManagerUtil.getInstance().addActivity(this); // 添加到管理队列

        openCheck = true;
        initPermissionsPram(); // 初始化权限
        registerBroascast(); // 注册广播

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRequireCheck) {
            if (mPermissionsChecker.judgePermissions(PERMISSIONS)) { // 存在未授权权限
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST_CODE); // 再次请求权限
            } else if (openCheck) { //有权限再去版本更新
                // Every resume that reaches this point schedules another check until getConfig
                // clears openCheck. The sleep runs off the main thread, and the handler brings the
                // request back to the thread that created it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

        } else {
            // This is reached after a denial. It swallows one resume and re-arms the check, so the
            // check runs again when the user returns, for example from the settings page.
            isRequireCheck = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array counts as all granted, because the loop finds nothing
        // denied.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
        } else {
            isRequireCheck = false;
            // Sets isRequireCheck to false first, so the resume that follows the system prompt
            // does not request again and stack prompts on top of this dialog.
            showPermissionDialog(); // 没有给权限SplashActivity 提醒，系统权限对话框不再弹出
        }
    }

    /**
     * 注册广播
     */
    private void registerBroascast() {
        requestVersion = new RequestVersion(this);
        // Registers on the application context's LocalBroadcastManager, using the action constants
        // from BaseConfig.
        LocalBroadcastManager.getInstance(x.app()).registerReceiver(requestVersion, new IntentFilter(BaseConfig.BROADCAST_VERSION));
        requestUnzip = new RequestUnzip(this);
        LocalBroadcastManager.getInstance(x.app()).registerReceiver(requestUnzip, new IntentFilter(BaseConfig.BROADCAST_UNZIP));

        requestPermissionDenied = new RequestPermissionDenied();
        LocalBroadcastManager.getInstance(x.app()).registerReceiver(requestPermissionDenied, new IntentFilter(BaseConfig.BROADCAST_PERMISSIONDENIED));

    }

    /**
     * 取消广播注册
     */
    private void unregisterBroascast() {
        // Unregisters the same three instances that registerBroascast created.
        LocalBroadcastManager.getInstance(x.app()).unregisterReceiver(requestVersion);
        LocalBroadcastManager.getInstance(x.app()).unregisterReceiver(requestUnzip);
        LocalBroadcastManager.getInstance(x.app()).unregisterReceiver(requestPermissionDenied);
    }

    /**
     * 权限相关
     */
    private void initPermissionsPram() {
        mPermissionsChecker = new PermissionsChecker(this);
        isRequireCheck = true;
    }

    // 含有全部的权限
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // Returns false at the first denial. For example, {GRANTED, DENIED} gives false at the
        // second entry.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    // 显示缺失权限提示
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("帮助");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-打开所需权限。");
        // 拒绝, 退出应用
        builder.setNegativeButton("退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // 启动app设置
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        // The dialog cannot be cancelled, so the user must pick either exit or settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 跳转到应用信息页，可以手动打开或取消授权的权限
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI from this app's package name, which points the details screen at
        // this app.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * 判断执行的下一步
     *
     * @param statue 版本检查的结果
     */
    @Override
    public void getConfig(int statue) {
        LogUtil.e("获取更新的结果" + statue);
        Message message = new Message();
        Bundle bundle = new Bundle();

        // 0 opens MainActivity with the local page, 1 starts the APK download, 2 starts the H5
        // download, and 3 opens MainActivity with the web version. Any other value does nothing,
        // so the splash screen stays up.
        switch (statue) {
            case 0:
                // 不需要更新，跳转
                LogUtil.e("不需要进行更新");
                bundle.putInt("whichJump", 0);
                message.setData(bundle);
                message.what = 0;
                handler.sendMessage(message);

                break;
            case 1:
                // 更新apk
                LogUtil.e("需要下载apk");
                // Clearing openCheck stops later resumes from starting a new version check while
                // the APK downloads.
                openCheck = false; // 开始下载 apk，之后不再请求版本
                new APKDownloadService().startDownload();
                break;
            case 2:
                // 更新h5
                LogUtil.e("需要下载h5");
                // Nothing navigates here. Leaving this screen is left to versionUnzip.
                new H5DownloadService().dowmloadFile();
                break;
            case 3:
                // 跳转网页版
                bundle.putInt("whichJump", 1);
                message.setData(bundle);
                message.what = 0;
                handler.sendMessage(message);
                break;
        }
    }

    @Override
    public void versionUnzip() {
        // h5站点解压完成
        LogUtil.e("解压完成");
        // The message has no bundle, so getInt("whichJump") falls back to 0 in the handler, and
        // MainActivity opens the local page.
        handler.sendEmptyMessage(0);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * cases run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 启动跳转到mainactivty
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("whichJump", msg.getData().getInt("whichJump"));
                    startActivity(intent);
                    // Finishing removes the splash screen from the back stack and runs onDestroy,
                    // which unregisters the receivers.
                    SplashActivity.this.finish();
                    break;
                case 1:
                    VersionService.getInstance().getVersion();
                    break;
            }
        }
    };

    /**
     * Each entry must be granted before any version check runs. The checker tests this list and
     * requestPermissions asks for the same list.
     */
    static final String[] PERMISSIONS = { // 请求的程序权限列表
            "android.permission.WRITE_EXTERNAL_STORAGE",// 写SD卡
            "android.permission.ACCESS_NETWORK_STATE", // 访问网络状态
            "android.permission.BODY_SENSORS", // 计步数
            "android.permission.CAMERA",// 照相机
            "android.permission.ACCESS_FINE_LOCATION",// 访问精确的位置信息
            "android.permission.READ_PHONE_STATE",// 获取手机信息
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",// 定位
    };
}
