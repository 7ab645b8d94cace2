/*
 * Runs one explorable map. It parses the map file into blocked cells and named rectangle groups,
 * places NPCs, story actors, chests, exits and monster spots on top, and draws and drives them
 * every frame. The subclass fills a map through the add and spawn methods during loadMap;
 * GameScreen then calls paint every frame and routes keys and taps through onKeyPressed and
 * onPress. While a story, popup, talk, service view, prompt or transition is open the party is
 * disabled, and step runs only when none is. Layers keep screen positions, so every camera move
 * must be followed by refreshLayers, which shifts them by the camera's change.
 */
package com.game.app.scene;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.config.Config;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;
import com.game.map.area.TalkHandler;
import com.game.player.PlayerController;
import com.game.player.Sprite;
import com.game.story.StoryScene;
import zenmeRix.main.GameScreen;
import zenmeRix.main.SceneHandler;

/**
 * The map engine: the map, its markers, NPCs, story actors, events and the story scene, driven by
 * GameScreen through paint and the input calls. The subclass (the SceneHandler) builds each map.
 *
 * Map data: "/map/<name>.txt", whitespace-separated words:
 *   size W H C        the map is W by H cells of C pixels
 *   tiles PATH        tile strip (without ".png"): cell 0 is drawn on free cells, cell 1 on blocked ones
 *   block X Y W H     a rectangle of blocked cells (cell units); any number of these
 *   group NAME N      N rectangles "X Y W H" in map pixels follow. Group "wuti" holds the objects
 *                     (panel.items, drawn from the object set and solid while visible); group
 *                     "shijian" the event areas, numbered in file order as getEventIndex reports them.
 * Coordinates: sprites are kept on the screen (screen = map + camera, camera <= 0); markers in map
 * pixels.
 */
public abstract class Game {

	/** The opened state of every chest id; it outlives the map. */
	public static boolean[] chestsOpened = new boolean[43];

	public GameScreen gameScreen;
	public SceneHandler handler;
	/**
	 * mapIndex and mapVariant name the map that loadMap builds; changeMap sets them.
	 */
	public int mapIndex;
	public int mapVariant;
	public int dataIndex;
	public Camera camera;
	public Panel panel;
	public RoleGroup roleGroup;
	public Party party = new Party();
	public MonsterGroup monsterGroup;
	public Actors actors;
	public Popup overlay;
	public Hint hintBar;
	public Ticker highlightTicker;
	public Ticker exitTicker;
	public Ticker glowTicker;
	public Ticker monsterTicker;
	public StepHandler stageController;
	public TalkHandler talkHandler;
	public StoryScene story;
	public boolean sceneDone;
	public boolean storyDone;
	public boolean fadeDone;
	public boolean promptOpen;
	public boolean shopActive;
	public boolean redrawRequested;
	/**
	 * Holds {map, variant} while a map change is pending; while it is set, free input is blocked
	 * and hint text 0 shows.
	 */
	public int[] transition;
	public int selectedOption;
	public Sprite pageArrow;
	public Image scrollImage;

	Hashtable groups;
	String[] hintTexts;
	/**
	 * Index into hintTexts of the timed hint; hintTime counts the paint calls it stays on screen.
	 */
	int hintIndex = -1;
	int hintTime;
	boolean paused;
	/**
	 * Set by setDone(true) so that the next free step starts the story instead of the build doing
	 * it.
	 */
	boolean storyPending;
	boolean talking;
	/**
	 * Roles index of the NPC being talked to, or -1 for a script that has no NPC.
	 */
	int talkNpc = -1;
	boolean serviceOpen;
	/**
	 * Event rectangle the leader stood in at the last step, or -1; step fires only when this
	 * changes.
	 */
	int lastEvent = -1;
	/**
	 * True while an event runs; interact does nothing until endEvent, the end of a talk or the end
	 * of a story clears it.
	 */
	boolean eventOpen;
	/**
	 * Name of the music playing, so setupMap restarts music only for a different name.
	 */
	String music;
	Image tileImage;
	Image objectImage;
	Image highlightImage;
	int[][] exits;
	Image exitImage;
	MapScreen savePoints;
	/**
	 * chests, chestItems, chestIds and chestLit are parallel: row i of each describes the same
	 * chest.
	 */
	int[][] chests;
	int[][] chestItems;
	/**
	 * Keys into chestsOpened, so a chest keeps its opened state across map loads.
	 */
	int[] chestIds;
	boolean[] chestLit;
	Image[] chestImages;
	Image glowImage;
	/**
	 * tans and tanProgress are parallel, one entry per marker.
	 */
	int[][] tans;
	int[] tanProgress;
	Image tanImage;
	Image monsterImage;

	public Game(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
		camera = new Camera();
		hintBar = new Hint();
		highlightTicker = new Ticker();
		exitTicker = new Ticker();
		glowTicker = new Ticker();
		monsterTicker = new Ticker();
		actors = new Actors();
		// Images shared by every map are loaded once here; clearMap leaves them in place.
		pageArrow = new Sprite("/other/al.sprite", "/other/al.png");
		scrollImage = RenderUtil.loadImage("/other/qp");
		highlightImage = RenderUtil.loadImage("/other/gb");
	}

	public void initMapWorld(SceneHandler handler) {
		this.handler = handler;
	}

	/**
	 * Builds map mapIndex (variant mapVariant) anew: the old map and any story are dropped.
	 */
	public void loadMap() {
		// Must come first, because the add methods append to the map's lists and expect them
		// empty.
		clearMap();
		gameScreen.setMapPosition(mapIndex, mapVariant);
		handler.buildMap();
		handler.createStageController();
		handler.rebuildScene();
		// An event the party starts on (the exit it came through) fires only after stepping off it.
		lastEvent = getEventIndex("shijian");
	}

