/*
 * Checks EncodingTable.getRtfEncoding, which maps a Java encoding name or alias to the RTF code
 * page word.
 */
package jet.export.rtf;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingTableTest
{
	/** Java names and their aliases give the Windows code page; unknown names the default. */
	@Test
	public void givesTheCodePageOfAJavaEncoding()
	{
		String pages[][] = {{"Cp1252", "cpg1252"}, {"ISO8859_1", "cpg1252"}, {"Cp1251", "cpg1251"},
				{"MS936", "cpg936"}, {"GBK", "cpg936"}, {"Big5", "cpg950"}, {"SJIS", "cpg932"},
				{"MS949", "cpg949"}, {"ISO8859_5", "cpg28595"}, {"UTF8", "cpg65001"}, {"no-such", "cpg1252"}};
		// Each Java name doubles as the assertion message, so a failure names its entry; "no-such"
		// must fall back to cpg1252.
		for(int i = 0; i < pages.length; i++)
			assertEquals(pages[i][0], pages[i][1], EncodingTable.getRtfEncoding(pages[i][0]));
	}
}
