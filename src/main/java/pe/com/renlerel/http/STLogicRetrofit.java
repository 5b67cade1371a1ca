/*
 * Declares the Retrofit endpoint contract the app uses to reach its backend, covering passengers,
 * client accounts and profiles, fares, trips and their status, offers, chat, ratings, panic
 * contacts, Ruc records, favourites, promotions and card tokens. Each method describes one HTTP
 * request. A Retrofit instance builds the implementation through create, as ValidarCelularTask
 * does, and each returned Call is run once with execute or enqueue. Relative paths resolve against
 * the base URL of that Retrofit instance, so an endpoint on another host needs its own instance
 * with a matching base URL. Request bodies and replies go through whatever converter factory that
 * instance was built with.
 */
package pe.com.renlerel.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import pe.com.selnelia.bean.BeanHTTP;
import pe.com.renlerel.bean.BeanActualizarFlag;
import pe.com.renlerel.bean.BeanCampoDinamico;
import pe.com.renlerel.bean.BeanCentroCosto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanClienteUsuarioV2;
import pe.com.renlerel.bean.BeanComentario;
import pe.com.renlerel.bean.BeanEstadoServicio;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanFotoPerfil;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanGuardarFactura;
import pe.com.renlerel.bean.BeanHistorialCarrera;
import pe.com.renlerel.bean.BeanLocalizacionCliente;
import pe.com.renlerel.bean.BeanNotas;
import pe.com.renlerel.bean.BeanPasajero;
import pe.com.renlerel.bean.BeanPosicionCustom;
import pe.com.renlerel.bean.BeanQRBanColombia;
import pe.com.renlerel.bean.BeanResSuscriptor;
import pe.com.renlerel.bean.BeanServicio;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioCalifRef;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.bean.BeanServicioEnLinea;
import pe.com.renlerel.bean.BeanStatusService;
import pe.com.renlerel.bean.BeanTokenizacion;
import pe.com.renlerel.bean.BeanTokenizacionresponse;
import pe.com.renlerel.bean.BeanTracking;
import pe.com.renlerel.bean.BeanUpdatePass;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.bean.BeanWompiRegistrarTokenAcceptanceResponse;
import pe.com.renlerel.bean.BeanWompiRegistrarTokenRequest;
import pe.com.renlerel.bean.BeanWompiRegistrarTokenResponse;
import pe.com.renlerel.bean.Beangetcentrocosto;
import pe.com.renlerel.bean.actualizarDestino.BeanActualizarDestinoResponse;
import pe.com.renlerel.bean.actualizarDestino.BeanActualizarDestinoResquest;
import pe.com.renlerel.bean.assistCard.BeanAssistCardRequest;
import pe.com.renlerel.bean.banner.BeanBannerRequest;
import pe.com.renlerel.bean.banner.BeanBannerResponse;
import pe.com.renlerel.bean.bean.BeanBaseruc;
import pe.com.renlerel.bean.chat.BeanChatRequest;
import pe.com.renlerel.bean.chat.BeanChatResponse;
import pe.com.renlerel.bean.contacto.BeanBase;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.bean.contacto.BeanContactoPanico;
import pe.com.renlerel.bean.contacto.BeanFactura;
import pe.com.renlerel.bean.contacto.BeanMisRuc;
import pe.com.renlerel.bean.culqui.BeanCulquiCard;
import pe.com.renlerel.bean.oferta.BeanOferta;
import pe.com.renlerel.bean.oferta.BeanOfertaAceptaResponse;
import pe.com.renlerel.bean.oferta.BeanOfertaAumentar;
import pe.com.renlerel.bean.oferta.BeanOfertaConsultarResponse;
import pe.com.renlerel.bean.promocion.BeanPromocion;
import pe.com.renlerel.bean.promocion.BeanPromocionSend;
import pe.com.renlerel.bean.promocion.ValidarPromocionRequest;
import pe.com.renlerel.bean.push.BeanGuardarcomprobante;
import pe.com.renlerel.bean.push.BeanNotification;
import pe.com.renlerel.bean.push.BeanNotificationOS;
import pe.com.renlerel.bean.rpp.BeanRPP;
import pe.com.renlerel.bean.rpp.BeanServicioRPP;
import pe.com.renlerel.bean.tarifav2.BeanSolicitarTarifa;
import pe.com.renlerel.bean.tarifav2.BeanTarifaV2;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The methods are not grouped by host. Most use the app server's api/ paths, but some use other
 * prefixes such as maps/, v2/, intranet/ or integration_tokenizacion/, and two post to ./, which
 * is the base URL itself. Each call must therefore be made through a Retrofit whose base URL
 * serves its path.
 */
