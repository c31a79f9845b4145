package com.teltavik.bailing.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.teltavik.bailing.framework.base.FFApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the framework: text checks, unit conversion against the application's display,
 * network state and date formatting.
 */
public class FFUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    private static float apply(int unit, float value) {
        return TypedValue.applyDimension(unit, value, FFApplication.app.getResources().getDisplayMetrics());
    }

    public static int dp2px(float dp) {
        return Math.round(apply(TypedValue.COMPLEX_UNIT_DIP, dp));
    }

    public static int sp2px(float sp) {
        return Math.round(apply(TypedValue.COMPLEX_UNIT_SP, sp));
    }

    /** Pixels for a size given in dp. */
    public static int getPx(float dp) {
        return dp2px(dp);
    }

    public static int getDisWidth() {
        return FFApplication.app.getResources().getDisplayMetrics().widthPixels;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True while the device has a connected network. */
    public static boolean checkNet() {
        NetworkInfo info = activeNetwork(FFApplication.app);
        return info != null && info.isConnected();
    }

    public static boolean isWIFIConnection(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A time in milliseconds (as text) shown as yyyy-MM-dd; other text is returned as it is. */
    public static String stringToDate(String time) {
        if (isEmpty(time)) {
            return "";
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(Long.parseLong(time.trim())));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** A server time such as 2024-01-02T03:04:05.000+0000 shown in local time as yyyy-MM-dd HH:mm:ss. */
    public static String dealDateFormat(String oldDate) {
        if (isEmpty(oldDate)) {
            return "";
        }
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss"};
        String date = oldDate.replace("Z", "+0000");
        for (String pattern : patterns) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                return out.format(in.parse(date));
            } catch (ParseException ignored) {
            }
        }
        return stringToDate(oldDate);
    }

    /**
     * Collapsed: desc cut to minLines with an ellipsis. Expanded: endText in full. Both in the
     * colour endColorId.
     */
    public static void toggleEllipsize(Context context, TextView textView, int minLines, String desc,
                                       String endText, int endColorId, boolean isExpand) {
        textView.setTextColor(ContextCompat.getColor(context, endColorId));
        textView.setMaxLines(isExpand ? Integer.MAX_VALUE : minLines);
        textView.setEllipsize(isExpand ? null : TextUtils.TruncateAt.END);
        textView.setText(isExpand ? endText : desc);
    }
}
