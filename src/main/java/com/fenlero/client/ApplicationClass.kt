/*
 * Android application object that, on creation, sets up the notification channel, push
 * subscription, crash logging, theme colors, analytics and tracking, and keeps itself in a static
 * field so helpers can be reached from anywhere. It caches the client user read from the local
 * database in one field, which the refresh methods, setCurrentUsuario and the push callback's
 * lookups replace. Other helpers turn stored places, recents and favorites into BeanPlaces, test a
 * point against the stored zone polygons, and drop repeated notifications using preferences.
 * Static analytics logging only works once onCreate has stored the analytics instance; calls made
 * before that are silently skipped.
 */
package com.fenlero.client

import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import app.core.AppContext
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.maps.android.PolyUtil
import com.fenlero.client.activity.v2.ActServiceBeforeCreate
import com.fenlero.client.taxidirectocliente.R
import com.onesignal.OneSignal
import com.onesignal.debug.LogLevel
import com.onesignal.user.subscriptions.IPushSubscriptionObserver
import com.onesignal.user.subscriptions.PushSubscriptionChangedState
import si.AppDao
import events.EventNotifier as AppEvents
import log.AppLog
import app.notification.NotificationChannelHelper
import pe.com.selnelia.bean.BeanChannel
import pe.com.selnelia.bean.BeanMapper
import pe.com.renlerel.bean.BeanClienteUsuario
import pe.com.renlerel.bean.BeanFavorito
import pe.com.renlerel.bean.BeanPlaces
import pe.com.renlerel.bean.BeanRecientes
import pe.com.renlerel.retrofit.request.HttpMapStyle
import app.push.OneSignalIdHelper
import streaming.StreamingAuth
import tracking.TrackingSystemFactory
import app.model.ActivityStack
import app.model.PrefsUtils
import app.model.TextUtils2
import app.model.UiUtils
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

class ApplicationClass : AppContext(), IPushSubscriptionObserver {

    /**
     * Cached client. It is replaced by refreshClienteUsuario, refreshUsesDollars and
     * setCurrentUsuario, but getMoneyLabel reads the database directly and ignores this cache.
     */
    private var clienteUsuario: BeanClienteUsuario? = null
    var facebookSession: Boolean = false

    /**
     * Funcion para extraer informacion de la db y retornarla como un entity
     */
    private val loadClienteUsuario: BeanClienteUsuario?
        get() {
            // Each read opens a new AppDao. Any exception is logged and turned into null, so
            // callers treat a failed read the same as having no stored client.
            try {
                return AppDao(applicationContext).cliente
            } catch (e: Exception) {
                AppLog.error("ERROR <subObtenerDatosCliente>:" + e.message)
                return null
            }
        }

    /**
     * CrashListytics Implementation
     */
    private fun initCrashlytics() {
        val crashlytics = FirebaseCrashlytics.getInstance()
        try {
            // A failure while fetching the push id is caught here so that crash logging setup
            // cannot abort onCreate.
            crashlytics.log("DeviceLog : " + OneSignalIdHelper.fetchPushId())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //Placeholder
    private fun initPlaceholder() {
    }

    /**
     * Create a Push Notification Channel ***OREO(API 26) or higher only***
     */

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26. On older devices nothing is created, and
        // notifications are posted without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelHelper = NotificationChannelHelper(this)
            val channel = BeanChannel()
            channel.idChannel = "NOTIFICATION_CHANNEL"
            channel.nameChannel = "Actualizaciones del servicio"
            channel.descriptionChannel = "Informa al usuario sobre los estados de su servicio"
            channel.importance = NotificationManager.IMPORTANCE_HIGH
            channelHelper.createChannel(channel)
        }
    }