public interface STLogicRetrofit {

    @POST("api/Service/wmBuscarPasajero")
    Call<BeanPasajero> listarPasajero(@Body BeanPasajero pasajero);

    /**
     * Takes the same request and reply type as listarPasajero but uses a different path, so the
     * caller chooses the lookup by the method it calls, not by the bean it sends.
     */
    @POST("api/service/GetClienteInvitados")
    Call<BeanPasajero> listarPasajeroSatelital(@Body BeanPasajero pasajero);


    /**
     * An int query value is written as decimal text, so idCliente 42 is sent as ?idCliente=42.
     */
    @GET("api/usuario/wmObtenerInformacionCliente")
    Call<BeanClienteUsuario> getInformacionCliente(@Query("idCliente") int idCliente);

    /**
     * The body is a bare String run through the converter factory, so that factory alone decides
     * how the nick is framed on the wire.
     */
    @POST("api/usuario/wmValidarCorporativo")
    Call<BeanClienteUsuario> validarCorporativo(@Body String nick);

    @GET("api/service/notas")
    Call<BeanNotas> getObtenerNotas();

    /**
     * Both values go in the query string, and a boolean is sent as its text, for example
     * ?idServicio=7&isMapService=true.
     */
    @GET("api/service/StatusService")
    Call<BeanStatusService> getUltimaPosConductorV3(@Query("idServicio") int idServicio,
                                                    @Query("isMapService") boolean isMapService);

    @POST("api/usuario/wmRegistrarUsuario")
    Call<BeanResSuscriptor> registrarUsuario(@Body BeanClienteUsuario beanRegistrarUsuarioRequest);

    @POST("api/Plaza/wmCrearUsuarioTemporal")
    Call<BeanResSuscriptor> registrarUsuarioTemporal(@Body BeanClienteUsuario beanRegistrarUsuarioRequest);

    @POST("api/usuario/wmEditarPerfil")
    Call<BeanClienteUsuario> actualizarPerfil(@Body BeanClienteUsuario beanEditarPerfilRequest);

    /**
     * actualizarPerfil_V2 is overloaded. This version takes BeanClienteUsuario and posts to
     * wmEditarPerfil_V2. The next one takes BeanClienteUsuarioV2 and posts to wmEditarPerfilV2.
     * Java picks the overload by the argument's static type, so the bean type alone decides which
     * endpoint is hit.
     */
    @POST("api/usuario/wmEditarPerfil_V2")
    Call<BeanClienteUsuario> actualizarPerfil_V2(@Body BeanClienteUsuario beanEditarPerfilRequest);

    @POST("api/usuario/wmEditarPerfilV2")
    Call<BeanClienteUsuarioV2> actualizarPerfil_V2(@Body BeanClienteUsuarioV2 beanEditarPerfilRequest);

    @POST("api/usuario/wmEditarCorreoNombrePerfil")
    Call<BeanClienteUsuarioV2> actualizarPerfil_V3(@Body BeanClienteUsuarioV2 beanEditarPerfilRequest);

    /**
     * The reply is converted to a String by the converter factory, not to a bean, so callers read
     * whatever text that factory produces.
     */
    @POST("api/promocion/wmRegistrarPromocion")
    Call<String> subRegistrarPromocion(@Body BeanPromocionSend promocionSend);

