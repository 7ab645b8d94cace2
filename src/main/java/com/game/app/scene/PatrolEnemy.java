/*
 * Moves a sprite-based NPC around a rectangular area in walk and idle phases of random length.
 * While followPlayer is set, it only turns the sprite according to the leader's action. paint
 * drives everything: when the sprite is on screen and not stationary it calls update, which asks
 * toggleMove for a new phase whenever needsDecision is set. While walking, update checks
 * isStepBlocked before each one-pixel move. isStepBlocked reads map collision, the range from
 * setRange and the leader's per-frame probe boxes from Config, ends the walk phase when anything
 * stops the step, and raises collided on a matching hit.
 */
package com.game.app.scene;

import com.game.core.config.Config;
import javax.microedition.lcdui.Graphics;
import com.game.player.Sprite;
import com.game.engine.util.RenderUtil;
import zenmeRix.main.GameScreen;

public class PatrolEnemy {
	
	/**
	 * Countdown for the current walk or idle phase, in update calls; refilled by randomizeDuration
	 * and forced to 0 when a step is blocked.
	 */
	private int stepsLeft;

	public Sprite sprite;

	// Offset of the speech bubble drawn over this NPC in talks and story scenes.
	public int offsetX;
	public int offsetY;

	
	private GameScreen game;
	private int rangeLeft;
	private int rangeTop;
	private int rangeWidth;
	private int rangeHeight;

		/**
		 * 0 down, 1 up, 2 left, 3 right, as the moves in update show; also the walking animation
		 * index, while direction + 4 is the matching idle animation.
		 */
		private int direction;

	/**
	 * Set by isStepBlocked when the leader's probe touches the hit box during the action paired
	 * with this direction; cleared only when a step succeeds.
	 */
	public boolean collided;
	/**
	 * When true, update skips patrolling and only mirrors the leader's action onto this sprite's
	 * animation.
	 */
	public boolean followPlayer;
			public int startX;

	
		private boolean moving;
	/**
	 * True makes the next update call toggleMove; it starts true with moving false, so the first
	 * update begins a walk.
	 */
	private boolean needsDecision;
			public int startY;

	
		/**
		 * Hit box relative to the sprite anchor, which paint's visibility test treats as the
		 * bottom centre.
		 */
		public int hitOffsetX;
	public int hitOffsetY;
	public int hitWidth;
	public int hitHeight;
	
		private boolean stationary;

	
		public PatrolEnemy(GameScreen game, String dataPath, String imagePath, int startX, int startY, int animation, int flags) {
		stepsLeft = 10;
				this.game = game;
		sprite = new Sprite(dataPath, imagePath);
		sprite.setPosition(startX, startY);
		sprite.setAnim(animation);
		
		moving = false;
		needsDecision = true;
		
		// Unary minus binds before the shift, so this is (-width) >> 1, rounding down: width 24
		// gives -12, width 15 gives -8. With height 32 the box spans x-12..x+12 and y-16..y, the
		// lower half of the sprite.
		hitOffsetX = -sprite.getWidth() >> 1;
		hitOffsetY = -sprite.getHeight() >> 1;
		hitWidth = sprite.getWidth();
		hitHeight = sprite.getHeight() >> 1;

		
	// Any other flags value leaves the enemy patrolling; a stationary one is still animated and
	// painted but never updated.
	if (flags == 1) {
			stationary = true;
		}
	}
	
		/**
		 * Ending a walk draws a new duration and switches to the idle animation for the current
		 * direction; ending an idle draws a duration and a new random direction. Either way the
		 * pending decision is consumed.
		 */
		private void toggleMove() {
		if (moving) {
						randomizeDuration();
			switch (direction) {
				case 0:
					sprite.setAnim(4);
					break;
				case 1:
					sprite.setAnim(5);
					break;
				case 2:
					sprite.setAnim(6);
					break;
				case 3:
					sprite.setAnim(7);
					break;
			}
			moving = false;
		} else {
						randomizeDuration();
			pickDirection();
			moving = true;
		}
		needsDecision = false;
	}
	
