package app.game;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Vector;

import lx.game.core.Canvas2;
import lx.game.core.EventLogger;
import lx.game.core.Logger;
import lx.game.chat.ChatPanel;

public class Game extends Layout {

	public static int			frameCount;

	public static int			mapCount;

	public static Unit			playerActor;

	public static Unit			heroActor;

	public static int[]			flagBits;

	public static int			choiceIndex;

	public static int			auxCounter;

	public static int			auxState;

	public static GameHost		host;

	public static int			cameraShift;

	public static long			elapsedMillis;

	public static Unit			effectActorB;

	public static float			nearestX;

	public static float			nearestY;

	public static float			nearestZ;

	public static int			blockedFlag;

	public static int			leftIndex;

	public static int			loadedCount;

	public static boolean		pendingReload;

	public static int			cameraMode;

	public static int			killCount;

	public static int			turretCount;

	public static int			bonusCounter2;

	public static int			idleTicks;

	public static boolean		cutsceneActive;

	public static int			checkpoint;

	public static float			mapLimitLeft;

	public static float			mapLimitTop;

	public static float			scrollStep;

	public static boolean		cameraMoving;

	public static int			nextLevelId;

	public static Unit			loadingPlayer;

	public static String		progressText;

	public static boolean		flagA2;

	public static boolean		cameraLocked;

	public static int			blockTicks;

	public static boolean		timerRunning;

	public static int			pendingActions;

	public static int			spawnCounter;

	public static int			spawnCounter2;

	public static int			gameState		= -100;

	public static int			subState		= -10;

	public static String		nameKey			= "D_NAME";

	public static Script		currentScript	= new Script();

	public static Vector<Unit>	actorList		= new Vector<>();

	public static ArrayList<GameItem>	itemList	= new ArrayList<>();

	public static int			poolSize		= 100;

	public static String[]		stringPool		= new String[GameWorld.poolSize];

	public static final int		poolLimit		= GameWorld.poolSize;

	public static int			defaultCapacity	= 100;

	public static Counter		spawnTimer		= new Counter();

	public static Counter		bonusCounter	= new Counter();

	public static Counter		keyCache		= new Counter();

	public static Counter		delayTimer		= new Counter();

	public static Counter		reloadTimer		= new Counter();

	public static Counter		fireTimer		= new Counter();

	public static Counter		hitTimer		= new Counter();

	public static Counter		deathTimer		= new Counter();

	public static Counter		respawnTimer	= new Counter();

	public static int			tickStep		= 1;

	public static GameController	touchUi		= new GameController();

	public static Level			camera			= new Level();

	public static String		mapPath			= "/map";

	public static boolean		fastForward		= false;

	public static int			maxCache		= 300;

	public static int			spawnStep		= 10;

	public static int			zCount			= 0;

	public static final byte[]	mapData;

	public static ArrayList		actionQueue;

	public int					cooldownTicks;

	public final void levelUp(Unit pActor, boolean pNoLimit) {

		int	levelSpend		= levelUpCost(keyCache.sum());
		int	lveMoneyTotal	= spawnTimer.sum();
		int	lveCount		= 0;

		// At or above maxCache no level-up happens and both money counters are zeroed, so surplus
		// is dropped at the cap.
		if (keyCache.sum() >= maxCache) {
			spawnTimer.reset(0);
			delayTimer.reset(0);
			return;
		}

		// Loops while the remaining total covers the next cost, so one call can grant several
		// levels. E.g. total 250 with costs 100 then 120 gives two levels and leaves 30.
		for (; lveMoneyTotal >= levelSpend; lveCount++) {
			spawnTimer.reset(lveMoneyTotal - levelSpend);
			pActor.levelBonus += spawnStep;
			keyCache.addValue(1);
			levelSpend		= levelUpCost(keyCache.sum());
			lveMoneyTotal	= spawnTimer.sum();
			// delayTimer holds the cost of the next level after each gain.
			delayTimer.reset(levelSpend);

			Chapter.setAllStages(keyCache.sum());
		}

		if (lveCount > 0) {
			// Pushed once per call however many levels were gained.
			Panel2.push(Panel2.reserved);
		}
	}

	/**
	 * 指令执行后是否继续执行下一行
	 */
	public final boolean isChainedCommand(int pCommand) {
		// Returns false for any id outside mapData's bounds, so a negative or too-large command id
		// ends a chain instead of throwing; a nonzero entry means the next script line runs in the
		// same frame.
		if (pCommand < 0 || pCommand >= mapData.length) {
			return false;
		}
		if (mapData[pCommand] == 0) {
			return false;
		}
		return true;
	}

