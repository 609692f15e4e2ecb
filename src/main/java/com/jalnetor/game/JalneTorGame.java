/*
 * Runs a libGDX game that is also its own input processor and a background polling thread. create
 * detects the platform, builds the shared font and renderers, and starts run, which calls
 * ServerRequest.applyResponse every 16 ms. Each render frame maps the pointer into the fixed
 * 800x480 game space and opens the shared PolygonSpriteBatch. It then draws the game and the
 * splash while loadState is at most 1, and closes the batch. The static drawing helpers take y-up
 * game coordinates and briefly end and restart that batch, so they must be called between its
 * begin and end. ctrlNet creates or stops the network objects held in static fields and sends
 * ServerRequest calls.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ScreenUtils;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.zenvalio.main.GameMainAndroid;
import com.zenvalio.xxgamemain.dl.AndroidLauncher;
import com.zenvalio.xxgamemain.dl.GameAPKSign;
import com.zenvalio.xxgamemain.dl.GdxFont;
import com.zenvalio.xxgamemain.dl.SMSSum;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.game.GameContext;
import app.game.GameWorld;
import app.game.NameGenerator;
import app.game.Panel2;
import app.game.PathMover;
import app.game.Hero;
import app.game.Rect;
import app.game.SpineActor;
import app.game.UiMessages;
import lx.game.core.Canvas2;
import lx.game.core.Logger;
import lx.game.filter.WordFilter;
import lx.game.net.BroadcastClient;
import lx.game.net.BroadcastServer;
import lx.game.net.GameClient;
import lx.game.net.GameServer;
import lx.game.net.ServerRequest;
import lx.game.net.WifiRoomManager;

import var3d.net.freefont.FreeListener;

public class JalneTorGame extends ApplicationAdapter implements InputProcessor, Runnable {
	/**
	 * Used by run as a sleep length in milliseconds, so queued server responses are applied about
	 * 62 times a second (1000 / 16).
	 */
	public static final long GAME_FPS = 16L;

	/**
	 * ctrlNet switches on these values, using the literals 0 to 5 for the first six; GET_ARENA (8)
	 * has no case there, so passing it does nothing.
	 */
	public static final int NET_SERVER = 0;
	public static final int NET_CLIENT = 1;
	public static final int NET_BROADCAST_SERVER = 2;
	public static final int NET_BROADCAST_CLIENT = 3;
	public static final int NET_WIFI_SERVER = 4;
	public static final int NET_WIFI_CLIENT = 5;
	public static final int SEND_USERDATA = 6;
	public static final int GET_RANKING = 7;
	public static final int GET_ARENA = 8;
	public static final int GET_STARTGAME = 9;
	public static final int SHOW_SERVERSCREEN = 10;
	public static final int SEND_ONLINE = 11;
	public static final int SET_RANKING = 12;
	public static final int NET_FEEDBACK = 13;

	/**
	 * Passed to getText and kept in textGetType, so the one shared listener knows how to treat the
	 * string typed afterwards.
	 */
	public static final int TEXT_TEST = 0;
	public static final int TEXT_GET_NAME = 1;
	public static final int TEXT_GET_ACT = 2;
	public static final int TEXT_GET_FEED = 3;

	public static final int DEV_ANDROID = 0;
	public static final int DEV_PC = 1;

	public static final int ROLENUM = 1;

	/**
	 * The values match the cases in drawRegion, which turn each one into a mirror flag plus extra
	 * degrees; for example TRANS_MIRROR_ROT90 (7) mirrors and adds 90.
	 */
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;

	public static AndroidLauncher androidIns;

    public static ArrayList<SpineActor> spineList = new ArrayList<SpineActor>();
	public static ArrayList<ParticleEffect> effectList = new ArrayList<ParticleEffect>();

	/**
	 * Stays DEV_PC until create checks the application type, so isPC answers true before create
	 * runs.
	 */
	public static int runDev = DEV_PC;// 设备
	public static String runPCPath = "";
	
	/**
	 * viewWidth and viewHeight are the real window size in pixels, refreshed at the end of
	 * getInput. gameWidth and gameHeight are the logical size that every draw helper and pointer
	 * coordinate uses.
	 */
	public static float viewWidth, viewHeight;// 可视范围
	public static float gameWidth = 800, gameHeight = 480;// 游戏开发尺寸
	/**
	 * Recomputed every frame in render as view size over game size; a 1600x960 window gives 2 and
	 * 2. clipGroup reads these values.
	 */
	public static float m_fScaleWidth = 1, m_fScaleHeight = 1;
	private final float STEP = 0.02f;
	private long accum;
	public boolean isrun;
	public float times;
	public String message;
	public static int mouseX, mouseY;
	public int effectTime;
	int[] pixels;

	public static Texture texture;
	public static int time;
	public static int arcAniTime;
	Gdx2DPixmap pixmapData;
	Matrix4 m4 = new Matrix4();

	public static PolygonSpriteBatch batch;
	public static ShapeRenderer sr;
	public static Batch batch2;
	public static Texture img, backTexture;
	public static SkeletonRenderer renderer;
	public static Rect clipR;
	AssetManager assetManager;

	public static GdxFont gdxfont;

	public static SpineActor ss1, ss2, ss3;

	public static Canvas2 offg;
	public GameWorld win;
	/**
	 * Set true once a drag moves past ddsize and reset on touch up, so drag events reach the game
	 * only after that threshold.
	 */
	public static boolean isDes;

	public static WifiRoomManager wf;
	public static BroadcastClient bc;
	public static BroadcastServer bs;
	public static GameServer ms;
	public static GameClient mc;
	/**
	 * Goes from 0 to 1 when render first draws the splash, and to 2 once GameWorld.gameState
	 * reaches 3.
	 */
	public static int loadState = 0;
	public static float loadarc = 0;
	public static PathMover lp = null;

	public GameContext xm;
	int cornerX = mouseX;
	int cornerY = (int) (gameHeight - mouseY);
	int cornerW = 100;
	int cornerH = 100;
	int de = 100;

	public static ArrayList<String> appList = new ArrayList<String>();
	/**
	 * Drag threshold for onTouch, in game units, measured against the sum of the coordinates.
	 */
	public static int ddsize = 10;
	public static int chickTime=0;
	public static int playClientID = -1;
	/**
	 * Game-space point of the most recent press, kept as the origin for the drag threshold.
	 */
	public static int tix, tiy;

	/**
	 * create passes the stored listener to GdxFont, so it must be set here before libGDX calls
	 * create.
	 */
	public JalneTorGame(FreeListener freeListener) {
		this.freeListener = freeListener;

	}

	@Override
	public void create() {
		// On the desktop, files resolve under the working directory plus "/bin/".
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			runDev = DEV_ANDROID;
			System.out.println("P:Android");
		} else {
			runDev = DEV_PC;
			runPCPath = System.getProperty("user.dir");
			runPCPath += "/bin/";
			System.out.println("P:PC  " + runPCPath);
		}
		gdxfont = new GdxFont(freeListener);
		sr = new ShapeRenderer();
		batch = new PolygonSpriteBatch();
		renderer = new SkeletonRenderer();
		// Starts run on its own thread; it loops for the life of the process.
		new Thread(this).start();
		try {
			// Any load failure is swallowed and img stays null. In this class only the splash
			// branch of render moves loadState to 1, and that branch needs img.
			img = GameMainAndroid.LoadImage("/sprite/fm.jpg").texture;
		} catch (Exception e) {

		}
		// inputGet must build textInputListener before any getText call, because getText hands
		// that listener to the platform dialog.
		Gdx.input.setInputProcessor(this);
		inputGet();
	}

	public void drawEffect(float width, float height) {
	}

	public static int textGetType = 0;
	public static Input.TextInputListener textInputListener ;

	/**
	 * Opens the platform text dialog only while GameWorld.debugEnabled is true; otherwise nothing
	 * happens and the listener never fires. Only TEXT_TEST prefills the field, with "1".
	 */
	public static void getText(int type) {
		if (GameWorld.debugEnabled) {
			textGetType = type;
			String title = "";
			String msg = "";
			switch (type) {
			case TEXT_TEST:
				title = "测试";
				msg = "1";
				break;
			case TEXT_GET_NAME:
				title = "输入昵称(7字以内)";
				break;
			case TEXT_GET_ACT:
				title = "请输入激活码";
				break;
			case TEXT_GET_FEED:
				title = "反馈信息";
				break;
			}
			Gdx.input.getTextInput(textInputListener, title, msg, title);
		}
	}
     
	public static void inputGet(){
		// The listener reads textGetType when the answer arrives, so a later getText call changes
		// how an earlier, still open dialog is handled.
		textInputListener=new Input.TextInputListener() {
			@Override
			public void input(String message) {
				switch (textGetType) {
				case TEXT_TEST:
					if (message != null && message.length() > 0) {
						// Loads a script named after the typed text; typing "1" loads "/1.ms".
						GameWorld.loadScript("/" + message + ".ms");
						String s = "R:" + GameWorld.touchStartX + "," + GameWorld.touchStartY + "," + GameWorld.touchDeltaX + "," + GameWorld.blinkRate;
					}
					break;
				case TEXT_GET_NAME:
					if (message != null && message.length() > 0) {
						// A non-null result from stripKeyword shows a warning and replaces the
						// name. The result is then sanitized and cut to 7 characters ("abcdefghij"
						// becomes "abcdefg"), stored, uploaded and saved in that order.
						String s = WordFilter.stripKeyword(message);
						if (s != null) {
							Panel2.showNamed("含敏感字!");
							message = s;
						}
						message = NameGenerator.sanitize(message);
						if(message.length()>7)
							message=message.substring(0,7);
						GameWorld.emptyText2 = message;
						sendUserData();
						GameWorld.saveGameData();
					}
					break;
				case TEXT_GET_ACT:
					if (message != null && message.length() > 0) {
						Logger.log((Object) ("激活码==" + message));
						// Only an 8-character code is sent on through getCode; any other length
						// re-prompts with an error message.
						if (message.length()!=8) {
							Panel2.showNamed("号码错误请新输入!");
						} else {
							getCode(message);
						}
					}
					break;
				case TEXT_GET_FEED:
					if (message != null && message.length() > 0) {
						System.out.println("反馈==" + message);
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void canceled() {
			}
		};
	}

	/**
	 * Each overload forwards to the five-argument form, filling in the whole 800x480 area and an
	 * alpha of 100 where they are missing.
	 */
	public static void fillRect() {
		fillRect(100);
	}

	public static void fillRect(int alpha) {
		fillRect(0, 0, (int) gameWidth, (int) gameHeight, alpha);
	}

	public static void fillRect(float x, float y, float width, float height) {
		fillRect(x, y, width, height, 100);
	}

	public static void fillRect(float x, float y, float width, float height, int alpha) {
	}

	public void TestTTT() {
	}

	/**
	 * Scales the raw pointer by the size measured on the previous frame, then stores the current
	 * window size. With a 1600x960 window, a raw (400,300) becomes (200,150). Y stays top-down
	 * here.
	 */
	public void getInput(){
		mouseX = Gdx.input.getX();
		mouseY = Gdx.input.getY();
		if (viewWidth < 0) {
			viewWidth = gameWidth;
		}
		if (viewHeight < 0) {
			viewHeight = gameHeight;
		}
		mouseX = (int) (mouseX * gameWidth / viewWidth);
		mouseY = (int) (mouseY * gameHeight / viewHeight);
		viewWidth = Gdx.graphics.getWidth();
		viewHeight = Gdx.graphics.getHeight();
	}
	@Override
	public void render() {
		long start = System.currentTimeMillis();
		getInput();
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();

		// Only Android applies the scale to the batch transform, so sprites drawn in 800x480 units
		// fill the screen there.
		m_fScaleWidth = viewWidth / gameWidth;// 800
		m_fScaleHeight = viewHeight / gameHeight;
		if (isAndroid()) {
			m4.setToScaling(m_fScaleWidth, m_fScaleHeight, 1f);
			batch.setTransformMatrix(m4);
		}

		// drawGame runs before the splash block, so the frame that first sets loadState to 1 only
		// shows the splash. The GameContext is created on the following frame.
		drawGame();

		// The splash covers the game until loadState passes 1, which happens once
		// GameWorld.gameState reaches 3.
		if (img != null&&loadState<=1) {
			drawRegion(batch, img, 0, 0, img.getWidth(), img.getHeight(), 0, 0, 0, 0, 0, 0, 100, 0, 0, 0);
			drawString(batch, "正在拼命加载中...", gameWidth / 2f - 60, gameHeight - 50f, 14, Color.WHITE);
			loadState=1;
		}
		if(isAndroid())SMSSum.sendRun();
		if (ss1 != null) {
			ss1.render(batch, renderer, 400f, 380f, false);
			// The scale is set after rendering, so it takes effect from the next frame.
			ss1.setScale(0.3f);
		}
		
		if (ss2 != null) {
			ss2.render(batch, renderer, 600f, 280f, true);
		}
		drawEffect(0, 0);
		// The frame rate is also published to GameWorld.fps. In debug mode it is drawn near the
		// top-right, yellow when gameSignTag is 1 and blue otherwise.
		int fps = GameWorld.fps = Gdx.graphics.getFramesPerSecond();
		if (GameWorld.debugEnabled) {
			Color color = Color.BLUE;
			if (GameAPKSign.gameSignTag == 1) {
				color = Color.YELLOW;
			}
			drawString(batch, "" + fps, 785f, -8f, 12, color);

		}
		batch.end();
	}

	/**
	 * A dir of 0 draws unflipped; any other value flips the skeleton.
	 */
	public static void drawSpineAni(float x, float y, int dir) {
		if (ss1 != null) {
			ss1.render(batch, renderer, x, y, dir == 0 ? false : true);
		}
	}

	/**
	 * Flips y into GL's bottom-up space and, on Android only, scales the position and radius by
	 * hand, because ShapeRenderer ignores the batch transform. The radius uses the horizontal
	 * factor. The batch is ended and restarted around the shape, so the caller must have it begun.
	 */
	public static void drawArc(float x, float y, float r, float startAngle, float angle, float red, float green, float blue, float alpha) {
		y = gameHeight - y;
		if (JalneTorGame.isAndroid()) {
			float isX = viewWidth / gameWidth;
			float isY = viewHeight / gameHeight;
			x *= isX;
			y *= isY;
			r *= isX;
		}
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// 开始绘制
		sr.begin(ShapeRenderer.ShapeType.Filled);
		sr.setColor(red, green, blue, alpha);

		sr.arc(x, y, r, startAngle, angle);
		sr.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
	}
	
	/**
	 * Flips both y values (truncating them to whole units) but applies no Android scaling, and
	 * always draws in opaque white.
	 */
	public static void drawLine(float ax, float ay, float bx, float by) {
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// 开始绘制
		sr.begin(ShapeRenderer.ShapeType.Filled);
		sr.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		ay = (int) (gameHeight - ay);
		by = (int) (gameHeight - by);
		sr.line(new Vector2(ax, ay), new Vector2(bx, by));
		sr.end();

		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
	}

	/**
	 * The four-argument form treats y as top-down; the NY variant and the nine-argument form treat
	 * it as bottom-up.
	 */
	public static void drawRect(float x, float y, float width, float height) {
		drawRect(x, y, width, height, 0, 0.0f, 0.0f, 0.0f, 100, true);
	}

	public static void drawRectNY(float x, float y, float width, float height) {
		drawRect(x, y, width, height, 0, 0.0f, 0.0f, 0.0f, 100, false);
	}

	public static void drawRect(float x, float y, float width, float height, int fillType, float red, float green, float blue, float alpha) {
		drawRect(x, y, width, height, fillType, red, green, blue, alpha, false);
	}

	/**
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param fillType
	 *            0描边 1填充
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 * @param isScreenY y为屏幕坐标(自上而下)
	 */
	public static void drawRect(float x, float y, float width, float height, int fillType, float red, float green, float blue, float alpha, boolean isScreenY) {
		// Converts a top-down y to a bottom-up one: y 0 with height 50 becomes 480 - 0 - 50 = 430.
		if (isScreenY) {
			y = gameHeight - y - height;
		}
		float ay=y;
		float aWidth = width;
		float aHeight = height;
		// Unlike drawArc, this scaling is applied on every platform.
		float isX = viewWidth / gameWidth;
		float isY = viewHeight / gameHeight;
		x *= isX;
		ay*= isY;
		aWidth *= isX;
		aHeight *= isY;
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// 开始绘制
		switch (fillType) {
		// A fillType of 0 draws an outline and 1 draws a filled box.
		case 0:// 描边
			sr.begin(ShapeRenderer.ShapeType.Line);
			break;
		case 1:// 填
			sr.begin(ShapeRenderer.ShapeType.Filled);
			break;
		}
		sr.setColor(red, green, blue, alpha);
		sr.rect(x, ay, aWidth, aHeight);
		sr.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
		batch.begin();
	}

	/**
	 * Builds the Canvas2 and GameContext only once, guarded by offg, after the splash has set
	 * loadState to 1. From then on each frame renders before it updates the world.
	 */
	public void drawGame() {
		if (loadState == 1) {// 加载png资源
			if (offg == null) {
				offg = new Canvas2(batch);
				xm = new GameContext();
				xm.init();
			}
		}
		if (xm != null) {
			xm.instance.assets.renderFrame(offg);
			xm.instance.assets.updateWorld();
			if (GameWorld.gameState == 3) {
				loadState = 2;
				isrun = true;
			}
		}
	}

	public static GameServer getGameServer() {
		return ms;
	}

	public static GameClient getGameClient() {
		return mc;
	}
	
	/**
	 * Returns null on the desktop.
	 */
	public static String getIP() {
		if (isAndroid()) {
			return AndroidLauncher.getIP();
		} else {
			return null;
		}
	}
	
	/**
	 * Any non-zero touchOff drops every touch. Coordinates are scaled into game units first.
	 * pressType 0 is press, 1 is release and 2 is drag.
	 */
	public void onTouch(int x, int y, int pressType, int pointer) {
		if (touchOff != 0) {
			return;
		}
		x = (int) (x * gameWidth / viewWidth);
		y = (int) (y * gameHeight / viewHeight);		
		if (xm != null) {
			switch (pressType) {
			case 0:
				tix = x;
				tiy = y;
				xm.instance.assets.onPointerPressed(x, y, pressType, pointer);
				break;
			case 1:
				xm.instance.assets.onTouchDown(x, y, pressType, pointer);
				isDes = false;
				break;
			case 2:
				// The threshold compares the sum of the coordinates. A press at (100,100) dragged
				// to (106,106) gives |212 - 200| = 12, which is more than 10, so the drag is
				// forwarded. A move to (110,90) keeps the sum and is not forwarded.
				int ddd = Math.abs((x + y) - (tix + tiy));
				if (ddd > ddsize) {
					isDes = true;
				}
				if (isDes) {
					xm.instance.assets.onPointerDragged(x, y, pressType, pointer);
				}
				break;
			}
		}
	}

	// ======================
	public static void ctrlNet(int ctr) {
		ctrlNet(ctr, 0, "", 0, false, false);
	}

	/**
	 * isAdd picks start or stop for cases 0, 1, 2 and 4. Case 3 calls initBroadcastClient for
	 * either value of isAdd, and case 5 always searches with the text "link".
	 */
	public static void ctrlNet(int ctrlType, int clientType, String text, int winTime, boolean score, boolean isAdd) {
		switch (ctrlType) {
		case 0:// server
			if (isAdd) {
				initServer();
			} else {
				stopServer();
			}
			break;
		case 1:// client
			if (isAdd) {
				initClient(clientType);
			} else {
				stopClient();
			}
			break;
		case 2:// 广播
			if (isAdd) {
				initBroadcastServer();
			} else {
				stopBroadcastServer();
			}
			break;
		case 3:
			if (isAdd) {
				initBroadcastClient(GameWorld.deviceId, GameWorld.emptyText2, text, score, clientType);
			} else {
				initBroadcastClient(GameWorld.deviceId, GameWorld.emptyText2, text, score, clientType);
			}
			break;
		case 4:// 创建WiFi热点
			if (isAdd) {
				initWifiServer();
			} else {
				stopWifiServer();
			}
			break;
		case 5:// 搜索wifi热点
			initBroadcastClient(GameWorld.deviceId, GameWorld.emptyText2, "link", true, 0);
			break;
		case SEND_USERDATA:
			sendUserData();
			break;
		case GET_RANKING:// 获取排行榜
			getRanking(text);
			break;
		case NET_FEEDBACK:
			getText(TEXT_GET_FEED);
			break;
		case GET_STARTGAME:
			// On the desktop a broadcast server is created on demand. The start text is sent both
			// through the static send and through the instance, if one exists.
			if (isAndroid() == false && bs == null) {
				bs = new BroadcastServer(0);
			}
			BroadcastServer.send(true, text);
			if (bs != null) {
				bs.announce(true, text);
			}
			break;
		case SHOW_SERVERSCREEN:
			GameWorld.setSound(score);
			break;
		case SEND_ONLINE:
			sendOnline();
			break;
		case SET_RANKING:
			setRanking(GameWorld.deviceId, GameWorld.lastActorName, GameWorld.winCount);
			break;
		}
	}
	
	/**
	 * Sends request 7 with the code in single quotes, for example "&code='ABCDEFGH'".
	 */
	public static void getCode(String code) {
		ServerRequest.request(7, 7,"&code='" + code + "'");
	}

	/**
	 * The type is remembered in GameWorld.rankType before the request is sent.
	 */
	public static void getRanking(String type) {
		GameWorld.rankType = type;
		ServerRequest.request(3,3,"rankType=" + type + "&idx=" + GameWorld.deviceId);
	}

	public static void sendOnline() {
		ServerRequest.request(5,5,"online=1&idx=" + GameWorld.deviceId);
	}

	public static void setRanking(String idx, String level, int score) {
		ServerRequest.request(6,6,"idx=" + idx + "&idx2=" + level + "&win=" + score);
	}

	/**
	 * The payload comes from a fresh Hero that collects the current state and serializes it.
	 */
	public static void sendUserData() {
		ServerRequest.startRequest(0,0,upUserData(""),false);
	}

	public static String upUserData(String userData) {
		Hero saveHero = new Hero();
		saveHero.collect();
		return saveHero.serialize();
	}

	public static void stopWifiServer() {
		if (isAndroid()) {
			if (wf != null) {
				wf.disableHotspot();
			}
		}
	}

	/**
	 * Only makes sure the broadcast server exists; no hotspot is set up here.
	 */
	public static void initWifiServer() {
		initBroadcastServer();
	}

	/**
	 * On Android the manager is created lazily and starts searching. The desktop only shows a
	 * status message.
	 */
	public static void initWifiClient() {
		if (isAndroid()) {
			UiMessages.statusText = "开始连接房间,请稍候...";

			if (wf == null) {
				wf = new WifiRoomManager();
			}
			wf.startSearch();
		} else {
			UiMessages.statusText = "无热点设备!";
		}
	}

	/**
	 * Repeat calls keep the existing server.
	 */
	public static void initBroadcastServer() {
		if (bs == null) {
			bs = new BroadcastServer(0);
		}
	}

	/**
	 * Clears GameWorld.lastSpawnedActor and resets WiFi even when no server was running.
	 */
	public static void stopBroadcastServer() {
		if (bs != null) {
			bs.stop();
			bs = null;
		}
		GameWorld.lastSpawnedActor = null;
		resetWIFIstate();
	}

	/**
	 * Runs only on Android with an existing manager: it enables WiFi, disables the hotspot, stops
	 * hosting and enables WiFi again.
	 */
	public static void resetWIFIstate() {
		if (isAndroid()) {
			if (wf != null) {
				System.out.println("关闭热点");
				wf.enableWifi();
				wf.disableHotspot();
				wf.hostRoom(false);
				wf.enableWifi();
			}
		}
	}

	public static void stopBroadcastClient() {
		if (bc != null) {
			bc.stop();
			bc = null;
		}
		GameWorld.lastSpawnedActor = null;
		resetWIFIstate();
	}

	/**
	 * The client is built once. Every call then overwrites its fields, so a later call retargets
	 * the existing client with new values.
	 */
	public static void initBroadcastClient(String idx, String name, String readyChat, boolean sound, int aa) {
		if (bc == null) {
			bc = new BroadcastClient(idx, name, readyChat, sound, aa);
		}
		if (bc != null) {
			bc.deviceId = idx;
			bc.emptyText = name;
			bc.text = readyChat;
			bc.flag = sound;
			bc.type = aa;
		}
	}

	public static void stopServer() {
		if (ms != null) {
			ms.stop();
			ms = null;
		}
		resetWIFIstate();
	}

	/**
	 * Repeat calls keep the existing server. initClient, by contrast, builds a new GameClient on
	 * each call and replaces the reference.
	 */
	public static void initServer() {
		if (ms == null) {
			ms = new GameServer(0);
		}
	}

	// server end
	public static void stopClient() {
		if (mc != null) {
			mc.disconnect();
			mc = null;
			GameWorld.setSound(false);
		}
		resetWIFIstate();
	}

	public static void initClient(int playID) {
		mc = new GameClient(playID);
		GameWorld.setSound(true);
		playClientID = playID;
		GameWorld.initTouchUi();
	}

	public static void drawImgString(Batch batch, String text, float x, float y) {
		drawString(batch, text, x, y, 0, GdxFont.ARGBtoRGBA(Canvas2.currentColor()));
	}

	public static void drawImgString(Batch batch, String text, float x, float y, int a) {
		drawString(batch, text, x, y, a, GdxFont.ARGBtoRGBA(Canvas2.currentColor()));
	}

	/**
	 * Draws a black copy one unit off first, then the ARGB color over it, giving a drop shadow.
	 */
	public static void drawImgString(Batch batch, String text, float x, float y, int a, int color) {
		drawString(batch, text, x + 1, y + 1, a, Color.BLACK);
		drawString(batch, text, x, y, a, GdxFont.ARGBtoRGBA(color));
	}

	/**
	 * Does nothing until create has built the font.
	 */
	public static void setStroke(Color color, int dd) {//其它字体轮廓大小
		if (gdxfont != null) {
			gdxfont.setStroke(color, dd);
		}
	}

	public static void drawString(Batch batch, String s, float x, float y, int a, Color color) {
		if (gdxfont != null) {
			gdxfont.setColor(color);
			gdxfont.drawString(batch, s, x, y, a);
		}
	}

	/**
	 * Takes the larger left and top edges and the smaller right and bottom edges. If a spans x 0
	 * to 10 and b spans 5 to 15, x is 5 and the width is 5. Rectangles that do not overlap give a
	 * negative width or height.
	 */
	public static Rect intersect(Rect a, Rect b) {
		float x1 = Math.max(a.getX(), b.getX());
		float y1 = Math.max(a.getY(), b.getY());
		float x2 = Math.min(a.getRight(), b.getRight());
		float y2 = Math.min(a.getBottom(), b.getBottom());
		return new Rect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * y is flipped using the texture height and truncated. Only transform 2 (TRANS_MIRROR) changes
	 * the output, by flipping horizontally.
	 */
	public static void drawImage(Batch batch, Texture texture, float x, float y, int transform) {
		y = (int) (gameHeight - y - texture.getHeight());
		if (transform == 2) {
			batch.draw(texture, x, y, texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), true, false);
		} else {
			batch.draw(texture, x, y);
		}
	}

	/*
	 * src_x, src_y : 纹理截取的起始位置 src_w, src_h : 纹理截取的宽高 x, y : 绘制起始位置
	 * w, h : 绘制宽高的调整 transform : 纹理的变换(TRANS_*) degree : 旋转的角度
	 * opacity : 不透明度(0-100) blend_color : 颜色遮罩, 格式0xAARRGGBB, 0为不使用
	 * apx, apy : 旋转中心的偏移
	 */
	public static void drawRegion(Batch batch, Texture texture, int src_x, int src_y, int src_w, int src_h, float x, float y, float w, float h, int transform, float degree, int opacity, int blend_color, float apx, float apy) {
		// w and h are added to the source size, so passing 0 draws at natural size.
		w = src_w + w;
		h = src_h + h;
		y = gameHeight - y - h;
		boolean flip = false;// 是否镜面
		switch (transform) {
		// Case 1 has no break and falls into case 3, so TRANS_MIRROR_ROT180 both mirrors and adds
		// 180 degrees.
		case 1:
			flip = true;
		case 3:
			degree += 180;
			break;
		case 2:
			flip = true;
			break;
		case 4:
			flip = true;// 左右
			degree += 270;
			break;
		case 5:
			degree += 90;
			break;
		case 6:
			degree += 270;
			break;
		case 7:
			flip = true;
			degree += 90;
			break;
		}
		// A copy of the tint is saved and restored after the draw, so the tint does not leak to
		// later sprites.
		Color oldColor = JalneTorGame.batch.getColor().cpy();
		// opacity 0 to 100 maps to alpha 0 to 1. The alpha byte of blend_color is not used, so
		// 0x80FF0000 with opacity 50 tints to (1,0,0,0.5).
		if (blend_color != 0 || opacity != 100) {// 转换
			int alpha = (blend_color >> 24) & 0xff;
			int red = (blend_color >> 16) & 0xff;
			int green = (blend_color >> 8) & 0xff;
			int blue = (blend_color) & 0xff;
			if (blend_color == 0)
				JalneTorGame.batch.setColor(1.0f, 1.0f, 1.0f, opacity / 100f);
			else
				JalneTorGame.batch.setColor(red / 255f, green / 255f, blue / 255f, opacity / 100f);
		}
		// The pivot is the center plus (apx,apy). libGDX rotates counter-clockwise, so 360 -
		// degree turns the image clockwise by degree.
		JalneTorGame.batch.draw(texture, x, y, w / 2f + apx, h / 2f + apy, w, h, 1, 1, 360 - degree, src_x, src_y, src_w, src_h, flip, false);
		JalneTorGame.batch.setColor(oldColor);
	}

	public static void exitGameMsg() {
		// Goes to level 5 only when assets exist, blockedFlag is 0 and gameState is 2.
		if (GameContext.assets != null && GameWorld.blockedFlag == 0 && GameWorld.gameState == 2) {
			GameWorld.goToLevel(5);
		}
	}

	/**
	 * type 0 is a press and 1 is a release; a release also resets arcAniTime.
	 */
	public void keyPresseds(int keyCode, int type) {
		if (xm != null) {
			switch (type) {
			case 0:
				xm.instance.assets.onKeyPressed(keyCode);
				break;
			case 1:
				xm.instance.assets.onKeyReleased(keyCode);
				arcAniTime = 0;
				break;
			}
		}
	}

	/**
	 * postUploadAction 0 quits at once and 1 prepares the archive instead; any other value does
	 * nothing.
	 */
	public static void exitGame() {
		 switch (ServerRequest.postUploadAction) {
		 case 0:
		 exitGame2();
		 break;
		 case 1:
		 ServerRequest.prepareArchive();
		 break;
		 }
	}

	/**
	 * Stops the clients and then the servers, closes the archive and ends the JVM, which also ends
	 * the endless loop in run.
	 */
	public static void exitGame2() {
		stopBroadcastClient();
		stopBroadcastServer();
		stopClient();
		stopServer();
		GameWorld.archive.close();
		Logger.log((Object) "完全退出游戏");
		System.exit(0);
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public void resume() {
		super.resume();
	}

	/**
	 * Some physical keys map to logical codes 1 to 5 and 100 to 102, and 54 saves a screenshot. On
	 * the desktop the raw keycode is also passed on. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == 51) {//w
			keyPresseds(1, 0);
		}
		if (keycode == 47) {//s
			keyPresseds(2, 0);
		}
		if (keycode == 29) {
			keyPresseds(3, 0);
		}
		if (keycode == 32) {
			keyPresseds(4, 0);
		}
		if (keycode == 38) {
			keyPresseds(5, 0);
		}
		
		if (keycode == 39) {
			keyPresseds(100, 0);
		}
		if (keycode == 40) {
			keyPresseds(101, 0);
		}
		if (keycode == 41) {
			keyPresseds(102, 0);
		}
		if(keycode == 54){
			saveScreenshot();
		}
		
		if (isAndroid()==false) {
			keyPresseds(keycode, 0);
		}
		return false;
	}

	/**
	 * Mirrors keyDown with releases. The raw keycode is passed on only for entries in keyCodes, on
	 * every platform. On the desktop, 66 opens the test prompt.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (keycode == 51) {//w
			keyPresseds(1, 1);
		}
		if (keycode == 47) {
			keyPresseds(2, 1);
		}
		if (keycode == 29) {
			keyPresseds(3, 1);
		}
		if (keycode == 32) {
			keyPresseds(4, 1);
		}
		if (keycode == 38) {
			keyPresseds(5, 1);
		}
		if (keycode == 39) {
			keyPresseds(100, 1);
		}
		if (keycode == 40) {
			keyPresseds(101, 1);
		}
		if (keycode == 41) {
			keyPresseds(102, 1);
		}
		if (keycode == 66) {
			
			if (isAndroid()==false) {
				getText(TEXT_TEST);
			}
		}

		for (int i = 0; i < keyCodes.length; ++i) {
			if (keycode == keyCodes[i]) {//得到键码
				keyPresseds(keyCodes[i], 1);
			}
		}
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * These values match the pressType cases in onTouch.
	 */
	public final int P_DOWN = 0;
	public final int P_UP = 1;
	public final int P_DES = 2;

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		onTouch(screenX, screenY, P_DOWN, pointer);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		onTouch(screenX, screenY, P_UP, pointer);
		return false;
	}

	public final int K_DOWN = 0;
	public final int K_UP = 1;
	// 按键表
	int keyCodes[] = new int[] { 49, 37, 43, 36, 33, 8, 9, 10, 11, 12 };

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		onTouch(screenX, screenY, P_DES, pointer);
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Any non-zero value makes onTouch ignore input.
	 */
	public static int touchOff = 0;

	/**
	 * The box is scaled into pixels, and the batch is flushed so earlier sprites draw unclipped
	 * before the scissor is enabled. clipGroupEnd must follow to flush the clipped sprites and
	 * disable it again.
	 */
	public static void clipGroup(float x, float y, float cx, float cy) {
		float isX = m_fScaleWidth;
		float isY = m_fScaleHeight;
		x *= isX;
		y *= isY;
		cx *= isX;
		cy *= isY;

		batch.end();
		batch.begin();
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// GL scissor y counts from the bottom: with a scale of 1 and a 480-pixel view, y 100 and
		// height 50 give 330.
		Gdx.gl.glScissor((int) x, (int) (viewHeight - y - cy), (int) cx, (int) cy);
	}

	public static void clipGroupEnd() {
		batch.end();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		batch.begin();
	}

	FreeListener freeListener;

	public static boolean isAndroid() {
		return runDev == DEV_ANDROID;
	}

	public static boolean isPC() {
		return runDev == DEV_PC;
	}

	public static String getPCPath() {
		return runPCPath;
	}

	public static int ipselect = 0;
	public static ArrayList fontImgList = new ArrayList();

	String idx = "";
	String level = "";
	String score = "";
	String kill1 = "";
	String kill2 = "";
	String attack = "";
	String ex1 = "";
	String ex2 = "";
	String name = "";
	String sr2 = "";

	/**
	 * Fills the instance fields with fixed sample values; UpGameData only calls this.
	 */
	public void InitGameData() {
		// GAMEDATA ----------------------------
		this.idx = "1111112";
		this.level = "10";
		this.score = "300";
		this.kill1 = "500";
		this.kill2 = "4000";
		this.attack = "500000";
		this.ex1 = "adsafa";
		this.ex2 = "999";
		this.name = "用户自定义名称";
	}

	public void UpGameData() {
		InitGameData();

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	// ===========================网络相关==========//
	private String getURLResponse(String urlString) {
		URL url = null;
		HttpURLConnection con = null;
		java.io.InputStream inStream = null;
		String result = "";
		try {
			url = new URL(urlString);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			inStream = con.getInputStream();

			BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				result += line + "\n";
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect();
			}
		}
		con = null;
		inStream = null;
		url = null;
		return result;
	}

	/**
	 * Writes the bytes to the root of the C: drive under the given name; any exception is printed.
	 */
	public static void writeImageToDisk(byte[] img, String fileName) {
		try {
			File file = new File("C:\\" + fileName);
			FileOutputStream fops = new FileOutputStream(file);
			fops.write(img);
			fops.flush();
			fops.close();
			System.out.println("图片已经写入到C盘");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses a 5-second connect timeout and no read timeout. Any exception returns null.
	 */
	public static byte[] getImageFromNetByUrl(String strUrl) {
		try {
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			InputStream inStream = conn.getInputStream();// 通过输入流获取图片数据
			byte[] btImg = readInputStream(inStream);// 得到图片的二进制数据
			return btImg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks until read returns -1, then closes the stream it was given, so callers
	 * must not reuse it.
	 */
	public static byte[] readInputStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();

	}

	/**
	 * Kept across calls, so each screenshot search resumes after the last number tried.
	 */
	static private int counter = 1;

	@Override
	public void dispose() {
		batch.dispose();
	}

	/**
	 * Never exits. An interrupted sleep is printed and the loop carries on, so the thread ends
	 * only with the process.
	 */
	@Override
	public void run() {
		while (true) {
			ServerRequest.applyResponse();
			try {
				Thread.sleep(GAME_FPS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the first screenshotN.png that does not exist yet, relative to the working directory.
	 * Failures are swallowed.
	 */
	public static void saveScreenshot() {
		try {
			FileHandle fh;
			for (;;) {
				fh = new FileHandle("screenshot" + (counter++) + ".png");
				if (!fh.exists()) {
					break;
				}
			}
			Pixmap pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
			PixmapIO.writePNG(fh, pixmap);
			pixmap.dispose();
			System.out.println("生成截图!" + fh.path());
		} catch (Exception e) {

		}
	}

	/** 屏幕截图 */
	private static Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
		// Framebuffer rows run bottom-up. With yDown, output row i takes source row h-i-1 (row 0
		// takes 479 when h is 480), at 4 bytes per pixel.
		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
		if (yDown) {
			ByteBuffer pixels = pixmap.getPixels();
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			pixels.put(lines);
			return pixmap;
		} else {
                 return pixmap;
		}
	}

	/**
	 * Forwards only on Android; elsewhere it does nothing.
	 */
	public static void qqlog() {
		if (isAndroid()) {
			AndroidLauncher.qqlog();
		}
	}
}
