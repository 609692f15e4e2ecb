package app.game;

import static app.game.GlWorld.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.lwjgl3.audio.mock.MockAudio;
import com.badlogic.gdx.backends.lwjgl3.audio.mock.MockMusic;
import com.badlogic.gdx.files.FileHandle;
import com.jalnetor.game.JalneTorGame;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules combat and stage progress rest on, run on the shipped tables in bin/data. Units load
 * their sprites, so each test runs on the GL thread of a small lwjgl3 application (under Xvfb).
 */
public class CombatRulesTest {

	@BeforeClass
	public static void loadTables() throws Exception {
		JalneTorGame.runDev = JalneTorGame.DEV_PC;
		JalneTorGame.runPCPath = System.getProperty("user.dir") + "/bin/";
		open();
		onGl(() -> {
			Gdx.audio = new RecordingAudio(); // no sound card here
			loadAll();
			return null;
		});
	}

	/** Audio without a device: counts the starts of each clip by its file name; a clip plays until stopped. */
	static class RecordingAudio extends MockAudio {
		final HashMap<String, Integer> starts = new HashMap<>();
		final HashMap<String, Music> clips = new HashMap<>();

		@Override
		public Music newMusic(FileHandle file) {
			Music music = new MockMusic() {
				boolean on;

				@Override
				public void play() {
					on = true;
					starts.merge(file.name(), 1, Integer::sum);
				}

				@Override
				public void stop() {
					on = false;
				}

				@Override
				public boolean isPlaying() {
					return on;
				}
			};
			clips.put(file.name(), music);
			return music;
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		onGl(() -> {
			startLevel(); // the world is static: leave it as a new game's level leaves it
			return null;
		});
		close();
		removeSaves("CombatTest_");
	}

	/** The world as the game builds it: its settings scripts load the tables (op 175). */
	static void loadAll() {
		new GameContext().init();
		GameWorld.dataName = "CombatTest_D_NAME"; // saves of its own (save/CombatTest_*), none at the start
		GameWorld.defaultSetKey = "CombatTest_D_Set";
		removeSaves("CombatTest_");
		Config.loadCurrent(0);
	}

	/** A new game's level (b.ms), then the stage entered as op 168 does (loading a map resets the stage). */
	static void startLevel() {
		GameWorld.loadScript("/b.ms");
		step(120);
		Config.enterByKey(0, 0);
	}

	@Test
	public void hitCostsAttackLessDefenseAndKillsAtZero() throws Exception {
		onGl(() -> {
			Unit hero = new Unit(0);
			Unit enemy = new Unit(11);
			assertEquals(1, enemy.unitType);
			assertEquals(Config.current.attackFactor, enemy.attack); // an enemy fights with the stage's stats (cols 4, 5)
			assertEquals(Config.current.attackBonus, enemy.hp);
			enemy.hp = 50;
			int defense = enemy.totalDefense;
			UnitData hit = new UnitData(0, hero);
			int expected = Math.max(1, hit.level - defense);
			enemy.takeHit(hit, null, hero);
			assertEquals(50 - expected, enemy.hp);
			assertFalse(enemy.removed);

			enemy.hp = 1;
			enemy.takeHit(new UnitData(0, hero), null, hero);
			assertEquals(0, enemy.hp);
			assertTrue(enemy.removed);

			hero.hp = 1; // the hero falls too: dead, the mark the hero count and the revive read
			hero.takeHit(new UnitData(0, enemy), null, enemy);
			assertTrue(hero.dead);
			assertFalse(hero.removed);
			return null;
		});
	}

	/** Every living enemy takes a last hit from the hero; returns how many there were. */
	static int killEnemies() {
		updates(3); // the entries due spawn first
		Unit hero = GameWorld.playerActor;
		int enemies = 0;
		for (AnimatedSprite a : new ArrayList<>(GameWorld.actorList)) {
			Unit u = (Unit) a;
			if (u.unitType == 1 && !u.removed) {
				enemies++;
				u.hp = 1;
				u.takeHit(new UnitData(0, hero), null, hero);
			}
		}
		updates(3);
		return enemies;
	}

	static void updates(int n) {
		for (int i = 0; i < n && !Stage.finished; i++) {
			GameContext.assets.updateWorld();
		}
	}

