/*
 * Holds the fixed data for a story fight screen: command labels and positions, item and skill
 * messages, screen layouts for each side, the background choice, and tables keyed by story step.
 * The constructor stores a FightScreen. initTexts pushes result and status strings into it, and
 * buildHeroLayout reads its game's member count. getDialogue and getSecondDialogue choose their
 * lines from the static GameState.progress and return null for any step they do not list. gc()
 * empties the object, so it belongs after every other use.
 */
package com.a.a.story;

import com.game.core.data.GameState;
import com.app.core.menu.FightScreen;

public class StageData {
    public final int offsetX = -10;
    public final int offsetY = 0;
    public final int screenWidth = 240;
    /**
     * Equals the length of commandTexts, which has five labels.
     */
    public final int commandCount = 5;
    /**
     * Returned by getBackgroundSet for every type except 11 and 17.
     */
    public final int outdoorBackground = 2;
    public final int caveBackground = 1;
    /**
     * Equals the seven entries in the status group that initTexts passes as its fifth array.
     */
    public final int labelCount = 7;
    /**
     * Slot 0 is the header, slot 1 the empty-slot message and slot 2 the cannot-use-now message.
     */
    public String[] itemTexts = { "<药品>", "<当前药品栏为空>", "呃~这个目前不能使用哦!" };
    /**
     * Slot 0 is the header, and slot 1 is the message shown when the character's inner power is
     * too low.
     */
    public String[] skillTexts = { "<技能>", "大侠~您人物的内力不够哦!" };
    public String notReadyText = "时机未到,不能使用!";
    public final int textOffset = -15;
    /**
     * Matches the largest layout that makeLayout and buildHeroLayout fill in.
     */
    public final int maxMembers = 3;
    /**
     * Four {x, y} pairs: the second has x 126 and the rest have x 129, all at y 196.
     */
    public int[][] commandPositions = { { 129, 196 }, { 126, 196 }, { 129, 196 }, { 129, 196 } };
    public String[] commandTexts = { "<进入商店>", "<使用技能>", "<普通攻击>", "<使用药品>", "<灭魂九天>" };
    /**
     * Set only by the constructor and cleared by gc().
     */
    FightScreen fightScreen;

    public StageData(FightScreen fightScreen) {
        this.fightScreen = fightScreen;
    }

    // Screen positions for the left-hand side, laid out for one to three members.
    public int[][] makeLayout(int n) {
        // The array always has n rows. n = 0 gives an empty array, n above 3 leaves every row at
        // {0, 0}, and a negative n throws NegativeArraySizeException.
        final int[][] array = new int[n][2];
        if (array.length == 1) {
            array[0][0] = 101;
            array[0][1] = 267;
        }
        else if (array.length == 2) {
            // Two members share x 61 and sit 60 pixels either side of the single spot's y: 267 -
            // 60 = 207 and 267 + 60 = 327.
            array[0][0] = 61;
            array[0][1] = 207;
            array[1][0] = 61;
            array[1][1] = 327;
        }
        else if (array.length == 3) {
            // In the three-member layout the middle member is index 1, pushed forward to x = 101
            // while the outer two sit back at x = 51; buildHeroLayout puts its middle member at
            // index 0 instead.
            array[0][0] = 51;
            // The outer two members sit 80 pixels either side of the middle: 267 - 80 = 187 and
            // 267 + 80 = 347.
            array[0][1] = 187;
            array[1][0] = 101;
            array[1][1] = 267;
            array[2][0] = 51;
            array[2][1] = 347;
        }
        return array;
    }

    // Types 11 and 17 (caves) use background set 1, all others set 2.
    public int getBackgroundSet(final int n) {
        // Only types 11 and 17 return caveBackground; every other value, including negatives,
        // falls to outdoorBackground.
        switch (n) {
            case 11:
            case 17: {
                return this.caveBackground;
            }
            default: {
                return this.outdoorBackground;
            }
        }
    }

