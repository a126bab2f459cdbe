/*
 * A hidden indicator pinned near the bottom-right of the camera view that plays a timed sequence.
 * Starting sets phase to 40 and shows the sprite. Phase then drops by one on frames where
 * isMultiple(frame, 270) holds, and the indicator shows a bubble with the dialog text at 35, sends
 * the message to the target at 25, and hides at 0. Without a request it starts again once delay
 * has passed since the last run ended, unless mode is 2 or a nonzero mode has marked it done.
 * handleMessage("activate") starts it only when idle.
 */
package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;
import javax.microedition.lcdui.Image;

public final class Dialog extends SpriteGroup
{
	private int delay;
	private SpriteGroup target;
	private long lastTime = 0;
	private String message = "";
	private String dialog = "";
	private int mode;
	private boolean done = false;
	
	private Dialog( Sprite[] sprites, int dir, int state, int id )
	{
		super(sprites, 0, 0, SceneThread.VECTOR, id);
		this.sprites[0].addFrame( new int[] { 0, 1 } );
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.sprites[0].visible = false;
		
		timer = 2;
	}
	
	public static SpriteGroup create( GameScreen level, int mode, int delay, String message, String dialog, SpriteGroup target, int id )
	{
		Image image = GameScreen.loadImage("sprites/vector.png");
		
		SpriteGroup mainSprite = new Dialog(
				new Sprite[] 	{ 
									new Sprite( image, image.getWidth() / 2, image.getHeight(), image.getWidth() / 4, image.getHeight(), 0,0 )
								},
				0, 0,
				id);
		
		
		((Dialog) mainSprite).lastTime = level.currentTime;
		((Dialog) mainSprite).target = target;		
		((Dialog) mainSprite).message = message;
		((Dialog) mainSprite).dialog = dialog;
		((Dialog) mainSprite).delay = delay;		
		((Dialog) mainSprite).mode = mode;		
		
		return mainSprite;		
	}

	
	public final void update( GameScreen level, int frame )
	{
		
		if( phase > 0 )
		{
			if( isMultiple(frame, 270) )
			{
				// The sprite animates only while phase is above 15, so it stays still for the last
				// 15 steps.
				if( phase > 15 )
					sprites[0].advanceAnimation(1, 0, 1, true);
				
				phase--;
				
				// Phase drops before these checks, so a run from 40 visits 39 down to 0 and shows
				// the bubble before it sends the message.
				if( phase == 25 )
					target.handleMessage(message, null);
				
				if( phase == 35 )
					level.showBubble( sprites[0], dialog, 3000 );				
				
				if( phase == 0 )
				{
					lastTime = level.currentTime;
					sprites[0].visible = false;
					// Mode 0 repeats every delay; any other mode runs once and then stops
					// auto-starting.
					if( mode != 0 )
						done = true;
				}				
			}
		}
		
		// The position is recomputed every update so the sprite follows the camera.
		sprites[0].x = level.tileMap.cameraX +  level.screenWidth - ( sprites[0].width / 2 ) + 30;
		sprites[0].y = level.tileMap.cameraY +  level.screenHeight + 10;

		
		if( done == false )
		{
			if( mode != 2 )
			{
				if( phase == 0  )
				{
					// lastTime starts at creation time, so with delay 5000 the first automatic run
					// begins more than 5000 after create.
					if( level.currentTime - lastTime > delay )
					{
						phase = 40;
						sprites[0].visible = true;
					}
				}
			}
		}
		
	} //update
	
	
	public final void handleMessage(	String action, int[] vector )
	{
		if( phase == 0 )
		{
			if( action.equals("activate") )
			{
				phase = 40;
				sprites[0].visible = true;	
			}
		}
	}
	
	
}
