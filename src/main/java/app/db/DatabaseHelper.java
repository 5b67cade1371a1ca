package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

/**
 * Every operation opens the database by name, runs, then closes it again. getCount and query
 * record failures in error instead of throwing.
 */
public class DatabaseHelper {
	private SQLiteDatabase db;
	private String	error = "";
	private Object	result;
	private Context	context;
	private String	dbName;
	private boolean	debug;

	public DatabaseHelper( Context context, String dbName, boolean debug) {
		this.context	= context;
		this.dbName 	= dbName;
		this.setDebug(debug);
	}
	
	/**
	 * @return the debug
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * @param debug the debug to set
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	// ++
	// ++ REGION Funciones SQLite :: Protegidos
	// ++
	// +++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

	//@action:
	// 1 - Comprueba la cantidad de registros de un resultSet
	// 2 - Devuelve el número de registros encontrados en una sentencia SQL
	//@params: 	SQL ( Query )
	//@returns: Count
	protected int getCount(String SQL){
		if (isDebug()) Log.v("DAOGestor", "getCount");
		int ret = 0 ;
		Cursor cursor;
		try
		{
			this.setError("");

			this.setResult(null);
			db = null;
			// Mode 0 is Context.MODE_PRIVATE.
			db = context.openOrCreateDatabase(dbName, 0, null);
			if (isDebug()) Log.v("SQL", SQL);
			cursor = db.rawQuery(SQL,null);
			if( cursor != null )
				ret = cursor.getCount();
			cursor.deactivate();
			cursor.close();
		}
		catch (Exception e)
		{
			// On failure the count stays 0, so a failed query looks like an empty one except
			// through error.
			this.setError( ""+e);
		}
		finally{
			closeDatabase();
		}
		return ret;
	}

	/**
	 * Ejecuta un batch de consultas SQL. La operacion es realizada como una transacion.
	 * @param sqlBatch  una lista de consultas SQL que componen el batch.
	 * @throws SqlException
	 */
	protected boolean executeBatch( List<String> sqlBatch ) throws SqlException{
		if (isDebug()) Log.v("DAOGestor", "executeSQLBatch");
		this.setError("");
		db = null;
		db = context.openOrCreateDatabase(dbName, 0, null);
		try {
			// All statements share one transaction. The first failure stops the loop, and
			// endTransaction then rolls back the earlier statements because
			// setTransactionSuccessful was never reached. An empty list commits nothing and
			// returns true.
			db.beginTransaction();
			for (int i = 0; i < sqlBatch.size(); i++) {
				String sqlQuery = sqlBatch.get(i);
				db.execSQL( sqlQuery );
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			if (isDebug()) Log.e("DAOGestor", "" + e);
			this.setError( ""+e);
			throw new SqlException(e);
		} finally {
			// The transaction must end before the database is closed.
			db.endTransaction();
			db.close();
		}
		return true;
	} 	
	
	/**
	 * Executes a SQL statement directly.
	 * 
	 * @param sqlQuery			the SQL statement to execute.
	 * @return true				on success; failures throw SqlException
	 * @throws SqlException
	 */
	protected boolean executeSql( String sqlQuery) throws SqlException {
		if (isDebug()) Log.v("DAOGestor", "executeSQLQuery");
		this.setError("");
		db = null;
		db = context.openOrCreateDatabase(dbName, 0, null);
		try {
			if (isDebug()) Log.v("SQL", sqlQuery);
			db.execSQL(sqlQuery);
		} catch (Exception e) {
			if (isDebug()) Log.e("DAOGestor", "" + e);
			this.setError( ""+e);
			throw new SqlException(e);
		} finally {
			closeDatabase();
		}
		return true;
	}

	///@action:
	// Comprueba si existe uno o mas resultados en una sentencia SQL
	///@params: SQL ( Query )
	///@returns: Boolean
	protected boolean exists(String SQL){
		if (isDebug()) Log.v("DAOGestor", "getExist");
		boolean ret = false;
		int count = getCount( SQL );
		// A failed query counts as no rows, so this returns false.
		if ( count >= 1) ret = true; 
		return ret;
	}

	///@action:
	// Cierra la BBDD
	protected void closeDatabase(){
		if (isDebug()) Log.v("DAOGestor", "closeDB");
		try {
			db.close();
		} 
		catch(Exception e)
		{
			// Close failures are only logged, and only in debug mode; otherwise they are dropped.
			if (isDebug()) Log.e("DAOGestor", "" + e);
		}
	}

	public Context getContext() {
		return context;
	}

	protected Object getResult() {
		return result;
	}


	protected void setResult(Object result) {
		this.result = result;
	}

	protected void setError(String error) {
		this.error = error;
	}

	/**
	 * Executes the query and sends the result(s) to the callback 
	 * 
	 * @param query					the query to execute
	 * @param callback			the callback to process everything
	 */
	protected void query(String query, RowCallback callback) {
		if (isDebug()) Log.v("DAOGestor", "getSQLQuery");
		Cursor cursor = null;
		try
		{
			this.setError("");
			this.setResult(null);
			db = null;
			db = context.openOrCreateDatabase(dbName, 0, null);
			if (isDebug()) Log.v("SQL", query);
			cursor = db.rawQuery(query,null);
			// An empty result never calls the callback. Row numbers start at 0.
			if(cursor!=null && cursor.moveToFirst()){
				long rowNum = 0;
				do {				
					// An exception from the callback stops the iteration and is recorded in error.
					// Rows already delivered stay handled.
					callback.onRow(rowNum, cursor);
					rowNum++;
				} while(cursor.moveToNext());
			}
			cursor.deactivate();
			cursor.close();
		}
		catch (Exception e)
		{
			this.setError("" + e);
		}
		finally
		{
			if (cursor != null) cursor.close();
			this.closeDatabase();
		}
	}

	/**
	 * The cursor sits on the current row and is closed after the last row, so it must not be kept
	 * past the call.
	 */
	public interface RowCallback {
		public void onRow(long rowNum, Cursor cursor) throws Exception;
	}

	///@action:
	// Clase de control de errores
	public static class SqlException extends Exception {
		public SqlException(Exception sqle) {
			this(sqle.getMessage(), sqle);
		}
		public SqlException(String arg0, Throwable arg1) {
			super(arg0, arg1);
		}
	}
}
