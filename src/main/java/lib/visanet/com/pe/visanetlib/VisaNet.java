/*
 * Launches VisaNetTokenizationActivity from an Activity or Fragment after loading the caller's
 * key/value map into public static fields. Each tokenization overload first runs parseData, which
 * checks the map, throws on bad input and overwrites the fields, then passes the parsed amount to
 * the activity. The static fields are shared by every call, so each call replaces what the
 * previous one stored. A call that throws part-way leaves the fields before the failing key with
 * new values and the rest with old ones. The nested enums turn trimmed, lowercased text into
 * channel, recurrence, document and currency constants.
 */
package lib.visanet.com.pe.visanetlib;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import lib.visanet.com.pe.visanetlib.presentation.custom.VisaNetViewAuthorizationCustom;
import lib.visanet.com.pe.visanetlib.presentation.ui.VisaNetTokenizationActivity;
import lib.visanet.com.pe.visanetlib.util.ValidationType;
import lib.visanet.com.pe.visanetlib.util.VisaNetUIHelper;

/**
 * Clase principal que permite acceder a las funcionalidades de la libreria.
 */
public class VisaNet {

    public static final int VISANET_TOKENIZATION = 58937;

    /**
     * parseData reads the caller's map with exactly these keys, so a key spelled or cased
     * differently counts as absent.
     */
    public static final String VISANET_CHANNEL = "channel";
    public static final String VISANET_COUNTABLE = "countable";
    public static final String VISANET_SECURITY_TOKEN = "securityToken";
    public static final String VISANET_MERCHANT = "merchant";
    public static final String VISANET_PURCHASE_NUMBER = "purchaseNumber";
    public static final String VISANET_CARD_NUMBER = "cardNumber";
    public static final String VISANET_AMOUNT = "amount";
    public static final String VISANET_PASSWORD = "password";
    public static final String VISANET_USERNAME = "username";
    public static final String VISANET_PRODUCT_ID = "productID";
    public static final String VISANET_VALIDATION_TYPE = "validationType";
    public static final String VISANET_TOKENIZATION_NAME = "tokenizationName";
    public static final String VISANET_TOKENIZATION_LASTNAME = "tokenizationLastname";
    public static final String VISANET_TOKENIZATION_EMAIL = "tokenizationEmail";
    public static final String VISANET_TOKENIZATION_PHONE = "tokenizationPhone";
    public static final String VISANET_SHOW_AMOUNT = "showAmount";
    public static final String VISANET_ENDPOINT_URL = "endPointURL";
    public static final String VISANET_MDD = "mdd";
    public static final String VISANET_SECURITY_KEYS = "securityKeys";

    /**
     * Parametros para el registro de clientes
     */

    public static final String VISANET_REGISTER_DOCUMENT_ID = "registeDocumentId";
    public static final String VISANET_REGISTER_NAME = "registerName";
    public static final String VISANET_REGISTER_LASTNAME = "registerLastname";
    public static final String VISANET_REGISTER_DOCUMENT_TYPE = "registerDocumentType";
    public static final String VISANET_REGISTER_PHONE = "registerPhone";
    public static final String VISANET_REGISTER_EMAIL = "registerEmail";

    /**
     * Datos por defecto
     */

    public static Channel channel;
    /**
     * These initial values hold only until the first parseData call, which sets most of these
     * fields again whether or not their key is present.
     */
    public static boolean countable = true;
    /**
     * Starts false, but parseData sets it to true when the showAmount key is absent.
     */
    public static boolean showAmount = false;
    public static String merchantID = "";
    public static String securityToken = "";
    public static String purchaseNumber = "";
    public static String cardNumber = "";
    public static String productID = "";
    public static String username = "";
    public static String password = "";
    public static String userTokenID = "";
    public static Double amount = 0.0D;
    /**
     * parseData sets this to null, not MICRO_DEPOSIT, when the validationType key is absent.
     */
    public static ValidationType validationType = ValidationType.MICRO_DEPOSIT;

    /**
     * Datos para el registro del cliente
     */

    public static String registerName = "";
    public static String registerLastname = "";
    public static String registerDocumentType = "";
    public static String registeDocumentId = "";
    public static String registerPhone = "";
    public static String registerEmail = "";

    /**
     * Datos para la tokenizacion
     */

    public static String tokenizationName = "";
    /**
     * The four tokenization contact fields are written only when their key is present, unlike the
     * fields around them. A value from an earlier call therefore stays when a later map leaves the
     * key out.
     */
    public static String tokenizationLastname = "";
    public static String tokenizationPhone = "";
    public static String tokenizationEmail = "";
    public static String endPointURL = "";
    /**
     * Holds the very map object given under the mdd key, or null when the key is absent.
     */
    public static HashMap<String, String> mdds;
    public static boolean securityKeys = false;

