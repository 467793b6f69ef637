/*
 * Stores, reads and deletes files under a default folder on external storage, recording each
 * written file in a FileDbManager database with an optional expiry time. Callers get the single
 * instance from getFileManager, whose constructor starts a background sweep of expired files and
 * creates the default folder. Reads and writes run as AsyncTasks on the serial executor. Reads
 * call onRead and onReading on the worker thread but post progress, errors and completion through
 * FileHandler, while writes call the WriteListener from the task itself. Listeners live in shared
 * fields, so each call that takes a listener replaces the previous one.
 */
package galmevel.file;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * @ClassName: FileManager
 */
public class FileManager {
	/**
	 * 
	 * @ClassName: ReadListener
	 * @Description: 读取接口
	 */
	public interface ReadListener {
		/**
		 * Called on the worker thread with the freshly opened stream before any chunk is read; the
		 * task keeps reading from this same stream afterwards.
		 */
		public abstract void onRead(InputStream in);

		/**
		 * Called on the worker thread once per chunk with a new copy of at most 1024 bytes, so the
		 * array may be kept.
		 */
		public abstract void onReading(byte[] data);

		/**
		 * per is a whole percentage and is posted only when it rises, so one read produces at most
		 * 100 progress calls.
		 */
		public abstract void onProgress(long fileSize, long count, int per);

		/**
		 * Delivered through FileHandler, which then clears mReadListener; the next read needs a
		 * listener set again.
		 */
		public abstract void onComplete(File file);

		/**
		 * A missing file or empty name is reported at once on the caller's thread; stream failures
		 * arrive through FileHandler.
		 */
		public abstract void onError(ReadError error, Exception exception);
	}

	/**
	 * 
	 * @ClassName: WriteListener
	 * @Description: 写入回调
	 */
	public interface WriteListener {
		/**
		 * Called once on the worker thread with the full array length after the bytes are written
		 * and the database row is handled.
		 */
		public abstract void onWriting(int length);

		/**
		 * Called from onPostExecute only when the task finished without an error.
		 */
		public abstract void onComplete(File file);

		/**
		 * Argument errors come on the caller's thread; stream errors come from the worker thread.
		 */
		public abstract void onError(WriteError error, Exception exception);
	}

	/**
	 * 
	 * @ClassName: DeleteListener
	 * @Description: 删除回调
	 */
	public interface DeleteListener {
		public abstract void onDeleting(File file);

		/**
		 * deleted is true only when every file, every subfolder and the folder itself were
		 * removed.
		 */
		public abstract void onComplete(String path, boolean deleted);

		public abstract void onError(DeleteError error, Exception exception);
	}

	/**
	 * Millisecond units for setDue; for example 7 * TIME_DAY = 604800000 keeps a file for one
	 * week.
	 */
	public final static long TIME_SENCOND = 1000;
	public final static long TIME_MINUTES = 60000;
	public final static long TIME_HOUR = 3600000;
	public final static long TIME_DAY = 86400000;

	public enum DeleteError {
		DIR_ERROR, FILE_NAME_ERROR, FILE_NOT_FOUND
	};

	public enum ReadError {
		FILE_NAME_ERROR, FILE_NOT_FOUND, IO_EXCEPTION
	}

	public enum WriteError {
		URL_NULL, INPUTSTREAM_ERROR, BYTE_NULL, FILE_NAME_ERROR, FILE_EXIST, FILE_NOT_FOUND, IO_EXCEPTION
	}

	/**
	 * Message codes that FileHandler switches on.
	 */
	private final static int READ_TASK_READING = 0x110;
	private final static int READ_TASK_PROGRESS = 0x111;
	private final static int READ_TASK_COMPELTE = 0x112;
	private final static int READ_TASK_ERROR = 0x120;

	/**
	 * Created on the first getFileManager call and kept for the life of the process.
	 */
	private static FileManager mFileManager = null;
	private WriteListener mWriteListener;
	private ReadListener mReadListener;
	private DeleteListener mDeleteListener;

	private static final String TAG = "d";

	private static final boolean DEBUG = false;

	/**
	 * Bound to the Looper of the thread that first builds the instance, so handled messages run on
	 * that thread.
	 */
	private Handler mainHandler = new FileHandler(this);

