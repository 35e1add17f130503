/*
 * Splits text into lines no wider than a pixel limit, measuring each candidate line with the font,
 * and offers static helpers that measure string width and height and clip a string to a width by
 * alignment. The setters store the text, font and limit, and process reads them. It guesses a
 * per-line char count from the average char width, then grows or shrinks it by measuring. When the
 * cut falls inside a word, or before a char that may not begin a line, it moves the cut back to
 * the last break char. Trailing whitespace is added to the line it follows.
 */
package jet.util;

import com.jinfonet.awt.JFont;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.util.Vector;

public class TextBreaker {

    /**
     * Stored without copying, so during a right-to-left process call the array given to
     * setText(char[]) is reversed in place and then restored.
     */
    char[] text;

    /**
     * Compared against rounded measured widths; a negative value makes process return no lines.
     */
    int maxWidth;

    /**
     * process only checks it for null, since widths are measured from font; setFont and
     * setFontMetrics keep the two paired.
     */
    FontMetrics metrics;

    Font font;

    boolean rightToLeft;

    public TextBreaker() {
    }

    /**
     * The text must not be null, since setText(String) calls toCharArray on it.
     */
    public TextBreaker(String text, Font font, int maxWidth) {
        setText(text);
        setFont(font);
        setMaxWidth(maxWidth);
    }

    public void setRightToLeft(boolean r2l) {
        rightToLeft = r2l;
    }

    public void setText(String text) {
        setText(text.toCharArray());
    }

    public void setText(char text[]) {
        this.text = text;
    }

    /**
     * Swaps i with h-i for i from (h-1)>>1 down to 0; for length 5, h is 4 and the swaps are 1
     * with 3, then 0 with 4, leaving the middle char in place; lengths 0 and 1 make no swap.
     */
    static void reverseChars(char text[]) {
        int len = text.length;
        int h = len - 1;
        for (int i = (h - 1) >> 1; i >= 0; --i) {
            char ch = text[i];
            text[i] = text[h - i];
            text[h - i] = ch;
        }
    }

    public void setFont(Font font) {
        this.font = font;
        metrics = fontMetricsOf(font);
    }

