// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android is not
// on Maven Central): writes the SoapObject set with setOutputSoapObject as the request body, and
// reads the reply body into SoapObject / SoapPrimitive values: an element with child elements
// becomes a SoapObject holding them as properties, an element with text a SoapPrimitive, an empty
// element an empty SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** For .NET services: the parameters are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The reply's result: null when the response element is empty, its one property when it has
     * one. A SOAP Fault from the server is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn == null) {
            return null;
        }
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response.getPropertyCount() == 0) {
            return null;
        }
        if (response.getPropertyCount() == 1) {
            return response.getProperty(0);
        }
        java.util.Vector<Object> all = new java.util.Vector<>();
        for (int i = 0; i < response.getPropertyCount(); i++) {
            all.add(response.getProperty(i));
        }
        return all;
    }

    /** Writes the method element (id and c:root as ksoap2 does) and one child per parameter. */
    @Override
    public void writeBody(XmlSerializer writer) throws IOException {
        SoapObject method = (SoapObject) bodyOut;
        if (dotNet) {
            writer.setPrefix("", method.getNamespace());
        }
        writer.startTag(method.getNamespace(), method.getName());
        writer.attribute(null, "id", "o0");
        writer.attribute(ENC, "root", "1");
        for (PropertyInfo property : method.properties) {
            String namespace = dotNet ? method.getNamespace() : (property.namespace == null ? "" : property.namespace);
            writer.startTag(namespace, property.getName());
            Object value = property.getValue();
            if (value == null) {
                writer.attribute(XSI, "null", "true");
            } else if (property.getType() == String.class || value instanceof String) {
                writer.attribute(XSI, "type", "d:string");
                writer.text(value.toString());
            } else {
                throw new RuntimeException("Cannot serialize: " + value);
            }
            writer.endTag(namespace, property.getName());
        }
        writer.endTag(method.getNamespace(), method.getName());
    }

    /** The first element of Body, or a SoapFault when Body holds a Fault. */
    @Override
    public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
                && "Fault".equals(parser.getName())) {
            SoapFault fault = new SoapFault();
            fault.parse(parser);
            bodyIn = fault;
            parser.nextTag();
        } else {
            while (parser.getEventType() == XmlPullParser.START_TAG) {
                Object element = read(parser, parser.getNamespace(), parser.getName());
                if (bodyIn == null) {
                    bodyIn = element;
                }
                parser.nextTag();
            }
        }
    }

    /** Reads the element the parser is on and leaves the parser on its end tag. */
    private Object read(XmlPullParser parser, String typeNamespace, String typeName) throws IOException, XmlPullParserException {
        String name = parser.getName();
        String namespace = parser.getNamespace();
        String nil = parser.getAttributeValue(XSI, "nil");
        if (nil == null) {
            nil = parser.getAttributeValue(XSI, "null");
        }
        if ("true".equals(nil) || "1".equals(nil)) {
            skipElement(parser);
            return null;
        }
        Object result = null;
        String text = null;
        parser.next();
        if (parser.getEventType() == XmlPullParser.TEXT) {
            text = parser.getText();
            result = new SoapPrimitive(typeNamespace, typeName, text);
            parser.next();
        } else if (parser.getEventType() == XmlPullParser.END_TAG) {
            result = new SoapObject(typeNamespace, typeName);
        }
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            if (text != null && text.trim().length() != 0) {
                throw new RuntimeException("Malformed input: Mixed content");
            }
            SoapObject object = new SoapObject(typeNamespace, typeName);
            while (parser.getEventType() != XmlPullParser.END_TAG) {
                object.addProperty(parser.getName(), read(parser, XSD, "anyType"));
                parser.nextTag();
            }
            result = object;
        }
        parser.require(XmlPullParser.END_TAG, namespace, name);
        return result;
    }
}