    /**
     * Llaves para identificar la respuesta de tokenizacion
     */

    public static final String KEY_ERROR = "keyError";
    public static final String KEY_SUCCESS = "keySuccess";

    /**
     * Metodo para la tokenizacion enviando el hashmap con todos los datos necesarios para la tokenizacion.
     * @param activity Activity que inicia la tokenizacion
     * @param data HashMap con los datos necesarios
     * @throws Exception si los datos no son validos
     */
    public static void tokenization(Activity activity, Map<String, Object> data) throws Exception {
        // parseData has to finish before the launch because it sets amount; if it throws, no
        // screen is started.
        parseData(data);
        VisaNetTokenizationActivity.startVisaNet(activity, amount);
    }

    /**
     * Metodo para la tokenizacion enviando el hashmap con todos los datos necesarios para la tokenizacion.
     * Si se envia el "VisaNetViewAuthorizationCustom" se pintara el formulario con datos personalizados.
     * @param activity Activity que inicia la tokenizacion
     * @param data HashMap con los datos necesarios
     * @throws Exception si los datos no son validos
     */
    public static void tokenization(Activity activity, Map<String, Object> data, VisaNetViewAuthorizationCustom visaNetViewAuthorizationCustom) throws Exception {
        parseData(data);
        // Same order as above, with the custom view object passed to the activity as well.
        VisaNetTokenizationActivity.startVisaNet(activity, amount, visaNetViewAuthorizationCustom);
    }

    /**
     * Metodo para la tokenizacion enviando el hashmap con todos los datos necesarios para la tokenizacion.
     * @param fragment componente que inicia la tokenizacion
     * @param data HashMap con los datos necesarios
     * @throws Exception si los datos no son validos
     */
    public static void tokenization(Fragment fragment, Map<String, Object> data) throws Exception {
        parseData(data);
        VisaNetTokenizationActivity.startVisaNet(fragment, amount);
    }

    /**
     * Metodo que permite la obtencion adecuada de los datos de parte del usuario
     * @param data HashMap con los datos necesarios
     * @throws Exception si los datos no son validos
     */

