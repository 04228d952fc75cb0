package com.cloud.city.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void putThenGetStripsAValidHeaderAndDropsExpiredEntries() throws Exception {
        FileCache cache = newCache("plain", 10000, 10);

        cache.put("list", "[1,2]");
        assertEquals("[1,2]", cache.getAsString("list"));

        String now = String.format("%013d", System.currentTimeMillis());
        cache.put("fresh", now + "-60 {\"a\":1}");
        assertEquals("{\"a\":1}", cache.getAsString("fresh"));

        cache.put("old", "0000000001000-60 stale");
        assertNull(cache.getAsString("old"));
        assertNull(cache.getAsString("missing"));
    }

    @Test
    public void evictsTheOldestPastTheFileCountAndTheByteLimit() throws Exception {
        FileCache byCount = newCache("count", 10000, 2);
        byCount.put("a", "1");
        Thread.sleep(20);
        byCount.put("b", "2");
        Thread.sleep(20);
        byCount.put("c", "3");
        assertNull(byCount.getAsString("a"));
        assertEquals("2", byCount.getAsString("b"));
        assertEquals("3", byCount.getAsString("c"));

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

    /**
     * FileCache counts what its folder holds on a thread of its own; the puts wait for that count.
     */
    private FileCache newCache(String name, long bytes, int files) throws Exception {
        FileCache cache = FileCache.getForDirectory(folder.newFolder(name), bytes, files);
        Thread.sleep(200);
        return cache;
    }
}
