/*
 * Lets the signed-in user edit avatar, nickname, sex and birthday, then sends the changes to the
 * server and stores them in the local user record. initData fills the fields from the user manager
 * and a cached avatar bitmap, and clicks go through onClick to pickers and dialogs. A new avatar
 * comes from the camera or the gallery, passes through onActivityResult to a crop activity, and
 * the cropped circular bitmap is written to the cache directory with its path kept in headPath.
 * Saving runs the account update and, when headPath names an existing file, an avatar upload. The
 * shared finishPending flag closes the screen when the second of these two steps completes.
 */
package com.miralix.android.view.personalcenter;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.request.AccountRequest;
import com.miralix.android.request.HeadUploadTask;
import com.miralix.android.request.ResultCallback;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.DataCache;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.model.UserInfo;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用戶信息編輯
 */
public class UserInfoActivity extends BaseActivity {
    private TextView titleText;
    private TextView accountText;
    private ImageView titleRightButton;
    private ImageView headImage;
    private EditText nicknameEdit;
    private TextView sexText;
    private TextView birthText;
    private RelativeLayout sexLayout;
    private RelativeLayout birthLayout;
    private RelativeLayout passwordLayout;
    private TextView saveButton;
    /**
     * Path of the last saved cropped avatar; null until a crop succeeds, and the save step uploads
     * it only when it is non-empty and the file exists.
     */
    private String headPath;

    /**
     * Avatar view size in pixels from dimension resources, used as the crop output size and to
     * derive the crop aspect ratio.
     */
    private int headHeight, headWidth;
    private String[] sexItems;

