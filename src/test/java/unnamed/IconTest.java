/*
 * Runs icon loading against the local test server and the record store. It covers the first icon
 * request and its stored record, the store chosen by media type, the first saved record winning,
 * and clips not being stored. It also covers how the configuration is loaded, reset on a new data
 * version and parsed from records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixletor.j2me.AppConfiguration;
import com.ixletor.j2me.app;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** Icons loaded once and kept in the record store; the configuration. */
public class IconTest {

	/**
	 * Fetches an icon of the given square size from the local test server as raw PNG bytes.
	 */
	private static byte[] png(int size) throws Exception {
		try (InputStream in = new URL("http://localhost:" + TestApp.PORT + "/icon?id=1&w=" + size + "&h=" + size).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
			return out.toByteArray();
		}
	}

	/**
	 * Creates the store if needed and appends each string as one record.
	 */
	private static void record(String store, String... values) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(store, true);
		for (String v : values) {
			rs.addRecord(v.getBytes(), 0, v.length());
		}
		rs.closeRecordStore();
	}

	/**
	 * Opening without create throws RecordStoreNotFoundException when the store is absent, which
	 * maps to false.
	 */
	private static boolean exists(String store) throws Exception {
		try {
			RecordStore.openRecordStore(store, false).closeRecordStore();
			return true;
		} catch (RecordStoreNotFoundException e) {
			return false;
		}
	}

	@Test
	public void iconsAreAskedForOnceAndReadBackFromTheirStore() throws Exception {
		String log = TestApp.output(() -> {
			TestApp.start();
			TestApp.waitFor(() -> ((Content) app.tvList.get(0)).icon != null, "the first channel's icon");
		});
		assertTrue("at the configured thumb size", log.contains("GET /icon?id=101&w=32&h=32 -> 200"));
		byte[] stored = RecordStore.openRecordStore("app_tv_icons_EN", false).getRecord(1);
		// The first 16 bytes of the record hold the content id padded with spaces.
		assertEquals("101             ", new String(stored, 0, 16));
		// A fresh Media with the same id reads its icon from the type-17 store, while type 18
		// looks in another store and finds nothing.
		Media later = new Media("101", "News 24");
		later.type = 17;
		assertEquals(32, later.getIcon().getWidth());
		later.type = 18;
		assertNull("the store follows the type", later.loadIcon());

		Media twice = new Media("7", "x");
		twice.type = 49;
		twice.saveIcon(png(8));
		twice.saveIcon(png(9));
		assertEquals("the first record wins", 8, twice.loadIcon().getWidth());
		Media clip = new Media("8", "x");
		clip.type = 33;
		clip.saveIcon(png(8));
		assertNotNull(clip.icon);
		assertNull("clips have no store", clip.loadIcon());

		AppConfiguration config = AppConfiguration.load();
		assertEquals("20261201", config.dataVersion);
		assertEquals(10, config.itemsPerPage);
		// An older data version makes signIn, called by reflection, delete the icon stores of
		// every language and save the current version.
		app.configuration.dataVersion = "19991231";
		record("app_radio_icons_FR", "stale");
		java.lang.reflect.Method signIn = app.class.getDeclaredMethod("signIn");
		signIn.setAccessible(true);
		signIn.invoke(null);
		assertTrue("every store of every language is dropped", !exists("app_radio_icons_FR"));
		assertEquals("a new data version is saved", "20261201", AppConfiguration.load().dataVersion);

		// With the configuration store deleted, load falls back to the defaults.
		RecordStore.deleteRecordStore("app_configuration");
		config = AppConfiguration.load();
		assertEquals("19700101/600/600/10", config.dataVersion + "/" + config.thumbWidth + "/" + config.thumbHeight + "/" + config.itemsPerPage);
		// Records are read in order; "wide" fails to parse as the thumb width, so only the version
		// before it is kept and the later fields stay at their defaults.
		record("app_configuration", "v2", "wide", "7", "3");
		config = AppConfiguration.load();
		assertEquals("a failed parse keeps the fields read before it", "v2/600/600/10",
				config.dataVersion + "/" + config.thumbWidth + "/" + config.thumbHeight + "/" + config.itemsPerPage);
	}
}