    /**
     * Clears every text and table and drops the fightScreen link. After this, initTexts() and
     * buildHeroLayout() throw NullPointerException, and calling gc() again does nothing.
     */
    public void gc() {
        if (this.itemTexts != null) {
            // Each slot is nulled before the field itself, so any other reference to the same
            // array also sees empty slots.
            for (int i = 0; i < this.itemTexts.length; ++i) {
                this.itemTexts[i] = null;
            }
            this.itemTexts = null;
        }
        if (this.skillTexts != null) {
            for (int j = 0; j < this.skillTexts.length; ++j) {
                this.skillTexts[j] = null;
            }
            this.skillTexts = null;
        }
        if (this.notReadyText != null) {
            this.notReadyText = null;
        }
        if (this.commandPositions != null) {
            // Nulling each row drops the inner {x, y} arrays before the outer table is released.
            for (int k = 0; k < this.commandPositions.length; ++k) {
                this.commandPositions[k] = null;
            }
            this.commandPositions = null;
        }
        if (this.commandTexts != null) {
            for (int l = 0; l < this.commandTexts.length; ++l) {
                this.commandTexts[l] = null;
            }
            this.commandTexts = null;
        }
        if (this.fightScreen != null) {
            this.fightScreen = null;
        }
    }

    public void initTexts() {
        // There are seven groups. Entries written "null" are the four-letter string, not a null
        // reference.
        final String[][] array = { { "逃跑成功!", "逃跑失败!", "null" }, { "获得经验:", "获得魂力:", "获得银两:", "获得" }, { "null", "null" }, { "null", "内力不够!" }, { "行动中", "选择目标", "攻击", "反击", "先制反击", "<战斗胜利>", "<战斗失败>" }, { "升到", "级" }, { "连击" } };
        // The first argument is a standalone defeat message. Groups 0 to 5 go in as whole arrays,
        // but only the single string of group 6 is passed.
        this.fightScreen.setTexts("胜败乃兵家常事,大侠请重新来过~", array[0], array[1], array[2], array[3], array[4], array[5], array[6][0]);
    }

    // Screen positions for the right-hand side, sized by the fight screen's current member count.
    public int[][] buildHeroLayout() {
        // This reads fightScreen, so it throws after gc(). A member count above 3 leaves
        // every row at {0, 0}.
        final int[][] array = new int[this.fightScreen.game.partyCount][2];
        if (array.length == 1) {
            array[0][0] = 257;
            array[0][1] = 267;
        }
        else if (array.length == 2) {
            // Two members share x 297, using the same y values, 207 and 327, as the two-member
            // left-side layout.
            array[0][0] = 297;
            array[0][1] = 207;
            array[1][0] = 297;
            array[1][1] = 327;
        }
        else if (array.length == 3) {
            // Index 0 is the middle member here, at the single-member spot (257, 267), and the
            // outer two at x = 307 mirror makeLayout around the screen centre.
            array[0][0] = 257;
            array[0][1] = 267;
            array[1][0] = 307;
            array[1][1] = 187;
            array[2][0] = 307;
            array[2][1] = 347;
        }
        return array;
    }

    public int[][] indexTable() {
        // Builds a fresh ten-row table on each call, where row i holds only i, from 0 to 9.
        return new int[][] { { 0 }, { 1 }, { 2 }, { 3 }, { 4 }, { 5 }, { 6 }, { 7 }, { 8 }, { 9 } };
    }

