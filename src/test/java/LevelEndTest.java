/*
 * Starts play before each test, deals a small board and waits for the states that follow an
 * emptied board or one with no move left. It then reads level, lives and score from the game's
 * fields.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LevelEndTest extends GameDriver {

    @Before
    public void startBoard() throws Exception {
        startPlay();
    }

    @Test
    public void aClearedBoardShowsWellDoneAndDealsTheNextLevel() throws Exception {
        // Two kind-0 dice stacked at rows 10 and 11 of column 0, with the cursor on the lower one;
        // one FIRE empties the board.
        deal(new int[][] { { 0, 0, 10 }, { 0, 0, 11 } }, 0, 11);
        press(FIRE);
        waitState("STATE_LEVEL_DONE");
        waitState("STATE_PLAYING");
        assertEquals(1, game.level);
        assertEquals(3, game.lives);
        assertNotNull(game.tiles[0]);
    }

    @Test
    public void aStuckBoardShowsBadLuckAndCostsALife() throws Exception {
        // Two different kinds leave no group, so the game goes stuck without a key press and lives
        // drop from 3 to 2.
        deal(new int[][] { { 0, 0, 10 }, { 1, 0, 11 } }, 0, 11);
        waitState("STATE_STUCK");
        waitState("STATE_PLAYING");
        assertEquals(2, game.lives);
        assertNotNull(game.tiles[0]);
    }

    @Test
    public void aStuckBoardWithNoLifeLeftShowsTheFinalScore() throws Exception {
        // With no life left and a one-second final-score timer, FIRE clears the kind-0 pair, worth
        // 4, and the lone kind-1 die leaves the board stuck.
        game.lives = 0;
        game.finalScoreTimer = new Timer(1);
        deal(new int[][] { { 1, 0, 9 }, { 0, 0, 10 }, { 0, 0, 11 } }, 0, 11);
        press(FIRE);
        waitState("STATE_STUCK");
        waitState("STATE_LOST");
        assertEquals(4, game.player.getCount());
        waitState("STATE_INTRO");
    }

    @Test
    public void theKindsDealtStayWithinTheTileImages() throws Exception {
        // A fresh board built apart from the game; every kind must index into the tile row of the
        // loaded images.
        Sprite[] tiles = new TileGrid(176, 176, 12, 12, 12, 1).buildTiles();
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(tiles[i].getKind() < game.images[game.ROW_TILES].length);
        }
    }
}
