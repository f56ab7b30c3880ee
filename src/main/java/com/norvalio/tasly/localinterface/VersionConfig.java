package com.norvalio.tasly.localinterface;

/**
 * 版本检查的回调：由 RequestVersion、RequestUnzip 两个广播交给启动页
 */
public interface VersionConfig {

    /**
     * @param statue 0 不需要更新，1 更新apk，2 更新h5，3 跳转网页版
     */
    void getConfig(int statue);

    /**
     * h5站点解压完成
     */
    void versionUnzip();
}