    private fun initOneSignal() {
        // The push tag is built from the COD_NEXUS_CLIENT value in the params returned by
        // readParams, with the suffix "_TAXI" appended.
        val properties = TextUtils2.readParams(this)
        OneSignal.Debug.logLevel = LogLevel.VERBOSE
        val appID = this.getString(R.string.onesignal_app_id)
        OneSignal.initWithContext(this, appID)
        OneSignal.User.pushSubscription.optIn()
        OneSignal.User.addTag("Product", properties.getProperty("COD_NEXUS_CLIENT") + "_TAXI")
        // Registering this object as observer routes subscription changes to
        // onPushSubscriptionChange below. It runs after initWithContext and optIn.
        OneSignal.User.pushSubscription.addObserver(this)

    }

    /**
     * Inicializa los valores del tema segun la cuenta en el sistema
     */
    private fun initCompanyTheme() {
        val name = this.getString(R.string.mg_company_name)
        // Colors are resolved from resources and stored in the colorPrimary and colorAccent fields
        // inherited from AppContext, together with appName.
        this.colorPrimary = UiUtils.getColor(this, R.color.colorPrimary)
        this.colorAccent = UiUtils.getColor(this, R.color.colorAccentLib)

        appName = name

        AppLog.info("AppName = " + name)
        AppLog.info("colorPrimary = " + colorPrimary)
        AppLog.info("colorAccent = " + colorAccent)
    }

    /**
     * Recarga el cliente desde la db
     */
    fun refreshClienteUsuario(): BeanClienteUsuario? {
        this.clienteUsuario = this.loadClienteUsuario
        return clienteUsuario
    }


    /**
     * Obtiene desde la app config la unidad monetaria asociada al cliente.
     */
    fun getMoneyLabel(): String {
        // This reads the database on every call. A missing client or a failed read falls back to
        // the default currency label.
        val isDolars = loadClienteUsuario?.isTarifaDolares ?: false
        var moonet = this.getString(R.string.ms_money)
        if (isDolars) {
            moonet = this.getString(R.string.ms_money_dolar)
        }
        return moonet
    }

    /**
     * Valida patron de correo electronico
     */
    fun matchEmail(correo: String?): Matcher {

        val PATTERN_EMAIL =
                "^[\\w!#\$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#\$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}\$"
        val email: Pattern = Pattern.compile(PATTERN_EMAIL)
        return email.matcher(correo)
    }

    /**
     * Obtiene desde la db la tarifa dolares.
     */
    fun refreshUsesDollars(): Boolean {
        // Besides returning the flag, this refreshes the cached client as a side effect. It gives
        // false when no client is stored.
        this.clienteUsuario = this.loadClienteUsuario
        return if (this.clienteUsuario != null) {
            clienteUsuario!!.isTarifaDolares
        } else {
            false
        }
    }

    fun setCurrentUsuario(currentUsuario: BeanClienteUsuario?) {
        this.clienteUsuario = currentUsuario
    }

    /**
     * Convierte un ArrayList de Places a BeanPlaces
     */
    fun toPlacesList(beanPlacesArrayList: List<Any>?): ArrayList<BeanPlaces> {
        // Each element is serialized to JSON and read back as BeanPlaces, so any object with
        // matching fields can be converted. An entry at exactly 0.0, 0.0 is skipped. If an
        // exception occurs, the loop stops and the places collected so far are returned.
        val finalList = ArrayList<BeanPlaces>()

        try {
            if (beanPlacesArrayList != null && !beanPlacesArrayList.isEmpty()) {
                for (obj in beanPlacesArrayList) {
                    val json = BeanMapper.toJson(obj)
                    AppLog.debug("jsonList:$json")
                    val places = BeanMapper.fromJson(json, BeanPlaces::class.java)
                    if (places.latitud == 0.0 && places.longitud == 0.0) {
                        continue
                    }

                    finalList.add(places)

                }

            }
        } catch (ex: Exception) {
            AppLog.error("Error <subFillListPLaces>: " + ex.message)
        }

        return finalList
    }

