/*
 * save writes every field into an in-memory byte buffer through a DataOutputStream and stores it
 * as the single record of its store, and loadGame reads the fields back in exactly the same order,
 * so a change to one must be mirrored in the other. Arrays pass through writeInts, writeBools and
 * writeTable, each prefixed by its length, with -1 standing for null. On loading, many arrays are
 * filled in place in the existing static tables rather than replaced. The settings have their own
 * pair of methods, saveRecord and loadSettings, on a second store, and save always ends by calling
 * saveRecord.
 */
package com.game.core.save;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import com.game.app.scene.Game;
import com.game.core.config.Config;
import com.game.core.data.AssetCache;
import com.game.core.data.AudioRegistry;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.data.ItemRenderer;
import com.game.player.PlayerController;

import zenmeRix.main.GameScreen;

/**
 * Saves the game into the record store Config.recordStoreName and loads it back, and keeps the
 * settings (volume and the purchase flags) in Config.smsStoreName. Each store holds one record.
 * <p>
 * The game record holds where play resumes (the world panel or a map with its camera, actors and
 * monster spots), the party with the leader's and followers' positions, the opened chests and
 * story flags, the story progress, and every hero's stats, skills and equipment, the silver and
 * the inventory. loadGame puts the screen part into the GameScreen fields that loadSavedGame()
 * rebuilds the map from.
 */
public class SaveManager {

	/**
	 * Source and target of the screen-level fields; it stays null with the no-argument
	 * constructor, so only hasSaveData works then.
	 */
	GameScreen screen;

	public SaveManager(GameScreen screen) {
		this.screen = screen;
	}

	/** Only to ask whether a save exists. */
	public SaveManager() {
	}

