/*
 * Static holder for the menus' help texts, set once through setHelpTexts.
 */
package com.game.engine.data;

/**
 * The help texts of the menus: texts[0] the titles, texts[1] the bodies; and the text read from
 * the /res table.
 */
public class ButtonImages {
	public static String[][] texts;
	public static String defaultText;

	public static void setHelpTexts(String[][] helpTexts) {
		// The caller's array is kept itself, not copied, so later changes to it show here.
		texts = helpTexts;
	}
}
