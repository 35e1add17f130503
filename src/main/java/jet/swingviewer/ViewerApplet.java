/*
 * Loads a report result named by the "reportName" parameter and either prints it or shows it
 * inside a Swing viewer. start() does the whole job in one pass. It resolves the name against the
 * page's document base, calls checkProxy to install the Java plug-in's configured proxy unless the
 * host is bypassed, and opens the data through RAHTTPInput or an in-memory byte stream. It then
 * reads sheet information with RSTLoadControler, asking the user to choose when a report set holds
 * several sheets, and obtains a PJFCommunicator for the chosen sheet. init must run first, because
 * start adds its components to "Center" of the BorderLayout set there.
 */
package jet.swingviewer;

import com.jinfonet.util.JRLoggerReg;

import guitools.toolkit.JDebug;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.misc.JReportClientRunner;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.export.print.JReportSwingPrinter;
import jet.ie.PJFCommunicator;
import jet.ie.RSTLoadControler;
import jet.ie.io.RAByteArrayInputStream;
import jet.ie.io.RAHTTPInput;
import jet.net2.www.http.CookiePool;
import jet.net2.www.http.SSLClient;
import jet.util.IOTools;
import jet.util.RandomInputable;

public class ViewerApplet extends Applet {
    /**
     * Runs once when the class loads; the returned timeout is discarded, so only the call's effect
     * on JRClient matters.
     */
    static
    {
        JRClient.getSocketTimeout();
    }

    public void stop()
    {
    }

    /**
     * Marks SSLClient and the logger registry as running inside an applet before start opens any
     * connection.
     */
    public ViewerApplet()
    {
        SSLClient.isInApplet = true;
        JRLoggerReg.setAppletEnv(true);
    }

	public void destroy()
	{
	}

    private Communicator communicator = null;

    public void setCommunicator(Communicator aCommunicator)
    {
        communicator = aCommunicator;
    }


    String warning = "";

    private void checkProxy(URL aUrl) throws UnknownHostException
    {
        String localHost = aUrl.getHost();
        String resolvedAddr = null;
        if(localHost.equalsIgnoreCase("localhost") || localHost.equalsIgnoreCase("127.0.0.1")) return ;
        InetAddress ia = InetAddress.getLocalHost();
        // InetAddress.toString gives "name/address", so a match on either part treats the URL as
        // this machine.
        if(ia.toString().indexOf(localHost) != -1 ) return ;
        // A failed lookup is only printed; resolvedAddr stays null and the later tests use the
        // host name alone.
        try{
            ia = InetAddress.getByName(localHost);
            resolvedAddr = ia.getHostAddress();
        }catch (UnknownHostException ue){
        	ue.printStackTrace();
        }
        String bypass = null;
        // In a sandbox the property read can throw, which is treated as no bypass list and leads
        // to the proxy at the end.
        try{
            bypass = System.getProperty("javaplugin.proxy.config.bypass");
        }catch(SecurityException se){
            bypass = null;
            System.out.println(se);
        }catch(NullPointerException ne){
            bypass = null;
        }
        if (bypass != null && bypass.trim().length() > 0)
        {
            if(bypass.indexOf(localHost) != -1 || (resolvedAddr != null && bypass.indexOf(resolvedAddr) != -1)  ) return ;
            // A list with no wildcard that did not name the host above means the host goes through
            // the proxy.
            if(bypass.indexOf("*")==-1)
            {
               useConfiguredProxy();
               return;
            }
            StringTokenizer st = new StringTokenizer(bypass, ",");
            while(st.hasMoreTokens())
            {
               String subStr = st.nextToken();
               int star = subStr.indexOf("*");
               // A leading '*' keeps the suffix after it, and a '*' elsewhere keeps the prefix
               // before it; a bare "*" becomes empty and the length test below skips it.
               if(star == 0)
                   subStr = subStr.substring(1);
               else if(star != -1)
                   subStr = subStr.substring(0,star);
               if(subStr.length() > 0 && (localHost.indexOf(subStr) != -1 || (resolvedAddr != null && resolvedAddr.indexOf(subStr) != -1)))
                   return;
            }
            useConfiguredProxy();
            return;
        }
        useConfiguredProxy();
        return;
    }