	/**
	 * Lifetime in milliseconds given to each newly written file; -1 or any value of 0 or less
	 * means the file never expires.
	 */
	private long mDue;
	/**
	 * Static so the sweep thread and the tasks can reach the database without an instance
	 * argument.
	 */
	private static Context mContext;

	/**
	 * mDefaultPath is only set here when storage is mounted, so getPath, setDirectory and relative
	 * reads or writes depend on storage having been present at construction.
	 */
	private FileManager(Context c) {
		mContext = c;
		mDue = -1;
		autoDelFile();
		if (hasSdcard()) {
			// The trailing separator lets relative names be appended directly, as createFolder
			// does with getPath() + path.
			mDefaultPath = new StringBuilder(Environment
					.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator);
			//to do:是否在初始化磁盘的时候，使用多线程来初始化数据库
			createFolder(mDefaultPath.toString());
		} else {
			Log.v(TAG, "SDCard doesn't exist or does not have read permission");
		}

	}

	/**
	 * 
	 * @方法描述： 计算这个文件应该在什么时候到期
	 * @return
	 */
	private long calDueTime() {
		// With mDue = TIME_HOUR and the clock at T, the entry gets T + 3600000; with mDue of 0 or
		// -1 it gets -1, which autoDelFile skips.
		if (getFileDueTime() <= 0) {
			return -1;
		} else {
			return System.currentTimeMillis() + getFileDueTime();
		}
	}

	/**
	 * Carries one message's payload; only the fields for that message type are filled.
	 */
	class TaskResult {
		public ReadError error;
		public Exception exception;
		public long fileSize;
		public long count;
		public int per;
		public byte[] data;

	}

	/**
	 * 
	 * @ClassName: FileHandler
	 * @Description: 进度回调
	 */
	private static class FileHandler extends Handler {
		private final WeakReference<FileManager> mFileManager;
		private FileManager mFm;

		public FileHandler(FileManager fileManager) {
			mFileManager = new WeakReference<FileManager>(fileManager);
			mFm = mFileManager.get();
		}

		/**
		 * Does nothing once the manager has been collected. Messages run in the order sent, so
		 * progress posted by the task comes before the completion posted from onPostExecute.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (mFileManager.get() == null) {
				return;
			}
			switch (msg.what) {
			case READ_TASK_COMPELTE:
				if (mFm.mReadListener != null) {
					mFm.mReadListener.onComplete((File) msg.obj);
					mFm.mReadListener = null;
				}
				break;
			case READ_TASK_PROGRESS:
				TaskResult taskP = (TaskResult) msg.obj;
				if (mFm.mReadListener != null) {
					mFm.mReadListener.onProgress(taskP.fileSize, taskP.count,
							taskP.per);
				}
				break;
			case READ_TASK_READING:
				TaskResult taskR = (TaskResult) msg.obj;
				if (mFm.mReadListener != null) {
					mFm.mReadListener.onReading(taskR.data);
				}
				break;
			case READ_TASK_ERROR:
				TaskResult taskE = (TaskResult) msg.obj;
				if (mFm.mReadListener != null) {
					mFm.mReadListener.onError(taskE.error, taskE.exception);
				}
				break;
			}
		}
	}

	/**
	 * Deletes depth first, files through deleteFile and subfolders through recursion, stopping at
	 * the first failure and removing the folder itself last. For a/b/c.txt it removes c.txt, then
	 * b, then a. A missing folder at any level reports FILE_NOT_FOUND and returns false.
	 */
	private boolean deleteF(String folderPath) {
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		File dirFile = new File(folderPath);
		boolean bool = true;

		if (dirFile.exists() && dirFile.isDirectory()) {

			File[] files = dirFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					bool = deleteFile(files[i].getAbsolutePath());
					if (bool == false) {
						break;
					}
				} else {
					bool = deleteF(files[i].getAbsolutePath());
					if (bool == false) {
						break;
					}
				}
			}
		} else {
			if (mDeleteListener != null) {
				mDeleteListener.onError(DeleteError.FILE_NOT_FOUND,
						new java.io.FileNotFoundException("File not found"));
			}
			return false;
		}
		if (bool == false) {
			return false;
		}
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 
	 * @Title: getFileManager
	 * @Description: 返回文件管理类的实例
	 * @param c
	 * @return FileManager 返回类型
	 */
	public static synchronized FileManager getFileManager(Context c) {
		// Only the first Context passed is stored; later calls with another Context get the same
		// instance.
		if (null == mFileManager) {
			synchronized (FileManager.class) {
				if (null == mFileManager) {
					mFileManager = new FileManager(c);
				}
			}
		}
		return mFileManager;
	}

