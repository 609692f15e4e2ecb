package lx.game.filter;

import app.game.DataTable;

public class WordFilter {
	public static DataTable keywords;

	public static void loadKeywords(String filename) {
		keywords = new DataTable(filename);
	}

	// Removes the first listed keyword found in the text; null when none is found.
	public static String stripKeyword(String text) {
		for (int i = 0; i < keywords.colCount; i++) {
			String keyword = keywords.getString(0, i);
			int idx = text.indexOf(keyword);
			if (idx != -1) {
				return text.replace(keyword, "");
			}
		}

		return null;
	}
}
