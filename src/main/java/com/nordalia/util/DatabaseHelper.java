/*
 * Reads and writes the rows of a local SQLite file through one SQLiteOpenHelper subclass. The
 * tables it touches are ad, config, marktype, tag, area, diary, diaryphoto and baby. Each public
 * method opens its own connection, runs one query or statement, maps the rows into the po objects
 * and closes the connection before returning, so no connection or cursor is shared between calls.
 * Some methods open through the helper (getReadableDatabase), others directly from the path
 * ConstantUtil.ROOT_PATH + "/kbaby.db". Reads go through small SQLiteCursor subclasses whose
 * factories let rawQueryWithFactory return a typed cursor with by-name column accessors.
 */
package com.nordalia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.nordalia.po.Ad;
import com.nordalia.po.Baby;
import com.nordalia.po.Babys;
import com.nordalia.po.Cities;
import com.nordalia.po.City;
import com.nordalia.po.Config;
import com.nordalia.po.Jour;
import com.nordalia.po.Jours;
import com.nordalia.po.Page;
import com.nordalia.po.Photo;
import com.nordalia.po.Photos;
import com.nordalia.po.SearchFactor;
import com.nordalia.po.Tag;
import com.nordalia.po.TagList;

import java.util.ArrayList;
import java.util.List;

