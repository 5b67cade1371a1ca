/*
 * Stores one BeanCentroCosto as Gson JSON under the key "CentroCosto" in the private
 * "MyAppPreferences" store, and reads or removes it; the three static methods share that store and
 * key, so each one sees what the others wrote.
 */
package app.taxi.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import pe.com.renlerel.bean.BeanCentroCosto;

public class CostCenterPrefs {

    public static void saveCostCenter(Context context, BeanCentroCosto costo) {
        SharedPreferences prefs = context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gsonLogin = new Gson();
        editor.putString("CentroCosto", gsonLogin.toJson(costo));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getCostCenter already sees the value.
        editor.apply();
    }

    public static BeanCentroCosto getCostCenter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
        String costCenterJson = prefs.getString("CentroCosto", null);
        // Null means nothing was saved, or the value was cleared.
        if (costCenterJson != null) {
            Gson gsonLogin = new Gson();
            return gsonLogin.fromJson(costCenterJson, BeanCentroCosto.class);
        }
        return null;
    }

    public static void clearCostCenter(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MyAppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("CentroCosto");
        editor.apply();
    }
}
