/*
 * Exercises DbSQLHandle directly against the Robolectric application's SQLite database, with no
 * screens involved. Each test writes rows through the add methods and reads them back to check
 * keys, duplicates, ordering, updates and deletes. The rows helper flattens local guitar entries
 * to "name path count is_new" strings, so one assertion checks both order and fields.
 */
package com.fenvolin.metronome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fenvolin.metronome.data.bean.CollectGuitar;
import com.fenvolin.metronome.data.bean.Guitar;
import com.fenvolin.metronome.data.bean.LocalGuitarBean;
import com.fenvolin.metronome.data.bean.MessageBean;
import com.fenvolin.metronome.data.bean.ScoreBean;
import com.fenvolin.metronome.data.db.DbSQLHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local SQLite tables behind collections, downloaded scores, messages and score records. */
@RunWith(RobolectricTestRunner.class)
public class DbSQLHandleTest {

    /**
     * The tests assume the tables start empty: each size assertion counts every row in a table.
     */
    private final DbSQLHandle db = new DbSQLHandle(RuntimeEnvironment.getApplication());

    @Test
    public void collectionKeyedByPath() {
        // Two adds with the same path leave one row, and that row keeps the first insert's name
        // and author. A duplicate path is therefore ignored rather than replacing the row.
        db.addCollectGuitar(new CollectGuitar("晴天", "周杰伦", "g/1.png"));
        db.addCollectGuitar(new CollectGuitar("晴天2", "周杰伦2", "g/1.png"));
        db.addCollectGuitar(new CollectGuitar("蓝莲花", "许巍", "g/2.png"));
        List<Guitar> all = db.getAllCollect();
        assertEquals(2, all.size());
        Guitar first = all.get(0);
        assertEquals("晴天|g/1.png|周杰伦", first.getName() + "|" + first.getSrc() + "|" + first.getAuthor());
        assertNotNull(db.getCollectByPath("g/2.png"));
        db.deleteCollect("g/1.png");
        assertNull(db.getCollectByPath("g/1.png"));
        assertEquals("蓝莲花", db.getAllCollect().get(0).getName());
    }

    @Test
    public void localGuitarsByNameAndPathOrderedByCount() {
        // Local entries are unique per name and path pair. The repeated ("a", "/p/a.png") is
        // stored once, while the same name with another path, or another name with the same path,
        // make separate rows. After "c" is deleted, three rows remain.
        db.addGuitar(new LocalGuitarBean("a", "/p/a.png"));
        db.addGuitar(new LocalGuitarBean("a", "/p/a.png"));
        db.addGuitar(new LocalGuitarBean("a", "/p/b.png"));
        db.addGuitar(new LocalGuitarBean("b", "/p/a.png"));
        LocalGuitarBean seen = new LocalGuitarBean("c", "/p/c.png");
        seen.setCount(3);
        seen.setIs_new(1);
        // The count 3 and is_new 1 given at insert are stored as given, and getOne finds the row
        // by its name and path.
        db.addGuitar(seen);
        seen = db.getOne(seen);
        assertEquals("3 1", seen.getCount() + " " + seen.getIs_new());
        db.deleteExit(seen.getId());
        assertEquals(3, db.getAll().size());
        LocalGuitarBean b = db.getOne(new LocalGuitarBean("a", "/p/b.png"));
        assertEquals("0 0", b.getCount() + " " + b.getIs_new());
        b.setCount(5);
        b.setIs_new(1);
        // updateCount and updateIsNew write their fields independently. Entry c only gets
        // updateCount, so its is_new stays 0.
        db.updateCount(b);
        db.updateIsNew(b);
        LocalGuitarBean c = db.getOne(new LocalGuitarBean("b", "/p/a.png"));
        c.setCount(2);
        db.updateCount(c);
        // getAll orders by count, highest first: 5, 2, then 0.
        assertEquals("a /p/b.png 5 1, b /p/a.png 2 0, a /p/a.png 0 0", rows(db.getAll()));
        db.deleteExit(b.getId());
        assertEquals("b /p/a.png 2 0, a /p/a.png 0 0", rows(db.getAll()));
        assertNull(db.getOne(new LocalGuitarBean("a", "/p/b.png")));
    }

    @Test
    public void messagesAndScores() {
        MessageBean m = new MessageBean();
        m.setMsg("你好");
        m.setTime("2024-01-02 03:04:05");
        db.addMessage(m);
        m.setMsg("再见");
        // Adding the same bean again after changing its text makes a second row, so messages have
        // no unique key. isNew starts at 0, and rows with equal times come back in insertion
        // order.
        db.addMessage(m);
        List<MessageBean> msgs = db.getAllMessage();
        assertEquals(2, msgs.size());
        MessageBean first = msgs.get(0);
        assertEquals("你好 2024-01-02 03:04:05 0", first.getMsg() + " " + first.getTime() + " " + first.getIsNew());
        first.setIsNew(1);
        db.updateMessageIsNew(first);
        db.deleteMessage(msgs.get(1).getId());
        msgs = db.getAllMessage();
        assertEquals(1, msgs.size());
        assertEquals(1, msgs.get(0).getIsNew());

        // Score records come back in insertion order, and the -1 score is stored unchanged.
        db.addScoreRecord(new ScoreBean(100, "加群赠送", "2024-01-02 03:04:05"));
        db.addScoreRecord(new ScoreBean(-1, "充值", "2024-01-03 00:00:00"));
        StringBuilder s = new StringBuilder();
        for (ScoreBean sb : db.getAllScore()) {
            s.append(sb.getScore()).append(' ').append(sb.getType()).append(' ').append(sb.getTime()).append(';');
        }
        assertEquals("100 加群赠送 2024-01-02 03:04:05;-1 充值 2024-01-03 00:00:00;", s.toString());
    }

    private static String rows(List<LocalGuitarBean> list) {
        StringBuilder s = new StringBuilder();
        for (LocalGuitarBean g : list) {
            s.append(s.length() == 0 ? "" : ", ").append(g.getName()).append(' ').append(g.getPath())
                    .append(' ').append(g.getCount()).append(' ').append(g.getIs_new());
        }
        return s.toString();
    }
}
