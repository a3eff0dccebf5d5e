/*
 * Relays copy callbacks from the home service to the restore controller, but only when built with
 * the restore service's class name; otherwise every callback is a no-op and error returns null.
 * For restore, progress drives the progress bar, a successful done completes the restore and an
 * error aborts it.
 */
package com.obsatro.hc.ui.service.impl;

import com.obsatro.hc.controller.RestoreController;
import com.obsatro.hc.util.HomeClientGlobalContext;
import com.obsatro.homeservice.TtICopyListener;
import com.obsatro.homeservice.TtIError;
import com.obsatro.homeservice.TtIErrorCode;
import com.obsatro.homeservice.TtIResumeAction;

/**
 * This class implements only regular callbacks of HomeService
 * specially used for Restore
 */
public class TtICopyListenerImpl extends TtICopyListener {

    private String className;
    private HomeClientGlobalContext homeClientGlobalContext = HomeClientGlobalContext.getInstance();
    /**
     * Fetched once when the listener is created, so the restore controller must already be
     * registered in the shared controller map by then.
     */
    RestoreController restoreController = (RestoreController) homeClientGlobalContext.controllerMap().get(RestoreController.class.getName());

    public TtICopyListenerImpl(String className) {
        this.className = className;
    }

    @Override
    public void startedFile(String relativePath) {

    }

    @Override
    public void started() {

    }


    @Override
    public void progress(int percent) {

        // Scales the percent to a fraction for the bar, e.g. 45 becomes 0.45.
        if (className != null && className.equals(RestoreServiceImpl.class.getName()))
            restoreController.progressBarRestore.setProgress(percent / 100.0);

    }

    @Override
    public void done(TtIErrorCode status) {
        if (className != null && className.equals(RestoreServiceImpl.class.getName())) {
            // Any status other than KSUCCESS is only logged at debug level and the controller is
            // not told.
            if (status == TtIErrorCode.KSUCCESS) {
                restoreController.restoreDone();
            } else
                homeClientGlobalContext.getLogger().debug("{}: restore is not success: {}", className, status);

        }
    }


    @Override
    public TtIResumeAction error(TtIError error) {


        if (className != null && className.equals(RestoreServiceImpl.class.getName())) {

            restoreController.restoreAbort(error.getErrorCode(), error.getMessage());
            return TtIResumeAction.KRESUMEABORT;
        }
        return null;
    }
}
