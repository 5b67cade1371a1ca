package executor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import res.StringIds;

/**
 * Sets up the app's database: creates the tables of assets/taxidirecto.sql (statements
 * separated by ';', lines starting with "--" skipped) that it does not hold yet. The file may
 * already exist, opened earlier by AppDao, without any table.
 */
public class CommandExecutor {
	private static final String SCHEMA = "taxidirecto.sql";
	private static CommandExecutor instance;

	public static CommandExecutor getInstance() {
		if (instance == null) instance = new CommandExecutor();
		return instance;
	}

	public void execute(Context context, String packageName) {
		File dbFile = context.getDatabasePath(context.getString(StringIds.dbName));
		try {
			StringBuilder sql = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCHEMA), "UTF-8"));
			for (String line; (line = reader.readLine()) != null; ) {
				if (!line.trim().startsWith("--")) sql.append(line).append('\n');
			}
			reader.close();

			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			try {
				// All statements share one transaction, as in DatabaseHelper.executeBatch.
				db.beginTransaction();
				for (String statement : sql.toString().split(";")) {
					if (statement.trim().length() > 0) db.execSQL(statement);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
			Log.e("CommandExecutor", "Error creating database for " + packageName + ": " + e);
		}
	}
}
