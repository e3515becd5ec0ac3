/*
 * SQLite helper, shared as one instance, that keeps scanned media rows in _swift_image_table_
 * beside several MD5-keyed result tables. The constructor must build the _vpit, _vnit and
 * _vnit_vip schema strings before its first getWritableDatabase call, because that call can run
 * onCreate, which executes them. It then seeds idCounter from the largest stored _med_time.
 * insertImages adds rows, updateImage writes results and stamps each row with the next counter
 * value, deleteImages removes rows by id, and queryImages reads rows back by processed flag and
 * media type. Every read and write method is synchronized on the instance.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ImageDatabase extends SQLiteOpenHelper {

    /**
     * Uses IF NOT EXISTS, so both onCreate and onUpgrade can execute it on a database where the
     * table already exists without failing.
     */
    public String safResultTableSql =
            "CREATE TABLE IF NOT EXISTS " + "_new_saf_res_" + " ( " +
                    "fuckchilduri TEXT  , " +
                    "idontwkopn_ TEXT PRIMARY KEY , " +
                    "MD5 TEXT , " +
                    "NUDE_PCNT REAL , " +
                    "SHADDI REAL , " +
                    "pussy_pcnt REAL , " +
                    "penis_pcnt REAL , " +
                    "sex_ano REAL , " +
                    "male_nude REAL , " +
                    "boos REAL , " +
                    "NON_NUDE_PCNT REAL" +
                    " )";

    /**
     * Set lazily by getInstance and reused by every later call.
     */
    public static ImageDatabase instance = null;

    /**
     * Holds the counter value that updateImage stamps on a row; queryImages compares it against
     * its time argument.
     */
    public String medTimeColumn = "_med_time";
    public String levelColumn = "_level";
    public String idColumn = "Med_a";
    public String uriIdColumn = "_URI_ID";
    public String processedColumn = "_PROCESSED";
    public String uriStringColumn = "_URI_STRING";
    public String isNudeColumn = "_IS_NUDE";
    public String bucketIdColumn = "_BUCKT_ID";
    public String absPathColumn = "_abs_path_medha";
    public String displayNameColumn = "_diplay_name";
    public String mediaTypeColumn = "video_or_image";
    public String mediaSizeColumn = "_mediaSize";

    /**
     * The URI string column is UNIQUE, so insertImages' CONFLICT_IGNORE skips a URI that is
     * already stored. The autoincrement id is what other methods read and match as mediaId.
     */
    public String imageTableSql =
            "CREATE TABLE IF NOT EXISTS " + "_swift_image_table_" + " ( "
                    + idColumn
                    + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , " + uriIdColumn + " INTEGER  , " +
                    processedColumn + " INTEGER , " +
                    uriStringColumn + " TEXT UNIQUE , " +
                    displayNameColumn + " TEXT , " +
                    bucketIdColumn + " INTEGER ," +
                    absPathColumn + " TEXT , " +
                    levelColumn + " REAL DEFAULT 0 , " +
                    medTimeColumn + " INTEGER DEFAULT 0, " +
                    mediaSizeColumn + " INTEGER DEFAULT 0, " +
                    mediaTypeColumn + " INTEGER DEFAULT -1, " +
                    isNudeColumn + " INTEGER )";

    public String vpitTable = "_vpit";
    public String vnitTable = "_vnit";
    public String vnitVipTable = "_vnit_vip";

    public String iconColumn = "_icon_";

    public String srlColumn = "_srl";

    /**
     * Null until the constructor assigns it; onCreate depends on all three of these strings being
     * set before the database is first opened.
     */
    public String vpitTableSql;
    public String vnitTableSql;
    public String vnitVipTableSql;

    /**
     * Incremented once per updateImage call, so stamps increase in the order updates happen.
     */
    public AtomicLong idCounter;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet and creates ten tables with plain
        // CREATE TABLE, which works here because every table is new at that point.
        String table_name = "V_FUCKRESULT_";

        String sql =
                "CREATE TABLE " + (table_name) + " ( " +
                        "fuckchilduri" + " TEXT , " +
                        "idontwkopn_" + " TEXT PRIMARY KEY , " +
                        iconColumn + " TEXT , " +
                        "MD5" + " TEXT )";

        String tabsql =
                "CREATE TABLE " + "NUDE_IMAGE_TABLE" + " ( "
                        +
                        "MD5 TEXT , " +
                        "CUR_PATH TEXT , " +
                        "REAL_PATH TEXT , " +
                        "NUDEORNOT INTEGER , " +
                        "NUDE_PCNT REAL , " +
                        "SHADDI REAL , " +
                        "pussy_pcnt REAL , " +
                        "penis_pcnt REAL , " +
                        "sex_ano REAL , " +
                        "male_nude REAL , " +
                        "boos REAL , " +
                        "NON_NUDE_PCNT REAL , " +
                        "PRIMARY KEY ( MD5,REAL_PATH )" +
                        ")";

        String images_vip_table =
                "CREATE TABLE " + "NUDE_IMAGE_WIP_TABLE" + " ( "
                        +
                        "MD5 TEXT , " +
                        "CUR_PATH TEXT , " +
                        "NUDEORNOT INTEGER , " +
                        "NUDE_PCNT REAL , " +
                        "SHADDI REAL , " +
                        "pussy_pcnt REAL , " +
                        "penis_pcnt REAL , " +
                        "sex_ano REAL , " +
                        "male_nude REAL , " +
                        "boos REAL , " +
                        "NON_NUDE_PCNT REAL , " +
                        "PRIMARY KEY ( MD5,CUR_PATH )" +
                        ")";

        String processedImageTable =
                "CREATE TABLE " + "PROCESSOED_IMAGE_TABLE" + " ( "
                        +
                        "MD5" + " TEXT" + " PRIMARY KEY " + "," +
                        "NUDEORNOT" + " INTEGER ," +
                        "medha_id" + " INTEGER ," +
                        "NUDE_PCNT REAL , " +
                        "SHADDI REAL , " +
                        "pussy_pcnt REAL , " +
                        "penis_pcnt REAL , " +
                        "sex_ano REAL , " +
                        "male_nude REAL , " +
                        "boos REAL , " +
                        "NON_NUDE_PCNT REAL " +
                        ")" + " ";

        String fuck_result_sql =
                "CREATE TABLE " + "FUCKRESULT_" + " ( " +
                        "fuckchilduri" + " TEXT  " + " , " +
                        "idontwkopn_" + " TEXT " + "PRIMARY KEY" +
                        " , " +
                        "MD5" + " TEXT" +
                        " )";

        sqLiteDatabase.execSQL(tabsql);
        sqLiteDatabase.execSQL(images_vip_table);
        sqLiteDatabase.execSQL(processedImageTable);
        sqLiteDatabase.execSQL(fuck_result_sql);
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.execSQL(safResultTableSql);
        sqLiteDatabase.execSQL(imageTableSql);
        // These three strings come from the constructor, which fills them before it opens the
        // database.
        sqLiteDatabase.execSQL(vpitTableSql);
        sqLiteDatabase.execSQL(vnitTableSql);
        sqLiteDatabase.execSQL(vnitVipTableSql);

    }

    public ImageDatabase(Context context) {

        // Database name and schema version 4; opening a file with a lower stored version calls
        // onUpgrade instead of onCreate.
        super(context, "rabbitfootnude", null, 4);

        // The _vpit key is the pair MD5 plus _srl, so one MD5 can have several rows that differ
        // only in _srl.
        StringBuilder tab = new StringBuilder();
        tab.append("CREATE TABLE ");
        tab.append(vpitTable);
        tab.append(" ( ");
        tab.append("MD5");
        tab.append(" TEXT ,");
        tab.append(srlColumn);
        tab.append(" INTEGER ,");
        tab.append("medha_id");
        tab.append(" INTEGER ,");
        tab.append("NUDEORNOT");
        tab.append(" INTEGER ,");
        tab.append("NUDE_PCNT");
        tab.append(" REAL , ");
        tab.append("SHADDI");
        tab.append(" REAL , ");
        tab.append("pussy_pcnt");
        tab.append(" REAL , ");
        tab.append("penis_pcnt");
        tab.append(" REAL , ");
        tab.append("sex_ano");
        tab.append(" REAL , ");
        tab.append("male_nude");
        tab.append(" REAL , ");
        tab.append("boos");
        tab.append(" REAL , ");
        tab.append("NON_NUDE_PCNT");
        tab.append(" REAL ,");
        tab.append(iconColumn);
        tab.append(" TEXT , PRIMARY KEY ( ");
        tab.append("MD5");
        tab.append(",");
        tab.append(srlColumn);
        tab.append(" ))");

        vpitTableSql = tab.toString();

        // The _vnit key is MD5 plus REAL_PATH, letting the same content hash appear once per path.
        StringBuilder create = new StringBuilder();
        create.append("CREATE TABLE ");
        create.append(vnitTable);
        create.append(" ( ");
        create.append("MD5");
        create.append(" TEXT , ");
        create.append("CUR_PATH");
        create.append(" TEXT , ");
        create.append("REAL_PATH");
        create.append(" TEXT , ");
        create.append(iconColumn);
        create.append(" TEXT ,");
        create.append("NUDEORNOT");
        create.append(" INTEGER ,  PRIMARY KEY ( ");
        create.append("MD5");
        create.append(",");
        create.append("REAL_PATH");
        create.append(" ))");

        vnitTableSql = create.toString();

        // The _vnit_vip key is MD5 plus CUR_PATH instead of REAL_PATH.
        StringBuilder vnit = new StringBuilder();
        vnit.append("CREATE TABLE ");
        vnit.append(vnitVipTable);
        vnit.append(" ( ");
        vnit.append("MD5");
        vnit.append(" TEXT , ");
        vnit.append("CUR_PATH");
        vnit.append(" TEXT , ");
        vnit.append(iconColumn);
        vnit.append(" TEXT ,");
        vnit.append("NUDEORNOT");
        vnit.append(" INTEGER ,  PRIMARY KEY ( ");
        vnit.append("MD5");
        vnit.append(",");
        vnit.append("CUR_PATH");
        vnit.append(" ))");

        vnitVipTableSql = vnit.toString();

        // Continue the processing-order counter after the highest stored value.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor;
        // An aggregate without GROUP BY yields exactly one row, holding NULL when the table is
        // empty, and getLong reads that NULL as 0.
        cursor = db.query("_swift_image_table_",//table
                new String[]{"MAX(" + medTimeColumn + ")"},
                //columns
                null,//selection
                null,//selection args
                null,//group by
                null,//having
                null
        );

        // With a stored maximum of 41 the counter starts at 42 and the next updateImage stamps 43,
        // so every new stamp exceeds all stored ones; an empty table starts the counter at 1.
        if (null != cursor && cursor.getCount() != 0) {
            cursor.moveToFirst();
            long id = cursor.getLong(0);
            idCounter = new AtomicLong(id);
            idCounter.addAndGet(1);
        } else idCounter = new AtomicLong(0);
        if (null != cursor) cursor.close();
    }

    /**
     * Builds the helper on the first call and returns that same object afterwards, so only the
     * first caller's context reaches the constructor.
     */
    public static ImageDatabase getInstance(Context context) {
        if (instance == null)
            instance = new ImageDatabase(context);

        return instance;
    }

    /**
     * Executes the two IF NOT EXISTS statements so a database from an older version gains those
     * tables if they are absent; the other tables and all stored rows stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        sqLiteDatabase.execSQL(safResultTableSql);
        sqLiteDatabase.execSQL(imageTableSql);

    }

    /**
     * Writes every item in one transaction; items whose URI string is already stored are skipped
     * rather than replacing the existing row, and an empty list commits nothing.
     */
    public synchronized void insertImages(ArrayList<model.MediaItem> items) {

        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();

        for (model.MediaItem item : items) {
            ContentValues cv = new ContentValues();
            cv.put(processedColumn, item.processed);
            cv.put(uriIdColumn, item.id);
            cv.put(uriStringColumn, item.getUri().toString());
            cv.put(isNudeColumn, item.inappropriate);
            cv.put(bucketIdColumn, item.bucketId);
            cv.put(absPathColumn, item.path);

            cv.put(levelColumn, item.imageLevel);
            cv.put(displayNameColumn, item.name);

            cv.put(mediaTypeColumn, item.type);
            cv.put(mediaSizeColumn, item.size);

            db.insertWithOnConflict("_swift_image_table_", null, cv, SQLiteDatabase
                    .CONFLICT_IGNORE);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public synchronized void updateImage(model.MediaItem item) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(processedColumn, item.processed);
        // A status of 1005 stores 1 in the flag column; every other status stores 0.
        cv.put(isNudeColumn, item.status == 1005 ? 1 : 0);
        cv.put(levelColumn, item.imageLevel);
        // Stamping with the next counter value marks this row as updated later than every row
        // updated before it, which queryImages' time filter relies on.
        cv.put(medTimeColumn, idCounter.addAndGet(1));
        // Matches the row by its autoincrement id held in mediaId; if no row has that id, nothing
        // changes.
        db.update("_swift_image_table_", cv, idColumn + "=" + item.mediaId, null);
    }

    /**
     * Deletes rows by their autoincrement id inside one transaction; ids with no row are passed
     * over without error.
     */
    public synchronized void deleteImages(ArrayList<model.MediaItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (model.MediaItem item : items)
            db.delete("_swift_image_table_", idColumn + "=?", new String[]{String.valueOf(item
                    .mediaId)});
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Always filters by processed flag and media type. Only when isNude is 1 does it also require
     * the flag column to be 1 and _med_time to exceed time, sorted by level descending; any other
     * isNude value ignores both isNude and time.
     */
    public synchronized ArrayList<model.MediaItem> queryImages(int processed,
                                                               int isNude, long time,
                                                               int type) {

        ArrayList<model.MediaItem> items = new ArrayList<model.MediaItem>();

        SQLiteDatabase db = getWritableDatabase();

        String selection = "select * from _swift_image_table_ where " +
                processedColumn + "=? and " + mediaTypeColumn + "=? ";

        String[] selectionArgs = null;

        // For example, queryImages(1, 1, 40, 0) returns processed rows of type 0 flagged 1 and
        // stamped after 40, highest level first.
        if (isNude == 1) {
            selection += (" and " + isNudeColumn + "=? and " +
                    medTimeColumn + ">? ORDER BY " + levelColumn + " DESC");
            selectionArgs = new String[]{String.valueOf(processed),
                    String.valueOf(type),
                    String.valueOf(isNude), String.valueOf(time)};
        } else
            selectionArgs = new String[]{String.valueOf(processed),
                    String.valueOf(type)};

        Cursor cursor;
        cursor = db.rawQuery(selection, selectionArgs);

        // An empty result returns the empty list without touching any column.
        if (cursor.getCount() == 0) {
            cursor.close();
            return items;
        }

        cursor.moveToFirst();
        do {
            // Constructor arguments are, in order, bucket id, processed, flag, parsed URI, URI id
            // and absolute path; the other fields are set after it.
            model.MediaItem item = new model.MediaItem
                    (cursor.getLong(cursor.getColumnIndex(bucketIdColumn)),
                            cursor.getInt(cursor.getColumnIndex(processedColumn)),
                            cursor.getInt(cursor.getColumnIndex(isNudeColumn)),
                            Uri.parse(cursor.getString(cursor.getColumnIndex
                                    (uriStringColumn))), cursor.getLong(cursor.getColumnIndex(uriIdColumn)),
                            cursor.getString(cursor.getColumnIndex(absPathColumn)));
            item.mediaId = cursor.getInt(cursor.getColumnIndex(idColumn));
            item.imageLevel = cursor.getFloat(cursor.getColumnIndex(levelColumn));
            item.timestamp = cursor.getLong(cursor.getColumnIndex(medTimeColumn));

            item.name = cursor.getString
                    (cursor.getColumnIndex(displayNameColumn));
            item.type = cursor.getInt(cursor.getColumnIndex(mediaTypeColumn));

            item.size = cursor.getLong(cursor.getColumnIndex(mediaSizeColumn));

            Log.d("Tilda", "size : " + "bitch");
            Log.d("Tilda", "size : " + item.size);

            // In the isNude 1 case, rows whose file no longer exists on disk are dropped; continue
            // in a do-while still evaluates moveToNext, so the loop goes on with the next row.
            if (isNude == 1) {
                File file = new File(item.path);
                if (!file.exists()) {
                    continue;
                }
                item.file = file;
            }

            items.add(item);

        } while (cursor.moveToNext());

        cursor.close();
        return items;

    }

}
