/*
 * Sells nine in-game purchases over SMS and applies the one chosen by the inherited index once
 * payment completes. The static block fills nine-element lookup arrays, all indexed by that same
 * index. init builds the display rows and passes them to configureChannel, which picks the SMS
 * port and code string from Config.channel. onComplete later reads the same index to grant the
 * purchase, raises game.price by 2 and writes a save through SaveManager. Every table must stay
 * nine entries long and in the same item order, since each value from 0 to 8 selects the matching
 * row in all of them.
 */
package com.a.a.da;

import com.game.engine.tables.GameData;
import com.game.core.config.Config;
import com.game.core.data.Balance;
import com.game.core.data.ConfigLoader;
import com.game.core.save.SaveManager;
import com.kule.ui.menu.SmsPurchaseStep;
import com.game.core.scene.GameScene;

public class ExchangeScreen extends SmsPurchaseStep {
      /**
       * Flag strings placed as the second field of the CMCC code; index 2, for example, yields
       * "true:::false:::011".
       */
      static String[] cmccFlags;
      /**
       * Codes appended as the last field of the CMCC code, in item order.
       */
      static String[] cmccCodes;
      /**
       * Third field of the LT code string.
       */
      static String[] ltCodes;
      /**
       * Sent alone as the whole code on the DM channel.
       */
      static String[] dmCodes;
      static String[] itemNames;
      /**
       * tyPrices and ltPrices hold the same amounts, written with a decimal part for TY and
       * without one for LT.
       */
      static String[] tyPrices;
      static String[] ltPrices;
      /**
       * Product IDs placed last in the LT code, while tyProductIds go first in the TY code; both
       * must stay aligned with item order.
       */
      static String[] ltProductIds;
      static String[] tyProductIds;

      final String tagOne = "1";
      final String tagTwo = "2";
      final String tagThree = "3";
      final String tagFour = "4";

      static {
            // Every array built here has nine slots in item order. A shorter array would throw
            // ArrayIndexOutOfBoundsException in configureChannel for the higher indices.
            String[] _cps = new String[9];
            _cps[0] = "true";
            _cps[1] = "true";
            _cps[2] = "false";
            _cps[3] = "false";
            _cps[4] = "true";
            _cps[5] = "false";
            _cps[6] = "true";
            _cps[7] = "true";
            _cps[8] = "false";
            cmccFlags = _cps;
            String[] _cs = new String[9];
            _cs[0] = "013";
            _cs[1] = "010";
            _cs[2] = "011";
            _cs[3] = "012";
            _cs[4] = "014";
            _cs[5] = "015";
            _cs[6] = "016";
            _cs[7] = "017";
            _cs[8] = "018";
            cmccCodes = _cs;
            String[] _cs2 = new String[9];
            _cs2[0] = "001";
            _cs2[1] = "002";
            _cs2[2] = "003";
            _cs2[3] = "004";
            _cs2[4] = "005";
            _cs2[5] = "006";
            _cs2[6] = "007";
            _cs2[7] = "008";
            _cs2[8] = "009";
            ltCodes = _cs2;
            String[] _raw_gs = new String[9];
            _raw_gs[0] = "000";
            _raw_gs[1] = "001";
            _raw_gs[2] = "002";
            _raw_gs[3] = "003";
            _raw_gs[4] = "004";
            _raw_gs[5] = "005";
            _raw_gs[6] = "006";
            _raw_gs[7] = "007";
            _raw_gs[8] = "008";
            dmCodes = _raw_gs;
            String[] _ss = new String[9];
            _ss[0] = "兑换银两";
            _ss[1] = "神赋丸";
            _ss[2] = "龙舞九天";
            _ss[3] = "妙手空空";
            _ss[4] = "原地复活";
            _ss[5] = "双倍经验";
            _ss[6] = "连升5级";
            _ss[7] = "灭魂九天";
            _ss[8] = "激活正版";
            itemNames = _ss;
            tyPrices = new String[]{"5.0", "5.0", "10.0", "4.0", "3.0", "4.0", "4.0", "1.0", "2.0"};
            ltPrices = new String[]{"5", "5", "10", "4", "3", "4", "4", "1", "2"};
            ltProductIds = new String[]{"140515035063", "140515035064", "140515035065", "140515035066", "140515035067", "140515035068", "140515035069", "140515035070", "140515035071"};
            tyProductIds = new String[]{"FDAAC4257EFA3613E0430100007F9FF1", "FDAAC4257EFB3613E0430100007F9FF1", "FDAAC4257EFC3613E0430100007F9FF1", "FD972F2255ED4854E0430100007F0222", "FD972F2255EE4854E0430100007F0222", "FD972F2255EF4854E0430100007F0222", "FD972F2255F04854E0430100007F0222", "FD972F2255F14854E0430100007F0222", "FD972F2255F24854E0430100007F0222"};
      }

