/*
 * Builds and serves a font catalogue that joins the platform's system font names with TrueType
 * files found under the configured font path, then hands out Font objects on request. getAllFonts
 * scans once and caches the joined list, addFont can add base-name-to-path entries, and
 * unloadAllFonts clears that state and deletes temp font files so the next call scans again. Most
 * single lookups pass straight to FontSet. Methods that touch the shared tables are synchronized
 * on the class.
 */
package jet.util;

import com.jinfonet.awt.JFont;
import com.jinfonet.awt.font.JMFont;
import com.jinfonet.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.util.Hashtable;

import jet.Env;

import sun.security.action.GetPropertyAction;

public class FontSets
{
	public static final String ALL_STRING = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * Fallback font returned by getFont when FontSet.getFont throws a format or I/O error.
	 */
	private static Font DEFAULT = new Font("Dialog", 0, 12);

	private static Hashtable fonts = new Hashtable();
	/**
	 * True once a scan or addFont has run; while true, getAllFonts returns the cached list without
	 * scanning the directory again.
	 */
	private static boolean loaded = false;
	private static Hashtable wroks = new Hashtable();
	private static Hashtable sys = new Hashtable();
	private static Hashtable fontPaths = new Hashtable();
	private static Hashtable wrks = new Hashtable();
	private static String[] names;
	private static Hashtable pntts = new Hashtable();

	public static boolean isTrueType(String fn)
	{
		return FontSet.isTrueType(fn);
	}

	public static synchronized void assembleFontFiles(String[] fns)
	{
		for (int i = 0; i < fns.length; i++)
			FontSet.loadFontFile(fns[i]);
	}

	public static boolean isTrueType(Font font)
	{
		return FontSet.isTrueType(font);
	}

	public static String getUserFontName(Font font)
	{
		return FontSet.getUserFontName(font);
	}

	public static String getBaseName(Font font)
	{
		// The first character of the user font name is dropped; null passes through unchanged.
		String name = FontSet.getUserFontName(font);
		if (name != null)
			name = name.substring(1);
		return name;
	}

	public static String getUserFontName(String name)
	{
		return FontSet.getUserFontName(name);
	}

	public static synchronized void addFont(String bname, String fname)
	{
		// Only the first path registered for a base name is kept. Setting loaded also stops a
		// later getAllFonts call from scanning the font directory.
		if (fontPaths.get(bname) == null)
		{
			fontPaths.put(bname, fname);
			loaded = true;
		}
	}

	public static synchronized String getFontPath(String bname)
	{
		return FontSet.getFontPath(bname);
	}

	public static synchronized boolean hasUserFonts()
	{
		return fontPaths.size() != 0;
	}

	public static synchronized void unloadAllFonts()
	{
		// Resetting loaded makes the next getAllFonts or getFont call rescan the font path. The
		// temp directory is then cleared of files the filter accepts for each name and extension
		// pair.
		JMFont.unloadAllFonts();
		fontPaths.clear();
		wrks.clear();
		wroks.clear();
		loaded = false;
		deleteTempFiles("font","ttf");
		deleteTempFiles("+~JF", "tmp");
	}

