/*
 * Static helpers with no state of their own: logging, screen size and dp conversion, date and
 * duration text, and the login flag kept through PreferenceUtils. It also covers device ids, MD5
 * hex digests, media metadata, camera and album intents, app file folders and input checks. Many
 * public methods are extra names forwarding to one implementation, such as the md5 or toLogin
 * aliases, so changing that implementation changes every name. Helpers that need a Context but
 * take none use App.getAppContext.
 */
package com.dornelin.spacetime.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornelin.spacetime.activity.MediaActivity;
import com.dornelin.spacetime.application.App;

import me.iwf.photopicker.PhotoPicker;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：日志、屏幕、时间格式、登录状态、设备信息、摘要、视频信息
 */
public class CommonUtils {

    public static void log(String tag, String msg) {
        // Prefixing "" turns a null msg into the text "null", so a null message is still logged.
        // logMessage, printLog and logInfo do the same at info level.
        Log.i(tag, "" + msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, "" + msg);
    }

    public static void printLog(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static int getScreenWidth(Context context) {
        // Pixels from the current display metrics, so the value follows the current orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static float screenHeight(Context context) {
        // Widened to float; the value is the same as getScreenHeight's.
        return getScreenHeight(context);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 237 dp at
        // density 2.75 is 651.75, which gives 652.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(long time) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // output is in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 时间戳（毫秒）格式化为 yyyy-MM-dd HH:mm；播放时长（毫秒）格式化为 mm:ss
     */
    public static String formatTime(long time) {
        // Values of 100000000000 and up count as epoch milliseconds and get a date. Smaller values
        // count as a length: 125000 gives "00:02:05" and 3725000 gives "01:02:05".
        if (time >= 100000000000L) {
            return formatDateTime(time);
        }
        long seconds = time / 1000;
        // HH:mm:ss: LuckyActivity shows fields 1 and 2 as minutes and seconds
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static void showToast(Context context, String msg) {
        // A null context shows nothing.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, whitespace-only text also counts: "  " is blank but not empty.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * A gift count from a broadcast's string extra, as the number the chat-room gift attribute carries
     * (its receivers read it with getIntAttribute); 0 when it is missing or not a number.
     */
    public static int parseCountOrZero(String value) {
        try {
            // Surrounding spaces are trimmed first. Null, "1.5", "abc" and values beyond int range
            // such as "3000000000" all fall back to 0.
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getTextById(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getText(TextView view) {
        // Trimmed, so a view holding only spaces gives empty text.
        return view.getText().toString().trim();
    }

    public static String getInputText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getViewText(TextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Checks only that an active network reports itself connected, not that the server can be
        // reached. A null context gives false.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /** The callers read it as "signed in" (login overlays, the user's own data): the login state. */
    public static boolean isNetworkConnected(Context context) {
        return isLoggedIn(context);
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        // Requires a connected network of the Wi-Fi type. Unlike isNetworkAvailable, the context
        // must not be null.
        return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 登录状态：登录成功时写入偏好 isLogin
     */
    public static boolean isLoggedIn(Context context) {
        // Reads the flag stored under "isLogin". isLogin, isUserLoggedIn, isNetworkConnected and
        // the no-argument form all end up here.
        return PreferenceUtils.getBoolean(context, "isLogin");
    }

    public static boolean isLoggedIn() {
        // For callers without a Context; it uses the application's context.
        return isLoggedIn(App.getAppContext());
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    public static boolean isUserLoggedIn(Context context) {
        return isLoggedIn(context);
    }

    /**
     * 打开登录提示页（DialogLoginActivity）
     */
    public static void toLogin(Context context) {
        Intent intent = new Intent(context, com.dornelin.spacetime.activity.DialogLoginActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity starts it in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void goLogin(Context context) {
        toLogin(context);
    }

    public static void showLoginPrompt(Context context) {
        toLogin(context);
    }

    public static void requireLogin(Context context) {
        toLogin(context);
    }

    public static void requestLogin(Context context) {
        toLogin(context);
    }

    public static void promptLogin(Context context) {
        toLogin(context);
    }

    public static void login(Context context) {
        toLogin(context);
    }

    /**
     * 安装后由投票链接带来的作品：登录后打开作品页并提示投票
     */
    public static void handleInstallData(Context context, String matchId, String imgName) {
        // MediaActivity reads parallel lists of ids and types plus a start position. Here both
        // lists hold one entry, and position 0 points at it.
        ArrayList<String> idList = new ArrayList<>();
        idList.add(matchId);
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(imgName);
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putStringArrayListExtra("idList", idList);
        intent.putStringArrayListExtra("typeList", typeList);
        intent.putExtra("position", 0);
        context.startActivity(intent);
        Toast.makeText(context, "请您双击屏幕投出宝贵的一票，谢谢！", Toast.LENGTH_LONG).show();
    }

    public static void handleMatchData(Context context, String matchId, String imgName) {
        handleInstallData(context, matchId, imgName);
    }

    public static void saveUserInfo(Context context, String matchId, String imgName) {
        handleInstallData(context, matchId, imgName);
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns Settings.Secure.ANDROID_ID, or empty text when the platform gives null.
        // getMobileCode, getDeviceId, getImei and getDeviceImei all return this same value.
        return id == null ? "" : id;
    }

    /**
     * 设备码（登录、注册时上报）
     */
    public static String getMobileCode(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    public static String getImei(Context context) {
        return getAndroidId(context);
    }

    public static String getDeviceImei(Context context) {
        return getAndroidId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // Empty text when the Wi-Fi service or connection info is missing, or when no address is
        // reported.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    /**
     * MD5，32位小写十六进制
     */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            // Hashes the UTF-8 bytes. b & 0xff widens each byte to 0-255 before formatting, so
            // every byte gives exactly two lowercase hex digits and the result has 32 characters.
            // A null text throws inside the try and gives empty text.
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String encryptId(String id) {
        return md5(id);
    }

    /**
     * 密码在客户端摘要后再上送
     */
    public static String encodePassword(String password) {
        return md5(password);
    }

    public static String hashText(String text) {
        return md5(text);
    }

    public static String hashPassword(String password) {
        return md5(password);
    }

    public static String encryptPassword(String password) {
        return md5(password);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic package fields. The result is null when the lookup
            // throws NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPhoneNumber(String s) {
        // Accepts exactly 11 digits starting with 1, with no spaces or country code. "12345678901"
        // passes, while "+8612345678901" and " 12345678901" do not.
        return s != null && s.matches("^1\\d{10}$");
    }

    public static void sendMessage(Handler handler, int what, Object obj) {
        if (handler != null) {
            // obtainMessage takes the Message from the handler's pool. A null handler drops the
            // message.
            Message msg = handler.obtainMessage(what, obj);
            handler.sendMessage(msg);
        }
    }

    public static void sendMessageWithArgs(Handler handler, int what, Object obj, int arg1, int arg2) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    /** Sends an empty message after the given delay (callers pass milliseconds: 100, 500, 3000, 10000...). */
    public static void sendMessageInt(Handler handler, int what, int delayMillis) {
        if (handler != null) {
            // The delay counts from now in uptime, and a null handler is ignored.
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * The int value of a media file's metadata key; throws where the file can't be read or has no
     * such entry. The retriever is released either way.
     */
    public static int readVideoInfo(String path, int key) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A path the retriever cannot open throws here. A key the file lacks makes
            // extractMetadata return null, which parseInt rejects with NumberFormatException.
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(key));
        } finally {
            // Guarded so that a failing release neither replaces the returned value nor hides an
            // exception from the try.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int getVideoInfo(String path, int key) {
        try {
            // Every failure becomes 0, so the public getters below cannot tell an unreadable file
            // from a real zero. Duration is in milliseconds and rotation is in degrees.
            return readVideoInfo(path, key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getVideoWidth(String path) {
        return getVideoInfo(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public static int getVideoHeight(String path) {
        return getVideoInfo(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public static int getVideoDuration(String path) {
        return getVideoInfo(path, MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public static int getDuration(String path) {
        return getVideoDuration(path);
    }

    public static int getVideoRotation(String path) {
        return getVideoInfo(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    /**
     * The cast is unchecked; a null view gives null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T findView(View view, int id) {
        // Because of erasure the cast is not checked here. A wrong type fails with
        // ClassCastException where the caller assigns the result.
        return view == null ? null : (T) view.findViewById(id);
    }

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (activity != null && activity.getCurrentFocus() != null) {
            hideKeyboard(activity, activity.getCurrentFocus());
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window can supply its token. A null view or a missing service does
        // nothing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    /**
     * 保存到偏好设置
     */
    public static void storeString(String key, String value) {
        // Written through the application context, so it can be called without one.
        PreferenceUtils.putString(App.getAppContext(), key, value);
    }

    public static String encode(String text) {
        return md5(text);
    }

    /**
     * 标签内各段之间的分隔符
     */
    public static String getCut() {
        return Utils.getCut();
    }

    // ---------- permissions, camera and album ----------

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // All permissions must be granted, and an empty list gives true; this is the same code
            // as AppUtil.hasPermissions.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        return hasPermissions(context, permissions);
    }

    /**
     * Camera and storage, as the photo screens need them.
     */
    public static void requestPermissions(Activity activity, int requestCode) {
        // Its one caller (FriendActionDialog's album button, storage already granted) reads the picked
        // image from data.getData() in onActivityResult(requestCode): this opens the album.
        openAlbum(activity, requestCode);
    }

    /**
     * Takes a photo into path (shared through the app's FileProvider).
     */
    public static void openCamera(Activity activity, int requestCode, String path) {
        File file = new File(path);
        // The camera app writes the photo itself, so its folder has to exist beforehand.
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The authority must match a FileProvider declared in the manifest whose paths cover this
        // file. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to the content Uri, which it could not reach otherwise.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCamera(Activity activity, int requestCode, String path) {
        openCamera(activity, requestCode, path);
    }

    public static void launchCamera(Activity activity, int requestCode, String path) {
        openCamera(activity, requestCode, path);
    }

    /**
     * One image; its callers read the answer's data.getData().
     */
    public static void openAlbum(Activity activity, int requestCode) {
        // ACTION_PICK over external images returns the one chosen image as the result's data Uri.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    public static void openGallery(Activity activity, int requestCode) {
        openAlbum(activity, requestCode);
    }

    /**
     * Several images; the answer holds their paths under PhotoPicker.KEY_SELECTED_PHOTOS, as the
     * callers read it (MainActivity's request 7895, SendBlogActivity's paragraph photos).
     */
    public static void pickPhoto(Activity activity, int requestCode) {
        openPhotoPicker(activity, requestCode);
    }

    public static void openPhotoPicker(Activity activity, int requestCode) {
        PhotoPicker.builder().start(activity, requestCode);
    }

    /**
     * Up to count images.
     */
    public static void pickImage(Activity activity, int requestCode, int count) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Only whether count is above 1 reaches the picker. 1 asks for one image, while 3 and 9
        // both just allow several, so any limit has to be checked on the answer.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    // ---------- paths and files ----------

    private static String appDir(String type) {
        // Uses the app's own external files folder for this type, or the same name under internal
        // files when external storage is not available. The folder is created if missing.
        File dir = App.getAppContext().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(App.getAppContext().getFilesDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getImageDir() {
        return appDir(Environment.DIRECTORY_PICTURES);
    }

    public static String getImageSavePath() {
        return getImageDir();
    }

    public static String getSavePath() {
        return getImageDir();
    }

    /**
     * Downloaded works sit under download/music/<opusId> and download/video/<opusId>.
     */
    public static String getDownloadPath() {
        return appDir("download");
    }

    /**
     * A new file name under the pictures folder.
     */
    public static String createImagePath() {
        // Named by the current milliseconds, so two calls in the same millisecond give the same
        // path. getImageDir has already created the folder.
        return getImageDir() + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String createPhotoPath() {
        return createImagePath();
    }

    public static String newPhotoPath() {
        return createImagePath();
    }

    public static String createCameraPath() {
        return createImagePath();
    }

    public static boolean fileExists(String path) {
        // Null or empty paths give false without touching the file system, and a directory also
        // counts as existing.
        return !isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean isValidPath(String path) {
        return fileExists(path);
    }

    public static boolean isFileMissing(String path) {
        return !fileExists(path);
    }

    public static boolean isInvalid(String path) {
        return !fileExists(path);
    }

    /**
     * Larger than 1 MB.
     */
    public static boolean needsCompress(String path) {
        // Only files strictly over 1048576 bytes qualify; a file of exactly 1 MB is left alone.
        return fileExists(path) && new File(path).length() > 1024 * 1024;
    }

    /**
     * Writes a smaller copy of a photo (half width and height) to newPath, for the upload of a photo over 1 MB.
     */
    public static void replaceFile(String path, String newPath) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Sample size 2 decodes every second pixel in each direction. A 4000x3000 photo becomes
        // 2000x1500, a quarter of the pixels.
        options.inSampleSize = 2;
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file decodes to null, and then nothing is written.
        if (bitmap == null) return;
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(newPath)) {
            // Always encoded as PNG, whatever newPath's extension. PNG is lossless, so the quality
            // value 100 changes nothing.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the QR code in a picture; null when there is none.
     */
    public static com.google.zxing.Result decodeBitmap(android.graphics.Bitmap bitmap) {
        // Holds one int per pixel, so a 1000x1000 picture needs 4 MB for this array alone.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
        } catch (com.google.zxing.ReaderException e) {
            return null;
        }
    }

    public static String readAssetsText(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // Chunks are collected as bytes and decoded once at the end, so a UTF-8 character
            // split across two 4 KB reads still decodes correctly. A missing asset or any read
            // error gives empty text.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------- names and separators ----------

    public static String hash(String text) {
        return md5(text);
    }

    public static String toHash(String text) {
        return md5(text);
    }

    public static String hashName(String text) {
        return md5(text);
    }

    public static String encodeName(String text) {
        return md5(text);
    }

    public static String toFileName(String text) {
        // Gives a 32-character lowercase hex name made from the text. md5, hash, toHash, hashName
        // and encodeName give the same result.
        return md5(text);
    }

    /**
     * Between the parts of a composed id (comment id, separator, user id).
     */
    public static String getSeparator() {
        // Contains no regular-expression metacharacters, so String.split takes it literally:
        // "c1#@#u9" splits into "c1" and "u9".
        return "#@#";
    }

    public static String getSplitSign() {
        return getSeparator();
    }

    // ---------- text checks ----------

    public static boolean isHttpUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isHtml(String s) {
        // Leading whitespace is ignored; any text whose first other character is "<" counts.
        return s != null && s.trim().toLowerCase(Locale.ROOT).startsWith("<");
    }

    public static boolean isValidPhone(String s) {
        return isPhoneNumber(s);
    }

    /**
     * An 18-digit resident id: its birth date (digits 7-14) must read as a real past date (a date that
     * cannot be read throws ParseException) and its last character must match the check code.
     */
    public static boolean isIdCard(String s) throws java.text.ParseException {
        // Requires 17 digits followed by a digit or an X in either case.
        if (s == null || !s.matches("^\\d{17}[\\dXx]$")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing throws on impossible dates such as month 13 or the 30th of February. The
        // exception reaches the caller instead of becoming false.
        format.setLenient(false);
        if (format.parse(s.substring(6, 14)).after(new Date())) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weighted digit sum mod 11 picks the expected last character from "10X98765432".
            // For example, seventeen 1s (birth digits 11111111, a valid past date) sum to 100, and
            // 100 % 11 = 1, so "111111111111111110" is accepted.
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    public static boolean hasLetter(String s) {
        // Counts ASCII letters only; letters of other scripts do not count.
        return s != null && s.matches(".*[A-Za-z].*");
    }

    public static boolean hasDigit(String s) {
        return s != null && s.matches(".*\\d.*");
    }

    /** A user name may not contain "ios" in any case (R.string.can_not_input_ios). */
    public static boolean isForbiddenName(String s) {
        // Matches anywhere in the name, so "Radios" is refused as well as "iOS".
        return s != null && s.toLowerCase().contains("ios");
    }

    /**
     * Whole years since a yyyy-MM-dd birthday; 0 when it can't be read.
     */
    public static int getAge(String birthday) {
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(birthday));
            Calendar now = Calendar.getInstance();
            // Takes the year difference, less one while this year's birthday is still ahead. Born
            // in August and checked in March 24 calendar years later gives 23. A future birthday
            // is clamped to 0, and unreadable or null text gives 0.
            int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            return Math.max(age, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------- time ----------

    /**
     * HH:mm today, otherwise MM-dd HH:mm.
     */
    public static String formatChatTime(long time) {
        // Compares calendar days in the device's time zone, not a 24-hour window. A message from
        // ten minutes ago shows month and day if it was sent before midnight.
        String pattern = formatDate(time).equals(formatDate(System.currentTimeMillis())) ? "HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatConversationTime(long time) {
        return formatChatTime(time);
    }

    public static String formatCreateTime(long time) {
        return formatChatTime(time);
    }

    /**
     * mm:ss of a length in milliseconds.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        // Minutes are not capped at 60: 3725000 ms gives "62:05".
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * HH:mm:ss of the time left in milliseconds.
     */
    public static String formatCountDown(long millis) {
        long seconds = millis / 1000;
        // Hours are not wrapped at 24: 90000000 ms gives "25:00:00".
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatCountdown(long millis) {
        return formatCountDown(millis);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String timestampToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String formatTimestamp(long time) {
        return timestampToDate(time);
    }

    /**
     * Milliseconds (as text) of a yyyy-MM-dd HH:mm:ss or yyyy-MM-dd date; "" when it can't be read.
     */
    public static String toTimestamp(String date) {
        // The longer pattern goes first because parse(String) may stop before the end of the text.
        // Tried first, the date-only pattern would also accept a full timestamp and drop its time.
        // Null or unreadable text fails both patterns and gives empty text.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime());
            } catch (Exception ignored) {
            }
        }
        return "";
    }

    public static String dateToTimestamp(String date) {
        return toTimestamp(date);
    }

    public static String getTimestamp(String date) {
        return toTimestamp(date);
    }

    // ---------- device ----------

    public static boolean isTablet() {
        // Both the large and xlarge size buckets count as a tablet.
        return (App.getAppContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getIpAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static boolean isAppInBackground(Context context) {
        return Utils.isBackground(context);
    }

    public static void showNetworkError(Context context) {
        showToast(context, "当前网络不可用，请检查网络设置");
    }

    public static boolean isValidConversation(java.util.Map.Entry<String, com.hyphenate.chat.EMConversation> entry, Context context) {
        // True only for a conversation that exists and has a last message.
        return entry.getValue() != null && entry.getValue().getLastMessage() != null;
    }

    public static void loadImage(Context context, String url, int placeholder, android.widget.ImageView imageView, int corner) {
        ImageLoader.loadImage(context, imageView, url, placeholder);
    }

    /**
     * Work type ids: "1" is a video work (music and micro-show are the others).
     */
    public static boolean isVideoType(String typeId) {
        // Null and every other id give false.
        return "1".equals(typeId);
    }

    /**
     * Class name of the activity on top of the app's task, or "".
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks. The first task's top activity is taken, and
        // an app with no task gives empty text.
        if (am != null && !am.getAppTasks().isEmpty() && am.getAppTasks().get(0).getTaskInfo().topActivity != null) {
            return am.getAppTasks().get(0).getTaskInfo().topActivity.getClassName();
        }
        return "";
    }
}
