import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.cheekygroup.J2ME.CheekyMIDlet;

/**
 * Starts DiceMIDlet in-process on MicroEmulator's headless device, once for each test class
 * (surefire gives each class its own JVM), and drives it with the device's key codes.
 */
public abstract class GameDriver {
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int GAME_B = 51;

    static MIDlet midlet;
    static Dice game;

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "DiceMIDlet" });
        midlet = MIDletBridge.getCurrentMIDlet();
        game = (Dice) field(CheekyMIDlet.class, "m_game").get(midlet);
        game.frameDelayMs = 20;
        waitState("STATE_INTRO");
    }

    static Field field(Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) throws Exception {
        return field(Dice.class, name).get(game);
    }

    static void set(String name, Object value) throws Exception {
        field(Dice.class, name).set(game, value);
    }

    static byte state() throws Exception {
        return ((Byte) get("state")).byteValue();
    }

    static boolean inState(String name) throws Exception {
        return state() == ((Byte) get(name)).byteValue();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Presses and releases a key; the events reach the game on the display's event thread. */
    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Waits until the display has handled every event queued so far. */
    static void settle() throws Exception {
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        long deadline = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
    }

    static void waitState(String name) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!inState(name)) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("never reached " + name + ", state is " + state());
            }
            Thread.sleep(10);
        }
    }

    /** Runs a change of the game's fields between two frames. */
    static void betweenFrames(Runnable change) throws Exception {
        Display.getDisplay(midlet).callSerially(change);
        settle();
    }

    static void toMenu() throws Exception {
        final Byte menu = (Byte) get("STATE_MENU");
        betweenFrames(new Runnable() {
            public void run() {
                try {
                    set("state", menu);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /** Moves the menu highlight down to item ("start", "credits", "help" or "quit"). */
    static void select(String item) throws Exception {
        for (int i = 0; i < 4 && !((Boolean) get(item + "Selected")).booleanValue(); i++) {
            press(DOWN);
        }
    }

    static void startPlay() throws Exception {
        toMenu();
        select("start");
        press(FIRE);
        waitState("STATE_PLAYING");
    }

    static int slot(int col, int row) {
        return col * game.board.getCols() + row;
    }

    /**
     * Deals a known board, one {kind, col, row} a die, with the cursor on the die at col, row.
     */
    static void deal(final int[][] dice, final int col, final int row) throws Exception {
        betweenFrames(new Runnable() {
            public void run() {
                TileGrid board = game.board;
                Sprite[] tiles = new Sprite[board.getTileCount()];
                for (int i = 0; i < dice.length; i++) {
                    tiles[slot(dice[i][1], dice[i][2])] = new Sprite(dice[i][0],
                            board.getOffsetX() + dice[i][1] * game.tileSize,
                            board.getOffsetY() + dice[i][2] * game.tileSize,
                            game.tileSize, game.tileSize, board);
                }
                game.tiles = tiles;
                game.cursorX = board.getOffsetX() + col * game.tileSize;
                game.cursorY = board.getOffsetY() + row * game.tileSize;
            }
        });
    }

    /** Paints one frame off screen and reads the colour at x, y. */
    static int pixel(int x, int y) throws Exception {
        final Image image = Image.createImage(game.screenWidth, game.screenHeight);
        betweenFrames(new Runnable() {
            public void run() {
                game.paint(image.getGraphics());
            }
        });
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static int colourOf(String resource) throws Exception {
        int[] rgb = new int[1];
        Image.createImage(resource).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
