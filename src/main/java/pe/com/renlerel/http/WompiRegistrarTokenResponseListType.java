package pe.com.renlerel.http;

import pe.com.renlerel.bean.BeanWompiRegistrarTokenResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Utility class for deserializing BeanWompiRegistrarTokenResponse with Gson.
 */
class WompiRegistrarTokenResponseListType extends TypeToken<BeanWompiRegistrarTokenResponse> {
}
