/*
 * Formats byte counts as short size strings and measures things on disk: one file's size, the
 * summed size of a directory's direct entries, and a recursive count of files under a directory.
 * The methods keep no state and are reached through one lazily created shared instance.
 * getFilesSize passes each directory entry on to getFileSize.
 */
package galmevel.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

	private static FileUtils instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FileUtils getInstance() {
		if (instance == null) {
			instance = new FileUtils();
		}
		return instance;
	}

	/**
	 * @param fileSize文件大小，单位是字节
	 * @return 格式化后的文件大小字符串
	 */
	public String formatFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Units step by 1000, not 1024. For example, 1500 gives 1500/1000 = 1.5, which "#.00"
		// formats as "1.50K". Values under 1 lose the leading zero, so 0 gives ".00B".
		if (fileSize < 1000) {
			fileSizeString = df.format((double) fileSize) + "B";
		} else if (fileSize < 1000000) {
			fileSizeString = df.format((double) fileSize / 1000) + "K";
		} else if (fileSize < 1000000000) {
			fileSizeString = df.format((double) fileSize / 1000000) + "M";
		} else {
			fileSizeString = df.format((double) fileSize / 1000000000) + "G";
		}
		return fileSizeString;
	}

	/**
	 * 文件不存在时会创建一个空文件
	 * 
	 * @param f
	 *            单个文件
	 * @return 文件大小
	 */
	public long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				// The size is the file length. If an exception occurs, it stays 0.
				size = f.length();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// A missing file is created empty and reported as 0 bytes, so this query can change
			// the file system.
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	/**
	 * @param f
	 *            一级子文件目录或文件的集合--如data的文件的集合类型
	 * @return data文件的大小
	 */
	public long getFilesSize(File f) {
		long size = 0;
		// f must be a directory, because listFiles gives null otherwise and the loop reads its
		// length. Only direct entries are visited.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	/**
	 * @param f
	 *            子文件比较多的data文件
	 * @return "f"目录下文件的数量，包括子目录下文件的数量;
	 */
	public long getlist(File f) {
		long size = 0;
		File flist[] = f.listFiles();
		// Starts from the number of direct entries. Each subdirectory then adds its own count, and
		// the decrement removes the subdirectory itself, so only files are counted. For example, 2
		// files plus a subdirectory holding 3 files gives 3 + 3 - 1 = 5.
		size = flist.length;
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getlist(flist[i]);
				size--;
			}
		}
		return size;
	}

}
