/*
 * Writes and reads the service-type rows of table TRTipoServicio in the app's SQLite database.
 * Each method opens the file named by StringIds.dbName itself and closes it in finally, so no
 * connection is held between calls. saveServiceTypes inserts a list inside one transaction, and
 * getTiposServicio returns the rows ordered by idTipoServicio.
 */
package si;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.com.renlerel.bean.BeanTipoServicio;
import res.StringIds;

/**
 * The service types of the master data (table TRTipoServicio), stored beside the other master
 * tables of AppDao, which already reads their descriptions.
 */
public class ServiceTypeStore extends AppDao {
    private final Context context;

    public ServiceTypeStore(Context context) {
        super(context);
        this.context = context;
    }

    private SQLiteDatabase open() {
        return context.openOrCreateDatabase(context.getString(StringIds.dbName), 0, null);
    }

    public boolean saveServiceTypes(List<BeanTipoServicio> tiposServicio) {
        SQLiteDatabase db = open();
        try {
            // If any insert throws, setTransactionSuccessful is skipped, and endTransaction in
            // finally rolls back every row of the batch.
            db.beginTransaction();
            // An empty list commits an empty transaction and still returns true. A null list
            // throws inside the try and yields false.
            for (BeanTipoServicio tipo : tiposServicio) {
                ContentValues values = new ContentValues();
                values.put("idTipoServicio", tipo.getIdTipoServicio());
                values.put("descripcion", tipo.getDescripcion());
                // insertOrThrow raises an exception instead of returning -1, which is what sends a
                // failed row into the catch and the rollback.
                db.insertOrThrow("TRTipoServicio", null, values);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <saveServiceTypes>: " + e.getMessage());
            // false stands for any failure; its cause is only written to the debug log.
            return false;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public ArrayList<BeanTipoServicio> getTiposServicio() {
        ArrayList<BeanTipoServicio> tipos = new ArrayList<>();
        SQLiteDatabase db = open();
        try (Cursor row = db.rawQuery("SELECT idTipoServicio, descripcion FROM TRTipoServicio ORDER BY idTipoServicio", null)) {
            while (row.moveToNext()) {
                BeanTipoServicio tipo = new BeanTipoServicio();
                tipo.setIdTipoServicio(row.getInt(0));
                tipo.setDescripcion(row.getString(1));
                tipos.add(tipo);
            }
        } catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Error SQL <getTiposServicio>: " + e.getMessage());
        } finally {
            db.close();
        }
        return tipos;
    }
}
