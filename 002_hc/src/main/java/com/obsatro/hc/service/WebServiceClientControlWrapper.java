/*
 * Lets one cancelRequest reach every control added in a chain, in the order added. Null entries
 * are skipped, such as the null control a download returns when resuming.
 */
package com.obsatro.hc.service;

import java.util.ArrayList;
import java.util.List;

public class WebServiceClientControlWrapper implements WebServiceClientControl {

    private List<WebServiceClientControl> control = new ArrayList<>();

    @Override
    public void cancelRequest() {
        for (WebServiceClientControl webServiceClientControl : control) {
            if (webServiceClientControl != null) {
                webServiceClientControl.cancelRequest();
            }
        }
    }

    public void setWrappedControl(final WebServiceClientControl ctrl) {
        // Controls are only added, never removed, so finished requests remain in the list.
        control.add(ctrl);
    }
}
