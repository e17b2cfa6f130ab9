package com.cheekygroup.J2MEShared.util;

import java.util.Random;

/**
 * Random numbers for the game, handed on to CLDC's java.util.Random.
 */
public class Randomizer {

    private Random random = new Random();

    public void setSeed(long seed) {
        random.setSeed(seed);
    }

    /**
     * Returns 0 to n-1.
     */
    public int nextInt(int n) {
        return random.nextInt(n);
    }
}
