package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

/**
 * A moving strip with an arrow indicator that, while open and with a nonzero swingSpeed, carries
 * objects that land on it sideways by swingSpeed*3 on each LAND collision. "openclose" starts a
 * 24-step sequence, one step per isMultiple(frame, 180). Below 20 the camera targets the strip and
 * below 12 the strip is forced closed. At 0 the open state saved when the sequence started comes
 * back, then mode 0 flips it and mode 1 reverses swingSpeed. Requests that arrive while a sequence
 * runs are ignored.
 */
public final class Flap extends SpriteGroup
{
	private int swingSpeed;
	private boolean open;
	private boolean initialOpen;
	private int mode;
	
	private Flap( Sprite[] sprites, int dir, int state, int id )
	{
		super(sprites, dir, state, SceneThread.STRIP, id);
		this.sprites[0].addFrame( new int[] { 0, 1 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);

		// The arrow's animation 1 holds frame 2 while the strip is not carrying; animation 2
		// alternates frames 0 and 1 while it is.
		this.sprites[1].addFrame( new int[] { 2 } );
		this.sprites[1].addFrame( new int[] { 0, 1 } );
		this.sprites[1].finishFrames();
		this.sprites[1].setAnimation(1);

	}
	
	public static SpriteGroup create( GameScreen level, int dir, int state, int swingSpeed, boolean open, int mode, int id )
	{
		Image image = GameScreen.loadImage("sprites/strip.png");
		Image arrow = GameScreen.loadImage("sprites/arrow.png");
		
		SpriteGroup mainSprite = new Flap(
				new Sprite[] 	{ 
									new Sprite( image, image.getWidth(), image.getHeight() / 2, image.getWidth() / 2, image.getHeight() / 2, dir,state ),									
									new Sprite( arrow, arrow.getWidth(), arrow.getHeight() / 3, arrow.getWidth() / 2, arrow.getHeight() / 3, dir - 10, state - 60)									
								},
				dir,state,
				id);
		
		((Flap) mainSprite).open = open;
		((Flap) mainSprite).swingSpeed = swingSpeed;
		((Flap) mainSprite).mode = mode;
		
		return mainSprite;
	}

	public final void update( GameScreen level, int frame )
	{
		if( phase > 0 )
		{
			if( isMultiple(frame, 180) )
			{
				phase--;
				
				if( phase < 20 )
					level.tileMap.setTarget( sprites[0].x, sprites[0].y - ( sprites[0].height / 2), level.currentTime + 1000 );
				
				if( phase < 12 )
					open = false;
				
				if( phase == 0 )
				{					
					// Example: open true and mode 0 ends with open false; open true, mode 1 and
					// swingSpeed 2 ends open with swingSpeed -2, which carries the other way.
					open = initialOpen;
					
					if( mode == 0 )
						open = !open;
					else if( mode == 1)
						swingSpeed = -swingSpeed;
				}
			}
		}
		
		if( open && swingSpeed != 0 )
		{
			if( isMultiple(frame, 180) )
				sprites[0].advanceAnimation(1, 0, 1, true);
			
			if( isMultiple(frame, 360) )
				sprites[1].advanceAnimation(2, swingSpeed, 2, true);
		}
		else
		{	
			sprites[1].advanceAnimation(1, 0, 1, false);			
		}
		

	} //update
	
	
	/**
	 * The phase parameter is the collision type and hides the phase field inside this method.
	 */
	public final int collideWith( GameScreen level, SpriteGroup obj, int phase )
	{
		int collide = 0;
		
		if( phase == SceneThread.LAND )
		{
			// Objects of layer CASE are tested with a different collides argument than all other
			// layers.
			if( obj.layer == SceneThread.CASE )
			{
				if( sprites[0].collides( obj.sprites[0], 4 ) == true )
					collide = 1;
			}
			else
			{
				if( sprites[0].collides( obj.sprites[0], 3 ) == true )
					collide = 1;
			}
			
			if( collide == 1 )
			{
				// The landed object is snapped 40 above the strip, keeping its group and sprite
				// coordinates equal.
				obj.y = sprites[0].y - 40;
				obj.sprites[0].y = obj.y;
				
				if( open == true && swingSpeed != 0 )
				{
					// "hold" reaches the object before it is shifted.
					obj.handleMessage("hold", null);
					obj.x += swingSpeed * 3;
					obj.sprites[0].x += swingSpeed * 3;
				}
			}
		}
		
		return collide;
		
	} //collide
	
	
	public final void handleMessage(	String action, int[] vector )
	{
		if( phase == 0 )
		{
			if( action.equals("openclose") )
			{
				phase = 24;
				initialOpen = open;
			}
		}
	}

}
