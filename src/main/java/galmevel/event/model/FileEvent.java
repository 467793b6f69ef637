/*
 * Event for file download and storage. The plain constants name requests (download, query, delete,
 * pause), and the RESULT_ constants name the replies. The payload is one FileItem in data or a
 * list in mEntities.
 */
package galmevel.event.model;

import java.util.List;

import galmevel.bean.FileItem;

public class FileEvent extends BaseEvent {
	public static final String DOWNLOAD_ONE = "file_download_one";
	public static final String QUERY_BY_TYPE = "file_query_by_type";
	public static final String QUERY_ALL = "file_query_all";
	public static final String DOWNLOAD_LIST = "file_download_list";
	public static final String DELETE_ONE = "file_delete_one";
	public static final String QUERY_ONE = "file_query_one";
	public static final String DELETE_ALL = "file_delete_all";
	public static final String DELETE_LIST = "file_delete_list";
	public static final String PAUSE_ONE = "file_pause_one";

	/**
	 * Download outcomes are reported as progress, complete, error or pause; DOWNLOAD_ONE,
	 * DOWNLOAD_LIST and PAUSE_ONE have no RESULT_ constant with a matching suffix.
	 */
	public static final String RESULT_DOWNLOAD_PROGRESS = "result_file_download_progress";
	public static final String RESULT_DOWNLOAD_COMPLETE = "result_file_download_complete";
	public static final String RESULT_DOWNLOAD_ERROR = "result_file_download_error";
	public static final String RESULT_DOWNLOAD_PAUSE = "result_file_download_pause";

	/**
	 * Each query and delete request has a RESULT_ counterpart with the same suffix, e.g. QUERY_ALL
	 * "file_query_all" is answered by RESULT_QUERY_ALL "result_file_query_all".
	 */
	public static final String RESULT_QUERY_ALL = "result_file_query_all";
	public static final String RESULT_QUERY_BY_TYPE = "result_file_query_by_type";
	public static final String RESULT_QUERY_ONE = "result_file_query_one";
	public static final String RESULT_DELETE_ONE = "result_file_delete_one";
	public static final String RESULT_DELETE_ALL = "result_file_delete_all";
	public static final String RESULT_DELETE_LIST = "result_file_delete_list";
	private FileItem data;
	private List<FileItem> mEntities;

	public FileEvent() {
		super();
	}

	/**
	 * @return the data
	 */
	public FileItem getData() {
		return data;
	}

	/**
	 * These accessors keep the m prefix, unlike getEntities on the other events, so callers must
	 * use getmEntities and setmEntities.
	 */
	public List<FileItem> getmEntities() {
		return mEntities;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(FileItem data) {
		this.data = data;
	}

	public void setmEntities(List<FileItem> mEntities) {
		this.mEntities = mEntities;
	}
}
