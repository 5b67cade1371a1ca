/*
 * Resolves a color theme attribute from the context's theme, returning 0 when the attribute has no
 * color.
 */
package ui.theme;

import android.content.Context;
import android.content.res.TypedArray;

public class ThemeColors {
	
	public static int resolveThemeColor(int theme_attr, Context context){
	
		TypedArray ta = context.obtainStyledAttributes(new int[]{theme_attr});
		
		int color = 0;	
		
		try {
		    
			color = ta.getColor(0, 0);
			return color;
		        
		} finally {
			ta.recycle();
		}
		
	}
	
}
