package com.obsatro.hc.exception;

import com.obsatro.hc.requestbo.OS;
import com.obsatro.hc.util.HomeClientConstants;
import com.obsatro.hc.util.PrefService;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExceptionUtilHelper implements HomeClientConstants {
	private String errorReportedIncident = "tomtom.debug.error.reportedIncidents";
	private PrefService pref;


	public ExceptionUtilHelper() {
		pref = new PrefService();
	}

	/**
	 * Records the incident id in the tomtom.debug.error.reportedIncidents
	 * preference, keeping at most the first four stored ids plus the new one.
	 * @param incidentId id of the reported incident
	 */
	protected void updateLoggedError(String incidentId) {
		if (pref.prefHasUserValue(errorReportedIncident)) {
			String reportValues = pref.getPrefUserValue(errorReportedIncident);
			// Entries are counted by splitting on ","; the stored separator is ", ", so every
			// entry after the first keeps a leading space. With four or fewer stored, the new id
			// is appended, giving at most five.
			if (reportValues.split(",").length <= 4) {
				pref.writeToPropertiesFile(errorReportedIncident,
						String.format("%s, %s", reportValues, incidentId));
			} else {
				// With five or more stored, only the first four are kept and the new id becomes
				// the fifth. For example, "a, b, c, d, e" plus "f" becomes "a, b, c, d, f".
				// Joining with "," keeps the leading spaces, so the format is preserved.
				String formed = Stream.of(reportValues.split(",")).
						limit(4L).map(Object::toString)
						.collect(Collectors.joining(","));
				pref.writeToPropertiesFile(errorReportedIncident,
						String.format("%s, %s", formed, incidentId));
			}

		} else {
			// The first id is stored on its own, with no separator.
			pref.writeToPropertiesFile(errorReportedIncident, incidentId);
		}
	}

	/**
	 * This method is to form the OS object for JSON.<br>
	 * The family comes from the prefs, the nameversion is the OS name
	 * followed by the OS architecture.
	 * 
	 * @return os (OS object to set in supportRequest object)
	 */
	protected OS getOs() {
		OS os = new OS();
		os.setFamily(pref.fetchOs());
		os.setNameversion(String.format("%s %s", System.getProperty("os.name"), System.getProperty("os.arch")));
		return os;
	}
	
	/**
	 * @return the language from the general.useragent.locale pref, or empty
	 */
	protected String getPreferredLanguage() {
		String language = "";
		if (pref.prefHasUserValue("general.useragent.locale")) {
			language = pref.getPrefUserValue("general.useragent.locale");
		}
		return language;
	}
	
	/**
	 * @return tomtom.home.version read from the prefs file
	 */
	protected String getHomeVersion() {
		String homeVersion = "";
		if (pref.prefHasUserValue("tomtom.home.version")) {
			homeVersion = pref.getPrefUserValue("tomtom.home.version");
		}
		return homeVersion;
	}

	/**
	 * To get the flag to enable/disable Report.<br>
	 * Reporting is enabled unless 'tomtom.debug.error.autoReport' is set
	 * to false.
	 * 
	 * @return enableReport (boolean)
	 */
	protected boolean isReportEnabled() {
		boolean enableReport = true;
		// Boolean.valueOf is false for anything other than "true" (any case), so any set value
		// except "true" turns reporting off.
		if (pref.prefHasUserValue("tomtom.debug.error.autoReport") &&
				!Boolean.valueOf(pref.getPrefUserValue("tomtom.debug.error.autoReport"))) {
			enableReport = false;
		}
		return enableReport;
	}
	
	/**
	 * This method return the stack trace of the exception
	 * @param ex the exception
	 * @return the stack trace as a string
	 */
	protected String getExceptionTrace(Exception ex) {
		// Produces "[frame, frame, ...]" with only the frames, not the message or cause.
		return Arrays.toString(ex.getStackTrace());
	}
}
