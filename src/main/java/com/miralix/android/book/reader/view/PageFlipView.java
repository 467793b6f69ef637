/*
 * Renders book screens into bitmaps and turns touch and key input into page flips that a
 * PageAnimation renderer animates. prepareBitmaps draws the current, previous and next ScreenInfo
 * from the book manager onto screen-sized RGB_565 bitmaps. Each is layered over the shared
 * background bitmap, which buildBackground must have built first. The three go to
 * renderer.setBitmaps, then onPageFlipped. On touch, a down goes through beginDrag, moves go
 * through onDrag and shouldFlip, and the release goes through endDrag. endDrag hands the flip to
 * the renderer, or calls jumpChapter when no cached bitmap exists for the chosen direction. Volume
 * keys synthesize the same down/up pair through performFlip.
 */
package com.miralix.android.book.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.PopupWindow;

import com.miralix.android.R;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.theme.ThemeColors;
import com.miralix.android.book.reader.model.BaseBlock;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.LineInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.book.reader.view.pageturn.PageAnimation;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.model.CallBackInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Subclasses must supply onLayoutChanged and onPageFlipped, and may override the empty hooks
 * onTapEvent, onScrollStart, onLongPress and onReset.
 */
public abstract class PageFlipView extends GLSurfaceView {
	protected CallBackInterface flipEndCallback;// 翻页结束回调
	/** 电子书阅读主页面 引用 */
	public BookActivity activity;
	/** bitmap背景 */
	public Bitmap background = null;
	/**
	 * Distance from the screen edges of the synthetic touch point that performFlip feeds to
	 * beginDrag and endDrag; refreshLayout recomputes it in pixels.
	 */
	public int edgeWidth = AppUtils.dp2px(48);

	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Milliseconds a finger must stay within touchSlop before onLongPress fires, either from
	 * longPressTask or from a later move event.
	 */
	private final int longPressTimeout = 1000;

	// 按下返回键
	public boolean backKeyDown = false;
	/**
	 * Set by startFlip once a direction is accepted, so later shouldFlip calls in the same gesture
	 * return true without re-deciding the direction; beginDrag clears it.
	 */
	public boolean flipStarted = false;
	public boolean longTapped = false;
	public boolean edgeTouched = false;
	public boolean volumeTouched = false;
	public boolean menuEdgeTouched = false;
	public boolean verticalScroll = false;
	public boolean dragging = false;

	public int touchSlop = AppUtils.dp2px(10);
	public float downX = 0;
	public float downY = 0;
	public boolean touchActive = false;
	private boolean longPressed = false;
	/**
	 * Set when startFlip finds no cached bitmap for the requested direction; onDrag then stops
	 * forwarding moves, and endDrag calls jumpChapter instead of the renderer.
	 */
	public boolean pageUnavailable = false;

	// true表示显示下一页
	public boolean nextDirection = true;
	/**
	 * Direction last requested from startFlip, whether or not a page existed for it.
	 */
	public boolean forward = false;
	public boolean flipEnabled = true;
	/**
	 * True only while performFlip runs, which makes shouldFlip skip the left-flip-mode branch for
	 * synthetic touches.
	 */
	private boolean flipping = false;

	/** 当前页的bitmap */
	public Bitmap currentPageBitmap = null;
	/**
	 * Left null by prepareBitmaps when there is no neighbouring screen, even though the renderer
	 * then receives the background instead; startFlip relies on these nulls to detect a missing
	 * page.
	 */
	public Bitmap previousPageBitmap;
	public Bitmap nextPageBitmap;

	private PopupWindow menuPopup;

	public PageAnimation renderer = null;
	public boolean ready = false;

	private float edgeMargin = AppUtils.dp2px(5);

	private Handler handler = new Handler();

	/**
	 * Posted on every ACTION_DOWN and removed on up, cancel, or a move past touchSlop. It fires
	 * only if the finger is still down, no popup menu is showing and the chapter type is 0. It
	 * sets longPressed so the move-event path will not call onLongPress a second time for the same
	 * press.
	 */
	private Runnable longPressTask = new Runnable() {
		@Override
		public void run() {
			if (isMenuShowing()) {
				return;
			}
			if (touchActive) {
				if (activity.getBookManager().getCurrentScreen().getChapter().getChapterType() == 0) {
					longPressed = true;
					onLongPress();
				}
			}
		}
	};

    /**
     * constructor
     * @param context 当前context
     */
	public PageFlipView(Context context) {
		// The context is cast to BookActivity, so constructing this view from any other context
		// throws ClassCastException.
		super(context);
		// SurfaceView sets willNotDraw by default; clearing it lets the regular onDraw path run
		// for this view.
		this.setWillNotDraw(false);
		this.activity = (BookActivity) context;
		initResources();
	}

