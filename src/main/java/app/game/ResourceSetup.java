package app.game;

import com.zenvalio.main.GameSound;

/**
 * Loads what the world shares, once GameWorld's constructor has run the settings scripts (they set
 * spritePath): the sounds, the effect sprites that spawnEffect's styles 0-7 name, the bar sheet
 * that units (barSprite) and hotspots (iconSheet) draw their gauges from, the unit shadow, the
 * screen flash, the skill icons, the lock mark of the stage lists (Config.lockIcon), the UI sheet
 * of item icons and cell frames (GameItem.spriteSheet, from the mainMenu setting of gameset.ms) and
 * the digit font (BitmapFont2 glyph sets 0-9: cells 12 pixels wide, 0-9 then + - * / w y).
 */
public class ResourceSetup {
	public static void init() {
		GameSound.initSound();
		// One sprite per style 0 to 7, loaded from effect0.act to effect7.act.
		GameWorld.effectSprites = new AnimatedSprite[8];
		for (int style = 0; style < GameWorld.effectSprites.length; style++) {
			GameWorld.effectSprites[style] = new AnimatedSprite("/effect" + style + ".act", 1);
		}
		GameWorld.barSprite = new AnimatedSprite("/bar.act", 1);
		// Hotspots draw from the very same sheet object as the bars.
		GameWorld.iconSheet = GameWorld.barSprite;
		GameWorld.shadowSprite = new AnimatedSprite("/shadow.act", 1);
		GameWorld.effectSprite = new AnimatedSprite("/flash.act", 1);
		Skill.effectSprite = new AnimatedSprite("/icon.act", 1);
		Config.lockIcon = new AnimatedSprite("/lock.act", 1);
		GameItem.spriteSheet = new Unit();
		// Reads GameWorld.mainMenuPath, so the settings scripts must have run before this.
		GameItem.spriteSheet.loadAction(GameWorld.mainMenuPath, 1);
		// the code draws with glyph sets 0-9 (8: Hero's ranking place, 7 and 9 in LayoutCell): each is this font
		BitmapFont2 digits = new BitmapFont2(GameWorld.getImage(GameWorld.spritePath + "/digits.png", 1), 12, 0);
		// The same font object is added ten times, so glyph sets 0 to 9 all draw with it. A set's
		// number is its position in the order of the addGlyph calls.
		for (int set = 0; set < 10; set++) {
			BitmapFont2.addGlyph(digits);
		}
	}
}
