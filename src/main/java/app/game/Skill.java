/*
 * Holds one skill row loaded from a shared DataTable and runs its casting, cooldown, upgrade and
 * slot assignment for a Unit. loadTable must run before any Skill is built, since the constructor
 * reads configTable. Casting goes through tryCast or cast, which spend energy or mana through
 * applyEffect. For active skills, casting also puts the unit's category-1 skills on a shared
 * cooldown through startCooldowns. Damage and upgrade cost depend on level, whose stage changes
 * every 30 levels. handleAction carries menu commands on a unit's skill slots.
 */
package app.game;

import lx.game.core.Canvas2;
import lx.game.core.EventLogger;

public class Skill {
	/**
	 * Sprite sheet whose frames drawIcon draws.
	 */
	public static AnimatedSprite effectSprite;
	// Count shown as a mark on the skill's button (LayoutCell kind 8).
	public int badge;
	/**
	 * Shared by every Skill; set by loadTable.
	 */
	public static DataTable configTable;
	public int skillId;
	/**
	 * 名稱
	 */
	public String name;

	public int category;
	public int rangeType;
	public int cooldownReset;
	public float baseDamage;
	public int cost;
	public float damageScale;

	/**
	 * 0 means active: casting it calls applyEffect and startCooldowns. clearFlags resets the timer
	 * of category-0 skills with value 1.
	 */
	public int isPassive;
	public int duration;
	public String frontImage;
	public String backImage;
	public int triggerCount;
	public int cooldown;

	public int range;
	public int radius;
	public int baseAttack;
	public int firstLevelValue;
	public int extraValue;
	/**
	 * -1 means no bullet, and drawInfo then draws nothing.
	 */
	public int bulletType = -1;

	/**
	 * Checked for > 0 before an effect is built; cast replaces it with the configured Equipment's
	 * value.
	 */
	public int effectId;
	public int effectColor;
	public int effectParam;
	public float effectScale;

	public int level;
	public String description;
	public String spriteInfo;
	public int cachedType = -1;
	/**
	 * A non-zero value marks a category-0 skill as active for hasUsableSkill; clearFlags resets
	 * it.
	 */
	public int activeTimer;
	/**
	 * Set together with cooldown, so both hold the starting value.
	 */
	public int cooldownTotal;
	public int copyId;
	// Frame of the skill's icon (Skill.effectSprite, GameItem's sheet in LayoutCell). No table
	// column is known for it, so it stays 0.
	public int icon;
	// The skill's time value that scripts read and set (key skt); nothing else uses it.
	public int timeValue;

	/**
	 * Reads row idx. Strings use getString(column, idx), while numbers use getInt(idx, column).
	 * The two scale columns are stored in tenths, e.g. 15 becomes 1.5.
	 */
	public Skill(int idx) {
		skillId = idx;
		name = configTable.getString(0, idx);
		category = configTable.getInt(idx, 1);
		rangeType = configTable.getInt(idx, 2);
		cooldownReset = configTable.getInt(idx, 3);
		baseDamage = configTable.getInt(idx, 4);
		cost = configTable.getInt(idx, 5);
		damageScale = configTable.getInt(idx, 6) / 10F;
		isPassive = configTable.getInt(idx, 7);
		duration = configTable.getInt(idx, 8);
		triggerCount = configTable.getInt(idx, 9);
		range = configTable.getInt(idx, 10);
		radius = configTable.getInt(idx, 11);
		baseAttack = configTable.getInt(idx, 12);
		firstLevelValue = configTable.getInt(idx, 13);
		extraValue = configTable.getInt(idx, 14);
		bulletType = configTable.getInt(idx, 15);
		effectId = configTable.getInt(idx, 16);
		effectColor = configTable.getInt(idx, 17);
		effectParam = configTable.getInt(idx, 18);
		effectScale = configTable.getInt(idx, 19) / 10F;
		copyId = skillId;
		description = configTable.getString(1, idx);
		spriteInfo = configTable.getString(2, idx);
	}

	public final void setTier(int i) {
	}

	public static void init() {
	}

	public static boolean canReset() {
		return false;
	}

	public static void loadTable(String file) {
		configTable = new DataTable(file, 1);
	}

