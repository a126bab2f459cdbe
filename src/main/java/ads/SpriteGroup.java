/*
 * Serves as the base type for game objects that are built from one or more Sprites. It holds
 * position, health, layer and an id, and provides update, message, event and collision hooks that
 * do nothing here. Subclasses override these hooks, and paint draws a single sprite.
 */
package ads;

import javax.microedition.lcdui.Graphics;

public class SpriteGroup {
   public int health;
   public int x;
   public int y;
   public Sprite[] sprites;
   public int layer;
   protected int timer;
   protected int phase;
   public int id;

   public SpriteGroup(Sprite[] sprites, int x, int y, int layer, int id) {
      // Every group starts at 50 health, whatever its arguments.
      this.health = 50;
      this.timer = 0;
      this.id = id;
      this.layer = layer;
      this.sprites = sprites;
      this.x = x;
      this.y = y;
   }

   /**
    * Throws ArithmeticException when mod is 0.
    */
   protected static final boolean isMultiple(int val, int mod) {
      if(val % mod == 0) {
         return true;
      } else {
         return false;
      }
   }

   public void update(GameScreen canvas, int i) {
   }

   public void handleMessage(String txt, int[] params) {
   }

   public void handleEvent(GameScreen gameCanvas, InputEvent event) {
   }

   public int collideWith(GameScreen gCanvas, SpriteGroup group, int collisionMode) {
      // Returns 0, meaning no effect, unless a subclass overrides it.
      return 0;
   }

   public boolean paint(GameScreen canvas, Graphics g, int layer) {
      // The layer argument picks the index into sprites, not the layer field, and the result is
      // whether that sprite was drawn.
      return this.sprites[layer].draw(canvas, g);
   }
}