	private static void deleteTempFiles(String fn,String ext)
	{
		File[] files = listFilesMatching(new File(tempDir()),fn,ext);
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
				files[i].delete();
		}
	}

	private static File[] listFilesMatching(File f,String fn,String ext)
	{
		return f.listFiles(new FileListFilter(fn,ext));
	}

	private static String tempDir()
	{
		// Reads java.io.tmpdir inside a privileged block, so the read is not limited by the
		// caller's permissions.
		return (String) AccessController.doPrivileged(new GetPropertyAction("java.io.tmpdir"));
	}

	public static synchronized String[] getAllFonts()
	{
		try
		{
			// Any Throwable from the scan is logged and turned into an empty array, so callers
			// never see the error.
			return getAllFonts(false);
		}
		catch (Throwable ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
		return new String[0];
	}

	public static synchronized void preLoadAllFonts()
	{
		getAllFonts(true);
	}

	public static synchronized String getUserFontPath(String dir, String bname)
	{
		// The separator is appended so that joining dir and a file name gives a valid path.
		if (!dir.endsWith(File.separator))
			dir = new StringBuffer().append(dir).append(File.separator).toString();

		File dirFile = new File(dir);
		String rc = null;
		String[] files = dirFile.list(new WildcardMatcher("*.ttf", false, 2));
		if (files == null)
			return rc;
		for (int i = 0; i < files.length; i++)
		{
			JFont jmf = JMFont.prepareName(new StringBuffer().append(dir).append(files[i]).toString());
			String upost = jmf != null ? jmf.getBaseName() : null;
			// Returns the first .ttf file whose base name matches bname, ignoring case. The result
			// is null if the directory cannot be listed or nothing matches.
			if (jmf != null && upost != null && upost.equalsIgnoreCase(bname))
				return new StringBuffer().append(dir).append(files[i]).toString();
		}
		return rc;
	}

	public static synchronized String[] getAllFonts(boolean preload)
	{
		if (!loaded)
		{
			loaded = true;
			fontPaths.clear();
			names = null;
			String[] sysFonts = null;
			String[] names = null;
			String path = Env.getFontPath();
			if (path == null)
				return names;
			File fonts = new File(path);
			names = fonts.list(new WildcardMatcher("*.ttf", false));
			// mc counts skipped files; usable fonts are compacted to the front of names, prefixed with "*"
			int mc = 0;
			if (names != null)
				for (int i = 0; i < names.length; i++)
				{
					// With preload the whole font is loaded; otherwise only its name is read.
					JFont mf = preload ? JMFont.loadFont(new StringBuffer().append(path).append(names[i]).toString()) : JMFont.prepareName(new StringBuffer().append(path).append(names[i]).toString());
					if (mf == null)
						mc++;
					else
					{
						String bn = mf.getBaseName();
						if (bn != null && fontPaths.get(bn) == null)
						{
							fontPaths.put(bn, new StringBuffer().append(path).append(names[i]).toString());
							wrks.put(new StringBuffer().append(path).append(names[i]).toString(), bn);
							// Example: for a.ttf, b.ttf, c.ttf where b fails, mc becomes 1 and c's
							// entry moves to index 1, right after a's.
							names[(i - mc)] = new StringBuffer().append("*").append(bn).toString();
						}
						else
						{
							mc++;
						}
					}
				}
			else
				names = new String[0];
			try
			{
				// If the GraphicsEnvironment class is missing or FontSets2D throws, the older
				// Toolkit font list is used instead.
				Class.forName("java.awt.GraphicsEnvironment");
				sysFonts = FontSets2D.getAllFonts();
			}
			catch (Throwable ex)
			{
				sysFonts = Toolkit.getDefaultToolkit().getFontList();
			}
			for (int i = 0; i < sysFonts.length; i++)
				sys.put(sysFonts[i], sysFonts[i]);
			// System names come first, followed by the names.length - mc usable "*"-prefixed
			// TrueType names.
			FontSets.names = new String[sysFonts.length + names.length - mc];
			System.arraycopy(sysFonts, 0, FontSets.names, 0, sysFonts.length);
			System.arraycopy(names, 0, FontSets.names, sysFonts.length, names.length - mc);
			return FontSets.names;
		}
		return names;
	}

	public static int getTrueTypeFontStyle(String fontName)
	{
		return FontSet.getTrueTypeFontStyle(fontName);
	}

	public static Font getFont(String fn, int fs, int fz)
	{
		// The int size becomes a float through its string form, so 12 becomes 12.0f.
		return getFont(fn, fs, Float.parseFloat(String.valueOf(fz)));
	}

	public static Font getFont(String fn, int fs, float fz)
	{
		return getFont(fn, fs, fz, 0);
	}

	public static synchronized Font getFont(String fn, int fs, int fz, int un)
	{
		return getFont(fn, fs, Float.parseFloat(String.valueOf(fz)), un);
	}

	public static synchronized Font getFont(String fn, int fs, float fz, int un)
	{
		// A lazy scan ensures the font path has been read before the lookup; failures are ignored.
		if (!loaded)
			try
			{
				getAllFonts();
			}
			catch (Throwable e)
			{
			}
		// Dialog, plain, 12 is returned if FontSet.getFont fails with a format or I/O error.
		Font fnt = DEFAULT;
		if (un != 0)
			fz = Unit.convertUnitToPixel(fz, un);
		try
		{
			fnt = FontSet.getFont(fn, fs, fz);
		}
		catch (FontFormatException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
		catch (IOException ex)
		{
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}
		return fnt;
	}

	public static Font getFont(String fn, int fs, int fz, int un, int[] awdi)
	{
		return getFont(fn, fs, fz, un);
	}

	public static int[] getFontParams(String fn, int fs, int fz)
	{
		Font font = getFont(fn, fs, fz, 0);
		// Width of ALL_STRING and line height are cached per Font, in units, so metrics are
		// measured once for each distinct font.
		int[] params = (int[])pntts.get(font);
		if (params == null)
		{
			params = new int[2];
			FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
			params[0] = Unit.convertPixelToUnit(fm.stringWidth(ALL_STRING));
			params[1] = Unit.convertPixelToUnit(fm.getHeight());
			pntts.put(font, params);
		}
		return params;
	}

	public static synchronized void putFont(String un, Font font)
	{
		FontSet.putFont(un, font);
	}

	public static synchronized boolean exists(String fn)
	{
		return FontSet.exists(fn);
	}

	public static void setFontPath(String fontPath)
	{
		FontSet.setFontPath(fontPath);
	}
}
