/*
 * Local SQLite access for four tables: the local_guitar list, local_message, local_score and
 * local_collect. The constructor opens one writable database through SQLiteHelper, which creates
 * the tables, and every method runs a fixed parameterised SQL string against it. Add methods first
 * look for a matching row and insert only when none is found, and readers map columns by position,
 * so the column order set in SQLiteHelper must match the indexes used here. Update and delete
 * calls are keyed by the _id column, so beans passed to them should come from a read that filled
 * in the id.
 */
package com.fenvolin.metronome.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvolin.metronome.data.bean.CollectGuitar;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.MessageBean;
import com.fenvolin.metronome.data.bean.ScoreBean;

import java.util.ArrayList;
import java.util.List;

public class DbSQLHandle {
    /**
     * Values are bound to the ? placeholders in the order the column list gives.
     */
    private final static String HTTP_LOCAL_ADD = "INSERT INTO local_guitar(name,path,count,is_new) VALUES(?,?,?,?)";

    private final static String HTTP_LOCAL_SELECT = "SELECT * FROM local_guitar ORDER BY count DESC";

    private final static String HTTP_LOCAL_SELECT_ONE = "SELECT * FROM local_guitar WHERE name = ? AND path = ?";

    private final static String HTTP_LOCAL_UPDATE_NEW = "UPDATE local_guitar SET is_new = ? WHERE _id = ?";

    private final static String HTTP_LOCAL_UPDATE_COUNT = "UPDATE local_guitar SET count = ? WHERE _id = ?";

    private final static String HTTP_DELETE_NOEXIT = "DELETE FROM local_guitar WHERE _id = ?";


    private final static String HTTP_MESSAGE_ADD = "INSERT INTO local_message(msg,time,is_new) VALUES(?,?,?)";

    private final static String HTTP_MESSAGE_DELETE = "DELETE FROM local_message WHERE _id = ?";

    private final static String HTTP_MESSAGE_SELECT = "SELECT * FROM local_message";

    private final static String HTTP_MESSAGE_UPDATE_NEW = "UPDATE local_message SET is_new = ? WHERE _id = ?";



    private final static String HTTP_SCORE_ADD = "INSERT INTO local_score(score,type,time) VALUES(?,?,?)";

    private final static String HTTP_SCORE_SELECT = "SELECT * FROM local_score";

    private final static String COLLECT_ADD = "INSERT INTO local_collect(name,author,path) VALUES(?,?,?)";

    private final static String COLLECT_SELECT = "SELECT * FROM local_collect";

    private final static String COLLECT_ONE = "SELECT * FROM local_collect WHERE path = ?";

    private final static String COLLECT_NOEXIT = "DELETE FROM local_collect WHERE path = ?";

    
    /**
     * Opened once in the constructor and shared by every method; it is never closed in this class.
     */
    private SQLiteDatabase db;

    public DbSQLHandle(Context context)
    {
        SQLiteHelper helper = new SQLiteHelper(context);
        db = helper.getWritableDatabase();
    }


    /**
     * Duplicates are detected by path only, so a second entry with the same path but a different
     * name or author is silently dropped.
     */
    public void addCollectGuitar(CollectGuitar log)
    {
        CollectGuitar search = getCollectByPath(log.path);
        if (search == null) {
            db.execSQL(COLLECT_ADD, new String[]{log.name, log.author, log.path});
        }
    }

    /**
     * Serves as a presence check: if at least one row has this path it returns a new, empty
     * CollectGuitar whose fields are not copied from the row; otherwise it returns null.
     */
    public CollectGuitar getCollectByPath(String s) {
        CollectGuitar log = null;
        Cursor cursor = db.rawQuery(COLLECT_ONE, new String[]{s});
        while (cursor.moveToNext()) {
            log = new CollectGuitar();
        }
        cursor.close();
        return log;
    }


    /**
     * The columns are _id, name, author and path, so the Guitar constructor receives name, path
     * and author in that order (indexes 1, 3, 2). The _id value is not read.
     */
    public List<Guitar> getAllCollect() {
        List<Guitar> lists = new ArrayList<>();
        Cursor cursor = db.rawQuery(COLLECT_SELECT, null);
        while (cursor.moveToNext()) {
            Guitar log = new Guitar(cursor.getString(1), cursor.getString(3), cursor.getString(2));
            lists.add(log);
        }
        cursor.close();
        return lists;
    }

    /**
     * The argument is matched against the path column, not _id, so callers must pass the stored
     * path.
     */
    public void deleteCollect(String id)
    {
        db.execSQL(COLLECT_NOEXIT, new String[]{String.valueOf(id)});
    }


