/*
 * Sends signed form POST requests through OkHttpUtils, or in simulation mode answers them from
 * JSON files in assets, and hands either result to a RequestCallback. Each of the three send
 * methods checks in the same order: simulated data first, then network state, and only then signs
 * the parameters and posts them with the same four headers. To sign, the parameters go through
 * Tools.sortMapByKey and are joined with mapToString behind "key=" plus UrlConstants.API_KEY, and
 * that string is hashed with MD5.encrypt.
 */
package com.pelbezo.wz_client.common.net;

import android.content.Context;

import com.pelbezo.wz_client.common.utils.MD5;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.config.AppContext;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.receiver.NetStateReceiver;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求工具类
 */
public class HttpHelper {

    /**
     * The option argument is used only to pick the asset file in simulation mode; with no network
     * a toast is shown and the callback is never called.
     */
    public static void doPost(String option, Context context, String url, Map<String, String> params, RequestCallback callback) {
        if (AppContext.isIsUseSimulateData()) {
            callback.onResponse(getDataFromAssets(option));
        } else if (!NetStateReceiver.IS_ENABLE) {
            Tools.showToast("网络连接失败，无法执行请求操作！");
        } else {
            // A null map is replaced by a new map whose sign is the hash of "key=" plus API_KEY
            // alone, the same string genAppSign builds for an empty map. Otherwise the sign entry
            // is written into the caller's map after the hash is taken, so it is not part of what
            // it signs.
            if (params == null){
                params = new HashMap<String,String>();
                params.put("sign", MD5.encrypt("key="+ UrlConstants.API_KEY));
            }else {
                params.put("sign", genAppSign(params));
            }
            System.out.println(params.get("sign"));
            // versionCode is turned into a string by concatenation with an empty string, and the
            // context is set as the request tag.
            OkHttpUtils.post().url(url).addHeader("platform", "android").
                    addHeader("versionCode", AppContext.getVersionCode() + "").
                    addHeader("clientType", AppContext.getClientType()).
                    addHeader("sessionId", AppContext.getSessionId()).
                    tag(context).params(params).build().execute(callback);
        }
    }
  // 把Map转为String
  public static String  mapToString(Map map) {
      // Entries are joined in the map's iteration order, so a=1 then b=2 gives "&a=1&b=2", and the
      // leading ampersand is then cut to give "a=1&b=2". An empty map gives an empty string, and
      // every key and value must be non-null because toString is called on each.
      String str = "";
      Iterator iterator = map.entrySet().iterator();
      while (iterator.hasNext()) {
          Map.Entry elem = (Map.Entry) iterator.next();
          String key = elem.getKey().toString();
          String value = elem.getValue().toString();
             str += "&" + key + "=" + value;
      }
      if (str.startsWith("&")) {
          str = str.substring(1);
      }
      return str;
  }
    /**
     * 从assets的simulation目录读取模拟数据
     *
     * @param path 指定数据的名称
     * @return JSONObject对象
     */
    private static JSONObject getDataFromAssets(String path) {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        JSONObject jsonObject = null;
        try {
            is = AppContext.getContext().getResources().getAssets().open("simulation/" + path + ".txt");
            baos = new ByteArrayOutputStream();
            int len = -1;
            String json = null;
            // Reads one byte at a time and rebuilds the UTF-8 string from all bytes read so far,
            // so after the loop json holds the whole file decoded.
            while ((len = is.read()) != -1) {
                baos.write(len);
                byte[] data = baos.toByteArray();
                json = new String(data, "UTF-8");
            }
            jsonObject = new JSONObject(json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
    // 生成app接口签名
   public static String  genAppSign(Map appParams) {
        // With params {b=2, a=1} and sorting by key, the signed string is "key=" + API_KEY +
        // "&a=1&b=2"; an empty map gives just "key=" + API_KEY.
        Map map= Tools.sortMapByKey(appParams);
       String str = "";
       if (appParams == null || appParams.size() == 0) {
           str = "key=" + UrlConstants.API_KEY;
       } else {
           str = "key=" + UrlConstants.API_KEY + "&" + mapToString(map);
       }
       return MD5.encrypt(str);
    }
    /**
     * 上传照片时使用
     */
    public static void doPostFile(String option, Context context, String url, HashMap<String, String> params, File file, RequestCallback callback) {
        if (AppContext.isIsUseSimulateData()) {
            callback.onResponse(getDataFromAssets(option));
        } else if (!NetStateReceiver.IS_ENABLE) {
            Tools.showToast("网络连接失败，无法执行请求操作！");
        } else {
            // Unlike doPost, an empty map is sent with no sign entry at all.
            if (params.size()>0) {
                params.put("sign",  HttpHelper.genAppSign(params));
            }
            OkHttpUtils.post().url(url).tag(context).addHeader("platform", "android").
                    addHeader("versionCode", AppContext.getVersionCode() + "").
                    addHeader("clientType", AppContext.getClientType()).
                    addHeader("sessionId", AppContext.getSessionId()).
                    params(params).addFile("imgFile", "file.jpg", file).build().execute(callback);
        }
    }
    // 上传多个文件时使用
    public static void doPostFiles(String option, Context context, String url, HashMap<String, String> params, HashMap<String,File> file, RequestCallback callback) {
        if (AppContext.isIsUseSimulateData()) {
            callback.onResponse(getDataFromAssets(option));
        } else if (!NetStateReceiver.IS_ENABLE) {
            Tools.showToast("网络连接失败，无法执行请求操作！");
        } else {
            if (params.size()>0) {
                params.put("sign",  HttpHelper.genAppSign(params));
            }
            // All files in the map are sent under the same form field name, "imgFiles".
            OkHttpUtils.post().url(url).tag(context).addHeader("platform", "android").
                    addHeader("versionCode", AppContext.getVersionCode() + "").
                    addHeader("clientType", AppContext.getClientType()).
                    addHeader("sessionId", AppContext.getSessionId()).
                    params(params).addFiles("imgFiles",file).build().execute(callback);

        }
    }
}
