/*
 * Keeps one configuration object for the whole process, which builds a single OkHttpClient on
 * first use and then reuses it. Callers obtain the object through getInstance and then call
 * buildCustomHttpClient, which creates the client once and returns that same client afterwards.
 * The client uses TLSSocketFactory with the system trust manager and a 30-second limit on
 * connecting, reading and writing.
 */
package lib.visanet.com.pe.visanetlib.data.config;

import android.content.Context;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import lib.visanet.com.pe.visanetlib.util.TLSSocketFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class VisaNetHttpConfiguration {

    /**
     * Set by the first getInstance call and never cleared afterwards.
     */
    private static VisaNetHttpConfiguration configuration;
    /**
     * Null until buildCustomHttpClient first builds the client successfully; after that, every
     * call returns this same object.
     */
    private OkHttpClient httpClient;
    Context context;
    /**
     * In seconds; the one value serves as the read, connect and write timeout.
     */
    static final int timeOut = 30;

    private OkHttpClient getHttpClient() {
        try {
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(timeOut, TimeUnit.SECONDS)
                    .connectTimeout(timeOut, TimeUnit.SECONDS)
                    .writeTimeout(timeOut, TimeUnit.SECONDS)
                    .sslSocketFactory(new TLSSocketFactory(), TLSSocketFactory.systemTrustManager())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request.Builder builder = originalRequest.newBuilder();
                            Request newRequest = builder.build();
                            return chain.proceed(newRequest);
                        }
                    })
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                    .build();
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // If the TLS socket factory cannot be created, the error is only printed and null is
            // returned, so buildCustomHttpClient tries again on its next call.
            e.printStackTrace();
        }
        return httpClient;
    }

    /**
     * Only the first call creates the instance and keeps its application context; later calls return that
     * instance and ignore their argument.
     */
    public static VisaNetHttpConfiguration getInstance(Context mContext) {
        if (configuration == null) {
            configuration = new VisaNetHttpConfiguration();
            // Keeps the application context instead of the caller's, so the singleton holds no
            // short-lived component such as an Activity; a null argument leaves context null.
            configuration.context = mContext != null ? mContext.getApplicationContext() : null;
        }
        return configuration;
    }

    public OkHttpClient buildCustomHttpClient() {
        if (httpClient == null) {
            httpClient = this.getHttpClient();
        }
        return httpClient;
    }
}