    /**
     * 根据不同的风格画相应的边框
     * */
	private void drawFrame(int theme, Canvas canvas) {
		// Builds the theme-0 framed background: the theme tile fills the interior, and border
		// strips and corners come from fixed drawables. Each bitmap is recycled right after its
		// last draw on the canvas.
		Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), ThemeColors.colors[theme][0]);
		// 左上角背景
		Bitmap leftTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_top_left_bg);
		// 右上角背景
		Bitmap rightTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_top_right_bg);
		// 上边框背景
		Bitmap topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_top_center_bg);
		// 左边框背景
		Bitmap leftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_left_center_bg);
		// 左下角背景
		Bitmap leftBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_bottom_left_bg);
		// 下边框
		Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_bottom_center_bg);
		// 右下角
		Bitmap rightBottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_bottom_right_bg);
		// 右边框
		Bitmap rightCenterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.read_right_center_bg);

		int bgHeight = tempBitmap.getHeight();
		int bgWidth = tempBitmap.getWidth();
		// 画中间部分
		float endWidth = (activity.getReadStyle().screenWidth - bgWidth);
		float endHeight = activity.getReadStyle().screenHeight - bgHeight;
		// Counts tiles so the interior starts one tile in from the top-left. Example: width 1080
		// with a 100px tile gives endWidth 980 and showWidth (880/100)+2 = 10, so columns 1 to 9
		// sit at x 100 to 900.
		int showHeight = (int) ((endHeight - bgHeight)/bgHeight + 2);
		int showWidth = (int) ((endWidth - bgWidth)/bgWidth + 2);
		for (int i = 1; i < showHeight; i++) {
			for (int j = 1; j < showWidth; j++) {
				canvas.drawBitmap(tempBitmap, bgWidth * j, bgHeight * i, null);
			}
		}
		if (tempBitmap != null) {
			tempBitmap.recycle();
		}
		// 画上下边框
		for (int i = 1; i < showWidth; i++) {
			// Edge strips use the theme tile's size as their step, and the bottom and right strips
			// sit at endHeight and endWidth, one tile from the far edges.
			float left = bgWidth * i;
			canvas.drawBitmap(topBitmap, left, 0, null);// 上
			canvas.drawBitmap(bottomBitmap, left, endHeight, null);// 下
		}
		if (topBitmap != null) {
			topBitmap.recycle();
		}
		if (bottomBitmap != null) {
			bottomBitmap.recycle();
		}
		// 画左右边框
		for (int i = 1; i < showHeight; i++) {
			float top = bgHeight * i;
			canvas.drawBitmap(leftBitmap, 0, top, null);// 左侧
			canvas.drawBitmap(rightCenterBitmap, endWidth, top, null);// 右侧
		}
		if (leftBitmap != null) {
			leftBitmap.recycle();
		}
		if (rightCenterBitmap != null) {
			rightCenterBitmap.recycle();
		}

		// Corners are drawn after the strips so they cover the ends of the edge tiles.
		canvas.drawBitmap(rightBottomBitmap, endWidth, endHeight, null);// 右下
		if (rightBottomBitmap != null) {
			rightBottomBitmap.recycle();
		}

		canvas.drawBitmap(rightTopBitmap, endWidth, 0, null);// 右上
		if (rightTopBitmap != null) {
			rightTopBitmap.recycle();
		}

		canvas.drawBitmap(leftTopBitmap, 0, 0, null);// 左上 x y 位置
		if (leftTopBitmap != null) {
			leftTopBitmap.recycle();
		}

		canvas.drawBitmap(leftBottomBitmap, 0, endHeight, null);// 左下
		if (leftBottomBitmap != null) {
			leftBottomBitmap.recycle();
		}

	}

	private void drawBackground(Canvas canvas) {
		// Draws the shared background as the base layer; it must exist, so buildBackground has to
		// run before any page is rendered.
		canvas.drawBitmap(background, 0, 0, null);
	}

	private void drawContent(Canvas canvas, ScreenInfo screenInfo) {
		// Lines draw themselves with the shared textPaint; null entries are skipped.
		int size = screenInfo.size();
		for (int i = 0; i < size; i++) {
			LineInfo line = screenInfo.getContent(i);
			if (line != null) {
				line.draw(canvas, activity.getReadStyle().textPaint);
			}
		}
		drawHeader(canvas, screenInfo);
		drawFooter(canvas, screenInfo);
		drawOverlay(canvas, screenInfo);
	}

	private void drawOverlay(Canvas canvas, ScreenInfo screenInfo) {
	}

	private void drawHeader(Canvas canvas, ScreenInfo screenInfo) {
		String headerEng = screenInfo.getBookName();
		// Caps the book name at screenWidth / textSize characters plus an ellipsis, a rough fit
		// that treats each character as one text-size wide. Example: width 1080 and text size 36
		// keep 30 characters.
		if (headerEng.length() > this.activity.getReadStyle().screenWidth / this.activity.getReadStyle().headerPaint.getTextSize()) {
			headerEng = headerEng.substring(0, (int)(this.activity.getReadStyle().screenWidth / this.activity.getReadStyle().headerPaint.getTextSize())) + "...";
		}
		// The header and footer paints are shared and their alignment is changed elsewhere, so
		// alignment is set again before every draw.
		activity.getReadStyle().headerPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(headerEng, activity.getReadStyle().marginLeft, activity.getReadStyle().headerTop + activity.getReadStyle().headerPaint.getTextSize(), activity.getReadStyle().headerPaint);
	}

	private void drawFooter(Canvas canvas, ScreenInfo screenInfo) {
		String footer = screenInfo.getChapter().getChapterName();
		// The chapter name gets the width left after footerInfoWidth, which is reserved on the
		// right for the progress and time text.
		if (footer.length() > (this.activity.getReadStyle().screenWidth - activity.getReadStyle().footerInfoWidth) / this.activity.getReadStyle().footerPaint.getTextSize()) {
			footer = footer.substring(0, (int)((this.activity.getReadStyle().screenWidth - activity.getReadStyle().footerInfoWidth) / this.activity.getReadStyle().footerPaint.getTextSize())) + "...";
		}
		activity.getReadStyle().footerPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(footer, activity.getReadStyle().marginLeft, activity.getReadStyle().screenHeight - activity.getReadStyle().footerBottom, activity.getReadStyle().footerPaint);
		// Progress percent and the current time in HH:mm are right-aligned against the right
		// margin, on the same baseline as the chapter name.
		activity.getReadStyle().footerPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(screenInfo.getPercent() + "  " + this.timeFormat.format(new Date()), activity.getReadStyle().screenWidth - activity.getReadStyle().marginRight,
				activity.getReadStyle().screenHeight - activity.getReadStyle().footerBottom, activity.getReadStyle().footerPaint);
	}

	public Bitmap renderScreen(ScreenInfo pageData) {
		// A null screen means there is no page in that direction; prepareBitmaps then substitutes
		// the background.
		if (pageData == null) {
			return null;
		}
		Bitmap bitmap;
		try {
			// RGB_565 has no alpha channel and uses half the memory of ARGB_8888; the full-screen
			// size matches the background bitmap.
			bitmap = Bitmap.createBitmap((int)activity.getReadStyle().screenWidth, (int)activity.getReadStyle().screenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			if (activity.getSettingInfo() != null) {
				// With PorterDuff CLEAR, the colour argument does not affect the result; the
				// pixels are cleared before the background is drawn.
				canvas.drawColor(activity.getSettingInfo().getBgColor(), PorterDuff.Mode.CLEAR);
			}
			// 画背景
			drawBackground(canvas);

			// 画正文
			drawContent(canvas, pageData);
		} catch (Exception e) {
			// Any failure during creation or drawing yields null, which callers treat the same as
			// a missing page.
			bitmap = null;
		}
		return bitmap;
	}

	private boolean beginDrag(float downX, float downY) {
		// Resets the per-gesture flags and records the down point, which shouldFlip measures
		// horizontal movement from.
		longTapped = false;
		this.downX = downX;
		this.downY = downY;

		flipStarted = false;
		pageUnavailable = false;
		// The renderer receives the down point before any direction is chosen; startFlip sets the
		// direction later.
		renderer.onTouchDown(downX, downY);
		return true;
	}

	/**
	 * drag
	 * @param x: the page view x
	 * @param y: the page view y
	 */
	private boolean onDrag(float x, float y) {
		// Once startFlip has failed in this gesture, moves are no longer sent to the renderer.
		if (!pageUnavailable && shouldFlip(x, y)) {
			renderer.onTouchMove(x, y);
		}
		return true;
	}

	/**
	 * touch up
	 * @param x: the page view x
	 * @param y: the page view y
	 */
	private boolean endDrag(float x, float y) {
		// When a direction is accepted, the release goes to the renderer and longTapped is set;
		// onTouchEvent and handleKey consume all input while it stays set.
		if (!pageUnavailable && shouldFlip(x, y)) {
			longTapped = true;
			renderer.onTouchUp(x, y);
			return true;
		} else {
			longTapped = false;
			// No cached page in that direction, so the chapter is reopened at the next or previous
			// position instead, using the direction startFlip recorded.
			jumpChapter(nextDirection);
			return true;
		}
	}

	/**
	 * Chooses the flip direction from the touch position and the horizontal drag since the down
	 * point. It returns false only when startFlip finds no page for that direction. An exception,
	 * or x equal to the full width (section 2, with no case for it), returns true without starting
	 * a flip.
	 */
	private boolean shouldFlip(float x, float y) {
		try {
			// The direction is decided only once per gesture.
			if (flipStarted) {
				return true;
			}
			switch (activity.getSettingInfo().getFlipPageModel()) {
				case 0:
					// section is 0 for the left half and 1 for the right half. Example: width
					// 1080, x 300 gives 600/1080 = 0; x 800 gives 1600/1080 = 1.
					int section = (int) ((2 * x) / this.activity.getReadStyle().screenWidth);
					switch (section) {
						case 0:
							// In the left half, a drag right beyond touchSlop asks for
							// startFlip(false), and a drag left asks for startFlip(true). A
							// near-still touch flips true only in left-flip mode for a real touch,
							// otherwise false.
							float movement = x - this.downX;
							if (movement > this.touchSlop) {
								if (!startFlip(false)) {
									return false;
								}
							} else if (movement < (-touchSlop)) {
								if (!startFlip(true)) {
									return false;
								}
							} else if (activity.getSettingInfo().isLeftFlipPageMode() && !flipping) {
								if (!startFlip(true)) {
									return false;
								}
							} else if (!startFlip(false)) {
								return false;
							}
							break;
						// In this model, any touch in the right half asks for startFlip(true),
						// whatever the drag direction.
						case 1:
							if (!startFlip(true)) {
								return false;
							}
							break;
					}
					break;
				case 1:
					// Model 1 checks drag direction first anywhere on the screen, so a rightward
					// drag in the right half asks for startFlip(false); the half matters only for
					// a near-still touch.
					float movement_1 = x - this.downX;
					if (movement_1 > this.touchSlop) {
						if (!startFlip(false)) {
							return false;
						}
					} else if (movement_1 < (-touchSlop)) {
						if (!startFlip(true)) {
							return false;
						}
					} else {
						// Same half split as model 0, used only when the movement stayed within
						// touchSlop.
						int section_1 = (int) ((2 * x) / this.activity.getReadStyle().screenWidth);
						switch (section_1) {
							case 0:
								if (activity.getSettingInfo().isLeftFlipPageMode() && !flipping) {
									if (!startFlip(true)) {
										return false;
									}
								} else if (!startFlip(false)) {
									return false;
								}
								break;
							case 1:
								if (!startFlip(true)) {
									return false;
								}
								break;
						}
					}
					break;
				default:
					// Unknown flip models fall back to the same rules as model 0.
					int section_2 = (int) ((2 * x) / this.activity.getReadStyle().screenWidth);
					switch (section_2) {
						case 0:
							float movement_2 = x - this.downX;
							if (movement_2 > this.touchSlop) {
								if (!startFlip(false)) {
									return false;
								}
							} else if (movement_2 < (-touchSlop)) {
								if (!startFlip(true)) {
									return false;
								}
							} else if (activity.getSettingInfo().isLeftFlipPageMode() && !flipping) {
								if (!startFlip(true)) {
									return false;
								}
							} else if (!startFlip(false)) {
								return false;
							}
							break;
						case 1:
							if (!startFlip(true)) {
								return false;
							}
							break;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * nextPage true requires the cached previousPageBitmap and false requires nextPageBitmap. The
	 * check is against the raw fields, which prepareBitmaps leaves null when no neighbouring
	 * screen exists.
	 */
	private boolean startFlip(boolean nextPage) {
		this.forward = nextPage;
		boolean hasPage = false;
		// Example: a tap in the right half with no previous screen cached sets pageUnavailable,
		// and endDrag then calls jumpChapter(true).
		if (nextPage) {
			hasPage = this.previousPageBitmap != null;
		} else {
			hasPage = this.nextPageBitmap != null;
		}
		if (hasPage) {
			this.flipStarted = true;
			this.renderer.setFlipDirection(nextPage);
		} else {
			// Recorded so endDrag can pass the requested direction to jumpChapter.
			this.nextDirection = nextPage;
			this.pageUnavailable = true;
			this.longTapped = false;
			return false;
		}
		return true;
	}

	/**
	 * Opens the neighbouring position through BookActivity.openChapter when no cached page exists
	 * in the requested direction.
	 */
	private void jumpChapter(boolean nextDirection) {
		ScreenInfo screenInfo = activity.getBookManager().getCurrentScreen();
		int chapterNum = screenInfo == null ? 0 : screenInfo.getChapter().getChapterNum();
		// With no current screen, the current chapter is reopened according to its type: type 0 at
		// its stored offset, type -1 and 1 at offset 0 with different final flags. Any other type
		// opens nothing.
		if (screenInfo == null) {
			ChapterInfo info = activity.getBookManager().getCurrentChapter();
			// A null current chapter here would throw.
			if (info.getChapterType() == 0) {
				activity.openChapter(info.getChapterNum(), info.getBookID(), info.getChapterOffset(), true, false);
			} else if (-1 == info.getChapterType()) {
				activity.openChapter(info.getChapterNum(), info.getBookID(), 0, true, false);
			} else if (1 == info.getChapterType()) {
				activity.openChapter(info.getChapterNum(), info.getBookID(), 0, true, true);
			}
		} else {
			if (nextDirection) {
				ChapterInfo info = screenInfo.getChapter();
				if (info.getChapterType() == 0) {
					// A type-0 chapter that has not reached its end continues in the same chapter
					// just past this screen. Example: offset 2000 and screen length 850 reopen at
					// 2851.
					if (screenInfo.isChapterEnd()) {
						activity.openChapter(chapterNum + 1, "", 0, true, false);
					} else {
						// The book id is passed only in this same-chapter case; the jumps to
						// neighbouring chapters pass an empty string.
						activity.openChapter(info.getChapterNum(), info.getBookID(), info.getChapterOffset() + screenInfo.getScreenLen() + 1,
								true, false);
					}
				} else {
					activity.openChapter(chapterNum + 1, "", 0, true, false);
				}
			} else {
				// Backward always moves to the previous chapter number at offset 0, with the flag
				// order reversed from the forward calls.
				activity.openChapter(chapterNum - 1, "", 0, false, true);
			}
		}
	}

	/**
	 * Converts the dp sizes again, because pixel values depend on the current density, then
	 * rebuilds the background before the subclass re-lays out.
	 */
	public void refreshLayout() {
		try {
			this.edgeWidth = AppUtils.dp2px(48);
			this.touchSlop = AppUtils.dp2px(10);
			buildBackground();
			onLayoutChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 刷新图片 */
	public synchronized void prepareBitmaps(boolean refreshing) throws Exception {
		// The book manager is refreshed before the current screen is read, so the screens rendered
		// below reflect its new state.
		if (refreshing) {
			this.activity.getBookManager().refresh();
		}
		ScreenInfo currentPageData = activity.getBookManager().getCurrentScreen();
		// Thrown before any cached bitmap is recycled, so the existing bitmaps are kept when there
		// is no current screen.
		if (currentPageData == null) {
			throw new Exception();
		}
		Bitmap currentBitmap = null;
		// Old bitmaps are recycled before their replacements are rendered, which keeps at most one
		// extra screen-sized bitmap alive at a time.
		if (this.currentPageBitmap != null) {
			this.currentPageBitmap.recycle();
			currentPageBitmap = null;
		}
		this.currentPageBitmap = renderScreen(currentPageData);
		currentBitmap = this.currentPageBitmap;
		if (currentBitmap == null) {
			currentBitmap = this.background;
		}

		Bitmap previousBitmap = null;
		try {
			if (this.previousPageBitmap != null) {
				this.previousPageBitmap.recycle();
				this.previousPageBitmap = null;
			}
			// Failures for a neighbouring page are logged and skipped, so a missing previous or
			// next screen never stops the current page from reaching the renderer.
			this.previousPageBitmap = renderScreen(activity.getBookManager().getPreviousScreen());
			if (this.previousPageBitmap != null) {
				previousBitmap = this.previousPageBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The renderer always receives three non-null bitmaps, with the background standing in for
		// a missing page. The field itself stays null, which is what startFlip checks.
		if (previousBitmap == null) {
			previousBitmap = this.background;
		}
		Bitmap nextBitmap = null;
		try {
			if (this.nextPageBitmap != null) {
				this.nextPageBitmap.recycle();
				this.nextPageBitmap = null;
			}
			this.nextPageBitmap = renderScreen(activity.getBookManager().getNextScreen());
			if (this.nextPageBitmap != null) {
				nextBitmap = this.nextPageBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (nextBitmap == null) {
			nextBitmap = this.background;
		}
		// Argument order is current, next, previous.
		this.renderer.setBitmaps(currentBitmap, nextBitmap, previousBitmap);
		// The subclass is told the page set changed.
		onPageFlipped(true);
	}

	public abstract void onLayoutChanged();

	/**
	 * 初始化资源
	 */
	private void initResources() {
		try {
			AppUtils.getPackageName();
			this.activity.getString(R.string.app_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 生成背景bitmap */
	public void buildBackground() {
		// Any failure is only logged, which leaves background null when creation itself failed.
		try {
			// The old background is recycled before a new full-screen bitmap is allocated.
			this.recycleBackground();
			this.background = Bitmap.createBitmap((int)activity.getReadStyle().screenWidth, (int)activity.getReadStyle().screenHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(background);
			// Night mode ignores the theme and fills the screen with the colour at
			// ThemeColors.colors[6][0].
			if (activity.getSettingInfo().isNightMode()) {
				// 当处于夜间模式时
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(ThemeColors.colors[6][0]);
				canvas.drawRect(0, 0, (int)activity.getReadStyle().screenWidth, (int)activity.getReadStyle().screenHeight, paint);
			} else {
				int theme = activity.getSettingInfo().getTheme();
				// Theme 0 gets the framed layout, themes 1 to 4 tile their bitmap, and theme 5 and
				// above fill with the solid background colour from the settings.
				if (theme < 5) {
					if (theme == 0) {
						// 画边框
						drawFrame(theme, canvas);
					} else {
						Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(),
								ThemeColors.colors[theme][0]);
						int bgHeight = tempBitmap.getHeight();
						int bgWidth = tempBitmap.getWidth();
						int i = 0;
						int j = 0;
						// Counts are rounded up by one so partial tiles reach the right and bottom
						// edges. Example: height 1920 with a 256px tile gives 7 + 1 = 8 rows,
						// covering 2048px.
						int showHeight = (int) (this.activity.getReadStyle().screenHeight / bgHeight + 1);
						int showWidth = (int) (this.activity.getReadStyle().screenWidth / bgWidth + 1);
						// 画中间部分
						for (i = 0; i < showHeight; i++) {
							for (j = 0; j < showWidth; j++) {
								canvas.drawBitmap(tempBitmap, bgWidth * j, bgHeight * i, null);
							}
						}
						if (tempBitmap != null) {
							tempBitmap.recycle();
						}
					}

				} else {
					// Solid-colour themes draw one full-screen rectangle.
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					paint.setTextAlign(Paint.Align.LEFT);
					paint.setColor(activity.getSettingInfo().getBgColor());
					canvas.drawRect(0, 0, (int)activity.getReadStyle().screenWidth, (int)activity.getReadStyle().screenHeight, paint);
				}
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true to consume a key and false to let it reach the default handling. That includes
	 * normal volume change when volume flipping is off, and activity handling after the reader
	 * closes or a dialog is shown.
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
		try {
			// While a finger is down, or while longTapped is set, every key is swallowed.
			if (this.touchActive) {
				return true;
			}
			if (this.longTapped) {
				return true;
			}
			// Any key first dismisses the popup menu, and that key does nothing else.
			if (this.isMenuShowing()) {
				this.dismissMenu();
				return true;
			} else {
				if (this.renderer != null) {
					if (this.longTapped) {
						if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
							this.renderer.abortAnimation();
							this.longTapped = false;
							onPageFlipped(false);
						}
					}
				}

				// Volume keys are consumed on key-down only when volume flipping is on and no
				// sub-menu is open; the flip itself happens on key-up.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_VOLUME_UP: {
							// Returns true to consume the key and false to let it through.
							if (this.activity.getSettingInfo().isFilpVolume()) {
								// 如果不是子菜单显示，返回true
								return !this.activity.menuController.isSubMenuShowing();
							} else {
								return false;
							}

						}
						case KeyEvent.KEYCODE_VOLUME_DOWN: {
							if (this.activity.getSettingInfo().isFilpVolume()) {
								return !this.activity.menuController.isSubMenuShowing();
							} else {
								return false;
							}
						}
						case KeyEvent.KEYCODE_BACK: {
							// Back is acted on only at key-up, and only after a key-down has set
							// backKeyDown.
							backKeyDown = true;
							return true;
						}
						default:
							return true;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
						// Volume up flips with performFlip(false) and volume down with
						// performFlip(true). Both are skipped, though still consumed, while
						// longTapped is set or any menu is open.
						case KeyEvent.KEYCODE_VOLUME_UP: {
							if (this.activity.getSettingInfo().isFilpVolume()) {
								if (!this.longTapped && !this.activity.getMenuController().isShowing()) {
									if (this.activity.getMenuController().isSubMenuShowing()) {
										return true;
									}
									performFlip(false);
									return true;
								}
								return true;
							} else {
								return false;
							}
						}
						case KeyEvent.KEYCODE_VOLUME_DOWN: {
							if (this.activity.getSettingInfo().isFilpVolume()) {
								if (!this.longTapped && !this.activity.getMenuController().isShowing()) {
									if (this.activity.getMenuController().isSubMenuShowing()) {
										return true;
									}
									performFlip(true);
									return true;
								}
								return true;
							} else {
								return false;
							}
						}
						case (KeyEvent.KEYCODE_BACK): {
							// A key-up with no matching key-down is consumed without effect.
							if (backKeyDown) {
								if (!this.activity.getMenuController().isSubMenuShowing()) {
									// 当前不是子菜单显示
									if (this.activity.getMenuController().isShowing()) {
										this.activity.getMenuController().dismissAllMenus(true);
										return true;
									}
									// Closes the reader when the book is already on the shelf;
									// otherwise it offers to add it. Both return false and leave
									// backKeyDown set.
									if (this.activity.isOnBookShelf()) {
										this.activity.closeReader();
										return false;
									} else {
										// 当没有菜单显示时，显示菜单
										this.activity.getMenuController().showAddBookshelfDialog(this.activity);
										return false;
									}
								} else {
									this.activity.onPageChanged();
									this.activity.getMenuController().dismissSubMenu();
								}
								backKeyDown = false;
								return true;
							}
							return true;
						}
						case KeyEvent.KEYCODE_MENU: {
							// The menu key toggles the main menu only for type-0 chapters. Every
							// path returns false, so the event also reaches default handling.
							ChapterInfo chapterInfo = this.activity.getBookManager().getCurrentScreen().getChapter();
							if (chapterInfo.getChapterType() != 0) {
								return false;
							} else {
								if (this.activity.getMenuController().isSubMenuShowing()) {
									// 当前是子菜单显示
									return false;
								} else {
									if (this.activity.getMenuController().isShowing()) {
										// 当前菜单已经显示，关闭
										this.activity.getMenuController().dismissAllMenus(true);
										return false;
									} else {
										// 当前没有菜单显示，显示主菜单
										this.activity.getMenuController().showMainMenu();
										return false;
									}
								}
							}
						}
						default:
							return true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns true for every event, including after an exception, so this view always consumes the
	 * touch stream.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// No touch is handled while a flip handed to the renderer keeps longTapped set, or
			// while the activity's isOpened flag is set.
			if (this.longTapped) {
				return true;
			}
			if (this.activity.isOpened) {
				return true;
			}
			// 当前是否有菜单显示
			if (this.activity.getMenuController().isShowing()) {
				// While the menu controller shows a menu, a tap only dismisses it; the page is
				// neither dragged nor flipped.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						this.activity.getMenuController().dismissAllMenus(true);
						break;
				}
				return true;
			}
			// Gesture state lives in touchActive, dragging, verticalScroll and the edgeTouched,
			// volumeTouched and menuEdgeTouched flags; ACTION_CANCEL clears them all.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.touchActive = true;
					this.longPressed = false;
					// For type-0 chapters, a center tap marks a menu request and onTapEvent can
					// mark a screen reload. Other chapter types mark a center tap with
					// volumeTouched. beginDrag runs in every case, so the down point is always
					// recorded.
					if (this.activity.getBookManager().getCurrentScreen().getChapter().getChapterType() == 0) {
						if (this.isCenterTap(event)) {
							this.edgeTouched = true;
							beginDrag(event.getX(), event.getY());
						} else if (this.onTapEvent(event)) {
							this.menuEdgeTouched = true;
							beginDrag(event.getX(), event.getY());
						} else {
							beginDrag(event.getX(), event.getY());
						}
					} else {
						// 按钮点击时的提示菜单
						if (this.isCenterTap(event)) {
							this.volumeTouched = true;
						}
						beginDrag(event.getX(), event.getY());
					}
					// Removed first so that only one long-press check is pending per press.
					handler.removeCallbacks(longPressTask);
					this.handler.postDelayed(longPressTask, longPressTimeout);
					break;
				case MotionEvent.ACTION_UP:
					handler.removeCallbacks(longPressTask);
					// An up without an active touch, for example after a cancel, does nothing.
					if (this.touchActive) {
						touchActive = false;
						if (this.isMenuShowing()) {
							return true;
						}
						// A center tap that never moved past touchSlop opens the main menu instead
						// of flipping.
						if (this.edgeTouched) {
							// 点击中间按钮弹出菜单
							this.edgeTouched = false;
							if (this.activity.getBookManager().getCurrentScreen().getChapter().getChapterType() == 0) {
								this.activity.getMenuController().showMainMenu();
							}
						} else if (this.menuEdgeTouched) {
							// When onTapEvent claimed the tap, the current screen is reloaded and
							// all three bitmaps are redrawn without refreshing the book manager.
							this.menuEdgeTouched = false;
							if (this.activity.getBookManager().getCurrentScreen().getChapter().getChapterType() == 0) {
								this.activity.getBookManager().reloadScreen(true);
								prepareBitmaps(false);
							}
						} else if (this.verticalScroll) {
							this.verticalScroll = false;
						} else if (this.dragging) {
							endDrag(event.getX(), event.getY());
						} else {
							// 判断点击点是否为某个块
							ScreenInfo data = this.activity.getBookManager().getCurrentScreen();
							// The remaining case is a tap: it flips from the down point unless a
							// volumeTouched center tap opened the menu.
							boolean menuShown = false;
							if (data != null) {
								// 检测点击的当前块
								for (int i = 0; i < data.size(); i++) {
									LineInfo line = data.getContent(i);
									if ((this.downY >= line.getStartY()) && (this.downY <= line.getStartY() + line.getConHeight())) {
										for (int j = 0; j < line.size(); j++) {
											BaseBlock block = line.getBlock(j);
											if ((this.downX >= block.getX())
													&& (this.downX <= block.getX() + block.getWidth())) {
												break;
											}
										}
										break;
									}
								}
								// volumeTouched can only be set for non-type-0 chapters, where a
								// center tap opens the menu.
								if (volumeTouched) {
									this.volumeTouched = false;
									this.activity.getMenuController().showMainMenu();
									menuShown = true;
								}
							}
							// A plain tap runs shouldFlip on the down point with zero movement.
							// Example: on a 1080px-wide screen, a tap at x 900 is in the right
							// half and asks for startFlip(true).
							if (!menuShown) {
								endDrag(this.downX, this.downY);
							}
						}
						// dragging is reset only when the up ended an active touch.
						this.dragging = false;
						break;
					}
					break;
				// A cancel drops every pending gesture without flipping or opening a menu.
				case MotionEvent.ACTION_CANCEL:
					handler.removeCallbacks(longPressTask);
					this.touchActive = false;
					this.dragging = false;
					this.verticalScroll = false;
					this.edgeTouched = false;
					this.volumeTouched = false;
					this.menuEdgeTouched = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (this.isMenuShowing()) {
						return true;
					}
					// Straight-line distance from the down point, compared with touchSlop to tell
					// a still finger from a moved one.
					float distance = (float) Math.hypot(event.getX() - downX, event.getY() - downY);
					// Once the finger moves past touchSlop, or a drag is underway, the pending
					// long press is cancelled.
					if (this.dragging || distance > touchSlop) {
						handler.removeCallbacks(longPressTask);
					}
					if (this.verticalScroll) {
						return true;
					}
					// A finger held still past longPressTimeout also triggers onLongPress from
					// move events. The pending task is removed first, and longPressed keeps it to
					// once per press.
					if (!this.dragging && distance <= this.touchSlop
							&& event.getEventTime() - event.getDownTime() > longPressTimeout) {
						if (this.activity.getBookManager().getCurrentScreen().getChapter().getChapterType() == 0) {
							this.handler.removeCallbacks(this.longPressTask);
							if (!this.longPressed) {
								this.longPressed = true;
								onLongPress();
							}
							return true;
						} else {
							break;
						}
					} else {
						// Moving past touchSlop after a center or hook tap clears its flag and
						// consumes this event. The next move then falls through to the drag
						// branch, so the tap becomes an ordinary drag.
						if (this.edgeTouched) {
							if (distance > this.touchSlop) {
								this.edgeTouched = false;
								return true;
							}
							break;
						} else if (this.volumeTouched) {
							if (distance > this.touchSlop) {
								this.volumeTouched = false;
								return true;
							}
							break;
						} else if (this.menuEdgeTouched) {
							if (distance > this.touchSlop) {
								this.menuEdgeTouched = false;
								return true;
							}
							break;
						} else {
							// Moves after the touch ended are ignored.
							if (this.touchActive) {
								float deltaX = Math.abs(event.getX() - this.downX);
								float deltaY = event.getY() - this.downY;
								// deltaY is signed, so only a downward move with little horizontal
								// motion starts vertical scrolling, and only for type-0 chapters.
								// Example: with touchSlop 30, a move of 10 right and 40 down
								// qualifies.
								if (!this.dragging && deltaX < this.touchSlop && deltaY >= touchSlop) {
									if (this.activity.getBookManager().getCurrentScreen().getChapter().getChapterType() == 0) {
										this.verticalScroll = true;
										onScrollStart();
										MotionEvent cancelEvent = MotionEvent.obtain(event);
										cancelEvent.setAction(MotionEvent.ACTION_DOWN);
										return true;
									} else {
										break;
									}
								} else {
									float eventX = 0;
									float eventY = 0;
									// A drag starts only after horizontal movement exceeds
									// touchSlop; all three flip models apply the same rule.
									// Example: with touchSlop 30, moving from x 500 to 540 starts
									// dragging.
									if (!this.dragging) {
										// Smaller moves are consumed without reaching the
										// renderer.
										switch (activity.getSettingInfo().getFlipPageModel()) {
											case 0:
												if (deltaX > touchSlop) {
													this.dragging = true;
													eventX = event.getX();
													eventY = event.getY();
												} else {
													return true;
												}
												break;
											case 1:
												if (deltaX > touchSlop) {
													this.dragging = true;
													eventX = event.getX();
													eventY = event.getY();
												} else {
													return true;
												}
												break;
											default:
												if (deltaX > touchSlop) {
													this.dragging = true;
													eventX = event.getX();
													eventY = event.getY();
												} else {
													return true;
												}
												break;
										}
									} else {
										// Once dragging, every move is forwarded with its current
										// position.
										eventX = event.getX();
										eventY = event.getY();
									}

									// onDrag decides the direction on the first forwarded move and
									// then streams moves to the renderer.
									onDrag(eventX, eventY);
									return true;
								}
							} else {
								break;
							}
						}
					}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}

	}

	/** 检测点击点是否可以弹出菜单 */
	public boolean isCenterTap(MotionEvent event) {
		// Splits the width into thirds and the height into fifths. Example: width 1080 and height
		// 1920 accept x in [360, 720) and y strictly between 384 and 1536.
		int section = (int) ((3 * event.getX()) / this.activity.getReadStyle().screenWidth);
		boolean isChecked = false;
		// The y bounds are exclusive, so a tap exactly at one fifth or four fifths of the height
		// is not a center tap.
		int at = (int) activity.getReadStyle().screenHeight / 5;
		if ((event.getY() > at) && event.getY() < at * 4) {
			isChecked = true;
		}
		return isChecked && section == 1;
	}

	/**
	 * @param event: the motion event
	 */
	public boolean onTapEvent(MotionEvent event) {
		// The default claims no taps; a subclass returning true makes ACTION_UP reload and redraw
		// the current screen.
		return false;
	}

	public void onScrollStart() {
	}

	public abstract void onPageFlipped(boolean flipVisible);

	/** 执行翻页或执行动画 */
	public void performFlip(boolean nextPage) {
		try {
			// Set for the whole synthetic gesture and cleared in finally, so shouldFlip skips the
			// left-flip-mode branch even when an exception occurs.
			this.flipping = true;
			float x = 0;
			float y = 0;
			switch (activity.getSettingInfo().getFlipPageModel()) {
				case 0:
					if (nextPage) {
						// Forward uses a point 2 × edgeWidth from the right edge and backward one
						// 2 × edgeWidth from the left; all three models use the same points.
						// Example: width 1080 and edgeWidth 144 give x 792, in the right half
						// (startFlip(true)), or x 288, in the left half with zero movement
						// (startFlip(false)). This mapping holds only while 4 × edgeWidth does not
						// exceed the width.
						x = this.activity.getReadStyle().screenWidth - this.edgeWidth * 2;
						y = this.activity.getReadStyle().screenHeight;
					} else {
						x = this.edgeWidth * 2;
						y = this.activity.getReadStyle().screenHeight;
					}
					break;
				case 1:
					if (nextPage) {
						x = this.activity.getReadStyle().screenWidth - this.edgeWidth * 2;
						y = this.activity.getReadStyle().screenHeight;
					} else {
						x = this.edgeWidth * 2;
						y = this.activity.getReadStyle().screenHeight;
					}
					break;
				default:
					if (nextPage) {
						x = this.activity.getReadStyle().screenWidth - this.edgeWidth * 2;
						y = this.activity.getReadStyle().screenHeight;
					} else {
						x = this.edgeWidth * 2;
						y = this.activity.getReadStyle().screenHeight;
					}
					break;
			}
			// The point is raised by edgeWidth from the bottom edge.
			y -= this.edgeWidth;
			// A down immediately followed by an up at the same point reuses the touch path with
			// zero movement, so shouldFlip chooses the direction from the half alone.
			beginDrag(x, y);
			endDrag(x, y);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.flipping = false;
		}
	}

	public void onLongPress() {
	}

	public void onFlipStart() {
	}

	public void onFlipEnd() {
	}

	/** 是否显示菜单 */
	public boolean isMenuShowing() {
		// Covers only the popup window; menus from the activity's menu controller are checked
		// separately.
		return this.menuPopup != null && this.menuPopup.isShowing();
	}

	public void dismissMenu() {
		if (this.menuPopup != null) {
			this.menuPopup.dismiss();
			// Cleared after dismissal so isMenuShowing returns false until a new popup is set.
			this.menuPopup = null;
		}
	}

	public void release() {
		try {
			// The subclass hook runs before any bitmap is recycled. Afterwards background is null,
			// so buildBackground must run again before pages can render.
			onReset();
			recycleBackground();
			recycleBitmaps();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void recycleBackground() {
		if (this.background != null) {
			this.background.recycle();
			this.background = null;
		}
	}

	public void onReset() {
	}

	public void recycleBitmaps() {
		// Each bitmap is recycled and its field set to null, so later calls, including a repeat
		// release, find nothing to recycle.
		if (this.background != null) {
			this.background.recycle();
		}
		this.background = null;
		if (this.nextPageBitmap != null) {
			this.nextPageBitmap.recycle();
		}
		this.nextPageBitmap = null;
		if (this.previousPageBitmap != null) {
			this.previousPageBitmap.recycle();
		}
		this.previousPageBitmap = null;
		if (this.currentPageBitmap != null) {
			this.currentPageBitmap.recycle();
		}
		this.currentPageBitmap = null;

		System.gc();
	}

	public void setFlipPageEndInterface(CallBackInterface callback) {
		this.flipEndCallback = callback;
	}

	/**
	 * 覆盖父类方法
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// While the activity is not finishing and BookActivity.skipResume is set,
		// GLSurfaceView.onResume runs before the standard surface teardown.
		if (!activity.isFinishing()) {
			if (BookActivity.skipResume) {
				System.out.println("GLSurfaceView onResume");
				super.onResume();
			}
		}
		super.surfaceDestroyed(holder);
	}
}
