/*
 * Serves the saved city list from the cityname table through content URIs. The database is opened
 * lazily through ReadDBUtil on the first query, insert or delete. Every query returns all four
 * columns in a fixed order sorted by _id, so callers read the city name at index 1 and find the
 * first added city first.
 */
package yong.desk.weather;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.weather.dao.ReadDBUtil;

/**
 * 城市列表：行为 _id, city_name, city_lat, city_lon（调用者按列序号读取），
 * 存在 ReadDBUtil 打开的数据库里
 */
public class ForecastProvider extends ContentProvider {
	public static final String AUTHORITY = "yong.desk.weather.forecastprovider";
	public static final Uri CITYNAME_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cityname");
	private static final String TABLE_CITYNAME = "cityname";
	/**
	 * This column order is fixed. Callers read the city name at index 1, and the projection
	 * argument is ignored.
	 */
	private static final String[] COLUMNS = { "_id", "city_name", "city_lat", "city_lon" };
	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		// Nothing is opened here, so the bundled database is copied only when the list is first
		// used.
		return true;
	}

	// 首次使用时才复制并打开数据库
	private synchronized SQLiteDatabase getDb() {
		// The method is synchronized, so two concurrent first calls still open the database only
		// once.
		if (mDb == null) {
			mDb = new ReadDBUtil(getContext()).readDb();
		}
		return mDb;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection is passed through, but the projection and sortOrder arguments are ignored.
		return getDb().query(TABLE_CITYNAME, COLUMNS, selection, selectionArgs, null, null, "_id");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDb().insert(TABLE_CITYNAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure, which is reported as a null URI.
		return id < 0 ? null : ContentUris.withAppendedId(CITYNAME_CONTENT_URI, id);
	}

	/** 按 URI 末尾的 id 删除一个城市 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return getDb().delete(TABLE_CITYNAME, "_id=?", new String[] { String.valueOf(ContentUris.parseId(uri)) });
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
