/*
 * Holds one effect record read from the shared static table, which loadTable must fill before any
 * instance is built. loadRecord copies fields 1 to 25 of the record and its two string cells into
 * fields. configure then rescales the single active amount, and value and describe read that
 * amount back, taking the first non-zero entry of attrs or else value.
 */
package app.game;

public class Equipment {
   public int kind;
   public boolean applied;
   public int id;
   public int blocksWalk;
   public int intellect;
   public int anchor;
   public int value;
   public int blocksAction;
   public int strength;
   public int vitality;
   public String label;
   public int agility;
   public static DataTable table;
   public int[] attrs = new int[6];
   public int tint;
   public int loopAnimation;
   public int remaining;
   public int rankLimit;
   public int freezes;
   public int healBonus;
   public int interval;
   public int alpha;
   public String element;
   public int animation;
   public int loopStart;
   public int defenseBonus;
   public int blocksSkills;
   public int duration;
   // Frame of the status animation drawn over the unit (Unit.drawStatusEffects).
   public int animFrame;

   public Equipment(int id) {
      this.loadRecord(id, 0, 100);
   }

   public void loadRecord(int id, int force, int maxLevel) {
      this.id = id;
      this.kind = table.getInt(id, 1);
      this.value = table.getInt(id, 2);
      this.attrs[0] = table.getInt(id, 3);
      this.attrs[1] = table.getInt(id, 4);
      this.attrs[2] = table.getInt(id, 5);
      this.attrs[3] = table.getInt(id, 6);
      this.attrs[4] = table.getInt(id, 7);
      this.attrs[5] = table.getInt(id, 8);
      this.animation = table.getInt(id, 9);
      this.loopStart = table.getInt(id, 10);
      this.loopAnimation = table.getInt(id, 11);
      this.anchor = table.getInt(id, 12);
      this.alpha = table.getInt(id, 13);
      this.interval = table.getInt(id, 14);
      this.freezes = table.getInt(id, 15);
      this.blocksAction = table.getInt(id, 16);
      this.blocksSkills = table.getInt(id, 17);
      this.vitality = table.getInt(id, 18);
      this.strength = table.getInt(id, 19);
      this.agility = table.getInt(id, 20);
      this.intellect = table.getInt(id, 21);
      this.blocksWalk = table.getInt(id, 22);
      this.defenseBonus = table.getInt(id, 23);
      this.healBonus = table.getInt(id, 24);
      this.rankLimit = table.getInt(id, 25);
      // pack puts strength, agility and intellect in the colour bytes and vitality in the top
      // (alpha) byte, each masked to 8 bits.
      this.tint = pack(this.strength, this.agility, this.intellect, this.vitality);
      // remaining starts equal to value; after this the two fields change independently.
      this.remaining = this.value;
      this.element = table.getString(0, id);
      this.label = table.getString(1, id);
   }

   public static int pack(int red, int green, int blue, int alpha) {
      return (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | (blue & 255) << 0;
   }

   public static void loadTable(String path) {
      table = new DataTable(path);
   }

   /**
    * Maps an id to kind 0 or 1 by a fixed list; any id outside 0 to 24 gives -1.
    */
   public static int kindOf(int id) {
      int kind;
      switch(id) {
      case 0:
      case 7:
      case 12:
      case 13:
      case 15:
      case 16:
      case 18:
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
         kind = 0;
         break;
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 8:
      case 9:
      case 10:
      case 11:
      case 14:
      case 17:
         kind = 1;
         break;
      default:
         kind = -1;
      }

      return kind;
   }

   public static String getName(int id) {
      return table.getString(0, id);
   }

   /**
    * Computes base + offset * multiplier truncated toward zero, e.g. 10 + 3 * 1.5 = 14.5 becomes
    * 14, and writes it to the first non-zero attribute, or to value when all six are zero.
    */
   public void configure(int base, int offset, float multiplier) {
      boolean applied = false;
      int amount = (int)((float)base + (float)offset * multiplier);

      for(int i = 0; i < this.attrs.length; ++i) {
         if(this.attrs[i] != 0) {
            this.attrs[i] = amount;
            applied = true;
            break;
         }
      }

      if(!applied) {
         this.value = amount;
      }

   }

   /**
    * Mirrors configure: reads the first non-zero attribute and falls back to value.
    */
   public int value() {
      int result;
      for(int i = 0; i < this.attrs.length; ++i) {
         if(this.attrs[i] != 0) {
            result = this.attrs[i];
            return result;
         }
      }

      result = this.value;
      return result;
   }

   /**
    * Builds text for the first non-zero attribute, chosen by its slot index; slot 2 also names
    * element.
    */
   public String describe() {
      String text = "";
      int i;

   outer:
      for(i = 0; i < this.attrs.length; ++i) {
         if(this.attrs[i] != 0) {
            switch(i) {
            case 0:
               text = "恢复" + this.attrs[i] + "点生命";
               break outer;
            case 1:
               text = "恢复" + this.attrs[i] + "%生命";
               break outer;
            case 2:
               text = "附加" + this.attrs[i] + "点" + this.element + "伤害";
               break outer;
            case 3:
               text = "增加" + this.attrs[i] + "点速度";
               break outer;
            case 4:
               text = "增加" + this.attrs[i] + "%防御";
               break outer;
            case 5:
               text = "附加" + this.attrs[i] + "%普通伤害";
               break outer;
            default:
               break outer;
            }
         }
      }

      // No attribute set: describe the timed effect instead
      if(i == this.attrs.length) {
         text = "";
         // value divided by 60 is shown as seconds, e.g. 90 becomes 1.5; the {3 prefix is a
         // RichText colour tag for palette entry 3.
         String seconds = GameWorld.formatPercent((float)this.value / 60.0F);
         text = text + "{3附加" + seconds + "秒" + this.element + "}";
      }

      return text;
   }
}
