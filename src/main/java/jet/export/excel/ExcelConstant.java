/*
 * Holds shared lookup tables and constants for Excel export: font-name substitutions, border-style
 * codes, summary function names, number formats, image and container sizes, and word-wrap modes.
 * Static initializers fill the tables when the class loads. ExcelToolkit.getFontName also adds
 * font entries at runtime, so that table grows as new names are seen.
 */
package jet.export.excel;

import java.util.Hashtable;

public class ExcelConstant {

	/**
	 * Maps Java logical and legacy font names to the names written to Excel. getFontName resolves
	 * names not listed here through FontSets.
	 */
	public static final Hashtable fontNames = new Hashtable();
	static {
		fontNames.put("Default", "Arial");
		fontNames.put("Dialog", "Arial");
		fontNames.put("SansSerif", "Arial");
		fontNames.put("Serif", "Times New Roman");
		fontNames.put("Monospaced", "Courier New");

		fontNames.put("Helvetica", "sansserif");
		fontNames.put("TimesRoman", "serif");
		fontNames.put("Courier", "Courier New");
		fontNames.put("DialogInput", "Courier New");
		fontNames.put("ZapfDingbats", "WingDings");

	}

	/**
	 * Keys are a letter A, B or C followed by a digit 0 to 5. The three keys sharing a digit are
	 * set together, and for digits 0 and 5 all three share one code.
	 */
	public static final Hashtable BorderStyle = new Hashtable();
	
	public static Hashtable functions;
	static {
		BorderStyle.put("A0", new Integer(0));
		BorderStyle.put("B0", new Integer(0));
		BorderStyle.put("C0", new Integer(0));
		
		BorderStyle.put("A1", new Integer(1));
		BorderStyle.put("B1", new Integer(2));
		BorderStyle.put("C1", new Integer(5));

		BorderStyle.put("A2", new Integer(3));
		BorderStyle.put("B2", new Integer(8));
		BorderStyle.put("C2", new Integer(8));

		BorderStyle.put("A3", new Integer(11));
		BorderStyle.put("B3", new Integer(12));
		BorderStyle.put("C3", new Integer(12));

		BorderStyle.put("A4", new Integer(9));
		BorderStyle.put("B4", new Integer(10));
		BorderStyle.put("C4", new Integer(10));

		BorderStyle.put("A5", new Integer(6));
		BorderStyle.put("B5", new Integer(6));
		BorderStyle.put("C5", new Integer(6));

	}
	
	
	public static final int NOCOMPRESS = 80;
	public static final int CONTAINERSUBH = 1600;
	public static final int CONTAINERSUBW = 5000;
	
	/**
	 * checkFormat swaps these in when a format matches its currency patterns, e.g. "$#,###.00"
	 * becomes "$ ##,###.00".
	 */
	public static final String NORMAL_DECIMAL_FORMAT = "$ ##,###.00";
	public static final String NORMAL_BIGINT_FORMAT = "$ ##,###";
	
	
	public static final int KEEPORIGIN = 0;
	public static final int NOWORDWRAP = 1;
	public static final int WORDWRAPALL = 2;
	  
	
	static{
		// Maps summary function names to output names; Sum, Count and Average map to themselves.
		functions = new Hashtable();
		functions.put("Sum", "Sum");
		functions.put("Count", "Count");
		functions.put("Average", "Average");
		functions.put("Maximum", "Max");
		functions.put("Minimum", "Min");
		functions.put("PopulationStdDev", "DEVSQ1");
		functions.put("StdDev", "DEVSQ2");
		functions.put("PopulationVariance", "DEVSQ3");
		functions.put("Variance", "DEVSQ4");
	}
}