	@Test
	public void stageIsWonWhenItsWavesAreBeaten() throws Exception {
		onGl(() -> {
			startLevel();
			assertEquals(2, GameWorld.gameState);
			for (AnimatedSprite a : GameWorld.actorList) {
				if (((Unit) a).unitType == 1) {
					assertEquals(Config.current.attackBonus, ((Unit) a).hp); // the stage's enemy hp (col 5)
				}
			}
			GameWorld.archive.save(); // the stage in play, as a cloud upload made now holds it
			byte[] midStage = GameWorld.slotBytes.clone();
			// two waves as a map's spawn list gives them: unit 11 in wave 0, boss unit 12 in wave 1
			Stage.addEntryFromString(500, 300, new String[] { "N11", "1", "0" });
			Stage.addEntryFromString(600, 300, new String[] { "B12", "1", "1" });
			assertEquals(4, killEnemies()); // the map's own three and wave 0's
			assertEquals(1, Stage.waveNumber);
			assertFalse(Stage.finished);
			assertEquals(1, killEnemies()); // wave 1's boss
			assertTrue(Stage.finished);
			assertEquals(2, Stage.exitCode); // won: over.ms shows the result
			assertEquals(3, Config.findById(Config.current.id).savedValue); // won within the time: three stars kept
			int gold = GameWorld.goldCounter.get();
			step(400); // over.ms: the result shows, then the stage's reward (M100) is claimed
			assertEquals(gold + 100, GameWorld.goldCounter.get());
			ListsTest.click("menu", 9); // 继续游戏 after the end: the level again, in the next stage
			step(120);
			assertEquals(1, Config.current.id);
			assertEquals(90, Config.actionTimer.getTimeLeft(), 1);
			assertEquals(gold + 100, GameWorld.goldCounter.get()); // money kept
			assertEquals(3, killEnemies()); // the map's three, with the world going on: the stage ends again
			assertTrue(Stage.finished);
			step(400);
			GameWorld.instance.parseLevelData(midStage); // 下载存档 brings the mid-stage save back (unzipAndLoad)
			ListsTest.click("menu", 9); // and 继续游戏 still goes on
			step(120);
			assertFalse(Stage.finished);
			assertEquals(3, killEnemies());
			return null;
		});
	}

	@Test
	public void experienceRaisesLevelsShopTakesThePriceAndWornItemsCount() throws Exception {
		onGl(() -> {
			if (GameWorld.playerActor == null) {
				GameWorld.playerActor = new Unit(0);
			}
			Unit hero = GameWorld.playerActor;
			GameWorld.keyCache.reset(1);
			int twoLevels = Experience.expForLevel(1) + Experience.expForLevel(2);
			GameWorld.spawnTimer.reset(twoLevels + 7);
			int bonus = hero.levelBonus;
			GameContext.assets.levelUp(hero, false);
			assertEquals(3, GameWorld.keyCache.get());
			assertEquals(7, GameWorld.spawnTimer.get());
			assertEquals(Experience.expForLevel(3), GameWorld.delayTimer.get());
			assertEquals(bonus + 2 * GameWorld.spawnStep, hero.levelBonus);

			GameItem sword = new GameItem(0);
			sword.costBag.reset(20);
			GameWorld.messageList.clear();
			GameWorld.messageList.add(sword);
			GameWorld.actorGroups.clear();
			GameWorld.gemCounter.reset(50);
			GameItem.applyAction("\u8d2d\u4e70", 0, "buy"); // 购买 on the shop list, as op 148 runs it
			assertEquals(30, GameWorld.gemCounter.get());
			GameItem.applyAction("\u8d2d\u4e70", 0, "buy");
			GameItem.applyAction("\u8d2d\u4e70", 0, "buy");
			assertEquals(10, GameWorld.gemCounter.get()); // the third is refused

			GameItem artifact = new GameItem(0);
			artifact.paramS = 12; // attack (item.dat column 16)
			artifact.stateFlag = 1;
			artifact.unlockLevel = 0;
			hero.accessories.clear();
			hero.accessories.add(artifact);
			hero.recalcStats();
			int attack = hero.totalAttack;
			GameItem.applyAction("\u6fc0\u6d3b", 0, "god"); // 激活: the artifact is worn from now on
			assertEquals(0, artifact.stateFlag);
			hero.recalcStats();
			assertTrue(artifact.getStatX() >= 12);
			assertEquals(attack + artifact.getStatX(), hero.totalAttack);
			return null;
		});
	}

