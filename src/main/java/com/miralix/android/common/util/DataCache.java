/*
 * Stores strings, bytes, JSON and bitmaps as one file per key in a cache directory. Entries can
 * carry an expiry, and files are evicted least recently used first by total bytes and by file
 * count. getInstance keeps one DataCache per absolute directory path plus process id, and each
 * owns a DiskStore that maps keys to files, tracks totals and evicts. Writes go through putString
 * or putBytes, which delete the old file, write the new one and then call recordFile. Reads go
 * through touchFile, which refreshes the entry's time. CacheCodec adds and parses the expiry
 * header, and readers delete entries found expired.
 */
package com.miralix.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataCache {
	/**
	 * Keyed by absolute path plus "_" and the process id. A later request for the same directory
	 * returns the existing instance, and its original limits stay in force.
	 */
	private static Map<String, DataCache> mInstanceMap = new HashMap<String, DataCache>();

	private DiskStore mDiskStore;

	public class DiskStore {
        protected File cacheDir;
        /**
         * Last-use time per file, which removeNext scans for the smallest. The synchronized
         * wrapper locks single calls only; iteration locks the map explicitly.
         */
        private final Map<File, Long> fileModifiedMap = Collections
				.synchronizedMap(new HashMap<File, Long>());
		private final long sizeLimit;
		private final int countLimit;
		/**
		 * Running totals, adjusted on each record, eviction and delete instead of being recomputed
		 * from the directory.
		 */
		private final AtomicLong cacheSize;
		private final AtomicInteger fileCount;

		private DiskStore(File cacheDir, long sizeLimit, int countLimit) {
			this.cacheDir = cacheDir;
			this.sizeLimit = sizeLimit;
			this.countLimit = countLimit;
			cacheSize = new AtomicLong();
			fileCount = new AtomicInteger();
			initSizes();
		}

		private File touchFile(String key) {
			File f = getFile(key);
			// Marks the file as just used on disk and in the map, which moves it to the back of
			// the eviction order.
			Long currentTime = System.currentTimeMillis();
			f.setLastModified(currentTime);
			fileModifiedMap.put(f, currentTime);
			return f;
		}

		private void initSizes() {
			// The directory is scanned on a background thread. Until it finishes, the totals stay
			// at zero and files already on disk are missing from fileModifiedMap.
			new Thread(new Runnable() {
				public void run() {
					int size = 0;
					int count = 0;
					File[] cachedFiles = cacheDir.listFiles();
					if (cachedFiles != null) {
						for (File cachedFile : cachedFiles) {
							size += getSize(cachedFile);
							count += 1;
							fileModifiedMap.put(cachedFile,
									cachedFile.lastModified());
						}
						cacheSize.set(size);
						fileCount.set(count);
					}
				}
			}).start();
		}

		private void recordFile(File f) {
			// Evicts the oldest files until one more fits under countLimit. With the default
			// Integer.MAX_VALUE this loop does not run.
			while (fileCount.get() + 1 > countLimit) {
				cacheSize.addAndGet(-removeNext());
				fileCount.addAndGet(-1);
			}
			fileCount.addAndGet(1);
			long valueSize = getSize(f);
			long currentSize = cacheSize.get();
			// Then evicts by bytes. With sizeLimit 50,000,000, cacheSize 49,990,000 and a
			// 20,000-byte file, files are removed oldest first until the sum fits or none are
			// left.
			while (currentSize + valueSize > sizeLimit && !fileModifiedMap.isEmpty()) {
				long freedSize = removeNext();
				currentSize = cacheSize.addAndGet(-freedSize);
			}
			cacheSize.addAndGet(valueSize);
			Long currentTime = System.currentTimeMillis();
			f.setLastModified(currentTime);
			fileModifiedMap.put(f, currentTime);
		}

		private long getSize(File file) {
			return file.length();
		}

		private File getFile(String key) {
			// The file name is the key's decimal hashCode, so "a" maps to "97". Keys with equal
			// hash codes share one file.
			return new File(cacheDir, "" + key.hashCode());
		}

		private void clearAll() {
			fileModifiedMap.clear();
			cacheSize.set(0);
			fileCount.set(0);
			File[] files = cacheDir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}

		/**
		 * Returns the byte size of the deleted least-recently-used file, or 0 when nothing is
		 * tracked; callers subtract it from cacheSize.
		 */
		private long removeNext() {
			if (fileModifiedMap.isEmpty()) {
				return 0;
			}
			Long oldestValue = null;
			File mostLongUsedFile = null;
			Set<Entry<File, Long>> entries = fileModifiedMap.entrySet();
			// Iterating a synchronizedMap view must hold the map's lock, or a concurrent put could
			// throw ConcurrentModificationException.
			synchronized (fileModifiedMap) {
				for (Entry<File, Long> entry : entries) {
					if (mostLongUsedFile == null) {
						mostLongUsedFile = entry.getKey();
						oldestValue = entry.getValue();
					} else {
						Long lastValueUsage = entry.getValue();
						if (lastValueUsage < oldestValue) {
							oldestValue = lastValueUsage;
							mostLongUsedFile = entry.getKey();
						}
					}
				}
			}
			long fileSize = getSize(mostLongUsedFile);
			mostLongUsedFile.delete();
			fileModifiedMap.remove(mostLongUsedFile);
			return fileSize;
		}

		private boolean deleteKey(String key) {
			File f = getFile(key);
			// The size is read before deleting, because length() of a deleted file is 0.
			long fileSize = getSize(f);
			fileModifiedMap.remove(f);
			// A missing file makes delete fail, so the method returns false with the totals
			// unchanged.
			if (!f.delete()) {
				return false;
			}
			cacheSize.addAndGet(-fileSize);
			fileCount.addAndGet(-1);
			return true;
		}
	}

	private DataCache(File cacheDir, long sizeLimit, int countLimit) {
		// Either an existing directory or a successful mkdirs lets construction continue.
		if (cacheDir.exists() || cacheDir.mkdirs()) {
			mDiskStore = new DiskStore(cacheDir, sizeLimit, countLimit);
		} else {
			throw new RuntimeException("can't make dirs in "
					+ cacheDir.getAbsolutePath());
		}
	}

	public static DataCache getInstance(Context ctx, String cacheName) {
		// Defaults to a 50,000,000-byte limit and in effect no count limit.
		return getInstance(new File(ctx.getCacheDir(), cacheName), 50 * 1000 * 1000,
				Integer.MAX_VALUE);
	}

	public static DataCache getInstance(File cacheDir, long sizeLimit, int countLimit) {
		DataCache manager = mInstanceMap.get(cacheDir.getAbsoluteFile() + myPid());
		if (manager == null) {
			manager = new DataCache(cacheDir, sizeLimit, countLimit);
			mInstanceMap.put(cacheDir.getAbsolutePath() + myPid(), manager);
		}
		return manager;
	}

	private static String myPid() {
		return "_" + android.os.Process.myPid();
	}

	public void putString(String key, String value) {
		// Removing first subtracts the old file's size and count, so recordFile then counts only
		// the new content.
		remove(key);
		File file = mDiskStore.getFile(key);
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(file), 1024);
			out.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// This runs in finally, so the file is recorded even if the write failed partway.
			mDiskStore.recordFile(file);
		}
	}

	public String getString(String key) {
		// Touching before the existence check keeps a read entry recent.
		File file = mDiskStore.touchFile(key);
        if (!file.exists())
	        return null;
        // 判断文件是否存在，若不存在则返回null，否则返回值
        BufferedReader bis = null;
        String readStr = "";
        boolean removeFile = false;
        try {
            bis = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int read;
            while ((read = bis.read(buffer)) != -1) {
                readStr += new String(buffer, 0, read);
            }
            // An expired entry returns null, and the finally block deletes it after the reader is
            // closed.
            if (CacheCodec.isExpired(readStr)) {
                removeFile = true;
                return null;
            }
            readStr = CacheCodec.stripHeader(readStr);
            return readStr;
        } catch (IOException e) {
        	e.printStackTrace();
	        return null;
        } finally {
	        if (bis != null)
		        try {
			        bis.close();
		        } catch (IOException e) {
			        e.printStackTrace();
		        }
	        if (removeFile) {
		        remove(key);
	        }
        }
	}

	public void clear() {
		mDiskStore.clearAll();
	}

	public void putStringWithExpiry(String key, String value, int expiry) {
		// Prefixes the value with the save time and the expiry in seconds; getString checks this
		// header and strips it.
		putString(key, CacheCodec.withTimestamp(expiry, value));
	}

	public void putJSONArray(String key, JSONArray value) {
		putString(key, value.toString());
	}

	public void putJSONArrayWithExpiry(String key, JSONArray value, int expiry) {
		putStringWithExpiry(key, value.toString(), expiry);
	}

	public void putJSONObject(String key, JSONObject json) {
		putString(key, json.toString());
	}

	public void putBitmap(String key, Bitmap bitmap) {
		putBytes(key, CacheCodec.toPngBytes(bitmap));
	}

	public void putBytes(String key, byte[] value) {
		remove(key);
		File file = mDiskStore.getFile(key);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			fout.write(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.flush();
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mDiskStore.recordFile(file);
		}
	}

	public JSONObject getJSONObject(String key) {
		String JSONString = getString(key);
		try {
			// A missing or expired key gives a null string and malformed text fails to parse; any
			// exception is caught and null is returned.
			return new JSONObject(JSONString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONArray getJSONArray(String key) {
		String JSONString = getString(key);
		try {
			return new JSONArray(JSONString);
		} catch (Exception e) {
			CommonUtils.logError("Acache Can't find key :" + key);
			return null;
		}

	}

	public byte[] getBytes(String key) {
		RandomAccessFile RAFile = null;
		boolean removeFile = false;
		try {
            File file = mDiskStore.touchFile(key);
            if (!file.exists())
	            return null;
            RAFile = new RandomAccessFile(file, "r");
            // Reads the whole file into one array sized by its length cast to int.
            byte[] byteArray = new byte[(int) RAFile.length()];
            RAFile.read(byteArray);
            if (CacheCodec.isExpired(byteArray)) {
                removeFile = true;
                return null;
            }
            return CacheCodec.stripHeader(byteArray);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (RAFile != null) {
					RAFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (removeFile) {
				remove(key);
			}
		}
	}

	public Bitmap getBitmap(String key) {
		if (getBytes(key) == null) {
			return null;
		}
		// The bytes come back with any expiry header already removed, so the decoder sees only the
		// image data.
		return CacheCodec.decodeBitmap(getBytes(key));
	}

	public boolean remove(String key) {
		return mDiskStore.deleteKey(key);
	}

	private static class CacheCodec {

		private static byte[] toPngBytes(Bitmap bitmap) {
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();
		}

		private static String withTimestamp(int expiry, String value) {
			return timestampPrefix(expiry) + value;
		}

		private static boolean isExpired(String value) {
			return isExpired(value.getBytes());
		}

		private static String stripHeader(String value){
			if ((value != null) && (hasHeader(value.getBytes()))) {
				return value.substring(value.indexOf(' ') + 1,
						value.length());
			} else {
				return value;
			}
		}

		/**
		 * A header of "1700000000000-60 " gives saveTime 1700000000000 and deleteAfter 60. The
		 * entry expires once the current time passes 1700000060000 ms. Data with no header never
		 * expires.
		 */
		private static boolean isExpired(byte[] value) {
			String[] meta = parseHeader(value);

			if (meta != null && meta.length == 2) {
				String saveTimeString = meta[0];
				// Leading zeros are removed before Long.valueOf parses the save time.
				while (saveTimeString.startsWith("0")) {
					saveTimeString = saveTimeString.substring(1,
							saveTimeString.length());
				}
				long saveTime = Long.valueOf(saveTimeString);
				long deleteAfter = Long.valueOf(meta[1]);
				if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Builds "<millis>-<expiry> ". Current millisecond times have 13 digits, which fits the
		 * fixed offsets that hasHeader and parseHeader expect.
		 */
		private static String timestampPrefix(int expiry) {
			String ts = System.currentTimeMillis() + "";
			while (ts.length() < 13) {
				ts = "" + ts;
			}
			return ts + "-" + expiry + " ";
		}

		private static byte[] stripHeader(byte[] value) {
			return hasHeader(value) ? copyRange(value, indexOfByte(value, ' ') + 1,
					value.length) : value;
		}

		private static boolean hasHeader(byte[] value) {
			// A header needs '-' at index 13 and its first space past index 14, so at least one
			// expiry digit. Anything else is treated as plain content.
			return value != null && value.length > 15 && value[13] == '-'
					&& indexOfByte(value, ' ') > 14;
		}

		private static String[] parseHeader(byte[] encoded) {
			if (hasHeader(encoded)) {
				int headerEnd = indexOfByte(encoded, ' ');
				return new String[] {
						new String(copyRange(encoded, 0, 13)),
						new String(copyRange(encoded, 14, headerEnd)) };
			}
			return null;
		}

		private static byte[] copyRange(byte[] original, int from, int to) {
			int newLength = to - from;
			// Rejects a reversed range. A range running past the end is copied as far as data
			// exists, and the rest stays zero.
			if (newLength < 0) {
				throw new IllegalArgumentException(from + " > " + to);
			}
			byte[] copy = new byte[newLength];
			System.arraycopy(original, from,
					copy, 0, Math.min(original.length - from, newLength));
			return copy;
		}

		private static int indexOfByte(byte[] data, char b) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] == b) {
					return i;
				}
			}
			return -1;
		}

		private static Bitmap decodeBitmap(byte[] data) {
			// An empty array gives null without calling the decoder.
			if (data.length == 0) {
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}
}
