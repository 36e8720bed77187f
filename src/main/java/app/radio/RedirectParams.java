/*
 * Plain holder of an address and headers; both start null and are read back as the TaskConfig spec
 * and properties.
 */
package app.radio;

import java.util.Properties;

/**
 * The config a task hands to the task it redirects to.
 */
public class RedirectParams implements TaskConfig
{
    public String url;
    public Properties properties;

    @Override
    public String getSpec()
    {
        return url;
    }

    @Override
    public Properties getProperties()
    {
        return properties;
    }
}