    @POST("api/usuario/wmVerUpdContrasena")
    Call<String> actualizarClave(@Body BeanUpdatePass beanUpdatePass);

    @POST("api/notificacion/wmObtenerNotificacionOS")
    Call<BeanNotification> getNotification(@Body BeanNotificationOS beanNotificationOS);

    @POST("api/Oferta/Acepta")
    Call<BeanOfertaAceptaResponse> ofertaAcepta(@Body BeanOferta beanOferta);

    @POST("api/Oferta/ActualizarTarifa")
    Call<BeanGeneric> ofertaAumentar(@Body BeanOfertaAumentar beanOfertaAumentar);

    @GET("api/Oferta/Verifica")
    Call<BeanOfertaConsultarResponse> ofertaVerifica(@Query("idServicio") String idServicio);

    /**
     * Uses the same path as wmGuardarServicio_Refactor apart from letter case, but this one also
     * sends version and isAndroid headers. The int header is sent as its decimal text, for example
     * isAndroid: 1.
     */
    @POST("api/service/wmGuardarServicio_refactor")
    Call<BeanGeneric> wmGuardarServicioRefactor(@Header("version") String version, @Header("isAndroid") int app, @Body BeanServicioDet beanGeneric);

    @POST("api/Mensaje/Registrar")
    Call<BeanChatResponse> chatRegistrar(@Body BeanChatRequest beanChatRequest);

    @POST("api/Mensaje/Recuperar")
    Call<BeanChatResponse> chatRecuperar(@Body BeanChatRequest beanChatRequest);

    /**
     * Differs from wmGuardarServicioRefactor only in the letter case of the path and in sending no
     * version or isAndroid headers.
     */
    @POST("api/Service/wmGuardarServicio_refactor")
    Call<BeanGeneric> wmGuardarServicio_Refactor(@Body BeanServicioDet beanServicioDet);

    @GET("api/Service/wmObtenerServiciosFindAprobador")
    Call<BeanGeneric> getObternerserviciosaprobador(@Query("idCliente") int idCliente);

    @POST("api/RPP/CrearServicioVan")
    Call<BeanRPP> rppCrearServicio(@Body BeanRPP beanRPP);

    @POST("api/RPP/ListarVan")
    Call<BeanRPP> rppListarVAN(@Body BeanRPP beanRPP);

    @POST("api/RPP/AbandonarVanRpp")
    Call<BeanRPP> rppServicioAbandonar(@Body BeanServicioRPP beanServicioRPP);

    @POST("api/RPP/getDestino")
    Call<BeanServicioRPP> rppServicioObtener(@Body BeanRPP beanRPP);

    @POST("api/tarifa/wmSolicitarPrecio_V2")
    Call<BeanTarifaV2> SolicitarPrecio_V2(@Body BeanSolicitarTarifa beanSolicitarTarifa);

    @POST("api/service/wmGuardarServicio_EX2")
    Call<BeanGeneric> wmGuardarServicio_EX2(@Body BeanServicioDet beanGeneric);

    @POST("api/service/wmConsultaConductores")
    Call<BeanGeneric> getConductoresCercanos(@Body BeanTracking beanTracking);

    /**
     * consultarEstado, consultarEstadoDespachador and consultarEstadoV2 all send and return
     * BeanGeneric, so only the path tells them apart.
     */
    @POST("api/service/wmConsultarEstado")
    Call<BeanGeneric> consultarEstado(@Body BeanGeneric beanTracking);

    @POST("api/service/wmConsultarEstadoDespachador")
    Call<BeanGeneric> consultarEstadoDespachador(@Body BeanGeneric beanTracking);

    /** Saves a favourite place or route of the client; value of the reply is its new id. */
    @POST("api/usuario/wmGrabarFavorito")
    Call<BeanGeneric> grabarFavorito(@Body BeanFavorito favorito);

