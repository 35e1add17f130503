/*
 * Checks TextBreaker's line breaking and clipping with a 12-point Dialog font. One test breaks a
 * sentence at the measured width of "the quick brown" and checks that every line fits and no text
 * is lost. The other clips a string to the width of four W characters.
 */
package jet.util;

import static org.junit.Assert.*;

import java.awt.Font;
import java.util.Vector;

import org.junit.Test;

public class TextBreakerTest {
    @Test
    public void breaksALongLineAtTheWidth() {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        String text = "the quick brown fox jumps over the lazy dog again and again";
        // The width is measured rather than fixed, so the test holds whatever the platform's
        // Dialog metrics are.
        int width = TextBreaker.charsWidth("the quick brown", font);
        Vector lines = new TextBreaker(text, font, width).process();
        assertTrue(lines.toString(), lines.size() > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.elementAt(i).toString();
            // Each line is trimmed before measuring, so only its words, not spaces at a break,
            // must fit.
            assertTrue(line, TextBreaker.charsWidth(line.trim(), font) <= width);
            joined.append(line);
        }
        // Spaces and newlines are stripped on both sides, so only the letters and their order must
        // survive the breaking.
        assertEquals(text.replace(" ", ""), joined.toString().replace(" ", "").replace("\n", ""));
        // right to left, the same breaker gives the same lines each time
        TextBreaker rtl = new TextBreaker(text, font, width);
        rtl.setRightToLeft(true);
        assertEquals(rtl.process(), rtl.process());
    }

    /** A centre clip keeps the middle of the text and no more than the room. */
    @Test
    public void centreClipFitsTheRoom() {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        int width = TextBreaker.charsWidth("WWWW", font);
        // The eight Ws sit between two runs of sixteen i characters, so a clip that kept only an
        // end would hold no W.
        String clipped = TextBreaker.clipString("iiiiiiiiiiiiiiiiWWWWWWWWiiiiiiiiiiiiiiii", font, 1, width, true);
        assertTrue(clipped, clipped.length() > 0 && clipped.indexOf('W') >= 0);
        assertTrue(clipped, TextBreaker.charsWidth(clipped, font) <= width);
    }
}
