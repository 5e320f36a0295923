package unnamed;

import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.toolkit.ui.QPMCanvas;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.toolkit.ui.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Assert;

/**
 * Starts the content server stand-in and the client MIDlet in MicroEmulator (headless, in this
 * JVM: one app per test class), sends keys to its canvas and reads its layers.
 */
public final class TestApp {
	/** Not the port of the shipped JAD, so a running demo server does not get in the way. */
	public static final int PORT = 8799;

	/**
	 * Starts the server, then the MIDlet with the shipped JAD and the given property lines ("Name:"
	 * alone removes a property).
	 */
	public static void start(String... jadLines) throws Exception {
		server.ContentServer.start(PORT, "stubs/catalogue.txt");
		String[] lines = new String[jadLines.length + 1];
		lines[0] = "Server-URL: http://localhost:" + PORT + "/";
		System.arraycopy(jadLines, 0, lines, 1, jadLines.length);
		startClient(lines);
		waitFor(() -> canvas().contentView instanceof HomeView, "the home screen");
	}

	public static void startClient(String... jadLines) throws Exception {
		String jad = new String(Files.readAllBytes(Paths.get("app.jad")), "UTF-8");
		for (String line : jadLines) {
			String name = line.substring(0, line.indexOf(':') + 1);
			jad = jad.replaceAll("(?m)^" + name + ".*\n", "") + (line.equals(name) ? "" : line + "\n");
		}
		File file = File.createTempFile("app", ".jad");
		file.deleteOnExit();
		try (FileWriter w = new FileWriter(file)) {
			w.write(jad);
		}
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"--propertiesjad", file.getPath(), "com.ixletor.j2me.app" });
	}

	public interface Action {
		void run() throws Exception;
	}

	/** What the action prints on standard output. */
	public static String output(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}

	/** On the home screen, the TV block takes the focus into its list once it is open. */
	public static void waitForTvList() throws InterruptedException {
		waitFor(() -> focused() instanceof DigitCell && ((DigitCell) focused()).data instanceof Media, "the TV list");
	}

	/** From the home screen: the clips of the n-th category, through its content menu's Select. */
	public static ModuleRequest openCategory(int n) throws InterruptedException {
		Object first = com.ixletor.j2me.app.clipList.get(0);
		waitForTvList();
		key(6, 6, 6, 6, 6);
		waitFor(() -> ((SelectableView) focused()).data == first, "the clips list");
		for (int i = 0; i < n; i++) {
			key(6);
		}
		key(8, 8);
		return (ModuleRequest) content();
	}

	public static QPMCanvas canvas() {
		return QPMMIDlet.canvas;
	}

	/**
	 * Each key goes through the canvas as a device key. The loop takes one a frame; this waits until
	 * it has, and for the rest of that frame.
	 */
	public static void key(int... codes) throws InterruptedException {
		Object queue = field(canvas(), "keyQueue");
		for (int code : codes) {
			canvas().keyPressed(code);
			canvas().keyReleased(code);
			for (int i = 0; i < 100 && (Integer) field(queue, "count") > 0; i++) {
				Thread.sleep(20);
			}
			Thread.sleep(250);
		}
	}

	public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		Assert.assertTrue("waited for " + what, condition.getAsBoolean());
	}

	public static View content() {
		return canvas().contentView;
	}

	/** The dialog while it is open, else null. */
	public static View dialog() {
		View d = canvas().dialogView;
		return d != null && d.focusable ? d : null;
	}

	public static View overlay() {
		return (View) field(canvas(), "overlayView");
	}

	/** The focused leaf of the topmost layer. */
	public static UiComponent focused() {
		View top = dialog() != null ? dialog() : overlay() != null ? overlay() : content();
		return top.getPointerTarget();
	}

	/** The text of a dialog's body, joined from the TextViews it holds. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		for (Object o : view.children) {
			if (o instanceof TextView) {
				for (Object line : ((TextView) o).lines) {
					sb.append(line).append(' ');
				}
			} else if (o instanceof View) {
				sb.append(text((View) o));
			}
		}
		return sb.toString();
	}

	/** A private field of the object, or a static one of the class. */
	public static Object field(Object target, String name) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		while (true) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