    public int[][] buildActionTable() {
        // Seventeen rows. Consecutive rows share their trailing numbers; for example, rows
        // starting 1, 2, 3 and 26 all end 54, 55, 56. The rows starting 14 and 12 carry only two
        // trailing numbers.
        return new int[][] { { 1, 54, 55, 56 }, { 2, 54, 55, 56 }, { 3, 54, 55, 56 }, { 26, 54, 55, 56 }, { 6, 57, 58, 59 }, { 8, 57, 58, 59 }, { 10, 60, 61, 62 }, { 11, 60, 61, 62 }, { 16, 63, 64, 65 }, { 25, 63, 64, 65 }, { 14, 66, 67 }, { 12, 66, 67 }, { 18, 68, 69, 70 }, { 17, 68, 69, 70 }, { 19, 71, 72, 73 }, { 20, 71, 72, 73 }, { 22, 71, 72, 73 } };
    }

    // First value of each row is a story step, as listed in battleStages().
    public int[][] buildEffectTable() {
        // Twenty-one rows whose first values run in the same order as getTriggerIds. The rows for
        // 50, 76, 140, 164 and 174 hold a single trailing number, and the rest hold three.
        return new int[][] { { 2, 2, 1, 3 }, { 8, 5, 4, 6 }, { 12, 8, 7, 9 }, { 22, 11, 10, 12 }, { 32, 15, 13, 14 }, { 38, 17, 16, 18 }, { 50, 19 }, { 56, 21, 20, 22 }, { 68, 25, 23, 24 }, { 70, 28, 26, 27 }, { 76, 29 }, { 98, 31, 30, 32 }, { 122, 34, 33, 35 }, { 126, 36, 37, 38 }, { 130, 41, 39, 40 }, { 140, 42 }, { 146, 45, 43, 44 }, { 152, 47, 46, 48 }, { 160, 50, 49, 51 }, { 164, 52 }, { 174, 53 } };
    }

    public int[] getTriggerIds() {
        // The same 21 values as the case labels of getDialogue, and a new array on each call.
        return new int[] { 2, 8, 12, 22, 32, 38, 50, 56, 68, 70, 76, 98, 122, 126, 130, 140, 146, 152, 160, 164, 174 };
    }

    public int[] getBossIds() {
        // Each of the five values also appears in getTriggerIds.
        return new int[] { 32, 50, 68, 76, 130 };
    }

