/*
 * Answers the phone's reverse geocoding in tests by asking the local StubServer's geocoding
 * endpoint about the point, then turning the first result into a single Address. Each call makes a
 * fresh HTTP request and keeps nothing between calls, so the server must already be running.
 */
package testsupport;

import android.location.Address;
import android.location.Geocoder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The phone's geocoder, which is the host's (Google's service, not here), for the start command
 * (use with @Config(shadows = HostGeocoder.class)): a point's address comes from the stand-in
 * server's geocoding data (/maps/api/geocode/), whose first result is the address at that point.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    /**
     * Returns at most one address for any maxResults above zero. The address line, street, number
     * and district come from the first result's components, and the coordinates come from that
     * result's geometry.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        // The point goes into the query as Java's double text, so -12.085 and -77.035 give
        // latlng=-12.085,-77.035.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + StubServer.PORT
                + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude).openConnection();
        http.setRequestMethod("POST");
        JsonArray results;
        try (InputStreamReader in = new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)) {
            results = JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("results");
        }
        List<Address> found = new ArrayList<>();
        // No results, or a maxResults of zero or less, gives an empty list rather than an
        // exception.
        if (results.size() == 0 || maxResults < 1) return found;
        JsonObject result = results.get(0).getAsJsonObject();
        JsonArray parts = result.getAsJsonArray("address_components");
        // Components are read by position: the first is the number, the second the street and the
        // third the district. A result with fewer than three components fails here.
        String number = parts.get(0).getAsJsonObject().get("long_name").getAsString();
        String street = parts.get(1).getAsJsonObject().get("long_name").getAsString();
        String district = parts.get(2).getAsJsonObject().get("long_name").getAsString();
        JsonObject location = result.getAsJsonObject("geometry").getAsJsonObject("location");
        Address address = new Address(Locale.getDefault());
        // For street A, number 12 and district B, the line reads "A 12, B".
        address.setAddressLine(0, street + " " + number + ", " + district);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setLocality(district);
        address.setLatitude(location.get("lat").getAsDouble());
        address.setLongitude(location.get("lng").getAsDouble());
        found.add(address);
        return found;
    }
}
