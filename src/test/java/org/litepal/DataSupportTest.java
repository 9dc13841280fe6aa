package org.litepal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * LitePal's rules the app relies on: updateAll writes only the fields not at their defaults into
 * the rows its where clause picks, a column default fills what save leaves null, and a model with
 * no no-argument constructor is still read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSupportTest {

    public static class Episode extends DataSupport {
        private int id;
        private String sid;
        private int serialNo;
        private String title;
        @Column(defaultValue = "fresh")
        private String mark;

        public Episode(String sid, int serialNo, String title) {
            this.sid = sid;
            this.serialNo = serialNo;
            this.title = title;
        }
    }

    @Test
    public void updateAllWithWhereChangesOnlyMatchingRowsAndSetFields() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        assertTrue(new Episode("s1", 1, "one").save());
        assertTrue(new Episode("s1", 2, "two").save());
        assertTrue(new Episode("s2", 1, "other").save());

        // serialNo 0 and a null title are defaults: they must not overwrite anything
        Episode change = new Episode("s9", 0, null);
        assertEquals(2, change.updateAll("sid = ? and serialNo > ?", "s1", "0"));

        List<Episode> s9 = DataSupport.where("sid = ?", "s9").order("serialNo desc").find(Episode.class);
        assertEquals(2, s9.size());
        assertEquals(2, s9.get(0).serialNo);
        assertEquals("two", s9.get(0).title);
        assertEquals("fresh", s9.get(1).mark);
        assertTrue(s9.get(1).isSaved());
        assertEquals(s9.get(1).getBaseObjId(), s9.get(1).id);

        assertEquals(1, DataSupport.where("sid = ?", "s2").count(Episode.class));
        assertEquals(1, DataSupport.deleteAll(Episode.class, "sid = ? and serialNo = ?", "s9", "1"));
        assertEquals("two", DataSupport.where("sid = ?", "s9").findFirst(Episode.class).title);
        assertNull(DataSupport.where("sid = ?", "none").limit(1).findFirst(Episode.class));
        assertEquals(2, DataSupport.findAll(Episode.class).size());
    }
}
