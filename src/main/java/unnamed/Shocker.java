package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

/**
 * A hazard that, while active, cycles frames 1 and 2 and runs a SHOCK collision check on each
 * isMultiple(frame, 60) frame. Outside requests go through pending: "openclose" sets pending to
 * the opposite of active, and the next update applies it and restamps lastToggle. With delay 0 it
 * also toggles itself every mode time units.
 */
public final class Shocker extends SpriteGroup
{
	private boolean active = false;
	private boolean pending = false;
	private long lastToggle;
	private int mode;
	private int delay;
	
	private Shocker( Sprite[] sprites, int dir, int state, int id )
	{
		super(sprites, 0, 0, SceneThread.SHOCKER, id);

		this.sprites[0].addFrame( new int[] { 0 } );
		this.sprites[0].addFrame( new int[] { 1, 2 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);		

	}
	
	public static SpriteGroup create( GameScreen level, int dir, int state, boolean active, int mode, int delay, int id )
	{
		Image image = GameScreen.loadImage("sprites/shocker.png");
		
		SpriteGroup mainSprite = new Shocker(
				new Sprite[] 	{ 									
									new Sprite( image, image.getWidth() / 3, image.getHeight(), image.getWidth() / 6, image.getHeight(), dir,state )
								},
				0, 0,
				id);
		
		((Shocker) mainSprite).pending = active;
		((Shocker) mainSprite).active = ((Shocker) mainSprite).pending;
		((Shocker) mainSprite).mode = mode;
		((Shocker) mainSprite).delay = delay;
		
		return mainSprite;
		
	}
	
	public final void update( GameScreen level, int frame )
	{
		//updated the active state of the shocker
		if( pending != active )
		{
			active = pending;
			lastToggle = level.currentTime;
		}
			
		//toggle check
		if( level.currentTime - lastToggle > mode )
		{
			if( delay == 0 )
			{
				active = !active;
				// pending follows active here so the next update does not undo the toggle.
				pending = active;
				lastToggle = level.currentTime;				
			}
		}
		
		if( isMultiple( frame, 60) )
		{			
			if( active )
			{
				sprites[0].advanceAnimation(2, 0, 2, true);						
				level.checkCollision(this, SceneThread.SHOCK );
			}
			else
			{
				sprites[0].advanceAnimation(1, 0, 1, false);				
			}			
		}
		
	} //update
	
	public final void handleMessage(	String action, int[] vector )
	{
		if( action.equals("openclose") )
		{			
			// Two "openclose" messages before one update give the same result as one, since both
			// read the same active value.
			pending = !active;
		}
		
	}
	
}
