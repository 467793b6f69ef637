/*
 * File helpers for book storage: recursive deletion, removal of one chapter's files, zip
 * extraction, existence checks and reading assets as text. unzip resolves each entry name through
 * entryFile, which rejects names whose canonical path leaves the target directory. It then copies
 * each entry's bytes in chunks of bufferSize.
 */
package com.miralix.android.common.util;

import android.content.res.AssetManager;

import com.miralix.android.common.application.ApplicationData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {

	/**
	 * 8192 bytes, used both as the output buffer size and as the read chunk size in unzip.
	 */
	private static int bufferSize = 1024*8;
	
	/**
	 * Decodes with the platform default charset. readLine strips line terminators and none are
	 * added back, so "a\nb" comes back as "ab".
	 */
	private static String readStream(InputStream is) 
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			// 读取出错时返回已读到的内容
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}
	/**
	 * 递归删除文件夹及子文件夹
	 * @param root
	 */
	public static void deleteRecursive(String root){
		// Children are deleted before their directory because File.delete does not remove a
		// non-empty directory. A null or empty root returns at once, and any exception is printed
		// and ends the walk.
		try {
			if (root == null)
				return;
			if (root.length() == 0)
				return;
			File file = new File(root);
			if (file == null || !file.exists()) {
				return;
			}
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				for(int i=0;i<children.length;i++) {
					deleteRecursive(children[i].getPath());
				}
				file.delete();
			}
			if (file.isFile()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除一个章节相关文件,包括CBCZ 以及 封底相关
	 * @param bookGuid
	 * @param nChapterIndex
	 */
	public static void deleteChapterFiles(String bookGuid, int nChapterIndex){
		// Only the data-directory copy is touched. For guid "abc" and index 2 the files removed
		// are abc_2.CBCZ, abc_2_p.TDAZ and abc_2_e.TDAZ, each only if present.
		String bookPath = Constants.dataDirPath + Constants.booksDirPath + bookGuid + "/";
		if (FileUtil.existsIn(bookPath, bookGuid+"_"+nChapterIndex+".CBCZ")) {
			FileUtil.deleteRecursive(bookPath + bookGuid+"_"+nChapterIndex+".CBCZ");
		}
		if (FileUtil.existsIn(bookPath, bookGuid+"_"+nChapterIndex+"_p.TDAZ")) {
			FileUtil.deleteRecursive(bookPath + bookGuid+"_"+nChapterIndex+"_p.TDAZ");
		}
		if (FileUtil.existsIn(bookPath, bookGuid+"_"+nChapterIndex+"_e.TDAZ")) {
			FileUtil.deleteRecursive(bookPath + bookGuid+"_"+nChapterIndex+"_e.TDAZ");
		}
	}

	/**
	 * 解压缩文件
	 * @param zipFile
	 * @param descDir
	 * @return
	 */
	public static boolean unzip(String zipFile,String descDir)
	{
			// Returns true only when every entry was extracted. The first failure is printed and
			// gives false, and files already written stay in place. Entry names are appended to
			// descDir with no separator added.
			ZipFile zipfile = null;
			try {

				zipfile = new ZipFile(zipFile);
				Enumeration<? extends ZipEntry> srcFiles = zipfile.entries();
				// 每个zip条目的实例

				while (srcFiles.hasMoreElements()) {
					ZipEntry entry = srcFiles.nextElement();
					if(entry.isDirectory())
					{
						entryFile(descDir, entry.getName()).mkdirs();
						continue;
					}
					else
					{
						File file = entryFile(descDir, entry.getName());
						BufferedInputStream is = new BufferedInputStream( zipfile.getInputStream(entry));
						try {
						// Parent directories are created here because an archive need not contain
						// directory entries for them.
						File parent = file.getParentFile();
						if (parent != null && (!parent.exists())) {
							parent.mkdirs();
						}
					
						FileOutputStream fos = new FileOutputStream(file);
						BufferedOutputStream bos = new BufferedOutputStream(fos, bufferSize);
						try {
						
						byte[] buf = new byte[bufferSize];
						int len = 0;
						while ((len = is.read(buf, 0, bufferSize)) != -1) {
							bos.write(buf, 0, len);
						}
						// 关闭流
						bos.flush();
						} finally {
							bos.close();
						}
						} finally {
							is.close();
						}
					}
				}
				zipfile.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (zipfile != null) {
					try {
						zipfile.close();
					} catch (IOException e) {
					}
				}
			}
		return false;
	}
	
	/**
	 * Blocks entry names such as "../x" from escaping descDir: the canonical path must equal the
	 * canonical base, or start with the base plus a separator. The separator stops a sibling such
	 * as "/out2/x" passing for base "/out". An empty descDir means the current directory.
	 */
	private static File entryFile(String descDir, String name) throws IOException {
		File file = new File(descDir + name);
		String base = new File(descDir.length() == 0 ? "." : descDir).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		String path = file.getCanonicalPath();
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Zip entry outside target directory: " + name);
		}
		return file;
	}
	
	/**
	 * Null and any exception both give false.
	 */
	public static boolean exists(String filepath) {
		try {
			if (filepath == null)
				return false;
			if (new File(filepath).exists()) {
				return true;
			}
		} catch (Exception e) {
			
		}
		return false;
	}
	
	public static boolean existsIn(String filepath, String fileName){
		return exists(filepath+ fileName);
	}
	
	public static String readAsset(String filepath){
		AssetManager assetManager = ApplicationData.globalContext.getAssets();
		try {
			return readStream(assetManager.open(filepath));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	
}
