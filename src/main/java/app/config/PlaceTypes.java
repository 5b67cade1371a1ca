/*
 * Resolves place icons in two steps. A numeric place type is mapped to a tag name, and the tag
 * name is mapped to a DrawableIds icon. Unknown numbers and tags fall back to the generic place
 * icon.
 */
package app.config;

import app.res.DrawableIds;

public class PlaceTypes {


  /**
   * Codes 2 to 7 have names. Any other code, including 1, keeps "place".
   */
  public static int getPlaceTypeResource(int aEmptyPlace) {
    String placeNmae = "place";
    switch (aEmptyPlace) {
      case 2:
        placeNmae = "home";
        break;
      case 3:
        placeNmae = "work";
        break;
      case 4:
        placeNmae = "store";
        break;
      case 5:
        placeNmae = "school";
        break;
      case 6:
        placeNmae = "restaurant";
        break;
      case 7:
        placeNmae = "bar";
        break;
    }
    return getPlaceTypeResourceByName(placeNmae);
  }

  /**
   * currentTag must not be null, because a switch on a null String throws NullPointerException.
   */
  public static int getPlaceTypeResourceByName(String currentTag) {
    int icResource = DrawableIds.icPlace;
    switch (currentTag) {
      case "home":
        icResource = DrawableIds.icHome;
        break;
      case "work":
        icResource = DrawableIds.icWork;
        break;
      case "store":
        icResource = DrawableIds.icStore;
        break;
      case "school":
        icResource = DrawableIds.icSchool;
        break;
      case "restaurant":
        icResource = DrawableIds.icRestaurant;
        break;
      case "bar":
        icResource = DrawableIds.icBar;
        break;
    }
    return icResource;
  }
}
