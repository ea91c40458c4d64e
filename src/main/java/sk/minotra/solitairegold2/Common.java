/*
 * Static text helpers that split strings on a separator and format time and score values for
 * display.
 */
package sk.minotra.solitairegold2;

import java.util.Vector;

public class Common {

	/**
	 * Splits on every occurrence of pattern and returns at least one element. Adjacent or trailing
	 * separators yield empty strings, e.g. "a,,b," split on "," gives a, an empty string, b and an
	 * empty string.
	 */
	public static String[] splitString(String string, String pattern) {
		Vector nodes = new Vector();
		String rest = string;
	    int pos = rest.indexOf(pattern);
	    while (pos >= 0) {
	      nodes.addElement(rest.substring(0, pos));
	      rest = rest.substring(pos + pattern.length(),
	          rest.length());
	      pos = rest.indexOf(pattern);
	    }
	    nodes.addElement(rest);
	    String[] buf = new String[nodes.size()];
	    if (nodes.size() > 0) {
	      for (int i = 0; i < nodes.size(); i++)
	    	  buf[i] = (String) nodes.elementAt(i);
	        return buf;
	    }
	    return buf;
	}
	
	/**
	 * Gives two-digit minutes and seconds, adding unpadded hours only when there is at least one,
	 * e.g. 3725 gives 1:02:05 and 59 gives 00:59.
	 */
	public static String timeToString(int timeinsec) {
		String ret = "";
		int timetm;
		int timets = timeinsec;
		if((timetm = timets / 3600) > 0){
			ret += Integer.toString(timetm) + ":";
		}
		timetm = (timets % 3600) / 60;
		if(timetm > 9){
			ret += Integer.toString(timetm) + ":";
		}else if(timetm > 0){
			ret += "0"+Integer.toString(timetm) + ":";
		}else
			ret += "00:";
		timets %= 60;
		if(timets > 9){
			ret += Integer.toString(timets);
		}else if(timets > 0){
			ret += "0"+Integer.toString(timets);
		}else
			ret += "00";
		return ret;
	}
	
	/**
	 * Groups digits in threes separated by spaces, zero-padding each inner group, e.g. 1234005
	 * gives 1 234 005; values below 1000 come out unchanged.
	 */
	public static String scoreToString(int scoreValue) {
		StringBuffer score = new StringBuffer();
		int scores = scoreValue;
		while(scores >= 1000) {
    		if((scores % 1000) == 0) {
    			score.insert(0, " 000");
    		} else if((scores % 1000) < 10) {
    			score.insert(0, Integer.toString((scores % 1000))).insert(0, " 00");
    		} else if((scores % 1000) < 100) {
    			score.insert(0, Integer.toString((scores % 1000))).insert(0, " 0");
    		} else {
    			score.insert(0, Integer.toString((scores % 1000))).insert(0, ' ');
    		}
    		scores /= 1000;
    	}
		score.insert(0, Integer.toString(scores));
		return score.toString();
	}
}