    private String[] constellationItems;
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Counts completions of the two save steps: the first step to finish sets it, and the second
     * sees it set and closes the activity.
     */
    private boolean finishPending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.user_info;
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.sub_title_tv);
        titleRightButton = (ImageView) findViewById(R.id.sub_title_button_right);
        headImage = (ImageView) findViewById(R.id.edit_head_image);
        // getDimension returns a float, so the cast drops any fractional pixel.
        headHeight = (int) getResources().getDimension(R.dimen.user_head_height);
        headWidth = (int) getResources().getDimension(R.dimen.user_head_width);

        titleText.setTextSize(18);
        titleText.setText(R.string.user_info);
        titleRightButton.setVisibility(View.GONE);

        constellationItems = getResources().getStringArray(R.array.constellationArr);
        sexItems = getResources().getStringArray(R.array.sex);

        findViewById(R.id.sub_title_button_back).setOnClickListener(this);
        nicknameEdit = (EditText) findViewById(R.id.user_nickname_edit);
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The watcher is attached before the setText calls below and in initData, so those
                // programmatic changes post this event as well as user typing.
                AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_NICKNAME");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sexText = (TextView) findViewById(R.id.user_sex_text);
        birthText = (TextView) findViewById(R.id.user_birth_text);
        accountText = (TextView) findViewById(R.id.edit_account);
        sexLayout = (RelativeLayout) findViewById(R.id.user_sex_edit);
        birthLayout = (RelativeLayout) findViewById(R.id.user_birth_edit);
        passwordLayout = (RelativeLayout) findViewById(R.id.user_change_password);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        findViewById(R.id.edit_head_layout).setOnClickListener(this);
        String nicknameStr = getIntent().getStringExtra("nicknameString");
        if (null != nicknameStr && !"".equals(nicknameStr)) {
            nicknameEdit.setText(nicknameStr);
        }
        saveButton = (TextView) findViewById(R.id.complete_operation);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);
    }

    /**
     * Request codes that onActivityResult switches on to continue the avatar flow.
     */
    private static final int PICK_IMAGE = 0, CAMERA_IMAGE = 1, CROP_IMAGE = 2;

    private void startCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes its full image to this file through a FileProvider URI under the
        // package name authority; onActivityResult rebuilds the same URI to crop it.
        Uri imageUri = FileProvider.getUriForFile(this, ApplicationData.globalContext.getPackageName() + ".provider", new File(AppUtils.getStoragePath(), "cbchead.png"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//指定拍攝后的圖片URI地址
        // If no activity handles image capture, the helper shows the toast and
        // startActivityForResult then throws ActivityNotFoundException, which is caught below.
        grantUriToActivities(imageUri, intent, PackageManager.MATCH_ALL, "没有合适的拍照程序");
        try {
            startActivityForResult(intent, CAMERA_IMAGE);
        } catch (ActivityNotFoundException e) {
            // The toast from grantUriToActivities has already been shown.
        }
    }

    private void pickImageFromGallery() {
        // The gallery result arrives under PICK_IMAGE with the chosen image's URI in the returned
        // intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    // 选择头像来源：拍照或本地图片
    private void showAvatarDialog() {
        // The left button starts the camera flow and the right button the gallery flow; each posts
        // its analytics event, starts the flow, then cancels the dialog.
        final TextDialog dialog = new TextDialog(this);
        String cameraText = AppUtils.getString(R.string.space_edit_face_camera);
        String fileText = AppUtils.getString(R.string.space_edit_face_file);
        dialog.setTitleText(AppUtils.getString(R.string.space_edit_face_dialog_title));
        dialog.setLeftButton(cameraText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_PHOTO");
                startCamera();
                dialog.cancel();
            }
        });
        dialog.setRightButton(fileText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_PHOTO_LOCAL");
                pickImageFromGallery();
                dialog.cancel();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                // Any key event cancels the dialog; returning false leaves the key unconsumed for
                // other handlers.
                di.cancel();
                return false;
            }
        });
    }

    /**
     * Asks a crop activity for a headWidth by headHeight bitmap returned inline through
     * "return-data" rather than written to a file; the result arrives as CROP_IMAGE.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Integer division: for example a width of 300 and height of 200 give aspectX 1, so the
        // ratio is 1:1 unless the width is a whole multiple of the height.
        intent.putExtra("aspectX", headWidth / headHeight);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", headWidth);
        intent.putExtra("outputY", headHeight);
        intent.putExtra("return-data", true);
        // Grants read and write on the source URI to every crop handler so it can open a
        // FileProvider URI such as the camera file.
        grantUriToActivities(uri, intent, PackageManager.MATCH_ALL, "没有合适的图片处理程序");
        try {
            startActivityForResult(intent, CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            // The toast from grantUriToActivities has already been shown.
        }
    }

    /**
     * Reads the "data" bitmap from the extras, makes it circular, saves it as cbchead.png in the
     * cache directory, records the path in headPath and shows it; with no extras nothing changes.
     */
    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bm = AppUtils.toCircleBitmap((Bitmap) extras.getParcelable("data"));
            headPath = AppUtils.saveBitmap(getCacheDir().getPath(), "cbchead.png", bm);
            showHead(bm);
        }
    }

    private void showHead(Bitmap bitmap) {
        headImage.setImageBitmap(bitmap);
    }

    /**
     * Finds each activity that resolves the intent with the given flags and grants its package
     * read and write access to the URI; with no match it only shows errorMessage.
     */
    private void grantUriToActivities(Uri imageUri, Intent intent, int flags, String errorMessage) {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(intent, flags);
        if (resInfoList.size() == 0) {
            AppUtils.showGlobalToast(errorMessage, true);
            return;
        }
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Returns true only when both the character rule and the length rule pass; each failure shows
     * its own toast and returns false.
     */
    private boolean checkNickName(String nickname){
        boolean succFlag = false;
        // Allows ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5; because of the *
        // quantifier with matches, an empty nickname also passes.
        String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]*";
        if(nickname.matches(regex)){
            int weight = 0;
            // Code points 0 to 255 weigh 1 and others 2: "abc" weighs 3, six CJK characters weigh
            // 12 and pass, seven weigh 14 and fail, and 13 ASCII characters pass.
            for(int i = 0;i<nickname.length();i++){
                int ret = Character.codePointAt(nickname, i);
                if(ret>=0 && ret<=255){//single-byte char
                    weight++;
                }else{
                    weight = weight + 2;
                }
            }
            if(weight<14){
                succFlag = true;
            }else{
                AppUtils.showGlobalToast(getString(R.string.nick_name_invalid_length),true);
            }
        }else{
            AppUtils.showGlobalToast(getString(R.string.nick_name_invalid_rule),true);
        }
        return succFlag;
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initData() {
        UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();

        // Reads the avatar from the same cache name and key the upload callback writes, falling
        // back to the default face when none is cached.
        Bitmap headMap = DataCache.getInstance(this, "miralixACache").getBitmap("miralixHead_key");
        if (headMap == null) {
            headImage.setImageResource(R.drawable.default_face);
        } else {
            headImage.setImageBitmap(headMap);
        }
        String account = userInfo.getUsername();
        // Fields are filled only when a username exists; the nickname box shows the nickname,
        // falling back to the mobile number, then to the username.
        if(!AppUtils.isEmpty(account)){
            accountText.setText(account);
            String mobile = userInfo.getNickname();
            if(AppUtils.isEmpty(mobile)){
                mobile = userInfo.getMobile();
            }
            if(!AppUtils.isEmpty(mobile)){
                account = mobile;
            }
            nicknameEdit.setText(account);
        }
        if(!AppUtils.isEmpty(userInfo.getSex())){
            // A stored "M" shows the male label; any other non-empty value shows the female label.
            sexText.setText("M".equals(userInfo.getSex())?(getString(R.string.male)) : (getString(R.string.female)));
        }
        if(!AppUtils.isEmpty(userInfo.getBirthday())){
            birthText.setText(userInfo.getBirthday());
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored and the rest are dispatched by request code; super is
        // called in every case.
        if (resultCode != RESULT_CANCELED) {
            Uri imageUri;
            switch (requestCode) {
                case PICK_IMAGE:
                    // A picked image goes straight to cropping through the URI the picker
                    // returned.
                    imageUri = data.getData();
                    cropImage(imageUri);
                    break;
                case CAMERA_IMAGE:
                    // The camera result carries no URI here, so the FileProvider URI for the file
                    // named in startCamera is rebuilt and cropped.
                    File temp = new File(AppUtils.getStoragePath(), "cbchead.png");
                    imageUri = FileProvider.getUriForFile(this, ApplicationData.globalContext.getPackageName() + ".provider", temp);
                    cropImage(imageUri);
                    break;
                case CROP_IMAGE:
                    if(data!=null){
                        handleCropResult(data);
                    }
                    break;

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Separate if checks on the view id; each id matches at most one branch.
        if (v.getId() == R.id.sub_title_button_back) {
            AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_BACK");
            this.finish();
        }
        if(v.getId() == R.id.user_change_password){
            AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_PASSWORD");
            startActivity(new Intent(this,ChangePWDActivity.class));
        }
        if(v.getId() == R.id.edit_head_layout){
            AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_ICON");
            showAvatarDialog();
        }
        if (v.getId() == R.id.user_sex_edit) {
            AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_SEX");
            new android.app.AlertDialog.Builder(this).setTitle(R.string.choose_sex)
                    .setItems(sexItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick( DialogInterface dialog, int which) {
                            // which indexes sexItems; the chosen label is mapped to "M" or "F" on
                            // save by comparing it with the male string.
                            sexText.setText(sexItems[which]);
                            dialog.dismiss();
                        }
                    }).show();
        }
        if (v.getId() == R.id.user_birth_edit) {
            AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_BIRTHDAY");
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based, so 1 is added; this text, built with the year,
                    // month and day suffix strings, is what gets saved as the birthday.
                    birthText.setText(year + getString(R.string.year) + (monthOfYear + 1)
                            + getString(R.string.month) + dayOfMonth + getString(R.string.day));
                }
            };
            Calendar calendar = Calendar.getInstance();
            // The picker opens seven years before today on the current month and day.
            int year = calendar.get(Calendar.YEAR) - 7;
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            BirthdayPickerDialog bpd = new BirthdayPickerDialog(this, listener, year, month, day);
            bpd.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_HIDDEN);
            bpd.show();
        }
        if (v.getId() == R.id.complete_operation) {
            AnalyticsUtil.postEvent("analytics_event", UserInfoActivity.class.getName(), "EVENT_SETTING_EDIT_SAVE");
            // Cleared at each save so that the two steps of this save decide when the screen
            // closes.
            finishPending = false;
            final String sex;
            // Any label other than the exact male string, including an unset placeholder, is saved
            // as "F".
            if(sexText.getText().toString().equals(getString(R.string.male))){
                sex = "M";
            }else{
                sex = "F";
            }
            final String nickname = nicknameEdit.getText().toString();
            // When the check fails a toast is shown, no account request is sent, and that step
            // never counts toward finishPending.
            if(checkNickName(nickname)){
                AccountRequest as = new AccountRequest();
                as.setCallback(new ResultCallback() {
                    @Override
                    public void callBack(Object data) {
                        // The callback data is cast to Boolean; only a true result updates the
                        // local user and counts as a completed step.
                        boolean success = (Boolean)data;
                        if(success){
                            UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
                            userInfo.setBirthday(birthText.getText().toString());
                            userInfo.setSex(sex);
                            userInfo.setNickname(nickname);
                            // Stores locally the same nickname, sex and birthday text that were
                            // sent to the server.
                            ApplicationData.globalContext.getUserManager().saveUser(userInfo);
                            if(finishPending){
                                UserInfoActivity.this.finish();
                            }else{
                                finishPending = true;
                            }
                        }
                    }
                });
                as.updateAccount(this, nickname, sex, birthText.getText().toString());

            }
            // Avatar step: an existing file is uploaded, and a missing path or file counts as an
            // immediate completion.
            if(!AppUtils.isEmpty(headPath)){
                File headFile = new File(headPath);
                if(headFile.exists()){

                    Map<String,File> fileMap = new HashMap<String,File>();
                    // The upload map is keyed by file name, here cbchead.png.
                    fileMap.put(headFile.getName(), headFile);
                    HeadUploadTask ut = new HeadUploadTask(this,fileMap);
                    ut.execute(new ResultCallback() {
                        @Override
                        public void callBack(Object data) {
                            Bitmap bm = null;

                            // After upload the saved file is decoded and put into the cache
                            // initData reads, so the next opening shows the new avatar; the
                            // callback's data argument is not checked.
                            bm = AppUtils.decodeSampledBitmap(headPath);
                            DataCache.getInstance(UserInfoActivity.this, "miralixACache").putBitmap("miralixHead_key", bm);
                            if(finishPending){
                                UserInfoActivity.this.finish();
                            }else{
                                finishPending = true;
                            }
                        }
                    });

                }else{
                    if(finishPending){
                        this.finish();
                    }else{
                        finishPending = true;
                    }
                }

            }else{
                if(finishPending){
                    this.finish();
                }else{
                    finishPending = true;
                }
            }
        }

    }

    /**
     * DatePickerDialog that keeps the soft keyboard hidden when its window is created, as onClick
     * also sets before show.
     */
    public class BirthdayPickerDialog extends DatePickerDialog{

        public BirthdayPickerDialog(Context context, OnDateSetListener callBack,
                                    int year, int monthOfYear, int dayOfMonth) {
            super(context, callBack, year, monthOfYear, dayOfMonth);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.
                    SOFT_INPUT_STATE_HIDDEN);
        }
    }
}
