/*
 * Checks that Robolectric's application is the MyApplication singleton and that a history row
 * written through its greenDAO session can be read back by book id.
 */
package com.jalriza.quting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.greendao.HisToryItemDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsAndKeepsListeningHistoryInItsDatabase() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        HisToryItemDao dao = MyApplication.getDaoInstant().getHisToryItemDao();
        HisToryItem item = new HisToryItem();
        item.setBook_id(7);
        item.setBook_name("第一本书");
        dao.insert(item);

        List<HisToryItem> rows = dao.queryBuilder().where(HisToryItemDao.Properties.Book_id.eq(7)).list();
        // Exactly one row is expected, so no other history for book 7 may exist when the test
        // starts.
        assertEquals(1, rows.size());
        assertEquals("第一本书", rows.get(0).getBook_name());
    }
}
