/*
 * Runs the player's command phase of a turn-based battle on a J2ME canvas, building on the Battle
 * base class. One integer, fightPhase, decides what paintPhase draws and which handler onKey and
 * onTouch send input to, and the command bar picks a phase as menuIndex + 1. Several phases
 * (RESULT, ELEMENT, SHOP, ATTACK) are carried out inside the paint pass rather than in the input
 * handlers. The handlers ignore input during those phases and while the bottom panel is still
 * sliding in (headX != 0). Texts, layouts, enemy tables and boss ids all come from the StageData
 * made in createResources, so that must run before anything here reads resources. Bosses come from
 * a table keyed by story progress, and ordinary fights draw random ids from a table keyed by field
 * id.
 */
package com.app.core.menu;

import com.game.core.battle.Battle;
import com.a.a.story.EventStage;
import com.a.a.story.StageBuilder;
import com.a.a.story.StageData;
import com.game.core.config.Config;
import com.game.engine.tables.FormationTable;
import com.game.engine.tables.GameData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.data.GameState;
import com.game.core.data.ItemRenderer;
import com.app.core.ui.CharCodec;
import com.app.core.ui.DrawUtil;
import com.app.core.ui.InputDelegate;
import com.app.core.ui.MenuBar;
import com.game.engine.util.RenderUtil;
import zenmeRix.main.GameScreen;

public class FightScreen extends Battle {

    /**
     * Top y of the command panel: screen height minus 44 minus one font line plus 2. With a 320-px
     * screen and a 16-px font that is 258. Drawing subtracts headX, so during the slide-in the
     * panel sits lower and rises into place.
     */
    int panelY;

    /**
     * Phase values held in fightPhase. RESULT and ELEMENT last only until the next paint, which
     * acts on the chosen skill or item and moves on. CONFIRM and RUNNING keep a message box open
     * until listMenu reports it dismissed.
     */
    final int STATE_MENU = 0;
    final int STATE_SHOP = 1;
    final int STATE_SKILL = 2;
    final int STATE_ATTACK = 3;
    final int STATE_ITEM = 4;
    final int STATE_TARGET = 5;
    final int STATE_RESULT = 6;
    final int STATE_CONFIRM = 7;
    final int STATE_ELEMENT = 8;
    final int STATE_RUNNING = 9;

    /**
     * The current phase, read by paintPhase, onKey and onTouch to decide what to draw and where
     * input goes.
     */
    int fightPhase;
    /**
     * Selected command-bar entry: 0 to 3, or 0 to 4 with Config.extendedMenu. It also picks the
     * label text and the cursor frame. resetFight sets it to 2, and so does paintBottom when it
     * loads a new portrait.
     */
    int menuIndex;

    CharCodec charCodec;
    /**
     * Message box shared by the skill, item and target phases. Each caller calls init after
     * showMessage reports it dismissed, before the box is used again.
     */
    InputDelegate listMenu;
    /**
     * Item list for the item phase; its selected index is used for both ConfigLoader.inventory
     * vectors in paintItem.
     */
    MenuBar msgBar;

    /**
     * Selected skill row, 0 to 5, used as the column in FormationTable.skillIds for the active
     * hero; resetFight sets it back to 0.
     */
    int itemNumber;

    Image ui1img;
    Image ui2img;
    Image head_box;
    Image knife;
    Image t_img;
    Image he;
    Image img1;
    Image w1;
    Image img3;
    Image img4;
    Image img2;
    Image img6;
    Image imgSkillIcon;
    Image buff_img;

    StageData resources;

    /**
     * Portrait of the active hero. When it is null, the next paintBottom call loads it and starts
     * a new turn.
     */
    Image head;
    /**
     * Slide offset of the bottom panels, rising from -15 to 0 in steps of 3; input is ignored
     * until it reaches 0.
     */
    int headX;
    /**
     * Bob offset for the command cursor, swinging between -2 and 2; left holds the current
     * direction.
     */
    int bottomTimer;
    boolean left;

    /**
     * Inset of the skill-row outline, cycling between 0 and 2; flush is true while the inset
     * grows.
     */
    boolean flush;
    byte sxy;

    /**
     * Frame counters: tdUPDOWN and tdtime drive the screen shake, tdFlash drives the flash colour
     * cycle.
     */
    int tdUPDOWN;
    byte tdFlash;
    int tdtime;

    public FightScreen(GameScreen game) {
        super(game);
        panelY = Config.screenHeight - 44 - (Config.font.getHeight() + 2);
        fightPhase = STATE_MENU;
        ui1img = RenderUtil.loadImage("/fight/ui1");
        ui2img = RenderUtil.loadImage("/fight/ui2");
        head_box = RenderUtil.loadImage("/fight/word1");
        knife = RenderUtil.loadImage("/fight/word2");
        t_img = RenderUtil.loadImage("/fight/t");
        he = RenderUtil.loadImage("/fight/he");
        img1 = RenderUtil.loadImage("/fight/fj");
        w1 = RenderUtil.loadImage("/ui/word");
        img3 = RenderUtil.loadImage("/ui/num3");
        img4 = RenderUtil.loadImage("/ui/num2");
        img2 = RenderUtil.loadImage("/ui/mon");
        img6 = RenderUtil.loadImage("/ui/words");
        imgSkillIcon = RenderUtil.loadImage("/ui/sicon");
        buff_img = RenderUtil.loadImage("/ui/words1");
        charCodec = new CharCodec('/', '+', '#');
        listMenu = new InputDelegate();
        msgBar = new MenuBar(Config.offsetX + 36, Config.offsetY + 64, 7, 4);
    }