	public final void continueScript(int pCommand, String[] pParam) {
		// Nothing runs for empty or null parameters or while gameState is 3; the first command is
		// assumed already executed by the caller, so only chained follow-up lines run here.
		if (pParam == null || pParam.length <= 0 || gameState == 3) {
			return;
		}

		boolean isNext = isChainedCommand(pCommand);

		while (isNext) {
			if (leftIndex >= 0 && leftIndex < currentScript.size()) {
				pParam	= currentScript.getRow(leftIndex);
				pCommand	= currentScript.getId(leftIndex);
				executeCommand(pCommand, pParam, null);

				isNext = isChainedCommand(pCommand);
			} else {
				// 防止越界异常
				isNext = false;
			}

			// Runs on every pass, even when the index left the script, so leftIndex keeps moving
			// past the end; command 11 is the only id that leaves the line where it is.
			advanceLine(pCommand);
		}
	}

	public final void advanceLine(int pEntryId) {
		if (pEntryId != 11) {
			// 脚本行移下
			leftIndex++;
		}
	}

	/**
	 * 帧刷新 业务处理
	 */
	public void updateFrame() {
		GameTimer.updateAll();
		GameTimer.grantDailyBonus();
		Mission.tickTasks();
		UiMessages.update();
		RewardBundle.tickCountdown();
		ChatPanel.tick();
		PayManager.tickCountdown();
		EventLogger.update();

		Chapter.selectFirstState();

		GameController.updateUnlocks();
		// After the first 300 frames, refills fire every 600 frames, e.g. at frames 600, 1200 and
		// 1800, and only when hasLimit() is false.
		if (!hasLimit() && frameCount > 300) {
			if (frameCount % 600 == 0) {
				RewardBundle.refillCountdown();
			}
		}
		
		if(cooldownTicks>0)cooldownTicks--;

		refreshState();

		// 总帧数
		frameCount++;
		// 地图帧数
		mapCount++;

		if (timerRunning && pendingActions > 0) {
			pendingActions--;

			if (pendingActions <= 0) {
				timerRunning = false;
				pendingActions = 0;
				blockedFlag = 0;

				// Refreshes a second time so that clearing blockedFlag takes effect in the same
				// frame the action countdown hits zero.
				refreshState();
			}
		}

		switch (gameState) {
		case 2:
			onDragMove();

			float minX = 99999.0F;
			cameraMode = 0;
			turretCount = 0;
			Stage.pendingSpawns = 0;
			Stage.lives = 0;
			for (int i = 0; i < actorList.size(); i++) {
				AnimatedSprite floatingItem = actorList.get(i);
				// Only units (spriteKind 0) and null entries reach the count; null is then skipped
				// by the player check.
				if (floatingItem != null && 0 != floatingItem.spriteKind) {
					continue;
				}
				Unit player = (Unit) floatingItem;

				if (player != null) {
					switch (player.side) {
					case 0:
						if (!player.dead) {
							Stage.lives++;
						}
						break;
					case 1:
						if (player.lifeState <= 1) {
							cameraMode++;
						}
						if (player.waveIndex <= Stage.waveNumber) {
							Stage.pendingSpawns++;
						}
						break;
					case 3:
						if (player.lifeState <= 1) {
							turretCount++;
						}
						break;
					default:
						break;
					}
				}
			}

			int index = 0;
			while (index < actorList.size()) {
				AnimatedSprite temp = actorList.get(index);
				// A null entry also lands here; the cast of null succeeds and the null check below
				// only advances the index.
				if (temp == null || temp.spriteKind != 0) {
					// 血飘，伤害数字等
					FloatingSprite item = (FloatingSprite) temp;
					if (item != null) {
						item.tickLife();
						// 清除
						if (item.dead2) {
							// The index is decremented before the shared index++ below, so the
							// element that slides into this slot is not skipped.
							actorList.remove(index--);
						}
					}
					index++;
					continue;
				}
				Unit player = (Unit) temp;

				if (player == null) {
					index++;
					continue;
				}

				if (frameCount % 10 == 0) {
					Unit.refresh(player);
				}

				// 切换大英雄
				if (player.heroFlag != 0) {
					heroActor = player;
				}
				if (player.lifeState == 1 && effectActorB == null
						&& player.health > 0) {
					effectActorB = player;
				}

				// 计算AI
				if (player.aiDelay <= 0)
					player.updateAI();

				player.tickTimers();

				// Nearest-enemy tracking and removal both run only while checkpoint is 0, so
				// flagged units stay in the list while a checkpoint countdown is running.
				if (checkpoint == 0)
					if (player.side == 1) {
						float space = abs(
								player.posX2 - playerActor.posX2);
						if (space < minX) {
							minX = space;
							nearestX = player.posX2;
							nearestY = player.posY2;
							nearestZ = player.posZ;
						}
						if (player.removeFlag) {
							// A side-1 unit flagged for removal that still has a running script
							// stays one more frame; its script state is cleared so it is removed
							// on the next pass.
							if (player.scriptState == 0)
								actorList.remove(index--);
							player.scriptState = 0;
						}
					} else if (player.removeFlag) {
						actorList.remove(index--);
					}

				index++;
			}

			levelUp(playerActor, false);
			runScripts();

			Level2.updateSelect();

			Stage.update();

			break;
		default:
			;
		}

		// 不是待机状态时计时
		if (!isIdleState()) {
			if (checkpoint > 0)
				checkpoint--;

			idleTicks++;
			// idleTicks is an int and can never exceed Integer.MAX_VALUE, so this check never
			// fires; on overflow the value wraps negative.
			if (idleTicks > Integer.MAX_VALUE)
				idleTicks = Integer.MAX_VALUE;

			if (cameraShift > 0)
				cameraShift--;
		}

		// 播放SpriteManager中的粒子动画
		SpriteManager.updateAll();

		if (GameItem.spriteSheet != null)
			renderTo(GameItem.spriteSheet);

		if (pendingReload) {
			pendingReload = false;
			PayManager.startPayment(nextLevelId);
		}
		
		onFrameEnd();
		
		// Game time advances a fixed 70 ms per frame, not by wall-clock time.
		elapsedMillis += 70L;
	}

