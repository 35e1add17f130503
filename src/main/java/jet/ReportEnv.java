/*
 * Loads a license from a key/value file under the application home, decodes its uid and key into a
 * 64-bit capability word, five flag bytes and an expiry value, and answers licensing queries from
 * that static state. checkEnv reads the file with read and passes uid and password to check, which
 * calls validate. validate fills licenseBits, licenseFlags, tempExpiry and maintainTime, and every
 * getter reads those fields, so their answers only mean something after a validation has run. setp
 * and clear rewrite the file through write. buildLicense repeats the decoding without the uid,
 * product and date checks and returns only the capability word.
 */
package jet;

import com.jinfonet.reg.RegisterAPI;
import com.jinfonet.util.JRLog;

import java.awt.Frame;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import jet.util.BaseX;
import jet.util.SystemTools;

public class ReportEnv extends Env {

  public static String internalBuildLable = BuildEnv.internalBuildLable;
  /**
   * Used for every string/byte conversion here; the ISO-8859-1 alias maps each char 0–255 to
   * exactly one byte, so hex keys and uids convert byte for byte.
   */
  static String charsetName = "8859_1";

  /**
   * These version fields feed getVersion and the license report; isAppLicensed declares its own
   * local major and minor from the key and does not read these.
   */
  public static final int major = 8;
  public static final int minor = 2;
  public static final int dot3 = 0;
  public static final int BuildNumber = 840;
  public static final int HelpVersion = 800;
  public static final Date releaseDate = BuildEnv.releaseDate;
  public static int updates = 0;
  public static int servicepack = 0;

  public static final String PROID = "Pasdf56q890weB2s5fC43fDE";
  public static final String SERVID = "89Sfdswer470eGs190dfew324C";
  /**
   * A successful check returns owner.hashCode() % _cm + _cp. Because _cp exceeds _cm, even the
   * most negative remainder leaves a value of at least 2453, so success can never be mistaken for
   * the -1 failure code.
   */
  public static final int _cm = 126342217;
  public static final int _cp = 126344669;
  /**
   * Starts at major's value; iss, isD, getProductionName and the product-number checks in validate
   * all branch on it.
   */
  public static int productid = major;

  // the application name
  public static String app;

  /**
   * Path of the license file, built by checkEnv, readAppName or getKey; setp and clear write back
   * to whichever path was built last.
   */
  private static String licenseFile;
  /**
   * String-to-string table decoded by read; it is null when the file could not be loaded or had
   * the wrong header.
   */
  private static Hashtable licenseProps;

  public static Frame frame;
  /**
   * Set to NEED_REGISTER by registrationError; nothing in this class resets it.
   */
  private static int errorId = 0;
  public static final int NEED_REGISTER = 1;

  // application types
  /** It means a Designer application is running */
  public static final int DESIGNER = 0;
  /** It means a Server application is running */
  public static final int SERVER = 1;
  /** It means the Designer API component of the app is running */
  public static final int DESIGNER_API = 2;
  /** It means the Server Designer API component of the app is running */
  public static final int SERV_DESIGNER_API = 3;
  /** It means the Engine API component of the app is running */
  public static final int ENGINE_API = 4;
  /** It means the Server Engine of the app is running */
  public static final int SERV_ENGINE_API = 5;
  /** It means the Designer Bean component is running */
  public static final int DESIGNBEAN = 6;

  /** It means the Novell Designer Bean component is running */
  public static final int NOVELL_DESINGER_BEAN = 6;
  /** It means the Novell Engine Bean component is running */
  public static final int NOVELL_ENGINE_BEAN = 7;

  // The XOR key for scrambling the license bytes.
  private static byte[] xorKey = {
      0x00, 0x00, 0x00, 0x00,
      0x00, 0x00, 0x00, 0x00
  };

  // The XOR key for obfuscating the UID bytes.
  private static int errorKey = -207148612;

  // The key identifying and obfuscating the license file.
  private static int fileKey = -1408258880;

  static {
    System.runFinalization();
  }

  /**
   * uid and password are the credentials check last stored; passwordBytes holds the decoded key
   * bytes that checkpassword validates again.
   */
  private static String uid;
  private static String password;
  private static byte[] passwordBytes;
  /**
   * Capability word decoded by validate. From the getters: bits 60–63 are a format tag, 52–59 the
   * product number, 48–51 major and 44–47 minor version, 28–43 reports, 20–27 users, 16–19 license
   * type (0 evaluation, 12 user, 14 maintain), bit 15 the restrict-ID flag, 7–14 the CPU limit,
   * and bits 1–6 single feature flags.
   */
  private static long licenseBits;
  /**
   * Five bytes that follow the expiry value in keys of 29 or more bytes; index 1 feeds the AdHoc
   * user count, index 2 web designer uses, index 3 clustering.
   */
  private static byte[] licenseFlags = new byte[5];

  /**
   * Null for permanent licenses, otherwise the expiry or maintenance instant taken from the key.
   */
  private static Date tempExpiry;

  private static long maintainTime;

  /**
   * Returns a two-element array of {Integer code, String message}: code -1 with a message on
   * failure, or check's result. Env.checkEnv runs first, and its error message aborts everything
   * else.
   */
  public static Object[] checkEnv(Object owner, String appHome, int app) {
    String err;
    if ((err = Env.checkEnv(appHome)) != null)
      return new Object[] { new Integer(-1), err };

    // Cleared first so that a failed or rejected read leaves null, which the checks below rely on.
    licenseProps = null;
    licenseFile = Env.homePath + "bin" + File.separator + "jslc.dat";

    try {
      FileInputStream fi = new FileInputStream(licenseFile);
      licenseProps = read(fi);
      fi.close();
    } catch (IOException e) {
      if (licenseProps == null) {
        String errMsg = "The " + licenseFile
            + " is missing or corrupted and the system initialization is failed.";
        return new Object[] { new Integer(-1), errMsg };
      }

    } finally {
      // read returns null without throwing when the file key or version does not match, so this
      // test, which runs on every path, is what catches that case; returning from here also
      // discards any pending exception.
      if (licenseProps == null) {
        String errMsg = "The " + licenseFile
            + " is missing or corrupted and the system initialization is failed.";
        return new Object[] { new Integer(-1), errMsg };
      }
    }
    // The properties are copied into shared state before check runs, because validate's product
    // checks read licenseProps again.
    Env.firstCat = (String) licenseProps.get("firstCat");
    ReportEnv.app = (String) licenseProps.get("appname");
    uid = (String) licenseProps.get("uid");
    password = (String) licenseProps.get("password");

    return check(owner, uid, password, app);
  }

