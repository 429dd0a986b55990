package com.telviza.custom.schemavalidation.util;

import java.util.Random;

/**
 * Helper class for generating a variety of random values including
 * globally unique longs and unique ints.
 */
public class RandomGenerator {

    /**
     * Starts at the clock in milliseconds times 1000. Each call returns the next value from this
     * counter, which is shared by all instances.
     */
    private static long globalSeqNum = System.currentTimeMillis() * 1000;
    /**
     * The fixed seed makes every instance produce the same random sequence.
     */
    private final Random random = new Random(1261314159265358979L);
    private int uniqueInt = 1000000;
    private static long corelationID=0;

    /**
     * Creates a Globally unique long
     * @return a long
     */
    public static synchronized long nextGloballyUniqueLong() {
        return globalSeqNum++;
    }

    /**
     * Creates a uniqueInt
     * @return a int
     */
    public int nextUniqueInt() {
        return uniqueInt++;
    }

    /**
     * Creates a random int within a range.
     * @param n range
     * @return a int
     */
    public int nextInt(int n) {
        return random.nextInt(n);
    }

    /**
     * Creates a random int.
     * @return a int
     */
    public int nextInt() {
        return random.nextInt();
    }

    /**
     * Creates a nextCorelationID.
     * @return a long value
     */
    public static synchronized long nextCorelationID() {
        return corelationID++;
    }
}
