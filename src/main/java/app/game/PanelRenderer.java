/*
 * Draws framed panels on a Canvas2. Type 0 draws box 11 of a lazily loaded rect sprite, stretched
 * to width w. Any other type picks a sprite from frames and draws a nine-slice border around the
 * rectangle x, y, w, h. setPaths must be called before the first nonzero-type call, because that
 * call only loads frames from paths and draws nothing.
 */
package app.game;

import java.util.ArrayList;

import lx.game.core.Canvas2;

public class PanelRenderer 
{
	public static AnimatedSprite rectFrame;
	public static String[] paths;
	public static ArrayList<AnimatedSprite> frames = new ArrayList<AnimatedSprite>();
	
	public static void setPaths( String[] vals )
	{
		paths = vals;
	}
	
	public static void drawPanel( Canvas2 canvas, float x, float y, float w, float h, int type )
	{
		drawPanelScaled( canvas, x, y, w, h, type, 100 );
	}
	
	public static void drawPanelScaled( Canvas2 canvas, float x, float y, float w, float h, int type, int scale )
	{
		if ( type == 0 )
		{
			if ( rectFrame == null )
			{
				rectFrame = new AnimatedSprite( "/rect.act", 1 );
			}
			if ( rectFrame != null )
			{
				int panelW = rectFrame.boxes[ 11 ].width;
				int panelH = rectFrame.boxes[ 11 ].height;
				// The box is centred horizontally on x and raised by a sixth of its height; both
				// offsets use integer division.
				rectFrame.drawWithScale( canvas, x - ( panelW / 2 ), y - ( panelH / 6 ), 11, w, 0, scale );
			}
		}
		else
		{
			// frames are loaded on the first call and drawn from the next one on
			if ( frames.isEmpty() )
			{
				// With paths null nothing is loaded, so frames stays empty and every later call
				// tries to load again.
				if ( paths != null )
				{
					for ( String path: paths )
					{
						AnimatedSprite frame = new AnimatedSprite( path, 1 );
						frames.add( frame );
					}					
				}
			}
			else if ( type <= frames.size() )
			{
				// type is 1-based, so type 1 uses frames[0]; a type above frames.size() draws
				// nothing.
				AnimatedSprite frame = frames.get( type - 1 );
				// Negative sizes are clamped so the stretched lengths below cannot go further
				// negative from w or h.
				if ( w < 0 ) w = 0;
				if ( h < 0 ) h = 0;

				// nine-slice: stretched edges and center, then the four corners
				Rect map00 = frame.boxes[ 0 ];
				Rect map01 = frame.boxes[ 1 ];
				Rect map02 = frame.boxes[ 2 ];
				Rect map10 = frame.boxes[ 3 ];
				Rect map11 = frame.boxes[ 4 ];
				Rect map12 = frame.boxes[ 5 ];
				Rect map20 = frame.boxes[ 6 ];
				Rect map21 = frame.boxes[ 7 ];
				// The top and bottom edges sit just above y and at y + h, the left and right edges
				// just left of x and at x + w. Each one is stretched by the panel size minus the
				// centre box size.
				frame.drawAtScale( canvas, x, y - map01.height, 1, w - map11.width, 0 );
				frame.drawAtScale( canvas, x, y + h, 7, w - map11.width, 0 );
				frame.drawAtScale( canvas, x - map10.width, y, 3, 0, h - map10.height );
				frame.drawAtScale( canvas, x + w, y, 5, 0, h - map10.height );
				frame.drawAtScale( canvas, x, y, 4, w - map11.width, h - map11.height );
				// Corners are drawn unscaled, pushed outward by their own width and height so they
				// meet the edge strips.
				frame.drawSimple( canvas, x - map00.width, y - map00.height, 0, 0 );
				frame.drawSimple( canvas, x + w, y - map02.height, 2, 0 );
				frame.drawSimple( canvas, x - map20.width, y + h, 6, 0 );
				frame.drawSimple( canvas, x + w, y + h, 8, 0 );
			}
		}
	}
}
