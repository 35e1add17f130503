/*
 * Parameter names match regardless of case, and width and height fall back to 800 x 600 when they
 * are missing or not numbers.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * Stands in for the browser that ran the viewer applet: a frame holding the applet, with an
 * AppletStub that hands it the parameters given as name=value on the command line and an
 * AppletContext that keeps the status line and the streams. It calls init() and start() and shows
 * the frame. The parameter "code" names the applet class (jet.swingviewer.ViewerApplet by
 * default), "documentBase" the page's URL (the current folder by default).
 * <p>
 * Usage: AppletHost [code=class] [documentBase=url] name=value...
 */
public class AppletHost extends JFrame implements AppletStub, AppletContext {

	Hashtable params = new Hashtable();
	Hashtable streams = new Hashtable();
	Applet applet;
	URL documentBase;
	String status = "";

	public AppletHost(String args[]) throws Exception
	{
		super("Applet");
		for(int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if(eq > 0)
				params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
		}
		String base = getParameter("documentBase");
		documentBase = base != null ? new URL(base) : new File(".").getAbsoluteFile().toURI().toURL();
		String code = getParameter("code");
		applet = (Applet) Class.forName(code != null ? code : "jet.swingviewer.ViewerApplet").newInstance();
		applet.setStub(this);
		getContentPane().add(applet, BorderLayout.CENTER);
		setTitle(applet.getClass().getName());
		setSize(size("width", 800), size("height", 600) + 30);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	int size(String name, int def)
	{
		try {
			return Integer.parseInt(getParameter(name));
		} catch(RuntimeException e) {
			return def;
		}
	}

	/** Initialises, starts and shows the applet. */
	public void run()
	{
		applet.init();
		setVisible(true);
		applet.start();
		validate();
	}

	public Applet getApplet()
	{
		return applet;
	}

	public String getStatus()
	{
		return status;
	}

	public boolean isActive()
	{
		return isDisplayable();
	}

	public URL getDocumentBase()
	{
		return documentBase;
	}

	/**
	 * The code base is the document base here, whereas a browser gives the folder the applet's
	 * code came from.
	 */
	public URL getCodeBase()
	{
		return documentBase;
	}

	public String getParameter(String name)
	{
		return (String) params.get(name.toLowerCase());
	}

	public AppletContext getAppletContext()
	{
		return this;
	}

	public void appletResize(int width, int height)
	{
		setSize(width, height + 30);
	}

	public AudioClip getAudioClip(URL url)
	{
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name)
	{
		return name.equals(getParameter("name")) ? applet : null;
	}

	public Enumeration getApplets()
	{
		return Collections.enumeration(Collections.singleton(applet));
	}

	public void showDocument(URL url)
	{
		showDocument(url, "_self");
	}

	/**
	 * Only puts the URL on the status line; a browser would open the document in the target, but
	 * here nothing is loaded.
	 */
	public void showDocument(URL url, String target)
	{
		showStatus(url.toString());
	}

	public void showStatus(String status)
	{
		this.status = status;
	}

	public void setStream(String key, InputStream stream)
	{
		if(stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public InputStream getStream(String key)
	{
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys()
	{
		return streams.keySet().iterator();
	}

	public static void main(String args[]) throws Exception
	{
		AppletHost host = new AppletHost(args);
		host.setDefaultCloseOperation(EXIT_ON_CLOSE);
		host.run();
	}
}