    /**
     * The reply is read straight into an ArrayList of BeanServicioEnCurso instead of a wrapper
     * bean. Unlike getInformacionCliente, idCliente is passed here as text.
     */
    @GET("api/usuario/wmObtenerServicios")
    Call<ArrayList<BeanServicioEnCurso>> obtenerServicios(@Query("idCliente") String idCliente);

    @POST("api/service/wmCalificarConductor")
    Call<BeanServicio> getCalificarConductor(@Body BeanServicioCalif beanServicioCalif);

    @POST("api/service/wmCalificarConductor_refactor")
    Call<BeanServicio> getCalificarConductorV2(@Body BeanServicioCalifRef beanServicioCalif);

    @POST("api/service/wmActualizarFotoPerfil")
    Call<BeanFotoPerfil> actualizarFoto(@Body BeanFotoPerfil beanTracking);

    @POST("api/service/wmDescargarFotoPerfil")
    Call<BeanFotoPerfil> descargarFoto(@Body BeanFotoPerfil beanTracking);

    @POST("api/usuario/wmValidarUsuario")
    Call<BeanClienteUsuario> validarUsuario(@Body BeanClienteUsuario beanClienteUsuario);

    /**
     * The path is relative, so this only works through a Retrofit whose base URL serves
     * maps/api/directions/json. The raw ResponseBody is returned unparsed, and the caller has to
     * read it and close it.
     */
    @Deprecated
    @GET("maps/api/directions/json")
    Call<ResponseBody> getDirectionString(@QueryMap HashMap<String, String> params);

    @GET
    Call<BeanGeneric> getDireccionServer(@Url String url);

    /**
     * Also uses a caller-supplied address, like getDireccionServer, but returns the raw
     * ResponseBody without running the converter.
     */
    @GET
    Call<ResponseBody> getDirectionStringSatelital(@Url String url);

    /**
     * Each map entry becomes one query parameter. Retrofit throws when building the request if the
     * map holds a null key or value.
     */
    @GET("api/direction/Search")
    Call<ResponseBody> getDirectionPoly(@QueryMap HashMap<String, String> params);

    /** Places matching the text q near latitud/longitud; the places come in BeanGeneric.list. */
    @GET("api/place/Search")
    Call<BeanGeneric> getPlaces(@QueryMap HashMap<String, String> params);

    /**
     * The caller supplies the whole URL again, and the reply is mapped to BeanPosicionCustom
     * instead of BeanGeneric.
     */
    @GET
    Call<BeanPosicionCustom> getUltimaPosConductorCustom(@Url String url);

    @POST("api/service/wmUltimaPosicionConductor_X2")
    Call<BeanGeneric> getUltimaPosConductor(@Body BeanGeneric beanTracking);

    @GET("api/usuario/wmObtenerServicios_refactor")
    Call<ArrayList<BeanServicioEnCurso>> obtenerServicios_refactor(@Query("idCliente") String idCliente);

    @GET("api/usuario/wmObtenerServiciosV2")
    Call<BeanServicioEnLinea> obtenerServiciosV2(@Query("idCliente") String idCliente, @Query("idNotification") String idNotification);

    /**
     * The coordinates are sent as Java's text form of the doubles, so -12.05 and -77.04 become
     * latitud=-12.05&longitud=-77.04.
     */
    @GET("api/zona/RecuperarDescripcion")
    Call<BeanGeneric> recuperarZona(@Query("latitud") double latitud, @Query("longitud") double longitud);

    @GET("api/promocion/wmObtenerPromocionCliente")
    Call<ArrayList<BeanPromocion>> getPromocionCliente(@Query("idCliente") int idCliente);

    /**
     * This POST has no body, so idCliente travels only in the query string.
     */
    @POST("api/Promocion/validarPrecargoPromocion")
    Call<BeanGeneric> getPromocionPrecargoCliente(@Query("idCliente") int idCliente);

    @POST("api/plaza/getTelefono")
    Call<BeanResSuscriptor> validarCelular(@Body BeanClienteUsuario beanClienteUsuario);