/**
 * @description SQLite数据库管理
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, and a higher value makes
	 * the next helper open call onUpgrade on an existing file.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * Used only by the helper constructor; the methods that open by path build their own
	 * "/kbaby.db" string, so changing this constant does not change them.
	 */
	public static final String DB_NAME = "kbaby.db";

	/**
	 * No cursor factory is given to the helper; each query below passes its own factory to
	 * rawQueryWithFactory instead.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	* execute multiple SQL statements
	*/
	private void execMultipleSQL(SQLiteDatabase db, String[] sql) {
		// Statements run one at a time in array order; an exception from execSQL stops the loop,
		// so later entries are not run and the exception reaches the caller.
		for (String s : sql)
			if (s.trim().length() > 0)
				db.execSQL(s);
	}

	public static void main(String[] args) {

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The upgrade script is held as one statement per line and split on "\n"; a statement
		// spread over several lines would be cut into broken pieces. Here the split yields the
		// single DROP statement.
		StringBuffer buffer = new StringBuffer();
		buffer.append("DROP TABLE IF EXISTS area;\n");
		String[] sqls = buffer.toString().split("\n");
		// The statements commit together: setTransactionSuccessful is reached only when every
		// statement ran, and on an SQLException endTransaction in finally rolls all of them back.
		// The exception is swallowed, so onUpgrade still returns normally.
		db.beginTransaction();
		try {
			execMultipleSQL(db, sqls);
			db.setTransactionSuccessful();
		} catch (SQLException e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Opens the database for writing.
	 */
	public SQLiteDatabase open() throws SQLException {
		// Through SQLiteOpenHelper, this first open creates the file or runs onUpgrade when the
		// stored version is lower than DB_VERSION.
		return getWritableDatabase();
	}

	/**
	 * Typed cursor over rows of the ad table. Each accessor looks its column up by name on every
	 * call, so select order does not matter. A column missing from the query makes
	 * getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	public static class AdCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link AdCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				// rawQueryWithFactory builds the result cursor through this method, which is what
				// makes the (AdCursor) cast in getAds valid.
				return new AdCursor(db, driver, query, sql);
			}
		}

		private static final String QUERY_GET_BY_TYPE = "SELECT name, url, pic_url, type, position FROM ad WHERE type=? ORDER BY position";
		/**
		 * Ordered by id. updateAds stores each ad's list index as its id, so getAds returns ads in
		 * the order they were saved.
		 */
		private static final String QUERY_GET = "SELECT name, url, pic_url, type, position FROM ad ORDER BY id";

		private AdCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getColType() {
			// Reads the row the cursor currently stands on, so the caller must have moved it onto
			// a row first.
			return getInt(getColumnIndexOrThrow("type"));
		}

		public String getColName() {
			return getString(getColumnIndexOrThrow("name"));
		}

		public String getColUrl() {
			return getString(getColumnIndexOrThrow("url"));
		}

		public String getColPicUrl() {
			return getString(getColumnIndexOrThrow("pic_url"));
		}

		/**
		 * @return the position
		 */
		public int getColPosition() {
			return getInt(getColumnIndexOrThrow("position"));
		}

	}

	/**
	 * Typed cursor over key/value rows of the config table, used only by getConfigs.
	 */
	public static class ConfigCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link ConfigCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				// Lets getConfigs cast the rawQueryWithFactory result to ConfigCursor.
				return new ConfigCursor(db, driver, query, sql);
			}
		}

		/**
		 * Ordered by id. updateConfigs writes ids 0, 1, 2 in list order, so the read order matches
		 * the saved list.
		 */
		private static final String QUERY_GET = "SELECT key_name, key_value FROM config ORDER BY id";

		private ConfigCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public String getColKeyName() {
			return getString(getColumnIndexOrThrow("key_name"));
		}

		public String getColKeyValue() {
			return getString(getColumnIndexOrThrow("key_value"));
		}

	}

	/**
	 * Typed cursor over marktype rows, shared by every tag query. Each query selects its own
	 * columns, so only the accessors for columns that query selected can be called.
	 */
	public static class TagCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link TagCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				return new TagCursor(db, driver, query, sql);
			}
		}

		private static final String QUERY_GETS = "SELECT id, name,f_id FROM marktype WHERE f_id=0";

		private TagCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		/**
		 * Requires an id column in the result; every marktype query below selects it.
		 */
		public int getColId() {
			return getInt(getColumnIndexOrThrow("id"));
		}

		public String getColName() {
			return getString(getColumnIndexOrThrow("name"));
		}

		/**
		 * Valid only when the query selected f_id. getTag and getSelfTags do; getMemoTags and
		 * getFirstTags select only id and name, so calling it there would throw.
		 */
		public int getColFId() {
			return getInt(getColumnIndexOrThrow("f_id"));
		}

	}

	/**
	 * Reads every config row through the helper connection. An empty table gives moveToFirst false
	 * and a count of 0, so the loop is skipped and an empty list comes back.
	 */
	public List<Config> getConfigs() {
		SQLiteDatabase db = getReadableDatabase();

		ConfigCursor.Factory factory = new ConfigCursor.Factory();
		ConfigCursor cursor = (ConfigCursor) db.rawQueryWithFactory(factory,
				ConfigCursor.QUERY_GET, null, null);
		// The loop runs once per row from getCount and calls moveToNext after each row, so the
		// accessors always read a valid row.
		cursor.moveToFirst();
		List<Config> configList = new ArrayList<Config>();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			Config config = new Config();
			config.setKeyName(cursor.getColKeyName());
			config.setKeyValue(cursor.getColKeyValue());
			configList.add(config);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		// Closes the helper's database; a later helper call opens it again.
		db.close();
		return configList;
	}

	/**
	 * Returns the marktype rows whose f_id is 1, with only id and name filled. The parent id stays
	 * at the Tag default.
	 */
	public List<Tag> getMemoTags() {
		SQLiteDatabase db = getReadableDatabase();

		TagCursor.Factory factory = new TagCursor.Factory();
		TagCursor cursor = (TagCursor) db.rawQueryWithFactory(factory,
				"SELECT id, name FROM marktype WHERE f_id=1", null, null);
		cursor.moveToFirst();
		List<Tag> tagList = new ArrayList<Tag>();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			Tag tag = new Tag();
			tag.setId(cursor.getColId());
			tag.setName(cursor.getColName());
			tagList.add(tag);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tagList;
	}

	/**
	 * Returns every marktype row whatever its f_id, from the file opened by path rather than
	 * through the helper.
	 */
	public List<Tag> getFirstTags() {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		TagCursor.Factory factory = new TagCursor.Factory();
		TagCursor cursor = (TagCursor) db.rawQueryWithFactory(factory,
				"SELECT id, name FROM marktype", null, null);
		cursor.moveToFirst();
		List<Tag> tagList = new ArrayList<Tag>();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			Tag tag = new Tag();
			tag.setId(cursor.getColId());
			tag.setName(cursor.getColName());
			tagList.add(tag);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tagList;
	}

	public List<Tag> getSelfTags(Page p) {
		// Pages are numbered from 1. For example, pageNum 3 with pageSize 10 gives start 20, and
		// "limit 20,10" returns rows 21 to 30. pageNum 1 gives offset 0.
		int start = (p.getPageNum() - 1) * p.getPageSize();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		TagCursor.Factory factory = new TagCursor.Factory();
		// Only marktype rows with f_id 0 are paged. The LIMIT has no ORDER BY, so which rows land
		// on a page follows SQLite's scan order.
		TagCursor cursor = (TagCursor) db
				.rawQueryWithFactory(
						factory,
						"SELECT id, name,f_id FROM marktype WHERE f_id=0"
								+ " limit " + start + "," + p.getPageSize(),
						null, null);
		cursor.moveToFirst();
		List<Tag> tagList = new ArrayList<Tag>();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			Tag tag = new Tag();
			tag.setId(cursor.getColId());
			tag.setName(cursor.getColName());
			tagList.add(tag);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tagList;
	}

	/**
	 * When no row matches, or the stored name is null or empty, the returned Tag keeps its default
	 * fields.
	 */
	public Tag getTag(int tagId) {
		// Opened by path, like the other tag write methods, not through the helper.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		TagCursor.Factory factory = new TagCursor.Factory();
		TagCursor cursor = (TagCursor) db.rawQueryWithFactory(factory,
				"SELECT id, f_id, name FROM marktype WHERE id=" + tagId, null,
				null);
		Tag tag = new Tag();
		// A row counts as found only if it exists and has a non-empty name. The id is copied from
		// the argument, which equals the row's id since the query matched on it.
		if (cursor.moveToFirst() && cursor.getColName() != null && !cursor.getColName().equals("")) {
			tag.setId(tagId);
			tag.setName(cursor.getColName());
			tag.setfId(cursor.getColFId());
		}

		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return tag;
	}

	public int addTag(Tag tag) {
		// The parent id is written into the statement text inside quotes, while the name is bound
		// to the placeholder. String.valueOf turns the name into text before binding.
		String SQL_ADDTAG = "insert into marktype (name,f_id) values(?,'"
				+ tag.getfId() + "')";
		// last_insert_rowid is per connection, so it must run on the same db before the finally
		// block closes it. Because of "from marktype" it returns one identical row per marktype
		// row (five rows give the new id five times), and the while loop keeps the last copy.
		String QUERY_GETID = "select last_insert_rowid() AS tagindex from marktype";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int returntagid = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_ADDTAG, new Object[] { String.valueOf(tag.getName()) });
			cursor = db.rawQuery(QUERY_GETID, null);
			while (cursor.moveToNext()) {
				returntagid = cursor.getInt(cursor
						.getColumnIndexOrThrow("tagindex"));
			}
			// The finally block still closes the cursor and database after this return. On any
			// exception the method returns -1.
			return returntagid;
		} catch (Exception e) {
			e.printStackTrace();
			return returntagid;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns 1 when the statement ran and -1 when it threw or when closing failed. An id that
	 * matches no row still gives 1, since execSQL reports no row count.
	 */
	public int updateTag(Tag tag) {
		String SQL_UPDATETAG = "update marktype set name=? where id="
				+ tag.getId();
		SQLiteDatabase db = null;
		int result = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			// Only the name changes; id and f_id stay as stored. The id comes from the Tag and is
			// placed into the statement text.
			db.execSQL(SQL_UPDATETAG, new Object[] { String.valueOf(tag.getName()) });
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Removes only the row with this id; marktype rows whose f_id points at it are left as they
	 * are. Returns 1 or -1 on the same rules as updateTag.
	 */
	public int deleteTag(Tag tag) {
		String SQL_DELETETAG = "delete from marktype where id=" + tag.getId();
		SQLiteDatabase db = null;
		int result = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_DELETETAG);
			result = 1;
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Replaces the whole tag table, which is separate from marktype, with the first-level tags
	 * from the list. Every row gets f_id 2 whatever the Tag holds.
	 */
	public void updateTags(TagList tagList) {
		SQLiteDatabase db = getReadableDatabase();

		// A null where clause deletes every row. No transaction wraps the delete and the inserts,
		// so each is committed on its own.
		db.delete("tag", null, null);
		int count = tagList.getFirstTagList().size();
		for (int i = 0; i < count; i++) {
			Tag tag = tagList.getFirstTagList().get(i);
			ContentValues values = new ContentValues();
			values.put("id", tag.getId());
			values.put("name", tag.getName());
			values.put("f_id", 2);
			// The "id" null-column hack matters only for an empty ContentValues, which cannot
			// occur here. A failed insert shows up as insert returning -1 rather than an
			// exception.
			db.insert("tag", "id", values);
		}
		db.close();
	}

	/**
	 * Replaces the ad table with the list. Positions and types are stored as given, and ids come
	 * from list order.
	 */
	public void updateAds(List<Ad> adList) {
		SQLiteDatabase db = getReadableDatabase();

		db.delete("ad", null, null);
		int count = adList.size();
		for (int i = 0; i < count; i++) {
			Ad ad = adList.get(i);
			ContentValues values = new ContentValues();
			// The list index becomes the id, so a list of three ads is stored with ids 0, 1 and 2.
			// Any id the Ad object holds is not written.
			values.put("id", i);
			values.put("name", ad.getName());
			values.put("pic_url", ad.getPicUrl());
			values.put("url", ad.getUrl());
			values.put("type", ad.getType());
			values.put("position", ad.getPosition());
			db.insert("ad", "id", values);
		}
		db.close();
	}

	/**
	 * Replaces the config table with the list, using the list index as id, so getConfigs reads the
	 * entries back in the same order.
	 */
	public void updateConfigs(List<Config> configList) {
		SQLiteDatabase db = getReadableDatabase();

		db.delete("config", null, null);
		int count = configList.size();
		for (int i = 0; i < count; i++) {
			Config config = configList.get(i);
			ContentValues values = new ContentValues();
			values.put("id", i);
			values.put("key_name", config.getKeyName());
			values.put("key_value", config.getKeyValue());
			db.insert("config", "id", values);
		}
		db.close();
	}

	/**
	 * Same replacement of the tag table as updateTags(TagList), except that each tag keeps its own
	 * f_id.
	 */
	public void updateTags(List<Tag> firstTagList) {
		SQLiteDatabase db = getReadableDatabase();

		db.delete("tag", null, null);
		int count = firstTagList.size();
		for (int i = 0; i < count; i++) {
			Tag tag = firstTagList.get(i);
			ContentValues values = new ContentValues();
			values.put("id", tag.getId());
			values.put("name", tag.getName());
			values.put("f_id", tag.getfId());
			db.insert("tag", "id", values);
		}
		db.close();
	}

	/**
	 * Typed cursor over area rows. Its accessors cover two query shapes: plain rows (id, name,
	 * f_name), and the parent listing (c_name, id, is_muni) built by QUERY_GETF.
	 */
	public static class CityCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link CityCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				return new CityCursor(db, driver, query, sql);
			}
		}

		private static final String QUERY_GETByName = "SELECT id, name, f_name FROM area WHERE name='";
		/**
		 * Lists each distinct f_name once as c_name and left-joins the area row whose name equals
		 * it, giving that parent's id and is_muni. A parent with no row of its own still appears,
		 * with null id and is_muni; one whose name matches several rows appears once per match.
		 */
		private static final String QUERY_GETF = "SELECT a.c_name, b.id, b.is_muni FROM (SELECT DISTINCT f_name AS c_name FROM AREA ) AS a LEFT JOIN AREA b ON a.c_name=b.name ";
		private static final String QUERY_GET = "SELECT id, name, f_name FROM area WHERE f_name='";

		private CityCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getColId() {
			return getInt(getColumnIndexOrThrow("id"));
		}

		public String getColName() {
			return getString(getColumnIndexOrThrow("name"));
		}

		public String getColFName() {
			return getString(getColumnIndexOrThrow("f_name"));
		}

		/**
		 * Only QUERY_GETF selects c_name; on plain area rows this accessor throws.
		 */
		public String getColCName() {
			return getString(getColumnIndexOrThrow("c_name"));
		}

		public int getColIsMuni() {
			return getInt(getColumnIndexOrThrow("is_muni"));
		}

	}

	/**
	 * Typed cursor over diary rows. d_id, d_title and the other columns are read as text except
	 * d_id, which is read as an int.
	 */
	public static class JourCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link JourCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				return new JourCursor(db, driver, query, sql);
			}
		}

		/**
		 * Ends with "b_id=", so the caller appends a numeric baby id and then any further
		 * conditions, as getJourTagBydate does.
		 */
		private static final String QUERY_GET = "SELECT d_id, d_title, d_content,d_date,d_audio,d_vdieo,d_mark,d_mdate FROM diary WHERE b_id=";

		private JourCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getColId() {
			return getInt(getColumnIndexOrThrow("d_id"));
		}

		public String getColDtitle() {
			return getString(getColumnIndexOrThrow("d_title"));
		}

		public String getColDcontent() {
			return getString(getColumnIndexOrThrow("d_content"));
		}

		public String getColDdate() {
			return getString(getColumnIndexOrThrow("d_date"));
		}

		public String getColDaudio() {
			return getString(getColumnIndexOrThrow("d_audio"));
		}

		public String getColDvdieo() {
			return getString(getColumnIndexOrThrow("d_vdieo"));
		}

		public String getColDmark() {
			return getString(getColumnIndexOrThrow("d_mark"));
		}

		public String getColDmdate() {
			return getString(getColumnIndexOrThrow("d_mdate"));
		}

	}

	/**
	 * Typed cursor over diaryphoto rows. It has no query constant; getJPhotos supplies the SQL and
	 * selects all five columns these accessors read.
	 */
	public static class JPhotoCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link JPhotoCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				return new JPhotoCursor(db, driver, query, sql);
			}
		}

		private JPhotoCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getColpId() {
			return getInt(getColumnIndexOrThrow("p_id"));
		}

		public int getColPjid() {
			return getInt(getColumnIndexOrThrow("p_d_id"));
		}

		public int getColPbid() {
			return getInt(getColumnIndexOrThrow("p_b_id"));
		}

		public String getColPpath() {
			return getString(getColumnIndexOrThrow("p_path"));
		}

		public String getColPdate() {
			return getString(getColumnIndexOrThrow("p_date"));
		}

	}

	/**
	 * Typed cursor over baby rows. getdefaultBaby and getBabylist both select the five columns it
	 * reads.
	 */
	public static class BabyCursor extends SQLiteCursor {
		/**
		 * A factory used by SQLite to generate {@link BabyCursor}.
		 */
		private static class Factory implements SQLiteDatabase.CursorFactory {
			@Override
			public Cursor newCursor(SQLiteDatabase db,
					SQLiteCursorDriver driver, String query, SQLiteQuery sql) {
				return new BabyCursor(db, driver, query, sql);
			}
		}

		private BabyCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
				String editTable, SQLiteQuery query) {
			super(db, driver, editTable, query);
		}

		public int getColId() {
			return getInt(getColumnIndexOrThrow("b_id"));
		}

		public String getColBName() {
			return getString(getColumnIndexOrThrow("b_name"));
		}

		public String getColBSex() {
			return getString(getColumnIndexOrThrow("b_sex"));
		}

		public String getColBBriday() {
			return getString(getColumnIndexOrThrow("b_briday"));
		}

		public String getColBHeadico() {
			return getString(getColumnIndexOrThrow("b_headico"));
		}

	}

	/**
	 * Returns every ad in id order through the helper connection, or an empty list when the table
	 * is empty.
	 */
	public List<Ad> getAds() {
		SQLiteDatabase db = getReadableDatabase();

		AdCursor.Factory factory = new AdCursor.Factory();
		AdCursor cursor = (AdCursor) db.rawQueryWithFactory(factory,
				AdCursor.QUERY_GET, null, null);
		cursor.moveToFirst();
		List<Ad> adList = new ArrayList<Ad>();
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			Ad ad = new Ad();
			ad.setName(cursor.getColName());
			ad.setUrl(cursor.getColUrl());
			ad.setPicUrl(cursor.getColPicUrl());
			ad.setPosition(cursor.getColPosition());
			ad.setType(cursor.getColType());
			adList.add(ad);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		return adList;
	}

	public List<Ad> getAds(int type) {
		return null;
	}

	/**
	 * Fetches the distinct parent areas, each joined with its own area row.
	 */
	public Cities getCities() {
		// Each returned City is a parent area: its name comes from c_name, and isCity is set to 0.
		// getCities(String) leaves isCity unset on child rows.
		SQLiteDatabase db = getReadableDatabase();

		CityCursor.Factory factory = new CityCursor.Factory();
		CityCursor cursor = (CityCursor) db
				.rawQueryWithFactory(factory, CityCursor.QUERY_GETF, null, null);
		cursor.moveToFirst();
		Cities cities = new Cities();
		List<City> cityList = new ArrayList<City>();
		int count = cursor.getCount();
		// totalCount is the number of rows read here, so it equals the list size.
		cities.setTotalCount(count);
		for (int i = 0; i < count; i++) {
			City city = new City();
			city.setName(cursor.getColCName());
			city.setId(cursor.getColId());
			city.setIsMuni(cursor.getColIsMuni());
			city.setIsCity(0);
			cityList.add(city);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		cities.setCities(cityList);
		return cities;
	}

	/**
	 * Returns the area rows whose f_name equals the argument, that is, the children of one parent
	 * from getCities().
	 */
	public Cities getCities(String fName) {
		SQLiteDatabase db = getReadableDatabase();

		CityCursor.Factory factory = new CityCursor.Factory();
		// The name is bound, not spliced into the SQL. String.valueOf sends a null fName as the
		// text "null", which matches only rows whose f_name is that word.
		CityCursor cursor = (CityCursor) db.rawQueryWithFactory(factory,
				"SELECT id, name, f_name FROM area WHERE f_name=?",
				new String[] { String.valueOf(fName) }, null);
		cursor.moveToFirst();
		Cities cities = new Cities();
		List<City> cityList = new ArrayList<City>();
		int count = cursor.getCount();
		cities.setTotalCount(count);
		for (int i = 0; i < count; i++) {
			City city = new City();
			city.setId(cursor.getColId());
			city.setName(cursor.getColName());
			city.setF_name(cursor.getColFName());
			cityList.add(city);
			cursor.moveToNext();
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
		cities.setCities(cityList);
		return cities;
	}

	/**
	 * With no match the returned City keeps its default fields. When several rows match, only the
	 * first is read.
	 */
	public City getCity(String name) {
		// The name is bound as a parameter, and a null name becomes the text "null" through
		// String.valueOf.
		SQLiteDatabase db = getReadableDatabase();

		CityCursor.Factory factory = new CityCursor.Factory();
		CityCursor cursor = (CityCursor) db
				.rawQueryWithFactory(factory,
						"SELECT id, name, f_name FROM area WHERE name=?",
						new String[] { String.valueOf(name) }, null);
		City city = new City();
		if (cursor.moveToFirst()) {
			city.setId(cursor.getColId());
			city.setName(cursor.getColName());
			city.setF_name(cursor.getColFName());
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();

		return city;
	}

	public Jours getJours(int b_Id, Page p) {
		// Same 1-based paging as getSelfTags: pageNum 2 with pageSize 15 gives "limit 15,15".
		int start = (p.getPageNum() - 1) * p.getPageSize();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		JourCursor.Factory factory = new JourCursor.Factory();
		// datetime(d_date) turns the stored text into a sortable timestamp. Newest entries come
		// first, and d_id desc orders entries with the same time. Text that datetime cannot parse
		// gives NULL, and SQLite sorts those last in descending order.
		JourCursor cursor = (JourCursor) db
				.rawQueryWithFactory(
						factory,
						"SELECT d_id, d_title, d_content,d_date,d_audio,d_vdieo,d_mark,d_mdate,datetime(d_date) AS realdate FROM diary WHERE b_id="
								+ b_Id
								+ " order by realdate desc ,d_id desc limit "
								+ start + "," + p.getPageSize(), null, null);
		cursor.moveToFirst();
		Jours jours = new Jours();
		List<Jour> jourList = new ArrayList<Jour>();
		int count = cursor.getCount();
		// totalCount holds only the rows on this page, at most pageSize, not the number of entries
		// the baby has.
		jours.setTotalCount(count);
		for (int i = 0; i < count; i++) {
			Jour jour = new Jour();
			jour.setId(cursor.getColId());
			jour.setTitle(cursor.getColDtitle());
			jour.setTextDesp(cursor.getColDcontent());
			jour.setAudioUrl(cursor.getColDaudio());
			jour.setVideoUrl(cursor.getColDvdieo());
			jour.setCreateTime(cursor.getColDdate());
			jour.setMARKTYPE(cursor.getColDmark());
			jour.setJourWhen(cursor.getColDmdate());
			jourList.add(jour);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		jours.setJours(jourList);
		return jours;
	}

	/**
	 * Finds the newest entry, by d_id, for one baby on one exact d_date text that carries a
	 * non-empty d_mark. The comparison d_mark <> '' also drops NULL marks.
	 */
	public Jour getJourTagBydate(int b_Id, String strdate) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		JourCursor.Factory factory = new JourCursor.Factory();
		// The baby id is appended as a number after QUERY_GET's "b_id=", while the date is bound.
		// LIMIT 0,10 fetches up to ten rows, but only the first is read.
		JourCursor cursor = (JourCursor) db
				.rawQueryWithFactory(
						factory,
						JourCursor.QUERY_GET + b_Id
								+ " and d_date=? and d_mark <> '' order by d_id desc limit 0,10",
						new String[] { String.valueOf(strdate) }, null);
		cursor.moveToFirst();
		Jour jour = new Jour();
		int count = cursor.getCount();
		// moveToFirst has already run, so with count above zero the accessors read the newest
		// matching row.
		if (count > 0) {
			jour.setId(cursor.getColId());
			jour.setTitle(cursor.getColDtitle());
			jour.setTextDesp(cursor.getColDcontent());
			jour.setAudioUrl(cursor.getColDaudio());
			jour.setVideoUrl(cursor.getColDvdieo());
			jour.setCreateTime(cursor.getColDdate());
			jour.setMARKTYPE(cursor.getColDmark());
			jour.setJourWhen(cursor.getColDmdate());
		} else {
			// With no match, the Jour's mark type is set to "empty", so callers can tell a miss
			// apart from a found entry by comparing against that value.
			jour.setMARKTYPE("empty");
		}

		// The close calls sit in their own try so that a failure while closing is printed instead
		// of thrown, and the Jour is still returned.
		if (db != null) {
			try {
				cursor.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jour;
	}

	public int addJour(Jour jour) {
		// Columns and placeholders line up in this order: content, plain text, date, mark, baby
		// id, audio. d_title and d_vdieo are not written, and d_mdate is stored as an empty
		// string.
		String SQL_ADDJOUR = "insert into diary (d_content,d_puretxt,d_date,d_mark,b_id,d_audio,d_mdate) values(?,?,?,?,?,?,'')";
		// Same per-connection id lookup as addTag: one identical row comes back per diary row, and
		// the loop keeps the last one.
		String QUERY_GETID = "select last_insert_rowid() AS jourindex from diary";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int returnjourid = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			// Every value, including the baby id, goes through String.valueOf and is bound as
			// text.
			db.execSQL(SQL_ADDJOUR, new Object[] {
					String.valueOf(jour.getTextDesp()),
					String.valueOf(jour.getPuretxt()),
					String.valueOf(jour.getCreateTime()),
					String.valueOf(jour.getMARKTYPE()),
					String.valueOf(jour.getBabyid()),
					String.valueOf(jour.getAudioUrl()) });
			cursor = db.rawQuery(QUERY_GETID, null);
			while (cursor.moveToNext()) {
				returnjourid = cursor.getInt(cursor
						.getColumnIndexOrThrow("jourindex"));
			}
			// Returns the new d_id. The finally block closes the cursor and database, and an
			// exception gives -1.
			return returnjourid;
		} catch (Exception e) {
			e.printStackTrace();
			return returnjourid;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every listed column is overwritten, and d_mdate is reset to an empty string, as in addJour.
	 * Returns the entry's d_id, or -1 on an exception.
	 */
	public int updateJour(Jour jour) {
		// d_id is put into the statement text, while b_id is bound, so an update can move the
		// entry to another baby. d_title and d_vdieo stay unchanged.
		String SQL_UPDATEJOUR = "update diary set d_content=?, d_puretxt=?, d_date=?, d_mark=?,b_id=?,d_mdate='',d_audio=? where d_id="
				+ jour.getId();
		SQLiteDatabase db = null;
		int returnjourid = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_UPDATEJOUR, new Object[] {
					String.valueOf(jour.getTextDesp()),
					String.valueOf(jour.getPuretxt()),
					String.valueOf(jour.getCreateTime()),
					String.valueOf(jour.getMARKTYPE()),
					String.valueOf(jour.getBabyid()),
					String.valueOf(jour.getAudioUrl()) });
			// The id is returned even when no row had that d_id, since execSQL reports no row
			// count.
			return jour.getId();
		} catch (Exception e) {
			e.printStackTrace();
			return returnjourid;
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the baby with the lowest b_id, or null when the baby table is empty. Callers must
	 * check for null.
	 */
	public Baby getdefaultBaby() {
		Baby baby = new Baby();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);
		BabyCursor.Factory factory = new BabyCursor.Factory();
		BabyCursor cursor = (BabyCursor) db
				.rawQueryWithFactory(
						factory,
						"SELECT b_id, b_name, b_sex,b_briday,b_headico FROM baby order by b_id",
						null, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		if (count > 0) {
			baby.setId(cursor.getColId());
			baby.setNickname(cursor.getColBName());
			baby.setSex(cursor.getColBSex());
			baby.setBirthday(cursor.getColBBriday());
			baby.setIcon(cursor.getColBHeadico());
			cursor.moveToNext();
			cursor.close();
			db.close();
		} else {
			cursor.close();
			db.close();
			// The cursor and database are closed on both branches before the method returns.
			baby = null;
		}
		return baby;
	}

	public Babys getBabylist(int b_Id, Page p) {
		// Same 1-based paging as getJours.
		int start = (p.getPageNum() - 1) * p.getPageSize();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);
		BabyCursor.Factory factory = new BabyCursor.Factory();
		// The LIMIT has no ORDER BY, so page contents follow SQLite's row order. totalCount is
		// again the size of this page.
		BabyCursor cursor = (BabyCursor) db
				.rawQueryWithFactory(
						factory,
						"SELECT b_id, b_name, b_sex,b_briday,b_headico FROM baby "
								+ " limit " + start + "," + p.getPageSize(),
						null, null);
		cursor.moveToFirst();
		Babys babys = new Babys();
		List<Baby> babyList = new ArrayList<Baby>();
		int count = cursor.getCount();
		babys.setTotalCount(count);
		for (int i = 0; i < count; i++) {
			Baby baby = new Baby();
			baby.setId(cursor.getColId());
			baby.setNickname(cursor.getColBName());
			baby.setSex(cursor.getColBSex());
			baby.setBirthday(cursor.getColBBriday());
			baby.setIcon(cursor.getColBHeadico());
			babyList.add(baby);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		babys.setBabys(babyList);
		return babys;
	}

	/**
	 * Inserts a baby with nickname, sex, birthday and icon bound in that order. It returns the new
	 * b_id through last_insert_rowid on the same connection, or -1 on an exception.
	 */
	public int addBaby(Baby baby) {
		String SQL_ADDBABY = "insert into baby (b_name,b_sex,b_briday,b_headico) values(?,?,?,?)";
		String QUERY_GETID = "select last_insert_rowid() AS babyindex from baby";
		Cursor cursor = null;
		SQLiteDatabase db = null;
		int returnbabyid = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_ADDBABY, new Object[] {
					String.valueOf(baby.getNickname()),
					String.valueOf(baby.getSex()),
					String.valueOf(baby.getBirthday()),
					String.valueOf(baby.getIcon()) });
			cursor = db.rawQuery(QUERY_GETID, null);
			while (cursor.moveToNext()) {
				returnbabyid = cursor.getInt(cursor
						.getColumnIndexOrThrow("babyindex"));
			}
			return returnbabyid;
		} catch (Exception e) {
			e.printStackTrace();
			return returnbabyid;
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void updateBaby(Baby baby) {
		// b_id is put into the statement text, and the four fields are bound. Errors are only
		// printed, so the caller gets no sign of failure.
		String SQL_UPDATEBABY = "update baby set b_name=?,b_sex=?,b_briday=?,b_headico=? where b_id="
				+ baby.getId();
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_UPDATEBABY, new Object[] {
					String.valueOf(baby.getNickname()),
					String.valueOf(baby.getSex()),
					String.valueOf(baby.getBirthday()),
					String.valueOf(baby.getIcon()) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes only the baby row. Diary entries and photos that carry this b_id stay until
	 * deleteJourBybabyid and deletePhotoByBabyid are called with the same id.
	 */
	public void deleteBaby(int babyid) {
		String SQL_DELETEBABY = "delete from baby where b_id=" + babyid;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);

			db.execSQL(SQL_DELETEBABY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the photos of one diary entry that also belong to the given baby, in SQLite row
	 * order. totalCount equals the list size, and an empty result gives an empty list.
	 */
	public Photos getJPhotos(int jourid, int babyid) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		JPhotoCursor.Factory factory = new JPhotoCursor.Factory();
		JPhotoCursor cursor = (JPhotoCursor) db
				.rawQueryWithFactory(
						factory,
						"SELECT p_id, p_d_id, p_b_id,p_path,p_date FROM diaryphoto WHERE p_d_id="
								+ jourid + " and p_b_id=" + babyid, null, null);
		cursor.moveToFirst();
		Photos photos = new Photos();
		List<Photo> photoList = new ArrayList<Photo>();
		int count = cursor.getCount();
		photos.setTotalCount(count);
		for (int i = 0; i < count; i++) {
			Photo photo = new Photo();
			photo.setId(cursor.getColpId());
			photo.setJourid(cursor.getColPjid());
			photo.setBabyid(cursor.getColPbid());
			photo.setUploadTime(cursor.getColPdate());
			photo.setPath(cursor.getColPpath());
			photoList.add(photo);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		photos.setPhotos(photoList);
		return photos;
	}

	/**
	 * Removes every photo row of one diary entry. Errors are printed, not thrown.
	 */
	public void deletePhotoByjourid(int jourid) {
		String SQL_DELETEPHOTO = "delete from diaryphoto where p_d_id=" + jourid;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_DELETEPHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every photo row of one baby, across all of that baby's entries.
	 */
	public void deletePhotoByBabyid(int babyid) {
		String SQL_DELETEPHOTO = "delete from diaryphoto where p_b_id=" + babyid;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_DELETEPHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes one diary row by d_id. Its photos in diaryphoto stay until deletePhotoByjourid is
	 * called.
	 */
	public void deleteJourByid(int jourid) {
		String SQL_DELETEJOUR = "delete from diary where d_id=" + jourid;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);

			db.execSQL(SQL_DELETEJOUR);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes every diary row of one baby. Errors are printed, not thrown.
	 */
	public void deleteJourBybabyid(int babyid) {
		String SQL_DELETEJOUR = "delete from diary where b_id=" + babyid;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);

			db.execSQL(SQL_DELETEJOUR);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Jours getJoursByFactor(int b_Id, Page p, SearchFactor sf) {
		// Same 1-based paging as getJours, applied after the optional filters below.
		int start = (p.getPageNum() - 1) * p.getPageSize();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				ConstantUtil.ROOT_PATH + "/kbaby.db", null);

		// The baby id is placed into the text. Every other filter value goes into args, in the
		// same order as its "?" is appended, and rawQueryWithFactory binds them by position.
		String StrSql = "SELECT d_id, d_title, d_content,d_puretxt,d_date,d_audio,d_vdieo,d_mark,d_mdate,datetime(d_date) AS realdate FROM diary WHERE b_id="
				+ b_Id;
		// bound values for the placeholders appended below, in order
		List<String> args = new ArrayList<String>();

		// The word is wrapped in % for a substring match on the plain-text column. A % or _ inside
		// the word also acts as a LIKE wildcard.
		if (sf.getWord() != null && !sf.getWord().equals("")) {
			StrSql += " and d_puretxt like ? ";
			args.add("%" + sf.getWord() + "%");
		}

		// The tag id is matched as a substring of d_mark. For example, tag id 3 wrapped as "%3%"
		// also matches marks such as "13" or "3,5".
		if (sf.getTagId() != null && !sf.getTagId().equals("")) {
			StrSql += " and d_mark like ? ";
			args.add("%" + sf.getTagId() + "%");
		}

		if (sf.getTagId() != null && !sf.getTagId().equals("")) {
			StrSql += " and d_mark like ? ";
			args.add("%" + sf.getTagId() + "%");
		}

		// Both ends given: realdate must lie between the start of the from day and the last second
		// of the to day. The comparison is on text, so the date strings need the same YYYY-MM-DD
		// form that datetime() produces.
		if (sf.getFromDateStr() != null && !sf.getFromDateStr().equals("")
				&& sf.getToDateStr() != null && !sf.getToDateStr().equals("")) {
			StrSql += " and realdate between ? and ? ";
			args.add(sf.getFromDateStr() + " 00:00:00");
			args.add(sf.getToDateStr() + " 23:59:59");
		} else if (sf.getFromDateStr() != null
				&& !sf.getFromDateStr().equals("")
				&& (sf.getToDateStr() == null || sf.getToDateStr()
						.equals(""))) {
			// Only a from date given: the range ends at the current local time as SQLite computes
			// it.
			StrSql += " and realdate between ? and datetime(CURRENT_TIMESTAMP,'localtime') ";
			args.add(sf.getFromDateStr() + " 00:00:00");
		} else if (sf.getToDateStr() != null && !sf.getToDateStr().equals("")
				&& (sf.getFromDateStr() == null || sf.getFromDateStr()
						.equals(""))) {
			// Only a to date given: strict less-than against 23:59:59 of that day, so the day
			// itself is included.
			StrSql += " and realdate < ? ";
			args.add(sf.getToDateStr() + " 23:59:59");
		}
		// Same ordering as getJours. SQLite lets the realdate alias be used in the WHERE clauses
		// above as well as here.
		StrSql += " order by realdate desc ," + " d_id desc limit " + start
				+ "," + p.getPageSize();
		JourCursor.Factory factory = new JourCursor.Factory();
		// With no filters set, args is an empty array and the query becomes a plain paged listing,
		// the same as getJours.
		JourCursor cursor = (JourCursor) db.rawQueryWithFactory(factory,
				StrSql, args.toArray(new String[args.size()]), null);
		cursor.moveToFirst();
		Jours jours = new Jours();
		List<Jour> jourList = new ArrayList<Jour>();
		int count = cursor.getCount();
		jours.setTotalCount(count);
		for (int i = 0; i < count; i++) {
			Jour jour = new Jour();
			jour.setId(cursor.getColId());
			jour.setTitle(cursor.getColDtitle());
			jour.setTextDesp(cursor.getColDcontent());
			jour.setAudioUrl(cursor.getColDaudio());
			jour.setVideoUrl(cursor.getColDvdieo());
			jour.setCreateTime(cursor.getColDdate());
			jour.setMARKTYPE(cursor.getColDmark());
			jour.setJourWhen(cursor.getColDmdate());
			jourList.add(jour);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		jours.setJours(jourList);
		return jours;
	}

	public int addJourPhoto(int jid, int bid, String paths, String createtime) {
		// The diary and baby ids are quoted into the statement text, while the path and time are
		// bound in that order.
		String SQL_ADDPHOTO = "insert into diaryphoto (p_d_id, p_b_id,p_path,p_date) values('"
				+ jid + "','" + bid + "',?,?)";
		SQLiteDatabase db = null;
		int returnphotoid = -1;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_ADDPHOTO, new Object[] { String.valueOf(paths),
					String.valueOf(createtime) });
			// The row id of the new photo is not looked up; the value returned is the initial
			// returnphotoid.
			return returnphotoid;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return returnphotoid;
	}

	public void deletePhotoBypath(String imgpath) {
		// The path is bound, so only rows whose p_path equals it exactly are deleted.
		String SQL_DELETEPHOTO = "delete from diaryphoto where p_path=?";
		// Logs the statement text with its placeholder, not the path value.
		Log.d("SQL", SQL_DELETEPHOTO);
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openOrCreateDatabase(ConstantUtil.ROOT_PATH
					+ "/kbaby.db", null);
			db.execSQL(SQL_DELETEPHOTO, new Object[] { String.valueOf(imgpath) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
