package unnamed;

import ads.GameScreen;
import ads.SceneThread;
import ads.Sprite;
import ads.SpriteGroup;

/**
 * A pushable block (layer CASE) that falls when nothing holds it up, slides when pushed and
 * carries objects that land on it. Each update checks the tile under it: 1 or 2 mean supported,
 * with 2 also picking the second frame in mode 1, and 0 means unsupported. When the tile gives no
 * support and no ATTRACT collision holds it, a LAND check against other groups can still support
 * it. While unsupported, stuckTimer grows by one per isMultiple(frame, 60) up to 5 and is added to
 * y each update, so the fall speeds up. Mode 1 blocks, and blocks reversed by a POUR collision,
 * also probe TOUCH every 300.
 */
public final class Pusher extends SpriteGroup
{
	private int stuckTimer = 0;
	private boolean extended = false;
	private boolean retracting = false;
	private int mode = 1;
	private boolean reversed = false;
	private boolean flipped = false;
	
	public Pusher( Sprite[] sprites, int dir, int state, int mode, int id )
	{
		super(sprites, 0, 0, SceneThread.CASE, id);
		
		this.mode = mode;
		// Mode 1 uses frames 0 and 1 and any other mode uses frames 2 and 3, one frame per
		// animation.
		if( mode == 1 )
		{
			this.sprites[0].addFrame( new int[] { 0} );
			this.sprites[0].addFrame( new int[] { 1 } );
		}
		else
		{
			this.sprites[0].addFrame( new int[] { 2} );
			this.sprites[0].addFrame( new int[] { 3 } );
		}
		
		this.sprites[0].finishFrames();
		this.sprites[0].setAnimation(1);
		this.sprites[0].mirrored = true;
			
	}
	
	public final void update( GameScreen screen, int frame )
	{
		if( isMultiple(frame, 300) && ( mode == 1 || reversed ) )
			screen.checkCollision(this, SceneThread.TOUCH);
		
		// Any other value from the tile check keeps the previous extended and flipped values.
		switch( sprites[0].triggerAction( screen.tileMap, 1 ) )
		{
			case 1:
				extended = true;
				flipped = false;
				break;
			case 2:
				extended = true;
				flipped = true;
				break;
			case 0:
				extended = false;
				flipped = false;
				break;
		}	

		
		// An ATTRACT hit sets retracting, which skips the LAND support check below.
		if( screen.checkCollision(this, SceneThread.ATTRACT) == 1)
		{
			retracting = true;
		}
		else
		{
			retracting = false;
		}
				
		// A supported block is snapped down to a multiple of 16; example: y 37 becomes (37/16)<<4
		// = 32.
		if( extended && sprites[0].y % 16 != 0 )
			sprites[0].y = ( sprites[0].y / 16 ) << 4;
		
		if( ( stuckTimer >= 0 || phase > 0 ) && extended == false && retracting == false )
		{
			switch( screen.checkCollision(this, SceneThread.LAND) )
			{
			case 1:
				extended = true;
				break;
			}
		}
		
		if( extended == false )
		{
			// The cap of 5 limits the fall to 5 pixels per update.
			if( stuckTimer < 5 && isMultiple(frame, 60) )
				stuckTimer++;
		}
		else
			stuckTimer = 0;
			

		if( mode == 1 )
		{
			if( flipped == false )
			{
				sprites[0].advanceAnimation(1, 0, 1, false);			
			}
			else
			{
				sprites[0].advanceAnimation(2, 0, 2, false);			
			}
		}
		else
		{
			if( reversed == false )
			{
				sprites[0].advanceAnimation(1, 0, 1, false);						
			}
			else
			{
				sprites[0].advanceAnimation(2, 0, 2, false);						
			}
		}
		
		// Falling stops once the block is more than its height plus 20 below the map's pixel
		// height.
		if( stuckTimer > 0 && sprites[0].y < screen.tileMap.pixelHeight + sprites[0].height + 20 )
			sprites[0].y += stuckTimer ;

		// PUSH collisions set phase to 1, which also allows the LAND check on the next update; it
		// is cleared here.
		if( phase > 0 )
			phase--;
	} //update
	
	
	public final int collideWith( GameScreen screen, SpriteGroup spriteG, int type )
	{
		int collided = 0;
		
		if( type == SceneThread.PUSH )
		{
			phase = 1;
			
			if( spriteG.layer == SceneThread.MINION )
			{
				if( sprites[0].collides( spriteG.sprites[0], 12) == true )
					collided = 1;
			}
			else
			{		
				if( sprites[0].collides( spriteG.sprites[0], 2) == true )
				{
					sprites[0].facing = spriteG.sprites[0].facing;
					
					// The block moves only when the tile ahead is clear and no other PUSH
					// collision blocks it; otherwise the result is 2 and it stays put.
					if( sprites[0].triggerAction( screen.tileMap, 4 ) == 0 && screen.checkCollision(this, SceneThread.PUSH) == 0 )
					{
						sprites[0].x += spriteG.sprites[0].facing;
						collided = 1;
					}
					else
					{
						collided = 2;				
					}
					
					// The pushing object is placed beside the block: GRU ends 38 left of it when
					// facing 1 and 55 right otherwise, CASE and DOOR end 45 away, and any other
					// layer ends at the block's x.
					int correction = 0;
					
					if( spriteG.layer == SceneThread.GRU )
					{
						if( spriteG.sprites[0].facing == 1 )
						{	
							correction = -38;							
						}
						else
						{
							correction = 55;
						}
					}
					else if( spriteG.layer == SceneThread.CASE || spriteG.layer == SceneThread.DOOR )
					{
						if( spriteG.sprites[0].facing == 1 )
							correction = -45;
						else
							correction = 45;
					}
					
					spriteG.x = sprites[0].x + correction;
					spriteG.sprites[0].x = spriteG.x;
				}
			}
		}
		else if( type == SceneThread.LAND )
		{			
			// A landing object is snapped on top: GRU 46 above the block, CASE and TAP 42 above.
			if( spriteG.layer == SceneThread.GRU )
			{
				if( sprites[0].collides( spriteG.sprites[0], 3) == true )
				{
					spriteG.y = sprites[0].y- 46;
					spriteG.sprites[0].y = spriteG.y;
					collided = 1;
				}
			}
			else if( spriteG.layer == SceneThread.CASE )
			{
				if( sprites[0].collides( spriteG.sprites[0], 4) == true )
				{
					spriteG.y = sprites[0].y - 42;
					spriteG.sprites[0].y = spriteG.y;
					collided = 1;
				}
			}
			else if( spriteG.layer == SceneThread.TAP )
			{
				if( sprites[0].collides( spriteG.sprites[0], 6) == true )
				{
					spriteG.y = sprites[0].y - 42;
					spriteG.sprites[0].y = spriteG.y;
					collided = 1;
				}				
			}
		}
		else if( type == SceneThread.POUR )
		{
			if( sprites[0].collides( spriteG.sprites[0], 6) == true )
			{					
				collided = 1;
				// reversed is never cleared, so once any POUR hit lands the block keeps animation
				// 2 in non-1 modes and keeps probing TOUCH.
				reversed = true;
			}
		}
		
		return collided;
		
	} //collideWith			

} //class
