package com.cheekygroup.J2ME;

import com.cheekygroup.J2MEShared.ckyLoader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Starts a game: on the first startApp it creates the loader, a canvas that hands paints and
 * keys on to the game, calls the game's init once and makes the canvas current. From then on the
 * game's own thread drives the canvas.
 */
public abstract class CheekyMIDlet extends MIDlet {

    public ckyLoader m_loader;
    protected GameJ2ME m_game;
    protected Canvas m_canvas;

    /**
     * The game this MIDlet runs; a subclass beside the game creates it.
     */
    protected abstract GameJ2ME createGame();

    protected void startApp() {
        if (m_game == null) {
            m_loader = new ckyLoader();
            m_game = createGame();
            m_canvas = new GameScreen();
            m_game.init(this, m_canvas);
            Display.getDisplay(this).setCurrent(m_canvas);
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    /**
     * The screen the game draws on.
     */
    class GameScreen extends Canvas {

        protected void paint(Graphics g) {
            m_game.paint(g);
        }

        protected void keyPressed(int keyCode) {
            m_game.keyPressed(keyCode);
        }

        protected void keyReleased(int keyCode) {
            m_game.keyReleased(keyCode);
        }

        protected void pointerDragged(int x, int y) {
            m_game.pointerDragged(x, y);
        }
    }
}
