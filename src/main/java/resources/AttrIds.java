package resources;

// Attribute resource ids and the index of each one in the array.
public final class AttrIds {
    public static final int[] ATTR_IDS = {2130969534, 2130969732, 2130969833};
    /**
     * Each index must match its constant's position in ATTR_IDS.
     */
    public static final int FIRST_INDEX = 0;
    public static final int SECOND_INDEX = 1;
    public static final int THIRD_INDEX = 2;
}
