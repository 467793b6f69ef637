/*
 * Creates, shows and tears down the popup menus and dialogs of the book reader screen, all on
 * behalf of the BookActivity passed to the constructor. showMainMenu builds a bottom bar and a top
 * bar once, and the four bottom buttons swap the bar's content for catalog, progress, font or
 * background controls that write settings back through the activity and PreferenceUtil.
 * dismissAllMenus nulls the popups, so the next showMainMenu builds fresh views. Other entry
 * points show the add-to-shelf prompt, the chapter-end web page and the read-failure retry dialog.
 * Most of them end in readerActivity.closeReader, with showRecoverOnCancel and addToShelfPrompt
 * recording the user's choice.
 */
package com.miralix.android.book.reader.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.miralix.android.R;
import com.miralix.android.book.api.ChapterLoader;
import com.miralix.android.book.reader.BookActivity;
import com.miralix.android.book.reader.theme.ThemeColors;
import com.miralix.android.book.reader.model.BookEndInfo;
import com.miralix.android.book.reader.model.BookInfo;
import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.view.BookCatalogActivity;
import com.miralix.android.common.application.ApplicationData;
import com.miralix.android.common.util.AnalyticsUtil;
import com.miralix.android.common.util.AppUtils;
import com.miralix.android.common.util.BookFileUtil;
import com.miralix.android.common.util.PreferenceUtil;
import com.miralix.android.common.view.TextDialog;
import com.miralix.android.login.model.UserInfo2;
import com.miralix.android.model.CallBackInterface;
import com.miralix.android.view.browser.MainBrowserActivity;
import com.miralix.android.view.browser.UrlSchemeHandler;
import com.miralix.android.view.mainpage.homepager.news.NewsBottomShareDialog;

import java.text.DecimalFormat;

public class ReaderMenuController implements OnClickListener {
	
	private BookActivity readerActivity = null;
	// 底部菜单
	private PopupWindow bottomMenuPopup = null;
	private View bottomMenuView;
	/**
	 * Height in pixels chosen in showMainMenu from dp and the read style density, for example 47dp
	 * at density 2.0 gives 94.
	 */
	private int bottomMenuHeight = 0;
	// 顶部菜单
	private PopupWindow topMenuPopup = null;
	private View topMenuView;
	private int topMenuHeight = 0;
	/**
	 * Refreshed from AppUtils each time showMainMenu builds the menus.
	 */
	private int screenWidth = 0; 
	/**
	 * Inflates a small text popup and keeps its TextView in progressTipView, so onProgressChanged
	 * can rewrite the text while the user drags the seek bar; y is the distance from the bottom of
	 * the read view.
	 */
	private void showTipPopup(String text,int x,int y) {
		View showView = View.inflate(readerActivity, R.layout.dialog_show_layout, null);
		progressTipView = (TextView)showView.findViewById(R.id.dialog_show_layout_tv);
		progressTipView.setText(text);
		tipPopup = new PopupWindow(showView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipPopup.setFocusable(false);
		tipPopup.setAnimationStyle(R.style.menubar_anim);
		// On API 24 the tip is placed by explicit coordinates from the top-left: x is moved left
		// by half of 50dp, and the top is the view height minus y; other versions use
		// bottom-centre gravity with y as the offset.
		if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.N)
		{
			View parent =readerActivity.getReadView();
			tipPopup.showAtLocation(parent, Gravity.NO_GRAVITY, x- AppUtils.dp2px(50)/2, parent.getHeight()-y);
		}else{
			tipPopup.showAtLocation(readerActivity.getReadView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, y);
		}

		tipPopup.update();
	}
	private TranslateAnimation showAnimation = null;
	private PopupWindow sidePopup = null;
	/**
	 * Nulls the field after dismissing so a later call does nothing, and showTipPopup always
	 * creates a new window.
	 */
	private void dismissTipPopup() {
		if (tipPopup != null) {
			tipPopup.dismiss();
			tipPopup = null;
		}
	}
	private void dismissSidePopup() {
		if (sidePopup != null) {
			sidePopup.dismiss();
			sidePopup = null;
		}
	}
	
