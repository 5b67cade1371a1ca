/*
 * Calls a SOAP web service through ksoap2 and can run such calls inside an HttpTask. The
 * constructor picks the service URL from preferences and a properties file and marks .asmx
 * endpoints as .NET services. callMethod stores the method name, and callService builds the
 * request in the tempuri.org namespace, posts it with a 30-second timeout and returns the
 * primitive answer; failures are stored as lastError and surface as SoapException.
 * startTaskWithFlag wraps a SoapListener in an HttpTask whose hooks forward to the listener, then
 * starts it.
 */
package app.net;

import android.content.Context;

import res.StringIds;
import app.model.AppConstants.ActivityKind;
import app.model.AppConstants.ResultCode;
import app.model.PrefsUtils;
import app.model.TextUtils2;

import app.taxi.map.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapClient {
    /**
     * Set in the constructor and used to read preferences and the properties file.
     */
    protected Context context;
    /**
     * Set by callMethod and cleared at the end of each callService, so each call must go through
     * callMethod.
     */
    protected String methodName = null;
    protected int requestCode = -1;
    protected String serviceUrl = null;
    /**
     * Copied into the envelope's dotNet flag on every call; set when the URL contains ".asmx".
     */
    private boolean dotNetService = false;
    private Throwable lastError = null;
    /**
     * When true, loadServiceUrl reads the backup URL keys instead of the main ones.
     */
    private boolean useBackup = false;
    /**
     * The task most recently started by startTaskWithFlag.
     */
    private HttpTask currentTask = null;

    /**
     * Throws SoapException when no usable URL is found.
     */
    public SoapClient(Context context) throws SoapException {
        this.context = context;
        loadServiceUrl();
    }

    /**
     * This code is handed to every HttpTask the client starts.
     */
    public SoapClient(Context context, int requestCode) throws SoapException {
        this(context);
        this.requestCode = requestCode;
    }

    /**
     * Carries failures from URL lookup and service calls, with the cause attached.
     */
    public static class SoapException extends Exception {

        public SoapException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        /**
         * Uses the cause's message as its own.
         */
        public SoapException(Exception ex) {
            this(ex.getMessage(), ex);
        }
    }

    /**
     * Inner class, so it needs a SoapClient instance. populate runs on the first getProperties,
     * once the subclass has set the fields it sends.
     */
    public abstract class SoapParams {

        /**
         * Filled by add, or by populate on the first getProperties while still empty.
         */
        private List<PropertyInfo> properties = null;

        public SoapParams() {
            properties = new ArrayList<>();
        }

        /**
         * Appends in call order, which is the order the parameters take in the request.
         */
        public void add(String name, Object value, Class<?> typeClass) {
            if (properties == null) {
                properties = new ArrayList<>();
            }
            properties.add(createProperty(name, value, typeClass));
        }

        /**
         * populate runs only while the list is empty: after add("id", 5, Integer.class) it is
         * never called, and if populate adds nothing it runs again on the next call.
         */
        public List<PropertyInfo> getProperties() {
            if (properties.isEmpty()) populate();
            return properties;
        }

        /**
         * Builds one named, typed parameter for the request body.
         */
        public PropertyInfo createProperty(String name, Object value, Class<?> typeClass) {
            PropertyInfo property = new PropertyInfo();
            property.setName(name);
            property.setType(typeClass);
            property.setValue(value);
            return property;
        }

        public abstract void populate();
    }

    /**
     * Requires methodName to be set; params may be null for a method without arguments.
     */
    private SoapPrimitive callService(SoapParams params) throws SoapException {

        try {
            SoapObject rpc = new SoapObject("http://tempuri.org/", methodName);

            if (params != null) {
                for (PropertyInfo property : params.getProperties()) {
                    rpc.addProperty(property);
                }
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Follows the .asmx check made in loadServiceUrl.
            envelope.dotNet = dotNetService;

            envelope.setOutputSoapObject(rpc);

            // The timeout is 30000 milliseconds, that is 30 seconds.
            HttpTransportSE httpTransport =
                    new HttpTransportSE(
                            serviceUrl,
                            30000);

            try {
                // The SOAP action is the namespace string with the method name appended, matching
                // the name used in the request object.
                httpTransport
                        .call(
                                "http://tempuri.org/"+methodName,
                                envelope
                        );

                SoapPrimitive resultSoapPrimitive = null;

                // A response that is an object with no properties becomes a primitive with an
                // empty string value; one with properties rethrows the ClassCastException, which
                // the outer catch wraps in a SoapException.
                try {
                    resultSoapPrimitive = (SoapPrimitive) envelope.getResponse();
                } catch (ClassCastException ex) {
                    SoapObject response = (SoapObject)envelope.getResponse();
                    if (response.getPropertyCount() > 0)
                        throw ex;
                    else
                        resultSoapPrimitive = new SoapPrimitive(
                                response.getNamespace(),
                                response.getName(),
                                ""
                        );
                }

                return resultSoapPrimitive;

            } catch (IOException e) {
                setLastError(e);
                throw new SoapException(e);
            } catch (XmlPullParserException e) {
                setLastError(e);
                throw new SoapException(e);
            } finally {
                // Disconnects whether the call returned or threw.
                httpTransport.getServiceConnection().disconnect();
            }

        } catch (SoapException ex) {
            // A SoapException is passed on unchanged rather than wrapped a second time.
            setLastError(ex);
            throw ex;
        } catch (Exception ex) {
            setLastError(ex);
            throw new SoapException(ex);
        } finally {
            // Runs on every exit, so a later call that skips callMethod has no method name.
            methodName = null;
        }
    }

    /**
     * The key_ParameterConnection preference picks the source: "key_pcAmazon" reads
     * SERVICE_NAME_AMAZON from the properties in either mode; "key_pcCompany" reads the
     * key_ServiceName preference, or key_ServiceNameBackup in backup mode; any other value reads
     * SERVICE_NAME, or SERVICE_NAME_BACKUP in backup mode.
     */
    private void loadServiceUrl() throws SoapException {
        Properties props = TextUtils2.readParams(context);
        if (!useBackup) {
            switch (PrefsUtils.getPreference(context, "key_ParameterConnection")) {
                case "key_pcAmazon": {
                    serviceUrl = props.getProperty("SERVICE_NAME_AMAZON");
                    break;
                }
                case "key_pcCompany": {
                    serviceUrl = PrefsUtils.getPreference(context, "key_ServiceName");
                    break;
                }
                default: {
                    serviceUrl = props.getProperty("SERVICE_NAME");
                }
            }
        } else {
            switch (PrefsUtils.getPreference(context, "key_ParameterConnection")) {
                case "key_pcAmazon": {
                    serviceUrl = props.getProperty("SERVICE_NAME_AMAZON");
                    break;
                }
                case "key_pcCompany": {
                    serviceUrl = PrefsUtils.getPreference(context, "key_ServiceNameBackup");
                    break;
                }
                default: {
                    serviceUrl = props.getProperty("SERVICE_NAME_BACKUP");
                }
            }
        }

        if(serviceUrl != null)
            serviceUrl = resolveUrl(serviceUrl);

        // A missing or an empty URL both end as a SoapException wrapping a NullPointerException
        // with message "URL", also kept as lastError.
        if (serviceUrl == null) {
            Exception ex = new NullPointerException("URL");
            setLastError(ex);
            throw new SoapException(ex);
        }

        if (serviceUrl.equals("")) {
            Exception ex = new NullPointerException("URL");
            setLastError(ex);
            throw new SoapException(ex);
        }

        // An address ending in "/Service.asmx" turns the flag on; nothing here turns it back off.
        if (serviceUrl.contains(".asmx")) {
            dotNetService = true;
        }
    }

    public String resolveUrl(String url) {
        throw null;
    }

    /**
     * callService resets methodName afterwards, so the name holds for this one call only.
     */
    protected SoapPrimitive callMethod(String methodName, SoapParams params) throws SoapException {
        this.methodName = methodName;
        return callService(params);
    }

    /**
     * Same as startTaskWithFlag with the dialog requested; the HttpTask still turns it off when
     * msg is empty.
     */
    protected void startTask(Context context,
                             String msg, ActivityKind target,
                             SoapClient.SoapListener listener)
            throws SoapClient.SoapException {
        startTaskWithFlag(context, msg, target, listener, true);
    }

    /**
     * msg is the service name the host shows while loading; target picks the host, as in HttpTask.
     */
    protected void startTaskWithFlag(final Context context,
                             String msg, ActivityKind target,
                             final SoapClient.SoapListener listener, boolean showDialog)
            throws SoapClient.SoapException {
        currentTask = new HttpTask(context, msg, target, requestCode, showDialog) {

            @Override
            protected void onResult(boolean reparar) {
                // Reached only for target kinds without a host, since onPostExecute sends host
                // kinds to handleResult instead.
                listener.onResultReceived(this);
            }

            @Override
            public void runRequest() {
                // Runs from doInBackground, so the listener's request work runs there, and only
                // after a passed network check.
                listener.onStarted(this);
            }

            @Override
            public void onRequestDone() {
                // Called at the start of onPostExecute, before the host or onResult.
                listener.onFinished(this);
            }

            @Override
            public boolean checkNetwork() {
                // this.context is the task's own context field, which this Context constructor set
                // to the context passed in.
                if (NetworkUtils.isOnline(this.context)) {
                    listener.onNetworkChecked(this);
                    return true;
                } else {
                    // With no connection the failure goes to the host as ERROR_MSG with the
                    // connection-failed string, and returning false skips onStarted.
                    reportStatus(ResultCode.ERROR_MSG,
                            this.context.getString(StringIds.app_utils_error_connectionfailed));
                    return false;
                }
            }

        };
        // Starts the task; its onPreExecute, doInBackground and onPostExecute then call the
        // listener.
        currentTask.execute();
    }

    public void setLastError(Throwable error) {
        lastError = error;
    }

    /**
     * For a task with a connection the calls come as onNetworkChecked, onStarted, onFinished and,
     * for kinds without a host, onResultReceived.
     */
    public interface SoapListener {
        void onStarted(HttpTask task);
        void onResultReceived(HttpTask task);
        void onFinished(HttpTask task);
        void onNetworkChecked(HttpTask task);
    }
}