	// damage percentage for the given level, scaled by the current stage
	public float damageAtLevel(int lv) {
		// The stage comes from the current level, not lv. For example, damageScale 1.5, baseDamage
		// 20 and level 10 give stage 1 and (1.5 + 0.4) * 10 + 20 = 39.
		return (damageScale + getStage() * 0.4f) * lv + baseDamage;
	}

	public final float currentDamage() {
		return damageAtLevel(level);
	}

	public float getDamage() {
		return damageAtLevel(level);
	}

	/**
	 * nextDmg keeps the current stage, so at level 29 it leaves out the step to stage 2.
	 */
	public String describeLevel() {
		String str = "";
		str += name;
		float dmg = getDamage();
		float nextDmg = damageAtLevel(level + 1);
		str += "{3LV" + level + "}|";
		str += description + "|";
		str += "造成{1" + dmg + "%}的攻击伤害|";
		str += "下一级造成{2" + nextDmg + "%}的攻击伤害";
		return str;
	}

	public String describeSkillDamage() {
		int dmg = (int) getDamage();
		String str = "";
		str += "技能伤害{1" + dmg + "%}|";
		return str;
	}

	public String describeFull() {
		int dmg = (int) getDamage();
		String str = "";
		// A description of zero or one character is left out.
		if (description != null && description.length() > 1) {
			str += (description) + "|";
		}
		str += "每次{1" + (dmg) + "%}伤害|";
		Equipment item;
		// The effect text comes from an Equipment built from bulletType and configured with
		// effectParam, level and effectScale, the same way cast builds it.
		if (effectId > 0) {
			item = new Equipment(bulletType);
			item.configure(effectParam, level, effectScale);
			str += item.describe();
		}
		return str;
	}

	public final int upgradeCost() {
		if (level == 0) {
			return firstLevelValue;
		} else {
			// Example: level 3 costs baseAttack + 3 * 3 * 144 = baseAttack + 1296.
			return baseAttack + level * level * 12 * 12;
		}
	}

	public boolean isReady() {
		return cooldown <= 0;
	}

	/**
	 * s is the frame; it is drawn as an iconSize square.
	 */
	public static void drawIcon(Canvas2 g, int s, float x, float y, int iconSize) {
		effectSprite.drawFull(g, x, y, s, 0, null, 0, 0, 100, 0, 0, 0, iconSize,
				iconSize);
	}

	public void drawInfo(Canvas2 g, float x, float y) {
		if (bulletType != -1) {
			// Kind 1 bullets are labelled in red, all others in green.
			if (Equipment.kindOf(bulletType) == 1) {
				g.setColor(GameItem.COLOR_RED);
			} else {
				g.setColor(GameItem.COLOR_GREEN);
			}

			GameItem.drawIcon(g, 146,
					(x - 7), (y - 7), 0);
			g.drawString(Equipment.getName(bulletType), x + 10, y - 9, 14);
		}
	}

	public void cast(Unit unit) {
		// Needs a finished cooldown, no silence, positive hp and full energy; otherwise nothing
		// happens.
		if (isReady() && !unit.silenced && unit.hp > 0
				&& unit.hasFullEnergy()) {
			Unit projectile = null;
			int xDiff = 100;
			int dir = 1;

			// The image is taken once from the third comma field of spriteInfo, so spriteInfo
			// needs at least three fields. Front and back use the same image.
			if (backImage == null) {
				backImage = spriteInfo.split(",")[2];
				frontImage = backImage;
			}

			// Facing 1 spawns the projectile 100 units to the left, moving in direction -1;
			// otherwise it spawns 100 to the right.
			if (unit.facing == 1) {
				xDiff = -100;
				dir = -1;
			}
			projectile = GameWorld.createActor("", unit.drawX + xDiff,
					unit.drawY + 2, dir, frontImage, backImage, 0, 0, 0, 0,
					unit, 0, false, 0);
			Sound.play("YB");
			float value = unit.getStat(skillId);
			projectile.castLevel = level;
			projectile.visible = false;
			// Damage is the unit's stat for this skill taken as a percent of attack power, e.g.
			// stat 150 and attack 200 give 300.
			projectile.damageBase = (int) (value * unit.attackPower() / 100);
			projectile.attackSkillId = 1;
			projectile.team = unit.team;
			projectile.hp = 8888;
			projectile.showDamage = true;
			GameWorld.addActor(projectile);
			projectile.requestAction(200, true);
			if (isPassive == 0) {
				applyEffect(unit, this);
			}
			GameWorld.setFlash(0, 80, 0);
			GameWorld.spawnEffect(1, projectile.screenX(), projectile.screenY(), 0,
					1, 3, 0f);
			if (effectId > 0) {
				Equipment item = new Equipment(bulletType);
				item.configure(effectParam, level, effectScale);
				int arg1 = item.value();
				// From here on effectId holds the item's value field, and later casts and
				// describeFull test that with effectId > 0. arg1 comes from the value() method
				// instead.
				effectId = item.value;
				int a3 = Equipment.kindOf(bulletType);
				// Kind 1 stores the effect as projectile arguments; any other kind is applied
				// straight away through applyStatusAround.
				if (a3 == 1) {
					projectile.skillArgB = effectColor;
					projectile.skillIdA = bulletType;
					projectile.skillLevelA = effectId;
					projectile.skillArgC = arg1;
				} else {
					projectile.triggerRange = effectColor;
					Unit.applyStatusAround(projectile, item, effectId, a3, effectParam,
							level);
				}
				if (item.healBonus != 0) {
					GameWorld.spawnEffect(3, 0, 0, 0, +item.healBonus, 5, 0);
				}
			}
			// applyEffect has already restarted this skill's cooldown, so startCooldowns skips it
			// unless cooldownReset is 0 or less.
			if (isPassive == 0) {
				startCooldowns(unit);
			}
		}
	}

