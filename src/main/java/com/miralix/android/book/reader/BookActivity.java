/*
 * Runs the book reader screen: it builds the page view, opens a chapter named by an intent or
 * bundle, applies the saved reading settings and keeps the reading position on the shelf. In
 * initData, applyReadSettings configures the view made by initReadView, initManagers creates the
 * menu and page controllers, and openFromIntent opens the chapter. A chapter already on disk goes
 * to openBook, which asks the page controller to load it and handles the result on the UI thread;
 * a chapter not on disk goes to ChapterLoader instead. A successful open starts a background chain
 * in which cacheNextChapters fetches the following chapters one at a time. The opening and
 * preloading flags, the wake lock and the static instance are state shared between these paths and
 * the lifecycle callbacks.
 */
package com.miralix.android.book.reader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.miralix.android.R;
import com.miralix.android.book.api.ChapterCacheRequest;
import com.miralix.android.book.api.ChapterLoader;
import com.miralix.android.book.reader.database.BookHistoryDao;
import com.miralix.android.book.reader.database.ChapterDao;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.BookSettingInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.GetTextInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.book.reader.model.TextResponseInfo;
import com.miralix.android.book.reader.paging.PageController;
import com.miralix.android.book.reader.paging.error.ChapterLoadError;
import com.miralix.android.book.reader.paging.error.ChapterParseError;
import com.miralix.android.book.reader.theme.ThemeColors;
import com.miralix.android.book.reader.view.BitmapPageView;
import com.miralix.android.book.reader.view.GLPageView;
import com.miralix.android.book.reader.view.PageFlipView;
import com.miralix.android.book.reader.view.PageLayout;
import com.miralix.android.book.reader.view.ReaderMenuController;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.BookFileUtil;
import com.miralix.android.common.util.CommonUtils;
import com.miralix.android.common.util.Constants;
import com.miralix.android.common.util.FileUtil;
import com.miralix.android.common.util.PreferenceUtils;
import com.miralix.android.common.view.BaseActivity;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.request.FileDownloadRequest;
import com.miralix.android.request.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reader activity that other classes reach through getInstance; it owns the page view, the menu
 * controller and the page controller, and the other components call back into it.
 */
public class BookActivity extends BaseActivity {


    /**
     * Threshold for the shorter screen side in initReadView: 480 or more selects GLPageView,
     * anything smaller selects BitmapPageView.
     */
    private final int minWidth = 480;
    /**
     * 文字解析参数对象
     */
    private GetTextInfo textInfo = null;
    public boolean isDirty;
    /**
     * Set by openBook's result handling and read by the background thread that openBook starts,
     * which calls isOnBookShelf only after a successful open.
     */
    private boolean isOpenSuccess = false;

    /**
     * 阅读器视图页面
     */
    public FrameLayout container;
    /**
     * 引导弹框
     */
    PopupWindow guidePopup;
    /**
     * 是否正在预缓存后续章节
     */
    private boolean preloading = false;

    /**
     * 阅读器配置管理类
     */
    private PageLayout readStyle = null;

    /**
     * 阅读器视图实现类
     */
    private PageFlipView readView = null;

    /**
     * 阅读器页面菜单管理类
     */
    public ReaderMenuController menuController = null;

    /**
     * 阅读器页面加载管理类
     */
    private PageController bookManager = null;

    private BookSettingInfo settings = null;

    /**
     * Assigned in initData and not cleared in this class, so getInstance returns null before the
     * first initData and the latest activity afterwards.
     */
    private static BookActivity instance;

    /**
     * One-shot flag: when it is true, the next onResume skips readView.onResume and then sets the
     * flag back to false.
     */
    public static boolean skipResume;

    /**
     * 是否正在打开章节
     */
    public boolean opening = false;

    /**
     * The lock currently held, or null; acquireWakeLock replaces it, and onPause and onDestroy
     * release it.
     */
    private PowerManager.WakeLock wakeLock = null;

    public boolean isOpened = false;

    /**
     * Exists only with the GL view; it paints the page background over the GL surface until
     * removeOverlay takes it out of the container.
     */
    private View overlayView = null;

    /**
     * Taken from the bundle key "musicID" when opening, and replaced with the book's own music id
     * after a successful openBook.
     */
    public String musicId = "";

    public boolean readWithMusic = false;

    /**
     * 获取静态的活动实例
     */
    public static BookActivity getInstance() {
        return instance;
    }

    /**
     * 下载书籍章节列表
     */
    private void downloadChapterList(String bookId) {
        // Path: storage root, then the books directory, then the book id, then "/chapter.json".
        String filePath = AppUtils.getStoragePath() + Constants.booksDirPath
                + bookId + "/" + "chapter.json";
        // Downloads only when the file is missing, so an existing list is never fetched again
        // here; the download runs asynchronously and initData does not wait for it.
        if (!FileUtil.exists(filePath)) {
            String url = String.format(AppUtils
                    .getString(R.string.book_directory_url), bookId);
            new FileDownloadRequest(null, url, filePath, null).downloadAsync();
        }
    }