    /**
     * Convierte un ArrayList de Recientes a BeanPlaces
     */
    fun recentsToPlaces(beanRecientes: ArrayList<BeanRecientes>?): ArrayList<BeanPlaces> {
        // Each recent passes through recentToFavorito and then favoritoToPlace. As in
        // toPlacesList, an exception ends the loop and the partial list is returned.
        val finalList = ArrayList<BeanPlaces>()
        try {
            if (beanRecientes != null && beanRecientes.size > 0) {
                for (bean in beanRecientes) {
                    finalList.add(this.favoritoToPlace(this.recentToFavorito(bean)))
                }
            }
        } catch (ex: Exception) {
            AppLog.error("Error <readRecent>: " + ex.message)
        }

        return finalList
    }

    /**
     * Retorna si la ubicacion está dentro del cobertura de zona
     */
    fun isInsideZone(latOrigen: Double, lonOrigen: Double): Boolean {
        // The point is tested against each zone polygon in turn, and the method returns true at
        // the first zone that contains it. With no zones it returns false. The geodesic flag makes
        // polygon edges follow great circles.
        val puntoOriegen = LatLng(latOrigen, lonOrigen)
        val zonaDAO = AppDao(applicationContext)
        val beanZonas = zonaDAO.zonas
        for (bZona in beanZonas) {
            // A separate AppDao is created to load each zone's points, in stored order, as the
            // polygon vertices.
            val zonaPuntos = AppDao(applicationContext).getZonaPuntos(bZona.getIdZona())
            val polygon = ArrayList<LatLng>()
            for (bZonaPunto in zonaPuntos) {
                val p = LatLng(
                        bZonaPunto.latitud.toDouble(),
                        bZonaPunto.longitud.toDouble()
                )
                polygon.add(p)
            }
            val contains = PolyUtil.containsLocation(puntoOriegen, polygon, true)

            if (contains) {
                return true
            }
        }

        return false

    }

    /**
     * Detecta nuevamente el ID de una push si es que el inicio es false
     */
    override fun onPushSubscriptionChange(stateChanges: PushSubscriptionChangedState) {
        // Only the change from not opted in to opted in acts here. The first reload decides
        // whether refreshImei applies, and the second reload gets the client whose IMEI code is
        // overwritten with the push id and saved.
        if (!stateChanges.previous.optedIn && stateChanges.current.optedIn) {
            if (OneSignalIdHelper.refreshImei(refreshClienteUsuario())) {
                val beanCl = refreshClienteUsuario()
                beanCl?.let {
                    it.setCodigoIMEI(OneSignalIdHelper.fetchPushId())
                    AppDao(this).updateCodigoImei(it)
                }
            }
        }
        AppLog.debug("onOSPermissionChanged: " + stateChanges)

    }

    fun applyMapStyle() {
        val styleDownloader = HttpMapStyle()
        styleDownloader.downloadMapStyle(this)
    }

    fun isDuplicateNotification(idNotificacion: Int, idServicio: Int): Boolean {
        // One preference key is kept per service, holding the last notification id seen. For
        // example, service 7 receiving id 3 stores "3" and returns false; id 3 again returns true;
        // then id 4 stores "4" and returns false.
        val KEY_NOTIFICACION = "KEY_ID_NOTIFICACION_$idServicio"
        val id = idNotificacion.toString()

        val idOLD = PrefsUtils.getPreference(this, KEY_NOTIFICACION)
        AppLog.debug("KEY_NOTIFICACION :  $KEY_NOTIFICACION id = $id - idOLD = $idOLD")

        if (idOLD!!.isEmpty()) {
            //no exist, insert new
            PrefsUtils.setPreference(this, KEY_NOTIFICACION, id)
            return false
        }

        return if (idOLD.equals(id, true)) {
            //es duplicada
            true
        } else {
            PrefsUtils.setPreference(this, KEY_NOTIFICACION, id)
            false
        }
    }

    fun recentToFavorito(beanRecientes: BeanRecientes): BeanFavorito {
        val bean = BeanFavorito()
        bean.setNombreOrigen(beanRecientes.getNombre())
        bean.setDescripcionOrigen(beanRecientes.getDescripcion())
        bean.setLatitudOrigen(beanRecientes.getLatitud())
        bean.setLongitudOrigen(beanRecientes.getLongitud())
        bean.setRuta(false)
        // The client id is read through the static instance, which also reloads the cached client.
        // It is 0 when there is no instance or no client.
        val id = instance?.refreshClienteUsuario()?.getIdCliente() ?: 0
        bean.setIdCliente(id)
        bean.setIdClienteFavorito(0)

        return bean
    }

