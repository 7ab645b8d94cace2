/*
 * Runs a fight one frame at a time from paint: in state 0 nextTurn picks the next unit from a
 * speed-sorted order and puts its sprite in its turn state, the unit plays its action until
 * turnDone is set, and the overlay of the current state is drawn last. Command code calls
 * useSkill, useItem or the target choice, which fill the shared action fields (groupIndices,
 * groupDamage, mode, status values, formationIndex) that the acting hero then reads. Input acts on
 * release and goes to the subclass in state 1 and to this class otherwise. Victory pays rewards
 * once, and release must be called to drop units, sprites and images.
 */
package com.game.core.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.app.core.ui.DrawUtil;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.data.ItemRenderer;
import com.game.core.save.SaveManager;
import com.game.engine.tables.FormationTable;
import com.game.engine.tables.GameData;
import com.game.engine.util.RenderUtil;
import com.game.player.Sprite;

import zenmeRix.main.GameScreen;

/**
 * Turn-based battle scene. Heroes (roles) stand on the right, monsters on the left. Every round
 * each living unit acts once, fastest first; a hero gets the command panel of the subclass, a
 * monster decides by itself. state: 0 units act, 1 command panel, 2 target choice, 3 victory,
 * 4 defeat, 5 dialogue before the fight.
 */
public abstract class Battle {

	public GameScreen game;
	public FightRole[] roles;
	public MonsterBase[] monsters;
	public int state;
	/**
	 * Position in turnOrder; when it runs past the end a new order is built.
	 */
	public int turnIndex;
	public boolean victory;
	/**
	 * Once set, nextTurn starts no more turns.
	 */
	public boolean battleEnded;
	/**
	 * True when the current GameState.progress equals any step that getLayout returns.
	 */
	public boolean bossBattle;

	/** Hero whose turn it is; on a monster turn, the hero it attacks. */
	public int activeRole;
	/** Monster a hero attacks; on a monster turn, the acting monster. */
	public int currentIndex;
	/**
	 * nextTurn clears it and, with it, acting, which lets the next unit start.
	 */
	public boolean turnDone;

	// skill or item being carried out by the active hero
	public int[] groupIndices;
	/**
	 * Skill damage, the heal amount of a type-4 skill, or the item amount; see useSkill and
	 * useItem.
	 */
	public int groupDamage;
	public int mpCost;
	/**
	 * 1 for type-1 skills, 0 for everything else.
	 */
	public int mode;
	public int statusChance;
	public int statusCode;
	public int statusTurns;
	public int statusDamage;
	/**
	 * Effect animation to play: the last column of the skill row, 0 for items.
	 */
	public int formationIndex;
	public boolean useSkill;
	public int itemId;
	/**
	 * Copied into flashing on every paint.
	 */
	public boolean windingUp;
	public Sprite groupEffect;

	// hit spark and death effect, shared by all units
	public Sprite marker;
	public boolean markerShown;
	public Sprite exitSprite;
	public boolean exitShown;
	/** Set on every landed hit; shakes the background. */
	public boolean showEffects;
	/** True while a hero strikes, so the heroes are drawn over the monsters. */
	public boolean actionLocked;

	public Image numberImage;
	public Image critDigits;
	public Image bannerImage;
	public Image hitDigits;
	public Image missImage;
	public Image backgroundTop;
	public Image backgroundTile;
	public boolean shaking;
	public boolean flashing;

	// target choice
	public String[] pendingAction;
	/**
	 * Target cursor: an index into monsters or roles, whichever actionMode selects.
	 */
	public int actionStep;
	/**
	 * Keeps confirmTarget from starting the same action twice.
	 */
	public boolean actionDone;
	/**
	 * Chosen target indices; copied to groupIndices when the action starts.
	 */
	public int[] actionTarget;
	/**
	 * Raised once per paint; it drives hasArrived and the bob of the target cursor.
	 */
	public int turnTimer;
	int actionMode;
	/**
	 * Indices that may be chosen, in rising order; rebuilt by setActionMode.
	 */
	int[] candidates;

	public Formation formation;
	public String comboText;
	String defeatText;
	String[] rewardTexts;
	String[] statusTexts;
	String[] levelTexts;
	String[][] dialogue;
	String[][] defeatLines;
	int[][] digitFrames;
	int dialogueLine;

	/**
	 * Heroes as 0.., monsters as 100 plus their index, fastest first.
	 */
	int[] turnOrder;
	/**
	 * True from the start of a unit's turn until turnDone is seen.
	 */
	boolean acting;
	int phase;
	String phaseText;
	/**
	 * This flag and exitRunning keep the two animations from restarting on every frame they are
	 * shown.
	 */
	boolean markerRunning;
	boolean exitRunning;
	Vector resultLines;
	/**
	 * Limits the revival offer to once per fight.
	 */
	boolean reviveOffered;
	boolean pressed;
	int pressedKey;

