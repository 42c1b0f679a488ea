package com.bralano.middleware.interfaces;

/**
 * Opens a TV passthrough input, identified by its input id.
 */
public interface IInputSourceEntrance {
    /**
     * @param source passthrough input id
     */
    void startSource(String source);
}
