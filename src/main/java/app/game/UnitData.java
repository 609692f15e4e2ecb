/*
 * Holds one record from the shared static table, which loadTable must fill first, and adjusts it
 * for the Unit given as context. load copies fields 1 to 18 and the two string cells. When a
 * context is present it then replaces level and adjusts frames and layer from that unit's state.
 * setup always applies source, and convert reloads a different record while keeping four current
 * values.
 */
package app.game;

import java.util.ArrayList;

public class UnitData {
   public int level;
   public String name;
   public int source;
   public int baseX;
   public int width;
   public int kind;
   public String title;
   public int rarity;
   public int hitRate;
   public int startIndex = -1;
   public int crit;
   public int dodge;
   public int gold;
   public int stepCount;
   public int limit;
   public static DataTable table;
   public int def;
   public int spd;
   public int hp;
   public int atk;
   public int index;
   public int group;
   public int icon;
   public int reactionState;
   public int layer;
   public int lastIndex = -1;
   public int frames;
   public int depth;
   public int count;
   public String description;
   public int cooldown;
   // The world's script keys 攻远度 and 攻间隔 (GameWorld.accessScriptValue) keep these on the
   // attack.
   public int attackRange;
   public int attackInterval;
   public ArrayList<int[]> effects = new ArrayList<int[]>();
   public boolean grabs;
   public boolean changed;
   public Unit context;

   public UnitData(int index) {
      this.limit = 100;
      // lastIndex is set before setup, so the first load sees the same index and leaves changed
      // false.
      this.lastIndex = index;
      this.setup(index, (Unit)null, 0);
   }

   public UnitData(int index, Unit context) {
      this.limit = 100;
      this.lastIndex = index;
      this.setup(index, context, 0);
   }

   public UnitData(int index, Unit context, int source) {
      this.limit = 100;
      this.lastIndex = index;
      this.setup(index, context, source);
   }

   public final void setup(int index, Unit context, int source) {
      this.load(index, context, source, true);
   }

   public final void load(int index, Unit context, int source, boolean applySource) {
      this.context = context;
      // Record indexes past the end of the table fall back to record 0.
      if(index >= table.colCount) {
         index = 0;
      }

      // changed compares against lastIndex, which load itself does not update, so it reflects the
      // index given at construction.
      if(index != this.lastIndex) {
         this.changed = true;
      } else {
         this.changed = false;
      }

      this.index = index;
      this.width = table.getInt(index, 1);
      this.kind = table.getInt(index, 2);
      this.depth = table.getInt(index, 3);
      this.frames = table.getInt(index, 4);
      this.hp = table.getInt(index, 5);
      this.atk = table.getInt(index, 6);
      this.def = table.getInt(index, 7);
      this.spd = table.getInt(index, 8);
      this.crit = table.getInt(index, 9);
      this.dodge = table.getInt(index, 10);
      this.hitRate = table.getInt(index, 11);
      this.reactionState = table.getInt(index, 12);
      this.gold = table.getInt(index, 13);
      this.grabs = table.hasValue(index, 14);
      this.rarity = table.getInt(index, 15);
      this.icon = table.getInt(index, 16);
      this.level = table.getInt(index, 17);
      this.cooldown = table.getInt(index, 18);
      this.name = table.cells[0][index];
      this.description = table.cells[1][index];
      if(applySource) {
         this.source = source;
         if(context != null) {
            // Unit types 0 and 3 use layer 1; other types take the unit's current hit mode.
            if(context.unitType != 0 && context.unitType != 3) {
               this.layer = context.currentHitMode;
            } else {
               this.layer = 1;
            }

            this.group = context.direction;
         }
      }

      if(context != null) {
         // The context's attack power replaces the table level, and a weakened unit drops to level
         // 1.
         this.level = (int)context.attackPower();
         if(context.isWeakened()) {
            this.level = 1;
         }

         // frames -1 takes the unit's facing; 0 gives 0 for facing 1, 1 for facing 0 and stays 0
         // otherwise; any other value is made zero-based, e.g. 3 becomes 2.
         switch(this.frames) {
         case -1:
            this.frames = context.facing;
            break;
         case 0:
            if(context.facing == 1) {
               this.frames = 0;
            } else if(context.facing == 0) {
               this.frames = 1;
            }
            break;
         default:
            --this.frames;
         }

         // A set attack skill id overrides whichever layer was chosen above.
         if(context.attackSkillId != -1) {
            this.layer = context.attackSkillId;
         }
      }

   }

   /**
    * Reloads data from another record with its existing source, then restores level, cooldown, def
    * and spd, so these four survive the change.
    */
   public static void convert(UnitData data, int index, Unit context) {
      int savedLevel = data.level;
      int savedCooldown = data.cooldown;
      int savedDef = data.def;
      int savedSpd = data.spd;
      data.setup(index, context, data.source);
      data.level = savedLevel;
      data.cooldown = savedCooldown;
      data.def = savedDef;
      data.spd = savedSpd;
   }

   /**
    * Overwrites def, spd, crit, dodge and hitRate with the five arguments in that order.
    */
   public void applyHit(int left, int top, int right, int bottom, int horizontal) {
      this.def = left;
      this.spd = top;
      this.crit = right;
      this.dodge = bottom;
      this.hitRate = horizontal;
   }

   public final void setTiming(int start, int step, int limit) {
      this.startIndex = start;
      this.stepCount = step;
      this.limit = limit;
      // A zero step falls back to 50 and a non-positive limit falls back to 100.
      if(this.stepCount == 0) {
         this.stepCount = 50;
      }

      if(this.limit <= 0) {
         this.limit = 100;
      }

   }

   public static void loadTable(String path) {
      table = new DataTable(path);
   }

   /**
    * The copy is built without a context and then overwritten field by field; effects is the same
    * list object, and context, attackRange and attackInterval are not carried over.
    */
   public UnitData copy() {
      UnitData copy = new UnitData(this.index);
      copy.source = this.source;
      copy.name = this.name;
      copy.title = this.title;
      copy.description = this.description;
      copy.count = this.count;
      copy.lastIndex = this.lastIndex;
      copy.index = this.index;
      copy.width = this.width;
      copy.kind = this.kind;
      copy.depth = this.depth;
      copy.baseX = this.baseX;
      copy.hp = this.hp;
      copy.atk = this.atk;
      copy.def = this.def;
      copy.spd = this.spd;
      copy.crit = this.crit;
      copy.dodge = this.dodge;
      copy.hitRate = this.hitRate;
      copy.reactionState = this.reactionState;
      copy.gold = this.gold;
      copy.grabs = this.grabs;
      copy.rarity = this.rarity;
      copy.icon = this.icon;
      copy.cooldown = this.cooldown;
      copy.changed = this.changed;
      copy.level = this.level;
      copy.frames = this.frames;
      copy.layer = this.layer;
      copy.group = this.group;
      copy.startIndex = this.startIndex;
      copy.stepCount = this.stepCount;
      copy.limit = this.limit;
      copy.effects = this.effects;
      return copy;
   }
}
