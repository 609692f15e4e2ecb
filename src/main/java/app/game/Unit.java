/*
 * Holds one fighting actor of the battle scene and everything it does each tick: heroes (unitType
 * 0), enemies (1), plain scripted units (2), allies (3) and projectiles or objects (10). A unit is
 * built either from a row of the shared unitData table, through loadData and then initSprite, or
 * from an action file and a script name. tickTimers counts down stun, invulnerability, cooldown
 * and recent-hit timers. updateAI runs the attack or reaction state machine, moves the unit and
 * checks its attack box through hitTargets and hitHeroSide. A landed hit reaches the victim's
 * takeHit, which works out damage, knockback and the next reaction state, while statuses held in
 * statusEffects change speed, damage and whether the unit may act.
 */
package app.game;

import java.util.ArrayList;
import java.util.Iterator;

import lx.game.core.Canvas2;
import lx.game.core.EventLogger;
import lx.game.core.Texture2;

public class Unit extends AnimatedSprite {
	/**
	 * Shared unit table filled by loadUnitData. loadData reads the numeric columns by row index,
	 * but it reads the name, sprite, script and spec strings from cells[column][unitId].
	 */
	public static DataTable unitData;
	/**
	 * Attack box of the unit whose hit check ran last. hitTargets and hitHeroSide set it to null
	 * and then to attackBox() before testing, so its value between checks means nothing.
	 */
	public static Rect hitRect;
	/**
	 * Shared rage value; rageBonus clamps it into 0..100 in place before using it.
	 */
	public static int rageValue;
	public static AnimatedSprite flashEffect;
	public static int retaliateLimit = 5;
	public static int hitComboLimit = 20;
	/**
	 * Knockback damping: each damped tick multiplies knockbackSpeed and knockbackSpeedY by
	 * dampingFactor / dampingDivisor in integer maths. A speed of 10 goes 9, 8, 7, 6, 5, 4, 3, 2,
	 * 1, 0 and then stops, since 1 * 90 / 100 is 0.
	 */
	public static int dampingDivisor = 100;
	public static int dampingFactor = 90;
	public static boolean enabledByDefault = true;
	/**
	 * Copied into each unit's depthRange. canHit refuses targets whose drawY is depthRange or more
	 * away, so units on lanes 70 or more apart never hit each other.
	 */
	public static int defaultDepthRange = 70;
	/**
	 * Energy at which hasFullEnergy reports true; addEnergy caps energy itself at maxEnergy.
	 */
	public static int energyThreshold = 100;
	public int skillLevelA;
	public int skillArgB;
	public int skillArgC;
	public int selectedSkillSlot;
	public int comboTimer;
	public int comboCount;
	public int comboTick;
	public int mana;
	public int maxMana;
	public int hp;
	public int baseMaxHp;
	public int attack;
	public int defense;
	public int critPower;
	public int guardPower;
	public int spiritPower;
	public int toughness;
	public int resistance;
	public boolean unlocked;
	public boolean cleared;
	public int tier;
	public int subTier;
	public int voiceType;
	public int followDistance;
	public int level;
	public int reserveStat;
	/**
	 * Life left to a projectile (unitType 10). tickTimers lowers it only while the unit is not
	 * busy and the value is 0 or more, and removes the unit once it drops below 0, so setting it
	 * to 0 ends the projectile on the next tick.
	 */
	public int lifetime;
	public float velocityX;
	/**
	 * Set to 1 by hitTargets and hitHeroSide whenever their check lands a hit; nothing in this
	 * class sets it back.
	 */
	public int hasHit;
	public Unit heldUnit;
	public Unit linkedUnit;
	public Unit owner;
	public Unit lastHitTarget;
	public Unit spawnUnit;
	public Panel animator;
	/**
	 * Afterimage snapshots made by drawTrail, each {x, y, height, action, flip}, oldest first.
	 */
	public ArrayList<int[]> afterimages;
	public ArrayList<Point> waypoints;
	/**
	 * Active statuses stored as Equipment entries; kind selects the behaviour. Kind 4 doubles
	 * damage, 6 weakens, 7 makes the unit unstoppable, 9 confuses, 12 blocks hits, 13 adds speed,
	 * and 14 and 17 slow. drawStatusEffects counts remaining down.
	 */
	public ArrayList<Equipment> statusEffects;
	public ArrayList<Skill> skills;
	public ArrayList<Skill> learnedSkills;
	public ArrayList<GameItem> equippedItems;
	public ArrayList<GameItem> equipment;
	public ArrayList<GameItem> accessories;
	public ArrayList<GameItem> activeEquipment;
	/**
	 * A value of 1 makes moveTowards step with an unchecked push. Any non-zero value lets updateAI
	 * run the player-input walk logic for the unit.
	 */
	public byte controlMode;
	public int shadowType;
	public InputState input;
	public int tickCounter;
	public int currentHitMode;
	public int thinkDelay;
	public int holdCounter;
	public float baseSpeed;
	public int direction;
	public int classId;
	public boolean removed;
	public boolean dead;
	public boolean trailActive;
	public boolean piercing;
	public boolean intangible;
	public boolean quickRecover;
	public boolean superArmor;
	public boolean grabImmune;
	public boolean unstoppable;
	public int trailTimer;
	public String unitName;
	public String spriteName;
	public String imagePath;
	public String spec;
	public short layer;
	public int hitStopTimer;
	/**
	 * Ticks spent in state 2; the hit pose is chosen from the second tick on.
	 */
	public int hitStunTicks;
	public int knockdownThreshold;
	public float velocityY;
	public int dashTimer;
	public int dashAction;
	public int groundHeight;
	public int skillChance;
	public int cooldownTimer;
	/**
	 * Recent damage that drains away. damage adds to it and resets damageDrain to 1. Once
	 * damageBufferTicks has reached 6, which damage does not reset, updateAI drains it by a
	 * growing amount each tick, so 100 damage goes 89, 68, 37, then below 0.
	 */
	public int damageBuffer;
	public int damageBufferTicks;
	public int wasHit;
	public Rect hpBarRect;
	// The hero's roster state that Chapter keeps (Chapter.fromUnit/applyToUnit): 2 the hero chosen.
	public int spareValue;
	public int lastHitType;
	public int spareCount;
	public int hitsTaken;
	public int nextState;
	/**
	 * Reaction state that updateAI runs for types 0, 1 and 3. 0 is idle, 1 walking, 2 hit stun and
	 * 3 stagger; 4, 22 and 26 are launched, 5 falling and 6 lying down. 9 and 10 are timed
	 * knockdowns, 23 a bounce before relaunch, 24 and 25 rotated falls, 27 a drop to the ground,
	 * 28 the stand-up action and 29 dying.
	 */
	public int state;
	public float speed;
	public int downTicks;
	public int groundBounce;
	public int dropAccel;
	public boolean arcActive;
	public boolean arcPaused;
	public int guardState;
	public int guardTimer;
	/**
	 * Set to 1 while guarding. takeHit then cuts the damage and skips the reaction, and hit stun
	 * no longer slides the unit.
	 */
	public int guardMode;
	public int guardFlashTimer;
	public int buffTimer;
	public int guardCount;
	public int holdPhase;
	public int holdState;
	public int holdTimer;
	public int holdLimit;
	/**
	 * While this is above 0, canHit rejects the unit; tickTimers counts it down and sets alpha
	 * back to 100 when it runs out.
	 */
	public int invulnerableTimer;
	/**
	 * Stays false until the player comes near or the unit is hit; only a waking non-hero runs its
	 * wake event.
	 */
	public boolean awake;
	public Texture2 texture;
	public int initialHp;
	public int initialMana;
	public int initialAttack;
	/**
	 * Counts ticks in hit stun after hitStunTimer ran out. State 2 moves on to nextState once the
	 * count reaches knockdownThreshold (hit.depth), or at once when the unit is airborne.
	 */
	public int knockdownCounter;
	public int knockbackDirection;
	public boolean arcBounce;
	/**
	 * Horizontal push that moveKnockback or applyKnockback applies each tick, damped toward 0;
	 * heroes read its sign as a direction.
	 */
	public int knockbackSpeed;
	/**
	 * tickTimers copies this back into knockbackSpeed on the tick hitStunTimer reaches 0.
	 */
	public int storedKnockback;
	public int knockbackSpeedY;
	public int recoveryTicks;
	public int hitEffectId;
	public boolean applyFriction;
	public boolean floating;
	public int launchPower;
	public int arcTargetX;
	public int arcTargetY;
	public float jumpSpeed;
	public int jumpTicks;
	public int fallTicks;
	/**
	 * Vertical offset above the ground line: 0 is standing and negative values are in the air.
	 * Jumps, arcs and falls end when it comes back to 0 or above.
	 */
	public int height;
	public int shakeX;
	public int sinkSpeed;
	public int riseSpeed;
	public ArrayList<int[]> hiddenParts;
	public boolean busy;
	public int reviveTimer;
	public int shakeTimer;
	/**
	 * Touch trigger area relative to drawX/drawY, as left, top, width and height. When boxRight +
	 * boxBottom is 0, updateAI uses a square of triggerRange around the unit instead.
	 */
	public float boxLeft;
	public float boxTop;
	public float boxRight;
	public float boxBottom;
	/**
	 * Ticks before the touch trigger may fire again; it is reset to triggerInterval each time
	 * event 9 runs.
	 */
	public int triggerCooldown;
	public int triggerInterval;
	public boolean grabbed;
	public boolean grabbing;
	public boolean beingHeld;
	public boolean holdFlag;
	public int grabAction;
	public int grabPartId;
	public int arcTicks;
	public int arcRiseFrames;
	public float arcSpeed;
	/**
	 * Combat rating from recalcStats: twice attack, a tenth of HP, twice crit, guard, defense, ten
	 * times spirit, plus the sum of skill damage. applyRecord also writes it.
	 */
	public int powerRating;
	public int maxHp;
	public int totalAttack;
	public int totalDefense;
	public int totalCrit;
	public int totalGuard;
	public int initialDefense;
	public int initialReserve;
	public int collisionMode;
	/**
	 * Force field set by setForceField and run by applyForceField. It is a rectangle of half-size
	 * forceFieldWidth by forceFieldHeight around forceFieldX/Y that moves units of other teams
	 * each tick.
	 */
	public boolean forceFieldActive;
	public int forceFieldTimer;
	public int forceFieldType;
	public int forceFieldX;
	public int forceFieldY;
	public int forceFieldPower;
	public int forceFieldPush;
	public int forceFieldWidth;
	public int forceFieldHeight;
	public int forceFieldAxis;
	/**
	 * Data of the attack in progress, made in startAttack. Its layer picks the check: 0 runs
	 * hitHeroSide, 1 hitTargets and 2 both, and for heroes layer 3 runs no check. Victims receive
	 * currentAttack.copy().
	 */
	public UnitData currentAttack;
	public String speechText;
	public int speechDuration;
	public RichText speechBubble;
	boolean attacksDisabled;
	public int hitCooldown;
	public int waypointIndex;
	public int lastX;
	public int lastY;
	public int stuckTicks;
	public boolean forceWaypoints;
	public int totalSpirit;
	public int setCritPower;
	public int setCritRate;
	public int setDamage;
	public int statusAttackBonus;
	public int breakTimer;
	public int breakBonus;
	public int breakCount;
	public boolean turnDuringAttack;
	public boolean moveDuringAttack;
	public boolean loopAttack;
	public int eventCounter;
	public boolean reactsToHit;
	public boolean eventFlag;
	public boolean touchTriggerEnabled;
	public boolean wakeEventEnabled;
	public int hitHigh;
	public int shadowOffsetX;
	public int shadowOffsetY;
	public int captureEnabled;
	public int energy;
	public int skillIdA = -1;
	/**
	 * Trigger number at which spawnOnTrigger releases spawnUnit; -1 matches neither trigger used
	 * here (0 and 2).
	 */
	public int spawnTrigger = -1;
	public int attackSkillId = -1;
	public int slotIndex = -1;
	public int targetIndex = -1;
	/**
	 * Amount removed from damageBuffer on each drain tick; it grows by 10 every tick and new
	 * damage resets it to 1.
	 */
	public int damageDrain = 1;
	public int baseRange = 20;
	public int minRange = 5;
	public int maxRange = 40;
	public int frameDelay = 8;
	public int moveDelay = 10;
	public int attackDelay = 10;
	public int turnDelay = 6;
	public int lastSkillIndex = -1;
	public boolean visible = true;
	public int groupIndex = -1;
	public String scriptPath = "";
	public int hitStunTimer = 1;
	public int recoveryTime = 50;
	public int savedIndex = -1;
	public int savedAction = -1;
	public int jumpRiseFrames = 2;
	public int downTime = 6;
	public int buffDuration = 100;
	public int wakeRangeX = 1000;
	public int wakeRangeY = 800;
	int waitTicks = 0;
	public int depthRange = Unit.defaultDepthRange;
	public boolean hittable = true;
	/**
	 * Entries of {ticks left, attacker unitId} that takeHit adds. canHit refuses further hits from
	 * that attacker id until tickTimers counts the entry out.
	 */
	public ArrayList<int[]> recentHits = new ArrayList<>();
	public int triggerRange = 20;
	public boolean shadowVisible = true;
	public int maxEnergy = 400;
	public boolean statusSpeedEnabled = true;
	// Motion of projectiles and objects (unitType 10): motionType 4 spins, 5 homes on homingX/Y/Z.
	public float motionType;
	public float moveAngle;
	public float turnSpeed;
	public float spinAngle;
	public float homingX;
	public float homingY;
	public float homingZ;
	// Offset from the held unit that a type-10 unit follows; facingMode 0 copies its facing, 1
	// mirrors it.
	public float attachX;
	public float attachY;
	public float attachZ;
	public float attachOffset;
	public int facingMode;
	public float lastWalkX;
	public float lastWalkY;
	public float targetX;
	public float targetY;
	public float targetZ;
	public int rotationMode;
	public float pivotOffset;
	public int bounceTimer;
	public int tintTimer;
	public int eliteLevel;
	public int attackState;
	public int attackPhase;
	public int attackTimer;
	public int attackCount;
	public int actionPhase;
	public int actionStep;
	public int inputState;
	public int frameCounter;
	public int inactiveTimer;
	public int capturable;
	public int playerControlled;
	public int loopFrame;
	public boolean frozen;
	public boolean followingPath;
	public float barOffset;
	public String actionPath;
	public ParticleDrawer particle;
	// Scripted sprites placed by SpriteManager: key and unitSpec select them, spriteIndex is the
	// action drawn, altSpriteId the action drawn while an effect actor is active.
	public int key;
	public String unitSpec;
	public int altSpriteId;
	public int altSpriteOther;
	public short spriteIndex;
	public boolean active;
	public int baseIndex;
	public int lastDrawY;
	public int respawnTicks;
	// Entries an effect actor (GameWorld.effectActorA/B) has running; SpriteManager draws the
	// alternate actions of teams 2 and 6 only while it is above 0.
	public int activeCount;
	// The name of the unit's script file, without folder and ".ms" (Panel.setName).
	public String unitScript;
	// State of the unit's own script (script, in AnimatedSprite): the next line to run, 1 while it
	// runs, and the ticks to wait before the next line.
	public int scriptLine;
	public int scriptState;
	public int scriptDelay;
	// Skill casting (Skill.cast/tryCast): a silenced unit casts nothing; a projectile carries the
	// caster's skill level and its damage base; blockReason 4 = the skill is still cooling down.
	public boolean silenced;
	public int castLevel;
	public int damageBase;
	public boolean showDamage;
	public int castProgress;
	public int blockReason;
	public int bonusTimer;
	public static int energyCost;
	// Capped by consumables (GameItem.applyToUnit): crit at 60, dodge at 30.
	public int critChance;
	public int dodgeChance;
	// Where the unit was placed when created (Stage.createSprite, GameWorld).
	public float startX;
	public float startY;
	// Hero roster values kept by Chapter (Chapter.fromUnit/applyToUnit).
	public int extraX;
	public int extraY;
	// Cleared by Stage when the battle screen takes over after a transition.
	public ArrayList<int[]> pendingActions;
	// Set and read by the world (GameWorld): unit options from the settings file, and the state
	// that the script commands, the key accessors (accessScriptValue) and the stage loop keep on
	// a unit. Ids default to -1 where the world tests for -1.
	public static boolean optionEnabled;
	public static int upgradeLevel;
	public static int defaultFinalDamage;
	public static int defaultLayer;
	public int targetId = -1;
	public boolean ignoreBounds;
	public boolean isPlayer;
	public boolean hasAction;
	public int stepTimer;
	public String[] dataLabels;
	public int labelIndex;
	public boolean enabled;
	public boolean pendingMove;
	public int moveIndex;
	public int targetDir;
	public int targetStep;
	public float moveProgress;
	public int stepCounter;
	public int prevStepCounter;
	public int skillIndex;
	public int power;
	public int bossLevel;
	public int ownerId;
	public int size;
	// Projectiles and effects made by GameWorld.createActor.
	public float anchorScale;
	public float reverseRotationStep;
	public int finalDamage;
	public boolean hasAttachment;
	public int hitSkillId;
	public int timingSkillId = -1;
	public int timingStyle;
	public boolean isHitting;
	public int duration;
	public float hpMultiplier;
	public int effectParam1;
	public int effectParam2;
	public int effectParam3;
	public int scalePercent;
	public int castTiming;
	public int actionStyle;
	public int stateMode;
	public int fadeStep;
	public int extraValue;
	public int ownerKey;
	public int levelBonus;
	public int lifeState;
	public int waveIndex;
	public int heroFlag;
	public int objType;
	public int moveMode;
	// The value a stage entry spawns a unit with (Stage.speed, 120; GameWorld.spawnActorFull). It is
	// not the walk speed (speed, pixels a tick), and nothing in this tree reads it.
	public int moveSpeed;
	public int aiInterval;
	public int aiCounter;
	public int aiMin;
	public int aiMax;
	// Flags 3, 4, 9 and 11 of GameWorld.setEntityFlag.
	public boolean toggle3;
	public boolean toggle4;
	public boolean toggle9;
	public boolean toggle11;
	public int uid;
	public boolean resetFlag;
	// Script commands (GameWorld.runCommand) on the unit that runs the script.
	public float curPos;
	public int nestDepth;
	public int nestLimit;
	public boolean clearFlag;
	public ArrayList<String> messageList = new ArrayList<>();
	public int offsetIndex;
	public boolean stopFlag;
	public int jumpReturn;
	public int loopLeft;
	public int peakValue;
	public int tempValue;
	public int targetIdx;
	public boolean teamSide;
	public int stepCount;
	public int cellX;
	public int tileOffset;
	public boolean alive;
	public boolean isDown;
	public boolean isHiding;
	public boolean isStunned;
	public Unit attackerUnit;
	public boolean initialized;
	public int dirX;
	public int dirY;
	public int ticks;
	public float dragX;
	public float dragY;
	public int blendState;
	public int activeLayer;
	public float lift;
	public float targetLift;
	public int pathIndex;
	public int pathCounter;
	public boolean flipY;
	public int bonusValue;
	public boolean aiEnabled;
	public int zOrder;
	public boolean skipSwitch;
	public int moveCount;
	public boolean alertFlag;
	public int shakeAmount;
	public int blinkOn;
	public int blinkOff;
	public boolean lookState;
	public boolean lookName;
	public boolean lookTimer;
	public boolean lookTarget;
	public int chaseRange;
	public int attackRange;
	public boolean canChase;
	public int lastName;
	public int damageNumberX;
	public int damageNumberY;
	// Values the script keys of GameWorld.accessScriptValue read and write.
	public int attackNpc;
	public int markId;
	public int npcLevel;
	public byte aiState;
	public int tempA;
	public int tempB;
	public int tempC;
	public int jumpValue;
	public short deviceIdUnit;
	public int normalState;
	public int masterControl;
	public int grabbable;
	public int loop;
	public int breakpoint;
	public int directControl;
	public int comboHits;
	public int lockPos;
	public int subDirection;
	public ArrayList<GameItem> mercenaryItems;
	public int drawId;
	public int touchable;
	public int throwAction;
	public int throwReset;
	public int listenKey;
	public int triggerKey;
	public int jumpAction;
	public int defendAction;
	public int defendTime;
	public int defendCount;
	public int attackExtra;
	public int burstState;
	public boolean collisionEnabled;
	public int aiDistance;
	public int comboTime;
	public int defendCooldown;
	public int randomValue;
	public int camp;
	public int lowHpThreshold;
	public int actionState;
	// Touch control state (GameController): the controller steering the unit, the charge before
	// action 0, the defend combo, dodge and stun flags, and the gem upgrade button.
	public GameController movement;
	public float moveOffset;
	public boolean facingLock;
	public float chargeTime;
	public int chargeStep;
	public int requiredTime;
	public static int tickDivisor = 1;
	public int actionSource;
	public int hitFlag;
	public int dodgeFlag;
	public int dodgeTimer;
	public int stunFlag;
	public int stunTimer;
	public int combo;
	public int slotChoice;
	public int fallDelay;
	public int cooldownB;
	public int lockState;
	public int queuedButton = -1;
	public int pickupCount;
	public int pendingGems;
	public int reviveCount;
	// Rage shown by the HUD cells (LayoutCell kinds 13 'R'/'D', skill buttons): the bar shows the part
	// within the current unit of rageUnit, each whole unit lights a pip.
	public static int rageUnit = 100;
	public int rage;
	// The item whose icon stands for this unit on the boss and target HP bars.
	public GameItem iconItem;
	// Percent shown next to the running buff's seconds (buffTimer) on the player's HP cell.
	public int boostPercent;
	public boolean lockedOut;
	public boolean immune;
	public boolean untargetable;
	public boolean guardFlag;
	public boolean needsUpdate;
	// Player control lock: walk-in hotspots start their script only while it is 0. Nothing sets it
	// yet.
	public int controlLock;
	// Compared with a stage's flagNeeded (table column 21) before the stage may be entered.
	public int blockedFlag;
	// Restarted whenever a direction is pressed or the last one released (GameController);
	// nothing creates or reads it yet.
	public GameTimer moveTimer;

