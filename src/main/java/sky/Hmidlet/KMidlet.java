/*
 * Game midlet entry that sets four level labels, builds the main menu and then starts the midlet.
 * Menu and game scene are each created only when absent; a repeat load prints a stack trace and
 * keeps the existing instance. initModules runs its initializers in a fixed order.
 */
package sky.Hmidlet;

import com.game.core.init.GameInitializer;
import com.a.a.db.MainMenu;
import com.game.core.scene.GameScene;
import com.game.skill.GameBootstrap;
import com.game.skill.ItemTableLoader;
import com.game.skill.SkillTableLoader;

import zenmeRix.main.GameMidlet;

public class KMidlet extends GameMidlet {
  public KMidlet() {
    setLevelLabels(
        new String[] {
          "关", "小", "中", "大",
        });
    loadMenu(true);
    startMidlet();
  }

  /** Load the Menu */
  @Override
  public void loadMenu(boolean extra) {
    // A second call prints a stack trace rather than failing, and the null check below then skips
    // rebuilding the menu.
    if (menu != null) {
      try {
        throw new Exception("MENU加载出错！！！");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (menu == null) {
      menu = new MainMenu(this, extra);
    }
  }

  /** Load the Game */
  @Override
  public void loadMain(boolean isNew) {
    // Same guard as loadMenu: an existing scene is kept, so isNew has no effect after the first
    // load.
    if (mainScene != null) {
      try {
        throw new Exception("MAIN加载出错！！！");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (mainScene == null) {
      mainScene = new GameScene(this, isNew);
    }
  }

  @Override
  public void initModules() {
    new GameInitializer().init();
    GameBootstrap bootstrap = new GameBootstrap();
    ItemTableLoader itemLoader = new ItemTableLoader();
    SkillTableLoader skillLoader = new SkillTableLoader();
    // All three loaders are constructed before any init runs, then initialized in this order after
    // GameInitializer.
    bootstrap.init();
    itemLoader.init();
    skillLoader.init();
  }
}
