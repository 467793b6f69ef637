/*
 * Routes file download request events to the LiveChannelUtils instance, one handle type per
 * operation. getInstance creates and registers the single controller, which keeps that utility for
 * its lifetime. onEvent matches the handle type and forwards the single entity, the entity list or
 * nothing. release unregisters and clears both fields so a later getInstance builds a new
 * controller.
 */
package galmevel.event.controller;

import android.content.Context;

import galmevel.event.model.BaseEvent;
import galmevel.event.model.FileEvent;
import galmevel.filedownload.LiveChannelUtils;

public class FileDownloadController extends BaseHandler
{
    private LiveChannelUtils mFileDownloadManager;

    private FileDownloadController(Context context)
    {
        super(context);
        mFileDownloadManager = LiveChannelUtils.getInstance(context);
    }

    private static volatile FileDownloadController instance = null;

    public static FileDownloadController getInstance(Context context)
    {
        // Double-checked locking on the volatile field; only the call that constructs uses its
        // context.
        if (instance == null)
        {
            synchronized (FileDownloadController.class)
            {
                if (instance == null)
                {
                    instance = new FileDownloadController(context);
                    instance.register();
                }
            }
        }
        return instance;
    }

    public void onEvent(FileEvent event)
    {
        if (event == null)
            return;

        if (BaseEvent.EventType.REQUEST == event.getType())
        {
            // Comparing from the literal keeps a null handle type from throwing; unmatched or null
            // types and non-REQUEST events are dropped silently.
            if ("file_download_one".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.downloadOneFile(event.getData());
            }
            else if ("file_pause_one".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.pauseOneFile(event.getData());
            }
            else if ("file_download_list".equals(event.getEventHandleType()))
            {
                // List operations read getmEntities(), single-file ones getData().
                mFileDownloadManager.downloadListFiles(event.getmEntities());
            }
            else if ("file_delete_one".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.deleteOneFile(event.getData());
            }
            else if ("file_delete_list".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.deleteListFile(event.getmEntities());
            }
            else if ("file_delete_all".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.deleteAllFile();
            }
            else if ("file_query_one".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.queryOneFile(event.getData());
            }
            else if ("file_query_all".equals(event.getEventHandleType()))
            {
                mFileDownloadManager.queryALlFile();
            }
            else if ("file_query_by_type".equals(event.getEventHandleType()))
            {
                // Only the resource type of the carried entity is passed on, so getData() must be
                // non-null here.
                mFileDownloadManager.queryFileByType(event.getData().getResourceType());
            }
        }

    }

    public void release()
    {
        // Works through the static instance, so it must be called while one exists.
        instance.unregister();

        mFileDownloadManager = null;
        instance = null;
    }
}
