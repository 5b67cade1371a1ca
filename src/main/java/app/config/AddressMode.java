package app.config;

/**
 * What a place search is for, passed to the search screens as "EXTRA_KEY_SEARCH_TYPE" and handed
 * back with the chosen point: locate the origin or the destination, or choose again an origin or
 * destination already set.
 */
public enum AddressMode {
    UBICAR_ORIGEN,
    UBICAR_DESTINO,
    RESELECCIONAR_ORIGEN,
    RESELECCIONAR_DESTINO
}