	private void onReaderReset() {
	}
	
	private PopupWindow progressPopup = null;
	/**
	 * Both animations last 200ms and move by 48dp on the vertical axis, one from above into place
	 * and the other back up.
	 */
	public ReaderMenuController(BookActivity reader) {
		readerActivity = reader;
		showAnimation = new TranslateAnimation(0, 0, -AppUtils.dp2px(48), 0);
		showAnimation.setDuration(200);
		hideAnimation = new TranslateAnimation(0, 0, 0, -AppUtils.dp2px(48));
		hideAnimation.setDuration(200);
	}
	

	/**
	 * Dismisses the progress popup and clears the reference; onProgressMenuClosed runs only when
	 * popupType is MODE_EXIT.
	 */
	public void dismissSubMenu() {
		if (progressPopup != null) {
			progressPopup.dismiss();
			if (popupType == MODE_EXIT) {
				onProgressMenuClosed();
			}
			progressPopup = null;
		}
	}
	
	
	private void onProgressMenuClosed() {

	}
	/**
	 * Left true by the "yes" button and false by the "no" button or the back key; every choice
	 * then closes the reader.
	 */
	public boolean addToShelfPrompt = true;
	/**
	 * 显示加入书架提示对话框
	 */
	public void showAddBookshelfDialog(BookActivity reader) {
		// While the reading guide is up, this call only dismisses the guide and shows no prompt.
		if (reader.isGuideShowing()) {
			reader.dismissGuide();
		} else {
			addToShelfPrompt = true;
			final TextDialog dialog = new TextDialog(reader);
			dialog.setTitleText("加入书架吧！");
			dialog.setContentText(R.string.bookshelf_exit_info);
			dialog.setLeftButton(R.string.bookshelf_exit_info_yes, new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					addToShelfPrompt = true;
					reader.closeReader();
					AnalyticsUtil.postEvent("analytics_event",reader.getClass().getName(),"EVENT_ADD_BOOKSHELF");
				}
			});
			dialog.setRightButton(R.string.bookshelf_exit_info_no, new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					addToShelfPrompt = false;
					reader.closeReader();
				}
			});
			// The back key is handled on ACTION_UP only, so the key-down does not also act; it
			// counts as "no" and closes the reader.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						dialog.cancel();
						addToShelfPrompt = false;
						reader.closeReader();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}

	/**
	 * Set on ACTION_DOWN in the chapter-end WebView and read on ACTION_UP to measure the swipe.
	 */
	float touchDownX = 0,touchDownY = 0;
	private Dialog chapterEndDialog = null;

	/**
	 * Any older chapter-end dialog is cancelled first, so only one exists; the dialog style
	 * depends on ApplicationData.fullSrc, and the page URL is the app address followed by the
	 * recommend URL from endInfo.
	 */
	public void showChapterEndDialog(BookEndInfo endInfo, BookInfo bookInfo) {
		dismissChapterEndDialog();
		if (ApplicationData.fullSrc) {
			chapterEndDialog = new Dialog(readerActivity, R.style.dialog_full_notitle);
		} else {
			chapterEndDialog = new Dialog(readerActivity, R.style.dialog_full_title);
		}
		View contentView = View.inflate(readerActivity, R.layout.dialog_chapter_end_layout, null);
		View btnTitleBack = contentView.findViewById(R.id.sub_title_button_back);
		btnTitleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissChapterEndDialog();
			}
		});
		View btn = contentView.findViewById(R.id.sub_title_button_right);
		btn.setVisibility(View.GONE);
		
		WebView wv = (WebView) contentView.findViewById(R.id.pull_refresh_webview);
		wv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					float verticalAbs = Math.abs(event.getY() - touchDownY);
					float horizontalDelta = event.getX() - touchDownX;
					// Only a left-to-right swipe counts, because horizontalDelta keeps its sign. It
					// must cover more than 20% of the screen width and be more horizontal than
					// vertical; on a 1080px-wide screen that means more than 216px.
					if (horizontalDelta > AppUtils.getScreenWidth() * 2 / 10 && verticalAbs < horizontalDelta) {
						// Cancelling rather than dismissing runs the cancel listener below, which
						// can close the reader.
						chapterEndDialog.cancel();
						return true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		wv.loadUrl(AppUtils.getAddress() + endInfo.getRecommendUrl());
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSaveFormData(false);
		wv.getSettings().setSavePassword(false);
		wv.getSettings().setBuiltInZoomControls(false);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false for tel: links lets the WebView handle them itself.
				if (url.startsWith("tel:")) {
					return false;
				} else {
					// Every other URL is kept from loading here: UrlSchemeHandler gets it first,
					// and if it returns false the URL is passed to onTextMessage.
					if (!UrlSchemeHandler.handleUrl(readerActivity, url, new CallBackInterface() {
						@Override
						public Object callBack(Object response) {
							return null;
						}
					})) {
						readerActivity.onTextMessage(url);
					}
					return true;
				}
			}
		});
		
		contentView.requestFocus();
		
		// Whether cancelling closes the reader depends on showRecoverOnCancel at the time of the
		// cancel, not when the dialog was built.
		chapterEndDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (showRecoverOnCancel) {
					readerActivity.closeReader();
				}
			}
		});
		
		chapterEndDialog.setContentView(contentView);
		chapterEndDialog.show();
	}
	/**
	 * 对话框取消时是否关闭阅读器
	 */
	public boolean showRecoverOnCancel = true;

	public void onChapterLoad(String bookId, BookInfo bookInfo, ChapterInfo chapterInfo, boolean isOnShelf, boolean errorHappened) {
		
	}

	
	
	
	/**
	 * 在内置浏览器中打开
	 */
	public void openInBrowser(String url, boolean refreshWhenBack) {
		// The relative url is prefixed with the app address and stored in a Bundle under the
		// browser's url key; the Bundle travels under the browser class name as the extra key.
		try {
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putString(MainBrowserActivity.urlKey, AppUtils.getAddress() + url);
			i.putExtra(MainBrowserActivity.class.getName(), b);
			i.setClass(readerActivity, MainBrowserActivity.class);
			readerActivity.startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 隐藏所有菜单
	 */
	public void dismissAllMenus(boolean fadeOut) {
		try {
			// The flags are reset before the popups are dismissed, so the state reads as closed
			// even if a dismiss throws and the catch swallows it.
			menuShowing = false;
			readerActivity.isOpened = false;
			dismissSidePopup();
			dismissSubMenu();
			if (bottomMenuPopup != null) {
				bottomMenuPopup.dismiss();
				bottomMenuPopup = null;
			}
			if (fontPopup != null) {
				fontPopup.dismiss();
				fontPopup = null;
			}
			// Only the reference is dropped here; the button is not dismissed or hidden.
			if (toolButton != null) {
				toolButton = null;
			}
			if (topMenuPopup != null) {
				topMenuPopup.dismiss();
				topMenuPopup = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retry tries the local copy of the chapter first and falls back to loading it through
	 * ChapterLoader.
	 */
	public void showReadFailDialog(final boolean bookHeadMode, final BookInfo bookInfo, final ChapterInfo chapterInfo) {
		final TextDialog dialog = new TextDialog(readerActivity);
		dialog.setTitle(R.string.book_activity_read_fail_title);
		dialog.setContentText(R.string.book_activity_read_fail);
		dialog.setLeftButton(R.string.retry, new OnClickListener() {
			public void onClick(View v) {
				try {
					// A chapter that BookFileUtil already holds for this book opens directly;
					// otherwise ChapterLoader fetches it, passing showRecoverOnCancel on.
					if (BookFileUtil.hasChapter(bookInfo.getBookId(), chapterInfo.getChapterNum())) {
						readerActivity.openBook(bookHeadMode, bookInfo, chapterInfo);
					} else {
						new ChapterLoader().loadChapter(readerActivity, bookInfo, chapterInfo, showRecoverOnCancel, true, bookHeadMode);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// If opening throws, a new fail dialog is shown before this one is cancelled
					// in the next step.
					showReadFailDialog(bookHeadMode, bookInfo, chapterInfo);
				}
				dialog.cancel();
			}
		});
		dialog.setRightButton(R.string.cancel, new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				readerActivity.closeReader();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// When showRecoverOnCancel is false this returns false, so the back key goes on to
				// the dialog's default handling and the reader stays open.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && showRecoverOnCancel) {
					dialog.cancel();
					readerActivity.closeReader();
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}
	
	
	
	/**
	 * True when the bottom bar or the progress popup is on screen; the top bar is not checked.
	 */
	public boolean isShowing() {
		return (bottomMenuPopup != null && bottomMenuPopup.isShowing()) || (progressPopup != null && progressPopup.isShowing());
	}
	public void showMainMenu() {
		// The menus are built only while bottomMenuPopup is null, so repeated calls leave open
		// menus alone until dismissAllMenus clears it.
		if (bottomMenuPopup == null) {
			// 底部菜单
			screenWidth = AppUtils.getScreenWidth();
			int smallerDimension = screenWidth;
			int largerDimension =  AppUtils.getScreenHeight();
			// Only screens wider than 540 up to 600px and taller than 960 up to 1024px get the
			// taller bars, for example 600x1024 gives 67dp at the bottom and 70dp at the top.
			if(smallerDimension>540&&smallerDimension<=600&&largerDimension>960&&largerDimension<=1024)
				bottomMenuHeight = (int) ((67) * readerActivity.getReadStyle().density);
			else
				bottomMenuHeight = (int) ((47) * readerActivity.getReadStyle().density);
			bottomMenuView = View.inflate(readerActivity, R.layout.book_menubar_bottom_layout, null);
			View buttonMenu1 = bottomMenuView.findViewById(R.id.book_menubar_bottom_menubar_1);
			View buttonMenu2 = bottomMenuView.findViewById(R.id.book_menubar_bottom_menubar_2);
			View buttonMenu3 = bottomMenuView.findViewById(R.id.book_menubar_bottom_menubar_3);
			View buttonMenu4 = bottomMenuView.findViewById(R.id.book_menubar_bottom_menubar_4);
			final LinearLayout bottomRoot = (LinearLayout) bottomMenuView.findViewById(R.id.book_menubar_bottom_root);

			// 目录
			buttonMenu1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					// The catalog screen gets the current book id and an offline flag of false.
					i.putExtra("catalog_book_id", readerActivity.getBookManager().getBookInfo().getBookId());
					i.putExtra("catalog_is_online", false);
					i.setClass(readerActivity, BookCatalogActivity.class);
					readerActivity.startActivity(i);
					AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_READE_LIST");
				}
			});
			// 进度
			buttonMenu2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The progress, font and background buttons all clear the same root and
					// inflate their own layout into it, so only one panel shows at a time.
					bottomRoot.removeAllViews();
					View progressView = View.inflate(readerActivity, R.layout.book_menubar_bottom_progress, bottomRoot);
					float absoluteOffset = readerActivity.getBookManager().getCurrentScreen().getChapter().getChapterAbsoluteOffset();
					SeekBar seebar = (SeekBar) progressView.findViewById(R.id.book_menubar_bottom_seebar);
					// Progress is a percentage times 100, so an offset of 45.67 sets the bar to
					// 4567.
					seebar.setProgress((int)(absoluteOffset*100));
					seebar.setSecondaryProgress((int)(absoluteOffset*100));
					// Half the screen width, used as the tip's x coordinate.
					int tipX = AppUtils.getScreenWidth()/2;
					// The tip sits 50dp above the top edge of the bottom menu.
					int y = bottomMenuView.getHeight()+AppUtils.dp2px(50);
					final SeekBar bar = seebar;
					seebar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						public void onStopTrackingTouch(SeekBar seekBar) {
							// The bar value is turned back into a percentage, 4567 becomes 45.67,
							// and passed as the string "45.67" with an empty ChapterInfo for the
							// loader to fill; then the tip and all menus close.
							float percent=(float) (bar.getProgress())/100; 
							ChapterInfo seekTochapter=new ChapterInfo();
							
							new ChapterLoader().loadChapterAtPercent(readerActivity, readerActivity.getBookManager().getBookInfo(),
									seekTochapter, false, true, false,""+ percent);
							dismissTipPopup();
							dismissAllMenus(false);
							AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_READE_PROGRESS_TOUCH");
						}
						public void onStartTrackingTouch(SeekBar seekBar) {
							// The same "0.00" format as onProgressChanged, so 4567 shows as
							// "45.67%".
							showTipPopup(new DecimalFormat("0.00").format((float) (bar.getProgress())/100)+"%", tipX , y);
						}
						public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
							if(progressTipView!=null){
								DecimalFormat percentFormat  = new DecimalFormat("0.00");
								float percent=(float) (bar.getProgress())/100;
								progressTipView.setText(percentFormat.format(percent)+"%");
							}
						}
					});
					AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_READE_PROGRESS");
				}
			});
			// 字体
			buttonMenu3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomRoot.removeAllViews();
					View fontView = View.inflate(readerActivity, R.layout.book_menubar_bottom_font, bottomRoot);
					final ImageView buttonFontLarge = (ImageView) fontView.findViewById(R.id.dialog_font_layout_btn_font_large);
					final ImageView buttonFontSmall = (ImageView) fontView.findViewById(R.id.dialog_font_layout_btn_font_small);
					// 按钮
					buttonFontLarge.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Steps up by 2 and clamps at maxFontSize: 28 becomes 30, still below
							// 32, and 30 becomes 32, which is saved as 32 with the larger button
							// disabled. The smaller button is re-enabled in both cases.
							int fontSize = readerActivity.getSettingInfo().getFontSize();
							fontSize+=2;
							if(fontSize<maxFontSize){
								readerActivity.getSettingInfo().setFontSize(fontSize);
								PreferenceUtil.saveSettingInfo(readerActivity.getSettingInfo());
								readerActivity.applyReadSettings();
								readerActivity.prepareBitmaps(true);
								buttonFontLarge.setEnabled(true);
							}else{
								readerActivity.getSettingInfo().setFontSize(maxFontSize);
								PreferenceUtil.saveSettingInfo(readerActivity.getSettingInfo());
								readerActivity.applyReadSettings();
								readerActivity.prepareBitmaps(true);
								buttonFontLarge.setEnabled(false);
							}
							buttonFontSmall.setEnabled(true);
							AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_WORD_SIZE_ADD");
						}
					});
					// Button states are set from the stored size when the panel opens: at 13 the
					// smaller button is disabled, at 32 the larger one is.
					int fontSize = readerActivity.getSettingInfo().getFontSize();
					if(fontSize>minFontSize)
						buttonFontSmall.setEnabled(true);
					else
						buttonFontSmall.setEnabled(false);
					if(fontSize<maxFontSize)
						buttonFontLarge.setEnabled(true);
					else
						buttonFontLarge.setEnabled(false);
					buttonFontSmall.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Steps down by 2 and clamps at minFontSize: 17 becomes 15, still
							// above 13, and 15 becomes 13, which is saved as 13 with the smaller
							// button disabled.
							int fontSize = readerActivity.getSettingInfo().getFontSize();
							fontSize-=2;
							if(fontSize>minFontSize){
								readerActivity.getSettingInfo().setFontSize(fontSize);
								PreferenceUtil.saveSettingInfo(readerActivity.getSettingInfo());
								readerActivity.applyReadSettings();
								readerActivity.prepareBitmaps(true);
								buttonFontLarge.setEnabled(true);
								buttonFontSmall.setEnabled(true);
							}else{
								readerActivity.getSettingInfo().setFontSize(minFontSize);
								PreferenceUtil.saveSettingInfo(readerActivity.getSettingInfo());
								readerActivity.applyReadSettings();
								readerActivity.prepareBitmaps(true);
								buttonFontLarge.setEnabled(true);
								buttonFontSmall.setEnabled(false);
							}
							AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_WORD_SIZE_REDUCE");
						}
					});
					AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_READE_WORD_SIZE");
				}
			});
			// 背景
			buttonMenu4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomRoot.removeAllViews();
					View bgView = View.inflate(readerActivity, R.layout.book_menubar_bottom_bg, bottomRoot);
					ImageView bgBtn01 = (ImageView) bgView.findViewById(R.id.dialog_bg_layout_01);
					ImageView bgBtn02 = (ImageView) bgView.findViewById(R.id.dialog_bg_layout_02);
					ImageView bgBtn03 = (ImageView) bgView.findViewById(R.id.dialog_bg_layout_03);
					// Marks the button for the stored theme; a theme value other than 0, 1 or 2
					// leaves none selected.
					switch(readerActivity.getSettingInfo().getTheme()){
					case 0:
						bgBtn01.setSelected(true);
						break;
					case 1:
						bgBtn02.setSelected(true);
						break;
					case 2:
						bgBtn03.setSelected(true);
						break;
					}
					
					final ImageView btn01 = bgBtn01;
					final ImageView btn02 = bgBtn02;
					final ImageView btn03 = bgBtn03;
					OnClickListener l = new OnClickListener() {
						@Override
						public void onClick(View v) {
							// themeSwitching stops a second tap from entering while a switch is
							// applying the settings and redrawing the pages.
							if (themeSwitching)
								return;
							themeSwitching = true;
							int theme=0;
							// When the book night preference is on, the app night key is rewritten
							// to its default value.
							boolean bookSetting=PreferenceUtil.getBoolean("isOpenBookNightKey", PreferenceUtil.isOpenBookNightDefValue);
							if(bookSetting)
							{
								boolean appSetting=PreferenceUtil.isOpenAppNightDefValue;
								PreferenceUtil.putBoolean("isOpenAppNightKey", appSetting);
							}
							if (v.getId() == R.id.dialog_bg_layout_01) {
								btn01.setSelected(true);
								btn02.setSelected(false);
								btn03.setSelected(false);
								theme=0;
								AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_BACKGROUND_YELLOW");
							} else if (v.getId() == R.id.dialog_bg_layout_02) {
								btn01.setSelected(false);
								btn02.setSelected(true);
								btn03.setSelected(false);
								theme=1;
								AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_BACKGROUND_BLUE");
							} else if (v.getId() == R.id.dialog_bg_layout_03) {
								btn01.setSelected(false);
								btn02.setSelected(false);
								btn03.setSelected(true);
								theme=2;
								AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_BACKGROUND_WHITE");
							}
							// Choosing a background always leaves night mode, and the saved
							// brightness is reapplied.
							boolean isNightMode = readerActivity.getSettingInfo().isNightMode();
							if (isNightMode) {
								readerActivity.getSettingInfo().setNightMode(false);
								AppUtils.setScreenBrightness(readerActivity,readerActivity.getSettingInfo().getBrightness());
							}
							if(theme<themeCount){
								readerActivity.getSettingInfo().setTheme(theme);
								// Column 1 of the theme row is the font colour and column 2 the
								// background colour; the settings are saved, then the pages are
								// redrawn with prepareBitmaps(false).
								readerActivity.getSettingInfo().setFontColor(ThemeColors.colors[theme][1]);
								readerActivity.getSettingInfo().setBgColor(ThemeColors.colors[theme][2]);
								readerActivity.getSettingInfo().setNightMode(false);
								PreferenceUtil.saveSettingInfo(readerActivity.getSettingInfo());
								readerActivity.applyReadSettings();
								readerActivity.prepareBitmaps(false);
							}else{
								dismissAllMenus(true);
								onReaderReset();
							}
							themeSwitching = false;
						}
					};
					bgBtn01.setOnClickListener(l);
					bgBtn02.setOnClickListener(l);
					bgBtn03.setOnClickListener(l);
					AnalyticsUtil.postEvent("analytics_event",readerActivity.getClass().getName(),"EVENT_READE_BACKGROUND");
				}
			});
			bottomMenuPopup = new PopupWindow(bottomMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			bottomMenuPopup.setFocusable(false);
			bottomMenuPopup.setAnimationStyle(R.style.menubar_anim);
			// On API 24 the bar is measured with unspecified specs and placed by explicit top-left
			// coordinates, its top at the read view height minus the measured height; other
			// versions use bottom gravity.
			if(android.os.Build.VERSION.SDK_INT==android.os.Build.VERSION_CODES.N)
			{
				int width = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				
				int height = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				View parent =readerActivity.getReadView();
				bottomMenuView.measure(width, height);
				bottomMenuPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0,parent.getHeight()-bottomMenuView.getMeasuredHeight());
			}else{
				bottomMenuPopup.showAtLocation(readerActivity.getReadView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

			bottomMenuPopup.update();
			

			// 顶部菜单
			if(smallerDimension>540&&smallerDimension<=600&&largerDimension>960&&largerDimension<=1024)
				topMenuHeight = (int) ((70) * readerActivity.getReadStyle().density);
			else
				topMenuHeight = (int) ((50) * readerActivity.getReadStyle().density);
			topMenuView = View.inflate(readerActivity, R.layout.book_menubar_top_layout, null);
			topMenuView.findViewById(R.id.book_menubar_top_layout_back).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The menus close first; a book already on the shelf then closes the reader,
					// and any other book gets the add-to-shelf prompt.
					readerActivity.getMenuController().dismissAllMenus(true);
					if (readerActivity.isOnBookShelf()) {
						readerActivity.closeReader();
					} else {
						showAddBookshelfDialog(readerActivity);
					}
				}
			});
			topMenuView.findViewById(R.id.book_menubar_top_share).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					BookInfo bookInfo =	readerActivity.getBookManager().getBookInfo();
					// The share model is built from the current book's share URL (with the app
					// address before it), cover, name and intro.
					UserInfo2 shareInfoModel = new UserInfo2(AppUtils.getAddress() + bookInfo.getBookShareUrl(), bookInfo.getBookCoverPicUrl(), bookInfo.getBookName(), bookInfo.getBookIntro());
					final NewsBottomShareDialog dialog = new NewsBottomShareDialog(readerActivity, shareInfoModel);
					dialog.show();
				}
			});

			topMenuPopup = new PopupWindow(topMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			topMenuPopup.setFocusable(false);
			topMenuPopup.setAnimationStyle(R.style.menubar_anim);
			// The top bar is pushed down by the read style's topOffset.
			topMenuPopup.showAtLocation(readerActivity.getReadView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) readerActivity.getReadStyle().topOffset);

			topMenuPopup.update();
		}
	}
	private PopupWindow tipPopup = null;
	
	
	private TranslateAnimation hideAnimation = null;
	
	/**
	 * Holds one of the MODE_ constants; -1 means none has been set.
	 */
	private int popupType = -1;
	public boolean pageTurnAnimated = true;
	private TextView progressTipView;
	private PopupWindow fontPopup;
	private ImageButton toolButton;
	/**
	 * Uses cancel, so the dialog's cancel listener still runs and may close the reader when
	 * showRecoverOnCancel is true.
	 */
	public void dismissChapterEndDialog() {
		if (chapterEndDialog != null) {
			if (chapterEndDialog.isShowing()) {
				chapterEndDialog.cancel();
			}
			chapterEndDialog = null;
		}
	}
	

	public void onPauseHook() {
	}
	
	public boolean isConfirmDialogShowing() {
		return confirmDialog != null && confirmDialog.isShowing();
	}
	
	public void dismissConfirmDialog() {
		if (confirmDialog != null) {
			if (confirmDialog.isShowing()) {
				confirmDialog.cancel();
			}
			confirmDialog = null;
		}
	}
	

	/**
	 * After the page size changed the menus are closed, so the next showMainMenu builds them for
	 * the new size.
	 */
	public void setLayoutChanged(boolean changed) {
		if (changed) {
			dismissAllMenus(false);
		}
	}

	public void onPageChangedHook() {
	}


	public void onRefreshHook() {
	}
	
	/** 主题切换进行中 */
	private boolean themeSwitching = false;
	private boolean fontChanged = false;
	private boolean nightChanged = false;
	/** 是否显示菜单 */
	private boolean menuShowing = false;

	private boolean hasSavedChapter = false;
	private ChapterInfo savedChapter;
	
	private ImageView bookmarkIcon;
	
	/**
	 * True only for a visible progress popup opened in MODE_EXIT.
	 */
	public boolean isSubMenuShowing() {
		return progressPopup != null && progressPopup.isShowing() && popupType == MODE_EXIT;
	}
	private boolean progressUpdating = false;
	private SeekBar progressBar;
	private Dialog confirmDialog;
	/**
	 * Updates the progress bar and bookmark icon for the current screen; any exception is printed
	 * and swallowed, and progressUpdating is cleared after the try either way.
	 */
	public void updateProgressAndBookmark() {
		try {
			if (progressBar != null && progressBar.isShown()) {
				progressUpdating = true;
				float progress = 0;
				// Progress is book offset plus chapter offset over the book's total size as a
				// percentage, for example 2500 plus 500 of 10000 gives 30, and the bar gets 3000.
				progress = (float) (readerActivity.getBookManager().getCurrentScreen().getChapter().getBookOffset() + readerActivity.getBookManager().getCurrentScreen().getChapter().getChapterOffset())  / (readerActivity.getBookManager().getBookInfo().getBookTotalSize()) * 100;
				// savedChapter is copied from the current chapter only while hasSavedChapter is
				// false.
				if (!hasSavedChapter) {
					savedChapter = readerActivity.getBookManager().getCurrentScreen().getChapter().cloneChapterinfo();
				}
				progressBar.setProgress((int) (progress*100));
				progressBar.setSecondaryProgress((int) (progress*100));
			}
			if (bookmarkIcon != null) {
				if (readerActivity.getBookManager().getCurrentScreen().getIsHaveBookMarker()) {
					bookmarkIcon.setVisibility(View.VISIBLE);
				} else {
					bookmarkIcon.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (progressUpdating) {
			progressUpdating = false;
		}
	}
	
	
	/**
	 * Values for popupType.
	 */
	private final int MODE_DEFAULT = 0;
	private final int MODE_PROGRESS = 1;
	private final int MODE_FONT = 2;
	private final int MODE_BACKGROND = 3;
	private final int MODE_CATALOG = 4;
	private final int MODE_EXIT = 5;
	@Override
	public void onClick(View view) {

	}

	/**
	 * Labels for the page-turn modes and reading orientations, indexed from 0.
	 */
	private final String[] pageModeNames = { "仿真翻页", "平滑翻页" };
	private final String[] orientationNames = { "竖屏阅读", "横屏阅读" };
	private final int themeCount = 5;
	
	private final int progressScale = 100;
	/**
	 * The font buttons move in steps of 2 within 13 to 32, clamping at either end.
	 */
	private final int minFontSize = 13;
	private final int maxFontSize = 32;
}
