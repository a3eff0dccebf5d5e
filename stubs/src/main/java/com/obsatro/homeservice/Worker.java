// Stand-in for the navigation-device library (com.obsatro.homeservice): a device is a folder on disk.
package com.obsatro.homeservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import javafx.application.Platform;

/**
 * Runs device work on one background thread and delivers listener calls later, on the JavaFX
 * thread (or, without a JavaFX toolkit, on one callback thread), in the order they were posted.
 */
final class Worker {

	private static final ExecutorService WORK = Executors.newSingleThreadExecutor(r -> daemon(r, "homeservice-work"));
	private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> daemon(r, "homeservice-callbacks"));

	private Worker() {
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	/** Runs r later on the JavaFX thread. */
	static void post(Runnable r) {
		try {
			Platform.runLater(r);
		} catch (IllegalStateException e) {
			CALLBACKS.execute(r);
		}
	}

	/** Asks the listener about an error on the JavaFX thread and waits for its answer. */
	static TtIResumeAction ask(TtIProgressListener l, TtIError error) {
		FutureTask<TtIResumeAction> f = new FutureTask<>(() -> l.error(error));
		post(f);
		try {
			return f.get();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Runs work in the background: started, then the work, then progress 100 and done. The work
	 * returns what must be applied on the JavaFX thread just before done (or null).
	 */
	static void task(TtIProgressListener l, Callable<Runnable> work) {
		WORK.execute(() -> {
			post(l::started);
			Runnable apply = null;
			TtIErrorCode code = TtIErrorCode.KSUCCESS;
			try {
				apply = work.call();
			} catch (Exception e) {
				code = TtIErrorCode.KIOERROR;
				ask(l, new TtIError(code, String.valueOf(e.getMessage()), e.getClass().getSimpleName()));
			}
			Runnable a = apply;
			TtIErrorCode c = code;
			post(() -> {
				if (a != null) {
					a.run();
				}
				l.progress(100);
				l.done(c);
			});
		});
	}

	/**
	 * Copies or deletes files in the background. The optional scan listener is told about the
	 * planning step; plan gives {source, target} pairs, a null target deletes the source. A missing
	 * root folder (the device) turns a failure into KDEVICEDISCONNECTED. after runs in the
	 * background with the result, before done is posted.
	 */
	static TtIAbortable copy(TtIScanListener scan, Callable<List<File[]>> plan, TtICopyListener l, File root,
			Consumer<TtIErrorCode> after) {
		TtIAbortable abortable = new TtIAbortable();
		WORK.execute(() -> {
			List<File[]> ops = null;
			post(scan != null ? scan::started : l::started);
			try {
				ops = plan.call();
			} catch (Exception e) {
				TtIError err = new TtIError(TtIErrorCode.KIOERROR, String.valueOf(e.getMessage()), String.valueOf(root));
				ask(scan != null ? scan : l, err);
			}
			TtIErrorCode planned = ops == null ? TtIErrorCode.KIOERROR : TtIErrorCode.KSUCCESS;
			if (scan != null) {
				post(() -> {
					scan.progress(100);
					scan.done(planned);
				});
				post(l::started);
			}
			TtIErrorCode code = ops == null ? planned : run(ops, l, root, abortable);
			after.accept(code);
			post(() -> l.done(code));
		});
		return abortable;
	}

	private static TtIErrorCode run(List<File[]> ops, TtICopyListener l, File root, TtIAbortable abortable) {
		// Each file weighs its size plus one, so empty files count too and the last one gives 100.
		long total = 0;
		for (File[] op : ops) {
			total += op[0].length() + 1;
		}
		long done = 0;
		for (File[] op : ops) {
			if (abortable.isAborted()) {
				return TtIErrorCode.KINTERRUPTEDBYUSER;
			}
			String path = op[0].getPath();
			post(() -> l.startedFile(path));
			done += op[0].length() + 1;
			try {
				if (op[1] == null) {
					Files.deleteIfExists(op[0].toPath());
				} else {
					Files.createDirectories(op[1].getParentFile().toPath());
					Files.copy(op[0].toPath(), op[1].toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException e) {
				TtIErrorCode code = root != null && !root.isDirectory() ? TtIErrorCode.KDEVICEDISCONNECTED : TtIErrorCode.KIOERROR;
				if (ask(l, new TtIError(code, e.toString(), path)) != TtIResumeAction.KRESUMECONTINUE) {
					return code;
				}
			}
			int pct = (int) (done * 100 / total);
			post(() -> l.progress(pct));
		}
		return TtIErrorCode.KSUCCESS;
	}
}
