/*
 * Tests the IDaoSupportImpl data-access helpers by subclassing it, so setUp can assign the
 * inherited db field and the tests can call insert, find, update, delete and replace directly.
 * Rows map to Item beans through ContentValues in both directions, against a SQLite database
 * items.db that holds one table. Failures are checked through the return value -1 and a crash
 * report logged under the CtStatistics tag.
 */
package com.uc108.mobile.databasemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IDaoSupportImplTest extends IDaoSupportImpl {

    /**
     * Maps one row of table item; getAsLong is unboxed into id, so a row without an id would
     * throw.
     */
    public static class Item extends BaseBean {
        long id;
        String name;

        public Item() {
        }

        Item(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public ContentValues getContentValues() {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("name", name);
            return values;
        }

        @Override
        public void parseContentValues(ContentValues values) {
            id = values.getAsLong("id");
            name = values.getAsString("name");
        }
    }

    @Before
    public void setUp() {
        // The name column is NOT NULL, which the batch test uses to make one row fail.
        db = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "items.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("create table item (id integer primary key, name text not null)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private String nameOf(long id) {
        return findSingle(Item.class, "item", "id = ?", new String[]{String.valueOf(id)}).name;
    }

    @Test
    public void insertAndFindRoundTrip() {
        // id is an integer primary key, so the returned row id equals the given id, 7.
        assertEquals(7, insert("item", new Item(7, "seven")));
        List<Item> found = find(Item.class, "item", null, "name = ?", new String[]{"seven"}, null, null, null, null);
        assertEquals(1, found.size());
        assertEquals(7, found.get(0).id);
        assertEquals("seven", found.get(0).name);
        assertNull(findSingle(Item.class, "item", "id = ?", new String[]{"8"}));
    }

    @Test
    public void duplicateKeyIsIgnoredOrReplaced() {
        insert("item", new Item(1, "a"));
        // CONFLICT_IGNORE skips the duplicate and returns -1, leaving "a"; replace overwrites the
        // row and returns its row id, 1.
        assertEquals(-1, insertWithOnConflict("item", new Item(1, "b"), SQLiteDatabase.CONFLICT_IGNORE));
        assertEquals("a", nameOf(1));
        assertEquals(1, replace("item", new Item(1, "c")));
        assertEquals("c", nameOf(1));
    }

    @Test
    public void batchKeepsGoodRowsThenCountsUpdatesAndDeletes() {
        List<Item> list = new ArrayList<>();
        for (int i = 1; i <= 16; i++) {
            // Item 8 gets a null name and so breaks the NOT NULL rule.
            list.add(new Item(i, i == 8 ? null : "n" + i));
        }
        // The batch returns 1 rather than a row count; the 15 good rows are kept and only row 8 is
        // missing.
        assertEquals(1, insert("item", list));
        assertEquals(15, findAll(Item.class, "item").size());
        assertNull(findSingle(Item.class, "item", "id = ?", new String[]{"8"}));

        ContentValues values = new ContentValues();
        values.put("name", "big");
        // Ids 11 to 16 give 6 updated rows; deleting ids 1 to 4 then leaves 15 - 4 = 11.
        assertEquals(6, update("item", values, "id > ?", new String[]{"10"}));
        assertEquals("big", nameOf(16));
        assertEquals(4, delete("item", "id < ?", new String[]{"5"}));
        assertEquals(11, findAll(Item.class, "item").size());
    }

    @Test
    public void failureIsReportedAndReturnsMinusOne() {
        // Deleting from a table that doesn't exist returns -1 and logs a single tcyappCrash entry
        // carrying SQLite's message.
        assertEquals(-1, delete("missing", null, null));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CtStatistics");
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg.contains("tcyappCrash"));
        assertTrue(logs.get(0).msg.contains("no such table: missing"));
    }
}
