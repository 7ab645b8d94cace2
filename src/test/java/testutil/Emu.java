/*
 * Builds one MicroEmulator environment per JVM and shares it. init creates a Headless launcher
 * only to read its private emulator field by reflection, then configures that emulator with the
 * default device and a memory record store. newGame calls init itself, so a test can get a ready
 * GameScene without setting up the emulator first.
 */
package testutil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

import com.game.core.scene.GameScene;

import sky.Hmidlet.KMidlet;

/**
 * Sets up MicroEmulator's device and context as its Headless start does, without a MIDlet,
 * so that lcdui images and graphics and the record stores (in memory) work in a test.
 */
public class Emu {

	private static Common emulator;

	public static synchronized Common init() {
		// The method is synchronized together with this null check, so concurrent callers
		// configure the emulator only once.
		if (emulator == null) {
			System.setProperty("java.awt.headless", "true");
			try {
				Headless headless = new Headless();
				Field f = Headless.class.getDeclaredField("emulator");
				f.setAccessible(true);
				emulator = (Common) f.get(headless);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			List params = new ArrayList();
			params.add("--rms");
			params.add("memory");
			emulator.initParams(params, new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		}
		return emulator;
	}

	/** The game screen as the MIDlet makes it, with the data of a new game. */
	public static GameScene newGame() {
		init();
		GameScene game = new GameScene(new KMidlet(), true);
		game.initGameData();
		return game;
	}
}
