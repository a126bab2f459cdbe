package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

/**
 * A crusher that blocks WALK and PUSH collisions, returning 2, while its open flag is set. A state
 * change sets phase to 10 or 12, and phase then counts down once per isMultiple(frame, 240). The
 * camera targets the press at 8, the animation advances from 4 down, and lastTime is stamped at 0.
 * While closed and with delay 0, it reopens mode time units after the last sequence ended.
 * "openclose" always toggles it, "off" closes it only when open, and "on" opens it only when
 * closed.
 */
public final class Press extends SpriteGroup
{
	private int mode;
	private int delay;
	private long lastTime;
	private boolean open = true;
	
	private Press( Sprite[] sprites, int dir, int state, int id )
	{	
		super(sprites, 0, 0, SceneThread.PRESS, id);
		
		// Animation 1 runs frames 3 to 0 and animation 2 runs 0 to 3; create starts an open press
		// on animation 1 and a closed one on animation 2.
		this.sprites[0].addFrame( new int[] { 3, 2, 1, 0 } );		
		this.sprites[0].addFrame( new int[] { 0, 1, 2, 3 } );		
		this.sprites[0].finishFrames();
	}
	
	public static SpriteGroup create( GameScreen level, int dir, int state, boolean open, int mode, int delay, int id )
	{
		Image image = GameScreen.loadImage("sprites/press.png");
		
		SpriteGroup mainSprite = new Press(
				new Sprite[] 	{ 									
									new Sprite( image, image.getWidth() / 4, image.getHeight(), image.getWidth() / 8, image.getHeight(), dir,state )
								},
				0, 0,
				id);
		
		((Press) mainSprite).open = open;
		((Press) mainSprite).mode = mode;
		((Press) mainSprite).delay = delay;
		
		if( ((Press) mainSprite).open == true )
			((Press) mainSprite).sprites[0].setAnimation(1);
		else
			((Press) mainSprite).sprites[0].setAnimation(2);				
		
		return mainSprite;
		
	}
	
	public final void update( GameScreen level, int frame )
	{
		if( phase > 0 )
		{
			if( isMultiple(frame, 240) )
			{
				if( phase == 8 )
					level.tileMap.setTarget(sprites[0].x, sprites[0].y - ( sprites[0].height / 2), level.currentTime + 2400);
				
				// Starting from 10, steps at phases 4, 3, 2 and 1 give exactly four advances, one
				// per frame of the animation.
				if( phase <= 4 )
				{
					if( open == false )
						sprites[0].advanceAnimation(1, 0, 1, false);
					else
						sprites[0].advanceAnimation(2, 0, 2, false);
				}
				
				phase--;
				
				if( phase == 0 )
					lastTime = level.currentTime;
			}
		}

		
		

		if( open == false && delay == 0 )
		{			
			// mode is used as a wait time; example: lastTime 5000 and mode 3000 reopen the press
			// once currentTime passes 8000.
			if( phase == 0 && level.currentTime > lastTime + mode )
			{			
				open = !open;
				phase = 10;
			}
		}
		
	} //update
	
	
	public final int collideWith( GameScreen level, SpriteGroup obj, int phase )
	{
		int result = 0;
		
		if( open == true )
		{
			if( phase == SceneThread.WALK || phase == SceneThread.PUSH )
			{
				// MINION objects are tested with a different collides argument than other layers.
				if( obj.layer == SceneThread.MINION )
				{
					if( sprites[0].collides( obj.sprites[0], 12) == true )
					{
						result = 2;
					}	
				}
				else if( sprites[0].collides( obj.sprites[0], 5 ) == true )
					result = 2;
			}			
		}
		
		return result;

	} //collidWith			
	
	
	public final void handleMessage(	String action, int[] vector )
	{
		if( action.equals("openclose") )
		{
			phase = 12;
			open = !open;
		}
		
		if( open == true )
		{
			if( action.equals("off") )
			{
				phase = 10;
				open = !open;
			}
		}
		else
		{
			if( action.equals("on") )
			{
				phase = 10;
				open = !open;
			}
		}		
	}

}
