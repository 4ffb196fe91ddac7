/*
 * Lets the user edit a profile. The form is filled from profile JSON cached in the "UserInfo"
 * preference, and the save button posts every field, then stores the server's reply back into that
 * preference. A new avatar comes from the camera or the gallery, goes through a square crop, is
 * written as a JPEG to the cache folder and uploaded at once; the returned path is kept in the
 * "avatar" preference, which the later save sends. Gender comes back as an activity result, while
 * address, sports and city id arrive as bus events, so the registration in onCreate is paired with
 * the removal in onDestroy.
 */
package com.pelbezo.wz_client.ui.activity.person;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelbezo.wz_client.view.CircleImageView.CircleImageView;
import com.pelbezo.wz_client.view.CustomProgress;
import com.pelbezo.wz_client.wheel.TimePickerView;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_title, tv_sex, tv_fav;
    private LinearLayout header_left_ll;
    private RelativeLayout rl_gender, rl_head, rl_hobby, rl_city;
    private PopupWindow popupWindow;
    private Button btn_ok;
    private CircleImageView cir_image;
    //调用照相机返回图片文件
    private File tempFile;
    /**
     * Holds the bitmap from the crop result's "data" extra until it is written to disk for upload.
     */
    private Bitmap photo;
    private CustomProgress customProgress;
    /**
     * One name serves both the camera output on external storage and the JPEG written to the cache
     * folder before upload, so each new photo overwrites the last one.
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * These three request codes route onActivityResult; the gender screen uses the literal 200
     * instead.
     */
    private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private final static int PHOTO_REQUEST_CUT = 3;// 结果
    private TextView et_mobile;
    private TextView tv_address;
    private EditText tv_username;
    /**
     * Gender code sent on save: "1" shows as 男 and "0" as 女. It stays "1" unless the stored
     * profile or the gender screen says otherwise.
     */
    String sex = "1";
    /**
     * Area id sent as "areaId". It is seeded from the stored profile and replaced by event 600.
     */
    private String cityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_userinfo);
        // Subscribes this screen to the bus so that onEventMainThread can receive address, sports
        // and city changes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        btn_ok = (Button) findViewById(R.id.btn_ok);
        cir_image = (CircleImageView) findViewById(R.id.cir_image);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_hobby = (RelativeLayout) findViewById(R.id.rl_hobby);
        et_mobile = (TextView) findViewById(R.id.et_mobile);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_fav = (TextView) findViewById(R.id.tv_fav);
        tv_username = (EditText) findViewById(R.id.tv_username);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        header_left_ll.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_hobby.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        tv_age = (TextView) findViewById(R.id.tv_age);
        rl_age = (RelativeLayout) findViewById(R.id.rl_age);
        btn_ok.setOnClickListener(this);
    }

    /**
     * Year labels handed to the picker. inItData fills all 87 slots, with index i holding the text
     * of 1930 + i.
     */
    String[] year = new String[87];

    @Override
    protected void inItData() {
        //获取基本信息
        Userinfo();
        header_title.setText("编辑资料");
        // The bound i <= 86 covers exactly the array length of 87.
        for (int i = 0; i <= 86; i++) {
            year[i] = i + 1930 + "";
        }
        pvTime = new TimePickerView(this, year);
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Shows the age that Tools derives from the picked date; only this number, not the
                // date, is later sent as "age".
                tv_age.setText(Tools.getAge(date) + "");
            }
        });

        rl_age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
    }

    private RelativeLayout rl_name;
    RelativeLayout rl_age;
    TextView tv_age;

    TimePickerView pvTime;

    /**
     * optString gives "" for absent keys, so missing fields show empty. A sex other than "0" or
     * "1" leaves the label unset and sex at its "1" default. A JSONException is only printed,
     * which leaves the rest of the form as it was.
     */
    private void Userinfo() {
        String user = assistTool.getPreferenceString("UserInfo");
        try {
            final JSONObject object = new JSONObject(user);
            tv_username.setText(object.optString("name"));
            tv_age.setText(object.optString("age"));
            if (object.optString("sex").equals("1")) {
                tv_sex.setText("男");
            } else if (object.optString("sex").equals("0")) {
                tv_sex.setText("女");
                sex = "0";
            }
            // Keeps the id separately because the address label shows only the detailAddr text.
            cityid = object.optString("areaId");
            tv_address.setText(object.optString("detailAddr"));
            et_mobile.setText(object.optString("mobile"));
            tv_fav.setText(object.optString("orientSports"));
            if (!TextUtils.isEmpty(object.optString("avatar"))) {
                // Backslashes in the stored avatar path become forward slashes before the path is
                // appended to the image base URL; a failed load shows the camera placeholder.
                Glide.with(this)
                        .load(UrlConstants.IMAGERUL + object.optString("avatar").replaceAll("\\\\", "/"))
                        .error(R.mipmap.xiangji)
                        .into(cir_image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every field into one POST. The progress dialog opened here is dismissed in both the
     * error branch and the response branch.
     */
    private void updateInfo() {
        customProgress = CustomProgress.show(EditUserInfoActivity.this, "正在保存....", true, null);
        String mobile = et_mobile.getText().toString().trim();
        String name = tv_username.getText().toString().trim();
        String age = tv_age.getText().toString().trim();
        String sports = tv_fav.getText().toString().trim();
        // The avatar comes from the preference set by a successful upload in SaveHeadFile, not
        // from the image view.
        String avatar = assistTool.getPreferenceString("avatar");
        Log.e("avatar", avatar);
        String detailAddr = tv_address.getText().toString().trim();
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("sex", sex);
        map.put("age", age);
        map.put("avatar", avatar);
        map.put("areaId", cityid);
        map.put("sports", sports);
        map.put("detailAddr", detailAddr);
        Log.e("map", map + "");
        HttpHelper.doPost("updateInfo", this, UrlConstants.updateInfo, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any letter case, so a
                // missing key or any other text counts as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                final JSONObject object = response.optJSONObject("data");
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("修改资料成功");
                    // Replaces the cached profile with the server's copy, so the next open of this
                    // screen shows the saved values.
                    assistTool.savePreferenceString("UserInfo", object.toString());
                    Tools.showToast("编辑资料修改成功");
                    finish();
                } else {
                    customProgress.dismiss();
                    Tools.showToast(response.optString("errMsg"));
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The address and hobby screens start without a request code; the address, sports and city
        // fields change only through onEventMainThread.
        switch (v.getId()) {
            case R.id.btn_ok:
                updateInfo();
                break;
            case R.id.rl_gender:
                Intent intent1 = new Intent(EditUserInfoActivity.this, GenderActivity.class);
                intent1.putExtra("a", sex);
                // Passes the current code under "a". The reply is handled under request code 200
                // in onActivityResult.
                startActivityForResult(intent1, 200);
                break;
            case R.id.rl_head:
                pop_image();
                break;
            case R.id.rl_city:
                intent = new Intent(EditUserInfoActivity.this, FilladdressActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_hobby:
                intent = new Intent(EditUserInfoActivity.this, SettinghobbyActivity.class);
                startActivity(intent);
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
                // A cancelled capture skips cropping.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (hasSdcard()) {
                    // This is the same path that photos() gave the camera as EXTRA_OUTPUT.
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            PHOTO_FILE_NAME);
                    crop(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(EditUserInfoActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }

                break;
            case PHOTO_REQUEST_GALLERY:
                // Null data means the picker returned nothing, so no crop starts.
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
                break;
            case PHOTO_REQUEST_CUT:
                // Any failure here is caught and printed, including a missing result intent after
                // a cancelled crop, so no upload starts.
                try {
                    photo = data.getParcelableExtra("data");
                    // The bitmap is written to disk first because the upload helper takes a File.
                    SaveHeadFile(CreatFile(photo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 200:
                if (data == null) {
                    break;
                }
                // Expects a bundle under "bundle" with the label under "usersex", and maps the
                // label back to the code. Any other text changes the label but keeps the old code.
                Bundle bd2 = data.getBundleExtra("bundle");
                String sexName = bd2.getString("usersex");
                Log.e("sex", sexName);
                tv_sex.setText(sexName);
                if (sexName.equals("男")) {
                    sex = "1";
                } else if (sexName.equals("女")) {
                    sex = "0";
                }
                break;

        }
    }
    /**
     * Formats a date as zero-padded year-month-day using the default locale.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    /**
     * Shows a full-screen chooser with camera, album and cancel options, each of which dismisses
     * the popup first.
     */
    private void pop_image() {
        final PopupWindow popupWindow = new PopupWindow(EditUserInfoActivity.this);
        View view = LayoutInflater.from(EditUserInfoActivity.this).inflate(R.layout.fragment_personal_icon_menu, null);
        RelativeLayout LL_pop = (RelativeLayout) view.findViewById(R.id.rl_layout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that touches outside the content can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(LL_pop, Gravity.CENTER, 0, 0);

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

    /**
     * The picker result arrives as a content URI under PHOTO_REQUEST_GALLERY and goes straight to
     * crop.
     */
    private void picture() {
        Intent openAlbumIntent = new Intent(
                Intent.ACTION_PICK);
        openAlbumIntent.setType("image/*");
        startActivityForResult(openAlbumIntent, PHOTO_REQUEST_GALLERY);
    }

    private void photos() {
        // 调用照相机
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // Without camera permission this call only requests it, with code 1, and does not open the
        // camera; the user taps again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // With no storage present the camera gets no output path, and the result handler
            // checks storage again before cropping.
            if (Tools.sdcardIsExist()) {
                openCameraIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                PHOTO_FILE_NAME)));
            }
            startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAMERA);
        }
    }

    /**
     * 裁剪
     */
    private void crop(Uri uri) {
        // Asks the system crop activity for a 1:1, 250 by 250 JPEG. Through "return-data" it asks
        // for the bitmap itself in the result intent rather than a file; the result returns under
        // PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
        Log.e("sssssss", "开始裁减");
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount counts as absent.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the bitmap into the cache file at JPEG quality 80, overwriting any earlier file. It
     * returns the File whether or not writing succeeded, because write errors are only printed.
     */
    private File CreatFile(Bitmap bm) {
        File yygypath = getCacheDir();
        File f = new File(yygypath, PHOTO_FILE_NAME);
        try {
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    private void SaveHeadFile(File f) {
        // Shows a progress dialog that every callback branch dismisses.
        customProgress = CustomProgress.show(EditUserInfoActivity.this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The form field "name" is set to "avatar" alongside the file part.
        map.put("name", "avatar");
        HttpHelper.doPostFile("avatorUpload", this, UrlConstants.FILE, map, f, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("上传失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.d("TOUXIANG", response.toString());
                    JSONObject json = response.optJSONObject("data");
                    Glide.with(EditUserInfoActivity.this)
                            .load(UrlConstants.IMAGERUL + json.optString("avatar").replaceAll("\\\\", "/"))
                            .into(cir_image);
                    // Saved so that a later save through updateInfo sends the new avatar path.
                    assistTool.savePreferenceString("avatar", json.optString("avatar"));
                    customProgress.dismiss();
                } else {
                    // errCode "1008" opens the login screen, and the error message is still shown
                    // afterwards.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(EditUserInfoActivity.this, LoginActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Dispatches by opt code: 100 sets the address label, 300 the sports label and 600 the city
     * id; other codes are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 100:
                tv_address.setText(event.getContent());
                break;
            case 300:
                tv_fav.setText(event.getContent());
                break;
            case 600:
                cityid = event.getId();
                Log.e("cityid", cityid);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers to this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
