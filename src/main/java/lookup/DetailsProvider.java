package lookup;

/**
 * Proveez de un objeto {@link Details}
 */
public interface DetailsProvider {
    /**
     * Each call returns the Details the implementation provides.
     */
    Details getDetails();
}
