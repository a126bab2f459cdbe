package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;

/**
 * An exit pad (layer EXIT) that loops frames 0, 1, 2, 1, one step per isMultiple(frame, 480).
 * "focus" sets phase to 20, and for the next 20 updates the camera targets the pad with a deadline
 * 1700 after the current time. An overlapping sprite in a TOUCH collision gets "complete".
 */
public final class TargetPad extends SpriteGroup
{
		
	public TargetPad( Sprite[] sprites, int dir, int state, int id )
	{
		super(sprites, 0, 0, SceneThread.EXIT, id);
		this.sprites[0].addFrame( new int[] { 0, 1, 2, 1 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		
		timer = -1;
	}
	
	public final void update( GameScreen level, int frame )
	{
		if( isMultiple(frame, 480) )
			sprites[0].advanceAnimation(1, 0, 1, true);
		
		if( phase > 0 )
		{
			phase--;	
			level.tileMap.setTarget(sprites[0].x, sprites[0].y, level.currentTime + 1700 );
		}
	} //update
	
	
	/**
	 * The phase parameter is the collision type and hides the phase field.
	 */
	public final int collideWith( GameScreen level, SpriteGroup obj, int phase )
	{	
		if( phase == SceneThread.TOUCH )
		{
			if( sprites[0].collides( obj.sprites[0], 10) )
			{
				obj.handleMessage("complete", null);
			}			
		}
		
		return 0;
		
	} //collideWith			

	
	public final void handleMessage(	String action, int[] vector )
	{
		if( action.equals("focus") )
		{
			
			phase = 20;
						
		}
	}
	
	
	
} //class
