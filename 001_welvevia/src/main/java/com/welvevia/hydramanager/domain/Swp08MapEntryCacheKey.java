package com.welvevia.hydramanager.domain;

/**
 * Key of a SW-P-08 mapping (matrix, level, id), used to group map entries that share one. Shorts
 * widen to int, so keys built from shorts and from ints are equal.
 */
public class Swp08MapEntryCacheKey
{
    private final int matrix;
    private final int level;
    private final int id;

    public Swp08MapEntryCacheKey(int matrix, int level, int id)
    {
        this.matrix = matrix;
        this.level = level;
        this.id = id;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + matrix;
        result = prime * result + level;
        result = prime * result + id;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Swp08MapEntryCacheKey other = (Swp08MapEntryCacheKey) obj;
        return matrix == other.matrix && level == other.level && id == other.id;
    }

    @Override
    public String toString()
    {
        return "matrix " + matrix + " level " + level + " id " + id;
    }
}
