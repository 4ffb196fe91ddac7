/*
 * On each broadcast it reads mobile and Wi-Fi network info from ConnectivityManager and decides
 * whether any connection is up. A shared static flag makes the disconnect toast appear once per
 * outage instead of on every broadcast.
 */
package com.pelbezo.wz_client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbezo.wz_client.common.utils.LogUtil;
import com.pelbezo.wz_client.common.utils.Tools;

/**
 * 类简述：网络变化监听
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateReceiver.class.getSimpleName();
    private NetworkInfo mWifi;
    private NetworkInfo mGprs;
    /**
     * Static, so it is shared by every receiver instance; false while no network is connected.
     */
    public static boolean IS_ENABLE = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mGprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);// 3G网络
        mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// WIFI
        onTips(context);
    }

    /**
     * 信息提示
     */
    private void onTips(Context context) {
        // Either network being connected is enough; a null info for a type counts as disconnected.
        if ((mGprs == null || !mGprs.isConnected()) && (mWifi == null || !mWifi.isConnected())) {
            // Only the first offline reading after a connected one logs and toasts; later offline
            // broadcasts do nothing until a connected reading sets the flag back to true.
            if (IS_ENABLE) {
                LogUtil.debug(TAG, "没有网络连接！");
                IS_ENABLE = false;
                Tools.showToast("网络已断开！");
            }
        } else {
            IS_ENABLE = true;
        }
    }

}
