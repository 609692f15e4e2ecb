package app.game;

/**
 * A loaded script (.ms): one row per line. A row is split on ',' into its fields; field 0 is the
 * command id, the fields after it are the command's arguments.
 */
public class ConfigTable {
	private String[] lines;
	private String[][] rows;

	public ConfigTable() {
		// An empty script is ready at once.
		this(new String[0]);
	}

	public ConfigTable(String[] lines) {
		this.lines = lines;
		this.rows = new String[lines.length][];
		for (int i = 0; i < lines.length; i++) {
			// Limit -1 keeps trailing empty fields, so the field count follows the commas.
			this.rows[i] = lines[i].split(",", -1);
		}
	}

	public int size() {
		return lines.length;
	}

	public void clear() {
		lines = new String[0];
		rows = new String[0][];
	}

	/** The command id of a row; -1 where field 0 is not a number. */
	public int getId(int row) {
		// Spaces around field 0 are allowed. A blank or non-numeric id gives -1.
		try {
			return Integer.parseInt(rows[row][0].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String[] getFields(int row) {
		return rows[row];
	}

	public String getCell(int row, int column) {
		String[] fields = rows[row];
		// Columns past the end of the row read as "".
		return column < fields.length ? fields[column] : "";
	}

	public String[] getRawLines() {
		return lines;
	}

	/** True when no line is left to run. */
	public boolean isReady() {
		// Ready means empty, so clear() makes the table ready.
		return lines.length == 0;
	}
}
