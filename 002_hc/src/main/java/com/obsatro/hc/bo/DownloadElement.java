/*
 * A plain holder with no XML binding; its four strings are set and read only through the
 * accessors, and nothing here checks them, so any of them may be null.
 */
package com.obsatro.hc.bo;

/**
 * One file of a multi-file download: its URL, its file names and its content type.
 */
public class DownloadElement {

	private String url;

	private String fileNameToDownload;

	private String fileNameToCopyComplete;

	private String contentType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileNameToDownload() {
		return fileNameToDownload;
	}

	public void setFileNameToDownload(String fileNameToDownload) {
		this.fileNameToDownload = fileNameToDownload;
	}

	public String getFileNameToCopyComplete() {
		return fileNameToCopyComplete;
	}

	public void setFileNameToCopyComplete(String fileNameToCopyComplete) {
		this.fileNameToCopyComplete = fileNameToCopyComplete;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public String toString() {
		// Joins all four fields in declaration order; a null field shows as the text null, so this
		// never throws on a half-filled element.
		return "DownloadElement [url=" + url + ", fileNameToDownload=" + fileNameToDownload + ", fileNameToCopyComplete=" + fileNameToCopyComplete + ", contentType=" + contentType + "]";
	}
}
