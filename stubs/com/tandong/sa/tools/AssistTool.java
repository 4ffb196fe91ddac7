// Stand-in for the unavailable SmartAndroid (com.tandong.sa) AssistTool: string/boolean prefs in the app's default SharedPreferences.
package com.tandong.sa.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class AssistTool {
    private final SharedPreferences sp;

    public AssistTool(Context context) {
        sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public String getPreferenceString(String key) { return sp.getString(key, ""); }

    public void savePreferenceString(String key, String value) { sp.edit().putString(key, value).apply(); }

    public boolean getPreferenceBoolean(String key) { return sp.getBoolean(key, false); }

    public void savePreferenceBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }
}
