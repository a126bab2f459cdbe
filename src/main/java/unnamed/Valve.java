package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

/**
 * A valve that a USE collision turns while idle. The valve snaps the user's x to its own, sends
 * "turn" to the user and its message to the target, and sets phase to 24. That phase plays one
 * animation step per isMultiple(frame, 120) and blocks further use until it reaches 0. Build it
 * through create, which sets the target and message.
 */
public final class Valve extends SpriteGroup
{
	private SpriteGroup target;
	private String message;

	private Valve( Sprite[] sprites, int dir, int state, int id )
	{
		super(sprites, 0, 0, SceneThread.VALVE, id);
		// 24 steps through these four entries make six full turns of the two frames.
		this.sprites[0].addFrame( new int[] { 0, 0, 1, 1 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		
		timer = -1;
	}

	public static SpriteGroup create( GameScreen level, int dir, int state, String message, SpriteGroup target, int id )
	{
		Image image = GameScreen.loadImage("sprites/valve.png");
		
		SpriteGroup mainSprite = new Valve(
				new Sprite[] 	{ 
									new Sprite( image, image.getWidth() / 2, image.getHeight(), image.getWidth() / 4, image.getHeight(), dir,state )
								},
				0, 0,
				id);
		
		((Valve) mainSprite).target = target;
		((Valve) mainSprite).message = message;
		
		return mainSprite;
	}

	public final void update( GameScreen level, int frame )
	{
		if( phase > 0 )
		{
			if( isMultiple(frame, 120) )
			{
				sprites[0].advanceAnimation(1, 0, 1, true);
				phase--;
			}
		}

	} //update
	
	public final int collideWith( GameScreen level, SpriteGroup obj, int phase )
	{
		// this.phase is the valve's own busy counter, while the parameter is the collision type.
		if( this.phase == 0 && phase == SceneThread.USE)
		{
			if( sprites[0].collides( obj.sprites[0], 1 ) )
			{
				obj.x = sprites[0].x;
				obj.handleMessage("turn", null );
				
				target.handleMessage( message, null );
				
				this.phase = 24;
				
				return 1;
			}			
		}
		
		return 0;
		
	} //collideWith			
	
	
	
	
}
