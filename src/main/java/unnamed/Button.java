/*
 * A two-state switch that changes its single frame with its pressed flag and sends messages to a
 * target group when something touches it. On each TOUCH check it first releases itself once more
 * than 330 time units have passed since the last release, sending "on" only if it was already
 * unpressed. It then presses itself again if the touching sprite overlaps it, sending its message,
 * or "off" when that message is empty. Build it through create, because collideWith uses the
 * target and message that create sets.
 */
package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

public final class Button extends SpriteGroup
{
	private SpriteGroup target;
	private boolean pressed;
	private long lastTime = 0;	
	private String message;
		
	private Button( Sprite[] sprites, int dir, int state, int id )
	{
		super(sprites, 0, 0, SceneThread.BUTTON, id);
		// Animation 1 shows frame 1 and animation 2 shows frame 0; update picks animation 1 while
		// pressed and animation 2 otherwise.
		this.sprites[0].addFrame( new int[] { 1 } );
		this.sprites[0].addFrame( new int[] { 0 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		
		timer = -1;
	}
	
	public static SpriteGroup create( GameScreen level, int dir, int state, boolean pressed, String message, SpriteGroup target, int id )
	{
		Image image = GameScreen.loadImage("sprites/button.png");
		
		SpriteGroup mainSprite = new Button(
				new Sprite[] 	{ 
									new Sprite( image, image.getWidth(), image.getHeight() / 2, image.getWidth() / 2, image.getHeight() / 2, dir,state)
								},
				0, 0,
				id);
		
		((Button) mainSprite).message = message;
		((Button) mainSprite).pressed = pressed;
		((Button) mainSprite).target = target;
		
		return mainSprite;
		
	}

	
	
	public final void update( GameScreen level, int frame )
	{
		if( pressed ) 
		{
			
			sprites[0].advanceAnimation(1, 0, 1, false);					
		}
		else
		{
			sprites[0].advanceAnimation(2, 0, 2, false);
		}
		
		

	} //update
	
	public final int collideWith( GameScreen level, SpriteGroup obj, int collisionType )
	{
		if( collisionType == SceneThread.TOUCH )
		{
			// Example: with lastTime 600, a touch at 1000 passes (400 > 330), releases the button
			// and stamps 1000; a touch at 1200 skips this block.
			if( level.currentTime - lastTime > 330)
			{
				if( pressed == false )
					target.handleMessage("on", null);
				
				pressed = false;				
				lastTime = level.currentTime;
			}
			
			// A continued overlap sets pressed again right after the release, so the target gets
			// "on" only if nothing overlapped at the previous release.
			if( sprites[0].collides( obj.sprites[0], 1  ))
			{
				pressed = true;
				
				// An empty message falls back to "off".
				if( message.equals("") == false )
				{
					target.handleMessage(message, null);
				}
				else
				{
					target.handleMessage("off", null);
				}
				
			}
		}
		
		return 0;
	}
	
	
	
	
	
	
	
}
