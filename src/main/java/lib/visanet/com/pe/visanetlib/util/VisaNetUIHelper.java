/*
 * Static helpers the payment screens call: brand logos, Luhn and expiry checks on typed input,
 * shape styling in dp, the device's IP address and an error vibration. isValidExpiration splits
 * "MM/YY", checks each half with the month and year checks, then compares the date with the
 * current month.
 */
package lib.visanet.com.pe.visanetlib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;

import lib.visanet.com.pe.visanetlib.R;

/**
 * Card checks and small view helpers used by the payment screens.
 */
public final class VisaNetUIHelper {

    private VisaNetUIHelper() {
    }

    /**
     * Brand logo for a saved card's brand ("visa", "mastercard", "amex", "diners..."); the
     * generic card icon for any other.
     */
    public static int logoCard(String brand) {
        // A null brand becomes "" and ends with the generic icon. Matching is by substring and
        // ignores case, so "MasterCard" matches "master", and the checks run in order, so a brand
        // holding "visa" gets the Visa logo first.
        String name = noNullString(brand).toLowerCase();
        if (name.contains("visa")) {
            return R.drawable.ic_vector_visa;
        } else if (name.contains("master")) {
            return R.drawable.ic_vector_mastercard;
        } else if (name.contains("amex")) {
            return R.drawable.ic_vector_amex;
        } else if (name.contains("diners")) {
            return R.drawable.ic_vector_diners;
        }
        return R.drawable.visanet_ic_card;
    }

    /**
     * Luhn check digit test; text that is empty or holds anything but digits fails.
     */
    public static boolean luhnCheck(String cardNumber) {
        if (cardNumber == null || cardNumber.isEmpty()) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // Walks from the rightmost digit, doubling every second one. For example, with "18" the 8
        // is kept and the 1 doubles to 2, so the sum is 10 and it passes; "17" sums to 9 and
        // fails.
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            char c = cardNumber.charAt(i);
            if (!Character.isDigit(c)) {
                return false;
            }
            int digit = c - '0';
            if (doubled) {
                digit *= 2;
                // A doubled digit over 9 is reduced by 9, so 8 doubles to 16 and becomes 7, the
                // same as adding its two digits.
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    public static String noNullString(String value) {
        return value == null ? "" : value;
    }

    /**
     * A copy of the shape drawableRes with the given border (a colour value, width in dp) and the
     * fill colour backgroundColorRes (a colour resource; 0 or less keeps the shape's fill).
     */
    public static Drawable customDrawable(Context context, int borderColor, int backgroundColorRes,
                                          int borderSize, int drawableRes) {
        // mutate gives this drawable its own state, so changing its colour and stroke does not
        // change other drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        if (drawable instanceof GradientDrawable) {
            GradientDrawable shape = (GradientDrawable) drawable;
            if (backgroundColorRes > 0) {
                shape.setColor(ContextCompat.getColor(context, backgroundColorRes));
            }
            // The stroke width goes through dpToPx, while borderColor is used directly as a colour
            // value and is not looked up as a resource.
            shape.setStroke(dpToPx(context, borderSize), borderColor);
        }
        return drawable;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel; for example, 3 dp at density 2.75 is 8.25 and becomes 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The device's first non-loopback address, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    if (useIPv4 && isIPv4) {
                        return address.getHostAddress();
                    } else if (!useIPv4 && !isIPv4) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        // An IPv6 scope suffix, from '%' on, is dropped, and the rest is
                        // upper-cased, so hex digits come back as capitals.
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            VisaNetLog.logError(e.getMessage());
        }
        return "";
    }

    public static void errorVibrate(Vibrator vibrator, long milliseconds) {
        if (vibrator != null) {
            // VibrationEffect exists from API 26; older versions get the duration through the
            // older vibrate(long) call.
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(milliseconds);
            }
        }
    }

    /**
     * "MM/YY" with a month 01-12 and a month/year not before the current one.
     */
    public static boolean isValidExpiration(String date) {
        String[] parts = noNullString(date).split("/");
        if (parts.length != 2 || !isValidExpirationMount(parts[0]) || !isValidExpirationYear(parts[1])) {
            return false;
        }
        // For "07/27", the parts "07" and "27" give July 2027. Within the current year, the month
        // must be at least the current month, and Calendar.MONTH counts from 0, hence the + 1.
        Calendar now = Calendar.getInstance();
        int year = 2000 + Integer.parseInt(parts[1]);
        int month = Integer.parseInt(parts[0]);
        return year > now.get(Calendar.YEAR)
                || (year == now.get(Calendar.YEAR) && month >= now.get(Calendar.MONTH) + 1);
    }

    /**
     * Two digits, 01 to 12.
     */
    public static boolean isValidExpirationMount(String month) {
        if (!isTwoDigits(month)) {
            return false;
        }
        int value = Integer.parseInt(month);
        return value >= 1 && value <= 12;
    }

    /**
     * Two digits, not before the current year.
     */
    public static boolean isValidExpirationYear(String year) {
        // Two digits map to the years 2000 to 2099, and the current year itself passes.
        return isTwoDigits(year) && 2000 + Integer.parseInt(year) >= Calendar.getInstance().get(Calendar.YEAR);
    }

    private static boolean isTwoDigits(String value) {
        return value != null && value.length() == 2
                && Character.isDigit(value.charAt(0)) && Character.isDigit(value.charAt(1));
    }
}
