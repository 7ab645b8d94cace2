/*
 * Provides the per-frame steps that story scenes build on: paged dialogue with portraits and
 * speaker icons, narration and title cards, choice menus, save prompts, blinks and fades, camera
 * scrolls, party and actor walks, and sprite effects. Subclasses implement init, paint and
 * drawOverlay, and the constructor runs init before textBox exists. Most step methods are called
 * once per frame and report completion by returning true or by incrementing stepCount.
 * onKeyPressed and onPointer route input by talkActive, menuMode and waitingTap, or else set
 * skipPressed once text is finished. Counters such as stage, menuState, charIndex, tickCounter and
 * fadeStep are shared, so two steps using one counter interfere within a frame.
 */
package com.game.story;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.data.Balance;
import com.game.core.data.GameState;
import com.game.app.scene.Game;
import com.app.core.ui.ChoiceMenu;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.game.core.save.SaveManager;
import com.game.engine.util.RenderUtil;
import com.game.core.config.Config;
import com.game.player.Sprite;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public abstract class StoryScene {
	/**
	 * Icon offsets for the hero (1), first partner (2) and second partner (3). setOffsetX and
	 * setOffsetY set them, and drawSpeaker adds them for sid -1 to -3.
	 */
	int offsetX1 = 0;
	int offsetY1 = 0;
	int offsetX2 = 0;
	int offsetY2 = 0;
	int offsetX3 = 0;
	int offsetY3 = 0;
	/**
	 * Amount added to camera.y in scrollToY so the compared position is a multiple of
	 * Config.MOVE_STEP. It is cleared when the target is reached.
	 */
	int scrollYRemainder;
	/**
	 * One flag per X, Y pair of each moveData row. drawSprites paints only the pairs whose flag is
	 * true.
	 */
	boolean[][] moveVisible;
	int scrollXRemainder;
	int scrollFrame;
	int scrollTick;
	/**
	 * Pen position inside drawTextLine, rewound at the start of every call.
	 */
	private int cursorX = 0;
	private int cursorY = 0;
	/**
	 * Index of the first character of the current page within the entry's text. It moves by two
	 * rows of charsPerLine characters per page and returns to 0 for each new entry.
	 */
	private int textOffset;
	/**
	 * Raised by drawTextLine once the page holding the entry's last character is dismissed.
	 * waitSceneEnd then moves to the next entry and clears it.
	 */
	boolean pageEnded;
	/**
	 * Set when drawTextLine has drawn, or run past, the entry's last character, so the next
	 * advance ends the entry instead of turning the page.
	 */
	private boolean lineEnded;
	/**
	 * True while a text or card is fully shown and waiting. The key and pointer handlers set
	 * skipPressed only while it is true.
	 */
	boolean textFinished;
	private int choiceIndex;
	Image[] frameParts;
	private Image particleImage;
	int titleY;
	public Image titleImage;
	public TargetHighlight effects;
	/**
	 * Talk entries of six fields: text, name, frame or head index, face frame, speaker id and icon
	 * row, as waitSceneEnd reads them.
	 */
	String[][] entries;
	/**
	 * Nine ints per loaded head, copied from Config.headTable. waitSceneEnd uses [0] and [1] as
	 * the portrait clip size, [2] and [3] as the face grid origin, [4] to [7] as the face clip,
	 * and [8] as frames per column.
	 */
	int[][] headRects;
	public Sprite[] sprites;
	/**
	 * Effect sprites from loadChoiceSprites, played by playSprites, playSpriteOnce and
	 * playSequence.
	 */
	private Sprite[] choiceSprites;
	Image[] headImages;
	Sprite pageArrow;
	/**
	 * Each row is {x, y, bottom limit, x step or wait counter, y step}. initParticles fills the
	 * rows and updateParticles changes them.
	 */
	private int[][] particles;
	/**
	 * Text shown by showNarration, one element per line, or by showTitleCard, all at once.
	 * setLines replaces it.
	 */
	String[] lines;
	/**
	 * [0] : スプライトインデックス、以降 X, Y の組
	 */
	public int[][] moveData;
	public boolean active;
	/**
	 * True while showChoices runs, so input goes to onKeyMenu and onPointerMenu.
	 */
	boolean menuMode;
	public final int phaseOne = 6;
	public final int phaseTwo = 12;
	public final int phaseThree = 18;
	public Game game;
	/**
	 * Step counter shared by playSprites, playSpriteOnce and playSequence. Each resets it to 0
	 * when it finishes.
	 */
	private byte stage;
	/**
	 * State of showSavePrompt: 0 asks, 1 saves, 2 shows the closing message, 3 ends. Input moves
	 * it out of state 0.
	 */
	byte scriptState;
	InputDelegate textBox;
	ChoiceMenu choiceMenu;
	/**
	 * True while showSavePrompt is on screen, so input goes to onKeyTalk and onPointerTalk.
	 */
	boolean talkActive;
	/**
	 * True while showMessage waits for a key or tap, so input goes to onKeyWait and onPointerWait.
	 */
	boolean waitingTap;
	/**
	 * Call counter for tick, shared by all its callers. Because it is a byte topping out at 127,
	 * tick(c) with c of 127 or more never returns true.
	 */
	private byte tickCounter;
	/**
	 * Phase of drawBlink, 0 to 5. runFadeOut and blinkFor rewind it.
	 */
	byte fadeStep;
	byte fadeState;
	/**
	 * State shared by showMessage and showChoices. The onKeyMenu, onKeyWait and pointer handlers
	 * advance it from 0 or 1.
	 */
	byte menuState;
	/**
	 * Incremented by each step that completes, such as showMessage, showChoices, showSavePrompt
	 * and playDialog.
	 */
	public int stepCount;
	/**
	 * Height of each black bar from drawLetterbox. drawBlink fills only the area between the bars.
	 */
	public int letterboxSize;
	/**
	 * Index into entries of the talk line waitSceneEnd is showing.
	 */
	public int entryIndex;
	/**
	 * Anim the actor had before playSprites changed it, restored when the actor's anim ends.
	 */
	int savedAnim = 0;
	/**
	 * Number of characters of the current line revealed by showNarration. showTitleCard reuses it
	 * as the grey level.
	 */
	int charIndex;
	int lineIndex;
	int printX = 0;
	int printY = 0;
	/**
	 * Set by input once text is finished. The text method that reads it clears it, at the latest
	 * at the end of the same draw call.
	 */
	private boolean skipPressed;
	/**
	 * Flags of playSprites: the actor part has ended, the effect has started, and the effect has
	 * ended.
	 */
	boolean sequenceEnded;
	boolean sequenceStarted;
	boolean spriteDone;

	/**
	 * Field initializers such as charsPerLine run before this body, so init can already use them
	 * and game.
	 */
	public StoryScene(Game game) {
		this.game = game;
		init();
		textBox = new InputDelegate();
	}

	/**
	 * Draws one page of up to two rows of charsPerLine characters, starting at textOffset, and
	 * handles paging. Worked: with charsPerLine 10 and 25 characters, page 1 draws 0 to 19 and the
	 * next advance sets textOffset to 20. Page 2 draws 20 to 24 and sets lineEnded at index 24, so
	 * the following advance raises pageEnded.
	 */
	private void drawTextLine(StringBuffer text, String nickname, int x, int y,
			Graphics g) {
		cursorX = 0;
		cursorY = 0;
		textFinished = false;
		Vector highlights = new Vector();
		Vector accents = new Vector();
		boolean isHighlight = false;
		// '+' から '#' までを強調表示する
		for (int i = 0; i < text.length(); i++) {
			// The '+' is deleted, so the character now at i is the first highlighted one. The
			// recorded indexes therefore refer to the marker-free text.
			if (text.charAt(i) == '+') {
				text.deleteCharAt(i);
				isHighlight = true;
			}

			// The '#' is deleted and the index of the character after it is recorded. Colour
			// switches back to normal at that character.
			if (text.charAt(i) == '#') {
				accents.addElement(i + "");
				text.deleteCharAt(i);
				isHighlight = false;
			}
			if (isHighlight) {
				highlights.addElement(i + "");
			}
		}

		// Graphics keeps its colour between characters. highlightColor therefore stays in effect
		// until the character at a recorded '#' position switches back to normalColor.
		for (int i = 0; i < (charsPerLine << 1); i++) {
			// The second row starts one font height plus 2 pixels lower.
			if (i == charsPerLine) {
				cursorX = 0;
				cursorY += Config.font.getHeight() + 2;
			}
			for (int j = 0; j < highlights.size(); j++) {
				if (textOffset + i == Integer.parseInt(highlights.elementAt(j)
						.toString())) {
					g.setColor(Config.highlightColor);
				}
			}
			for (int j = 0; j < accents.size(); j++) {
				if (textOffset + i == Integer.parseInt(accents.elementAt(j)
						.toString())) {
					g.setColor(Config.normalColor);
				}
			}
			// Positions past the end draw nothing and mark the entry's text as drawn to its end.
			if (textOffset + i < text.length()) {
				g.drawChar(text.charAt(textOffset + i), cursorX + x, cursorY
						+ y, 20);
				cursorX += Config.font.charWidth(text.charAt(textOffset + i));
			} else {
				lineEnded = true;
			}
			// A page that shows the entry's last character also counts as the end.
			if ((textOffset + i + 1) == text.length()) {
				lineEnded = true;
			}
		}
		// The arrow sits near the right edge, below the second text row.
		game.pageArrow.setPosition(Config.screenWidth - 3, y
				+ Config.font.getHeight() + 2 + Config.font.getHeight() + 3);
		game.pageArrow.paint(g);
		game.pageArrow.tick();
		textFinished = true;
		// With autoAdvance the offset moves on in the same call, so each page is drawn for a
		// single call.
		if (Config.autoAdvance) {
			if (lineEnded) {
				pageEnded = true;
			} else {
				textOffset += charsPerLine << 1;
			}
		} else {
			// Without autoAdvance, only a pending skip turns the page or ends the entry.
			// textFinished drops to false until the next draw.
			if (skipPressed) {
				if (lineEnded) {
					pageEnded = true;
				} else {
					textOffset = textOffset + (charsPerLine << 1);
				}
				textFinished = false;
				skipPressed = false;
			}
		}
		// A press made while autoAdvance is on is discarded here.
		if (skipPressed) {
			skipPressed = false;
		}
	}

	/**
	 * Left edge of an icon Config.pointerFrame[0] wide, centred on the sprite's x.
	 */
	private int spriteLeft(Sprite s) {
		return s.getX() - (Config.pointerFrame[0] >> 1);
	}

	/**
	 * Characters per row: the screen width less two glyph widths and 10 pixels, divided by the
	 * width of '国'. Worked: a width of 240 and a 12-pixel glyph give (240 - 24 - 10) / 12 = 17.
	 */
	final int charsPerLine = (Config.screenWidth
			- Config.font.charWidth('国') * 2 - 10)
			/ Config.font.charWidth('国');

	/**
	 * Clips to one w by h cell of a sheet with frames across and rows down; index chooses the row.
	 * The frame advances every second call and wraps after total frames. Worked: w 16, frame 3 and
	 * index 2 with pointerFrame[1] 16 draw the sheet at (x - 48, y - 32). scrollFrame and scrollTick
	 * are shared by all callers.
	 */
	private void drawScrollImage(Image image, int x, int y, int w, int h,
			Graphics g, int total, int index) {
		g.setClip(x, y, w, h);
		g.drawImage(image, x - scrollFrame * w, y - Config.pointerFrame[1]
				* index, 20);
		scrollTick++;
		if (scrollTick % 2 == 0) {
			scrollFrame++;
		}
		if (scrollFrame == total) {
			scrollFrame = 0;
			scrollTick = 0;
		}
		// The full-screen clip is restored so later drawing is not confined to the icon cell.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * Splits one talk line on '/' into exactly six fields, dropping '\r'. A field that is just "n"
	 * becomes null, which waitSceneEnd treats as absent. A line may hold at most five '/' separators,
	 * or the seventh field indexes past the array.
	 */
	private String[] splitFields(StringBuffer text) {
		StringBuffer sb[] = new StringBuffer[6];
		for (int i = 0; i < sb.length; i++) {
			sb[i] = new StringBuffer();
		}
		int k = 0;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\r') {
				continue;
			} else if (text.charAt(i) == '/') {
				k++;
			} else {
				sb[k].append(text.charAt(i));
			}
		}
		String lines[] = new String[6];
		for (int i = 0; i < lines.length; i++) {
			if (sb[i].toString().equals("n")) {
				lines[i] = null;
			} else {
				lines[i] = sb[i].toString();
			}
		}
		return lines;
	}

	/**
	 * In state 0 the talk area opens the save dialog (state 1) and the entry area skips it (state
	 * 3). In state 2 input goes to the text box. The left and right soft keys do the same in
	 * onKeyTalk.
	 */
	private void onPointerTalk(int x, int y) {
		switch (scriptState) {
		case 0:
			if (RenderUtil.isInArea(x, y, Config.okKeyArea)) {
				scriptState = 1;
			} else {
				if (RenderUtil.isInArea(x, y, Config.backKeyArea)) {
					scriptState = 3;
				}
			}
			break;
		case 2:
			textBox.handleTouch(x, y);
			break;
		}
	}

	/**
	 * In state 0 the touch goes to the menu, and a hit on Config.touchFire confirms the choice
	 * (state 1). In state 2 it goes to the text box showing the choice's message. States 1 and 3
	 * ignore touches.
	 */
	private void onPointerMenu(int x, int y) {
		switch (menuState) {
		case 0:
			choiceMenu.pointerPressed(x, y);
			if (RenderUtil.checkMenuHit(x, y, Config.touchFire, true)) {
				menuState = 1;
			}
			break;
		case 2:
			textBox.handleTouch(x, y);
			break;

		}
	}

	/**
	 * Any touch at positive coordinates dismisses showMessage's waiting arrow, moving state 1 to
	 * 2.
	 */
	private void onPointerWait(int x, int y) {
		if (menuState == 1) {
			if (x > 0 && y > 0) {
				menuState = 2;
			}
		}
	}

	/**
	 * The icon's top is the sprite's y less its frame height and one icon height. Worked: y 100,
	 * frame height 32 and an icon 16 high give 52.
	 */
	private int spriteTop(Sprite s) {
		return s.getY() - s.getFrameHeight() - Config.pointerFrame[1];
	}

	/**
	 * sid selects the icon's owner. -1, -2 and -3 are the hero and partners, using offsets from
	 * setOffsetX/Y. -4 means no icon. 100 and up is a game.roleGroup.roles entry. Anything else is a
	 * game.actors sprite, drawn at 0, 0 when there are none. line picks the row of
	 * game.scrollImage.
	 */
	private void drawSpeaker(Graphics g, int sid, int line) {
		int dx;
		int dy;
		if (sid == -1) {
			int x = spriteLeft(game.gameScreen.battleScreen.leader);
			dx = x + offsetX1;
			int y = spriteTop(game.gameScreen.battleScreen.leader);
			dy = y + offsetY1;
		} else if (sid == -2) {
			int x = spriteLeft(game.gameScreen.battleScreen.follower1);
			dx = x + offsetX2;
			int y = spriteTop(game.gameScreen.battleScreen.follower1);
			dy = y + offsetY2;
		} else if (sid == -3) {
			int x = spriteLeft(game.gameScreen.battleScreen.follower2);
			dx = x + offsetX3;
			int y = spriteTop(game.gameScreen.battleScreen.follower2);
			dy = y + offsetY3;
		} else if (sid == -4) {
			return;
		} else if (sid >= 100) {
			int x = spriteLeft(game.roleGroup.roles[sid - 100].sprite);
			dx = x + game.roleGroup.roles[sid - 100].offsetX;
			int y = spriteTop(game.roleGroup.roles[sid - 100].sprite);
			dy = y + game.roleGroup.roles[sid - 100].offsetY;
		} else {
			if (game.actors.sprites != null) {
				int x = spriteLeft(game.actors.sprites[sid]);
				dx = x + game.actors.spriteOffsets[sid][0];
				int y = spriteTop(game.actors.sprites[sid]);
				dy = y + game.actors.spriteOffsets[sid][1];
			} else {
				dy = 0;
				dx = 0;
			}
		}
		drawScrollImage(game.scrollImage, dx, dy, Config.pointerFrame[0],
				Config.pointerFrame[1], g, Config.pointerFrame[2], line);
	}

	private void onKeyTalk(int keyCode) {
		switch (scriptState) {
		case 0:
			if (keyCode == Config.KEY_SOFT_LEFT) {
				scriptState = 1;
			} else {
				if (keyCode == Config.KEY_SOFT_RIGHT) {
					scriptState = 3;
				}
			}
			break;
		case 2:
			textBox.handleKey(keyCode);
			break;
		}
	}

	/**
	 * In state 0 keys move the menu selection, and fire or 5 confirms it. In state 2 keys go to
	 * the text box.
	 */
	private void onKeyMenu(int keyCode) {
		switch (menuState) {
		case 0:
			choiceMenu.keyPressed(keyCode);
			if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5) {
				menuState = 1;
			}
			break;
		case 2:
			textBox.handleKey(keyCode);
			break;
		}
	}

	/**
	 * Fire or 5 dismisses showMessage's waiting arrow.
	 */
	private void onKeyWait(int keyCode) {
		if (menuState == 1) {
			if (keyCode == Config.KEY_FIRE || keyCode == Config.KEY_NUM5) {
				menuState = 2;
			}
		}
	}

	/**
	 * Reads a resource into a buffer of (length + 1) KB and decodes the whole buffer as UTF-8.
	 * Space left unfilled therefore becomes trailing NUL characters, and loadTalk keeps only what
	 * precedes the first '*'. Worked: length 3 gives a 4096-byte buffer. Any failure yields an
	 * empty string.
	 */
	private String readText(String file, int length) {
		byte[] bs = new byte[1024 * (length + 1)];
		String text;
		try {
			InputStream is = MIDPHelper.d(this.getClass(), file);
			// UTF-8 の BOM を読み飛ばす
			is.skip(3);
			// a stream may hand over fewer bytes than asked, so it is read until full or at its end
			int n = 0, r;
			while (n < bs.length && (r = is.read(bs, n, bs.length - n)) > 0) {
				n += r;
			}
			is.close();
			text = new String(bs, "UTF-8");
		} catch (Exception e) {
			System.out.println("readUTF Error:" + e.toString());
			text = "";
		}
		return text;
	}

	/**
	 * Each array is nulled after its elements, so a repeated call finds nothing to do.
	 */
	private void releaseEntries() {
		if (entries != null) {
			for (int i = 0; i < entries.length; i++) {
				for (int j = 0; j < entries[i].length; j++) {
					entries[i][j] = null;
				}
				entries[i] = null;
			}
			entries = null;
		}
		if (headImages != null) {
			for (int i = 0; i < headImages.length; i++) {
				headImages[i] = null;
			}
			headImages = null;
		}
		if (headRects != null) {
			for (int i = 0; i < headRects.length; i++) {
				headRects[i] = null;
			}
			headRects = null;
		}
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;
			}
			lines = null;
		}
	}

	/**
	 * Each sprite's texture reference is cleared as well. Every element must be non-null, as
	 * loadSprites leaves them.
	 */
	private void releaseSprites() {
		if (sprites != null) {
			for (int i = 0; i < sprites.length; i++) {
				sprites[i].texture = null;
				sprites[i] = null;
			}
			sprites = null;
		}

		if (moveData != null) {
			for (int i = 0; i < moveData.length; i++) {
				moveData[i] = null;
			}
			moveData = null;
		}
		if (moveVisible != null) {
			for (int i = 0; i < moveVisible.length; i++) {
				moveVisible[i] = null;
			}
			moveVisible = null;
		}
	}

	private void releaseChoiceSprites() {
		if (choiceSprites != null) {
			for (int i = 0; i < choiceSprites.length; i++) {
				choiceSprites[i].texture = null;
				choiceSprites[i] = null;
			}
			choiceSprites = null;
		}
	}

	/**
	 * TargetHighlight releases its own resources before the reference is dropped.
	 */
	private void releaseEffects() {
		if (effects != null) {
			effects.release();
			effects = null;
		}
	}

	private void releaseTitle() {
		if (titleImage != null) {
			titleImage = null;
		}
	}

	/**
	 * While y is above its limit, x moves by [3] and y by [4]. A flake past x -5 or screenWidth +
	 * 150 restarts at y -5 at a random x from 150 to screenWidth + 149. After landing, [3] counts
	 * up as a wait until above 20, then the flake restarts at the top with a new step of -2 to -4.
	 * Worked: landing with [3] -3 restarts on the 25th call.
	 */
	private void updateParticles() {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i][2] > particles[i][1]) {
				if (particles[i][0] < -5) {
					particles[i][0] = Math.abs(RenderUtil.random.nextInt()
							% Config.screenWidth) + 150;
					particles[i][1] = -5;
				} else {
					if (particles[i][0] > Config.screenWidth + 150) {
						particles[i][0] = Math.abs(RenderUtil.random.nextInt()
								% Config.screenWidth) + 150;
						particles[i][1] = -5;
					} else {
						particles[i][0] += particles[i][3];
						// A zero step is replaced by -2 to -4 so the flake keeps drifting left.
						if (particles[i][3] == 0) {
							particles[i][3] = -Math.abs(RenderUtil.random
									.nextInt() % 3) - 2;
						}
					}
				}
				particles[i][1] += particles[i][4];
			} else {
				if (particles[i][3] > 20) {
					particles[i][1] = -5;
					particles[i][3] = -Math.abs(RenderUtil.random.nextInt() % 3) - 2;
				} else {
					particles[i][3]++;
				}
			}
		}
	}

	private void releaseFrames() {
		if (frameParts != null) {
			for (int i = 0; i < frameParts.length; i++) {
				frameParts[i] = null;
			}
			frameParts = null;
		}
	}

	/**
	 * Drops the particle data and image, the choice menu, this scene's page arrow and the frame
	 * pieces.
	 */
	private void releaseAll() {
		if (particles != null) {
			for (int i = 0; i < particles.length; i++) {
				particles[i] = null;
			}
			particles = null;
		}
		if (particleImage != null) {
			particleImage = null;
		}
		if (choiceMenu != null) {
			choiceMenu = null;
		}
		if (pageArrow != null) {
			pageArrow.texture = null;
			pageArrow = null;
		}
		releaseFrames();
	}

	private void moveActor(int index, int dx, int dy) {
		game.actors.sprites[index].move(dx, dy);
	}

	/**
	 * Touches go to the first active mode, in order: save prompt, choice menu, message wait.
	 * Otherwise any touch at positive coordinates on finished text asks for the next page or line.
	 */
	public void onPointer(int x, int y) {
		if (talkActive) {
			onPointerTalk(x, y);
		} else {
			if (menuMode) {
				onPointerMenu(x, y);
			} else {
				if (waitingTap) {
					onPointerWait(x, y);
				} else {
					if (textFinished) {
						if (x > 0 && y > 0) {
							if (!skipPressed) {
								skipPressed = true;
							}
						}
					}
				}
			}
		}
	}

	public void setDimmed(boolean paused) {
		game.setPaused(paused);
	}

	public void setActive(boolean b) {
		active = b;
	}

	/**
	 * Uses this scene's pageArrow, so initCursor must have run. State 1 draws the arrow until a
	 * key or tap sets state 2, which ends the step and adds one to stepCount.
	 */
	public void showMessage(Graphics g, String msg) {
		switch (menuState) {
		case 0:
			waitingTap = true;
			pageArrow.setPosition(Config.screenWidth >> 1,
					Config.screenHeight >> 1);
			if (msg != null) {
				textBox.showMessage(msg, g);
				// The message stays for a fixed count, whatever the text box returns. From a zero
				// counter, tick(35) fires on the 37th call. A null msg goes straight to waiting.
				if (tick(35)) {
					textBox.init();
					menuState = 1;
				}
			} else {
				menuState = 1;
			}
			break;
		case 1:
			pageArrow.paint(g);
			pageArrow.tick();
			break;
		case 2:
			menuState = 0;
			waitingTap = false;
			stepCount++;
			break;
		}
	}

	/**
	 * Skipped outright when a story save made by this scene has been loaded: GameScreen.savedStoryProgress
	 * holds that scene's progress. Otherwise: state 0 shows speakers[0] and [1] with two soft keys. State 1 opens a
	 * SaveManager with honor and items. State 2 shows speakers[2] until the text box finishes, and
	 * state 3 ends the step.
	 */
	public void showSavePrompt(Graphics g, String[] speakers, int[] honor,
			int[] items) {
		if (game.gameScreen.savedStoryProgress == GameState.progress) {
			talkActive = false;
			scriptState = 0;
			stepCount++;
		} else {
			talkActive = true;
			switch (scriptState) {
			case 0:
				// Layout 1 uses a 194-wide panel at y offset 120, and other layouts a 176-wide one
				// at 50. Both lines are centred, the second two font heights plus 5 pixels below
				// the first.
				if (Config.layoutType == 1) {
					DrawUtil.drawPanel(g, Config.offsetX + 18 + 5, Config.offsetY + 120,
							194, Config.font.getHeight() * 4, true);
					RenderUtil.drawText(g, speakers[0],
							Config.screenWidth >> 1, Config.offsetY + 120 + 5,
							17, 0xffffff, 0x000000);
					RenderUtil.drawText(g, speakers[1],
							Config.screenWidth >> 1, Config.offsetY + 120 + 5 + 5
									+ Config.font.getHeight() * 2,
							17, 0xffffff,
							0x000000);
				} else {
					DrawUtil.drawPanel(g, Config.offsetX + 0, Config.offsetY + 50, 176,
					Config.font.getHeight() * 4, true);
					RenderUtil.drawText(g, speakers[0],
							Config.screenWidth >> 1, Config.offsetY + 50 + 5,
							17, 0xffffff, 0x000000);
					RenderUtil.drawText(g, speakers[1],
							Config.screenWidth >> 1, Config.offsetY + 50 + 5 + 5
									+ Config.font.getHeight() * 2,
							17, 0xffffff, 0x000000);
				}
				DrawUtil.drawLeftSoftKey(g, 3);
				DrawUtil.drawRightSoftKey(g, 7);
				break;
			case 1:
				// The save runs once, because the state moves on in the same call.
				new SaveManager(game.gameScreen).save(true, honor, items);
				scriptState = 2;
				break;
			case 2:
				if (textBox.showMessage(speakers[2], g)) {
					textBox.init();
					scriptState = 3;
				}
				break;
			case 3:
				talkActive = false;
				scriptState = 0;
				stepCount++;
				break;
			}
		}
	}

	/**
	 * options, messages and eventIds are indexed alike. State 0 draws the menu until a confirm
	 * sets state 1. State 1 records the choice, and a message that is not null is shown in state 2
	 * until the text box reports done. State 3 drops the menu, clears menuMode and adds one to
	 * stepCount.
	 */
	public void showChoices(Graphics g, String[] options, String[] messages,
			int[] eventIds) {
		switch (menuState) {
		case 0:
			menuMode = true;
			if (choiceMenu == null) {
				choiceMenu = new ChoiceMenu();
			}
			// The menu is created on the first draw and kept until state 3.
			choiceMenu.draw(g, options);
			break;
		case 1:
			choiceIndex = choiceMenu.getSelectedIndex();
			// An event id other than -1 adds one to that Balance.itemCounts slot. Worked: choice 1
			// with eventIds {-1, 4} increments itemCounts[4].
			if (eventIds[choiceIndex] != -1) {
				Balance.itemCounts[eventIds[choiceIndex]]++;
			}
			if (messages[choiceIndex] != null) {
				menuState = 2;
			} else {
				menuState = 3;
			}
			break;
		case 2:
			if (textBox.showMessage(messages[choiceIndex], g)) {
				textBox.init();
				menuState = 3;
			}
			break;
		case 3:
			if (choiceMenu != null) {
				choiceMenu = null;
			}
			menuState = 0;
			menuMode = false;
			stepCount++;
			break;
		}
	}

	/**
	 * Appends each scene sprite's y as a decimal string to result. drawSpriteAtY paints the
	 * sprites at one such y. Nothing is added while moveData is set.
	 */
	public void collectLineYs(Vector result) {
		if (moveData == null) {
			for (int i = 0; i < sprites.length; i++) {
				result.addElement(sprites[i].getY() + "");
			}
		}
	}

	/**
	 * Loads each sprite from name.sprite and name.png and places it at points[i] plus the camera
	 * position, so points are camera-relative. points and visibles need at least as many entries
	 * as names.
	 */
	public void loadSprites(String[] sprites, int[][] points, boolean[] visibles) {
		this.sprites = new Sprite[sprites.length];
		for (int i = 0; i < this.sprites.length; i++) {
			this.sprites[i] = new Sprite(sprites[i] + ".sprite", sprites[i]
					+ ".png");
			this.sprites[i].setPosition(points[i][0] + game.camera.x, points[i][1]
					+ game.camera.y);
			this.sprites[i].setVisible(visibles[i]);
		}
	}

	public boolean revealTarget(Graphics g, int index) {
		return effects.revealTarget(g, index);
	}

	/**
	 * actorAnim is {actor index, anim to play, frame that starts the effect}. The actor's
	 * current anim is saved, then restored on the actor's last frame. The effect sprite is painted
	 * at every (x, y) pair in positions. Returns true only after both the effect and the actor
	 * animation have ended. With actorAnim null, the effect starts at once.
	 */
	public boolean playSprites(Graphics g, int index, int[] positions,
			int triggerFrame, int[][] offsets, int[] actorAnim) {
		boolean finished = false;
		if (actorAnim != null) {
			if (stage == 0) {
				savedAnim = game.actors.sprites[actorAnim[0]].getAction();
				setSpriteFrame(actorAnim[0], actorAnim[1]);
				stage = 1;
			}
			if (!sequenceEnded) {
				// On each call, the actor frame equal to actorAnim[2] starts the effect. Any other
				// frame that is the actor's last one restores savedAnim and ends the actor part.
				if (game.actors.sprites[actorAnim[0]].getAnimFrame() == actorAnim[2]) {
					sequenceStarted = true;
				} else {
					if (game.actors.sprites[actorAnim[0]].getAnimFrame() == (game.actors.sprites[actorAnim[0]]
							.getAnimLength() - 1)) {
						setSpriteFrame(actorAnim[0], savedAnim);
						sequenceEnded = true;
					}
				}
			}
		} else {
			if (stage == 0) {
				stage = 1;
				sequenceStarted = true;
				sequenceEnded = true;
			}
		}
		if (sequenceStarted) {
			if (stage == 1) {
				// Stage 1 shows and rewinds the effect sprite, and ticking and painting start on
				// the next call.
				choiceSprites[index].setVisible(true);
				choiceSprites[index].setAnim(0);
				stage = 2;
			} else {
				if (stage == 2) {
					choiceSprites[index].tick();
					for (int i = 0; i < positions.length >> 1; i++) {
						choiceSprites[index].setPosition(positions[i * 2],
								positions[i * 2 + 1]);
						choiceSprites[index].paint(g);
					}

					// When the effect reaches triggerFrame, each offsets row {actor, x, y, anim} is
					// applied. It goes through setActorPosOf when game.actors has move data,
					// otherwise the actor is placed directly. This happens on each call that sees
					// that frame.
					if (choiceSprites[index].getAnimFrame() == triggerFrame) {
						for (int i = 0; i < offsets.length; i++) {
							if (game.actors.moveData != null) {
								setActorPosOf(offsets[i][0], 0, offsets[i][1],
										offsets[i][2]);
								setSpriteFrame(offsets[i][0], offsets[i][3]);
							} else {
								setActorState(offsets[i][0], offsets[i][1],
										offsets[i][2], offsets[i][3]);
							}
						}
					} else {
						if (choiceSprites[index].getAnimFrame() == choiceSprites[index]
								.getAnimLength() - 1) {
							choiceSprites[index].setVisible(false);
							spriteDone = true;
						}
					}
				}
			}
		}
		// Both the effect and the actor part must be done. The flags reset so the next call begins
		// a new run.
		if (spriteDone) {
			if (sequenceEnded) {
				stage = 0;
				spriteDone = false;
				sequenceEnded = false;
				sequenceStarted = false;
				finished = true;
			}
		}
		return finished;
	}

	/**
	 * Plays one effect sprite once at each (x, y) pair in positions and returns true on its last
	 * frame. With isBlink the screen blinks first until tick(15) fires, 17 calls from a zero
	 * counter. Otherwise the sprite starts when tick(1) fires, on the third call.
	 */
	public boolean playSpriteOnce(Graphics g, int index, int[] positions,
			boolean isBlink) {
		boolean finished = false;
		if (stage == 0) {
			if (isBlink) {
				drawBlink(g);
				if (tick(15)) {
					choiceSprites[index].setVisible(true);
					choiceSprites[index].setAnim(0);
					stage = 1;
				}
			} else {
				if (tick(1)) {
					choiceSprites[index].setVisible(true);
					choiceSprites[index].setAnim(0);
					stage = 1;
				}
			}
		} else {
			if (stage == 1) {
				choiceSprites[index].tick();
				for (int i = 0; i < positions.length >> 1; i++) {
					choiceSprites[index].setPosition(positions[i * 2],
							positions[i * 2 + 1]);
					choiceSprites[index].paint(g);
				}
				if (choiceSprites[index].getAnimFrame() == (choiceSprites[index]
						.getAnimLength() - 1)) {
					choiceSprites[index].setVisible(false);
					stage = 0;
					finished = true;
				}
			}
		}
		return finished;
	}

	public boolean revealTargets(Graphics g, int[] areas) {
		return effects.revealTargets(g, areas);
	}

	/**
	 * Plays choiceSprites in the given order, sprite i at positions[2i] and positions[2i + 1]. The
	 * next sprite is shown when the current one reaches triggerFrame, so they overlap. Returns true
	 * when the last one reaches its final frame. isBlink first blinks for 17 calls.
	 */
	public boolean playSequence(Graphics g, int[] spriteIndexes,
			int[] positions, boolean isBlink, int triggerFrame) {
		boolean finished = false;
		if (stage == 0) {
			for (int i = 0; i < spriteIndexes.length; i++) {
				choiceSprites[spriteIndexes[i]].setAnim(0);
				choiceSprites[spriteIndexes[i]].setPosition(positions[i * 2],
						positions[i * 2 + 1]);
				choiceSprites[spriteIndexes[i]].setVisible(false);
			}
			// Only the first sprite is shown at the start. The rest appear as each one before them
			// reaches triggerFrame.
			choiceSprites[spriteIndexes[0]].setVisible(true);
			if (isBlink) {
				stage = 2;
			} else {
				stage = 1;
			}
		} else {
			if (stage == 1) {
				finished = false;
				for (int i = 0; i < spriteIndexes.length; i++) {
					if (choiceSprites[spriteIndexes[i]].isVisible()) {
						choiceSprites[spriteIndexes[i]].tick();
						choiceSprites[spriteIndexes[i]].paint(g);
					}
					if (choiceSprites[spriteIndexes[i]].getAnimFrame() == triggerFrame) {
						if (i < spriteIndexes.length - 1) {
							choiceSprites[spriteIndexes[i + 1]]
									.setVisible(true);
						}
					}
					// Each sprite hides at its final frame. Only the last one listed sets finished
					// and resets stage.
					if (choiceSprites[spriteIndexes[i]].getAnimFrame() == choiceSprites[spriteIndexes[i]]
							.getAnimLength() - 1) {
						choiceSprites[spriteIndexes[i]].setVisible(false);
						if (i == spriteIndexes.length - 1) {
							stage = 0;
							finished = true;
						}
					}
				}
			} else {
				if (stage == 2) {
					drawBlink(g);
					if (tick(15)) {
						stage = 1;
					}
				}
			}
		}
		return finished;
	}

	public boolean revealCells(Graphics g, int[][] areas) {
		return effects.revealCells(g, areas);
	}

	public boolean revealCell(Graphics g, int row, int point) {
		return effects.revealCell(g, row, point);
	}

	/**
	 * Plays anim. Once it reaches its last frame the sprite switches to
	 * nextAnim and true is returned.
	 */
	public boolean advanceSprite(Sprite s, int anim, int nextAnim) {
		boolean finished = false;
		if (s.getAction() != anim) {
			s.setAnim(anim);
		}
		if (s.getAnimFrame() == (s.getAnimLength() - 1)) {
			finished = true;
			s.setAnim(nextAnim);
		}
		return finished;
	}

	/**
	 * Only the hero's anim is also stored as battleScreen.direction.
	 */
	public void setPlayerFrame(int index, int animIndex) {
		if (index == 1) {
			game.gameScreen.battleScreen.leader.setAnim(animIndex);
			game.gameScreen.battleScreen.direction = animIndex;
		} else {
			if (index == 2) {
				game.gameScreen.battleScreen.follower1.setAnim(animIndex);
			} else {
				if (index == 3) {
					game.gameScreen.battleScreen.follower2.setAnim(animIndex);
				}
			}
		}
	}

	/**
	 * Walks the hero (1) or a partner (2, 3) up by Config.MOVE_STEP per call with anim 1. When its
	 * y is at or above camera.y + targetY, it sets anim 5 and returns true. Worked: step 4, y 110
	 * and target 100 pass through 106 and 102 to 98, and the 4th call returns true. Other indexes
	 * return false.
	 */
	public boolean walkUp(int index, int targetY) {
		boolean finished = false;
		switch (index) {
		case 1:
			if (game.gameScreen.battleScreen.leader.getY() > (game.camera.y + targetY)) {
				if (game.gameScreen.battleScreen.leader.getAction() != 1) {
					game.gameScreen.battleScreen.leader.setAnim(1);
				}
				game.gameScreen.battleScreen.leader.tick();
				game.gameScreen.battleScreen.leader.move(0, -Config.MOVE_STEP);
			} else {
				game.gameScreen.battleScreen.leader.setAnim(5);
				finished = true;
			}
			break;
		case 2:
			if (game.gameScreen.battleScreen.follower1.getY() > game.camera.y + targetY) {
				if (game.gameScreen.battleScreen.follower1.getAction() != 1) {
					game.gameScreen.battleScreen.follower1.setAnim(1);
				}
				game.gameScreen.battleScreen.follower1.tick();
				game.gameScreen.battleScreen.follower1.move(0, -Config.MOVE_STEP);
			} else {
				game.gameScreen.battleScreen.follower1.setAnim(5);
				finished = true;
			}
			break;
		case 3:
			if (game.gameScreen.battleScreen.follower2.getY() > game.camera.y + targetY) {
				if (game.gameScreen.battleScreen.follower2.getAction() != 1) {
					game.gameScreen.battleScreen.follower2.setAnim(1);
				}
				game.gameScreen.battleScreen.follower2.tick();
				game.gameScreen.battleScreen.follower2.move(0, -Config.MOVE_STEP);
			} else {
				game.gameScreen.battleScreen.follower2.setAnim(5);
				finished = true;
			}
			break;
		}
		return finished;
	}

	/**
	 * Downward counterpart of walkUp: anim 0 while moving and 4 on arrival. It can end up to one
	 * step less a pixel past the target.
	 */
	public boolean walkDown(int index, int targetY) {
		boolean finished = false;
		switch (index) {
		case 1:
			if (game.gameScreen.battleScreen.leader.getY() < game.camera.y + targetY) {
				if (game.gameScreen.battleScreen.leader.getAction() != 0) {
					game.gameScreen.battleScreen.leader.setAnim(0);
				}
				game.gameScreen.battleScreen.leader.tick();
				game.gameScreen.battleScreen.leader.move(0, Config.MOVE_STEP);
			} else {
				game.gameScreen.battleScreen.leader.setAnim(4);
				finished = true;
			}
			break;
		case 2:
			if (game.gameScreen.battleScreen.follower1.getY() < game.camera.y + targetY) {
				if (game.gameScreen.battleScreen.follower1.getAction() != 0) {
					game.gameScreen.battleScreen.follower1.setAnim(0);
				}
				game.gameScreen.battleScreen.follower1.tick();
				game.gameScreen.battleScreen.follower1.move(0, Config.MOVE_STEP);
			} else {
				game.gameScreen.battleScreen.follower1.setAnim(4);
				finished = true;
			}
			break;
		case 3:
			if (game.gameScreen.battleScreen.follower2.getY() < game.camera.y + targetY) {
				if (game.gameScreen.battleScreen.follower2.getAction() != 0) {
					game.gameScreen.battleScreen.follower2.setAnim(0);
				}
				game.gameScreen.battleScreen.follower2.tick();
				game.gameScreen.battleScreen.follower2.move(0, Config.MOVE_STEP);
			} else {
				game.gameScreen.battleScreen.follower2.setAnim(4);
				finished = true;
			}
			break;
		}
		return finished;
	}

	/**
	 * Leftward counterpart of walkUp, comparing x with camera.x + targetX: anim 2 while moving and
	 * 6 on arrival.
	 */
	public boolean walkLeft(int index, int targetX) {
		boolean finished = false;
		switch (index) {
		case 1:
			if (game.gameScreen.battleScreen.leader.getX() > game.camera.x + targetX) {
				if (game.gameScreen.battleScreen.leader.getAction() != 2) {
					game.gameScreen.battleScreen.leader.setAnim(2);
				}
				game.gameScreen.battleScreen.leader.tick();
				game.gameScreen.battleScreen.leader.move(-Config.MOVE_STEP, 0);
			} else {
				game.gameScreen.battleScreen.leader.setAnim(6);
				finished = true;
			}
			break;
		case 2:
			if (game.gameScreen.battleScreen.follower1.getX() > game.camera.x + targetX) {
				if (game.gameScreen.battleScreen.follower1.getAction() != 2) {
					game.gameScreen.battleScreen.follower1.setAnim(2);
				}
				game.gameScreen.battleScreen.follower1.tick();
				game.gameScreen.battleScreen.follower1.move(-Config.MOVE_STEP, 0);
			} else {
				game.gameScreen.battleScreen.follower1.setAnim(6);
				finished = true;
			}
			break;
		case 3:
			if (game.gameScreen.battleScreen.follower2.getX() > game.camera.x + targetX) {
				if (game.gameScreen.battleScreen.follower2.getAction() != 2) {
					game.gameScreen.battleScreen.follower2.setAnim(2);
				}
				game.gameScreen.battleScreen.follower2.tick();
				game.gameScreen.battleScreen.follower2.move(-Config.MOVE_STEP, 0);
			} else {
				game.gameScreen.battleScreen.follower2.setAnim(6);
				finished = true;
			}
			break;
		}
		return finished;
	}

	/**
	 * Rightward counterpart of walkLeft: anim 3 while moving and 7 on arrival.
	 */
	public boolean walkRight(int index, int targetX) {
		boolean finished = false;
		switch (index) {
		case 1:
			if (game.gameScreen.battleScreen.leader.getX() < game.camera.x + targetX) {
				if (game.gameScreen.battleScreen.leader.getAction() != 3) {
					game.gameScreen.battleScreen.leader.setAnim(3);
				}
				game.gameScreen.battleScreen.leader.tick();
				game.gameScreen.battleScreen.leader.move(Config.MOVE_STEP, 0);
			} else {
				game.gameScreen.battleScreen.leader.setAnim(7);
				finished = true;
			}
			break;
		case 2:
			if (game.gameScreen.battleScreen.follower1.getX() < game.camera.x + targetX) {
				if (game.gameScreen.battleScreen.follower1.getAction() != 3) {
					game.gameScreen.battleScreen.follower1.setAnim(3);
				}
				game.gameScreen.battleScreen.follower1.tick();
				game.gameScreen.battleScreen.follower1.move(Config.MOVE_STEP, 0);
			} else {
				game.gameScreen.battleScreen.follower1.setAnim(7);
				finished = true;
			}
			break;
		case 3:
			if (game.gameScreen.battleScreen.follower2.getX() < game.camera.x + targetX) {
				if (game.gameScreen.battleScreen.follower2.getAction() != 3) {
					game.gameScreen.battleScreen.follower2.setAnim(3);
				}
				game.gameScreen.battleScreen.follower2.tick();
				game.gameScreen.battleScreen.follower2.move(Config.MOVE_STEP, 0);
			} else {
				game.gameScreen.battleScreen.follower2.setAnim(7);
				finished = true;
			}
			break;
		}
		return finished;
	}

	/**
	 * Plays a one-shot anim and switches to its follow-up on the last frame, returning true on
	 * that call. animIndex 0 plays 9 then 13, 1 plays 8 then 12, 2 plays 10 then 14, and 3 plays
	 * 11 then 15. Here 100 to 102 select the hero and partners, and any other index is a
	 * game.actors sprite, unlike drawSpeaker's ids.
	 */
	public boolean runAction(int index, int animIndex) {
		boolean finished = false;
		switch (animIndex) {
		case 0:
			if (index == 100) {
				if (game.gameScreen.battleScreen.leader.getAction() != 9) {
					game.gameScreen.battleScreen.leader.setAnim(9);
				}
				if (game.gameScreen.battleScreen.leader.getAnimFrame() == (game.gameScreen.battleScreen.leader
						.getAnimLength() - 1)) {
					game.gameScreen.battleScreen.leader.setAnim(13);
					finished = true;
				}
			} else {
				if (index == 101) {
					if (game.gameScreen.battleScreen.follower1.getAction() != 9) {
						game.gameScreen.battleScreen.follower1.setAnim(9);
					}
					if (game.gameScreen.battleScreen.follower1.getAnimFrame() == (game.gameScreen.battleScreen.follower1
							.getAnimLength() - 1)) {
						game.gameScreen.battleScreen.follower1.setAnim(13);
						finished = true;
					}
				} else {
					if (index == 102) {
						if (game.gameScreen.battleScreen.follower2.getAction() != 9) {
							game.gameScreen.battleScreen.follower2.setAnim(9);
						}
						if (game.gameScreen.battleScreen.follower2.getAnimFrame() == (game.gameScreen.battleScreen.follower2
								.getAnimLength() - 1)) {
							game.gameScreen.battleScreen.follower2.setAnim(13);
							finished = true;
						}
					} else {
						if (game.actors.sprites[index].getAction() != 9) {
							game.actors.sprites[index].setAnim(9);
						}
						if (game.actors.sprites[index].getAnimFrame() == (game.actors.sprites[index]
								.getAnimLength() - 1)) {
							game.actors.sprites[index].setAnim(13);
							finished = true;
						}
					}
				}
			}
			break;
		case 1:
			if (index == 100) {
				if (game.gameScreen.battleScreen.leader.getAction() != 8) {
					game.gameScreen.battleScreen.leader.setAnim(8);
				}
				if (game.gameScreen.battleScreen.leader.getAnimFrame() == (game.gameScreen.battleScreen.leader
						.getAnimLength() - 1)) {
					game.gameScreen.battleScreen.leader.setAnim(12);
					finished = true;
				}
			} else {
				if (index == 101) {
					if (game.gameScreen.battleScreen.follower1.getAction() != 8) {
						game.gameScreen.battleScreen.follower1.setAnim(8);
					}
					if (game.gameScreen.battleScreen.follower1.getAnimFrame() == (game.gameScreen.battleScreen.follower1
							.getAnimLength() - 1)) {
						game.gameScreen.battleScreen.follower1.setAnim(12);
						finished = true;
					}
				} else {
					if (index == 102) {
						if (game.gameScreen.battleScreen.follower2.getAction() != 8) {
							game.gameScreen.battleScreen.follower2.setAnim(8);
						}
						if (game.gameScreen.battleScreen.follower2.getAnimFrame() == (game.gameScreen.battleScreen.follower2
								.getAnimLength() - 1)) {
							game.gameScreen.battleScreen.follower2.setAnim(12);
							finished = true;
						}
					} else {
						if (game.actors.sprites[index].getAction() != 8) {
							game.actors.sprites[index].setAnim(8);
						}
						if (game.actors.sprites[index].getAnimFrame() == (game.actors.sprites[index]
								.getAnimLength() - 1)) {
							game.actors.sprites[index].setAnim(12);
							finished = true;
						}
					}
				}
			}
			break;
		case 2:
			if (index == 100) {
				if (game.gameScreen.battleScreen.leader.getAction() != 10) {
					game.gameScreen.battleScreen.leader.setAnim(10);
				}
				if (game.gameScreen.battleScreen.leader.getAnimFrame() == (game.gameScreen.battleScreen.leader
						.getAnimLength() - 1)) {
					game.gameScreen.battleScreen.leader.setAnim(14);
					finished = true;
				}
			} else {
				if (index == 101) {
					if (game.gameScreen.battleScreen.follower1.getAction() != 10) {
						game.gameScreen.battleScreen.follower1.setAnim(10);
					}
					if (game.gameScreen.battleScreen.follower1.getAnimFrame() == (game.gameScreen.battleScreen.follower1
							.getAnimLength() - 1)) {
						game.gameScreen.battleScreen.follower1.setAnim(14);
						finished = true;
					}
				} else {
					if (index == 102) {
						if (game.gameScreen.battleScreen.follower2.getAction() != 10) {
							game.gameScreen.battleScreen.follower2.setAnim(10);
						}
						if (game.gameScreen.battleScreen.follower2.getAnimFrame() == (game.gameScreen.battleScreen.follower2
								.getAnimLength() - 1)) {
							game.gameScreen.battleScreen.follower2.setAnim(14);
							finished = true;
						}
					} else {
						if (game.actors.sprites[index].getAction() != 10) {
							game.actors.sprites[index].setAnim(10);
						}
						if (game.actors.sprites[index].getAnimFrame() == (game.actors.sprites[index]
								.getAnimLength() - 1)) {
							game.actors.sprites[index].setAnim(14);
							finished = true;
						}
					}
				}
			}
			break;
		case 3:
			if (index == 100) {
				if (game.gameScreen.battleScreen.leader.getAction() != 11) {
					game.gameScreen.battleScreen.leader.setAnim(11);
				}
				if (game.gameScreen.battleScreen.leader.getAnimFrame() == (game.gameScreen.battleScreen.leader
						.getAnimLength() - 1)) {
					game.gameScreen.battleScreen.leader.setAnim(15);
					finished = true;
				}
			} else {
				if (index == 101) {
					if (game.gameScreen.battleScreen.follower1.getAction() != 11) {
						game.gameScreen.battleScreen.follower1.setAnim(11);
					}
					if (game.gameScreen.battleScreen.follower1.getAnimFrame() == (game.gameScreen.battleScreen.follower1
							.getAnimLength() - 1)) {
						game.gameScreen.battleScreen.follower1.setAnim(15);
						finished = true;
					}
				} else {
					if (index == 102) {
						if (game.gameScreen.battleScreen.follower2.getAction() != 11) {
							game.gameScreen.battleScreen.follower2.setAnim(11);
						}
						if (game.gameScreen.battleScreen.follower2.getAnimFrame() == (game.gameScreen.battleScreen.follower2
								.getAnimLength() - 1)) {
							game.gameScreen.battleScreen.follower2.setAnim(15);
							finished = true;
						}
					} else {
						if (game.actors.sprites[index].getAction() != 11) {
							game.actors.sprites[index].setAnim(11);
						}
						if (game
								.actors.sprites[index].getAnimFrame() == game.actors.sprites[index]
								.getAnimLength() - 1) {
							game.actors.sprites[index].setAnim(15);
							finished = true;
						}
					}
				}
			}
			break;
		}
		return finished;
	}

	/**
	 * Sets the icon offset drawSpeaker uses for the hero (1) or a partner (2, 3). Other indexes
	 * are ignored, as in setOffsetY.
	 */
	public void setOffsetX(int playerIndex, int offsetX) {
		if (playerIndex == 1) {
			offsetX1 = offsetX;
		} else {
			if (playerIndex == 2) {
				offsetX2 = offsetX;
			} else {
				if (playerIndex == 3) {
					offsetX3 = offsetX;
				}
			}
		}
	}

	public void setOffsetY(int playerIndex, int offsetY) {
		if (playerIndex == 1) {
			offsetY1 = offsetY;
		} else {
			if (playerIndex == 2) {
				offsetY2 = offsetY;
			} else {
				if (playerIndex == 3) {
					offsetY3 = offsetY;
				}
			}
		}
	}

	/**
	 * This targets game.actors, unlike setSpriteAnim, which targets the scene's own sprites.
	 */
	public void setSpriteFrame(int spriteIndex, int animIndex) {
		game.actors.sprites[spriteIndex].setAnim(animIndex);
	}

	/**
	 * Counterpart of walkUp for a game.actors sprite, moved through moveActor. The walkActor
	 * methods use the same anim pairs as the party walks.
	 */
	public boolean walkActorUp(int index, int targetY) {
		boolean finished = false;
		if (game.actors.sprites[index].getY() > game.camera.y + targetY) {
			if (game.actors.sprites[index].getAction() != 1) {
				game.actors.sprites[index].setAnim(1);
			}
			game.actors.sprites[index].tick();
			moveActor(index, 0, -Config.MOVE_STEP);
		} else {
			game.actors.sprites[index].setAnim(5);
			finished = true;
		}
		return finished;
	}

	public boolean walkActorDown(int index, int targetY) {
		boolean finished = false;
		if (game.actors.sprites[index].getY() < game.camera.y + targetY) {
			if (game.actors.sprites[index].getAction() != 0) {
				game.actors.sprites[index].setAnim(0);
			}
			game.actors.sprites[index].tick();
			moveActor(index, 0, Config.MOVE_STEP);
		} else {
			finished = true;
			game.actors.sprites[index].setAnim(4);
		}
		return finished;
	}

	public boolean walkActorLeft(int index, int targetX) {
		boolean finished = false;
		if (game.actors.sprites[index].getX() > game.camera.x + targetX) {
			if (game.actors.sprites[index].getAction() != 2) {
				game.actors.sprites[index].setAnim(2);
			}
			game.actors.sprites[index].tick();
			moveActor(index, -Config.MOVE_STEP, 0);
		} else {
			finished = true;
			game.actors.sprites[index].setAnim(6);
		}
		return finished;
	}

	public boolean walkActorRight(int index, int targetX) {
		boolean finished = false;
		if (game.actors.sprites[index].getX() < game.camera.x + targetX) {
			if (game.actors.sprites[index].getAction() != 3) {
				game.actors.sprites[index].setAnim(3);
			}
			game.actors.sprites[index].tick();
			moveActor(index, Config.MOVE_STEP, 0);
		} else {
			finished = true;
			game.actors.sprites[index].setAnim(7);
		}
		return finished;
	}

	/**
	 * Ids of 100 and above address game.roleGroup.roles[id - 100], as in drawSpeaker.
	 */
	public void setActorOffsetX(int spriteIndex, int offsetX) {
		if (spriteIndex >= 100) {
			game.roleGroup.roles[spriteIndex - 100].offsetX = offsetX;
		} else {
			game.actors.spriteOffsets[spriteIndex][0] = offsetX;
		}
	}

	public void setActorOffsetY(int spriteIndex, int offsetY) {
		if (spriteIndex >= 100) {
			game.roleGroup.roles[spriteIndex - 100].offsetY = offsetY;
		} else {
			game.actors.spriteOffsets[spriteIndex][1] = offsetY;
		}
	}

	/**
	 * Jumps the camera and lets each layer that exists recompute from it. Unlike scrollToX and
	 * scrollToY, no party sprite is moved.
	 */
	public void setCameraPos(int x, int y) {
		game.camera.setPosition(x, y);
		if (game.roleGroup != null) {
			game.roleGroup.refresh();
		}
		if (game.actors != null) {
			game.actors.refresh();
		}
		if (game.overlay != null) {
			game.overlay.refresh();
		}
	}

	/**
	 * The && short-circuits, so each call takes one vertical step until y is reached, and only
	 * then horizontal steps. It returns true when both are reached.
	 */
	public boolean scrollCameraTo(int targetX, int targetY) {
		return scrollToY(targetY) && scrollToX(targetX);
	}

	/**
	 * Reads /talk/<talkIndex>.txt with extraKb passed to readText. Rows are cut at '\n', and
	 * everything from the first '*' on is ignored. The row count is the total of '\n' in the
	 * buffer, so each row written before '*' must end with '\n'. Worked: "a/b/n/n/n/n\n*" gives
	 * one entry {"a", "b", null, null, null, null}.
	 */
	public String[][] loadTalk(int talkIndex, int extraKb) {
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(readText("/talk/" + talkIndex + ".txt",
					extraKb));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int lineCount = 0;
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '\n') {
				lineCount++;
			}
		}
		StringBuffer lineBuffers[] = new StringBuffer[lineCount];
		for (int i = 0; i < lineBuffers.length; i++) {
			lineBuffers[i] = new StringBuffer();
		}
		int row = 0;
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == '*') {
				break;
			}

			if (sb.charAt(i) == '\n') {
				row++;
			} else {
				lineBuffers[row].append(sb.charAt(i));
			}
		}

		String[][] entries = new String[lineCount][6];
		for (int i = 0; i < lineBuffers.length; i++) {
			for (int j = 0; j < entries.length; j++) {
				entries[i] = splitFields(lineBuffers[i]);
			}
		}
		return entries;
	}

	public void setSpriteAnim(int spriteIndex, int animIndex) {
		sprites[spriteIndex].setAnim(animIndex);
	}

	public abstract void drawOverlay(Graphics g);

	/**
	 * Shows lines one at a time on black, revealing one more character per call. A complete line
	 * waits for a skip, or moves on at once with autoAdvance. After the last line, the method
	 * resets its counters and returns true.
	 */
	public boolean showNarration(Graphics g) {
		boolean finished = false;
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0xffffff);
		printX = 0;
		printY = 0;
		textFinished = false;
		if (lineIndex != lines.length) {
			if (charIndex < lines[lineIndex].length()) {
				charIndex++;
			} else {
				textFinished = true;
				if (!skipPressed) {
					if (!Config.autoAdvance) {
						game.pageArrow.setPosition(
								(Config.screenWidth >> 1) + 11,
								Config.screenHeight - 2);
						game.pageArrow.paint(g);
						game.pageArrow.tick();
					} else {
						lineIndex++;
						charIndex = 0;
						printX = 0;
						printY = 0;
						skipPressed = false;
					}
				} else {
					lineIndex++;
					charIndex = 0;
					printX = 0;
					printY = 0;
					skipPressed = false;
				}
			}
			for (int i = 0; i < charIndex; i++) {
				if (lines[lineIndex].charAt(i) != '/') {
					g.drawChar(lines[lineIndex].charAt(i), printX + 3,
							printY + 30, 20);
					printX += Config.font
							.charWidth(lines[lineIndex].charAt(i));
					// Rows wrap once the pen reaches 25 pixels from the right edge. Worked: a
					// width of 240 wraps at x 215.
					if (printX >= Config.screenWidth - 25) {
						printX = 0;
						printY = printY + Config.font.getHeight() + 2;
					}
				} else {
					// A '/' breaks only a row that is not empty, so a '/' at the start of a row
					// adds no blank row.
					if (printX != 0) {
						printX = 0;
						printY = printY + Config.font.getHeight() + 2;
					}
				}
			}
			if (skipPressed) {
				skipPressed = false;
			}
		} else {
			lineIndex = 0;
			charIndex = 0;
			printX = 0;
			printY = 0;
			textFinished = false;
			skipPressed = false;
			finished = true;
		}
		return finished;
	}

	/**
	 * charIndex doubles here as the grey level, rising 15 per call. It is full white (255) after
	 * 17 calls, and the arrow appears from the 18th. It is shared with showNarration and reset to 0 on
	 * completion.
	 */
	public boolean showTitleCard(Graphics g) {
		boolean finished = false;
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		textFinished = false;
		charIndex += 15;
		if (charIndex <= 255) {
			g.setColor(charIndex, charIndex, charIndex);
		} else {
			g.setColor(255, 255, 255);
			game.pageArrow.setPosition((Config.screenWidth >> 1) + 11,
					Config.screenHeight - 2);
			game.pageArrow.paint(g);
			game.pageArrow.tick();
			textFinished = true;
			if (skipPressed || Config.autoAdvance) {
				skipPressed = false;
				charIndex = 0;
				textFinished = false;
				return true;
			}
		}
		// All lines are drawn centred in the current grey, from y 30 and one font height plus 3
		// pixels apart.
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], Config.screenWidth >> 1, (Config.font
					.getHeight() + 3)
					* i + 30, 17);
		}
		if (skipPressed) {
			skipPressed = false;
		}
		return finished;
	}

	/**
	 * For each moveData row, ticks the sprite at index [0] once and paints it at every visible
	 * pair plus the camera, so one sprite can appear at several places. Worked: row {2, 10, 20,
	 * 30, 40} paints sprite 2 at (10, 20) and (30, 40), offset by the camera.
	 */
	public void drawSprites(Graphics g) {
		if (moveData != null) {
			for (int i = 0; i < moveData.length; i++) {
				sprites[moveData[i][0]].tick();
				for (int j = 0; j < (moveData[i].length - 1) >> 1; j++) {
					if (moveVisible[i][j]) {
						sprites[moveData[i][0]].setPosition(moveData[i][j + 1
								+ j]
								+ game.camera.x, moveData[i][j + 2 + j]
								+ game.camera.y);
						sprites[moveData[i][0]].paint(g);
					}
				}
			}
		}
	}

	/**
	 * Clears to black and draws titleImage centred horizontally, with its top at titleY.
	 */
	public void drawTitle(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.drawImage(titleImage, Config.screenWidth >> 1, titleY, 17);
	}

	/**
	 * Fills the area between the letterbox bars red for two calls, white for two, then black for
	 * two. It returns true on the sixth call and starts over.
	 */
	public boolean drawBlink(Graphics g) {
		boolean finished = false;
		if ((fadeStep >= 0) && (fadeStep < 2)) {
			g.setColor(0xff0000);
		}
		if ((fadeStep >= 2) && (fadeStep < 4)) {
			g.setColor(0xffffff);
		}
		if ((fadeStep >= 4) && (fadeStep < 6)) {
			g.setColor(0);
		}
		g.fillRect(0, letterboxSize, Config.screenWidth,
				Config.screenHeight - (letterboxSize << 1));
		fadeStep++;
		if (fadeStep == 6) {
			fadeStep = 0;
			finished = true;
		}
		return finished;
	}

	/**
	 * State 0 rewinds drawBlink, states 1 and 2 each run a full blink, and state 3 clears to black
	 * and sets game.fadeDone and game.storyDone. The fade takes 1 + 6 + 6 + 1 = 14 calls, and
	 * storyDone then changes what release does.
	 */
	public boolean runFadeOut(Graphics g) {
		boolean finished = false;
		if (fadeState == 0) {
			fadeStep = 0;
			fadeState = 1;
		} else {
			if (fadeState == 1) {
				if (drawBlink(g)) {
					fadeState = 2;
				}
			} else {
				if (fadeState == 2) {
					if (drawBlink(g)) {
						fadeState = 3;
					}
				} else {
					if (fadeState == 3) {
						g.setColor(0);
						g.fillRect(0, 0, Config.screenWidth,
								Config.screenHeight);
						game.fadeDone = true;
						game.storyDone = true;
						fadeState = 0;
						finished = true;
					}
				}
			}
		}
		return finished;
	}

	/**
	 * When enabled, grows both bars by 3 pixels per call up to two font heights plus 8. Worked:
	 * font height 12 gives a limit of 32. The 11th call reaches 33, and the 12th clamps it to 32
	 * and returns true. When disabled it returns true at once. It leaves the colour white.
	 */
	public boolean drawLetterbox(Graphics g) {
		boolean finished = true;
		if (Config.letterboxOn) {
			if (letterboxSize < (Config.font.getHeight() << 1) + 2 + 6) {
				letterboxSize += 3;
				finished = false;
			} else {
				letterboxSize = (Config.font.getHeight() << 1) + 2 + 6;
			}
			g.setColor(0);
			g.fillRect(0, 0, Config.screenWidth, letterboxSize);
			g.fillRect(0, Config.screenHeight - letterboxSize,
					Config.screenWidth, letterboxSize);
		}
		g.setColor(0xffffff);
		return finished;
	}

	/**
	 * Moves every particle and draws it, so initParticles must have run.
	 */
	public void drawParticles(Graphics g) {
		updateParticles();
		for (int i = 0; i < particles.length; i++) {
			g.drawImage(particleImage, particles[i][0], particles[i][1], 20);
		}
	}

	/**
	 * Piece 1 goes right of piece 0, piece 2 below and to the right, and piece 3 below.
	 */
	public void drawFlash(Graphics g) {
		g.drawImage(frameParts[0], 0, 0, 20);
		g.drawImage(frameParts[1], frameParts[0].getWidth(), 0, 20);
		g.drawImage(frameParts[2], frameParts[0].getWidth(), frameParts[0]
				.getHeight(), 20);
		g.drawImage(frameParts[3], 0, frameParts[0].getHeight(), 20);
	}

	/**
	 * Paints every sprite whose y equals ys[yIndex]. Runs only without move data.
	 */
	public void drawSpriteAtY(Graphics g, int[] ys, int yIndex) {
		if (moveData == null) {
			for (int i = 0; i < sprites.length; i++) {
				if (ys[yIndex] == sprites[i].getY()) {
					sprites[i].tick();
					sprites[i].paint(g);
				}
			}
		}
	}

	/**
	 * Replaces moveData and moveVisible with copies of the arrays passed in, so later caller
	 * changes do not reach the scene. Each row is {sprite index, x0, y0, x1, y1, ...}, with one
	 * flag per pair in visibles[i].
	 */
	public void setMoveData(int[][] moveData, boolean[][] visibles) {
		if (this.moveData != null) {
			for (int i = 0; i < this.moveData.length; i++) {
				this.moveData[i] = null;
			}
			this.moveData = null;
		}
		if (moveVisible != null) {
			for (int i = 0; i < moveVisible.length; i++) {
				moveVisible[i] = null;
			}
			moveVisible = null;
		}
		this.moveData = new int[moveData.length][];
		for (int i = 0; i < this.moveData.length; i++) {
			this.moveData[i] = new int[moveData[i].length];
		}
		for (int i = 0; i < this.moveData.length; i++) {
			for (int j = 0; j < this.moveData[i].length; j++) {
				this.moveData[i][j] = moveData[i][j];
			}
		}
		moveVisible = new boolean[visibles.length][];
		for (int i = 0; i < moveVisible.length; i++) {
			moveVisible[i] = new boolean[visibles[i].length];
		}
		for (int i = 0; i < moveVisible.length; i++) {
			for (int j = 0; j < moveVisible[i].length; j++) {
				moveVisible[i][j] = visibles[i][j];
			}
		}
	}

	public boolean hideTarget(Graphics g, int index) {
		return effects.hideTarget(g, index);
	}

	public boolean hideTargets(Graphics g, int[] areas) {
		return effects.hideTargets(g, areas);
	}

	public boolean hideCells(Graphics g, int[][] areas) {
		return effects.hideCells(g, areas);
	}

	/**
	 * Routed like onPointer. Outside the modes, only fire or 5 asks for the next page or line.
	 */
	public void onKeyPressed(int keyCode) {
		if (talkActive) {
			onKeyTalk(keyCode);
		} else {
			if (menuMode) {
				onKeyMenu(keyCode);
			} else {
				if (waitingTap) {
					onKeyWait(keyCode);
				} else {
					if (textFinished) {
						if (keyCode == Config.KEY_FIRE
								|| keyCode == Config.KEY_NUM5) {
							if (!skipPressed) {
								skipPressed = true;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Steps toward a + b. Once there, calls alternate: one steps toward a - b and the next steps
	 * back, so the camera wobbles by one step around a + b. It has no result, so the caller
	 * decides when to stop.
	 */
	public void scrollHorizontal(int a, int b) {
		if (scrollToX(a + b)) {
			scrollToX(a - b);
		}
	}

	/**
	 * Vertical counterpart of scrollHorizontal, wobbling one step around a + b once there.
	 */
	public void scrollVertical(int a, int b) {
		if (scrollToY(a + b)) {
			scrollToY(a - b);
		}
	}

	/**
	 * Shows entries through waitSceneEnd until entryIndex equals lastIndex, then adds one to
	 * stepCount and returns true. Worked: lastIndex 3 runs entries 0 to 2.
	 */
	public boolean playDialog(Graphics g, int lastIndex) {
		boolean finished = false;
		if (entryIndex == lastIndex) {
			finished = true;
			stepCount++;
		} else {
			waitSceneEnd(g);
		}
		return finished;
	}

	public void setActorFlag(int actorIndex, int pointIndex, boolean visible) {
		game.actors.setActorVisible(actorIndex, pointIndex, visible);
	}

	/**
	 * Copies text into lines and rewinds showNarration's line, character and pen counters.
	 */
	public void setLines(String[] text) {
		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				lines[i] = null;
			}
			lines = null;
		}
		lines = new String[text.length];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = text[i];
		}
		lineIndex = 0;
		charIndex = 0;
		printX = 0;
		printY = 0;
	}

	/**
	 * Blinks until tick(frames) fires, frames + 2 calls from a zero counter, then rewinds
	 * drawBlink.
	 */
	public boolean blinkFor(Graphics g, int frames) {
		boolean finished = false;
		drawBlink(g);
		if (tick(frames)) {
			fadeStep = 0;
			finished = true;
		}
		return finished;
	}

	/**
	 * slot is 1-based: slot 1 refills Balance entry 0 to full HP and MP.
	 */
	public void restoreMember(int slot) {
		Balance.currentHp[slot - 1] = Balance.maxHpOf(slot - 1);
		Balance.mp[slot - 1] = Balance.getMaxMp(slot - 1);
	}

	/**
	 * Moves the camera, the map and every party sprite that exists one Config.MOVE_STEP toward
	 * targetY per call, so the party keeps its place on screen. targetY is rounded up to a
	 * multiple of the step, and the remainder aligns the camera. Worked: step 4, camera.y 10 and
	 * target 21 give remainder 2 and target 24. Three steps take camera.y to 22, and the 4th call
	 * returns true.
	 */
	public boolean scrollToY(int targetY) {
		int direction = 0;
		while ((game.camera.y + scrollYRemainder) % Config.MOVE_STEP != 0) {
			scrollYRemainder++;
		}
		while (targetY % Config.MOVE_STEP != 0) {
			targetY++;
		}
		if (game.camera.y + scrollYRemainder > targetY) {
			direction = -Config.MOVE_STEP;
		} else {
			if (game.camera.y + scrollYRemainder < targetY) {
				direction = Config.MOVE_STEP;
			} else {
				scrollYRemainder = 0;
				return true;
			}
		}
		game.camera.y += direction;
		game.scrollMapY(direction);
		if (game.gameScreen.battleScreen.leader != null) {
			game.gameScreen.battleScreen.leader.move(0, direction);
		}
		if (game.gameScreen.battleScreen.follower1 != null) {
			game.gameScreen.battleScreen.follower1.move(0, direction);
		}
		if (game.gameScreen.battleScreen.follower2 != null) {
			game.gameScreen.battleScreen.follower2.move(0, direction);
		}
		return false;
	}

	/**
	 * Horizontal counterpart of scrollToY, using scrollXRemainder and game.scrollMapX.
	 */
	public boolean scrollToX(int targetX) {
		int direction = 0;
		while ((game.camera.x + scrollXRemainder) % Config.MOVE_STEP != 0) {
			scrollXRemainder++;
		}
		while (targetX % Config.MOVE_STEP != 0) {
			targetX++;
		}
		if (game.camera.x + scrollXRemainder > targetX) {
			direction = -Config.MOVE_STEP;
		} else {
			if (game.camera.x + scrollXRemainder < targetX) {
				direction = Config.MOVE_STEP;
			} else {
				scrollXRemainder = 0;
				return true;
			}
		}
		game.camera.x += direction;
		game.scrollMapX(direction);
		if (game.gameScreen.battleScreen.leader != null) {
			game.gameScreen.battleScreen.leader.move(direction, 0);
		}
		if (game.gameScreen.battleScreen.follower1 != null) {
			game.gameScreen.battleScreen.follower1.move(direction, 0);
		}
		if (game.gameScreen.battleScreen.follower2 != null) {
			game.gameScreen.battleScreen.follower2.move(direction, 0);
		}
		return false;
	}

	/**
	 * True while the scene sprite shows the last frame of its anim.
	 */
	public boolean isSpriteDone(int index) {
		return sprites[index].getAnimFrame() == (sprites[index].getAnimLength() - 1);
	}

	/**
	 * Returns true when the counter, read before its increment, exceeds c, and rewinds it. Worked:
	 * from 0, tick(15) is false for 16 calls and true on the 17th.
	 */
	public boolean tick(int c) {
		boolean finished = false;
		if (tickCounter++ > c) {
			tickCounter = 0;
			finished = true;
		}
		return finished;
	}

	/**
	 * Seeds each particle with x from 100 to screenWidth + 99, y from -(screenHeight - 1) to
	 * screenHeight - 1, a bottom limit of screenHeight + 10, an x step of -2 to -4 and a y step of
	 * 5 to 9.
	 */
	public void initParticles(int particleCount) {
		particleImage = RenderUtil.loadImage("/xue");
		particles = new int[particleCount][5];
		for (int i = 0; i < particles.length; i++) {
			particles[i][0] = Math.abs(RenderUtil.random.nextInt()
					% Config.screenWidth) + 100;
			particles[i][1] = RenderUtil.random.nextInt() % Config.screenHeight;
			particles[i][2] = Config.screenHeight + 10;
			particles[i][3] = -Math.abs(RenderUtil.random.nextInt() % 3) - 2;
			particles[i][4] = Math.abs(RenderUtil.random.nextInt() % 5) + 5;
		}
	}

	/**
	 * Turns one pair of a moveData row on or off for drawSprites.
	 */
	public void setVisibleFlag(int moveIndex, int pointIndex, boolean visible) {
		moveVisible[moveIndex][pointIndex] = visible;
	}

	/**
	 * Draws starCount grey strokes at new random points on every call, each running 5 pixels left
	 * and 10 down from its start.
	 */
	public void drawEffect(Graphics g, int starCount) {
		g.setColor(0x999999);
		for (int i = 0; i < starCount; i++) {
			int x = Math.abs(RenderUtil.random.nextInt() % Config.screenWidth);
			int y = Math.abs(RenderUtil.random.nextInt() % Config.screenHeight);
			g.drawLine(x, y, x - 5, y + 10);
		}
	}

	/**
	 * The sprites get no position or visibility here. The play methods set both.
	 */
	public void loadChoiceSprites(String[] sprites) {
		choiceSprites = new Sprite[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			choiceSprites[i] = new Sprite(sprites[i] + ".sprite", sprites[i]
					+ ".png");
		}
	}

	/**
	 * Copies the first six fields of each row, so every row needs at least six.
	 */
	public void setEntries(String[][] s) {
		entries = new String[s.length][6];
		for (int i = 0; i < entries.length; i++) {
			entries[i][0] = s[i][0];
			entries[i][1] = s[i][1];
			entries[i][2] = s[i][2];
			entries[i][3] = s[i][3];
			entries[i][4] = s[i][4];
			entries[i][5] = s[i][5];
		}

	}

	/**
	 * Increments GameState.progress, which showSavePrompt compares against. If the story has
	 * not finished, both partners take the hero's position and anim and game is set to null. If it
	 * has finished, game stays set.
	 */
	public void release() {
		if (textBox != null) {
			textBox = null;
		}
		GameState.progress++;
		releaseEntries();
		releaseSprites();
		releaseChoiceSprites();
		releaseEffects();
		releaseTitle();
		releaseAll();
		if (!game.storyDone) {
			if (game.gameScreen.battleScreen.follower1 != null) {
				game.gameScreen.battleScreen.follower1.setPosition(game.gameScreen.battleScreen.leader
						.getX(), game.gameScreen.battleScreen.leader.getY());
				game.gameScreen.battleScreen.follower1.setAnim(game.gameScreen.battleScreen.leader
						.getAction());
			}
			if (game.gameScreen.battleScreen.follower2 != null) {
				game.gameScreen.battleScreen.follower2.setPosition(game.gameScreen.battleScreen.leader
						.getX(), game.gameScreen.battleScreen.leader.getY());
				game.gameScreen.battleScreen.follower2.setAnim(game.gameScreen.battleScreen.leader
						.getAction());
			}
			if (game != null) {
				game = null;
			}
		}
	}

	/**
	 * Loads the image from /cg/ and stores the top y that drawTitle uses.
	 */
	public void setTitle(String file, int y) {
		titleImage = RenderUtil.loadImage("/cg/" + file);
		titleY = y;
	}

	public boolean hideCell(Graphics g, int row, int point) {
		return effects.hideCell(g, row, point);
	}

	public abstract void init();

	/**
	 * Any index other than 1 or 2 addresses the second partner.
	 */
	public void setPlayerVisible(int playerIndex, boolean visible) {
		if (playerIndex == 1) {
			game.gameScreen.battleScreen.leader.setVisible(visible);
		} else {
			if (playerIndex == 2) {
				game.gameScreen.battleScreen.follower1.setVisible(visible);
			} else {
				game.gameScreen.battleScreen.follower2.setVisible(visible);
			}
		}
	}

	public void setActorVisibleAt(int actorIndex, boolean visible) {
		game.actors.sprites[actorIndex].setVisible(visible);
	}

	public void setSpriteVisible(int spriteIndex, boolean visible) {
		sprites[spriteIndex].setVisible(visible);
	}

	/**
	 * Loads /head/<id> for each id and copies its nine-int row from Config.headTable. Both arrays
	 * follow the order of heads, and waitSceneEnd selects them by entry field 2.
	 */
	public void loadHeads(int[] heads) {
		headImages = new Image[heads.length];
		for (int i = 0; i < headImages.length; i++) {
			headImages[i] = RenderUtil.loadImage("/head/"
					+ heads[i]);
		}
		headRects = new int[heads.length][9];
		for (int i = 0; i < headRects.length; i++) {
			headRects[i][0] = Config.headTable[heads[i]][0];
			headRects[i][1] = Config.headTable[heads[i]][1];
			headRects[i][2] = Config.headTable[heads[i]][2];
			headRects[i][3] = Config.headTable[heads[i]][3];
			headRects[i][4] = Config.headTable[heads[i]][4];
			headRects[i][5] = Config.headTable[heads[i]][5];
			headRects[i][6] = Config.headTable[heads[i]][6];
			headRects[i][7] = Config.headTable[heads[i]][7];
			headRects[i][8] = Config.headTable[heads[i]][8];
		}
	}

	/**
	 * Must run before any reveal or hide call, all of which go through effects.
	 */
	public void createEffects() {
		effects = new TargetHighlight(game);
	}

	/**
	 * The option chosen in the last showChoices, set in its state 1.
	 */
	public int getChoiceIndex() {
		return choiceIndex;
	}

	/**
	 * Creates this scene's arrow only once. showMessage uses it, while dialogue, narration and
	 * title cards use game.pageArrow.
	 */
	public void initCursor() {
		if (pageArrow == null) {
			pageArrow = new Sprite("/other/al1.sprite",
			"/other/al1.png");
		}
	}

	/**
	 * Builds four frame pieces from one image: the original and three transformed copies, the last
	 * being a transform of the second. drawFlash lays them out 2 by 2, placed by the size
	 * of the first.
	 */
	public void initFrames() {
		frameParts = new Image[4];
		Image frame = RenderUtil.loadImage("/sp");
		frameParts[0] = Image.createImage(frame);
		frameParts[1] = Image.createImage(frame, 0, 0, frame.getWidth(), frame
				.getHeight(),
				2);
		frameParts[2] = Image.createImage(frame, 0, 0, frame.getWidth(), frame
				.getHeight(),
				3);
		frameParts[3] = Image.createImage(frameParts[1], 0, 0, frameParts[1]
				.getWidth(),
				frameParts[1].getHeight(),
				3);
	}

	/**
	 * Places the hero (1) or a partner (2, 3) at x, y relative to the camera. Other indexes do
	 * nothing.
	 */
	public void setPlayerPos(int playerIndex, int x, int y) {
		if (playerIndex == 1) {
			game.gameScreen.battleScreen.leader.setPosition(game.camera.x + x, game.camera.y + y);
		} else {
			if (playerIndex == 2) {
				game.gameScreen.battleScreen.follower1.setPosition(game.camera.x + x, game.camera.y + y);
			} else {
				if (playerIndex == 3) {
					game.gameScreen.battleScreen.follower2.setPosition(game.camera.x + x, game.camera.y + y);
				}
			}
		}
	}

	public abstract void paint(Graphics g);

	public void setActorPos(int index, int x, int y) {
		game.actors.sprites[index].setPosition(game.camera.x + x, game.camera.y
				+ y);
	}

	public void setPlayerState(int index, int x, int y, int animIndex) {
		setPlayerPos(index, x, y);
		setPlayerFrame(index, animIndex);
	}

	public void setSpritePos(int index, int x, int y) {
		sprites[index].setPosition(game.camera.x + x, game.camera.y + y);
	}

	public void setActorState(int actorIndex, int x, int y, int animIndex) {
		game.actors.sprites[actorIndex].setPosition(game.camera.x + x,
				game.camera.y + y);
		game.actors.sprites[actorIndex].setAnim(animIndex);
	}

	/**
	 * Writes point pointIndex of game.actors' move row, not the sprite itself.
	 */
	public void setActorPosOf(int row, int point, int x, int y) {
		game.actors.setMovePoint(row, point, x, y);
	}

	/**
	 * Moves a scene sprite up by speed per call, without animation, until its y is at or above
	 * camera.y + targetY. It can pass the target by up to speed - 1.
	 */
	public boolean moveSpriteUp(int index, int targetY, int speed) {
		boolean finished = false;
		if (sprites[index].getY() > game.camera.y + targetY) {
			sprites[index].move(0, -speed);
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Pair p lives at slots 2p + 1 and 2p + 2 because slot 0 holds the sprite index. The values
	 * are camera-relative, since drawSprites adds the camera.
	 */
	public void setMovePoint(int spriteIndex, int pointIndex, int x, int y) {
		moveData[spriteIndex][pointIndex * 2 + 1] = x;
		moveData[spriteIndex][pointIndex * 2 + 2] = y;
	}

	/**
	 * Downward counterpart of moveSpriteUp.
	 */
	public boolean moveSpriteDown(int index, int targetY, int speed) {
		boolean finished = false;
		if (sprites[index].getY() < game.camera.y + targetY) {
			sprites[index].move(0, speed);
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Leftward counterpart of moveSpriteUp, comparing x with camera.x + targetX.
	 */
	public boolean moveSpriteLeft(int index, int targetX, int speed) {
		boolean finished = false;
		if (sprites[index].getX() > game.camera.x + targetX) {
			sprites[index].move(-speed, 0);
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Decreases the point's y (slot 2p + 2) by step until it is at or below limit.
	 */
	public boolean stepPointUp(int index, int pointIndex, int limit, int step) {
		boolean finished = false;
		if (moveData[index][pointIndex * 2 + 2] > limit) {
			moveData[index][pointIndex * 2 + 2] -= step;
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Rightward counterpart of moveSpriteLeft.
	 */
	public boolean moveSpriteRight(int index, int targetX, int speed) {
		boolean finished = false;
		if (sprites[index].getX() < game.camera.x + targetX) {
			sprites[index].move(speed, 0);
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Increases the point's y (slot 2p + 2) by step until it reaches limit.
	 */
	public boolean stepPointDown(int index, int pointIndex, int limit, int step) {
		boolean finished = false;
		if (moveData[index][pointIndex * 2 + 2] < limit) {
			moveData[index][pointIndex * 2 + 2] += step;
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Decreases the point's x (slot 2p + 1) by step until it is at or below limit.
	 */
	public boolean stepPointLeft(int index, int pointIndex, int limit, int step) {
		boolean finished = false;
		if (moveData[index][pointIndex * 2 + 1] > limit) {
			moveData[index][pointIndex * 2 + 1] -= step;
		} else {
			finished = true;
		}
		return finished;
	}

	/**
	 * Draws the current entry each call and returns true only once entryIndex has passed every
	 * entry. Field 2 chooses the layout. With null, frame 0 is used and the text sits at the
	 * bottom. With -1, a box is centred on screen. Any other value shows that head's portrait at
	 * the bottom-left, with the text at the bottom.
	 */
	public boolean waitSceneEnd(Graphics g) {
		boolean finished = true;
		if (entryIndex != entries.length) {
			// With no head index, the name tag is drawn with true unless the name is "cg". With a
			// head other than -1, it is drawn with false. With -1, no tag is drawn.
			if (entries[entryIndex][2] == null) {
				if (!entries[entryIndex][1].equals("cg")) {
					DrawUtil.drawNameTag(g, entries[entryIndex][1],
							true);
				}
			} else {
				if (!(Integer.parseInt(entries[entryIndex][2]) == -1)) {
					DrawUtil.drawNameTag(g, entries[entryIndex][1],
							false);
				}
			}
			// A speaker icon is drawn when field 4 is set, so field 5 must then hold a number.
			if (entries[entryIndex][4] != null) {
				drawSpeaker(g, Integer.parseInt(entries[entryIndex][4]),
						Integer.parseInt(entries[entryIndex][5]));
			}
			if (entries[entryIndex][2] != null) {
				if (Integer.parseInt(entries[entryIndex][2]) == -1) {
					// The box is two font heights plus 14 pixels tall. Worked: font 12 gives 38,
					// so on a 320-high screen the box top is 160 - 19 = 141.
					int textBoxHeight = Config.font.getHeight() + 6 + 2
							+ Config.font.getHeight() + 3 + 3;
					int boxTop = (Config.screenHeight >> 1) - (textBoxHeight >> 1);
					DrawUtil.drawFrame(g, Integer.parseInt(entries[entryIndex][2]));
					drawTextLine(new StringBuffer(entries[entryIndex][0]),
							entries[entryIndex][1], 6, boxTop + 6, g);
				} else {
					if (entries[entryIndex][2] == null) {
						return false;
					} else {
						if (Integer.parseInt(entries[entryIndex][2]) == -1) {
							return false;
						} else {
							// Clips to the portrait's top-left r[0] by r[1] area while drawing the
							// whole head image at the bottom-left corner.
							g
									.setClip(0, Config.screenHeight
											- headImages[Integer
											.parseInt(entries[entryIndex][2])]
											.getHeight(),
											headRects[Integer
											.parseInt(entries[entryIndex][2])][0],
											headRects[Integer
											.parseInt(entries[entryIndex][2])][1]);
							g.drawImage(
									headImages[Integer
									.parseInt(entries[entryIndex][2])],
									0,
									Config.screenHeight
									- headImages[Integer
									.parseInt(entries[entryIndex][2])]
									.getHeight(),
									20);
							g.setClip(0, 0, Config.screenWidth,
									Config.screenHeight);
							// Field 3, when not -1, picks a face frame f from a grid in the same
							// image: column f / r[8] and row f % r[8]. The image is shifted so
							// that cell lands in the clip at (r[4], r[5]), sized r[6] by r[7].
							// Worked: r[8] 3, r[6] 20, r[7] 24 and f 4 give column 1 and row 1, so
							// x moves 20 left and y moves 24 up.
							if (Integer.parseInt(entries[entryIndex][3]) != -1) {
								g
										.setClip(
												0
												+ headRects[Integer
												.parseInt(entries[entryIndex][2])][4],
												Config.screenHeight
												- headImages[Integer
												.parseInt(entries[entryIndex][2])]
												.getHeight()
												+ headRects[Integer
												.parseInt(entries[entryIndex][2])][5],
												headRects[Integer
												.parseInt(entries[entryIndex][2])][6],
												headRects[Integer
												.parseInt(entries[entryIndex][2])][7]);
								g
										.drawImage(
												headImages[Integer
												.parseInt(entries[entryIndex][2])],
												0
												+ headRects[Integer
												.parseInt(entries[entryIndex][2])][2]
												            - Integer.
												            parseInt(entries[entryIndex][3])
												            / headRects[Integer
												            .parseInt(entries[entryIndex][2])][8]
												            * headRects[Integer
												            .parseInt(entries[entryIndex][2])][6],
												            Config.screenHeight
												            - headImages[Integer
												            .parseInt(entries[entryIndex][2])]
												            .getHeight()
												            + headRects[Integer
												            .parseInt(entries[entryIndex][2])][3]
												            - Integer.
												            parseInt(entries[entryIndex][3])
												            % headRects[Integer
												            .parseInt(entries[entryIndex][2])][8]
												            * headRects[Integer
												            .parseInt(entries[entryIndex][2])][7],
												            20);
							}
							g.setClip(0, 0, Config.screenWidth,
									Config.screenHeight);
							int textBoxHeight = Config.font.getHeight() + 6 + 2
									+ Config.font.getHeight() + 3 + 3;
							DrawUtil
									.drawFrame(g, Integer
											.parseInt(entries[entryIndex][2]));
							drawTextLine(new StringBuffer(
									entries[entryIndex][0]),
									entries[entryIndex][1], 6,
									Config.screenHeight - textBoxHeight + 6, g);
						}
					}
				}
			} else {
				DrawUtil.drawFrame(g, 0);
				int textBoxHeight = Config.font.getHeight() + 6 + 2
						+ Config.font.getHeight() + 3 + 3;
				drawTextLine(new StringBuffer(entries[entryIndex][0]),
						entries[entryIndex][1], 6, Config.screenHeight
						- textBoxHeight + 6, g);
			}
			// When drawTextLine has ended the entry, the next call starts the following entry at
			// its first page.
			if (pageEnded) {
				pageEnded = false;
				entryIndex++;
				textOffset = 0;
				lineEnded = false;
				finished = false;
			} else {
				finished = false;
			}
		}
		return finished;
	}

	/**
	 * Increases the point's x (slot 2p + 1) by step until it reaches limit.
	 */
	public boolean stepPointRight(int index, int pointIndex, int limit, int step) {
		boolean finished = false;
		if (moveData[index][pointIndex * 2 + 1] < limit) {
			moveData[index][pointIndex * 2 + 1] += step;
		} else {
			finished = true;
		}
		return finished;
	}
}
