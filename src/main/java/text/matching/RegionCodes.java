/*
 * Provides two static checks against the region code "001".
 */
package text.matching;

import java.util.List;

import phonedata.PhoneMetadata;

public final class RegionCodes {
    public static boolean hasGeographicRegions(int countryCallingCode) {
        List<String> regions = PhoneMetadata.getCountryToRegionMap().get(countryCallingCode);
        // An unknown calling code yields null, and so returns false.
        return regions != null && !regions.contains("001");
    }

    public static boolean isNotNonGeoRegion(String regionCode) {
        return !regionCode.equals("001");
    }
}