	/**
	 * 
	 * @方法描述： 给url生成一个文件名
	 * @param url
	 * @return
	 */
	private String getFileNameForURL(String url) {
		String[] str = url.split("/");

		return str[str.length - 1];
	}

	/**
	 * 判断是否有SDCARD
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		// Only the mounted state counts; a read-only mount returns false.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	private void sendMsgForError(Exception e, ReadError type) {
		TaskResult result = new TaskResult();
		result.error = type;
		result.exception = e;
		Message msg = Message.obtain();
		msg.what = READ_TASK_ERROR;
		msg.obj = result;
		mainHandler.sendMessage(msg);
	}

	/**
	 * fileSize is read again from the file for each progress message.
	 */
	private void sendMsgForPer(File file, long count, int per) {
		TaskResult result = new TaskResult();
		result.fileSize = file.length();
		result.count = count;
		result.per = per;
		Message msg = Message.obtain();
		msg.what = READ_TASK_PROGRESS;
		msg.obj = result;
		mainHandler.sendMessage(msg);
	}

	/**
	 * Copies in 1024-byte chunks until end of stream; the stream is not closed here, so the caller
	 * closes it.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}

	/**
	 * Names starting with "/" are used as absolute paths; any other name is resolved under
	 * getPath().
	 */
	private synchronized void write(byte[] bytes, String fileName, String url) {
		if (bytes == null || bytes.length < 0) {
			if (mWriteListener != null) {
				mWriteListener.onError(WriteError.BYTE_NULL,
						new IllegalArgumentException(
								"byte cannot be empty"));
			}
			return;
		}
		if (fileName == null || fileName.equals("")) {
			if (mWriteListener != null) {
				mWriteListener.onError(WriteError.FILE_NAME_ERROR,
						new IllegalArgumentException(
								"File name cannot be empty"));
			}
			return;
		}
		if (fileName.startsWith("/")) {
			write(bytes, new File(fileName), url);
		} else {
			write(bytes, new File(getPath(), fileName), url);
		}

	}

