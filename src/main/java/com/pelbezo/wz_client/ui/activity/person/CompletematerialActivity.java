/*
 * Collects a user's name, sex, address and avatar and submits them to the server with updateInfo.
 * Name and sex come back through onActivityResult from EnternameActivity (request 100) and
 * GenderActivity (request 200), while the address text arrives as an EventBus event with opt 100,
 * which is why the activity registers in onCreate and unregisters in onDestroy. The avatar takes
 * its own path: pop_image leads to photos or picture, whose result goes to crop, whose bitmap goes
 * to CreatFile and then SaveHeadFile. SaveHeadFile uploads the image and stores the returned
 * server path in the "avatar" preference, which updateInfo later reads, so an avatar upload must
 * finish before the commit to be included.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_client.R;
import com.pelbezo.wz_client.common.net.HttpHelper;
import com.pelbezo.wz_client.common.net.UrlConstants;
import com.pelbezo.wz_client.common.utils.Tools;
import com.pelbezo.wz_client.listener.RequestCallback;
import com.pelbezo.wz_client.model.Event;
import com.pelbezo.wz_client.ui.activity.base.BaseActivity;
import com.pelbezo.wz_client.ui.activity.main.MainActivity;
import com.pelbezo.wz_client.view.CircleImageView.CircleImageView;
import com.pelbezo.wz_client.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

//完善资料
public class CompletematerialActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private FrameLayout fl_head;
    private RelativeLayout ll_comename, rl_address, rl_gender;
    private Button btn_commit;
    private TextView tv_jump, tv_username, tv_sex, tv_address;
    private EditText et_phone;
    private CircleImageView cir_image;
    /**
     * Both fields are re-read from the text views on each commit click and again inside
     * updateInfo, so they never hold stale text at submit time.
     */
    private String name, detailAddr;
    private PopupWindow popupWindow;
    /**
     * Set on a camera result to the same external-storage path that photos passes as EXTRA_OUTPUT,
     * so the crop step reads the file the camera wrote.
     */
    private File tempFile;
    /**
     * The same name is used twice: on external storage for the raw camera shot, and in the cache
     * directory for the cropped JPEG that gets uploaded.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Codes 1 to 3 share onActivityResult with 100 and 200 for the name and gender screens, so all
     * five must stay distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Holds the cropped bitmap returned inline by the crop activity, because crop sets return-data
     * to true.
     */
    private Bitmap photo;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completematerial);
        // Needed so onEventMainThread receives the address event; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        cir_image = (CircleImageView) findViewById(R.id.cir_image);
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        fl_head = (FrameLayout) findViewById(R.id.fl_head);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_comename = (RelativeLayout) findViewById(R.id.ll_comename);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        header_left_ll.setOnClickListener(this);
        ll_comename.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        fl_head.setOnClickListener(this);
        tv_jump.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        TextView tv_header_title = (TextView) findViewById(R.id.header_title);
        tv_header_title.setText("完善资料");
    }

    @Override
    protected void inItData() {


    }

    /**
     * Defaults to "1", the same code onActivityResult gives "男", so the sex check in ischeck
     * passes even if the gender screen is never opened; the current value is also sent to
     * GenderActivity as extra "a".
     */
    String sex1 = "1";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_head:
                pop_image();
                break;
            case R.id.tv_jump:
                // Opens MainActivity without finishing this screen, so back returns here.
                startActivity(new Intent(CompletematerialActivity.this, MainActivity.class));
                break;
            case R.id.btn_commit:
                // The fields are filled from the views before ischeck, because ischeck tests the
                // fields, not the views.
                name = tv_username.getText().toString().trim();
                detailAddr = tv_address.getText().toString().trim();
                if (ischeck()) {
                    updateInfo();
                }
                break;
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.ll_comename:
                startActivityForResult(new Intent(CompletematerialActivity.this, EnternameActivity.class), 100);
                break;
            case R.id.rl_address:
                // Started without a result code; the chosen address comes back as an EventBus
                // event with opt 100, not through onActivityResult.
                startActivity(new Intent(CompletematerialActivity.this, FilladdressActivity.class));
                break;
            case R.id.rl_gender:
                startActivityForResult(new Intent(CompletematerialActivity.this, GenderActivity.class).putExtra("a", sex1), 200);
                break;

        }

    }

    /**
     * Checks name, then sex, then address, and stops at the first empty one, so only one toast
     * shows per commit even if several fields are blank.
     */
    private Boolean ischeck() {
        Boolean isok = true;
        if (TextUtils.isEmpty(name)) {
            Log.e("name", name);
            Tools.showToast("姓名不能为空");
            isok = false;
        } else if (TextUtils.isEmpty(sex1)) {
            Tools.showToast("性别不能为空");
            isok = false;
        } else if (TextUtils.isEmpty(detailAddr)) {
            Tools.showToast("地址不能为空");
            isok = false;
        }
        return isok;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_GALLERY:
                // Tests only for a non-null intent, not resultCode, so a cancelled pick that
                // returns no intent is skipped.
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // The camera writes into the file named in EXTRA_OUTPUT and returns no bitmap, so
                // only the result code is checked here.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (hasSdcard()) {
                    // Rebuilds the exact path photos used, so the crop reads the new shot.
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(CompletematerialActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case PHOTO_REQUEST_CUT:
                try {
                    // The cropped bitmap arrives in extra "data". Any exception here, including a
                    // missing result intent, is printed and the upload is skipped, so the avatar
                    // stays as it was.
                    photo = data.getParcelableExtra("data");
                    SaveHeadFile(CreatFile(photo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 100:
                if (data == null) {
                    break;
                }
                // The name screen returns its value under bundle "bundle", key "source".
                Bundle b1 = data.getBundleExtra("bundle");
                String source = b1.getString("source");
                tv_username.setText(source);
                break;
            case 200:
                if (data == null) {
                    break;
                }
                Bundle b = data.getBundleExtra("bundle");
                String sex = b.getString("usersex");
                Log.e("sex", sex);
                tv_sex.setText(sex);
                // Only "男" and "女" change sex1, to "1" and "0"; any other text is shown in tv_sex
                // but leaves sex1 unchanged.
                if (sex.equals("男")) {
                    sex1 = "1";
                } else if (sex.equals("女")) {
                    sex1 = "0";
                }
                break;
        }

    }

    /**
     * EventBus delivers this on the main thread, so the text view can be set directly; only opt
     * 100 is handled and other events are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 100:
                tv_address.setText(event.getContent());
                break;
        }
    }

    /**
     * 弹出选择图片
     */

    private void pop_image() {
        // This local popup shadows the field of the same name; each of the three buttons below
        // dismisses it.
        final PopupWindow popupWindow = new PopupWindow(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.fragment_personal_icon_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view.findViewById(R.id.rl_layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置宽度，设为MATCH_PARENT时，弹出菜单宽度占满屏幕
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that, together with focusable and outside-touchable, a
        // touch outside or the back key dismisses the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); // 设置弹出菜单外的部分可以点击

        //设置弹出菜单的内容
        popupWindow.setContentView(view);

        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);// 显示弹出菜单

        // tv_personal_photograph runs the camera (photos) and tv_personal_phone runs the gallery
        // (picture).
        TextView photograph = (TextView) view.findViewById(R.id.tv_personal_photograph);
        TextView album = (TextView) view.findViewById(R.id.tv_personal_phone);
        TextView cancle = (TextView) view.findViewById(R.id.btn_personal_cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                photos();

            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                picture();

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

    }


    private void picture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    private void photos() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is named only when storage exists; the camera branch of onActivityResult
        // checks storage again with hasSdcard before building the same path.
        if (Tools.sdcardIsExist()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    private void crop(Uri uri) {
        // Requests a square crop (aspect 1:1) scaled to 250 by 250 pixels and returned as a bitmap
        // in the result, which arrives with code PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");
    }

    /**
     * 判断sdcard是否挂载
     */
    private boolean hasSdcard() {
        // True only for the exact MEDIA_MOUNTED state, so a read-only or removed card returns
        // false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建文件
     */
    private File CreatFile(Bitmap bm) {
        // Writes into the cache directory under a fixed name, overwriting the last crop. Errors
        // are printed and the file is returned anyway, so SaveHeadFile may receive an empty or
        // partial file.
        File dir = getCacheDir();
        File myCaptureFile = new File(dir, PHOTO_FILE_NAME);
        try {
            myCaptureFile.createNewFile();
            FileOutputStream out = new FileOutputStream(myCaptureFile);// 保存为文件
            // JPEG at quality 80; a 250 by 250 crop keeps the upload small.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile;
    }


    /**
     * 完善资料提交
     */
    private void updateInfo() {
        // The dialog is dismissed in the error callback and in both response branches.
        customProgress = CustomProgress.show(CompletematerialActivity.this, "正在保存....", true, null);
        name = tv_username.getText().toString().trim();

        // This is the server path that SaveHeadFile saved after a successful upload, not a local
        // file.
        String avatar = assistTool.getPreferenceString("avatar");
        Log.e("avatar", avatar);

        detailAddr = tv_address.getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("sex", sex1);
        params.put("avatar", avatar);
        params.put("detailAddr", detailAddr);
        Log.e("map", params + "");
        HttpHelper.doPost("updateInfo", this, UrlConstants.updateInfo, params, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {

                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The success flag is parsed from its string form: Boolean.valueOf gives true only
                // for "true" in any case, so a missing field (optString returns "") counts as
                // failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("保存成功");
                    // MainActivity is started before "UserInfo" is saved and this screen is
                    // finished; all three steps run in this callback.
                    CompletematerialActivity.this.startActivity(new Intent(CompletematerialActivity.this, MainActivity.class));
                    JSONObject data = response.optJSONObject("data");
                    assistTool.savePreferenceString("UserInfo", data.toString());
                    finish();
                } else {
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }


    /**
     * 上传图片
     */
    private void SaveHeadFile(File f) {
        // The upload sends the file with a form field "name" set to "avatar".
        customProgress = CustomProgress.show(CompletematerialActivity.this, "请稍候....", true, null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", "avatar");
        HttpHelper.doPostFile("avatorUpload", CompletematerialActivity.this, UrlConstants.FILE, params, f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("上传头像成功");
                    JSONObject json = response.optJSONObject("data");
                    // Backslashes in the returned path become slashes before IMAGERUL is
                    // prepended; for example "a\b.jpg" becomes "a/b.jpg". The regex "\\\\" matches
                    // one literal backslash.
                    Glide.with(CompletematerialActivity.this).load(UrlConstants.IMAGERUL + json.optString("avatar").replaceAll("\\\\", "/")).into(cir_image);
                    // Saves the unconverted path; updateInfo later sends this exact value as
                    // "avatar".
                    assistTool.savePreferenceString("avatar", json.optString("avatar"));

                } else {
                    customProgress.dismiss();
                    // Error code "1008" also opens LoginActivity; the error message is still shown
                    // and this activity is not finished.
                    if (response.optString("errCode").equals("1008")) {
                        CompletematerialActivity.this.startActivity(new Intent(CompletematerialActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus drops its reference to this activity
        // when it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