  /**
   * API app types must supply a non-blank uid and key. The key is hex-decoded when it is exactly
   * 48 characters (24 bytes); any other key is used as raw bytes, which is how a 47-character
   * encoded key reaches validate.
   */
  public static Object[] check(Object owner, String uid, String password, int app) {
    String[] strProduct = productInfo(app);

    if (app == DESIGNER_API || app == SERV_DESIGNER_API) {
      if (uid == null || uid.trim().length() == 0) {
        return new Object[] {
            new Integer(-1),
            "Beginning with Version 4.5, users must have a valid UID and installation key in order to call "
                + strProduct[0] +
                ".  Contact " + salesContact("Sale") + " for assistance." };
      }

      if (password == null || password.trim().length() == 0) {
        return new Object[] {
            new Integer(-1),
            "Set valid key for " + strProduct[0] +
                ". Further information, refer to " + strProduct[1] +
                " document, " +
                "or contact " + salesContact("Sale") + " for assistance." };
      }
    }

    if (uid == null || password == null) {
      return new Object[] { new Integer(-1), "Neither uid nor password can be null." };
    }
    byte[] pbb = hexToBytes(password);
    if (pbb == null) {
      try {
        pbb = password.getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
        pbb = password.getBytes();
      }
    }

    // Only DESIGNER or SERVER calls, or the very first call, replace the stored credentials, so a
    // later API check with its own key keeps the main application's uid and key; validate still
    // rewrites licenseBits and the flags for whichever key it decodes.
    if (app == DESIGNER || app == SERVER || passwordBytes == null) {
      ReportEnv.uid = uid;
      ReportEnv.password = password;
      passwordBytes = pbb;
    }
    if (validate(uid, pbb, app)) {
      // Server variants must also fit the machine's CPU count within the licensed limit.
      if (app == SERVER || app == SERV_DESIGNER_API || app == SERV_ENGINE_API) {
        String limitError = checkCpuLimit();
        if (limitError == null)
          return new Object[] { new Integer(owner.hashCode() % ReportEnv._cm + ReportEnv._cp), null };
        return new Object[] { new Integer(-1), limitError };
      }
      return new Object[] { new Integer(owner.hashCode() % ReportEnv._cm + ReportEnv._cp), null };
    }
    return new Object[] { new Integer(-1), resourceMessage("RPT_0") };
  }

  /**
   * Removes the firstCat property and rewrites the file; it does nothing unless both Env.firstCat
   * and the property table were loaded. Write failures are logged, not thrown.
   */
  public static void clear() {
    if (Env.firstCat != null && licenseProps != null) {
      licenseProps.remove("firstCat");
      try {
        ReportEnv.write(licenseFile, licenseProps);
      } catch (IOException ie) {
        if (JRLog.isError(2)) {
          JRLog.error(2, ie);
        }
      }
    }
  }

  /**
   * Validates again with the uid and key bytes that check stored, so check or checkEnv must have
   * run first.
   */
  public static Object[] checkpassword(Object owner, int app) {
    if (validate(uid, passwordBytes, app))
      return new Object[] { new Integer(owner.hashCode() % ReportEnv._cm + ReportEnv._cp), null };
    return new Object[] { new Integer(-1), resourceMessage("RPT_0") };
  }

  /**
   * Returns true if the currently loaded license is a general Evaluation
   * license.
   * 
   * @return True if the license is an evaluation.
   */
  public static boolean ie() {
    // The license type nibble (bits 16–19) is zero for an evaluation key; for example, 0x000C0000
    // yields 12, which is a user key.
    if (((licenseBits >> 16) & 0xF) == 0)
      return true;
    else
      return false;
  }

  /**
   * Returns the license type of the current license.
   * 
   * @return String containing the license type.
   */
  public static String ltype() {
    // Types 0, 14 and 12 are read from the nibble; any other type is Temporary when validate set
    // an expiry, and otherwise Permanent.
    if (((licenseBits >> 16) & 0xF) == 0)
      return "Evaluation";
    else if (((licenseBits >> 16) & 0xF) == 14)
      return "MAINTAIN";
    else if (((licenseBits >> 16) & 0xF) == 12)
      return "USER";
    else if (tempExpiry != null)
      return "Temporary";
    else
      return "Permanent";
  }

  /**
   * The minor-version nibble 15 is the value getProductLicense prints as "major.x", and
   * isAppLicensed accepts it for major version 8.
   */
  public static boolean isMt() {
    return ((int) (licenseBits >> 44) & 0xF) == 15;
  }

  /**
   * Returns the product number of the current license.
   * 
   * @return Integer containing the product number
   */
  public static int getPN() {
    // Product number byte; validate compares it with values such as 16, 48 or 112 depending on
    // productid and app.
    return (int) (licenseBits >> 52) & 0xFF;
  }

  public static int getMJ() {
    return (int) (licenseBits >> 48) & 0xF;
  }

  /**
   * Returns the minor version number of the current license.
   * 
   * @return Integer containing the minor version number
   */
  public static int getMN() {
    return (int) (licenseBits >> 44) & 0xF;
  }

  /**
   * Returns the number of Users available.
   * 
   * @return Integer containing the number of Users
   */
  public static int getUsers() {
    // Eight bits from bit 20 on; with no decoded bits the default is 1, and 0 is shown as
    // unlimited in the license report.
    return licenseBits != 0 ? (int) (licenseBits >> 20) & 0xFF : 1;
  }

  /**
   * Reutrns the number of Reports allowed to run simultaneously.
   * 
   * @return Integer containing the number of simultaneous Reports that may run.
   */
  public static int getR() {
    // Sixteen bits from bit 28 on; with no decoded bits it defaults to 9, and 0 is shown as
    // unlimited.
    return licenseBits != 0 ? (int) (licenseBits >> 28) & 0xFFFF : 9;
  }

  /**
   * Returns the number of CPUs allowed under the current license
   * 
   * @return Integer containing the number of CPUs
   */
  public static int getCPU() {
    // The CPU field only counts when the tag nibble is at least 4; validate accepts tags 1, 3 and
    // 4, so only tag-4 keys carry a limit. A word with bit 63 set shifts to a negative value and
    // also yields 1; 0 means unlimited.
    return licenseBits == 0 || licenseBits >> 60 < 4 ? 1 : (int) (licenseBits >> 7) & 0xFF;
  }

  /**
   * Returns the number of WebDesigner user allowed under the current license
   * 
   * @return Integer containing the number of Web Designer
   */
  public static int getWebDesignerUses() {
    // Raw byte 0–255 after validate removes the chaining; 255 means unlimited, per
    // isUnlimitedForWebDesigner.
    return licenseFlags[2] & 0xFF;
  }

