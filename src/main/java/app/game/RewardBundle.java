/*
 * Parses a comma-separated reward string into child bundles, one per entry, each holding a type,
 * an amount, a count, an item id and a label. claimWith applies each child's amount to the
 * GameWorld counter for its type, can announce the bundle, plays a sound and arms a countdown.
 * Once tickCountdown runs that countdown out, the archive is saved. drawRow draws the children as
 * a row of icon cells with their values underneath.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;
import lx.game.core.EventLogger;

public class RewardBundle 
{
	/**
	 * Looked up by type modulo the array length in announce and placed right after "{" in each
	 * entry's text.
	 */
	public static int[] typeWeights = { 1, 2, 0, 3, 4, 0, 3, 4, 1, 1, 1, 1, 1, 1, 1 };
	public static int countdownReset = 80;
	public static int countdown;
	
	public static String[] rewardNames = { "金钱", "道具", "经验", "钻石", "成就", "声望", "体力", "技能", "至尊" };
	
	int type;
	int count;
	int itemId;
	ValueHistory amount = new ValueHistory();
	String source;
	String label = "";
	ArrayList<RewardBundle> children = new ArrayList<RewardBundle>();
	
	/**
	 * The one-argument constructor passes this as the parse scale. claimWith grants items only
	 * while it is at least 100.
	 */
	public int chance = 100;
	/**
	 * Horizontal distance between cells; getWidth is the child count times this.
	 */
	public int spacing = 80;
	
	public RewardBundle()
	{}
	
	public RewardBundle( String arg )
	{
		load( arg, chance );
	}
	
	public RewardBundle( String arg, int rate )
	{
		load( arg, rate );
	}
	
	public void claim()
	{
		claimWith( false );
	}
	
	public void claimWith( boolean announce )
	{
		RewardBundle child;
		int targetType;
		int updateValue;
		long total;

		for ( int i = 0; i < children.size(); i ++ )
		{
			child = children.get( i );
			targetType = child.getType();
			updateValue = child.amount.get();
			switch( targetType )
			{
			case 0:
				// Summed as a long to catch int overflow. For example, gold 2,147,483,000 plus
				// 1,000 exceeds the int maximum and takes the reset branch. A negative total
				// resets gold to 1000.
				total = (long) GameWorld.goldCounter.get() + updateValue;
				if ( total > 2147483647L )
				{
					GameWorld.goldCounter.reset( 2147383647 );
				}
				else if ( total < 0 )
				{
					GameWorld.goldCounter.reset( 1000 );
				}
				else
				{					
					GameWorld.goldCounter.addValue( updateValue );
				}
				break;
			case 1:
				GameWorld.spawnTimer.addValue( updateValue );
				break;
			case 2:
				if ( chance >= 100 )
				{
					GameItem.grantItem( child.itemId, child.count );
				}
				break;
			case 3:
				GameWorld.gemCounter.addValue( updateValue );
				break;
			case 4:
				GameWorld.ammoCounter.addValue( updateValue );
				break;
			case 5:
				GameWorld.shieldCounter.addValue( updateValue );
				break;
			case 6:
				GameWorld.comboCounter.addValue( updateValue );
				break;
			case 7:
				GameWorld.scoreCounter.addValue( updateValue );
				break;
			case 8:
				// Type 8 only ever raises the counter, and caps it at 3. Counter 1 with value 5
				// becomes 3; counter 4 with value 2 is left unchanged.
				if ( GameWorld.hitCounter.get() < updateValue )
				{
					if ( updateValue > 3 )
					{
						updateValue = 3;
					}
					GameWorld.hitCounter.reset( updateValue );
				}
				break;
			}
		}
		if ( announce == true )
		{
			announce();
		}
		Sound.play( "领取奖励" );
		// The countdown is armed only while gameState is 2.
		refillCountdown();
	}
	
	public static void refillCountdown()
	{
		if ( GameWorld.gameState == 2 )
		{
			countdown = countdownReset;
		}
	}
	
	public static void tickCountdown()
	{
		// Counts down by one per call and saves only on the call that reaches 0; after that it
		// stays idle until it is refilled.
		if ( countdown > 0 )
		{
			countdown --;
			if ( countdown <= 0 )
			{
				GameWorld.archive.save();
			}
		}
	}

	public void announce()
	{
		RewardBundle child;
		String msg = "";
		int targetType;
		int typeWeight;
		long updateValue;
		String title
		;
		for ( int i = 0; i < children.size(); i ++ )
		{
			child = children.get( i );
			targetType = child.getType();
			typeWeight = typeWeights[ targetType % typeWeights.length ];
			updateValue = child.amount.get();
			title = child.getLabel();
			
			String text;
			// Item entries show the item's name and count; all other types show their label and
			// amount.
			if ( targetType == 2 )
			{
				text = "{" + typeWeight + "获得 " + new GameItem( child.itemId ).name + "x" + child.count + "|}";
			}
			else
			{
				text = "{" + typeWeight + "获得" + title + " " + updateValue + "|}";
			}
			if ( i < children.size() )
			{
				text += "+";
			}			
			msg += text;
		}
		// Two panels are pushed in order: one built from this bundle, then an "lv" panel.
		Panel2.push( new Panel2( this ) );
		Panel2.push( new Panel2( "lv", 6 ) );
	}
	
	public void load( String arg, int rate )
	{
		source = arg;
		// Replaces the children outright; source keeps the raw string.
		setChildren( parseRewards( source, rate ) );
	}
	
	public int getType()
	{
		return type;
	}
	
	public int getWidth()
	{
		return children.size() * spacing;
	}
	
	public void setChildren( ArrayList<RewardBundle> array )
	{
		children = array;
	}
	
	public String getLabel()
	{
		return label;
	}
	
	// Entries are comma separated: a type letter, a value and an optional "+count"
	public static ArrayList parseRewards( String rawRewardData, int rewardScale )
	{
		ArrayList<RewardBundle> rewardList = new ArrayList<RewardBundle>();
		if ( rawRewardData != null )
		{
			String[] rewardParts = GameWorld.splitByChar( rawRewardData, ',' );
			RewardBundle rb;
			for ( int i = 0; i < rewardParts.length; i ++ )
			{
				// The first character is the type code and the rest is split on '+'.
				char typeCode = rewardParts[ i ].charAt( 0 );
				String partData = rewardParts[ i ].substring( 1, rewardParts[ i ].length() );
				String[] partFields = GameWorld.splitByChar( partData, '+' );
				// Both values come from the same first field. "A12+3" gives item id 12, count 3
				// and an amount of scaleValue(12, scale); "M500" gives type 0 and a count of 1.
				int structRate = GameWorld.parseIntOrDefault( partFields[ 0 ] );
				int hostType = GameWorld.parseIntOrDefault( partFields[ 0 ] );
				int structX = 1;
				if ( partFields.length > 1 )
				{
					structX = GameWorld.parseIntOrDefault( partFields[ 1 ] );
				}
				boolean append = false;
				rb = new RewardBundle();
				rb.amount.reset( GameWorld.scaleValue( (long) structRate, rewardScale ) );
				rb.count = structX;
				// An unrecognized letter still yields an entry with type 0 and an empty label.
				switch( typeCode )
				{
				case 'M':
					append = true;
					rb.label = "金钱";
					rb.type = 0;
					break;
				case 'E':
					append = true;
					rb.label = "经验";
					rb.type = 1;
					break;
				case 'A':
					rb.label = "道具";
					rb.type = 2;
					rb.itemId = hostType;
					if ( rewardScale >= 100 )
					{
						append = true;
					}
					break;
				case 'Z':
					append = true;
					rb.label = "钻石";
					rb.type = 3;
					break;
				case 'R':
					append = true;
					rb.label = "荣誉";
					rb.type = 4;
					break;
				case 'S':
					append = true;
					rb.label = "声望";
					rb.type = 5;
					break;
				case 'T':
					append = true;
					rb.label = "体力";
					rb.type = 6;
					break;
				case 'P':
					append = true;
					rb.label = "技能";
					rb.type = 7;
					break;
				case 'V':
					append = true;
					rb.label = GameWorld.valueLabel;
					rb.type = 8;
					break;
				}
				// item rewards are only kept at full scale
				if ( typeCode == 'A' )
				{
					if ( append == true )
					{
						rewardList.add( rb );
					}
				}
				else
				{
					rewardList.add( rb );
				}
			}
		}
		return rewardList;
	}
	
	public void draw( Canvas2 canvas, float x, float y )
	{
		drawRow( canvas, x, y, spacing, 0 );
	}
	
	public void drawSpaced( Canvas2 canvas, float x, float y, int padding )
	{
		drawRow( canvas, x, y, padding, 0 );
	}
	
	public void drawRow( Canvas2 canvas, float x, float y, int padding, int mode )
	{
		for ( int i = 0; i < children.size(); i ++ )
		{
			RewardBundle rb = children.get( i );
			// Cell i is placed at x + i * padding, with frame 136 drawn behind its icon. Type 8
			// gets no icon case, so only the frame and the value are drawn.
			float cellX = x + i * padding;
			int type = rb.getType();
			GameItem.drawFrameAt( canvas, 136, cellX, y, 100, 0, mode );
			switch( type )
			{
			case 0:
				GameItem.drawIcon( canvas, cellX, y, mode, 0, true );
				break;
				
			case 1:
				GameItem.drawIcon( canvas, cellX, y, mode, 5, true );
				break;
				
			case 2:
				GameItem.drawItem( canvas, new GameItem( rb.itemId ), cellX, y, 100, 0, mode );
				break;
				
			case 3:
				GameItem.drawIcon( canvas, cellX, y, mode, 1, true );
				break;
				
			case 4:
				GameItem.drawIcon( canvas, cellX, y, mode, 6, true );
				break;
			case 5:
				GameItem.drawIcon( canvas, cellX, y, mode, 6, true );
				break;
			case 6:
				GameItem.drawIcon( canvas, cellX, y, mode, 3, true );
				break;
			case 7:
				GameItem.drawIcon( canvas, cellX, y, mode, 8, true );
				break;
			}
			String valueText = "";
			// An item shows its count only when it is above 1; every other type shows its amount.
			if ( type == 2 )
			{
				if ( rb.count > 1 )
				{
					valueText = "" + rb.count;
				}
			}
			else
			{
				valueText = "" + rb.amount.get();
			}
			// Mode 0 uses the bitmap font at offset (30, 50); any other mode draws white canvas
			// text at (15, 20).
			if ( mode == 0 )
			{
				BitmapFont2.drawText( canvas, valueText, cellX + 30, y + 50, 0, 1, 100 );
			}
			else
			{
				canvas.setColor( GameItem.colorWhite );
				canvas.drawString( valueText, cellX + 15, y + 20, 12, 1 );
			}
		}
	}
}
