/*
 * Static helpers for an Android app: date and time parsing and formatting, unit conversion, bitmap
 * cropping and downsampling, toasts, window and keyboard control, APK install intents, and
 * network, device and package queries, plus simple string checks. Most helpers reach the platform
 * through ApplicationData.globalContext, so that context must be set before they run. Others take
 * a Context or Activity from the caller, and several of those cast it to Activity. Shared mutable
 * state is limited to lastClickTime, owned by isFastClick, and the cached toast used by
 * showGlobalToast and replaced by showToastForced. Many methods catch exceptions, print the stack
 * trace and return a fallback such as 0, -1, "" or null instead of throwing.
 */
package com.miralix.android.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralix.android.R;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.callback.RequestOptions2;
import com.miralix.tvgeek.common.util.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Time in milliseconds of the last click that isFastClick accepted. It starts at 0, so the gap
     * on the first call is huge and the first click is always accepted.
     */
    private static long lastClickTime ;

    /**
     * One toast shared by showGlobalToast and showToastForced. It is created lazily and then
     * reused, so a new message replaces the one on screen instead of queueing behind it.
     */
    private static Toast toast = null;

    /**
     * Matches exactly 11 digits: a three-digit prefix from the listed groups followed by eight
     * more digits. A leading +86 or 86 must be removed first, as isValidPhoneNumber does.
     */
    private static Pattern PHONE_PATTERN = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(16[0-9])|(19[8|9])|(17[0-9])|(14[5,7,9]))\\d{8}$");


    /*
    获取随机数
    */
    public static String randomNumericString(){

        Random random = new Random();

        //产生10位随机数，不足10位时以0补足
        String str = "0000000000";
        DecimalFormat decimalFormat = new DecimalFormat(str);
        // nextInt(1000000000) yields 0..999999999, which is at most nine digits. The ten-zero
        // pattern left-pads every result to ten characters, so the first character is always '0'.
        // Example: 12345 becomes "0000012345".
        return decimalFormat.format(random.nextInt(1000000000));
    }


    /*
    获取系统版本号
    */
    public static int getSdkVersion(){
        int SDK = 0;
        try {
            // Build.VERSION.SDK is the string form of the API level. If it cannot be parsed, the
            // method returns 0.
            SDK = Integer.parseInt(android.os.Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  SDK;
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public static int dp2px(float dpValue) {
        final float scale = ApplicationData.globalContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
        // truncating. Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
        // Density comes from the global context.
        return (int) (dpValue * scale + 0.5);
    }

    public static int getStatusBarHeight(Context context){

        // The context must be an Activity. Once the window is laid out, the top of the visible
        // display frame equals the status bar height.
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBar = rect.top;
        // A top of 0, as happens before layout, falls back to reading the status_bar_height dimen
        // id from the platform's internal R$dimen class by reflection. Any failure on that path
        // leaves the result at 0.
        if (statusBar == 0){
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object instance = c.newInstance();
                Field field = c.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(instance).toString());
                statusBar = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  statusBar;
    }

    public static  int getColor(Context context,int colorId){
        // Uses the theme-less Resources.getColor(int), so theme attributes are not resolved.
        return context.getResources().getColor(colorId);
    }

    public static int toUnixTime(Date date) {
        if (date == null) {
            // A null date maps to 0 rather than throwing.
            return 0;
        }
        // Converts milliseconds to whole seconds since the epoch. The round trip through a String
        // into Integer throws NumberFormatException once the seconds exceed Integer.MAX_VALUE.
        return Integer.valueOf(String.valueOf(date.getTime() / 1000));
    }
    public static long parseDateMillis(String str,String k) {

        try {
            // k is a SimpleDateFormat pattern applied in the default locale and time zone. An
            // invalid pattern or unparseable text returns 0, which callers cannot tell apart from
            // the epoch.
            SimpleDateFormat formatter = new SimpleDateFormat(k);
            Date date = formatter.parse(str);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * 计算两个日期之间相差的天数
     *
     * @param startDate
     *            较小的时间
     * @param endDate
     *            较大的时间
     * @return 相差天数
     */

    public static long daysBetween(String startDate, String endDate, String pattern) {
        // -1 is the failure value. It is returned for a blank endDate, a ParseException, or an end
        // date earlier than the start. Only endDate is checked for blankness; startDate goes
        // straight to parse.
        long between_days=-1;

        if(isEmpty(endDate)){
            return between_days;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

        try {
            long time = sdf.parse(endDate).getTime() - sdf.parse(startDate).getTime();
            // Whole days, truncated toward zero. With the day-only pattern used by
            // getDaysUntilDate, both dates parse to midnight, so tomorrow gives 1 and today gives
            // 0.
            between_days = (time) / (1000 * 3600 * 24);

            long hour = time % (3600 * 24 * 1000) / (3600 * 1000);
            long min = time % (3600 * 24 * 1000) % (3600 * 1000) / (60 * 1000);
            long sec = time % (3600 * 24 * 1000) % (3600 * 1000) % (60 * 1000) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        if (between_days < 0)
            return -1;
        return between_days;
    }


    /**
     * 圆形图片
     *
     * @param bitmap
     *            bitmap
     * @return Bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {

        // Takes a square with the shorter edge as its side and masks it into a circle of that
        // diameter. A landscape image is cut from the horizontal middle. A portrait or square
        // image uses its top square, (0,0)-(width,width). Example: 300x200 gives r=100, left=50,
        // right=250, and a 200x200 output.
        int width = bitmap.getWidth(), height = bitmap.getHeight();

        float r;
        float left;
        float right;
        float bottom;

        //取最短边做边长
        if(width <= height){
            // Integer division runs before the float widening, so an odd side loses half a pixel.
            // Example: a width of 201 gives r=100.
            r = width/2;
            right = width;
            left = 0.0f;
            bottom = right;
        }else{
            r = height/2;
            //截取中间的正方形区域
            left = (width - height) / 2;
            bottom = height;
            right = width - left;
            //画布为正方形
            width = height;
        }

        final Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect((int) left, 0, (int) right, (int) bottom);
        final Rect rectF = new Rect(0, 0, (int) bottom, (int) bottom);

        RectF rf = new RectF(rectF);
        paint.setAntiAlias(true);
        // Clears the new ARGB_8888 canvas to fully transparent, so everything outside the circle
        // stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The circle acts only as an alpha mask. Its colour does not show, because SRC_IN keeps
        // source pixels only where the destination is opaque.
        canvas.drawCircle(r, r, r, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Scales the chosen source square into the full output square. With SRC_IN set, only the
        // part inside the circle survives.
        canvas.drawBitmap(bitmap, rect, rectF, paint);
        return output;
    }


    /**
     * 获得域名
     *
     * @return 域名字符串
     */
    public static String getAddress(){
        // The base address comes from a string resource. addBaseAddress prefixes it onto relative
        // URLs.
        return AppUtils.getString(R.string.address);
    }


    /**
     * 从资源文件中读取字符串
     *
     * @param id
     *            Android资源文件中的相应id
     * @return 对应id的字符串
     */
    public static String getString(int id) {
        Context context = ApplicationData.globalContext;
        // Resolves through the global context, so this works without an Activity but needs
        // ApplicationData.globalContext to be set.
        return context.getString(id);
    }

    //yyyy年MM月dd日
    public static String formatDateChinese(long l_date) {
        Date date = new Date(l_date);
        String dateFormat = "yyyy年MM月dd日";
        // Formats in the default time zone. The pattern matches the one that getDaysFromToday and
        // getCurrentDateChinese parse and produce.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(date);
    }
    public static String formatTimeAgo(long pubTime, long currentTime) {
        // A negative gap, where pubTime lies after currentTime, is reported as "0秒前".
        long elapsed = currentTime - pubTime;
        if (elapsed < 0) {
            return "0秒前";
        }
        if (elapsed < 1000 * 60) {
            // Under one minute, whole seconds are shown, truncated. Example: 59999 ms gives
            // "59秒前". Under one hour, whole minutes are shown. Example: 150000 ms gives "2分钟前".
            return elapsed / 1000 + "秒前";
        }
        if (elapsed >= 1000 * 60 && elapsed < 1000 * 60 * 60) {
            return elapsed / 1000 / 60 + "分钟前";
        }

        Date pubDate = new Date(pubTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String nowAt = sdf.format(new Date(currentTime));
        // Today and yesterday are decided by comparing formatted calendar dates, not 24-hour
        // windows. Example: an item published at 23:30 and viewed at 00:40 the next day is 70
        // minutes old, so it reads "昨天  23:30".
        String yesterdayAt = sdf.format(new Date(currentTime - 1000L * 60 * 60 * 24));
        String pubAt = sdf.format(pubDate);

        String hourMinTimeSuffix = "";
        if (pubAt.equals(nowAt)) {
            pubAt = "今天";
            // The formatter is reused with a new pattern. This is safe because pubAt was already
            // formatted under the date pattern.
            sdf.applyPattern("HH:mm");
            hourMinTimeSuffix = "  " + sdf.format(pubDate);
        } else if (pubAt.equals(yesterdayAt)) {
            pubAt = "昨天";
            sdf.applyPattern("HH:mm");
            hourMinTimeSuffix = "  " + sdf.format(pubDate);
        } else {
            sdf.applyPattern("yyyy-MM-dd HH:mm");
            pubAt = sdf.format(pubDate);
        }
        return pubAt + hourMinTimeSuffix;
    }

    public static String findExistingPath(String relativeSuffix){

        try {
            // The external storage root is tried first and the data directory second; the first
            // existing path wins. The suffix is joined by plain string concatenation, and null is
            // returned when neither path exists.
            if (new File(Constants.externalStorageRoot + relativeSuffix).exists()) {
                return Constants.externalStorageRoot + relativeSuffix;
            }

            if (new File(Constants.dataDirPath + relativeSuffix).exists()) {
                return Constants.dataDirPath + relativeSuffix;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }



    public static String buildResourcePath(String dirPath, int resNameId){
        return PreferenceUtil.getString(dirPath, getString(resNameId));
    }

    /**
     * 将图片保存到SD卡（请确保SD卡已经插入）
     *
     * @param filePath
     * @param fileName
     * @param bitmap
     */
    public static String saveBitmap( String filePath,  String fileName,  Bitmap bitmap) {

        FileOutputStream out = null;
        try {
            // The target path is filePath + fileName joined directly, so filePath needs its own
            // trailing separator.
            File file = new File(filePath + fileName);
            //创建文件夹
            File parentFile=file.getParentFile();
            if(parentFile!=null){
                if(!parentFile.exists()){
                    // Creates any missing parent directories. createNewFile does nothing if the
                    // file already exists, and the FileOutputStream then truncates it.
                    parentFile.mkdirs();
                }
            }
            file.createNewFile();
            out = new FileOutputStream(file);

            //将bitmap压缩后写入out
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // On success the full path is returned. The finally block still flushes and closes the
            // stream before the caller receives the path. An IOException yields null.
            return filePath + fileName;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return null;
    }


    /**
     * 将List类型集合转成带指定字符组成的字符串，并去掉最后一个字符--字符数组反向解析
     * @param lstStr
     * @param separator
     * @return
     */
    public static String join(List lstStr, char separator) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < lstStr.size(); i++) {

            // Elements are appended through String.valueOf, so a null entry becomes the text
            // "null".
            strBuilder.append(lstStr.get(i));
            strBuilder.append(separator);
        }

        // The trailing separator is cut off. [1, 2, 3] with ',' gives "1,2,3". An empty list makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        return strBuilder.toString().substring(0, strBuilder.toString().length() - 1);
    }

    /**
     * 将int[]的型数组转成带指定字符组成的字符串，并去掉最后一个字符--字符数组反向解析
     * @param values
     * @return
     */
    public static  String  joinInts(int[] values)
    {
        StringBuilder strBuilder = new StringBuilder();
        for (int i : values) {

            strBuilder.append(i);
            strBuilder.append(",");
        }
        // Removes the trailing comma. Example: {4,5} becomes "4,5". For an empty array,
        // lastIndexOf returns -1 and deleteCharAt(-1) throws StringIndexOutOfBoundsException.
        strBuilder.deleteCharAt(strBuilder.lastIndexOf(","));
        return strBuilder.toString();
    }


    /**
     * 打开无线设置界面
     *
     * @param activity
     */
    public static void openWirelessSettings(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            // NEW_TASK lets the intent start from any context. Failures such as a missing settings
            // activity are caught and only logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕亮度
     *
     * @param activity
     * @param screenBrightness
     */
    public static void setScreenBrightness(Activity activity,
                                           int screenBrightness) {
        try {
            android.view.WindowManager.LayoutParams lp = activity.getWindow()
                    .getAttributes();
            // Maps a 0–100 percentage to the window's 0.0–1.0 brightness scale. Example: 40
            // becomes 0.4. This affects only this window, not the system setting.
            lp.screenBrightness = (float) (screenBrightness * 0.01);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setFullScreen(Activity activity, boolean isFullscreen) {
        try {
            // Going by the flags: true clears FLAG_FULLSCREEN and forces not-fullscreen, so the
            // status bar shows. false does the reverse. Each branch clears the opposing flag first
            // so that the two flags never both stay set.
            if (isFullscreen) {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            activity.getMenuInflater();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void grantInstallPermissions(Context mContext, Uri apkURI, Intent intent, int flags, String toastText) {
        // Looks up every activity that can handle the install intent. If there are none, it shows
        // toastText and returns without granting anything.
        List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, flags);
        if (resInfoList.size() == 0) {
            AppUtils.showGlobalToast(toastText, true);
            return;
        }

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            ((Activity) mContext).grantUriPermission(packageName, apkURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static void installApk(Context mContext, String apkPath) {
        File file = new File(apkPath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            // API 24 and later uses a content URI from FileProvider. Its authority, package name +
            // ".provider", must match the provider declared in the manifest. Older releases pass a
            // plain file URI.
            if (Build.VERSION.SDK_INT > 23) {//7.0以上
                Uri apkURI = FileProvider.getUriForFile(mContext, ApplicationData.globalContext.getPackageName() + ".provider", new File(apkPath));
                //数据分享 （数据通信）
                intent.setDataAndType(apkURI, type);
                //授权
                grantInstallPermissions(mContext, apkURI, intent, PackageManager.MATCH_ALL, "没有合适的安装程序");
            } else {//7.0以下
                intent.setDataAndType(Uri.fromFile(file), type);
            }
            //安装应用
            mContext.startActivity(intent);
            return;
        }

        // A missing APK file shows the update_fail string instead of starting an install.
        AppUtils.showGlobalToast(mContext.getString(R.string.update_fail), false);
    }

    public static void showToast(Context context, String text, boolean isLongDuration) {

        // A null context or null text does nothing. Each call builds a new Toast, unlike
        // showGlobalToast.
        if (context == null) {
            return;
        }
        if (text != null) {
            Toast.makeText(context, text,
                    isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 设置控件的外边距
     */
    public static void setMargins(View v, int l, int t, int r, int b) {
        // Copies the view's current width and height into MarginLayoutParams, then installs the
        // result as RelativeLayout.LayoutParams. The view must already have layout params.
        // RelativeLayout rules set earlier are not carried over.
        ViewGroup.MarginLayoutParams p = new ViewGroup.MarginLayoutParams(v.getLayoutParams());
        p.setMargins(l, t, r, b);
        v.setLayoutParams(new RelativeLayout.LayoutParams(p));
    }

    /**
     * 限制输入法输入文字的长度
     *
     * @param et
     * @param length
     */
    public static void limitInputLength(final EditText et, final int length) {
        // temp holds the text passed to beforeTextChanged, and afterTextChanged compares its
        // length with the limit.
        et.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            private boolean first = true;

            @Override
            public void afterTextChanged(Editable s) {
                editStart = et.getSelectionStart();
                editEnd = et.getSelectionEnd();
                if (temp.length() > length) {
                    // Removes the character just before the cursor, which assumes a single typed
                    // character. Example: with a limit of 5, typing a sixth character at the end
                    // gives editStart 6, so delete(5,6) runs and the cursor returns to 5.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // setText moves the cursor, so it is put back where the removed character
                    // stood.
                    et.setText(s);
                    et.setSelection(tempSelection);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Global toast
     *
     * @param text
     */
    public static void showGlobalToast(String text, boolean isLongDuration) {
        Context context = ApplicationData.globalContext;
        // Null text or a missing global context is ignored.
        if (text == null || context == null) {
            return;
        }

        // The first call creates the toast. Later calls change its text and duration and show it
        // again, so rapid calls update one toast.
        if (toast == null) {
            toast = Toast.makeText(context, text,
                    isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(isLongDuration ? Toast.LENGTH_LONG
                    : Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showToastForced(String text, boolean isLongDuration, boolean cancelOther) {
        // When cancelOther is set and a toast exists, the old one is cancelled and replaced with a
        // fresh toast. showGlobalToast then sets the same text on it and shows it. If no toast
        // exists yet, cancelOther has no effect.
        if (toast != null && cancelOther) {
            toast.cancel();
            toast = Toast.makeText(ApplicationData.globalContext, text,
                    isLongDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        }

        AppUtils.showGlobalToast(text, isLongDuration);
    }


    /**
     * 判断第二个时间是否比第一个时间晚超过指定的毫秒数
     *
     * @param beginTime
     * @param endTime
     * @param interval 间隔（毫秒）
     * @return
     */
    public static boolean isTimeDifferenceExceeded(String beginTime, String endTime,
                                                   long interval) {

        String formatStr = "yyyy-MM-dd HH:mm:ss";
        java.text.SimpleDateFormat ft = new java.text.SimpleDateFormat(
                formatStr, Locale.getDefault());
        Date beginDate = null;
        try {
            beginDate = ft.parse(beginTime);
            Date endDate = ft.parse(endTime);
            // The result is true only when the end is strictly more than interval milliseconds
            // after the begin. Example: 10:00:00 to 10:00:05 with an interval of 5000 gives diff
            // 0, so false. Parse errors also give false.
            long diff = endDate.getTime() - beginDate.getTime() - interval;
            if (diff > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获得上传日志的地址
     *
     * @return 上传日志的域名
     */
    public static String getUploadLogAddress() {
        return AppUtils.getString(R.string.upload_log_address);
    }


    /**
     * 将毫秒数时间戳转成“月日” 格式
     *
     * @param l_date 毫秒数时间戳
     * @return “月日” 格式字符串
     */
    public static String formatMonthDay(long l_date) {
        Date date = new Date(l_date);
        String dateFormat = "MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(date);
    }

    /*
     * 根据到期时间戳获取到期提示
     */
    public static String getExpireHint(String expires) {
        Long startTime = System.currentTimeMillis();
        // expires must be a millisecond timestamp in decimal. Non-numeric text throws
        // NumberFormatException out of this method.
        Long expireTime = Long.parseLong(expires);
        Long dur = expireTime - startTime;

        // 判断是否到期
        if (dur <= 0)
            return "已到期";
        else if (dur < 3 * 24 * 3600 * 1000L)
            return "即将到期";

        int day = millisToDays(dur);
        return day + "天后到期";
    }


    public static String getValidUrl(String main, String second) {
        if (!TextUtils.isEmpty(main)) {
            return main;
        }

        if (!TextUtils.isEmpty(second)) {
            // The fallback URL gets "?=" plus the current time appended, so each call produces a
            // different URL. The method returns null when both inputs are blank.
            return second + "?=" + System.currentTimeMillis();
        }

        return null;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only if some view has focus, because the window token is taken
        // from that view.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


    }


    /**
     * 从资源文件中获取相应的是否标志
     *
     * @param resId 资源id
     * @return 是否标志位
     */
    public static boolean getBooleanResource(int resId) {
        // Boolean.valueOf(String) is true only for "true", case-insensitively. Any other resource
        // text gives false.
        return Boolean.valueOf(getString(resId));
    }


    /**
     * 获取剩余天数，以今天为基准
     *
     * @param chineseDate 格式yyyy年MM月dd日的日期时间
     * @return 剩余天数
     */
    public static int getDaysFromToday(String chineseDate) {
        if (isEmpty(chineseDate)) {
            return -1;
        }

        // Today is formatted and then parsed back with the same day pattern, so both sides are
        // midnight values.
        String currentDate = getCurrentDateChinese();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            Date currentDate2 = sdf.parse(currentDate);
            Date chineseDate2 = sdf.parse(chineseDate);
            long currentTime = currentDate2.getTime();
            long chineseTime = chineseDate2.getTime();

            long dur = chineseTime - currentTime;

            // Only future dates count, rounded up to whole days. Example: tomorrow gives 1. Today,
            // past dates and parse failures give -1.
            if (dur > 0) {
                return millisToDays(dur);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public static String getPackageName() {
        return ApplicationData.globalContext.getPackageName();
    }

    //yyyy年MM月dd日 HH:mm:ss
    public static String formatDateTime(long l_date) {
        Date date = new Date(l_date);
        String dateFormat = "yyyy年MM月dd日 HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 判断是否在指定间隔内重复点击
     *
     * @param interval 间隔（毫秒）
     * @return 是否为快速点击
     */
    public static boolean isFastClick(int interval) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // Returns true when the last accepted click was less than interval ago. Rejected clicks do
        // not update lastClickTime. Example: with 500 ms, clicks at t, t+300 and t+600 are
        // accepted, rejected and accepted. A gap of zero or less, such as after a clock change, is
        // accepted.
        if (0 < timeD && timeD < interval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static int getVersionCode() {
        try {
            return ApplicationData.globalContext.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns 0 when the package info cannot be found.
            return 0;
        }
    }

    /**
     * 毫秒转天数
     *
     * @param milliseconds 毫秒数
     * @return 毫秒数换算的天数
     */
    public static int millisToDays(long milliseconds) {
        int days = (int) (milliseconds / (24 * 3600 * 1000L));

        // Ceiling division for positive input. Example: 1 ms gives 1, exactly 86400000 ms gives 1,
        // and 86400001 ms gives 2. Callers here pass only positive durations.
        if (milliseconds % (24 * 3600 * 1000L) != 0) {
            days += 1;
        }

        return days;
    }


    /**
     * @param totalSeconds 秒数
     * @return 格式化的时间
     */
    public static String formatDuration(int totalSeconds) {
        // Zero or negative gives "00:00". Under an hour the form is mm:ss; example: 125 gives
        // "02:05". Otherwise the form is hh:mm:ss; example: 3725 gives 62 minutes, split into 1
        // hour and 2 minutes with 5 seconds left, so "01:02:05". 100 hours or more is capped at
        // "99:59:59".
        if (totalSeconds <= 0) {
            return "00:00";
        }
        int minutes = totalSeconds / 60;
        if (minutes < 60) {
            int seconds = totalSeconds % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            }
            minutes = minutes % 60;
            int seconds = totalSeconds - hours * 3600 - minutes * 60;
            return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":"
                    + padTwoDigits(seconds);
        }
    }


    public static String addBaseAddress(String url) {
        if (url != null && !"".equals(url)
                && !url.toLowerCase(Locale.ENGLISH).contains("http://")
                && !url.toLowerCase(Locale.ENGLISH).contains("https://")) {
            return getAddress() + url;
        }
        return url;

    }

    public static Bitmap decodeSampledBitmap(String bitmapPath) {
        if (bitmapPath == null) {
            return null;
        }
        try {
            if (new File(bitmapPath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the image dimensions without allocating pixels. These
                // size the power-of-two inSampleSize for the second, real decode.
                options.inJustDecodeBounds = true;
                FileInputStream stream = new FileInputStream(bitmapPath);
                BitmapFactory.decodeStream(stream, null, options);
                stream.close();
                int width = options.outWidth;
                int height = options.outHeight;
                int scale = 1;
                while (true) {
                    // Each pass halves both sides while both halves stay at least 70 px, and
                    // doubles scale. For 1000x600 this gives 500x300,
                    // 250x150, 125x75, then stops because 62 < 70, so inSampleSize is 8.
                    if (width / 2 < 70 || height / 2 < 70) {
                        break;
                    }
                    width /= 2;
                    height /= 2;
                    scale *= 2;
                }
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = scale;
                FileInputStream stream2 = new FileInputStream(bitmapPath);
                try {
                    // The finally block closes the second stream whether decoding succeeds or
                    // throws. Any Exception on this path makes the method return null.
                    return BitmapFactory.decodeStream(stream2, null, options2);
                } finally {
                    stream2.close();
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = ApplicationData.globalContext.getPackageManager().getPackageInfo(getPackageName(), 0);
            // Prepends "1." to the manifest versionName. Example: "2.3" becomes "1.2.3". On
            // failure the result is "".
            versionName = "1." + pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;

    }


    private static String padTwoDigits(int number) {
        // Pads only 0–9 with a leading zero. Example: 7 gives "07", while 12 and negative values
        // are unchanged.
        return number >= 0 && number < 10 ? "0" + Integer.toString(number)
                : "" + number;
    }

    //通过指定的路径拿到文件的SD卡大小
    public static long getAvailableStorage(String storagePath) {
        StatFs stat = new StatFs(storagePath);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Bytes available to the app, computed as available blocks × block size. The int getters
        // are widened to long first, so the product does not overflow int. StatFs throws
        // IllegalArgumentException for an invalid path.
        return availableBlocks * blockSize;
    }

    public static RequestOptions2 getNetworkState() {
        // Packs connectivity into a RequestOptions2. setShowProgress carries whether a network is
        // available and connected. On Wi-Fi, setForceRefresh is false and the tag is the type
        // name.
        RequestOptions2 requestOptions2 = new RequestOptions2();
        NetworkInfo info = null;
        try {
            ConnectivityManager mManager = (ConnectivityManager) ApplicationData.globalContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            info = mManager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable() || !info.isConnected()) {
                requestOptions2.setShowProgress(false);
            } else {
                requestOptions2.setShowProgress(true);

                String strNetType;
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    requestOptions2.setForceRefresh(false);
                    strNetType = info.getTypeName();
                } else {
                    // On a non-Wi-Fi network with a default proxy, setForceRefresh is true, the
                    // proxy host goes to setUrl and the port to setRetryCount. The tag is
                    // NetworkInfo's extra info.
                    String url = Proxy.getDefaultHost();
                    if (url != null) {
                        requestOptions2.setForceRefresh(true);
                        requestOptions2.setUrl(url);
                        requestOptions2.setRetryCount(Proxy.getDefaultPort());
                    } else {
                        requestOptions2.setForceRefresh(false);
                    }
                    strNetType = info.getExtraInfo();
                }
                requestOptions2.setTag(strNetType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestOptions2;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationData.globalContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Checks only the type of the active network, not whether it is actually connected.
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            CommonUtils.logDebug("isConnectedWifi", " is connectedWifi");
            return true;
        } else {
            CommonUtils.logDebug("isConnectedWifi",
                    " is not connectedWifi");
            return false;
        }
    }

    public static boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = ApplicationData.globalContext.getPackageManager().
                    getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        // NameNotFoundException maps to false, so any other outcome means the package is
        // installed.
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    //判断移动网络是否连接
    public static boolean isMobileConnected() {
        ConnectivityManager manager = (ConnectivityManager) ApplicationData.globalContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            CommonUtils.logDebug("isConnectedWifi", " is connectedWifi");
            return true;
        } else {
            CommonUtils.logDebug("isConnectedWifi", " is not connectedWifi");
            return false;
        }
    }

    /**
     * 检测手机号码是否合法
     *
     * @param phoneNumber
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (isEmpty(phoneNumber)) return false;

        String NUMBER = phoneNumber;
        if (phoneNumber.startsWith("+86") || phoneNumber.startsWith("86")) {
            // The first '6' in the string is the one inside the "86" prefix, so the substring
            // after it drops the country code. Example: "+8613812345678" becomes "13812345678".
            NUMBER = phoneNumber.substring(phoneNumber.indexOf("6") + 1);
        }

        Matcher m = PHONE_PATTERN.matcher(NUMBER);
        return m.matches();
    }

    /**
     * 获取SSID的名字
     *
     * @return wifiName
     */
    public static String getWifiSsid() {
        WifiManager wifiManager = (WifiManager) ApplicationData.globalContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }

        // WifiInfo may wrap the SSID in double quotes; trimQuotes removes them.
        return info.getSSID();
    }

    public static String stripCountryCode(String phoneNumber) {
        String NUMBER = phoneNumber;

        // null or blank input is returned unchanged. Otherwise a leading +86 or 86 is stripped the
        // same way isValidPhoneNumber does it.
        if (!isEmpty(phoneNumber) &&
                (phoneNumber.startsWith("+86") || phoneNumber.startsWith("86"))) {
            NUMBER = phoneNumber.substring(phoneNumber.indexOf("6") + 1);
        }
        return NUMBER;
    }

    public static String getMacAddress() {
        try {
            WifiManager wifiMan = (WifiManager) ApplicationData.globalContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiMan.getConnectionInfo();
            String macAdd = wInfo.getMacAddress();
           // Reports a null address, or any exception, as "".
           return macAdd != null ? macAdd : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 加密算法
     *
     * @param inString
     * @return
     */
    public static String md5(String inString) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            // Hashes the UTF-8 bytes of the input.
            md.update(inString.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] bytes = md.digest();
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is masked with 0xFF so that negative bytes do not sign-extend, and
            // one-digit values get a leading zero. Example: -1 becomes "ff" and 10 becomes "0a".
            // The result is always 32 lowercase hex characters.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                stringBuffer.append("0").append(
                        Integer.toHexString(0xFF & bytes[i]));
            } else {
                stringBuffer.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }

        return stringBuffer.substring(0, stringBuffer.length()).toString();

    }



    /**
     * 返回现在时间(精确到秒)
     *
     * @return
     */
    public static String getCurrentDateTime() {
        java.util.Date date = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 判断字符串是否为空 字符串为空的判断
     *
     * @param str
     * @return boolean
     */
    public static boolean isEmpty(String str) {

        // Whitespace-only text counts as empty, because trim drops characters up to U+0020.
        // Example: "  " gives true.
        if (str == null || str.trim().length() == 0) {
            return true;
        }

        return false;
    }


    /**
     * 获得当前时间
     *
     * @return 当前时间
     */
    public static long getCurrentTimeMillis() {

        return System.currentTimeMillis();
    }

    public static String trimQuotes(String str) {
        int start = 0;
        int end = str.length();
        // Strips one leading and one trailing double quote, each independently. Example: "\"abc\""
        // gives "abc". A lone "\"" gives start 1 and end 0, so substring throws. null throws too.
        if (str.startsWith("\"")) start = 1;
        if (str.endsWith("\"")) end = end - 1;
        return str.substring(start, end);
    }

    /**
     * 获取当前日期字符串( yyyy年MM月dd日 )
     *
     * @return yyyy年MM月dd日 格式字符串
     */
    public static String getCurrentDateChinese() {
        String dateFormat = "yyyy年MM月dd日";
        // Produces the same pattern that getDaysFromToday parses, so the two must stay in sync.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        java.util.Date date = new java.util.Date();
        return sdf.format(date);
    }

    /**
     * 切割为int数组
     *
     * @param str 需要切割的字符
     * @return
     */
    public static int[] splitToIntArray(String str) {

        if (!isEmpty(str)) {
            // Splits on commas; split drops trailing empty pieces. Example: "1,2," gives {1,2}. A
            // piece with spaces, such as "1, 2", throws NumberFormatException. Blank input logs an
            // error and returns null.
            String[] sTemp = str.split(",");
            int[] iTemp = new int[sTemp.length];

            for (int i = 0; i < sTemp.length; i++) {
                iTemp[i] = Integer.parseInt(sTemp[i]);
            }

            return iTemp;

        } else {
            CommonUtils.logError("ChangeStringtoIntArray 参数为空!!");
        }

        return null;
    }

    /**
     * 获取存储路径
     *
     * @return 存储路径
     */
    public static String getStoragePath() {

        // External storage is used only when it is mounted and writable; otherwise the app's files
        // directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {

            return getExternalStoragePath();

        } else {
            return getDataFilesPath();
        }

    }

    /**
     * 检测身份证号是否合法
     *
     * @param idCardNumber
     * @return
     */
    public static boolean isValidIdCard(String idCardNumber) {

        if (idCardNumber == null) return false;

        // Checks only the shape: 15 or 18 digits, or 17 digits followed by X, x, Y or y. There is
        // no checksum check.
        String regex = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)";
        return idCardNumber.matches(regex);
    }

    /**
     * 获取外部存储路径
     *
     * @return 外部存储路径
     */
    public static String getExternalStoragePath() {
        File sdDir = null;
        sdDir = android.os.Environment.getExternalStorageDirectory();//获取根目录
        return sdDir.getPath();
    }

    public static boolean isChineseOnly(String str) {
        if (str != null) {
            // Needs one or more characters in the range U+4E00–U+9FA5 and nothing else. The empty
            // string and any punctuation give false.
            String regex = "[\\u4E00-\\u9FA5]+";
            return str.matches(regex);
        } else {
            return false;
        }
    }

    /**
     * 获得Data目录的路径
     *
     * @return 存储路径
     */
    public static String getDataFilesPath() {
        // Builds the path by hand under the data directory, as /data/data/<package>/files/ with a
        // trailing slash.
        return Environment.getDataDirectory() + "/data/" + getPackageName() + "/files/";
    }

    /**
     * 隐藏手机号中间四位
     *
     * @param phone
     * @return
     */
    public static String maskPhone(String phone) {
        // Keeps the first three characters and everything from index 7. Example: "13812345678"
        // gives "138****5678". Input shorter than 7 characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
    }

    /**
     * 获取从今天开始计算直至结束日期的剩余天数
     *
     * @return 剩余天数的长整形
     */
    public static long getDaysUntilDate(String date) {

        String nowDate = TimeUtils.getCurDate("yyyy年MM月dd日");
        // Uses the day-only pattern on both sides, so today gives 0. Past dates, blank input and
        // parse failures give -1.
        long daysBetween = daysBetween(nowDate, date, "yyyy年MM月dd日");
        return daysBetween;
    }

    public static String getEmptyPlaceholder() {
        return "";
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public static String getDeviceModel() {

        try {
            String model = Build.MODEL;
            return model != null ? model : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    //屏幕宽度（像素）
    public static int getScreenWidth() {
        DisplayMetrics dm_ = new DisplayMetrics();
        // The new DisplayMetrics object is replaced at once by the application resources' metrics.
        // Width and height are read in pixels.
        dm_ = ApplicationData.globalContext.getApplicationContext().getResources().getDisplayMetrics();
        return dm_.widthPixels;
    }

    //屏幕高度（像素）
    public static int getScreenHeight() {
        DisplayMetrics dm_ = new DisplayMetrics();
        dm_ = ApplicationData.globalContext.getApplicationContext().getResources().getDisplayMetrics();
        return dm_.heightPixels;
    }

    /**
     * 终端唯一标识
     *
     * @return 终端唯一标识
     */
    public static String getDeviceId() {

        try {
            TelephonyManager manager = (TelephonyManager) ApplicationData.globalContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = manager.getDeviceId();
            // Any exception, such as a SecurityException when the permission is missing, gives "".
            return deviceId != null ? deviceId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * SIM卡运营商账号
     *
     * @return 用户识别码（IMSI），无权限时为null
     */
    public static String getSubscriberId() {

        try {
            TelephonyManager manager = (TelephonyManager) ApplicationData.globalContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // null means the READ_PHONE_STATE permission is missing. "" means an unavailable ID or
            // another failure, so callers can tell the two apart.
            if (ActivityCompat.checkSelfPermission(ApplicationData.globalContext,
                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            String subscriberId = manager.getSubscriberId();
            return subscriberId != null ? subscriberId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取本机号码
     *
     * @return 手机号码
     */
    public static String getPhoneNumber() {
        Context context = ApplicationData.globalContext;
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null only when all three permissions are missing; any single grant is enough to
        // go ahead.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            return null;
        }
        String number = stripCountryCode(manager.getLine1Number());
        // The line number has +86 or 86 stripped, and a blank or null result becomes "".
        return AppUtils.isEmpty(number) ? "" : number;
    }

    /**
     * 返回屏幕亮度等级
     *
     * @return 亮度等级
     */
    public static int getScreenBrightnessLevel() {
        try {
            int current = android.provider.Settings.System.getInt(
                    ApplicationData.globalContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            // Scales the 0–255 system brightness to a percentage with a floor of 5. Example: 255
            // gives 100, and 10 gives 3, raised to 5. This is the scale setScreenBrightness takes.
            // A missing setting gives 5.
            int brightness = current * 100 / 255;
            if (brightness < 5) {
                brightness = 5;
            }
            return brightness;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return 5;
    }

    /**
     * 获取操作系统版本号
     *
     * @return 操作系统版本号
     */
    public static String getOsVersion() {
        try {
            String version = Build.VERSION.RELEASE;
            return version != null ? version : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * 解码 logo无资源更新地址
     *
     * @return
     */
    public static String getLogoNoUpdateText() {

        String noUpdate = null;

        try {
            String encoded = getString(R.string.logo_no_update);

            // The resource text is Base64-decoded and read as UTF-8. Any failure, such as
            // malformed Base64, gives null.
            byte[] basedData = Base64.decode(encoded, Base64.DEFAULT);

            noUpdate = new String(basedData, "UTF-8");

        } catch (Exception e) {
            return null;
        }

        return noUpdate;

    }
}