    /**
     * Only origin fields and the route flag are copied. Places that come from recents therefore
     * always have route set to false.
     */
    fun favoritoToPlace(bean: BeanFavorito): BeanPlaces {
        val place = BeanPlaces()

        place.setNombre(bean.getNombreOrigen())
        place.setDescripcion(bean.getDescripcionOrigen())
        place.setLatitud(bean.getLatitudOrigen())
        place.setLongitud(bean.getLongitudOrigen())
        place.setRoute(bean.isRuta)

        return place
    }

    fun buildFontTag(label: String, color: Int, textStyle: String): String {
        // The color is inserted as its decimal integer value, and the label is placed unescaped
        // between the font tags.
        return "<font color=$color textStyle.$textStyle >$label</font>"
    }

    override fun onCreate() {
        // The static instance is set before super.onCreate, so that code running during the base
        // class and init steps can already reach the app through the companion.
        instance = this
        super.onCreate()
        createNotificationChannel()
        initOneSignal()
        StreamingAuth.configure(this)

        initCrashlytics()
        initCompanyTheme()
        initPlaceholder()
        initApp()
        // Intialize FirebaseAnalytics
        analytics = FirebaseAnalytics.getInstance(this)
        val trackingSystem = TrackingSystemFactory(applicationContext)
        trackingSystem.init()

    }

    override fun onStart(owner: LifecycleOwner) {
        try {
            // On app start, the foreground event fires only when the top activity on the stack is
            // an ActServiceBeforeCreate. Any exception is printed and ignored.
            val topActivity = ActivityStack.getInstance().top()
            topActivity?.let {
                if (topActivity is ActServiceBeforeCreate) {
                    AppLog.error(topActivity.localClassName)
                    AppEvents.getInstance().onAppForeground()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    companion object {

        /**
         * Instance para utilizar los atributos y metodos de la Application (ApplicationClass) que esta extendida
         */
        private var instance: ApplicationClass? = null
        /**
         * This field stays null until onCreate, and the safe calls below turn logging before that
         * point into a no-op.
         */
        private var analytics: FirebaseAnalytics? = null

        @JvmStatic
        val app: ApplicationClass?
            get() = instance

        @JvmStatic
        fun logEvent(event: String) {
            // Each call reloads the client from the database to get the item name, using "SIN
            // USUARIO" when there is none. Spaces in the event are replaced, so "Pedir taxi" is
            // logged as "Pedir_taxi".
            val valueItem = app?.refreshClienteUsuario()?.getNombreCompleto() ?: "SIN USUARIO"
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, valueItem)
            val eventName = Regex(" ").replace(event, "_")
            analytics?.logEvent(eventName, params)
        }

        @JvmStatic
        fun logLogin(value: String?, isFacebook: Boolean) {
            val params = Bundle()
            // METHOD is written twice when isFacebook is true. Because the later putString
            // overwrites the earlier one, the logged value is "Facebook".
            params.putString(FirebaseAnalytics.Param.METHOD, "Usuario")
            if (isFacebook) {
                params.putString(FirebaseAnalytics.Param.METHOD, "Facebook")
            }
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, value)
            analytics?.logEvent(FirebaseAnalytics.Event.LOGIN, params)
        }

        @JvmStatic
        fun logSignUp(value: String?, isFacebook: Boolean) {
            val params = Bundle()
            // The parameters follow the same rule as logLogin: "Facebook" replaces "Usuario" when
            // the flag is set. The difference is that the event is logged as SIGN_UP.
            params.putString(FirebaseAnalytics.Param.METHOD, "Usuario")
            if (isFacebook) {
                params.putString(FirebaseAnalytics.Param.METHOD, "Facebook")
            }
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, value)
            analytics?.logEvent(FirebaseAnalytics.Event.SIGN_UP, params)
        }

    }
}
