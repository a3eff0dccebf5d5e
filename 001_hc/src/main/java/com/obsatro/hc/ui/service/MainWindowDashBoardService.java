/*
 * Runs the program's self-update in three steps. checkForLatestVersion reads the update feed and
 * passes on the first listed update. downloadFile fetches that update's installer into the updates
 * folder and reports progress to the main window. startApplicationInstall runs the installer and
 * closes the program. A completed download records the version and path in the preferences before
 * it calls startApplicationInstall.
 */
package com.obsatro.hc.ui.service;

import com.obsatro.hc.bo.DownloadElement;
import com.obsatro.hc.bo.DownloadElements;
import com.obsatro.hc.controller.HomeWindowController;
import com.obsatro.hc.responsebo.Feed;
import com.obsatro.hc.responsebo.HcUpdate;
import com.obsatro.hc.service.WebServiceClient;
import com.obsatro.hc.service.WebServiceClientCallback;
import com.obsatro.hc.service.impl.CriticalUpdateServiceImpl;
import com.obsatro.hc.util.HomeClientException;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javafx.application.Platform;

import org.apache.http.concurrent.FutureCallback;

/**
 * The program's own (critical) update: checks the update feed for the latest version, downloads
 * the installer into the updates folder and starts it.
 */
public class MainWindowDashBoardService extends BaseService {

	/**
	 * Reads the update feed named by the "criticalUpdateUrl" property and passes on the first
	 * update it lists (the latest one). A feed without any update fails.
	 *
	 * @param callback gets the latest update
	 */
	public void checkForLatestVersion(final FutureCallback<HcUpdate> callback) {
		// Empty, but kept so the no-update exception can carry the request it came from.
		final Map<String, Object> requestHeaderMap = new HashMap<String, Object>();
		final String url = globalContext.homeClientProperties().getProp().getProperty("criticalUpdateUrl");
		new CriticalUpdateServiceImpl().checkLatestApplicationVersion(requestHeaderMap, url, globalContext.getHeaderBuilder(),
				new FutureCallback<Feed>() {

					@Override
					public void completed(Feed feed) {
						// Takes the first entry whose update list is non-empty, and only that
						// list's first item. For example, entries [no content, updates [v2, v1]]
						// yield v2. Null content at any level skips the entry.
						if (feed != null && feed.getEntry() != null) {
							for (Feed.Entry entry : feed.getEntry()) {
								if (entry.getContent() != null && entry.getContent().getHcUpdates() != null
										&& entry.getContent().getHcUpdates().getHcUpdate() != null
										&& !entry.getContent().getHcUpdates().getHcUpdate().isEmpty()) {
									callback.completed(entry.getContent().getHcUpdates().getHcUpdate().get(0));
									return;
								}
							}
						}
						// Reached when the feed is null, has no entries, or no entry lists an
						// update, so the caller always gets exactly one of completed or failed.
						callback.failed(new HomeClientException("No update in the feed", requestHeaderMap, null, url, "0"));
					}

					@Override
					public void failed(Exception ex) {
						callback.failed(ex);
					}

					@Override
					public void cancelled() {
						callback.cancelled();
					}
				});
	}

	/**
	 * Downloads the installer of the update into updatesDir as fileName, showing the progress in
	 * the main window. When done it records the version and the file in the preferences
	 * (tomtom.home.download.version, tomtom.home.download.fileName) and starts the install.
	 *
	 * @param hcUpdate the update, with the installer URL
	 * @param updatesDir the updates folder (ends with a separator)
	 * @param fileName the installer file name
	 */
	public void downloadFile(final HcUpdate hcUpdate, final String updatesDir, final String fileName) {
		// The main window controller must already be registered in controllerMap under its class
		// name. Otherwise progress updates hit a null controller.
		final HomeWindowController homeWindowController = (HomeWindowController) globalContext.controllerMap()
				.get(HomeWindowController.class.getName());
		DownloadElement downloadElement = new DownloadElement();
		downloadElement.setUrl(hcUpdate.getUrl());
		// The download goes to a random ".tmp" name in updatesDir, and the installer name is given
		// separately as the name for the completed file.
		downloadElement.setFileNameToDownload(updatesDir + UUID.randomUUID().toString() + ".tmp");
		downloadElement.setFileNameToCopyComplete(updatesDir + fileName);
		DownloadElements downloadElements = new DownloadElements();
		downloadElements.setDownloadElements(Collections.singletonList(downloadElement));
		downloadElements.setCompleteDownloadLocation(updatesDir);
		new WebServiceClient(globalContext.getHeaderBuilder()).multiFileDownload(new HashMap<String, Object>(), downloadElements,
				updatesDir, new WebServiceClientCallback<String>() {

					@Override
					public void progress(float progressDone) {
						// Progress arrives from the download side, and Platform.runLater moves the
						// UI update onto the JavaFX thread.
						Platform.runLater(() -> homeWindowController.updateCriticalProgress(progressDone));
					}

					@Override
					public void completed(String result) {
						LOGGER.debug("Update {} downloaded to {}{}", hcUpdate.getVersion(), updatesDir, fileName);
						// The preferences are written before the install starts, because the
						// install then closes the program. The stored path is updatesDir plus
						// fileName.
						prefService.writeToPropertiesFile("tomtom.home.download.version", hcUpdate.getVersion());
						prefService.writeToPropertiesFile("tomtom.home.download.fileName", updatesDir + fileName);
						startApplicationInstall(updatesDir, fileName);
					}

					@Override
					public void failed(Exception ex) {
						// A failed or cancelled download is only logged. Nothing reaches the user
						// or the main window here.
						LOGGER.error("Download of the update failed: {}", ex);
					}

					@Override
					public void cancelled() {
						LOGGER.debug("Download of the update cancelled");
					}
				});
	}

	/**
	 * Makes the downloaded installer executable, starts it and, once it runs, closes the program so
	 * that it can be replaced. fileName may also be the full path of the installer.
	 *
	 * @param updatesDir the updates folder
	 * @param fileName the installer file name
	 */
	public void startApplicationInstall(String updatesDir, String fileName) {
		// Path.resolve returns fileName unchanged when it is absolute, so resolve("/a/updates/",
		// "/b/setup") gives "/b/setup". That is how a full path also works.
		String installer = Paths.get(updatesDir).resolve(fileName).toString();
		try {
			// The result of setExecutable is ignored. A file that cannot be made executable fails
			// at start instead.
			Paths.get(installer).toFile().setExecutable(true);
			new ProcessBuilder(installer).start();
			// Shutdown runs only after the installer process started. On IOException the program
			// keeps running, and the error is only logged.
			globalContext.homeClientUtil().shutdownApplication();
		} catch (IOException e) {
			LOGGER.error("Could not start the installer {}: {}", installer, e);
		}
	}
}
