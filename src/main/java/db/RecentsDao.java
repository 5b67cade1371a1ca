package db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import si.AppDao;
import pe.com.renlerel.bean.BeanRecientes;

/**
 * The places recently used, kept in the local table TRRecientes (tipo 0 for an origin, 1 for a
 * destination).
 */
public class RecentsDao extends AppDao {

    public RecentsDao(Context context) {
        super(context);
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