    private void paintSkillList(Graphics g, int x, int y) {
        // The active hero's role id picks the row of FormationTable.skillIds and the MP pool in
        // Balance; itemNumber picks the column.
        int heroId = roles[activeRole].roleId;

        DrawUtil.drawBackground(g);
        RenderUtil.drawText(g, resources.skillTexts[0], Config.offsetX + 153, Config.offsetY + 17, 17, 16777215, 0);

        DrawUtil.drawPanel(g, x + 55, y + 64, 123, 131, true);
        // Six dark row blocks, 21 px apart and 20 px tall, sit behind the list; drawSelectionBlink
        // outlines the one at itemNumber.
        for (int i = 0; i < 6; i++)
            RenderUtil.fillBlock(g, x + 58, y + 67 + i * 21, 117, 20, 0x6c000000);

        ItemRenderer.drawSkillList(g, heroId, img6, imgSkillIcon, buff_img, img3, x + 58, y + 67);
        drawSelectionBlink(g, x + 58, y + 67 + itemNumber * 21, 117, 20);

        // The same panel is drawn again with false after the rows, so this pass lands on top of
        // the list contents.
        DrawUtil.drawPanel(g, x + 55, y + 64, 123, 131, false);

        DrawUtil.drawPanel(g, x + 23, y + 198, 194, 96, true);

        ItemRenderer.drawSkillInfo(g, buff_img, img3, heroId,
                itemNumber,
                x + 33,
                y + 207, 5);

        if (ItemRenderer.canCast(heroId,
                FormationTable.skillIds[heroId][itemNumber])) {
            // The left soft key appears only when the selected skill can be cast.
            DrawUtil.drawLeftSoftKey(g, 8);
        }

        DrawUtil.drawRightSoftKey(g, 0);

        // Casting happens here, in the paint pass: the input handlers only set STATE_RESULT and
        // drop input until this code moves the phase on. Only a cost above current MP blocks the
        // cast. Example: a cost of 12 with 10 MP leads to STATE_CONFIRM and the warning, while 12
        // MP is enough to cast.
        if (fightPhase == STATE_RESULT) {
            int skillId = FormationTable.skillIds[heroId][itemNumber];
            // The skill level, used both for the mana cost and for
            // useSkill.
            int skillLevel = ItemRenderer.getSkillLevel(heroId, skillId);
            if (ItemRenderer.canCast(heroId, skillId)) {
                // not enough MP: show the warning message instead of casting
                if (ItemRenderer.getManaCost(skillId, heroId, skillLevel) > Balance.mp[heroId]) {
                    fightPhase = STATE_CONFIRM;
                } else
                {
                    useSkill(skillId, skillLevel);
                    fightPhase = STATE_SKILL;
                }
            } else
            {
                // A skill that cannot be cast just returns to the list, with no message.
                fightPhase = STATE_SKILL;
            }
        }
        else if (fightPhase == STATE_CONFIRM) {
            // The warning is drawn on every paint until showMessage returns true; then the box is
            // reset and the skill list comes back.
            if (listMenu.showMessage(resources.skillTexts[1], g)) {
                listMenu.init();
                fightPhase = STATE_SKILL;
            }
        }
    }

    // draws the top image and a row of five background tiles below it
    private void drawBackgroundLayers(Graphics g, int x, int y) {

        g.drawImage(backgroundTop, x, y, 0x14);

        for (int i = 0; i < 5; i++) {
            // Tiles are placed side by side from x, with their top at the bottom edge of the top
            // image. 0x14 is the TOP|LEFT anchor.
            g.drawImage(backgroundTile, backgroundTile.getWidth() * i + x,
                    backgroundTop.getHeight() + y, 0x14);
        }
    }

    private void handleCommandTouch(int tx, int ty) {

        // Right and left step menuIndex and wrap around 4 entries, or 5 with the extended menu.
        // For example, right from 3 on the basic menu gives 0.
        if (RenderUtil.checkMenuHit(tx, ty, Config.touchRight, true)) {
            if (!Config.extendedMenu) {
                if (++menuIndex > 3)
                    menuIndex = 0;
            } else {
                if (++menuIndex > 4)
                    menuIndex = 0;
            }
        } else if (RenderUtil.checkMenuHit(tx, ty, Config.touchLeft, true))
        {
            if (!Config.extendedMenu) {
                if (--menuIndex < 0)
                    menuIndex = 3;
            } else {
                if (--menuIndex < 0)
                    menuIndex = 4;
            }
        } else if (RenderUtil.checkMenuHit(tx, ty, Config.touchFire, true))
        {
            // The menu index maps straight onto the state constants: 0 gives STATE_SHOP, 1
            // STATE_SKILL, 2 STATE_ATTACK, 3 STATE_ITEM and 4 (extended menu only) STATE_TARGET, so
            // the constants must stay in menu order.
            fightPhase = menuIndex + 1;
        }
    }

