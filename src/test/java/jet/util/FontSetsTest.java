/*
 * Copies a DejaVu Sans TrueType file into a temporary folder and points FontSets at it. It checks
 * that the font list holds the machine's fonts together with the user font, shown with a leading
 * star. It also checks that the user font's file can be found, that it can be made bold, and that
 * a built-in font is not taken for TrueType.
 */
package jet.util;

import static org.junit.Assert.*;

import java.awt.Font;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FontSetsTest {
    @Test
    public void findsMachineAndUserFonts() throws Exception {
        File dir = Files.createTempDirectory("fonts").toFile();
        File ttf = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
        // The test is skipped, not failed, where that font file is absent.
        org.junit.Assume.assumeTrue(ttf.exists());
        Files.copy(ttf.toPath(), new File(dir, "user.ttf").toPath());
        // Unloading first and again at the end keeps fonts loaded by other tests, or from this
        // temporary folder, out of the results.
        FontSets.unloadAllFonts();
        FontSets.setFontPath(dir.getPath());

        List names = Arrays.asList(FontSets.getAllFonts());
        assertTrue(names.toString(), names.contains("Dialog"));
        assertTrue(names.toString(), names.contains("*DejaVu Sans"));

        assertTrue(FontSets.hasUserFonts());
        assertEquals(new File(dir, "user.ttf").getPath(), new File(FontSets.getFontPath("DejaVu Sans")).getPath());
        Font user = FontSets.getFont("*DejaVu Sans", Font.BOLD, 12);
        assertEquals("DejaVu Sans", FontSets.getBaseName(user));
        assertTrue(user.isBold());
        assertFalse(FontSets.isTrueType(new Font("Dialog", Font.PLAIN, 12)));
        FontSets.unloadAllFonts();
    }
}
