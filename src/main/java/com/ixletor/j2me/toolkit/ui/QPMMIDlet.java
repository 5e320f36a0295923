/*
 * Application base that owns the single canvas and drives its main loop from the MIDlet lifecycle:
 * startApp starts or resumes the loop and calls the subclass hooks, pauseApp pauses it, and
 * destroyApp or exitApp stop it for good. The static midlet and canvas fields are the shared
 * access points for the toolkit, and canvas hide and show events are forwarded to the same pause
 * and restart hooks. Static helpers load images, raw resource bytes and resource text converted
 * from UTF-8 to Latin-1.
 */
package com.ixletor.j2me.toolkit.ui;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** Base class and global interface for QPM applications. This is a simple
    wrapper around MIDP's standard MIDlet class.
*/
public abstract class QPMMIDlet extends MIDlet {

	// shared midlet pointer
	public static QPMMIDlet midlet;
	public static QPMCanvas canvas;
	
	public static long freeMemoryAtStart = Runtime.getRuntime().freeMemory();
	
	public static boolean bugDrawRGB = false;
	public static boolean bugDrawRegion = false;
	public static boolean bugCopyArea = true;
	
	private int appState = STATE_LOADING;
	
	private static final int STATE_LOADING =  0;
	private static final int STATE_RUNNING =  1;
	private static final int STATE_PAUSED  =  2;
	
	public QPMMIDlet() {
		// Must be set before the canvas is built, because the QPMCanvas constructor reads app
		// properties through QPMMIDlet.midlet.
		QPMMIDlet.midlet = this;
		
		canvas = new QPMCanvas();
	}
	
	public abstract void onStartApp();
	public void onRestartApp() {}
	public void onPauseApp() {}
	
	public void onCanvasHide() {
		onPauseApp();
	}
	
	public void onCanvasShow() {
		onRestartApp();
	}
	
	public final void startApp() throws MIDletStateChangeException {
		// The first call starts the canvas thread, shows the canvas and calls onStartApp; a call
		// after pauseApp resumes the loop and calls onRestartApp instead, and a call in any other
		// state does nothing.
		if(appState == STATE_LOADING) {
			appState = STATE_RUNNING;
			canvas.startLoop();
			Display.getDisplay(this).setCurrent(canvas);
			onStartApp();
		} else if(appState == STATE_PAUSED) {
			appState = STATE_RUNNING;
			canvas.startLoop();
			onRestartApp();
		}
	}
	
	public final void pauseApp() {
		// A pause that arrives before startApp has run ends the application instead of pausing it.
		if (appState == STATE_LOADING) {
			exitApp();
		} else if(appState == STATE_RUNNING) {
			onPauseApp();
			canvas.pauseLoop();
			appState = STATE_PAUSED;
		}
	}
	
	public final void destroyApp(boolean force) throws MIDletStateChangeException {
		// Shut down the main loop.
		
		canvas.stopLoop();
		// 3 matches no named state, so any later startApp or pauseApp call does nothing.
		appState = 3;
	}
	
	public static void exitApp() {
		canvas.stopLoop();
		midlet.appState = 3;
		midlet.notifyDestroyed();
	}
	
	//-------------------------------------------------------------------------
	// en/decoding
	
	// RESOURCES
	
	public static Image loadImage(String name) {
		try {
			// Any failure, such as a missing or undecodable image, yields null rather than an
			// exception.
			return Image.createImage(name);
		} catch(Exception e) {
			return null;
		}
	}
	
	public static String loadResourceText(String name) {
		return utf8ToLatin1(loadResourceData(name));
	}
	
	public static byte[] loadResourceData(String name) {
		byte[] data = null;
		
		InputStream stream = midlet.getClass().getResourceAsStream(name);
		
		// A missing resource throws, while an IOException during reading leaves the result null.
		if(stream == null) {
			throw new RuntimeException(
			  "Resource " + name + " does not exist");
		}
		
		try {
			// Read to the end: available() and a single read() may each stop short of the size.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while((n = stream.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
			stream.close();
		} catch (IOException ioe) {
		}
		
		return data;
		
	}
	
	/* Converts UTF-8 bytes to a Latin-1 (ISO 8859-1) string.
	   Two-byte sequences starting with 0xC2/0xC3 become their Latin-1
	   characters; a few three-byte sequences (quotes, ellipsis, euro sign)
	   are replaced, other three-byte sequences starting with 0xE2 are dropped.
	*/
	public static String utf8ToLatin1(byte[] array) {
		
		StringBuffer buffer = new StringBuffer();
		char character;
		char character2;
		char character3;
		
		for(int i = 0; i < array.length; i++) {
			switch(character = (char) (array[i] & 0xff)) {
				// 2byte seq
			case 194:
				// 0xC2 followed by 0xA0..0xBF gives code 160..191, which is the second byte
				// itself; otherwise the lead byte is appended unchanged.
				if (((character2 = (char) (array[i+1] & 0xff)) >= 160) &&
				    (character2 < 192)) {
					buffer.append((char) ((((character << 8) + character2) &
					              0xffff) - 194*256));
					i++;
				} else {
					buffer.append(character);
				}
				break;
			case 195:
				if (((character2 = (char) (array[i+1] & 0xff)) >= 128) &&
				    (character2 < 192)) {
					// 0xC3 followed by 0x80..0xBF maps to 192..255, e.g. C3 A9 gives 50089 - 50048
					// + 192 = 233.
					buffer.append((char) ((((character << 8) + character2) &
					              0xffff) - 50048 + 192));
					i++;
				} else {
					buffer.append(character);
				}
				break;
			// 3byte seq
			case 226:
				character2 = (char) (array[i+1] & 0xff);
				character3 = (char) (array[i+2] & 0xff);
				switch(((character << 16) + (character2 << 8) + character3) &
				       0xffffff) {
				case 0xe28099:
					buffer.append('\'');
					i+=2;
					break;
				case 0xe2809d:
					buffer.append('"');
					i+=2;
					break;
				case 0xe282ac:
					buffer.append('\u007f');
					i+=2;
					break;
				case 0xe280a6:
					buffer.append( "..." );
					i+=2;
					break;
				default:
					// Any other three-byte sequence is skipped without output.
					i+=2;
					break;
				}
				break;
			default:
				buffer.append(character);
			}
		}
		return buffer.toString();
	}

}