	public boolean hasSaveData() {
		try {
			// Opening with false never creates the store; a missing store throws and is answered
			// false below.
			RecordStore rs = RecordStore.openRecordStore(Config.recordStoreName, false);
			// Any record at all counts as a save, whatever it holds.
			boolean has = rs.getNumRecords() > 0;
			rs.closeRecordStore();
			return has;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Saves the game and the settings. At a story save point (atStory) the party comes from
	 * party {leader direction, party size, hero 1, hero 2, hero 3, x, y, facing} and the camera
	 * from camera {x, y}; the save keeps the progress before the scene, from which its trigger
	 * fires again after loading, and the scene's own progress as savedStoryProgress, so that its prompt
	 * is passed by then. Otherwise both are taken from the running map.
	 */
	public void save(boolean atStory, int[] party, int[] camera) {
		GameScreen s = this.screen;
		// Building the whole record in memory first means an exception part-way leaves the stored
		// record unchanged; saveRecord still runs after the catch.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			Game map = s.mapScreen;
			PlayerController p = s.battleScreen;
			// True means play resumes on the world panel rather than on a map; loadGame reads it
			// back as startsInMenu.
			out.writeBoolean(map == null);
			out.writeInt(map == null ? s.menuScreen.index : s.menuStartIndex);
			out.writeInt(map == null ? s.mapIndex : map.mapIndex);
			out.writeInt(map == null ? s.mapVariant : map.mapVariant);
			if (atStory) {
				// Written in the order loadGame reads: camera x and y, party size, the three hero
				// ids, then party[0], the direction, which loadGame reads after the indexes.
				out.writeInt(camera[0]);
				out.writeInt(camera[1]);
				out.writeInt(party[1]);
				out.writeInt(party[2]);
				out.writeInt(party[3]);
				out.writeInt(party[4]);
				out.writeInt(party[0]);
				// All three role positions are written from the same party entries 5 to 7.
				for (int i = 0; i < 3; i++) {
					writeInts(out, new int[] { party[5], party[6], party[7] });
				}
			} else {
				// With no map running, the values loaded earlier are written back unchanged.
				out.writeInt(map == null ? s.savedMapX : map.camera.x);
				out.writeInt(map == null ? s.savedMapY : map.camera.y);
				out.writeInt(p.getPartyCount());
				out.writeInt(p.leaderIndex);
				out.writeInt(p.follower1Index);
				out.writeInt(p.follower2Index);
				out.writeInt(p.direction);
				if (map == null) {
					writeInts(out, s.savedRole1Pos);
					writeInts(out, s.savedRole2Pos);
					writeInts(out, s.savedRole3Pos);
				} else {
					// positionOf falls back to the loaded position when a sprite is missing, so a
					// one-hero party still writes three arrays and the layout stays fixed.
					writeInts(out, positionOf(p.leader, s.savedRole1Pos));
					writeInts(out, positionOf(p.follower1, s.savedRole2Pos));
					writeInts(out, positionOf(p.follower2, s.savedRole3Pos));
				}
			}
			out.writeBoolean(p.skillActive);
			int[][] roles = s.savedRolePositions;
			int[][] spots = s.savedMonsterPositions;
			boolean[] spotsActive = s.savedMonsterActive;
			int[] spotsStatus = s.savedMonsterStatus;
			// On a running map the actor and monster tables are rebuilt from the live sprites, and
			// a map without a role or monster group writes null (-1); with no map, the tables
			// loaded earlier are written back as they were.
			if (map != null) {
				roles = null;
				if (map.roleGroup != null) {
					roles = new int[map.roleGroup.roles.length][];
					for (int i = 0; i < roles.length; i++) {
						roles[i] = new int[] { map.roleGroup.roles[i].sprite.getX(), map.roleGroup.roles[i].sprite.getY() };
					}
				}
				spots = null;
				spotsActive = null;
				spotsStatus = null;
				if (map.monsterGroup != null) {
					int n = map.monsterGroup.monsters.length;
					spots = new int[n][];
					spotsActive = new boolean[n];
					spotsStatus = new int[n];
					for (int i = 0; i < n; i++) {
						spots[i] = new int[] { map.monsterGroup.monsters[i].x, map.monsterGroup.monsters[i].y };
						spotsActive[i] = map.monsterGroup.monsters[i].active;
						spotsStatus[i] = map.monsterGroup.monsters[i].status;
					}
				}
			}
			// This order (roles, spots, active flags, status) must match the four reads in
			// loadGame.
			writeTable(out, roles);
			writeTable(out, spots);
			writeBools(out, spotsActive);
			writeInts(out, spotsStatus);
			writeBools(out, s.visibleFlags);
			writeBools(out, Game.chestsOpened);
			out.writeBoolean(s.menuOpen);
			out.writeInt(atStory ? GameState.progress : s.savedStoryProgress);

			// Example: at a story save point with progress 12, the record holds savedStoryProgress
			// 12 and progress 11.
			out.writeInt(atStory ? GameState.progress - 1 : GameState.progress);
			out.writeInt(Balance.money);
			writeInts(out, Balance.soulPower);
			writeInts(out, Balance.levels);
			writeInts(out, Balance.exp);
			writeInts(out, Balance.currentHp);
			writeInts(out, Balance.mp);
			writeInts(out, Balance.speed);
			writeInts(out, Balance.counter);
			writeInts(out, Balance.bonusAttack);
			writeInts(out, Balance.bonusDefense);
			writeInts(out, Balance.bonusCrit);
			writeInts(out, Balance.bonusDodge);
			writeBools(out, Balance.fullyUpgraded);
			writeBools(out, Balance.canCounter);
			writeBools(out, Balance.canSpecial);
			writeBools(out, Balance.counterImmune);
			writeInts(out, Balance.itemCounts);
			// Each bag is a Vector pair whose [0] holds the ids and [1] the paired values; the
			// total pair count goes first, then the inventory pairs, then the equipment pairs.
			Vector[][] bags = {ConfigLoader.inventory, ConfigLoader.equipment};
			out.writeInt(bags[0][0].size() + bags[1][0].size());
			for (int b = 0; b < bags.length; b++) {
				for (int i = 0; i < bags[b][0].size(); i++) {
					out.writeUTF(bags[b][0].elementAt(i).toString());
					out.writeUTF(bags[b][1].elementAt(i).toString());
				}
			}
			// Per hero: the skill count, then for each skill an int, an int and a boolean from the
			// three parallel vectors, then the equipment slots and the upgrade flags; elements of
			// other types throw ClassCastException, and nothing is saved.
			for (int hero = 0; hero < Balance.HEROES; hero++) {
				Vector[] book = ItemRenderer.skillBook[hero];
				out.writeInt(book[0].size());
				for (int i = 0; i < book[0].size(); i++) {
					out.writeInt(((Integer) book[0].elementAt(i)).intValue());
					out.writeInt(((Integer) book[1].elementAt(i)).intValue());
					out.writeBoolean(((Boolean) book[2].elementAt(i)).booleanValue());
				}
				writeInts(out, AssetCache.equipSlots[hero]);
				writeBools(out, AudioRegistry.upgradeUnlocked[hero]);
			}
			out.close();
			write(Config.recordStoreName, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The settings are saved even when the game record failed.
		saveRecord();
	}

	/** Reads the game saved by save() back; initGameData() must have run first. */
	public void loadGame() {
		GameScreen s = this.screen;
		try {
			// read throws when the store is missing; the catch prints the error and leaves the
			// fields read before the failure already set.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(read(Config.recordStoreName)));
			s.startsInMenu = in.readBoolean();
			s.menuStartIndex = in.readInt();
			s.mapIndex = in.readInt();
			s.mapVariant = in.readInt();
			s.savedMapX = in.readInt();
			s.savedMapY = in.readInt();
			s.partyCount = in.readInt();
			s.leaderIndex = in.readInt();
			s.follower1Index = in.readInt();
			s.follower2Index = in.readInt();
			s.savedDirection = in.readInt();
			// Passing null makes fresh arrays sized from the stream; a written -1 gives null.
			s.savedRole1Pos = readInts(in, null);
			s.savedRole2Pos = readInts(in, null);
			s.savedRole3Pos = readInts(in, null);
			s.musicEnabled = in.readBoolean();
			s.savedRolePositions = readTable(in);
			s.savedMonsterPositions = readTable(in);
			s.savedMonsterActive = readBools(in, null);
			s.savedMonsterStatus = readInts(in, null);
			// Filled in place when the existing array is long enough; a written -1 makes
			// visibleFlags null.
			s.visibleFlags = readBools(in, s.visibleFlags);
			// The return value is dropped, so a written -1 leaves the current chest flags as they
			// are; a saved length above the array's length throws and stops the rest of the load.
			readBools(in, Game.chestsOpened);
			s.menuOpen = in.readBoolean();
			s.savedStoryProgress = in.readInt();

			GameState.progress = in.readInt();
			Balance.money = in.readInt();
			// The Balance arrays are filled in place, so each must be at least as long as its
			// saved length.
			readInts(in, Balance.soulPower);
			readInts(in, Balance.levels);
			readInts(in, Balance.exp);
			readInts(in, Balance.currentHp);
			readInts(in, Balance.mp);
			readInts(in, Balance.speed);
			readInts(in, Balance.counter);
			readInts(in, Balance.bonusAttack);
			readInts(in, Balance.bonusDefense);
			readInts(in, Balance.bonusCrit);
			readInts(in, Balance.bonusDodge);
			readBools(in, Balance.fullyUpgraded);
			readBools(in, Balance.canCounter);
			readBools(in, Balance.canSpecial);
			readBools(in, Balance.counterImmune);
			readInts(in, Balance.itemCounts);
			ConfigLoader.load();
			int n = in.readInt();
			for (int i = 0; i < n; i++) {
				String id = in.readUTF();
				// Each pair goes into the bag ConfigLoader.bagOf chooses from its id, so an item's
				// bag follows the item data, not the position it was written in.
				Vector[] bag = ConfigLoader.bagOf(id);
				bag[0].addElement(id);
				bag[1].addElement(in.readUTF());
			}
			for (int hero = 0; hero < Balance.HEROES; hero++) {
				Vector[] book = ItemRenderer.skillBook[hero];
				for (int k = 0; k < 3; k++) {
					// Cleared first, so loading replaces the skills instead of adding to them.
					book[k].removeAllElements();
				}
				n = in.readInt();
				for (int i = 0; i < n; i++) {
					book[0].addElement(new Integer(in.readInt()));
					book[1].addElement(new Integer(in.readInt()));
					book[2].addElement(new Boolean(in.readBoolean()));
				}
				readInts(in, AssetCache.equipSlots[hero]);
				readBools(in, AudioRegistry.upgradeUnlocked[hero]);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the settings: the volume and the purchase flags. */
	public void saveRecord() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// Field order volume, four flags, price; loadSettings reads them in the same order.
			out.writeInt(this.screen.midlet.volumeLevel);
			out.writeBoolean(this.screen.alertOpen);
			out.writeBoolean(this.screen.dialogOpen);
			out.writeBoolean(this.screen.popupOpen);
			out.writeBoolean(this.screen.helpOpen);
			out.writeInt(this.screen.price);
			out.close();
			write(Config.smsStoreName, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Restores the settings saved by saveRecord(), if there are any. */
	public void loadSettings() {
		try {
			// A missing store or a short record ends the reading at the first failure; fields read
			// before it keep their new values and the rest keep their old ones.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(read(Config.smsStoreName)));
			this.screen.midlet.volumeLevel = in.readInt();
			this.screen.alertOpen = in.readBoolean();
			this.screen.dialogOpen = in.readBoolean();
			this.screen.popupOpen = in.readBoolean();
			this.screen.helpOpen = in.readBoolean();
			this.screen.price = in.readInt();
			in.close();
		} catch (Exception e) {
			// no settings saved yet
		}
	}

	private static int[] positionOf(com.game.player.Sprite sprite, int[] saved) {
		if (sprite == null) {
			return saved;
		}
		// Example: a sprite at (40, 96) with action 2 gives {40, 96, 2}.
		return new int[] { sprite.getX(), sprite.getY(), sprite.getAction() };
	}

	private static void write(String name, byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, true);
		// The first save adds the record, which RecordStore numbers 1; later saves overwrite
		// record 1, so the store never holds more than one.
		if (rs.getNumRecords() == 0) {
			rs.addRecord(data, 0, data.length);
		} else {
			rs.setRecord(1, data, 0, data.length);
		}
		rs.closeRecordStore();
	}

	private static byte[] read(String name) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name, false);
		byte[] data = rs.getRecord(1);
		rs.closeRecordStore();
		return data;
	}

	/** An int array as its length and values; null as length -1. */
	private static void writeInts(DataOutputStream out, int[] a) throws Exception {
		// Example: {4, 9} is written as 2, 4, 9; null as -1 alone; an empty array as 0.
		out.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			out.writeInt(a[i]);
		}
	}

	/** Reads an array written by writeInts into a, or a new array when a is null. */
	private static int[] readInts(DataInputStream in, int[] a) throws Exception {
		int n = in.readInt();
		// A -1 length returns null and leaves any given array untouched.
		if (n < 0) {
			return null;
		}
		// A given array must hold at least n entries; entries beyond n keep their values.
		if (a == null) {
			a = new int[n];
		}
		for (int i = 0; i < n; i++) {
			a[i] = in.readInt();
		}
		return a;
	}

	private static void writeBools(DataOutputStream out, boolean[] a) throws Exception {
		out.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			out.writeBoolean(a[i]);
		}
	}

	/**
	 * Same rules as readInts: -1 gives null, and a given array is filled in place.
	 */
	private static boolean[] readBools(DataInputStream in, boolean[] a) throws Exception {
		int n = in.readInt();
		if (n < 0) {
			return null;
		}
		if (a == null) {
			a = new boolean[n];
		}
		for (int i = 0; i < n; i++) {
			a[i] = in.readBoolean();
		}
		return a;
	}

	private static void writeTable(DataOutputStream out, int[][] t) throws Exception {
		out.writeInt(t == null ? -1 : t.length);
		for (int i = 0; t != null && i < t.length; i++) {
			// Each row goes through writeInts, so rows of different lengths and null rows come
			// back as they were.
			writeInts(out, t[i]);
		}
	}

	private static int[][] readTable(DataInputStream in) throws Exception {
		int n = in.readInt();
		if (n < 0) {
			return null;
		}
		int[][] t = new int[n][];
		for (int i = 0; i < n; i++) {
			t[i] = readInts(in, null);
		}
		return t;
	}
}
