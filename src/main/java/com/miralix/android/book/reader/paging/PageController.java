/*
 * Joins the reader activity to a BlockBuffer and a PageComposer. loadChapter starts a buffer
 * session. Once the first load succeeds, it points the composer at the buffer and lays out the
 * chapter. Page turns and refresh then re-anchor the buffer on the current screen's chapter
 * position and trigger more background loading. Load or layout failures reach the caller's
 * callback as the exception, and bookInfo is stored only after a successful layout.
 */
package com.miralix.android.book.reader.paging;

import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.book.reader.chapter.BlockBuffer;
import com.miralix.android.book.reader.paging2.PageComposer;
import com.miralix.android.book.reader.paging.exception.ChapterReadException;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.model.CallBackInterface;

public class PageController{

	private BlockBuffer blockBuffer;
	private PageComposer pager;
	private BookActivity activity;
	private BookInfo bookInfo;
	
	public PageController(BookActivity activity) {
		this.activity = activity;
		blockBuffer = new BlockBuffer();
		pager =new PageComposer();
		
	}
	
	public BookInfo getBookInfo() {
		return bookInfo;
	}
	
	/**
	 * The inner callback runs on the buffer's worker thread while it holds the buffer's lock; its
	 * parameter is null on success or the failure exception.
	 */
	public void loadChapter(final BookInfo bookInfo, final ChapterInfo chapterInfo,final boolean isCloud, final CallBackInterface callback)
	{
		blockBuffer.startSession(bookInfo.getBookId(), chapterInfo.getChapterId(),
				chapterInfo.getChapterNum(), chapterInfo.getChapterOffset(),isCloud,new CallBackInterface() {				
					@Override
					public Object callBack(Object parameter) {
						Object ret = parameter;
						if(ret == null){
							try{
								pager.setCursor(blockBuffer);
								pager.setStyle(activity.getReadStyle());
								pager.setBook(bookInfo.getBookId(), bookInfo.getBookName());
								pager.reset();
								// The composer is rebuilt in this order (cursor, style, book,
								// reset, chapter) before compose; it reads its blocks from the
								// already filled buffer.
								pager.setChapter(chapterInfo.getChapterId(), chapterInfo.getChapterNum(), chapterInfo.getChapterOffset(), chapterInfo.getChapterType(), chapterInfo.getChapterAbsoluteOffset());
								pager.compose(isCloud);
								PageController.this.bookInfo=bookInfo;
								if(callback!=null){
									callback.callBack(null);
								}
								return null;
							}catch (Exception e) {
								ret =e;
							}
						}else if(ret instanceof ChapterReadException){
							ChapterReadException readException =(ChapterReadException) ret;
							// A failure in a type 0 file makes FileUtil.deleteChapterFiles remove
							// that chapter's files.
							if(readException.getChapterType()==0){
								FileUtil.deleteChapterFiles(bookInfo.getBookId(), readException.getChapterNum());
							}
						}
						// Layout exceptions and read failures both end up here; success returned
						// earlier.
						if(callback!=null)callback.callBack(ret);
						return null;
					}
				});
	}
	
	
	public void reloadScreen(boolean isBookmark) {
		try {
			if (isBookmark) {
				pager.getCurrentScreen().getIsHaveBookMarker();
			} else {
				pager.getCurrentScreen();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * An anchor outside the buffered range throws ComposeException, which is printed, and loading
	 * is skipped.
	 */
	public void updateBuffer()
	{
		try {
			blockBuffer.setAnchor(pager.getCurrentScreen().getChapter());
			blockBuffer.startLoading();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移到前一页/左翻. With no page laid out before this one, the reader opens the previous chapter
	 * at a chapter's start (as the view's jumpChapter does) and stays put elsewhere.
	 */
	public void turnBackward(){
		ScreenInfo screen = pager.getCurrentScreen();
		if (pager.getNextScreen() == null) {
			if (screen.isChapterStart()) {
				activity.openChapter(screen.getChapter().getChapterNum() - 1, "", 0, false, true);
			}
			return;
		}
	    // The buffer is re-centered on the new screen so background loading keeps blocks around
	    // it.
	    pager.flipNext();
	    updateBuffer();
	}
	
	/**
	 * 移到后一页/右翻. With no page laid out after this one, the reader opens the next chapter at a
	 * chapter's end (as the view's jumpChapter does) and stays put elsewhere.
	 */
	public void turnForward(){
		ScreenInfo screen = pager.getCurrentScreen();
		if (pager.getPrevScreen() == null) {
			if (screen.isChapterEnd()) {
				activity.openChapter(screen.getChapter().getChapterNum() + 1, "", 0, true, false);
			}
			return;
		}
	    pager.flipPrev();
	    updateBuffer();
	}
	
	/***
	 * 重新排版
	 */
	public void refresh(){
	    // Re-layout passes false, the same value loadChapter passes for non-cloud books.
	    pager.compose(false);
	     updateBuffer();
	}
	
	/***
	 * 获取当前页
	 */
	public ScreenInfo getCurrentScreen(){
		return pager.getCurrentScreen();
	}
	public ScreenInfo getNextScreen()
	{
		return pager.getNextScreen();
		
	}
	
	public ScreenInfo getPreviousScreen(){
		return pager.getPrevScreen();
	}
	
	public ChapterInfo getCurrentChapter(){
		return pager.getChapter();
	}
	
}
