package com.welvevia.hydramanager.domain;

/**
 * JDBC settings (driver, url, user, password) used when a new data source is built, and the web
 * root folder, which may be empty.
 */
public class DataSourceProperties
{
    private String driver;
    private String url;
    private String user;
    private String password;
    private String webRoot;

    public String getDriver()
    {
        return driver;
    }

    public void setDriver(String driver)
    {
        this.driver = driver;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getWebRoot()
    {
        return webRoot;
    }

    public void setWebRoot(String webRoot)
    {
        this.webRoot = webRoot;
    }
}
