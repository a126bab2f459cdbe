/*
 * Holds one animated, positioned sprite that is cut from a tile sheet. Frame sequences are added
 * with addFrame and then packed by finishFrames. After packing, setAnimation and advanceAnimation
 * step through one sequence and keep its current tile. triggerAction probes the TileMap at points
 * offset from the sprite, and collides runs one of thirteen box tests against another sprite. draw
 * culls against the camera and blits the current tile, mirrored when the sprite faces left.
 */
package ads;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
   public int x = 0;
   public int y = 0;
   public int animGroup;
   /**
    * Either 1 or -1 in the mirroring logic; it also multiplies x offsets in probes and tests.
    */
   public int facing = 1;
   public int width;
   public int height;
   public boolean mirrored = false;
   public boolean visible;
   private Image image;
   private int offsetX;
   private int offsetY;
   private Vector frameList = new Vector();
   private int[][] frames;
   private int frameCols;
   private int[] currentFrame;
   private int frameStep;
   private int imageCols;
   private int currentTile;
   /**
    * Transform passed to drawRegion, equal to 1 - facing: facing 1 gives 0 (none), and facing -1
    * gives 2, which is the MIDP mirror transform.
    */
   private int flip = 0;

   public Sprite(Image image, int frameWidth, int frameHeight, int anchorX, int anchorY, int startX, int startY) {
      this.image = image;
      this.currentTile = 0;
      this.visible = true;
      this.frameStep = 0;
      this.animGroup = 0;
      this.width = frameWidth;
      this.height = frameHeight;
      // Number of tiles per row of the sheet, used to turn a tile index into a column and a row.
      this.imageCols = image.getWidth() / frameWidth;
      this.frameCols = frameWidth;
      this.offsetX = anchorX;
      this.offsetY = anchorY;
      this.x = startX;
      this.y = startY;
   }

   public final void addFrame(int[] frameSequence) {
      this.frameList.addElement(frameSequence);
   }

   /**
    * Must be called after the last addFrame and before any animation call. It releases the Vector,
    * so a later addFrame would fail.
    */
   public final void finishFrames() {
      this.frames = new int[this.frameList.size()][];

      for(int i = 0; i < this.frames.length; ++i) {
         this.frames[i] = (int[])this.frameList.elementAt(i);
      }

      this.frameList.removeAllElements();
      this.frameList = null;
   }

   public final void setFacing(int dir) {
      if(this.facing != dir) {
         this.facing = dir;
         this.flip = 1 - dir;
      }

   }

   /**
    * Each action type probes map.collide at fixed offsets above the sprite's position and returns
    * its result. For types 2, 5 and 6, a second, higher probe is made only when the first one
    * returns 0.
    */
   public final int triggerAction(TileMap map, int actionType) {
      int hits = 0;
      switch(actionType) {
      case 1:
         hits = map.collide(this.x + 6, this.y - 32, this.mirrored);
         break;
      case 2:
         // The probe sits frameCols/8 pixels ahead in the facing direction; for example, a frame
         // width of 32 gives 4 pixels.
         if((hits = map.collide(this.x + 4 + this.frameCols / 8 * this.facing, this.y - 36, false)) == 0) {
            hits = map.collide(this.x + 4 + this.frameCols / 8 * this.facing, this.y - 68, false);
         }
         break;
      case 3:
         hits = map.collide(this.x + 6, this.y - 64, true);
         break;
      case 4:
         hits = map.collide(this.x + 4 + this.frameCols / 8 * this.facing, this.y - 36, false);
         break;
      case 5:
         if((hits = map.collide(this.x + 4 + this.frameCols / 8, this.y - 36, false)) == 0) {
            hits = map.collide(this.x + 4 + this.frameCols / 8, this.y - 68, false);
         }
         break;
      case 6:
         if((hits = map.collide(this.x + 4 - this.frameCols / 8, this.y - 36, false)) == 0) {
            hits = map.collide(this.x + 4 - this.frameCols / 8, this.y - 68, false);
         }
         break;
      case 7:
         hits = map.collide(this.x + 6, this.y - 64, this.mirrored);
      }

      return hits;
   }

   /**
    * Each test type compares the x and y distances to another sprite against thresholds built from
    * their sizes. A product (c.x - x) * c.facing below 0 means c faces toward this sprite. Unknown
    * types return false.
    */
   public final boolean collides(Sprite c, int testType) {
      switch(testType) {
      case 1:
         // For example, widths 40 and 24 give an x limit of min(30, 24) = 24.
         if(Math.abs(c.x - this.x) < Math.min(30, Math.min(c.width, this.width)) && Math.abs(c.y - this.y) < Math.min(c.height, this.height) / 2) {
            return true;
         }

         return false;
      case 2:
         if((c.x - this.x) * c.facing < 0 && Math.abs(c.x - this.x - 4) < 56 && Math.abs(c.y - this.y) < this.height / 3) {
            return true;
         }

         return false;
      case 3:
         if(Math.abs(c.x - this.x - 3) < Math.max((c.width + this.width) / 5, 20) && this.y - c.y - 20 > 0 && Math.abs(this.y - c.y) < this.height - 12) {
            return true;
         }

         return false;
      case 4:
         if(Math.abs(c.x - this.x) < (c.width + this.width) / 3 && c.y < this.y && Math.abs(c.y - this.y) < this.height) {
            return true;
         }

         return false;
      case 5:
         if((c.x - this.x) * c.facing < 0 && Math.abs(c.x - this.x) < c.width / 3 + 20 && Math.abs(c.y - this.y) < this.height) {
            return true;
         }

         return false;
      case 6:
         if(Math.abs(c.x - this.x + 6) < (c.width + this.width) / 5 && Math.abs(this.y - c.y) < this.height - 14) {
            return true;
         }

         return false;
      case 7:
         if(Math.abs(c.x - this.x + 6) < (c.width + this.width) / 5 && Math.abs(c.y - this.y) < this.height) {
            return true;
         }

         return false;
      case 8:
         if(Math.abs(c.x - this.x) < Math.min(c.width, this.width) && Math.abs(c.y - this.y) < Math.min(c.height, this.height) / 2) {
            return true;
         }

         return false;
      case 9:
         if(Math.abs(c.x - this.x) < this.width / 3 && Math.abs(c.y - this.y) < this.height) {
            return true;
         }

         return false;
      case 10:
         if(Math.abs(c.x - this.x) < this.width && Math.abs(c.y - this.y) < c.height) {
            return true;
         }

         return false;
      case 11:
         if(Math.abs(c.x - this.x) < this.width / 4 && this.y > c.y && this.y - c.y < this.height / 2) {
            return true;
         }

         return false;
      case 12:
         if((c.x - this.x) * c.facing < 0 && Math.abs(c.x - this.x - 4) < 30 && c.y < this.y + 4 && Math.abs(c.y - this.y) < c.height << 1) {
            return true;
         }

         return false;
      case 13:
         if(Math.abs(c.x - this.x + 20) < 40 && Math.abs(c.y - this.y) < Math.min(c.height, this.height) / 2) {
            return true;
         }

         return false;
      default:
         return false;
      }
   }

   /**
    * Animation indices are 1-based. This restarts the sequence at its first tile.
    */
   public final void setAnimation(int animIndex) {
      this.currentFrame = this.frames[animIndex - 1];
      this.frameStep = 0;
      this.currentTile = this.currentFrame[this.frameStep];
   }

   /**
    * A change of group restarts the sequence. Otherwise the frame advances and holds on the last
    * frame, or wraps to the start when once is true. A nonzero dir updates facing and flip. The
    * return is the sequence length, or 0 when animIndex is 0, which leaves the frame unchanged.
    */
   public final int advanceAnimation(int animIndex, int dir, int group, boolean once) {
      int result = 0;
      if(animIndex != 0) {
         if(dir != 0 && this.flip != 1 - dir) {
            this.facing = dir;
            this.flip = 1 - dir;
         }

         if(this.animGroup != group) {
            this.animGroup = group;
            this.setAnimation(animIndex);
         } else if(once || this.frameStep < this.currentFrame.length - 1) {
            this.frameStep = (this.frameStep + 1) % this.currentFrame.length;
         }

         result = this.frames[animIndex - 1].length;
      }

      this.currentTile = this.currentFrame[this.frameStep];
      return result;
   }

   // Negative tile indices are drawn without mirroring
   public final boolean draw(GameScreen gCanvas, Graphics g) {
      // Draws only when the frame box, shifted by the anchor offset, overlaps the camera view; it
      // returns whether anything was drawn.
      if(this.currentFrame != null && this.visible && this.x - this.offsetX + this.width >= gCanvas.tileMap.cameraX && this.x - this.offsetX <= gCanvas.tileMap.cameraX + gCanvas.screenWidth && this.y - this.offsetY + this.height >= gCanvas.tileMap.cameraY && this.y - this.offsetY <= gCanvas.tileMap.cameraY + gCanvas.screenHeight) {
         if(this.currentTile < 0) {
            // The tile's position on the sheet is column = index % imageCols and row = index /
            // imageCols; for example, tile 7 with 4 columns is at column 3, row 1.
            g.drawRegion(this.image, -this.currentTile % this.imageCols * this.width, -this.currentTile / this.imageCols * this.height, this.width, this.height, 0, this.x - gCanvas.tileMap.cameraX - this.offsetX, this.y - gCanvas.tileMap.cameraY - this.offsetY, 0);
         } else {
            g.drawRegion(this.image, this.currentTile % this.imageCols * this.width, this.currentTile / this.imageCols * this.height, this.width, this.height, this.flip, this.x - gCanvas.tileMap.cameraX - this.offsetX, this.y - gCanvas.tileMap.cameraY - this.offsetY, 0);
         }

         return true;
      } else {
         return false;
      }
   }
}