  /**
   * Sets the proxy only when getProxyHost finds a host, with port "80" when the list has no ':';
   * errors from JRClient.setProxy are printed and ignored.
   */
  private void useConfiguredProxy()
  {
      String http_proxy = getProxyHost();
      if(http_proxy != null)
      {
          String http_proxyPort = getProxyPort("80");
          try
          {
              JRClient.setProxy(http_proxy,http_proxyPort);
          } catch (Exception ex)
          {
              System.out.println(ex);
          }
      }
      return;
 }

/**
 * Takes the host from the plug-in proxy list: the text after the first '=' up to the first ':'.
 * For "http=proxy.local:8080,https=x:443" that is "proxy.local". A value with neither '=' nor ':'
 * is returned whole, and a missing property gives null.
 */
private  String getProxyHost()
{
   String configName= "javaplugin.proxy.config.list";
   String properName = null;
   try{
      properName = System.getProperty(configName);
   }catch(SecurityException se){
         properName = null;
         System.out.println(se);
   }catch(NullPointerException ne){
         properName = null;
   }
   if (properName != null && properName.trim().length() > 0)
   {
       int asterisk = properName.indexOf("=");
       int cOffset = properName.indexOf(":");
       if(cOffset > 0)
       {
           if(asterisk > 0)
              properName = properName.substring(asterisk+1,cOffset);
           else
              properName = properName.substring(0,cOffset);
       }
       else if(asterisk > 0)
                     properName = properName.substring(asterisk+1);
   }
   return properName;
}

/**
 * Takes the port from the first ':' up to the first ',' or the end;
 * "http=proxy.local:8080,https=x:443" gives "8080", and a list with no ':' gives defPort.
 */
private  String getProxyPort(String defPort)
{
       String configName = "javaplugin.proxy.config.list";
       String properName = null;
       try{
           properName = System.getProperty(configName);
       }catch(SecurityException e){
           properName = null;
           System.out.println(e);
       }catch(NullPointerException npe){
           properName = null;
       }
       if (properName != null && properName.trim().length() > 0)
        {
         int cOffset = properName.indexOf(":");
         int cComma = properName.indexOf(",");
         if(cOffset > 0)
         {
           if(cComma  == -1)
                 properName= properName.substring(cOffset+1);
           else
                 properName = properName.substring(cOffset+1,cComma);

         }
         else
                properName = defPort;
       }
      return properName;
}

