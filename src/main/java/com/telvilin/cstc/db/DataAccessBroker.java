/*
 * Supplies the app's SQLite database, which ships as a zipped raw resource. initDB copies the
 * first zip entry to a fixed path in the app's data directory the first time the file is missing.
 * dbW and dbR then open that file directly by path, each caching its own connection. close shuts
 * down both cached connections and the helper's own. The SQLiteOpenHelper callbacks touch only the
 * android_metadata table.
 */
package com.telvilin.cstc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvilin.cstc.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Description:数据库操作类
 */
public class DataAccessBroker extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ybx.sqlite";
	/**
	 * These paths are fixed to this package's data directory; initDB, dbW and dbR all read the
	 * same file here.
	 */
	private static final String DATABASE_PATH = "/data/data/com.telvilin.cstc/databases/";
	private static final String APP_PATH = "/data/data/com.telvilin.cstc";
	private static final String DATABASE_FULL_PATH = DATABASE_PATH
			+ DATABASE_NAME;

	private SQLiteDatabase _dbW = null;
	private SQLiteDatabase _dbR = null;
	/**
	 * Static, so it covers the whole process. It is set only after an extraction attempt, so if
	 * the file already exists each call simply checks for it again.
	 */
	private static boolean isInit = false;


	private Context ctx;

	public DataAccessBroker(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		ctx = context;
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		// The Android SQLite layer keeps its locale in android_metadata, so the table is created
		// if absent.
		db.execSQL("CREATE TABLE if not exists android_metadata (locale TEXT DEFAULT 'en_US');");
	}

	public static EntityBase createEntityBase(String tableName) {
		return null;
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			// Upgrade drops and recreates only android_metadata; no other table is touched.
			db.execSQL("DROP TABLE if exists android_metadata");

			onCreate(db);
		} catch (Exception ex) {
			Log.d("DB", ex.getMessage());
		}

	}

	// 数据库文件不存在时，从压缩的 raw 资源中解压出来
	public static synchronized void initDB(Context ctx) {
		if (isInit)
			return;
		String outFileName = DATABASE_FULL_PATH;

		File f = new File(outFileName);

		if (!f.exists()) {

			f = new File(APP_PATH);
			if (!f.exists()) {
				// mkdir creates one level at a time, so the app directory is made before the
				// databases directory inside it.
				f.mkdir();
			}

			f = new File(DATABASE_PATH);
			if (!f.exists()) {
				f.mkdir();
			}

			InputStream in = null;
			OutputStream out = null;
			try {
				out = new FileOutputStream(outFileName);
				in = ctx.getResources().openRawResource(R.raw.ybx);
				// Reassigning out to the buffered wrapper means the close in finally flushes the
				// buffer and closes the file stream beneath it.
				out = new BufferedOutputStream(out);
				ZipInputStream zin = new ZipInputStream(
						new BufferedInputStream(in));
				int size;

				// Moves the stream to the first entry's data; any later entries in the archive are
				// never read.
				zin.getNextEntry();

				BufferedInputStream buffi = new BufferedInputStream(zin);

				byte[] bufferr = new byte[1024];

				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// entry.
				while ((size = buffi.read(bufferr)) != -1) {

					out.write(bufferr, 0, size);

				}

				out.flush();
				out.close();

			} catch (FileNotFoundException fnf) {
				fnf.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// a part-written file would pass for the database: drop it so a later start extracts again
				new File(outFileName).delete();
			} finally {

				// The streams also get closed when an exception skipped the close in the try;
				// IOExceptions here are swallowed.
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
				}

				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
				}

			}

			// Set once extraction has been tried, so later calls in this process return at once.
			isInit = true;
		}

	}

	@Override
	public synchronized void close() {
		// Closes the helper's own connection first, then the two direct ones; nulling them lets
		// dbW and dbR reopen later.
		super.close();
		if (_dbW != null) {

			_dbW.close();
		}
		if (_dbR != null)
			_dbR.close();
		_dbR = null;
		_dbW = null;

	}

	/**
	 * Opens the read-write connection lazily. If opening fails, the error is only logged and null
	 * is returned.
	 */
	public synchronized SQLiteDatabase dbW() {
		if (_dbW == null) {
			try {

				_dbW = SQLiteDatabase.openDatabase(DATABASE_FULL_PATH, null,
						SQLiteDatabase.OPEN_READWRITE);
			} catch (Exception ex) {
				Log.d("DB", ex.getMessage());
			}

		}
		return _dbW;
	}

	/**
	 * Unlike dbW this is not synchronized, and an exception from opening reaches the caller.
	 */
	public SQLiteDatabase dbR() {
		if (_dbR == null) {
			_dbR = SQLiteDatabase.openDatabase(DATABASE_FULL_PATH, null,
					SQLiteDatabase.OPEN_READONLY);
		}
		return _dbR;
	}

	public Context getCtx() {
		return ctx;
	}
	
}