    private static void parseData(Map<String, Object> data) throws Exception {
        // A null map throws at once, before any field is changed.
        if (data == null) {
            throw new Exception("Se ha producido una excepcicon el mensaje: ");
        }

        // The value is turned into text with toString, so a key present with a null value throws
        // NullPointerException. Text that no Channel matches leaves channel null.
        if (data.containsKey(VISANET_CHANNEL)) {
            channel = Channel.parse(data.get(VISANET_CHANNEL).toString());
        } else {
            channel = null;
        }


        if (data.containsKey(VISANET_COUNTABLE)) {
            // The value must be a Boolean: any other type throws ClassCastException, and a null
            // value throws NullPointerException on unboxing.
            countable = (Boolean) data.get(VISANET_COUNTABLE);
        } else {
            countable = true;
        }

        if (data.containsKey(VISANET_MERCHANT)) {
            merchantID = (String) data.get(VISANET_MERCHANT);
            // The limit counts characters, so 39 pass and 40 or more throw. The field already
            // holds the rejected value when the exception leaves.
            if (merchantID.length() >= 40) {
                throw new Exception("Longitud mde 40 caracteres");
            }
        } else {
            merchantID = "";
        }

        if (data.containsKey(VISANET_MERCHANT)) {
            // Stores the merchant value again without a length check; any value that reaches this
            // point has already passed the check above.
            merchantID = (String) data.get(VISANET_MERCHANT);
        } else {
            merchantID = "";
        }

        if (data.containsKey(VISANET_SECURITY_TOKEN)) {
            securityToken = (String) data.get(VISANET_SECURITY_TOKEN);
        } else {
            securityToken = "";
        }

        if (data.containsKey(VISANET_CARD_NUMBER)) {
            cardNumber = (String) data.get(VISANET_CARD_NUMBER);
            // Rejected when longer than 16 characters or when VisaNetUIHelper.luhnCheck returns
            // false. An absent key skips both checks and stores an empty string.
            if (cardNumber.length() > 16 || !VisaNetUIHelper.luhnCheck(cardNumber)) {
                throw new Exception("N\u00famero de Tarjeta Inv\u00e1lido");
            }
        } else {
            cardNumber = "";
        }

        if (data.containsKey(VISANET_PURCHASE_NUMBER)) {
            purchaseNumber = (String) data.get(VISANET_PURCHASE_NUMBER);
        } else {
            purchaseNumber = "";
        }

        if (data.containsKey(VISANET_PRODUCT_ID)) {
            productID = (String) data.get(VISANET_PRODUCT_ID);
            // Same limit as the merchant ID: 40 characters or more throw after the field is set.
            if (productID.length() >= 40) {
                throw new Exception("Longitud m\u00e1s de 40 caracteres");
            }
        } else {
            productID = "";
        }

        if (data.containsKey(VISANET_USERNAME)) {
            username = (String) data.get(VISANET_USERNAME);
        } else {
            username = "";
        }

        if (data.containsKey(VISANET_PASSWORD)) {
            password = (String) data.get(VISANET_PASSWORD);
        } else {
            password = "";
        }

        if (data.containsKey(VISANET_VALIDATION_TYPE)) {
            // Parsed before amount because the amount branch below depends on it; unmatched text
            // gives null here.
            validationType = ValidationType.parse(data.get(VISANET_VALIDATION_TYPE).toString());
        } else {
            validationType = null;
        }

        // ZERO_AMOUNT forces 0 whatever amount the map holds. Otherwise the value is read through
        // String.valueOf, so an Integer 10 gives 10.0 and the text "10.5" gives 10.5. Text that
        // isn't a number, a null value (read as "null") or a missing key all fall back to 1.
        if (ValidationType.ZERO_AMOUNT == validationType) {
            amount = 0D;
        } else if (data.containsKey(VISANET_AMOUNT)) {
            try {
                amount = Double.parseDouble(String.valueOf(data.get(VISANET_AMOUNT)));
            } catch (Exception e) {
                amount = 1D;
                e.printStackTrace();
            }
        } else {
            amount = 1D;
        }

        if (data.containsKey(VISANET_TOKENIZATION_NAME)) {
            tokenizationName = (String) data.get(VISANET_TOKENIZATION_NAME);
        }

        if (data.containsKey(VISANET_TOKENIZATION_LASTNAME)) {
            tokenizationLastname = (String) data.get(VISANET_TOKENIZATION_LASTNAME);
        }

        if (data.containsKey(VISANET_TOKENIZATION_EMAIL)) {
            tokenizationEmail = (String) data.get(VISANET_TOKENIZATION_EMAIL);
        }

        if (data.containsKey(VISANET_TOKENIZATION_PHONE)) {
            tokenizationPhone = (String) data.get(VISANET_TOKENIZATION_PHONE);
        }

        if (data.containsKey(VISANET_SHOW_AMOUNT)) {
            // Same Boolean cast rules as countable, but an absent key means true.
            showAmount = (Boolean) data.get(VISANET_SHOW_AMOUNT);
        } else {
            showAmount = true;
        }

        /**
         * LAS SIGUIENTES LLAVES SON PARA LA CREACION DEL CLIENTE
         */

        if (data.containsKey(VISANET_REGISTER_NAME)) {
            registerName = (String) data.get(VISANET_REGISTER_NAME);
        } else {
            registerName = "";
        }

        if (data.containsKey(VISANET_REGISTER_LASTNAME)) {
            registerLastname = (String) data.get(VISANET_REGISTER_LASTNAME);
        } else {
            registerLastname = "";
        }

        if (data.containsKey(VISANET_REGISTER_DOCUMENT_TYPE)) {
            // A null value throws NullPointerException at the first toString call. Only the last
            // DocumentType.parse result is kept, as its value string: "1" stores "1", and unknown
            // text stores DEFAULT's value.
            RecurrenceType.parse(data.get(VISANET_REGISTER_DOCUMENT_TYPE).toString());
            DocumentType.parse(data.get(VISANET_REGISTER_DOCUMENT_TYPE).toString());
            registerDocumentType = DocumentType.parse(data.get(VISANET_REGISTER_DOCUMENT_TYPE).toString()).value;
        } else {
            registerDocumentType = "";
        }

        if (data.containsKey(VISANET_REGISTER_DOCUMENT_ID)) {
            registeDocumentId = (String) data.get(VISANET_REGISTER_DOCUMENT_ID);
        } else {
            registeDocumentId = "";
        }

        if (data.containsKey(VISANET_REGISTER_PHONE)) {
            registerPhone = (String) data.get(VISANET_REGISTER_PHONE);
        } else {
            registerPhone = "";
        }

        if (data.containsKey(VISANET_REGISTER_EMAIL)) {
            registerEmail = (String) data.get(VISANET_REGISTER_EMAIL);
        } else {
            registerEmail = "";
        }

        if (data.containsKey(VISANET_ENDPOINT_URL)) {
            endPointURL = (String) data.get(VISANET_ENDPOINT_URL);
        } else {
            endPointURL = "";
        }

        if (data.containsKey(VISANET_MDD)) {
            // Raw cast: a map that isn't a HashMap throws ClassCastException, and a null value is
            // stored as null.
            mdds = (HashMap) data.get(VISANET_MDD);
        } else {
            mdds = null;
        }

        // containsKey is tested first, so a missing key never reaches the unboxing cast, which
        // would throw on the null that get returns. A present null still throws.
        securityKeys = data.containsKey(VISANET_SECURITY_KEYS) && (boolean) data.get(VISANET_SECURITY_KEYS);

    }