  /**
   * returns the number of clustering servers allowed under the current license
   */
  public static int getClusteringServers() {
    // A flag byte of 1 maps to 255 servers; any other value disables clustering.
    if ((licenseFlags[3] & 0xFF) == 1)
      return 255;
    else
      return 0;
  }

  /**
   * Returns true if you have unlimited web designer uses under the current
   * license.
   * 
   * @return boolean indicating truth.
   */
  public static boolean isUnlimitedForWebDesigner() {
    if ((licenseFlags[2] & 0xFF) == 255)
      return true;
    else
      return false;
  }

  /**
   * Returns true if you can schedule report queue overflows.
   * 
   * @return boolean indicating truth.
   */
  public static boolean isQueueOverflow() {
    // Bit 6 of the word; the neighbouring flags use bit 5 (flex CPU), bit 4 (registration), bit 2
    // (text file) and bit 1 (web AdHoc), and all read false when nothing was decoded.
    return licenseBits != 0 ? ((licenseBits & 0x40) != 0) : false;
  }

  /**
   * Returns true if you can run with flex cpus.
   * 
   * @return boolean indicating truth.
   */
  public static boolean isFlexCPU() {
    return licenseBits != 0 ? ((licenseBits & 0x20) != 0) : false;
  }

  /**
   * Returns true if this license is registered userid specific.
   * 
   * @return boolean indicating truth.
   */
  public static boolean isRegisterRequired() {
    return licenseBits != 0 ? ((licenseBits & 0x10) != 0) : false;
  }

  /**
   * Returns true if Web based adhoc.
   * 
   * @return boolean indicating truth.
   */
  public static boolean isWebAdHoc() {
    return licenseBits != 0 ? ((licenseBits & 2) != 0) : false;
  }

  /**
   * Returns the number of AdHoc Users available.
   * 
   * @return Integer containing the number of AdHoc Users
   */
  public static int getAdHocUser() {
    // The high seven bits come from flag byte 1 and the low bit from bit 3 of the word. validate
    // rejects any key whose flag byte 1 has bit 0 set, so that bit is free: flag 0xFE plus bit 3
    // gives 255, printed as unlimited.
    return (licenseFlags[1] & 0xFE) | (((int) licenseBits & 0x08) >> 3);
  }

  /**
   * Returns true if the currently loaded license has Text File enabled.
   * 
   * @return boolean indicating status.
   */
  public static boolean getTextFile() {
    return licenseBits != 0 ? ((licenseBits & 4) != 0) : false;
  }

  public static boolean rid() {
    // Bit 15 of the word; unlike the other flags, this one defaults to true when nothing was
    // decoded.
    return licenseBits != 0 ? ((licenseBits & 32768) != 0) : true;
  }

  /**
   * Returns the expiration date of the currently loaded license.
   * 
   * @return String containing the expiration date.
   */
  public static String expire() {
    // Formats the expiry as yyyy-mm-dd via java.sql.Date; permanent, user and maintenance keys
    // print Never.
    if (ltype().equals("Evaluation") || ltype().equals("Temporary"))
      return new java.sql.Date(tempExpiry.getTime()).toString();
    else
      return "Never";
  }

  /**
   * Returns the maintenance date of the currently loaded license.
   * 
   * @return String containing the maintenance date.
   */
  public static String maintain() {
    // Same date format applied to maintainTime; before any maintenance key is decoded this is 0,
    // the epoch day.
    return new java.sql.Date(maintainTime).toString();
  }

  /**
   * Returns the User Id associated with this license.
   * 
   * @return String containing the user id.
   */

  public static String getuid() {
    return uid;
  }

  public static String gp() {
    return password;
  }

  /**
   * Returns true if the product running is the Server
   * 
   * @return boolean indicating truth.
   */
  public static boolean iss() {
    // Product id 2 is the one getProductionName labels as the Server.
    return productid == 2;
  }

