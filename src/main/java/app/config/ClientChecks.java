/*
 * Predicates that decide per-client behaviour. Most of them compare the client code read from the
 * app parameters with the codes of fixed AppCode entries. A few answer from other sources: the
 * window's status bar colour, a RemoteConfig switch, or a boolean parameter stored through AppDao.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

import androidx.core.graphics.ColorUtils;

import app.model.TextUtils2;
import si.AppDao;

public class ClientChecks {

  private static String getClientCode(Context context) {
    return TextUtils2.readParams(context).getProperty("COD_NEXUS_CLIENT");
  }

  public static boolean isPrimaryBrand(Context context) {
    return getClientCode(context).equals(AppCode.QUEENTAXI.getCode(context));
  }

  public static boolean isSecondaryBrand(Context context) {
    return getClientCode(context).equals(AppCode.BLACKCAB.getCode(context));
  }

  public static boolean isSecondaryBrandVariant(Context context) {
    return getClientCode(context).equals(AppCode.BLACKCAB.getCode(context));
  }

  /**
   * True when the client code equals any one of six AppCode entries.
   */
  public static boolean isPartnerGroup(Context context) {
    String clientCode = getClientCode(context);
    return clientCode.equals(AppCode.HAPPY_TAXI.getCode(context)) ||
            clientCode.equals(AppCode.Z_TAXI.getCode(context)) ||
            clientCode.equals(AppCode.TAXI5000.getCode(context)) ||
            clientCode.equals(AppCode.IVANCAR.getCode(context)) ||
            clientCode.equals(AppCode.MITAXI.getCode(context)) ||
            clientCode.equals(AppCode.VETS.getCode(context));
  }

  /**
   * True when the window's status bar colour (the brand's theme) is light, so its icons must be
   * drawn dark.
   */
  public static boolean useLightStatusBar(Activity activity) {
    // The threshold is half of relative luminance. Pure white (1.0) gives true and pure black
    // (0.0) gives false.
    return ColorUtils.calculateLuminance(activity.getWindow().getStatusBarColor()) > 0.5;
  }

  public static boolean isNothingClient(Context context) {
    return getClientCode(context).equals(AppCode.NOTHING.getCode(context));
  }

  /**
   * The answer comes solely from RemoteConfig.isPhoneSmsVerificationEnabled, whatever the client
   * code is.
   */
  public static boolean hasFeatureFlag(Context context) {
    getClientCode(context);
    return RemoteConfig.isPhoneSmsVerificationEnabled(context);
  }

  /**
   * False only for the two listed clients. Every other code, including an unrecognised one, counts
   * as not restricted.
   */
  public static boolean isNotRestrictedClient(Context context) {
    String clientCode = getClientCode(context);
    return !clientCode.equals(AppCode.CITY_TAXI.getCode(context)) &&
            !clientCode.equals(AppCode.TAXIALO45.getCode(context));
  }

  /**
   * Negative test: true unless the code matches one of the excluded AppCode entries.
   */
  public static boolean isOtherClient(Context context) {
    String clientCode = getClientCode(context);
    return ((!clientCode.equals(AppCode.DESTINY.getCode(context)))
            && !clientCode.equals(AppCode.DELCORP_EXPRESS.getCode(context)))
            && !clientCode.equals(AppCode.DELCORP_EXPRESS.getCode(context))
            && !clientCode.equals(AppCode.TAXIDIRECTO.getCode(context))
            && !clientCode.equals(AppCode.MAGGY_TAXI.getCode(context))
            && !clientCode.equals(AppCode.QUEENTAXI.getCode(context))
            && !clientCode.equals(AppCode.CENTRAL_TAXI.getCode(context))
            && !clientCode.equals(AppCode.EVANS.getCode(context))
            ;

  }

  /**
   * The search screen leaves out its recent-places tab when parameter CLIENTE_OCULTAR_RECIENTES is
   * true (false when absent).
   */
  public static boolean isRecentTabHidden(Context context) {
    return new AppDao(context).getParameterBoolean("CLIENTE_OCULTAR_RECIENTES");
  }
}