	void clearMap() {
		if (story != null) {
			story.release();
			story = null;
		}
		if (roleGroup != null) {
			for (int i = 0; i < roleGroup.roles.length; i++) {
				roleGroup.roles[i].dispose();
			}
			roleGroup = null;
		}
		if (savePoints != null) {
			savePoints.gc();
			savePoints = null;
		}
		// Empty objects rather than null, so drawMap, hitsWall and drawSprites can loop before a
		// map adds anything.
		actors = new Actors();
		panel = new Panel(new int[0][]);
		// loadData fills this new table, so no rectangles of the old map survive.
		groups = new Hashtable();
		monsterGroup = null;
		exits = null;
		chests = null;
		tans = null;
		overlay = null;
		talkHandler = null;
		stageController = null;
		transition = null;
		sceneDone = false;
		storyDone = false;
		fadeDone = false;
		paused = false;
		storyPending = false;
		talking = false;
		serviceOpen = false;
		promptOpen = false;
		eventOpen = false;
		lastEvent = -1;
	}

	public void setHintTexts(String[] texts) {
		hintTexts = texts;
	}

	/** Shows hint text i for a moment. */
	public void showHint(int i) {
		hintIndex = i;
		// Lasts 30 paint calls. While a transition or prompt is open, its hint is shown in this
		// one's place.
		hintTime = 30;
	}

	/**
	 * Loads map file mapFile with object set objectSet, sets the camera, puts the party at the
	 * screen point (playerX, playerY) facing facing, and starts music bgm.
	 */
	public void setupMap(int mapIndex, String mapFile, String objectSet, int camX, int camY, int playerX,
			int playerY, int facing, int dataIndex, String bgm) {
		this.mapIndex = mapIndex;
		this.dataIndex = dataIndex;
		loadData("/map/" + mapFile + ".txt");
		objectImage = RenderUtil.loadImage("/map/" + objectSet);
		camera.x = camX;
		camera.y = camY;
		// actors keeps its own camera copy, so its refresh later moves the sprites only by the
		// change from here.
		actors.camX = camX;
		actors.camY = camY;
		// All three party sprites go to the same screen point; the followers take the facing as
		// their animation.
		PlayerController party = gameScreen.battleScreen;
		if (party != null && party.leader != null) {
			party.setPosition(playerX, playerY);
			party.direction = facing;
			party.setDirection(facing);
			if (party.follower1 != null) {
				party.follower1.setPosition(playerX, playerY);
				party.follower1.setAnim(facing);
			}
			if (party.follower2 != null) {
				party.follower2.setPosition(playerX, playerY);
				party.follower2.setAnim(facing);
			}
		}
		// bgm must not be null. An unchanged name keeps the current track playing rather than
		// restarting it.
		if (!bgm.equals(music)) {
			music = bgm;
			gameScreen.midlet.playSound(bgm, true);
		}
	}

