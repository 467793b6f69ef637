/*
 * Locates, writes and removes book files that may live under either the external storage root or
 * the app data directory. findExistingFile resolves a relative path against those two roots in
 * turn. hasChapter uses it to look for a chapter file and then defers to the chapter database for
 * the current user. deleteBook clears a book from downloads, history, chapter records, both
 * storage roots and the update-warning map. writeFile stores bytes under AppUtils.getStoragePath,
 * optionally gzip-compressed, and reports failures as ErrorCodeException codes 1 to 3.
 */
package com.miralix.android.common.util;

import com.miralix.android.book.reader.bookshelf.DownloadManager;
import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.exception.ErrorCodeException;
import com.miralix.android.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class BookFileUtil {
	

	
	/**
	 * 先在外部存储目录中查找文件，再在数据目录中查找
	 * 
	 * @param filepath
	 * @return 找到的完整路径，都不存在时返回null
	 */
	static public String findExistingFile(String filepath) {
		// External storage wins when both copies exist. Paths are joined by plain string
		// concatenation, with no separator added.
		try {
			if (new File(Constants.externalStorageRoot + filepath).exists()) {
				return Constants.externalStorageRoot + filepath;
			} else if (new File(Constants.dataDirPath + filepath).exists()) {
				return Constants.dataDirPath + filepath;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Being static synchronized, it locks BookFileUtil.class, so calls through this method never
	 * interleave their writes.
	 */
	static public synchronized void writeFile(byte[] bytes, String filepath,
			String filename, boolean isGzip, boolean appendEnabled)
			throws ErrorCodeException {
		FileOutputStream fos = null;
		GZIPOutputStream os = null;
		try {
			String storagePath = AppUtils.getStoragePath();
			File file_path = new File(storagePath + filepath);
			if (!file_path.exists())
				file_path.mkdirs();

			long canSave = AppUtils.getAvailableStorage(storagePath);
			// Writing is refused when free space is at most the raw byte count, for example 1000
			// free bytes and a 1000-byte payload gives code 3. With gzip the check still uses the
			// uncompressed length.
			if (canSave <= bytes.length) {
				throw new ErrorCodeException("存储卡已满", 3);
			}
			// 实际文件存储路径
			File file = new File(storagePath + filepath + filename);
			// In append mode an existing file is kept and extended; otherwise it is deleted and
			// recreated so the write starts from an empty file.
			if (appendEnabled) {
				if (!file.exists()) {
					file.createNewFile();
				}
			} else {
				if (file.exists())
					file.delete();
				file.createNewFile();
			}

			// Code 1 means the file could not be created or cannot be written.
			if (!file.exists() || !file.canWrite()) {
				throw new ErrorCodeException("存储卡错误", 1);
			}
			// The append flag matches appendEnabled, so the stream appends exactly when the file
			// was kept above. With gzip in append mode, each call adds a separate gzip member to
			// the file.
			fos = new FileOutputStream(file, appendEnabled);
			if (isGzip) {
				os = new GZIPOutputStream(fos);
				os.write(bytes);
				os.flush();
			} else {
				fos.write(bytes);
				fos.flush();
			}
		} catch (ErrorCodeException e) {
			throw e;
		} catch (Exception e) {
			throw new ErrorCodeException("存储卡读写错误", 2);
		} finally {
			// Closing the gzip stream first writes its trailer and also closes fos, so the later
			// fos close has nothing left to do.
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

		}
	}
	
	
	/**
	 * Looks for <booksDir><guid>/<guid>_<index>.CBCZ, then the same name ending in .txt, in both
	 * roots; for example guid "abc" and index 3 gives "abc/abc_3.CBCZ". A zero-length file found
	 * this way is deleted and reported as missing. Only a non-empty file leads on to the chapter
	 * database check, keyed by book, index and the current username.
	 */
	static public boolean hasChapter(String bookGuid, int chapterIndex) {
		try {
			String chapterPath = BookFileUtil.findExistingFile(Constants.booksDirPath
					+ bookGuid + "/" + bookGuid + "_" + chapterIndex + ".CBCZ");
			if (chapterPath == null) {
				chapterPath = BookFileUtil.findExistingFile(Constants.booksDirPath
						+ bookGuid + "/" + bookGuid + "_" + chapterIndex
						+ ".txt");
				if (chapterPath == null) {
					return false;
				}
			}

			File file = new File(chapterPath);
			long fileLength = file.length();
			if (fileLength <= 0) {
				file.delete();
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		ChapterDao chapterDao = new ChapterDao();
		UserInfo userInfo = ApplicationData.globalContext.getUserManager().getUserInfo();
		return chapterDao.isChapterSaved(bookGuid, chapterIndex,
				userInfo.getUsername());
	}
	

	/**
	 * The steps run in this order: cancel the download, delete the history and chapter rows,
	 * delete both directory copies, then drop the book from the update map. Any exception stops
	 * the remaining steps and is only printed.
	 */
	public static void deleteBook(String bookId) {
		try {
			DownloadManager.getInstance().cancelDownload(bookId);
			BookHistoryDao bookHistoryDao = new BookHistoryDao();
			bookHistoryDao.deleteByBookId(bookId);
			ChapterDao chapterDao = new ChapterDao();
			 chapterDao.deleteChapters(bookId);
			 FileUtil.deleteRecursive(Constants.externalStorageRoot + Constants.booksDirPath + bookId);
			 FileUtil.deleteRecursive(Constants.dataDirPath + Constants.booksDirPath + bookId);
				Map<String, BookInfo> updateBookInfo = ApplicationData.getUpdateWarnInfo().updateBookInfo;
				if (updateBookInfo != null && updateBookInfo.size() > 0){
					if (updateBookInfo.containsKey(bookId)){
						updateBookInfo.remove(bookId);
					}
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
