/*
 * Gson TypeToken capturing the BeanWompiRegistrarTokenResponse type for deserialization.
 */
package pe.com.renlerel.http;

import com.google.gson.reflect.TypeToken;

import pe.com.renlerel.bean.BeanWompiRegistrarTokenResponse;

 class WompiRegistrarTokenType extends TypeToken<BeanWompiRegistrarTokenResponse> {
}
