package com.miralix.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The disk cache over its size limit evicts the oldest entries and then stores the new value.
 * Removed, replaced and cleared values no longer count toward the limits.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    @Test
    public void putOverTheLimitEvictsPastAMissedLookupAndReturns() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "limited");
        final DataCache cache = DataCache.getInstance(dir, 10, Integer.MAX_VALUE);
        // a lookup of a key never stored, then two values that do not fit together
        assertNull(cache.getString("missing"));
        Thread.sleep(5);
        cache.putString("a", "12345678");
        Thread put = new Thread(() -> cache.putString("b", "87654321"));
        put.setDaemon(true);
        put.start();
        put.join(5000);

        assertFalse("put never returned", put.isAlive());
        assertNull(cache.getString("a"));
        assertEquals("87654321", cache.getString("b"));
    }

    @Test
    public void removedValueNoLongerTakesRoom() throws Exception {
        DataCache cache = newCache("removed", 20, Integer.MAX_VALUE);
        cache.putString("a", "12345678");
        cache.remove("a");
        Thread.sleep(5);
        cache.putString("b", "12345678");
        Thread.sleep(5);
        cache.putString("c", "12345678");

        assertEquals("12345678", cache.getString("b"));
    }

    @Test
    public void storingAKeyAgainReplacesItsRoom() throws Exception {
        DataCache cache = newCache("replaced", 20, Integer.MAX_VALUE);
        cache.putString("a", "12345678");
        Thread.sleep(5);
        cache.putString("a", "87654321");
        Thread.sleep(5);
        cache.putString("b", "12345678");

        assertEquals("87654321", cache.getString("a"));
    }

    @Test
    public void clearedValuesNoLongerCount() throws Exception {
        DataCache cache = newCache("cleared", 1000, 2);
        cache.putString("a", "1");
        cache.clear();
        cache.putString("b", "2");
        Thread.sleep(5);
        cache.putString("c", "3");

        assertEquals("2", cache.getString("b"));
    }

    @Test
    public void aStringReadsBackWithItsLineBreaks() throws Exception {
        DataCache cache = newCache("lines", 1000, Integer.MAX_VALUE);
        cache.putString("text", "first line\nsecond line\n");

        assertEquals("first line\nsecond line\n", cache.getString("text"));
    }

    /** A cache in its own folder, once its start-up count of the folder is done. */
    private static DataCache newCache(String name, long sizeLimit, int countLimit) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        DataCache cache = DataCache.getInstance(dir, sizeLimit, countLimit);
        Thread.sleep(100);
        return cache;
    }
}