    @POST("api/airport/getAirPorts")
    Call<BeanGeneric> getAirports(@Body BeanGeneric beanGeneric);

    @POST("api/service/wmGuardarComentario")
    Call<BeanComentario> wmGuardarComentario(@Body BeanComentario beancomentario);

    @POST("api/Panic/InformarBase")
    Call<BeanBase> informarBase(@Body BeanBase beanbase);

    @POST("api/Panic/RegistrarContacto")
    Call<BeanContactoPanico> contactoRegistrar(@Body BeanContacto beancontact);

    @POST("api/Panic/ListarContacto")
    Call<BeanContactoPanico> contactoListar(@Body BeanContactoPanico beancontactopanico);

    @POST("api/Panic/EliminarContacto")
    Call<BeanContactoPanico> contactoEliminar(@Body BeanContacto beancontactopanico);

    @POST("api/Encuesta/getModeloEncuesta")
    Call<BeanCampoDinamico> obtenerPregunta(@Body BeanCampoDinamico beancampodinamico);



    /**
     * The path ./ resolves to the base URL itself, so this must come from a Retrofit created with
     * the handling endpoint as its base URL, and the bean is the whole request.
     */
    @POST("./")
    Call<BeanVerificacionTelefono> getEnviarSMS(@Body BeanVerificacionTelefono beancampodinamico);

    /**
     * The reply is a plain list of strings. desMaestrosClienteData sends the same request type to
     * the EX2 path and gets a BeanClienteUsuario back instead.
     */
    @POST("api/usuario/wmDescMaestCliente")
    Call<List<String>> desMaestrosCliente(@Body BeanClienteUsuario beanClienteUsuario);

    @POST("api/usuario/wmDescMaestClienteEX2")
    Call<BeanClienteUsuario> desMaestrosClienteData(@Body BeanClienteUsuario beanClienteUsuario);

    @GET("api/ClienteAuthorization/CambiarTelefono")
    Call<BeanGeneric> getCambiartelefono(@Query("email") String email);


    /**
     * The ñ in the method name is valid in Java identifiers. The email goes in the query string,
     * and Retrofit URL-encodes it, so a + or @ is escaped.
     */
    @GET("api/ClienteAuthorization/RecuperarClave")
    Call<BeanGeneric> getRecuperarcontraseña(@Query("email") String email);

    @POST("api/operation/getDatosReglaAntifraude")
    Call<BeanGeneric> getDatosReglaAntifraude(@Body BeanClienteUsuario beanClienteUsuario);


    /**
     * Both the phone number and the app version are sent as query text.
     */
    @GET("api/usuario/wmValidarTelefono")
    Call<BeanGeneric> getValidarTelefono(@Query("telefono") String telefono, @Query("appVersion") String appVersion);


    @POST("api/plaza/getActualizarTelefono")
    Call<BeanResSuscriptor> Actualizarcelular(@Body BeanClienteUsuario beanClienteUsuario);


    @POST("api/tracking/Save")
    Call<BeanGeneric> LocalizacionCliente(@Body BeanLocalizacionCliente beanclientelocalizacion);


    @POST("api/promocion/validarPromo")
    Call<BeanGeneric> getvalidarPromocion(@Body ValidarPromocionRequest validarPromocionRequest);

    @POST("api/usuario/wmValidarAccesoEmailApiFB")
    Call<BeanClienteUsuario> valodarAccesoEmailApiFB(@Body BeanClienteUsuario beanClienteUsuario);

    @POST("api/usuario/wmValidarIsNuevoFormatoContrasena")
    Call<BeanGeneric> validarformatopassword(@Body BeanClienteUsuarioV2 beanClienteUsuario);

    @POST("api/usuario/wmValidarContrasena")
    Call<BeanGeneric> validarContraseña(@Body BeanClienteUsuarioV2 beanClienteUsuario);

    @POST("api/Usuario/wmValidarUsuarioCorporativo")
    Call<BeanClienteUsuario> validarUsuarioCorporativo(@Body BeanClienteUsuario beanClienteUsuario);

