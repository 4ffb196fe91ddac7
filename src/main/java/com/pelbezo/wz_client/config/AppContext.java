/*
 * Application subclass that owns process-wide static state: the application Context, flags and the
 * server URL read from the raw config resource, an AssistTool for stored preferences, and the
 * device's ANDROID_ID. onCreate fills these in a fixed order. The context comes first, because the
 * properties load and the libraries set up after it all use it; then come the crash handler,
 * config, layout scaling, ActiveAndroid, the preferences helper and the share settings. Each
 * static getter returns its default or null until onCreate has run. getClientType and getSessionId
 * read preferences on every call, so they need assistTool to be set.
 */
package com.pelbezo.wz_client.config;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.utils.LogUtil;
import com.tandong.sa.sql.ActiveAndroid;
import com.tandong.sa.tools.AssistTool;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;
import com.zhy.autolayout.config.AutoLayoutConifg;

import java.util.Properties;

import org.apache.commons.lang.exception.ExceptionUtils;

public class AppContext extends Application {

    private static Context context;
    private static boolean isDebug;
    private static boolean isUseSimulateData;
    private static Properties sProps;
    private static String url_server;
    private static String clientType = "";
    /**
     * Stays 1 until setVersionCode is called; nothing in onCreate sets it.
     */
    private static int VersionCode = 1;
    private static String SessionId = "";
    private static AssistTool assistTool;
    private static String MACID;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Replaces any earlier default handler. An uncaught exception on any thread is logged with
        // its full stack trace, and then the process exits with status 0.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread,Throwable ex) {
                LogUtil.error("UncaughtException",ExceptionUtils.getFullStackTrace(ex));
                System.exit(0);
            }
        });
        // Loads before anything reads isDebug, isUseSimulateData or url_server (UrlConstants).
        loadProperties();
        AutoLayoutConifg.getInstance().useDeviceSize().init(this);
        ActiveAndroid.initialize(context);
        assistTool = new AssistTool(context);

        setShareConfig();
        //获取设备ANDROID_ID
        MACID= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

    }
    //分享设置
    private void setShareConfig() {
        Config.OpenEditor = false;//是否打开分享编辑页
        Config.IsToastTip = true;//false的时候，不提示任何的操作信息
        Log.LOG = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";//新浪的回调链接
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ActiveAndroid.dispose();
    }

    private static void loadProperties() {
        sProps = new Properties();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sProps.load(context.getResources().openRawResource(R.raw.config));
                    //Debug
                    isDebug = Boolean.valueOf(sProps.getProperty("isDebug", "false"));
                    isUseSimulateData = Boolean.valueOf(sProps.getProperty("isUseSimulateData","false"));

                    // There is no default here, so without the key url_server is null.
                    url_server = sProps.getProperty("url_server");
                } catch (Exception e) {
                    // On any failure the flags keep their false defaults and url_server stays
                    // null.
                    Log.e("AppContext", "Could not find the properties file.", e);
                }
            }
        }).run();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static boolean isIsUseSimulateData() {
        return isUseSimulateData;
    }

    public static String getUrl_server() {
        return url_server;
    }

    public static String getClientType() {
        // Reads the stored value afresh on each call and overwrites the cached field, so a value
        // saved later is seen at once.
        clientType = assistTool.getPreferenceString("clientType");
        return clientType;
    }

    public static String getSessionId() {

        SessionId = assistTool.getPreferenceString("sessionId");
        return SessionId;

    }

    public static int getVersionCode() {
        return VersionCode;
    }

    public static void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }

    public static String getMACID() {
        return MACID;
    }
}