	public final void updateCameraScroll() {
		applyCamera(camera);

		if (cameraMoving) {
			touchUi.refresh();

			float cX = mapLimitLeft;
			float cY = mapLimitTop;

			boolean xFix = false;
			// Moves one scrollStep per frame toward the target on each axis; movement stops once
			// both axes are within one step of it, so the final position can differ from the
			// target by up to scrollStep.
			if (camera.camX + scrollStep < cX) {
				moveCamera(scrollStep, 0);
				xFix = true;
			}
			if (camera.camX - scrollStep > cX) {
				moveCamera(-scrollStep, 0);
				xFix = true;
			}

			boolean yFix = false;
			if (camera.camY + scrollStep < cY) {
				moveCamera(0, scrollStep);
				yFix = true;
			}
			if (camera.camY - scrollStep > cY) {
				moveCamera(0, -scrollStep);
				yFix = true;
			}

			if (xFix == false && yFix == false) {
				cameraMoving = false;

				blockedFlag = 0;
			}
		}
	}

	public final void onFrameEnd(){}

	public final void runScripts() {
		
		for (AnimatedSprite temp : actorList) {
			if (temp == null || temp.spriteKind != 0) {
				continue;
			}
			Unit player = (Unit) temp;
			if (player.objType == 2
					&& player.script != null) {
				runActorScript(player);
			}
		}

		// 阻塞时不执行脚本
		if (blockedFlag != 1) {
			// While a global script, popup, cutscene, checkpoint or open panel is active, only
			// objType 2 actors run their scripts; the rest wait, and AI does not run.
			if (currentScript.size() > 0 || Popup.stack.size() > 0 || cutsceneActive || checkpoint > 0 || Panel.panels.size() > 0 && Panel.openState == 0) {
				return;
			}

			int scriptCount = 0;

			for (int i = 0; i < actorList.size(); i++) {
				AnimatedSprite temp = actorList.get(i);
				if (temp == null || temp.spriteKind != 0) {
					continue;
				}
				Unit ball = (Unit) temp;

				if (ball.objType == 2) {
					continue;
				}

				// 没有脚本或脚本仍在执行时不执行ai
				boolean skipAi;
				if (ball.script != null) {
					scriptCount++;
					skipAi = runActorScript(ball);
				} else {
					// Actors with no script always skip AI.
					skipAi = true;
				}

				// Move modes 2 to 4 are handled by onHit instead of AI, whether or not a script
				// ran.
				if (ball.moveMode >= 2
						&& ball.moveMode <= 4) {
					onHit(ball);
				} else {
					if (ball.side == 1
							|| ball.side == 3 || ball.moveMode == 5) {
						if (ball.moveMode == 5 && Panel.specialFlag == 0) {
							continue;
						}

						// 执行ai指令
						if (!skipAi && (ball.actionId < 2 || ball.actionId > 27)
								&& ball.canAct()) {
							if (ball.waitTicks <= 0) {
								if (blockTicks == 0) {
									runAi(ball);
								}
							} else {
								ball.waitTicks--;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 执行动作脚本
	 * 
	 * @return 脚本是否处于执行状态
	 */
	public final boolean runActorScript(Unit pActor) {
		boolean moved = true;
		boolean result = false;
		if (pActor.scriptState == 1) {
			if (pActor.script == null) {
				pActor.scriptState = 0;
				return result;
			}

			if (pActor.scriptDelay <= 0) {
				// A line index outside the script stops it rather than throwing.
				if(pActor.scriptLine<0 || pActor.scriptLine>=pActor.script.size()){
					pActor.scriptState = 0;
					return result;
				}
				
				String[] aCommand = pActor.script
						.getParams(pActor.scriptLine);
				int	param1 = pActor.script.getId(pActor.scriptLine);

				runActorCommand(pActor, param1, aCommand);

				// The line advances before the chain check, so a chained command that jumps by
				// setting scriptLine is not undone.
				pActor.nextScriptLine();

				// 如果下一个是通知行，在循环中执行
				moved = isChainedCommand(param1);

				while (moved) {
					if(pActor.scriptLine<0 || pActor.scriptLine>=pActor.script.size()){
						pActor.scriptState = 0;
						pActor.scriptLine = 0;
						return result;
					}
					
					aCommand = pActor
							.script.getParams(pActor.scriptLine);
					param1 = pActor.script
							.getId(pActor.scriptLine);
					runActorCommand(pActor, param1, aCommand);

					pActor.nextScriptLine();

					moved = isChainedCommand(param1);
				}

				// 如果当前行超过脚本行数，则复位
				if (pActor.scriptLine >= pActor.script.size()) {
					pActor.scriptState = 0;
					pActor.scriptLine = 0;
				}
			} else {
				pActor.scriptDelay--;
			}
			// True whenever the script was active on entry, including the frames spent only
			// counting down scriptDelay.
			result = true;
		}

		return result;
	}

	/**
	 * 执行单条动作脚本指令
	 * @param pActor
	 * @param pCommand
	 * @param pParam
	 */
	public final void runActorCommand(Unit pActor, int pCommand, String[] pParam) {
		if (pParam == null || pParam.length == 0) {
			Logger.log((Object) ("command=" + pParam));
		} else {
			executeCommand(pCommand, pParam, pActor);
		}
	}

	/**
	 * AI指令
	 * @param pActor
	 */
	public final void runAi(Unit pActor) {
		// 初始化
		if (pActor.aiInterval <= 0) {
			// A zero or negative interval would make the modulo below divide by zero, so it is
			// reset to 340 first.
			pActor.aiInterval = 340;
		}
		// The first call after reset fires immediately because aiCounter is 0; afterwards it fires
		// once every aiInterval calls with a fresh random interval.
		if (pActor.aiCounter % pActor.aiInterval == 0) {
			if (pActor.side == 1
					&& pActor.health <= 0) {
				pActor.removeFlag = true;
			}
			// 清零
			pActor.aiInterval = randomRange(pActor.aiMin,
					pActor.aiMax);
			pActor.aiCounter = 0;
			// 播放移动状态
			pActor.playAnimation(8);
		}
		pActor.aiCounter++;
	}

	public final void setActorToggle(Unit pActor, int pContommd,
			boolean pLeft) {
		switch (pContommd) {
		case 3:
			pActor.toggle3 = pLeft;
			break;
		case 4:
			pActor.toggle4 = pLeft;
			break;
		case 9:
			pActor.toggle9 = pLeft;
			break;
		case 11:
			pActor.toggle11 = pLeft;
			break;
		}
	}
	
	/**摄像机移动一定距离
	 * @param pDeltaX 移动X轴距离
	 * @param pDeltaY Y轴移动距离
	 */
	public static void moveCamera(float pDeltaX, float pDeltaY) {
		camera.camX += pDeltaX;
		camera.camY += pDeltaY;
		// The player's previous position is shifted with the camera so the camera move is not read
		// as player movement.
		playerActor.prevPosX += pDeltaX;
		playerActor.prevPosY += pDeltaY;
	}

	public static boolean canExecute(Unit pActor, int pCommand) {
		if (pActor.isReady()) {
			return !fastForward && checkCommand(pActor, pCommand);
		} else {
			return false;
		}
	}

	public static final void tryExecute(Unit pActor, int pCommand,
			boolean pMust) {
		boolean canExc = true;
		if (pMust) {
			canExc = canExecute(pActor, pCommand);
		}
		if (canExc) {
			pActor.performCommand(pCommand);
		}
	}

	public static int defaultCharWidth(char c) {
		return charWidth(c, stringWidth);
	}
	
	public static int charWidth(char c, int defLength) {
		// 半角字符处理
		if (c < 256) {
			return defLength / 2 + 2;
		}
		// 全角字符处理
		else {
			return defLength;
		}
	}

	public static void drawChar(Canvas2 g, char ch, float x, float y, int anchor) {
		g.drawChar(ch, x, y, anchor);
	}
	
	public static void drawString(Canvas2 g,String text,float x, float y, int anchor){
		g.drawString(text, x, y, anchor);
	}
	
    public static void drawText(Canvas2 g,String pText,int pX,int pY,int pLineWidth,int pAnchor){
    	if(pText!=null){
    		g.setLineWidth(pLineWidth);
    		drawString(g,pText, pX, pY, 0);
    	}
    }

	/**
	 * 移除当前气泡，执行下一个
	 */
	public final void tickBubble(int pInterval) {
		// Assumes actionQueue is not empty; the finished bubble is still ticked once after it is
		// removed.
		TextPanel bubble = (TextPanel) actionQueue.get(0);
		//移除完成的气泡
		if (bubble.isFinished()) {
			actionQueue.remove(0);
			//没有气泡，执行下一行脚本
			if (actionQueue.size() <= 0) {
				blockedFlag = 0;
				refreshState();
			}
		}

		bubble.tick(pInterval);
	}

	public final void drawLoading(Canvas2 g, int resid, int total,
			String tips) {
		if (total > 0) {
			int w = 443;
			int x = (screenWidth - w) / 2;
			int y = screenHeight - 50;

			// pw is clamped to the bar width, so per stays at most 100; e.g. resid 50 of total 200
			// gives pw 110 and 24%.
			int pw = resid * w / total;
			pw = pw > w ? w : pw;
			// 加载进度百分比
			int per = pw * 100 / w;

			if (loadingPlayer != null) {
				loadingPlayer.draw(g, screenWidth / 2,
						screenHeight / 2);
				loadingPlayer.setState(0);
				loadingPlayer.updateAI();
				loadingPlayer.drawWith(g, screenWidth / 2, screenHeight / 2,loadingPlayer);
			}
			if (tips != null) {
				loadedCount = total;
				
				 new StringBuilder(String.valueOf(tips)).append(per).append("%")
				 		.toString();
				 progressText =  (new StringBuilder(String.valueOf(per))
				 		.append("%")).toString();
			}
		}
	}

	/**
	 * 查询标志位
	 * 
	 * @param pItemId
	 * @return 越界时返回-1
	 */
	public static int checkFlagBit(int pItemId) {
		// Each int holds 30 flags, not 32; e.g. id 65 reads bit 5 of flagBits[2]. The result is
		// the masked bit value, not 0 or 1.
		if (pItemId < 0 || pItemId >= flagBits.length * 30) {
			return -1;
		}
		int def = pItemId % 30;
		int id = (pItemId) / 30;
		return (1 << def) & flagBits[id];
	}
	
	/**查询特定类型目标数量
	 * @param aType
	 * @return
	 */
	public static int countByType(int aType){
		int count = 0;
		for (AnimatedSprite item : GameWorld.actorList) {
			// 排除粒子
			if (item != null && item.spriteKind == 0) {
				if(((Unit) item).side == aType){
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 通过唯一号获取英雄
	 * @param gid
	 * @return
	 */
	public static Unit findHeroById(int gid) {
		Unit actor = null;
		for (AnimatedSprite item : actorList) {
			//1、排除对象
			if (item.spriteKind != 0) {
				continue;
			}
			//2、比较类型和唯一号
			if (((Unit) item).side == 0 && ((Unit) item).uid == gid) {
				actor = (Unit) item;
				break;
			}
		}
		return actor;
	}
	
	/**
	 * 通过类型号获取角色
	 * @param typeId
	 * @return
	 */
	public static Unit findActorById(int typeId) {
		Unit actor = null;
		for (AnimatedSprite item : actorList) {
			//1、排除对象
			if (item.spriteKind != 0) {
				continue;
			}
			//2、比较类型号
			if (((Unit) item).typeId == typeId) {
				actor = (Unit) item;
				break;
			}
		}
		return actor;
	}

	public static int scaleLength(int componentX, int componentY,
			int usableLength) {
		// 如果总长为0，则比例直接为0
		if (componentY == 0) {
			usableLength = 0;
		} else {
			// 计算当前百分比长
			int componentScale = componentX * usableLength / componentY;
			// 防止越界
			if (componentScale > usableLength) {
				componentScale = usableLength;
			}
			usableLength = componentScale;
		}
		return usableLength;
	}

	/**
	 * 碰撞计算
	 * 
	 * @param a_x
	 * @param a_y
	 * @param a_w
	 * @param a_h
	 * @param b_x
	 * @param b_y
	 * @param b_w
	 * @param b_h
	 * @return
	 */
	public static boolean isOverlapping(float a_x, float a_y, float a_w,
			float a_h, float b_x, float b_y, float b_w,
			float b_h) {
		// Rectangles that only share an edge count as not overlapping here, while getIntersection
		// below treats touching edges as intersecting.
		if (b_y + b_h <= a_y || b_y >= a_y + a_h) {
			return false;
		}
		if (b_x + b_w <= a_x || b_x >= a_x + a_w) {
			return false;
		}
		return true;
	}

	/**
	 * 碰撞计算
	 * 
	 * @param a_x
	 * @param a_y
	 * @param a_w
	 * @param a_h
	 * @param b_x
	 * @param b_y
	 * @param b_w
	 * @param b_h
	 * @return 结果当为null时，代表两者不相交
	 */
	public static Point2F getIntersection(float a_x, float a_y, float a_w,
			float a_h, float b_x, float b_y, float b_w,
			float b_h) {
		if (b_y + b_h < a_y || b_y > a_y + a_h) {
			return null;
		}
		if (b_x + b_w < a_x || b_x > a_x + a_w) {
			return null;
		}
		return intersectPoint(a_x, a_y, a_w, a_h, b_x, b_y, b_w, b_h);
	}

	public static void resetCounters() {
		killCount = 0;
		zCount = 0;
		bonusCounter2 = 0;
		choiceIndex = 0;
		spawnCounter2 = 0;
		spawnCounter = 0;
		respawnTimer.reset(0);
		reloadTimer.reset(0);
		fireTimer.reset(0);
		hitTimer.reset(0);
		deathTimer.reset(0);

		cameraLocked = false;
		flagA2 = false;
		GameController.counter = 0;

		Panel.openState = 0;
		Panel.openMode = 0;
		Panel.specialFlag = 0;

		if(playerActor!=null)
			playerActor.resetFlag = true;
	}

	public final void loadMap(String path) {
		String filePath = mapPath + path;

		try {
			DataInputStream dis = openDataStream(filePath);
			if (dis != null) {
				dis.readShort();
				dis.readShort();

				final String[] spFiles = splitString(dis.readUTF(), ",");
				Level.animX = new float[spFiles.length];
				Level.animY = new float[spFiles.length];
				Level.animW = new float[spFiles.length];
				Level.animH = new float[spFiles.length];
				Level.animVX = new float[spFiles.length];
				Level.animVY = new float[spFiles.length];
				Level.animDX = new float[spFiles.length];
				Level.animDY = new float[spFiles.length];

				for (int i = 0; i < spFiles.length; i++) {
					if (spFiles[i].length() == 0)
						continue;

					final String[] params = splitString(spFiles[i], "+");
					final String actPath = "/" + params[0] + ".act";
					int action = 0;
					int endFrame = 0;
					if (params.length > 1) {
						action = parseIntOrDefault(params[1]);
					}
					if (params.length > 2) {
						endFrame = parseIntOrDefault(params[2]);
					}

					AnimatedSprite aSprite = new AnimatedSprite(actPath);
					aSprite.endFrame = endFrame;//  设置最后一帧卡住
					aSprite.selectAction(action);
					Level.animations.add(aSprite);
				}

				camera.mapLeft = dis.readShort();
				camera.mapTop = dis.readShort();
				camera.cols = dis.readShort();
				camera.rows = dis.readShort();
				// mapTop multiplies cols and mapLeft multiplies rows; these layer dimensions are
				// read again below as the loop bounds.
				camera.mapWidth = camera.mapTop * camera.cols;
				camera.spawnCount = camera.mapLeft * camera.rows;
				// The added 1 covers the remainder from integer division, so the tiles cover the
				// whole screen.
				camera.tileWidth = screenWidth / camera.cols + 1;
				camera.tileHeight = screenHeight / camera.rows + 1;

				dis.readShort();

				camera.initLayers(camera.mapLeft,
						camera.mapTop);
				for (int i = 0; i < Level.layerCount; i++) {
					for (int j = 0; j < camera.mapLeft; j++)
						for (int k = 0; k < camera.mapTop; k++) {
							short tv = dis.readShort();
							// For each layer the top grid of shorts is read in full before the
							// bottom grid of bytes; the file must keep this order.
							camera.getTopLayer(i)[j][k] = tv;
						}

					// 底层
					for (int j = 0; j < camera.mapLeft; j++)
						for (int k = 0; k < camera.mapTop; k++) {
							camera.getBottomLayer(i)[j][k] = dis.readByte();
						}
				}

				// 热点
				short hotCount = dis.readShort();
				for (int i = 0; i < hotCount; i++) {
					// 位置信息
					String sPostion = dis.readUTF();
					String hotText = dis.readUTF();

					final String[] param = splitByChar(sPostion, ',');

					if (param.length < 5) {
						continue;
					}

					int type = parseIntOrDefault(param[0]);
					int x = parseIntOrDefault(param[1]);
					int y = parseIntOrDefault(param[2]);
					int w = parseIntOrDefault(param[3]);
					int h = parseIntOrDefault(param[4]);
					if (type == 6) {// 设置摄像机目的
						setCamera((float) x, (float) y, 1);
						cameraLocked = true;
					} else {
						Hotspot spot = new Hotspot(type, x, y, w, h, hotText);
						Hotspot.register(spot);
					}
				}

				short num = dis.readShort();
				for (int i = 0; i < num; i++) {
					// 动画,第一个参数动画类型
					short x = dis.readShort();
					short y = dis.readShort();
					String sParam = dis.readUTF();
					String[] param = splitByChar(sParam, '+');
					// Assumes param[0] is not empty; an empty entry throws and the outer catch
					// ends loading of the rest of the map.
					if (param[0].charAt(0) == 'N'
							|| param[0].charAt(0) == 'B') {
						Stage.addEntryFromString(x, y,
								param);
					} else {
						int avatar = parseIntOrDefault(param[0]);
						int face = 0;
						if (param.length > 1) {
							face = parseIntOrDefault(param[1]);
						}
						if (avatar != 989899898) {
							Unit.unitData.preload(avatar, 1);
							// Entries placed right of x 330 always face -1, whatever face the file
							// gives.
							if (x > 330) {
								face = -1;
							}
							spawnActor(avatar, (float) x, (float) y, face);
						} else {
							String s3 = param[0];
							String s4 = "";
							String s5 = "";
							int i3 = 0;
							int i4 = 0;
							int i5 = 0;
							int i6 = 0;
							int ai2 = 0;
							if (param.length > 2)
								s4 = param[2];
							if (param.length > 3)
								s5 = param[3];
							if (param.length > 4)
								i3 = parseIntOrDefault(param[4]);
							if (param.length > 5)
								i4 = parseIntOrDefault(param[5]);
							if (param.length > 6)
								i5 = parseIntOrDefault(param[6]);
							if (param.length > 7)
								i6 = parseIntOrDefault(param[7]);
							if (param.length > 8) {
								ai2 = parseIntOrDefault(param[8]);
							}
							createActorFromFiles(s3, x,
									y, face, s4, s5, i3, i4, i5, i6,
									null, ai2);
						}
					}

				}

				camera.lineStarts = null;
				dis.close();

			}
		} catch (Exception e) {
			Logger.log((Object) e.toString());
			Logger.log((Object)("加载地图时出错!" + filePath));
		}
	}
}
