/*
 * Plays a highlight animation, held in one Sprite created hidden at construction, over
 * battle-screen party members or actor cells, and switches their visibility at the matching
 * moment. A caller runs one reveal or hide method every frame until it returns true. Reveals play
 * action 0 and make the targets visible only when the last frame is reached; hides play action 1
 * and make the targets invisible on every call. All methods share the sprite and the multiple
 * flag, so two animations run in the same frames would advance the same frame counter. release
 * drops both references.
 */
package com.game.story;

import com.game.app.scene.Game;
import javax.microedition.lcdui.Graphics;
import com.game.player.Sprite;

// Plays the highlight animation over target pieces and cells while revealing or hiding them
public class TargetHighlight {
    Game game;
    /**
     * True once a call names more than one target; set back to false whenever any animation
     * reaches its last frame.
     */
    public boolean multiple;
    public Sprite sprite;

    public TargetHighlight(Game game) {
        this.game = game;
        sprite = new Sprite("/other/cx.sprite", "/other/cx.png");
        sprite.setVisible(false);
    }

    public boolean revealTarget(Graphics g, int targetIndex) {
        // Wraps the single index in a one-element array so the shared frame logic runs unchanged.
        return this.revealTargets(g, new int[] {targetIndex});
    }

    /**
     * Call once per frame until it returns true. Index -1, -2 or -3 picks the first, second or
     * third slot of the slot panel; any other index picks that entry of game.actors.sprites. The
     * targets become visible only on the call that reaches the last animation frame.
     */
    public boolean revealTargets(Graphics g, int[] targets) {
        boolean finished = false;

        if (targets.length > 1) {
            multiple = true;
        }

        sprite.setVisible(true);
        // setAnim is called only when a different action is set, so later frames of the same
        // reveal leave the running animation alone.
        if (sprite.getAction() != 0) {
            sprite.setAnim(0);
        }

        // Each target moves the sprite in turn, so with one target it ends at that target and is
        // not painted here. With several targets it is painted once at each target in this loop.
        for (int i = 0; i < targets.length; i++) {
            if (targets[i] == -1) {
                sprite.setPosition(game.gameScreen.battleScreen.leader.getX(), game.gameScreen.battleScreen.leader.getY());
            } else if (targets[i] == -2) {
                sprite.setPosition(game.gameScreen.battleScreen.follower1.getX(), game.gameScreen.battleScreen.follower1.getY());
            } else if (targets[i] == -3) {
                sprite.setPosition(game.gameScreen.battleScreen.follower2.getX(), game.gameScreen.battleScreen.follower2.getY());
            } else {
                sprite.setPosition(game.actors.sprites[targets[i]].getX(), game.actors.sprites[targets[i]].getY());
            }
            if (targets.length > 1) {
                sprite.paint(g);
            }
        }

        // The animation advances one step per call, however many targets are named.
        sprite.tick();
        // Finishes on the last frame index, for example frame 7 when the animation has 8 frames.
        if (sprite.getAnimFrame() == sprite.getAnimLength() - 1) {
            for (int i = 0; i < targets.length; i++) {
                if (targets[i] == -1) {
                    game.gameScreen.battleScreen.leader.setVisible(true);
                } else if (targets[i] == -2) {
                    game.gameScreen.battleScreen.follower1.setVisible(true);
                } else if (targets[i] == -3) {
                    game.gameScreen.battleScreen.follower2.setVisible(true);
                } else {
                    game.actors.sprites[targets[i]].setVisible(true);
                }
            }
            // Resetting to action 0 and hiding the sprite leaves it ready for the next reveal.
            sprite.setAnim(0);
            sprite.setVisible(false);
            multiple = false;
            finished = true;
        }

        return finished;
    }

    public boolean revealCell(Graphics g, int row, int point) {
        return this.revealCells(g, new int[][] {{row, point}});
    }

    /**
     * Each entry of cells is {row, column}. A row of -1, -2 or -3 picks the leader, follower1 or
     * follower2, and the column is then not read. Any other row is looked up in
     * game.actors.moveData.
     */
    public boolean revealCells(Graphics g, int[][] cells) {
        boolean finished = false;
        int screenX;
        int screenY;

        if (cells.length > 1) {
            multiple = true;
        }

        sprite.setVisible(true);
        if (sprite.getAction() != 0) {
            sprite.setAnim(0);
        }

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                if (cells[i][0] == -1) {
                    sprite.setPosition(game.gameScreen.battleScreen.leader.getX(), game.gameScreen.battleScreen.leader.getY());
                } else if (cells[i][0] == -2) {
                    sprite.setPosition(game.gameScreen.battleScreen.follower1.getX(), game.gameScreen.battleScreen.follower1.getY());
                } else if (cells[i][0] == -3) {
                    sprite.setPosition(game.gameScreen.battleScreen.follower2.getX(), game.gameScreen.battleScreen.follower2.getY());
                } else {
                    // Each row of moveData holds x at 2 * column + 1 and y at 2 * column + 2,
                    // so column 3 reads entries 7 and 8. Adding game.camera turns these into
                    // screen positions.
                    screenX = game.actors.moveData[cells[i][0]][cells[i][1] * 2 + 1] + game.camera.x;
                    screenY = game.actors.moveData[cells[i][0]][cells[i][1] * 2 + 2] + game.camera.y;
                    sprite.setPosition(screenX, screenY);
                }
            }

