// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (ksoap2-android is not on Maven
// Central): a SOAP 1.1 call over HttpURLConnection. It POSTs the envelope as text/xml with the
// SOAPAction header and reads the reply into the envelope; a 500 reply is read too, since SOAP
// faults come with that status.
package org.ksoap2.transport;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    protected String url;
    protected int timeout;
    private HttpURLConnection connection;

    /** timeout is the connect and read timeout in milliseconds. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        KXmlSerializer writer = new KXmlSerializer();
        writer.setOutput(request, "UTF-8");
        envelope.write(writer);
        writer.flush();
        byte[] requestData = request.toByteArray();

        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "ksoap2-android/2.6.0+");
        connection.setRequestProperty("SOAPAction", soapAction);
        connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        connection.setRequestProperty("Connection", "close");
        connection.setFixedLengthStreamingMode(requestData.length);
        try (OutputStream os = connection.getOutputStream()) {
            os.write(requestData);
        }

        int status = connection.getResponseCode();
        InputStream is;
        if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_ACCEPTED) {
            is = connection.getInputStream();
        } else if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && connection.getErrorStream() != null) {
            is = connection.getErrorStream();
        } else {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        try {
            KXmlParser parser = new KXmlParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(is, null);
            envelope.parse(parser);
        } finally {
            is.close();
        }
    }

    /** The connection the last call used; disconnect() closes it. */
    public ServiceConnection getServiceConnection() throws IOException {
        final HttpURLConnection used = connection;
        return () -> {
            if (used != null) {
                used.disconnect();
            }
        };
    }
}
