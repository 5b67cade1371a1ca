// Stand-in for ksoap2's org.ksoap2.transport.ServiceConnection (ksoap2-android is not on Maven
// Central): the HTTP connection a transport used.
package org.ksoap2.transport;

import java.io.IOException;

public interface ServiceConnection {
    void disconnect() throws IOException;
}