    public void setFontMetrics(FontMetrics fm) {
        metrics = fm;
        font = fm.getFont();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Starts a fresh result and measures every width with fractional-metrics string bounds.
     */
    public Vector process() {
        return process(null);
    }
    
    /**
     * The flag picks the measure: true uses Font.getStringBounds with fractional metrics, false
     * uses integer FontMetrics.stringWidth.
     */
    public Vector process(boolean fontRenderContext) {
            return process(null, fontRenderContext);
        }

    public Vector process(Vector result, boolean fontRenderContext) {
        if (result == null) {
            result = new Vector();
        }
        // Empty text yields one empty-string line rather than no lines.
        if (text != null && text.length == 0) {
            result.addElement(new String(text));
            return result;
        }
        if (text == null || (text != null && text.length == 0)
            || metrics == null || maxWidth < 0) {
            return result;
        }
        int len = text.length;
        // If the whole text fits, it becomes the only line, and anything already in result is
        // dropped.
        int textWidth = measureWidth(0, len, fontRenderContext);
        if (textWidth <= maxWidth) {
            addWholeText(result);
            return result;
        }
        // Integer estimate from the average char width; a 100 px text of 20 chars averages 5 px,
        // so a 32 px limit estimates 6 chars.
        int estimateNChars = maxWidth / (textWidth / len);
        // A zero estimate means one average char is wider than the limit, and the text is then
        // returned whole on one line.
        if (estimateNChars == 0) {
            addWholeText(result);
            return result;
        }
        // Reverses the stored array in place; it is turned back before returning.
        if (rightToLeft) {
            reverseChars(text);
        }
        int pos = 0;
        while (pos < len) {
            int maxn = len - pos;
            int n = maxn > estimateNChars ? estimateNChars : maxn;
            // Grows n while the prefix is narrower than the limit, then shrinks it while wider, so
            // n ends as the longest count no wider than maxWidth.
            while (n < maxn && measureWidth(pos, n, fontRenderContext) < maxWidth) {
                ++n;
            }
            while (n >= 0 && measureWidth(pos, n, fontRenderContext) > maxWidth) {
                --n;
            }
            // Not even one char fits from pos, so all lines found so far are replaced by the
            // unbroken text; the break still reaches the reversal that restores right-to-left
            // text.
            if (n == 0) {
                addWholeText(result);
                break;
            }
            int breakAt = pos + n;
            int last = breakAt - 1;
            // first indexes the char just after the cut, or is -1 when the cut is at the end of
            // the text.
            int first = (breakAt < len) ? breakAt : -1;
            char lastChar = text[last];
            // If the cut splits a word or the next char may not begin a line, n moves to just
            // after the last break char before the line's final char, and stays as is if none
            // exists. For example, 'ab cd' cut at n=5 finds the space at 2, giving n=3.
            if (first != -1
                && (canNotBeginChar(text[first])
                    || (!isBreakChar(lastChar) && !isBreakChar(text[first])))) {
                int index = lastBreakIndex(pos, n);
                n = (index == -1) ? n : index - pos + 1;
            }
            // Whitespace after the cut joins this line so the next line does not start with it;
            // such a line may measure wider than maxWidth.
            while (n < maxn && Character.isWhitespace(text[pos + n])) {
                ++n;
            }
            String ss = new String(text, pos, n);
            // Right-to-left lines were cut from the reversed array, so each is reversed back
            // before it is added.
            result.addElement((rightToLeft)
                     ? new StringBuffer(ss).reverse().toString()
                     : ss);
            pos += n;
        }
        if (rightToLeft) {
            reverseChars(text);
        }
        return result;
    }

    /**
     * Same steps as the flagged variant, with every width taken from fractional-metrics string
     * bounds.
     */
    public Vector process(Vector result) {
        if (result == null) {
            result = new Vector();
        }
        if (text != null && text.length == 0) {
            result.addElement(new String(text));
            return result;
        }
        if (text == null || (text != null && text.length == 0)
            || metrics == null || maxWidth < 0) {
            return result;
        }
        int len = text.length;
        int textWidth = measureWidth(0, len);
        if (textWidth <= maxWidth) {
            addWholeText(result);
            return result;
        }
        int estimateNChars = maxWidth / (textWidth / len);
        if (estimateNChars == 0) {
            addWholeText(result);
            return result;
        }
        if (rightToLeft) {
            reverseChars(text);
        }
        int pos = 0;
        while (pos < len) {
            int maxn = len - pos;
            int n = maxn > estimateNChars ? estimateNChars : maxn;
            while (n < maxn && measureWidth(pos, n) < maxWidth) {
                ++n;
            }
            while (n >= 0 && measureWidth(pos, n) > maxWidth) {
                --n;
            }
            if (n == 0) {
                addWholeText(result);
                break;
            }
            int breakAt = pos + n;
            int last = breakAt - 1;
            int first = (breakAt < len) ? breakAt : -1;
            char lastChar = text[last];
            if (first != -1
                && (canNotBeginChar(text[first])
                    || (!isBreakChar(lastChar) && !isBreakChar(text[first])))) {
                int index = lastBreakIndex(pos, n);
                n = (index == -1) ? n : index - pos + 1;
            }
            while (n < maxn && Character.isWhitespace(text[pos + n])) {
                ++n;
            }
            String ss = new String(text, pos, n);
            result.addElement((rightToLeft)
                     ? new StringBuffer(ss).reverse().toString()
                     : ss);
            pos += n;
        }
        if (rightToLeft) {
            reverseChars(text);
        }
        return result;
    }

    /**
     * Clears result first, so lines passed in by the caller or added earlier are dropped.
     */
    void addWholeText(Vector result) {
        result.removeAllElements();
        result.addElement(new String(text));
    }

    /**
     * Scans back from start+length-2, so the line's last char is never chosen. It returns the
     * nearest break char's index at or after start, or -1.
     */
    int lastBreakIndex(int start, int length) {
        int rc = -1;
        for (int i = start + length - 1; --i >= start;) {
            if (isBreakChar(text[i])) {
                rc = i;
                break;
            }
        }
        return rc;
    }

    /**
     * Measures text[start, start+length) with a non-antialiased, fractional-metrics context and
     * rounds the width to an int.
     */
    int measureWidth(int start, int length) {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, 
                                                      true);
        return (int)Math.round(font.getStringBounds(new String(text, start, length), frc).getWidth());
    }
    
