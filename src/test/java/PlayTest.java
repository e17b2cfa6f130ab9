/*
 * Plays moves on dealt boards with key presses. Clearing and falling take several frames, so
 * waitDie polls until a die stands exactly on its cell. Before each test suspended is cleared, and
 * play is then started from the menu.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends GameDriver {

    @Before
    public void startBoard() throws Exception {
        game.suspended = false;
        startPlay();
    }

    /**
     * slot is column-major: on 12 columns, slot(3, 5) is 3 * 12 + 5 = 41.
     */
    static Sprite at(int col, int row) {
        return game.tiles[slot(col, row)];
    }

    /** Waits until the die dealt as the given kind stands at col, row. */
    static void waitDie(int kind, int col, int row) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        // Kind, slot and pixel position must all match, so a die still falling or sliding into the
        // cell does not count.
        while (at(col, row) == null || at(col, row).getKind() != kind
                || at(col, row).getPosX() != game.board.getOffsetX() + col * game.tileSize
                || at(col, row).getPosY() != game.board.getOffsetY() + row * game.tileSize) {
            if (System.currentTimeMillis() > deadline) {
                fail("no die of kind " + kind + " at " + col + ", " + row);
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void fireClearsTheGroupAndTheDiceAboveFall() throws Exception {
        // Column 0: a kind-0 die on three kind-1 dice; a lone kind-0 die beside them; a pair
        // in column 2 keeps a move on the board.
        deal(new int[][] { { 0, 0, 8 }, { 1, 0, 9 }, { 1, 0, 10 }, { 1, 0, 11 }, { 0, 1, 11 },
                { 3, 2, 10 }, { 3, 2, 11 } }, 1, 11);
        // The lone kind-0 die has no neighbour of its kind, so nothing clears and the score stays
        // 0.
        press(FIRE);
        waitDie(0, 1, 11);
        assertEquals(0, game.player.getCount());

        // LEFT and UP move the cursor to column 0, row 10, the middle of three kind-1 dice.
        // Clearing them scores 36, and the kind-0 die from row 8 falls to row 11, leaving rows 8
        // and 10 empty.
        press(LEFT);
        press(UP);
        press(FIRE);
        waitDie(0, 0, 11);
        assertEquals(36, game.player.getCount());
        assertNull(at(0, 10));
        assertNull(at(0, 8));
    }

    @Test
    public void anEmptiedColumnClosesUp() throws Exception {
        // Each of columns 0 to 2 holds a pair. Clearing column 0 shifts column 1 into column 0 and
        // column 2 into column 1, leaving column 2 empty.
        deal(new int[][] { { 2, 0, 10 }, { 2, 0, 11 }, { 3, 1, 10 }, { 3, 1, 11 },
                { 4, 2, 11 }, { 4, 2, 10 } }, 0, 11);
        press(FIRE);
        waitDie(3, 0, 10);
        waitDie(3, 0, 11);
        waitDie(4, 1, 11);
        assertNull(at(2, 11));
    }

    @Test
    public void cursorStopsAtTheBoardEdges() throws Exception {
        // From the top-left cell LEFT and UP leave the cursor on the board offset. From cell 11,
        // 11, RIGHT and DOWN keep it 11 tiles in.
        deal(new int[][] { { 1, 0, 11 }, { 1, 1, 11 } }, 0, 0);
        press(LEFT);
        press(UP);
        assertEquals(game.board.getOffsetX(), game.cursorX);
        assertEquals(game.board.getOffsetY(), game.cursorY);
        deal(new int[][] { { 1, 0, 11 }, { 1, 1, 11 } }, 11, 11);
        press(RIGHT);
        press(DOWN);
        assertEquals(game.board.getOffsetX() + 11 * game.tileSize, game.cursorX);
        assertEquals(game.board.getOffsetY() + 11 * game.tileSize, game.cursorY);
    }

    /** Deals a full board with the special die at column 3, row 5, and taps it unpainted. */
    static void tapSpecial(int kind) throws Exception {
        // Die i lands at column i / 12, row i % 12, which is slot i. Kinds alternate 0, 1 down
        // each column, so only the die at slot(3, 5) is replaced.
        int[][] dice = new int[144][];
        for (int i = 0; i < dice.length; i++) {
            dice[i] = new int[] { i % 2, i / 12, i % 12 };
        }
        dice[slot(3, 5)][0] = kind;
        deal(dice, 3, 5);
        // Setting suspended and settling holds the board as the tap leaves it, so the marked dice
        // can be read before any are removed.
        game.suspended = true;
        settle();
        press(FIRE);
    }

    @Test
    public void specialDiceClearExactlyTheirColumnOrRow() throws Exception {
        // Kind 7 marks all of column 3, slots 36 to 47, and nothing else; kind 6 marks row 5,
        // every slot with i % 12 == 5.
        tapSpecial(7);
        for (int i = 0; i < 144; i++) {
            assertEquals("slot " + i, i / 12 == 3, game.tiles[i].isMoved());
        }
        game.suspended = false;
        tapSpecial(6);
        for (int i = 0; i < 144; i++) {
            assertEquals("slot " + i, i % 12 == 5, game.tiles[i].isMoved());
        }
        game.suspended = false;
    }
}
