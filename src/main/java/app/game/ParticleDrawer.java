/*
 * Wraps a libGDX ParticleEffect that is loaded from effectPath plus the given name, with images
 * from the effectPath folder, and started at once. It can optionally follow a PathMover route.
 * render advances the mover, positions the effect from x, y, the mover and the offsets, and then
 * draws with a fixed timeStep. release disposes the effect and must be the last call.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;

import lx.game.core.Canvas2;

public class ParticleDrawer 
{
	/**
	 * Fixed simulation step per draw, about 1/60 s, so the effect's speed follows the number of
	 * render calls.
	 */
	public static float timeStep = 0.016f;
	public static String effectPath = "particle/";

	public ParticleEffect effect;
	public PathMover attachment;
	public int attachOffset;
	public float offsetX, offsetY;
	
	public ParticleDrawer( String name, int offset )
	{
		// No route is given, so there is no attachment, and the scale of 100 goes unused.
		setup( name, null, offset, 100 );
	}
	
	public ParticleDrawer( String name, String route, int offset, float scale )
	{
		setup( name, route, offset, scale );
	}
	
	public void setup( String name, String route, int offset, float scale )
	{
		effect = new ParticleEffect();
		effect.load( Gdx.files.internal( effectPath + name ), Gdx.files.internal( effectPath ) );
		effect.start();
		if ( route != null )
		{
			attachment = new PathMover( route, scale, offset );
		}
	}

	public void render( Canvas2 canvas, float x, float y )
	{
		float posX = 0, posY = 0;
		if ( attachment != null )
		{
			attachment.advance();
			// attachOffset is copied into the mover's mode on every render, after advancing it.
			attachment.mode = attachOffset;
			posX = attachment.getX();
			posY = attachment.getY();
		}
		// y is flipped to the effect's bottom-up coordinates
		effect.setPosition( posX + x + offsetX, posY + ( GameWorld.screenHeight - y ) - offsetY );
		effect.draw( canvas.getBatch(), timeStep );
	}
	
	public void release()
	{
		if ( effect != null )
		{
			// The effect is reset before dispose so its emitters stop before their resources are
			// freed.
			effect.reset();
		    effect.dispose();
		    effect = null;
		    attachment = null;
		}
	}
}