	@Test
	public void aMercenaryTakesOneCardAndAWornItemShowsEachStatOnce() throws Exception {
		onGl(() -> {
			if (GameWorld.playerActor == null) {
				GameWorld.playerActor = new Unit(0);
			}
			GameWorld.actorGroups.clear();
			for (int i = 0; i < 2; i++) { // cards that do not stack lie in the bag one to an entry
				GameItem card = new GameItem(169);
				card.maxStack = 1;
				GameItem.addToBag(card);
			}
			ArrayList<?> mercenaries = LayoutCell.resolveList("rolebb").items;
			((GameItem) mercenaries.get(0)).stateFlag = 1;
			GameItem.applyAction("\u5f3a\u5316", 0, "rolebb"); // 强化 on the 佣兵 list: activates it for a card
			assertEquals(0, ((GameItem) mercenaries.get(0)).stateFlag);
			assertEquals(1, GameWorld.actorGroups.size());

			GameItem armour = new GameItem(2); // 皮甲: 生命 60 (column 12), 防御 5 (column 18), as the 装备 list shows it
			armour.level = 1;
			assertEquals("生命+" + (60 + armour.getHpBonus()) + "|防御+" + (5 + armour.getDefBonus()) + "|", armour.buildStatLine());
			return null;
		});
	}

	/** A new game's level with the panels closed (op 140 -1; 继续游戏 closes the menu): the units' scripts run. */
	static void playLevel() {
		startLevel();
		for (int i = 0; i < 600 && GameWorld.currentScript.size() > 0; i++) {
			step(1); // to the end of its scripts (main.ms opens the menu)
		}
		GameContext.assets.runCommand(140, new String[] { "140", "-1", "0", "menu" }, null);
	}

	@Test
	public void enemiesWalkToTheHeroAndHitHim() throws Exception {
		onGl(() -> {
			playLevel();
			Unit hero = GameWorld.playerActor;
			// the map's enemies stand out of reach; their AI (label 8 of enemy.ms) brings them near
			for (int i = 0; i < 600 && hero.hp == hero.maxHp; i++) {
				step(1);
			}
			assertTrue(hero.hp < hero.maxHp);
			return null;
		});
	}

	@Test
	public void theStageMusicPlaysOnAndHitsSoundWhileTheSoundIsOn() throws Exception {
		onGl(() -> {
			RecordingAudio audio = (RecordingAudio) Gdx.audio;
			playLevel(); // gameset.ms switched sound on (声音开关) and registered the clips
			assertTrue(audio.clips.get("bg.wav").isPlaying()); // started after the level's last map load
			Unit hero = GameWorld.playerActor;
			Unit enemy = new Unit(11);
			enemy.takeHit(new UnitData(0, hero), null, hero);
			int hits = audio.starts.getOrDefault("hit.wav", 0);
			assertTrue(hits > 0);

			GameWorld.valueByKey("\u58f0\u97f3\u5f00\u5173", null, 0, 1); // 声音开关 off: no more sounds
			enemy.takeHit(new UnitData(0, hero), null, hero);
			assertEquals(hits, (int) audio.starts.get("hit.wav"));
			GameWorld.valueByKey("\u58f0\u97f3\u5f00\u5173", null, 1, 1);
			return null;
		});
	}

	@Test
	public void anAttackEndsWithItsAction() throws Exception {
		onGl(() -> {
			playLevel();
			Unit hero = GameWorld.playerActor;
			GameWorld.touchUi.triggerAction(0, 5, hero); // J: hero.ms label 15 starts the attack
			step(2);
			assertTrue(hero.busy);
			step(30);
			assertFalse(hero.busy); // free to walk again
			return null;
		});
	}

	@Test
	public void theOnScreenButtonAttacksAsJDoes() throws Exception {
		onGl(() -> {
			playLevel();
			Unit hero = GameWorld.playerActor;
			GameWorld.touchUi.onTouchAt((short) 700, (short) 400, (byte) 0, (byte) 0); // a press on the button (touchui cell 7)
			step(1);
			GameWorld.touchUi.onTouchAt((short) 700, (short) 400, (byte) 1, (byte) 0); // released
			step(2);
			assertTrue(hero.busy);
			assertEquals(15, hero.actionId); // hero.ms label 15's attack
			return null;
		});
	}

