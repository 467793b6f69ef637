/*
 * Draws reader pages straight onto the SurfaceHolder canvas, while the GLSurfaceView renderer
 * callbacks stay empty and render mode is when-dirty. onLayoutChanged builds a page-turn renderer
 * from the flip model setting and wires up its listener. Render requests and animation ends
 * repaint through onPageFlipped. A finished turn is posted to the main looper, where the three
 * inherited page bitmaps rotate, the book manager moves one screen, the freed neighbour is
 * rendered again and chapter preloading may start. onSizeChanged stores a new screen size and
 * rebuilds background and bitmaps unless flipEnabled is set, no renderer exists or the activity is
 * opening, and it always clears flipEnabled afterwards.
 */
package com.miralix.android.book.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.book.reader.view.pageturn.CurlPage;
import com.miralix.android.book.reader.view.pageturn.PageTurnListener;
import com.miralix.android.book.reader.view.pageturn.SlidePageTurn;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BitmapPageView extends PageFlipView implements GLSurfaceView.Renderer,
					SurfaceHolder.Callback {

	private SurfaceHolder holder;
	public BitmapPageView(Context context) {
		super(context);
		
		holder = getHolder();
		holder.addCallback(this);
		setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY); 	
	}

	/**
	 * Left empty because every frame is drawn through holder.lockCanvas in onPageFlipped, and
	 * onDrawFrame is empty as well.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) { 
		
	}
	
	/**
	 * Paints one frame. The renderer gets the next, current and previous bitmaps in that order;
	 * with no renderer the background is drawn at the origin, and with neither the locked canvas
	 * is posted untouched. Exceptions are printed, not rethrown, so the caller still unlocks the
	 * canvas.
	 */
	private void drawBackground(Canvas canvas){
		try{
			if(renderer!=null){
				renderer.drawPage(canvas, nextPageBitmap, currentPageBitmap, previousPageBitmap);   
			}else if(background!=null){
				canvas.drawBitmap(background, 0, 0,null); 
			}
		}catch(Exception e){
			e.printStackTrace(); 
		} 
	}
	
	/**
	 * justDraw is ignored here: every call paints a full frame synchronously on the calling thread
	 * and then notifies the activity.
	 */
	@Override
	public void onPageFlipped(boolean justDraw){
		Canvas canvas = null;
		try{
			 
			// lockCanvas returns null while the surface does not exist, so drawing is skipped
			// until surfaceCreated triggers the first frame.
			canvas = holder.lockCanvas();   
			if(canvas!=null) { 
				drawBackground(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}finally{
	    	// Only a canvas that was actually locked is unlocked; posting it is what shows the
	    	// frame.
	    	if (canvas != null){
	    		holder.unlockCanvasAndPost(canvas);
	    	} 
		} 
		// Runs even when no canvas was available or drawing failed.
		activity.onPageChanged();
	} 
	@Override
	public void onLayoutChanged() {   
		// Cleared first, so if a renderer constructor throws, the field stays null and
		// drawBackground falls back to the background bitmap.
		renderer=null; 
		// Model 1 slides, while model 0 and any other value curl over the background colour. The
		// float screen size is truncated to int.
		switch (activity.getSettingInfo().getFlipPageModel()) {   
		case 1:  
			renderer = new SlidePageTurn((int)activity.getReadStyle().screenWidth,(int) activity.getReadStyle().screenHeight);
			break;  
		case 0:
			renderer = new CurlPage((int)activity.getReadStyle().screenWidth,(int) activity.getReadStyle().screenHeight,
					activity.getSettingInfo().getBgColor());
			break;
		default:
			renderer = new CurlPage((int)activity.getReadStyle().screenWidth,(int) activity.getReadStyle().screenHeight,
					activity.getSettingInfo().getBgColor());
			break;
		}  
		 
		renderer.setPageTurnListener(new PageTurnListener() {   
				@Override
				public void requestRender() {
					// Repaints at once on the calling thread instead of asking GLSurfaceView to
					// render.
					onPageFlipped(true);
				}
				@Override
				public void onAnimationCancelled() {
			
				}
				@Override
				public void onAnimationEnd() { 
					onPageFlipped(false);
				}
				@Override
				public void onPageTurned(final boolean justDraw) {
					// Posts to the main looper so the bitmap rotation, book manager calls and
					// repaint run on the UI thread; justDraw is final so the Runnable can read it.
					Handler handler = new Handler(activity.getMainLooper());  
					Runnable r = new Runnable(){ 
						public void run() {
							try{
								// With justDraw false nothing rotates; only longTapped is cleared
								// and the page repainted.
								if(justDraw){
									if(forward){
										// Forward rotation: with A previous, B current and C next,
										// the result is next B, current A and previous C. C is
										// then recycled and replaced by a render of the book
										// manager's previous screen after turnForward.
										Bitmap bitmap = nextPageBitmap;
										nextPageBitmap= currentPageBitmap;
										currentPageBitmap = previousPageBitmap;
										previousPageBitmap = bitmap;
										try{
											if(previousPageBitmap!=null){
												previousPageBitmap.recycle();
												previousPageBitmap=null;
											} 									
											activity.getBookManager().turnForward();
											previousPageBitmap = renderScreen(activity.getBookManager().getPreviousScreen());
										}catch(Exception e){ 
											// A failed turn or render leaves this neighbour null,
											// never pointing at the recycled bitmap.
											previousPageBitmap=null;
										}
										try{
											ScreenInfo curInfo = activity.getBookManager().getCurrentScreen();
											if(curInfo!=null){
												ChapterInfo curChapter = curInfo.getChapter();
												int curChapterNum=curChapter!=null?curChapter.getChapterNum():0;
												// Chapter 0 or a missing chapter is treated as
												// unknown, and no preload starts. Only two
												// known chapters that differ trigger it.
												if(curChapterNum!=0){
													ScreenInfo nextInfo = activity.getBookManager().getNextScreen()	;
													if(nextInfo!=null){
														ChapterInfo nextChapter = nextInfo.getChapter();
														int nextChapterNum = nextChapter!=null?nextChapter.getChapterNum():0;
														// Example: current chapter 3 with next chapter 4
														// starts preloading; a next chapter of 3 or 0 does
														// not.
														if(nextChapterNum!=0&&curChapterNum!=nextChapterNum){
															activity.startPreloading();
														} 
													}
												}
											} 
											// Only forward turns notify flipEndCallback, always
											// with a null argument.
											if(flipEndCallback!=null){
												flipEndCallback.callBack(null);
											} 
										}catch(Exception e){
											e.printStackTrace();
										}
									}else{ 
										// Backward rotation: A, B, C as previous, current, next
										// become previous B, current C and next A. A is then
										// recycled and replaced by a render of the next screen
										// after turnBackward.
										Bitmap bitmap = previousPageBitmap;
										previousPageBitmap= currentPageBitmap;
										currentPageBitmap = nextPageBitmap;
										nextPageBitmap = bitmap;
										try{
											if(nextPageBitmap!=null){
												nextPageBitmap.recycle();
												nextPageBitmap=null;
											} 
											
											activity.getBookManager().turnBackward();
											nextPageBitmap =  renderScreen(activity.getBookManager().getNextScreen());
										}catch(Exception e){ 
											nextPageBitmap=null;
										}
										try{
											ScreenInfo curInfo = activity.getBookManager().getCurrentScreen();
											if(curInfo!=null){
												ChapterInfo curChapter = curInfo.getChapter();
												int curChapterNum=curChapter!=null?curChapter.getChapterNum():0;
												if(curChapterNum!=0){
													ScreenInfo previousInfo = activity.getBookManager().getPreviousScreen();
													if(previousInfo!=null){
														ChapterInfo previousChapter = previousInfo.getChapter();
														int previousChapterNum = previousChapter!=null?previousChapter.getChapterNum():0;
														// Mirrors the forward check, comparing against the
														// previous screen's chapter.
														if(previousChapterNum!=0&&curChapterNum!=previousChapterNum){
															activity.startPreloading();
														} 
													}
												}
											} 
										}catch(Exception e){
											e.printStackTrace();
										}
									}
									// The renderer takes current, next, previous, an order
									// different from drawPage's next, current, previous.
									renderer.setBitmaps(currentPageBitmap, nextPageBitmap, previousPageBitmap);
								}
								// Cleared on both the success and the failure path, so longTapped
								// is false after every posted turn.
								longTapped=false;
								onPageFlipped(false);
							}catch(Exception e){
								e.printStackTrace();
								longTapped=false;
							}
						}
					}; 
					handler.post(r); 
				}
			});
		
	}

	@Override
	public void onDrawFrame(GL10 gl) { 
	}
	
	@Override
	public void onPause() { 
		// Clears longTapped before GLSurfaceView pauses.
		if(longTapped){
			longTapped=false;
		}
		 
		super.onPause();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On every size change the menu layout is marked changed, onFlipStart runs and the
		// activity is notified before any size work.
		activity.getMenuController().setLayoutChanged(true);
		onFlipStart();
		activity.onPageChanged();
		
		dismissMenu();
		// The stored size and layout are replaced when either width or height changes.
		// Otherwise the renderer is resized at the current layout.
		if(w!=activity.getReadStyle().screenWidth||h!=activity.getReadStyle().screenHeight){
			 
			activity.getReadStyle().screenWidth = w;
			activity.getReadStyle().screenHeight = h;
			// Steps run as background, layout settings, renderer size, then page bitmaps. All are
			// skipped while flipEnabled is set, no renderer exists or the activity is opening.
			if(!flipEnabled&&renderer!=null){ 
				if(!activity.opening){
					buildBackground();
					activity.getReadStyle().applySettings(activity.getSettingInfo());
					 
					renderer.onSizeChanged(w,h); 
					try{
						prepareBitmaps(true);
					}catch(Exception e){
						e.printStackTrace();
					}
				} 
			}
		}else if(!flipEnabled&&renderer!=null){ 
			// Same size: only the renderer is resized and the bitmaps prepared again.
			if(!activity.opening){
				renderer.onSizeChanged(w,h);
				try{
					prepareBitmaps(true);
				}catch(Exception e){
					e.printStackTrace();
				} 
			}
		} 
		// Reset on every size change, so a set flag suppresses at most one rebuild.
		flipEnabled=false;
	}
	
	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) { 
		 
	} 

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) { 

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// This is the first point at which lockCanvas can succeed, so the current pages are
		// painted here.
		onPageFlipped(false);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) { 

	}
	 
}
