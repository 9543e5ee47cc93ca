package com.welvevia.utils;

/**
 * Builds hash codes field by field: hash(hash(seed, a), b).
 */
public final class HashCodeUtil {

    private static final int PRIME = 37;

    private HashCodeUtil() {}

    public static int hash(int seed, int value) {
        return PRIME * seed + value;
    }
}