	/**
	 * Look for outer parameters.
	 *
	 */
	public void start()
	{
		// Every failure below, including a missing "reportName" or a bad URL, is caught and
		// printed at the end, and the applet then shows nothing.
		try {
			String name = getParameter("reportName");

			// The offset 17 is the length of "jrs.report_sheet=", so the sheet name starts right
			// after the '=' and runs to the next '&'. For "x?jrs.report_sheet=Sales&y=1" it yields
			// "Sales". It is only a first guess; the report file can replace it below. A name
			// without it, such as a result file beside the page, gives an empty guess.
			String sheetName = name.indexOf("jrs.report_sheet=") < 0 ? "" : name.substring(name.indexOf("jrs.report_sheet=") + 17);
			if (sheetName.indexOf("&") != -1)
				sheetName = sheetName.substring(0, sheetName.indexOf("&"));

			// A missing or non-numeric "HSInterval" keeps 30000; the value is passed to each
			// RAHTTPInput.
			int interval = 30000;
			try {
				interval = Integer.parseInt(getParameter("HSInterval"));
			} catch (Throwable e) {
			}

			String base = getDocumentBase().toString();
			String baseUrl;
			if (!name.startsWith("/")) {
				//if base not contain .jsp or query start, add a '/'
				int idx = base.indexOf(".jsp");
				int pos = base.indexOf("?");
				if (idx > -1 || pos > -1) {
					if (idx > -1) {
						String s = base.substring(0, idx);
						baseUrl = s.substring(0, s.lastIndexOf("/") + 1);
					} else {
						String s = base.substring(0, pos);
						baseUrl = s + "/";
					}
				} else
					baseUrl = base + "/";

				while (name.startsWith("../")) {
					String s = baseUrl.substring(0, baseUrl.length() - 1);
					baseUrl = s.substring(0, s.lastIndexOf("/") + 1);
					name = name.substring(3);
				}
			} else {
				//name is absolute path
				URL u = new URL(base);
				baseUrl = u.getProtocol() + ":" + (u.getAuthority() != null ? "//" + u.getAuthority() : "");
			}

			// Escape name
			String actualName = name;
			// Only the part before '?' is escaped; the query is appended back unchanged.
			int query = name.indexOf("?");
			if (query > 0)
				actualName = name.substring(0, query);

			// For a full http(s) name, the search for '/' from index 9 leaves scheme and host
			// unescaped. A relative name is escaped from offset 0, and a full name with no later
			// '/' gets -1 and stays as is.
			if (actualName.indexOf(" ") > 0) {
				int offset = 0;
				if (actualName.startsWith("http://") || actualName.startsWith("https://"))
					offset = actualName.indexOf("/", 9);

				if (offset >= 0)
					actualName =
						actualName.substring(0, offset) + APIUtil.escapeURLPath(actualName.substring(offset));

				if (query > 0)
					name = actualName + name.substring(query);
				else
					name = actualName;
			}

			// url is built and checked against the proxy rules before any connection is opened.
			URL url = new URL(APIUtil.escapeURLPathWhenNeed(baseUrl)+name);
			checkProxy(url);

			String sessionId = null;
			sessionId = getParameter("sessionId");

			RandomInputable ra;
			// A full http(s) name is read directly through RAHTTPInput with the session id and
			// interval.
			if (name.startsWith("http:") || name.startsWith("https:")) {
				url = new URL(name);
				RAHTTPInput rah = new RAHTTPInput(url, sessionId, interval);
				ra = rah.getRandomInputable();
			} else {
		    	// A name without both "jrs." and '?' is read whole into memory from the document
		    	// base; a server request keeps streaming through RAHTTPInput.
		    	if (name == null || name.indexOf("jrs.") < 0 || name.indexOf("?") < 0) {
					InputStream i = new URL(getDocumentBase(), name).openStream();
					byte[] bs = IOTools.getBytesFromStream(i);
					i.close();
					if (bs == null)
						return;

					ra = new RAByteArrayInputStream(bs);
		    	} else {
		    		RAHTTPInput rah = new RAHTTPInput(url, sessionId, interval);
		    		ra = rah.getRandomInputable();
		    	}
			}

			RSTLoadControler loader = new RSTLoadControler(ra);
			loader.openFile();
			Map m = loader.getReportInfos();

			Vector keys = new Vector();
			boolean cancelReportSet = false;
			String type = null;
			// Results at or below version 0x40001 carry sheet names only in the report infos;
			// newer ones carry them in the attach info.
			int rsv = loader.readVersionNumber();
			String sheetType = null;
			if (rsv <= 0x40001) {//older format, sheet name taken from the report infos
				if (m != null && !m.isEmpty()) {
					Iterator iter = m.keySet().iterator();
					// The loop leaves the last key in the map's iteration order as the sheet name,
					// replacing the guess taken from the URL.
					while (iter.hasNext()) {
						sheetName = (String) iter.next();
					}
				}
			} else {//one sheet or multiple sheets
				String sheetKey = null;
				Map map = loader.getReportAttachInfo();

				if (map != null && !map.isEmpty()) {
					Iterator iter = map.keySet().iterator();
					// Each attached entry whose vector holds a String[] gets a label "name
					// [type]"; sheetKey ends as the last key seen.
					while (iter.hasNext()) {
						String key = (String) iter.next();
						sheetKey = key;
						String[] value = null;
						Vector val = (Vector) map.get(key);
						if (val != null && !val.isEmpty())
							value = (String[]) val.elementAt(0);
						String reportName = key;
						if (value != null) {
							sheetType = value[0];
							keys.add(reportName + " [" + sheetType + "]");
						}
					}
					// With two or more labels the user picks one. Cutting one character before '['
					// removes " [type]", so "Sales [Table]" gives "Sales". Cancelling sets
					// cancelReportSet, and nothing is shown.
					if (keys.size() > 1) {
						Object[] elements = keys.toArray();
						Object selectObj = JOptionPane.showInputDialog(
							this,
							"Select a report from the report set.",
							"Report Set",
							JOptionPane.PLAIN_MESSAGE,
							null,
							elements,
							elements[0]);
						if (selectObj != null)
							sheetName =
								(String) selectObj.toString().substring(0, selectObj.toString().indexOf('[') - 1);
						else
							cancelReportSet = true;
					} else
						sheetName = sheetKey;
				}
			}

			if (!cancelReportSet) {
				if (m != null && !m.isEmpty()) {
					if (m != null) {
						// type is the first string of the sheet's first entry and stays null when
						// the sheet is not found.
						Vector value = (Vector) m.get(sheetName);
						String[] v = null;
						if (value != null && !value.isEmpty())
							v = (String[]) value.elementAt(0);
						if (v != null)
							type = v[0];
					}
				}

				// The communicator and its NLS manager are taken for the same sheet and type.
				PJFCommunicator communicator = (PJFCommunicator) loader.getCommunicator(sheetName, type);
				communicator.setFieldNLSManager(loader.getNLSManager(sheetName, type));

				try
				{
					sessionId = getParameter("sessionId");
					if (sessionId != null) {
						// Registers the session id with CookiePool for url's host and port under
						// path "/"; a failure here is printed and viewing continues.
						CookiePool.addCookie(sessionId, url.getHost(), url.getPort(), "/");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}

				//Deal the print action
				String action = getParameter("action");
				// action is compared after trimming and lowercasing, and a blank value counts as
				// absent.
				if(action!=null){
					action = action.trim().toLowerCase();
					if(action.length()==0){
						action=null;
					}
				}
				if(action!=null&&action.equals("print")){
					// A width or height that is missing or not a number leaves 0 when printing.
					int viewerWidth=0, viewerHeigth=0;
					try{
						viewerWidth = new Integer(getParameter("width")).intValue();
					}catch(Throwable e){
					}
					try{
						viewerHeigth = new Integer(getParameter("height")).intValue();
					}catch(Throwable e){
					}

					JLabel lblMsg = new JLabel("Printing ...", JLabel.CENTER);
					add("Center", lblMsg);
					setSize(viewerWidth, viewerHeigth);
					doLayout();
					validate();
					lblMsg.setText("Printing ...");
					// Each hide-and-show pair makes the label and applet redisplay with the new
					// text.
					lblMsg.setVisible(false);
					lblMsg.setVisible(true);

					this.setVisible(false);
					this.setVisible(true);
					// Defaults when absent: interactive false, background true, useJDK11 true,
					// wait true, separateLargePage false, notifyComplete true.
					boolean print_interactive=CSUtil.getBoolean(getParameter("interactive"),false);
					boolean print_background=CSUtil.getBoolean(getParameter("background"),true);
					boolean print_useJdk11 = CSUtil.getBoolean(getParameter("useJDK11"),true);
					boolean print_wait=CSUtil.getBoolean(getParameter("wait"),true);
					boolean separateLargePage =
							CSUtil.getBoolean(
								getParameter("separateLargePage"),
								false);
					boolean notifyPrintComplete =
							CSUtil.getBoolean(
								getParameter("notifyComplete"),
								true);
					String defPrinterName = getParameter("printer");
					if(defPrinterName!=null){
						defPrinterName = defPrinterName.trim();
						if(defPrinterName.length()==0)
							defPrinterName=null;
					}

					// An invisible frame owns the print call and the removal request, and is
					// disposed after both.
					JFrame f = new JFrame();
					JReportSwingPrinter.printInSameProcess(f, communicator, null, print_interactive, null, print_background, null, print_useJdk11, print_wait, separateLargePage, "", defPrinterName);

					lblMsg.setText("Completed!");
					lblMsg.setVisible(false);
					lblMsg.setVisible(true);

					//delete the intermediate result file if wait for print complete.
					if(print_wait && name!=null && name.indexOf("jrs.")>=0 && name.indexOf("?")>=0){
						if(sessionId != null){
							String mu = url.toString();
							int pos = mu.indexOf("?");
							String reqURL = mu.substring(0,pos);
							String queryString = mu.substring(pos+1);

				  			Properties p = CSUtil.parseQuery(queryString);
				  			if(p!=null){
				  			    String cmd = (String)p.get("jrs.cmd");
				  			    if(cmd!=null&&(cmd.equalsIgnoreCase("jrs.wait_temp_result") || cmd.equalsIgnoreCase("jrs.get_temp_result"))){
				  					String tempFile = (String)p.get("jrs.file");

				  					if(tempFile!=null){
				  						try {
				  							URL url2 = new URL(CSUtil.addUrlPaths(reqURL, "?jrs.cmd=jrs.remove_temp_result&jrs.file="+CSUtil.replWithEsc(tempFile)));
				  							URLConnection uConn = JRClient.getConnection(url2);
				  					        uConn.setRequestProperty("Cookie", sessionId);
				  				    		APIUtil.checkResponseOK(JRClient.openConnection(f, uConn));
				  						}catch (Throwable e ) {
				  				            JDebug.WARNING(e);
				  				        }
				  					}
				  				}
				  			}
						}
					}
					if (print_wait && notifyPrintComplete) {
					    JOptionPane.showMessageDialog(this,"Print Completed",url.toString(),JOptionPane.INFORMATION_MESSAGE);
					}
					f.dispose();
				}
				else{
					// Any "PopFrame" value other than "false" opens a separate JReportClientRunner
					// window. Here width and height must parse, or start ends in the outer catch.
					String newFrame = getParameter("PopFrame");
					int viewerWidth = new Integer(getParameter("width")).intValue();
					int viewerHeigth = new Integer(getParameter("height")).intValue();
					if (newFrame != null && !newFrame.equals("false")) {
						JReportClientRunner reportClient = new JReportClientRunner(true);
						reportClient.setResult(url.toString());
						reportClient.setRptSheet(sheetName);
						// A streamed input is handed over directly; otherwise the runner gets the
						// name through setURLView.
						if (ra != null) {
							if (ra instanceof RAHTTPInput)
								reportClient.setRAHTTPInput((RAHTTPInput) ra);
							else
								reportClient.setURLView(name);
						}
						reportClient.setCommunicator(communicator);
						reportClient.setAlone(false);
						reportClient.show();
						reportClient.viewIt();
					} else {
						// Without a pop-up the viewer panel is embedded in the applet's centre at
						// the given size.
						ViewerAppletPanel rt = new ViewerAppletPanel(true);
						rt.setViewType(url.toString());
						rt.runReport(communicator);
						add("Center", rt);
						setSize(viewerWidth, viewerHeigth);
						doLayout();
						validate();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public String getAppletInfo()
	{
		return	"Name: ViewerApplet\r\n"+
						"Author: jdoe\r\n";
	}

	//It is initialized and called once
	public void init()
	{
		// start relies on this layout, because it adds its label or viewer panel to "Center".
		setLayout(new BorderLayout());
	}
}
