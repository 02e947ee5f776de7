/*
 * A SQLiteOpenHelper for a database named location.db, at version 1, that fills itself on first
 * creation by running the SQL statements read from the asset cfm/area.db3. It answers child-area
 * lookups on the mn_area table. The database is created lazily: the first getReadableDatabase call
 * finds it missing and triggers onCreate. onUpgrade does nothing.
 */
package com.garrivo.jsmodel.location;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocationDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "location.db";
    private static final String ASSET_PATH = "area.db3";
    private Context context;

    /**
     * Uses the default name location.db and version 1.
     */
    public LocationDBHelper(Context context) {
        this(context, DB_NAME, 1);
    }

    public LocationDBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public LocationDBHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Returns the mn_area rows whose parent_id equals the argument, sorted by sort ascending, and
     * an empty list when none match. Each call goes through getReadableDatabase, which runs
     * onCreate the first time.
     */
    public List<LocationBean> getAddressWithParentId(String parentId){
        List<LocationBean> lists = new ArrayList<>();
        SQLiteDatabase db =this.getReadableDatabase();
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

    @Override
    public void onCreate(SQLiteDatabase db) {
        Toast.makeText(context,"创建数据库！",Toast.LENGTH_SHORT).show();
        executeAssetsSQL(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 将assets目录下的sql文件，执行建表操作
     */
    private void executeAssetsSQL(SQLiteDatabase db){

        // BufferedReader实际是可以每次读取一行的
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("cfm/"+ASSET_PATH)));
            // sql语句是分行的, 但一般是以";"结尾
            String sql = "";
            String line;
            // Lines are joined, each with its line break, until one ends with ";". A statement may
            // span lines. Text after the last ";" is never run.
            while((line = br.readLine()) != null){
                // Example: the lines "CREATE TABLE t (" and "id TEXT);" become one statement, run
                // as "CREATE TABLE t (\nid TEXT)\n" once every ";" is removed.
                sql += line + "\n";
                if(line.trim().endsWith(";")){
                    // 去掉";", 否则会报错
                    db.execSQL(sql.replace(";", ""));
                    sql = "";
                }
            }
        } catch (IOException e) {
            // A read failure is only logged, and statements that already ran stay applied.
            Log.e("db-error", e.toString());
        } finally {
            // br stays null when opening the asset fails, so there is nothing to close.
            if(null != br){
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }
}
