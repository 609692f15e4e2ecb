/*
 * Looks up the experience needed for a level in a loaded table and uses a formula otherwise.
 */
package app.game;

public class Experience {
   public static DataTable table;

   public static void loadTable(String path) {
      table = new DataTable(path);
   }

   public static int currentExp() {
      return expForLevel(GameWorld.keyCache.get());
   }

   public static int expForLevel(int level) {
      // Example: level 1 gives 60 / 18 = 3, times 60 = 180.
      int fallback = (int)(Math.pow((double)(level - 1), 3.0D) + 60.0D) / 18 * ((level - 1) * 2 + 60);
      return table != null && level >= 0 && level <= table.colCount - 1?table.getInt(level, 1):fallback;
   }
}
