package com.welvevia.hydramanager.domain;

/**
 * An error in one line of an uploaded CSV file. Unchecked, so the entry checks can throw it; the
 * importer sets the line number when it has none yet.
 */
public class LineException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private int line;

    public LineException(String message)
    {
        super(message);
    }

    public LineException(int line, String message)
    {
        super(message);
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }

    public void setLine(int line)
    {
        this.line = line;
    }
}
