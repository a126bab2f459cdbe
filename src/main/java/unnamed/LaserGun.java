package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

/**
 * A gun with one laser sprite that it fires to the left. Phase counts three gun animation steps,
 * each on an isMultiple(frame, 240) frame. A step runs only after fireCount has passed since
 * lastFireTime, and it plays the opening frames while active and the closing frames while not. The
 * last step stamps lastFireTime. While the gun is active and idle it spawns a laser 1000 after
 * that stamp, at most once per 2000, and turns itself off 4000 after it. It restarts by itself
 * when fireDelay is 0, or through "activate".
 */
public final class LaserGun extends SpriteGroup
{
	private boolean active = false;
	private int fireDelay;
	private int fireCount;
	private long lastFireTime = 0;
	private long lastLaserTime = 0;
	
	private LaserGun( Sprite[] sprites, int dir, int trigger, int id )
	{
		super( sprites, 0, 0, SceneThread.GUN, id );
		// Animation 1 runs frames 0, 1, 2 and animation 2 runs them in reverse.
		this.sprites[0].addFrame( new int[] { 0, 1, 2 } );
		this.sprites[0].addFrame( new int[] { 2, 1, 0 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);	
		
		this.sprites[1].addFrame( new int[] { 0 } );
		this.sprites[1].finishFrames();
		this.sprites[1].setAnimation(1);
		this.sprites[1].visible = false;
		
		timer = 1;
	}
	
	public static SpriteGroup create( GameScreen level, int x, int y, int fireCount, int fireDelay, int id )
	{
		Image image = GameScreen.loadImage("sprites/gun.png");
		Image laser = GameScreen.loadImage("sprites/laser.png");
		
		SpriteGroup mainSprite = new LaserGun(
				new Sprite[] 	{ 
									new Sprite( image, image.getWidth() / 3, image.getHeight(), image.getWidth() / 6, image.getHeight(), x,y ),
									new Sprite( laser, laser.getWidth(), laser.getHeight(), laser.getWidth(), laser.getHeight(), x,y ) 
								},
				0, 0,
				id);
		
		((LaserGun) mainSprite).lastFireTime = level.currentTime;
		((LaserGun) mainSprite).fireCount = fireCount;
		((LaserGun) mainSprite).fireDelay = fireDelay;
		
		return mainSprite;		
	}
	
	
	public final void update( GameScreen level, int frame )
	{
		if( sprites[1].visible == true )
		{
			if( isMultiple(frame, 120) )
				sprites[1].advanceAnimation(1, 0, 1, false);
						
			sprites[1].x -= 3;

 			// The laser vanishes when it moves past x -30, when the tile check returns nonzero, or
 			// when a LASER collision reports a hit.
 			if( sprites[1].x < -30 || sprites[1].triggerAction( level.tileMap, 4 ) != 0 || level.checkCollision(this, SceneThread.LASER) != 0 )
				sprites[1].visible = false;
		}
		
		if( phase > 0 ) 
		{
			// fireCount is used here as a wait time before the animation steps begin.
			if( level.currentTime - lastFireTime > fireCount )
			{
				if( isMultiple(frame, 240) )
				{
					if( active )
						sprites[0].advanceAnimation(1, 0, 1, false);
					else
						sprites[0].advanceAnimation(2, 0, 2, false);
	
					phase--;
					
					if( phase == 0 )
						lastFireTime = level.currentTime;
				}
			}
		}
		
		// Example: with lastFireTime 10000, the first shot can come after 11000, the next no
		// sooner than 2000 later, and only once the previous laser has vanished.
		if( active && phase == 0 && level.currentTime - lastFireTime > 1000 && level.currentTime - lastLaserTime > 2000 )
		{
			if( sprites[1].visible == false )
			{
				sprites[1].visible = true;
				sprites[1].x = sprites[0].x - 28;
				sprites[1].y = sprites[0].y - 32;
				lastLaserTime = level.currentTime;				
			}			
		}
				
		//stop
		if( active && phase == 0 )
		{
			if( level.currentTime - lastFireTime > 4000 )
			{
				active = false;
				// Phase 3 with active false plays the closing animation, which stamps lastFireTime
				// again when it ends.
				phase = 3;
			}
		}
			
		//start
		if( active == false && fireDelay == 0 )
		{
			if( phase == 0 )
			{
				if( level.currentTime - lastFireTime > fireCount )
				{
					active = true;
					phase = 3;
				}
			}
		}

		
	} //update
	
	public final void handleMessage(	String action, int[] vector )
	{
		// "activate" is ignored while a laser is in flight or the gun is already active.
		if( sprites[1].visible == false && active == false )
		{
			if( action.equals("activate") )
			{
				active = true;
				phase = 3;
			}
		}
	}
	
	
}
