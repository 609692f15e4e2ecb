package app.game;

import lx.game.filter.WordFilter;

/**
 * Command 175: loads one of the game's data tables from a file under the data directory. The kind
 * says which table: 0 units, 1 unit data, 2 skills, 3 items, 4 equipment, 5 missions, 6 stages,
 * 7 experience, 8 the keywords that chat and nicknames may not hold (WordFilter), 9 achievements.
 */
public class Assets {
	/**
	 * Kind 6, the stages, loads through Config. A kind outside 0 to 9 loads nothing and reports
	 * nothing.
	 */
	public static void setAsset(int kind, String path) {
		switch (kind) {
		case 0:
			Unit.loadUnitData(path);
			break;
		case 1:
			UnitData.loadTable(path);
			break;
		case 2:
			Skill.loadTable(path);
			break;
		case 3:
			GameItem.loadData(path);
			break;
		case 4:
			Equipment.loadTable(path);
			break;
		case 5:
			Mission.loadTable(path);
			break;
		case 6:
			Config.loadTable(path);
			break;
		case 7:
			Experience.loadTable(path);
			break;
		case 8:
			WordFilter.loadKeywords(path);
			break;
		case 9:
			Achievement.load(path);
			break;
		default:
			break;
		}
	}
}