      /**
       * All four arguments go unchanged to SmsPurchaseStep; this class adds no checks.
       */
      public ExchangeScreen(GameScene gameScene, int i, int j, int k) {
            super(gameScene, i, j, k);
      }

      /**
       * Gets executed when the selected purchase completes.
       */
      @Override
      public void onComplete() {
            // An index outside 0 to 8 matches no case, yet the price increase and save below still
            // run.
            switch (index) {
                  case 0: // 兑换银两
                        Balance.money += 100000;
                        break;
                  case 1: // 神赋丸
                        // Adds the last entry of GameData.items, as its decimal string, three
                        // separate times, so that item's count grows by three.
                        ConfigLoader.addItem((GameData.items.length - 1) + "");
                        ConfigLoader.addItem((GameData.items.length - 1) + "");
                        ConfigLoader.addItem((GameData.items.length - 1) + "");
                        break;
                  case 2: // 龙舞九天
                        game.dialogOpen = true;
                        break;
                  case 3: // 妙手空空
                        game.popupOpen = true;
                        break;
                  case 4: // 原地复活
                        // Revival first resets turnIndex and state and calls resetForBattle on
                        // each role. It then ends the fight the same way case 7 does, so state is
                        // set to 0 both before and after the role loop.
                        game.hudScreen.turnIndex = 0;
                        game.hudScreen.state = 0;

                        for (int i = 0; i < game.hudScreen.roles.length; ++i) {
                              game.hudScreen.roles[i].resetForBattle();
                        }

                        game.hudScreen.victory = true;
                        game.hudScreen.state = 0;

                        for (int i = 0; i < game.hudScreen.monsters.length; ++i) {
                              // Every monster gets state 4 and exiting, and the surrounding lines
                              // set victory and battleEnded, so the battle is closed without
                              // further combat.
                              game.hudScreen.monsters[i].state = 4;
                              game.hudScreen.monsters[i].exiting = true;
                        }

                        game.hudScreen.battleEnded = true;
                        break;
                  case 5: // 双倍经验
                        game.helpOpen = true;
                        break;
                  case 6: // 连升5级
                        // Five rounds, each granting at most one level per member. The maxLevel
                        // check runs before every levelUp, so a leader three levels below
                        // Balance.maxLevel gains three levels and the last two rounds skip them.
                        for (int i = 0; i < 5; ++i) {
                              if (Balance.getLevel(game.battleScreen.leaderIndex) < Balance.maxLevel) {
                                    Balance.levelUp(game.battleScreen.leaderIndex);
                              }

                              // Followers are only read when getPartyCount reports them, so a
                              // one-member party levels only the leader.
                              if (game.battleScreen.getPartyCount() > 1 && Balance.getLevel(game.battleScreen.follower1Index) < Balance.maxLevel) {
                                    Balance.levelUp(game.battleScreen.follower1Index);
                              }

                              if (game.battleScreen.getPartyCount() > 2 && Balance.getLevel(game.battleScreen.follower2Index) < Balance.maxLevel) {
                                    Balance.levelUp(game.battleScreen.follower2Index);
                              }
                        }
                        break;
                  case 7: // 灭魂九天
                        game.hudScreen.victory = true;
                        game.hudScreen.state = 0;

                        for (int i = 0; i < game.hudScreen.monsters.length; ++i) {
                              game.hudScreen.monsters[i].state = 4;
                              game.hudScreen.monsters[i].exiting = true;
                        }

                        game.hudScreen.battleEnded = true;
                        break;
                  case 8: // 激活正版
                        game.alertOpen = true;
                        break;
            }

            // This runs for every index, including one that matched no case, so game.price rises
            // by 2 per completed purchase.
            game.price += 2;
            // openShopPanel only writes a save record, so the granted purchase is stored right
            // after it is applied.
            openShopPanel();
      }

