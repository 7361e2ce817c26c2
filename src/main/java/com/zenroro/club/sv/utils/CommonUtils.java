/*
 * Stateless static helpers for an Android app: string hashing and formatting, phone-number checks,
 * density conversion, Glide image loading, keyboard and vibration control, device identifiers,
 * request parameter maps built from the session, zip extraction, and display text for counts,
 * distances and activity times. Each method stands alone apart from a few thin aliases that
 * delegate to another method here. Callers must pass a valid Context where one is asked for, since
 * system services and resources are read from it.
 */
package com.zenroro.club.sv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.club.sv.base.ui.view.ToastManager;
import com.zenroro.club.sv.bean.http.AlipayAuthoriResponse;
import com.zenroro.club.sv.common.session.SessionInfo;
import com.strawberry.chat.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CommonUtils {

    public static Canvas canvas = null;

    /**
     * True for null or a zero-length string; unlike TextUtils-style checks on whitespace, a string
     * of spaces counts as non-empty.
     */
    public static boolean isEmpty(String str) {
        return null == str || str.equals("");
    }

    /**
     * 过滤文件名中的非法字符
     */
    public static String stripIllegalChars(String fileName)
            throws PatternSyntaxException {
        // In the Java string the backslash only escapes the colon for the regex, so the class
        // removes /, :, *, ?, <, >, |, the double quote, newline and tab; trim() then strips
        // leading and trailing whitespace left behind.
        String regEx = "[/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(fileName);

        return m.replaceAll("").trim();
    }

    public static int dip2px(Context paramContext, float paramFloat) {
        final float scale = paramContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px instead of 4.
        return (int) (paramFloat * scale + 0.5F);
    }

    public static void showToast(final Context activity, final String text) {
        // Every toast from this helper uses a fixed 1500 ms duration passed to ToastManager.
        ToastManager.getInstance().showToast(activity, text, 1500);
    }

    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    //    显示或隐藏键盘
    public static void toggleKeyboard( boolean toggle,Context context,View et){
        if (toggle) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A forced show request is sent first; isActive() is then used as the visibility
            // check, and only if it reports false is toggleSoftInput called as a second attempt.
            imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            boolean softInputVisible = imm.isActive();

            if (false == softInputVisible) {
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        } else {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                // Hiding needs the view's window token, so the view must be attached to a window
                // for this to take effect.
                imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
            }
        }

    }

    public static void loadImage(Context context, String path, int imgres, ImageView view) {
        // Same drawable serves as placeholder and error image; the result is center-cropped and
        // then clipped to a circle, and both source and transformed images are cached on disk.
        Glide.with(context)
                .load(path)
                .error(imgres)
                .placeholder(imgres)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(context)})
                .into(view);
    }

    /**
     * Avatars share the circular loading path of loadImage.
     */
    public static void loadAvatar(Context context, String path, int imgres, ImageView view) {
        loadImage(context, path, imgres, view);
    }

    public static void loadImageSimple(Context context, String path, int imgres, ImageView view) {
        // Unlike loadImage this sets no error drawable and no circle crop, only a placeholder and
        // center crop.
        Glide.with(context)
                .load(path)
                .placeholder(imgres)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }


    public static String md5(String str) {
        byte[] bytes;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The string is encoded as UTF-8 before hashing, so the same text gives the same
            // digest on any device.
            bytes = digest.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (byte b : bytes) {
            // Bytes below 16 would print as a single hex digit, so a leading zero keeps every byte
            // two characters wide and the result 32 lowercase hex characters.
            if ((b & 255) < 16) {
                builder.append("0");
            }

            builder.append(Integer.toHexString(b & 255));
        }

        return builder.toString();
    }

    public static String sha1(String str) {
        MessageDigest digest = null;

        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, SHA-1 should be supported?", e);
        }

        // getBytes() without a charset uses the platform default encoding, unlike md5 which fixes
        // UTF-8.
        digest.update(str.getBytes());
        return bytesToHex(digest.digest());
    }

    /**
     * Converts each byte to two lowercase hex digits, masking with 0xFF so negative bytes map to
     * 80..ff rather than sign-extended text; an empty array yields "".
     */
    public static String bytesToHex(byte[] bytes) {
        String result = "";

        for (int i = 0; i < bytes.length; i++) {
            String hexString = Integer.toHexString(0x00FF & bytes[i]);
            if (hexString.length() == 1) {
                result = result + '0' + hexString;
            } else {
                result = result + hexString;
            }
        }

        return result;
    }

    public static boolean isPhoneNumber(String mobiles) {
        // Accepts either an 11-digit mobile number whose first two digits are 13, 14, 15, 17 or
        // 18, or a landline starting with 0 plus a two- or three-digit area code, an optional
        // hyphen, a seven- or eight-digit number and an optional hyphenated extension of one to
        // four digits.
        String telRegex = "((^(13|14|15|18|17)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);

        // matches() requires the whole input to fit, so surrounding spaces make the check fail.
        return m.matches();
    }

    public static String getDeviceId2(Context context) {
        String deviceId = "";
        // Any exception from the telephony service is swallowed and the initial empty string is
        // returned instead.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        } catch (Exception e) {

        }

        return deviceId;
    }

    public static String getMacAddress2(Context context) {
        String mac = "";
        // Failures reading the Wi-Fi connection info are swallowed, leaving the empty-string
        // default.
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {

        }

        return mac;
    }


    public static HashMap<String, String> getLoginParams() {
        HashMap<String, String> map = new HashMap<>();
        SessionInfo sessionInfo = SessionInfo.getInstance();
        // The uid is taken from the session's getLevel() value and the token from getCity().
        int uid = sessionInfo.getLevel();
        String token = sessionInfo.getCity();

        // When either value is missing the map is returned empty, so callers get no login fields
        // rather than a partial pair.
        if (uid == 0 || TextUtils.isEmpty(token)) {

        } else {
            map.put("uid", "" + uid);
            map.put("token", token);
        }
        return map;
    }

    public static HashMap<String, String> getBaseParams() {
        return getLoginParams();
    }

    public static boolean unzip(String sourceFileName, String splitFlag, String targetPath) {
        if (splitFlag != null && sourceFileName != null) {
            try {
                // The directory to clear is splitFlag plus targetPath, or the zip name up to
                // ".zip" when targetPath is empty; a name without ".zip" or a null targetPath
                // throws here and is only logged, so extraction still proceeds.
                String path = splitFlag + "/" + (targetPath.equals("") ? sourceFileName.substring(0, sourceFileName.indexOf(".zip")) : targetPath);
                File unzipFile = new File(path);
                if (unzipFile.exists()) {
                    CacheUtils.deleteDir(unzipFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!splitFlag.endsWith("/")) {
                splitFlag = splitFlag + "/";
            }

            // From here sourceFileName is the full zip path, which the finally block deletes
            // whether extraction succeeds or fails.
            sourceFileName = splitFlag + sourceFileName;
            FileOutputStream myout = null;
            ZipInputStream zipfis = null;
            byte[] myData = new byte[4096];

            try {
                zipfis = new ZipInputStream(new BufferedInputStream(new FileInputStream(sourceFileName)));

                while (true) {
                    ZipEntry entry = zipfis.getNextEntry();
                    if (entry == null) {
                        // Reaching the end of the entries is the only successful exit; the finally
                        // block still closes the streams and removes the zip.
                        return true;
                    }

                    // Entries are resolved against splitFlag itself, not against the directory
                    // cleared above.
                    String entryPath = splitFlag + entry.getName();
                    File file = new File(entryPath);
                    // Entries whose canonical path falls outside splitFlag, for example through
                    // "../" segments, are skipped rather than written.
                    if (!isInsideDir(new File(splitFlag), file)) {
                        zipfis.closeEntry();
                        continue;
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }

                        // One output stream is reused across entries: the previous file is closed
                        // only when the next one is opened, and the last one in the finally block.
                        if (null != myout) {
                            myout.close();
                        }
                        myout = new FileOutputStream(file);

                        while (true) {
                            // Reads until the current entry is exhausted; ZipInputStream returns
                            // -1 at the end of each entry, not of the whole archive.
                            int numread = zipfis.read(myData);
                            if (numread <= 0) {
                                break;
                            }

                            myout.write(myData, 0, numread);
                        }
                    }

                    zipfis.closeEntry();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O error aborts extraction and reports false; files already written stay on
                // disk.
                return false;
            } finally {
                try {
                    if (null != zipfis) {
                        zipfis.close();
                    }

                    if (null != myout) {
                        myout.close();
                    }

                    File tmpZipFile = new File(sourceFileName);
                    if (null != tmpZipFile) {
                        tmpZipFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing, and the separator
     * appended to the base stops "/data/app2" matching a base of "/data/app".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    public static String[] getRandomShareTip(Context context) {
        String[] tips = null;
        // nextInt(3) yields 0, 1 or 2, with 0 falling through to share_tips3, so each tip set is
        // picked with equal chance.
        int index = new Random().nextInt(3);
        if (index == 1) {
            tips = context.getResources().getStringArray(R.array.share_tips1);
        } else if (index == 2) {
            tips = context.getResources().getStringArray(R.array.share_tips2);
        } else {
            tips = context.getResources().getStringArray(R.array.share_tips3);
        }
        return tips;
    }


    public static String[] getShareParams(Context context) {
        return getRandomShareTip(context);
    }

    /**
     * 根据日期返回星座
     *
     * @param month 月
     * @param day   日
     */
    public static String getConstellation(int month, int day) {
        // Each entry is the day of that month on which the next sign starts, e.g. month 1 day 25:
        // 25 is not below 20, so name[1] is returned.
        int[] debarDay = {20, 19, 21, 20, 21, 22,
                23, 23, 23, 24, 23, 22};// 两个星座分割日
        String[] name = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // month must be 1 to 12 or the array index fails; the thirteenth name repeats the first so
        // December days from the 22nd on wrap to it.
        return day < debarDay[month - 1] ? name[month - 1] : name[month];
    }



    /**
     * The metricDistance argument is only returned unchanged when the distance is 60 km or more;
     * all other cases overwrite it.
     */
    public static String formatDistance(float distance, String metricDistance) {
        if (distance <= 0) {
            metricDistance = "未知星球";
        } else if (distance < 1000) {
            // The float is appended as is, so 500 becomes "500.0m".
            metricDistance = distance + "m";
        } else {
            // Rounds to one decimal place: 1234 m gives 1.234 * 10 = 12.34, rounded to 12, divided
            // by 10 gives 1.2, shown as "1.2Km".
            float km = (float) Math.round((float) (distance / 1000) * 10) / 10;
            if (!(km >= 60)) {
                metricDistance = km + "Km";
            }
        }
        return metricDistance;
    }

    /**
     * 将int 型的数字 转换成 xxxk类似的形式
     *
     * @param isAddPeople 是否加上参考人数字样
     */
    public static String formatCount(int counts, boolean isAddPeople) {
        String result = "";
        // The test is strictly greater, so exactly 1000 is shown in full as "1000".
        if (counts > 1000) {
            if (counts < 1000 * 1000) {
                // Integer division truncates, so 1999 becomes "1k" and 2,500,000 later becomes
                // "2m".
                counts = (counts / 1000);
                if (isAddPeople) {
                    result = counts + "k 人";
                } else {
                    result = counts + "k";
                }
            } else {
                counts = (counts / (1000 * 1000));
                if (isAddPeople) {
                    result = counts + "m 人";
                } else {
                    result = counts + "m";
                }
            }
        } else {
            if (isAddPeople) {
                result = counts + " 人";
            } else {
                result = counts + "";
            }

        }
        return result;
    }

    public static String formatActiveTime(int activeTime) {
        String result = "";
        // activeTime is taken as elapsed seconds; 4000 falls in the hour branch and shows 4000 /
        // 3600 = 1 hour.
        if (activeTime < 300) {//5分钟之内，认为当前是活跃用户
            result = "正在活跃";
        } else if (activeTime < 3600) {
            result = "" + activeTime / 60 + "分钟前活跃";
        } else if (activeTime < 3600 * 24) {
            result = "" + activeTime / 60 / 60 + "小时前活跃";
        } else if (activeTime < 3600 * 24 * 15) {
            result = "" + activeTime / 60 / 60 / 24 + "天前活跃";
        } else {
            // Anything from fifteen days on is capped at a fixed fifteen-day label.
            result = "15天前活跃";
        }

        return result;
    }


    public static String formatLastActive(int activeTime) {
        return formatActiveTime(activeTime);
    }

    public static int scaleValue(int destSize, int sourceSize, int value) {
        // Division happens before multiplication and truncates first, e.g. value 250, destSize
        // 100, sourceSize 3 gives 2 * 3 = 6, and a value below destSize gives 0; destSize 0
        // throws.
        return value / destSize * sourceSize;
    }


    public static boolean isQqInstalled(Context context) {
        boolean isInstalled = false;
        // Scans every installed package for one exact package name and stops at the first match.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos == null) {
            isInstalled = false;
        } else {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    isInstalled = true;
                    break;
                }
            }
        }
        return isInstalled;
    }

    /**
     * Copies each authorization field into a map under the key name that request expects; HashMap
     * keeps no insertion order.
     */
    public static Map<String, String> buildAlipayParams(AlipayAuthoriResponse.AlipayAuthor alipayAuthor) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", alipayAuthor.getApp_id());
        params.put("pid", alipayAuthor.getPid());
        params.put("apiname", alipayAuthor.getApiname());
        params.put("method", alipayAuthor.getMethod());
        params.put("app_name", alipayAuthor.getApp_name());
        params.put("biz_type", alipayAuthor.getBiz_type());
        params.put("product_id", alipayAuthor.getProduct_id());
        params.put("scope", alipayAuthor.getScope());
        params.put("target_id", alipayAuthor.getTarget_id());
        params.put("auth_type", alipayAuthor.getAuth_type());
        params.put("sign_type", alipayAuthor.getSign_type());
        params.put("sign", alipayAuthor.getSign());
        return params;
    }



    public static String joinParams(Map<String, String> params) {
        // Pairs come out in the map's own iteration order; an empty map makes keys.size() - 1
        // equal -1 and the tail lookup throws IndexOutOfBoundsException.
        List<String> keys = new ArrayList<String>(params.keySet());
        StringBuilder authInfoBuilder = new StringBuilder();
        // All but the last pair get a trailing "&", so the result has no dangling separator, e.g.
        // {a=1, b=2} gives "a=1&b=2" in iteration order.
        for (int i = 0; i < keys.size() - 1; i++) {
            String key = keys.get(i);
            String value = params.get(key);
            authInfoBuilder.append(joinKeyValue(key, value));
            authInfoBuilder.append("&");
        }

        String tailKey = keys.get(keys.size() - 1);
        String tailValue = params.get(tailKey);
        authInfoBuilder.append(joinKeyValue(tailKey, tailValue));
        return authInfoBuilder.toString();
    }

    private static String joinKeyValue(String key, String value) {
        // Key and value are joined without escaping, and a null value becomes the text "null".
        return key + "=" + value;
    }


    /**
     * Url编码
     */
    public static String urlEncode(String url) {
        // Uri.encode leaves !, *, ', ( and ) unescaped; encodeSpecialChars then turns those into
        // percent escapes.
        return encodeSpecialChars(Uri.encode(url));
    }

    /**
     * 对Uri.encode结果中的部分字符做替换
     */
    private static String encodeSpecialChars(String rawStr) {
        return rawStr.replace("+", "%20").replace("*", "%2A")
                .replace("%7E", "~").replace("!", "%21")
                .replace("(", "%28").replace(")", "%29")
                .replace("'", "%27");
    }

}
