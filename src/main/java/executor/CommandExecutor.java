package executor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import res.StringIds;

/**
 * Sets up the app's database on first start: creates it from the statements in
 * assets/taxidirecto.sql (separated by ';', lines starting with "--" skipped). Once the
 * database file exists it does nothing.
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
		if (dbFile.exists()) return;
		boolean created = false;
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
				created = true;
			} finally {
				db.endTransaction();
				db.close();
			}
		} catch (Exception e) {
			Log.e("CommandExecutor", "Error creating database for " + packageName + ": " + e);
		}
		// A failed setup leaves no half-made file behind, so the next start tries again.
		if (!created) SQLiteDatabase.deleteDatabase(dbFile);
	}
}
