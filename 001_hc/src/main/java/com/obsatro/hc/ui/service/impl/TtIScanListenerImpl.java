/*
 * Handles scan callbacks from the home service and ignores all of them except errors. On an error,
 * the class name given at construction picks the target: the backup implementation's name aborts
 * the backup and the restore service's name aborts the restore, each with the error's code and
 * message, and the scan is told to abort. Any other or null name leaves the error unhandled and
 * returns null.
 */
package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.controller.BackUpController;
import com.obsatro.hc.controller.RestoreController;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIResumeAction;
import com.obsatro.homeservice.TtIScanListener;

public class TtIScanListenerImpl extends TtIScanListener {

    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
    private String className;

    public TtIScanListenerImpl(String className) {
        this.className = className;
    }

    @Override
    public void started() {

    }

    @Override
    public void progress(int percent) {

    }

    @Override
    public void done(TtIErrorCode status) {

    }

    @Override
    public void foundFolder(String name) {

    }

    @Override
    public void foundFile(String name) {

    }

    @Override
    public TtIResumeAction error(TtIError error) {
        if (className != null && className.equals(BackupImpl.class.getName())) {

            // Looked up from the shared controller map at error time, not at construction.
            BackUpController backupController = (BackUpController) homeClientGlobalContext.controllerMap().get(BackUpController.class.getName());
            backupController.backupAbort(error.getErrorCode(), error.getMessage());
            return TtIResumeAction.KRESUMEABORT;

        } else if (className != null && className.equals(RestoreServiceImpl.class.getName())) {

            RestoreController restoreController = (RestoreController) homeClientGlobalContext.controllerMap().get(RestoreController.class.getName());
            restoreController.restoreAbort(error.getErrorCode(), error.getMessage());
            return TtIResumeAction.KRESUMEABORT;
        }
        return null;
    }
}