	/** K (guard, label 16) and L (rage, label 17) act below 100 hp, M (action 18) over a running attack. */
	@Test
	public void kLAndMPlayTheirActionsAndLAddsTheRage() throws Exception {
		onGl(() -> {
			playLevel();
			GameWorld.hitsDisabled = true; // the enemies keep off
			Unit hero = GameWorld.playerActor;
			hero.hp = 50;
			int[] keys = { 1, 100, 16, 2, 101, 17, 0, 5, 15 };
			for (int i = 0; i < keys.length; i += 3) {
				step(30);
				GameWorld.touchUi.triggerAction(keys[i], keys[i + 1], hero);
				step(2);
				assertEquals(keys[i + 2], hero.actionId);
			}
			GameWorld.touchUi.triggerAction(4, 102, hero); // M, over J's attack
			step(2);
			assertEquals(18, hero.actionId);
			assertNotNull(hero.findStatus(20)); // L's rage: status 20 of status.dat, which heals 6%
			assertEquals(50 + hero.maxHp * 6 / 100, hero.hp);
			GameWorld.hitsDisabled = false;
			return null;
		});
	}

	/** Only the attack's frame (action 15's fist) hits, in front: K hurts neither enemy touching the hero, J only the one he faces. */
	@Test
	public void onlyTheFistHitsAndOnlyInFront() throws Exception {
		onGl(() -> {
			playLevel();
			Unit hero = GameWorld.playerActor;
			hero.hp = 50;
			hero.facing = 0; // facing right
			hero.hittable = false;
			ArrayList<Unit> enemies = new ArrayList<>();
			for (AnimatedSprite a : GameWorld.actorList) {
				if (((Unit) a).unitType == 1 && enemies.size() < 2) {
					Unit enemy = (Unit) a;
					enemy.script = null; // stands still
					enemy.drawX = enemy.anchorX = hero.drawX + (enemies.isEmpty() ? -30 : 30); // behind, then in front
					enemy.drawY = enemy.anchorY = hero.drawY;
					enemies.add(enemy);
				}
			}
			int behind = enemies.get(0).hp, front = enemies.get(1).hp;
			GameWorld.touchUi.triggerAction(1, 100, hero); // K: the guard
			step(30);
			assertEquals(behind, enemies.get(0).hp);
			assertEquals(front, enemies.get(1).hp);
			GameWorld.touchUi.triggerAction(0, 5, hero); // J: the attack
			step(30);
			assertEquals(behind, enemies.get(0).hp);
			assertTrue(enemies.get(1).hp < front);
			hero.hittable = true;
			return null;
		});
	}

	@Test
	public void aHeroAtZeroHpFallsAndLosesTheControls() throws Exception {
		onGl(() -> {
			playLevel();
			Unit hero = GameWorld.playerActor;
			hero.hp = 1;
			hero.takeHit(new UnitData(1, new Unit(11)), null, null); // an enemy's hit: stun, fall, down
			step(60);
			assertTrue(hero.dead);
			assertEquals(29, hero.state); // dead, lying (action 9)
			float x = hero.drawX;
			GameWorld.touchUi.pressButton(4); // D held
			GameWorld.touchUi.triggerAction(0, 5, hero); // J
			step(20);
			GameWorld.touchUi.clearButtonFlag(4);
			assertFalse(hero.busy);
			assertEquals(x, hero.drawX, 0.01F);
			startLevel(); // the next game's stage: the player unit, kept across games, stands again
			assertFalse(hero.dead);
			assertEquals(hero.maxHp, hero.hp);
			return null;
		});
	}

	@Test
	public void stageIsLostWhenItsTimeRunsOut() throws Exception {
		onGl(() -> {
			startLevel();
			Config.startAction(0); // no time left
			for (int i = 0; i < 200 && Stage.exitCode == 0; i++) {
				GameContext.assets.updateWorld();
			}
			assertEquals(1, Stage.exitCode); // lost: over.ms shows the result
			assertFalse(GameTimer.enabled);
			for (int i = 0; i < 400 && GameWorld.currentScript.size() > 0; i++) {
				step(1); // over.ms to its end: the menu strip, open all along, opens again
			}
			int strips = 0;
			for (Panel p : Panel.panels) {
				strips += "menu".equals(p.key) ? 1 : 0;
			}
			assertEquals(1, strips);
			return null;
		});
	}
}