    /**
     * 获取从外部保存的书籍参数并加载
     */
    private void openFromIntent() {

        try {
            // Every value is read from a nested bundle stored under the extra "BookActivity"; when
            // it is absent, the page-changed hook runs instead of an open.
            Bundle data = this.getIntent().getBundleExtra("BookActivity");
            if (data != null) {
                BookInfo book = null;
                ChapterInfo chapter = null;
                String bookId = data.getString("bookId");
                int chapterNum = data.getInt("chapterNum");
                String chapterID = data.getString("chapterID");


                musicId = data.getString("musicID");
                readWithMusic = data.getBoolean("isReadWithMusic");

                // Bundle.getInt returns 0 for a missing key, so a missing or non-positive chapter
                // number opens chapter 1.
                if (chapterNum < 1) {
                    chapterNum = 1;
                }

                // A negative offset means the chapter is opened with offset 0 and true passed as
                // the mode flag; for example, -1 gives chapterOffset 0 and getLastOffset true. A
                // missing offset reads as 0 and opens in normal mode.
                int offset = data.getInt("offset");
                int chapterTotalSize = data.getInt("chapterTotalSize");
                BookHistoryDao historyDao = new BookHistoryDao();
                // A book found in the history opens from local files when it can; a book not found
                // gets a new BookInfo that holds only its id and is always loaded through
                // ChapterLoader.
                book = historyDao.getBook(bookId);
                if (book != null) {

                    // A chapter present on disk opens directly through openBook; otherwise
                    // ChapterLoader fetches it with the same offset and mode.
                    if (BookFileUtil.hasChapter(bookId, chapterNum)) {

                        // Only a positive total from the bundle replaces the stored chapter count,
                        // so a missing value (0) keeps the history value.
                        if (chapterTotalSize > 0) {
                            book.setChapterTotalSize(chapterTotalSize);
                        }

                        chapter = new ChapterInfo();
                        chapter.setChapterNum(chapterNum);
                        chapter.setChapterId(chapterID);

                        boolean getLastOffset = false;
                        if (offset < 0) {
                            chapter.setChapterOffset(0);
                            getLastOffset = true;
                        } else {
                            // A non-negative offset is taken from the bundle, as in the other two
                            // branches.
                            chapter.setChapterOffset(offset);
                        }

                        // An empty or missing music id from the bundle leaves the book's stored
                        // music id unchanged.
                        if (musicId != null && !"".equals(musicId)) {
                            book.setMusicID(musicId);
                        }

                        openBook(getLastOffset, book, chapter);

                    } else {

                        chapter = new ChapterInfo();
                        chapter.setChapterNum(chapterNum);
                        chapter.setChapterId(chapterID);

                        boolean getLastOffset = false;
                        if (offset < 0) {
                            chapter.setChapterOffset(0);
                            getLastOffset = true;
                        } else {
                            chapter.setChapterOffset(offset);
                        }

                        // menuController must exist here; initData calls initManagers before
                        // openFromIntent for this reason.
                        new ChapterLoader().loadChapter(this, book, chapter,
                                menuController.showRecoverOnCancel, true, getLastOffset);
                    }

                } else {

                    book = new BookInfo();
                    book.setBookId(bookId);

                    chapter = new ChapterInfo();
                    chapter.setChapterNum(chapterNum);
                    chapter.setChapterId(chapterID);

                    boolean getLastOffset = false;
                    if (offset < 0) {
                        chapter.setChapterOffset(0);
                        getLastOffset = true;
                    } else {
                        chapter.setChapterOffset(offset);
                    }

                    new ChapterLoader().loadChapter(this, book, chapter,
                            menuController.showRecoverOnCancel, true, getLastOffset);

                }

            } else {
                // Both the missing-bundle case and any exception end in the page-changed hook, so
                // the menu is updated even when nothing opens.
                menuController.onPageChangedHook();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            menuController.onPageChangedHook();
        }
    }

    /**
     * 申请电源锁
     *
     * @param bForce 是否保持屏幕常亮
     */
    private void acquireWakeLock(boolean bForce) {
        try {
            // The previous lock is released before the new one is created, so a repeated call
            // never leaves two locks held.
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }

            // True keeps the screen bright. False holds only a partial lock, which keeps the CPU
            // running but lets the screen turn off. The lock is acquired without a timeout and is
            // held until the next call, onPause or onDestroy.
            if (bForce) {
                wakeLock = ((PowerManager) this
                        .getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                                "tadu");
            } else {
                wakeLock = ((PowerManager) this
                        .getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tadu");
            }

            wakeLock.acquire();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Every open menu is closed on a configuration change, so none stays drawn for the old
        // screen size.
        menuController.dismissAllMenus(true);
    }

    /**
     * 在夜色模式或者关闭了“跟随系统设置”设置背光亮度
     */
    private void applyBrightness() {
        // When "follow system" is on, the system brightness level is used in both day and night
        // mode; otherwise the stored level for the current mode is used.
        int brightness;
        if (settings.isNightMode()) {
            if (!settings.isCheckFollowSystem())
                brightness = settings.getBrightnessNight();
            else
                brightness = AppUtils.getScreenBrightnessLevel();
        } else {
            if (!settings.isCheckFollowSystem())
                brightness = settings.getBrightness();
            else
                brightness = AppUtils.getScreenBrightnessLevel();
        }

        AppUtils.setScreenBrightness(this, brightness);
    }

    /**
     * 初始化视图
     */
    private void initReadView() {

        // 取屏幕宽高中较小的一边
        int w = AppUtils.getScreenWidth();
        // h is the shorter side, so orientation does not matter: 720x1280 gives 720 and selects
        // GLPageView, and 320x480 gives 320 and selects BitmapPageView.
        int h = AppUtils.getScreenHeight() < w ? AppUtils.getScreenHeight() : w;

        boolean isGLView = false;
        if (h >= minWidth) {
            readView = new GLPageView(this);
            readView.setBackgroundColor(Color.parseColor("#ffffffff"));
            isGLView = true;
        } else {
            readView = new BitmapPageView(this);
            readView.setBackgroundColor(Color.parseColor("#ffffffff"));
        }
        readView.setZOrderOnTop(true);
        container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(readView);
        if (isGLView) {
            // Paints readStyle.bgColor and then the view's background bitmap at the origin,
            // covering the GL surface until removeOverlay takes this view out.
            overlayView = new View(this) {
                @Override
                public void draw(Canvas canvas) {
                    super.draw(canvas);
                    canvas.drawColor(readStyle.bgColor);
                    if (readView.background != null) {
                        canvas.drawBitmap(readView.background, 0, 0, null);
                    }
                }
            };
            container.addView(overlayView);
        }
        // contentView is the field that BaseActivity uses as this screen's content, since
        // getLayoutId returns no resource.
        contentView = container;

    }

    /**
     * The view tree is built here as a side effect. The method returns 0 instead of a layout
     * resource id, and the content is the container stored in contentView.
     */
    @Override
    protected int getLayoutId() {
        initReadView();
        return 0;
    }

    /**
     * 打开指定章节
     *
     * @param bookHeadMode 打开模式
     * @param book         书籍信息
     * @param chapter      章节数据
     */
    public void openBook(final boolean bookHeadMode, final BookInfo book,
                         ChapterInfo chapter) {

        // A second call made while a chapter is loading is ignored; opening is cleared once the
        // load result has been handled or the load call has thrown.
        if (opening) {
            return;
        }
        opening = true;

        try {
            CommonUtils.showLoadingDialog(this,
                    getString(R.string.book_activity_opening));
            // The callback may arrive off the UI thread, so its work is posted with runOnUiThread;
            // a null data value means the chapter loaded, and any other value is an error object.
            bookManager.loadChapter(book, chapter, bookHeadMode,
                    new CallBackInterface() {
                        @Override
                        public Object callBack(Object data) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (data == null) {

                                        try {
                                            // Page bitmaps are built first; if this or any later
                                            // step throws, the open counts as failed and the fail
                                            // dialog is shown with the same arguments so it can be
                                            // retried.
                                            readView.prepareBitmaps(false);

                                            musicId = book.getMusicID();

                                            // Preloading of the following chapters starts only
                                            // after a successful open; startPreloading does
                                            // nothing if a chain is already running.
                                            startPreloading();
                                            getMenuController()
                                                    .updateProgressAndBookmark();
                                            menuController.showRecoverOnCancel = false;
                                            isOpenSuccess = true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            isOpenSuccess = false;
                                            menuController.showReadFailDialog(
                                                    bookHeadMode, book, chapter);
                                        }

                                        // The loading dialog is dismissed on success and on
                                        // failure alike, after the fail dialog has been requested.
                                        CommonUtils.dismissLoadingDialog();

                                    } else {

                                        // Both error types lead to the same fail dialog.
                                        isOpenSuccess = false;

                                        if (data instanceof ChapterLoadError) {


                                        } else if (data instanceof ChapterParseError) {

                                        }

                                        CommonUtils.dismissLoadingDialog();

                                        menuController.showReadFailDialog(
                                                bookHeadMode, book, chapter);
                                    }

                                    // opening is cleared only here, after the result has been
                                    // handled, so a new openBook call is accepted only after the
                                    // fail dialog or the new page is in place.
                                    opening = false;
                                    // The shelf check runs off the UI thread, and only when the
                                    // open succeeded; the thread then sleeps for three seconds
                                    // before it ends.
                                    new Thread() {

                                        @Override
                                        public void run() {
                                            try {

                                                if (isOpenSuccess) {
                                                    isOnBookShelf();
                                                }

                                                Thread.sleep(3000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }.start();

                                }
                            });
                            return null;
                        }
                    });
        } catch (Exception ex) {
            // If loadChapter itself throws, the state is reset exactly as on a failed load: the
            // dialog is dismissed, the fail dialog is shown and opening is cleared.
            ex.printStackTrace();
            isOpenSuccess = false;
            CommonUtils.dismissLoadingDialog();
            menuController.showReadFailDialog(bookHeadMode, book, chapter);
            opening = false;
            new Thread() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }
    }

    /**
     * 直接打开指定缓存章节
     *
     * @param chapterNum    章节号
     * @param chapterID     章节id
     * @param bookHeadMode  打开模式
     */
    public void openChapter(int chapterNum, String chapterID, int offset,
                            boolean isNextChapter, boolean bookHeadMode) {

        // Chapter numbers start at 1, so a request for chapter 0 or below only shows the
        // first-page toast.
        if (chapterNum < 1) {
            String text = getString(R.string.book_activity_first_page);
            AppUtils.showGlobalToast(text, false);
            return;
        }

        BookInfo book = bookManager.getBookInfo();
        // A cached chapter opens from its database record, so the offset argument is not applied.
        // An uncached chapter is fetched; both open in the caller's mode (its start after a forward
        // turn, its end after a backward one).
        if (BookFileUtil.hasChapter(book.getBookId(), chapterNum)) {
            ChapterDao chapterDao = new ChapterDao();
            openBook(bookHeadMode, book, chapterDao
                    .getChapter(book.getBookId(), chapterNum));
        } else {
            // An uncached chapter carries only its number and id; no offset is set on it.
            ChapterInfo chapter = new ChapterInfo();
            chapter.setChapterNum(chapterNum);
            chapter.setChapterId(chapterID);
            new ChapterLoader().loadChapter(this, book, chapter,
                    menuController.showRecoverOnCancel, true, bookHeadMode);

        }
    }

    /**
     * 在外部打开书籍数据的接口
     *
     * @param data 外部包裹的BookInfo,ChapterInfo等数据
     */
    public void openFromBundle(Bundle data) {

        // A null bundle is ignored with no hook call, unlike in openFromIntent.
        if (data != null) {
            try {
                // Any chapter-end dialog is closed and the refresh hook runs before the bundle is
                // read.
                menuController.dismissChapterEndDialog();

                menuController.onRefreshHook();
                String bookId = data.getString("bookId");
                int chapterNum = data.getInt("chapterNum");
                String chapterID = data.getString("chapterID");
                int offset = data.getInt("offset");
                int chapterTotalSize = data.getInt("chapterTotalSize");

                musicId = data.getString("musicID");
                readWithMusic = data.getBoolean("isReadWithMusic");

                // A missing bookId makes equals throw, which the catch below turns into the
                // page-changed hook; a different book goes through the history lookup, and the
                // same book reuses the book already loaded.
                BookInfo book = bookManager.getBookInfo();
                if (!bookId.equals(book.getBookId())) {
                    ChapterInfo chapter = null;
                    BookHistoryDao historyDao = new BookHistoryDao();
                    book = historyDao.getBook(bookId);
                    if (book != null) {

                        if (BookFileUtil.hasChapter(bookId, chapterNum)) {

                            if (chapterTotalSize > 0) {
                                book.setChapterTotalSize(chapterTotalSize);
                            }

                            ChapterDao cdao = new ChapterDao();
                            // A cached chapter is read from the database, but the bundle offset
                            // overrides its stored offset, unlike in openChapter.
                            chapter = cdao.getChapter(bookId, chapterNum);
                            chapter.setChapterOffset(offset);

                            if (musicId != null && !"".equals(musicId)) {
                                book.setMusicID(musicId);
                            }

                            // This entry point always opens in mode false, whatever the offset is.
                            openBook(false, book, chapter);

                        } else {

                            chapter = new ChapterInfo();
                            chapter.setChapterNum(chapterNum);
                            chapter.setChapterId(chapterID);
                            chapter.setChapterOffset(offset);
                            new ChapterLoader().loadChapter(this, book,
                                    chapter, menuController.showRecoverOnCancel,
                                    true, false);
                        }

                    } else {
                        book = new BookInfo();
                        book.setBookId(bookId);
                        chapter = new ChapterInfo();
                        chapter.setChapterNum(chapterNum);
                        chapter.setChapterId(chapterID);
                        chapter.setChapterOffset(offset);
                        new ChapterLoader().loadChapter(this, book, chapter,
                                menuController.showRecoverOnCancel, true, false);
                    }
                } else {

                    // For the book already open, the page controller's BookInfo is reused, so only
                    // the chapter and the music id change.
                    if (BookFileUtil.hasChapter(bookId, chapterNum)) {
                        ChapterDao chapterDao = new ChapterDao();
                        ChapterInfo chapter = chapterDao.getChapter(bookId,
                                chapterNum);
                        chapter.setChapterOffset(offset);

                        if (musicId != null && !"".equals(musicId)) {
                            book.setMusicID(musicId);
                        }

                        openBook(false, book, chapter);
                    } else {

                        ChapterInfo chapter = new ChapterInfo();
                        chapter.setChapterNum(chapterNum);
                        chapter.setChapterId(chapterID);
                        chapter.setChapterOffset(offset);
                        new ChapterLoader().loadChapter(this, book, chapter,
                                menuController.showRecoverOnCancel, true, false);

                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                menuController.onPageChangedHook();
            }
        }
    }

    /**
     * 章节缓存方法
     *
     * @param book 已请求章节的书籍数据
     */
    public void cacheNextChapters(BookInfo book) {
        // Preloading works as a chain. Each call asks for at most one missing chapter, and that
        // request's callback calls this method again with the returned BookInfo. The chain ends
        // when the window has no missing chapter, a request returns null, or an exception is
        // thrown. Each of these clears preloading so startPreloading can start a new chain. The flag
        // also stops calls made after the chain has ended.
        if (!preloading)
            return;

        // Data returned by a fetch is merged into the current book only when the ids match, and
        // updateBuffer then recomputes pages with the new totals; the initial call with null skips
        // this step.
        if (book != null && book.getBookId() != null
                && book.getBookId().equals(bookManager.getBookInfo().getBookId())) {
            bookManager.getBookInfo().setSerial(book.isSerial());
            bookManager.getBookInfo().setCanRead(book.getCanRead());
            bookManager.getBookInfo().setBookTotalSize(book.getBookTotalSize());
            bookManager.getBookInfo().setChapterTotalSize(
                    book.getChapterTotalSize());
            bookManager.getBookInfo().setNum(book.getNum());
            bookManager.updateBuffer();
        }

        try {
            ChapterInfo currentChapter = bookManager.getCurrentScreen()
                    .getChapter();
            // The window is measured from the chapter of the screen shown now, so page turns made
            // during the chain move the window forward.
            int chapterNum = currentChapter.getChapterNum();
            int chapterTotalSize = bookManager.getBookInfo().getChapterTotalSize();
            boolean cached = false;
            // Chapters from current+1 to current+N are checked, where N is the caching setting;
            // for example, at chapter 10 with N=3 and 11 chapters in total, only 11 is in range,
            // and if 11 is already on disk nothing is fetched and the chain ends.
            for (int i = 0; i < settings.getCachingChapterNum(); i++) {
                // 缓存之后的n章
                int nextNum = chapterNum + i + 1;
                if (nextNum <= chapterTotalSize) {
                    if (!BookFileUtil.hasChapter(bookManager.getBookInfo().getBookId(),
                            nextNum)) {
                        ChapterInfo chapter = new ChapterInfo();
                        chapter.setChapterNum(nextNum);
                        // 获取章节文件
                        new ChapterCacheRequest().loadChapter(this, bookManager.getBookInfo(),
                                chapter, new ResultCallback() {
                                    @Override
                                    public void callBack(final Object result) {
                                        try {
                                            // A non-null result is expected to be the updated
                                            // BookInfo and continues the chain; a null result ends
                                            // it.
                                            if (result != null) {
                                                cacheNextChapters((BookInfo) result);
                                            } else {
                                                preloading = false;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            preloading = false;
                                        }
                                    }
                                });

                        // The loop stops at the first missing chapter, so each call sends at most
                        // one request.
                        cached = true;
                        break;
                    }
                }
            }
            if (!cached) {
                preloading = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            preloading = false;
        }
    }

    /**
     * 设置文字解析参数的对象
     *
     * @param info
     */
    public void setTextInfo(GetTextInfo info) {
        // Requests that use textInfo read it when their response arrives, so it must be set before
        // those responses reach handleResponse.
        textInfo = info;
    }

    /**
     * 文字解析请求返回数据解释方法
     *
     * @param info 返回值
     */
    public void handleResponse(TextResponseInfo info) {
        // Codes 100, 120 and 140 read textInfo, so setTextInfo must have been called first; codes
        // not listed are ignored.
        switch (info.getResponseInfo()) {
            case 100:
                // The compose direction stored in textInfo is used as the open mode.
                openBook(textInfo.getComposeDir(), info.getBookInfo(),
                        info.getChapterInfo());
                break;
            case 104:
                menuController.onPauseHook();
                break;
            // The book's files under both storage roots and its chapter records are removed, then
            // the chapter numbered chapterTotalSize (the last one) is requested again.
            case 120:
                BookInfo book = info.getBookInfo();
                // 清除缓存章节,重新下载
                FileUtil.deleteRecursive(Constants.externalStorageRoot
                        + Constants.booksDirPath + book.getBookId());
                FileUtil.deleteRecursive(Constants.dataDirPath
                        + Constants.booksDirPath + book.getBookId());
                // 删除章节数据库记录
                ChapterDao readingChapterDao = new ChapterDao();
                readingChapterDao.deleteChapters(book.getBookId());
                ChapterInfo newChapter = new ChapterInfo();
                newChapter.setChapterNum(book.getChapterTotalSize());
                new ChapterLoader().loadChapter(this, book, newChapter,
                        menuController.showRecoverOnCancel, true, textInfo.getComposeDir());
                break;
            // The raw message and the direction flags stored in textInfo go to the menu controller
            // to handle the chapter load.
            case 140:
                menuController.onChapterLoad(info.getResponseMsg(),
                        info.getBookInfo(), info.getChapterInfo(),
                        textInfo.getIsNextChapter(), textInfo.getComposeDir());
                break;
            // 弹出书籍结束信息框
            case 211:
                menuController.showChapterEndDialog(info.getBookEndInfo(), bookManager.getBookInfo());
                break;
            // 打开订购页面
            case 212:
                menuController.openInBrowser(info.getOrderURL(), false);
                break;
            default:

                break;
        }
    }

    public void onTextMessage(String path) {

    }

    /**
     * 准备阅读器视图位图
     *
     * @param refreshing
     */
    public void prepareBitmaps(boolean refreshing) {
        // A missing view is skipped, and any exception while drawing is printed and swallowed.
        if (readView != null) {
            try {
                readView.prepareBitmaps(refreshing);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 添加到书架
     *
     * @param parsed    与 bHeadMode 同时为 true 时提示添加成功
     * @param bHeadMode 与 parsed 同时为 true 时提示添加成功
     * @param isBGAdd   是否后台添加
     */
    public void addToBookShelf(boolean parsed, boolean bHeadMode,
                               boolean isBGAdd) {
        // Saves a copy of the current book, stamped with the current screen's chapter, text and
        // time, so the shelf entry resumes from this screen.
        try {
            ScreenInfo screen = bookManager.getCurrentScreen();
            if (screen != null) {

                // The first content line of the screen becomes the book's line text.
                String name = screen.getContent(0).toString();
                int offset = screen.getChapter().getChapterOffset();
                // A screen whose chapter offset is -1 is not saved.
                if (name != null && offset != -1) {
                    BookHistoryDao historyDao = new BookHistoryDao();
                    BookInfo book = new BookInfo(
                            bookManager.getBookInfo());
                    ChapterInfo chapter = new ChapterInfo(screen.getChapter());


                    // For chapter types -1 and 1 the line text becomes a fixed phrase and the
                    // chapter record is reloaded from the database; type -1 stores offset 0, type
                    // 1 stores -1, and a record missing from the database ends the method without
                    // saving.
                    switch (chapter.getChapterType()) {
                        case -1:
                            name = "继续阅读精彩内容";
                            ChapterDao chapterDao = new ChapterDao();
                            chapter = chapterDao.getChapter(book.getBookId(),
                                    chapter.getChapterNum());
                            if (chapter == null)
                                return;
                            offset = 0;
                            break;
                        case 1:
                            name = "继续阅读精彩内容";
                            chapter = new ChapterDao().getChapter(book.getBookId(),
                                    chapter.getChapterNum());
                            if (chapter == null)
                                return;
                            offset = -1;
                            break;
                    }

                    // The download fields come from the stored history record, so the saved entry
                    // keeps the stored values instead of those of the in-memory book.
                    BookInfo savedBook = historyDao.getBook(book.getBookId());
                    if (savedBook != null) {
                        book.setBookDownloadUrl(savedBook.getBookDownloadUrl());
                        book.setBookDownloadSize(savedBook.getBookDownloadSize());
                        book.setDownloadFinishFlag(savedBook.getDownloadFinishFlag());
                        book.setSerialDownloadFlag(savedBook
                                .getSerialDownloadFlag());
                        book.setBookDownloadPercent(savedBook
                                .getBookDownloadPercent());

                    }
                    book.setLineText(name);
                    chapter.setChapterOffset(offset);

                    book.setTimeStamp(AppUtils.getCurrentDateTime());
                    book.setChapterInfo(chapter);
                    // A background add moves the book to the top through the shelf manager;
                    // otherwise it is written straight into the history list.
                    if (isBGAdd) {
                        ApplicationData.getBookShelfManager().moveBookToTop(book);

                    } else {
                        List<BookInfo> books = new ArrayList<>();
                        books.add(book);
                        historyDao.saveBookList(books, true);

                    }
                    // The success toast appears only when parsed and bHeadMode are both true.
                    if (parsed) {

                        if (bHeadMode) {
                            AppUtils.showGlobalToast("《" + book.getBookName()
                                    + "》" + getString(R.string.book_shelf_add_success), false);
                        }

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Order matters: instance is set first, settings and the view come before the managers,
        // and the managers must exist before openFromIntent uses menuController.
        instance = this;
        applyReadSettings();
        initManagers();
        openFromIntent();
        Bundle extra = this.getIntent().getBundleExtra("BookActivity");
        if (extra != null) {
            downloadChapterList(extra.getString("bookId"));
        }
    }

    /**
     * 初始化读取菜单和翻页数据加载管理类
     */
    public void initManagers() {
        // Safe to call more than once: each manager is created only when it is still null.
        if (menuController == null)
            menuController = new ReaderMenuController(this);

        if (bookManager == null) {
            bookManager = new PageController(this);

        }
    }


    /**
     * 应用阅读设置
     */
    public synchronized void applyReadSettings() {

        try {

            if (readStyle == null) {
                readStyle = new PageLayout(this);
            }

            // density is set to the display density. For example, it is 1.0 at mdpi and 2.0 at
            // xhdpi.
            readStyle.density = this.getResources().getDisplayMetrics().density;
            settings = PreferenceUtils.getBookSetting();
            AppUtils.setFullScreen(this, settings.isStatebar());

            // When this preference is true, night mode is switched off and the theme colours are
            // used.
            boolean isNight = PreferenceUtils.getBoolean("isOpenBookNightKey", PreferenceUtils.DEFAULT_VALUE);
            if (isNight) {
                settings.setNightMode(false);

                int t = settings.getTheme();
                // Themes 5 and higher use the custom font and background colours; lower indices
                // take column 1 (font) and column 2 (background) of their row, so theme 2 uses
                // colors[2][1] and colors[2][2].
                if (t >= 5) {
                    settings.setFontColor(settings.getCustomFontColor());
                    settings.setBgColor(settings.getCustomBgColor());
                } else {
                    settings.setFontColor(ThemeColors.colors[t][1]);
                    settings.setBgColor(ThemeColors.colors[t][2]);
                }
            } else {

                if (settings.isNightMode()) {
                    // Night mode always uses row 6 of the colour table.
                    settings.setFontColor(ThemeColors.colors[6][1]);
                    settings.setBgColor(ThemeColors.colors[6][2]);
                } else {
                    int t = settings.getTheme();
                    if (t >= 5) {
                        settings.setFontColor(settings.getCustomFontColor());
                        settings.setBgColor(settings.getCustomBgColor());
                    } else {
                        settings.setFontColor(ThemeColors.colors[t][1]);
                        settings.setBgColor(ThemeColors.colors[t][2]);
                    }
                }
            }

            // fullSrc is the inverse of the status-bar setting.
            if (settings.isStatebar()) {
                ApplicationData.fullSrc = false;
            } else {
                ApplicationData.fullSrc = true;
            }

            applyBrightness();// 应用亮度设置
            // The sensor setting here chooses between two fixed orientations: off gives portrait
            // and on gives landscape.
            setRequestedOrientation(!settings.isScreenSensor() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            acquireWakeLock(settings.isKeepScreenOn());// 设置屏幕常亮
            // readView must already exist, because refreshLayout is called on it; an exception at
            // any step skips every later step, since the whole method shares one catch.
            readStyle.applySettings(settings);
            readView.refreshLayout();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 移除视图缓冲层
     */
    public void removeOverlay() {
        // The check is repeated on the UI thread because the removal is posted; two quick calls
        // then remove the view only once.
        if (overlayView != null) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (overlayView != null) {
                        container.removeView(overlayView);
                        overlayView = null;
                    }
                }
            });
        }
    }


    /**
     * 判断书籍是否已经在书架上
     */
    public boolean isOnBookShelf() {
        // containsBook reports -1 for a book not on the shelf; a missing book or an exception also
        // keeps -1, so the method answers false.
        int pos = -1;
        try {
            BookInfo book = bookManager.getBookInfo();
            if (book != null) {
                pos = ApplicationData.getBookShelfManager()
                        .containsBook(book.getBookId());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return pos != -1;

    }

    /**
     * 获得阅读设置对象
     */
    public BookSettingInfo getSettingInfo() {
        return settings;
    }

    /**
     * 引导界面是否显示
     */
    public boolean isGuideShowing() {
        // Returns false when no guide popup has been created yet.
        if (guidePopup != null) {
            return guidePopup.isShowing();
        } else {
            return false;
        }

    }

    /**
     * 关闭引导的方法
     */
    public void dismissGuide() {
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
    }

    public void closeReader() {

        // 引导显示时先关闭引导
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
            return;
        }

        try {
            isCloseRequested = true;

            // With the prompt flag set, the current position is saved in background mode, and the
            // success toast appears only for a book that was not on the shelf before.
            if (menuController.addToShelfPrompt) {
                if (isOnBookShelf()) {
                    addToBookShelf(true, false, true);
                } else {
                    addToBookShelf(true, true, true);
                }
            } else {

                if (bookManager != null) {

                    BookInfo book = bookManager.getBookInfo();
                    if (book != null) {

                        // Otherwise a book found in the history is removed: its files are deleted,
                        // it is taken out of the list, the remaining books are renumbered from 0
                        // and the list is saved. contains relies on BookInfo.equals.
                        BookHistoryDao historyDao = new BookHistoryDao();
                        List<BookInfo> books = historyDao.getAllBooks();
                        if (books != null && books.size() > 0
                                && books.contains(book)) {
                            BookFileUtil.deleteBook(book.getBookId());
                            books.remove(book);

                            for (int i = 0; i < books.size(); i++) {
                                books.get(i).setPosition(i);
                            }
                            historyDao.saveBookList(books, true);
                        }
                    }

                }
            }

            // The full-screen flag is reset and the view is released before finish, because
            // closing does not wait for onDestroy.
            ApplicationData.fullSrc = false;
            if (readView != null)
                readView.release();
            finish();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private boolean isCloseRequested = false;

    public void onPageChanged() {
    }

    /**
     * 启动后续章节的预缓存
     */
    public void startPreloading() {
        try {
            // A new chain starts only when none is running; the first call gets null, so nothing
            // is merged and only the window check runs, off the UI thread.
            if (!preloading) {
                preloading = true;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        cacheNextChapters(null);
                    }
                }).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            preloading = false;
        }
    }

    public PageController getBookManager() {
        return bookManager;
    }

    public ReaderMenuController getMenuController() {
        return menuController;
    }

    @Override
    public void onClick(View v) {

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {

        try {
            // Both the lock and the view are released before super.onDestroy; an exception in
            // either is printed and destruction continues.
            if (wakeLock != null) {
                wakeLock.release();
            }

            if (readView != null) {
                readView.release();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling goes to the page view, and its return value tells the system whether the
        // key was consumed.
        return readView.handleKey(keyCode, event);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return readView.handleKey(keyCode, event);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent; only bundles flagged isInsideOpen
        // reopen a book in this activity.
        setIntent(intent);
        Bundle data = this.getIntent().getBundleExtra("BookActivity");
        if (data != null && data.getBoolean("isInsideOpen")) {
            openFromBundle(data);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        try {
            if (readView != null) {
                // The view is paused and the wake lock released, so no lock is held while the
                // reader is in the background; onResume acquires it again.
                readView.onPause();
            }

            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }

            if (isOnBookShelf()) {
                boolean closeRequested = isCloseRequested;
            } else {
                boolean addPrompt = menuController.addToShelfPrompt;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        // With no book loaded and isRunning false, the activity finishes instead of showing an
        // empty reader.
        if (getBookManager().getBookInfo() == null && !isRunning) {
            finish();
        }
        super.onRestart();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // skipResume suppresses exactly one readView.onResume and is then reset.
        if (readView != null && !skipResume) {
            readView.onResume();
        }

        skipResume = false;
        if (settings != null) {
            acquireWakeLock(settings.isKeepScreenOn());
        }
        // When isRunning is set, the chapter stored in textInfo is loaded again; a non-zero
        // percent uses the percent loader with the value as a string, so 35 becomes "35".
        if (isRunning) {
            isRunning = false;
            if (textInfo != null) {
                if (textInfo.getPercent() != 0) {
                    new ChapterLoader().loadChapterAtPercent(this,
                            textInfo.getBookInfo(), textInfo.getChapterInfo(),
                            false, true, false, textInfo.getPercent() + "");
                } else {
                    new ChapterLoader().loadChapter(this,
                            textInfo.getBookInfo(), textInfo.getChapterInfo(),
                            menuController.showRecoverOnCancel, true, false);
                }
            }
        }

        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide is shown on each focus change until it has been dismissed once, because the
        // preference flag is written only in the dismiss listener.
        if (!PreferenceUtils.getBoolean("isShowBookViewGuide", false)) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.guide_popwindow_bg);
            // The popup is created once and reused, so later focus changes show the same window
            // again.
            if (guidePopup == null) {

                guidePopup = new PopupWindow(iv,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT);
            }
            guidePopup
                    .showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0,
                            0);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (guidePopup.isShowing()) {
                        guidePopup.dismiss();
                    }
                }
            });

            guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                    PreferenceUtils.putBoolean("isShowBookViewGuide", true);
                }
            });
        }
    }

    public PageLayout getReadStyle() {
        return readStyle;
    }

    public PageFlipView getReadView() {
        return readView;
    }

}
