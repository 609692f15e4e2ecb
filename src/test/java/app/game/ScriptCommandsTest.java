package app.game;

import static app.game.GlWorld.*;
import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.files.FileHandle;
import com.jalnetor.game.JalneTorGame;

/**
 * Script commands run through GameWorld's interpreter the way JalneTorGame.drawGame drives it:
 * a GameContext builds the world, and every frame draws (renderFrame) and then updates
 * (updateWorld). The scripts are written by the test into a data folder of its own.
 */
public class ScriptCommandsTest {
	static File data;

	@BeforeClass
	public static void startWorld() throws Exception {
		// A temporary data folder, so the test's scripts never overwrite bin/.
		data = Files.createTempDirectory("scripts").toFile();
		JalneTorGame.runPCPath = data.getPath() + "/";
		for (String dir : new String[] { "data", "map", "sprite" }) {
			// Copying into a folder puts each of data, map and sprite inside it under its own
			// name.
			new FileHandle(new File("bin", dir)).copyTo(new FileHandle(data));
		}
		script("smsset.ms", "83,smsset");
		// The save-key prefix ScriptTest gives the dataName ScriptTest_D_NAME checked in
		// settingsAndDebug.
		script("gameset.ms", "186,0,/ttt1.ms,/ttt2.ms,300,ScriptTest,0,N,/main.png,/mainMenu.act,/main.ms,/b1.mid,/image,/sprite,"
				+ "/map,/script,/music,/data,/game.ms,/system.ms,/b.ms,/0.ms,0,10,5,1,20,1,5,6",
				"175,0,/unit.dat", "175,1,/hit.dat", "175,2,/skill.dat", "175,3,/item.dat", "175,6,/stage.dat");
		script("createMain.ms", "151,0");
		// b.ms and 0.ms load the same map, so a new game and a restart both reach play.
		script("b.ms", "2,/level1.map,0,0", "87,1", "10");
		script("0.ms", "2,/level1.map,0,0", "87,1", "10");
		removeSaves("ScriptTest_");
		open();
		onGl(() -> {
			GameContext.assets = null;
			GameWorld.gameStatus = -100;
			new GameContext().init();
			return null;
		});
		awaitPlay();
	}

	@AfterClass
	public static void stop() throws Exception {
		removeSaves("ScriptTest_");
		GameContext.assets = null;
		close();
	}

