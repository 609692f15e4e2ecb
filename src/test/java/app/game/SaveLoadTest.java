package app.game;

import static app.game.GlWorld.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.jalnetor.game.JalneTorGame;

/**
 * Saving and loading a slot in the PC game: the world starts from bin/ as JalneTorGame.drawGame
 * drives it, under save keys of the test's own (files save/SaveTest_*), removed afterwards.
 */
public class SaveLoadTest {

	@BeforeClass
	public static void startWorld() throws Exception {
		JalneTorGame.runPCPath = System.getProperty("user.dir") + "/bin/";
		open();
		onGl(() -> {
			// Statics outlive a test class in the same JVM, so the context left by another class
			// is dropped before init.
			GameContext.assets = null;
			new GameContext().init();
			GameWorld.dataName = "SaveTest_D_NAME";
			GameWorld.defaultSetKey = "SaveTest_D_Set";
			removeSaves("SaveTest_");
			return null;
		});
	}

	@AfterClass
	public static void stop() throws Exception {
		removeSaves("SaveTest_");
		// Deleting a folder succeeds only when it is empty, so save/ stays if other files remain.
		new File("save").delete();
		GameContext.assets = null;
		close();
	}

	/** Script command 31 (saveSlot) writes the slot, command 151 (restartState) loads it back. */
	@Test
	public void saveThenLoadRestoresTheSlot() throws Exception {
		play();
		onGl(() -> {
			// Each value differs from a new game's, so the checks after loading show it came from
			// the slot.
			GameWorld.playerActor.baseMaxHp = 777;
			GameWorld.playerActor.level = 5;
			GameWorld.playerActor.skills.get(0).level = 4;
			Chapter.chapters.get(3).stageA = 6;
			GameWorld.goldCounter.reset(1234);
			GameWorld.gemCounter.reset(56);
			GameWorld.keyCache.reset(7);
			GameWorld.flagCounterA.reset(9);
			GameController.toggleState = 1;
			GameItem item = new GameItem(0, 1);
			item.countBag.reset(3);
			GameWorld.actorGroups.add(item);
			Config.unlockCount.reset(12);
			Config.typeZeroList.get(0).savedValue = 3;
			Task.tasks.get(1).state = 1;
			Task.tasks.get(1).gold.reset(300);
			// One timer and one claimed id: a load that appended instead of replacing would show
			// two.
			GameTimer.timers.clear();
			GameTimer.timers.add(new GameTimer("merge", 600));
			Mission.claimedIds.clear();
			Mission.claimedIds.add(new int[] {5});
			// Slot 0 is written as dataName plus the slot number, save/SaveTest_D_NAME0.
			GameContext.assets.runCommand(31, "31,0".split(","), null);
			// Cleared so the assertion shows loadGameData set it again.
			GameWorld.flagSet[0] = false;
			GameWorld.loadGameData();
			assertTrue(GameWorld.flagSet[0]);
			// The load only takes effect over the next frames, which play() runs.
			GameContext.assets.runCommand(151, "151,0".split(","), null);
			return null;
		});
		assertTrue(new File("save/SaveTest_D_NAME0").exists());
		play();
		assertTrue(GameContext.assets.mapLoaded);
		assertEquals(777, GameWorld.playerActor.baseMaxHp);
		assertEquals(5, GameWorld.playerActor.level);
		assertEquals(4, GameWorld.playerActor.skills.get(0).level);
		assertEquals(6, Chapter.chapters.get(3).stageA);
		assertEquals(1234, GameWorld.goldCounter.get());
		assertEquals(56, GameWorld.gemCounter.get());
		assertEquals(7, GameWorld.keyCache.get());
		assertEquals(9, GameWorld.flagCounterA.get());
		assertEquals(1, GameController.toggleState);
		assertEquals(1, GameWorld.actorGroups.size());
		assertEquals(3, GameWorld.actorGroups.get(0).countBag.get());
		assertEquals(12, Config.unlockCount.get());
		assertEquals(3, Config.typeZeroList.get(0).savedValue);
		assertEquals(1, Task.tasks.get(1).state);
		assertEquals(300, Task.tasks.get(1).gold.get());
		assertEquals(1, GameTimer.timers.size());
		assertEquals(1, Mission.claimedIds.size());

		// a second load replaces the lists instead of adding to them
		onGl(() -> {
			GameContext.assets.runCommand(151, "151,0".split(","), null);
			return null;
		});
		play();
		assertEquals(1, GameTimer.timers.size());
		assertEquals(5, Mission.claimedIds.get(0)[0]);
		assertEquals(1, Mission.claimedIds.size());
	}

	/**
	 * Loading a slot never saved starts a new game (the state is reset and b.ms runs) in that slot:
	 * the autosave (RewardBundle's countdown) writes it, not the slot saved before.
	 */
	@Test
	public void missingSlotStartsANewGameInThatSlot() throws Exception {
		play();
		onGl(() -> {
			GameWorld.goldCounter.reset(50);
			GameContext.assets.runCommand(31, "31,0".split(","), null);
			// Slot 1 was never saved.
			GameContext.assets.runCommand(151, "151,1".split(","), null);
			return null;
		});
		play();
		assertFalse(GameContext.assets.mapLoaded);
		// 0 rather than 50 shows the state was reset.
		assertEquals(0, GameWorld.goldCounter.get());
		onGl(() -> {
			// Writes slot 1, the current one, leaving slot 0 with its 50 gold.
			GameWorld.archive.save();
			GameContext.assets.runCommand(151, "151,0".split(","), null);
			return null;
		});
		play();
		assertEquals(50, GameWorld.goldCounter.get());
	}
}
