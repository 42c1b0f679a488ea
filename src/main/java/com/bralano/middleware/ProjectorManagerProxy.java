/*
 * Passes projector mode reads and writes straight to the reality ProjectorManager through one
 * lazily created proxy that keeps no state of its own.
 */
package com.bralano.middleware;

import com.bralano.middleware.interfaces.IProjectorManager;
import com.bralano.middleware.reality.ProjectorManager;

public class ProjectorManagerProxy implements IProjectorManager {
    private static ProjectorManagerProxy mProjectorManager;

    public static ProjectorManagerProxy getInstance(){
        if(mProjectorManager == null){
            mProjectorManager = new ProjectorManagerProxy();
        }
        return mProjectorManager;
    }

    /**
     * The mode value is handed on with no range check here.
     */
    @Override
    public void setProjectorMode(int mode) {
        ProjectorManager.getInstance().setProjectorMode(mode);
    }

    @Override
    public int getProjectorMode() {
        return ProjectorManager.getInstance().getProjectorMode();
    }
}
