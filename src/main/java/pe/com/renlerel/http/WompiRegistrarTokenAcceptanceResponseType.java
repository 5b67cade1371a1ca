package pe.com.renlerel.http;

import pe.com.renlerel.bean.BeanWompiRegistrarTokenAcceptanceResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Utility class for deserializing WompiRegistrarTokenAcceptanceResponse Gson.
 */
class WompiRegistrarTokenAcceptanceResponseType extends TypeToken<BeanWompiRegistrarTokenAcceptanceResponse> {
}