	/**
	 * Makes a bare type-2 unit with id 9990; this constructor loads no table row, sprite or
	 * script.
	 */
	public Unit() {
		unitId = 9990;
		unitType = 2;
	}

	/**
	 * loadData must run first, and loadUnitData before both. initSprite builds its image and
	 * action paths from spriteName and reads the unitType and scriptPath that loadData set.
	 */
	public Unit(int id) {
		loadData(id);
		initSprite(id);
	}

	/**
	 * Builds a unit from an action file name and a script name alone; no table row or stats are
	 * read.
	 */
	public Unit(String actionName, String scriptName) {
		loadActionFile(actionName);
		loadScript(scriptName);
	}

	/**
	 * Must run before any Unit(int), which reads this table.
	 */
	public static void loadUnitData(String path) {
		unitData = new DataTable(path, 1);
	}

	public final void initSprite(int i) {
		// Divisor for ally stats: the party size, raised to at least 1 and used only when it is 4
		// or less, so a party of 6 keeps 4. Example: classId 15, heroAttack 50 with a bonus of 10
		// and a party of 2 give hp = 70 * 60 / 2 = 2100.
		int divisor = 4;
		StringBuilder builder = new StringBuilder();
		String spriteName = this.spriteName;
		StringBuilder actionBuilder = builder.append("/").append(this.spriteName).append(".act");
		// Both paths sit at the resource root: spriteName "wolf" gives "/wolf.png" and
		// "/wolf.act".
		imagePath = "/" + spriteName + ".png";
		actionPath = actionBuilder.toString();
		if (unitType == 0) {
			skillChance = 100;
			minRange = 10;
			maxRange = 20;
		}
		// Enemies and allies start from the hero values that GameWorld keeps.
		if (unitType == 1 || unitType == 3) {
			skillChance = GameWorld.heroSkillChance;
			minRange = GameWorld.heroMinRange;
			maxRange = GameWorld.heroMaxRange;
			attack = GameWorld.heroAttack;
			defense = GameWorld.heroDefense;
			hp = baseMaxHp = GameWorld.heroHp;
			speed += GameWorld.heroSpeed / 10.0F;
			toughness = GameWorld.heroToughness;
			resistance = GameWorld.heroResistance;
			thinkDelay = GameWorld.randomRangeInt(60, 180);
			// Enemies join team 99 and allies team 1.
			switch (unitType) {
				case 1:
					team = 99;
					break;
				case 3: {
					team = 1;
					int partySize = GameWorld.partySize;
					if (partySize < 1) {
						partySize = 1;
					}
					if (partySize <= 4) {
						divisor = partySize;
					}
					int hpFactor;
					// HP scale per ally class: 13 gives 20, 14 gives 40, 15 gives 70, 16 gives 100
					// and any other class 20. It multiplies scaledPower(), not heroHp.
					switch (classId) {
						case 13:
							hpFactor = 20;
							break;
						case 14:
							hpFactor = 40;
							break;
						case 15:
							hpFactor = 70;
							break;
						case 16:
							hpFactor = 100;
							break;
						default:
							hpFactor = 20;
							break;
					}
					attack = GameWorld.heroAttack / divisor;
					defense = GameWorld.heroDefense / divisor;
					hp = baseMaxHp = hpFactor * scaledPower() / divisor;
					speed += GameWorld.heroSpeed / 10.0F;
					toughness = GameWorld.heroToughness / divisor;
					resistance = GameWorld.heroResistance / divisor;
					break;
				}
				default:
					break;
			}
		}
		// Takes the stats just set as the baseline: walking returns to baseSpeed, and maxMana
		// becomes whatever mana the unit starts with.
		baseSpeed = speed;
		maxMana = mana;
		baseMaxHp = hp;
		// A one-character path such as "-" loads no script. A loaded script starts its label 0 at
		// once.
		if (scriptPath != null && scriptPath.length() > 1) {
			loadScript(scriptPath);
			triggerEvent(0);
		}
		// Heroes and allies load the animation pair with mode 1, every other type with 0.
		switch (unitType) {
			case 0:
			case 3:
				loadAnimationPair(imagePath, actionPath, 1);
				break;
			default:
				loadAnimationPair(imagePath, actionPath, 0);
				break;
		}
		// recalcStats runs last so that the items and skills from loadHeroSpec are added to the
		// stats just set.
		preloadScriptResources();
		recalcStats();
	}

	/**
	 * Reads row i, where columns 0 to 13 give id, type, level, HP, mana, attack, defense, speed,
	 * crit, guard, spirit, tier, sub-tier and a hero flag. Columns 15 to 17 give voice, follow
	 * distance and class. The four strings come from cells[column][unitId], indexed by the id in
	 * column 0 rather than by i.
	 */
	public final void loadData(int i) {
		unitId = unitData.getInt(i, 0);
		unitType = unitData.getInt(i, 1);
		level = unitData.getInt(i, 2);
		baseMaxHp = hp = unitData.getInt(i, 3);
		maxMana = mana = unitData.getInt(i, 4);
		attack = unitData.getInt(i, 5);
		defense = unitData.getInt(i, 6);
		speed = unitData.getInt(i, 7);
		critPower = unitData.getInt(i, 8);
		guardPower = unitData.getInt(i, 9);
		spiritPower = unitData.getInt(i, 10);
		tier = unitData.getInt(i, 11);
		subTier = unitData.getInt(i, 12);
		int heroFlag = unitData.getInt(i, 13);
		// A hero whose flag column is 0 starts unlocked and cleared, and shadowType 2 gives it
		// shadow style 1 in drawShadow.
		if (unitType == 0 && heroFlag == 0) {
			cleared = true;
			unlocked = true;
			shadowType = 2;
		}
		unitData.getInt(i, 14);
		voiceType = unitData.getInt(i, 15);
		followDistance = unitData.getInt(i, 16);
		classId = unitData.getInt(i, 17);
		unitName = unitData.cells[0][unitId];
		spriteName = unitData.cells[1][unitId];
		scriptPath = unitData.cells[2][unitId];
		spec = unitData.cells[3][unitId];
		// Heroes read spec as skills and items. Enemies read it as hidden parts and get
		// attackSkillId 0, which applyHitMode turns into layer 0, so their attacks are checked by
		// hitHeroSide.
		switch (unitType) {
			case 0:
				loadHeroSpec();
				break;
			case 1:
				loadHiddenParts();
				attackSkillId = 0;
				break;
			default:
				break;
		}
		// The initial values are taken after the hero spec was read and before speed is divided.
		initialHp = hp;
		initialMana = mana;
		initialAttack = attack;
		initialDefense = defense;
		initialReserve = reserveStat;
		// Table speeds are in tenths: 35 becomes 3.5 per step.
		speed /= 10.0F;
		// Ids 0 to 7 are player heroes; every other id may be captured by checkCapture.
		if (unitId < 8) {
			playerControlled = 1;
		} else {
			capturable = 1;
		}
	}

	public void loadActionFile(String actionName) {
		if (actionName != null && actionName.length() > 0) {
			loadAction("/" + actionName + ".act", 1);
		}
	}

	/**
	 * Example: "boss" becomes GameWorld.dataPath + "/boss.ms", while "a/b.ms" is used as given.
	 */
	public String resolveScriptPath(String path) {
		return path.indexOf("/") == -1 ? new StringBuilder(String.valueOf(GameWorld.dataPath)).append("/").toString() + path + ".ms" : path;
	}

	/**
	 * Also stores the resolved path in scriptPath, then preloads the images the script names.
	 */
	public void loadScript(String scriptName) {
		if (scriptName != null && scriptName.length() > 0) {
			script = GameWorld.getScript(scriptPath = resolveScriptPath(scriptName));
			preloadImages(collectScriptResources(script));
		}
	}

	/**
	 * Starts the unit's script at the label (command 85) named by the event number: 0 when the
	 * script is loaded, 3 when hit, 9 on the touch trigger, 11 on waking, 100, 101 and 200 on an
	 * elite's recovery. A running script is interrupted only when force is set; a script without
	 * that label is left as it is.
	 */
	public final void triggerEvent(int event, boolean force) {
		// Returns at once when there is no script, or when a script is running (scriptState not 0)
		// and force is false.
		if (script == null || scriptState != 0 && !force) {
			return;
		}
		String label = String.valueOf(event);
		// Takes the first command-85 line whose first string argument equals the event number, and
		// starts at the line after it so the label itself is not run.
		for (int line = 0; line < script.size(); line++) {
			if (script.getId(line) == 85 && label.equals(GameWorld.getStringArg(script.getFields(line), 1))) {
				scriptLine = line + 1;
				scriptDelay = 0;
				scriptState = 1;
				return;
			}
		}
	}

	public final void triggerEvent(int event) {
		triggerEvent(event, false);
	}

	// Moves the unit's script on to its next line (GameWorld.runActorScript).
	public final void stepScript() {
		scriptLine++;
	}

	/**
	 * A spec of "-" leaves hiddenParts null. Otherwise "0+3" lists parts 0 and 3, which
	 * spawnDeathEffects does not spawn when the unit dies.
	 */
	public void loadHiddenParts() {
		if (!"-".equals(spec)) {
			hiddenParts = new ArrayList<>();
			String[] entries = GameWorld.splitByChar(spec, '+');
			for (String entry : entries) {
				int index = GameWorld.parseInt(entry);
				hiddenParts.add(new int[]{index});
			}
			return;
		}
	}

	/**
	 * spec has two comma sections: "5+6,100" gives skills 5 and 6, each also listed in
	 * learnedSkills, and equipped item 100. equipment and accessories get a fresh GameItem for
	 * each template in GameItem.items and GameItem.heroItems. recalcStats counts those only while
	 * their stateFlag is 0.
	 */
	public void loadHeroSpec() {
		int index = 0;
		skills = new ArrayList<>();
		learnedSkills = new ArrayList<>();
		String[] sections = GameWorld.splitByChar(spec, ',');
		String[] skillIds = GameWorld.splitByChar(sections[0], '+');
		String[] itemIds = GameWorld.splitByChar(sections[1], '+');
		for (int i = 0; i < skillIds.length; i++) {
			int skillId = GameWorld.parseInt(skillIds[i]);
			Skill skill = new Skill(skillId);
			skills.add(skill);
			learnedSkills.add(skill);
		}
		// After the learned skills come four empty slots. applyRecord fills them in order, right
		// after the learned skills.
		for (int i = 0; i < 4; i++) {
			skills.add(null);
		}
		equippedItems = new ArrayList<>();
		for (int i = 0; i < itemIds.length; i++) {
			int itemId = GameWorld.parseInt(itemIds[i]);
			GameItem item = new GameItem(itemId);
			equippedItems.add(item);
		}
		equipment = new ArrayList<>();
		int size = GameItem.items.size();
		for (int i = 0; i < size; i++) {
			GameItem template = (GameItem) GameItem.items.get(i);
			GameItem item = new GameItem(template.id);
			equipment.add(item);
		}
		accessories = new ArrayList<>();
		int accessoryCount = GameItem.heroItems.size();
		for (; index < accessoryCount; index++) {
			GameItem template = (GameItem) GameItem.heroItems.get(index);
			GameItem item = new GameItem(template.id);
			accessories.add(item);
		}
	}

	/**
	 * For each category-1 skill, loads the image and the sound named by the third comma field of
	 * spriteInfo; an empty or missing skills list loads nothing.
	 */
	public final void initialize() {
		if (skills != null && skills.size() > 0) {
			for (Skill skill : skills) {
				if (skill != null && skill.category == 1) {
					String resource = skill.spriteInfo.split(",")[2];
					GameWorld.loadResource(resource, 0, 0);
					GameWorld.loadSound(resource);
				}
			}
			return;
		}
	}

	public final void preloadScriptResources() {
		preloadImages(collectScriptResources(script));
	}

	/**
	 * Loads only in gameState 3, with flag 1 for hero images and 0 for others; a null list is
	 * skipped.
	 */
	public final void preloadImages(String[] images) {
		if (GameWorld.gameState == 3 && images != null) {
			for (int i = 0; i < images.length; i++) {
				if (unitType == 0) {
					GameWorld.loadResource(images[i], 1, 0);
				} else {
					GameWorld.loadResource(images[i], 0, 0);
				}
			}
		}
	}

	/**
	 * Returns getDamage() of the first equipment item whose skill has this id, or 0 when none
	 * does.
	 */
	public float getStat(int skillId) {
		float bonus;
		for (GameItem item : equipment) {
			Skill skill = item.getSkill();
			if (skill.skillId == skillId) {
				bonus = skill.getDamage();
				return bonus;
			}
		}
		bonus = 0.0F;
		return bonus;
	}

	/**
	 * Returns null for an index past the end, or when skills was never made.
	 */
	public Skill getSkill(int index) {
		return skills != null && index < skills.size() ? skills.get(index) : null;
	}

