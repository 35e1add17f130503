/*
 * Turns a Java encoding name into the RTF code page word by first reducing it to its canonical
 * charset name, then looking it up in a fixed table, and for names outside the table deriving the
 * number from the name itself.
 */
package jet.export.rtf;

import java.nio.charset.Charset;
import java.util.Hashtable;

/**
 * Maps a Java encoding name to the RTF code page word that follows \ansi, e.g. Cp1252 to
 * "cpg1252" and GBK to "cpg936". The writers encode the body with the same Java encoding.
 */
class EncodingTable
{
	// canonical charset name to Windows code page
	private static final Hashtable pages = new Hashtable();

	static
	{
		pages.put("ISO-8859-1", "1252");
		pages.put("US-ASCII", "1252");
		pages.put("GBK", "936");
		pages.put("GB2312", "936");
		pages.put("x-mswin-936", "936");
		pages.put("GB18030", "54936");
		pages.put("Big5", "950");
		pages.put("Big5-HKSCS", "950");
		pages.put("Shift_JIS", "932");
		pages.put("windows-31j", "932");
		pages.put("EUC-JP", "20932");
		pages.put("EUC-KR", "949");
		pages.put("TIS-620", "874");
		pages.put("KOI8-R", "20866");
		pages.put("UTF-8", "65001");
	}

	/**
	 * An unknown or unsupported name gives the default code page, "cpg1252".
	 */
	static String getRtfEncoding(String javaEncoding)
	{
		String name;
		try {
			// Aliases such as "Cp1252" resolve to one canonical name, so a single table entry
			// serves every alias; a null, illegal or unsupported name throws and gives the
			// default.
			name = Charset.forName(javaEncoding).name();
		}
		catch (Exception e) {
			return "cpg1252";
		}
		String page = (String)pages.get(name);
		if (page == null) {
			// windows-1250, x-windows-949, IBM437, x-IBM874, ISO-8859-5 (28595) ...
			String digits = name.replaceAll("^(x-)?(windows-|IBM|ISO-8859-)", "");
			// A name without one of the prefixes is left unchanged and so falls back to 1252, as
			// does a remainder with non-digits; "windows-1250" leaves "1250".
			if (digits.equals(name) || !digits.matches("[0-9]+"))
				page = "1252";
			else if (name.startsWith("ISO-8859-"))
				page = String.valueOf(28590 + Integer.parseInt(digits));
			else
				page = digits;
		}
		return "cpg" + page;
	}
}