    /**
     * A row counts as existing when both name and path match, through getOne; only then is the
     * insert skipped.
     */
    public void addGuitar(LocalGuitarBean log)
    {
        LocalGuitarBean search = getOne(log);
        if (search == null) {
            db.execSQL(HTTP_LOCAL_ADD, new String[]{log.getName(), log.getPath(), String.valueOf(log.getCount()), String.valueOf(log.getIs_new())});
        }
    }

    public void addMessage(MessageBean log)
    {
        if (log != null) {
            db.execSQL(HTTP_MESSAGE_ADD, new String[]{log.getMsg(), log.getTime(), String.valueOf(log.getIsNew())});
        }
    }

    /**
     * Most-used entries come first because rows are sorted by count descending. Column indexes 0
     * to 4 follow the schema order _id, name, path, count, is_new.
     */
    public List<LocalGuitarBean> getAll() {
        List<LocalGuitarBean> lists = new ArrayList<>();
        Cursor cursor = db.rawQuery(HTTP_LOCAL_SELECT, null);
        while (cursor.moveToNext()) {
            LocalGuitarBean log = new LocalGuitarBean();
            log.setId(cursor.getInt(0));
            log.setName(cursor.getString(1));
            log.setPath(cursor.getString(2));
            log.setCount(cursor.getInt(3));
            log.setIs_new(cursor.getInt(4));
            lists.add(log);
        }
        cursor.close();
        return lists;
    }

    public List<MessageBean> getAllMessage() {
        List<MessageBean> lists = new ArrayList<>();
        Cursor cursor = db.rawQuery(HTTP_MESSAGE_SELECT, null);
        while (cursor.moveToNext()) {
            MessageBean log = new MessageBean();
            log.setId(cursor.getInt(0));
            log.setMsg(cursor.getString(1));
            log.setTime(cursor.getString(2));
            log.setIsNew(cursor.getInt(3));
            lists.add(log);
        }
        cursor.close();
        return lists;
    }

    /**
     * If several rows share the name and path, each pass overwrites log, so the last row the
     * cursor returns wins. Null means no match.
     */
    public LocalGuitarBean getOne(LocalGuitarBean s) {
        LocalGuitarBean log = null;
        Cursor cursor = db.rawQuery(HTTP_LOCAL_SELECT_ONE, new String[]{s.getName(), s.getPath()});
        while (cursor.moveToNext()) {
            log = new LocalGuitarBean();
            log.setId(cursor.getInt(0));
            log.setName(cursor.getString(1));
            log.setPath(cursor.getString(2));
            log.setCount(cursor.getInt(3));
            log.setIs_new(cursor.getInt(4));
        }
        cursor.close();
        return log;
    }


    /**
     * The row is found by _id. Because AUTOINCREMENT ids start at 1, a bean left at id 0 matches
     * no row and nothing changes.
     */
    public void updateIsNew(LocalGuitarBean s) {
        db.execSQL(HTTP_LOCAL_UPDATE_NEW, new String[]{String.valueOf(s.getIs_new()), String.valueOf(s.getId())});
    }

    public void updateMessageIsNew(MessageBean s) {
        db.execSQL(HTTP_MESSAGE_UPDATE_NEW, new String[]{String.valueOf(s.getIsNew()), String.valueOf(s.getId())});
    }

    public void updateCount(LocalGuitarBean s) {
        db.execSQL(HTTP_LOCAL_UPDATE_COUNT, new String[]{String.valueOf(s.getCount()), String.valueOf(s.getId())});
    }


    /**
     * Removes a local_guitar row by _id, for example one whose file no longer exists.
     */
    public void deleteExit(int id)
    {
        db.execSQL(HTTP_DELETE_NOEXIT, new String[]{String.valueOf(id)});
    }

    public void deleteMessage(int id)
    {
        db.execSQL(HTTP_MESSAGE_DELETE, new String[]{String.valueOf(id)});
    }

    /**
     * The score is bound as a string and stored in the int column. A null bean is ignored.
     */
    public void addScoreRecord(ScoreBean log)
    {
        if (log != null) {
            db.execSQL(HTTP_SCORE_ADD, new String[]{String.valueOf(log.getScore()), log.getType(),log.getTime()});
        }
    }


    /**
     * Column 0 (_id) is skipped, so returned ScoreBeans carry no id and cannot be used with
     * id-keyed calls.
     */
    public List<ScoreBean> getAllScore() {
        List<ScoreBean> lists = new ArrayList<>();
        Cursor cursor = db.rawQuery(HTTP_SCORE_SELECT, null);
        while (cursor.moveToNext()) {
            ScoreBean log = new ScoreBean();
            log.setScore(cursor.getInt(1));
            log.setType(cursor.getString(2));
            log.setTime(cursor.getString(3));
            lists.add(log);
        }
        cursor.close();
        return lists;
    }





}
