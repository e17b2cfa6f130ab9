package com.cheekygroup.J2MEShared;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads a game's images in slices of work. Each addImage call queues one row of the media array,
 * in call order; process() decodes the queued images, read as the PNG resources "/name.png".
 */
public class ckyLoader {

    private Vector names = new Vector();
    private Vector rows = new Vector();
    private int total = 0;
    private int loaded = 0;
    private int row = 0;
    private int index = 0;

    /**
     * Queues one image, name.png, as a row of its own. Every caller passes true for bFlag, and
     * it changes nothing here.
     */
    public void addImage(String name, boolean bFlag) {
        String[] files = { name };
        queue(files);
    }

    /**
     * Queues count images, name0.png to name(count-1).png, as one row.
     */
    public void addImage(String name, int count, boolean bFlag) {
        String[] files = new String[count];
        for (int i = 0; i < count; i++) {
            files[i] = name + i;
        }
        queue(files);
    }

    private void queue(String[] files) {
        names.addElement(files);
        rows.addElement(new Image[files.length]);
        total += files.length;
    }

    /**
     * Loads queued images until about timeSlice milliseconds are spent, always at least one.
     */
    public void process(int timeSlice) {
        long startTime = System.currentTimeMillis();

        do {
            if (isEverythingComplete()) {
                return;
            }
            loadNext();
        } while (System.currentTimeMillis() - startTime < timeSlice);
    }

    private void loadNext() {
        Image[] images = (Image[]) rows.elementAt(row);
        String[] files = (String[]) names.elementAt(row);

        try {
            images[index] = Image.createImage("/" + files[index] + ".png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        loaded++;
        index++;
        if (index == images.length) {
            index = 0;
            row++;
        }
    }

    public boolean isEverythingComplete() {
        return loaded == total;
    }

    /**
     * The media as Image[rows][images], one row for each addImage call.
     */
    public Object getMedia() {
        Image[][] media = new Image[rows.size()][];
        rows.copyInto(media);
        return media;
    }

    /**
     * A w x h box at x, y in color, filled in proportion to the share already loaded.
     */
    public void drawLoadingBar(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
        if (total > 0) {
            g.fillRect(x, y, w * loaded / total, h);
        }
    }
}