    private void handleItemTouch(int tx, int ty) {

        // The list receives every touch first, before the soft-key checks below.
        msgBar.pointerPressed(tx, ty);

        if (RenderUtil.checkMenuHit(tx, ty, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(tx, ty, Config.touchFire, true)) {
            // Confirming with an empty inventory does nothing, so paintItem's STATE_ELEMENT branch
            // never runs without an item.
            if (ConfigLoader.inventory[0].size() != 0)
            {
                fightPhase = STATE_ELEMENT;
            }
        } else if (RenderUtil.checkMenuHit(tx, ty, Config.touchSoftRight, true)) {
            fightPhase = STATE_MENU;
        }

    }

    private void handleSkillTouch(int tx, int ty) {
        if (RenderUtil.checkMenuHit(tx, ty, Config.touchDown, true)) {
            // Six rows, matching the six 21-px blocks painted in paintSkillList; the index wraps at
            // both ends.
            if (++itemNumber > 5) {
                itemNumber = 0;
            }
        } else if (RenderUtil.checkMenuHit(tx, ty, Config.touchUp, true))
        {
            if (--itemNumber < 0) {
                itemNumber = 5;
            }
        } else if (RenderUtil.checkMenuHit(tx, ty, Config.touchSoftLeft, true) || RenderUtil.checkMenuHit(tx, ty, Config.touchFire, true)) {
            // Confirming only marks the choice; paintSkillList casts or warns on its next paint.
            fightPhase = STATE_RESULT;
        } else if (RenderUtil.checkMenuHit(tx, ty, Config.touchSoftRight, true)) {
            fightPhase = STATE_MENU;
        }
    }

    private void handleTargetSelection(int tx, int ty) {
        // Touches reach the message box only in the two cases where drawBattleBlocked shows one:
        // the alert is closed, or it is open and progress matches a boss id. In the third case the
        // paint pass starts a transition and the touch is dropped.
        if (!game.alertOpen) {
            listMenu.handleTouch(tx, ty);
        } else if (isInBattle()) {
            listMenu.handleTouch(tx, ty);
        }
    }

    private void handleBattleUI(
            Graphics g) {
        // Moves bottomTimer one step per paint and reverses it at -2 and 2. Starting from 0 with
        // left false, it runs -1, -2, -1, 0, 1, 2, 1, 0 and so on.
        if (left) {
            if (++bottomTimer == 2)
                left = false;
        } else {
            if (--bottomTimer == -2)
                left = true;
        }

        paintBottom(g);

        if (!Config.extendedMenu) {
            // Cursor x advances 18 px per entry, starting from 22, or from 11 with five entries.
            // Its y follows both the panel slide and the bob.
            drawCursor(g, 22 + menuIndex * 18, panelY + 7 - headX + bottomTimer, menuIndex);
        } else {
            drawCursor(g, 11 + menuIndex * 18, panelY + 7 - headX + bottomTimer, menuIndex);
        }
        // STATE_TARGET draws the normal command UI and puts the blocked message, or the
        // transition, on top of it.
        if (fightPhase ==
                STATE_TARGET)
            drawBattleBlocked(g);
    }

    public void drawFlash(Graphics g) {

        // Nine calls make one round: 0 to 2 red, 3 to 5 white, 6 to 8 black, each filling the
        // whole screen.
        if (tdFlash >= 0 && tdFlash < 3)
            g.setColor(0xff0000);
        if (tdFlash >= 3 && tdFlash < 6)
            g.setColor(0xffffff);
        if (tdFlash >= 6 && tdFlash < 9)
            g.setColor(0x000000);

        g.fillRect(0, 0,
                Config.screenWidth, Config.screenHeight);
        if (++tdFlash == 9)
            tdFlash = 0;
    }

    @Override
    public void draw(Graphics g) {

        // tdUPDOWN counts 0 to 4, and the fifth call clears shaking; that frame is still drawn
        // shaken. The background offset alternates between 4 and 0 on each frame.
        if (shaking) {
            if (tdUPDOWN++ > 3) {
                tdUPDOWN = 0;
                shaking = false;
            }
            if (tdtime == 0) {
                tdtime = 4;
                drawBackgroundLayers(g, 0, tdtime);

            } else {
                tdtime = 0;
                // tdtime was just set to 0 here, so this frame draws the background unshifted.
                drawBackgroundLayers(g, 0, -tdtime);
            }
        }
        else
        {
            drawBackgroundLayers(g, 0, 0);
        }
        // The flash is drawn after the background, so while flashing is set it covers the whole
        // screen.
        if (flashing)
            drawFlash(g);
    }

    @Override
    public void onTouch(int tx, int ty) {

        // Input is ignored while the bottom panel is still sliding in.
        if (headX != 0) {
            return;
        }
        // RESULT and ELEMENT are resolved on the next paint; input is dropped until then.
        if (fightPhase == STATE_RESULT || fightPhase == STATE_ELEMENT) {
            return;
        }

        switch (fightPhase) {
            case STATE_MENU:
                handleCommandTouch(tx, ty);
                break;
            case STATE_SKILL:
                handleSkillTouch(tx, ty);
                break;
            case STATE_ITEM:
                handleItemTouch(tx, ty);
                break;
            case STATE_TARGET:
                handleTargetSelection(tx, ty);
                break;
            case STATE_CONFIRM:
            // CONFIRM and RUNNING show a message box, so input goes to it and lets the player
            // dismiss it.
            case STATE_RUNNING:
                listMenu.handleTouch(tx, ty);
                break;
            default:
                break;
        }
    }

    @Override
    public void onKey(int key) {

        // Same gating as onTouch: nothing during the slide-in or the two paint-resolved phases.
        if (headX != 0) {
            return;
        }
        if (fightPhase == STATE_RESULT || fightPhase == STATE_ELEMENT) {
            return;
        }

        switch (fightPhase) {
            case STATE_MENU:
                handleCommandKey(key);
                break;
            case STATE_SKILL:
                handleSkillKey(key);
                break;
            case STATE_ITEM:
                handleItemKey(key);
                break;
            case STATE_TARGET:
                handleTargetKey(key);
                break;
            case STATE_CONFIRM:
            case STATE_RUNNING:
                listMenu.handleKey(key);
                break;
            default:
                break;
        }
    }

    @Override
    public void paintPhase(Graphics g) {
        switch (fightPhase) {
            case STATE_MENU:
            case STATE_TARGET:
                handleBattleUI(g);
                break;
            // STATE_SHOP and STATE_ATTACK carry out their action on the first paint and set the
            // state back to STATE_MENU.
            case STATE_SHOP:
                openShop();
                break;
            case STATE_SKILL:
            case STATE_RESULT:
            case STATE_CONFIRM:
                paintSkillList(g,
                        Config.offsetX, Config.offsetY);
                break;
            case STATE_ATTACK:
                startAttack();
                break;
            case STATE_ITEM:
            case STATE_ELEMENT:
            case STATE_RUNNING:
                paintItem(g);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnter() {
        setupLayers(2, 1);
    }

    @Override
    public void createResources() {
        // Every method here that reads resources depends on this having run first.
        resources = new StageData(this);
    }

    @Override
    public void initTexts() {
        resources.initTexts();
    }

    @Override
    public int getBackgroundSet() {
        return resources.getBackgroundSet(getFieldId());
    }

    @Override
    public void initHeroes() {
        roles = new EventStage[game.partyCount];
        // Row i of the hero layout holds one hero's x and y and goes to roles[i]. Slots are filled
        // with the leader, then follower 1, then follower 2.
        int[][] arrayPlayerXY = new int[resources.buildHeroLayout().length][2];
        for (int i = 0; i < arrayPlayerXY.length; i++) {
            arrayPlayerXY[i][0] = resources.buildHeroLayout()[i][0];
            arrayPlayerXY[i][1] = resources.buildHeroLayout()[i][1];
        }
        // Only 1 to 3 heroes are handled; the layout must have at least as many rows as
        // game.partyCount.
        if (roles.length == 1) {
            roles[0] = new EventStage(this,
                    game.leaderIndex,
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
        } else if (roles.length == 2) {
            roles[0] = new EventStage(this,
                    game.leaderIndex,
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
            roles[1] = new EventStage(this,
                    game.follower1Index,
                    arrayPlayerXY[1][0], arrayPlayerXY[1][1]);
        } else if (roles.length == 3) {
            roles[0] = new EventStage(this,
                    game.leaderIndex,
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
            roles[1] = new EventStage(this,
                    game.follower1Index,
                    arrayPlayerXY[1][0], arrayPlayerXY[1][1]);
            roles[2] = new EventStage(this,
                    game.follower2Index,
                    arrayPlayerXY[2][0], arrayPlayerXY[2][1]);
        }
    }

    @Override
    public String getMusicName() {
        return bossBattle ? "bszd" : "puzd";
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Runs once from paintPhase. It clears any queued action and target and sets the base Battle's
     * actionStep to 1, state to 2 and action mode to 1. It then goes back to STATE_MENU so the
     * next paint does not repeat it.
     */
    private void startAttack() {
        pendingAction = null;
        actionStep = 1;
        state = 2;
        setActionMode(1);
        actionDone = false;
        if (actionTarget != null) {
            actionTarget = null;
        }
        fightPhase = STATE_MENU;
    }

    private void openShop() {
        // Sets the shop id from the previous scene id and switches the game to state 6. The phase
        // is reset so this screen's next paint does not run this again.
        game.shopId = Config.prevSceneId;
        game.state = 6;
        fightPhase = STATE_MENU;
    }

    @Override
    public int[] getLayout() {
        return resources.getTriggerIds();
    }

    @Override
    public boolean isInBattle() {
        // True when GameState.progress equals any boss id. The loop has no break, so a match
        // anywhere counts; an empty list gives false.
        boolean flag = false;
        for (int i = 0; i < resources.getBossIds().length; i++) {
            if (GameState.progress == resources.getBossIds()[i]) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void disposeAll() {
        // Drops every image and helper, calling gc on msgBar and resources first. After this,
        // nothing here may paint or take input, because those paths dereference the nulled fields.
        if (charCodec != null) {
            charCodec = null;
        }
        if (listMenu != null) {
            listMenu = null;
        }
        if (msgBar != null) {
            msgBar.gc();
            msgBar = null;
        }
        if (ui1img != null) {
            ui1img = null;
        }
        if (ui2img != null) {
            ui2img = null;
        }
        if (head_box != null) {
            head_box = null;
        }
        if (knife != null) {
            knife = null;
        }
        if (t_img != null) {
            t_img = null;
        }
        if (he != null) {
            he = null;
        }
        if (head != null) {
            head = null;
        }
        if (img1 != null) {
            img1 = null;
        }
        if (w1 != null) {
            w1 = null;
        }
        if (img3 != null) {
            img3 = null;
        }
        if (img4 != null) {
            img4 = null;
        }
        if (img2 != null) {
            img2 = null;
        }
        if (img6 != null) {
            img6 = null;
        }
        if (imgSkillIcon != null) {
            imgSkillIcon = null;
        }
        if (buff_img != null) {
            buff_img = null;
        }
        if (resources != null) {
            resources.gc();
            resources = null;
        }
    }

    @Override
    public void loadEnemies() {
        // Boss fights use the fixed list keyed by progress; other fights pick random ids from the
        // list keyed by field.
        if (bossBattle) {
            initEnemies(getEnemyIdsAlt());
        } else {
            initRandomEnemies(getEnemyIds());
        }
    }

    @Override
    public void initFrames() {
        loadScript(resources.indexTable());
    }

    @Override
    public void resetFight() {
        msgBar.init();
        itemNumber = 0;
        // Entry 2 becomes STATE_ATTACK through menuIndex + 1, so the cursor starts on the attack
        // command.
        menuIndex = 2;
        // Clearing head makes the next paintBottom load the active hero's portrait, restart the
        // slide-in and call startTurn.
        if (head != null) {
            head = null;
        }
        turnTimer = 0;
        fightPhase = STATE_MENU;
    }

    @Override
    public void drawOverlays() {
        // Each script is loaded only when the stage data has one.
        if (resources.getDialogue() != null) {
            loadDialogue(resources.getDialogue());
        }
        if (resources.getSecondDialogue() != null) {
            loadScript(resources.getSecondDialogue());
        }
    }

    public int[] getEnemyIds() {
        int z = 0;
        // Finds the first row whose column 0 equals the field id. With no match, z stays 0 and the
        // first row is used.
        for (int i = 0; i < resources.buildActionTable().length; i++) {
            if (getFieldId() == resources.buildActionTable()[i][0]) {
                z = i;
                break;
            }
        }
        // The rest of the row is the id pool. For example, row {5, 10, 11, 12} for field 5 gives
        // {10, 11, 12}.
        int[] out = new int[resources.buildActionTable()[z].length - 1];
        for (int i = 0; i < out.length; i++) {
            out[i] = resources.buildActionTable()[z][i + 1];
        }
        return out;
    }

    public int[] getEnemyIdsAlt() {
        int z = 0;
        // The same lookup as getEnemyIds, keyed by GameState.progress over the effect table; it
        // feeds boss fights.
        for (int i = 0; i < resources.buildEffectTable().length; i++) {
            if (GameState.progress == resources.buildEffectTable()[i][0]) {
                z = i;
                break;
            }
        }
        int[] out = new int[resources.buildEffectTable()[z].length - 1];
        for (int i = 0; i < out.length; i++) {
            out[i] = resources.buildEffectTable()[z][i + 1];
        }
        return out;
    }

    private void initEnemies(int[] id) {
        // One monster per id, in order, placed at row i of the layout made for that count; only
        // counts 1 to 3 fill the array.
        monsters = new StageBuilder[id.length];
        int[][] arrayPlayerXY = new int[resources.makeLayout(id.length).length][2];
        for (int i = 0; i < arrayPlayerXY.length; i++) {
            arrayPlayerXY[i][0] = resources.makeLayout(id.length)[i][0];
            arrayPlayerXY[i][1] = resources.makeLayout(id.length)[i][1];
        }
        if (monsters.length == 1) {
            monsters[0] = new StageBuilder(this, id[0],
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
        } else if (monsters.length == 2) {
            monsters[0] = new StageBuilder(this, id[0],
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
            monsters[1] = new StageBuilder(this, id[1],
                    arrayPlayerXY[1][0], arrayPlayerXY[1][1]);
        } else if (monsters.length == 3) {
            monsters[0] = new StageBuilder(this, id[0],
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
            monsters[1] = new StageBuilder(this, id[1],
                    arrayPlayerXY[1][0], arrayPlayerXY[1][1]);
            monsters[2] = new StageBuilder(this, id[2],
                    arrayPlayerXY[2][0], arrayPlayerXY[2][1]);
        }
    }

    private void initRandomEnemies(int[] ids) {
        // The count comes from randomInt(1, 3). Each slot then draws its own id from the pool, so
        // the same id can appear more than once.
        int enemyCount = RenderUtil.randomInt(1, 3);
        monsters = new StageBuilder[enemyCount];
        int[][] arrayPlayerXY = new int[resources.makeLayout(enemyCount).length][2];
        for (int i = 0; i < arrayPlayerXY.length; i++) {
            arrayPlayerXY[i][0] = resources.makeLayout(enemyCount)[i][0];
            arrayPlayerXY[i][1] = resources.makeLayout(enemyCount)[i][1];
        }
        if (monsters.length == 1) {
            monsters[0] = new StageBuilder(this,
                    ids[RenderUtil.randomInt(0, ids.length)],
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
        } else if (monsters.length == 2) {
            monsters[0] = new StageBuilder(this,
                    ids[RenderUtil.randomInt(0, ids.length)],
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
            monsters[1] = new StageBuilder(this,
                    ids[RenderUtil.randomInt(0, ids.length)],
                    arrayPlayerXY[1][0], arrayPlayerXY[1][1]);
        } else if (monsters.length == 3) {
            monsters[0] = new StageBuilder(this,
                    ids[RenderUtil.randomInt(0, ids.length)],
                    arrayPlayerXY[0][0], arrayPlayerXY[0][1]);
            monsters[1] = new StageBuilder(this,
                    ids[RenderUtil.randomInt(0, ids.length)],
                    arrayPlayerXY[1][0], arrayPlayerXY[1][1]);
            monsters[2] = new StageBuilder(this,
                    ids[RenderUtil.randomInt(0, ids.length)],
                    arrayPlayerXY[2][0], arrayPlayerXY[2][1]);
        }
    }

    private void paintItem(Graphics g) {
        DrawUtil.drawBackground(g);

        RenderUtil.drawText(g, resources.itemTexts[0], Config.offsetX + 153, Config.offsetY + 17, 17, 16777215, 0);

        DrawUtil.drawPanel(g, Config.offsetX + 23, Config.offsetY + 163, 194, 131, true);
        RenderUtil.fillBlock(g, Config.offsetX + 23 + 3, Config.offsetY + 163 + 3, 188, 21, 0x64000000);
        msgBar.paintBackground(g);
        msgBar.paintItems(g);
        msgBar.paintCursor(g);

        // itemBar holds the selected item id and stays 0 when the inventory is empty.
        int itemBar = 0;
        if (!(ConfigLoader.inventory[0].size() == 0))
        {
            // inventory[0] holds item ids and inventory[1] holds amounts at the same index; both
            // are parsed from their string form.
            itemBar = Integer.parseInt(ConfigLoader.inventory[0].elementAt(msgBar.getSelected()).toString());

            int itemAmount = Integer.parseInt(ConfigLoader.inventory[1].elementAt(msgBar.getSelected()).toString());
            ConfigLoader.drawItem(g, Config.offsetX + 30,
                    Config.offsetY + 167,
                    w1, img3, itemBar, itemAmount);
        } else {
            // With an empty inventory, a red notice replaces the item details.
            RenderUtil.drawText(g, resources.itemTexts[1], Config.screenWidth >> 1, Config.offsetY + 210, 17, 0xff0000, 0);
        }
        DrawUtil.drawPanel(g, Config.offsetX + 23, Config.offsetY + 163, 194, 131, false);

        // The money icon and amount sit at the bottom, shifted by Config.bottomOffset.
        g.drawImage(img2, Config.offsetX + 66, Config.offsetY + 293 + Config.bottomOffset, 0x14);
        RenderUtil.drawNumberAligned(img4, g, Balance.money, Config.offsetX + 118,
                Config.offsetY + 302 + Config.bottomOffset, 7, 10, true, false, 0);

        DrawUtil.drawLeftSoftKey(g, 8);
        DrawUtil.drawRightSoftKey(g, 0);

        // As with skills, using an item happens in the paint pass. The handlers set STATE_ELEMENT
        // only when the inventory has items, and this branch either calls useItem or moves to
        // STATE_RUNNING.
        if (fightPhase == STATE_ELEMENT) {
            // the last item in the table cannot be used here
            if (itemBar != GameData.items.length - 1)
            {
                useItem(itemBar);
                fightPhase = STATE_ITEM;
            } else {
                fightPhase = STATE_RUNNING;
            }
        } else if (fightPhase == STATE_RUNNING) {
            // The message repeats on every paint until it is dismissed; then the item list comes
            // back.
            if (listMenu.showMessage(resources.itemTexts[2], g)) {
                listMenu.init();
                fightPhase = STATE_ITEM;
            }
        }

    }

    private void drawBattleBlocked(Graphics g) {

        // Three outcomes: with the alert closed, notReadyText is shown. With it open and progress
        // matching a boss id, a fixed message is shown. Otherwise a transition starts and the
        // phase resets at once.
        if (!this.game.alertOpen) {
            if (listMenu.showMessage(resources.notReadyText, g)) {
                listMenu.init();
                fightPhase = STATE_MENU;
            }
        } else if (isInBattle()) {
            if (listMenu.showMessage(
                    "当前战斗不可使用.", g)) {
                listMenu.init();
                fightPhase = STATE_MENU;
            }
        } else {
            game.startTransition(7, 3, 3,
                    false);
            fightPhase = STATE_MENU;
        }
    }

    private void paintBottom(Graphics g) {

        // First call of a turn: loads the active hero's portrait by role id, selects the attack
        // entry, starts the slide at -15 and calls startTurn. The portrait is drawn from the next
        // call on.
        if (head == null) {
            menuIndex = 2;
            head = RenderUtil.loadImage("/head/" +
                    roles[activeRole].roleId);
            headX = -15;
            startTurn();
        } else {
            int x = headX;
            int y = Config.screenHeight - head.getHeight();
            // The portrait is clipped to a per-hero width and height from commandPositions, with
            // the clip starting 10 px above its top.
            g.setClip(x, y - 10, resources.commandPositions[roles[activeRole].roleId][0],
                    resources.commandPositions[roles[activeRole].roleId][1]);
            g.drawImage(head, headX, (Config.screenHeight - head.getHeight() - 10), 0x14);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        }

        // slide the panel in from the left
        if (headX < 0) {
            // Starting from -15, the first call leaves -12, then -9, -6, -3 and 0, so input opens
            // after the fifth paint.
            headX += 3;
        } else {
            headX = 0;
        }
        g.drawImage(ui1img, 0, panelY - headX, 0x14);

        if (!Config.extendedMenu) {
            // With four entries the label image is clipped to 70 px at x 28; the extended menu
            // draws it whole at x 17.
            g.setClip(28, panelY + 13 - headX, 70, head_box.getHeight());
            g.drawImage(head_box, 28, panelY + 13 - headX, 0x14);
            g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        } else {
            g.drawImage(head_box, 17, panelY + 13 - headX, 0x14);
        }
        g.setColor(0x000000);
        // A black strip, one font line plus 2 px tall, along the bottom edge; it moves with the
        // slide.
        int menuAreaY = Config.screenHeight - Config.font.getHeight() - 2 - headX;
        g.fillRect(0, menuAreaY, 240,
                Config.font.getHeight() + 2);

        // The fifth entry's label is red; the others are white.
        if (menuIndex == 4)
            g.setColor(0xff0000);
        else
            g.setColor(0xffffff);
        // commandTexts needs at least five entries when the extended menu is on, one per menuIndex.
        String menuLabel = resources.commandTexts[menuIndex];
        // The label's y: one pixel below the top of the black strip
        // filled just above.
        int menuLabelY = Config.screenHeight - Config.font.getHeight() - 2 - headX + 1;
        g.drawString(menuLabel,
                120,
                menuLabelY,
                0x11);

        // j counts only the side panels actually drawn, so dead members leave no gap.
        for (int i = 0, j = 0; i < roles.length; i++) {
            // The member whose role id matches the active hero's goes in the main panel. Every
            // other living member gets a small panel on the right, 35 px apart.
            if (roles[i].roleId == roles[activeRole].roleId) {
                RenderUtil.drawNumberAligned(numberImage, g, Balance.currentHp[roles[activeRole].roleId], 178, panelY + 19 - headX, 6, 7, false, false, 0);
                RenderUtil.drawNumberAligned(numberImage, g, Balance.maxHpOf(roles[activeRole].roleId), 189, panelY + 19 - headX, 6, 7, true, false, 0);
                RenderUtil.drawNumberAligned(numberImage, g, Balance.mp[roles[activeRole].roleId], 178, panelY + 19 - headX + 11, 6, 7, false, false, 0);
                RenderUtil.drawNumberAligned(numberImage, g, Balance.getMaxMp(roles[activeRole].roleId), 189, panelY + 19 - headX + 11, 6, 7, true, false, 0);

                // Bar width is hp * 63 / maxHp, at most 63 px; with maxHp 630 and hp 315 that is
                // 31 px.
                g.setClip(155, panelY + 26 - headX, Balance.currentHp[roles[activeRole].roleId] * 63 / Balance.maxHpOf(roles[activeRole].roleId), 2);
                g.drawImage(t_img, 155,
                        panelY + 26 - headX, 0x14);

                // Same 63-px scaling as the HP bar, applied to MP.
                g.setClip(155, panelY + 26 - headX + 11, Balance.mp[roles[activeRole].roleId] * 63 / Balance.getMaxMp(roles[activeRole].roleId), 2);
                g.drawImage(t_img, 155,
                        panelY + 26 - headX + 11 - 2, 0x14);

                // img1 is a strip of 13-px frames: bonusDamage picks the frame by shifting the
                // image up 13 px per step inside a 13 by 13 clip.
                if (roles[activeRole].pendingActions != 0) {
                    g.setClip(129,
                            panelY - headX - 1, 13, 13);
                    g.drawImage(img1, 129,
                            panelY - headX - 1 - roles[activeRole].bonusDamage * 13, 0x14);
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                }
            } else {

                if (roles[i].dead)
                    continue;

                // Side panels start one font line plus 10 px below the top of the screen.
                int positionY = Config.font.getHeight() + 10 + j * 35;
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                int positionX = Config.screenWidth - ui2img.getWidth();

                g.drawImage(ui2img,
                        positionX - headX,
                        positionY, 0x14);

                g.setClip(positionX + 4 - headX, positionY - 3, 22, 31);
                // he is a strip of 22-px portraits indexed by role id, shown through a 22 by 31
                // clip.
                g.drawImage(he, positionX + 4 - roles[i].roleId * 22 - headX, positionY - 3, 0x14);

                RenderUtil.drawNumberAligned(numberImage, g, Balance.currentHp[roles[i].roleId], positionX + 52 - headX, positionY + 5, 6, 7, false, false, 0);
                RenderUtil.drawNumberAligned(numberImage, g, Balance.maxHpOf(roles[i].roleId), positionX + 52 + 11 - headX, positionY + 5, 6, 7, true, false, 0);
                RenderUtil.drawNumberAligned(numberImage, g, Balance.mp[roles[i].roleId], positionX + 52 - headX, positionY + 5 + 11, 6, 7, false
                        , false, 0);
                RenderUtil.drawNumberAligned(numberImage, g, Balance.getMaxMp(roles[i].roleId), positionX + 52 + 11 - headX, positionY + 5 + 11, 6, 7, true, false, 0);

                // The same 63-px bar scaling as the main panel, here for this member's HP and then
                // MP.
                g.setClip(positionX + 29 - headX, positionY + 12, Balance.currentHp[roles[i].roleId] * 63 / Balance.maxHpOf(roles[i].roleId), 2);
                g.drawImage(t_img, positionX + 29 - headX,
                        positionY + 12, 0x14);
                g.setClip(positionX + 29 - headX, positionY + 12 + 11, Balance.mp[roles[i].roleId] * 63 / Balance.getMaxMp(roles[i].roleId), 2);
                g.drawImage(t_img, positionX + 29 - headX,
                        positionY + 12 + 11 - 2, 0x14);

                j++;

                if (roles[i].pendingActions != 0) {

                    g.setClip(positionX - headX - 13,
                            positionY + 10, 13, 13);
                    g.drawImage(img1, positionX - headX - 13,
                            positionY + 10 - roles[i].bonusDamage * 13, 0x14);
                    g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                }

            }
        }
        // Restores the full clip for whatever is painted next.
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    private void drawSelectionBlink(Graphics g, int x, int y, int w, int h) {

        // sxy runs 0, 1, 2, 1, 0, then stays at 0 for one extra call while flush turns back on.
        if (flush) {
            if (++sxy == 2)
                flush = false;

        } else {
            if (sxy == 0)
                flush = true;
            else
                --sxy;
        }

        g.setColor(0xff0000);
        // The outline shrinks by sxy on every side. With w 117, h 20 and sxy 2, it starts 2 px in
        // and is 112 by 17 px.
        g.drawRect(sxy + x, y - 1 + sxy, w - 1 - (sxy << 1), h +
                1 - (sxy << 1));
    }

    private void drawCursor(Graphics g, int x, int y, int frame) {

        g.setClip(x,
                y, knife.getWidth() / 5, knife.getHeight());
        // knife holds five equal frames side by side; the clip is one frame wide and the image
        // shifts left by one frame width per frame number.
        g.drawImage(knife, x - knife.getWidth() / 5 * frame, y, 0x14);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    private void handleCommandKey(int keys) {
        int keyNum = keys;
        // Right or 6 and left or 4 step menuIndex with the same wraparound as the touch handler.
        if ((keyNum == Config.KEY_RIGHT || keyNum == Config.KEY_NUM6)) {
            if (!Config.extendedMenu) {
                if (++menuIndex > 3)
                    menuIndex = 0;
            } else {
                if (++menuIndex > 4)
                    menuIndex = 0;
            }
        } else if ((keyNum == Config.KEY_LEFT || keyNum == Config.KEY_NUM4)) {
            if (!Config.extendedMenu) {
                if (--menuIndex < 0)
                    menuIndex = 3;
            } else {
                if (--menuIndex < 0)
                    menuIndex = 4;
            }
        } else if ((keyNum == Config.KEY_FIRE || keyNum == Config.KEY_NUM5) || keyNum ==
                Config.KEY_SOFT_LEFT) {
            // Same index-to-state mapping as the touch handler: menuIndex + 1 selects STATE_SHOP
            // through STATE_TARGET, so reordering the menu labels or the constants changes what
            // each entry does.
            fightPhase = menuIndex + 1;
        }

    }

    private void handleItemKey(int keys) {
        int keyIndex = keys;
        // The list receives every key first, before the checks below.
        msgBar.keyPressed(keyIndex);

        if (keyIndex ==
                Config.KEY_SOFT_RIGHT) {
            fightPhase = STATE_MENU;
        } else if ((keyIndex == Config.KEY_FIRE || keyIndex == Config.KEY_NUM5) || keyIndex == Config.KEY_SOFT_LEFT) {
            if (!(ConfigLoader.inventory[0].size() == 0)) {
                fightPhase = STATE_ELEMENT;
            }
        }
    }

    private void handleSkillKey(int keys) {
        int keyIndex = keys;
        if (keyIndex == Config.KEY_DOWN || keyIndex == Config.KEY_NUM8) {
            // Down or 8 and up or 2 wrap over the six rows. The confirm keys only set STATE_RESULT
            // for the paint pass to act on.
            itemNumber++;
            if (itemNumber > 5)
                itemNumber = 0;
        } else if (keyIndex == Config.KEY_UP || keyIndex == Config.KEY_NUM2) {
            if (--itemNumber < 0)
                itemNumber = 5;
        } else if (keyIndex == Config.KEY_SOFT_LEFT
                || keyIndex == Config.KEY_NUM5 ||
                keyIndex == Config.KEY_FIRE) {
            fightPhase = STATE_RESULT;
        } else if (keyIndex == Config.KEY_SOFT_RIGHT) {
            fightPhase = STATE_MENU;
        }
    }

    private void handleTargetKey(int keys) {
        // Keys reach the message box under the same two conditions as touches in
        // handleTargetSelection.
        if (!game.alertOpen) {
            listMenu.handleKey(keys);
        } else if (isInBattle()) {
            listMenu.handleKey(keys);
        }
    }
}
