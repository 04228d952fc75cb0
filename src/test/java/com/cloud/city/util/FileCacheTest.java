/*
 * Tests FileCache on a temporary folder: stripping a valid time header and dropping expired
 * entries, evicting the oldest files by count and by total bytes, freeing space on overwrite or
 * remove, and returning text that only resembles a header unchanged. newCache pauses after
 * creating each cache because the cache counts its folder on a thread of its own. The short sleeps
 * between puts give each entry a distinct time, so the oldest one is clear.
 */
package com.cloud.city.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;


@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void putThenGetStripsAValidHeaderAndDropsExpiredEntries() throws Exception {
        // The limits are large (10000 bytes, 10 files), so no eviction interferes here.
        FileCache cache = newCache("plain", 10000, 10);

        cache.put("list", "[1,2]");
        assertEquals("[1,2]", cache.getAsString("list"));

        // A header is 13 zero-padded digits of the current time in milliseconds, a dash, a
        // lifetime, and a space; get returns only the text after it.
        String now = String.format("%013d", System.currentTimeMillis());
        cache.put("fresh", now + "-60 {\"a\":1}");
        assertEquals("{\"a\":1}", cache.getAsString("fresh"));

        // Saved 1000 ms after the epoch, so with a lifetime of 60 it is long expired and get
        // returns null.
        cache.put("old", "0000000001000-60 stale");
        assertNull(cache.getAsString("old"));
        assertNull(cache.getAsString("missing"));
    }

    @Test
    public void evictsTheOldestPastTheFileCountAndTheByteLimit() throws Exception {
        // With room for only two files, the third put evicts a, the oldest.
        FileCache byCount = newCache("count", 10000, 2);
        byCount.put("a", "1");
        Thread.sleep(20);
        byCount.put("b", "2");
        Thread.sleep(20);
        byCount.put("c", "3");
        assertNull(byCount.getAsString("a"));
        assertEquals("2", byCount.getAsString("b"));
        assertEquals("3", byCount.getAsString("c"));

        // With a 10-byte limit, x (6) and y (4) fill it exactly; adding z (2) makes 12, so x goes
        // and 6 bytes remain.
        FileCache bySize = newCache("size", 10, 100);
        bySize.put("x", "123456");
        Thread.sleep(20);
        bySize.put("y", "7890");
        Thread.sleep(20);
        bySize.put("z", "ab");
        assertNull(bySize.getAsString("x"));
        assertEquals("7890", bySize.getAsString("y"));
        assertEquals("ab", bySize.getAsString("z"));
    }

    @Test
    public void overwritingOrRemovingAKeyFreesItsPlaceAndAMissIsNotEvictedForever() throws Exception {
        // The limits are 10 bytes and 2 files. Overwriting a replaces its file instead of adding a
        // third, so b survives.
        FileCache cache = newCache("rewrite", 10, 2);
        assertNull(cache.getAsString("missing"));
        Thread.sleep(20);
        cache.put("a", "1");
        Thread.sleep(20);
        cache.put("b", "2");
        Thread.sleep(20);
        cache.put("a", "3");
        assertEquals("3", cache.getAsString("a"));
        assertEquals("2", cache.getAsString("b"));

        // After the remove, c takes the place a freed, so b is still not evicted.
        cache.remove("a");
        cache.put("c", "4");
        assertEquals("2", cache.getAsString("b"));

        ExecutorService writer = Executors.newSingleThreadExecutor();
        // A 9-byte value with b and c present totals 11 bytes, so older entries must go. The put
        // runs on another thread with a 5-second limit, so a put that never returns fails the
        // test, and d must still be stored.
        writer.submit(() -> cache.put("d", "567890123")).get(5, TimeUnit.SECONDS);
        writer.shutdown();
        assertEquals("567890123", cache.getAsString("d"));
    }

    @Test
    public void textThatOnlyLooksLikeAHeaderIsReturnedAsStored() throws Exception {
        FileCache cache = newCache("text", 10000, 10);
        // The text has dashes and a space but not the 13-digit form, so it is not treated as a
        // header.
        cache.put("note", "2024-01-01T12-30 lunch");
        assertEquals("2024-01-01T12-30 lunch", cache.getAsString("note"));
    }

    /**
     * FileCache counts what its folder holds on a thread of its own; the puts wait for that count.
     */
    private FileCache newCache(String name, long bytes, int files) throws Exception {
        FileCache cache = FileCache.getForDirectory(folder.newFolder(name), bytes, files);
        // Gives the cache's folder count time to finish before the test starts putting.
        Thread.sleep(200);
        return cache;
    }
}