	public Battle(GameScreen game) {
		this.game = game;
		formation = new Formation();
		createResources();
		initTexts();
		// bossBattle is decided before any subclass hook runs, from the progress at construction
		// time.
		int[] steps = getLayout();
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] == GameState.progress)
				bossBattle = true;
		}
		// onEnter runs before the images are loaded and before the units are built.
		onEnter();
		numberImage = RenderUtil.loadImage("/ui/num");
		critDigits = RenderUtil.loadImage("/fight/crit");
		bannerImage = RenderUtil.loadImage("/fight/bao");
		hitDigits = RenderUtil.loadImage("/fight/hit");
		missImage = RenderUtil.loadImage("/fight/word");
		marker = new Sprite("/fight/mark.sprite", "/fight/mark.png");
		exitSprite = new Sprite("/fight/die.sprite", "/fight/die.png");
		initHeroes();
		loadEnemies();
		initFrames();
		drawOverlays();
		// turnOrder is still null, so the first nextTurn builds the order and sets turnIndex to 0
		// anyway.
		turnIndex = -1;
		// If a hook loaded a dialogue, the fight opens on it in state 5 and no turn runs until its
		// last line is confirmed.
		state = dialogue != null ? 5 : 0;
		phaseText = "";
		game.midlet.playSound(getMusicName(), true);
	}

	public abstract void draw(Graphics g);

	public abstract void onTouch(int x, int y);

	public abstract void onKey(int key);

	public abstract void paintPhase(Graphics g);

	public abstract void onEnter();

	public abstract void createResources();

	public abstract void initTexts();

	public abstract int getBackgroundSet();

	public abstract void initHeroes();

	public abstract String getMusicName();

	public abstract void onPause();

	public abstract void onResume();

	public abstract int[] getLayout();

	public abstract boolean isInBattle();

	public abstract void disposeAll();

	public abstract void loadEnemies();

	public abstract void initFrames();

	public abstract void resetFight();

	public abstract void drawOverlays();

	/**
	 * statusTexts is read at 0 turn suffix, 1 target prompt, 2 phases 2 and 6, 3 phases 4 and 7, 4
	 * other phases, 5 victory heading, 6 defeat heading; rewardTexts 0-3 prefix exp, soul, silver
	 * and item; levelTexts 0 and 1 go before and after the new level.
	 */
	public void setTexts(String defeatMsg, String[] escape, String[] rewards, String[] unusedA, String[] mpMsgs, String[] status, String[] levelUp, String combo) {
		defeatText = defeatMsg;
		rewardTexts = rewards;
		statusTexts = status;
		levelTexts = levelUp;
		comboText = combo;
	}

	/** Loads the background pair of this field: getBackgroundSet() is 1 in caves, 2 outside. */
	public void setupLayers(int top, int tile) {
		// Example: set 2 with top 1 loads "/fight/bg2_1".
		backgroundTop = RenderUtil.loadImage("/fight/bg" + getBackgroundSet() + "_" + top);
		backgroundTile = RenderUtil.loadImage("/fight/bg" + getBackgroundSet() + "_" + tile);
	}

	/** The map the fight was started on; it picks the random monsters and the background. */
	public int getFieldId() {
		return game.mapIndex;
	}

	/** Digit cells of numberImage, one row per digit 0-9, for the numbers of the result panel. */
	public void loadScript(int[][] frames) {
		digitFrames = frames;
	}

	/** Lines { speaker, text, side } the enemy says when the hero loses. */
	public void loadScript(String[][] lines) {
		defeatLines = lines;
	}

	/** Lines { speaker, text, side } shown before the first turn. */
	public void loadDialogue(String[][] lines) {
		dialogue = lines;
		dialogueLine = 0;
	}

	/**
	 * Phase 0 names the active hero and phase 10 the acting monster, each followed by
	 * statusTexts[0]; phase 3 shows column 1 of the acting monster's current skill row. paint
	 * draws the text only while state is below 2.
	 */
	public void setPhase(int p) {
		phase = p;
		switch (p) {
		case 0:
			phaseText = Config.heroNames[roles[activeRole].roleId] + statusTexts[0];
			break;
		case 10:
			phaseText = monsters[currentIndex].name + statusTexts[0];
			break;
		case 2:
		case 6:
			phaseText = statusTexts[2];
			break;
		case 3:
			phaseText = FormationTable.secondSkillTable[monsters[currentIndex].skills[monsters[currentIndex].skillIndex]][1];
			break;
		case 4:
		case 7:
			phaseText = statusTexts[3];
			break;
		default:
			phaseText = statusTexts[4];
			break;
		}
	}

	public void setFormationRow(int row) {
		formationIndex = row;
	}

	/** Starts effect animation animId from its first frame. */
	public void showSkillEffect(int animId) {
		// The previous effect's texture is dropped before the new one is loaded.
		if (groupEffect != null)
			groupEffect.texture = null;
		groupEffect = new Sprite("/skill/" + animId + ".sprite", "/skill/" + animId + ".png");
		groupEffect.setAnim(0);
		groupEffect.setVisible(true);
	}

	/** Holds a counter-strike on its first frame for a few ticks while its name is shown. */
	public boolean hasArrived(Graphics g, Sprite sprite) {
		// turnTimer rises by one per paint, so this is true on one frame in six, at 5, 11, 17 and
		// so on.
		return turnTimer % 6 == 5;
	}

	/** Monster stats, one row per monster id: id, attack, hp, speed, evade %, crit %, exp, soul, silver, aura. */
	public String[][] readConfig() {
		// Level of monster id i + 1; every stat below is derived from it.
		int[] level = { 2, 2, 2, 4, 4, 4, 6, 6, 6, 9, 9, 9, 12, 12, 15, 14, 14, 14, 17, 19, 19, 19, 22, 22, 22, 23, 23, 23, 25,
				30, 30, 30, 36, 38, 36, 38, 38, 38, 40, 40, 42, 44, 46, 46, 48, 48, 48, 50, 52, 54, 52, 56, 62,
				3, 3, 3, 8, 8, 8, 14, 14, 14, 20, 20, 20, 28, 28, 35, 35, 35, 45, 45, 45 };
		String[][] rows = new String[level.length][];
		for (int i = 0; i < level.length; i++) {
			int lv = level[i];
			int id = i + 1;
			// Boss ids get three times the HP and the exp.
			boolean boss = id == 15 || id == 19 || id == 29 || id == 34 || id == 42 || id == 50 || id == 52 || id == 53;
			// Example: id 1 at level 2 gets attack 36, hp 160, speed 12, exp 22, soul 2, silver
			// 40; id 15, a boss at level 15, gets attack 140, hp (80 + 600) * 3 = 2040 and exp 100
			// * 3 = 300. Evade and crit are 5 for every monster.
			rows[i] = new String[] { "" + id, "" + (20 + lv * 8), "" + ((80 + lv * 40) * (boss ? 3 : 1)), "" + (10 + lv),
					"5", "5", "" + (10 + lv * 6) * (boss ? 3 : 1), "" + lv, "" + (20 + lv * 10), boss ? "1" : "0" };
		}
		return rows;
	}

	public void paint(Graphics g) {
		// Order of drawing: subclass background, units, hits, phase text, then the overlay of the
		// state, each over the one before.
		turnTimer++;
		if (state == 0)
			nextTurn();
		// A landed hit becomes one shake request; clearing the flag reports each hit once.
		if (showEffects) {
			showEffects = false;
			shaking = true;
		}
		flashing = windingUp;
		draw(g);
		paintUnits(g);
		paintHits(g);
		if (phaseText.length() > 0 && state < 2)
			RenderUtil.drawText(g, phaseText, Config.screenWidth >> 1, Config.font.getHeight() + 9, 17, 0xffffff, 0);
		switch (state) {
		case 1:
			paintPhase(g);
			break;
		case 2:
			paintTarget(g);
			break;
		case 3:
			paintVictory(g);
			break;
		case 4:
			paintDefeat(g);
			break;
		case 5:
			paintLine(g, dialogue[dialogueLine]);
			break;
		}
	}

	/** Ends the acting unit's turn when it reports done, checks for the end of the fight and starts the next turn. */
	private void nextTurn() {
		if (turnDone) {
			turnDone = false;
			acting = false;
		}
		// Victory waits until every monster is finished as well as dead, so death animations play
		// out first; until then no turn starts.
		if (battleEnded || livingMonsters() == 0) {
			if (livingMonsters() == 0 && countFinished() == monsters.length)
				startVictory();
			return;
		}
		if (acting)
			return;
		boolean alive = false;
		for (int i = 0; i < roles.length; i++)
			if (!roles[i].dead)
				alive = true;
		// With no living hero the fight is lost.
		if (!alive) {
			state = 4;
			return;
		}
		int unit;
		// This loop ends because the checks above guarantee a living hero and an unfinished
		// monster. Numbers below 100 are heroes, the rest are monsters at unit - 100.
		do {
			if (turnOrder == null || ++turnIndex >= turnOrder.length) {
				buildTurnOrder();
				turnIndex = 0;
			}
			unit = turnOrder[turnIndex];
		} while (unit < 100 ? roles[unit].dead : monsters[unit - 100].finished);
		acting = true;
		// Hero state 1 and monster state 7 begin their turns; no other unit starts until turnDone
		// is set.
		if (unit < 100) {
			activeRole = unit;
			resetFight();
			roles[unit].state = 1;
		} else {
			currentIndex = unit - 100;
			monsters[currentIndex].state = 7;
		}
	}

	/** Orders heroes (0..) and monsters (100..) by speed, fastest first. */
	private void buildTurnOrder() {
		turnOrder = new int[roles.length + monsters.length];
		int[] speed = new int[turnOrder.length];
		for (int i = 0; i < turnOrder.length; i++) {
			// Insertion sort, descending; the strict > keeps equal speeds in their first order, so
			// heroes come before monsters of the same speed. Example: heroes at 12 and 15 and one
			// monster at 14 give {1, 100, 0}.
			turnOrder[i] = i < roles.length ? i : i - roles.length + 100;
			speed[i] = i < roles.length ? Balance.speed[roles[i].roleId] : monsters[i - roles.length].speed;
			for (int j = i; j > 0 && speed[j] > speed[j - 1]; j--) {
				int s = speed[j];
				speed[j] = speed[j - 1];
				speed[j - 1] = s;
				s = turnOrder[j];
				turnOrder[j] = turnOrder[j - 1];
				turnOrder[j - 1] = s;
			}
		}
	}

	/**
	 * A monster that is dead but still playing its exit is not counted.
	 */
	private int livingMonsters() {
		int n = 0;
		for (int i = 0; i < monsters.length; i++)
			if (!monsters[i].dead && !monsters[i].finished)
				n++;
		return n;
	}

	private int countFinished() {
		int n = 0;
		for (int i = 0; i < monsters.length; i++)
			if (monsters[i].finished)
				n++;
		return n;
	}

	/** Paints units and the running effect row by row from the top, so lower units overlap upper ones. */
	private void paintUnits(Graphics g) {
		// Y values are kept as strings in a Vector; duplicates do no harm because the loop below
		// visits each value once.
		Vector ys = new Vector();
		for (int i = 0; i < roles.length; i++)
			ys.addElement(String.valueOf(roles[i].sprite.getY()));
		for (int i = 0; i < monsters.length; i++)
			if (!monsters[i].finished)
				ys.addElement(String.valueOf(monsters[i].sprite.getY()));
		FightRole hero = roles[activeRole];
		MonsterBase monster = monsters[currentIndex];
		int effect = 0;
		// While an area effect plays, its own y values join the list so its parts are drawn
		// between the unit rows.
		if (hero.state == 8 && hero.attackPhase >= 1) {
			effect = 1;
			hero.collectEnemyPositions(ys);
		} else if (hero.state == 9 && (hero.attackPhase == 1 || hero.attackPhase == 2)) {
			effect = 2;
			hero.collectAllyPositions(ys);
		} else if (monster.state == 2 && monster.attackPhase >= 2) {
			effect = 3;
			monster.addYs(ys);
		} else if (monster.state == 18 && monster.attackPhase == 2) {
			effect = 4;
			monster.addYsBelow(ys);
		}
		// Each pass takes the smallest y above last, so every row is visited once in rising order;
		// the loop stops when no larger y is left.
		int last = Integer.MIN_VALUE;
		while (true) {
			int y = Integer.MAX_VALUE;
			for (int i = 0; i < ys.size(); i++) {
				int v = Integer.parseInt(ys.elementAt(i).toString());
				if (v > last && v < y)
					y = v;
			}
			if (y == Integer.MAX_VALUE)
				break;
			last = y;
			// Heroes go first and monsters over them, except while actionLocked, when heroes are
			// drawn last.
			if (!actionLocked)
				paintRow(g, y, true);
			paintRow(g, y, false);
			if (actionLocked)
				paintRow(g, y, true);
			if (effect == 1)
				hero.paintEffectOnEnemies(y, g);
			else if (effect == 2)
				hero.paintEffectOnAllies(y, g);
			else if (effect == 3)
				monster.paintAt(y, g);
			else if (effect == 4)
				monster.paintBelow(y, g);
		}
	}

	/**
	 * Only units whose sprite y equals the row exactly are drawn; finished monsters are skipped.
	 */
	private void paintRow(Graphics g, int y, boolean heroes) {
		if (heroes) {
			for (int i = 0; i < roles.length; i++)
				if (roles[i].sprite.getY() == y)
					roles[i].paint(g);
		} else {
			for (int i = 0; i < monsters.length; i++)
				if (!monsters[i].finished && monsters[i].sprite.getY() == y)
					monsters[i].paint(g);
		}
	}

	/** Floating numbers and labels, then the hit spark over every unit just hit, then the death effect. */
	private void paintHits(Graphics g) {
		for (int i = 0; i < roles.length; i++)
			roles[i].paintSlots(g);
		// a monster's last label still floats after its death; attacks wait for it to clear
		for (int i = 0; i < monsters.length; i++)
			monsters[i].paintEffects(g);
		// The marker starts from frame 0 once per showing; at its last frame it stops and clears
		// every hero's effectVisible and every monster's showHit together.
		if (markerShown) {
			if (!markerRunning) {
				markerRunning = true;
				marker.setAnim(0);
			}
			for (int i = 0; i < roles.length; i++) {
				if (roles[i].effectVisible) {
					roles[i].placeEffect(g, roles[i].sprite);
					roles[i].paintEffectIfShown(g);
				}
			}
			for (int i = 0; i < monsters.length; i++) {
				if (monsters[i].showHit) {
					monsters[i].paintMarker(g, monsters[i].sprite);
					monsters[i].paintBanner(g);
				}
			}
			marker.tick();
			if (marker.getAnimFrame() >= marker.getAnimLength() - 1) {
				markerShown = false;
				markerRunning = false;
				for (int i = 0; i < roles.length; i++)
					roles[i].effectVisible = false;
				for (int i = 0; i < monsters.length; i++)
					monsters[i].showHit = false;
			}
		}
		// exitSprite is only restarted and advanced here, with the same one-shot rule as the
		// marker.
		if (exitShown) {
			if (!exitRunning) {
				exitRunning = true;
				exitSprite.setAnim(0);
			}
			exitSprite.tick();
			if (exitSprite.getAnimFrame() >= exitSprite.getAnimLength() - 1) {
				exitShown = false;
				exitRunning = false;
			}
		}
	}

	/** First frame of a hero's command panel: the previous hero's command is forgotten. */
	public void startTurn() {
		pendingAction = null;
		actionTarget = null;
		actionDone = false;
		useSkill = false;
		mode = 0;
	}

	/** Target choice among the living monsters (m 1) or heroes (m 2); actionStep is the cursor. */
	public void setActionMode(int m) {
		// actionMode is kept for paintTarget and for the hit test in onRelease.
		actionMode = m;
		Vector v = new Vector();
		if (m == 1) {
			for (int i = 0; i < monsters.length; i++)
				if (!monsters[i].dead && !monsters[i].finished)
					v.addElement(String.valueOf(i));
		} else {
			for (int i = 0; i < roles.length; i++)
				if (!roles[i].dead)
					v.addElement(String.valueOf(i));
		}
		candidates = new int[v.size()];
		boolean found = false;
		for (int i = 0; i < candidates.length; i++) {
			candidates[i] = Integer.parseInt(v.elementAt(i).toString());
			if (candidates[i] == actionStep)
				found = true;
		}
		// The cursor stays if its index is still a candidate, otherwise it jumps to the first; at
		// least one candidate must exist.
		if (!found)
			actionStep = candidates[0];
	}

	/** Casts skill (a row of FormationTable.skillInfo) at the given level; MP was checked by the caller. */
	public void useSkill(int skill, int level) {
		String[] row = FormationTable.skillInfo[skill];
		// Values from column 2: v[0] number of targets, v[1] base power, v[2] and v[3] status
		// chance and turns for type 1, and the last value the gain per level.
		int[] v = parseSlashes(row[2]);
		int type = Integer.parseInt(row[0]);
		int hero = roles[activeRole].roleId;
		useSkill = true;
		mpCost = ItemRenderer.getManaCost(skill, hero, level);
		formationIndex = Integer.parseInt(row[row.length - 1]);
		mode = type == 1 ? 1 : 0;
		// Example: v = {1, 120, 10} at level 3 gives 120 + 10 * 2 = 140; a hero with attack 50
		// then deals 50 * 140 / 100 = 70, while type 4 uses 140 as it is.
		int power = v[1] + v[v.length - 1] * (level - 1);
		groupDamage = type == 4 ? power : Balance.attackOf(hero) * power / 100;
		if (type == 1) {
			statusChance = v[2];
			statusTurns = v[3];
			statusCode = Integer.parseInt(row[6]);
			statusDamage = Integer.parseInt(row[7]);
		}
		pendingAction = row;
		// Type-4 skills choose among living heroes starting on the active one; all others among
		// living monsters starting at index 1, or at the first candidate when 1 is not one.
		actionStep = type == 4 ? activeRole : 1;
		setActionMode(type == 4 ? 2 : 1);
		// Only a single-target skill with a real choice waits for the player in state 2; with one
		// candidate, or several targets, the targets are picked at once.
		if (v[0] == 1 && candidates.length > 1) {
			actionDone = false;
			state = 2;
			return;
		}
		// several targets: as many living ones as the skill reaches, drawn at random
		Vector left = new Vector();
		for (int i = 0; i < candidates.length; i++)
			left.addElement(String.valueOf(candidates[i]));
		// Example: a 3-target skill with 2 living monsters hits both in random order, each once,
		// because every picked entry is removed.
		actionTarget = new int[Math.min(v[0], candidates.length)];
		for (int i = 0; i < actionTarget.length; i++) {
			int k = RenderUtil.randomInt(0, left.size());
			actionTarget[i] = Integer.parseInt(left.elementAt(k).toString());
			left.removeElementAt(k);
		}
		startAction();
	}

	/** Uses an item of the inventory on one chosen hero. */
	public void useItem(int id) {
		itemId = id;
		useSkill = false;
		mode = 0;
		pendingAction = GameData.items[id];
		String amount = pendingAction[2];
		// Only the number before the first '/' counts: "120/5" gives 120, "80" gives 80.
		groupDamage = Integer.parseInt(amount.indexOf('/') < 0 ? amount : amount.substring(0, amount.indexOf('/')));
		formationIndex = 0;
		actionStep = activeRole;
		setActionMode(2);
		actionDone = false;
		// Items always go through the target choice, even when only one hero is alive.
		state = 2;
	}

	private void startAction() {
		groupIndices = actionTarget;
		showSkillEffect(formationIndex);
		// Items and type-4 skills put the hero in state 9, which paintUnits draws over the allies;
		// other skills use state 8, drawn over the enemies.
		roles[activeRole].state = !useSkill || "4".equals(pendingAction[0]) ? 9 : 8;
		actionDone = true;
		// Back to state 0 so the frame loop plays the hero's action; acting is still set, so no
		// new turn starts meanwhile.
		state = 0;
	}

	private void confirmTarget() {
		if (actionDone)
			return;
		// No pending skill or item means a plain attack: the cursor becomes currentIndex, the
		// monster attacked, and the hero goes to state 5.
		if (pendingAction == null) {
			currentIndex = actionStep;
			roles[activeRole].state = 5;
			actionDone = true;
			state = 0;
		} else {
			actionTarget = new int[] { actionStep };
			startAction();
		}
	}

	private void moveCursor(int d) {
		for (int i = 0; i < candidates.length; i++) {
			if (candidates[i] == actionStep) {
				// Wraps around: with candidates {0, 2, 3}, the cursor on 0 and d = -1, the index
				// is (0 - 1 + 3) % 3 = 2, so monster 3.
				actionStep = candidates[(i + d + candidates.length) % candidates.length];
				return;
			}
		}
	}

	private void paintTarget(Graphics g) {
		Sprite s = actionMode == 1 ? monsters[actionStep].sprite : roles[actionStep].sprite;
		int x = s.getX();
		// The triangle tip sits 4 pixels above the sprite top and bobs up to 3 pixels with
		// turnTimer.
		int y = s.getY() - s.getHeight() - 4 - (turnTimer & 3);
		g.setColor(0xff0000);
		g.fillTriangle(x - 6, y - 8, x + 6, y - 8, x, y);
		// the chosen monster's HP over the cursor
		if (actionMode == 1)
			drawDigits(g, monsters[actionStep].hp, x - 12, y - 17);
		RenderUtil.drawText(g, statusTexts[1], Config.screenWidth >> 1, Config.font.getHeight() + 9, 17, 0xffff00, 0);
		DrawUtil.drawLeftSoftKey(g, 8);
		DrawUtil.drawRightSoftKey(g, 0);
	}

	/** Victory: heroes cheer, then the rewards are handed out once and shown until confirmed. */
	private void startVictory() {
		// Rewards are paid once; a second call stops here.
		if (state == 3)
			return;
		state = 3;
		victory = true;
		battleEnded = true;
		for (int i = 0; i < roles.length; i++)
			if (!roles[i].dead)
				roles[i].state = 10;
		int exp = 0;
		int soul = 0;
		int silver = 0;
		// Rewards of every monster in the group are summed.
		for (int i = 0; i < monsters.length; i++) {
			exp += monsters[i].expReward;
			soul += monsters[i].soulReward;
			silver += monsters[i].silverReward;
		}
		// Exp doubles while game.helpOpen is set.
		if (game.helpOpen)
			exp *= 2;
		resultLines = new Vector();
		resultLines.addElement(statusTexts[5]);
		resultLines.addElement(rewardTexts[0] + exp);
		resultLines.addElement(rewardTexts[1] + soul);
		resultLines.addElement(rewardTexts[2] + silver);
		Balance.money += silver;
		// A 30 percent roll drops item index randomInt(0, 8); its line is shown only when
		// ConfigLoader.addItem accepts it.
		if (RenderUtil.randomInt(0, 100) < 30) {
			int drop = RenderUtil.randomInt(0, 8);
			if (ConfigLoader.addItem(String.valueOf(drop)))
				resultLines.addElement(rewardTexts[3] + GameData.items[drop][1]);
		}
		for (int i = 0; i < roles.length; i++) {
			int h = roles[i].roleId;
			// Fallen heroes are left at 1 HP and get no exp and no soul.
			if (roles[i].dead) {
				Balance.currentHp[h] = 1;
				continue;
			}
			Balance.soulPower[h] += soul;
			Balance.exp[h] += exp;
			boolean up = false;
			// Several levels can be gained at once: 250 exp against maxExp 100 and then 120 gives
			// two levels with 30 left; the message is added once, with the final level.
			while (Balance.getLevel(h) < Balance.maxLevel && Balance.exp[h] >= Balance.maxExp(h)) {
				Balance.exp[h] -= Balance.maxExp(h);
				Balance.levelUp(h);
				up = true;
			}
			if (up)
				resultLines.addElement(Config.heroNames[h] + levelTexts[0] + Balance.getLevel(h) + levelTexts[1]);
		}
	}

	/**
	 * Results and the confirm both wait until every living hero has set idleDone.
	 */
	private boolean cheered() {
		for (int i = 0; i < roles.length; i++)
			if (!roles[i].dead && !roles[i].idleDone)
				return false;
		return true;
	}

	private void paintVictory(Graphics g) {
		if (!cheered())
			return;
		int h = Config.font.getHeight() + 4;
		// The lines are centred on the screen, and the heading is drawn in yellow.
		int y = (Config.screenHeight - h * resultLines.size()) >> 1;
		DrawUtil.drawPanel(g, 20, y - 8, Config.screenWidth - 40, h * resultLines.size() + 16, true);
		for (int i = 0; i < resultLines.size(); i++)
			RenderUtil.drawText(g, resultLines.elementAt(i).toString(), Config.screenWidth >> 1, y + i * h, 17, i == 0 ? 0xffff00 : 0xffffff, 0);
		DrawUtil.drawPanel(g, 20, y - 8, Config.screenWidth - 40, h * resultLines.size() + 16, false);
		DrawUtil.drawLeftSoftKey(g, 8);
	}

	private void paintDefeat(Graphics g) {
		int h = Config.font.getHeight() + 4;
		int y = (Config.screenHeight >> 1) - h * 2;
		DrawUtil.drawPanel(g, 20, y - 8, Config.screenWidth - 40, h * 3 + 16, true);
		RenderUtil.drawText(g, statusTexts[6], Config.screenWidth >> 1, y, 17, 0xff0000, 0);
		RenderUtil.drawText(g, defeatText, Config.screenWidth >> 1, y + h, 17, 0xffffff, 0);
		DrawUtil.drawPanel(g, 20, y - 8, Config.screenWidth - 40, h * 3 + 16, false);
		// Only the first defeat line is shown.
		if (defeatLines != null)
			paintLine(g, defeatLines[0]);
		DrawUtil.drawLeftSoftKey(g, 8);
	}

	/** One line { speaker, text, side } in a box at the bottom; the speaker's name sits on his side. */
	private void paintLine(Graphics g, String[] line) {
		int h = Config.font.getHeight() + 4;
		int y = Config.screenHeight - h * 4;
		DrawUtil.drawPanel(g, 4, y, Config.screenWidth - 8, h * 4 - 4, true);
		// Side "1" puts the name right-aligned with anchor 24 (TOP|RIGHT); any other value puts it
		// left-aligned with 20 (TOP|LEFT).
		boolean right = "1".equals(line[2]);
		RenderUtil.drawText(g, line[0], right ? Config.screenWidth - 12 : 12, y + 4, right ? 24 : 20, 0xffff00, 0);
		String text = line[1];
		int row = 1;
		while (text.length() > 0) {
			int n = text.length();
			// The piece shrinks one character at a time until it fits the width minus 24, and the
			// rest wraps onto the next row.
			while (Config.font.stringWidth(text.substring(0, n)) > Config.screenWidth - 24)
				n--;
			RenderUtil.drawText(g, text.substring(0, n), 12, y + 4 + row * h, 20, 0xffffff, 0);
			text = text.substring(n);
			row++;
		}
		DrawUtil.drawPanel(g, 4, y, Config.screenWidth - 8, h * 4 - 4, false);
	}

	/** Draws n with the digit cells given to loadScript(int[][]). */
	private void drawDigits(Graphics g, int n, int x, int y) {
		String s = String.valueOf(n);
		for (int i = 0; i < s.length(); i++) {
			int cell = digitFrames[s.charAt(i) - '0'][0];
			// Each digit is a 6x7 cell: clip to the cell and shift the strip left by cell * 6 so
			// only that glyph shows; 305 fills cells at x, x + 6 and x + 12.
			g.setClip(x + i * 6, y, 6, 7);
			g.drawImage(numberImage, x + i * 6 - cell * 6, y, 20);
		}
		// Full-screen clip is restored for all later drawing.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/** Confirm on a result or dialogue screen: leave, reload, offer the revival, or go to the next line. */
	private void proceed() {
		if (state == 5) {
			// After the last line the fight starts in state 0.
			if (++dialogueLine >= dialogue.length)
				state = 0;
		} else if (state == 3) {
			// Leaving waits for the cheer, as the result panel does.
			if (cheered()) {
				game.paused = true;
				game.state = 4;
			}
		} else if (state == 4) {
			// With billing on, the revival is offered once; the next confirm leaves for state 13
			// when a save exists, else 11.
			if (Config.billingEnabled && !reviveOffered) {
				reviveOffered = true;
				onPause();
				game.startTransition(4, 3, 3, false);
			} else {
				onResume();
				game.paused = true;
				game.state = new SaveManager(game).hasSaveData() ? 13 : 11;
			}
		}
	}

	/**
	 * Only a tap that also began on the battle acts, when the finger is lifted. The canvas calls
	 * these every frame, with -999 when nothing happened.
	 */
	public void onPress(int x, int y) {
		if (x != -999)
			pressed = true;
	}

	public void onRelease(int x, int y) {
		if (!pressed || x == -999)
			return;
		pressed = false;
		// State 1 passes the tap to the subclass panel; results and dialogue take any tap as a
		// confirm.
		if (state == 1) {
			onTouch(x, y);
		} else if (state == 2) {
			// The right soft key backs out to the command panel.
			if (RenderUtil.checkMenuHit(x, y, Config.touchSoftRight, true)) {
				state = 1;
				return;
			}
			for (int i = 0; i < candidates.length; i++) {
				Sprite s = actionMode == 1 ? monsters[candidates[i]].sprite : roles[candidates[i]].sprite;
				// The hit box treats the sprite as anchored at its bottom centre; the first tap on
				// a target moves the cursor there, a second tap on the same one confirms.
				if (RenderUtil.overlaps(x, y, 1, 1, s.getX() - (s.getWidth() >> 1), s.getY() - s.getHeight(), s.getWidth(), s.getHeight())) {
					if (actionStep == candidates[i])
						confirmTarget();
					else
						actionStep = candidates[i];
					return;
				}
			}
		} else {
			proceed();
		}
	}

	/** Like taps, a key acts when it is released, and only if it was pressed on the battle. */
	public void onKeyPressed(int key) {
		if (key != -999)
			pressedKey = key;
	}

	public void onKeyReleased(int key) {
		// The key must match the last one pressed here, so a key already held before does nothing;
		// pressedKey is reset after use.
		if (key == -999 || key != pressedKey)
			return;
		pressedKey = 0;
		if (state == 1) {
			onKey(key);
		} else if (state == 2) {
			if (key == Config.KEY_SOFT_RIGHT)
				state = 1;
			else if (key == Config.KEY_LEFT || key == Config.KEY_UP || key == Config.KEY_NUM4 || key == Config.KEY_NUM2)
				moveCursor(-1);
			else if (key == Config.KEY_RIGHT || key == Config.KEY_DOWN || key == Config.KEY_NUM6 || key == Config.KEY_NUM8)
				moveCursor(1);
			else if (key == Config.KEY_FIRE || key == Config.KEY_NUM5 || key == Config.KEY_SOFT_LEFT)
				confirmTarget();
		} else if (key == Config.KEY_FIRE || key == Config.KEY_NUM5 || key == Config.KEY_SOFT_LEFT) {
			proceed();
		}
	}

	public void release() {
		// Drops every unit, sprite and image, so the battle must not be painted afterwards.
		disposeAll();
		for (int i = 0; roles != null && i < roles.length; i++)
			roles[i].release();
		for (int i = 0; monsters != null && i < monsters.length; i++)
			monsters[i].releaseResources();
		roles = null;
		monsters = null;
		if (groupEffect != null)
			groupEffect.texture = null;
		marker.texture = null;
		exitSprite.texture = null;
		groupEffect = null;
		marker = null;
		exitSprite = null;
		numberImage = null;
		critDigits = null;
		bannerImage = null;
		hitDigits = null;
		missImage = null;
		backgroundTop = null;
		backgroundTile = null;
	}

	/**
	 * Splits at '/' from the second character on, so the first is skipped, and text after the last
	 * '/' is dropped: "[1/120/10/" gives {1, 120, 10}. Every piece must be an integer.
	 */
	private static int[] parseSlashes(String s) {
		Vector v = new Vector();
		int start = 1;
		for (int i = 1; i < s.length(); i++) {
			if (s.charAt(i) == '/') {
				v.addElement(s.substring(start, i));
				start = i + 1;
			}
		}
		int[] out = new int[v.size()];
		for (int i = 0; i < out.length; i++)
			out[i] = Integer.parseInt(v.elementAt(i).toString());
		return out;
	}

	/**
	 * Rolls and the monster skill table (FormationTable.secondSkillTable): column 0 kind (1 status,
	 * 2 damage, 4 heal), 3 targets, 4 power %, 5 status %, 8 status code, 9 turns, 10 label, last the
	 * effect animation.
	 */
	public class Formation {

		/**
		 * Every getter parses the cell again on each call; a non-numeric cell throws
		 * NumberFormatException.
		 */
		private int column(int skill, int col) {
			return Integer.parseInt(FormationTable.secondSkillTable[skill][col]);
		}

		public int attackModeOf(int skill) {
			return column(skill, 0);
		}

		public int targetCountOf(int skill) {
			return column(skill, 3);
		}

		public int powerOf(int skill) {
			return column(skill, 4);
		}

		public int statusChanceOf(int skill) {
			return column(skill, 5);
		}

		public int skillTypeOf(int skill) {
			return column(skill, 8);
		}

		public int stunOf(int skill) {
			return column(skill, 9);
		}

		public int poisonOf(int skill) {
			return column(skill, 10);
		}

		/** Effect animation of the skill, which is also its row of FormationTable.stepTable. */
		public int rowOf(int skill) {
			return column(skill, FormationTable.secondSkillTable[skill].length - 1);
		}

		/** True with the given percentage. */
		public boolean rollChance(int percent) {
			return RenderUtil.randomInt(1, 100) <= percent;
		}

		/** True when a hit with the given percentage fails. */
		public boolean rollPercent(int percent) {
			// Same roll rule as rollChance with the test inverted.
			return RenderUtil.randomInt(1, 100) > percent;
		}

		/** A random living hero. */
		public int pickRoleIndex() {
			Vector v = new Vector();
			for (int i = 0; i < roles.length; i++)
				if (!roles[i].dead)
					v.addElement(String.valueOf(i));
			// Needs at least one living hero; the Vector holds the indices as strings.
			return Integer.parseInt(v.elementAt(RenderUtil.randomInt(0, v.size())).toString());
		}
	}
}