	/** Writes script/name as the game reads it: an int, then the lines (each ending in '|') as UTF. */
	static void script(String name, String... lines) throws Exception {
		File f = new File(data, "script/" + name);
		f.getParentFile().mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
			out.writeInt(1);
			// For example, the lines "83,a" and "10" are written as "83,a|10|". writeUTF throws
			// UTFDataFormatException past 65535 encoded bytes.
			out.writeUTF(String.join("|", lines) + "|");
		}
	}

	/**
	 * Loads a script the test wrote as the global script, as the debug prompt does, and runs frames.
	 * A load from outside a command runs the first line twice (loadPending), so it is a no-op.
	 */
	static void run(int frames, String... lines) throws Exception {
		// "83,start" is the line that runs twice, so every given line runs once.
		script("t.ms", "83,start|" + String.join("|", lines));
		onGl(() -> {
			GameWorld.loadScript("/t.ms");
			return null;
		});
		frames(frames);
	}

	@Test
	public void variablesAndConditions() throws Exception {
		// 59 writes the local "box", declared here with 5 (registerReward; a first write declares a local too).
		GameWorld.registerReward("box", 5);
		// A 4 condition runs the lines up to the next 5 only when it holds. tmp1=5 holds, so tmp2
		// becomes 1; tmp1>9 fails, so tmp3 stays 0.
		run(3, "6,&tmp3,0", "6,&tmp1,5", "4,&tmp1=5", "6,&tmp2,1", "5", "4,&tmp1>9", "6,&tmp3,1", "5", "59,0");
		assertEquals(5, GameWorld.tempValue1);
		assertEquals(1, GameWorld.tempValue2);
		assertEquals(0, GameWorld.tempValue3);
		assertEquals(1, GameWorld.getVariableValue("box"));
		run(3, "4,&tmp1+2=7,&tmp2!4,1", "6,&tmp3,2", "5", "4,&tmp1<3,&tmp2=1,0", "6,&tmp2,3", "5");
		assertEquals(2, GameWorld.tempValue3);
		assertEquals(3, GameWorld.tempValue2);
	}

	/** A "not enough" branch (no task left to accept) writes the local toid, which nothing declared, and loads its script. */
	@Test
	public void notEnoughBranchLoadsItsScript() throws Exception {
		script("gmToMsgGOTO.ms", "83,go", "6,&tmp4,toid");
		Task.mainPool.reset(0);
		run(3, "6,&tmp4,0", "38,0,0");
		// Extra frames let the loaded gmToMsgGOTO.ms reach its last line.
		frames(3);
		assertEquals(21, GameWorld.tempValue4);
		// Closes what the branch left open, as textBoxPopupAndOverlays shows, so the next test
		// starts clear.
		run(2, "167,,-2");
	}

	@Test
	public void waitsAndLoops() throws Exception {
		// After 4 frames the waits still hold tmp4 at 0; 20 more frames reach the last line.
		run(4, "6,&tmp4,0", "77,2", "8,3", "78", "76,2", "6,&tmp4,1");
		assertEquals(0, GameWorld.tempValue4);
		frames(20);
		assertEquals(1, GameWorld.tempValue4);
	}

	@Test
	public void textBoxPopupAndOverlays() throws Exception {
		run(2, "63,标题", "37,飘字,0,100,100,0", "167,提示,100,100", "90,p1,你好+世界,,确定,取消,1,0", "16,文本框,20", "6,&tmp5,1");
		assertEquals("标题", GameWorld.textTitle);
		assertEquals(1, Popup.stack.size());
		assertEquals(1, DialogBox.messages.size());
		assertEquals(1, Panel2.stack.size());
		// 60 frames let the message run out.
		frames(60);
		assertEquals(0, DialogBox.messages.size());
		assertEquals(1, GameWorld.tempValue5);
		onGl(() -> {
			GameContext.assets.onKeyPressed(7);
			return null;
		});
		assertEquals(0, Popup.stack.size());
		run(2, "167,,-2");
		assertEquals(0, Panel2.stack.size());
	}

	/** Presses and releases at a cell of the open menu, as JalneTorGame.onTouch passes the mouse on. */
	static void click(int cell) throws Exception {
		onGl(() -> {
			Panel menu = Panel.panels.get(0);
			LayoutCell c = menu.view.currentPose.items.get(cell);
			// Clicks the cell's centre: for example, a 100 by 40 cell at (20, 30) in a menu at (0,
			// 0) gives (70, 50).
			int x = menu.posX + c.size.x + c.size.width / 2, y = menu.posY + c.size.y + c.size.height / 2;
			GameContext.assets.onPointerPressed(x, y, 0, 0);
			GameContext.assets.onTouchDown(x, y, 1, 0);
			return null;
		});
	}

	@Test
	public void menuCellsAndKeysRunTheirActions() throws Exception {
		script("menu.ms", "85,0", "6,&tmp6,0", "23", "85,100", "4,&MPT=1", "6,&tmp6,2", "151,0", "5", "4,&MPT=0", "6,&tmp6,1",
				"31,0", "5", "23", "85,5", "6,&tmp6,3", "25,0", "23");
		run(3, "80,menu,menu,0,0,1,1,menu,0,N,menu,0");
		assertEquals(1, Panel.panels.size());
		click(0); // saves (保存游戏)
		frames(2);
		assertEquals(1, GameWorld.tempValue6);
		assertTrue(new File("save/ScriptTest_D_NAME0").exists());
		click(1); // loads the save (读取游戏)
		frames(2);
		assertEquals(2, GameWorld.tempValue6);
		awaitPlay();
		assertEquals(0, Panel.panels.size());
		run(3, "80,menu,menu,0,0,1,0,menu,0,N,menu,0");
		onGl(() -> {
			GameContext.assets.onKeyPressed(5); // J: back to the main menu (回主菜单), here the create script
			return null;
		});
		frames(2);
		assertEquals(3, GameWorld.tempValue6);
		awaitPlay();
	}

	static void awaitPlay() throws Exception {
		// Unlike play(), this does not wait for the script to empty.
		for (int i = 0; i < 100 && GameWorld.gameState != 2; i++) {
			frames(1);
		}
		assertEquals(2, GameWorld.gameState);
	}

	@Test
	public void runningOtherScripts() throws Exception {
		script("u.ms", "6,&tmp7,7");
		run(3, "6,&tmp7,0", "11,/u.ms", "6,&tmp7,1");
		assertEquals(7, GameWorld.tempValue7);
		script("u2.ms", "6,&tmp7,9", "2,/level1.map,0,0", "87,1", "10");
		run(3, "9,/u2.ms", "6,&tmp7,1");
		// State 3 while the other script's map loads, before play resumes.
		assertEquals(3, GameWorld.gameState);
		awaitPlay();
		assertEquals(9, GameWorld.tempValue7);
	}

	@Test
	public void spawning() throws Exception {
		int before = GameWorld.actorList.size();
		// ../ puts box.ms in the data folder, where the spawned box's script is read.
		script("../data/box.ms", "85,0", "6,&tmp3,4");
		// Each of the three commands adds one actor; ",0".repeat(24) pads 117 with 24 zero fields.
		run(3, "3,11,600,300,0,0,0,0", "57,box,300,300,0,enemy,box,0,12,0,1,0,0", "117,enemy,2,0,30,0,0,2,300,300" + ",0".repeat(24));
		assertEquals(before + 3, GameWorld.actorList.size());
		frames(5);
		assertEquals(4, GameWorld.tempValue3);
	}

	@Test
	public void camera() throws Exception {
		run(3, "13,100,50,0", "30,10,5", "87,1", "165,4,6,N");
		assertEquals(100f, Level.cameraX, 0f);
		assertEquals("1", GameWorld.camera.name);
		assertEquals(4, GameWorld.screenOffsetX);
		frames(20);
	}

	/**
	 * The shipped menu's purchase cell (14) starts a purchase (170) and waits for it (172); off
	 * Android there is no billing: it ends unpaid (购买结果 0), the script says so and goes on.
	 */
	@Test
	public void purchaseCellEndsUnpaidAndTheScriptGoesOn() throws Exception {
		new FileHandle("bin/script/menu.ms").copyTo(new FileHandle(new File(data, "script")));
		run(3, "80,menu,menu,0,0,1,0,menu,0,N,menu,0");
		click(14);
		frames(10);
		assertFalse(PayManager.smsPending);
		assertEquals("购买未完成", ((DialogBox) DialogBox.messages.get(0)).lines[0]);
		frames(60);
		click(9); // 继续游戏 closes the menu
		frames(2);
		assertEquals(0, Panel.panels.size());
	}

	@Test
	public void settingsAndDebug() throws Exception {
		assertEquals("ScriptTest_D_NAME", GameWorld.dataName);
		assertEquals("/sprite", GameWorld.spritePath);
		run(3, "120,Y", "83,&tmp1", "120,N");
		assertFalse(GameWorld.debugEnabled);
	}
}