		/**
		 * The duration is counted in update calls, which happen once per on-screen paint.
		 */
		private void randomizeDuration() {
		stepsLeft = RenderUtil.randomInt(10, 80);
	}
	
		/**
		 * The direction doubles as the walking animation index.
		 */
		private void pickDirection() {
		direction = RenderUtil.randomInt(0, 4);
		sprite.setAnim(direction);
	}
	
	/**
	 * Returns true when the next step is stopped (blocked, out of range or touching the player's attack box).
	 */
		private boolean isStepBlocked() {
		boolean result = false;
		// With no leader the method returns false, so neither map nor range is checked and only
		// the phase counter can end a walk.
		if (game.battleScreen.leader != null) {
			switch (direction) {
				case 0:
					// A down step is free if a 16x5 strip just below the anchor is not blocked,
					// the anchor is above the range's bottom edge, and the leader's downward probe
					// for the current frame does not touch the hit box. Any failure ends the walk
					// phase.
					if (!game.mapScreen.camera.isBlocked((sprite.getX() - 8) - game.mapScreen.camera.x, (sprite.getY() + 3) - game.mapScreen.camera.y, 16, 5) && sprite.getY() < (rangeTop + rangeHeight) + game.mapScreen.camera.y && !RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeDown[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeDown[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeDown[game.battleScreen.frameIndex][2], Config.probeDown[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						result = false;
					} else {
						stepsLeft = 0;
						needsDecision = true;
						result = true;
					}
					// Checked apart from blocking: a touch counts as a hit only while the leader
					// performs action 5; the other directions pair with 4, 7 and 6.
					if (RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeDown[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeDown[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeDown[game.battleScreen.frameIndex][2], Config.probeDown[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						if (game.battleScreen.leader.getAction() == 5) {
							collided = true;
						}
					}
					break;
				case 1:
					// The up step tests the sprite's top edge (y - height) against rangeTop.
					if (!game.mapScreen.camera.isBlocked((sprite.getX() - 8) - game.mapScreen.camera.x, (sprite.getY() - 16) - game.mapScreen.camera.y, 16, 5) && sprite.getY() - sprite.getHeight() > rangeTop + game.mapScreen.camera.y && !RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeUp[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeUp[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeUp[game.battleScreen.frameIndex][2], Config.probeUp[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						result = false;
					} else {
						stepsLeft = 0;
						needsDecision = true;
						result = true;
					}
					if (RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeUp[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeUp[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeUp[game.battleScreen.frameIndex][2], Config.probeUp[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						if (game.battleScreen.leader.getAction() == 4) {
							collided = true;
						}
					}
					break;
				case 2:
					// Left and right steps probe a 5x14 strip beside the sprite and test its side
					// edge (x minus or plus half the width) against the range.
					if (!game.mapScreen.camera.isBlocked((sprite.getX() - 13) - game.mapScreen.camera.x, (sprite.getY() - 11) - game.mapScreen.camera.y, 5, 14) && sprite.getX() - (sprite.getWidth() >> 1) > rangeLeft + game.mapScreen.camera.x && !RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeLeft[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeLeft[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeLeft[game.battleScreen.frameIndex][2], Config.probeLeft[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						result = false;
					} else {
						stepsLeft = 0;
						needsDecision = true;
						result = true;
					}
					if (RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeLeft[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeLeft[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeLeft[game.battleScreen.frameIndex][2], Config.probeLeft[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						if (game.battleScreen.leader.getAction() == 7) {
							collided = true;
						}
					}
					break;
				case 3:
					if (!game.mapScreen.camera.isBlocked((sprite.getX() + 8) - game.mapScreen.camera.x, (sprite.getY() - 11) - game.mapScreen.camera.y, 5, 14) && sprite.getX() + (sprite.getWidth() >> 1) < (rangeLeft + rangeWidth) + game.mapScreen.camera.x && !RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeRight[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeRight[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeRight[game.battleScreen.frameIndex][2], Config.probeRight[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						result = false;
					} else {
						stepsLeft = 0;
						needsDecision = true;
						result = true;
					}
					if (RenderUtil.overlaps(game.battleScreen.leader.getX() + Config.probeRight[game.battleScreen.frameIndex][0] + game.mapScreen.camera.x, game.battleScreen.leader.getY() + Config.probeRight[game.battleScreen.frameIndex][1] + game.mapScreen.camera.y, Config.probeRight[game.battleScreen.frameIndex][2], Config.probeRight[game.battleScreen.frameIndex][3], sprite.getX() + hitOffsetX + game.mapScreen.camera.x, sprite.getY() + hitOffsetY + game.mapScreen.camera.y, hitWidth, hitHeight)) {
						if (game.battleScreen.leader.getAction() == 6) {
							collided = true;
						}
					}
					break;
			}
		}
		return result;
	}

	
		/**
		 * paint and update dereference sprite and game, so neither may run after this.
		 */
		public void dispose() {
		if (sprite != null) {
			sprite.texture = null;
			sprite = null;
		}
		if (game != null) {
			game = null;
		}
	}
	
	/**
	 * Update the enemy's movement, or its facing while it follows the player.
	 */
	
		public void update() {
		if (!followPlayer) {
			if (needsDecision) {
				toggleMove();
			}
			if (moving) {
				// Post-decrement: a walk of N steps tries to move on N calls, and on call N+1 the
				// counter reads 0 and a new decision is requested. A blocked step still uses up a
				// count.
				if (stepsLeft-- > 0) {
					if (!isStepBlocked()) {
						collided = false;
						switch (direction) {
							case 0:
								sprite.move(0, 1);
								break;
							case 1:
								sprite.move(0, -1);
								break;
							case 2:
								sprite.move(- 1, 0);
								break;
							case 3:
								sprite.move(1, 0);
								break;
						}
					}
				} else {
					stepsLeft = 0;
					needsDecision = true;
				}
			} else {
				// Because of the test against below zero, an idle of 10 lasts 12 calls: values 10
				// down to 0 pass, and -1 triggers the decision.
				if (stepsLeft-- < 0) {
					stepsLeft = 0;
					needsDecision = true;
				}
			}
		} else {
			// Leader action 4 maps to animation 5, 5 to 4, 6 to 7 and 7 to 6, and setAnim runs
			// only on a change, so a showing animation is not set again. Other actions leave the
			// sprite as it is.
			switch (game.battleScreen.leader.getAction()) {
				case 4:
					if (sprite.getAction() != 5) {
						sprite.setAnim(5);
					}
					break;
				case 5:
					if (sprite.getAction() != 4) {
						sprite.setAnim(4);
					}
					break;
				case 6:
					if (sprite.getAction() != 7) {
						sprite.setAnim(7);
					}
					break;
				case 7:
					if (sprite.getAction() != 6) {
						sprite.setAnim(6);
					}
					break;
			}
		}
	}
	
	/**
	 * Render the patrol enemy.
	 */
	
		public void paint(Graphics g) {
		// The test uses the sprite's box anchored at bottom centre; off-screen enemies are neither
		// updated nor ticked, so they freeze.
		if (RenderUtil.onScreen(sprite.getX() - (sprite.getWidth() >> 1), sprite.getY() - sprite.getHeight(), sprite.getWidth(), sprite.getHeight())) {
			if (!stationary) {
				update();
			}
			sprite.tick();
			sprite.paint(g);
		}
	}
	
		/**
		 * The bounds are compared with sprite positions after adding the camera offset; until this
		 * is called all four are 0.
		 */
		public void setRange(int rangeLeft, int rangeTop, int rangeWidth, int rangeHeight) {
		this.rangeLeft = rangeLeft;
		this.rangeTop = rangeTop;
		this.rangeWidth = rangeWidth;
		this.rangeHeight = rangeHeight;
	}
	
}
