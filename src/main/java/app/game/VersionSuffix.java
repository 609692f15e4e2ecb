/*
 * Sets suffix to the trimmed text after the last comma of a fixed string, and leaves it empty if
 * extraction throws.
 */
package app.game;

public class VersionSuffix {
   public static String suffix = "";

   public static void parseSuffix() {
      if(",N7610" != null) {
         try {
            suffix = ",N7610".substring(",N7610".lastIndexOf(44) + 1, ",N7610".lastIndexOf(44) + 1 + ",N7610".length() - (",N7610".lastIndexOf(44) + 1)).trim();
         } catch (RuntimeException e) {
         }
      }

   }
}
