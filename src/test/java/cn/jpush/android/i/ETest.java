/*
 * Unit tests for the overloads of e.a. They expect: a distance in metres between two
 * longitude/latitude pairs; date formats cached per pattern and per thread; a JSON array turned
 * into a list; and a whole input stream read into bytes.
 */
package cn.jpush.android.i;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;

/** H1: the utility class e. */
public class ETest {

    @Test
    public void distanceBetweenTwoPointsInMetres() {
        // Beijing to Shanghai, about 1068 km
        double d = e.a(116.4074, 39.9042, 121.4737, 31.2304);
        assertTrue(String.valueOf(d), d > 1_060_000 && d < 1_075_000);
        // Identical points must give exactly zero, with zero tolerance.
        assertEquals(0.0, e.a(116.4, 39.9, 116.4, 39.9), 0.0);
        // one degree of longitude along the equator
        assertEquals(111_319, e.a(0, 0, 1, 0), 1.0);
    }

    @Test
    public void dateFormatIsCachedPerPatternAndThread() throws Exception {
        assertSame(e.a("yyyy-MM-dd"), e.a("yyyy-MM-dd"));
        assertNotSame(e.a("yyyy-MM-dd"), e.a("HH:mm"));
        // The time zone set here must still be in effect on the next call, which shows that the
        // same cached instance is returned.
        e.a("dd MMM yyyy").setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("01 Jan 1970", e.a("dd MMM yyyy").format(new Date(0)));
        final Object[] other = new Object[1];
        // The same pattern requested from another thread must give a different instance, so the
        // cache is per thread as well as per pattern.
        Thread t = new Thread(() -> other[0] = e.a("yyyy-MM-dd"));
        t.start();
        t.join();
        assertNotSame(e.a("yyyy-MM-dd"), other[0]);
    }

    @Test
    public void jsonArrayToListSkipsEmptyEntries() throws Exception {
        assertEquals(Arrays.asList("a", "b"), e.a(new JSONArray("[\"a\",\"\",\"b\"]")));
        assertTrue(e.a(new JSONArray()).isEmpty());
        // A null array must give an empty list rather than an exception.
        assertTrue(e.a((JSONArray) null).isEmpty());
    }

    @Test
    public void readsWholeStream() throws Exception {
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertArrayEquals(data, e.a(new ByteArrayInputStream(data)));
        try {
            // A null stream must throw IOException; reaching fail() means it did not.
            e.a((InputStream) null);
            fail();
        } catch (IOException expected) {
        }
    }
}
