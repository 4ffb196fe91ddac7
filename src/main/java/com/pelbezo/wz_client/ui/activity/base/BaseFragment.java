/*
 * Serves as the base for fragments whose subclass supplies a layout resource id before the view is
 * created. onCreateView inflates that layout, builds an AssistTool for the host activity and
 * signals push app start, then calls the subclass hooks findById and inItData in that order.
 * onDestroy cancels OkHttpUtils requests tagged with this fragment.
 */
package com.pelbezo.wz_client.ui.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tandong.sa.tools.AssistTool;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseFragment extends Fragment {

    public AssistTool assistTool;
    /**
     * Defaults to 0, so setResourseID must be called before onCreateView, which inflates whatever
     * id this holds.
     */
    int ResourseId=0;
    public void setResourseID(int resourseID)
    {
        ResourseId=resourseID;
    }

    public int getResourseId()
    {
        return ResourseId;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        if (v == null) {
            // Inflated with a null parent, so the container's layout params are not applied to the
            // root view.
            v = inflater.inflate(getResourseId(), null);
        }
        assistTool = new AssistTool(getActivity());
        PushAgent.getInstance(getActivity()).onAppStart();//初始化推送服务
        // Views are bound first so that inItData can already use them.
        findById(v);
        inItData();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public abstract void findById(View v);

    public abstract void inItData();
}