    // Each line is { speaker, text, side }.
    public String[][] getDialogue() {
        // The progress value is read at call time. The side is the string "0" or "1", and in cases
        // 50 and 76 the side "1" line comes first.
        switch (GameState.progress) {
            case 2:
                return new String[][] { { "龙啸统领", "哪来的野小子，也敢在这跟爷叫板！", "0" }, { "洛晓风", "你们找死！", "1" } };
            case 8:
                return new String[][] { { "洛晓风", "来来来，看爷怎么教训你们！", "1" }, { "龙啸统领", "放肆！", "0" } };
            case 12:
                return new String[][] { { "龙啸统领", "不知天高地厚的小子，一起上！杀了他！", "0" }, { "洛晓风", "哼！就凭你们？", "1" } };
            case 22:
                return new String[][] { { "贾亭", "竟然敢妨碍老子生意！你小子活腻了！", "0" }, { "洛晓风", "老家伙，来小爷让你三招！", "1" } };
            case 32:
                return new String[][] { { "纪一雄", "今日就让你知道什么叫江湖规矩！", "0" }, { "洛晓风", "开玩笑，小爷还怕你这老乌龟不成？", "1" } };
            case 38:
                return new String[][] { { "黑鹰", "就你这小白脸样，也敢学人家英雄救美？", "0" }, { "洛晓风", "哼！看刀！", "1" } };
            case 50:
                // The second line's text is a run of ellipsis characters rather than words.
                return new String[][] { { "徐云越", "你到底是什么人？", "1" }, { "黑衣人", "\u2026\u2026\u2026\u2026\u2026\u2026", "0" } };
            case 56:
                return new String[][] { { "龙啸统领", "看你往哪里逃！", "0" }, { "洛晓风", "逃？老子就在这把你们料理了！", "1" } };
            case 68:
                return new String[][] { { "纪一雄", "小娃娃，把魔剑交出来！", "0" }, { "夏雪瑶", "休想！", "1" } };
            case 70:
                return new String[][] { { "洛晓风", "纪一雄！小爷今日报仇来了！", "1" }, { "纪一雄", "小子别狂，等会就让你再给老子磕头！", "0" } };
            case 76:
                return new String[][] { { "苏紫璇", "你这忘恩负义的家伙！看招！", "1" }, { "徐云越", "哼！一对狗男女，想骗我没那么容易！", "0" } };
            case 98:
                return new String[][] { { "龙啸杀手", "竟敢擅闯密道，你们今日别想出去了！", "0" }, { "洛晓风", "那也得看你有没有这个本事！", "1" } };
            case 122:
                return new String[][] { { "慈恩大师", "何人竟敢如此放肆！", "0" }, { "洛晓风", "你敢碰她一根汗毛，老子拆了你这寺！", "1" } };
            case 126:
                return new String[][] { { "武僧", "阿弥陀佛，施主小心了！", "0" }, { "洛晓风", "来吧！", "1" } };
            case 130:
                return new String[][] { { "贾亭", "给我上！打死这对狼狈为奸的狗男女！", "0" }, { "夏雪瑶", "老混蛋，嘴巴给我放干净点！", "1" } };
            case 140:
                return new String[][] { { "猴王遗魂", "区区人类，竟敢挑战本王！", "0" }, { "洛晓风", "何方妖怪！看打！", "1" } };
            case 146:
                return new String[][] { { "贾亭", "你居然还不死！那老子亲手送你一程算了！", "0" }, { "洛晓风", "叽叽喳喳的烦死了！你这欠抽的混账！", "1" } };
            case 152:
                return new String[][] { { "龙啸统领", "小妞长的还挺水嫩，来让爷快活快活吧？", "0" }, { "苏紫璇", "放肆！受死！", "1" } };
            case 160:
                return new String[][] { { "独孤别客", "你还不死？买不起棺材我送你啊！", "0" }, { "洛晓风", "老匹夫，先给自己备一副吧！", "1" } };
            case 164:
                return new String[][] { { "徐云越", "洛晓风，今日不是你死就是我亡！", "0" }, { "洛晓风", "好啊！来让我看看你到底有什么本事吧！", "1" } };
            case 174:
                return new String[][] { { "宇文龙啸", "洛晓风，你小子还差得远呢！", "0" }, { "洛晓风", "差不差，只有过了手才知道！", "1" } };
            default:
                return null;
        }
    }

    public String[][] getSecondDialogue() {
        // Only nine of the steps that getDialogue handles have a follow-up. Each returns one line
        // spoken from side "0", and every other step, including 2 through 76 and 130, returns
        // null.
        switch (GameState.progress) {
            case 98:
                return new String[][] { { "龙啸杀手", "你妹的！就这点能耐也敢放狠话，坑爹啊！", "0" } };
            case 122:
                return new String[][] { { "慈恩大师", "哼！不知天高地厚的小子！", "0" } };
            case 126:
                return new String[][] { { "武僧", "就这么点实力也敢来闯阵，活的不耐烦了！", "0" } };
            case 140:
                return new String[][] { { "猴王遗魂", "弱小的人类，不自量力！", "0" } };
            case 146:
                return new String[][] { { "贾亭", "把他衣服扒了！老子要在他身上割满一千刀！", "0" } };
            case 152:
                return new String[][] { { "龙啸统领", "就这点功夫也敢来帮人出头，白痴！", "0" } };
            case 160:
                return new String[][] { { "独孤别客", "还以为你有什么长进呢，结果还是这么菜！", "0" } };
            case 164:
                return new String[][] { { "徐云越", "你这卑鄙下流的家伙！给我去死吧！", "0" } };
            case 174:
                return new String[][] { { "宇文龙啸", "哼！想做老夫的对手，你们还早了一百年！", "0" } };
            default:
                return null;
        }
    }
}