	/**
	 * Collects the images a script uses, each once in first-seen order, and loads sounds on the
	 * way. Command 3 takes the spawned unit's sprite name (column 1) and loads its column-2 cell
	 * as a sound unless it is empty or "-". Command 57 uses its arguments 5 and 6, and command 117
	 * its argument 1. A null table gives null.
	 */
	public final String[] collectScriptResources(ConfigTable table) {
		if (table != null) {
			ArrayList<String> list = new ArrayList<>();
			for (int row = 0; row < table.size(); row++) {
				String[] args = table.getFields(row);
				String resource;
				switch (table.getId(row)) {
					case 3: {
						int unitId = GameWorld.getIntArgOrVariable(args, 1, this);
						resource = unitData.cells[1][unitId];
						String sound = unitData.cells[2][unitId];
						if (sound != null && sound.length() > 0 && !sound.equals("-")) {
							GameWorld.loadSound(sound);
						}
						break;
					}
					case 57: {
						resource = GameWorld.getStringArg(args, 5);
						String sound = GameWorld.getStringArg(args, 6);
						if (sound != null && sound.length() > 0) {
							GameWorld.loadSound(sound);
						}
						break;
					}
					case 117:
						resource = GameWorld.getStringArg(args, 1);
						break;
					default:
						resource = null;
						break;
				}
				// A name already in the list is not added again.
				if (resource != null && resource.length() > 0) {
					int index = 0;
					boolean found = false;
					while (index < list.size()) {
						if (list.get(index).equals(resource)) {
							found = true;
							break;
						}
						index++;
					}
					if (!found) {
						list.add(resource);
					}
				}
			}
			String[] resources = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				resources[i] = list.get(i);
			}
			return resources;
		}
		return null;
	}

	/**
	 * True when the world refuses a move in oppositeDirection(direction); releaseGrab then leaves
	 * the held unit where it is.
	 */
	public final boolean isBlocked() {
		return !GameWorld.canMoveActor(this, oppositeDirection(direction));
	}

	/**
	 * Direction codes here: 0 subtracts from drawY, 1 adds to it, 2 subtracts from drawX and 3
	 * adds, and the anchor moves with the draw point. moveRaw uses the mirrored codes (its 0 adds
	 * to drawY), and the world check receives oppositeDirection(dir), the code moveRaw uses for
	 * the same move. With checkCollision false the move happens without any check.
	 */
	public final void push(int dir, float amount, boolean checkCollision) {
		if (!checkCollision || GameWorld.canMoveActorBy(this, oppositeDirection(dir), amount)) {
			switch (dir) {
				case 0:
					drawY -= amount;
					anchorY -= amount;
					break;
				case 1:
					drawY += amount;
					anchorY += amount;
					break;
				case 2:
					drawX -= amount;
					anchorX -= amount;
					break;
				case 3:
					drawX += amount;
					anchorX += amount;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * With collisionMode 0 the unit moves only where the world allows; any other mode moves it
	 * freely.
	 */
	public final void push(int dir, float amount) {
		if (collisionMode == 0) {
			push(dir, amount, true);
		} else {
			push(dir, amount, false);
		}
	}

	public final void moveStep(int dir) {
		push(dir, currentSpeed());
	}

	public final void moveStepUnchecked(int dir) {
		moveRaw(dir, currentSpeed(), 0, 0, GameWorld.screenWidth, GameWorld.screenHeight);
	}

	/**
	 * Walk speed after statuses: speed 4 with a slow of value 1 and haste (kind 13) gives 4 - 1 +
	 * 2 = 5.
	 */
	public final float currentSpeed() {
		return speed - statusSlow() + statusSpeedBonus();
	}

	/**
	 * Nothing moves while GameWorld.moveLock is above 0.
	 */
	public final void moveRaw(int dir, float amount, int left, int top, int right, int bottom) {
		if (GameWorld.moveLock <= 0) {
			switch (dir) {
				case 0:
					anchorY += amount;
					drawY += amount;
					break;
				case 1:
					anchorY -= amount;
					drawY -= amount;
					break;
				case 2:
					anchorX += amount;
					drawX += amount;
					break;
				case 3:
					anchorX -= amount;
					drawX -= amount;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Tests whether moving by amount keeps the point inside 0 .. camera.spawnCount on y and 0 ..
	 * camera.mapWidth on x; codes 0 and 3 subtract amount, 1 and 2 add it.
	 */
	public final boolean inBounds(int dir, int amount, int left, int top, int right, int bottom) {
		boolean inside = true;
		switch (dir) {
			case 0:
				if (drawY - amount > 0.0F) {
					return inside;
				}
				break;
			case 1:
				if (drawY + amount < GameWorld.camera.spawnCount) {
					return inside;
				}
				break;
			case 2:
				if (drawX + amount < GameWorld.camera.mapWidth) {
					return inside;
				}
				break;
			case 3:
				if (drawX - amount > 0.0F) {
					return inside;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Sprites of kind 2 are already in screen space; any other kind is shifted by the camera, here
	 * and in screenY.
	 */
	public final float screenX() {
		return spriteKind == 2 ? drawX : drawX + GameWorld.camera.getCameraX();
	}

	public final float screenY() {
		return spriteKind == 2 ? drawY : drawY + GameWorld.camera.getCameraY();
	}

	/**
	 * Swaps 0 with 1 and 2 with 3; any other value comes back unchanged.
	 */
	public static int oppositeDirection(int dir) {
		switch (dir) {
			case 0:
				dir = 1;
				break;
			case 1:
				dir = 0;
				break;
			case 2:
				dir = 3;
				break;
			case 3:
				dir = 2;
				break;
			default:
				break;
		}
		return dir;
	}

	/**
	 * Sets facing from a sideways direction (2 gives facing 0, 3 gives facing 1) and returns the
	 * mirrored direction; 0 and 1 swap without touching facing. Held units and types 2 and 10 keep
	 * their direction unchanged. updateAI uses it only for the facing change.
	 */
	public final int resolveFacing() {
		int result = 2;
		if (unitType != 10 && unitType != 2 && !beingHeld) {
			switch (direction) {
				case 0:
					result = 1;
					break;
				case 1:
					result = 0;
					break;
				case 2:
					facing = 0;
					result = 3;
					break;
				case 3:
					facing = 1;
					break;
				default:
					result = direction;
					break;
			}
		} else {
			result = direction;
		}
		return result;
	}

	/**
	 * Hero attack plus its bonus, the base that ally and elite HP are multiplied by.
	 */
	public static int scaledPower() {
		return GameWorld.heroAttack + GameWorld.heroAttackBonus;
	}

	/**
	 * Level 1 takes the GameWorld bonus values as the unit's whole stats. Levels 2 and 3 use hero
	 * attack and defense with HP of 5 or 12 times scaledPower(), or 15 and 30 times when
	 * Config.current.type is 2. Levels 4 and 5 base HP on heroHp (times 2 and 8), and 5 also
	 * doubles attack. Example: power 50 at level 3 gives 600 HP, or 1500 in type 2. Any other
	 * level only stores the number.
	 */
	public final void setEliteLevel(int eliteLevel) {
		this.eliteLevel = eliteLevel;
		int power = scaledPower();
		switch (this.eliteLevel) {
			case 1: {
				attack = GameWorld.heroAttackBonus;
				defense = GameWorld.heroDefenseBonus;
				int bonusHp = GameWorld.heroHpBonus;
				maxHp = bonusHp;
				baseMaxHp = bonusHp;
				hp = bonusHp;
				break;
			}
			case 2: {
				attack = GameWorld.heroAttack;
				defense = GameWorld.heroDefense;
				if (Config.current.type == 2) {
					int value = power * 15;
					maxHp = value;
					baseMaxHp = value;
					hp = value;
					break;
				}
				int value = power * 5;
				maxHp = value;
				baseMaxHp = value;
				hp = value;
				break;
			}
			case 3: {
				attack = GameWorld.heroAttack;
				defense = GameWorld.heroDefense;
				if (Config.current.type == 2) {
					int value = power * 30;
					maxHp = value;
					baseMaxHp = value;
					hp = value;
					break;
				}
				int value = power * 12;
				maxHp = value;
				baseMaxHp = value;
				hp = value;
				break;
			}
			case 4: {
				attack = GameWorld.heroAttack;
				defense = GameWorld.heroDefense;
				int value = GameWorld.heroHp * 2;
				maxHp = value;
				baseMaxHp = value;
				hp = value;
				break;
			}
			case 5: {
				attack = GameWorld.heroAttack * 2;
				defense = GameWorld.heroDefense;
				int value = GameWorld.heroHp * 8;
				maxHp = value;
				baseMaxHp = value;
				hp = value;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Clamps the shared rageValue into 0..100 and writes it back, then returns (value + 1) * 20,
	 * so 0 gives 20 and 100 gives 2020.
	 */
	public static int rageBonus() {
		if (rageValue < 0) {
			rageValue = 0;
		}
		if (rageValue > 100) {
			rageValue = 100;
		}
		return (rageValue + 1) * 20;
	}

	/**
	 * Plain attack: the unit neither moves nor turns during it, and the attack data stays as
	 * loaded.
	 */
	public final void startAttack(int action, int loopFrame, int attackId) {
		startAttack(action, loopFrame, attackId, false, false, 0, 0, 0, 0, "", false);
	}

	/**
	 * Copies a saved hero record onto the unit. skills must already hold at least three learned
	 * skills followed by the four spare slots from loadHeroSpec, since the first three levels and
	 * the extra skills are written by index. An extra skill id of 0 leaves its slot as it was.
	 */
	public final void applyRecord(Hero record) {
		unitId = record.npcId;
		unitName = record.name;
		int recordHp = record.hpMax;
		maxHp = recordHp;
		baseMaxHp = recordHp;
		hp = recordHp;
		totalAttack = record.attackBase;
		totalDefense = record.defenseBase;
		critPower = record.crit;
		guardPower = record.dodge;
		spiritPower = record.attackFree;
		powerRating = record.attackSum;
		level = record.level;
		tier = record.type;
		skills.get(0).level = record.rsk1Lv;
		skills.get(1).level = record.rsk2Lv;
		skills.get(2).level = record.rsk3Lv;
		skills.get(2).level = record.rsk3Lv;
		int[] extraSkills = {record.ysk1, record.ysk2, record.ysk3, record.ysk4};
		int[] extraLevels = {record.ysk1Lv, record.ysk2Lv, record.ysk3Lv, record.ysk4Lv};
		int index = 0;
		for (int skillId : extraSkills) {
			if (skillId != 0) {
				Skill skill = new Skill(skillId);
				skill.level = extraLevels[index];
				skills.set(learnedSkills.size() + index, skill);
			}
			index++;
		}
		// phantomLayer maps to a level: 2 gives 1, 3 to 28 give 2, 29 and above give 3, anything
		// else 0.
		updateMaxEnergy(record.phantomLayer == 2 ? 1 : record.phantomLayer > 2 && record.phantomLayer < 29 ? 2 : record.phantomLayer >= 29 ? 3 : 0);
	}

	/**
	 * Type -1 switches the field off. Otherwise a timer of 0 or less sets the field on until it is
	 * switched off, while a positive timer runs it for that many applyForceField ticks. A width of
	 * 0 or less becomes 100 and a height of 0 copies the width, so zero size arguments give a 100
	 * by 100 half-size square.
	 */
	public final void setForceField(int forceFieldType, int forceFieldX, int forceFieldY, int forceFieldPower, int forceFieldPush,
			int forceFieldWidth, int forceFieldAxis, int forceFieldHeight, int forceFieldTimer) {
		if (forceFieldType == -1) {
			forceFieldActive = false;
			this.forceFieldTimer = 0;
		} else {
			this.forceFieldType = forceFieldType;
			this.forceFieldX = forceFieldX;
			this.forceFieldY = forceFieldY;
			this.forceFieldPower = forceFieldPower;
			this.forceFieldPush = forceFieldPush;
			if (forceFieldTimer <= 0) {
				forceFieldActive = true;
			}
			this.forceFieldTimer = forceFieldTimer;
			this.forceFieldWidth = forceFieldWidth;
			if (this.forceFieldWidth <= 0) {
				this.forceFieldWidth = 100;
			}
			if (forceFieldHeight == 0) {
				this.forceFieldHeight = this.forceFieldWidth;
			} else {
				this.forceFieldHeight = forceFieldHeight;
			}
			this.forceFieldAxis = forceFieldAxis;
		}
	}

	/**
	 * Starts an attack action and marks the unit busy until updateAI ends it. A negative loopFrame
	 * loops on the last frame, and loopMode keeps the value given. hitStop goes to the attack's
	 * hp, the attacker's pause, and with hitStun 0 also sets atk, the victim's stun, to hitStop +
	 * 2; -1 zeroes either. A positive damagePercent scales the level that takeHit uses as base
	 * damage, and a negative one zeroes it.
	 */
	public final void startAttack(int action, int loopFrame, int attackId, boolean moveDuringAttack, boolean turnDuringAttack,
			int variant, int hitStop, int hitStun, int damagePercent, String effectName, boolean loopAttack) {
		setAction(action);
		busy = true;
		if (loopFrame < 0) {
			this.loopFrame = frameCountInAction - 1;
			loopMode = loopFrame;
		} else {
			this.loopFrame = loopFrame;
			loopMode = loopFrame;
		}
		currentAttack = new UnitData(attackId, this, variant);
		currentAttack.title = effectName;
		currentAttack.source = 1;
		// A status stored by applyAreaStatus (group 1) is passed to every attack along with its
		// duration.
		if (skillIdA != -1) {
			currentAttack.setTiming(skillIdA, skillLevelA, 100);
		}
		if (hitStop > 0) {
			currentAttack.hp = hitStop;
			if (hitStun == 0) {
				currentAttack.atk = hitStop + 2;
			}
		} else if (hitStop == -1) {
			currentAttack.hp = 0;
		}
		if (hitStun > 0) {
			currentAttack.atk = hitStun;
		} else if (hitStun == -1) {
			currentAttack.atk = 0;
		}
		if (damagePercent > 0) {
			currentAttack.level = GameWorld.scaleValue((long) currentAttack.level, damagePercent);
		}
		if (damagePercent < 0) {
			currentAttack.level = 0;
		}
		animTime = 0.0F;
		frameCounter = 0;
		this.turnDuringAttack = turnDuringAttack;
		this.moveDuringAttack = moveDuringAttack;
		this.loopAttack = loopAttack;
	}

	/**
	 * Entering state 4 from the ground starts it at height -10, so the launch begins above the
	 * ground line.
	 */
	public final void applyNextState() {
		state = nextState;
		switch (state) {
			case 4:
				if (height == 0) {
					height = -10;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * While the unit is confused (status kind 9) every direction is flipped, so left walks right.
	 */
	public final void setDirection(int direction) {
		if (isConfused()) {
			switch (direction) {
				case 0:
					direction = 1;
					break;
				case 1:
					direction = 0;
					break;
				case 2:
					direction = 3;
					break;
				case 3:
					direction = 2;
					break;
				default:
					break;
			}
		}
		this.direction = direction;
	}

	/**
	 * A duration of 0 shows the bubble for 20.
	 */
	public final void say(String speechText, int duration) {
		int shownDuration = duration == 0 ? 20 : duration;
		this.speechText = speechText;
		speechDuration = shownDuration;
		int textWidth = GameWorld.measureText(speechText);
		speechBubble = new RichText(speechText, textWidth);
	}

	// Checks the attack box against heroes and allies of another team.
	public final boolean hitHeroSide() {
		hitRect = null;
		Rect box = attackBox();
		if (box != null) {
			hitRect = box;
		}
		if (hitRect != null) {
			for (int i = 0; i < GameWorld.actorList.size(); i++) {
				AnimatedSprite sprite = GameWorld.actorList.get(i);
				if (sprite == null || sprite.spriteKind == 0) {
					Unit target = (Unit) sprite;
					if (target != null && (target.unitType == 0 || target.unitType == 3) && sprite.team != team && target != null) {
						Rect body = target.bodyBox();
						// Needs canHit, a living target with a body box, and this unit not
						// grabbed. Both boxes are placed in world space with the camera offset and
						// lifted by each unit's height.
						if (canHit(target, currentAttack) && !grabbed && target.hp > 0 && body != null) {
							float boxX = hitRect.x + drawX + GameWorld.camera.camX;
							float boxY = hitRect.y + drawY + GameWorld.camera.camY + height;
							int boxWidth = hitRect.width;
							int boxHeight = hitRect.height;
							Point2F point = GameWorld.intersectPoint(body.x + target.drawX + GameWorld.camera.camX,
									body.y + target.drawY + GameWorld.camera.camY + target.height, body.width, body.height, boxX,
									boxY, boxWidth, boxHeight);
							if (point != null) {
								// A non-piercing projectile ends on its first hit and releases its
								// trigger-2 spawn; a piercing one keeps going.
								if (!piercing) {
									lifetime = 0;
									spawnOnTrigger(2);
								}
								hasHit = 1;
								target.takeHit(currentAttack.copy(), point, this);
							}
						}
					}
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Hero actions 100 and up name skill slots: 102 uses slot 2 and records it in
	 * selectedSkillSlot. Actions above 103 cast at once through skill.cast. Actions 100 to 103
	 * need the skill ready and enough mana, then apply its effect unless it is passive. A missing
	 * or empty slot fails, while any other unit or action succeeds.
	 */
	public final boolean useSkill(int action) {
		boolean used;
		if (unitType == 0 && action >= 100) {
			int slot = action % 100;
			if (slot >= skills.size()) {
				used = false;
			} else {
				Skill skill = skills.get(slot);
				selectedSkillSlot = slot;
				if (skill == null) {
					used = false;
				} else {
					if (action > 103) {
						skill.cast(this);
					} else {
						if (!skill.isReady() || !canAfford(skill)) {
							return false;
						}
						if (skill.isPassive == 0) {
							Skill.applyEffect(this, skill);
						}
					}
					used = true;
				}
			}
		} else {
			used = true;
		}
		return used;
	}

	/**
	 * Enemy skill actions (100 and up) pass with a chance of skillChance out of 100; anything else
	 * passes.
	 */
	public final boolean rollSkill(int action) {
		return unitType != 1 || action < 100 || GameWorld.randomRangeInt(0, 100) <= skillChance;
	}

	/**
	 * Checks in order: lanes within depthRange, target alive and not invulnerable, no recent hit
	 * from this attacker's id, and no kind-12 status. Then the target must be visible and
	 * hittable, hits must be enabled world-wide, and the target must not be grabbing, intangible
	 * or in state 28. After that only types 0, 1, 2, 3 and 10 may be hit.
	 */
	public final boolean canHit(Unit target, UnitData attack) {
		boolean result;
		if (Math.abs(target.drawY - drawY) >= depthRange) {
			result = false;
		} else if (target.dead) {
			result = false;
		} else if (target.invulnerableTimer > 0) {
			result = false;
		} else {
			// Scans the target's recentHits for this attacker's unitId; one match refuses the hit.
			recent: {
				if (!target.recentHits.isEmpty()) {
					Iterator<int[]> iterator = target.recentHits.iterator();
					int[] entry;
					do {
						if (!iterator.hasNext()) {
							break recent;
						}
						entry = iterator.next();
					} while (unitId != entry[1]);
					return false;
				}
			}
			if (target.hasStatusType(12)) {
				result = false;
			} else if (!target.isVisible()) {
				result = false;
			} else if (!target.hittable) {
				result = false;
			} else if (GameWorld.hitsDisabled) {
				result = false;
			} else if (target.grabbing) {
				result = false;
			} else if (target.intangible) {
				result = false;
			} else if (target.state == 28) {
				result = false;
			} else {
				switch (target.unitType) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 10:
						result = true;
						break;
					default:
						result = false;
						break;
				}
			}
		}
		return result;
	}

	/**
	 * Hits each unit whose body box meets this unit's attack box and returns whether any was hit.
	 * Heroes and projectiles are hit only by another team, other types regardless of team, and
	 * allies (type 3) never. A grabbing attack stops after its first victim. Landed hits are
	 * recorded, give 1 mana to a normal action (below 100) and credit the combo to a projectile's
	 * owner or to this unit.
	 */
	public final boolean hitTargets() {
		boolean hit;
		if (attacksDisabled) {
			hit = false;
		} else {
			hitRect = null;
			Rect box = attackBox();
			if (box != null) {
				hitRect = box;
			}
			if (hitRect != null) {
				hit = false;
				for (int i = 0; i < GameWorld.actorList.size(); i++) {
					AnimatedSprite sprite = GameWorld.actorList.get(i);
					if (sprite.spriteKind == 0 && (sprite.unitType != 0 && sprite.unitType != 10 || sprite.team != team)) {
						Unit target = (Unit) sprite;
						if (canHit(target, currentAttack) && target.unitType != 3) {
							Rect body = target.bodyBox();
							if (body != null) {
								Point2F point = GameWorld.intersectPoint(hitRect.x + drawX + GameWorld.camera.camX,
										hitRect.y + drawY + GameWorld.camera.camY + height, hitRect.width, hitRect.height,
										body.x + target.drawX + GameWorld.camera.camX,
										body.y + target.drawY + GameWorld.camera.camY + target.height, body.width, body.height);
								if (point != null) {
									if (!piercing) {
										lifetime = 0;
										if (target.unitType == 10) {
											GameWorld.projectileHits++;
										}
										spawnOnTrigger(2);
									}
									// The world keeps the last plain enemy and the last level-1
									// elite hit, separately.
									if (target.unitType == 1 && target.eliteLevel != 1) {
										GameWorld.lastHitEnemy = target;
									}
									if (target.eliteLevel == 1) {
										GameWorld.lastHitElite = target;
									}
									hit = true;
									hasHit = 1;
									target.takeHit(currentAttack.copy(), point, this);
									// With GameItem.procChance percent, the victim also gets
									// GameItem.procStatus.
									if (GameItem.procChance > 0 && GameWorld.randomRangeInt(0, 100) < GameItem.procChance) {
										target.addStatus(GameItem.procStatus);
									}
									if (currentAttack != null && currentAttack.grabs) {
										return hit;
									}
								}
							}
						}
					}
				}
			} else {
				hit = false;
			}
			if (hit) {
				ComBat.record(currentAttack);
				if (actionId < 100) {
					addMana(1);
				}
				if (owner != null) {
					owner.onHitLanded();
					if (owner.actionId < 100) {
						owner.addMana(1);
					}
				} else {
					onHitLanded();
				}
			}
		}
		return hit;
	}

	/**
	 * Each landed hit adds one to the combo and gives 45 more ticks.
	 */
	public void onHitLanded() {
		comboTimer = 45;
		comboCount++;
		comboTick = 0;
	}

	/**
	 * Spawns up to the first five body parts, leaving out those in hiddenParts. Then, 30 percent
	 * of the time, it adds one of four spark patterns at the screen position.
	 */
	public final void spawnDeathEffects() {
		if (boxes != null && boxes.length != 0) {
			int count = 5 >= boxes.length ? boxes.length : 5;
			for (int part = 0; part < count; part++) {
				int spawn;
				check: {
					scan: {
						if (hiddenParts != null) {
							Iterator<int[]> iterator = hiddenParts.iterator();
							do {
								if (!iterator.hasNext()) {
									break scan;
								}
							} while (iterator.next()[0] != part);
							spawn = 0;
							break check;
						}
					}
					spawn = 1;
				}
				if (spawn != 0) {
					GameWorld.spawnPart(part, drawX, drawY, height, actionPath);
				}
			}
			Point2F point = new Point2F(screenX(), screenY());
			if (GameWorld.randomRangeInt(0, 100) < 30) {
				switch (GameWorld.randomRangeInt(0, 4)) {
					case 0:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 8, 7, 0.0F);
						return;
					case 1:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 10, 7, 0.0F);
						return;
					case 2:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 10, 7, 0.0F);
						GameWorld.spawnEffect(1, point.x, point.y, 0, 8, 7, 0.0F);
						return;
					case 3:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 8, 7, 0.0F);
						GameWorld.spawnEffect(1, point.x, point.y, 0, 10, 7, 0.0F);
						return;
					default:
						return;
				}
			}
			return;
		}
	}

	/**
	 * Forces the attack's layer to attackSkillId on each updateAI call.
	 */
	public final void applyHitMode() {
		if (attackSkillId != -1 && currentAttack != null) {
			currentAttack.layer = attackSkillId;
			currentHitMode = attackSkillId;
		}
	}

	/**
	 * Category 0 goes through tryCast and category 1 straight to cast; an empty slot does nothing.
	 */
	public final void activateSkill(int slot) {
		Skill skill = skills.get(slot);
		if (skill != null) {
			switch (skill.category) {
				case 0:
					skill.tryCast(this);
					break;
				case 1:
					skill.cast(this);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Runs only while canUpdate allows. A busy unit plays its attack: it checks hits, slides by
	 * knockback and ends the attack near the end of the action. A free unit runs the reaction
	 * state machine for types 0, 1 and 3, holds its action as type 2, or flies as type 10. Both
	 * then run the shared steps: arc, frame, waking, touch trigger, waypoints, damage drain, force
	 * field, capture, rise, shake, dash, attachment, regeneration, elite, revive and break timer.
	 */
	public final void updateAI() {
		applyHitMode();
		if (canUpdate()) {
			// Dead enemies and allies skip the attack branch even when busy, so their death states
			// still run.
			if (busy && (!dead || unitType != 1 && unitType != 3)) {
				setAction(currentAction);
				if (unitType == 0) {
					if (currentAttack != null && currentAttack.layer != 3) {
						hitTargets();
					}
					moveKnockback(facing);
					if (applyFriction) {
						if (knockbackSpeed != 0) {
							knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
						}
						if (knockbackSpeedY != 0) {
							knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
						}
					}
				} else {
					if (currentAttack != null) {
						switch (currentAttack.layer) {
							case 0: {
								hitHeroSide();
								break;
							}
							case 1: {
								hitTargets();
								break;
							}
							case 2: {
								hitHeroSide();
								hitTargets();
								break;
							}
							default:
								break;
						}
					}
					// facing 0 or 1 is passed here as direction 2 or 3.
					applyKnockback(facing + 2, knockbackSpeed);
					if (applyFriction) {
						if (knockbackSpeed != 0) {
							knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
						}
						if (knockbackSpeedY != 0) {
							knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
						}
					}
				}
				if (grabbing && heldUnit != null) {
					heldUnit.setAction(grabAction);
					updateGrab();
					byte heldMode = heldUnit.controlMode;
				}
				// An attack (startAttack) that does not loop ends with its action, 5 time units
				// early as states 28 and 29 end theirs; the unit is then free to walk and attack.
				if (!loopAttack && !grabbing && !beingHeld && animTime >= frameLength - 5.0F) {
					busy = false;
				}
			} else {
				resolveFacing();
				// For player-steered units, pressing, moving, dashing, pending waypoints or a
				// cutscene turn idle or walk into walk. Releasing everything while walking returns
				// to idle and restores baseSpeed. States 2 and above are left alone.
				if (playerControlled != 0 || this.controlMode != 0) {
					if ((input != null && input.pressed || input != null && input.isMoving() || dashTimer > 0
							|| waypoints != null && waypoints.size() > 0) && state < 2 || GameWorld.cutsceneActive) {
						state = 1;
					} else if (state == 1) {
						speed = baseSpeed;
						state = 0;
					}
				}
				if (state == 0 || state == 1) {
					hitsTaken = 0;
					if (attackState == 0) {
						guardTimer = 0;
						guardMode = 0;
						guardState = 0;
						holdPhase = 0;
						holdState = 0;
						holdTimer = 0;
					}
					// Height eases toward groundHeight by 12 a tick. With groundHeight -30 a unit
					// at 0 goes -12, -24, -30; with groundHeight 0 a fighter at -30 goes -18, -6,
					// 0.
					if (groundHeight != 0) {
						if (height > groundHeight) {
							height -= 12;
							if (height < groundHeight) {
								height = groundHeight;
							}
						}
					} else {
						switch (unitType) {
							case 0:
							case 1:
							case 3:
								if (height != groundHeight) {
									height += 12;
									if (height > 0) {
										height = 0;
									}
								}
								break;
							default:
								break;
						}
					}
				}
				switch (unitType) {
					case 0:
					case 1:
					case 3:
						switch (state) {
							case 0:
								setAction(0);
								if (unitType == 0) {
									moveKnockback(facing);
									if (knockbackSpeed != 0) {
										knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
									}
									if (knockbackSpeedY != 0) {
										knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
									}
									break;
								}
								if (knockbackSpeed != 0) {
									knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
								}
								if (knockbackSpeedY != 0) {
									knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
								}
								break;
							case 1:
								setAction(1);
								lastWalkX = drawX;
								lastWalkY = drawY;
								if (unitType == 0) {
									moveKnockback(facing);
									if (knockbackSpeed != 0) {
										knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
									}
									if (knockbackSpeedY != 0) {
										knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
									}
									break;
								}
								if (knockbackSpeed != 0) {
									knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
								}
								if (knockbackSpeedY != 0) {
									knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
								}
								break;
							case 2:
								// Hit stun: from the second tick on the ground the pose follows
								// hitHigh, and shakeX sways by 1 a tick, changing sign every two
								// frames.
								hitStunTicks++;
								if (hitStunTicks > 1 && height == 0) {
									switch (hitHigh) {
										case 0:
											setAction(2);
											break;
										case 1:
											setAction(3);
											break;
										default:
											break;
									}
								}
								if (GameWorld.frameCount % 4 < 2) {
									shakeX++;
								} else {
									shakeX--;
								}
								loopMode = -1.0F;
								// Once tickTimers has run hitStunTimer out, each tick adds to
								// knockdownCounter. When the counter reaches knockdownThreshold,
								// or at once in the air, the unit moves to nextState with 2 ticks
								// of invulnerability. If column 10 of the hit's table row is set,
								// it also takes the knockback in column 7.
								if (hitStunTimer <= 0) {
									if (knockdownCounter >= knockdownThreshold || height != 0) {
										shakeX = 0;
										if (invulnerableTimer == 0) {
											invulnerableTimer = 2;
										}
										applyNextState();
										loopFrame = 0;
										loopMode = 0.0F;
										if (UnitData.table.getInt(hitEffectId, 10) != 0) {
											knockbackSpeed = UnitData.table.getInt(hitEffectId, 7);
										}
									}
									knockdownCounter++;
								}
								moveKnockback(knockbackDirection);
								if (knockbackSpeed != 0) {
									knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
								}
								if (knockbackSpeedY != 0) {
									knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
								}
								break;
							// Stagger: slides and damps only a positive knockback. After
							// recoveryTime ticks the unit drops (27) if airborne or goes idle.
							case 3:
								switch (hitHigh) {
									case 0:
										setAction(2);
										break;
									case 1:
										setAction(3);
										break;
									default:
										break;
								}
								loopMode = -1.0F;
								moveKnockback(knockbackDirection);
								if (knockbackSpeed > 0) {
									knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
								}
								recoveryTicks++;
								if (recoveryTicks >= recoveryTime) {
									loopMode = 0.0F;
									if (height != groundHeight) {
										state = 27;
										dropAccel = 1;
									} else {
										state = 0;
										recoveryTicks = 0;
									}
								}
								break;
							// Launch: updateJump runs with animation and moves the unit to state 5
							// on landing.
							case 4:
								updateLaunch();
								moveKnockback(knockbackDirection);
								break;
							case 5:
								updateFall();
								moveKnockback(knockbackDirection);
								break;
							// Lying down: action 5 while groundBounce is above 2, then action 6.
							// updateDown decides between the stand-up state (28) and dying (29).
							case 6:
								if (groundBounce > 2) {
									setAction(5);
								} else {
									setAction(6);
								}
								if (groundBounce > 0) {
									groundBounce--;
								}
								updateDown();
								break;
							// Timed knockdown: for 15 ticks the unit is tilted on action 4, then
							// lies flat, and after recoveryTime it goes to state 6. updateJump
							// runs without animation or fall, so landing does not end the state.
							case 9:
								if (recoveryTicks < 15) {
									pivotOffset = -15.0F;
									pivotY = -(boxHeight / 2.0F);
									setAction(4);
								} else {
									if (knockbackSpeed > 0) {
										knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
									}
									setAction(6);
									pivotY = 0.0F;
									rotation = 0.0F;
									pivotOffset = 0.0F;
									height = 0;
								}
								updateJump(false, false);
								moveKnockback(knockbackDirection);
								recoveryTicks++;
								if (recoveryTicks >= recoveryTime) {
									state = 6;
									rotationMode = 0;
									rotation = 0.0F;
									recoveryTicks = 0;
									knockbackSpeed = 0;
									height = 0;
								}
								break;
							// Like state 9 without the tilt: one tick of action 4, then action 6
							// until recoveryTime.
							case 10:
								if (recoveryTicks == 0) {
									setAction(4);
								} else {
									setAction(6);
								}
								recoveryTicks++;
								if (recoveryTicks >= recoveryTime) {
									state = 6;
									rotationMode = 0;
									recoveryTicks = 0;
									knockbackSpeed = 0;
									height = 0;
								}
								break;
							case 22:
								updateLaunch();
								moveKnockback(knockbackDirection);
								break;
							// Bounce: height grows by jumpSpeed until the ground, then the unit is
							// launched again at |launchPower| / 5, at least 3, or 30 when
							// launchPower is 0. knockbackSpeed doubles at the same time.
							// launchPower 40 gives 8 and 10 gives 3.
							case 23:
								setAction(4);
								height = (int) (height + jumpSpeed);
								if (height >= 0 || jumpSpeed <= 0.0F) {
									int power = GameWorld.absInt(launchPower) / 5;
									int launch = power < 3 ? 3 : power;
									knockbackSpeed += knockbackSpeed;
									height = 0;
									fallTicks = 0;
									jumpSpeed = launch;
									if (launchPower == 0) {
										jumpSpeed = 30.0F;
									}
									state = 4;
									GameWorld.setPlayerSpeed(1, 2);
								}
								moveKnockback(knockbackDirection);
								break;
							// Upside-down fall, rotated 180 around half the box height until
							// landing; updateJump then sends it to state 5.
							case 24:
								rotation = 180.0F;
								pivotY = -(boxHeight / 2.0F);
								switch (hitHigh) {
									case 0:
										setAction(2);
										break;
									case 1:
										setAction(3);
										break;
									default:
										break;
								}
								updateJump(false, true);
								moveKnockback(knockbackDirection);
								if (height >= 0) {
									rotationMode = 0;
									rotation = 0.0F;
									pivotY = 0.0F;
								}
								break;
							// Tilted fall on action 2, which also ends in state 5.
							case 25:
								pivotOffset = -10.0F;
								pivotY = -(boxHeight / 2.0F);
								setAction(2);
								updateJump(false, true);
								moveKnockback(knockbackDirection);
								if (height >= 0) {
									pivotY = 0.0F;
									rotation = 0.0F;
									pivotOffset = 0.0F;
								}
								break;
							case 26:
								updateLaunch();
								moveKnockback(knockbackDirection);
								break;
							// Drop with a doubling step: from height -40 it goes -39, -37, -33,
							// -25, -9 and lands on the sixth tick.
							case 27:
								setAction(0);
								height += dropAccel;
								dropAccel *= 2;
								if (height >= 0) {
									height = 0;
									state = 0;
								}
								break;
							// States 28 and 29 end 5 time units before their action does, and
							// state 28 also clears knockback.
							case 28:
								setAction(7);
								if (animTime >= frameLength - 5.0F) {
									state = 0;
									knockbackSpeed = 0;
									knockbackSpeedY = 0;
								}
								break;
							case 29:
								setAction(9);
								loopMode = -1.0F;
								if (animTime >= frameLength - 5.0F) {
									finishDeath();
								}
								break;
							default:
								break;
						}
						break;
					case 2:
						setAction(currentAction);
						break;
					case 10:
						setAction(direction);
						// Homing: within 30 of the aim point the projectile ends. Each tick
						// moveAngle turns by turnSpeed toward the aim, snapping to it when the gap
						// is smaller, and the unit moves velocityX along that angle. facing 1
						// mirrors both the step and the drawn rotation. Height steps 1 toward a
						// larger homingZ or 10 toward a smaller one.
						if (motionType == 5.0F) {
							float aimX = homingX;
							float aimY = homingY;
							float aimZ = homingZ;
							if (MathUtil.distance(drawX, drawY, aimX, aimY) < 30.0F) {
								lifetime = 0;
							}
							float targetAngle = MathUtil.angle(drawX, drawY, aimX, aimY);
							float[] delta = MathUtil.angleSteps(moveAngle, targetAngle);
							float difference = delta[0];
							int turn = (int) delta[1];
							if (difference < turnSpeed) {
								moveAngle = targetAngle;
							} else if (turn == 0) {
								moveAngle += turnSpeed;
								if (moveAngle < 0.0F) {
									moveAngle = 360.0F;
								}
							} else {
								moveAngle -= turnSpeed;
								if (moveAngle < 0.0F) {
									moveAngle = 360.0F;
								}
							}
							Point2F next;
							if (facing == 1) {
								next = MathUtil.polarPoint(drawX, drawY, -velocityX, moveAngle);
								rotation = 180.0F - moveAngle;
							} else {
								next = MathUtil.polarPoint(drawX, drawY, velocityX, moveAngle);
								rotation = moveAngle;
							}
							anchorX = drawX = next.x;
							anchorY = drawY = next.y;
							float heightAngle = MathUtil.angle(drawX, drawY, aimX, aimY + aimZ);
							MathUtil.polarPoint(drawX, height, velocityX, heightAngle);
							if (height != (int) aimZ) {
								if (aimZ > height) {
									height++;
								} else {
									height -= 10;
								}
							}
						} else if (motionType == 4.0F) {
							Point2F spin = MathUtil.polarPoint(drawX, height, velocityX, spinAngle);
							spinAngle += turnSpeed;
							Point2F next;
							if (facing == 1) {
								next = MathUtil.polarPoint(drawX, drawY, -velocityX, moveAngle);
								rotation = 180.0F + spinAngle;
							} else {
								next = MathUtil.polarPoint(drawX, drawY, velocityX, moveAngle);
								rotation = spinAngle;
							}
							height = (int) spin.y;
							anchorX = drawX = next.x;
							anchorY = drawY = next.y;
						} else {
							anchorX += velocityX;
							drawX += velocityX;
							anchorY += velocityY;
							drawY += velocityY;
						}
						// A projectile without attack data checks nothing.
						switch (currentAttack == null ? -1 : currentAttack.layer) {
							case 0: {
								hitHeroSide();
								break;
							}
							case 1: {
								hitTargets();
								break;
							}
							case 2: {
								hitHeroSide();
								hitTargets();
								break;
							}
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
			if (!beingHeld) {
				updateArc();
			}
			updateFrame();
			// A sleeping non-hero wakes when the player's small box meets a box reaching
			// wakeRangeX and wakeRangeY on each side (2000 by 1600 with the defaults) while it is
			// not attacking. It then runs event 11 if that is enabled.
			if (!awake) {
				if (unitType != 0 && GameWorld.playerActor != null
						&& GameWorld.rectsOverlap(drawX - wakeRangeX, drawY - wakeRangeY, wakeRangeX * 2, wakeRangeY * 2,
								GameWorld.playerActor.drawX - 10.0F, GameWorld.playerActor.drawY - 20.0F, 20.0F, 10.0F)
						&& attackState == 0) {
					awake = true;
					if (wakeEventEnabled) {
						triggerEvent(11);
					}
				}
			} else if (touchTriggerEnabled && unitType != 0) {
				if (canTrigger() && GameWorld.playerActor != null) {
					if (boxRight + boxBottom == 0) {
						if (GameWorld.rectsOverlap(drawX - triggerRange, drawY - triggerRange, triggerRange * 2, triggerRange * 2,
								GameWorld.playerActor.drawX - 5.0F, GameWorld.playerActor.drawY - 5.0F, 10.0F, 10.0F) && attackState == 0
								&& triggerCooldown <= 0) {
							triggerCooldown = triggerInterval;
							triggerEvent(9);
						}
					} else if (GameWorld.rectsOverlap(drawX + boxLeft, drawY + boxTop, boxRight, boxBottom,
							GameWorld.playerActor.drawX - 5.0F, GameWorld.playerActor.drawY - 5.0F, 10.0F, 10.0F) && attackState == 0
							&& triggerCooldown <= 0) {
						triggerCooldown = triggerInterval;
						triggerEvent(9);
					}
				}
				if (triggerCooldown > 0) {
					triggerCooldown--;
				}
			}
			followWaypoints();
			if (hp > 0 && damageBuffer > 0) {
				damageBufferTicks++;
				if (damageBufferTicks >= 6) {
					damageBufferTicks = 6;
					damageDrain += 10;
					damageBuffer -= damageDrain;
				}
			}
			applyForceField();
			checkCapture();
			// riseSpeed adds to height until the ground line and ends a projectile there;
			// sinkSpeed subtracts with no limit.
			if (riseSpeed > 0) {
				height += riseSpeed;
				if (height > 0) {
					height = 0;
					if (unitType == 10) {
						lifetime = 0;
					}
				}
			}
			if (sinkSpeed > 0) {
				height -= sinkSpeed;
			}
			// Shake: shakeX alternates +2 and -2 each tick and goes back to 0 when the timer ends.
			if (shakeTimer > 0) {
				if (shakeTimer % 2 == 0) {
					shakeX = 2;
				} else {
					shakeX = -2;
				}
				shakeTimer--;
				if (shakeTimer == 0) {
					shakeX = 0;
				}
			}
			// Dash: moves by the velocity each tick with dashAction shown, and a hero's camera
			// follows. The last tick frees the unit and returns it to action 0.
			if (dashTimer > 0) {
				dashTimer--;
				anchorX += velocityX;
				anchorY += velocityY;
				drawX += velocityX;
				drawY += velocityY;
				setAction(dashAction);
				if (unitType == 0) {
					GameWorld.camera.panCamera(drawX, drawY, GameWorld.absFloat(velocityX));
				}
				if (dashTimer == 0) {
					busy = false;
					setAction(0);
				}
			}
			// An attached projectile follows its held unit at attachX/Y/Z, mirrored by that unit's
			// facing, and ends when that unit has no HP left.
			if (unitType == 10 && heldUnit != null) {
				if (heldUnit.hp <= 0) {
					lifetime = 0;
				}
				anchorX = drawX = heldUnit.facingValue(attachX) + heldUnit.drawX;
				anchorY = drawY = attachY + heldUnit.drawY + attachOffset;
				height = (int) (attachZ + heldUnit.height);
				if (facingMode == 0) {
					facing = heldUnit.facing;
				}
				if (facingMode == 1) {
					if (heldUnit.facing == 1) {
						facing = 0;
					} else {
						facing = 1;
					}
				}
			}
			if (this.followingPath && attachment != null) {
				anchorX = drawX = attachment.getX();
				anchorY = drawY = attachment.getY();
				attachment.advance();
			}
			regenerate();
			updateElite();
			// A dead hero with a revive timer counts down and is put back at Config.spawnX/Y by
			// GameWorld.respawn; the camera pans only for controlMode 1.
			if (dead && unitType == 0 && reviveTimer > 0) {
				reviveTimer--;
				if (reviveTimer <= 0) {
					drawX = Config.spawnX;
					drawY = Config.spawnY;
					if (this.controlMode == 1) {
						GameWorld.panCameraTo(drawX, drawY, 20.0F, 1);
					}
					GameWorld.respawn(this);
				}
			}
			// The break bonus lasts until breakTimer runs out; then breakCount and breakBonus
			// start again from 0.
			if (breakTimer > 0) {
				breakTimer--;
				if (breakTimer <= 0) {
					breakCount = 0;
					breakBonus = 0;
				}
			}
		}
	}

	/**
	 * Counts the unit's timers down by one: projectile lifetime, cooldowns, invulnerability,
	 * recent hits, hit stun with its slide, skill cooldowns, tint and a small bounce.
	 */
	public final void tickTimers() {
		if (unitType == 10 && !busy && lifetime >= 0) {
			lifetime--;
			if (lifetime < 0) {
				removed = true;
				spawnOnTrigger(0);
			}
		}
		if (cooldownTimer > 0) {
			cooldownTimer--;
		}
		// An enemy or ally waits its thinkDelay (1 to 3 s from initSprite) before the world runs
		// its updateAI.
		if (thinkDelay > 0) {
			thinkDelay--;
		}
		// While it lasts, an alpha other than 100 is set to 50, and alpha returns to 100 when it
		// ends.
		if (invulnerableTimer > 0) {
			invulnerableTimer--;
			if (alpha != 100) {
				alpha = 50;
			}
			if (invulnerableTimer <= 0) {
				alpha = 100;
			}
		}
		// Each recent hit counts down; removal steps i back so the next entry is not skipped.
		for (int i = 0; i < recentHits.size(); i++) {
			int[] entry = recentHits.get(i);
			entry[0]--;
			if (entry[0] <= 0) {
				recentHits.remove(i);
				i--;
			}
		}
		if (hitCooldown > 0) {
			hitCooldown--;
		}
		if (guardFlashTimer > 0) {
			guardFlashTimer--;
		}
		if (buffTimer > 0) {
			buffTimer--;
		}
		if (tintTimer > 0) {
			tintTimer--;
			if (tintTimer == 0) {
				tint = 0;
			}
		}
		if (hitStopTimer > 0) {
			hitStopTimer--;
		}
		// During hit stun an unguarded unit keeps sliding, and on the last tick knockbackSpeed
		// takes storedKnockback.
		if (hitStunTimer > 0) {
			hitStunTimer--;
			if (guardMode == 0) {
				moveKnockback(knockbackDirection);
				if (knockbackSpeed != 0) {
					knockbackSpeed = knockbackSpeed * dampingFactor / dampingDivisor;
				}
				if (knockbackSpeedY != 0) {
					knockbackSpeedY = knockbackSpeedY * dampingFactor / dampingDivisor;
				}
				if (hitStunTimer == 0) {
					knockbackSpeed = storedKnockback;
				}
			}
		}
		if (skills != null) {
			for (Skill skill : skills) {
				if (skill != null && skill.cooldown > 0) {
					skill.cooldown--;
				}
			}
		}
		// A unit with id 8888 removes itself with an effect once it is on action 0.
		if (unitId == 8888 && actionId == 0) {
			removed = true;
			GameWorld.spawnEffect(1, screenX(), screenY(), 0, 1, 3, 0.0F);
		}
		// With bounceTimer 10 the offsets grow by 1 for four ticks and shrink for six, then are
		// set to 0.
		if (bounceTimer > 0) {
			bounceTimer--;
			if (bounceTimer > 5) {
				offsetX += 1.0F;
				offsetY += 1.0F;
			} else {
				offsetX -= 1.0F;
				offsetY -= 1.0F;
			}
			if (bounceTimer <= 0) {
				offsetX = 0.0F;
				offsetY = 0.0F;
			}
		}
	}

	/**
	 * Gives 1 mana every 10 calls and 1 energy every 100, counted by tickCounter; the first call,
	 * at 0, gives both.
	 */
	public void regenerate() {
		if (tickCounter % 10 == 0) {
			addMana(1);
		}
		if (tickCounter % 100 == 0) {
			addEnergy(1);
		}
		tickCounter++;
	}

	/**
	 * Outside Config type 1, a level-3 elite summons a unit with a random id from 11 up every 300
	 * ticks, but only while GameWorld.summonCount is 0 or less. In every config it calls
	 * applyAreaStatus for status 20 with range 200 every 60 frames.
	 */
	public void updateElite() {
		switch (eliteLevel) {
			case 3:
				if (Config.current.type != 1) {
					if (actionTicks > 300) {
						actionTicks = 0;
						if (GameWorld.summonCount <= 0) {
							GameWorld.spawnUnit(GameWorld.randomRangeInt(11, 14), drawX, drawY, this, 1, 0, 0);
						}
					}
					actionTicks++;
				}
				if (GameWorld.frameCount % 60 == 0) {
					applyAreaStatus(this, 20, 5, 1, 1, 200);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Wave numbers cycle: with maxWave 3 they go 0, 1, 2, 0, and with maxWave 0 nothing changes.
	 */
	public static void nextSpawnWave() {
		if (Stage.maxWave > 0) {
			Stage.waveNumber++;
			Stage.waveNumber %= Stage.maxWave;
		}
	}

	public static void spawnWave(Unit unit) {
		spawnWave(unit, Stage.waveNumber, unit.drawX, unit.drawY, false);
	}

	public static void spawnWave(float x, float y) {
		spawnWave(null, Stage.waveNumber, x, y, false);
	}

	public static void spawnWave(float x, float y, boolean includeAll) {
		spawnWave(null, Stage.waveNumber, x, y, includeAll);
	}

	/**
	 * Spawns each stage entry of the given wave within 50 of (x, y), skipping boss entries (boss
	 * 1) unless includeAll is set. It then advances the shared wave number, whichever wave was
	 * passed.
	 */
	public static void spawnWave(Unit unit, int wave, float x, float y, boolean includeAll) {
		for (int i = 0; i < Stage.entries.size(); i++) {
			Stage entry = Stage.entries.get(i);
			if (entry.wave == wave && (includeAll || entry.boss != 1)) {
				int jitterX = GameWorld.randomRangeInt(-50, 50);
				int jitterY = GameWorld.randomRangeInt(-50, 50);
				float spawnX = x + jitterX;
				float spawnY = y + jitterY;
				GameWorld.spawnUnit(entry.stageId, spawnX, spawnY, unit, 0, 1, entry.boss);
				GameWorld.spawnEffect(1, spawnX + GameWorld.camera.camX, spawnY + GameWorld.camera.camY, 0, 0, 3, 0.0F);
			}
		}
		nextSpawnWave();
	}

	/**
	 * Spawns every boss entry of any wave 150 to 350 left of x and within 50 of y, then adds one
	 * screen effect if any were spawned.
	 */
	public static void spawnReinforcements(float x, float y) {
		int spawned = 0;
		for (int i = 0; i < Stage.entries.size(); i++) {
			Stage entry = Stage.entries.get(i);
			if (entry.boss == 1) {
				int jitterX = GameWorld.randomRangeInt(-350, -150);
				int jitterY = GameWorld.randomRangeInt(-50, 50);
				float spawnX = x + jitterX;
				float spawnY = y + jitterY;
				GameWorld.spawnUnit(entry.stageId, spawnX, spawnY, null, 0, 1, entry.boss);
				GameWorld.spawnEffect(1, spawnX + GameWorld.camera.camX, spawnY + GameWorld.camera.camY, 0, 0, 3, 0.0F);
				spawned++;
			}
		}
		if (spawned > 0) {
			GameWorld.spawnEffect(3, 0.0F, 0.0F, 0, 0, 4, 0.0F);
		}
	}

	/**
	 * When trigger matches spawnTrigger, places the prepared spawnUnit at this unit's position,
	 * height and facing and adds it to the world. Trigger 0 fires when a projectile expires or is
	 * struck, and 2 when it lands a hit without piercing.
	 */
	public void spawnOnTrigger(int trigger) {
		if (spawnUnit != null && spawnTrigger == trigger) {
			spawnUnit.drawX = drawX;
			spawnUnit.drawY = drawY;
			spawnUnit.height = height;
			spawnUnit.facing = facing;
			GameWorld.addActor(spawnUnit);
		}
	}

	/**
	 * heldUnit must already be set. The held unit faces away from the holder by default.
	 * facingOverride -1 makes it face the same way, 1 sets facing 1, and any other positive value
	 * sets facing 0.
	 */
	public final void startGrab(int grabAction, int grabPartId, int unused1, int unused2, int unused3, boolean unusedFlag, int facingOverride,
			boolean holdFlag) {
		heldUnit.beingHeld = true;
		heldUnit.facing = facingFlip();
		grabbing = true;
		this.holdFlag = holdFlag;
		this.grabAction = grabAction;
		this.grabPartId = grabPartId;
		if (facingOverride == -1) {
			heldUnit.facing = facing;
		}
		if (facingOverride > 0) {
			if (facingOverride == 1) {
				heldUnit.facing = 1;
			} else {
				heldUnit.facing = 0;
			}
		}
	}

	/**
	 * Places the held unit at each frame event of the current pose whose boxIndex is grabPartId,
	 * mirrored when facing 1; with several matches the last wins. Without a pose nothing moves.
	 */
	public final void updateGrab() {
		if (this.currentPose != null) {
			for (FramePart part : this.currentPose.events) {
				if (part.boxIndex == grabPartId) {
					float offset = part.x;
					if (facing == 1) {
						offset = -offset;
					}
					heldUnit.drawX = offset + drawX;
					heldUnit.drawY = drawY;
					float halfHeight = boxHeight / 2.0F;
					heldUnit.height = (int) (height + part.y);
					heldUnit.pivotY = -halfHeight;
					heldUnit.rotation = -part.rotation;
				}
			}
			return;
		}
	}

	/**
	 * Starts a thrown arc of initial speed power. The destination is followed only when both
	 * coordinates are non-zero.
	 */
	public final void startArc(int power, int arcRiseFrames, int destX, int destY, boolean bounce) {
		arcSpeed = power;
		this.arcRiseFrames = arcRiseFrames;
		this.arcTargetX = destX;
		this.arcTargetY = destY;
		arcTicks = 0;
		arcActive = true;
		this.arcBounce = bounce;
	}

	/**
	 * Rises for arcRiseFrames ticks, dividing the speed by 1.2 while it is above 1, then falls
	 * with the speed multiplied by 1.2 until the ground. Power 12 with 3 rise frames gives heights
	 * -12, -22, -30, then -23 on the way down.
	 */
	public final void updateArc() {
		if (arcActive) {
			if (arcTicks < arcRiseFrames) {
				height = (int) (height - arcSpeed);
				if (arcSpeed > 1.0F) {
					arcSpeed /= 1.2F;
				}
			} else {
				height = (int) (height + arcSpeed);
				arcSpeed *= 1.2F;
			}
			arcTicks++;
			if (arcTargetX != 0 && arcTargetY != 0) {
				moveTowards((float) arcTargetX, (float) arcTargetY, 0);
			}
			if (height > 0) {
				arcActive = false;
				height = 0;
				arcTargetX = 0;
				arcTargetY = 0;
			}
		}
	}

	/**
	 * Sums the base stats and items into the totals. Heroes get (keyCache + 1) * 30 extra HP.
	 * Equipped items always count, equipment and accessories only with stateFlag 0. Accessories at
	 * their maximum level add set crit power, crit rate and damage. maxHp changes here but hp does
	 * not.
	 */
	public final void recalcStats() {
		int skillRating = 0;
		int attackSum = this.attack;
		int hpSum = this.baseMaxHp;
		int critSum = this.critPower;
		int guardSum = this.guardPower;
		int defenseSum = this.defense;
		int spiritSum = this.spiritPower;
		if (unitType == 0) {
			hpSum += (GameWorld.keyCache.get() + 1) * 30;
		}
		if (equippedItems != null) {
			for (GameItem item : equippedItems) {
				attackSum += item.getStatX();
				hpSum += item.getStatS();
				critSum += item.getStatV();
				guardSum += item.getStatU();
				defenseSum += item.getStatT();
				spiritSum = item.getStatW() + spiritSum;
			}
		}
		if (equipment != null) {
			for (GameItem item : equipment) {
				if (item.stateFlag == 0) {
					attackSum += item.getStatX();
					hpSum += item.getStatS();
					critSum += item.getStatV();
					guardSum += item.getStatU();
					defenseSum += item.getStatT();
					spiritSum += item.getStatW();
				}
			}
		}
		int damageSum;
		int critRateSum;
		int critPowerSum;
		if (accessories != null) {
			damageSum = 0;
			critRateSum = 0;
			critPowerSum = 0;
			for (GameItem item : accessories) {
				if (item.stateFlag == 0) {
					attackSum += item.getStatX();
					hpSum += item.getStatS();
					critSum += item.getStatV();
					guardSum += item.getStatU();
					defenseSum += item.getStatT();
					spiritSum += item.getStatW();
					// Full set bonuses apply once the item reaches its maximum level.
					if (item.level + 1 >= item.getMaxLevel()) {
						critPowerSum += item.getStatY();
						critRateSum = (int) (critRateSum + item.getRate());
						damageSum = item.getDefenseBonus() + damageSum;
					}
				}
			}
		} else {
			damageSum = 0;
			critRateSum = 0;
			critPowerSum = 0;
		}
		if (skills != null) {
			for (Skill skill : skills) {
				if (skill != null) {
					skillRating = (int) (skill.currentDamage() + skillRating);
				}
			}
		}
		totalAttack = attackSum;
		maxHp = hpSum;
		totalCrit = critSum;
		totalGuard = guardSum;
		totalDefense = defenseSum;
		totalSpirit = spiritSum;
		setCritPower = critPowerSum;
		setCritRate = critRateSum;
		setDamage = damageSum;
		// Example: attack 100, HP 1000, crit 10, guard 5, defense 20, spirit 3 and skills 50 give
		// 200 + 100 + 20 + 5 + 20 + 30 + 50 = 425.
		powerRating = attackSum * 2 + hpSum / 10 + critSum * 2 + guardSum * 1 + defenseSum * 1 + spiritSum * 10 + skillRating;
		// updateMaxEnergy ignores its level, and no world setting supplies one here.
		updateMaxEnergy(0);
	}

	public final void updateMaxEnergy(int level) {
		maxEnergy = 400;
		if (maxEnergy > 400) {
			maxEnergy = 400;
		}
	}

	/**
	 * Status id 15, or else 19, adds its value as a percent of base attack, plus
	 * statusAttackBonus: value 30 on attack 200 gives 60. Without either status the bonus is 0.
	 */
	public final int bonusAttack() {
		Equipment status = findStatus(15);
		if (status == null) {
			status = findStatus(19);
		}
		int bonus;
		if (status != null) {
			int attack = this.attack;
			bonus = status.value() * attack / 100 + statusAttackBonus;
		} else {
			bonus = 0;
		}
		return bonus;
	}

	/**
	 * Ready items are equipment whose level + 1 reaches unlockLevel and whose stateFlag is 0; they
	 * become activeEquipment. Each skill takes skillLevel from the ready item whose bonusId
	 * matches it, the last one when several match.
	 */
	public final ArrayList<GameItem> collectReadyItems() {
		ArrayList<GameItem> list = new ArrayList<>();
		for (GameItem item : equipment) {
			if (item.level + 1 >= item.unlockLevel && item.stateFlag == 0) {
				list.add(item);
			}
		}
		activeEquipment = list;
		for (Skill skill : skills) {
			if (skill != null) {
				int skillId = skill.skillId;
				for (GameItem item : list) {
					if (item.bonusId == skill.skillId) {
						skill.level = item.skillLevel;
					}
				}
			}
		}
		return list;
	}

	/**
	 * Heroes and allies aim at enemies (type 1) and enemies at heroes (type 0). A type-2 unit
	 * copies its linked unit's target, or else searches for the unit type held in attackSkillId.
	 */
	public static final void updateTarget(Unit unit) {
		switch (unit.unitType) {
			case 0:
			case 3:
				findNearestTarget(unit, 1);
				break;
			case 1:
				findNearestTarget(unit, 0);
				break;
			case 2:
				if (unit.linkedUnit != null) {
					unit.targetX = unit.linkedUnit.targetX;
					unit.targetY = unit.linkedUnit.targetY;
					unit.targetZ = unit.linkedUnit.height;
					break;
				}
				if (unit.attackSkillId != -1) {
					findNearestTarget(unit, unit.attackSkillId);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the position and height of the nearest candidate by horizontal distance alone; when
	 * there is none, the old target stays. Candidates are live, active, non-projectile units of
	 * the given type, or of another team when the seeker is a hero or the candidate an ally.
	 */
	public static final void findNearestTarget(Unit unit, int type) {
		float nearest = 99999.0F;
		for (AnimatedSprite sprite : GameWorld.actorList) {
			if (sprite != null && sprite.spriteKind != 0) {
				continue;
			}
			Unit other = (Unit) sprite;
			if (other != null && other.inactiveTimer <= 0 && !other.dead && other.unitType != 10
					&& (other.unitType == type || unit.team != other.team && (unit.unitType == 0 || other.unitType == 3))) {
				float distance = GameWorld.absFloat(unit.drawX - other.drawX);
				if (distance < nearest) {
					unit.targetX = other.drawX;
					unit.targetY = other.drawY;
					unit.targetZ = other.height;
					nearest = distance;
				}
			}
		}
	}

	/**
	 * Only skill actions (100 and up) can be broken.
	 */
	public final void checkBreak() {
		if (actionId >= 100) {
			skillBreak();
		}
	}

	/**
	 * The first break adds 50 bonus and 120 ticks, each later one 70 and 240, capped at 300 and
	 * 600. Three breaks in a row give 50/120, 120/360, 190/600. The effect and sound play only
	 * while the bonus is under 300.
	 */
	public final void skillBreak() {
		breakCount++;
		if (breakBonus < 300) {
			GameWorld.spawnEffect(1, screenX(), screenY() - 30.0F + height, 0, 20, 5, 0.0F);
			Sound.play("\u6280\u65ad");
		}
		if (breakCount < 2) {
			breakBonus += 50;
			breakTimer += 120;
		} else {
			breakBonus += 70;
			breakTimer += 240;
		}
		if (breakTimer > 600) {
			breakTimer = 600;
		}
		if (breakBonus > 300) {
			breakBonus = 300;
		}
	}

	/**
	 * Heroes use their totals plus the status bonus and, while breakTimer runs, add breakBonus
	 * scaled onto totalAttack. Enemies and allies use their base attack, projectiles their attack
	 * level, or 4 without attack data.
	 */
	public final float attackPower() {
		int power = 0;
		switch (unitType) {
			case 0:
				power = totalAttack + bonusAttack();
				if (breakTimer > 0) {
					power += GameWorld.scaleValue((long) totalAttack, breakBonus);
				}
				break;
			case 1:
			case 2:
			case 3:
				power = attack + bonusAttack();
				break;
			case 10:
				if (currentAttack != null) {
					power = currentAttack.level;
					break;
				}
				power = 4;
				break;
			default:
				break;
		}
		return power;
	}

	/**
	 * True when the unit is not held, not dead and no status has blocksAction 1.
	 */
	public final boolean canAct() {
		boolean result = false;
		if (!beingHeld && !dead) {
			if (statusEffects != null) {
				for (int i = 0; i < statusEffects.size(); i++) {
					if (statusEffects.get(i).blocksAction == 1) {
						return result;
					}
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * Called with a dodge, and with a dodge or defend that breaks out of states 2-6
	 * (GameController); nothing in this tree shows what it disables.
	 */
	public final void applyDisable() {
	}

	/** Sets the maximum HP and fills HP to it, as setEliteLevel does (Hotspot's body sprite). */
	public final void setHpMax(int value) {
		maxHp = value;
		baseMaxHp = value;
		hp = value;
	}

	/** A state the unit's sprite has an action for (script key npcstate). */
	public final boolean hasState(int value) {
		return indices != null && value >= 0 && value < indices.length;
	}

	/** The state may change while the unit is alive and not in a busy or held action. */
	public final boolean canChangeState(int value) {
		return !dead && !busy && !beingHeld;
	}

	/**
	 * Back to standing: state 0, no rotation, height 0 and the action time restarted.
	 */
	public final void resetPose() {
		state = 0;
		rotationMode = 0;
		beingHeld = false;
		animTime = 0.0F;
		frameCounter = 0;
		trailActive = false;
		trailTimer = 0;
		height = 0;
		rotation = 0.0F;
		pivotOffset = 0.0F;
	}

	/**
	 * Clears every attack, trail, knockback and jump value and drops any held unit. For a hero it
	 * also resets the world streak, unless streakMode is 1 or the streak is off (-1).
	 */
	public final void resetOnDeath() {
		inputState = 0;
		attackState = 0;
		attackPhase = 0;
		attackTimer = 0;
		busy = false;
		holdCounter = 0;
		trailActive = false;
		if (afterimages != null) {
			afterimages.clear();
		}
		knockbackSpeed = 0;
		knockbackSpeedY = 0;
		rotationMode = 0;
		rotation = 0.0F;
		pivotOffset = 0.0F;
		jumpSpeed = 0.0F;
		jumpRiseFrames = 0;
		jumpTicks = 0;
		loopFrame = 0;
		loopMode = 0.0F;
		turnDuringAttack = false;
		moveDuringAttack = false;
		visible = true;
		grabbing = false;
		forceFieldActive = false;
		releaseGrab();
		if (unitType == 0 && GameWorld.streakMode != 1 && GameWorld.streakCounter != -1) {
			GameWorld.streakCounter = 0;
		}
	}

	/**
	 * Needs 20 mana.
	 */
	public boolean hasMana() {
		return mana >= 20;
	}

	/** Heroes (unitType 0) have the rage bar and pips. */
	public boolean usesRage() {
		return unitType == 0;
	}

	/** The defend button is live under the same test the defend key uses (GameController). */
	public boolean canDefend() {
		return combo < 2 && hp < 100 && (dodgeFlag != 1 || height == 0);
	}

	/** Diamonds a revive costs, as the other revive button (LayoutCell 'U' 17) shows. */
	public static int reviveCost() {
		return 10;
	}

	/**
	 * Rage: 180 ticks of afterimage trail, one skill break, and applyAreaStatus for status 20 with
	 * range 20.
	 */
	public final void enterRage() {
		trailTimer = 180;
		skillBreak();
		applyAreaStatus(this, 20, 5, 1, 1, 20);
	}

	/**
	 * Lasts 900 ticks; buffDuration keeps the full length next to the running buffTimer.
	 */
	public final void startBuff() {
		buffDuration = 900;
		buffTimer = 900;
	}

	/**
	 * Cancels what the unit was doing before a new action: restores baseSpeed, clears attack
	 * counters, trail, waypoint forcing and force field, clears busy and drops any held unit.
	 */
	public final void prepareAction() {
		speed = baseSpeed;
		inputState = 0;
		attackTimer = 0;
		animTime = 0.0F;
		loopMode = 0.0F;
		turnDuringAttack = false;
		moveDuringAttack = false;
		attackState = 0;
		attackPhase = 0;
		trailActive = false;
		if (afterimages != null) {
			afterimages.clear();
		}
		forceWaypoints = false;
		visible = true;
		forceFieldActive = false;
		busy = false;
		grabbing = false;
		forceFieldActive = false;
		releaseGrab();
		if (unitType == 0 && GameWorld.streakMode != 1 && GameWorld.streakCounter != -1) {
			GameWorld.streakCounter = 0;
		}
	}

	/**
	 * Lets go only of a unit held in hold state 1.
	 */
	public final void releaseHold() {
		if (holdState == 1) {
			holdPhase = 0;
			holdState = 0;
			releaseGrab();
		}
	}

	public final void releaseGrab() {
		releaseGrab(true);
	}

	/**
	 * Releases the held unit unless holdState is 1 and the unit still has HP. It is snapped to the
	 * holder's position unless blocked, loses its held pose and is freed; clear false keeps the
	 * heldUnit reference.
	 */
	public final void releaseGrab(boolean clear) {
		if (heldUnit != null && (holdState != 1 || heldUnit.hp <= 0)) {
			if (!heldUnit.isBlocked()) {
				float heldX = heldUnit.drawX;
				float heldY = heldUnit.drawY;
				heldUnit.drawX = drawX;
				heldUnit.drawY = drawY;
			}
			heldUnit.busy = false;
			heldUnit.beingHeld = false;
			heldUnit.rotationMode = 0;
			heldUnit.rotation = 0.0F;
			heldUnit.pivotOffset = 0.0F;
			if (clear) {
				heldUnit = null;
			}
		}
	}

	/**
	 * Moves vertically by |knockbackSpeedY|, where positive adds to drawY, and sideways by amountX
	 * toward the facing side. Each move happens only where the world allows and inBounds agrees.
	 * The checks use the absolute amount, but the x move uses amountX with its sign.
	 */
	public final void applyKnockback(int dir, int amountX) {
		if (knockbackSpeedY != 0) {
			int vertical;
			if (knockbackSpeedY > 0) {
				vertical = 0;
			} else {
				vertical = 1;
			}
			int amount = GameWorld.absInt(knockbackSpeedY);
			if (GameWorld.canMoveActorBy(this, vertical, amount) && inBounds(vertical, amount, 0, 0, GameWorld.screenWidth, GameWorld.screenHeight)) {
				switch (vertical) {
					case 0:
						drawY += (float) amount;
						anchorY += (float) amount;
						break;
					case 1:
						drawY -= (float) amount;
						anchorY -= (float) amount;
						break;
					default:
						break;
				}
			}
		}
		if (amountX != 0) {
			int horizontal;
			if (facing == 1) {
				horizontal = 3;
			} else {
				horizontal = 2;
			}
			int amount = GameWorld.absInt(amountX);
			if (GameWorld.canMoveActorBy(this, horizontal, amount) && inBounds(horizontal, amount, 0, 0, GameWorld.screenWidth, GameWorld.screenHeight)) {
				switch (horizontal) {
					case 2:
						drawX += (float) amountX;
						anchorX += (float) amountX;
						break;
					case 3:
						drawX -= (float) amountX;
						anchorX -= (float) amountX;
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Applies one hit to this unit: sounds and sparks, juggle limits, knockback side, stun times,
	 * damage with crit, armor and guard, the reaction state, and death. releaseAttacker makes the
	 * attacker let go of its held unit.
	 */
	public final void takeHit(UnitData hit, Point2F point, Unit attacker, boolean react, boolean releaseAttacker) {
		// Stage mode 3 and super armor still take damage, but no reaction and no stun.
		if (Stage.mode == 3 || superArmor) {
			react = false;
			if (hit != null) {
				hit.atk = 0;
			}
		}
		// 15 percent of hits call setPlayerSpeed(1, 2) and the rest (1, 1).
		if (GameWorld.randomRangeInt(0, 100) < 15) {
			GameWorld.setPlayerSpeed(1, 2);
		} else {
			GameWorld.setPlayerSpeed(1, 1);
		}
		if (linkedUnit != null) {
			attack = 10;
		}
		if (hit == null) {
			hit = new UnitData(19, attacker);
		}
		if (attacker != null) {
			// The hit id is stored as the entry's countdown and the attacker id as its key. canHit
			// rejects this attacker again until tickTimers() counts the entry down to zero.
			recentHits.add(new int[]{hit.cooldown, attacker.unitId});
			// Attackers with voiceType 0 pick one of three hit sounds, others one of four.
			if (attacker.voiceType == 0) {
				switch (GameWorld.randomRangeInt(0, 3)) {
					case 0:
						Sound.playAt("\u53d73", 3);
						break;
					case 1:
						Sound.playAt("\u53d78", 3);
						break;
					case 2:
						Sound.playAt("\u53d77", 3);
						break;
					default:
						break;
				}
			} else {
				switch (GameWorld.randomRangeInt(0, 4)) {
					case 0:
						Sound.playAt("\u53d74", 3);
						break;
					case 1:
						Sound.playAt("\u53d75", 3);
						break;
					case 2:
						Sound.playAt("\u53d76", 3);
						break;
					case 3:
						Sound.playAt("\u53d77", 3);
						break;
					default:
						break;
				}
			}
		}
		awake = true;
		wasHit = 1;
		// Without a contact point, effects appear 30 above the feet, lifted by height.
		if (point == null) {
			point = new Point2F(drawX, drawY - 30.0F + height);
		}
		hitCooldown = hit.cooldown;
		lastHitType = hit.width;
		if (hit.effects.isEmpty()) {
			GameWorld.spawnEffect(1, point.x, point.y, 0, GameWorld.randomRangeInt(0, 0), 0, point.angle);
		} else {
			for (int[] effect : hit.effects) {
				GameWorld.spawnEffect(1, point.x, point.y, 0, GameWorld.randomRangeInt(effect[0], effect[0]), 0, point.angle);
			}
		}
		// Heroes and enemies (type 1 or less) get extra sparks: a ground effect 30 percent of the
		// time, and one of four spark patterns 5 percent of the time.
		if (unitType <= 1) {
			GameWorld.spawnEffect(1, point.x, point.y, 0, 0, 7, point.angle);
			if (GameWorld.randomRangeInt(0, 100) < 30) {
				if (GameWorld.randomRangeInt(0, 100) < 50) {
					GameWorld.spawnEffect(4, point.x, drawY, 0, 1, 7, 0.0F);
				} else {
					GameWorld.spawnEffect(4, point.x, drawY, 0, 4, 7, 0.0F);
				}
			}
			if (GameWorld.randomRangeInt(0, 100) < 5) {
				switch (GameWorld.randomRangeInt(0, 4)) {
					case 0:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 8, 7, 0.0F);
						break;
					case 1:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 10, 7, 0.0F);
						break;
					case 2:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 10, 7, 0.0F);
						GameWorld.spawnEffect(1, point.x, point.y, 0, 8, 7, 0.0F);
						break;
					case 3:
						GameWorld.spawnEffect(1, point.x, point.y, 0, 8, 7, 0.0F);
						GameWorld.spawnEffect(1, point.x, point.y, 0, 10, 7, 0.0F);
						break;
					default:
						break;
				}
			}
		}
		// Juggle limit: after more than hitComboLimit (20) hits in a row, an airborne unit is hit
		// with data 19 and no reaction, while a grounded one gets setup(1).
		if (hitsTaken > hitComboLimit) {
			if (height != groundHeight) {
				UnitData.convert(hit, 19, attacker);
				react = false;
			} else {
				hit.setup(1, attacker, hit.source);
			}
		} else if ((height != groundHeight || actionId >= 100 && unitType == 0)
				&& (hit.spd == 0 && !hit.grabs && hit.kind != 15 || actionId >= 100 && unitType == 0)) {
			UnitData.convert(hit, 21, attacker);
			if (unitType == 0 && (actionId >= 100 || height != groundHeight)) {
				react = false;
			}
		}
		// Knockback side: source 0 gives 2 when hit.frames is 0, else 3, and source 1 the reverse.
		// Source 2 pushes away from the contact point's x, and frames decides a tie.
		switch (hit.source) {
			case 0:
				if (hit.frames == 0) {
					knockbackDirection = 2;
					break;
				}
				knockbackDirection = 3;
				break;
			case 1:
				if (hit.frames == 0) {
					knockbackDirection = 3;
					break;
				}
				knockbackDirection = 2;
				break;
			case 2:
				if (drawX < point.x) {
					knockbackDirection = 3;
				}
				if (drawX > point.x) {
					knockbackDirection = 2;
				}
				if (drawX == point.x) {
					if (hit.frames == 0) {
						knockbackDirection = 2;
						break;
					}
					knockbackDirection = 3;
				}
				break;
			default:
				break;
		}
		// Recovery, stun and knockdown count come from the hit, and the attacker pauses for hit.hp
		// ticks.
		recoveryTime = hit.hitRate;
		hitStunTimer = hit.atk;
		knockdownThreshold = hit.depth;
		if (attacker != null) {
			attacker.hitStopTimer = hit.hp;
			if (releaseAttacker) {
				attacker.releaseGrab();
			}
			attacker.lastHitTarget = this;
		}
		// A non-piercing projectile ends when struck. A piercing one is reflected: it takes the
		// attacker's layer and flies away from the attacker.
		if (unitType == 10 && attacker != null) {
			if (!piercing) {
				lifetime = 0;
				spawnOnTrigger(0);
			} else {
				currentAttack.layer = attacker.currentAttack.layer;
				velocityX = GameWorld.absFloat(velocityX);
				facing = 0;
				if (attacker.drawX >= drawX) {
					velocityX = -velocityX;
					facing = 1;
				}
			}
		}
		int baseDamage = hit.level;
		switch (unitType) {
			case 0:
			case 1:
			case 3: {
				// Damage for fighters is hit.level against totalDefense through
				// GameWorld.remainingDistance, plus the attacker's set damage. It is 20 to 90
				// percent more when lying down (state 6) and doubled under status kind 4. A
				// weakened attacker deals 1 to 10, and kind 15 deals 0.
				int amount = GameWorld.remainingDistance(hit.level, totalDefense);
				if (attacker != null) {
					amount += attacker.setDamage;
				}
				if (state == 6) {
					amount += GameWorld.scaleValue((long) amount, GameWorld.randomRangeInt(20, 90));
				}
				if (hasDoubleDamage()) {
					amount *= 2;
				}
				// Status on hit: hit.startIndex is applied for hit.stepCount ticks with a chance
				// of hit.limit percent.
				if (hit.startIndex >= 0 && GameWorld.randomRangeInt(0, 100) < hit.limit) {
					addStatus(hit.startIndex, hit.stepCount);
				}
				if (attacker != null && attacker.isWeakened()) {
					amount = GameWorld.randomRangeInt(1, 10);
				}
				if (hit.kind == 15) {
					amount = 0;
				}
				int numberStyle = 5;
				if (amount > 0) {
					if (attacker != null) {
						// A crit happens when the roll is below setCritRate; above a rate of 100
						// the roll range becomes setCritRate scaled by 130. A crit adds
						// setCritPower and totalCrit to the damage and gives 4 more stun ticks and
						// 3 ticks of attacker pause. It also uses number style 4.
						int roll = GameWorld.randomRangeInt(0, 100);
						if ((attacker.setCritRate > 100 ? GameWorld.randomRangeInt(0, GameWorld.scaleValue((long) attacker.setCritRate, 130)) : roll) < attacker.setCritRate) {
							GameWorld.spawnEffect(1, point.x, point.y, 0, 0, 1, 0.0F);
							amount = attacker.setCritPower + attacker.totalCrit + amount;
							GameWorld.setPlayerSpeed(4, 4);
							hitStunTimer += 4;
							attacker.hitStopTimer += 3;
							numberStyle = 4;
						}
					}
					// Enemies with resistance keep 100 - Config.current.armor percent, raised by
					// DamageConfig.cutBonus when below DamageConfig.minCut, so armor 30 keeps 70.
					// Units whose owner is an elite get Config.current.bonusDamage 20 percent of
					// the time, every other unit on each hit.
					if (unitType == 1) {
						if (resistance > 0) {
							int cut = 100 - Config.current.armor;
							amount = GameWorld.scaleValue((long) amount, cut < DamageConfig.minCut ? cut + DamageConfig.cutBonus : cut);
						}
					} else if (owner != null && owner.eliteLevel >= 1) {
						if (GameWorld.randomRangeInt(0, 100) < 20) {
							amount += Config.current.bonusDamage;
						}
					} else {
						amount += Config.current.bonusDamage;
					}
					// Guarding (guardMode 1) keeps a tenth of the damage minus totalGuard, at
					// least 1, so 200 against guard 5 gives 15. The unit is also pushed back 3
					// with friction on.
					if (guardMode == 1 && hp > 0) {
						guardFlashTimer = 20;
						knockbackSpeed = -3;
						recoveryTime = 3;
						applyFriction = true;
						guardCount++;
						amount = GameWorld.scaleValue((long) amount, 10) - totalGuard;
						if (amount <= 0) {
							amount = 1;
						}
					}
					// Only enemies show the crit number style; others use style 0.
					if (unitType == 1) {
						GameWorld.spawnEffect(0, point.x, point.y - 30.0F, amount, 0, numberStyle, 0.0F);
					} else {
						GameWorld.spawnEffect(0, point.x, point.y - 30.0F, amount, 0, 0, 0.0F);
					}
					damage(amount);
				}
				break;
			}
			default:
				break;
		}
		releaseGrab();
		if (unitType == 2) {
			prepareAction();
		}
		// The reaction runs only for types 0, 1 and 3, and not for an unstoppable or guarding
		// unit, kind 15, or a hit with reactionState -1. It cancels the current action, may grab
		// (hit.grabs unless grabImmune) and sets knockback and jump from the hit. A unit already
		// down bounces (groundBounce 20); a grounded or jumping one takes reactionState, with
		// hit.gold as the next state.
		if (!isUnstoppable() && (unitType == 1 || unitType == 0 || unitType == 3) && react && hit.kind != 15 && hit.reactionState != -1
				&& guardMode != 1) {
			prepareAction();
			endHit();
			if (!grabImmune) {
				busy = hit.grabs;
			}
			if (busy) {
				releaseGrabsOf(unitId);
				grab(this, attacker);
			}
			if (hit.def != 0) {
				knockbackSpeed = hit.def;
			}
			if (hit.spd != 0) {
				jumpSpeed = hit.spd;
				jumpRiseFrames = hit.crit;
				downTime = hit.dodge;
			}
			actionPhase = 0;
			actionTicks = 0;
			actionStep = 0;
			if (hit.kind != 15) {
				if (state == 6) {
					if (groundBounce == 0) {
						groundBounce = 20;
					}
				} else if (height == groundHeight) {
					if (hit.reactionState != 0) {
						state = hit.reactionState;
						nextState = hit.gold;
					}
				} else if (jumpSpeed != 0.0F && hit.reactionState != 0) {
					state = hit.reactionState;
					nextState = hit.gold;
				}
			}
			if (trailActive) {
				trailActive = false;
				afterimages.clear();
			}
			if (height == 0 && currentAction != 6 && currentAction != 5) {
				if (hitHigh == 1) {
					setAction(2);
				} else {
					setAction(3);
				}
			}
			// facingMode records the target's side: 1 when targetX is left of the unit, else 2.
			if (currentAction != 6 && currentAction != 5) {
				if (targetX < drawX) {
					facingMode = 1;
				} else {
					facingMode = 2;
				}
			}
		}
		// A hit converted above is loaded back to its own data.
		if (hit.changed) {
			hit.load(hit.lastIndex, attacker, hit.source, false);
		}
		hitsTaken++;
		// Death: the attacker drops its hold, attack and hit state are cleared and the world is
		// told; enemies and allies are removed and spawn their parts.
		if (hp <= 0) {
			if (attacker != null) {
				attacker.releaseHold();
			}
			resetOnDeath();
			endHit();
			GameWorld.instance.onUnitDefeated(this);
			if (unitType == 1 || unitType == 3) {
				markRemoved();
				spawnDeathEffects();
			}
		}
		// Event 3 interrupts a running script for non-fighters and dead units; a live fighter runs
		// it only when free and not held.
		if (unitType != 1 && unitType != 0 && unitType != 3 || dead || hp <= 0) {
			if (reactsToHit) {
				triggerEvent(3, true);
			}
		} else if (!dead && hp > 0 && !busy && !beingHeld && reactsToHit) {
			triggerEvent(3);
		}
		// hitHigh is 1 when the contact point is less than three quarters of boxHeight above
		// drawY. With boxHeight 80, a point 50 above the feet gives 1 and one 70 above gives 0.
		if (drawY - point.y < boxHeight - boxHeight / 4.0F) {
			hitHigh = 1;
		} else {
			hitHigh = 0;
		}
		if (!dead && hp > 0 && jumpSpeed != 0.0F && !beingHeld && !isUnstoppable() && unitType <= 1 && hit.kind != 15
				&& currentAction != 6 && currentAction != 5 && currentAction != 4) {
			if (hitHigh == 0) {
				setAction(2);
			} else {
				setAction(3);
			}
			setAction(3);
		}
		// Kept so that state 2 can read the knockback columns of this hit's table row.
		hitEffectId = hit.index;
		// A hero gains 1 mana each time it is hit.
		switch (unitType) {
			case 0:
				addMana(1);
				break;
			default:
				break;
		}
	}

	public final void takeHit(UnitData hit, Point2F point, Unit attacker) {
		takeHit(hit, point, attacker, true);
	}

	public final void takeHit(UnitData hit, Point2F point, Unit attacker, boolean react) {
		takeHit(hit, point, attacker, true, false);
	}

	/**
	 * holder holds target; the target's action is cancelled and it stays busy until released.
	 */
	public void grab(Unit target, Unit holder) {
		holder.heldUnit = target;
		target.grabbed = true;
		target.loopFrame = 0;
		target.loopMode = 0.0F;
		target.prepareAction();
		target.busy = true;
	}

	/**
	 * Frees every unit held under this unit id, matching by id, not by object.
	 */
	public final void releaseGrabsOf(int unitId) {
		for (AnimatedSprite sprite : GameWorld.actorList) {
			if (sprite != null && sprite.spriteKind == 0) {
				Unit unit = (Unit) sprite;
				if (unit.heldUnit != null && unit.heldUnit.unitId == unitId) {
					unit.heldUnit.beingHeld = false;
					unit.grabbing = false;
					unit.heldUnit = null;
				}
			}
		}
	}

	/**
	 * Ends the hit reaction: clears knockback, stun, guard and hold counters and the arc, and,
	 * unless the unit is held, its rotation, tint and offsets.
	 */
	public final void endHit() {
		holdCounter = 0;
		if (!beingHeld) {
			rotationMode = 0;
			alpha = 100;
			tint = 0;
			pivotOffset = 0.0F;
			rotation = 0.0F;
			offsetY = 0.0F;
			offsetX = 0.0F;
		}
		busy = false;
		forceFieldActive = false;
		arcActive = false;
		arcTargetX = 0;
		arcTargetY = 0;
		knockbackSpeed = 0;
		knockbackSpeedY = 0;
		recoveryTicks = 0;
		hitStunTicks = 0;
		knockdownCounter = 0;
		jumpTicks = 0;
		guardState = 0;
		guardTimer = 0;
		guardMode = 0;
		holdPhase = 0;
		holdState = 0;
		holdTimer = 0;
	}

	/**
	 * Mirrors an x offset for a unit facing 1.
	 */
	public final float facingValue(float value) {
		return facing == 1 ? -value : value;
	}

	/**
	 * Rises by jumpSpeed for jumpRiseFrames ticks while it shrinks by 1.2, then falls while it
	 * grows by 1.2. Landing needs height 0 or more and the rise frames done. It resets jumpSpeed
	 * to 4 and, with fallAfter, moves to state 5.
	 */
	public final void updateJump(boolean animate, boolean fallAfter) {
		loopMode = -1.0F;
		if (jumpTicks < jumpRiseFrames) {
			if (animate) {
				setAction(4);
			}
			height = (int) (height - jumpSpeed);
			if (jumpSpeed > 1.0F) {
				jumpSpeed /= 1.2F;
			}
		} else {
			if (animate) {
				setAction(4);
			}
			height = (int) (height + jumpSpeed);
			jumpSpeed *= 1.2F;
		}
		jumpTicks++;
		if ((height >= 0 || jumpSpeed <= 0.0F) && jumpTicks >= jumpRiseFrames) {
			arcActive = false;
			height = 0;
			fallTicks = 0;
			jumpSpeed = 4.0F;
			loopMode = 0.0F;
			if (fallAfter) {
				state = 5;
			}
		}
	}

	public final void updateJump(boolean animate) {
		updateJump(animate, animate);
	}

	public final void updateLaunch() {
		updateJump(true);
	}

	/**
	 * Six ticks of rising, then falling, at 3 a tick when jumpSpeed is 0 or less. On landing, a
	 * quickRecover unit with HP stands, and any other unit lies down (state 6).
	 */
	public final void updateFall() {
		if (fallTicks < 6) {
			setAction(4);
			if (jumpSpeed <= 0.0F) {
				height -= 3;
			} else {
				height = (int) (height - jumpSpeed);
			}
			if (jumpSpeed > 1.0F) {
				jumpSpeed /= 1.2F;
			}
		} else {
			setAction(4);
			if (jumpSpeed <= 0.0F) {
				height += 3;
			} else {
				height = (int) (height + jumpSpeed);
			}
			jumpSpeed *= 1.2F;
		}
		if (height >= 0) {
			height = 0;
			if (quickRecover && hp > 0) {
				state = 0;
				endHit();
			} else {
				state = 6;
			}
		}
		fallTicks++;
	}

	/**
	 * A dead hero stays faded at alpha 40 and uses a revive if one is ready; other units are
	 * removed.
	 */
	public final void finishDeath() {
		if (unitType == 0) {
			if (GameWorld.reviveReady) {
				Stage.consumeRevive();
				GameWorld.reviveReady = false;
				knockbackSpeed = 0;
			}
			alpha = 40;
		} else {
			markRemoved();
		}
	}

	public final void markRemoved() {
		if (!removed) {
			removed = true;
		}
	}

	/**
	 * After downTime ticks a dead unit starts dying (29) and a live one goes to state 28, both
	 * with the action time reset. Heroes get 6 ticks of invulnerability and 80 ticks of status 12.
	 * Level-1 elites get status 7 and run event 200 on a roll below 5, 101 on 5 to 49, and 100
	 * otherwise.
	 */
	public final void updateDown() {
		downTicks++;
		if (downTicks >= downTime) {
			downTicks = 0;
			if (dead) {
				state = 29;
				animTime = 0.0F;
				if (unitType == 0) {
					invulnerableTimer = 6;
				}
				knockbackSpeed = 0;
				knockbackSpeedY = 0;
			} else {
				hitsTaken = 0;
				state = 28;
				animTime = 0.0F;
				if (unitType == 0) {
					invulnerableTimer = 6;
				}
				if (unitType == 0) {
					invulnerableTimer = 6;
					addStatus(12, 80);
				}
				if (eliteLevel == 1) {
					invulnerableTimer = 6;
					addStatus(7, 80);
				}
				if (eliteLevel == 1) {
					int roll = GameWorld.randomRangeInt(0, 100);
					if (roll < 5) {
						triggerEvent(200);
					} else if (roll > 4 && roll < 50) {
						triggerEvent(101);
					} else {
						triggerEvent(100);
					}
				}
				knockbackSpeed = 0;
				knockbackSpeedY = 0;
			}
			beingHeld = false;
		}
	}

	/**
	 * Heroes turn a vertical direction into their facing side, reverse it for negative speed and
	 * push with collision by |knockbackSpeed| and |knockbackSpeedY|, borrowing speed and restoring
	 * it. Other units move sideways only for a positive knockbackSpeed, where the world and
	 * inBounds allow.
	 */
	public final void moveKnockback(int dir) {
		int upward = 0;
		if (unitType == 0) {
			if ((dir == 0 || dir == 1) && facing == 0) {
				dir = 2;
			}
			if ((dir == 0 || dir == 1) && facing == 1) {
				dir = 3;
			}
			if (knockbackSpeed < 0) {
				if (dir == 2) {
					dir = 3;
				} else if (dir == 3) {
					dir = 2;
				}
			}
			float savedSpeed = this.speed;
			this.speed = GameWorld.absInt(knockbackSpeed);
			if (unitType == 0) {
				if (this.speed != 0.0F) {
					push(oppositeDirection(dir), speed, true);
				}
				if (knockbackSpeedY != 0) {
					int vertical = knockbackSpeedY >= 0 ? 1 : upward;
					this.speed = GameWorld.absInt(knockbackSpeedY);
					push(oppositeDirection(vertical), speed, true);
				}
			}
			this.speed = savedSpeed;
		} else {
			if (knockbackSpeed > 0 && GameWorld.canMoveActorBy(this, dir, knockbackSpeed)
					&& inBounds(dir, knockbackSpeed, 0, 0, GameWorld.screenWidth, GameWorld.screenHeight)) {
				switch (dir) {
					case 2:
						drawX += (float) knockbackSpeed;
						anchorX += (float) knockbackSpeed;
						break;
					case 3:
						drawX -= (float) knockbackSpeed;
						anchorX -= (float) knockbackSpeed;
						break;
					default:
						break;
				}
			}
			if (knockbackSpeedY != 0) {
				int vertical;
				if (knockbackSpeedY < 0) {
					vertical = 0;
				} else {
					vertical = 1;
				}
				if (GameWorld.canMoveActorBy(this, vertical, knockbackSpeedY)
						&& inBounds(vertical, knockbackSpeedY, 0, 0, GameWorld.screenWidth, GameWorld.screenHeight)) {
					switch (vertical) {
						case 0:
							drawY -= (float) knockbackSpeedY;
							anchorY -= (float) knockbackSpeedY;
							break;
						case 1:
							drawY += (float) knockbackSpeedY;
							anchorY += (float) knockbackSpeedY;
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * An airborne unit starts dropping (state 27); with onlyWhenIdle this happens only from states
	 * 0, 1 or 7 and outside an arc.
	 */
	public final void land(boolean onlyWhenIdle) {
		if (height != 0) {
			if (onlyWhenIdle) {
				if ((state == 0 || state == 1 || state == 7) && !arcActive) {
					state = 27;
					dropAccel = 1;
				}
			} else {
				state = 27;
				dropAccel = 1;
			}
		}
	}

	public final boolean isVisible() {
		return visible;
	}

	/**
	 * The shadow shifts by half the height on x and a fifth on y, clamped at -20 and -4, so height
	 * -30 gives -15 and -4. Style 1 is for shadowType 2 or allies, 2 for level-1 elites, and 0
	 * otherwise.
	 */
	public void drawShadow(Canvas2 canvas, float x, float y) {
		int eliteStyle = 2;
		if (shadowVisible && GameWorld.shadowSprite != null) {
			GameWorld.shadowSprite.offsetX = shadowOffsetX + height / 2;
			if (GameWorld.shadowSprite.offsetX < -20) {
				GameWorld.shadowSprite.offsetX = -20;
			}
			GameWorld.shadowSprite.offsetY = shadowOffsetY + height / 5;
			if (GameWorld.shadowSprite.offsetY < -4) {
				GameWorld.shadowSprite.offsetY = -4;
			}
			int style = shadowType != 2 && unitType != 3 ? 0 : 1;
			int action = eliteLevel != 1 ? style : eliteStyle;
			GameWorld.shadowSprite.drawFrame(canvas, x, y, action, 0, GameWorld.frameCount);
		}
	}

	/**
	 * Draws the shadow, afterimages, body (drawFrame mode 2 when facing 1), attachments and HP bar
	 * (frame 97 for heroes and allies, 98 for enemies). In gameState 2 it also calls
	 * drawStatusEffects, which counts statuses down, so status timers advance only there. A
	 * reviving hero shows reviveTimer / 60 + 1 and a bar that fills over 1080.
	 */
	@Override
	public void draw(Canvas2 canvas) {
		float x = screenX();
		float y = screenY();
		if (isVisible()) {
			drawShadow(canvas, x, y);
			drawTrail(canvas, frameId);
			if (facing == 0) {
				draw(canvas, shakeX + x, height + y);
			} else {
				drawFrame(canvas, x + shakeX, y + height, frameId, frames2, 2);
			}
			drawAttachments(canvas, shakeX + x, height + y, this);
			if (hp > 0) {
				switch (unitType) {
					case 0:
					case 3:
						drawBar(canvas, x, y, 97, hp, maxHp, -2, hpBarRect);
						break;
					case 1:
						drawBar(canvas, x, y, 98, hp, maxHp, -2, hpBarRect);
						break;
					default:
						break;
				}
			}
		}
		if (GameWorld.gameState == 2) {
			drawStatusEffects(canvas, x, y);
		}
		if (reviveTimer > 0) {
			canvas.drawString("" + (reviveTimer / 60 + 1), x, y - 130.0F, 18, 1);
			drawBar(canvas, x, y + 80.0F, 97, 1080 - reviveTimer, 1080, -2, hpBarRect);
		}
	}

	/**
	 * Draws the bar frame, then fills the bar 38 left and 10 above the unit, following shake,
	 * height and barOffset - 3. Without a bar rectangle it uses the size of the sprite's box for
	 * that frame.
	 */
	public final void drawBar(Canvas2 canvas, float x, float y, int frame, int value, int max, int style, Rect bar) {
		float offset = barOffset - 3.0F;
		if (GameWorld.barSprite != null) {
			GameWorld.barSprite.drawFrame(canvas, x + shakeX, height + y + offset, 1, 0);
			Rect area = bar == null ? new Rect(-38, -10, GameWorld.barSprite.boxes[frame].width, GameWorld.barSprite.boxes[frame].height) : bar;
			LayoutCell.drawBar(canvas, -38 + (shakeX + x), -10 + (height + y + offset), value, max, GameWorld.barSprite, frame, 0, area, style);
		}
	}

	/**
	 * Bar at a fixed point, with a background frame drawn 1 up and to the left.
	 */
	public void drawBar(Canvas2 canvas, float x, float y, int frame, int value, int max, int style, Rect bar, int backFrame) {
		if (GameWorld.barSprite != null) {
			GameWorld.barSprite.drawSimple(canvas, x - 1.0F, y - 1.0F, backFrame, 0);
			Rect area = bar == null ? new Rect(0, 0, GameWorld.barSprite.boxes[frame].width, GameWorld.barSprite.boxes[frame].height) : bar;
			LayoutCell.drawBar(canvas, x, y, value, max, GameWorld.barSprite, frame, 0, area, style);
		}
	}

	/**
	 * With capture on, grabs every capturable unit whose type equals attackSkillId and whose point
	 * lies within triggerRange on each side and half that above and below.
	 */
	public final void checkCapture() {
		if (captureEnabled != 0) {
			for (AnimatedSprite sprite : GameWorld.actorList) {
				if (sprite != null && sprite.spriteKind == 0) {
					Unit unit = (Unit) sprite;
					if (unit.unitType == attackSkillId && unit.capturable == 1 && GameWorld.rectsOverlap(GameWorld.camera.camX + unit.drawX,
							GameWorld.camera.camY + unit.drawY, 1.0F, 1.0F, GameWorld.camera.camX + drawX - triggerRange,
							GameWorld.camera.camY + drawY - triggerRange / 2, triggerRange * 2, triggerRange)) {
						grab(unit, this);
					}
				}
			}
			return;
		}
	}

	/**
	 * Runs while the field is on or the timer is above 0, counting the timer down. A unit of
	 * another team that is not type 2, super armored or unstoppable is moved by forceFieldPower
	 * when it lies inside the rectangle and more than forceFieldPower from the centre on an axis.
	 * Push 0 moves it toward the centre, any other value away. Axis 0 acts on both axes, 1 on x, 2
	 * on y. With centre x 300, power 10 and push 0, a unit at 250 moves to 260.
	 */
	public final void applyForceField() {
		if (forceFieldActive || forceFieldTimer > 0) {
			forceFieldTimer--;
			for (AnimatedSprite sprite : GameWorld.actorList) {
				if (sprite != null && sprite.spriteKind == 0) {
					Unit unit = (Unit) sprite;
					if (unit.unitType != 2 && !unit.superArmor && !unit.unstoppable && unit.team != team
							&& GameWorld.rectsOverlap(GameWorld.camera.camX + unit.drawX, GameWorld.camera.camY + unit.drawY, 1.0F,
									1.0F, GameWorld.camera.camX + forceFieldX - forceFieldWidth,
									GameWorld.camera.camY + forceFieldY - forceFieldHeight, forceFieldWidth * 2, forceFieldHeight * 2)) {
						int power = this.forceFieldPower;
						float unitX = unit.drawX;
						float unitY = unit.drawY;
						if (unit.drawX < forceFieldX - power && (forceFieldAxis == 0 || forceFieldAxis == 1)) {
							if (forceFieldPush == 0) {
								unit.push(3, this.forceFieldPower, true);
							} else {
								unit.push(2, this.forceFieldPower, true);
							}
						}
						if (unit.drawX > forceFieldX + power && (forceFieldAxis == 0 || forceFieldAxis == 1)) {
							if (forceFieldPush == 0) {
								unit.push(2, this.forceFieldPower, true);
							} else {
								unit.push(3, this.forceFieldPower, true);
							}
						}
						if (unit.drawY < forceFieldY - power && (forceFieldAxis == 0 || forceFieldAxis == 2)) {
							if (forceFieldPush == 0) {
								unit.push(1, this.forceFieldPower, true);
							} else {
								unit.push(0, this.forceFieldPower, true);
							}
						}
						if (unit.drawY > power + forceFieldY && (forceFieldAxis == 0 || forceFieldAxis == 2)) {
							if (forceFieldPush == 0) {
								unit.push(0, this.forceFieldPower, true);
							} else {
								unit.push(1, this.forceFieldPower, true);
							}
						}
					}
				}
			}
			return;
		}
	}

	/**
	 * The facing opposite this unit's.
	 */
	public final int facingFlip() {
		return facing == 1 ? 0 : 1;
	}

	public boolean isActive() {
		return true;
	}

	public final void addEnergy(int amount) {
		energy += amount;
		if (energy > maxEnergy) {
			energy = maxEnergy;
		}
	}

	public final boolean canAfford(Skill skill) {
		return mana >= skill.cost;
	}

	public final boolean hasFullEnergy() {
		return energy >= energyThreshold;
	}

	/**
	 * Takes amount only when that much energy is there; otherwise energy stays as it is.
	 */
	public final void useEnergy(int amount) {
		if (energy >= amount) {
			energy -= amount;
		}
		if (energy < 0) {
			energy = 0;
		}
	}

	/**
	 * Afterimage trail while trailActive is set or trailTimer runs; trailTimer counts down here,
	 * once per draw. Every 4th frame adds a snapshot, and all are drawn tinted with alpha 40, 50,
	 * 60 and on, oldest faintest. One oldest entry is dropped per draw while there are more than
	 * GameWorld.trailLength.
	 */
	public final void drawTrail(Canvas2 canvas, int action) {
		if ((trailActive || trailTimer > 0) && canUpdate()) {
			if (trailTimer > 0) {
				trailTimer--;
			}
			int flip = facing == 1 ? 2 : 0;
			int[] snapshot = {(int) drawX + -trailTimer % 10, (int) drawY, height, action, flip};
			if (afterimages == null) {
				afterimages = new ArrayList<>();
			}
			if (GameWorld.frameCount % 4 == 0) {
				afterimages.add(snapshot);
			}
			if (afterimages.size() > 0) {
				for (int i = 0; i < afterimages.size(); i++) {
					int[] entry = afterimages.get(i);
					int entryX = entry[0];
					int entryY = entry[1];
					int entryHeight = entry[2];
					int entryAction = entry[3];
					int entryFlip = entry[4];
					int savedTint = this.tint;
					int savedAlpha = this.alpha;
					this.tint = 6845141;
					this.alpha = i * 10 + 40;
					drawFrame(canvas, entryX + GameWorld.camera.camX, entryY + entryHeight + GameWorld.camera.camY, entryAction, frames2, entryFlip);
					this.tint = savedTint;
					this.alpha = savedAlpha;
				}
			}
			if (afterimages.size() > GameWorld.trailLength) {
				afterimages.remove(0);
			}
		}
	}

	/**
	 * Draws each status overlay and runs its effect once per call. When remaining reaches
	 * loopStart the animation restarts on loopAnimation. Anchor 0 draws at the feet, 1 at the box
	 * top, 2 at its middle. Kinds 2, 3 and 11 deal their value every interval ticks, but only
	 * while HP stays above it. Kinds 8 and 10 hold action 2, and 20 heals its percent of maxHp
	 * once. An expired status resets tint and alpha, and kind 15 also resets statusAttackBonus.
	 */
	public final void drawStatusEffects(Canvas2 canvas, float x, float y) {
		if (statusEffects != null) {
			for (int i = 0; i < statusEffects.size(); i++) {
				Equipment status = statusEffects.get(i);
				if (flashEffect != null && status.animation > 0) {
					if (status.remaining <= status.loopStart) {
						if (status.remaining == status.loopStart) {
							status.animFrame = 0;
						}
						if (status.loopAnimation != 0) {
							status.animation = status.loopAnimation;
						}
					}
					int anchorOffset;
					switch (status.anchor) {
						case 0:
							anchorOffset = 0;
							break;
						case 1:
							anchorOffset = (int) boxHeight;
							break;
						case 2:
							anchorOffset = (int) (boxHeight / 2.0F);
							break;
						default:
							anchorOffset = 0;
							break;
					}
					if (flashEffect != null && flashEffect.frames2 != null) {
						flashEffect.drawFrame(canvas, x, height + y - anchorOffset, status.animation, 0, status.animFrame++);
					}
				}
				if (status.tint != 0) {
					tint = status.tint;
				}
				if (status.alpha != 100) {
					alpha = status.alpha;
				}
				switch (status.kind) {
					case 2:
					case 3:
					case 11:
						if (status.remaining % status.interval == 0) {
							int value = status.value();
							if (hp > value) {
								hp -= value;
								GameWorld.spawnEffect(0, GameWorld.camera.camX + drawX, GameWorld.camera.camY + drawY - 30.0F, value, 0, 0, 0.0F);
							}
						}
						break;
					case 8:
					case 10:
						setAction(2);
						break;
					case 20:
						if (!status.applied) {
							status.applied = true;
							int value = GameWorld.scaleValue((long) maxHp, status.value());
							heal(value);
							GameWorld.spawnEffect(2, GameWorld.camera.camX + drawX, GameWorld.camera.camY + drawY - 30.0F, value, 0, 0, 0.0F);
						}
						break;
					default:
						break;
				}
				status.remaining--;
				if (status.remaining <= 0) {
					switch (status.kind) {
						case 15:
							statusAttackBonus = 0;
							break;
						default:
							break;
					}
					tint = 0;
					alpha = 100;
					statusEffects.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Looks for frame cells of the action's first frame whose config starts with 'E', written
	 * "Ename,scale,extra" with the scale in tenths, so 15 gives 1.5. It makes the unit's particle
	 * drawer from them at the cell position, and the last such cell wins.
	 */
	public final void attachParticles(int action, int layer) {
		int slot = getFirstFrame(action);
		if (frames != null && frames[slot] != null && frames[slot].items != null) {
			for (LayoutCell cell : frames[slot].items) {
				if (cell.kind == 0 && cell.config.length() > 0 && cell.config.charAt(0) == 'E') {
					String[] args = GameWorld.splitByChar(cell.config.substring(1, cell.config.length()), ',');
					String particleName = args[0];
					float scale = 100.0F;
					String extra = null;
					if (args.length > 1) {
						scale = GameWorld.parseInt(args[1]) / 10.0F;
					}
					if (args.length > 2) {
						extra = args[2];
					}
					particle = new ParticleDrawer(particleName, extra, layer, scale);
					particle.offsetX = cell.size.x;
					particle.offsetY = cell.size.y;
				}
			}
			return;
		}
	}

	public final void addStatus(int statusId) {
		addStatus(new Equipment(statusId));
	}

	public final void addStatus(int statusId, int duration) {
		addStatus(new Equipment(statusId), duration);
	}

	public final void addStatus(Equipment status) {
		addStatus(status, 0, attack);
	}

	public final void addStatus(Equipment status, int duration) {
		addStatus(status, duration, attack);
	}

	public boolean isFullHp() {
		return hp >= maxHp;
	}

	/**
	 * A dead unit gets no status, and a duration of 0 keeps the status's own length. When
	 * hasStatusType(status.id) finds one already, each entry with the same id has its time
	 * refreshed instead of a second entry being added. Status 20 is not added at full HP.
	 */
	public final void addStatus(Equipment status, int duration, int power) {
		if (statusEffects == null) {
			statusEffects = new ArrayList<>();
		}
		if (!dead) {
			if (!hasStatusType(status.id)) {
				if (duration != 0) {
					status.remaining = duration;
					status.duration = duration;
				}
				if (status.id != 20 || !isFullHp()) {
					statusEffects.add(status);
				}
			} else {
				for (int i = 0; i < statusEffects.size(); i++) {
					Equipment existing = statusEffects.get(i);
					if (existing.id == status.id) {
						if (duration != 0) {
							existing.remaining = duration;
							existing.duration = duration;
						} else {
							existing.duration = existing.remaining = status.remaining;
						}
					}
				}
			}
		}
	}

	/**
	 * Matches by kind, while findStatus matches by id.
	 */
	public final boolean hasStatusType(int kind) {
		if (statusEffects != null) {
			Iterator<Equipment> iterator = statusEffects.iterator();
			do {
				if (!iterator.hasNext()) {
					return false;
				}
			} while (iterator.next().kind != kind);
			return true;
		}
		return false;
	}

	public final Equipment findStatus(int statusId) {
		if (statusEffects != null) {
			Iterator<Equipment> iterator = statusEffects.iterator();
			Equipment status;
			do {
				if (!iterator.hasNext()) {
					return null;
				}
				status = iterator.next();
			} while (status.id != statusId);
			return status;
		}
		return null;
	}

	public final float statusSpeedBonus() {
		return statusSpeedEnabled && hasStatusType(13) ? 2.0F : 0.0F;
	}

	/**
	 * The first slow (kind 14 or 17) counts. A value of speed or more leaves a fifth of speed, so
	 * speed 5 with value 8 slows by 4 and walks at 1.
	 */
	public final float statusSlow() {
		float slow;
		if (!statusSpeedEnabled) {
			slow = 0.0F;
		} else {
			if (statusEffects != null) {
				for (int i = 0; i < statusEffects.size(); i++) {
					Equipment status = statusEffects.get(i);
					if (status.kind == 14 || status.kind == 17) {
						return status.value() >= speed ? speed - speed / 5.0F : status.value();
					}
				}
				return 0.0F;
			}
			slow = 0.0F;
		}
		return slow;
	}

	/**
	 * Sprites of kind 2 always update. In gameState 2, a dialog, its timer or frozen stops the
	 * unit. Type 12 then ignores open panels and statuses; other units stop while a panel is open
	 * with openState 0. A status with freezes 1 stops the unit in any state.
	 */
	public final boolean canUpdate() {
		boolean result = false;
		if (spriteKind == 2) {
			result = true;
		} else {
			if (GameWorld.gameState == 2) {
				if (GameWorld.dialogOpen || GameWorld.dialogTimer > 0 || frozen) {
					return result;
				}
				if (unitType == 12) {
					return true;
				}
				if (Panel.panels.size() > 0 && Panel.openState == 0) {
					return result;
				}
			}
			if (statusEffects != null) {
				for (int i = 0; i < statusEffects.size(); i++) {
					if (statusEffects.get(i).freezes == 1) {
						return result;
					}
				}
				return true;
			}
			result = true;
		}
		return result;
	}

	/**
	 * True unless a status has blocksSkills 1.
	 */
	public final boolean noStatusBlock() {
		boolean result = false;
		if (statusEffects != null) {
			for (int i = 0; i < statusEffects.size(); i++) {
				if (statusEffects.get(i).blocksSkills == 1) {
					return result;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * With a status list, walking also needs canUpdate; a unit without one can always walk.
	 */
	public final boolean canWalk() {
		boolean result = false;
		if (statusEffects != null) {
			for (int i = 0; i < statusEffects.size(); i++) {
				if (statusEffects.get(i).blocksWalk == 1) {
					return result;
				}
			}
			if (canUpdate()) {
				result = true;
			}
			return result;
		}
		return true;
	}

	public final boolean hasDoubleDamage() {
		return hasStatusType(4);
	}

	public final boolean isUnstoppable() {
		return unstoppable || hasStatusType(7);
	}

	public final boolean isConfused() {
		return hasStatusType(9);
	}

	public final boolean isWeakened() {
		return hasStatusType(6);
	}

	/**
	 * Only fighters (types 0, 1 and 3) lose HP, which stops at 0; a hero hit also resets the world
	 * streak unless it is off (-1).
	 */
	public final void damage(int amount) {
		if (unitType == 1 || unitType == 0 || unitType == 3) {
			hp -= amount;
			damageBuffer += amount;
			damageDrain = 1;
			if (unitType == 0 && GameWorld.streakCounter != -1) {
				GameWorld.streakCounter = 0;
			}
		}
		if (hp < 0) {
			hp = 0;
		}
	}

	/**
	 * Negative amounts are ignored; healing also shrinks the draining damage part.
	 */
	public final void heal(int amount) {
		if (amount >= 0) {
			hp += amount;
			if (damageBuffer > 0) {
				damageBuffer -= amount;
			}
			if (damageBuffer < 0) {
				damageBuffer = 0;
			}
			if (hp > maxHp) {
				hp = maxHp;
			}
		}
	}

	public final void addMana(int amount) {
		if (amount >= 0) {
			mana += amount;
			if (mana > maxMana) {
				mana = maxMana;
			}
		}
	}

	/**
	 * Walks toward the current waypoint while on action 0 or 1, or whenever forceWaypoints is set,
	 * if statuses allow walking. Six ticks at the same spot count as reached. After the last
	 * waypoint the list is emptied and the index reset.
	 */
	public final void followWaypoints() {
		if (waypoints != null && waypoints.size() > 0 && (currentAction == 1 || currentAction == 0 || forceWaypoints) && canWalk()) {
			Point waypoint = waypoints.get(waypointIndex);
			boolean reached = moveTowards(waypoint.x, waypoint.y, waypoint.type);
			if (lastX == (int) drawX && lastY == (int) drawY) {
				stuckTicks++;
				if (stuckTicks > 5) {
					stuckTicks = 0;
					reached = true;
				}
			}
			if (lastX != drawX) {
				lastX = (int) drawX;
			}
			if (lastY != drawY) {
				lastY = (int) drawY;
			}
			if (reached) {
				waypointIndex++;
				if (waypointIndex >= waypoints.size()) {
					waypointIndex = 0;
					waypoints.clear();
				}
			}
		}
	}

	/**
	 * Replaces the path. Enemies add a 200 detour in a random direction 30 percent of the time. In
	 * any Config type but -1, a hero below a quarter HP retreats to the spawn point when more than
	 * 100 away, and stays put near it below 90 percent. Otherwise a hero heads for the target
	 * offset by followDistance on its own side. With followDistance 60, target x 500 and the hero
	 * at 300, the waypoint x is 440.
	 */
	public final void planPath(int[] offsets) {
		clearWaypoints();
		if (unitType == 1 && GameWorld.randomRangeInt(0, 100) < 30) {
			float x = drawX;
			float y = drawY;
			switch (GameWorld.randomRangeInt(0, 4)) {
				case 0:
					y -= (float) 200;
					break;
				case 1:
					y += (float) 200;
					break;
				case 2:
					x -= (float) 200;
					break;
				case 3:
					x += (float) 200;
					break;
				default:
					break;
			}
			Point waypoint = new Point(x, y);
			waypoints.add(waypoint);
		}
		if (unitType == 0) {
			if (Config.current.type != -1) {
				if (hp < maxHp / 4 && GameWorld.absFloat(drawX - Config.spawnX) > 100.0F) {
					Point waypoint = new Point(Config.spawnX, Config.spawnY + 4.0F);
					waypoints.add(waypoint);
					return;
				}
				if (hp < GameWorld.scaleValue((long) maxHp, 90) && GameWorld.absFloat(drawX - Config.spawnX) < 100.0F) {
					return;
				}
			}
			int distance = this.followDistance;
			int offset = drawX < targetX ? -this.followDistance : distance;
			Point waypoint = new Point(offset + targetX, targetY);
			waypoints.add(waypoint);
		}
		// Offsets come in (dx, dy) pairs, and dx is mirrored when the unit is left of the target;
		// an odd last value is not used.
		for (int i = 0; i < offsets.length && i < offsets.length - 1; i += 2) {
			float x = targetX + offsets[i];
			float y = targetY + offsets[i + 1];
			if (drawX < targetX) {
				x = targetX - offsets[i];
			}
			Point waypoint = new Point(x, y);
			waypoints.add(waypoint);
		}
	}

	public final void clearWaypoints() {
		if (waypoints == null) {
			waypoints = new ArrayList<>();
		}
		waypoints.clear();
		waypointIndex = 0;
	}

	/**
	 * Enemies accept triggers only while idle or walking and not held.
	 */
	public final boolean canTrigger() {
		return unitType != 1 || (currentAction == 0 || currentAction == 1) && !beingHeld;
	}

	public final void faceTarget() {
		if (drawX < targetX) {
			setDirection(2);
		} else {
			setDirection(3);
		}
	}

	/**
	 * Steps one tick toward (x, y): mode 0 moves on both axes, 1 on x only, 2 on y only. Each axis
	 * moves by the part of speed that pointTowards gives it, through moveStep or, for controlMode
	 * 1, an unchecked push, with speed borrowed and restored. It returns true and sets state 0
	 * when the chosen axes are within one step of the goal; otherwise state stays 1. Non-heroes
	 * then face targetX rather than the goal.
	 */
	public final boolean moveTowards(float x, float y, int mode) {
		boolean arrived = true;
		Point2F step = MathUtil.pointTowards(drawX, drawY, x, y, this.speed);
		float deltaX = step.x - drawX;
		float deltaY = step.y - drawY;
		state = 1;
		float savedSpeed = this.speed;
		float moveSpeed = currentSpeed();
		int movedDown;
		int movedUp;
		switch (mode) {
			case 0:
			case 2:
				if (drawY + moveSpeed < y) {
					this.speed = GameWorld.absFloat(deltaY);
					if (controlMode == 1) {
						push(oppositeDirection(0), speed, false);
						movedDown = 1;
					} else {
						moveStep(1);
						movedDown = 1;
					}
				} else {
					movedDown = 0;
				}
				if (drawY - moveSpeed > y) {
					this.speed = GameWorld.absFloat(deltaY);
					if (controlMode == 1) {
						push(oppositeDirection(1), speed, false);
						movedUp = 1;
						break;
					}
					moveStep(0);
					movedUp = 1;
					break;
				}
				movedUp = 0;
				break;
			default:
				movedDown = 1;
				movedUp = 1;
				break;
		}
		int movedLeft;
		int movedRight;
		switch (mode) {
			case 0:
			case 1:
				if (drawX + moveSpeed < x) {
					this.speed = GameWorld.absFloat(deltaX);
					if (unitType == 0) {
						setDirection(2);
					}
					if (controlMode == 1) {
						push(oppositeDirection(2), speed, false);
						setDirection(2);
						movedRight = 1;
					} else {
						moveStep(3);
						movedRight = 1;
					}
				} else {
					movedRight = 0;
				}
				if (drawX - moveSpeed > x) {
					this.speed = GameWorld.absFloat(deltaX);
					if (unitType == 0) {
						setDirection(3);
					}
					if (controlMode == 1) {
						push(oppositeDirection(3), speed, false);
						setDirection(3);
						movedLeft = 1;
						break;
					}
					moveStep(2);
					movedLeft = 1;
					break;
				}
				movedLeft = 0;
				break;
			default:
				movedLeft = 1;
				movedRight = 1;
				break;
		}
		if (unitType != 0) {
			faceTarget();
		}
		this.speed = savedSpeed;
		switch (mode) {
			case 0:
				if (movedRight == 0 && movedLeft == 0 && movedUp == 0 && movedDown == 0) {
					state = 0;
					return arrived;
				}
				break;
			case 1:
				if (movedRight == 0 && movedLeft == 0) {
					state = 0;
					return arrived;
				}
				break;
			case 2:
				if (movedUp == 0 && movedDown == 0) {
					state = 0;
					return arrived;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Allowed unless an attack is running, except during step 0 of action 15.
	 */
	public boolean canUseSkill(int action) {
		return attackState != 1 || actionId == 15 && actionStep == 0;
	}

	/**
	 * When Equipment.kindOf gives group 1, the status is not applied but stored on the unit
	 * (skillIdA, its duration, value and range) for the next startAttack. Any other group is
	 * applied at once through applyStatusAround, with range as triggerRange.
	 */
	public static void applyAreaStatus(Unit unit, int statusId, int level, int power, int unusedFlag, int range) {
		Equipment status = new Equipment(statusId);
		status.configure(level, power, (float) 1);
		int value = status.value();
		int remaining = status.remaining;
		int group = Equipment.kindOf(statusId);
		if (group == 1) {
			unit.skillArgB = range;
			unit.skillIdA = statusId;
			unit.skillLevelA = remaining;
			unit.skillArgC = value;
		} else {
			unit.triggerRange = range;
			applyStatusAround(unit, status, remaining, group, level, power);
		}
	}

	/**
	 * Each unit in a square reaching triggerRange around the caster gets its own configured copy:
	 * group 0 reaches heroes of the caster's team, 1 enemies, 2 heroes and enemies.
	 */
	public static void applyStatusAround(Unit unit, Equipment status, int duration, int group, int level, int power) {
		for (AnimatedSprite sprite : GameWorld.actorList) {
			if (sprite != null && sprite.spriteKind != 0) {
				continue;
			}
			Unit other = (Unit) sprite;
			switch (group) {
				case 0:
					if (other.unitType == 0 && other.team == unit.team && GameWorld.rectsOverlap(unit.drawX - unit.triggerRange,
							unit.drawY - unit.triggerRange, unit.triggerRange * 2, unit.triggerRange * 2, other.drawX - 10.0F,
							other.drawY - 20.0F, 20.0F, 10.0F)) {
						Equipment copy = new Equipment(status.id);
						copy.configure(level, power, 1.0F);
						other.addStatus(copy, duration);
					}
					continue;
				case 1:
					if (other.unitType == 1 && GameWorld.rectsOverlap(unit.drawX - unit.triggerRange, unit.drawY - unit.triggerRange,
							unit.triggerRange * 2, unit.triggerRange * 2, other.drawX - 10.0F, other.drawY - 20.0F, 20.0F, 10.0F)) {
						Equipment copy = new Equipment(status.id);
						copy.configure(level, power, 1.0F);
						other.addStatus(copy, duration);
					}
					continue;
				case 2:
					if (other.unitType <= 1 && GameWorld.rectsOverlap(unit.drawX - unit.triggerRange, unit.drawY - unit.triggerRange,
							unit.triggerRange * 2, unit.triggerRange * 2, other.drawX - 10.0F, other.drawY - 20.0F, 20.0F, 10.0F)) {
						Equipment copy = new Equipment(status.id);
						copy.configure(level, power, 1.0F);
						other.addStatus(copy, duration);
					}
					continue;
				default:
					continue;
			}
		}
	}
}