    @POST("api/service/wmObtenerListaCentroCosto")
    Call<List<BeanCentroCosto>> getcentrocostos(@Body Beangetcentrocosto beangetcentrocosto);

    @POST("api/Usuario/wmMotivoCancelacionTipoReserva")
    Call<BeanGeneric> getmotivocancelacion(@Body BeanEstadoServicio beanEstadoServicio);

    @POST("api/usuario/wmValidarUsuarioV2")
    Call<BeanClienteUsuario> validarUsuarioV2(@Body BeanClienteUsuario beanClienteUsuario);


    @GET("api/service/wmAceptaTardanza")
    Call<BeanGeneric> wmAceptarTardanza(@Query("idServicio") int idServicio);

    @POST("api/usuario/wmValidarUsuarioV3")
    Call<BeanClienteUsuario> validarUsuarioV3(@Body BeanClienteUsuario beanClienteUsuario);

    @POST("api/usuario/wmValidarUsuarioV4")
    Call<BeanClienteUsuario> validarUsuarioV4(@Body BeanClienteUsuario beanClienteUsuario);

    /**
     * Like getPromocionPrecargoCliente, this is a POST without a body: the email travels only in
     * the query string.
     */
    @POST("api/usuario/wmValidarEmailActivo")
    Call<BeanGeneric> validaremail(@Query("email") String email);



    /**
     * The fixed Accept and Content-Type headers declare JSON for a Gson JsonObject that the caller
     * builds. Because of ./, the body is posted to the base URL itself, so this needs a Retrofit
     * created for that endpoint. The reply type BeanHTTP comes from a different package from the
     * other beans.
     */
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    @POST("./")
    Call<BeanHTTP> registrarOferta(@Body com.google.gson.JsonObject hashMap);


    /**
     * The path starts with integration_tokenizacion/ instead of api/, so it needs a base URL that
     * serves that prefix.
     */
    @POST("integration_tokenizacion/auth/postCrearToken")
    Call<BeanTokenizacionresponse> validartoken(@Body BeanTokenizacion beanTokenizacion);




    /**
     * Returns a raw ResponseBody that the caller must close. The query name here is idservicio in
     * lower case, unlike idServicio elsewhere.
     */
    @GET("intranet/web_logic/correo/EnviarCorreoCorporativo2.aspx")
    Call<ResponseBody> sendMail(@Query("idservicio") int idservicio);

    @POST("api/service/wmConsultarEstadoX2")
    Call<BeanGeneric> consultarEstadoV2(@Body BeanGeneric beanTracking);


    /**
     * Posts a bare String framed by the converter factory. The reply is still read as BeanGeneric.
     */
    @POST("api/service/ServicioDevolucion")
    Call<BeanGeneric> saveLog(@Body String beanLog);

    @POST("v2/tokens/")
    Call<BeanCulquiCard> registrarToken(@HeaderMap Map<String, String> headers, @Body BeanCulquiCard beanCulquiken);
    //Wompi
    @POST("v1/tokens/cards")
    Call<BeanWompiRegistrarTokenResponse> createTokenCardWompi(@HeaderMap Map<String, String> headers, @Body BeanWompiRegistrarTokenRequest beanWompiRegistrarTokenRequest);

    //Wompi
    @GET("v1/merchants/{public_key}")
    Call<BeanWompiRegistrarTokenAcceptanceResponse> getAcceptanceTokenWompi(@HeaderMap Map<String, String> headers,@Path("public_key") String public_key);


    //Invoice
    @POST("api/Service/GuardarFacturaServicio")
    Call<BeanGeneric> wmGuardarFacturaServicio(@Body BeanGuardarFactura beanGuardarFactura);


    //QR Bancolombia
    @POST("api/service/QRBanColombia")
    Call<BeanQRBanColombia> downloadQRBanColombia(@Query("idConductor") String idConductor);


