/*
 * Lays out a square, even-sized grid centred in the given area and fills it with randomly typed
 * Sprite tiles. The constructor calls configure, which derives the cell size, tile counts, offsets
 * and end coordinates. buildTiles uses those values to place each tile and set its velocity. The
 * sprites read offsetX and endY back through the getters to bound their moves.
 */
import java.util.Random;

import com.cheekygroup.J2MEShared.util.Randomizer;

public class TileGrid {
   Randomizer randomizer = new Randomizer();
   Random random = new Random(5000);
   private final static int PADDING = 17;
   private Sprite[] tiles;       // array to hold the sprites in the mosaic
   private Sprite[] lastTiles;
   int cellWidth, cellHeight;
   int cols;                  // number of rows and columns
   int rows;
   int kindCount;
   int offsetX, offsetY;
   int endX, endY;
   int tileIndex = 0;
   int width, height;
   Sprite sprite;

   public TileGrid(int width, int height, int stepX, int stepY,int kindCount, int padding) {
      this.configure(width, height, stepX, stepY, kindCount, padding);
   }

   public void configure(int width, int height, int stepX, int stepY, int kindCount, int padding) {
      this.kindCount = kindCount;
      // At most 8 kinds are drawn, however large the requested count is.
      if (this.kindCount > 8) {
         this.kindCount = 8;
      }
      this.width = width;
      this.height = height - 24;

      this.cellWidth = stepX;
      this.cellHeight = stepY;

      // The grid is square, sized by whichever axis fits fewer cells, and then made even: width
      // 176, height 208 (184 usable) and 16-pixel cells give 11 both ways, which is reduced to 10.
      if ((this.height / this.cellHeight) > (this.width / this.cellWidth)) {
         this.rows = this.cols = (this.width / this.cellWidth);
      } else {
         this.rows = this.cols = (this.height / this.cellHeight);
      }

      if (this.cols % 2 == 1) {
         this.rows = this.cols = this.cols - 1;
      }


      // In that example the grid is centred with offsetX (176 - 160) / 2 = 8 and offsetY (184 -
      // 160) / 2 = 12, giving endX 168 and endY 172.
      offsetX = (this.width - (this.cellWidth * this.rows)) / 2;
      offsetY = (this.height - (this.cellHeight * this.cols)) / 2;

      endX = this.width - ((this.width - (this.cellWidth * this.rows)) / 2);
      endY = this.height - ((this.height - (this.cellHeight * this.cols)) / 2);
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public Sprite[] getTiles() {
      return tiles;
   }

   public Sprite[] getLastTiles() {
      return lastTiles;
   }

   public int getTileCount() {
      return rows * cols;
   }

   public int getCols() {
      return cols;
   }

   public int getRows() {
      return rows;
   }

   public Sprite[] buildTiles() {
      tiles = new Sprite[rows * cols];
      lastTiles = new Sprite[rows * cols];

      randomizer.setSeed(System.currentTimeMillis());

      for (int x = 0; x < rows; x++) {
         for (int y = 0; y < cols; y++) {
            int type = randomizer.nextInt(kindCount);
            tiles[tileIndex] = new Sprite(type, offsetX + x * cellWidth, offsetY + y * cellHeight, cellWidth, cellHeight, this);
            // For x = 0 and y = 0, the X velocity is 1 + ((-5 >> 1) * 2) = -5 plus a random term,
            // and the Y velocity is 5 + ((-5 << 2) * 2) + 5 = -30.
            tiles[tileIndex].setVelocity(1 + (((x - 5) >> 1) * 2) + randomizer.nextInt(5), 5 + (((y - 5) << 2) * 2) + 5);
            tileIndex++;
         }
      }

      // One tile starting in each quarter of the array is replaced with a special type. These new
      // sprites keep the default velocity, and the TYPE_6 at special2 is placed only when more
      // than four kinds are used.
      int quarter = tileIndex / 4;
      int spread = tileIndex / 6;

      int special1 = randomizer.nextInt(spread);
      int special2 = quarter + randomizer.nextInt(spread);
      int special3 = (quarter * 2) + randomizer.nextInt(spread);
      int special4 = (quarter * 3) + randomizer.nextInt(spread);

      tiles[special1] = new Sprite(Sprite.TYPE_7, tiles[special1].getPosX(), tiles[special1].getPosY(), cellWidth, cellHeight, this);

      if (kindCount > 4) {
         tiles[special2] = new Sprite(Sprite.TYPE_6, tiles[special2].getPosX(), tiles[special2].getPosY(), cellWidth, cellHeight, this);
      }

      tiles[special3] = new Sprite(Sprite.TYPE_7, tiles[special3].getPosX(), tiles[special3].getPosY(), cellWidth, cellHeight, this);

      tiles[special4] = new Sprite(Sprite.TYPE_6, tiles[special4].getPosX(), tiles[special4].getPosY(), cellWidth, cellHeight, this);

      lastTiles = tiles;

      return tiles;
   }

   public int getOffsetX() {
      return offsetX;
   }

   public int getOffsetY() {
      return offsetY;
   }

   public int getEndX() {
      return endX;
   }

   public int getEndY() {
      return endY;
   }


}
