/*
 * Tracks each hero's skills as three parallel vectors built from FormationTable.skillIds, and
 * reads skill names and costs from FormationTable.skillInfo. init gives every hero its first
 * skill, refresh rebuilds a book, and unlockSkill and upgradeSkill change one position. The query
 * methods find a skill's position by its id. The two draw methods paint the skill panel rows and
 * the detail text of one row.
 */
package com.game.core.data;

import com.game.core.config.Config;
import com.game.engine.tables.FormationTable;
import com.game.engine.util.RenderUtil;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The skill book. skillBook[hero] holds three lists in the order of the hero's six skill rows:
 * [0] the skill ids, [1] their levels, [2] whether each is learned.
 */
public class ItemRenderer {
	public static final int MAX_SKILL_LEVEL = 10;
	public static Vector[][] skillBook;

	public static void init() {
		skillBook = new Vector[Balance.HEROES][3];
		for (int hero = 0; hero < Balance.HEROES; hero++) {
			refresh(hero, 1);
		}
	}

	/** Rebuilds a hero's skill book; the first learned rows are known at level 1. */
	public static void refresh(int hero, int learned) {
		for (int k = 0; k < 3; k++) {
			skillBook[hero][k] = new Vector();
		}
		for (int i = 0; i < FormationTable.skillIds[hero].length; i++) {
			skillBook[hero][0].addElement(new Integer(FormationTable.skillIds[hero][i]));
			// With learned 1 and six skills, row 0 gets level 1 and true, and rows 1 to 5 get
			// level 0 and false.
			skillBook[hero][1].addElement(new Integer(i < learned ? 1 : 0));
			skillBook[hero][2].addElement(new Boolean(i < learned));
		}
	}

	public static int getSkillSlot(int hero, int skillId) {
		// indexOf matches by Integer equality and gives -1 when the skill is not in the hero's
		// rows; hasSkill and getSkillLevel treat that as not learned and level 0.
		return skillBook[hero][0].indexOf(new Integer(skillId));
	}

	public static boolean hasSkill(int hero, int skillId) {
		int slot = getSkillSlot(hero, skillId);
		return slot >= 0 && ((Boolean) skillBook[hero][2].elementAt(slot)).booleanValue();
	}

	public static boolean canCast(int hero, int skillId) {
		return hasSkill(hero, skillId) && getSkillLevel(hero, skillId) > 0;
	}

	public static int getSkillLevel(int hero, int skillId) {
		int slot = getSkillSlot(hero, skillId);
		return slot < 0 ? 0 : ((Integer) skillBook[hero][1].elementAt(slot)).intValue();
	}

	/** The MP a skill costs: its base cost, plus a fifth of it for each level above 1. */
	public static int getManaCost(int skillId, int hero, int level) {
		int base = Integer.parseInt(FormationTable.skillInfo[skillId][4]);
		// Uses integer division: base 10 costs 10 at level 1, 14 at level 3 (10 + 20 / 5) and 28
		// at level 10.
		return level <= 1 ? base : base + base * (level - 1) / 5;
	}

	public static void unlockSkill(int hero, int skillId) {
		// The skill must be one of the hero's rows, because slot -1 makes setElementAt throw.
		// Unlocking also resets the level to 1.
		int slot = getSkillSlot(hero, skillId);
		skillBook[hero][1].setElementAt(new Integer(1), slot);
		skillBook[hero][2].setElementAt(new Boolean(true), slot);
	}

	public static void upgradeSkill(int hero, int slot) {
		// Takes a row position, not a skill id; at MAX_SKILL_LEVEL the call does nothing.
		int level = ((Integer) skillBook[hero][1].elementAt(slot)).intValue();
		if (level < MAX_SKILL_LEVEL) {
			skillBook[hero][1].setElementAt(new Integer(level + 1), slot);
		}
	}

	/** Draws the six skill rows, 21 pixels apart: icon, name, and level of each learned skill. */
	public static void drawSkillList(Graphics g, int hero, Image words, Image icons, Image words1, Image digits, int x, int y) {
		g.setFont(Config.font);
		int iconSize = icons.getHeight();
		// Always draws six rows, so each hero needs at least six skill ids.
		for (int row = 0; row < 6; row++) {
			int skillId = FormationTable.skillIds[hero][row];
			int rowY = y + row * 21;
			// icons is a strip of square icons, one per row. Clipping to one square and shifting
			// the strip left by row * iconSize shows that row's icon, centred vertically in the
			// 20-pixel line. The clip is then reset to the whole screen so later drawing is not
			// cut.
			g.setClip(x + 2, rowY + (20 - iconSize) / 2, iconSize, iconSize);
			g.drawImage(icons, x + 2 - row * iconSize, rowY + (20 - iconSize) / 2, 20);
			g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
			g.setColor(hasSkill(hero, skillId) ? 0xffffff : 0x808080);
			g.drawString(FormationTable.skillInfo[skillId][1], x + iconSize + 6, rowY + 2, 20);
			if (hasSkill(hero, skillId)) {
				RenderUtil.drawNumberAligned(digits, g, getSkillLevel(hero, skillId), x + 100, rowY + 6,
						digits.getWidth() / 11, digits.getHeight(), true, false, 0);
			}
		}
	}

	/** Draws the name, level and MP cost of the skill in a hero's row, lineCount lines at most. */
	public static void drawSkillInfo(Graphics g, Image words, Image digits, int hero, int row, int x, int y, int lineCount) {
		int skillId = FormationTable.skillIds[hero][row];
		int level = getSkillLevel(hero, skillId);
		String[] lines = {
			FormationTable.skillInfo[skillId][1],
			"Lv " + level + "/" + MAX_SKILL_LEVEL,
			"MP " + getManaCost(skillId, hero, level)
		};
		g.setFont(Config.font);
		g.setColor(0xffffff);
		// lineCount 2 shows only the name and level; 3 or more shows all three lines, spaced by
		// the font height.
		for (int i = 0; i < lines.length && i < lineCount; i++) {
			g.drawString(lines[i], x, y + i * Config.font.getHeight(), 20);
		}
	}
}