	/**
	 * 
	 * @方法描述：进行文件到期检查和删除操作
	 */
	public void autoDelFile() {
		// Each call starts a new thread. For every database entry whose due time is not -1 and has
		// passed, the file at its path is deleted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mContext != null) {
					FileDbManager.getFileDBManager(mContext).searchAll(new FileDbManager.FileListListener() {
						@Override
						public void onResult(List<FileEntry> list) {
							if (list == null) {
								return;
							}
							for (FileEntry d : list) {
								if (d.getFileDueTime() == -1) {
									continue;
								} else {
									if (d.getFileDueTime() <= System
											.currentTimeMillis()) {
										deleteFile(d.getFilePath());
									}
								}
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns null both when no entry matches and when no Context is set, never an empty list.
	 */
	public List<FileEntry> contains(String url) {
		FileDbManager fpm;
		if (mContext != null) {
			fpm = FileDbManager.getFileDBManager(mContext);
		} else {
			fpm = null;
		}
		List<FileEntry> list = null;
		if (fpm != null) {
			list = fpm.search(url);
		}
		if (list != null && list.size() > 0) {
			return list;
		}
		return null;
	}


	/**
	 * 创建文件夹
	 */
	public boolean createFolder(String path) {
		// A path already under the external storage root is used as is; any other is appended to
		// getPath(), so "photos" becomes the default folder plus "photos". An existing folder
		// counts as success.
		if (hasSdcard()) {
			File relativeFolder = null;
			if (path.startsWith(Environment.getExternalStorageDirectory()
					.getAbsolutePath())) {
				relativeFolder = new File(path);
			} else {
				relativeFolder = new File(getPath() + path);
			}
			if (relativeFolder.exists()) {
				return true;
			} else {
				if (relativeFolder.mkdirs()) {
					Log.i(TAG,
							"Create a file successfully, the path to the file:"
									+ mDefaultPath.toString());
					return true;
				} else {
					Log.e(TAG, "Failed to create file : ");
					return false;
				}
			}
		} else {
			Log.e(TAG, "SDCard doesn't exist or does not have read permission");
			return false;
		}
	}

	/**
	 * 
	 * @Description: 删除文件
	 * @param file
	 *            路径
	 * @param l
	 *            删除回调
	 */
	public void deleteFile(String file, DeleteListener l) {
		// Deletes a single file synchronously; the listener stays set and is used by a later
		// deleteDirectory.
		mDeleteListener = l;
		deleteFile(file);
	}

	/**
	 * 
	 * @Description: 删除文件
	 * @param fileName
	 *            路径
	 */
	public boolean deleteFile(String fileName) {
		// Only regular files are deleted; a directory or a missing path returns false.
		File file = new File(fileName);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 
	 * @方法描述：设置删除回调接口
	 * @param l
	 */
	public void setDeleteListener(DeleteListener l) {
		mDeleteListener = l;
	}

	/**
	 * @方法描述: 返回文件的到期时间
	 * @return 文件的到期时间
	 */
	public long getFileDueTime() {
		return mDue;
	}

	/**
	 * @方法描述: 获取文件大小
	 * @param file
	 *            文件的路径
	 * @return 返回文件的字节数
	 */
	public long getFileLength(File file) {
		// Folders are summed through FileUtils; a path that is neither file nor folder gives 0.
		if (!file.exists()) {
			throw new IllegalArgumentException("File does not exist");
		}
		long length = 0;
		if (file.isDirectory()) {
			length = FileUtils.getInstance().getFilesSize(file);
		} else if (file.isFile()) {
			length = FileUtils.getInstance().getFileSize(file);
		}
		return length;
	}

	/**
	 * 
	 * @方法描述：获取指定路径文件的大小，出错时返回0
	 * @param path
	 * @return
	 */
	public long getFileLength(String path) {
		// An empty path throws, while a missing file is caught and gives 0.
		if (path == null || path.equals("")) {
			throw new IllegalArgumentException("path is null or \"\"");
		}
		File file = new File(path);
		try {
			return getFileLength(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 
	 * @方法描述：格式化文件大小
	 * @param length
	 * @return
	 */
	public String getFileLength(long length) {
		return FileUtils.getInstance().formatFileSize(length);
	}

	/**
	 * @方法描述: 获取默认的存放路径
	 * @return
	 */
	public String getPath() {
		return mDefaultPath.toString();
	}

	/**
	 * 
	 * @方法描述：使用默认设置的回调函数来读取文件
	 * @param file
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void read(File file) {
		// A missing file is reported synchronously; otherwise the serial executor runs reads one
		// after another, all sharing mReadListener.
		if (!file.exists()) {
			if (mReadListener != null) {
				mReadListener.onError(ReadError.FILE_NOT_FOUND,
						new IllegalAccessException("File not found exception."));
			}
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ReadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, file);
		} else {
			new ReadTask().execute(file);
		}
	}

	/**
	 * 
	 * @方法描述：使用指定的回调函数来读取文件
	 * @param file
	 * @param l
	 */
	public void read(File file, ReadListener l) {
		mReadListener = l;
		read(file);
	}

	/**
	 * 
	 * @方法描述：使用默认设置的回调函数来读取文件
	 * @param fileName
	 */
	public void read(String fileName) {
		if (fileName == null || fileName.equals("")) {
			if (mReadListener != null) {
				mReadListener.onError(ReadError.FILE_NAME_ERROR,
						new IllegalArgumentException("File is null."));
			}
			return;
		}
		File file = null;
		// Same absolute-or-relative rule as the writes, so names match between read and write.
		if (fileName.startsWith("/")) {
			file = new File(fileName);
		} else {
			file = new File(getPath(), fileName);
		}
		read(file);
	}

	/**
	 * 
	 * @方法描述：释放所有资源
	 */
	public void releaseAll() {
		// Closes the shared database; the instance itself stays in place.
		if (mContext != null) {
			FileDbManager fpm = FileDbManager.getFileDBManager(mContext);
			fpm.close();
		}
	}

	public void setReadListener(ReadListener l) {
		mReadListener = l;
	}

	/**
	 * @Title: setDirectory
	 * @Description: 设置默认存放的路径
	 * @param dir
	 * @return 设置后的路径，创建失败时返回null
	 */
	private boolean mIsSettingPath = false;
	private StringBuilder mDefaultPath;

	/**
	 * Works once: the flag is set before the folder is created, so later calls return the current
	 * path unchanged even after a failure. With dir "cache" the path gains a separator, "cache"
	 * and a separator after its existing trailing separator.
	 */
	public String setDirectory(String dir) {
		if (mIsSettingPath) {
			return mDefaultPath.toString();
		}
		mIsSettingPath = true;
		mDefaultPath.append(File.separator).append(dir).append(File.separator);
		if (createFolder(mDefaultPath.toString())) {
			return mDefaultPath.toString();
		} else {
			Log.e(TAG, "Failed to create directory");
			return null;
		}
	}

	/**
	 * 
	 * @方法描述：设置文件的存放时长。
	 *          SDK中提供的TIME_SENCOND，TIME_MINUTES，TIME_HOUR
	 *          ，TIME_DAY为最小的时间单位，请不要设置小于1秒的时间
	 *          。在不使用相对的时间单位时为-1(默认值)或者mDue设置为小于0不进行文件到期删除操作。
	 * @param due
	 *            到期时长。
	 */
	private boolean mIsSettingDue = false;

	/**
	 * Only the first call takes effect; the value applies to files written afterwards, since
	 * calDueTime reads it at write time.
	 */
	public void setDue(long due) {
		if (mIsSettingDue) {
			return;
		}
		mDue = due;
		mIsSettingDue = true;
	}

	public void setWriteListener(WriteListener l) {
		mWriteListener = l;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public synchronized void write(byte[] bytes, File fileName, String url) {
		if (bytes == null || bytes.length < 0) {
			if (mWriteListener != null) {
				mWriteListener
						.onError(WriteError.BYTE_NULL, new IllegalArgumentException(
								"Write the byte array can't be null"));
			}
			return;
		}
		if (!fileName.exists()) {
			try {
				if (!fileName.createNewFile()) {
					return;
				}
			} catch (IOException e) {
				if (mWriteListener != null) {
					mWriteListener.onError(WriteError.IO_EXCEPTION,
							new IllegalArgumentException(
									"Failed to create file"));
				}
				e.printStackTrace();
			}
		}
		FileEntry f = new FileEntry();
		f.setFileDueTime(calDueTime());
		f.setFileLength(bytes.length);
		f.setFileName(fileName.getName());
		f.setFilePath(fileName.getAbsolutePath());
		f.setFileUrl(url);
		WriteParams param = new WriteParams();
		param.data = bytes;
		param.fileName = fileName;
		param.dFile = f;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new WriteTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, param);
		} else {
			new WriteTask().execute(param);
		}

	}

	/**
	 * The last URL segment becomes a relative name, so the file lands in the default folder.
	 */
	public synchronized void write(byte[] input, String url) {
		if (url == null || url.equals("")) {
			if (mWriteListener != null) {
				mWriteListener.onError(WriteError.URL_NULL,
						new IllegalArgumentException("url can't be null"));
			}
			return;
		}
		write(input, getFileNameForURL(url), url);

	}

	public synchronized void write(byte[] input, String fileName, String url,
			WriteListener l) {
		mWriteListener = l;
		write(input, fileName, url);
	}

	/**
	 * The folder is created first, and the file is written only when createFolder succeeds.
	 */
	public synchronized void write(byte[] bytes, String path, String fileName,
			String url) {
		if (path == null || path.equals("")) {
			if (mWriteListener != null) {
				mWriteListener.onError(WriteError.FILE_NAME_ERROR,
						new IllegalArgumentException("Path cannot be empty"));
			}
			return;
		}
		if (fileName == null || fileName.equals("")) {
			if (mWriteListener != null) {
				mWriteListener.onError(WriteError.FILE_NAME_ERROR,
						new IllegalArgumentException(
								"File name cannot be empty"));
			}
			return;
		}
		if (createFolder(path)) {
			write(bytes, new File(path, fileName), url);
		}
	}

	/**
	 * Bundles the bytes, target file and database entry for one WriteTask.
	 */
	private class WriteParams {
		public File fileName;
		public byte[] data;
		public FileEntry dFile;
	}

	/**
	 * count and buffer belong to one task; each read creates a new ReadTask, so totals start at
	 * zero.
	 */
	private class ReadTask extends AsyncTask<File, Integer, File> {
		File file = null;
		long count = 0;
		byte[] buffer = null;

		@Override
		protected File doInBackground(File... params) {
			file = params[0];
			InputStream in = null;
			int perTemp = 0;
			try {
				in = new FileInputStream(file);
				// The listener receives the same stream the loop then reads.
				if (in != null && mReadListener != null) {
					mReadListener.onRead(in);
				}
				buffer = new byte[1024];
				long length = file.length();
				int len = -1;
				while ((len = in.read(buffer)) != -1) {
					if (mReadListener != null) {
						mReadListener.onReading(Arrays.copyOf(buffer, len));
					}
					count = count + len;
					// With a 2048-byte file, the first 1024 bytes give 50; an empty file never
					// enters the loop, so no division by zero length occurs.
					int per = (int) ((count / (length * 1.0)) * 100);
					if (per > perTemp) {
						perTemp = per;
						sendMsgForPer(file, count, perTemp);
					}
				}
			} catch (FileNotFoundException e) {
				// Nulling file stops onPostExecute from posting a completion after the error.
				sendMsgForError(e, ReadError.FILE_NOT_FOUND);
				file = null;
				e.printStackTrace();
			} catch (IOException e) {
				sendMsgForError(e, ReadError.IO_EXCEPTION);
				file = null;
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						sendMsgForError(e, ReadError.IO_EXCEPTION);
						file = null;
						e.printStackTrace();
					}
				}
			}
			return file;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File file) {
			// A failed read has reported its error and posts no completion.
			if (file == null) {
				return;
			}
			Message msg = Message.obtain();
			msg.what = READ_TASK_COMPELTE;
			msg.obj = file;
			mainHandler.sendMessage(msg);
			super.onPostExecute(file);
		}
	}

	/**
	 * Writes the whole array, then inserts the database entry only when no row exists for the URL,
	 * so rewriting a URL keeps the first row and its due time.
	 */
	private class WriteTask extends AsyncTask<WriteParams, Integer, File> {
		@Override
		protected File doInBackground(WriteParams... params) {
			WriteParams p = params[0];
			byte[] data = p.data;
			File fileName = p.fileName;
			FileDbManager fpm;
			if (mContext != null) {
				fpm = FileDbManager.getFileDBManager(mContext);
			} else {
				fpm = null;
			}
			OutputStream out = null;
			try {
				out = new FileOutputStream(fileName);
				out.write(data);
				if (fpm != null) {
					List<FileEntry> f = contains(p.dFile.getFileUrl());
					if (f == null || f.size() <= 0) {
						fpm.insert(p.dFile);
					}
				}
				out.flush();
				if (mWriteListener != null) {
					mWriteListener.onWriting(data.length);
				}
			} catch (FileNotFoundException e) {
				if (mWriteListener != null) {
					mWriteListener
							.onError(WriteError.FILE_NOT_FOUND, e);
				}
				// A null result stops onComplete from firing for a failed write.
				fileName = null;
				e.printStackTrace();
			} catch (IOException e) {
				if (mWriteListener != null) {
					mWriteListener
							.onError(WriteError.IO_EXCEPTION, e);
				}
				fileName = null;
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						if (mWriteListener != null) {
							mWriteListener.onError(WriteError.IO_EXCEPTION,
									e);
						}
						fileName = null;
						e.printStackTrace();
					}
				}

			}
			return fileName;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File file) {
			if (mWriteListener != null) {
				if (file != null) {
					mWriteListener.onComplete(file);
				}
				// The listener is cleared after each write. A listener passed through
				// write(..., l) or setWriteListener has to be set again for the next write.
				mWriteListener = null;

			}
			super.onPostExecute(file);
		}

	}

	/**
	 * Runs deleteF in the background; on success the database row for the path is removed, then
	 * the delete listener gets onComplete and is cleared.
	 */
	private class DeleteTask extends AsyncTask<String, Integer, Boolean> {
		String path = null;

		@Override
		protected Boolean doInBackground(String... params) {
			path = params[0];
			return deleteF(path);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The database row is removed only when the whole folder was deleted.
			if (result && mContext != null) {
				FileDbManager fpm = FileDbManager.getFileDBManager(mContext);
				fpm.delete(path);
			}
			if (mDeleteListener != null) {
				mDeleteListener.onComplete(path, result);
				mDeleteListener = null;
			}
			super.onPostExecute(result);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void deleteDirectory(String path) {
		if (path == null || path.equals("")) {
			if (mDeleteListener != null) {
				mDeleteListener.onError(DeleteError.DIR_ERROR,
						new IllegalArgumentException("path can't be empty"));
			}
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new DeleteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					path);
		} else {
			new DeleteTask().execute(path);
		}
	}

}
