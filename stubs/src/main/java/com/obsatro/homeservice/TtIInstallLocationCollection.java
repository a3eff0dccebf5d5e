// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The install locations of a device, with observers told when a memory card comes or goes.
 */
public class TtIInstallLocationCollection {

	private final TtIInstallLocationList list = new TtIInstallLocationList();
	private final List<TtIInstallLocationCollectionObserver> observers = new CopyOnWriteArrayList<>();

	TtIInstallLocationCollection(TtIInstallLocation internal) {
		list.getItems().add(internal);
	}

	/** @return the locations */
	public TtIInstallLocationList getInstallLocationList() {
		return list;
	}

	/** Adds an observer (once). */
	public void addObserver(TtIInstallLocationCollectionObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/** Removes an observer. */
	public void removeObserver(TtIInstallLocationCollectionObserver observer) {
		observers.remove(observer);
	}

	/** Adds or removes a location and tells the observers, later on the JavaFX thread. */
	void changed(TtIInstallLocation location, boolean added) {
		Worker.post(() -> {
			if (added) {
				list.getItems().add(location);
			} else {
				list.getItems().remove(location);
			}
			for (TtIInstallLocationCollectionObserver observer : observers) {
				if (added) {
					observer.added(location);
				} else {
					observer.removed(location);
				}
			}
		});
	}
}
