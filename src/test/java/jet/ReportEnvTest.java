/*
 * Checks that ReportEnv refuses in each failing case, with a result whose first element is -1 and
 * whose second is a message. Each case builds a fresh temporary home with an empty bin folder, and
 * checkEnv looks for the licence file under that folder.
 */
package jet;

import static org.junit.Assert.*;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;

public class ReportEnvTest {
    /**
     * Each call gives a new directory, so no test sees a licence file another one wrote.
     */
    private static File home() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        new File(home, "bin").mkdirs();
        return home;
    }

    /**
     * Every refusal has the same shape: element 0 is the Integer -1 and element 1 is a non-null
     * message.
     */
    private static void assertRefused(Object[] result) {
        assertEquals(new Integer(-1), result[0]);
        assertNotNull(result[1]);
    }

    @Test
    public void refusesWithoutLicenceFile() throws Exception {
        Object[] result = ReportEnv.checkEnv(new Object(), home().getPath(), ReportEnv.ENGINE_API);
        assertRefused(result);
        // With no licence file present, the message must name the file that was looked for.
        assertTrue((String) result[1], ((String) result[1]).contains("jslc.dat"));
    }

    @Test
    public void refusesACorruptLicenceFile() throws Exception {
        File home = home();
        FileOutputStream out = new FileOutputStream(new File(home, "bin" + File.separator + "jslc.dat"));
        out.write("not a licence".getBytes());
        out.close();
        assertRefused(ReportEnv.checkEnv(new Object(), home.getPath(), ReportEnv.ENGINE_API));
    }

    @Test
    public void refusesAKeyThatDoesNotValidate() throws Exception {
        assertRefused(ReportEnv.check(new Object(), "someone", "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF",
                ReportEnv.ENGINE_API));
        assertRefused(ReportEnv.check(new Object(), "someone", "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567ABCDEFGHIJKLMNO",
                ReportEnv.ENGINE_API));
        // A null key is refused the same way as keys that do not validate.
        assertRefused(ReportEnv.check(new Object(), "someone", null, ReportEnv.ENGINE_API));
    }

    @Test
    public void refusesAHomeThatIsNoFolder() throws Exception {
        // The path lies inside a fresh home but was never created, so the home given is no folder.
        assertRefused(ReportEnv.checkEnv(new Object(), new File(home(), "missing").getPath(), ReportEnv.ENGINE_API));
    }
}
