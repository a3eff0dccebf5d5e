package com.obsatro.hc.controller.helper;

import com.obsatro.hc.util.HomeClientGlobalContext;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AddOnServicesUtil class is Util class which consist of commonly used methods.
 *
 */
public class AddOnServicesUtil {

	private static HomeClientGlobalContext globalContext= HomeClientGlobalContext.getInstance();
	
	/**
	 * stars is a rating in thousandths, from 0 to 5000. It is rounded down to a quarter, e.g.
	 * "3600" becomes 3500, giving 3 and 500, then "3.50", which is 3.5. Text that is null, not
	 * numeric or out of range yields 0.
	 */
	public double calculateRate(String stars) {
		double finalRate = 0;
		try{
			int rate = 0;
			rate = rangeInt(Integer.valueOf(stars), 0, 5000);
			if (rate <= 0){
				return finalRate;
			}
			rate = calculateAverageRating(rate);
			int digits = rate / 1000;
			int points = rate - (digits * 1000);
			int finalPoints = 0;
			// After rounding, points is 0, 250, 500 or 750; 0 stays 0 so the text reads "3.0".
			if (points >= 250) { // has points, tenths
				finalPoints = points / 10;
			}
			finalRate = Double.parseDouble(digits + "." + finalPoints);
		}
		 catch (NumberFormatException e) {
	    	 globalContext.getLogger().error("{}: Rate creation : {}", getClass().getName(), e);			}
		return finalRate;
	}
	
	/**
	 * Method will check Integer range of Invalid values
	 * @param fromUser the value to check
	 * @param lowEnd the lowest allowed value
	 * @param highEnd the highest allowed value
	 * @return the value if it is within the range
	 */
	private int rangeInt(final int fromUser, final int lowEnd,final int highEnd) throws NumberFormatException{
		final int num = fromUser;
		if (num < lowEnd || num > highEnd)
			throw new NumberFormatException("InvalidValue: Out of range " + fromUser);

		return num;
	}
	
	//rounds the value down to a multiple of 250
	private int calculateAverageRating(int average)
	{
		return (average / 250) * 250;
	}
	
	
	/**
	 * Parses in the default time zone and locale; text after the seconds is ignored. Any failure,
	 * including null input, returns "". The output has no space after the comma.
	 */
	public String formatDate(String lastModifiedTime) {

		Date date = null;
		String formattedLastModifiedTime = "";
		SimpleDateFormat output = new SimpleDateFormat("EEEE, MMMM dd,yyyy");
		SimpleDateFormat df;
		try {
			df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			date = df.parse(lastModifiedTime);
			formattedLastModifiedTime = output.format(date);
		} catch (Exception e) {
			globalContext.getLogger().error("{}: Error while converting timestamp to date and error msg is {}", getClass().getName(), e);
		}
		return formattedLastModifiedTime;
	}
	
	
	
	
}
