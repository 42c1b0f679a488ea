package com.bralano.middleware.interfaces;

/**
 * Projector mode sets image flip and mirror; the implementation uses modes 0 to 3.
 */
public interface IProjectorManager {
    /**
     * set project mode
     */
    void setProjectorMode(int mode);

    /**
     * get project mode
     */
    int getProjectorMode();
}
