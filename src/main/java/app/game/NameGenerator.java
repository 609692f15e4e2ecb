/*
 * Builds a random name by joining an entry from table slot 0 or 1 with one from slot 2, in either
 * order, then sanitizing it. setSource must be called first, because nextText reads the shared
 * static table.
 */
package app.game;

public class NameGenerator 
{
	public static DataTable textSource;

	public static void setSource( String path )
	{
		textSource = new DataTable( path );
	}
	
	public static String nextText()
	{
		int indexA = GameWorld.randomRangeInt( 0, 108 );
		int indexB = GameWorld.randomRangeInt( 0, 121 );
		int indexC = GameWorld.randomRangeInt( 0, textSource.colCount );
		String textA = textSource.getString( 0, indexA );
		String textB = textSource.getString( 1, indexB );
		String textC = textSource.getString( 2, indexC );
		String reward = "";
		// The four cases put A or B before C, or C before A or B; A and B are never joined
		// together.
		switch( GameWorld.randomRangeInt( 0, 4 ) )
		{
		case 0:
			reward = textA + textC;
			break;
		case 1:
			reward = textB + textC;
			break;
		case 2:
			reward = textC + textA;
			break;
		case 3:
			reward = textC + textB;
			break;
		}
		return sanitize( reward );
	}
	
	/**
	 * Order matters: the last replace also turns the dashes made by the first four into
	 * underscores, so "a&b-c" becomes "a_b_c".
	 */
	public static String sanitize( String val )
	{
		return val.replace( '&', '-' ).
				replace( '\'', '-' ).
				replace( '=', '-' ).
				replace( '|', '-' ).
				replace( '-', '_' );
	}
}
