package com.garrivo.jsmodel;

/**
 * One plugin line of res/xml/mnwbplugins.xml: the name pages call it by and its handler class.
 */
public class PluginEntry {
    public String pluginName;
    public String pluginHanlder;

    public PluginEntry(String pluginName, String pluginHanlder) {
        this.pluginName = pluginName;
        this.pluginHanlder = pluginHanlder;
    }
}
