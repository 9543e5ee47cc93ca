package com.welvevia.hydramanager.domain;

/**
 * An error shown on the page, with a title naming the action that failed.
 */
public class SoftError
{
    private final String title;
    private final String message;

    public SoftError(String title, String message)
    {
        this.title = title;
        this.message = message;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }
}