    /**
     * Lista de posibles medios de operacion usados en el metodo Tokenization
     */

    public enum Channel {

        /**
         * Constants match by their value string, not their name; PASAPORTE answers to the text
         * "2".
         */
        MOBILE("mobile"), CALLCENTER("callcenter"), RECURRENT("recurrent"), PASAPORTE("2");

        private final String value;

        Channel(String value) {
            this.value = value;
        }

        /**
         * Trims and lowercases the input and compares it with each constant's lowercased value, so
         * " Mobile " gives MOBILE. Null or unmatched text returns null.
         */
        public static Channel parse(String value) {
            if (value != null) {
                String msg = value.trim().toLowerCase();
                if (msg.equals(MOBILE.toString().toLowerCase())) {
                    return MOBILE;
                } else if (msg.equals(CALLCENTER.toString().toLowerCase())) {
                    return CALLCENTER;
                } else if (msg.equals(RECURRENT.toString().toLowerCase())) {
                    return RECURRENT;
                } else if (msg.equals(PASAPORTE.toString().toLowerCase())) {
                    return PASAPORTE;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // parse relies on this returning the value string rather than the constant name.
            return String.valueOf(value);
        }
    }

    /**
     * Lista de posibles tipos de recurrencias usadas en el metodo Tokenization
     */

    public enum RecurrenceType {

        /**
         * FIXED_INITIAL matches the text "fixedinitial", not "fixed_initial", because matching
         * uses the value string.
         */
        FIXED("fixed"), FIXED_INITIAL("fixedinitial"), VARIABLE("variable"), VARIABLE_INITIAL("variableinitial");

        private final String value;

        RecurrenceType(String value) {
            this.value = value;
        }

        /**
         * Same matching as Channel.parse; null or unmatched text returns null.
         */
        public static RecurrenceType parse(String value) {
            if (value != null) {
                String msg = value.trim().toLowerCase();
                if (msg.equals(FIXED.toString().toLowerCase())) {
                    return FIXED;
                } else if (msg.equals(FIXED_INITIAL.toString().toLowerCase())) {
                    return FIXED_INITIAL;
                } else if (msg.equals(VARIABLE.toString().toLowerCase())) {
                    return VARIABLE;
                } else if (msg.equals(VARIABLE_INITIAL.toString().toLowerCase())) {
                    return VARIABLE_INITIAL;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Lista de posibles tipos de documento del cliente
     */

    public enum DocumentType {

        /**
         * Callers select these with the text "0", "1" and "2", not with the constant names.
         */
        DNI("0"), CARNET_EXTRANJERIA("1"), PASAPORTE("2"), DEFAULT("invalido");

        private final String value;

        DocumentType(String value) {
            this.value = value;
        }

        /**
         * Unlike the other parse methods, any non-null text that matches no value returns DEFAULT
         * instead of null. For example "5" or "dni" gives DEFAULT, and only a null input returns
         * null.
         */
        public static DocumentType parse(String value) {
            if (value != null) {
                String msg = value.trim().toLowerCase();
                if (msg.equals(DNI.toString().toLowerCase())) {
                    return DNI;
                } else if (msg.equals(CARNET_EXTRANJERIA.toString().toLowerCase())) {
                    return CARNET_EXTRANJERIA;
                } else if (msg.equals(PASAPORTE.toString().toLowerCase())) {
                    return PASAPORTE;
                } else {
                    return DEFAULT;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * Lista de posibles monedas
     */

    public enum VisaNetCurrency {

        PEN("PEN"), USD("USD");

        private final String value;

        VisaNetCurrency(String value) {
            this.value = value;
        }

        /**
         * Trimmed and compared without regard to case, so " usd" gives USD; other text or null
         * returns null.
         */
        public static VisaNetCurrency parse(String value) {
            if (value != null) {
                String msg = value.trim().toLowerCase();
                if (msg.equals(PEN.toString().toLowerCase())) {
                    return PEN;
                } else if (msg.equals(USD.toString().toLowerCase())) {
                    return USD;
                }
            }
            return null;
        }


        @Override
        public String toString() {
            // For both currencies the value equals the constant's name, so the name and the code
            // parse the same.
            return String.valueOf(value);
        }
    }


}
