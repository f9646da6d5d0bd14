/*
 * Makes sure a prebuilt SQLite database is in place before SQLiteOpenHelper opens it. The
 * constructor tries to open the file at the app's database path read-write. If that throws
 * SQLiteException, it copies the asset of the same name over that path in 2048-byte chunks.
 * onCreate does nothing, so the schema comes from the asset, and subclasses supply onUpgrade. Copy
 * failures are printed and swallowed, leaving the helper to open whatever is there.
 */
package jvel.android.game.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
	private String name;
	private Context context;

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.name = name;
		this.context = context;
		createDatabaseIfDoesntExists();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	private void createDatabaseIfDoesntExists() {
		SQLiteDatabase db = null;
		boolean closeOnFinish = false;
		try {
			String pathToDatabase = context.getDatabasePath(name)
					.getAbsolutePath(); // /data/data/com.my.app/databases/db_name
			db = SQLiteDatabase.openDatabase(pathToDatabase, null,
					SQLiteDatabase.OPEN_READWRITE);
			if (db == null) {
				return;
			}
			// Set only after a successful open, so the finally block closes a real handle and
			// never a null one.
			closeOnFinish = true;
			// Database already exists, nothing to copy
			return;
		} catch (SQLiteException e) {
			// Okay...database does not exist. I will copy my already created
			// data base within a seconds.
		} finally {
			if (closeOnFinish) {
				db.close();
			}
		}
		// Reached only when opening failed; the copy overwrites any existing file at that path.
		try {
			InputStream emptyDB = context.getAssets().open(name);
			File databaseFile = context.getDatabasePath(name);
			if (!databaseFile.exists()) {
				// Create the database file and its directory if missing
				File databaseDirectory = databaseFile.getParentFile();
				if (!databaseDirectory.exists()) {
					databaseDirectory.mkdirs();
				}
				databaseFile.createNewFile();
			}

			OutputStream outputDB = new FileOutputStream(databaseFile);
			byte[] buffer = new byte[2048];
			int length;
			while ((length = emptyDB.read(buffer)) > 0) {
				outputDB.write(buffer, 0, length);
			}
			outputDB.flush();
			outputDB.close();
			emptyDB.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