	void loadData(String path) {
		Vector words = new Vector();
		try {
			// The whole resource is read into memory in 512-byte chunks and then decoded as UTF-8.
			InputStream in = getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			String s = new String(out.toByteArray(), "UTF-8");
			int start = -1;
			// The loop runs one past the end so that a word at the very end is still added. Any
			// character at or below space, including tabs and line breaks, separates words.
			for (int i = 0; i <= s.length(); i++) {
				if (i == s.length() || s.charAt(i) <= ' ') {
					if (start >= 0) {
						words.addElement(s.substring(start, i));
						start = -1;
					}
				} else if (start < 0) {
					start = i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		int i = 0;
		while (i < words.size()) {
			String w = (String) words.elementAt(i++);
			// A word that matches no keyword is skipped on its own.
			if (w.equals("size")) {
				// For "size 10 8 16": 10 columns, 8 rows and 16-pixel cells give a 160 x 128 map
				// and 80 blocked flags.
				camera.cols = Integer.parseInt((String) words.elementAt(i++));
				camera.rows = Integer.parseInt((String) words.elementAt(i++));
				camera.cell = Integer.parseInt((String) words.elementAt(i++));
				camera.width = camera.cols * camera.cell;
				camera.height = camera.rows * camera.cell;
				camera.blocked = new boolean[camera.cols * camera.rows];
			} else if (w.equals("tiles")) {
				tileImage = RenderUtil.loadImage((String) words.elementAt(i++));
			} else if (w.equals("block")) {
				int[] r = new int[4];
				for (int k = 0; k < 4; k++) {
					r[k] = Integer.parseInt((String) words.elementAt(i++));
				}
				// Cell units, row-major: "block 2 3 2 1" marks cells 3 * cols + 2 and 3 * cols +
				// 3. A "size" line must come earlier, because it allocates blocked.
				for (int y = r[1]; y < r[1] + r[3]; y++) {
					for (int x = r[0]; x < r[0] + r[2]; x++) {
						camera.blocked[y * camera.cols + x] = true;
					}
				}
			} else if (w.equals("group")) {
				String name = (String) words.elementAt(i++);
				// The count word sets how many four-number rectangles follow.
				int[][] rects = new int[Integer.parseInt((String) words.elementAt(i++))][4];
				for (int j = 0; j < rects.length; j++) {
					for (int k = 0; k < 4; k++) {
						rects[j][k] = Integer.parseInt((String) words.elementAt(i++));
					}
				}
				groups.put(name, rects);
			}
		}
		// Without a "wuti" group, the empty panel from clearMap stays in place.
		if (groups.get("wuti") != null) {
			panel = new Panel((int[][]) groups.get("wuti"));
		}
	}

	/** Arrow markers at map points; the exits themselves are the map's events. */
	public void addExits(int[][] positions, String image) {
		exits = positions;
		exitImage = RenderUtil.loadImage(image);
	}

	public void addSavePoints(int[][] positions, String image) {
		savePoints = new MapScreen(this);
		savePoints.setup(positions, image);
	}

	public void addChests(int[][] positions, int[][] contents, int[] ids, String image) {
		// Plain and lit chests share one list, appended in call order. chestImages slot 0 holds
		// the plain image and slot 1 the lit one; drawMap picks the slot by chestLit.
		addChestRows(positions, contents, ids, false);
		if (chestImages == null) {
			chestImages = new Image[2];
		}
		chestImages[0] = RenderUtil.loadImage(image);
	}

	public void addLitChests(int[][] positions, int[][] contents, int[] ids, String image, String glow) {
		addChestRows(positions, contents, ids, true);
		if (chestImages == null) {
			chestImages = new Image[2];
		}
		chestImages[1] = RenderUtil.loadImage(image);
		glowImage = RenderUtil.loadImage(glow);
	}

	void addChestRows(int[][] positions, int[][] contents, int[] ids, boolean lit) {
		// Two existing chests plus three positions give five rows, with the new ones at indices 2
		// to 4. All four arrays are rebuilt together so they keep the same length.
		int old = chests == null ? 0 : chests.length;
		int[][] p = new int[old + positions.length][];
		int[][] c = new int[p.length][];
		int[] d = new int[p.length];
		boolean[] l = new boolean[p.length];
		for (int i = 0; i < p.length; i++) {
			if (i < old) {
				p[i] = chests[i];
				c[i] = chestItems[i];
				d[i] = chestIds[i];
				l[i] = chestLit[i];
			} else {
				p[i] = positions[i - old];
				c[i] = contents[i - old];
				d[i] = ids[i - old];
				l[i] = lit;
			}
		}
		chests = p;
		chestItems = c;
		chestIds = d;
		chestLit = l;
	}

	public void addMonsterSpots(int[][] positions, String image) {
		monsterGroup = new MonsterGroup();
		monsterGroup.monsters = new Spot[positions.length];
		for (int i = 0; i < positions.length; i++) {
			monsterGroup.monsters[i] = new Spot();
			monsterGroup.monsters[i].x = positions[i][0];
			monsterGroup.monsters[i].y = positions[i][1];
			// Every spot starts active with status 0; a spot that step turns off stays off until
			// this runs again.
			monsterGroup.monsters[i].active = true;
		}
		monsterImage = RenderUtil.loadImage(image);
	}

	/**
	 * NPC rows {npc id, x, y, anim, range left, top, width, height, stationary (1), bubble x, bubble y}.
	 */
	public void addActors(int[][] rows) {
		roleGroup = new RoleGroup();
		roleGroup.roles = new PatrolEnemy[rows.length];
		for (int i = 0; i < rows.length; i++) {
			int[] r = rows[i];
			PatrolEnemy npc = new PatrolEnemy(gameScreen, "/npc/" + r[0] + ".sprite", "/npc/" + r[0] + ".png",
					r[1] + camera.x, r[2] + camera.y, r[3], r[8]);
			npc.setRange(r[4], r[5], r[6], r[7]);
			npc.offsetX = r[9];
			npc.offsetY = r[10];
			roleGroup.roles[i] = npc;
		}
		// Recorded so that RoleGroup.refresh moves the sprites only by later camera changes.
		roleGroup.camX = camera.x;
		roleGroup.camY = camera.y;
	}

	/**
	 * Story actor rows {id, x, y, anim[, bubble x, bubble y]}; x = y = -1 places the actor through
	 * setStates.
	 */
	public void spawnObjects(int[][] rows) {
		actors = new Actors();
		actors.sprites = new Sprite[rows.length];
		actors.spriteOffsets = new int[rows.length][2];
		for (int i = 0; i < rows.length; i++) {
			int[] r = rows[i];
			Sprite s = new Sprite("/npc/" + r[0] + ".sprite", "/npc/" + r[0] + ".png");
			// Only x is tested against -1; such an actor keeps its default position until
			// setStates places it.
			if (r[1] != -1) {
				s.setPosition(r[1] + camera.x, r[2] + camera.y);
			}
			s.setAnim(r[3]);
			// Rows of four or five numbers keep the offsets {0, 0}.
			if (r.length > 5) {
				actors.spriteOffsets[i][0] = r[4];
				actors.spriteOffsets[i][1] = r[5];
			}
			actors.sprites[i] = s;
		}
		actors.camX = camera.x;
		actors.camY = camera.y;
	}

	/** Rows {actor, x0, y0, x1, y1, ...} in map pixels: the actor is drawn at every shown point. */
	public void setStates(int[][] states, boolean[][] shown) {
		// While moveData is set, drawSprites leaves these actors out of its depth sort and
		// paintStates draws them after everything else.
		actors.moveData = states;
		actors.shown = shown;
	}

	/** "!" markers: point i shows while GameState.progress equals progress[i]. */
	public void showTan(int[][] points, int[] progress, String image) {
		tans = points;
		tanProgress = progress;
		tanImage = RenderUtil.loadImage(image);
	}

	/**
	 * Asks for the story: atBuild (from buildScene) starts it once the map is on screen, otherwise
	 * at once.
	 */
	public void setDone(boolean atBuild) {
		if (atBuild) {
			storyPending = true;
		} else {
			beginStory();
		}
	}

	/** Index of the rectangle of group the leader stands in, or -1. */
	public int getEventIndex(String group) {
		int[][] rects = (int[][]) groups.get(group);
		Sprite leader = gameScreen.battleScreen.leader;
		if (rects == null || leader == null) {
			return -1;
		}
		// Screen to map: with camera.x -100, a leader at screen x 60 stands at map x 160.
		int x = leader.getX() - camera.x;
		int y = leader.getY() - camera.y;
		for (int i = 0; i < rects.length; i++) {
			// Rectangles are half-open, and where they overlap the first in file order wins.
			if (x >= rects[i][0] && x < rects[i][0] + rects[i][2] && y >= rects[i][1] && y < rects[i][1] + rects[i][3]) {
				return i;
			}
		}
		return -1;
	}

	/** Talk script n of the map (the "not now" lines of a closed exit). */
	public void runScript(int n) {
		// Without a talk handler, nothing opens and talking stays false.
		if (talkHandler != null) {
			talkHandler.openScript(n);
			talking = true;
			// -1 tells paint not to release any NPC when the script ends.
			talkNpc = -1;
		}
	}

	/** The event needs nothing more. */
	public void endEvent() {
		eventOpen = false;
	}

	/** Goes to map (entry variant) through the loading popup. */
	public void changeMap(int map, int variant) {
		transition = new int[] {map, variant};
		mapIndex = map;
		mapVariant = variant;
		// No map is built here. Until transition is cleared, paint shows hint 0 and the input
		// methods ignore free input.
		gameScreen.paused = true;
	}

	/** While set the map is not drawn (narration pages). */
	public void setPaused(boolean b) {
		paused = b;
	}

	public void scrollMapX(int d) {
		// Re-syncs the NPCs, actors and popup to wherever the camera now is.
		refreshLayers();
	}

	public void scrollMapY(int d) {
		refreshLayers();
	}

	void refreshLayers() {
		// Each layer moves by the camera's change since its own last refresh, so a second call for
		// the same move shifts nothing.
		if (roleGroup != null) {
			roleGroup.refresh();
		}
		actors.refresh();
		if (overlay != null) {
			overlay.refresh();
		}
	}

	/** The leader's probe box {dx, dy, w, h} in map pixels. */
	int[] probeBox(int[] probe) {
		Sprite leader = gameScreen.battleScreen.leader;
		// The leader's screen position plus the probe offset, minus the camera, gives map pixels
		// to compare with objects and chests.
		return new int[] {leader.getX() + probe[0] - camera.x, leader.getY() + probe[1] - camera.y, probe[2], probe[3]};
	}

	/** True when the probe box meets a visible map object. */
	public boolean hitsWall(int[] probe) {
		int[] b = probeBox(probe);
		// Hidden objects (setItemVisible false) do not block.
		for (int i = 0; i < panel.items.length; i++) {
			Item t = panel.items[i];
			if (t.visible && RenderUtil.overlaps(b[0], b[1], b[2], b[3], t.x, t.y, t.w, t.h)) {
				return true;
			}
		}
		return false;
	}

	/** True when the probe box meets an object, a chest, an NPC or a save point. */
	public boolean hitsObstacle(int[] probe) {
		if (hitsWall(probe) || chestAt(probe) >= 0 || npcAt(probe) >= 0) {
			return true;
		}
		return savePoints != null && savePoints.isHit(probe);
	}

	int chestAt(int[] probe) {
		if (chests != null) {
			int[] b = probeBox(probe);
			for (int i = 0; i < chests.length; i++) {
				// Config.chestData row 0 serves plain chests and row 2 lit ones. Columns 2 and 3
				// offset the hit box from the chest point, and columns 4 and 5 give its size.
				int[] s = Config.chestData[chestLit[i] ? 2 : 0];
				if (RenderUtil.overlaps(b[0], b[1], b[2], b[3], chests[i][0] + s[2], chests[i][1] + s[3], s[4], s[5])) {
					return i;
				}
			}
		}
		return -1;
	}

	int npcAt(int[] probe) {
		if (roleGroup != null) {
			Sprite leader = gameScreen.battleScreen.leader;
			for (int i = 0; i < roleGroup.roles.length; i++) {
				PatrolEnemy r = roleGroup.roles[i];
				// NPC sprites are kept in screen pixels, so the probe is placed on the leader's
				// screen position with no camera term. Hidden NPCs are ignored.
				if (r.sprite.isVisible() && RenderUtil.overlaps(leader.getX() + probe[0], leader.getY() + probe[1], probe[2], probe[3],
						r.sprite.getX() + r.hitOffsetX, r.sprite.getY() + r.hitOffsetY, r.hitWidth, r.hitHeight)) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The probe row of the leader's facing. */
	int[] facingProbe() {
		PlayerController party = gameScreen.battleScreen;
		int[][][] probes = {Config.probeDown, Config.probeUp, Config.probeLeft, Config.probeRight};
		// The leader's action modulo 4 picks the direction (0 down, 1 up, 2 left, 3 right), and
		// the party's frameIndex picks the row within it.
		return probes[party.leader.getAction() % 4][party.frameIndex];
	}

	/**
	 * Frame i of a strip of w x h frames at map point (x, y); frames[i] is the frame shown, ticks[i]
	 * counts calls, and the frame moves on every third call.
	 */
	public void drawAnimation(Image img, int i, int x, int y, int w, int h, Graphics g, int count, int[] ticks,
			int[] frames) {
		drawFrame(g, img, x + camera.x, y + camera.y, w, h, frames[i], 0);
		// With count 4, the frame moves on calls 3, 6 and 9, and goes back to 0 on call 12. Each
		// animation owns its own slot in ticks and frames.
		if (++ticks[i] % 3 == 0) {
			frames[i] = (frames[i] + 1) % count;
		}
	}

	/** Row row of a strip of w x h frames at screen point (x, y), cycling through count frames. */
	public void drawHighlight(Image img, int x, int y, int w, int h, Graphics g, int count, int row) {
		// frame >> 1 halves the ticker's rate, so the frame changes every 6 paint calls.
		drawFrame(g, img, x, y, w, h, (highlightTicker.frame >> 1) % count, row);
	}

	void drawFrame(Graphics g, Image img, int x, int y, int w, int h, int col, int row) {
		if (img == null) {
			return;
		}
		// Clipping to one w x h box and shifting the strip left by col * w and up by row * h shows
		// a single frame. Anchor 20 is top-left, and the clip is then reset so later drawing is
		// not cut.
		g.setClip(x, y, w, h);
		g.drawImage(img, x - col * w, y - row * h, 20);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * One frame: the party, events, story and every layer, then the open popups.
	 */
	public void paint(Graphics g) {
		PlayerController party = gameScreen.battleScreen;
		// Any open layer counts as busy; the party is disabled and its input flag cleared for as
		// long as it stays open.
		boolean busy = story != null || overlay != null || talking || serviceOpen || promptOpen || transition != null;
		party.disabled = busy;
		if (busy) {
			party.hasInput = false;
		}
		highlightTicker.tick();
		exitTicker.tick();
		glowTicker.tick();
		monsterTicker.tick();
		// Free roaming runs only when no story plays and no layer is open.
		if (story == null) {
			party.paint(g);
			if (!busy) {
				step();
			}
		}
		// The handler updates every frame, whether or not a story runs.
		handler.update();
		if (paused) {
			g.setColor(0);
			g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		} else {
			drawMap(g);
		}
		if (story != null) {
			story.drawOverlay(g);
			if (story != null && story.effects != null && !story.effects.multiple && story.effects.sprite.isVisible()) {
				story.effects.sprite.paint(g);
			}
			// sceneDone ends a scene that stays on this map and rebuilds its story pieces;
			// fadeDone ends it into state 3 with GameScreen paused.
			if (sceneDone) {
				endStory();
				rebuild();
			} else if (fadeDone) {
				endStory();
				gameScreen.state = 3;
				gameScreen.paused = true;
			}
		}
		if (overlay != null) {
			overlay.paint(g);
		}
		// The talk ends when talkHandler.paint returns true; the event ends with it, and the NPC
		// stops following the leader.
		if (talking && talkHandler.paint(g)) {
			talking = false;
			eventOpen = false;
			if (talkNpc >= 0) {
				roleGroup.roles[talkNpc].followPlayer = false;
			}
		}
		if (serviceOpen) {
			savePoints.paint(g);
			// The service view stays open until redrawRequested is set, and then closes after this
			// frame's paint.
			if (redrawRequested) {
				redrawRequested = false;
				serviceOpen = false;
			}
		}
		// Only one hint shows at a time: a pending transition first, then the prompt, then a timed
		// hint.
		if (transition != null) {
			hintBar.drawHint(hintTexts[0], g);
		} else if (promptOpen) {
			hintBar.drawHint(hintTexts[1], g);
		} else if (hintTime > 0) {
			hintTime--;
			hintBar.drawHint(hintTexts[hintIndex], g);
		}
		// Drawn last, on top of every other layer.
		handler.paintOver(g);
	}

	/** Free roaming: save point highlights, events, monster spots, a story asked for at build. */
	void step() {
		if (storyPending) {
			// Starting the story uses up this step; events and monsters wait for the next free
			// step.
			storyPending = false;
			beginStory();
			return;
		}
		// Walking into a save point stops the party and highlights it until the party turns away.
		if (savePoints != null) {
			if (!savePoints.isHit(facingProbe())) {
				savePoints.clearSelection();
			} else if (gameScreen.battleScreen.hasInput) {
				savePoints.checkAndSelectHit(facingProbe());
			}
		}
		int e = getEventIndex("shijian");
		// Edge-triggered: standing in one rectangle fires once. Leaving sets lastEvent to -1, so
		// entering again fires again, and walking straight into another rectangle fires that one.
		if (e != lastEvent) {
			lastEvent = e;
			eventOpen = e >= 0;
			if (e >= 0) {
				handler.handleEvent();
				if (stageController != null) {
					stageController.updateState();
				}
			}
		}
		if (monsterGroup != null && transition == null && story == null) {
			Sprite leader = gameScreen.battleScreen.leader;
			for (int i = 0; i < monsterGroup.monsters.length; i++) {
				Spot m = monsterGroup.monsters[i];
				// Compares a 16 x 16 box from the leader's (x - 8, y - 16) with a 24 x 24 box
				// centred on the spot. Spots are kept in map pixels, so the camera is added.
				if (m.active && RenderUtil.overlaps(leader.getX() - 8, leader.getY() - 16, 16, 16, m.x + camera.x - 12, m.y + camera.y - 12, 24, 24)) {
					m.active = false;
					m.status++;
					// Only the first spot met starts a battle, and the return ends this step on
					// the battle frame.
					gameScreen.state = 3;
					gameScreen.paused = true;
					return;
				}
			}
		}
	}

	/** Stops the party and opens the story of the current progress. */
	void beginStory() {
		PlayerController party = gameScreen.battleScreen;
		party.hasInput = false;
		party.stop();
		handler.startStory();
	}

	void endStory() {
		StoryScene s = story;
		story = null;
		s.release();
		// Clearing these flags stops the next paint from ending the story a second time.
		sceneDone = false;
		fadeDone = false;
		storyDone = false;
		paused = false;
		eventOpen = false;
	}

	/** After a scene on the same map: the story pieces of the new progress replace the old ones. */
	void rebuild() {
		actors = new Actors();
		// Objects the scene hid appear again, and old actors and markers are dropped, so
		// rebuildScene adds only what the new progress needs.
		tans = null;
		for (int i = 0; i < panel.items.length; i++) {
			panel.items[i].visible = true;
		}
		handler.rebuildScene();
	}

	void drawMap(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		int c = camera.cell;
		// Starts at the first row that reaches the screen: with camera.y -40 and 16-pixel cells,
		// drawing starts at row 2, at screen y -8. Both loops stop at the map's end or the
		// screen's edge. Blocked cells use frame 1 and free cells frame 0.
		for (int row = Math.max(0, -camera.y / c); row < camera.rows && row * c + camera.y < Config.screenHeight; row++) {
			for (int col = Math.max(0, -camera.x / c); col < camera.cols && col * c + camera.x < Config.screenWidth; col++) {
				drawFrame(g, tileImage, col * c + camera.x, row * c + camera.y, c, c, camera.blocked[row * camera.cols + col] ? 1 : 0, 0);
			}
		}
		// Draw order sets depth: tiles, objects, exit arrows, monster spots, chests, then the
		// sorted sprites, the "!" markers and the save point highlight on top.
		for (int i = 0; i < panel.items.length; i++) {
			Item t = panel.items[i];
			if (t.visible) {
				drawFrame(g, objectImage, t.x + camera.x, t.y + camera.y, t.w, t.h, 0, 0);
			}
		}
		if (exits != null) {
			for (int i = 0; i < exits.length; i++) {
				// Arrows and spots are 32 x 32 frames centred on their point, cycling through
				// three frames.
				drawFrame(g, exitImage, exits[i][0] + camera.x - 16, exits[i][1] + camera.y - 16, 32, 32, exitTicker.frame % 3, 0);
			}
		}
		if (monsterGroup != null) {
			for (int i = 0; i < monsterGroup.monsters.length; i++) {
				Spot m = monsterGroup.monsters[i];
				if (m.active) {
					drawFrame(g, monsterImage, m.x + camera.x - 16, m.y + camera.y - 16, 32, 32, monsterTicker.frame % 3, 0);
				}
			}
		}
		if (chests != null) {
			for (int i = 0; i < chests.length; i++) {
				int k = chestLit[i] ? 1 : 0;
				int[] s = Config.chestData[k * 2];
				boolean open = chestsOpened[chestIds[i]];
				// Frame 1 once the chest's id is set in chestsOpened; Config.chestData row 0 or 2
				// gives the frame size.
				drawFrame(g, chestImages[k], chests[i][0] + camera.x, chests[i][1] + camera.y, s[0], s[1], open ? 1 : 0, 0);
				if (chestLit[i] && !open) {
					// Config.chestData[4] is {w, h, frames, dx, dy} for the glow, drawn only while
					// a lit chest is closed.
					int[] l = Config.chestData[4];
					drawFrame(g, glowImage, chests[i][0] + camera.x + l[3], chests[i][1] + camera.y + l[4], l[0], l[1], glowTicker.frame % l[2], 0);
				}
			}
		}
		drawSprites(g);
		if (tans != null) {
			for (int i = 0; i < tans.length; i++) {
				if (GameState.progress == tanProgress[i]) {
					// A 24 x 24 marker drawn above its point, alternating between two frames.
					drawFrame(g, tanImage, tans[i][0] + camera.x - 12, tans[i][1] + camera.y - 24, 24, 24, highlightTicker.frame % 2, 0);
				}
			}
		}
		if (savePoints != null) {
			savePoints.paintSelectedButton(g, highlightImage);
		}
	}

	/** Everything standing on the map, drawn from the top of the screen down. */
	void drawSprites(Graphics g) {
		PlayerController party = gameScreen.battleScreen;
		// The skill effect takes part in the sort only while skillActive is set.
		Sprite[] members = {party.leader, party.follower1, party.follower2, party.skillActive ? party.skillEffect : null};
		Vector ys = new Vector();
		for (int i = 0; i < members.length; i++) {
			if (members[i] != null) {
				// Y values are kept as strings and cast back below, so collectButtonYs and
				// collectLineYs must add strings as well.
				ys.addElement(members[i].getY() + "");
			}
		}
		if (roleGroup != null) {
			for (int i = 0; i < roleGroup.roles.length; i++) {
				ys.addElement(roleGroup.roles[i].sprite.getY() + "");
			}
		}
		if (actors.sprites != null && actors.moveData == null) {
			for (int i = 0; i < actors.sprites.length; i++) {
				ys.addElement(actors.sprites[i].getY() + "");
			}
		}
		if (savePoints != null) {
			savePoints.collectButtonYs(ys);
		}
		if (story != null && story.sprites != null) {
			story.collectLineYs(ys);
		}
		int[] order = new int[ys.size()];
		int n = 0;
		// Insertion sort that keeps each y once: 50, 30, 50 gives order [30, 50] with n = 2.
		for (int i = 0; i < ys.size(); i++) {
			int y = Integer.parseInt((String) ys.elementAt(i));
			int j = n;
			while (j > 0 && order[j - 1] > y) {
				j--;
			}
			if (j > 0 && order[j - 1] == y) {
				continue;
			}
			for (int k = n; k > j; k--) {
				order[k] = order[k - 1];
			}
			order[j] = y;
			n++;
		}
		// Distinct y values are painted from the top down. At one y, party members come first,
		// then NPCs, actors, save points and story sprites.
		for (int i = 0; i < n; i++) {
			for (int k = 0; k < members.length; k++) {
				if (members[k] != null && members[k].getY() == order[i]) {
					// Party members tick here only while a story runs.
					if (story != null) members[k].tick();
					members[k].paint(g);
				}
			}
			if (roleGroup != null) {
				for (int k = 0; k < roleGroup.roles.length; k++) {
					if (roleGroup.roles[k].sprite.getY() == order[i]) {
						roleGroup.roles[k].paint(g);
					}
				}
			}
			if (actors.sprites != null && actors.moveData == null) {
				for (int k = 0; k < actors.sprites.length; k++) {
					if (actors.sprites[k].getY() == order[i]) {
						actors.sprites[k].tick();
						actors.sprites[k].paint(g);
					}
				}
			}
			if (savePoints != null) {
				savePoints.paintButtonsAtY(g, order, i);
			}
			if (story != null && story.sprites != null) {
				story.drawSpriteAtY(g, order, i);
			}
		}
		// Actors driven by moveData are painted after the sort, over everything else at any y.
		if (actors.moveData != null) {
			actors.paintStates(g);
		}
		if (story != null && story.moveData != null) {
			story.drawSprites(g);
		}
	}

	/**
	 * Opens chest i once: its items go into the inventory, unless the inventory is full. A lit
	 * chest (福缘箱) opens only once 妙手空空 (SMS 3) is bought; until then it offers it.
	 */
	void openChest(int i) {
		String title = Config.chestTexts[chestLit[i] ? 3 : 2];
		// Config.chestData row 1 or 3 offsets the popup from the chest point.
		int[] s = Config.chestData[chestLit[i] ? 3 : 1];
		if (chestsOpened[chestIds[i]]) {
			overlay = new Popup(title, Config.chestTexts[0], chests[i][0] + s[0], chests[i][1] + s[1]);
			return;
		}
		// With billing off, or while GameScreen already has a popup open, a lit chest opens like a
		// plain one.
		if (chestLit[i] && Config.billingEnabled && !gameScreen.popupOpen) {
			gameScreen.returnState = 0;
			gameScreen.startTransition(3, 0, 0, false);
			return;
		}
		// chestItems rows are {count, item id}; for {3, 12}, item 12 is added three times.
		String item = "" + chestItems[i][1];
		// Only the first add is checked. If it fails, the chest stays closed and the
		// full-inventory text shows; once it succeeds, the rest are added without a check.
		if (!ConfigLoader.addItem(item)) {
			overlay = new Popup(title, Config.chestTexts[4], chests[i][0] + s[0], chests[i][1] + s[1]);
			return;
		}
		for (int k = 1; k < chestItems[i][0]; k++) {
			ConfigLoader.addItem(item);
		}
		// Keyed by chest id, so the chest stays open on later visits.
		chestsOpened[chestIds[i]] = true;
		overlay = new Popup(title, Config.chestTexts[1] + GameData.items[chestItems[i][1]][1] + "x" + chestItems[i][0],
				chests[i][0] + s[0], chests[i][1] + s[1]);
	}

	/** The select key: talk to the NPC faced, open the chest faced, or use the save point. */
	void interact() {
		if (eventOpen) {
			return;
		}
		int[] probe = facingProbe();
		// NPC, then chest, then save point: the first thing the facing probe meets wins.
		int npc = npcAt(probe);
		if (npc >= 0 && talkHandler != null) {
			roleGroup.roles[npc].followPlayer = true;
			// Map NPCs are stationary, so their paint never runs update: turn it to the leader here.
			roleGroup.roles[npc].update();
			talkHandler.openTalk(npc);
			talking = true;
			talkNpc = npc;
			return;
		}
		int chest = chestAt(probe);
		if (chest >= 0) {
			openChest(chest);
			return;
		}
		if (savePoints != null && savePoints.isHit(probe)) {
			savePoints.init();
			serviceOpen = true;
		}
	}

	boolean isSelect(int k) {
		return k == Config.KEY_FIRE || k == Config.KEY_NUM5;
	}

	public void onKeyPressed(int k) {
		// Input goes only to the topmost open layer: story, popup, talk, service view, prompt, and
		// free roaming only when no transition is pending.
		if (story != null) {
			story.onKeyPressed(k);
		} else if (overlay != null) {
			if (isSelect(k)) {
				overlay = null;
			}
		} else if (talking) {
			talkHandler.onKeyPress(k);
		} else if (serviceOpen) {
			savePoints.onKeyEvent(k);
		} else if (promptOpen && k != -999) {
			promptOpen = false;
			if (isSelect(k)) {
				openServices();
			}
		} else if (transition == null) {
			if (isSelect(k)) {
				interact();
			} else if (k == Config.KEY_SOFT_LEFT) {
				// Soft left switches to state 5 and asks GameScreen to redraw; returnState 0 leads
				// back here.
				gameScreen.returnState = 0;
				gameScreen.redrawRequested = true;
				gameScreen.state = 5;
			} else if (k == Config.KEY_SOFT_RIGHT) {
				openServices();
			} else if (k == 'a' || k == 'A' || k == '*') {
				// 'a', 'A' and '*' switch to state 21.
				gameScreen.state = 21;
			}
		}
	}

	public void onPress(int x, int y) {
		// Same layer order as onKeyPressed.
		if (story != null) {
			story.onPointer(x, y);
		} else if (overlay != null) {
			// GameScreen passes (-999, -999) on frames without a tap.
			if (x > 0 && y > 0) {
				overlay = null;
			}
		} else if (talking) {
			talkHandler.onPointerEvent(x, y);
		} else if (serviceOpen) {
			savePoints.onPointerEvent(x, y);
		} else if (promptOpen && x > 0 && y > 0) {
			promptOpen = false;
			if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
				openServices();
			}
		} else if (transition == null) {
			if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
				interact();
			} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftLeft, true)) {
				gameScreen.returnState = 0;
				gameScreen.redrawRequested = true;
				gameScreen.state = 5;
			} else if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
				openServices();
			}
		}
	}

	/** The list of services (state 14). */
	void openServices() {
		shopActive = true;
		gameScreen.returnState = 0;
		gameScreen.state = 14;
	}

	public void release() {
		// clearMap drops the map first; after these nulls the object can no longer paint or take
		// input.
		clearMap();
		actors = null;
		panel = null;
		camera = null;
		pageArrow = null;
		scrollImage = null;
		handler = null;
		gameScreen = null;
	}

	/** The visible part of the map and its blocked cells. */
	public class Camera {
		/**
		 * Added to map pixels to get screen pixels.
		 */
		public int x;
		public int y;
		public int width;
		public int height;
		int cols;
		int rows;
		/**
		 * These defaults hold until a "size" line. With width and height still 0, isBlocked
		 * reports every rectangle of nonzero size as blocked.
		 */
		int cell = 16;
		boolean[] blocked = new boolean[0];

		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
			// refreshLayers runs here, but scrollHorizontal and scrollVertical leave that call to
			// their callers.
			refreshLayers();
		}

		public void scrollHorizontal(int d) {
			x += d;
		}

		public void scrollVertical(int d) {
			y += d;
		}

		/** True when the map rectangle meets a blocked cell or leaves the map. */
		public boolean isBlocked(int x, int y, int w, int h) {
			// A rectangle reaching past any map edge counts as blocked.
			if (x < 0 || y < 0 || x + w > width || y + h > height) {
				return true;
			}
			// The cell range is inclusive of the last pixel: x 20 and w 16 with 16-pixel cells end
			// at pixel 35, so columns 1 and 2 are checked.
			for (int row = y / cell; row <= (y + h - 1) / cell; row++) {
				for (int col = x / cell; col <= (x + w - 1) / cell; col++) {
					if (blocked[row * cols + col]) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/** The map objects (group "wuti"). */
	public class Panel {
		/**
		 * items[i] is rectangle i of the object group, in file order.
		 */
		public Item[] items;

		Panel(int[][] rects) {
			items = new Item[rects.length];
			for (int i = 0; i < rects.length; i++) {
				items[i] = new Item();
				items[i].x = rects[i][0];
				items[i].y = rects[i][1];
				items[i].w = rects[i][2];
				items[i].h = rects[i][3];
			}
		}

		public void setItemVisible(int i, boolean b) {
			items[i].setVisible(b);
		}
	}

	public class Item {
		int x;
		int y;
		int w;
		int h;
		/**
		 * setVisible(false) removes the object from drawing and from hitsWall until rebuild shows
		 * it again.
		 */
		boolean visible = true;

		public void setVisible(boolean b) {
			visible = b;
		}
	}

	/** The map NPCs; their sprites follow the camera. */
	public class RoleGroup {
		public PatrolEnemy[] roles;
		int camX;
		int camY;

		public void refresh() {
			for (int i = 0; i < roles.length; i++) {
				// With camX 0 and camera.x -20, every sprite moves 20 pixels left and camX becomes
				// -20, so the next call applies only further change.
				roles[i].sprite.move(camera.x - camX, camera.y - camY);
			}
			camX = camera.x;
			camY = camera.y;
		}
	}

	public class MonsterGroup {
		public Spot[] monsters;
	}

	/** A monster spot in map pixels; status counts the battles started there. */
	public class Spot {
		public int x;
		public int y;
		/**
		 * Active spots are drawn and can start a battle; step turns this off on contact.
		 */
		public boolean active;
		public int status;
	}

	/** The story actors of the map (spawnObjects, setStates). */
	public class Actors {
		public Sprite[] sprites;
		public int[][] spriteOffsets;
		public int[][] moveData;
		/**
		 * shown[row][p] says whether point p of moveData row row is drawn.
		 */
		boolean[][] shown;
		int camX;
		int camY;

		public void setActorVisible(int row, int point, boolean b) {
			shown[row][point] = b;
		}

		public void setMovePoint(int row, int point, int x, int y) {
			// Point p sits at indices 2p + 1 and 2p + 2, after the actor index.
			moveData[row][point * 2 + 1] = x;
			moveData[row][point * 2 + 2] = y;
		}

		public void refresh() {
			if (sprites != null) {
				for (int i = 0; i < sprites.length; i++) {
					sprites[i].move(camera.x - camX, camera.y - camY);
				}
			}
			camX = camera.x;
			camY = camera.y;
		}

		void paintStates(Graphics g) {
			for (int i = 0; i < moveData.length; i++) {
				Sprite s = sprites[moveData[i][0]];
				// One sprite serves every point of a row: it ticks once per frame, then is moved
				// to and painted at each shown point in turn, ending at the last shown one.
				s.tick();
				// Bounded by both arrays, so the shorter of the shown row and the point list ends
				// the loop.
				for (int p = 0; p < shown[i].length && p * 2 + 2 < moveData[i].length; p++) {
					if (shown[i][p]) {
						s.setPosition(moveData[i][p * 2 + 1] + camera.x, moveData[i][p * 2 + 2] + camera.y);
						s.paint(g);
					}
				}
			}
		}
	}

	/** A message box anchored at a map point (a chest's). */
	public class Popup {
		String title;
		String text;
		/**
		 * Anchor in map pixels; x and y are its screen copy, updated by refresh after camera
		 * moves.
		 */
		int mapX;
		int mapY;
		int x;
		int y;

		Popup(String title, String text, int mapX, int mapY) {
			this.title = title;
			this.text = text;
			this.mapX = mapX;
			this.mapY = mapY;
			refresh();
		}

		public void refresh() {
			x = mapX + camera.x;
			y = mapY + camera.y;
		}

		void paint(Graphics g) {
			int fh = Config.font.getHeight();
			int w = Math.max(Config.font.stringWidth(title), Config.font.stringWidth(text)) + 12;
			int left = Math.max(0, Math.min(x - (w >> 1), Config.screenWidth - w));
			// The two-line box sits above the anchor and is kept on screen: at y 20 with a
			// 12-pixel font, top would be -12 and becomes 0.
			int top = Math.max(0, Math.min(y - fh * 2 - 8, Config.screenHeight - fh * 2 - 8));
			g.setColor(0);
			g.fillRect(left, top, w, fh * 2 + 8);
			g.setColor(0xffffff);
			g.drawRect(left, top, w - 1, fh * 2 + 7);
			g.setFont(Config.font);
			g.setColor(Config.highlightColor);
			g.drawString(title, left + (w >> 1), top + 4, 17);
			g.setColor(0xffffff);
			g.drawString(text, left + (w >> 1), top + 4 + fh, 17);
		}
	}

	/** The one-line hint bar at the top of the screen. */
	public class Hint {
		public void drawHint(String text, Graphics g) {
			int fh = Config.font.getHeight();
			g.setColor(0);
			// The bar is one line high, with 3 pixels above and below the text.
			g.fillRect(0, 0, Config.screenWidth, fh + 6);
			g.setFont(Config.font);
			g.setColor(0xffffff);
			g.drawString(text, Config.screenWidth >> 1, 3, 17);
		}
	}

	/** A frame clock for the animated markers; the party's steps tick it too. */
	public class Ticker {
		int count;
		int frame;

		public void tick() {
			// frame advances once every 3 ticks and never wraps; users take it modulo their own
			// frame count.
			if (++count >= 3) {
				count = 0;
				frame++;
			}
		}

		public void reset() {
			// Drops only the partial count; frame keeps its value.
			count = 0;
		}
	}

	/** Which of the four heroes has joined the party for good; the story sets it. */
	public class Party {
		/**
		 * One entry per hero, in a fixed order; none has joined at the start.
		 */
		public Member[] members = { new Member(), new Member(), new Member(), new Member() };
	}

	public class Member {
		public boolean joined;
	}
}
