package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanRecientes;
import res.StringIds;
import si.AppDao;

/**
 * Recently used addresses, table TRRecientes of the app database: tipo 0 for an origin, 1 for a
 * destination.
 */
public class RecentsDao extends AppDao {

    public RecentsDao(Context context) {
        super(context);
    }

    /**
     * Stores the address. An earlier entry for the same point and tipo is replaced, so a place is
     * kept once, as the newest.
     */
    public void saveRecent(BeanRecientes recent) {
        SQLiteDatabase db = getContext().openOrCreateDatabase(getContext().getString(StringIds.dbName), Context.MODE_PRIVATE, null);
        try {
            db.delete("TRRecientes", "latitud = ? and longitud = ? and tipo = ?", new String[]{
                    String.valueOf(recent.getLatitud()), String.valueOf(recent.getLongitud()), String.valueOf(recent.getTipo())});
            ContentValues values = new ContentValues();
            values.put("nombre", recent.getNombre());
            values.put("descripcion", recent.getDescripcion());
            values.put("latitud", recent.getLatitud());
            values.put("longitud", recent.getLongitud());
            values.put("tipo", recent.getTipo());
            db.insert("TRRecientes", null, values);
        } finally {
            db.close();
        }
    }

    /** The recent destinations (true) or origins (false), in stored order. */
    public ArrayList<BeanRecientes> getRecents(boolean destinations) {
        final ArrayList<BeanRecientes> recents = new ArrayList<>();
        query(destinations
                        ? "SELECT nombre, descripcion, latitud, longitud, tipo FROM TRRecientes WHERE tipo = 1"
                        : "SELECT nombre, descripcion, latitud, longitud, tipo FROM TRRecientes WHERE tipo = 0",
                new RowCallback() {
                    @Override
                    public void onRow(long rowNum, Cursor row) {
                        BeanRecientes recent = new BeanRecientes();
                        recent.setNombre(row.getString(0));
                        recent.setDescripcion(row.getString(1));
                        recent.setLatitud(row.getDouble(2));
                        recent.setLongitud(row.getDouble(3));
                        recent.setTipo(row.getInt(4));
                        recents.add(recent);
                    }
                });
        return recents;
    }
}