	/**
	 * Leaves at once if noStatusBlock fails. It only goes on when the touch UI can target s, no
	 * cutscene is running, checkpoint is not positive and s can afford the skill.
	 */
	public void tryCast(Unit s) {
		if (!s.noStatusBlock()) {
			return;
		}
		clearFlags(s);
		boolean keyPassed = false;
		if (GameWorld.touchUi.canTarget(s)) {
			keyPassed = true;
		}
		if (keyPassed) {
			if (!GameWorld.cutsceneActive && GameWorld.checkpoint <= 0 && s.canAfford(this)) {
				if (!isReady()) {
					// blockReason 4 records a cast refused because the cooldown is still running.
					s.blockReason = 4;
					return;
				}
				// Both branches prepare and end the current hit. At full castProgress, checkBreak
				// also runs when triggerCount differs from castProgress.
				if (s.castProgress < 100) {
					s.prepareAction();
					{
						s.endHit();
					}
				} else {
					s.prepareAction();
					{
						s.endHit();
					}
					if (triggerCount != s.castProgress) {
						s.checkBreak();
					}
				}
				// triggerCount is used as the action id requested on the unit.
				if (s.canUseSkill(triggerCount)) {
					s.prepareAction();
					s.endHit();
					if (isPassive == 0) {
						applyEffect(s, this);
					}

					s.bonusTimer = 10;
					s.requestAction(triggerCount, true);
				}
			}
		}
	}

	/**
	 * Shared cooldown: every category-1 skill that is ready and has activeTimer 0 gets 60.
	 */
	public static void startCooldowns(Unit s) {
		for (Skill skill : s.skills) {
			if (skill == null) {
				continue;
			}
			if (skill.category == 1 && skill.cooldown <= 0
					&& skill.activeTimer == 0) {
				skill.cooldown = skill.cooldownTotal = 60;
			}
		}
	}

	public static void clearFlags(Unit s) {
		// i counts every slot, null ones included, so it matches selectedSkillSlot.
		int i = 0;
		for (Skill skill : s.skills) {
			if (skill != null && skill.category == 0) {
				if (skill.isPassive == 1 && i != s.selectedSkillSlot) {
					skill.activeTimer = 0;
				}
			}
			i++;
		}
	}

	public static void applyEffect(Unit s, Skill skill) {
		skill.cooldown = skill.cooldownTotal = skill.cooldownReset;
		// Skills with id below 40 take cost from energy and then get back a random amount between
		// cost/2 and cost, e.g. about 10 to 20 for cost 20. Ids of 40 or more add Unit.energyCost
		// of mana instead.
		if (isEnemy(skill)) {
			s.energy -= skill.cost;
			s.addEnergy(GameWorld.randomRangeInt(skill.cost / 2,
					skill.cost));
		} else {
			s.addMana(Unit.energyCost);
		}
	}

	public static boolean isEnemy(Skill skill) {
		return !isHighTier(skill);
	}

	public static boolean isHighTier(Skill skill) {
		return skill.skillId >= 40;
	}

