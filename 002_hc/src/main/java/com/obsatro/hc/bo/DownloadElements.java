/*
 * Mutable holder for a batch of download elements, a flag saying whether to resume, and the
 * location the completed download is placed in.
 */
package com.obsatro.hc.bo;

import java.util.Collections;
import java.util.List;

public class DownloadElements {

    private boolean resumeDownload;
    private List<DownloadElement> downloadElements;
    private String completeDownloadLocation;

    public boolean isResumeDownload() {
        return resumeDownload;
    }

    public void setResumeDownload(final boolean resumeDownload) {
        this.resumeDownload = resumeDownload;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove entries through it. Changes made
     * later through the list passed to the setter still show up in the view. If no list was set,
     * wrapping null throws NullPointerException.
     */
    public List<DownloadElement> getDownloadElements() {
        return Collections.unmodifiableList(downloadElements);
    }

    public void setDownloadElements(final List<DownloadElement> downloadElements) {
        this.downloadElements = downloadElements;
    }

    public String getCompleteDownloadLocation() {
        return completeDownloadLocation;
    }

    public void setCompleteDownloadLocation(final String completeDownloadLocation) {
        this.completeDownloadLocation = completeDownloadLocation;
    }

}