      /**
       * Gets executed on load
       */
      @Override
      public void init() {
            // Hands the superclass a key and eleven status texts; how they are shown is decided
            // there.
            setupStrings("smsData13", new String[]{"<服务>", "状态", "共需发送",
                  "已成功发送", "条，还需发送", "条。", "(=^_^=)*发送成功！*", "%>_<%*发送失败！", "╮(－_－)╭*发送已取消！",
                  "+请您及时存档，以免发生丢失。#", "发送中..."});

            // Each row holds four strings in item order. The fourth is the fallback SMS code, used
            // when the channel matches none of the four named branches in configureChannel.
            String[][] entries = {
                  {"5", "一分钱难倒英雄汉，一次兑换十万银两，" +
                  "从此不再为钱发愁！", "获得十万银两。", "30000910795801"},
                  {"8", "神奇秘药神赋丸，通过内服可直接增加" +
                  "五万魂力！并且一次购买就能获得三个，共计十五" +
                  "万魂力任您随意分配！", "获得三个神赋丸。",
                  "30000910795802"},
                  {"10", "特殊技能+龙舞九天#，习得后获得在空中" +
                  "飞行的能力！飞行时移动速度加快一倍，无视地图" +
                  "阻挡并且不会遇敌！", "+龙舞九天#购买成功。*请" +
                  "按+B#键使用。*重新开始游戏此功能默认开通，" +
                  "不再需要付费。", "30000910795803"},
                  {"4", "特殊技能+妙手空空#，习得后即可开启" +
                  "全部宝箱！", "妙手空空学习成功！*重新开始游戏" +
                  "此功能默认开通，不再需要付费。", "30000910795804"},
                  {"0.1", "怎么能够倒在这里？重新起来战斗吧！" +
                  "所有人物原地复活，体力内力全部加满，并立刻获" +
                  "得当前战斗的胜利！", "原地复活成功！", "30000910795805"},
                  {"7", "特殊技能“双倍经验”可以使您在战斗" +
                  "胜利后获得双倍的经验奖励！", "双倍经验开启成功！*" +
                  "重新开始游戏此功能默认开通，不再需要" +
                  "付费。", "30000910795806"},
                  {"6", "想要体验瞬间提升等级的快感吗？来" +
                  "试试特殊技能+连升5级#吧！当前队伍中所" +
                  "有人物同时连升5级！("+"+提示:#65级为满级，" +
                  "满级后不能再升级。)", "连升5级成功！", "30000910795807"},
                  {"1", "使用至尊秘法+灭魂九天#，立刻秒杀一" +
                  "切敌人！", "灭魂九天使用成功！", "30000910795808"},
                  {"2", "伊人若去，世上再无所爱！不要让刹那" +
                  "的犹豫成为你心中永远的痛！拿起手中的剑，拯" +
                  "救她！保护她！冲冠一怒为红颜，成就一代英雄" +
                  "传奇！后续剧情全部开启。", "剧情开启成功！*灭魂九天" +
                  "功能开放！*重新开始游戏此功能默认开通，" +
                  "不再需要付费。", "30000910795809"}
            };
            // Used only when Config.channel is "MM". The rows keep the same item order for index
            // but carry their own leading strings and codes. Because "MM" matches no named branch,
            // its SMS code comes from this table's fourth column.
            String[][] entriesMm = {
                  {"6", "购买“兑换银两”-只需支付4元，购买后" +
                        "立即获得十万银两。", "获得十万银两。", "30000910795804"},
                  {"10", "购买“神赋丸”-只需支付6元，购买后" +
                        "立即获得三颗神赋丸。", "获得三个神赋丸。", "30000910795806"},
                  {"8", "购买“龙舞九天”-只需支付10元，购买后" +
                        "立即习得在空中飞行的能力，飞行时移动速度加" +
                        "快一倍，无视地图阻挡并且不会遇敌。", "+龙舞九天#" +
                        "购买成功。*请按+B#键使用。*重新开始游戏此功能" +
                        "默认开通，不再需要付费。", "30000910795809"},
                  {"9", "购买“妙手空空”-只需支付8元，购买后即可" +
                        "习得妙手空空，习得后即可开启全部宝箱，并且赠" +
                        "送双倍经验(战斗胜利后获得双倍的经验奖励)。", "妙" +
                        "手空空学习成功！*重新开始游戏此功能默认开通，" +
                        "不再需要付费。", "30000910795808"},
                  {"1", "购买“原地复活”只需支付2元，购买后立享" +
                        "所有人物原地复活，体力内力全部加满，并立刻获" +
                        "得当前战斗的胜利。", "原地复活成功！", "30000910795803"},
                  {"12", "购买“双倍经验”-只需支付6元，购买后理想" +
                        "战斗胜利后获得双倍经验奖励，并且赠送妙手空空" +
                        "（可开启全部宝箱）。", "双倍经验开启成功！*" +
                        "重新开始游戏此功能默认开通，不再需要付费。", "30000910795807"},
                  {"4", "购买“连升5级”-只需支付4元，购买后当前" +
                        "队伍中所有人物同时连升5级(提示:65级为满级，满级" +
                        "后不能再升级)。", "连升5级成功！", "30000910795805"},
                  {"2", "购买“灭魂九天”-只需支付2元，购买后立即秒" +
                        "杀一切敌人。", "灭魂九天使用成功！", "30000910795802"},
                  {"0.1", "购买“激活正版”-只需支付0.1元，购买后立即开" +
                        "启全部后续剧情。", "剧情开启成功！*灭魂九天功能开放！*重" +
                        "新开始游戏此功能默认开通，不再需要付费。", "30000910795801"}
            };

            // Appends a warning to row 6 of the default table when any party member is above level
            // 60. entries is rebuilt on each init, so the note never stacks up. The null check is
            // needed because anyHeroOverLevel60 dereferences battleScreen. The MM table does not
            // get this note.
            if (game.battleScreen != null && anyHeroOverLevel60()) {
                  String[] entry = entries[6];
                  entry[1] = entry[1] + "+您当前有人物超过60级，如购买此功能，超过60级的人物将不能完全享受到该项服务。#";
            }

            // Config.channel must be non-null here and in configureChannel, since equals is called
            // on it.
            if (Config.channel.equals("MM")) {
                  configureChannel(entriesMm);
            } else {
                  configureChannel(entries);
            }
      }

