/*
 * Builds the one-line dialogs the map shows and hands them to DialogBox. openTalk remembers the
 * NPC so paint can point at it, openScript clears it, and paint runs one DialogBox step per frame
 * until the text has been read.
 */
package com.game.map.area;

import javax.microedition.lcdui.Graphics;
import com.game.app.scene.DialogBox;
import com.game.app.scene.Game;

/**
 * The map's talks: an NPC's words when the player faces it and presses select, and the short
 * scripts (100 and up) that keep the player from leaving by a closed exit.
 */
public class TalkHandler extends DialogBox {

	/** The NPC talking (index into the map's actors), or -1 for a script. */
	int npc = -1;

	public TalkHandler(Game game) {
		super(game);
	}

	public void openTalk(int npc) {
		this.npc = npc;
		reset();
		// A single row with six fields; the text is the first field.
		setLines(new String[][] {{"\u2026\u2026", "", null, "-1", null, null}});
	}

	public void openScript(int n) {
		npc = -1;
		reset();
		setLines(new String[][] {{"\u73b0\u5728\u8fd8\u4e0d\u80fd\u4ece\u8fd9\u91cc\u79bb\u5f00.", "", null, "-1", null, null}});
	}

	/**
	 * Draws the talk; true once its last line has been read.
	 */
	public boolean paint(Graphics g) {
		if (npc >= 0) {
			// A pointer over the NPC is drawn only for a talk; scripts leave npc at -1 and draw
			// none.
			drawPointer(g, ENEMY_OFFSET + npc, 0);
		}
		return drawStep(g);
	}

	/** A drag counts as a tap. */
	public void onPointerDrag(int x, int y) {
		// Routing drags to the tap handler lets a finger slide still advance the talk.
		onPointerEvent(x, y);
	}
}