            // Painted per cell only when there are several cells; a single cell is just
            // positioned.
            if (cells.length > 1) {
                sprite.paint(g);
            }
        }

        sprite.tick();
        if (sprite.getAnimFrame() == sprite.getAnimLength() - 1) {

            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cells[i][0] == -1) {
                        game.gameScreen.battleScreen.leader.setVisible(true);
                    } else if (cells[i][0] == -2) {
                        game.gameScreen.battleScreen.follower1.setVisible(true);
                    } else if (cells[i][0] == -3) {
                        game.gameScreen.battleScreen.follower2.setVisible(true);
                    } else {
                        // Visibility for an actor cell goes through setActorVisible with both row
                        // and column, not through the sprites array.
                        game.actors.setActorVisible(cells[i][0], cells[i][1], true);
                    }
                }
            }
            sprite.setAnim(0);
            sprite.setVisible(false);
            multiple = false;
            finished = true;
        }

        return finished;
    }

    public boolean hideTarget(Graphics g, int targetIndex) {
        return this.hideTargets(g, new int[] {targetIndex});
    }

    /**
     * Unlike revealTargets, the targets are hidden at once on every call, before the animation
     * plays over their positions, so they vanish on the first frame rather than the last.
     */
    public boolean hideTargets(Graphics g, int[] targets) {
        boolean finished = false;

        if (targets.length > 1) {
            multiple = true;
        }

        sprite.setVisible(true);
        // Hiding uses action 1; the check keeps an action 1 already running from being set again
        // each frame.
        if (sprite.getAction() != 1) {
            sprite.setAnim(1);
        }

        for (int i = 0; i < targets.length; i++) {
            if (targets[i] == -1) {
                game.gameScreen.battleScreen.leader.setVisible(false);
                sprite.setPosition(game.gameScreen.battleScreen.leader.getX(), game.gameScreen.battleScreen.leader.getY());
            } else if (targets[i] == -2) {
                game.gameScreen.battleScreen.follower1.setVisible(false);
                sprite.setPosition(game.gameScreen.battleScreen.follower1.getX(), game.gameScreen.battleScreen.follower1.getY());
            } else if (targets[i] == -3) {
                game.gameScreen.battleScreen.follower2.setVisible(false);
                sprite.setPosition(game.gameScreen.battleScreen.follower2.getX(), game.gameScreen.battleScreen.follower2.getY());
            } else {
                // Any index below -3 or beyond the sprites array throws here, since only -1, -2
                // and -3 are handled as slots.
                game.actors.sprites[targets[i]].setVisible(false);
                sprite.setPosition(game.actors.sprites[targets[i]].getX(), game.actors.sprites[targets[i]].getY());
            }
            if (targets.length > 1) {
                sprite.paint(g);
            }
        }

        sprite.tick();
        if (sprite.getAnimFrame() == sprite.getAnimLength() - 1) {
            // Only the sprite is reset at the end; the targets stay invisible, as set during the
            // loop.
            sprite.setAnim(1);
            sprite.setVisible(false);
            multiple = false;
            finished = true;
        }

        return finished;
    }

    public boolean hideCell(Graphics g, int row, int point) {
        return this.hideCells(g, new int[][] {{row, point}});
    }

    /**
     * Applies the same {row, column} lookup as revealCells, but hides each cell on every call
     * while action 1 plays.
     */
    public boolean hideCells(Graphics g, int[][] cells) {
        boolean finished = false;
        int screenX;
        int screenY;

        if (cells.length > 1) {
            multiple = true;
        }

        sprite.setVisible(true);
        if (sprite.getAction() != 1) {
            sprite.setAnim(1);
        }

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                if (cells[i][0] == -1) {
                    game.gameScreen.battleScreen.leader.setVisible(false);
                    sprite.setPosition(game.gameScreen.battleScreen.leader.getX(), game.gameScreen.battleScreen.leader.getY());
                } else if (cells[i][0] == -2) {
                    game.gameScreen.battleScreen.follower1.setVisible(false);
                    sprite.setPosition(game.gameScreen.battleScreen.follower1.getX(), game.gameScreen.battleScreen.follower1.getY());
                } else if (cells[i][0] == -3) {
                    game.gameScreen.battleScreen.follower2.setVisible(false);
                    sprite.setPosition(game.gameScreen.battleScreen.follower2.getX(), game.gameScreen.battleScreen.follower2.getY());
                } else {
                    screenX = game.actors.moveData[cells[i][0]][cells[i][1] * 2 + 1] + game.camera.x;
                    screenY = game.actors.moveData[cells[i][0]][cells[i][1] * 2 + 2] + game.camera.y;
                    // The position is read from moveData before the cell is hidden, and the sprite
                    // is then moved there.
                    game.actors.setActorVisible(cells[i][0], cells[i][1], false);
                    sprite.setPosition(screenX, screenY);
                }
            }

            if (cells.length > 1) {
                sprite.paint(g);
            }
        }

        sprite.tick();
        if (sprite.getAnimFrame() == sprite.getAnimLength() - 1) {
            sprite.setAnim(1);
            sprite.setVisible(false);
            multiple = false;
            finished = true;
        }

        return finished;
    }

    /**
     * After this call sprite is null, so any reveal or hide method would throw a
     * NullPointerException; the object must not be used again.
     */
    public void release() {
        if (game != null) {
            game = null;
        }
        if (sprite != null) {
            // Clearing texture drops this object's reference to the image loaded in the
            // constructor.
            sprite.texture = null;
            sprite = null;
        }
    }
}