  /**
   * Synchronized because it rewrites the shared licenseBits, licenseFlags, tempExpiry and
   * maintainTime. After decoding, bytes 0–7 hold the masked uid, 8–15 the capability word
   * (big-endian), 16–23 the expiry value afb, and 24–28 the chained flag bytes. Acceptance needs a
   * valid checksum, the uid, a matching product, registration, and a date or version rule that
   * depends on the license type.
   */
  private static synchronized boolean validate(String uid, byte[] license1, int app) {
    // Works on a copy, because the rotations below change the buffer in place and the caller may
    // pass the stored passwordBytes.
    byte[] license = new byte[license1.length];
    System.arraycopy(license1, 0, license, 0, license1.length);

    if (license == null || (license.length != 24 && license.length != 47))
      return false;

    // The uid is padded with spaces to 8 bytes, and longer uids keep only their first 8; "abc"
    // becomes a, b, c followed by five spaces.
    byte[] uidBytes = new byte[8];
    for (int i = 0; i < uidBytes.length; i++)
      uidBytes[i] = 32;

    byte[] uidInBytes = null;
    try {
      uidInBytes = uid.getBytes(charsetName);
    } catch (UnsupportedEncodingException e) {
      uidInBytes = uid.getBytes();
    }
    System.arraycopy(uidInBytes, 0, uidBytes, 0, uidInBytes.length > uidBytes.length ? uidBytes.length : uidInBytes.length);

    // Binary 24-byte keys get 17 rounds. Each round rotates the whole 192-bit buffer right by 3
    // bits, carrying the low 3 bits of the last byte into the top of the first, then passes it
    // through scramble.
    if (license.length == 24) {
      for (int i = 0; i < 17; i++) {
        byte b0 = license[23];
        for (int j = 23; j > 0; j--) {
          license[j] = (byte) ((license[j] & 0xFF) >> 3);
          license[j] |= ((license[j - 1] & 0xFF) << 5);
        }
        license[0] = (byte) ((license[0] & 0xFF) >> 3);
        license[0] |= ((b0 & 0xFF) << 5);
        license = scramble(license);
      }
    } else {
      if (license.length >= 47) {
        // 47-byte text keys are decoded by BaseX instead; null rejects the key. The reads below
        // need at least 16 decoded bytes, and flags are read only from 29.
        license = BaseX.decode(license);
        if (license == null)
          return false;
      }
    }

    // Each uid byte is XORed with the next low byte of errorKey; the shift is arithmetic, so once
    // the four key bytes are used up the sign bits supply the mask for the remaining bytes.
    int keyC = errorKey;
    for (int i = 0; i < uidBytes.length; i++) {
      byte b = (byte) (((byte) keyC) & 0xFF);
      keyC >>= 8;
      uidBytes[i] ^= b;
    }

    boolean didClobber = false;
    boolean inRange = false;
    long afb = 0;
    int pointer = 0;
    long r;
    long cRes;

    // Get software capabilities data
    licenseBits = 0;
    pointer = 8;

    for (int j = 0; j < 8; j++) {
      licenseBits <<= 8;
      licenseBits |= (license[pointer++] & 0xFF);
    }
    // Checksum over bytes 1–7 of the word; for keys shorter than 29 bytes it must match the word's
    // own lowest byte.
    cRes = 0;
    for (int i = 1; i < 8; i++) {
      cRes += ((licenseBits >> (i * 8)) & 0xFF);
    }

    // Get the temporary expiration date representation
    for (int j = 0; j < 8; j++) {
      afb = (afb << 8) | ((license[pointer++]) & 0xFF);
    }
    // get flags
    r = 0;
    // Each stored flag byte was XORed with the stored byte before it, so the chain is undone from
    // the end backwards while the raw earlier bytes are still intact; byte 0 stays raw and becomes
    // the checksum target r. Example: raw 0x10, 0x13 gives flag 1 = 0x03, whose bit 0 rejects the
    // key.
    if (license.length >= 29) {
      licenseFlags[0] = license[pointer++];
      r |= (licenseFlags[0] & 0xFF);
      licenseFlags[1] = license[pointer++];
      licenseFlags[2] = license[pointer++];
      licenseFlags[3] = license[pointer++];
      licenseFlags[4] = license[pointer++];

      licenseFlags[4] = (byte) (licenseFlags[4] ^ licenseFlags[3]);
      licenseFlags[3] = (byte) (licenseFlags[3] ^ licenseFlags[2]);
      licenseFlags[2] = (byte) (licenseFlags[2] ^ licenseFlags[1]);
      licenseFlags[1] = (byte) (licenseFlags[1] ^ r);
      if ((licenseFlags[1] & 0x01) != 0)
        return false;
      // Flag bytes are added as signed values; the sum is masked to 8 bits next, so the sign only
      // matters modulo 256.
      cRes = cRes + licenseFlags[1] + licenseFlags[2] + licenseFlags[3] + licenseFlags[4];
    } else {
      r = licenseBits & 0xFF;
    }
    cRes &= 0xFF;

    // The direct path needs the checksum to equal r and tag 1. Otherwise r must be exactly the
    // checksum plus 2 modulo 256: plus 1 or any other value fails. For example, checksum 0xFE
    // needs r 0x00.
    boolean xTmp = (cRes != r) || ((licenseBits >> 60) != 1);
    if (xTmp) {
      long next = (cRes + 1) & 0xFF;
      if (next == r)
        return false;
      else if (((next + 1) & 0xFF) != r)
        return false;
      else {
        // XOR the capability bits with a mask built from the low byte of afb.
        r = (afb & 0xFF) + 1;
        r &= 0xFF;
        long rmask = r;
        for (int i = 0; i < 7; i++)
          rmask = (rmask << 8) | r;
        licenseBits = licenseBits ^ rmask;
        if (((licenseBits >> 60) != 3) && ((licenseBits >> 60) != 4))
          return false;
        // afb is unmasked except its low byte, which is restored to r - 1, its original value,
        // because that byte produced the mask.
        long tmp = ((afb ^ rmask) >> 8) << 8;
        afb = tmp | (((r - 1) & 0xFF));
        didClobber = true;
        // Compute checksum of afb
        cRes = 0;
        // Bytes 1–6 of afb plus one must equal its top byte, modulo 256.
        for (int i = 1; i < 7; i++)
          cRes += ((afb >> (i * 8)) & 0xFF);
        cRes++;
        if ((afb >>> 56) != (cRes & 0xFF))
          return false;
        // The left shift drops the checksum byte, and the arithmetic right shift refills it with
        // copies of bit 55.
        afb = afb << 8;
        afb = afb >> 8;
        // Verify that the afb data is in
        // our recognized range.
        if (((afb << 8) >>> 56) == ((~(afb & 0xFF)) & 0xFF)) {
          afb &= 0xFFFFFFFFFFFFL;
          if (afb < 911112652470L || afb > 2541304720216L)
            return false;
          inRange = true;
        }
        // The stored uid bytes carry the same mask byte r, so they are unmasked before the
        // comparison.
        byte rb = (byte) r;
        for (int i = 0; i < 8; i++)
          license[i] ^= rb;
      }
    }
    // Verify that the UID is contained in the ticket
    for (int i = 0; i < 8; i++) {
      if (i >= uidBytes.length) {
        if (license[i] != 0x20)
          return false;
      } else {
        if (license[i] != uidBytes[i])
          return false;
      }
    }

    // For the main applications, the key's product number must fit productid: id 1 takes 16, 17 or
    // 64; ids 2, 3, 6, 7, 11 and 9 each take one value. A specific uid and key pair is refused for
    // ids 1 and 9. Product ids with no branch here pass without a product check.
    if (app == SERVER || app == DESIGNER) {
      int prolicense = (int) (licenseBits >> 52) & 0xFF;
      if ((ReportEnv.productid == 2)
          && ((int) (licenseBits >> 52) & 0xFF) != 48) {
        return false;
      } else if (ReportEnv.productid == 1) {
        if (prolicense == 16 &&
            ((String) licenseProps.get("uid")).equals("jbuilder") &&
            ((String) licenseProps.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF")) {
          return false;
        }
        if (prolicense != 16 && prolicense != 17 && prolicense != 64) {
          return false;
        }
      } else if ((ReportEnv.productid == 3)
          && ((int) (licenseBits >> 52) & 0xFF) != 97) {
        return false;
      } else if ((ReportEnv.productid == 6)
          && ((int) (licenseBits >> 52) & 0xFF) != 80) {
        return false;
      } else if ((ReportEnv.productid == 7)
          && ((int) (licenseBits >> 52) & 0xFF) != 96) {
        return false;
      } else if ((ReportEnv.productid == 11)
          && ((int) (licenseBits >> 52) & 0xFF) != 101) {
        return false;
      } else if ((ReportEnv.productid == 9
          && ((int) (licenseBits >> 52) & 0xFF) == 16
          && ((String) licenseProps.get("uid")).equals("jbuilder")
          && ((String) licenseProps.get("password")).equals("D10CD9E98C4B88FBE63BD9F0B7F3349AED862A30AAEBEFEF"))) {
        return false;
      } else if (ReportEnv.productid == 9
          && ((int) (licenseBits >> 52) & 0xFF) == 112
          && ((String) licenseProps.get("uid")).equals("jbuilder") &&
          ((String) licenseProps.get("password")).equals("C6D93D59EBF1E77342FE2716B75B4D5A72AFE85ACB16C2A7")) {
        return false;
      } else if (ReportEnv.productid == 9
          && ((int) (licenseBits >> 52) & 0xFF) != 112) {
        return false;
      }
    }

    String[] strProduct = productInfo(app);
    // API application types need their own product numbers, 17 for the Designer API and 98 for the
    // Server Designer API.
    if ((app == DESIGNER_API && ((int) (licenseBits >> 52) & 0xFF) != 17) ||
        (app == SERV_DESIGNER_API && ((int) (licenseBits >> 52) & 0xFF) != 98))
      return false;

    // check if product is registered ?
    if (registrationError() != null)
      return false;

    // Check if this is a MAINTAIN key
    if (((licenseBits >> 16) & 0xF) == 14) {
      if (outOfRange(afb))
        return false;
      tempExpiry = new Date(afb);
      maintainTime = afb;
      return !maintainExpired(afb);
    } else if (didClobber) {
      if (((licenseBits >> 16) & 0xF) == 12) {
        // check if is a user key
        if (outOfRange(afb))
          return false;
        tempExpiry = new Date(afb);
        maintainTime = afb;
        return !maintainExpired(afb);
      } else if (((licenseBits >> 16) & 0xF) > 0 && inRange) {
        tempExpiry = null;
        return isAppLicensed();
      }
    } else if (afb == 1311768467294899695L) {
      tempExpiry = null;
      return isAppLicensed();
    }

    // The remaining keys expire: afb is the expiry instant and is compared with today's date.
    tempExpiry = new Date(afb);
    if (outOfRange(afb))
      return false;
    return !expired(afb);
  }

  /**
   * GregorianCalendar.set changes only year, month and day, so both bounds keep the current time
   * of day; an instant exactly on a bound's date may fall on either side.
   */
  private static boolean outOfRange(long time) {
    // Make sure it is in the range
    // 7/13/1998 to 01/01/3000
    Date createDate = new Date(time);
    GregorianCalendar min = new GregorianCalendar();
    GregorianCalendar max = new GregorianCalendar();
    min.set(1998, Calendar.JULY, 13);
    max.set(3000, Calendar.JANUARY, 1);
    if (createDate.after(max.getTime()) || createDate.before(min.getTime()))
      return true;
    else
      return false;
  }

  /*
   * Compares date in Calendar1 with Calendar2 Returns " > " if the first date is
   * greater than the second, returns " == " if the two dates are equal, and
   * returns " < " if the first date is less than the second.
   */
  private static String compareDates(Calendar c1, Calendar c2) {
    if (c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR))
      return ">";
    else if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
      if (c1.get(Calendar.MONTH) > c2.get(Calendar.MONTH))
        return ">";
      else if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
        if (c1.get(Calendar.DATE) > c2.get(Calendar.DATE))
          return ">";
        else if (c1.get(Calendar.DATE) == c2.get(Calendar.DATE))
          return "==";
        else
          return "<";
      } else
        return "<";
    } else {
      return "<";
    }
  }

  /**
   * Uses the key's version fields, not the class constants. Major must be at least 8, and for 8
   * the minor must be 2 or more or 15: 8.1 fails, 8.15 and 9.0 pass.
   */
  private static boolean isAppLicensed() {
    int major = (int) (licenseBits >> 48) & 0xF;
    int minor = (int) (licenseBits >> 44) & 0xF;
    if (major < 8)
      return false;

    if (major == 8 && minor != 15 && minor < 2)
      return false;
    return true;
  }

  /**
   * True only when today's date is after the expiry date; because compareDates ignores the time, a
   * key stays valid for the whole of its expiry day.
   */
  public static boolean expired(long time) {
    Date expDate = new Date(time);
    GregorianCalendar now = new GregorianCalendar();
    GregorianCalendar exp = new GregorianCalendar();
    exp.setTime(expDate);

    String x = compareDates(now, exp);

    if (x.equals(">"))
      return true;
    else
      return false;
  }

  /**
   * Compares the expiry with releaseDate instead of today, so a maintenance key stays valid for
   * this build as long as it covers the build's release day.
   */
  public static boolean maintainExpired(long time) {
    Date expDate = new Date(time);
    GregorianCalendar exp = new GregorianCalendar();
    exp.setTime(expDate);

    GregorianCalendar now = new GregorianCalendar();
    now.setTime(releaseDate);

    String x = compareDates(now, exp);

    if (x.equals(">"))
      return true;
    else
      return false;
  }

  public static long getMaintainTime() {
    return maintainTime;
  }

  /**
   * Scrambles up the license
   */
  private static byte[] scramble(byte[] license) {

    byte[] lic = new byte[24];
    for (int i = 0; i < 24; i++) {
      lic[i] = license[i];
      lic[i] ^= xorKey[7 - (i % 8)];
    }
    int pos = 0;
    // Each 3-byte group is rotated right by 5 bits within 24 bits: 0x01 0x02 0x03 is 0x010203,
    // which becomes 0x000810 | 0x180000 = 0x180810, stored as 0x18 0x08 0x10.
    for (int i = 0; i < 8; i++) {
      long cLong = 0;
      int bytePos = pos;
      for (int j = 0; j < 3; j++) {
        // The shift follows every OR, including the last, so the extra 8 bits are removed right
        // after the loop.
        cLong = (cLong | (lic[pos++] & 0xff)) << 8;
      }
      cLong = cLong >> 8;
      cLong = ((cLong >> 5) | ((cLong & 0x1f) << 19));
      pos = bytePos;
      for (int j = 2; j >= 0; j--) {
        lic[pos++] = (byte) (cLong >> (8 * j));
      }
    }
    for (int i = 7; i >= 0; i--) {
      // The two positions come from the high and low nibbles of key byte i, times i, modulo 24;
      // for i = 0 both are 0, so byte 0 is swapped with itself.
      int bytePos1 = ((xorKey[i] & 0xff) >> 4) * i % 24;
      int bytePos2 = ((xorKey[i] & 0xff) & 0xf) * i % 24;
      byte temp = lic[bytePos1];
      lic[bytePos1] = lic[bytePos2];
      lic[bytePos2] = temp;
    }
    for (int i = 0; i < 24; i++) {
      lic[i] = (byte) ((xorKey[i % 8] & 0xff) ^ (lic[i] & 0xff));
    }
    return lic;
  }

  /**
   * Maps '0'–'9' to 0–9 and 'A'–'F' to 10–15.
   */
  private static byte fromHex(byte b) {
    if (b > '9') {
      return (byte) (b - 'A' + 10);
    } else {
      return (byte) (b - '0');
    }
  }

  /**
   * Only a 48-character string decodes, giving 24 bytes, for example "4A…" to 0x4A first; any
   * other length returns null and callers use the raw bytes. The loop body advances i a second
   * time, so each pass consumes one pair of characters.
   */
  private static byte[] hexToBytes(String s) {
    byte[] bs = null;

    try {
      bs = s.getBytes(charsetName);
    } catch (UnsupportedEncodingException e) {
      bs = s.getBytes();
    }

    if (bs.length != 48) {
      return null;
    }
    byte[] cReturn = new byte[bs.length / 2];
    for (int i = 0; i < bs.length; i++) {
      cReturn[(i >> 1)] = (byte) (fromHex(bs[i++]) << 4);
      cReturn[(i >> 1)] |= (byte) fromHex(bs[i]);
    }
    return cReturn;
  }

  /**
   * Format: an int file key, an int version that must be 1, an int pair count, then for each pair
   * a length-prefixed key and value whose bytes are XORed with fileKey. The compound XOR casts
   * back to byte, so only fileKey's low byte affects the data. A wrong header returns null; a
   * truncated file throws from readInt.
   */
  private static Hashtable read(InputStream is) throws IOException {

    DataInputStream in = new DataInputStream(is);
    // check for file key
    if (in.readInt() != fileKey) {
      return null;
    }
    // check version number
    if (in.readInt() != 1) {
      return null;
    }

    int num = in.readInt();
    Hashtable props = new Hashtable();

    for (int i = 0; i < num; i++) {
      byte[][] pair = new byte[2][];
      for (int j = 0; j < 2; j++) {
        int len = in.readInt();
        pair[j] = new byte[len];
        // decrypt key & value
        in.read(pair[j]);
        for (int k = 0; k < pair[j].length; k++)
          pair[j][k] ^= fileKey;
      }
      props.put(new String(pair[0], charsetName), new String(pair[1], charsetName));
    }

    return props;
  }

  /**
   * Needs licenseProps to be loaded by checkEnv, readAppName or getKey.
   */
  public static String getp(String propName) {
    return (String) licenseProps.get(propName);
  }

  /**
   * Updates the table in memory, then rewrites the whole file; write failures are logged, not
   * thrown.
   */
  public static void setp(String propName, String value) {
    licenseProps.put(propName, value);
    try {
      write(licenseFile, licenseProps);
    } catch (IOException ie) {
      if (JRLog.isError(2)) {
        JRLog.error(2, ie);
      }
    }
  }

  /**
   * Mirrors read. Keys and values are written alternately in the Hashtable's enumeration order,
   * which read does not depend on. Each length goes through the DataOutputStream and its bytes go
   * straight to the file stream beneath it, so both land in sequence.
   */
  private static void write(String fileName, Hashtable keyvals) throws IOException {
    int i = 0;
    int count = keyvals.size();
    String[] firstS = new String[count * 2];
    for (Enumeration enumeration = keyvals.keys(); enumeration.hasMoreElements();) {
      String key = (String) enumeration.nextElement();
      firstS[i++] = key;
      firstS[i++] = (String) keyvals.get(key);
    }

    FileOutputStream fo = new FileOutputStream(fileName);
    DataOutputStream os = new DataOutputStream(fo);
    // write file key
    os.writeInt(fileKey);
    os.writeInt(1);
    os.writeInt(count);

    for (int k = 0; k < firstS.length; k++) {
      byte[] v = firstS[k].getBytes(charsetName);
      os.writeInt(v.length);
      // write stored stream with XORed key
      for (int j = 0; j < v.length; j++) {
        v[j] ^= fileKey;
      }
      fo.write(v);
    }
    os.close();
    fo.close();
  }

  public static void setFrame(Frame frame) {
    ReportEnv.frame = frame;
  }

  /**
   * A plain string comparison of java.version: "1.8.0" and "11" both sort at or after "1.2",
   * because '1' is greater than '.'.
   */
  public static final boolean isJDK12Compatible() {
    String jdkVersion = System.getProperty("java.version");
    boolean jdk12Compatible = false;
    if (jdkVersion.equals("JDK1.1.6_Borland")) {
      jdk12Compatible = false;
    } else {
      jdk12Compatible = (jdkVersion.compareTo("1.2") >= 0);
    }
    return jdk12Compatible;
  }

  /**
   * Update and service pack parts are added only when non-zero.
   */
  public static String getVersion() {
    return getProductionName() + " version : " + major + '.' + minor + '.' + dot3 + "; Build Number : " + BuildNumber
        + (updates != 0 ? ("; Update : " + updates) : "")
        + (servicepack != 0 ? (";Service Pack : " + servicepack) : "") + '.';
  }

  public static String getProductionName() {
    return getProductionName(productid);
  }

  /**
   * Ids 1–11 each map to a name, with 5 and 8 sharing one; any other id throws an Error.
   */
  public static String getProductionName(int productId) {
    String ProductName = logoResource.ProductName;

    switch (productId) {
    case 1:
      return salesContact("PROName");
    case 2:
      return ProductName + " Server";
    case 3:
      return ProductName + " Server Engine";
    case 4:
      return ProductName + " Quick View";
    case 5:
    case 8:
      return ProductName + " Client Viewer";
    case 6:
      return ProductName + " Designer Bean";
    case 7:
      return ProductName + " Enterprise Server";
    case 9:
      return ProductName + " Express";
    case 10:
      return ProductName + " Catalog Bean";
    case 11:
      return ProductName + " Team Designer";

    }
    throw new Error("Internal error.");
  }

  public static boolean isD() {
    return productid == 1 || productid == 11
        || productid == 10;
  }

  /**
   * Names the product from the key's product byte; 16 is handled by its own if, and since it
   * matches none of the following branches it keeps the Designer name.
   */
  public static String getProdNameFromKey() {
    int prolicense = ReportEnv.getPN();
    String ProductName = logoResource.ProductName;
    String s = "Invalid Product Name";
    if (prolicense == 16)
      s = ProductName + " Designer";
    if (prolicense == 17)
      s = ProductName + " Designer API";
    else if (prolicense == 48)
      s = ProductName + " Server";
    else if (prolicense == 96)
      s = ProductName + " Enterprise Server";
    else if (prolicense == 97)
      s = ProductName + " Server Engine";
    else if (prolicense == 98)
      s = ProductName + " Server Designer API";
    else if (prolicense == 101)
      s = ProductName + " Team Designer";
    else if (prolicense == 80)
      s = ProductName + " Designer Bean";
    else if (prolicense == 112)
      s = ProductName + " Express";
    else if (prolicense == 64)
      s = ProductName + " Runtime";
    return s;

  }

  /**
   * Loads the file like checkEnv but only sets app; it returns either the appname property or an
   * error message string.
   */
  public static String readAppName(String appHome) {
    licenseProps = null;
    licenseFile = appHome + "bin" + File.separator + "jslc.dat";

    try {
      FileInputStream fi = new FileInputStream(licenseFile);
      licenseProps = read(fi);
      fi.close();
    } catch (IOException e) {
      if (licenseProps == null) {
        String errMsg = "The " + licenseFile
            + " is missing or corrupted and the system initialization is failed.";
        return errMsg;
      }

      app = (String) licenseProps.get("appname");
      return app;
    } finally {
      if (licenseProps == null) {
        String errMsg = "The " + licenseFile
            + " is missing or corrupted and the system initialization is failed.";
        return errMsg;
      } else
        app = (String) licenseProps.get("appname");
    }
    return app;
  }

  /**
   * Returns {uid, password} from the file, or null when it cannot be read; the key is not
   * validated here.
   */
  public static String[] getKey(String appHome) {
    licenseProps = null;
    licenseFile = appHome + "bin" + File.separator + "jslc.dat";
    String[] retKey = new String[2];
    try {
      FileInputStream fi = new FileInputStream(licenseFile);
      licenseProps = read(fi);
      fi.close();
    } catch (IOException e) {
      if (licenseProps == null) {
        return null;
      }

      retKey[0] = (String) licenseProps.get("uid");
      retKey[1] = (String) licenseProps.get("password");

      return retKey;
    } finally {
      if (licenseProps == null) {
        return null;
      } else {
        retKey[0] = (String) licenseProps.get("uid");
        retKey[1] = (String) licenseProps.get("password");
      }
    }
    return retKey;
  }

  /**
   * Only licenses with register bit 4 are checked: a negative day count gives a message and sets
   * errorId, and an IOException supplies its own message.
   */
  private static String registrationError() {
    String regErr = null;
    if (ReportEnv.isRegisterRequired()) {
      RegisterAPI jr = new RegisterAPI();
      jr.setInstallRoot(ReportEnv.homePath);
      jr.setISV(ReportEnv.uid);
      try {
        int txp = jr.getLeftDays();
        if (txp < 0) {
          regErr = "You need to register before using it!";
          errorId = NEED_REGISTER;
        }
      } catch (java.io.IOException ie) {
        regErr = ie.getMessage();
      }
    }
    if (regErr != null)
      return regErr;
    return null;
  }

  /**
   * A limit of 0 or a flex-CPU license never fails; otherwise a licensed limit of 2 on a 4-CPU
   * machine returns the message.
   */
  private static String checkCpuLimit() {
    String limitError = null;
    boolean flexCPU = isFlexCPU();
    int cpu = getCPU();
    int cpus = SystemTools.getCPUs();
    if (!flexCPU && cpu != 0 && cpus > cpu)
      limitError = "The license you have acquired for "
          + getProdNameFromKey() + " supports up to " + cpu+" CPU(s). You cannot run the product in your computer which has "+cpus+" CPU(s).";
    return limitError;
  }

  public static int getErrID() {
    return errorId;
  }

  /**
   * Uses the resource text when present, with a built-in fallback only for RPT_0.
   */
  private static String resourceMessage(String bundleId) {
    String msg = JResource.getMessage(bundleId);
    if (msg == null && bundleId.equalsIgnoreCase("RPT_0")) {
      msg = "Sorry, your evaluation copy of JReport has expired.  \n"
          + "Contact Example Vendor at sales@vendor.example to extend your evaluation.";
    }
    return msg;
  }

  private static String salesContact(String bundleId) {
    String msg = JResource.getMessage(bundleId);
    if (msg == null && bundleId.equalsIgnoreCase("Sale"))
      msg = "sales@vendor.example";
    return msg;
  }

  /**
   * Only the two designer API types get a specific name and manual path; every other type gets the
   * base product name and site.
   */
  private static String[] productInfo(int app) {
    String ProductName = logoResource.ProductName;
    String manualUrl = "http://www.vendor.example";
    if (app == DESIGNER_API) {
      ProductName += " Designer API";
      manualUrl += "/manualpro/userguide/designapi.htm";
    } else if (app == SERV_DESIGNER_API) {
      ProductName += " Server Designer API";
      manualUrl += "/manualsrv/en/userguide/srvapi.htm";
    }
    return new String[] { ProductName, manualUrl };
  }

  /**
   * Repeats validate's decoding up to the unmask step and returns the capability word, or 0 when
   * decoding fails. It skips the uid, product, date and registration checks, and it overwrites the
   * shared licenseBits and licenseFlags.
   */
  public static long buildLicense(String uid1, String password1) {
    if (uid1 == null || password1 == null)
      return 0;
    byte[] pbb = hexToBytes(password1);
    if (pbb == null) {
      try {
        pbb = password1.getBytes(charsetName);
      } catch (UnsupportedEncodingException e) {
        pbb = password1.getBytes();
      }
    }

    byte[] license1 = pbb;

    byte[] license = new byte[license1.length];
    System.arraycopy(license1, 0, license, 0, license1.length);

    if (license == null || (license.length != 24 && license.length != 47))
      return 0;

    byte[] uidBytes = new byte[8];
    for (int i = 0; i < uidBytes.length; i++)
      uidBytes[i] = 32;

    byte[] uidInBytes = null;
    try {
      uidInBytes = uid1.getBytes(charsetName);
    } catch (UnsupportedEncodingException e) {
      uidInBytes = uid1.getBytes();
    }
    System.arraycopy(uidInBytes, 0, uidBytes, 0, uidInBytes.length > uidBytes.length ? uidBytes.length : uidInBytes.length);

    if (license.length == 24) {
      for (int i = 0; i < 17; i++) {
        byte b0 = license[23];
        for (int j = 23; j > 0; j--) {
          license[j] = (byte) ((license[j] & 0xFF) >> 3);
          license[j] |= ((license[j - 1] & 0xFF) << 5);
        }
        license[0] = (byte) ((license[0] & 0xFF) >> 3);
        license[0] |= ((b0 & 0xFF) << 5);
        license = scramble(license);
      }
    } else {
      if (license.length >= 47) {
        license = BaseX.decode(license);
        if (license == null)
          return 0;
      }
    }

    int keyC = errorKey;
    for (int i = 0; i < uidBytes.length; i++) {
      byte b = (byte) (((byte) keyC) & 0xFF);
      keyC >>= 8;
      uidBytes[i] ^= b;
    }

    int keyJ = 0;
    long afb = 0;
    int pointer = 0;
    long r;
    long cRes;

    // Get software capabilities data
    licenseBits = 0;
    pointer = 8;

    for (int j = 0; j < 8; j++) {
      licenseBits <<= 8;
      licenseBits |= (license[pointer++] & 0xFF);
    }
    cRes = 0;
    for (int i = 1; i < 8; i++) {
      cRes += ((licenseBits >> (i * 8)) & 0xFF);
    }

    // Get the temporary expiration date representation
    for (int j = 0; j < 8; j++) {
      afb = (afb << 8) | ((license[pointer++]) & 0xFF);
    }
    // get flags
    r = 0;
    if (license.length >= 29) {
      licenseFlags[0] = license[pointer++];
      r |= (licenseFlags[0] & 0xFF);
      licenseFlags[1] = license[pointer++];
      licenseFlags[2] = license[pointer++];
      licenseFlags[3] = license[pointer++];
      licenseFlags[4] = license[pointer++];

      licenseFlags[4] = (byte) (licenseFlags[4] ^ licenseFlags[3]);
      licenseFlags[3] = (byte) (licenseFlags[3] ^ licenseFlags[2]);
      licenseFlags[2] = (byte) (licenseFlags[2] ^ licenseFlags[1]);
      licenseFlags[1] = (byte) (licenseFlags[1] ^ r);
      if ((licenseFlags[1] & 0x01) != 0)
        return 0;
      cRes = cRes + licenseFlags[1] + licenseFlags[2] + licenseFlags[3] + licenseFlags[4];
    } else {
      r = licenseBits & 0xFF;
    }
    cRes &= 0xFF;

    // Unlike validate, a checksum that is neither equal to r nor two less returns the word
    // unmasked instead of failing, and the tag is not checked.
    boolean xTmp = (cRes != r) || ((licenseBits >> 60) != 1);
    if (xTmp) {
      long next = (cRes + 1) & 0xFF;
      if (next == r)
        return 0;
      else if (((next + 1) & 0xFF) == r) {
        // XOR the capability bits with a mask built from the low byte of afb.
        r = (afb & 0xFF) + 1;
        r &= 0xFF;
        long rmask = r;
        for (int i = 0; i < 7; i++)
          rmask = (rmask << 8) | r;
        licenseBits = licenseBits ^ rmask;
      }
    }
    return licenseBits;
  }

  public static String getProductLicense() {
    return getProductLicense("<br>");
  }

  /**
   * Lines are joined by split, "<br>" by default. Capacity details appear only for product id 7,
   * and the final block depends on ltype.
   */
  public static String getProductLicense(String split) {
    StringBuffer licen = new StringBuffer();
    String uid1 = getuid();
    licen.append("UserID : " + (uid1 == null ? "" : uid1) + split);
    licen.append("RestrictID : " + (ReportEnv.rid() ? "Yes " : "No ") +
        "(i.e. " + JResource.getMessage("Proudcts"));
    licen.append(ReportEnv.rid() ? " Server must be licensed to the same User ID.)" : " Server can be licensed to the different User ID.)");
    licen.append(split);
    licen.append("Expiration : " + ReportEnv.expire() + split);

    if (ReportEnv.getTextFile()) {
      licen.append("Text Format Files: Enabled" + split);
    }

    if (ReportEnv.productid == 7) {
      if (ReportEnv.getUsers() == 0) {
        licen.append("Concurrent Users : Unlimited Users" + split);
      } else {
        String cu = "Concurrent Users : ";
        licen.append("Concurrent Users : " + ReportEnv.getUsers() + split);
      }

      if (ReportEnv.getR() == 0) {
        licen.append("Concurrent Reports : Unlimited Reports" + split);
      } else {
        licen.append("Concurrent Reports : " + ReportEnv.getR() + split);
      }

      int unl = ReportEnv.getAdHocUser();
      if (unl == 0) {
        licen.append("AdHoc Users : None" + split);
      } else if (unl == 255) {
        licen.append("AdHoc Users : Unlimited Users" + split);
      } else {
        licen.append("AdHoc Users : " + unl + split);
      }

      if (ReportEnv.getClusteringServers() == 0)
        licen.append("Clustering : Disable" + split);
      else
        licen.append("Clustering : Enable" + split);

      if (ReportEnv.getCPU() == 0) {
        licen.append("Max CPUs : Unlimited CPUs" + split);
      } else {
        licen.append("Max CPUs : " + ReportEnv.getCPU() + split);
      }

      if (ReportEnv.isWebAdHoc()) {
        licen.append("WebAdHoc : Enabled" + split);
      } else {
        licen.append("WebAdhoc : Disabled" + split);
      }

      if (ReportEnv.isQueueOverflow())
        licen.append("Queue Overflow Reports : Yes" + split);
      else
        licen.append("Queue Overflow Reports : No" + split);
    }
    if (ReportEnv.ltype().equals("MAINTAIN")) {
      if (ReportEnv.expired(ReportEnv.getMaintainTime())) {
        licen.append("Maintenance : expired" + " on " + ReportEnv.maintain() + split);
      } else {
        licen.append("Maintenance : expire" + "s on " + ReportEnv.maintain() + split);
      }
      licen.append("Free Upgrades : prior to " + ReportEnv.maintain() + split);
      licen.append("License Type : User" + split);
    } else if (ReportEnv.ltype().equals("USER")) {
      licen.append("Maintenance : None" + split);
      licen.append("Free Upgrades : prior to " + ReportEnv.maintain() + split);
      licen.append("License Type : User" + split);
    } else if (ReportEnv.ltype().equals("Evaluation")) {
      licen.append("License Type : Evaluation" + split);
    } else if (ReportEnv.ltype().equals("Temporary")) {
      licen.append("License Type : Temporary" + split);
    } else {
      licen.append("License Type : " + ReportEnv.ltype() + split);
      licen.append("Version  Licensed : " + ReportEnv.major + "." + ReportEnv.minor + split);
      licen.append("Free Update to : Version "
          + (ReportEnv.getMN() == 0xF ? ("" + ReportEnv.getMJ() + ".x")
              : ("" + ReportEnv.getMJ() + '.' + ReportEnv.getMN())) + split);
    }
    return licen.toString();

  }

}