	/**
	 * i is the skill slot for "加点" and "使用", and the equipped-item index for "设置". j is the target
	 * slot, and l chooses whether an occupied slot may change. Each command, unknown ones
	 * included, ends with RewardBundle.refillCountdown unless the locked-slot check returns first.
	 */
	public static void handleAction(String s, int i, int j, Unit ss, int l) {
		Skill skill;
		switch (s) {
		case "加点":
			skill = ss.skills.get(i);
			skill.upgrade();
			break;
		case "使用":
			skill = ss.skills.get(i);
			applyEffect(ss, skill);
			break;
		case "添加":
			break;
		case "设置":
			if (ss.equippedItems != null && i < ss.equippedItems.size()) {
				GameItem temp = ss.equippedItems.get(i);
				Skill newSkill = new Skill(temp.bonusId);
				newSkill.level = temp.skillLevel;
				if (ss.skills.get(j) == null) {
					// Empty slots 5 to 7 stay locked until keyCache + 1 reaches 16, 35 or 60, or
					// hitCounter reaches 1, 2 or 3. For example, j = 6 needs keyCache + 1 >= 35 or
					// hitCounter >= 2. Only three entries exist, so an empty slot 8 or higher
					// throws. On refusal a message is shown and the method returns.
					if (j > 4) {
						int recover = GameWorld.keyCache.get();
						recover += 1;
						int kills = GameWorld.hitCounter.get();
						int[] bossIds = new int[] { 16, 35, 60 };
						int[] killLimits = new int[] { 1, 2, 3 };
						int idx = j - 5;
						if (recover < bossIds[idx] && kills < killLimits[idx]) {
							Panel2.showNamed("等级" + bossIds[idx] + "级或"
									+ GameWorld.bagCount + killLimits[idx]
									+ "开启");
							return;
						}
					}
					ss.skills.set(j, newSkill);
				} else if (l == -1) {

				} else {
					// Setting the skill already in the slot clears it; a different skill replaces
					// it.
					if (ss.skills.get(j).skillId == newSkill.skillId) {
						ss.skills.set(j, null);

					} else {
						ss.skills.set(j, null);
						ss.skills.set(j, newSkill);
					}
				}
				// The new skill's id is then cleared from every other slot, so it can remain only
				// in slot j.
				int k = 0;
				for (Skill other : ss.skills) {
					if (other != null && other.skillId == newSkill.skillId && k != j) {
						ss.skills.set(k, null);
					}
					k++;
				}
			}
			break;
		default:
			break;
		}

		RewardBundle.refillCountdown();
	}

	/**
	 * True when any category-0 skill has a non-zero activeTimer.
	 */
	public final static boolean hasUsableSkill(Unit s) {
		boolean b = false;
		for (int i = 0; i < s.skills.size(); i++) {
			Skill entry = s.skills.get(i);
			if (entry == null) {
				continue;
			}
			if (entry.category != 0) {
				continue;
			}
			if (entry.activeTimer == 0) {
				continue;
			}
			b = true;
			break;
		}
		return b;
	}

	public final void upgrade() {
		int needed = upgradeCost();
		// Too little score goes to level 3, and reaching the keyCache level cap goes to level 12;
		// neither spends anything.
		if (GameWorld.scoreCounter.get() < needed) {
			GameWorld.goToLevel(3);
			return;
		}
		if (level >= GameWorld.keyCache.get()) {
			GameWorld.goToLevel(12);
			return;
		}
		GameWorld.scoreCounter.addValue(-needed);
		level++;
		Task.completeTask(2);
		Mission.upgrade(6);
		// Pushes a "/lv.act" animation panel with action 3 (menuType).
		Panel2.showLevel(Panel2.menuType);
	}

	public final int getStage() {
		// Levels 0 to 29 are stage 1, and 30 to 59 are stage 2.
		return 1 + level / 30;
	}

	public final int getStageLevel() {
		// Position within the stage, 1 to 30, e.g. level 31 gives 2.
		return 1 + level % 30;
	}

	public final int getColor() {
		return GameItem.getColor(level / 30);
	}

	public final static GameItem loadSkillData(int skillType) {
		// Column 20 holds the sprite resource used to build the GameItem.
		int spriteResId = configTable.getInt(skillType, 20);
		return new GameItem(spriteResId);

	}
}
