/*
 * Fills a place with a readable address for a map camera target, trying sources in turn until one
 * gives a usable street. The device Geocoder goes first. If it returns nothing, or its chosen
 * result has no usable street line, fetchZone asks the app server for a city and district instead.
 * If the Geocoder step throws, an HTTP geocode request and JSON parse take its place, and they
 * also fall back to fetchZone. saveLog2 can report the raw results to the server, and
 * onPostExecute always hands the place to the listener on the UI thread.
 */
package app.ride;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.Gson;

import listener.PlaceListener;
import converter.JsonConverters;
import app.config.AddressWrapper;
import app.config.AppHelper;
import app.config.RemoteConfig;
import app.model.TextUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.com.selnelia.bean.BeanMapper;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanLocationPlaces;
import pe.com.renlerel.http.STLogicRetrofit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ReverseGeocodeTask extends AsyncTask<CameraPosition, String, Boolean> {

    /**
     * Set from the camera target at the start of doInBackground and reused by fetchZone and the
     * log text.
     */
    double lat = 0.0;
    double lng = 0.0;

    private BeanLocationPlaces place;
    private PlaceListener listener;
    private Context context;

    String tag = "Search_Place";

    /**
     * Kept so the web fallback in geocodeLocation can build its request from the same camera
     * position.
     */
    private CameraPosition position  = null;

    public ReverseGeocodeTask(Context context, final PlaceListener listener, BeanLocationPlaces place){

        this.context = context;
        this.place = place;
        this.listener = listener;
    }


    @Override
    protected Boolean doInBackground(CameraPosition... cameraPositions) {
        position = cameraPositions[0];
        lat = position.target.latitude;
        lng = position.target.longitude;

        // Every geocoder and network call below runs synchronously on this worker thread, so
        // onPostExecute fires only after all fallbacks have finished.
        geocodeLocation();

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        listener.onPlaceLoaded(place);
    }

    /**
     * A street line is usable only when its first comma piece is non-blank, is not "Unnamed Road"
     * in any letter case, and is not a plain number such as "1520". Otherwise the place comes from
     * the server zone lookup.
     */
    private void applyAddress(android.location.Address address) {

        String dirCompleta = address.getAddressLine(0);

        if (!firstPart(dirCompleta).trim().isEmpty() &&
                !firstPart(address.getAddressLine(0)).equalsIgnoreCase("Unnamed Road") &&
                !isNumeric(firstPart(address.getAddressLine(0)))) {
            Log.e("DIRECCICON ", " DIRECCION SIN FORMATO SIN FORMATO -->"  + address.getAddressLine(0));
            place.setmAddress(formatAddress(dirCompleta).replace("##","#"));
            // The locality goes through firstPart, so a null locality becomes an empty description
            // rather than an error.
            place.setmAddressDesc(firstPart(address.getLocality()));
            place.setmNumber(address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare());
        } else {
            fetchZone(lat, lng);
        }
    }

    /**
     * Turns each entry of the "results" array into an Address, taking coordinates from
     * geometry.location and the first three address_components as number, street and city. An
     * entry that lacks any of these is skipped, and a missing "results" key gives an empty list.
     * Example: components "742", "Av. Sol" and "Lima" give the line "Av. Sol 742".
     */
    @Deprecated
    private List<android.location.Address> parseGeocodeResults(JSONObject result) {
        List<android.location.Address> list = new ArrayList<android.location.Address>();
        try {
            JSONArray array = ((JSONArray)result.get("results"));
            for(int i = 0 ; i < array.length(); i++ ){
                try {
                    double lngg = array.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                    double latt = array.getJSONObject(i).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                    String numero = array.getJSONObject(i).getJSONArray("address_components").getJSONObject(0).getString("short_name");
                    String calle = array.getJSONObject(i).getJSONArray("address_components").getJSONObject(1).getString("short_name");
                    String ciudad = array.getJSONObject(i).getJSONArray("address_components").getJSONObject(2).getString("short_name");
                    android.location.Address address = new android.location.Address(Locale.getDefault());
                    address.setLatitude(latt);
                    address.setLongitude(lngg);
                    address.setAddressLine(0, calle + " " + numero);
                    address.setLocality(ciudad);
                    address.setSubThoroughfare(numero);
                    list.add(address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }

    /**
     * Picks the street part of a full address line, so "Av. Brasil 120, Lima, Peru" gives "Av.
     * Brasil 120". When the first piece is just "Calle", "Jr" or "Cuadra", the next piece is
     * appended, or the one after it if the next piece is a plus code. Pieces keep their leading
     * blanks, so "Calle, 5 de Mayo, Lima" gives "Calle  5 de Mayo" with two spaces.
     */
    private String formatAddress(String addressLine) {

        String address = "";

        // Check address and order
        addressLine = (addressLine == null) ? "" : addressLine;
        String[] addressArray = addressLine.split(",");
        address = addressArray[0];
        try {
            // A line with no comma throws here, and the catch returns the first piece unchanged; a
            // null or empty line therefore returns "".
            String secondPart = addressArray[1];
            if (!address.trim().isEmpty()) {
                if (!address.trim().equals("Calle") &&
                        !address.trim().equals("Jr") &&
                        !address.trim().equals("Cuadra")) {
                    // a first part with "+" is a plus code, so the next part is used
                    if (address.contains("+")) {
                        // The second piece is not trimmed, so "ABC+12, Av. Sol 4" gives " Av. Sol
                        // 4" with a leading space.
                        address = secondPart;
                    }
                } else {
                    if (secondPart.contains("+")) {
                        // When the line has only two pieces, this index throws before the
                        // assignment, which leaves the bare first piece.
                        address = address + " " + addressLine.split(",")[2];
                    } else {
                        address = address + " " + secondPart;
                    }
                }
            } else {
                address = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return address;
    }

    /**
     * Returns the text before the first comma, treating null as an empty string.
     */
    private String firstPart(String addressLine){
        if(addressLine == null) addressLine = "";
        return addressLine.split(",")[0];
    }
    /**
     * Posts a latlng query to the GEOCODE_URL read from the app's params and parses the body.
     * Protocol and I/O errors are swallowed and leave an empty string, so the parse fails and an
     * empty JSONObject is returned. saveLog2 reports the result either way.
     */
    @Deprecated
    private JSONObject fetchGeocodeJson(CameraPosition cameraPosition) {
        HttpPost httppost;
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject jsonObject = new JSONObject();

        try {
            String geoUri = TextUtils2.readParams(context).getProperty("GEOCODE_URL") + "?latlng=" + cameraPosition.target.latitude + "," + cameraPosition.target.longitude;
            try {
                Log.e("error url", "url-->" + geoUri);
            }catch (Exception e){e.printStackTrace();}
            httppost = new HttpPost(geoUri);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            stringBuilder = new StringBuilder();

            try {
                response = client.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
                try {
                    // Reads the body one character at a time as UTF-8. The finally blocks close
                    // the stream and shut down the connection manager even if reading fails.
                    InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                    int b;
                    while ((b = reader.read()) != -1) {
                        stringBuilder.append((char) b);
                    }
                } finally {
                    stream.close();
                }
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        String val = stringBuilder.toString();
        // save Log Georeverse
        saveLog2("URL REQUEST lat:" + cameraPosition.target.latitude + " long: " + cameraPosition.target.longitude + " json : " + val);

        try {
            jsonObject = new JSONObject(val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * True only if Double.parseDouble accepts the text, for example "123" or "4.5". "12a" and null
     * both give false because the exception is swallowed.
     */
    private boolean isNumeric(String mNumber) {
        boolean isNumeric = false;

        try {
            double num = Double.parseDouble(mNumber);
            isNumeric = true;
        } catch (Exception e) {
        }

        return isNumeric;
    }

    /**
     * Runs the native lookup, and if anything inside it throws, runs the web lookup instead. A
     * null result list from the Geocoder also ends up in the catch, because iterating over it
     * throws.
     */
    private void geocodeLocation() {
        try {

            String json= "";
            String man_ad = "";
            List<Address> addresses = null;

            Log.e(tag , "## CONSULTA GEOCODER");
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for up to 10 results at the camera target. The wrapped copies built next are
            // used only for the log text.
            addresses = geocoder.getFromLocation(lat, lng, 10);

            List<AddressWrapper> addressesWrapper = new ArrayList<>();
            for (Address ad: addresses) {
                addressesWrapper.add(new AddressWrapper(ad));
            }
            json = new Gson().toJson(addressesWrapper);

            String gsonAddress = BeanMapper.toJson(addresses);
            android.util.Log.d(tag, gsonAddress);

            String saveLog = "NATIVO lat:" + lat + " long: " + lng + " json : " + json;

            if (!addresses.isEmpty()) {
                android.location.Address address = null;
                if (addresses.size() == 1) {
                    address = addresses.get(0);
                } else if (addresses.size() > 1) {
                    //Second Result from list
                    address = addresses.get(1);
                }
                man_ad = BeanMapper.toJson(address);
                saveLog2(saveLog + " el que pinta : " + man_ad );

                android.util.Log.d(tag, man_ad);

                applyAddress(address);

            } else {
                // si la direccion no existe
                saveLog2(saveLog + " pinta ciudad ");
                fetchZone(lat, lng);
            }


        } catch (Exception e) {
            // Reached when the Geocoder lookup throws, for example an IOException when its backend
            // cannot be reached, or when applyAddress throws.
            e.printStackTrace();
            Log.e(tag , "ERROR GEOCODER Exception" + e.getMessage());
            // signfica que ha ocurrido un error
            Log.e(tag , "POOL AQUI TA DEMORANDO WE TnT");

            try {

                Log.e(tag , "## CONSULTA WEB");

                // A failed web request gives an empty JSONObject, so parseGeocodeResults returns
                // an empty list and the zone lookup runs instead.
                JSONObject geoObj = fetchGeocodeJson(position);
                //le pasamos el objeto geoObject a esta función para sacar el addres
                List<android.location.Address> address = parseGeocodeResults(geoObj);

                if(!address.isEmpty()){
                    applyAddress(address.get(0));
                } else {
                    // si la direccion no existe
                    fetchZone(lat,lng);
                }

            } catch (Exception e2) {
                e2.printStackTrace();
                Log.e(tag , "ERROR WEB Exception" + e2.getMessage());
            }
        }
    }

    /**
     * Asks the app server for the zone at the given coordinates. Only a 200 response with a body
     * changes the place; every failure is swallowed and leaves the place as it was.
     */
    private void fetchZone(double latitud, double longitud) {
        try {
            String baseUrl = AppHelper.getServerUrl(context) + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(JsonConverters.converterFactory())
                    .build();

            STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

            Call<BeanGeneric> call = service.recuperarZona(latitud, longitud);
            Log.i(tag, "URL: " + call.request().url().toString());

            Response<BeanGeneric> response = call.execute();
            BeanGeneric beanResponse;

            if (response.isSuccessful() && response.code() == 200) {
                // ciudad + distrito
                beanResponse = response.body();
                if (beanResponse != null) {
                    applyWebResult(beanResponse);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a diagnostic text to the server only when the remote geocode-log flag is on. It blocks
     * this thread for the round trip and ignores all errors.
     */
    private void saveLog2(String log){
        try {

            if (RemoteConfig.isGeocodeLogEnabled(context)){

                String baseUrl = AppHelper.getServerUrl(context) + "/";

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(JsonConverters.converterFactory())
                        .build();

                STLogicRetrofit service = retrofit.create(STLogicRetrofit.class);

                Call<BeanGeneric> call = service.saveLog(log);
                Log.i(tag, "saveLog URL: " + call.request().url().toString());

                Response<BeanGeneric> response = call.execute();

                Log.e("saveLog", response.isSuccessful()? "GUARDADO LOG CORRECTO" : "GUARDADO LOG ERROR");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the server value on commas, so "Lima, Miraflores" sets address "Lima", description
     * "Miraflores" and number "0". A value made only of commas gives an empty array and leaves the
     * place unchanged.
     */
    private void applyWebResult(BeanGeneric beanResponse) {

        String[] addressArray = beanResponse.getValue().split(",");
        if (addressArray.length > 0) {
            place.setmAddress(addressArray[0].trim());
            place.setmAddressDesc(addressArray.length > 1 ? addressArray[1].trim() : "");
            place.setmNumber("0");
        }
    }
}
