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
		// PC dev mode, reading the shipped data from bin/ under the working folder.
		JalneTorGame.runDev = JalneTorGame.DEV_PC;
		JalneTorGame.runPCPath = System.getProperty("user.dir") + "/bin/";
		open();
		onGl(() -> {
			new GameContext().init();
			// Save keys of this class's own, set before removeSaves and before b.ms runs, so
			// earlier runs' files are gone and the cleanup finds only these.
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

	/**
	 * Null when no panel has the key; callers then fail with a NullPointerException.
	 */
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
		// Cell positions are relative to the panel. For example, a panel at (100, 50) with the
		// cell at (20, 30) and the default offset of 10 gives (130, 90).
		int x = p.posX + c.size.x + dx, y = p.posY + c.size.y + dy;
		GameContext.assets.onPointerPressed(x, y, 0, 0);
		GameContext.assets.onTouchDown(x, y, 1, 0);
		step(3);
	}

	static void click(String key, int cell) {
		click(key, cell, 10, 10);
	}

	/** Opens the list of role cell i (which closes role). */
	static Panel openList(int i) {
		click("role", i);
		step(10);
		// The newly opened list is the last panel in Panel.panels.
		Panel list = Panel.panels.get(Panel.panels.size() - 1);
		assertNotNull(list.view.currentPose.items.get(1).roleList);
		return list;
	}

	/** 关闭: back to role. */
	static void shut(Panel list) {
		// Cell 2 of a list is its 关闭 button.
		click(list.key, 2);
		step(10);
		assertFalse(Panel.panels.contains(list));
		assertNotNull(panel("role"));
	}

	/** Opens the list of role cell i, marks its row at (dx, dy) in the list, presses button 3 + b and closes it. */
	static void act(int i, int dx, int dy, int b) {
		Panel list = openList(i);
		click(list.key, 1, dx, dy);
		step(10);
		// Action buttons start at cell 3, so b 0 is cell 3 and b 2 is cell 5.
		click(list.key, 3 + b);
		step(10);
		shut(list);
	}

	/** The grid lies off the stick (left of x 190 below y 315) and the button (right of x 655 below y 355). */
	static void clearOfTheControls(Panel grid) {
		int right = grid.posX + grid.width, bottom = grid.posY + grid.height;
		// Passes when the grid is right of x 190 or ends above y 315, and left of x 655 or ends
		// above y 355. A grid at x 100 reaching y 400 fails.
		assertTrue(grid.listName, (grid.posX >= 190 || bottom <= 315) && (right <= 655 || bottom <= 355));
	}

	@Test
	public void listsOpenShowTheirEntriesAndTheirActionsWork() throws Exception {
		onGl(() -> {
			click("menu", 15);
			// Indexed by role cell i - 2, for cells 2 to 11.
			int[] sizes = { 11, 11, 8, 0, 6, 2, 4, 3, 0, 0 }; // heroes twice, skills (4 + 4 free slots), bag, shop, worn, mercenaries, artifacts, ready items twice
			for (int i = 2; i < 12; i++) {
				Panel list = openList(i);
				Panel grid = list.view.currentPose.items.get(1).roleList;
				assertEquals(list.key, sizes[i - 2], grid.getItems(grid.listType).size());
				assertNotNull(list.key, grid.cursorSprite); // Panel.drawCursor marks the tapped row
				clearOfTheControls(grid);
				// Only cells 2 and 3 (the hero lists) need 11 places.
				assertTrue(list.key, i > 3 || grid.gridRows * grid.gridCols >= 11); // a place for every hero
				shut(list);
			}
			click("role", 12); // 领取奖励: 200 diamonds, 2000 money, experience, skill points (the reward menu)
			step(5);
			assertEquals(3, ((Panel2) Panel2.stack.get(0)).panelType);
			assertEquals(200, GameWorld.gemCounter.get());
			step(200);
			act(6, 375, 65, 0); // 商店: the third item (佣兵卡, 20 diamonds), 购买: into the bag
			// 200 diamonds from the reward less the card's 20.
			assertEquals(180, GameWorld.gemCounter.get());
			assertEquals(180, GameWorld.valueByKey("钻石", null, 0, 0)); // the strip's 钻石 cell
			assertEquals(169, GameWorld.actorGroups.get(0).id);
			Panel bag = openList(5); // 背包 shows it
			assertEquals(1, bag.view.currentPose.items.get(1).roleList.getItems(0).size());
			shut(bag);
			act(8, 20, 20, 0); // 佣兵: 强化 the first activates it for the card
			assertEquals(0, GameWorld.playerActor.equipment.get(0).stateFlag);
			assertEquals(0, GameWorld.actorGroups.size());
			Panel ready = openList(10);
			assertEquals(1, ready.view.currentPose.items.get(1).roleList.getItems(20).size());
			shut(ready);
			int gold = GameWorld.goldCounter.get();
			GameItem sword = GameWorld.playerActor.equippedItems.get(0);
			// Empties the stack so the level-up panel is found at index 0.
			Panel2.stack.clear();
			act(7, 20, 20, 0); // 装备: 强化 the worn sword for money; the level-up panel plays, then closes
			assertEquals(1, sword.level);
			assertTrue(GameWorld.goldCounter.get() < gold);
			assertEquals(2, ((Panel2) Panel2.stack.get(0)).panelType);
			step(60);
			assertEquals(1, Panel2.stack.size());
			step(200);
			assertEquals(0, Panel2.stack.size());
			assertTrue(Chapter.chapters.get(0).cleared); // the hero in play is on the team
			act(2, 20, 20, 0); // 英雄: 出战 takes it off, and a save keeps it off
			assertFalse(Chapter.chapters.get(0).cleared);
			GameWorld.archive.save();
			assertFalse(Chapter.chapters.get(0).cleared);
			act(2, 160, 20, 2); // 英雄: 选择 the second hero; the choice survives a save
			assertEquals(2, Chapter.chapters.get(1).state);
			act(6, 375, 140, 0); // 商店: the sixth item, the task refresh scroll (172), which 每日任务's 刷新 takes
			assertEquals(1, GameItem.countOf(172));
			// keys and cells are parallel: click i is cell cells[i] of panel keys[i].
			String[] keys = { "role", "menu", "mhub", "mtask" }; // 关闭, 任务, 每日任务, 刷新
			int[] cells = { 1, 16, 1, 3 };
			for (int i = 0; i < keys.length; i++) {
				click(keys[i], cells[i]);
				step(10);
			}
			assertEquals(0, GameItem.countOf(172));
			click("mtask", 2); // back to 任务, whose lists (竞技场's taller cards too) lie clear of the controls
			step(10);
			for (int i = 1; i <= 11; i++) {
				click("mhub", i);
				step(10);
				Panel list = Panel.panels.get(Panel.panels.size() - 1);
				Panel grid = list.view.currentPose.items.get(1).roleList;
				clearOfTheControls(grid);
				// 竞技场: a place for each ladder entry the game server sends, a name clear of the power above
				assertTrue(i < 11 || grid.gridRows * grid.gridCols >= 50 && grid.cellHeight >= 310);
				click(list.key, 2);
				step(10);
			}
			click("menu", 3); // 排行榜: a row for each entry too
			step(10);
			assertTrue(panel("rank").view.currentPose.items.get(1).roleList.gridRows >= 50);
			Panel.clear(); // back to play: the chosen hero's chapter is the current one (Chapter.selectFirstState)
			step(2);
			assertEquals(1, Chapter.currentIndex);
			GameWorld.archive.save(); // hero 0 is still in play: each chapter keeps its own hero
			assertEquals(2, Chapter.chapters.get(1).state);
			assertEquals(1, Chapter.chapters.get(1).levelId);
			assertTrue(GameWorld.instance.loadCurrentLevel()); // the load puts the chosen hero in play
			assertEquals(Chapter.chapters.get(1).name, GameWorld.playerActor.unitName);
			GameWorld.loadScript("/main.ms"); // the menu, 角色
			step(10);
			click("menu", 15);
			act(2, 20, 20, 2); // 选择 the first hero: it alone is chosen
			assertEquals(2, Chapter.chapters.get(0).state);
			assertEquals(0, Chapter.chapters.get(1).state);
			return null;
		});
	}
}