      @Override
      public void unloadResources() {
      }

      /**
       *
       * Sets up the SMS with the code and the other required information
       * depending on the channel in use.
       */
      private void configureChannel(String[][] data) {
            // The first matching channel wins. The port is "110" for CMCC and LT and "10086" for
            // every other channel.
            if (Config.channel.equals("CMCC")) {
                  smsPort = "110";
                  smsCode = "true:::" + cmccFlags[index] + ":::" + cmccCodes[index];
            } else if (Config.channel.equals("TY")) {
                  smsPort = "10086";
                  // For index 7 this gives tyProductIds[7], then itemNames[7], then "1.0", joined
                  // by ":::".
                  smsCode = tyProductIds[index] + ":::" + itemNames[index] + ":::" + tyPrices[index];
            } else if (Config.channel.equals("DM")) {
                  smsPort = "10086";
                  // DM sends only the three-digit code, so index 0 yields "000".
                  smsCode = dmCodes[index];
            } else if (Config.channel.equals("LT")) {
                  smsPort = "110";
                  // For index 0 this gives itemNames[0] + ":::5:::001:::140515035063".
                  smsCode = itemNames[index] + ":::" + ltPrices[index] + ":::" + ltCodes[index] + ":::" + ltProductIds[index];
            } else {
                  // Any other channel, including "MM", takes the code from the row's fourth column
                  // of whichever table init passed in.
                  smsCode = data[index][3];
                  smsPort = "10086";
            }

            // The whole row for the selected item, not just its code, is passed on whatever branch
            // ran. The remaining arguments are fixed values.
            setupOptions(data[index], 3, "", 1, 9);
      }

      /**
       * Checks only as many party slots as getPartyCount reports, so follower indices for empty
       * slots are never read. Any count other than 1, 2 or 3 returns false.
       */
      private boolean anyHeroOverLevel60() {
            if (game.battleScreen.getPartyCount() == 1) {
                  return Balance.getLevel(game.battleScreen.leaderIndex) > 60;
            } else if (game.battleScreen.getPartyCount() == 2) {
                  return Balance.getLevel(game.battleScreen.leaderIndex) > 60 ||
                        Balance.getLevel(game.battleScreen.follower1Index) > 60;
            } else {
                  return game.battleScreen.getPartyCount() == 3 && (Balance.getLevel(game.battleScreen.leaderIndex) > 60 ||
                        Balance.getLevel(game.battleScreen.follower1Index) > 60 ||
                        Balance.getLevel(game.battleScreen.follower2Index) > 60);
            }
      }

      private void openShopPanel() {
            // A new SaveManager is built on every call and saveRecord runs at once.
            new SaveManager(game).saveRecord();
      }

}
