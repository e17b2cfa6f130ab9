/**
 * One grid tile: moveLeft and moveDown shift it by one step only while it stays within bounds read
 * from the shared TileGrid, while move adds the velocity with no bounds check.
 */
public class Sprite {
   private int posX;
   private int posY;
   private int stepX;
   private int stepY;
   private int velX;
   private int velY;
   public final static byte TYPE_0 = 0;
   public final static byte TYPE_1 = 1;
   public final static byte TYPE_2 = 2;
   public final static byte TYPE_3 = 3;
   public final static byte TYPE_4 = 4;
   public final static byte TYPE_5 = 5;
   public final static byte TYPE_6 = 6;
   public final static byte TYPE_7 = 7;
   public final static byte TYPE_8 = 8;
   public int type;

   private boolean moved;
   TileGrid board;

   public Sprite(int type, int x, int y, int stepX, int stepY,TileGrid board) {
      this.board = board;
      this.posX = x;
      this.posY = y;
      // Velocity defaults to 20 on each axis until setVelocity replaces it.
      this.velX = 20;
      this.velY = 20;
      this.stepX = stepX;
      this.stepY = stepY;


      this.type = type;
      this.moved = false;
   }

   public void setVelocity(int x, int y) {
      this.velX = x;
      this.velY = y;
   }

   public int getType() {
      return type;
   }

   public int getPosX() {
      return posX;
   }

   public int getPosY() {
      return posY;
   }

   public void markMoved() {
      this.moved = true;
   }

   public boolean isMoved() {
      return moved;
   }

   public void moveLeft() {
      // With posX 8, stepX 16 and offsetX 8, the new position 8 - 16 = -8 is below the left bound,
      // so the sprite stays where it is.
      if (posX - stepX >= board.getOffsetX()) {
         posX -= stepX;
      }
   }

   public void move(){
       posX += velX;
       posY += velY;
   }

   public void moveDown() {
      // The sprite stops a full step above endY: with endY 172 and stepY 16, posY 140 moves to
      // 156, but 156 stays because 172 exceeds 156.
      if (posY + stepY <= board.getEndY() - stepY) {
         posY += stepY;
      }
   }

   public int getStepX() {
      return stepX;
   }

   public int getStepY() {
      return stepY;
   }

   public int getKind() {
      return type;
   }

   /**
    * Inputs 0 to 4 map to 1 to 5, so 3 gives 4; any other input gives 0.
    */
   public int mapValue(int i) {
      int mapVal = 0;

      switch (i) {
         case 0:
            mapVal = 1;
            break;
         case 1:
            mapVal = 2;
            break;
         case 2:
            mapVal = 3;
            break;
         case 3:
            mapVal = 4;
            break;
         case 4:
            mapVal = 5;
            break;
         case 5:
         case 6:
         case 7:
         case 8:
         default:
            mapVal = 0;
            break;
      }
      return mapVal;
   }
}
