/*
 * Renders reader pages with OpenGL ES through GLSurfaceView in when-dirty mode, using three
 * PageLayer textures that a CurlPageTurn draws from. onPageFlipped only records whether an extra
 * frame is wanted and requests a render. onDrawFrame clears to the background colour, lets the
 * renderer draw, then either renders once more or tells the activity the page changed. A finished
 * turn rotates the inherited page bitmaps, moves the book manager one screen and hands the
 * renderer only the newly rendered neighbour. onSurfaceChanged sets an orthographic projection
 * over the display size, drops the old textures and rebuilds background and bitmaps when the size
 * changed, while onPause deletes the textures on the render thread.
 */
package com.miralix.android.book.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.miralix.android.book.reader.model.ChapterInfo;
import com.miralix.android.book.reader.model.ScreenInfo;
import com.miralix.android.book.reader.view.pageturn.CurlPageTurn;
import com.miralix.android.book.reader.view.pageturn.PageLayer;
import com.miralix.android.book.reader.view.pageturn.PageTurnListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLPageView extends PageFlipView implements GLSurfaceView.Renderer {

 
	/**
	 * Passed to each PageLayer when the constructor creates them.
	 */
	protected int bufferSize=20;
	/**
	 * Shared with the CurlPageTurn built in onLayoutChanged; their texture ids are deleted in
	 * onPause and onSurfaceChanged.
	 */
	protected PageLayer nextTexture,backTexture,currentTexture;  
	
	public GLPageView(Context context) {
		super(context); 
		setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		nextTexture = new PageLayer(bufferSize); 
		backTexture = new PageLayer(bufferSize);
		currentTexture = new PageLayer(bufferSize); 
	}
	
	/**
	 * Trace for onPageFlipped(true): this flag is set and a frame requested. onDrawFrame draws,
	 * clears the flag and calls onPageFlipped(false), which requests a second frame, and only
	 * after that frame does activity.onPageChanged run.
	 */
	private boolean needsRedraw=false;
	@Override
	public void onPageFlipped(boolean justDraw){
		needsRedraw=justDraw; 
		requestRender(); 
	} 
	@Override
	public void onLayoutChanged() {   
		// The old renderer is released before being replaced, and the shared layers take the
		// current background colour.
		if(renderer!=null){
			renderer.release();
		}
		currentTexture.setColor(activity.getSettingInfo().getBgColor());
		backTexture.setColor(activity.getSettingInfo().getBgColor());
		nextTexture.setColor(activity.getSettingInfo().getBgColor());
		
		renderer = null;
		// Every model value, including unknown ones, builds the same CurlPageTurn, so the flip
		// model setting does not change the animation here.
		switch (activity.getSettingInfo().getFlipPageModel()) { 
		case 0: 
			renderer = new CurlPageTurn((int)activity.getReadStyle().screenWidth,(int) activity.getReadStyle().screenHeight,currentTexture,backTexture,nextTexture);
			break;
		case 1:
			renderer = new CurlPageTurn((int)activity.getReadStyle().screenWidth,(int) activity.getReadStyle().screenHeight,currentTexture,backTexture,nextTexture);
			break;
		default:
			renderer = new CurlPageTurn((int)activity.getReadStyle().screenWidth,(int) activity.getReadStyle().screenHeight,currentTexture,backTexture,nextTexture);
			break;
		}
		
		// All three slots start as the background bitmap.
		renderer.setBitmaps(background, background, background);
		renderer.setPageTurnListener(new PageTurnListener() { 
			@Override
			public void requestRender() {
				GLPageView.this.requestRender();
			}
			// Clears longTapped; no repaint is requested here.
			public void onAnimationCancelled() {
				longTapped=false;
			}
			@Override
			public void onAnimationEnd() { 
				try{
					onPageFlipped(false);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onPageTurned(boolean justDraw) { 
				try{
					if(justDraw){ 
						if(forward){
							// With A previous, B current and C next, this gives next B, current A
							// and previous C. C is then recycled and rendered again from the
							// previous screen after turnForward.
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
								previousPageBitmap=null;
							}
							// Only the previous slot is handed over and the other two arguments
							// are null; a failed render falls back to the background bitmap.
							if(previousPageBitmap!=null){
								renderer.setBitmaps(null, null, previousPageBitmap);
							}else{
								renderer.setBitmaps(null, null, background);
							}
							try{
								ScreenInfo curInfo = activity.getBookManager().getCurrentScreen();
								if(curInfo!=null){
									ChapterInfo curChapter = curInfo.getChapter();
									int curChapterNum=curChapter!=null?curChapter.getChapterNum():0;
									// A missing chapter or chapter 0 skips the preload. Only
									// two differing known chapters trigger it.
									if(curChapterNum!=0){
										ScreenInfo nextInfo = activity.getBookManager().getNextScreen()	;
										if(nextInfo!=null){
											ChapterInfo nextChapter = nextInfo.getChapter();
											int nextChapterNum = nextChapter!=null?nextChapter.getChapterNum():0;
											// Example: current chapter 5 with next chapter 6
											// starts preloading; a next chapter of 5 or 0 does
											// not.
											if(nextChapterNum!=0&&curChapterNum!=nextChapterNum){
												activity.startPreloading();
											} 
										}
									}
								} 
								// Only forward turns notify flipEndCallback, with a null argument.
								if(flipEndCallback!=null){
									flipEndCallback.callBack(null);
								} 
							}catch(Exception e){
								e.printStackTrace();
							}
						}else{ 
							// A, B, C as previous, current, next become previous B, current C and
							// next A. A is then recycled and rendered again from the next screen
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
							// Only the next slot is handed over, with the background as the
							// fallback.
							if(nextPageBitmap!=null){
								renderer.setBitmaps(null, nextPageBitmap, null);
							}else{
								renderer.setBitmaps(null, background, null);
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
					}
				}catch(Exception e){
					e.printStackTrace();
				} 
			}
		});
		
	}

	@Override
	public void onDrawFrame(GL10 gl) { 
		// Runs on the GL thread. Each ARGB channel from 0 to 255 is scaled to 0 to 1, so 255 gives
		// 1.0 and 128 about 0.502.
		int bgColor = activity.getSettingInfo().getBgColor();
		gl.glClearColor(Color.red(bgColor)/255f, Color.green(bgColor)/255f, Color.blue(bgColor)/255f, Color.alpha(bgColor)/255f);
    	gl.glClear(GL10.GL_COLOR_BUFFER_BIT| GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		if(renderer!=null){ 
			renderer.drawGl(gl);
		}
		// removeOverlay runs after every frame, on the GL thread.
		activity.removeOverlay();
		// A pending extra frame is consumed here, so activity.onPageChanged waits for the
		// follow-up frame.
		if(needsRedraw){
			needsRedraw=false;
			onPageFlipped(false);
		}else{
			activity.onPageChanged();
		}
	}
	
	@Override
	public void onPause() {
		if(longTapped){
			longTapped=false;
		}
		// Texture deletion is queued because GL calls need the render thread, where the context is
		// current.
		queueEvent(new Runnable(){
		    // This method will be called on the rendering thread:
		    public synchronized void run() {
		    	 try{
			    		
			    	// gl is only set by onSurfaceChanged, so before the first surface change
			    	// nothing is deleted. Each call deletes only the first id in a layer's array.
			    	if(gl!=null){
				        if(currentTexture!=null){
							gl.glDeleteTextures(1, currentTexture.getTextureIds(), 0);
				        } 
				        if(backTexture!=null){
							gl.glDeleteTextures(1, backTexture.getTextureIds(), 0);
				        }
				        if(nextTexture!=null){
							gl.glDeleteTextures(1, nextTexture.getTextureIds(), 0);
				        } 
					}
						
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	} 
		    }});
		super.onPause();
	}

	private GL10 gl = null;
	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height) { 
		// Kept for the texture deletion queued by onPause.
		this.gl = gl;
		// The viewport uses the display size minus the status bar height, not the width and height
		// passed in.
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();
	    int h = activity.getWindowManager().getDefaultDisplay().getHeight()-activity.getReadStyle().statusBarHeight;
	    gl.glViewport(0, 0, w, h);
	    // Example: 1080 by 1920 gives a ratio of 0.5625, so x spans -0.5625 to 0.5625 while y
	    // spans -1 to 1, scaling both axes equally.
	    float ratio = (float) w / h;
	    gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glLoadIdentity();
	    GLU.gluOrtho2D(gl,-ratio, ratio, -1, 1);
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glLoadIdentity(); 		
	    // Menu and activity updates are posted to the UI thread because this method runs on the GL
	    // thread.
	    activity.runOnUiThread(new Runnable() {
	    	@Override
	    	public void run() {
	    		activity.getMenuController().setLayoutChanged(true);
		    	dismissMenu();
				onFlipStart();
				activity.onPageChanged();
	    	}
	    });
	    
		try{
 		    // Old textures are dropped on every surface change, and here the id arrays are
 		    // null-checked first.
 		    if(currentTexture!=null&&currentTexture.getTextureIds()!=null){
				gl.glDeleteTextures(1, currentTexture.getTextureIds(), 0);
			}  
			if(backTexture!=null&&backTexture.getTextureIds()!=null){
				gl.glDeleteTextures(1, backTexture.getTextureIds(), 0);
			}
			if(nextTexture!=null&&nextTexture.getTextureIds()!=null){
				gl.glDeleteTextures(1, nextTexture.getTextureIds(), 0);
			} 
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// A rebuild is needed when the background no longer matches w by h or the stored screen
		// size differs. Example: a 1080 by 1845 background with w 1920 and h 1005 takes the first
		// branch, while matching sizes only prepare the bitmaps again.
		if((background!=null&&(w!=background.getWidth()||h!=background.getHeight()))||(w!=activity.getReadStyle().screenWidth||h!=activity.getReadStyle().screenHeight)){
			activity.getReadStyle().screenWidth = w;
			activity.getReadStyle().screenHeight = h;
			// Skipped while flipEnabled is set or the activity is opening.
			if(!flipEnabled){
				if(!activity.opening){
					buildBackground();
					activity.getReadStyle().applySettings(activity.getSettingInfo());
					try{
						prepareBitmaps(true);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			} 
		}else if(!flipEnabled){
			if(!activity.opening){ 
				try{
					prepareBitmaps(true);
				}catch(Exception e){
					e.printStackTrace();  
				} 
			}
		} 
		
		// The renderer is resized after the bitmaps whenever one exists.
		if(renderer!=null){    
			renderer.onSizeChanged(w, h); 
		} 
		// flipEnabled is cleared on every surface change, and needsRedraw makes the first frame
		// afterwards render once more before the activity is notified.
		flipEnabled=false;
		needsRedraw=true;
	} 

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) { 
		gl.glShadeModel(GL10.GL_SMOOTH);

		// Black only until the first frame, since onDrawFrame sets the background colour each
		// time.
		gl.glClearColor(0, 0, 0, 1.0f);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);

		gl.glEnable(GL10.GL_LINE_SMOOTH);

		// With depth test and face culling off, triangles are drawn in submission order whichever
		// way they face.
		gl.glDisable(GL10.GL_DEPTH_TEST);

		gl.glDisable(GL10.GL_CULL_FACE);
	}
	  
	 
}
