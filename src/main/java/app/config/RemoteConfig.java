/*
 * Reads configuration parameters stored through AppDao and converts each one to the type its
 * caller needs, with one static method per parameter. Every call builds a new AppDao from the
 * given Context and looks the key up again, so nothing is cached and a changed stored value is
 * seen on the next call. Boolean getters pass the key to getParameterBoolean. String getters
 * return getParameterString's value, and a few substitute a built-in fallback when it is empty.
 * Numeric getters parse the string and keep a built-in default when it is empty. Keys come from
 * the static fields or from literals inside methods.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import si.AppDao;

// Accessors for the configuration parameters stored through AppDao
public class RemoteConfig 
{
    /**
     * Like many getters here, this one keeps its key as a literal inside the method instead of in
     * one of the fields below. Other code cannot refer to that key by name, and renaming the
     * stored parameter means editing this string.
     */
    public static boolean isForceUpdate(Context context)
    {
        return new AppDao(context).getParameterBoolean("FORCE_UPDATE_CLIENT_APP");
    }
    /**
     * These fields hold parameter keys, not parameter values; the getters pass them to AppDao when
     * they are called. They are static but not final, so assigning a new string to one at runtime
     * changes the key that every getter using it looks up from then on.
     */
    public static String trackingRouteQueryCount = "TRACKING_CANTIDAD_CONSULTA_RUTA";
    public static String directionServiceUrl = "URL_DIRECTION_SERVICE";
    public static String assistCardUrl = "CLIENTE_URL_ASSIST_CARD";
    public static String geocodeLogEnabled = "ACTIVAR_LOG_GEOCODE";
    public static String whatsappUrl = "URL_WHATSAPP";
    public static String whatsappSearchingDriverUrl = "URL_WHATSAPP_BUSCANDO_CONDUCTOR";
    public static String supportWhatsappUrl = "CLIENTE_URL_WHATSAPP_COMUNICATE_SOPORTE";
    public static String supportPhone = "CLIENTE_TELEFONO_SOPORTE";
    public static String geocodeMapUrl = "URL_MAP_GEOCODE";
    public static String approvalReportUrl = "URL_REPORTE_APROBACION";
    public static String expenseReportUrl = "URL_REPORTE_GASTOS";
    public static String smsUrl = "URL_SMS";
    public static String smsResendUrl = "URL_SMS_REENVIO";
    public static String showRatingSummary = "VER_RESUMEN_ESTRELLAS";
    public static String hideCorporateRegistration = "OCULTAR_REGISTRO_CORPORATIVO";
    public static String reservationExtraTime = "TIEMPO_ADICIONAL_RESERVA";
    /**
     * Private keys can only be reached through their single getter in this class,
     * getOpenPayMerchantId and getOpenPayPublicKey. The public keys, by contrast, can also be read
     * directly by other code.
     */
    private static String openPayMerchantId = "OPENPAY_MERCHANT_ID";
    private static String openPayPublicKey = "OPENPAY_PUBLIC_KEY";
    public static String newLoginWithNumberV28 = "CLIENTE_ANDROID_NEW_LOGIN_WITH_NUMBER_V28";
    public static String defaultRatingStars = "CLIENTE_CALIFICACION_ESTRELLAS_DEFAULT";
    public static String serviceHistoryV2 = "CLIENTE_HISTORIAL_SERVICIO_V2";
    public static String multiPointRouteStarted = "CLIENTE_MULTIPUNTOS_RUTA_INICIADA";
    public static String fareUrl = "CLIENTE_URL_TARIFA";
    public static String complaintBookUrl = "CLIENTE_URL_LIBRO_RECLAMACIONES";
    public static String defaultNotificationUse = "CLIENTE_USAR_NOTIFICACION_DEFAULT";
    public static String showCabin = "CLIENTE_MOSTRAR_CABINA";
    public static String minimumScore = "MINIMA_PUNTUACION";
    public static String showAirConditioning = "MOSTRAR_AIRE_ACONDICIONADO";
    public static String showServiceGuide = "MOSTRAR_GUIA_SERVICIO";
    /**
     * The same private pattern applies to the card-payment keys. Each of these five fields is read
     * by exactly one getter further down.
     */
    private static String visaMerchantId = "VISA_API_MERCHANT_ID";
    private static String visaTokenUrl = "VISA_API_URL_TOKEN";
    private static String visaTokenAuthorizationUrl = "VISA_API_URL_TOKEN_AUTHORIZATION";
    private static String visaUsername = "VISA_API_USERNAME";
    private static String visaEndpointUrl = "VISA_API_URL_ENDPOINT";
    public static String passwordRecoveryUrl = "CLIENTE_URL_RECUPERAR_PASS_PROD";
    public static String showPhoneMenu = "MOSTRAR_TELEFONO_MENU";
    public static String showScheduledRecharge = "MOSTRAR_RECARGA_POR_HORARIO";
    public static String adControl = "OBTENER_ANUNCIO_CONTROL";
    public static String hideCompanyMenu = "OCULTAR_MENU_EMPRESA";
    public static String hideFlightMenu = "OCULTAR_MENU_VUELOS_CLIENTE";
    public static String noFormat = "SIN_FORMATO";
    public static String companyPhone = "TELEFONO_EMPRESA";
    public static String smsResendTime = "TIEMPO_REENVIO_SMS";
    public static String waitMinutes = "TIEMPO_ESPERA_MINUTOS";


    public static boolean isOpenPayProduction(Context context)
    {
        return new AppDao(context).getParameterBoolean("OPENPAY_IS_PRODUCTION_MODE");
    }

    public static String getAdControl(Context context)
    {
        return new AppDao(context).getParameterString(adControl);
    }

    public static String getOpenPayMerchantId(Context context)
    {
        return new AppDao(context).getParameterString(openPayMerchantId);
    }

    public static String getOpenPayPublicKey(Context context)
    {
        return new AppDao(context).getParameterString(openPayPublicKey);
    }

    public static String getCulqiEnterpriseKey(Context context)
    {
        return new AppDao(context).getParameterString("CULQUI_KEY_ENTERPRISE");
    }

    public static boolean isSavePointMarkerFav(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_SAVE_POINT_MARKER_FAV");
    }

    public static String getPromoBanner(Context context)
    {
        return new AppDao(context).getParameterString("PROMO_BANNER");
    }

    /**
     * This key and the V2 key read by shouldShowHighDemandDialogV2 are separate parameters. Both
     * can be true at once, and nothing in this class makes them exclusive.
     */
    public static boolean shouldShowHighDemandDialog(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_DIALOG_ALTA_DEMANDA");
    }

    public static String getSupportPhone(Context context)
    {
        return new AppDao(context).getParameterString(supportPhone);
    }

    public static boolean shouldShowHighDemandDialogV2(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_DIALOG_ALTA_DEMANDA_V2");
    }

    public static String getSupportWhatsappUrl(Context context)
    {
        return new AppDao(context).getParameterString(supportWhatsappUrl);
    }

    public static boolean shouldShowSpecialScheduleDialog(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_DIALOG_HORARIO_ESPECIAL");
    }

    public static boolean isMotoDetailsDialogHidden(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_OCULTAR_DIALOG_DETALLES_MOTO");
    }

    public static boolean isStartStatusSilenced(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_SILENCIAR_ESTADO_INICIO");
    }

    /**
     * This is the numeric getter pattern used throughout the class. An empty stored string keeps
     * the built-in default, 4 here; any other string goes through Integer.parseInt. So "7" yields
     * 7, while "7s", " 7" or "7.0" makes parseInt throw NumberFormatException to the caller
     * instead of falling back to 4.
     */
    public static int getGpsIntervalClient(Context context){

        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("PAREMETROS_KEY_INTERVALO_GPS_CLIENTE");
        int parameter = 4;

        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);


        return parameter;
    }

    public static boolean isEndStatusSilenced(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_SILENCIAR_ESTADO_TERMINO");
    }

    /**
     * The default is 10 when the parameter is empty. The Log.e line below runs on every call,
     * before the stored value is checked.
     */
    public static int getReservationIntervalMinutes(Context context){
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("INTERVALO_MINUTOS_RESERVA");
        int parameter = 10;
        // Writes an error-level log line on each call, whether or not the parameter is set and
        // whether or not parsing then succeeds.
        Log.e("NUM_2","NUM_2 INTERVALO_MINUTOS_RESERVA");
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);
        return parameter;
    }

    public static boolean isNoFormat(Context context)
    {
        return new AppDao(context).getParameterBoolean(noFormat);
    }

    public static int getReservationExtraTime(Context context){
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString(reservationExtraTime);
        // It shares the default of 10 with getReservationIntervalMinutes but reads a different
        // key, so the two values can diverge once either parameter is stored.
        int parameter = 10;
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);

        return parameter;
    }

    public static String getCompanyPhone(Context context)
    {
        return new AppDao(context).getParameterString(companyPhone);
    }

    /**
     * Returns a boxed Boolean that is true only when the stored string is exactly "1". Values such
     * as "true", " 1" or an empty string all give false. It uses getParameterString and a string
     * comparison instead of getParameterBoolean, so whatever rules that method applies do not hold
     * here.
     */
    public static Boolean isGeocodeLogEnabled(Context context) {
        return new AppDao(context).getParameterString(geocodeLogEnabled).equals("1");
    }

    public static String getHighDemandReservationText(Context context)
    {
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("CLIENTE_TEXTO_RESERVA_ALTA_DEMANDA");
        // Logs the raw value at error level on every call, including when it is empty and the
        // fallback text is about to be used.
        Log.e("TAG", "Value CLIENTE_TEXTO_RESERVA_ALTA_DEMANDA: " + parameterValue);
        // This fixed notice text is returned only when the stored value is empty. A non-empty
        // stored value replaces it completely, with no merging or formatting.
        String parameter = "Del 12 al 23 de dic el cargo por horario de +25% aplica todo el d\u00eda.";

        if(!parameterValue.equals(""))
            parameter = parameterValue;


        return parameter;
    }

    public static double getArrivalKm(Context context){

        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("CLIENTE_KM_LLEGADA");
        // The value is parsed with Double.parseDouble, so "2.5" gives 2.5 and an empty value gives
        // 2.0. A comma decimal such as "2,5" throws NumberFormatException to the caller.
        double parameter = 2.0;

        if(!parameterValue.equals(""))
            parameter = Double.parseDouble(parameterValue);

        return parameter;
    }

    public static int getPanicButtonTime(Context context){

        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("CLIENTE_TIEMPO_BOTON_PANICO");
        // The default is 2 when unset. Any stored integer, including zero or a negative number,
        // passes through unchecked.
        int parameter = 2;

        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);

        return parameter;
    }

    public static boolean isFacebookLoginEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("LOGIN_FACEBOOK");
    }

    public static int getWaitMinutes(Context context){
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString(waitMinutes);
        // Unlike most numeric getters here, the default is 0. An unset parameter therefore yields
        // no wait at all, and callers receive 0 rather than a positive number.
        int parameter = 0;
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);

        return parameter;
    }

    public static int getComboFilterMaxResults(Context context){
        AppDao dao = new AppDao(context);

        String parameterString = dao.getParameterString("MAXIMO_RESULTADOS_COMBOFILTRO");

        // Returns 10 when unset. The stored value is not checked for range, so "0" or a negative
        // number reaches the caller as is.
        int parameter = 10;
        if(!parameterString.equals(""))
            parameter = Integer.parseInt(parameterString);
        return parameter;
    }

    public static int getSmsResendTimeMillis(Context context){
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString(RemoteConfig.smsResendTime);
        int parameter = 300; //Default time is 5 min
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);
        // The scaling runs after the default is chosen, so both paths are converted from seconds
        // to milliseconds. Unset gives 300 * 1000 = 300000, and a stored "60" gives 60000. The
        // multiplication is done in int, so a stored value above 2147483 wraps around instead of
        // raising an error.
        parameter = parameter * 1000;
        return parameter;
    }

    public static boolean isMinimumScore(Context context)
    {
        return new AppDao(context).getParameterBoolean(minimumScore);
    }

    public static int getGeocoderSearchType(Context context) {
        AppDao dao = new AppDao(context);
        String parameterString = dao.getParameterString("CLIENTE_TIPO_BUSCQUEDA_GEOCODER");
        // Returns 0 when unset. Any stored integer is returned without being checked, so callers
        // must handle numbers they do not recognise.
        int parameter = 0;

        if(!parameterString.equals(""))
            parameter = Integer.parseInt(parameterString);

        return parameter;
    }

    public static int getMinReservationInterval(Context context){
        AppDao dao = new AppDao(context);
        // This key is written in mixed case, unlike the upper-case keys elsewhere, and the lookup
        // uses it exactly as written. The default is 120.
        String parameterValue = dao.getParameterString("IntervaloMinReserva");
        int parameter = 120;
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);
        return parameter;
    }

    /**
     * Returns the raw int, not the enum. The default is the value of LogHelper.PAYU. A
     * stored number is not checked against the enum, so callers may receive a value with no
     * matching constant.
     */
    public static int getPaymentGatewayType(Context context){
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("TIPO_PASARELA_PAGO");
        // The fallback comes from the enum constant's getValue at call time, so changing that
        // constant's number also changes what an unset parameter yields.
        int parameter = LogHelper.PAYU.getValue();
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);
        return parameter;
    }

    public static boolean isShowAirConditioning(Context context)
    {
        return new AppDao(context).getParameterBoolean(showAirConditioning);
    }

    public static String getAssistCardUrl(Context context)
    {
        AppDao dao = new AppDao(context);
        String parameterString = dao.getParameterString(assistCardUrl);

        // Only an empty string triggers the built-in address. Any non-empty stored value is
        // returned as is, with no format check.
        if(parameterString.equals(""))
            parameterString = "https://assistcard.example/pe/b2c/partner";

        return parameterString;
    }

    public static boolean isShowCabin(Context context)
    {
        return new AppDao(context).getParameterBoolean(showCabin);
    }

    public static String getDirectionServiceUrl(Context context)
    {
        // This is a plain pass-through with no fallback, unlike getAssistCardUrl, so an unset
        // parameter reaches the caller exactly as the DAO returns it.
        return new AppDao(context).getParameterString(directionServiceUrl);
    }

    public static boolean isShowDriverTip(Context context)
    {
        // isPropinaEnabled forwards to this method, so changing this key or this method changes
        // both results together.
        return new AppDao(context).getParameterBoolean("MOSTRAR_CONDUCTOR_PROPINA");
    }

    /** Whether the rating screens offer a tip for the driver: the same setting as isShowDriverTip. */
    public static boolean isPropinaEnabled(Context context)
    {
        return isShowDriverTip(context);
    }

    public static String getComplaintBookUrl(Context context)
    {
        String parameterString = new AppDao(context).getParameterString(complaintBookUrl);
        // Logs the raw value at error level on every call, then returns it without any fallback.
        Log.e("TAG", "Value CLIENTE_URL_LIBRO_RECLAMACIONES: " + parameterString);
        return parameterString;
    }

    public static boolean isMultiDestinationCreateEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_FUNCION_CREAR_MULTIDESTINO");
    }

    public static String getGeocodeMapUrl(Context context)
    {
        return new AppDao(context).getParameterString(geocodeMapUrl);
    }

    public static boolean isAirportDiscount(Context context)
    {
        return new AppDao(context).getParameterBoolean("DSCTO_AEROPUERTO");
    }

    public static String getApprovalReportUrl(Context context)
    {
        return new AppDao(context).getParameterString(approvalReportUrl);
    }

    public static boolean isServiceHistoryV2(Context context)
    {
        return new AppDao(context).getParameterBoolean(serviceHistoryV2);
    }

    public static String getExpenseReportUrl(Context context)
    {
        return new AppDao(context).getParameterString(expenseReportUrl);
    }

    public static boolean isBeachDialogEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_DIALOG_PLAYAS");
    }

    public static String getSmsUrl(Context context)
    {
        String parameterString = new AppDao(context).getParameterString(smsUrl);

        // For a non-null string, isEmpty behaves the same as the equals("") checks used elsewhere.
        // An empty value is replaced by a fixed name string rather than left empty.
        if(parameterString.isEmpty())
            parameterString = "EnviarMensajeNexmo";

        return parameterString;
    }

    public static boolean isShowEmailMenu(Context context)
    {
        return new AppDao(context).getParameterBoolean("MOSTRAR_EMAIL_MENU");
    }

    public static String getSmsResendUrl(Context context)
    {
        String parameterString = new AppDao(context).getParameterString(smsResendUrl);

        // Uses the same fallback string as getSmsUrl, so while both parameters are unset, send and
        // resend receive the same value. Setting only one of the two keys makes them differ.
        if(parameterString.isEmpty())
            parameterString = "EnviarMensajeNexmo";

        return parameterString;
    }

    public static boolean isShowServiceGuide(Context context)
    {
        return new AppDao(context).getParameterBoolean(showServiceGuide);
    }

    public static String getFareUrl(Context context)
    {
        return new AppDao(context).getParameterString(fareUrl);
    }

    public static boolean isPromoPreloadPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_POPUP_PRECARGAPROMO");
    }

    public static String getWhatsappUrl(Context context)
    {
        return new AppDao(context).getParameterString(whatsappUrl);
    }

    public static String getPrivacyPolicyUrl(Context context)
    {
        return new AppDao(context).getParameterString("URL_POLITICAS_DE_PRIVACIDAD");
    }

    public static boolean isMultiDestinationInfoPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_POPUP_MULTIDESTINO_INFO");
    }

    public static String getWhatsappSearchingDriverUrl(Context context)
    {
        return new AppDao(context).getParameterString(whatsappSearchingDriverUrl);
    }

    public static String getTermsUrl(Context context)
    {
        return new AppDao(context).getParameterString("URL_TERMINOS_Y_CONDICIONES");
    }

    public static boolean isPolarizedLunaPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_POPUP_LUNAPOLARIZADA");
    }

    public static boolean isUseDirectionsKey(Context context)
    {
        return new AppDao(context).getParameterBoolean("PARAMETER_USE_KEY_DIRECTIONS");
    }

    public static String getPasswordRecoveryUrl(Context context)
    {
        return new AppDao(context).getParameterString(passwordRecoveryUrl);
    }

    public static boolean isMallProtectionBannerEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_BANNER_MALLAPROTECCION");
    }

    public static boolean isUseDefaultNotification(Context context)
    {
        return new AppDao(context).getParameterBoolean(defaultNotificationUse);
    }

    public static boolean isAssistCardActive(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_ACTIVAR_ASSIST_CARD");
    }

    public static boolean isAirportPlazaPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_POPUP_PLAZA_AEROPUERTO");
    }

    public static boolean isInvoiceEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENT_USE_FACTURA");
    }

    public static boolean isPanicButtonEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("ACTIVAR_BOTON_PANICO");
    }

    public static boolean isPromoValidatePopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_POPUP_VALIDARPROMO");
    }

    public static boolean isShowRatingSummary(Context context)
    {
        return new AppDao(context).getParameterBoolean(showRatingSummary);
    }

    /**
     * This flag and the V4 flag read by isNewLoginWithNumberV4 are independent keys. Both can be
     * true at once, and choosing between them is left to the callers.
     */
    public static boolean isNewLoginWithNumberV28(Context context)
    {
        return new AppDao(context).getParameterBoolean(newLoginWithNumberV28);
    }

    public static boolean isAirportOriginPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_POPUP_ORIGEN_AEROPUERTO");
    }

    public static boolean isPhoneSmsVerificationEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("VERIFICAR_TELEFONO_SMS");
    }

    public static boolean isPushRatingEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_ACTIVARCALIFICACIONPUSH");
    }

    public static boolean isShowScheduledRecharge(Context context)
    {
        return new AppDao(context).getParameterBoolean(showScheduledRecharge);
    }

    public static String getVisaMerchantId(Context context)
    {
        return new AppDao(context).getParameterString(visaMerchantId);
    }

    public static boolean isHomeRatingEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_ACTIVARCALIFICARHOME");
    }

    public static boolean isFavoriteAddressReferenceShown(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_REFERENCIA_DIRECCION_FAVORITA");
    }

    public static String getVisaEndpointUrl(Context context)
    {
        return new AppDao(context).getParameterString(visaEndpointUrl);
    }

    public static int getSearchMinLetters(Context context)
    {
        AppDao dao = new AppDao(context);
        // Unlike the numeric getters above, no parsing happens in this class. The key and the
        // number 3 are handed to getParametroIntervaloContador, which produces the result.
        return dao.getParametroIntervaloContador("BUSCADOR_CANTIDAD_LETRAS_BUSCAR", 3);
    }

    public static boolean isShowPhoneMenu(Context context)
    {
        return new AppDao(context).getParameterBoolean(showPhoneMenu);
    }

    public static String getVisaTokenUrl(Context context)
    {
        return new AppDao(context).getParameterString(visaTokenUrl);
    }

    public static int getSearchDelay(Context context)
    {
        AppDao dao = new AppDao(context);
        // Follows the same delegation as getSearchMinLetters, passing 1500 with the key instead of
        // 3.
        return dao.getParametroIntervaloContador("BUSCADOR_TIEMPO_DELAY", 1500);
    }

    public static boolean isShowEstimatedArrivalTime(Context context)
    {
        return new AppDao(context).getParameterBoolean("MOSTRAR_TIEMPO_ESTIMADO_LLEGADA");
    }

    public static String getVisaTokenAuthorizationUrl(Context context)
    {
        return new AppDao(context).getParameterString(visaTokenAuthorizationUrl);
    }

    public static int getDefaultRatingStars(Context context)
    {
        AppDao dao = new AppDao(context);
        // Delegates in the same way, passing 5 with the key. No range check on the star count
        // happens in this class.
        return dao.getParametroIntervaloContador(defaultRatingStars, 5);
    }

    public static boolean isReceiptInfoBannerShown(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_BANNER_INFO_COMPROBANTE");
    }

    public static String getVisaUsername(Context context)
    {
        return new AppDao(context).getParameterString(visaUsername);
    }

    public static int getTrackingRouteQueryCount(Context context){
        AppDao dao = new AppDao(context);
        // Qualifying the field with the class name reads the same static field as the plain name
        // would. It defaults to 10 when unset.
        String parameterValue = dao.getParameterString(RemoteConfig.trackingRouteQueryCount);
        int parameter = 10;
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);
        return parameter;
    }

    public static boolean isInternetConnectionPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_POPUP_CONEXION_INTERNET");
    }

    public static String getFilteredCcCount(Context context)
    {
        // Returns the raw string, not a number, so any numeric conversion and its error handling
        // are left to the caller.
        return new AppDao(context).getParameterString("CANT_FILTRADO_CC");
    }

    public static boolean isVerifyNumberSupportPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_POPUP_VERIFICAR_NUMERO_OBTENER_SOPORTE");
    }

    public static int getSmsRetryCount(Context context){
        AppDao dao = new AppDao(context);
        String parameterValue = dao.getParameterString("CLIENTE_CANTIDAD_REINTENTOS_SMS");
        // The default is 5 retries when unset. A stored "0" is parsed and returned as 0, not
        // replaced by the default.
        int parameter = 5;
        if(!parameterValue.equals(""))
            parameter = Integer.parseInt(parameterValue);
        return parameter;
    }

    public static boolean isDriverMapIconTypeEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_ICO_TYPE_DRIVER_MAP");
    }

    public static boolean isMapServiceConsumptionEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_CONSUMO_MAPSERVICE");
    }

    /** While the passenger is on board, the route to the destination is also drawn on pool trips. */
    public static boolean isRouteToDestinationEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_RUTA_DESTINO");
    }

    public static boolean isCostCenterDynamicFieldShown(Context context)
    {
        return new AppDao(context).getParameterBoolean("MOSTRAR_CENTROCOSTO_CAMPODINAMICO");
    }

    public static boolean isHideServiceInProgressMenu(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_HIDE_MENU_SERVICIO_CURSO");
    }

    public static boolean isNewLoginWithNumberV4(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_NEW_LOGIN_WITH_NUMBER_V4");
    }

    public static boolean isApprovalReportMenuShown(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MENU_REPORTE_APROBACION");
    }

    public static boolean isNewStatusSearchDocMethod(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_NUEVOMETODO_STATUSBUSCANDOC");
    }

    public static boolean isCallCentralMenuShown(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MENU_LLAMAR_CENTRAL_MOSTRAR");
    }

    public static boolean isNewEncryptionMethod(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_NUEVOMETODO_ENCRIPTACION");
    }

    public static boolean isHideCompanyMenu(Context context)
    {
        return new AppDao(context).getParameterBoolean(hideCompanyMenu);
    }

    public static boolean isTrackingDelayPopupEnabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MOSTRAR_POPUP_TRACKING_TARDANZA");
    }

    public static boolean isPromotionMenuShown(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_MENU_PROMOCION");
    }

    public static boolean isObservationsRequired(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_OBSERVACIONES_OBLIGATORIO");
    }

    public static boolean isFeatureDisabled(Context context)
    {
        // Always returns false without reading any parameter. The context argument is ignored, so
        // no stored value can change the result.
        return false;
    }

    public static boolean isHideFlightMenu(Context context)
    {
        return new AppDao(context).getParameterBoolean(hideFlightMenu);
    }

    public static boolean isHideShipmentNotice(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_OCULTAR_AVISO_ENVIOS");
    }

    public static String getHideHourlyServiceButton(Context context)
    {
        // Returns the raw stored string rather than a boolean, so each caller decides which values
        // count as set.
        return new AppDao(context).getParameterString("OCULTAR_BTN_SERVICIO_POR_HORA");
    }

    public static boolean isMultiPointRouteStarted(Context context)
    {
        return new AppDao(context).getParameterBoolean(multiPointRouteStarted);
    }

    public static boolean isHideContagionPrevention(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_OCULTAR_PREVENCION_CONTAGIO");
    }

    public static boolean isHideEditProfile(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_OCULTAR_EDITAR_PERFIL");
    }

    public static boolean isHideCorporateRegistration(Context context)
    {
        return new AppDao(context).getParameterBoolean(hideCorporateRegistration);
    }

    public static boolean isCarSeatDisabled(Context context)
    {
        // The key has a disabling sense: true here means the disabling parameter is set. That is
        // the opposite of enable-style flags such as isInvoiceEnabled, so callers must not treat
        // the two alike.
        return new AppDao(context).getParameterBoolean("DESHABILITAR_CAR_SEAT");
    }

    public static boolean isHideServiceFareInProgress(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_HIDE_TARIFA_SERVICIO_CURSO");
    }

    public static String getCompanyEmail(Context context)
    {
        // This is a plain pass-through with no fallback, so an empty stored value reaches the
        // caller unchanged.
        return new AppDao(context).getParameterString("EMAIL_EMPRESA");
    }

    /**
     * Whether clients may book service type 40; false while the parameter is absent.
     */
    public static boolean isTipoServicio40Enabled(Context context)
    {
        return new AppDao(context).getParameterBoolean("CLIENTE_HABILITAR_TIPO_SERVICIO_40");
    }
}
