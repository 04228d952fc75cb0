/*
 * Stores strings as files in a directory that is capped by size and by file count, with one
 * FileCache per directory and process. put deletes the key's old file through DiskCache, writes
 * the new text, then hands the file to addFile, which evicts the least recently used files until
 * both limits hold. getAsString refreshes a file's time through touchFile and reads it. If a
 * leading timestamp-TTL header says the file has expired, it deletes the file; otherwise it
 * returns the text after the header. DiskCache's totals start at zero and are filled in by a
 * background scan of the directory.
 */
package com.cloud.city.util;

import android.content.Context;
import android.os.Environment;

import com.google.common.hash.Hashing;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class FileCache {

    /**
     * Keyed by absolute directory path plus "_" and the process id. Entries are never removed, so
     * later calls for the same directory reuse the first instance and its limits.
     */
    private static Map<String, FileCache> instances = new HashMap<>();

    private DiskCache diskCache;

    /**
     * Tracks one directory's byte total and file count, and each file's last-use time in
     * fileTimes, which decides the order of least-recently-used eviction.
     */
    public class DiskCache {

        protected File directory;

        private final long maxSize;
        private final int maxFileCount;
        /**
         * Updated both by the scan thread and by callers of put and remove.
         */
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        /**
         * The map is wrapped with Collections.synchronizedMap, but iterating it still needs a
         * synchronized block on the map, as removeOldest does.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        private DiskCache(File directory, long maxSize, int maxFileCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxFileCount = maxFileCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on its own thread, so totals read zero until it finishes and are then
            // set to what it counted.
            scanExisting();
        }

        /**
         * Resolves the key and stamps the file as most recently used. Only a file that exists is
         * recorded in fileTimes.
         */
        private File touchFile(String key) {
            File file = fileFor(key);
            Long now = System.currentTimeMillis();

            if (file.setLastModified(now)) {
                fileTimes.put(file, now);
            }


            return file;
        }

        private void scanExisting() {
            (
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int newSize = 0;
                            int newCount = 0;
                            // listFiles gives null for a missing or unreadable directory; the
                            // totals and fileTimes then stay as they were.
                            File[] files = directory.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    newSize += fileSize(file);
                                    ++newCount;
                                    // Seeds recency from each file's modification time, which
                                    // touchFile and addFile keep current, so eviction order
                                    // carries over between runs.
                                    fileTimes.put(file, file.lastModified());
                                }
                                totalSize.set(newSize);
                                fileCount.set(newCount);
                            }
                        }
                    })
            )
                    .start();
        }

        private void addFile(File file) {


            // Count eviction comes first. With maxFileCount 100 and 100 files tracked, 101 > 100
            // removes one oldest file and leaves 99, and the increment below brings it back to
            // 100.
            int count = fileCount.get();
            while (count + 1 > this.maxFileCount) {
                long bytes = removeOldest();
                totalSize.addAndGet(-bytes);
                count = fileCount.addAndGet(-1);
            }

            fileCount.addAndGet(1);

            // Size eviction follows. Example: limit 10000000, 9900000 used and a 200000-byte file
            // give 10100000, which is over the limit. Removing a 150000-byte file leaves 9750000;
            // the sum with the new file is 9950000, which fits, and that becomes the total.
            long newSize = fileSize(file);
            long existingSize = totalSize.get();

            while (existingSize + newSize > maxSize) {
                long bytes = removeOldest();

                existingSize = totalSize.addAndGet(-bytes);
            }

            totalSize.addAndGet(newSize);
            Long now = System.currentTimeMillis();
            // The file and fileTimes get the same newest time, which puts the new file last in
            // eviction order. Only put calls this, after deleteEntry has taken the key out of
            // fileTimes, so eviction chooses among the other files.
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        /**
         * Linear scan for the smallest time. Returns the chosen file's length, or 0 when nothing
         * is tracked. If delete fails on a file that still exists, the entry stays in fileTimes
         * but its length is still returned.
         */
        private long removeOldest() {
            File entryToRemove = null;
            if (fileTimes.isEmpty()) {
                return 0;
            }
            final Set<Map.Entry<File, Long>> times = fileTimes.entrySet();
            // Collections.synchronizedMap requires this lock for iteration; other threads' put and
            // remove on fileTimes wait until the loop ends.
            synchronized (fileTimes) {
                Long oldestTime = null;
                for (Map.Entry<File, Long> entry : times) {
                    if (entryToRemove == null) {
                        entryToRemove = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        final Long thisTime = entry.getValue();
                        if (thisTime < oldestTime) {
                            oldestTime = thisTime;
                            entryToRemove = entry.getKey();
                        }
                    }
                }
            }
            // The length is read before the delete, because a deleted file reports 0.
            final long fileSize = fileSize(entryToRemove);
            if (entryToRemove.delete() || !entryToRemove.exists()) {
                fileTimes.remove(entryToRemove);
            }
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }

        /**
         * The file name is the MD5 of the key in hex, so each key has a file of its own.
         */
        private File fileFor(String key) {
            // Guava's MD5 HashCode prints as 32 lowercase hex digits; the key is encoded with the
            // platform default charset before hashing.
            File file = new File(directory, Hashing.md5().hashString(key, Charset.defaultCharset()).toString());
            return file;
        }

        /**
         * Deletes the file and takes it out of totalSize, fileCount and fileTimes.
         */
        private boolean deleteEntry(String key) {
            File file = fileFor(key);
            // Measured before the delete for the same reason as in removeOldest. A key with no
            // file fails the delete and returns false without changing the totals, which is what
            // happens on a key's first put.
            long bytes = fileSize(file);
            fileTimes.remove(file);
            if (!file.delete()) {
                return false;
            }
            totalSize.addAndGet(-bytes);
            fileCount.addAndGet(-1);
            return true;
        }
    }


    public static FileCache getDefault(Context context) {
        return FileCache.getNamed(context, "AppCache");
    }

    public static FileCache getNamed(Context context, String namedDir) {

        String dirPath = "";

        // Uses the external cache dir when storage is mounted or not removable and the dir is
        // available, otherwise the internal cache dir.
        if((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
                && context.getExternalCacheDir() != null) {
            dirPath = context.getExternalCacheDir().getPath();
        } else {
            dirPath = context.getCacheDir().getPath();
        }

        File dir = new File(dirPath, namedDir);
        // Caps this cache at 10000000 bytes and 100 files; these values are ignored if the
        // directory already has an instance.
        return getForDirectory(dir, 10000000, 100);
    }

    public static FileCache getForDirectory(File dir, long diskLimit, int count) {

        // The string form of getAbsoluteFile() is the absolute path, so this lookup uses the same
        // key as the put below.
        FileCache cache =  instances.get(dir.getAbsoluteFile() + FileCache.pidSuffix());
        if (cache == null) {
            cache = new FileCache(dir, diskLimit, count);
            instances.put(dir.getAbsolutePath() + FileCache.pidSuffix(), cache);
        }

        return cache;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private FileCache(File dir, long diskLimit, int count) {

        // Construction goes on only if the directory already exists or mkdirs succeeds; otherwise
        // this throws.
        if (!dir.exists() && ! dir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + dir.getAbsolutePath());
        }

        diskCache = new DiskCache(dir, diskLimit, count);
    }

    /**
     * Returns the body with its header removed, or null when the file is missing, expired or
     * unreadable. Lines are joined without line breaks.
     */
    public String getAsString(String key) {
        // touchFile runs before the read, so even a file that turns out to be expired becomes most
        // recently used before it is removed.
        File file = diskCache.touchFile(key);

        if(file.exists()){
            // 读取文件中的内容
            BufferedReader reader = null;
            String line = null;
            String jsonStr = "";
            boolean expired = false;
            try {
                reader = new BufferedReader(new FileReader(file));
                while((line = reader.readLine()) != null){
                    jsonStr += line;
                }

                // Example header "0000000001000-60 {...}" gives a stored time of 1000 ms and a TTL
                // of 60 s, so the file expires once the clock passes 61000 ms. Text without a
                // well-formed header never expires.
                if (CacheEnvelope.isExpiredText(jsonStr)){
                    expired = true;
                } else {
                    jsonStr = CacheEnvelope.stripHeader(jsonStr);

                    return jsonStr;
                }
            } catch (IOException e) {
                // An IOException leaves expired false, so the file is kept and null is returned.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 过期的缓存在关闭文件后删除
            if (expired) {
                remove(key);
            }
        }

        return null;
    }

    /**
     * Overwrites the key's file with value as given. No header is added, so it only expires if the
     * caller included one. The old file leaves the totals first. addFile runs in finally, even
     * when the write failed.
     */
    public void put(String key, String value) {

        File file = diskCache.fileFor(key);
        // Taking the old entry out first keeps the totals from counting the key twice when addFile
        // adds the new length.
        diskCache.deleteEntry(key);

        BufferedWriter writer = null;
        try {
            // FileWriter truncates the file and encodes with the platform default charset.
            writer = new BufferedWriter(new FileWriter(file), 1024);
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            diskCache.addFile(file);
        }
    }

    /**
     * Returns false when the key has no file or the delete fails; the totals change only on
     * success.
     */
    public boolean remove(String key) {
        return this.diskCache.deleteEntry(key);
    }

    /**
     * Parses the optional header: 13 digits of milliseconds, '-', a TTL in seconds, one space,
     * then the body.
     */
    private static class CacheEnvelope {

        private static int indexOfByte(byte[] bytes, char target) {
            for(int index = 0; index < bytes.length; ++index) {
                // Compares each byte with the char's code, so only single-byte characters such as
                // ' ' can match.
                if(bytes[index] == target) {
                    return index;
                }
            }

            return -1;
        }

        private static boolean isExpired(byte[] rawBytes) {
            String[] entry = splitHeader(rawBytes);
            if(entry != null && entry.length == 2) {
                String time = entry[0];

                // Leading zeros that pad the 13-digit field are dropped before parsing.
                while(time.startsWith("0")) {
                    time = time.substring(1, time.length());
                }

                long stored = Long.valueOf(time);
                long ttlSeconds = Long.valueOf(entry[1]);
                // The TTL is in seconds, hence the factor of 1000.
                return System.currentTimeMillis() > stored + ttlSeconds * 1000L;
            } else {
                return false;
            }
        }

        private static byte[] copyRange(byte[] source, int from, int to) {
            int length = to - from;
            if(length < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            } else {
                byte[] copy = new byte[length];
                // If to runs past the source, only the available bytes are copied and the rest
                // stay 0; the ranges from splitHeader lie inside the array.
                System.arraycopy(source, from, copy, 0, Math.min(source.length - from, length));
                return copy;
            }
        }

        /**
         * (?s) lets '.' match line breaks, so a body of any shape passes.
         */
        private static boolean isWellFormed(byte[] rawBytes) {
            // Needs 13 digits, '-' at index 13, then the TTL's digits up to the first space, so
            // the TTL has at least one digit.
            return rawBytes != null && new String(rawBytes).matches("(?s)\\d{13}-\\d{1,18} .*");
        }

        private static boolean isExpiredText(String expires) {
            return isExpired(expires.getBytes());
        }

        private static String[] splitHeader(byte[] rawBytes) {
            if(!isWellFormed(rawBytes)) {
                return null;
            } else {
                String timestamp = new String(copyRange(rawBytes, 0, 13));
                // The well-formed check makes the first space the one right after the TTL, so
                // bytes 14 up to it are exactly the TTL digits.
                String timeToLive = new String(copyRange(rawBytes, 14, indexOfByte(rawBytes, ' ')));
                return new String[]{timestamp, timeToLive};
            }
        }

        private static String stripHeader(String contents) {
            // 32 is the code of ' ', so the body starts after the first space, as in splitHeader;
            // contents without a well-formed header come back unchanged.
            return contents != null && isWellFormed(contents.getBytes())?contents.substring(contents.indexOf(32) + 1, contents.length()):contents;
        }
    }

}
