// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trips recorded by a device: the files in its "trips" folder, one trip document each.
 */
public class TtIDataUpload {

	private final File folder;
	private volatile TtIList<String> data = new TtIList<>(new ArrayList<>());
	private volatile List<File> read = new ArrayList<>();

	TtIDataUpload(File folder) {
		this.folder = folder;
	}

	private File[] files() {
		File[] files = folder.listFiles(File::isFile);
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}

	/** @return whether trips are waiting */
	public boolean getDataAvailable() {
		return files().length > 0;
	}

	/** Reads the trips; they are in getData() when the listener's done comes. */
	public void readData(TtIProgressListener listener) {
		Worker.task(listener, () -> {
			File[] files = files();
			List<String> trips = new ArrayList<>();
			for (File file : files) {
				trips.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}
			return () -> {
				data = new TtIList<>(trips);
				read = Arrays.asList(files);
			};
		});
	}

	/** @return the trips read last */
	public TtIList<String> getData() {
		return data;
	}

	/** Deletes the trips read last from the device. */
	public void cleanupData() {
		read.forEach(File::delete);
		read = new ArrayList<>();
		data = new TtIList<>(new ArrayList<>());
	}
}
