package ads;

/** The keys held in one frame, filled by GameScreen.gameLoop. */
public final class InputEvent {
   public boolean up;
   public boolean down;
   public boolean left;
   public boolean right;
   public boolean fire;
   public boolean doubleFire;
   public boolean menu;
}
