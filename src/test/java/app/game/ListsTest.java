package app.game;

import static app.game.GlWorld.*;
import static org.junit.Assert.*;

import com.jalnetor.game.JalneTorGame;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hero and item lists of the shipped data (menu cell 角色), opened, drawn and used by clicks as
 * JalneTorGame passes the mouse on.
 */
public class ListsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		JalneTorGame.runDev = JalneTorGame.DEV_PC;
		JalneTorGame.runPCPath = System.getProperty("user.dir") + "/bin/";
		open();
		onGl(() -> {
			new GameContext().init();
			GameWorld.dataName = "ListsTest_D_NAME";
			GameWorld.defaultSetKey = "ListsTest_D_Set";
			removeSaves("ListsTest_");
			GameWorld.loadScript("/b.ms");
			step(300);
			return null;
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		close();
		removeSaves("ListsTest_");
	}

	static Panel panel(String key) {
		for (Panel p : Panel.panels) {
			if (p.key.equals(key)) {
				return p;
			}
		}
		return null;
	}

	/** Presses and releases at (dx, dy) inside a cell of the panel, then runs frames. */
	static void click(String key, int cell, int dx, int dy) {
		Panel p = panel(key);
		LayoutCell c = p.view.currentPose.items.get(cell);
		int x = p.posX + c.size.x + dx, y = p.posY + c.size.y + dy;
		GameContext.assets.onPointerPressed(x, y, 0, 0);
		GameContext.assets.onTouchDown(x, y, 1, 0);
		step(3);
	}

	static void click(String key, int cell) {
		click(key, cell, 10, 10);
	}

	/** Opens the list of role cell i, presses its row at (dx, dy) and then its action button 3. */
	static Panel act(int i, int dx, int dy) {
		click("role", i);
		step(10);
		Panel list = Panel.panels.get(Panel.panels.size() - 1);
		click(list.key, 1, dx, dy);
		step(10);
		click(list.key, 3);
		step(10);
		return list;
	}

	@Test
	public void listsOpenShowTheirEntriesAndTheirActionsWork() throws Exception {
		onGl(() -> {
			click("menu", 15);
			click("role", 12); // 领取奖励: 200 diamonds, 2000 money, experience, skill points
			step(200);
			assertEquals(200, GameWorld.gemCounter.get());
			assertEquals(2000, GameWorld.goldCounter.get());
			act(6, 375, 65); // 商店: the third item (佣兵卡, 20 diamonds), 购买: into the bag
			assertEquals(180, GameWorld.gemCounter.get());
			assertEquals(169, GameWorld.actorGroups.get(0).id);
			return null;
		});
	}
}