    @POST("api/Service/wmGuardarConfiguracionPredeterminadaComprobante")
    Call<BeanGeneric> wmGuardarconfiguracionpreterminadadacomprobante(@Body BeanGuardarcomprobante beanGuardar);


    /**
     * This method and wmListarReservas_v2 both send a BeanClienteUsuario and both read a
     * BeanHistorialCarrera, so only the path selects trips or reservations.
     */
    @POST("api/service/wmListarHistCarrera_v2")
    Call<BeanHistorialCarrera> wmListarHistCarrera_v2(@Body BeanClienteUsuario beanRegistrarUsuarioRequest);


    @POST("api/service/wmListarReservas_v2")
    Call<BeanHistorialCarrera> wmListarReservas_v2(@Body BeanClienteUsuario beanRegistrarUsuarioRequest);


    /**
     * Reads the default configuration with the same BeanGuardarcomprobante type that
     * wmGuardarconfiguracionpreterminadadacomprobante uses to save it.
     */
    @POST("api/Service/wmObtenerConfiguracionPredeterminadaComprobante")
    Call<BeanGeneric> wmObtenerconfiguracionpreterminadadacomprobante(@Body BeanGuardarcomprobante beanGuardar);


    /**
     * This is the only PUT in the interface. Like wmGuardarServicioRefactor, it sends version and
     * isAndroid headers with a BeanServicioDet body.
     */
    @PUT("api/service/wmEditarServicio")
    Call<BeanGeneric> wmEditarServicio(@Header("version") String version, @Header("isAndroid") int app, @Body BeanServicioDet beanServicioDet);

    /**
     * Takes the same body type as wmEditarServicio, but uses POST, sends no version headers and
     * reads a BeanHistorialCarrera.
     */
    @POST("api/service/EditarReserva")
    Call<BeanHistorialCarrera> actualizarReserva(@Body BeanServicioDet beanServicioDet);

    //banner demanda
    @POST("api/service/obtenerBannerDemanda")
    Call<BeanBannerResponse> obtenerBannerDemanda(@Body BeanBannerRequest beanBannerRequest);

    @POST("api/Service/wmValidarServicioTieneBoletaFactura")
    Call<BeanGeneric> wmValidarservicioboletaofactura(@Body BeanBaseruc baseruc);

    //Click Assist Card
    @POST("api/service/addClickAssistCard")
    Call<BeanGeneric> addClickAssistCard(@Body BeanAssistCardRequest beanAssistCardRequest);

    //Deleted ACCOUNT
    @POST("api/Usuario/eliminarCuenta")
    Call<BeanGeneric> wmEliminarCuenta(@Body BeanBase beanEliminarCuentaRequest);


    @POST("api/Usuario/actualizarFlag")
    Call<BeanGeneric> actualizarFlag(@Body BeanActualizarFlag beanActualizarFlag);

    @POST("api/service/actualizarDestino")
    Call<BeanActualizarDestinoResponse> actualizarDestino(@Body BeanActualizarDestinoResquest beanActualizarDestinoResquest);

    //RUC
    @POST("api/Empresa/RegistrarRuc")
    Call<BeanMisRuc> rucRegistrar(@Body BeanFactura beanFactura);

    /**
     * rucRegistrar, rucEliminar and rucActualizar send a BeanFactura, while rucListar sends a
     * BeanMisRuc. All four read their reply as a BeanMisRuc.
     */
    @POST("api/Empresa/EliminarRuc")
    Call<BeanMisRuc> rucEliminar(@Body BeanFactura beanFactura);

    @POST("api/Empresa/ListarRuc")
    Call<BeanMisRuc> rucListar(@Body BeanMisRuc beanMisRuc);

    @POST("api/Empresa/ActualizarRuc")
    Call<BeanMisRuc> rucActualizar(@Body BeanFactura beanFactura);

    /** Updates a favourite of the client (estado false takes it off the favourites). */
    @POST("api/usuario/wmActualizarFavorito")
    Call<BeanGeneric> actualizarFavorito(@Body BeanFavorito favorito);
}
