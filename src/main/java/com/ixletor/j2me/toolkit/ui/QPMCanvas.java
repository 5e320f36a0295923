package com.ixletor.j2me.toolkit.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.KeyQueue;
import unnamed.PaintContext;
import unnamed.UiComponent;

/** The display canvas for QPM applications. This is itself derived from MIDP's
    Canvas, and provides basic user input functionality in the process.
    
    In addition to providing non-key-event input (via polling of the
    current keypress), it offers optional buffered rendering, dirty-rect
    repainting and frame rate control.
*/
public final class QPMCanvas 
       extends Canvas
       implements Runnable {
	
	/**
	 * Loop states. startLoop starts the thread only from STOPPED. pauseLoop before any start moves
	 * straight to DEAD, and after that startLoop does nothing.
	 */
	private static final int STATE_STOPPED = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED  = 2;
	private static final int STATE_DEAD    = 3;
	
	private int state = STATE_STOPPED;
	private Thread thread;

	// The target frame rate for our canvas.
	private static int frameRate = 8;
	
	// Whether to enable clipping.
	private static boolean clipEnabled = true;
	
	// Whether to track changes in display width/height and update
	// accordingly.
	private static boolean trackSizeChanges = true;
	
	// Current area of canvas that is considered dirty (i.e. needing
	// to be repainted).
	public int dirtyX, dirtyY, dirtyWidth, dirtyHeight;
	
	// Optional backing for rendering.
	private PaintContext buffer;
	/**
	 * Wraps the Graphics of the last direct paint. A paint with another Graphics wraps that one.
	 */
	private PaintContext screenBuffer;
	
	// Canvas view area. These could be set to different width/height
	// values for alternate display types.
	public int canvasWidth, canvasHeight;

	/**
	 * Set by sizeChanged on the event thread. It is consumed by the loop thread only while
	 * PLAYING.
	 */
	private boolean sizeChangedPending;
	
	public View backgroundView;
	
	// Views (for UI element views).
	public View contentView;
	private View overlayView;
	public View dialogView;
	
	/**
	 * Rows of {device code, replacement}. A row left at {0,0} never matches a real key lookup,
	 * because 0 means "no mapping".
	 */
	private int[][] keyMap;
	private KeyQueue keyQueue;
	private boolean queueResetPending;
	
	public int currentKeyCode;
	
	private boolean bufferedRendering = false;

	// pointer
	private int[] pointerStates = new int[3];
	private int[] pointerXs = new int[3];
	private int[] pointerYs = new int[3];
	
	//-------------------------------------------------------------------------
	
	public QPMCanvas() {
		// Key-Map looks like "-6=-7,50=8": comma-separated pairs of integer codes.
		String keyMapString;
		if((keyMapString = 
		    QPMMIDlet.midlet.getAppProperty("Key-Map")) != null) {
			parseKeyMap(keyMapString);
		}
		
		keyQueue = new KeyQueue(32);
		currentKeyCode = 0;
		
		String fullscreen =
			QPMMIDlet.midlet.getAppProperty("Fullscreen");
		boolean goFullscreen = true;
		if((fullscreen != null) && (fullscreen.equals("OFF"))) {
			goFullscreen = false;
		}
		
		// Fullscreen unless the app property turns it off.
		setFullScreenMode(goFullscreen);
		
		initSize();
	}
	
	/**
	 * Screen-Size such as "240x320" overrides the device size. If either side is not a number, or
	 * the "x" is missing, both revert to the device size.
	 */
	private void initSize() {
		// Setup basic canvas display area.
		int w = super.getWidth();
		int h = super.getHeight();
		
		// Here you can force the screen's size.
		String screenSize;
		if((screenSize = 
				QPMMIDlet.midlet.getAppProperty("Screen-Size")) != null) {
			int separatorIndex = screenSize.indexOf("x");
			try {
				w = Integer.parseInt(screenSize.substring(0, separatorIndex));
				h = Integer.parseInt(screenSize.substring(separatorIndex + 1));
			} catch (RuntimeException e) {
				w = super.getWidth();
				h = super.getHeight();
			}
		}
		// Both are dropped so they cannot keep the old size. screenBuffer is rebuilt lazily in
		// paint. buffer is made again at the new size only while buffered rendering is on, so
		// otherwise paint draws directly.
		buffer = null;
		screenBuffer = null;
		
		canvasWidth = w;
		canvasHeight = h;
		
		resetDirtyRect();
		
		ensureBuffer(bufferedRendering);
	}
	
	private void ensureBuffer(boolean buffered) {
		if(buffered) {
			buffer = new PaintContext(canvasWidth, canvasHeight);
		}
	}
	
	/**
	 * Overridden so callers get the Screen-Size override, not the device size.
	 */
	public final int getHeight() {
		return canvasHeight;
	}
	
	public final int getWidth() {
		return canvasWidth;
	}
	
	public final void paint(Graphics g) {
		// Buffered mode only blits; the loop thread has already painted the views into buffer.
		if((buffer != null) && (bufferedRendering)) {
			g.drawImage(buffer.image, 0, 0, Graphics.TOP | Graphics.LEFT);
		} else {
			if((screenBuffer == null) || (screenBuffer.graphics != g)) {
				screenBuffer = new PaintContext(g);
			}
			paintViews(screenBuffer);
		}
	}
	
	public final void sizeChanged(int w, int h) {
		if(trackSizeChanges) {
			// Only a flag. initSize runs later on the loop thread so it never races with painting.
			sizeChangedPending = true;
		}
	}
	
	/**
	 * Painted back to front, so overlay and dialog land on top. Each translate is undone so the
	 * next view starts from the canvas origin.
	 */
	private void paintViews(PaintContext pc) {
		if (backgroundView != null && backgroundView.focusable) {
			int x = backgroundView.x, y = backgroundView.y;
			pc.translate(x, y);
			backgroundView.paint(pc);
			pc.translate(-x, -y);
		}
		
		if (contentView != null && contentView.focusable) {
			int x = contentView.x, y = contentView.y;
			pc.translate(x, y);
			contentView.paint(pc);
			pc.translate(-x, -y);
		}
		
		if (overlayView != null && overlayView.focusable) {
			int x = overlayView.x, y = overlayView.y;
			pc.translate(x, y);
			overlayView.paint(pc);
			pc.translate(-x, -y);
		}
		
		if (dialogView != null && dialogView.focusable) {
			int x = dialogView.x, y = dialogView.y;
			pc.translate(x, y);
			dialogView.paint(pc);
			pc.translate(-x, -y);
		}
	}
	
	private void updateViews() {
		// With clipping off, the rect is emptied here and rebuilt from the views in the next
		// flushFrame.
		if (!clipEnabled) {
			setDirtyRect(0,0,0,0);
		}
		
		if(backgroundView != null && backgroundView.focusable) {
			backgroundView.tick();
		}
		
		if(contentView != null && contentView.focusable) {
			contentView.tick();
		}
		
		if(overlayView != null && overlayView.focusable) {
			overlayView.tick();
		}
		
		if(dialogView != null && dialogView.focusable) {
			dialogView.tick();
		}
	}
	
	private void flushFrame() {
		if (!clipEnabled) {
			/* without clipping, the dirty rect is built up from
			   the areas of all active views. */
			
			if(backgroundView != null && backgroundView.focusable) {
				markViewDirty(backgroundView);
			}

			if(contentView != null && contentView.focusable) {
				markViewDirty(contentView);
			}
			if(overlayView != null && overlayView.focusable) {
				markViewDirty(overlayView);
			}
			if(dialogView != null && dialogView.focusable) {
				markViewDirty(dialogView);
			}
		}
		
		if ((dirtyWidth > 0) && (dirtyHeight > 0)) {
			// serviceRepaints blocks until paint has run, so views are not ticked in the middle of
			// a paint.
			repaint(dirtyX, dirtyY, dirtyWidth, dirtyHeight);
			/* display dirty rect. */
			serviceRepaints();
		}
	}
	
	//-------------------------------------------------------------------------
	// i/o + states
	
	private static Vector splitString(String base,String delimiter) 
	{
		// Example: "1=2,3=4" gives ["1=2","3=4"]. An empty string gives an empty Vector, and a
		// trailing delimiter adds no empty element.
		Vector outBuf = new Vector();
		int index = 0;
		
		while(index < base.length()) {
			int end;
			if((end = base.indexOf(delimiter,index)) < 0) {
				end = base.length();
			}
			outBuf.addElement(base.substring(index,end));
			index = end + delimiter.length();
		}
		
		return outBuf;
	}
	
	private void parseKeyMap(String data) {
		if(data == null) {
			return;
		}
		Vector entries = splitString(data,",");
		if(entries.size() <= 0) {
			return;
		}
		
		keyMap = new int[entries.size()][2];
		for(int i = 0; i < entries.size(); ++i) {
			String entry = (String) entries.elementAt(i);
			Vector parts = splitString(entry,"=");
			if(parts.size() == 2) {
				try {
					keyMap[i][0] = 
						Integer.parseInt((String) parts.elementAt(0));
					keyMap[i][1] = 
						Integer.parseInt((String) parts.elementAt(1));
				} catch(NumberFormatException nfe) {
				}
			}
		}
	}
	
	/**
	 * First matching row wins. 0 means "no mapping", so a key can never be remapped to 0.
	 */
	private int lookupKeyMapping(int keyCode) {
		if(keyMap != null) {
			for(int i = 0; i < keyMap.length; ++i) {
				if(keyMap[i][0] == keyCode) {
					return keyMap[i][1];
				}
			}
		}
		return 0;
	}
	
	// Maps special keys to game actions or unified key codes.
	// A mapping from the "Key-Map" app property takes precedence;
	// if Canvas.getGameAction() is not supported, the real key code is used.
	private int translateKeyCode(int key) {
		
		int newKey;
		
		if ((newKey = lookupKeyMapping(key)) != 0) {
			// check mapping from jad
			return newKey;
		}
		
		int gameAction = 0; // 0 is not valid
		try{
			gameAction = super.getGameAction(key);
		}catch(Exception e){
			// function not yet supported
		}
		
		// when it's not a key of the ACTION_KEYS or key is ascii-code -> no altering
		if(key < 0 && gameAction > 0) {
			switch(gameAction) {
			case Canvas.LEFT:
				key = Canvas.LEFT;
				break;
			case Canvas.RIGHT:
				key = Canvas.RIGHT;
				break;
			case Canvas.UP:
				key = Canvas.UP;
				break;
			case Canvas.DOWN:
				key = Canvas.DOWN;
				break;
			case Canvas.FIRE:
				key = Canvas.FIRE;
				break;
			
			}
		} else {
			switch (key) {
			case -11:
				key = -11;
				break;
			case -22:
			case -7:
				key = -7;
				break;
			case -21:
			case -6:
				key = -6;
				break;
			case -5:
				key = Canvas.FIRE;
				break;
			case -8:
				key = -1001;
				break;
				
			case Canvas.KEY_STAR:
				key = '*';
				break;
			case Canvas.KEY_POUND:
				key = '#';
				break;
			case Canvas.KEY_NUM0:
				key = '0';
				break;
			case Canvas.KEY_NUM1:
				key = '1';
				break;
			case Canvas.KEY_NUM2:
				key = '2';
				break;
			case Canvas.KEY_NUM3:
				key = '3';
				break;
			case Canvas.KEY_NUM4:
				key = '4';
				break;
			case Canvas.KEY_NUM5:
				key = '5';
				break;
			case Canvas.KEY_NUM6:
				key = '6';
				break;
			case Canvas.KEY_NUM7:
				key = '7';
				break;
			case Canvas.KEY_NUM8:
				key = '8';
				break;
			case Canvas.KEY_NUM9:
				key = '9';
				break;
				
			}
		}

		return key;
	}
	
	/**
	 * Runs on the event thread. The loop thread consumes the queue, and currentKeyCode is for
	 * polling.
	 */
	public final void keyPressed(int key) {
		
		key = translateKeyCode(key);
		
		currentKeyCode = key;
		keyQueue.enqueue(key);
	}
	
	public final void keyReleased(int key) {
		// Clears on any release, so with two keys held the code reads 0 after the first is
		// released.
		currentKeyCode = 0;
	}
	
	private void dispatchKey(int key) {
		// Only the topmost focusable layer gets the key: dialog, then overlay, then content.
		if ((dialogView != null) && (dialogView.focusable)) {
			dialogView.handleKey(key);
		} else if ((overlayView != null) && (overlayView.focusable)) {
			overlayView.handleKey(key);
		} else if ((contentView != null) && (contentView.focusable)) {
			contentView.handleKey(key);
		}
	}

	public final void startLoop() {
		if(state == STATE_STOPPED) {
			state = STATE_PLAYING;
			thread = new Thread(this);
			thread.start();
		} else if(state == STATE_PAUSED) {
			state = STATE_PLAYING;
		}
	}
	
	public final void pauseLoop() {
		if(state == STATE_STOPPED) {
			state = STATE_DEAD;
		} else if(state == STATE_PLAYING) {
			state = STATE_PAUSED;
		}
	}
	
	public final void stopLoop() {
		// The thread is not interrupted. It leaves the loop after its current sleep.
		state = STATE_DEAD;
		thread = null;
	}
	
	public final void run() {
		long lastTime = 0;
		long minSleepTime = 20;
		long lostTime = 0;
		
		lastTime = System.currentTimeMillis();
		
		resetDirtyRect();
		queueResetPending = false;
		
		while(state != STATE_DEAD) {
			long now = System.currentTimeMillis();
			int elapsedMillis = (int) (now - lastTime);
			// Frame budget is 1000/8 = 125 ms while playing and 1000 ms while paused; a paused
			// loop idles without working.
			int frameMillis = 
			(1000 / ((state == STATE_PAUSED)?1:frameRate));
			
			int diff = frameMillis - elapsedMillis;
			long sleepTime;
			// lostTime is the oversleep of the previous sleep. Example: elapsed 10, lost 5 gives
			// diff 115 > 25, so sleep 110. Otherwise sleep at least 20 ms.
			if(diff > lostTime + minSleepTime) {
				sleepTime = diff - lostTime;
			} else {
				sleepTime = minSleepTime;
			}
			
			try {
				Thread.sleep(sleepTime);
			} catch(InterruptedException e) {
				e.printStackTrace();
				state = STATE_DEAD;
				return;
			}
			
			lostTime = System.currentTimeMillis() - now - sleepTime;
			lastTime = System.currentTimeMillis();
			
			if(state == STATE_PLAYING) {
				if(sizeChangedPending) {
					sizeChangedPending = false;
					initSize();
				}
				
				// Either clear the queued keys or dispatch the next one
				// (-9999 means the queue is empty).
				if(queueResetPending) {
					keyQueue.clear();
					queueResetPending = false;
				} else {
					int key = keyQueue.poll();
					if(key != -9999) {
						dispatchKey(key);
					}
				}

				dispatchPointer();
				
				// Painting into the buffer must come before flushFrame, so the repaint blits this
				// frame's image.
				if((buffer != null) && (bufferedRendering)) {
					paintViews(buffer);
				}
				
				flushFrame();
				// Ticks run after the flush, so their changes show in the next frame.
				updateViews();
			}
		}
	}

	//=========================================================================
	// dirty rect support
	//=========================================================================

	public final void resetDirtyRect() {
		dirtyX = 0;
		dirtyY = 0;
		dirtyWidth = canvasWidth;
		dirtyHeight = canvasHeight;
	}

	public final void setDirtyRect(int x, int y, int w, int h) {
		this.dirtyX = x;
		this.dirtyY = y;
		this.dirtyWidth = w;
		this.dirtyHeight = h;
	}

	public final void unionDirtyRect(int x, int y, int w, int h) {
		// Empty means width and height both 0. The new right and bottom edges are clamped to the
		// canvas, and left and top to 0. Example: dirty (10,10,20,20) plus (25,5,100,10) on a
		// 100-wide canvas gives (10,5,90,25).
		if(dirtyWidth == 0 && dirtyHeight == 0) {
			this.dirtyX = x;
			this.dirtyY = y;
			this.dirtyWidth = w;
			this.dirtyHeight = h;
		} else {
			int xMax = Math.max(dirtyX + dirtyWidth, Math.min(x + w, canvasWidth));
			int yMax = Math.max(dirtyY + dirtyHeight, Math.min(y + h, canvasHeight));
			dirtyX = Math.max(0, Math.min(x, dirtyX));
			dirtyY = Math.max(0, Math.min(y, dirtyY));
			dirtyWidth = xMax - dirtyX;
			dirtyHeight = yMax - dirtyY;
		}
	}
	//This is on the fly dirty rect
	private void markViewDirty(UiComponent v) {
		
		// Nothing can be added once the whole canvas is dirty.
		if ((dirtyWidth == canvasWidth) && (dirtyHeight == canvasHeight)) {
			return;
		}
		
		if (v.focusable) {
			// A component with painted false adds its own area, covering the larger of the current
			// and previous size unless widthDirty is set. Otherwise a View's children are walked.
			if (!v.painted) {
				if(v.widthDirty) {
					unionDirtyRect(v.getScreenX(), v.getScreenY(), v.width, v.height);
				}
				unionDirtyRect(v.getScreenX(), v.getScreenY(),
				               (v.widthDirty) ? v.width: 
							   Math.max(v.width,v.prevWidth),
				               (v.widthDirty) ? v.height :
							   Math.max(v.height,v.prevHeight));
			} else if (v instanceof View) {
				Vector children = ((View) v).children;
				for (int i = 0; i < children.size(); i++) {
					markViewDirty((UiComponent) children.elementAt(i));
				}
			}
		}
	}

	//=========================================================================
	// -- View Changing Interface
	//=========================================================================

	public final void setContentView(View view) {
		contentView = view;
		if(contentView != null) {
			// focusable gates painting, ticking and input for this layer. Its clip state starts as
			// the full canvas.
			contentView.focusable = true;
			contentView.updateClipState(0, 0, canvasWidth, canvasHeight);
			contentView.setSelected(true);
		}
	}

	public final void setOverlayView(View view) {
		overlayView = view;
		if(overlayView != null) {
			overlayView.focusable = true;
			overlayView.updateClipState(0, 0, canvasWidth, canvasHeight);
			overlayView.setSelected(true);
		}
	}

	public final void setDialogView(View view) {
		dialogView = view;
		if(dialogView != null) {
			dialogView.focusable = true;
			dialogView.updateClipState(0, 0, canvasWidth, canvasHeight);
			dialogView.setSelected(true);
		}
	}

	//=========================================================================
	// input
	//=========================================================================

	public final void requestQueueReset() {
		// Deferred, so the queue is cleared only on the loop thread.
		queueResetPending = true;
	}

	//=========================================================================
	// settings
	//=========================================================================

	public static int getFrameRate() {
		return frameRate;
	}
	
	//=========================================================================
	// properties
	//=========================================================================

	public static void setClipEnabled(boolean enabled) {
		clipEnabled = enabled;
	}

	//=========================================================================
	// lifecycle
	//=========================================================================

	public final void hideNotify() {
		// A held key must not read as pressed after the canvas is hidden.
		currentKeyCode = 0;
		QPMMIDlet.midlet.onCanvasHide();
		super.hideNotify();
	}
	public final void showNotify() {
		QPMMIDlet.midlet.onCanvasShow();
		super.showNotify();
	}
	
	public final void setBufferedRendering(boolean enabled) {
		// The buffer is created on first enable and kept when disabled. Enabling again while
		// already on does nothing.
		if((!bufferedRendering) || (!enabled)) {
			if((enabled) && (buffer == null)) {
				ensureBuffer(true);
			}
			bufferedRendering = enabled;
		}
	}
	
	//=========================================================================
	// pointer
	//=========================================================================
	
	public final void pointerPressed(int x, int y) {
		pointerStates[0] = 1;
		pointerXs[0] = x;
		pointerYs[0] = y;
		
		super.pointerPressed(x, y);
	}
	
	public final void pointerDragged(int x, int y) {
		pointerStates[1] = 2;
		pointerXs[1] = x;
		pointerYs[1] = y;
		
		super.pointerDragged(x, y);
	}

	public final void pointerReleased(int x, int y) {
		pointerStates[2] = 3;
		pointerXs[2] = x;
		pointerYs[2] = y;
		
		super.pointerReleased(x, y);
	}
	
	private void dispatchPointer() {
		
		// check if view is focusable and taking events -> yes -> continue
		
		View responder = null;
		
		if ((dialogView != null) && (dialogView.focusable)) {
			responder = dialogView;
		} else if ((overlayView != null) && (overlayView.focusable)) {
			responder = overlayView;
		} else if ((contentView != null) && (contentView.focusable)) {
			responder = contentView;
		}
		
		if (responder == null) {
			// no responder / all views not focusable
			return;
		}
		
		if (pointerStates[0] == 1) {
			// Coordinates are passed relative to the responder's position.
			responder.onPointerPressed(
					pointerXs[0] - responder.x, 
					pointerYs[0] - responder.y);
		}
		pointerStates[0] = 0;
		
		if (pointerStates[1] == 2) {
			responder.onPointerDragged(
					pointerXs[1] - responder.x,
					pointerYs[1] - responder.y);
		}
		pointerStates[1] = 0;
		
		if (pointerStates[2] == 3) {
			boolean usedPointerReleaseInView;
			
			// -> consumed -> yes  -> disregard release for view
			usedPointerReleaseInView = responder.onPointerReleased(
					pointerXs[2] - responder.x,
					pointerYs[2] - responder.y);
			
			// -> consumed -> no   -> act as Canvas.FIRE
			if (!usedPointerReleaseInView) {
				// get the current pointer target component ...
				UiComponent pointerTarget = responder.getPointerTarget();
				if (pointerTarget != null) {
					// ... and check if pointer is inside this component
					int targetX = pointerTarget.getScreenX();
					int targetY = pointerTarget.getScreenY();

					if (pointerXs[2] >= targetX &&
						pointerXs[2] < targetX + pointerTarget.width &&
						pointerYs[2] >= targetY &&
						pointerYs[2] < targetY + pointerTarget.height) {
						// pointer is inside this component -> fire
						responder.handleKey(Canvas.FIRE);
					}
				}
			}
		}
		pointerStates[2] = 0;
	}
	
}
