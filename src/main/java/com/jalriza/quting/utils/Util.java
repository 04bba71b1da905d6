package com.jalriza.quting.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import com.google.gson.Gson;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.R;
import com.jalriza.quting.activity.CardTicketActivity;
import com.jalriza.quting.activity.SettingActivity;
import com.jalriza.quting.activity.SignActivity;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.BackHomeBean;
import com.jalriza.quting.bean.CommentItem;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.dialog.WebViewDialog;
import com.jalriza.quting.enumeration.HaveNewVersionEnum;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.url.UrlUtils;
import com.jalriza.quting.view.MaxHeightWebView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * The app's shared helpers: sizes and number formats, coloured text, device and network facts,
 * click throttling, the in-app link rules and the update check.
 */
public class Util {

    /**
     * Two independent clocks shared by every caller in the process. A click accepted on one screen
     * blocks clicks on any other screen using the same clock until the window has passed.
     */
    private static long lastClickTime, lastCenterClickTime;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        // The same rounding the other way: 28 px at density 2.75 is about 10.18, which becomes 10.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ------------------------------------------------------------------ clicks

    /** True when at least 1 s has passed since the last accepted click. */
    public static boolean isFastClick() {
        return isFastClick(1000);
    }

    /** True when at least ms have passed since the last accepted click; only then is it recorded. */
    public static boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        // A rejected click leaves lastClickTime alone, so rapid taps do not extend the window.
        // Example with 1000 ms: accepted at 0, rejected at 600, accepted at 1000.
        if (now - lastClickTime < ms) return false;
        lastClickTime = now;
        return true;
    }

    /** As isFastClick(int), with its own clock for the dialogs and centre pages. */
    public static boolean isFastClickCenter(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastCenterClickTime < ms) return false;
        lastCenterClickTime = now;
        return true;
    }

    // ------------------------------------------------------------------ numbers and sizes

    /** Counts of 10000 and more as "1.2万". */
    public static String getFloat(int num) {
        // Example: 12345 gives 1.2345, formatted as 1.2万. 20000 gives 2.0, which oneDecimal trims
        // to 2万.
        return num < 10000 ? String.valueOf(num) : oneDecimal(num / 10000f) + "万";
    }

    public static String getFloat(String num) {
        return getFloat(toInt(num));
    }

    /** Counts of 10000 and more as "1.2w". */
    public static String getFloat_(int num) {
        return num < 10000 ? String.valueOf(num) : oneDecimal(num / 10000f) + "w";
    }

    public static String getFloat_(String num) {
        return getFloat_(toInt(num));
    }

    /** Counts of 1000 and more as "1.2k". */
    public static String getFloatK(String num) {
        int n = toInt(num);
        // Example: 1500 gives 1.5k, while 999 stays 999.
        return n < 1000 ? String.valueOf(n) : oneDecimal(n / 1000f) + "k";
    }

    /** Counts of 1000 and more as "1.2K". */
    public static String numberAddK(String num) {
        int n = toInt(num);
        return n < 1000 ? String.valueOf(n) : oneDecimal(n / 1000f) + "K";
    }

    private static int toInt(String num) {
        try {
            // Parsed as a double and truncated, so 12.8 becomes 12. Null, empty or non-numeric
            // text gives 0, and values beyond the int range clamp to its limits through the cast.
            return TextUtils.isEmpty(num) ? 0 : (int) Double.parseDouble(num.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String oneDecimal(float value) {
        // Locale.US keeps a dot as the decimal mark on devices whose language would use a comma. A
        // trailing .0 is dropped, so 3.0 becomes 3 while 3.4 stays.
        String s = String.format(Locale.US, "%.1f", value);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    public static String myFloatOneDecimal(float value) {
        // Unlike oneDecimal, this keeps a trailing .0.
        return String.format(Locale.US, "%.1f", value);
    }

    /** A percentage without decimals. */
    public static String myPercentDecima(double value) {
        return String.format(Locale.US, "%.0f", value);
    }

    public static String myPercentDecimaOne(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    public static String myPercentDecimal(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** A size in bytes as B, KB, MB or GB. */
    public static String getFormatSize(float size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB. Example: 1536
        // becomes 1.5 in KB, printed as 1.50KB, while 500 stays 500B with no decimals.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.2f%s", size, units[unit]);
    }

    /** A size in bytes given as text. */
    public static String formatFileSize(String size) {
        return getFormatSize(toLong(size));
    }

    private static long toLong(String num) {
        try {
            // Only whole numbers parse. Text such as 1.5, null (its NullPointerException is caught
            // too) or empty text gives 0, which prints as 0B.
            return Long.parseLong(num.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free bytes of the internal storage. */
    public static long getPhoneMemorySize(Context context) {
        // StatFs on the data directory measures the partition that holds app data;
        // getAvailableBytes excludes blocks reserved for the system.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }

    /** Total bytes of the internal storage. */
    public static long getInternalToatalSpace(Context context) {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    public static String getAvailableInternalMemorySize(Context context) {
        return getFormatSize(getPhoneMemorySize(context));
    }

    /** The extension of a file name ("jpg"), or the name itself when it has none. */
    public static String getExtensionName(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            // The dot must be followed by at least one character. a.jpg gives jpg, while a name
            // ending in a dot or having no dot comes back whole; null stays null.
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    // ------------------------------------------------------------------ text

    public static boolean isMobileNO(String phone) {
        // Eleven digits, starting with 1 and with a second digit from 3 to 9. matches tests the
        // whole string, so surrounding spaces fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isNumeric(String str) {
        // One or more ASCII digits; empty text, signs and decimal points fail.
        return str != null && str.matches("\\d+");
    }

    /** "13812345678" as "138****5678". */
    public static String phoneToAsterisk(String phone) {
        // Shorter or null input is returned unchanged. Characters 3 to 6 are replaced, so longer
        // text keeps everything from index 7 on.
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String Md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte 0–255, so %02x prints exactly two hex digits;
                // the 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, null text included, gives an empty string.
            return "";
        }
    }

    /**
     * Shared by the colour and bold helpers, and styles only the first occurrence of each part.
     * Empty or missing parts are skipped. color 0 means no colour span; any other value is a
     * colour resource id. Null text returns an empty builder with no styling.
     */
    private static SpannableStringBuilder span(Context context, String text, int color, boolean bold, String... parts) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null) return builder;
        for (String part : parts) {
            int start = TextUtils.isEmpty(part) ? -1 : text.indexOf(part);
            if (start < 0) continue;
            if (color != 0) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (bold) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /** text with each of parts in the colour resource color. */
    public static SpannableStringBuilder setTextColor(Context context, String text, int color, String... parts) {
        return span(context, text, color, false, parts);
    }

    public static SpannableStringBuilder setTextColor(Context context, String text, int color, int part) {
        // The number is searched as its decimal text, so part 12 colours the first 12 in text.
        return span(context, text, color, false, String.valueOf(part));
    }

    /** text with every occurrence of each keyword coloured (search results). */
    public static SpannableStringBuilder setTextColor(Context context, String text, int color, List<String> keywords) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || keywords == null) return builder;
        for (String key : keywords) {
            if (TextUtils.isEmpty(key)) continue;
            // Each new search starts after the previous match, so matches do not overlap: aa in
            // aaaa is coloured at 0 and 2.
            for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static SpannableStringBuilder setTextColorBold(Context context, String text, int color, String... parts) {
        return span(context, text, color, true, parts);
    }

    /** text with parts in bold; with bold false the text stays plain. */
    public static SpannableStringBuilder setTextBold(Context context, String text, boolean bold, String... parts) {
        // With bold false and color 0, span adds no spans at all.
        return span(context, text, 0, bold, parts);
    }

    public static SpannableStringBuilder setTextBold(Context context, String text, String... parts) {
        return setTextBold(context, text, true, parts);
    }

    /** A reply line: the name up to and with the separator in color, the content after it plain. */
    public static SpannableStringBuilder setCommentTextColor(Context context, String text, int color, String separator, String name) {
        int end = text.indexOf(separator);
        // head runs from the start of text through the separator. When the separator is absent,
        // the name is coloured instead. Example: text 小明：好 with separator ： colours 小明：.
        String head = end < 0 ? name : text.substring(0, end + separator.length());
        return span(context, text, color, false, head);
    }

    /** A reply "回复xx：content" with the "回复xx：" part in the nickname colour. */
    public static void setTextStrColor(TextView textView, String content) {
        if (content == null) return;
        // The full-width colon is tried first, and the ASCII one only when it is missing. Both are
        // one char, so end + 1 includes the colon.
        int end = content.indexOf("：");
        if (end < 0) end = content.indexOf(":");
        // Text that does not start with 回复, or that has no colon, is shown plain.
        if (!content.startsWith("回复") || end < 0) {
            textView.setText(content);
            return;
        }
        textView.setText(span(textView.getContext(), content, R.color.community_tab_un_select_color, false, content.substring(0, end + 1)));
    }

    /**
     * marks and urls are parallel arrays, so marks[i] opens urls[i]. Only the first occurrence of
     * each mark becomes a link, and marks not found in text are skipped.
     */
    private static void linkText(Activity activity, TextView textView, String text, int color, String[] marks, String[] urls) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < marks.length; i++) {
            int start = text.indexOf(marks[i]);
            if (start < 0) continue;
            final String url = urls[i];
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (url != null) {
                        // Each url is a format string; its %s, when present, receives the package
                        // name, and without one the argument is ignored.
                        ActivityUtil.toWebViewActivity(activity, String.format(url, activity.getPackageName()));
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(activity, color));
                    // The link takes the given colour resource and loses the default underline.
                    ds.setUnderlineText(false);
                }
            }, start, start + marks[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
        // A transparent highlight removes the coloured block a tapped span would otherwise show.
        textView.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Colours the two agreement titles in text; a tap opens the service agreement or privacy policy. */
    public static void getSpannableTextColor(Activity activity, TextView textView, String text, String serviceMark, String privacyMark,
                                             String serviceName, String privacyName, int color) {
        linkText(activity, textView, text, color, new String[]{serviceMark, privacyMark},
                new String[]{Constants.SERVICE_AGREEMENT, Constants.PRIVACY_POLICY});
    }

    /** As above, with a third title that opens the permission list. */
    public static void getSpannableTextColor(Activity activity, TextView textView, String text, String serviceMark, String privacyMark,
                                             String permissionMark, String serviceName, String privacyName, String permissionName, int color) {
        linkText(activity, textView, text, color, new String[]{serviceMark, privacyMark, permissionMark},
                new String[]{Constants.SERVICE_AGREEMENT, Constants.PRIVACY_POLICY, Constants.PERMISSTION_SPECIFIATION});
    }

    /** Colours mark in text. */
    public static void getSpannableTextColor(Activity activity, TextView textView, String text, String mark, int color) {
        textView.setText(span(activity, text, color, false, mark));
    }

    /** Colours the VIP agreement title in text; a tap opens the agreement. */
    public static void vipSpannableTextColor(Activity activity, TextView textView, String text, String mark, String name, int color) {
        linkText(activity, textView, text, color, new String[]{mark}, new String[]{Constants.VIP_AGREEMENT});
    }

    /** Shows content cut to maxLine lines; expand then toggles "全文" (all) and "收起" (less). */
    public static void getLastIndexForLimit(Activity activity, TextView textView, int maxLine, String content, TextView expand) {
        textView.setText(content);
        // Lines are unlimited first, so that after layout getLineCount reports the full length of
        // the text.
        textView.setMaxLines(Integer.MAX_VALUE);
        // post waits until the text has been laid out; before that getLineCount does not reflect
        // the text.
        textView.post(() -> {
            if (textView.getLineCount() <= maxLine) {
                expand.setVisibility(View.GONE);
                return;
            }
            textView.setMaxLines(maxLine);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            expand.setVisibility(View.VISIBLE);
            expand.setText("全文");
            expand.setOnClickListener(v -> {
                // Exactly maxLine lines means the text is collapsed, so the tap expands it and the
                // label becomes 收起; otherwise it collapses back and shows 全文.
                boolean open = textView.getMaxLines() == maxLine;
                textView.setMaxLines(open ? Integer.MAX_VALUE : maxLine);
                expand.setText(open ? "收起" : "全文");
            });
        });
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The image urls of a post, joined with ",", for the preview. */
    public static String getPreViewPath(List<CommunityBean.ListsBean.ImagesBean> images) {
        List<String> urls = new ArrayList<>();
        if (images != null) {
            for (CommunityBean.ListsBean.ImagesBean image : images) {
                urls.add(image.getUrl());
            }
        }
        // Gson writes the list as a JSON array of strings, for example ["a.jpg","b.jpg"]; a null
        // list gives [].
        return new Gson().toJson(urls);
    }

    /** A tap on imageView previews url, or the list images (of urls) at position when given. */
    public static void ImageClick(ImageView imageView, String url, Object images, int position, Activity activity) {
        imageView.setOnClickListener(v -> {
            // The list is read when tapped, not when the listener is set, so later changes to
            // images are seen. Anything other than a List previews url alone.
            List<?> list = images instanceof List ? (List<?>) images : Collections.singletonList(url);
            List<LocalMedia> medias = new ArrayList<>();
            for (Object item : list) {
                LocalMedia media = new LocalMedia();
                // String.valueOf turns each item into its path; a null item becomes the text null.
                media.setPath(String.valueOf(item));
                medias.add(media);
            }
            // position selects which image the preview shows first.
            PictureSelector.create(activity).externalPicturePreview(position, medias, 0);
        });
    }

    // ------------------------------------------------------------------ device and app

    public static String getVersionName() {
        try {
            MyApplication app = MyApplication.getInstance();
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            // Never null: a missing name and a lookup failure both give an empty string.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The channel the app was built for (the UMENG_CHANNEL meta-data), or "". */
    public static String getAppMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get returns any type, so a channel stored as a number is also returned as
            // text.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id used when no OAID is stored: ANDROID_ID. */
    public static String getid() {
        // A null ANDROID_ID becomes an empty string.
        String id = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A new random id, used when no AAID is stored. */
    public static String getUUid() {
        // A different value on every call; nothing here stores it.
        return UUID.randomUUID().toString();
    }

    /** The Wi-Fi MAC address, or "02:00:00:00:00:00" when it cannot be read. */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is considered; a null hardware address stops the
                // search and falls back to the default.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits followed by a colon; the last
                    // colon is removed below.
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static boolean isQQClientAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.tim"}) {
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, so reaching
                // the return means one of the two packages is installed.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name. On recent Android versions getRunningServices lists only
        // the calling app's own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the activity is the one in front (resumed). */
    public static boolean isForeground(Activity activity) {
        if (activity == null || activity.isFinishing()) return false;
        if (activity instanceof LifecycleOwner) {
            // Only the RESUMED state counts as foreground; a paused or stopped activity does not.
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        // Activities without a Lifecycle fall back to window focus, which a dialog shown on top
        // takes away.
        return activity.hasWindowFocus();
    }

    /** The text of an asset file, or "" when it cannot be read. */
    public static String getLocalJson(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1; try-with-resources closes the stream, even on failure.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static NetworkInfo network(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not connected counts as none, so all three checks below agree
        // when offline.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean getNetConnectState(Context context) {
        return network(context) != null;
    }

    public static boolean getNetWorkIsWIFI(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean getNetWorkIsMobile(Context context) {
        NetworkInfo info = network(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // ------------------------------------------------------------------ statistics and server

    public static void eventMethod(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void eventMethod(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /** Tells the server that the push pushId was opened. */
    public static void push_quting(String pushId) throws UnsupportedEncodingException {
        // URL-encoding keeps characters such as & or spaces in pushId from changing the query.
        // UTF-8 is always supported, so the declared exception is not thrown for this charset.
        new OKhttpRequest().get("push_quting", UrlUtils.PUSH_QUTING + URLEncoder.encode(pushId, "UTF-8"), null);
    }

    /** Reply of the comment like calls: the new number of likes. */
    public static class SupportBean extends BaseResponse {
        private int support_num;
    }

    /** Likes the book comment, or takes the like back when textView shows it liked. */
    public static void supportHttp(TextView textView, Object comment) {
        // comment must be a CommentItem; the cast fails otherwise.
        CommentItem item = (CommentItem) comment;
        // The selected state stands for liked and is read before the request, so the call sent is
        // the opposite of what the view shows.
        boolean liked = textView.isSelected();
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", String.valueOf(item.getId()));
        params.put("book_id", String.valueOf(item.getBook_id()));
        String url = liked ? UrlUtils.voicedcomment_cancelSupport : UrlUtils.voicedcomment_support;
        new OKhttpRequest().post(SupportBean.class, url, url, params, new CallBack() {
            @Override
            public void success(String key, Object o) {
                // Only a successful reply flips the state and shows the count from the server; on
                // failure the view is left unchanged.
                textView.setSelected(!liked);
                textView.setText(String.valueOf(((SupportBean) o).support_num));
            }

            @Override
            public void fail(String key, Object o) {
                // A BaseResponse shows the server's message; anything else shows a generic failure
                // text.
                ToastUtil.showShort(o instanceof BaseResponse ? ((BaseResponse) o).getMessage() : "操作失败");
            }
        });
    }

    /**
     * Handles the server_version reply: with a new version, marks it in UserInfo and offers the
     * download; otherwise a manual check (showLatest) shows the server's message.
     */
    public static void chechForUpdata(String action, Object response, Activity activity, boolean showLatest) {
        try {
            // The response is parsed from its text form. Any parse or field error is printed, and
            // nothing else happens.
            JSONObject json = new JSONObject(String.valueOf(response));
            JSONObject data = json.optJSONObject("data");
            // Only an is_update value of 1 counts; a missing data object or field means no update.
            boolean update = data != null && data.optInt("is_update", 0) == 1;
            // The flag and the event are set for both outcomes, so an earlier new-version mark is
            // cleared when the server reports none.
            UserInfo.getInstance().setHaveVersion(update);
            // The settings screen and the "me" tabs mark a new version from this event.
            EventBus.getDefault().post(update ? HaveNewVersionEnum.HAVE : HaveNewVersionEnum.UN_HAVE);
            if (!update) {
                // A missing message falls back to the default text.
                if (showLatest) ToastUtil.showShort(json.optString("message", "已是最新版本"));
                return;
            }
            String url = data.optString("url", "");
            new AlertDialog.Builder(activity)
                    .setTitle("发现新版本 " + data.optString("version", ""))
                    .setMessage(data.optString("content", ""))
                    .setNegativeButton("以后再说", null)
                    .setPositiveButton("立即更新", (dialog, which) -> {
                        // An empty url closes the dialog without opening anything.
                        if (!TextUtils.isEmpty(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ in-app links

    /** As getJumpUrl; a handled quting link also closes the dialog. */
    public static boolean getJumpUrl(Activity activity, MaxHeightWebView webView, WebViewDialog dialog, String url) {
        boolean handled = getJumpUrl(activity, webView, url);
        // getJumpUrl returns false for an empty url, so startsWith is only reached with a non-null
        // url. An http link opened in the browser leaves the dialog open; only quting links close
        // it.
        if (handled && url.startsWith("quting")) {
            dialog.dismiss();
        }
        return handled;
    }

    /**
     * The app's link rules. An http(s) link loads in webView when one is given (false: the WebView
     * loads it) and otherwise opens the in-app browser. A quting://…?action=… link opens the page
     * it names and is always consumed. Returns whether the link was handled here.
     */
    public static boolean getJumpUrl(Activity activity, MaxHeightWebView webView, String url) {
        if (TextUtils.isEmpty(url) || activity == null) {
            return false;
        }
        // Matches any url starting with http, https included. Returning false when webView is
        // given lets that WebView load the page itself.
        if (url.startsWith("http")) {
            if (webView != null) {
                return false;
            }
            ActivityUtil.toWebViewActivity(activity, url);
            return true;
        }
        Uri uri = Uri.parse(url);
        // The scheme must be exactly quting; links with other schemes are left to the caller.
        if (!"quting".equals(uri.getScheme())) {
            return false;
        }
        String action = uri.getQueryParameter("action");
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        // From here on the link is consumed whatever the action: unknown actions and missing
        // parameters do nothing but still return true.
        switch (action) {
            case "openpage": {
                String page = uri.getQueryParameter("url");
                if (TextUtils.isEmpty(page)) break;
                Uri pageUri = Uri.parse(page);
                String channelId = pageUri.getQueryParameter("channelId");
                String typeId = pageUri.getQueryParameter("typeId");
                String type = pageUri.getQueryParameter("type");
                // Both ids must be all digits; otherwise the page is opened in the in-app browser.
                // Example: an inner page whose query has channelId 5 and typeId 2, with no type,
                // opens the radio player for 5 and 2 with the type text type.
                if (isNumeric(channelId) && isNumeric(typeId)) {
                    ActivityUtil.toPlayerActivity(activity, "RadioStation", Integer.parseInt(channelId), Integer.parseInt(typeId),
                            TextUtils.isEmpty(type) ? "type" : type);
                } else {
                    ActivityUtil.toWebViewActivity(activity, page);
                }
                break;
            }
            case "index":
                // Tab pairs sent to backHome: index is 0, collect 1, ranking and community 2 with
                // second position 1, and me 3.
                backHome(0, 0);
                break;
            case "collect":
                backHome(1, 0);
                break;
            case "ranking":
            case "community":
                backHome(2, 1);
                break;
            case "me":
                backHome(3, 0);
                break;
            case "signIn":
                // The login-gated actions open their screen only when AppUtils.isLogin returns
                // true.
                if (AppUtils.isLogin(activity)) ActivityUtil.toCommonActivity(activity, SignActivity.class);
                break;
            case "recharge":
                if (AppUtils.isLogin(activity)) ActivityUtil.toRechargeActivity(activity);
                break;
            case "recharge_vip":
                if (AppUtils.isLogin(activity)) ActivityUtil.toVipActivity(activity);
                break;
            case "setting":
                ActivityUtil.toCommonActivity(activity, SettingActivity.class);
                break;
            case "invite":
                ActivityUtil.toInviteFriendsActivity(activity);
                break;
            case "card_ticket_exchange":
                ActivityUtil.toCommonActivity(activity, CardTicketActivity.class);
                break;
            case "book_detail": {
                String bookId = uri.getQueryParameter("book_id");
                if (isNumeric(bookId)) ActivityUtil.toBookDetailsActivity(activity, bookId);
                break;
            }
            case "book_play": {
                String bookId = uri.getQueryParameter("book_id");
                String chapterId = uri.getQueryParameter("chapter_id");
                if (isNumeric(bookId)) {
                    // A missing or non-numeric chapter_id becomes 0.
                    ActivityUtil.toPlayerActivity(activity, Integer.parseInt(bookId), isNumeric(chapterId) ? Integer.parseInt(chapterId) : 0, 0, 0);
                }
                break;
            }
            case "voice_live": {
                String channelId = uri.getQueryParameter("channel_id");
                // channel_id is only checked for being non-empty, not for being all digits.
                if (!TextUtils.isEmpty(channelId)) ActivityUtil.toLiveRoomActivity(activity, channelId);
                break;
            }
            case "subscribe_message":
                // Without a subscription API object, AppUtils.getSubscribeData is called instead.
                // With one, the request is sent only when isWXAppInstalled reports the app
                // installed.
                if (MyApplication.mWxApiSubscrib == null) {
                    AppUtils.getSubscribeData(activity, false);
                } else if (MyApplication.mWxApiSubscrib.isWXAppInstalled()) {
                    SubscribeMessage.Req req = new SubscribeMessage.Req();
                    req.scene = Constants.scene;
                    req.templateID = Constants.templateID;
                    MyApplication.mWxApiSubscrib.sendReq(req);
                } else {
                    ToastUtil.showShort("请安装微信");
                }
                break;
            case "post_user": {
                String userId = uri.getQueryParameter("user_id");
                if (isNumeric(userId)) ActivityUtil.toPersonalHomepageActivity(activity, Integer.parseInt(userId));
                break;
            }
            case "post_detail": {
                String postId = uri.getQueryParameter("post_id");
                if (isNumeric(postId)) ActivityUtil.toCommunityDetailsActivity(activity, Integer.parseInt(postId));
                break;
            }
            case "user_message":
                if (AppUtils.isLogin(activity)) ActivityUtil.toMessageListActivity(activity);
                break;
        }
        return true;
    }

    private static void backHome(int selectPos, int secondPos) {
        // BackHomeBean is posted on EventBus, and whichever subscriber handles it decides how
        // selectPos and secondPos are used.
        BackHomeBean bean = new BackHomeBean();
        bean.setSelectPos(selectPos);
        bean.setSecondPos(secondPos);
        EventBus.getDefault().post(bean);
    }
}
