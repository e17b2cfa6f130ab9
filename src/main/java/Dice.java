/*
 * Runs a dice-clearing puzzle game on a MIDP canvas as one state machine keyed by the byte field
 * state. A background thread repaints at intervals of 200 ms or more, and paint dispatches on
 * state to a draw method; many draw methods advance a timer or counter and switch state
 * themselves. Key events set game-action flags that updateInput turns into cursor moves, menu
 * choices or state changes. A FIRE press on a die marks it and connected same-kind dice through
 * the recursive merges; the next frame's slides remove them and close gaps before the board is
 * checked for empty or stuck.
 */
import com.cheekygroup.J2ME.CheekyMIDlet;
import com.cheekygroup.J2ME.GameJ2ME;
import com.cheekygroup.J2MEShared.ckyLoader;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Dice implements CommandListener, Runnable, GameJ2ME {

    /**
     * Fixed seed 5000, so random() yields the same sequence on every run.
     */
    Random rng = new Random(5000);
    /**
     * Indexed as images[row][frame]. Assigned from loader.getMedia() in paint's STATE_LOADING
     * branch, and read only by draw methods of states reached after it.
     */
    public Image[][] images;

    /**
     * Row indexes into images: drawIntro uses ROW_MENU, drawCredits uses ROW_LOADING, and every
     * die drawing uses ROW_TILES with the die's kind as the frame.
     */
    short ROW_BLANK = 0;
    short ROW_MENU = 1;
    short ROW_LOADING = 2;
    short ROW_TILES = 3;

    short TILE_EMPTY = 0;
    short TILE_ONE = 1;
    short TILE_TWO = 2;
    short TILE_THREE = 3;

    /**
     * While true, paint returns after clearing the screen and drawInGame draws nothing.
     */
    protected boolean suspended;
    /**
     * True only while paint is running its state dispatch.
     */
    protected boolean painting;

    // game states
    private static final byte STATE_INTRO = 0;
    /**
     * Each state is one more than the one before, so the fourteen values 0 to 13 are distinct
     * compile-time constants that the switch statements in updateInput and paint can use as case
     * labels.
     */
    private static final byte STATE_IDLE = STATE_INTRO + 1;
    private static final byte STATE_PLAYING = STATE_IDLE + 1;
    private static final byte STATE_HELP = STATE_PLAYING + 1;
    private static final byte STATE_RESERVED = STATE_HELP + 1;
    private static final byte STATE_TIMEOUT = STATE_RESERVED + 1;
    private static final byte STATE_LOST = STATE_TIMEOUT + 1;
    private static final byte STATE_CREDITS = STATE_LOST + 1;
    private static final byte STATE_STUCK = STATE_CREDITS + 1;
    private static final byte STATE_LEVEL_DONE = STATE_STUCK + 1;
    private static final byte STATE_LOADING = STATE_LEVEL_DONE + 1;
    private static final byte STATE_MENU = STATE_LOADING + 1;
    private static final byte STATE_QUIT_CONFIRM = STATE_MENU + 1;
    private static final byte STATE_PAUSED = STATE_QUIT_CONFIRM + 1;

    /**
     * Read and written both by updateInput, which runs on key events, and by paint and the draw
     * methods, which run on each repaint. It starts in STATE_LOADING, so the first frames only run
     * the loader.
     */
    private byte state = STATE_LOADING;
    private int pendingScore;

    private String[] labels;
    ckyLoader loader;

    /**
     * The dice, one board column after another: index + 1 is the die below, index + getCols() the
     * die to its right.
     */
    Sprite[] tiles;

    /**
     * Holds the score; startNewGame replaces it with a new counter for each game.
     */
    NamedCounter player;
    private static final int BASE_TILE_SIZE = 12;
    int pendingMoves = 0;

    int level = 0;
    int spawnCount = 0;
    int kindCount = 8;
    /**
     * Pixel size of one die square; also the step for cursor moves and the size of the cursor
     * frame.
     */
    int tileSize = BASE_TILE_SIZE;
    /**
     * Cursor origin in board pixels, without the 12-pixel vertical offset that drawGame adds when
     * drawing the dice and the cursor.
     */
    int cursorX;
    int cursorY;
    /**
     * Text row height for screens other than the main menu, one twenty-fourth of the screen
     * height, e.g. 8 pixels on a 192-pixel screen.
     */
    int lineHeight;
    int lives;
    int maxTiles = 10;
    /**
     * Frames spent on the main menu; at 600 the menu returns to the intro.
     */
    int menuTicks = 0;
    /**
     * Colour of unselected menu and yes/no entries and of the loading screen background.
     */
    int dimColor = 0x660000;
    /**
     * Colour of selected entries, of the HUD and of every other text line.
     */
    int highlightColor = 0xff0000;
    /**
     * Runs 0 to 2; the STATE_HELP case of updateInput shows how FIRE walks it.
     */
    int helpPage = 0;
    /**
     * Minimum frame period of run(): each frame sleeps for whatever part of 200 ms the repaint did
     * not use.
     */
    int frameDelayMs = 200;

    /**
     * Exactly one of these four is true at a time: init sets startSelected, and every menu move
     * clears one flag while setting another.
     */
    private boolean startSelected;
    private boolean creditsSelected;
    private boolean helpSelected;
    private boolean quitSelected;
    /**
     * The yes/no choice is shared by the quit screen and the pause screen; init starts it on YES.
     */
    private boolean yesSelected;
    private boolean noSelected;
    private boolean keyLatched;
    private boolean leftLatched;
    private boolean rightLatched;
    private boolean upLatched;
    private boolean downLatched;
    private boolean reservedLatch;
    private boolean pauseLatched;
    private boolean unusedLatch;

    /**
     * Number of dice joined by the current press: clearMatchesAt adds one for the pressed die and
     * each merge step one per newly marked neighbour. Reset to 0 after scoring, so each press
     * starts from 0.
     */
    int comboCount = 0;
    /**
     * Frames shown on the out-of-time screen; after 100 the game moves to the final score.
     */
    int outOfTimeTicks = 0;
    String message;

    /**
     * One flag per game-action code from Canvas.getGameAction, true while its key is held; 1024
     * entries.
     */
    private boolean[] keyStates;

    /**
     * All timers except gameClock are created in startNewGame, and gameClock is replaced with each
     * new board. A draw method that uses one starts it on its first frame, ticks it on later
     * frames and resets it once its limit is passed.
     */
    Timer introTimer;
    Timer splashTimer;
    Timer bonusTimer;
    Timer flashTimer;
    Timer transitionTimer;
    Timer finalScoreTimer;
    Timer levelEndTimer;
    Timer gameClock;

    /**
     * Builds the tiles array and gives the board geometry: getOffsetX/Y and getEndX/Y bound the
     * cursor, getEndY also marks the bottom row, and getCols is the index step between
     * neighbouring columns.
     */
    TileGrid board;

    /**
     * Input is handled on key events rather than per frame: the flag for the key's game action is
     * set and updateInput runs at once.
     */
    public void keyPressed(int keyCode) {
        int gameAction = canvas.getGameAction(keyCode);
        keyStates[gameAction] = true;

        updateInput();

    }

    /**
     * Clearing the flag is what releases the action's latch on this updateInput call.
     */
    public void keyReleased(int keyCode) {
        int gameAction = canvas.getGameAction(keyCode);
        keyStates[gameAction] = false;

        updateInput();
    }

    public void pointerDragged(int x, int y) {
    }

    protected void onPointerDown(int x, int y) {
    }

    protected void onPointerUp(int x, int y) {
    }

    /**
     * Each action has its own latch, cleared only when its key is up. keyLatched holds FIRE and
     * GAME_A; the menus and the yes / no screens reuse upLatched and downLatched.
     */
    private void updateInput() {
        switch (state) {
            // A first FIRE or GAME_A press opens the menu and sets keyLatched; releasing both keys
            // clears it.
            case STATE_INTRO:
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {
                    if (!keyLatched) {
                        state = STATE_MENU;
                        keyLatched = true;
                    }
                } else if (!keyStates[Canvas.FIRE] && !keyStates[Canvas.GAME_A]) {
                    keyLatched = false;
                }
                break;
            // These screens share the intro's handling: a fresh FIRE or GAME_A press opens the
            // menu.
            case STATE_IDLE:
            case STATE_RESERVED:
            case STATE_TIMEOUT:
            case STATE_LOST:
            case STATE_CREDITS:
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {
                    if (!keyLatched) {
                        state = STATE_MENU;
                        keyLatched = true;
                    }

                } else if (!keyStates[Canvas.FIRE] && !keyStates[Canvas.GAME_A]) {
                    keyLatched = false;
                }
                break;
            case STATE_PLAYING:
                // GAME_B pauses once per press; pause() enters STATE_PAUSED only when the game
                // clock is running.
                if (keyStates[Canvas.GAME_B]) {
                    if (!pauseLatched) {
                        pauseLatched = true;
                        pause();
                    }
                } else if (!keyStates[Canvas.GAME_B]) {
                    pauseLatched = false;
                }
                // cursorY and cursorX are pixel positions moved in tileSize steps. They stay
                // between the board offset and getEnd - tileSize, so they always sit on a tile
                // origin, which clearMatchesAt needs for its exact match.
                if (keyStates[Canvas.UP] && !upLatched) {
                    // Worked example with tileSize 12 and getOffsetY 20: UP from 32 moves to 20,
                    // and from 20 the test 8 >= 20 fails, so the cursor stays.
                    if (cursorY - tileSize >= board.getOffsetY()) {
                        cursorY = cursorY - tileSize;
                    }
                    upLatched = true;
                }
                if (!keyStates[Canvas.UP]) {
                    upLatched = false;
                }
                if (keyStates[Canvas.DOWN] && !downLatched) {
                    // DOWN moves only if a whole tile still fits above getEndY: with getEndY 140
                    // and tileSize 12, 116 moves to 128 but 128 stays, as 140 <= 128 fails.
                    if (cursorY + tileSize <= board.getEndY() - tileSize) {
                        cursorY = cursorY + tileSize;
                    }
                    downLatched = true;
                }

                if (!keyStates[Canvas.DOWN]) {
                    downLatched = false;
                }
                if (keyStates[Canvas.LEFT]) {
                    if (!leftLatched) {
                        if (cursorX - tileSize >= board.getOffsetX()) {
                            cursorX = cursorX - tileSize;
                        }
                        leftLatched = true;
                    }
                } else if (!keyStates[Canvas.LEFT]) {
                    leftLatched = false;
                }
                if (keyStates[Canvas.RIGHT]) {
                    if (!rightLatched) {
                        if (cursorX + tileSize <= board.getEndX() - tileSize) {
                            cursorX = cursorX + tileSize;
                        }
                        rightLatched = true;
                    }
                } else if (!keyStates[Canvas.RIGHT]) {
                    rightLatched = false;
                }

                // A fresh FIRE or GAME_A press tries a clear at the cursor; holding the key does
                // nothing more.
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {
                    if (!keyLatched) {
                        clearMatchesAt(cursorX, cursorY);
                    }
                    keyLatched = true;
                } else if (!keyStates[Canvas.FIRE] && !keyStates[Canvas.GAME_A]) {
                    keyLatched = false;
                }
                break;
            case STATE_HELP:
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {
                    if (!keyLatched) {

                        // Pages advance 0, 1, 2; the press on page 2 returns to the menu with
                        // helpPage back at 0 for the next visit.
                        if (helpPage == 0) {
                            helpPage = 1;
                        } else if (helpPage == 1) {
                            helpPage = 2;
                        } else if (helpPage == 2) {
                            helpPage = 0;
                            state = STATE_MENU;
                        }
                        keyLatched = true;
                    }
                } else if (!keyStates[Canvas.FIRE] && !keyStates[Canvas.GAME_A]) {
                    keyLatched = false;
                }
                break;
            case STATE_MENU:
                // Acts on the highlighted entry; START builds a fresh game before switching to
                // play.
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {

                    if (startSelected) {
                        startNewGame();
                        state = STATE_PLAYING;
                    } else if (helpSelected) {
                        state = STATE_HELP;
                    } else if (creditsSelected) {
                        state = STATE_CREDITS;
                    } else if (quitSelected) {
                        state = STATE_QUIT_CONFIRM;
                    }

                }
                // UP walks START, QUIT, HELP, CREDITS and back to START, the reverse of the drawn
                // order START, CREDITS, HELP, QUIT; DOWN walks the drawn order.
                if (keyStates[Canvas.UP]) {
                    if (!upLatched) {
                        upLatched = true;
                        if (startSelected) {
                            startSelected = false;
                            quitSelected = true;
                        } else if (helpSelected) {
                            helpSelected = false;
                            creditsSelected = true;
                        } else if (creditsSelected) {
                            creditsSelected = false;
                            startSelected = true;
                        } else if (quitSelected) {
                            quitSelected = false;
                            helpSelected = true;
                        }
                    }
                } else if (!keyStates[Canvas.UP]) {
                    upLatched = false;
                }
                if (keyStates[Canvas.DOWN]) {
                    if (!downLatched) {
                        if (startSelected) {
                            startSelected = false;
                            creditsSelected = true;
                        } else if (helpSelected) {
                            helpSelected = false;
                            quitSelected = true;
                        } else if (creditsSelected) {
                            creditsSelected = false;
                            helpSelected = true;

                        } else if (quitSelected) {
                            quitSelected = false;
                            startSelected = true;
                        }
                        downLatched = true;
                    }
                } else if (!keyStates[Canvas.DOWN]) {
                    downLatched = false;
                }
                break;
            case STATE_QUIT_CONFIRM:
                // UP and DOWN both flip between YES and NO; they share upLatched, so holding
                // either flips only once.
                if (keyStates[Canvas.UP] || keyStates[Canvas.DOWN]) {
                    if (!upLatched) {
                        if (yesSelected) {
                            yesSelected = false;
                            noSelected = true;
                        } else {
                            noSelected = false;
                            yesSelected = true;
                        }

                        upLatched = true;
                    }
                } else if (!keyStates[Canvas.UP] && !keyStates[Canvas.DOWN]) {
                    upLatched = false;
                }
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {
                    if (!keyLatched) {
                        // YES ends the MIDlet through notifyDestroyed; NO returns to the menu.
                        if (yesSelected) {

                            midlet.notifyDestroyed();
                        } else {
                            state = STATE_MENU;
                        }
                    }
                    keyLatched = true;
                } else if (!keyStates[Canvas.FIRE]) {
                    keyLatched = false;
                }
                break;
            case STATE_PAUSED:
                // The pause screen reuses the quit screen's yes/no toggle.
                if (keyStates[Canvas.UP] || keyStates[Canvas.DOWN]) {
                    if (!upLatched) {
                        if (yesSelected) {
                            yesSelected = false;
                            noSelected = true;
                        } else {
                            noSelected = false;
                            yesSelected = true;
                        }
                        upLatched = true;
                    }
                } else if (!keyStates[Canvas.UP] && !keyStates[Canvas.DOWN]) {
                    upLatched = false;
                }
                if (keyStates[Canvas.FIRE] || keyStates[Canvas.GAME_A]) {
                    if (!keyLatched) {

                        // YES abandons the game for the menu; NO resumes play, and updateClock
                        // then resumes the paused clock.
                        if (yesSelected) {
                            state = STATE_MENU;
                        } else {
                            state = STATE_PLAYING;
                        }
                    }
                    keyLatched = true;
                } else if (!keyStates[Canvas.FIRE]) {
                    keyLatched = false;
                }
                break;
        }
    }
    protected MIDlet midlet;

    protected Canvas canvas;

    protected Thread gameThread;
    protected int screenWidth;
    protected int screenHeight;
    protected int centerX;
    protected int centerY;
    protected boolean started;
    protected boolean needsRedraw;
    protected Form form;
    protected Command commandOk;
    protected Command commandCancel;
    protected Command commandHelp;

    public void commandAction(Command c, Displayable s) {
    }

    public void initGame() {
        state = STATE_PLAYING;
    }

    /**
     * Needs to run before any paint or key event, since both use the canvas and the screen size
     * read here. It queues the images and starts the repaint thread; that thread's first frames
     * run in STATE_LOADING, which reads only the loader and the screen size, so the board that
     * startNewGame builds afterwards is not read by those frames.
     */
    public void init(CheekyMIDlet aMidlet, Canvas aCanvas) {
        midlet = aMidlet;
        loader = aMidlet.m_loader;
        canvas = aCanvas;
        // The menu highlight starts on START and the yes/no screens on YES.
        startSelected = true;
        creditsSelected = false;
        helpSelected = false;
        quitSelected = false;
        yesSelected = true;
        noSelected = false;
        keyLatched = false;
        leftLatched = false;
        rightLatched = false;
        upLatched = false;
        downLatched = false;
        reservedLatch = false;
        pauseLatched = false;
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();

        // Halving by shift, e.g. a 176 by 208 screen gives the centre 88, 104.
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        lineHeight = screenHeight / 24;
        player = new NamedCounter("Pip");

        // Room for every game-action code; getGameAction returns small constants, and 0 for keys
        // with no action.
        keyStates = new boolean[256 * 4];

        // Only queues the requests; loader.process(200) in paint's STATE_LOADING branch does the
        // loading.
        loadImages(loader);

        for (int i = 0; i < keyStates.length; i++) {
            keyStates[i] = false;
        }

        gameThread = new Thread(this);
        gameThread.start();
        startNewGame();
    }

    /**
     * kindCount, the number of kinds dealt, grows by one every second level. Starting from 2,
     * levels 2, 4 and 6 give 3, 4 and 5 kinds. The clock limit scales with it, e.g. kindCount 3
     * gives 90.
     */
    private void startLevel() {
        // level is 0 in a new game, so the first call makes it 1 and the HUD, which shows level +
        // 1, reads Level 2.
        level++;

        if (level % 2 == 0) {
            kindCount++;
        }
        if (kindCount > 5) {
            tileSize = BASE_TILE_SIZE;
        }
        // Each board gets a new grid and a new clock; tiles is rebuilt from the grid and the
        // cursor placed on the die in slot 0, which buildTiles has to fill.
        board = new TileGrid(screenWidth, screenHeight, tileSize, tileSize,
                kindCount, 1);

        // The clock limit grows with the kinds dealt, e.g. kindCount 4 gives 120.
        gameClock = new Timer(kindCount * 30);
        tiles = board.buildTiles();
        cursorX = tiles[0].getPosX();
        cursorY = tiles[0].getPosY();

    }

    /**
     * Costs a life and resets the level counter but keeps kindCount, so the retried board deals
     * as many kinds.
     */
    private void retryLevel() {
        lives--;
        // level goes back to 0, so the HUD shows Level 1 again and the next startLevel makes level
        // 1, an odd value that adds no kind.
        level = 0;
        tileSize = BASE_TILE_SIZE;
        board = new TileGrid(screenWidth, screenHeight, tileSize, tileSize,
                kindCount, 1);

        gameClock = new Timer(kindCount * 30);
        tiles = board.buildTiles();
        cursorX = tiles[0].getPosX();
        cursorY = tiles[0].getPosY();

    }

    /**
     * Resets everything a game needs: a new score counter, 3 lives, level 0, two kinds and the
     * base tile size, fresh timers, then the first board built the same way startLevel builds one.
     */
    private void startNewGame() {
        player = new NamedCounter("Player 1");
        lives = 3;
        level = 0;
        kindCount = 2;
        tileSize = BASE_TILE_SIZE;

        introTimer = new Timer(10);
        splashTimer = new Timer(10);
        bonusTimer = new Timer(10);
        flashTimer = new Timer(10);
        transitionTimer = new Timer(10);
        finalScoreTimer = new Timer(10);
        // The level result screen runs on a shorter limit than the other screens' 10.
        levelEndTimer = new Timer(3);

        board = new TileGrid(screenWidth, screenHeight, tileSize, tileSize,
                kindCount, 1);

        // kindCount 2 gives the first board a clock limit of 60.
        gameClock = new Timer(kindCount * 30);
        tiles = board.buildTiles();
        cursorX = tiles[0].getPosX();
        cursorY = tiles[0].getPosY();

    }

    public void destroy() {
    }

    /**
     * Called on GAME_B during play. When the clock is not running, as before updateClock has
     * started it on a board's first frame, the game stays in STATE_PLAYING.
     */
    public void pause() {

        if (gameClock.isRunning()) {
            state = STATE_PAUSED;
        } else {
            state = STATE_PLAYING;
        }

    }

    public void pauseInGame() {
    }

    public void resumeInGame() {
    }

    private void onShow() {
    }

    public void start() {
    }

    /**
     * Each loop repaints and waits for the paint with serviceRepaints, so one frame of game logic
     * runs per loop; the loop has no exit condition. A 60 ms paint leaves a 140 ms sleep, and a
     * paint of 200 ms or more gets no sleep. An interrupt only cuts one sleep short.
     */
    public void run() {
        while (true) {
            long startTime = System.currentTimeMillis();
            canvas.repaint();
            canvas.serviceRepaints();

            long duration = System.currentTimeMillis() - startTime;

            if (duration < frameDelayMs) {
                try {
                    Thread.sleep(frameDelayMs - duration);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    /**
     * Queues four images by name; the tile entry asks for nine frames, and draw code indexes that
     * row by getKind(). Returns true in every case.
     */
    private boolean loadImages(ckyLoader loader) {
        loader.addImage("base", true);
        loader.addImage("title", true);
        loader.addImage("credits", true);
        loader.addImage("tile", 9, true);

        return true;
    }

    /**
     * Finds the unmarked die whose origin equals the cursor and acts on its kind. Kinds 0 to 5
     * clear as a group only when a direct neighbour has the same kind: the pressed die is marked
     * and counted, then the four merge methods flood outward. Kind 6 marks a row and kind 7 a
     * column, with no scoring. Kind 8 matches no case, so pressing it does nothing. Nothing is
     * removed here; marked dice disappear in the next frame's slides.
     */
    private void clearMatchesAt(int xPos, int yPos) {
        try {
            for (int s = 0; s < tiles.length; s++) {
                if (tiles[s] != null) {
                    if (!tiles[s].isMoved()
                            && xPos == tiles[s].getPosX()
                            && yPos == tiles[s].getPosY()) {
                        switch (tiles[s].getKind()) {
                            // plain dice
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                if (hasAdjacentMatch(s)) {
                                    tiles[s].markMoved();
                                    comboCount++;
                                    mergeLeft(s, true);
                                    mergeUp(s, true);
                                    mergeRight(s, true);
                                    mergeDown(s, true);

                                }
                                int raw = tiles[s].mapValue(tiles[s].getKind());

                                // The bonus is (raw × comboCount)², e.g. a group of three dice
                                // whose kind maps to 2 scores (2 × 3)² = 36. A die with no
                                // matching neighbour leaves comboCount at 0 and scores 0.
                                int bonus = raw
                                        * comboCount
                                        * (raw * comboCount);
                                player.add(bonus);
                                comboCount = 0;
                                break;

                            // special dice
                            case 6:
                                selectRow(s);
                                break;
                            case 7:
                                selectColumn(s);
                                break;
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Walks indices pos ± k·getCols(), the same slot in every column, until it reaches an empty
     * slot or the array end. Each tile is only marked; it disappears on the next slide.
     */
    private void selectRow(int pos) {
        tiles[pos].markMoved();
        for (int i = pos; i < tiles.length && tiles[i] != null; i += board.getCols()) {
            tiles[i].markMoved();
        }
        for (int i = pos; i >= 0 && tiles[i] != null; i -= board.getCols()) {
            tiles[i].markMoved();
        }

    }

    /**
     * Walks indices one at a time on both sides of pos, which is up and down pos's own column. It
     * stops at the bottom bound (getEndY - stepY), at the top row (getOffsetY), at an empty slot,
     * or after getCols() steps.
     */
    private void selectColumn(int pos) {

        tiles[pos].markMoved();
        for (int i = pos; i < pos + board.getCols() && tiles[i] != null; i++) {
            tiles[i].markMoved();
            if (tiles[i].getPosY() == board.getEndY()
                    - tiles[i].getStepY()) {
                break;
            }
        }
        for (int i = pos; i >= pos - board.getCols() && tiles[i] != null; i--) {
            tiles[i].markMoved();
            if (tiles[i].getPosY() == board.getOffsetY()) {
                break;
            }
        }
    }

    // true when no remaining tile can be cleared
    private boolean isStuck() {

        boolean result = true;

        for (int s = 0; s < tiles.length; s++) {
            if (tiles[s] != null) {
                if (!tiles[s].isMoved()) {
                    // Kinds 5 to 8 count as playable with no neighbour check, and every other live
                    // die needs a same-kind neighbour from hasAdjacentMatch. One playable die is
                    // enough to return false.
                    if (tiles[s].getKind() == 5
                            || tiles[s].getKind() == 6
                            || tiles[s].getKind() == 7
                            || tiles[s].getKind() == 8) {
                        result = false;
                    } else if (hasAdjacentMatch(s)) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Marked dice count as gone, so the board is empty as soon as the last group is marked, before
     * the slides remove it.
     */
    private boolean isBoardEmpty() {
        boolean result = true;

        for (int s = 0; s < tiles.length; s++) {
            if (tiles[s] != null) {
                if (!tiles[s].isMoved()) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * First drops every marked die from the array, then lets each die fall into a free slot below
     * it in its column. The scan runs upward in index and a moved die lands at s + 1, which the
     * next iteration visits again, so one call can drop a die several slots until its y reaches
     * getEndY minus its step. Returns true if any die moved.
     */
    private boolean slideDown() {
        boolean result = false;
        for (int s = 0; s < tiles.length; s++) {
            if (tiles[s] != null) {
                if (tiles[s].isMoved()) {
                    tiles[s] = null;
                }
            }
        }
        for (int s = 0; s < tiles.length; s++) {
            if (tiles[s] != null) {
                if (tiles[s].getPosY() < board.getEndY()
                        - tiles[s].getStepY()) {

                    if (s + 1 < tiles.length) {

                        if (tiles[s + 1] == null) {
                            result = true;
                            tiles[s].moveDown();
                            tiles[s + 1] = tiles[s];
                            tiles[s] = null;
                        }

                    }
                }
            }
        }
        return result;
    }

    /**
     * When the previous column's bottom slot (index - getCols()) is empty, that column is empty,
     * and every tile from this column on moves into the same slot one column to the left. Returns
     * true if anything shifted.
     */
    private boolean slideLeft() {
        // Marked dice are nulled here as in slideDown, so each slide works on live dice whichever
        // runs first.
        boolean result = false;
        for (int s = 0; s < tiles.length; s++) {
            if (tiles[s] != null) {
                if (tiles[s].isMoved()) {
                    tiles[s] = null;
                }
            }
        }
        for (int s = 0; s < tiles.length; s++) {
            if (tiles[s] != null) {

                if (tiles[s].getPosY() == board.getEndY()
                        - tiles[s].getStepY()) {
                    if ((s - board.getCols()) >= 0
                            && (s - board.getCols()) < tiles.length) {
                        if (tiles[s - board.getCols()] == null) {
                            for (int k = (s - board.getCols()) + 1; k < tiles.length; k++) {
                                if (tiles[k] != null) {
                                    result = true;
                                    tiles[k].moveLeft();
                                    tiles[k - board.getCols()] = tiles[k];
                                    tiles[k] = null;
                                }
                            }
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * True when none of the getRows() + 1 slots just before pos holds a die; indices off either
     * end of the array are skipped.
     */
    private boolean isPathClear(int pos) {
        boolean result = true;

        for (int s = pos - (board.getRows() + 1); s < pos; s++) {
            if (s >= 0 && s < tiles.length) {
                if (tiles[s] != null) {
                    result = false;
                }
            }
        }
        return result;
    }

    private void shiftTilesDown(int pos) {
        for (int s = pos + 1; s < tiles.length; s++) {
            if (s >= 0 && s < tiles.length) {
                if ((s - board.getRows()) >= 0
                        && (s - board.getRows()) < tiles.length) {
                    if (tiles[s] != null) {
                        tiles[s].moveLeft();
                        tiles[s - board.getRows()] = tiles[s];
                        tiles[s - board.getRows()] = null;

                    }
                }
            }
        }
    }

    /**
     * Checks the four neighbours by index: pos ± getCols() to the left and right, pos ± 1 above
     * and below. Only array bounds are tested; a neighbour counts only if present, unmarked and of
     * the same kind.
     */
    private boolean hasAdjacentMatch(int pos) {

        boolean result = false;

        if ((pos - board.getCols()) >= 0
                && (pos - board.getCols()) < tiles.length) {

            if (tiles[pos - board.getCols()] != null
                    && !tiles[pos - board.getCols()].isMoved()) {
                if (tiles[pos - board.getCols()].getKind() == tiles[pos].getKind()) {
                    result = true;
                }
            }
        }

        if ((pos + board.getCols()) >= 0
                && (pos + board.getCols()) < tiles.length) {

            if (tiles[pos + board.getCols()] != null
                    && !tiles[pos + board.getCols()].isMoved()) {
                if (tiles[pos + board.getCols()].getKind() == tiles[pos].getKind()) {
                    result = true;
                }
            }
        }
        if ((pos - 1) >= 0 && (pos - 1) < tiles.length) {

            if (tiles[pos - 1] != null && !tiles[pos - 1].isMoved()) {
                if (tiles[pos - 1].getKind() == tiles[pos].getKind()) {
                    result = true;
                }
            }
        }
        if ((pos + 1) >= 0 && (pos + 1) < tiles.length) {

            if (tiles[pos + 1] != null && !tiles[pos + 1].isMoved()) {
                if (tiles[pos + 1].getKind() == tiles[pos].getKind()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Marks the left neighbour if it matches, counts it in comboCount and recurses from it, then
     * retries the other directions from pos. Marking before recursing is what ends the recursion:
     * each successful step marks a new die and every step skips marked dice, so each die is marked
     * and counted once. Example: same-kind dice at p, p - getCols() and the slot above that;
     * pressing p counts 1, this marks the left die for 2, and mergeUp from it marks the third for
     * 3.
     */
    private boolean mergeLeft(int pos, boolean doChain) {

        if ((pos - board.getCols()) >= 0
                && (pos - board.getCols()) < tiles.length) {

            if (tiles[pos - board.getCols()] != null
                    && !tiles[pos - board.getCols()].isMoved()) {
                if (tiles[pos - board.getCols()].getKind() == tiles[pos].getKind()) {

                    tiles[pos - board.getCols()].markMoved();
                    comboCount++;

                    mergeLeft(pos - board.getCols(), doChain);

                    // mergeDown from the neighbour runs only when mergeUp found nothing there; the
                    // return value serves only to choose between them.
                    if (!mergeUp(pos - board.getCols(), doChain)) {
                        mergeDown(pos - board.getCols(), doChain);
                    }
                    mergeUp(pos, true);
                    mergeRight(pos, true);
                    mergeDown(pos, true);

                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Mirror of mergeLeft towards pos + getCols(); from the merged neighbour it tries down first
     * and up only if down found nothing. Returns true only when the direct right neighbour was
     * merged.
     */
    private boolean mergeRight(int pos, boolean doChain) {

        if ((pos + board.getCols()) >= 0
                && (pos + board.getCols()) < tiles.length) {

            if (tiles[pos + board.getCols()] != null
                    && !tiles[pos + board.getCols()].isMoved()) {
                if (tiles[pos + board.getCols()].getKind() == tiles[pos].getKind()) {

                    tiles[pos + board.getCols()].markMoved();
                    comboCount++;

                    mergeRight(pos + board.getCols(), doChain);

                    if (!mergeDown(pos + board.getCols(), doChain)) {
                        mergeUp(pos + board.getCols(), doChain);
                    }

                    mergeLeft(pos, true);
                    mergeUp(pos, true);

                    mergeDown(pos, true);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    /**
     * doChain gates up and down matches; every caller passes true.
     */
    private boolean mergeUp(int pos, boolean doChain) {

        // Works on the die above, pos - 1, as mergeLeft works on the left one: from the merged die
        // it tries left, and right only when left found nothing, then keeps climbing with mergeUp
        // before retrying the other directions from pos.
        if ((pos - 1) >= 0 && (pos - 1) < tiles.length) {

            if (tiles[pos - 1] != null && !tiles[pos - 1].isMoved()) {
                if (doChain && tiles[pos - 1].getKind() == tiles[pos].getKind()) {
                    tiles[pos - 1].markMoved();
                    comboCount++;

                    if (!mergeLeft(pos - 1, doChain)) {
                        mergeRight(pos - 1, doChain);
                    }

                    if (tiles[pos].getPosX() >= 0) {
                    }

                    mergeUp(pos - 1, doChain);

                    mergeLeft(pos, true);
                    mergeRight(pos, true);
                    mergeDown(pos, true);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean mergeDown(int pos, boolean doChain) {

        // Mirror of mergeUp towards pos + 1, continuing downwards from the merged die.
        if ((pos + 1) >= 0 && (pos + 1) < tiles.length) {

            if (tiles[pos + 1] != null && !tiles[pos + 1].isMoved()) {
                if (doChain && tiles[pos + 1].getKind() == tiles[pos].getKind()) {
                    tiles[pos + 1].markMoved();
                    comboCount++;

                    if (!mergeLeft(pos + 1, doChain)) {
                        mergeRight(pos + 1, doChain);
                    }

                    if (tiles[pos].getPosX() < board.getWidth()
                            - tiles[pos].getStepX()) {
                    }

                    mergeDown(pos + 1, doChain);

                    mergeLeft(pos, true);

                    mergeUp(pos, true);
                    mergeRight(pos, true);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows the title image until introTimer passes its limit, then switches to the credits
     * screen; drawCredits switches back, so the two alternate until a key opens the menu. The
     * first frame only starts the timer, leaving paint's cleared screen.
     */
    private void drawIntro(Graphics g) {

        if (introTimer.isRunning()) {

            if (introTimer.getElapsed() > introTimer.getLimit()) {
                state = STATE_CREDITS;
                introTimer.reset();
            } else {

                g.drawImage(images[ROW_MENU][0], 0, 0, 0);

                introTimer.tick();
            }
        } else {
            introTimer.start();
        }
    }

    /**
     * Keeps the screen clear for splashTimer's limit, then moves to the credits screen.
     */
    private void drawSplash(Graphics g) {

        if (splashTimer.isRunning()) {

            if (splashTimer.getElapsed() > splashTimer.getLimit()) {
                state = STATE_CREDITS;
                splashTimer.reset();
            } else {
                clearScreen(g);

                splashTimer.tick();
            }
        } else {
            splashTimer.start();
        }
    }

    /**
     * Draws a black copy one pixel lower first and the coloured text over it, giving a drop
     * shadow. Anchor 0 means top-left in MIDP, so y is the text's top. x centres by halving the
     * free width, e.g. a 60-pixel string on a 176-pixel screen starts at 58.
     */
    private void drawCenteredText(Graphics g, String text, int y, int color) {

        // Screens narrower than 150 pixels get the small font, others the large one.
        if (screenWidth < 150) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_SMALL));
        } else {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_LARGE));

        }
        Font font = g.getFont();

        g.setColor(0x0);
        g.drawString(text, (screenWidth - font.stringWidth(text)) >> 1, y + 1,
                0);

        g.setColor(color);
        g.drawString(text, (screenWidth - font.stringWidth(text)) >> 1, y,
                0);
    }

    /**
     * Same font choice and drop shadow as drawCenteredText, at a given x instead of centred.
     */
    private void drawText(Graphics g, String text, int x, int y, int color) {

        if (screenWidth < 150) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_SMALL));
        } else {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
                    Font.SIZE_LARGE));

        }
        g.setColor(0x0);
        g.drawString(text, x, y + 1,
                0);

        g.setColor(color);
        g.drawString(text, x, y,
                0);
    }

    /**
     * cleared true means the board was cleared and the next level starts; false means it got stuck
     * and is retried. lives is checked before retryLevel decrements it. Starting with 3, the
     * player survives three stuck boards, and the fourth ends the game.
     */
    private void drawLevelResult(Graphics g, boolean cleared) {
        clearScreen(g);

        if (levelEndTimer.isRunning()) {

            if (levelEndTimer.getElapsed() > levelEndTimer.getLimit()) {
                if (lives < 1) {
                    state = STATE_LOST;
                } else {
                    if (!cleared) {
                        retryLevel();
                    } else {
                        startLevel();
                    }
                    state = STATE_PLAYING;
                }
                // Reset so the next end of a board starts this timer again.
                levelEndTimer.reset();
            } else {
                // The remaining dice stay visible under the message while the timer runs.
                for (int i = 0; i < tiles.length; i++) {
                    if (tiles[i] != null) {
                        if (!tiles[i].isMoved()) {
                            g.drawImage(images[ROW_TILES][tiles[i].getKind()],
                                    tiles[i].getPosX(), tiles[i].getPosY(),
                                    0);
                        }
                    }
                }
                if (cleared) {
                    drawCenteredText(g, "WELL DONE !!", 40, highlightColor);
                    drawCenteredText(g, "TRY NEXT LEVEL", 80, highlightColor);
                } else {
                    drawCenteredText(g, "BAD LUCK!!", 40, highlightColor);
                    drawCenteredText(g, "TRY AGAIN", 80, highlightColor);
                }

                if (levelEndTimer.getElapsed() > 10) {
                }

            }
            levelEndTimer.tick();
        } else {

            levelEndTimer.start();
        }
        // The HUD is drawn on every frame of this screen, including the one that starts the next
        // board.
        drawHud(g);
    }

    private void drawBlank(Graphics g) {
    }

    private void drawCredits(Graphics g) {

        // Shows the credits image for transitionTimer's limit, then returns to the intro.
        if (transitionTimer.isRunning()) {

            if (transitionTimer.getElapsed() > transitionTimer.getLimit()) {
                state = STATE_INTRO;
                transitionTimer.reset();
            } else {
                g.setColor(0x00000);
                g.fillRect(0, 0, 128, 128);
                g.drawImage(images[ROW_LOADING][0], 0, 0,
                        0);
                transitionTimer.tick();
            }
        } else {
            transitionTimer.start();
        }

    }

    /**
     * Top line: the score padded with zeros to eight digits and the level counted from 1, e.g.
     * score 1234 at level 0 reads 00001234 and Level 1. Bottom line, 12 pixels above the screen
     * bottom: time left and lives.
     */
    private void drawHud(Graphics g) {
        String scoreText = "" + player.getCount();

        if (scoreText.length() < 8) {
            int diff = 8 - scoreText.length();
            char[] leadingZeros = new char[diff];
            for (int q = 0; q < diff; q++) {
                leadingZeros[q] = '0';
            }
            scoreText = new String(leadingZeros) + player.getCount();
        }

        scoreText = scoreText + "      Level " + (level + 1);
        drawCenteredText(g, scoreText, 2, highlightColor);

        // Time left is the clock limit divided by 1000 minus the elapsed seconds, clamped at zero
        // so the HUD never shows a negative count.
        int timeRemaining = (int) (gameClock.getLimit() / 1000)
                - gameClock.getElapsedSeconds();

        if (timeRemaining < 0) {
            timeRemaining = 0;
        }
        String timeText = "TIME " + timeRemaining + "          LIVES "
                + lives;

        drawCenteredText(g, timeText, screenHeight - 12,
                highlightColor);
    }

    private void clearScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * One play frame: settle and draw the board, draw the HUD, then advance the clock, which may
     * switch to STATE_TIMEOUT for the next frame.
     */
    public void drawInGame(Graphics g) {

        if (!suspended) {
            drawGame(g);
            drawHud(g);
            updateClock();
        } else {
            drawBlank(g);
        }
    }

    private int countTiles() {
        int count = 0;
        for (int j = 0; j < tiles.length; j++) {
            if (tiles[j] != null) {
                if (!tiles[j].isMoved()) {
                    count++;
                }
            }
        }
        return count;
    }

    private void drawTileLayer(Graphics g) {

        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] != null) {
                if (!tiles[i].isMoved()) {
                }
            }
        }

    }

    /**
     * Shows OUT OF TIME for 100 frames, 20 seconds or more at the 200 ms frame delay, then moves
     * to the final score screen.
     */
    private void drawTimeout(Graphics g) {
        if (outOfTimeTicks < 100) {
            outOfTimeTicks++;
        } else {

            outOfTimeTicks = 0;
            state = STATE_LOST;
        }

        drawCenteredText(g, "OUT OF TIME", lineHeight * 10,
                highlightColor);
    }

    /**
     * One slide pass runs before drawing, so marked dice vanish and gaps close before this frame
     * shows the board.
     */
    private void drawGame(Graphics g) {

        clearScreen(g);

        slideDown();
        slideLeft();
        
        if (!isBoardEmpty()) {
            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i] != null) {
                    if (!tiles[i].isMoved()) {
                        // Dice and cursor are drawn 12 pixels below their positions, leaving the
                        // top line for the HUD score.
                        g.drawImage(images[ROW_TILES][tiles[i].getKind()],
                                tiles[i].getPosX(),
                                tiles[i].getPosY() + 12,
                                0);
                    }
                }
            }
            g.setColor(0xffffff);
            g.drawRect(cursorX, cursorY + 12, tileSize - 1, tileSize - 1);
            
            // The board has settled only when neither slide moves anything. A stuck board leads
            // to the retry screen through drawLevelResult(false).
            if (!slideDown() && !slideLeft()) {
                if (isStuck()) {
                    state = STATE_STUCK;
                }

            }
        } else {
            // With no live die left the level result screen follows, and it starts the next board.
            state = STATE_LEVEL_DONE;
        }
    }

    /**
     * Called once per play frame and once per pause frame. In play it resumes a paused clock,
     * starts a stopped one on a board's first frame, switches to STATE_TIMEOUT once the limit is
     * passed, and otherwise ticks; by the branch order, start and resume frames do not tick. On
     * the pause screen it pauses the clock once.
     */
    private void updateClock() {
        if (state == STATE_PLAYING) {
            if (gameClock.isPaused() && !gameClock.isRunning()) {
                gameClock.resume();

            } else if (!gameClock.isPaused() && !gameClock.isRunning()) {
                gameClock.start();

            } else if (gameClock.getElapsed() > gameClock.getLimit()) {
                state = STATE_TIMEOUT;
                gameClock.stop();

            } else {
                gameClock.tick();
            }
        } else if (state == STATE_PAUSED) {
            if (!gameClock.isPaused()) {
                gameClock.pause();
            }
        }
    }

    /**
     * Fills the screen dark and lets the loader draw its bar: left edge 50 pixels left of centre,
     * 20 high and five sixths of the screen wide, e.g. 147 pixels on a 176-pixel screen.
     */
    private void drawLoading(Graphics g, String text) {
        g.setColor(dimColor);
        g.fillRect(0, 0, screenWidth, screenHeight);
        loader.drawLoadingBar(g, centerX - 50, centerY - 5,
                screenWidth - (screenWidth / 6), 20, highlightColor);
    }

    /**
     * Shows the final score while finalScoreTimer is below its limit, then returns to the intro;
     * the score stays in player until startNewGame replaces the counter.
     */
    private void drawFinalScore(Graphics g) {

        clearScreen(g);

        if (finalScoreTimer.isRunning()) {

            if (finalScoreTimer.getElapsed() < finalScoreTimer.getLimit()) {
                g.setColor(highlightColor);

                drawCenteredText(g, "CONGRATULATIONS !! ", lineHeight
                        * 4, highlightColor);
                drawCenteredText(g, "FINAL SCORE", lineHeight * 7,
                        highlightColor);
                drawCenteredText(g, "" + player.getCount(),
                        lineHeight * 10, highlightColor);
                finalScoreTimer.tick();
            } else {

                finalScoreTimer.reset();
                state = STATE_INTRO;
            }
        } else {
            finalScoreTimer.start();
        }
    }

    /**
     * Uses its own line height, one twentieth of the screen, e.g. 8 pixels on a 160-pixel screen
     * places the four entries at 48, 72, 96 and 120.
     */
    private void drawMainMenu(Graphics g) {
        int lineHeight = screenHeight / 20;

        // 600 frames on the menu, two minutes or more at 200 ms or longer each, send it back to
        // the intro.
        if (menuTicks < 600) {
            menuTicks++;
        } else {
            menuTicks = 0;
            state = STATE_INTRO;
        }
        clearScreen(g);

        if (startSelected) {
            drawCenteredText(g, "START", lineHeight * 6, highlightColor);
        } else {
            drawCenteredText(g, "START", lineHeight * 6, dimColor);
        }

        if (creditsSelected) {
            drawCenteredText(g, "CREDITS", lineHeight * 9,
                    highlightColor);
        } else {
            drawCenteredText(g, "CREDITS", lineHeight * 9, dimColor);
        }

        if (helpSelected) {
            drawCenteredText(g, "HELP", lineHeight * 12, highlightColor);
        } else {
            drawCenteredText(g, "HELP", lineHeight * 12, dimColor);
        }

        if (quitSelected) {
            drawCenteredText(g, "QUIT", lineHeight * 15, highlightColor);
        } else {
            drawCenteredText(g, "QUIT", lineHeight * 15, dimColor);
        }
    }

    /**
     * Draws the QUIT GAME title and the yes/no choice. The pause screen passes false; paint clears
     * the screen before every dispatch either way.
     */
    private void drawQuitConfirm(Graphics g, boolean bCreateScreen) {
        if (bCreateScreen) {
            clearScreen(g);
        }

        drawCenteredText(g, "QUIT GAME", lineHeight * 6, highlightColor);

        if (yesSelected) {
            drawCenteredText(g, "YES", lineHeight * 9, highlightColor);
        } else {
            drawCenteredText(g, "YES", lineHeight * 9, dimColor);
        }

        if (noSelected) {
            drawCenteredText(g, "NO", lineHeight * 12, highlightColor);
        } else {
            drawCenteredText(g, "NO", lineHeight * 12, dimColor);
        }
    }

    /**
     * Draws the page chosen by helpPage. Page 2 reaches down to 20 line heights, e.g. 160 pixels
     * on a 192-pixel screen.
     */
    private void drawHelp(Graphics g) {
        clearScreen(g);

        if (helpPage == 0) {
            drawCenteredText(g, "MATCH BLOCKS OF", lineHeight * 6,
                    highlightColor);
            drawCenteredText(g, "THE SAME COLOR TO", lineHeight * 9,
                    highlightColor);
            drawCenteredText(g, "CLEAR THE LEVELS", lineHeight * 12,
                    highlightColor);

        } else if (helpPage == 1) {
            drawCenteredText(g, "LINK HIGHER VALUE", lineHeight * 6,
                    highlightColor);
            drawCenteredText(g, "DICE TO EARN", lineHeight * 9,
                    highlightColor);
            drawCenteredText(g, "MASSIVE SCORES", lineHeight * 12,
                    highlightColor);
        } else if (helpPage == 2) {
            drawCenteredText(g, "USE SPECIAL DICE TO", lineHeight * 2,
                    highlightColor);
            drawCenteredText(g, "HELP CLEAR", lineHeight * 5,
                    highlightColor);
            drawCenteredText(g, "MULTIPLE DICE", lineHeight * 8,
                    highlightColor);
            // The gaps leave room for the tile images drawn below.
            drawCenteredText(g, "USE      TO", lineHeight * 11,
                    highlightColor);
            drawCenteredText(g, "CLEAR FULL COLUMN", lineHeight * 14,
                    highlightColor);
            drawCenteredText(g, "USE      TO", lineHeight * 17,
                    highlightColor);
            drawCenteredText(g, "CLEAR FULL ROW", lineHeight * 20,
                    highlightColor);

            // Frames 7 and 6 are the kinds that clearMatchesAt sends to selectColumn and
            // selectRow, placed 2 pixels above the top of their USE lines.
            g.drawImage(images[ROW_TILES][7], centerX - 5, lineHeight * 11 - 2,
                    0);
            g.drawImage(images[ROW_TILES][6], centerX - 5,
                    lineHeight * 17 - 2, 0);
        }
    }

    public NamedCounter getPlayer() {
        return player;
    }

    /**
     * Dispatches one frame by state after clearing the screen; a state with no case, such as
     * STATE_IDLE, gets only the cleared screen.
     */
    public void paint(Graphics g) {
        clearScreen(g);

        if (suspended) {
            return;
        }
        painting = true;

        switch (state) {
            case STATE_INTRO:
                drawIntro(g);
                break;
            case STATE_CREDITS:
                drawCredits(g);
                break;
            case STATE_MENU:
                drawMainMenu(g);
                break;
            case STATE_PLAYING:
                drawInGame(g);
                break;
            case STATE_LOADING:
                // Advances the loader each frame; once everything is complete, the media become
                // images and the intro starts.
                loader.process(200);

                if (loader.isEverythingComplete()) {
                    images = (Image[][]) loader.getMedia();
                    state = STATE_INTRO;
                } else {
                    drawLoading(g, "WAXING BOARD...");
                }
                break;
            case STATE_QUIT_CONFIRM:
                drawQuitConfirm(g, true);
                break;
            case STATE_PAUSED:
                drawQuitConfirm(g, false);
                updateClock();
                break;
            case STATE_TIMEOUT:
                drawTimeout(g);
                break;
            case STATE_LOST:
                drawFinalScore(g);
                break;
            case STATE_STUCK:
                drawLevelResult(g, false);
                break;
            case STATE_LEVEL_DONE:
                drawLevelResult(g, true);
                break;
            case STATE_HELP:
                drawHelp(g);
                break;

        }

        // Resets the clip to the whole screen for whatever draws next.
        g.setClip(0, 0, screenWidth, screenHeight);
        painting = false;
    }

    /**
     * The remainder keeps the sign of nextInt, and abs removes it, giving 0 to threshold - 1 for a
     * positive threshold; threshold 0 throws ArithmeticException.
     */
    public int random(int threshold) {
        return Math.abs(rng.nextInt() % threshold);
    }
}