    /**
     * The flag makes the same choice as in process(boolean): rounded string bounds when true,
     * FontMetrics from fontMetricsOf when false.
     */
    int measureWidth(int start, int length, boolean fontRenderContext) {
        if (fontRenderContext) {
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, 
                                    fontRenderContext);
            return (int)Math.round(font.getStringBounds(new String(text, start, length), frc).getWidth());
        } else {
            return fontMetricsOf(font).stringWidth(new String(text, start, length));
        }
    }
    
    public static int charsWidth(String s, Font font) {
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, 
                                                      true);
        return (int)Math.round(font.getStringBounds(s, frc).getWidth());
    }
    
    public static int charsWidth(String s, Font font, boolean fontRenderContext) {
        if (fontRenderContext) {
            FontRenderContext frc = new FontRenderContext(font.getTransform(), false, 
                                                          fontRenderContext);
            return (int)Math.round(font.getStringBounds(s, frc).getWidth());
        } else {
            return fontMetricsOf(font).stringWidth(s);
        }
    }

    /**
     * Whitespace, dashes, closing brackets, other punctuation such as commas and periods, and
     * paragraph separators may not start a line, so process moves the cut back before them.
     */
    public static boolean canNotBeginChar(char ch) {
        byte type = (byte)Character.getType(ch);
        return (Character.isWhitespace(ch)
                || type == Character.DASH_PUNCTUATION
                || type == Character.END_PUNCTUATION
                || type == Character.OTHER_PUNCTUATION
                || type == Character.PARAGRAPH_SEPARATOR);
    }

    /**
     * A cut may fall after whitespace, after a paragraph separator, or after any char strictly
     * between 11904 and 40959.
     */
    public static boolean isBreakChar(char ch) {
        return (Character.isWhitespace(ch)
                || Character.getType(ch) == Character.PARAGRAPH_SEPARATOR
                || (ch > 11904 && ch < 40959));
    }

    /**
     * A JFont supplies its own metrics; any other font gets them from the default AWT toolkit.
     */
    static FontMetrics fontMetricsOf(Font font) {
        return (font instanceof JFont)
               ? ((JFont)font).getFontMetrics()
               : Toolkit.getDefaultToolkit().getFontMetrics(font);
    }
 
    /**
     * With the flag, returns the rounded height of the string bounds of the letter j; without it,
     * returns the FontMetrics line height.
     */
    public static float charsHeight(String s, Font font, boolean fontRenderContext) {
        if (fontRenderContext) {
            return Math.round(font.getStringBounds("j", new FontRenderContext(font.getTransform(), false, fontRenderContext
                       )).getHeight());
        } else {
            return fontMetricsOf(font).getHeight();
        }
     }
    // Width of s, converted between PDF and report units depending on which side rounds the font size up
    public static int charsWidth(String s, Font font, int resolution, boolean fontRenderContext) {
        int minimumWidth = 0;
        int oldSize = font.getSize();
        boolean isPDF = false;
        int minimumFontPdf;
        int minimumFontRd;
        // A resolution equal to PDFUnit's counts as PDF. The font size goes to PDF units and
        // round-trips through pixels into report units; other resolutions do the reverse.
        if (resolution == PDFUnit.getResolution()) {
            minimumFontPdf = PDFUnit.convertPixelToUnit(oldSize);
            minimumFontRd = Unit.convertPixelToUnit(Unit.convertUnitToPixel(minimumFontPdf));
            isPDF = true;
            
        } else {
           minimumFontRd = Unit.convertPixelToUnit(oldSize);
           minimumFontPdf = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(minimumFontRd));
          
        }
        
        // When the PDF unit value is larger, only a non-PDF caller converts the width from PDF
        // pixels to report pixels via inches. When it is not larger, only a PDF caller converts
        // from report pixels to PDF pixels. The other two cases measure the width unchanged.
        if (minimumFontPdf > minimumFontRd) {
            if (isPDF) {
                minimumWidth = charsWidth(s, font, fontRenderContext);
            } else {
                PDFUnit.convertUnitToPixel(minimumFontPdf);
                minimumWidth = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(charsWidth(s, font.deriveFont((float)oldSize), fontRenderContext)));
            }
            
        } else {
            if (isPDF) {
                Unit.convertUnitToPixel(minimumFontRd);
                minimumWidth = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(charsWidth(s, font.deriveFont((float)oldSize), fontRenderContext)));
                
            } else {
                minimumWidth = charsWidth(s, font, fontRenderContext);
            }
        }
        
        return minimumWidth;
    }
    
    /**
     * Defaults to the fractional-metrics measure.
     */
    public static int charsWidth(String s, Font font, int resolution) {
        return charsWidth(s, font, resolution, true);
    }
    
    /**
     * Returns the part of s that fits in origWidth: alignment 0 or 3 keeps a leading part, 2 a
     * trailing part and 1 a centered part; values outside 0 to 3 act as 0.
     */
    public static String clipString(String s, Font font, int alignmentType, int origWidth, boolean fontRenderContext) {
        String rArr = s;
    
        // Returning early on empty input also keeps clipIndices from dividing by a zero length.
        if (s == null || s.length() == 0) {
            return "";
        }
            
        FontRenderContext frc = new FontRenderContext(font.getTransform(), false, 
                                                      fontRenderContext);
        int textWidth = (int)Math.round(font.getStringBounds(s, frc).getWidth());
        
        if(alignmentType < 0 || alignmentType > 3) {
            alignmentType = 0;
        }
        
        int[] rc = new int[2];
        if(alignmentType == 0 || alignmentType == 3)
        {
            rc = clipIndices(0, origWidth, textWidth, s, font, frc);
        } else
        if(alignmentType == 2)
        {
            rc = clipIndices(2, origWidth, textWidth, s, font, frc);
        } else
        if(alignmentType == 1)
        {
            rc = clipIndices(1, origWidth, textWidth, s, font, frc);
        } else
        {
            rc[0] = 0;
            rc[1] = s.length();
        }

		rArr = rArr.substring(rc[0], rc[1]);
        return rArr;
    }
    
    /**
     * Returns {begin, end} indices into text. Here maxWidth is the allowed width and origWidth is
     * the full measured text width. The estimate is capped at the text length: a 200 px text of 20
     * chars averages 10 px, so maxWidth 45 estimates 4 chars.
     */
    private static int[] clipIndices(int alignment, int maxWidth, int origWidth, String text, Font font, FontRenderContext fontRenderContext)
    {
        int rc[] = {0,0};
        int textLength = text.length();
		int estimateNChars = maxWidth / (origWidth / textLength);
		if (estimateNChars > textLength) {
			estimateNChars = textLength;
		}
		
		switch (alignment) {
			//Align String::ALIGN_LEFT
			case 0: {
				// Grows then shrinks n as process does, ending at the longest prefix no wider than
				// maxWidth.
				int maxn = textLength;
				int n = estimateNChars;
				rc[0] = 0;
				while (n < maxn && substringWidth(text, 0, n, font, fontRenderContext) < maxWidth) {
					++n;
				}
				while (n >= 0 && substringWidth(text, 0, n, font, fontRenderContext) > maxWidth) {
					--n;
				}
				rc[1] = n;
				break;
			}
			
			//Align String::ALIGN_CENTER
			case 1: {
				// Drops about half the trimmed chars from each side: 10 chars with n of 6 give
				// left 2 and keep [2, 8); the loops run only when left is above zero.
				int maxn = textLength;
				int n = estimateNChars;
				int left = Math.round((float)(maxn - n) / 2);
				if (left > 0) {
					while (n < maxn && substringWidth(text, left - 1, maxn - left, font, fontRenderContext) < maxWidth) {
						++n;
						left = Math.round((float)(maxn - n) / 2);
					}
					while (n >= 0 && substringWidth(text, left, maxn - left, font, fontRenderContext) > maxWidth) {
						--n;
						left = Math.round((float)(maxn - n) / 2);
					}
				}
				rc[0] = left;
				rc[1] = maxn - left;
				break;
			}
			
			//Align String::ALIGN_RIGHT
			case 2: {
				// Keeps a suffix; substringWidth takes an end index, so each call measures
				// text[maxn-n, maxn).
				int maxn = textLength;
				int n = estimateNChars;
				rc[1] = maxn;
				while (n < maxn && substringWidth(text, maxn - n, maxn, font, fontRenderContext) < maxWidth) {
					++n;
				}
				while (n >= 0 && substringWidth(text, maxn - n, maxn, font, fontRenderContext) > maxWidth) {
					--n;
				}
				rc[0] = maxn - n;
				break;
			}
			
			//Align String::ALIGN_NONE
			default: {
				rc[0] = 0;
				rc[1] = textLength;
			}
		}
        
        return rc;
    }
    
    /**
     * Takes begin and end indices, unlike measureWidth, which takes a start and a length.
     */
    private static int substringWidth(String s, int start, int end, Font font, FontRenderContext fontRenderContext) {
        s = s.substring(start, end);
        int width = (int)Math.round(font.getStringBounds(s, fontRenderContext).getWidth());
        return width;
    }

}
