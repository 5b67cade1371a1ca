/*
 * Static helpers for an Android client app that cover several concerns: cancelling the wake-up
 * alarm, unit conversion, lookups through AppDao and ServiceTypeStore, building the server base
 * URL, input checks and a Google Play services check. The server-URL helpers share one path. A
 * connection-mode preference chooses between a user-entered URL and an AppConfig value. The result
 * then gets a trailing "/" and passes through replaceEnvironmentUrl, which rewrites it for the
 * development or certification instance. The class holds one piece of state, the Play services
 * dialog, which only checkGooglePlayServices reads and writes.
 */
package app.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import si.AppDao;
import si.ServiceTypeStore;
import app.dialog.AlertBuilder;
import app.model.PrefsUtils;
import app.model.TextUtils2;
import app.taxi.map.NetworkUtils;
import res.StringIds;
import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.broadcast.WakeUpServices;

public class AppHelper {


  /**
   * The most recently shown Play services dialog. It is kept in a static field so the button
   * listener can dismiss it. A later call replaces it.
   */
  private static androidx.appcompat.app.AlertDialog activeDialog;

  /**
   * Exceptions are printed and swallowed, so a failed cancel is silent to the caller.
   */
  public static void cancelWakeUpAlarm(Context context) {
    try {
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // AlarmManager.cancel removes alarms whose PendingIntent matches this one. The action and
      // request code 0 must therefore stay the same as those used when the alarm is scheduled, or
      // nothing is cancelled.
      Intent intent = new Intent(WakeUpServices.actionVerifyService);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      PendingIntent pendingIntent;
      // From Android 12 (API S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
      // added only there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      } else {
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }

      alarmManager.cancel(pendingIntent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Scales by the screen's horizontal physical dpi rather than by the density bucket. For example,
   * xdpi 320 gives 320/160 = 2, so 10 dp becomes 20 px.
   */
  public static int dpToPx(Context context, int dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    return px;
  }

  /**
   * Reads three field lists from AppDao and logs each one as JSON. It reports true when at least
   * one list is non-empty. Any exception, including one from the lookups, is logged and yields
   * false.
   */
  public static boolean hasDynamicFields(Context context) {
    boolean foundCamposDinamicos = false;
    try {
      AppDao appDao = new AppDao(context);
      List<?> beanCamposXMLTextos = appDao.getCamposXMLTexto();
      List<?> beanCamposXMLCombos = appDao.getCamposXMLCombo();
      List<?> beanCamposXMLFiltros = appDao.getCamposXMLFiltroCombo();

      Log.i(context.getClass().getSimpleName(), "Info fnContentCamposDinamicos <beanCamposXMLTextos>: JSON: [" + BeanMapper.toJson(beanCamposXMLTextos) + "]");
      Log.i(context.getClass().getSimpleName(), "Info fnContentCamposDinamicos <beanCamposXMLCombos>: JSON: [" + BeanMapper.toJson(beanCamposXMLCombos) + "]");
      Log.i(context.getClass().getSimpleName(), "Info fnContentCamposDinamicos <beanCamposXMLFiltros>: JSON: [" + BeanMapper.toJson(beanCamposXMLFiltros) + "]");

      boolean foundCamposDinamicosTextos = beanCamposXMLTextos.size() > 0;
      boolean foundCamposDinamicosCombos = beanCamposXMLCombos.size() > 0;
      boolean foundCamposFiltros = beanCamposXMLFiltros.size() > 0;
      foundCamposDinamicos = foundCamposDinamicosTextos || foundCamposDinamicosCombos || foundCamposFiltros;
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(context.getClass().getSimpleName(), "fnContentCamposDinamicos.ERROR:[" + e.getMessage() + "]");
    }

    return foundCamposDinamicos;
  }

  public static String getNexusClientCode(Context context) {
    return TextUtils2.readParams(context).getProperty("COD_NEXUS_CLIENT");
  }

  /**
   * Returns "" instead of throwing when the AppDao lookup fails, so callers can display the result
   * directly.
   */
  public static String getPaymentTypeDescription(Context context, int iTipoPago) {
    try {
      AppDao appDao = new AppDao(context);
      return appDao.getPaymentTypeDescription(iTipoPago);
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(context.getClass().getSimpleName(), "fnGetDescriptionTipoPago.ERROR[" + e.getMessage() + "]");
      return "";
    }
  }

  /**
   * Mirrors getPaymentTypeDescription but asks ServiceTypeStore. It returns "" on failure.
   */
  public static String getServiceTypeDescription(Context context, int iTipoServicio) {
    try {
      ServiceTypeStore serviceTypeStore = new ServiceTypeStore(context);
      return serviceTypeStore.getServiceTypeDescription(iTipoServicio);
    } catch (Exception e) {
      e.printStackTrace();
      Log.e(context.getClass().getSimpleName(), "fnGetDescriptionTipoServicio.ERROR[" + e.getMessage() + "]");
      return "";
    }
  }

  /**
   * Prefers the number NetworkUtils reads. It falls back to the stored "VerificarTelefono"
   * preference only when that number is blank. A whitespace-only fallback is normalised to "", but
   * a non-blank value is returned untrimmed.
   */
  public static String getPhoneNumber(Context context) {
    String numTelefono = NetworkUtils.getPhoneNumber(context);
    if (numTelefono.trim().equals("")) {
      numTelefono = PrefsUtils.getPreference(context, "VerificarTelefono");
      if (numTelefono.trim().equals("")) {
        numTelefono = "";
      }
    }

    return numTelefono;
  }

  public static String getServerUrl(Context context) {
    String urlBase;
    // The mode "key_pcCompany" means the user supplied the server URL in preferences. Any other
    // value uses the URL_SERVER entry of AppConfig.
    if (PrefsUtils.getPreference(context, "key_ParameterConnection").equals("key_pcCompany")) {
      urlBase = PrefsUtils.getPreference(context, "key_UrlName");
    } else {
      urlBase = AppConfig.URL_SERVER.getValue(context);
    }
    // The "/" is appended before the environment rewrite, so version segments at the end of the
    // base URL are matched as well.
    return replaceEnvironmentUrl(context, urlBase + "/");
  }

  /**
   * Same selection as getServerUrl, but for a chosen AppConfig entry. SERVER, URL_SERVER and
   * SERVICE_NAME map to their own preference keys, which are read in company mode.
   */
  public static String getServerUrlByKey(Context context, AppConfig appConfig) {
    String serverKey = "";
    switch (appConfig) {
      case SERVER:
        serverKey = "key_Server";
        break;
      case URL_SERVER:
        serverKey = "key_UrlName";
        break;
      case SERVICE_NAME:
        serverKey = "key_ServiceName";
        break;
    }
    String urlBase;
    if (PrefsUtils.getPreference(context, "key_ParameterConnection").equals("key_pcCompany")) {
      urlBase = PrefsUtils.getPreference(context, serverKey);
    } else {
      urlBase = appConfig.getValue(context);
    }
    return replaceEnvironmentUrl(context, urlBase + "/");
  }

  /**
   * The rated flag is stored inverted: an empty value means rated. See setRateDriveRated.
   */
  public static boolean isDriverRated(Context context) {
    return PrefsUtils.getPreference(context, "com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE").equals("");
  }

  /**
   * Stores "" when rated and "NO_CALIFICADO" otherwise. isDriverRated tests for "".
   */
  public static void setRateDriveRated(Context context, boolean hasBeenRated) {
    if (hasBeenRated) {
      PrefsUtils.setPreference(context, "com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE", "");
    } else {
      PrefsUtils.setPreference(context, "com.fenlero.client.KEY_PREFERENCE_IS_RATE_DRIVE", "NO_CALIFICADO");
    }
  }

  /**
   * Returns true when Play services is NOT usable, after showing a dialog that offers to update
   * it.
   */
  public static boolean checkGooglePlayServices(Context context) {
    boolean hasError = false;
    int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    // 0 means the services are available
    if (status != 0) {

      AlertBuilder alertBuilder = new AlertBuilder(context, context.getString(StringIds.playServicesMessage));
      alertBuilder.setPositiveButtonListener(context.getString(StringIds.playServicesUpdate), new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Dismisses through the static field, which holds the dialog created just below. The
          // listener only runs after that assignment.
          activeDialog.dismiss();
          String appPackageName = "com.google.android.gms";
          // Opens the store page for the Play services package. NEW_TASK is needed because context
          // may not be an Activity.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      });
      activeDialog = alertBuilder.createDialog();
      activeDialog.show();
      hasError = true;
    }
    return hasError;
  }

  /**
   * subject becomes the chooser's title, not an EXTRA_SUBJECT on the shared text.
   */
  public static void shareText(Context context, String text, String subject) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    context.startActivity(Intent.createChooser(shareIntent, subject));
  }


  public static void noOp(Context context) {

  }

  /**
   * Builds a four-character code by interleaving the digits of the zero-padded hour and day of
   * month. For example, day 7 at 15h gives "07" and "15", and the result is "1" + "0" + "5" + "7"
   * = "1057".
   */
  public static String getTimeCode() {
    Calendar calendar = Calendar.getInstance();
    int date = calendar.get(Calendar.DATE);
    int hourCode = calendar.get(Calendar.HOUR_OF_DAY);
    String dateText = String.valueOf(date);
    String hourText = String.valueOf(hourCode);
    if (dateText.length() == 1) {
      dateText = "0" + dateText;
    }
    if (hourText.length() == 1) {
      hourText = "0" + hourText;
    }

    String Hr1 = hourText.substring(0, 1);
    String Hr2 = hourText.substring(1, 2);
    String D1 = dateText.substring(0, 1);
    String D2 = dateText.substring(1, 2);

    return Hr1 + D1 + Hr2 + D2;
  }


  /**
   * Converts each element by serialising it to JSON and reading it back as clazz. Null or empty
   * input returns null, not an empty list. Because the list is created before the loop, an
   * exception partway through returns the elements converted so far.
   */
  public static <T> List<T> castJsonList(List<Object> jsonList, Class<T> clazz) {
    List<T> jsonListParsed = null;
    try {
      if (jsonList != null && jsonList.size() > 0) {
        jsonListParsed = new ArrayList();
        for (Object json : jsonList) {
          String serializedJson = BeanMapper.toJson(json);
          Log.i("UTIL", "jsonList:" + serializedJson);
          BeanMapper.fromJson(serializedJson, clazz);
          T jsonObj = clazz.cast(BeanMapper.fromJson(serializedJson, clazz));
          jsonListParsed.add(jsonObj);
        }
      }
    } catch (Exception e) {
      Log.e("UTIL", "Exception:[" + e.getMessage() + "]");
      e.printStackTrace();
    }
    return jsonListParsed;
  }

  /**
   * Allows common special characters and dot-separated parts in the local part. The domain must
   * end with a 2 to 6 letter top-level label. The pattern is compiled on every call.
   */
  public static boolean isValidEmail(String email) {
    String regex = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";
    Pattern pat = Pattern.compile(regex);
    return pat.matcher(email).matches();
  }

  /**
   * Follows Double.parseDouble rules. Inputs such as " 12 ", "1e3", "NaN" and "Infinity" count as
   * numeric. Null is caught and gives false.
   */
  public static boolean isNumeric(String str) {
    try {
      Double.parseDouble(str);
    } catch (Exception nfe) {
      return false;
    }
    return true;
  }

  /**
   * Only the two non-production instance names pass through. Any other stored value, including
   * production, gives "".
   */
  public static String getInstanceType(Context context) {
    String instancia = PrefsUtils.getPreference(context, "PREF_KEY_INSTANCIA");

    if (instancia.equals("CERTIFICACION") || instancia.equals("DESARROLLO")) {
      return instancia;
    }
    return "";
  }

  /**
   * Rewrites a base URL for the configured instance. In development the host text is also swapped
   * for a fixed address. In both development and certification, each known version segment is
   * replaced by the lowercase instance name.
   */
  public static String replaceEnvironmentUrl(Context context, String url) {
    String instancia = PrefsUtils.getPreference(context, "PREF_KEY_INSTANCIA");
    if (instancia.equals("DESARROLLO")) {
      url = url.replace("portal.service.example", "203.0.113.10");
    }
    if (instancia.equals("DESARROLLO") || instancia.equals("CERTIFICACION")) {
      instancia = instancia.toLowerCase();
      url = url.replace("2_2_2", instancia);
      url = url.replace("2_2_3", instancia);
      url = url.replace("3_0_0", instancia);
      // "4_0_0_RF" must be replaced before "4_0_0". Otherwise, in certification, "4_0_0_RF/" would
      // become "certificacion_RF/" instead of "certificacion/".
      url = url.replace("4_0_0_RF", instancia);
      url = url.replace("4_0_0", instancia);
      url = url.replace("5_0_0", instancia);
    }

    return url;
  }


}
