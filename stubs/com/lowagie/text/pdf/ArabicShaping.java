package com.lowagie.text.pdf;

/**
 * Stands in for the Arabic shaping class of the PDF library, which OpenPDF does not have: it
 * hands the text and the option bits on to ICU4J's ArabicShaping, whose options have the same
 * meaning. Text that ICU cannot shape is returned as it is.
 */
public class ArabicShaping {
	private com.ibm.icu.text.ArabicShaping shaping;

	public ArabicShaping(int options) {
		shaping = new com.ibm.icu.text.ArabicShaping(options);
	}

	public String shape(String text) {
		try {
			return shaping.shape(text);
		} catch (com.ibm.icu.text.ArabicShapingException e) {
			return text;
		}
	}
}
