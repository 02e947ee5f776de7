package com.garrivo.jsmodel.location;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class extends SqliteOpenHelper
 *
 */
public class MyDBHelper extends SQLiteOpenHelper{

    // db版本
    private static final int DATABASE_VERSION = 1;

    /**
     * This asset is a ready-made SQLite file copied byte for byte, not a script.
     */
    private static final String ASSET_PATH = "area.db3";
    private final Context mContext;
    /**
     * Opened directly by path in read-only mode, apart from SQLiteOpenHelper's own handle. All
     * queries go through it.
     */
    private SQLiteDatabase mDataBase;
    private static final String LOG_TAG = "DataHelper";

    public MyDBHelper(Context context, String name) {
        this(context, name, null, DATABASE_VERSION);
    }

    public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * Nothing to create, because the schema comes with the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // dont care.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // dont care.
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase(String databaseFilePath) throws IOException {

        // The copy happens only when the file cannot be opened. An existing file is never
        // overwritten, so a changed asset has no effect on devices that already hold a copy.
        boolean dbExist = checkDataBase(databaseFilePath);
        Log.d(LOG_TAG,"dbExist: "+dbExist);

        if (!dbExist) {
            // Creates the databases directory and an empty file first, so FileOutputStream can
            // write there. This holds only if databaseFilePath is this helper's own database path.
            this.getReadableDatabase();
            try {
                copyDataBase(databaseFilePath);
            } catch (IOException e) {
                // A copy failure becomes an Error, which a caller's IOException catch does not
                // catch.
                throw new Error("Error copying database");
            }
        }


    }

    /**
     * Check if the database already exist to avoid re-copying the file each
     * time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(String databaseFilePath) {
        // Any SQLiteException while opening read-only counts as "no database". An unreadable file
        // is then copied over.
        Log.d(LOG_TAG,"checkDataBase");

        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(databaseFilePath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
            // database does't exist yet.

        }

        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB == null ? false : true;
    }

    /**
     * Copies your database from your local assets-folder to the just created
     * empty database in the system folder, from where it can be accessed and
     * handled. This is done by transfering bytestream.
     * */
    private void copyDataBase(String databaseFilePath) throws IOException {

        Log.d(LOG_TAG,"copyDataBase");
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(ASSET_PATH);

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(databaseFilePath);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Each read's byte count is written, so the final short chunk is copied exactly.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase(String databaseFilePath) throws SQLException {
        Log.d(LOG_TAG,"openDataBase");

        // Open the database
        // Throws SQLException if the file is missing or not a database.
        mDataBase = SQLiteDatabase.openDatabase(databaseFilePath, null,
                SQLiteDatabase.OPEN_READONLY);

    }

        /**
         * Also closes the separately opened mDataBase, which super.close() does not track.
         */
        @Override
    public synchronized void close() {

        if (mDataBase != null)
            mDataBase.close();

        super.close();
    }

    /**
     * openDataBase must be called first, or mDataBase is null and the query throws. Results are
     * ordered by sort, and the list is empty when nothing matches.
     */
    public List<LocationBean> getAddressWithParentId(String parentId){
        List<LocationBean> lists = new ArrayList<>();
        SQLiteDatabase db = mDataBase;
        Cursor c = db.query("mn_area",new String[]{"id","name"},"parent_id=?",
                new String[]{parentId},null,null,"sort asc");
        while(c.moveToNext()){
            LocationBean rb = new LocationBean();
            String id = c.getString(c.getColumnIndex("id"));
            String name = c.getString(c.getColumnIndex("name"));
            rb.setId(id);
            rb.setName(name);
            lists.add(rb);
        }
        c.close();
        return lists;
    }

}
