package com.cheekygroup.J2ME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A game run by CheekyMIDlet. The MIDlet calls init once; its canvas hands on every paint and
 * key event.
 */
public interface GameJ2ME {

    public void init(CheekyMIDlet aMidlet, Canvas aCanvas);

    public void paint(Graphics g);

    public void keyPressed(int keyCode);

    public void keyReleased(int keyCode);

    public void pointerDragged(int x, int y);
}
