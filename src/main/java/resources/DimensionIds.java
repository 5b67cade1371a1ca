package resources;

import com.fenlero.client.taxidirectocliente.R;

/** Vertical paddings of the top snackbar's message row. */
public class DimensionIds {
    public static final int multiLineVerticalPadding = R.dimen.multiLineVerticalPadding;
    public static final int singleLineVerticalPadding = R.dimen.singleLineVerticalPadding;
}
