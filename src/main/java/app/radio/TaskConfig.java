/*
 * Exposes a task's spec string and its Properties, nothing more.
 */
package app.radio;

import java.util.Properties;

/**
 * What a configurable task is given: its spec and its properties.
 */
public interface TaskConfig
{
    String getSpec();

    Properties getProperties();
}
