// Stand-in for ksoap2's org.ksoap2.serialization.SoapPrimitive (ksoap2-android is not on Maven
// Central): an XML element's text read from a reply.
package org.ksoap2.serialization;

public class SoapPrimitive {
    protected String namespace;
    protected String name;
    protected String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    /** The element's text. */
    @Override
    public String toString() {
        return value;
    }
}
