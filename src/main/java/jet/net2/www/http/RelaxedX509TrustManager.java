/*
 * Wraps the platform's default SunX509 trust manager so that a certificate chain it rejects can
 * still be accepted after asking the user in a modal Swing dialog. isServerTrusted and
 * isClientTrusted first ask that delegate and only on rejection consult static session state (the
 * denied flag, the sessionTrusted flag and the sessionCerts list) that every instance shares. A
 * "RelaxedX509TrustManager" system property set to "false" clears that state before the next
 * prompt. Choosing to grant always writes the chain into the keystore loaded by the constructor,
 * saves it to the trust store path and points the JSSE trust store properties at it.
 * getAcceptedIssuers merges the delegate's issuers with every keystore entry, and the nested
 * CertDlg and ViewCert dialogs show the chain's fields.
 */
package jet.net2.www.http;

import com.sun.net.ssl.TrustManager;
import com.sun.net.ssl.TrustManagerFactory;
import com.sun.net.ssl.X509TrustManager;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*package*/ class RelaxedX509TrustManager implements X509TrustManager {
    
    /**
     * Delegate built by the constructor; the constructor throws if it stays null, so the trust
     * methods can always cast and call it.
     */
    private TrustManager trustManager = null;
    /**
     * Static, so a "grant once" answer holds for every instance until the reset property clears
     * it.
     */
    private static boolean sessionTrusted = false;
    private static boolean denied = false;
    /**
     * Leaf certificates the user granted once during this session; membership is tested with
     * equals.
     */
    private static Vector sessionCerts = new Vector();
    
    private char[] password;
    private String trustStorePath;
    /**
     * Static target of "grant always"; stays null until some instance is constructed with a
     * configured trust store path, and then grants fall back to session-only trust.
     */
    private static String storePath = null;
    private static char[] storePassword;
    private FileInputStream storeStream = null;
    private KeyStore keyStore = null;

    RelaxedX509TrustManager() throws Exception {
        // Path and password come from the standard JSSE system properties.
        this.trustStorePath = System.getProperty("javax.net.ssl.trustStore");
        String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");
        
        // An absent path becomes an empty string, so the File and FileInputStream below get a
        // non-null name; opening it then fails and the keystore is loaded empty.
        if(trustStorePath == null) {
            trustStorePath = "";
        }
        
        if(trustStorePassword == null) {
            // With no password property a built-in default password is used for both loading and
            // saving the store.
            password = "TRUSTSTORE_PASSWORD".toCharArray();
        } else {
            password = trustStorePassword.toCharArray();
        }
        
        if(trustStorePath != "") {
            // Only a configured path is copied into the static fields used when saving granted
            // certificates.
            storePath = trustStorePath;
            storePassword = password;
        }
        
        // check if the trust store file exists
        try {
            File f = new File(trustStorePath);
            // Removing the properties for a missing file keeps the default factory initialisation
            // below from reading a trust store that is not there.
            if(!f.exists()) {
                Properties props = System.getProperties();
                props.remove("javax.net.ssl.trustStore");
                props.remove("javax.net.ssl.trustStorePassword");

                System.setProperties(props);
            }
        } catch(SecurityException e) {
        }
        
        // try to init the default trust manager
        // if the trustStoreFile is wrong, stop using it
        try {
            // Initialising with a null KeyStore makes the factory load its default trust source,
            // which reads the system properties just adjusted.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
            tmf.init((KeyStore)null);

            this.trustManager = tmf.getTrustManagers()[0];
        } catch(Exception e) {
            // On failure the properties are dropped, trustManager stays null and the check below
            // throws, so no instance exists without a delegate.
            Properties props = System.getProperties();
            props.remove("javax.net.ssl.trustStore");
            props.remove("javax.net.ssl.trustStorePassword");

            System.setProperties(props);
        }
        
        if(this.trustManager == null) {
            throw new SSLException("Could not get default TrustManager instance.");
        }
        
        try {
            // A missing file gives a null stream; KeyStore.load with a null stream creates an
            // empty keystore, so later grants can still be stored.
            this.storeStream = new FileInputStream(trustStorePath);
        } catch(FileNotFoundException e) {
            this.storeStream = null;
        }
        
        try {
            this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            this.keyStore.load(storeStream, password);
        } catch(KeyStoreException e) {
            // A KeyStoreException leaves keyStore null, which makes isClientTrusted reject every
            // chain the delegate rejects; other load failures propagate out of the constructor.
            this.keyStore = null;
        }
    }
    
    public boolean isServerTrusted(X509Certificate[] cert) {
        // Server chains go through exactly the same delegate check and user prompt as client
        // chains.
        return this.isClientTrusted(cert);
    }
    
    public boolean isClientTrusted(X509Certificate[] cert) {
        
        // A chain the delegate accepts returns true at once and never shows the dialog.
        if(!((X509TrustManager)this.trustManager).isClientTrusted(cert)) {

            // SSLClient sets this property when the target host or port changes; consuming it here
            // removes the property and forgets earlier denials and one-time grants.
            if("false".equals(System.getProperty("RelaxedX509TrustManager"))) {
                Properties props = System.getProperties();
                props.remove("RelaxedX509TrustManager");
                System.setProperties(props);
            
                denied = false;
                sessionTrusted = false;
                sessionCerts.clear();
            }
            
            // denied is static and set by the Deny button, so until the reset above every later
            // untrusted chain is rejected without a prompt.
            if(denied) { //user is curently denying certificates
                return false;
            }

            if((this.keyStore == null) || (cert == null) || (cert.length == 0)) {
                return false;
            }
            
            // Only the leaf certificate cert[0] is remembered for a one-time grant.
            if(sessionTrusted && sessionCerts.contains(cert[0])) {
                return true;
            }

            try {
                CertDlg dlg = new CertDlg(new Frame(), cert);
                dlg.setModal(true);
                // The dialog is modal, so show() blocks until a button disposes it; closing the
                // window leaves both flags false and the chain is rejected below.
                dlg.show();

                if(dlg.grantAlways && storePath == null) { //no trust store to keep it in: grant it for the session
                    // Without a trust store file to write to, "grant always" is treated as a
                    // one-time grant for the session.
                    dlg.grantOnce = true;
                }
                if(!dlg.grantOnce) {
                    if(dlg.grantAlways) {                
                        for(int i = 0; i < cert.length; i++) {
                            // Each chain certificate is stored under its subject DN string as
                            // alias, replacing any entry already under that alias.
                            this.keyStore.setCertificateEntry(cert[i].getSubjectDN().toString(), cert[i]);
                        }

                        File file = new File(storePath).getAbsoluteFile().getParentFile();
                        if(file != null && !file.exists()) {
                            // Parent directories are created first so the FileOutputStream below
                            // can open the file.
                            file.mkdirs();
                        }
                        
                        FileOutputStream out = new FileOutputStream(storePath);
                        // The whole keystore is written, including entries loaded from the
                        // existing file.
                        this.keyStore.store(out, storePassword);
                        out.close();
                        out = null;

                        Properties props = System.getProperties();
                        // Pointing the properties at the saved store lets trust managers created
                        // later from the defaults accept the granted chain without asking.
                        props.put("javax.net.ssl.trustStore", storePath);
                        props.put("javax.net.ssl.trustStorePassword", new String(storePassword));

                        System.setProperties(props);

                        return true;
                    }
                    else { //grant - cancel
                        return false;
                    }
                }
                else {//Grant once is pressed
                    sessionTrusted = true;
                    sessionCerts.add(cert[0]);
                    return true;
                }
            } catch(Exception e) {
                // Any failure in the dialog, keystore update or file write rejects the chain.
                return false;
            }
        } else {
            return true;
        }
    }
    
    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
        // Result is the delegate's issuers followed by each keystore entry's certificate in alias
        // order, e.g. 3 delegate issuers and 2 entries give a 5-element array with indices 0-2
        // from the delegate and 3-4 from the keystore.
        X509Certificate [] ret = ((X509TrustManager)this.trustManager).getAcceptedIssuers();
        
        X509Certificate [] more = ret;
        if(this.keyStore != null) {
            try {
                Enumeration aliases = this.keyStore.aliases();
                Vector v = new Vector();
                while(aliases.hasMoreElements()) {
                    Object obj = aliases.nextElement();
                    v.add(this.keyStore.getCertificate(obj.toString()));
                }
                
                int size = ret.length + v.size();
                // ret is replaced only after all aliases were read, so a KeyStoreException leaves
                // the delegate's array as the result.
                ret = new X509Certificate[size];
                
                Iterator i = v.iterator();
                for(int j = 0; j < size; j++) {
                    if(j < more.length) {
                        ret[j] = more[j];
                    } else {
                        ret[j] = (X509Certificate)i.next();
                    }
                }
                
            } catch(KeyStoreException e) { //faild to get keyStore's aliases
            }
        }

        return ret;
    }
    
    /**
     * Modal prompt whose grantOnce and grantAlways flags are read by isClientTrusted after show()
     * returns; Deny sets the outer static denied flag instead of a field here.
     */
    class CertDlg extends JDialog implements ActionListener {
        JLabel subjectLabel;
        JLabel issuerLabel;
        JLabel validityLabel;
        
        JButton grantAlwaysButton;
        JButton denyButton;
        JButton viewCertButton;
        JButton grantOnceButton;
        
        boolean grantOnce = false;
        boolean grantAlways = false;
        
        private Frame owner;
        private X509Certificate [] certificates;
        
        private boolean expired = false;
        private boolean notYetValid = false;
        
        /**
         * The dialog gets no owner; the frame is only used for positioning and is handed on to
         * ViewCert.
         */
        CertDlg(Frame frame, X509Certificate[] cert){
            super();
            this.certificates = cert;
            this.owner = frame;
            buildLayout(frame);
            updateLabels();
        }
        
        private void buildLayout(Frame frame) {
            setTitle("Sercurity Warning");
            // With a null layout every component is placed by absolute setBounds within the fixed
            // 500 by 250 size.
            getContentPane().setLayout(null);
            setResizable(false);
            
            setSize(500, 250);
            setLocationRelativeTo(frame);
            
            JLabel label = new JLabel("The certificate sent by the server is unknown and not trustable!");
            label.setBounds(5, 5, 400, 20);
            
            JLabel certIssuedToLabel = new JLabel("The certificate is issued to");
            certIssuedToLabel.setBounds(5, 30, 200, 20);
            
            subjectLabel = new JLabel("ISSUED TO");
            subjectLabel.setBounds(210, 30, 160, 20);
            
            validityLabel = new JLabel("The Certificate does not expire and is still valid.");
            validityLabel.setBounds(5, 55, 300, 20);
            
            issuerLabel = new JLabel("The Certificate is issued by a company that is not trusted.");
            issuerLabel.setBounds(5, 80, 350, 20);
            
            JLabel acceptLabel = new JLabel("Do you want to grant this certificate?");
            acceptLabel.setBounds(5, 115, 250, 20);
                        
            grantOnceButton = new JButton("Grant Once");
            grantOnceButton.setBounds(5, 145, 110, 25);
            
            grantAlwaysButton = new JButton("Grant always");
            grantAlwaysButton.setBounds(120, 145, 120, 25);
            
            denyButton = new JButton("Deny");
            denyButton.setBounds(245, 145, 70, 25);
            
            viewCertButton = new JButton("View Certificate");
            viewCertButton.setBounds(320, 145, 130, 25);
                        
            getContentPane().add(viewCertButton);
            
            getContentPane().add(denyButton);
            
            getContentPane().add(grantOnceButton);
                    
            getContentPane().add(grantAlwaysButton);
            
            getContentPane().add(label);
            getContentPane().add(certIssuedToLabel);
            getContentPane().add(acceptLabel);
            getContentPane().add(validityLabel);
            getContentPane().add(subjectLabel);
            getContentPane().add(issuerLabel);
            
        }
        
        private void updateLabels() {
            // The label shows the text after the first "CN=" up to the next comma, e.g.
            // "CN=host.example, O=Org" gives "host.example".
            String subj = certificates[0].getSubjectDN().getName();
            subj = subj.substring(subj.indexOf("CN=") + 3);
            int comma = subj.indexOf(",");
            if(comma >= 0) {
                subj = subj.substring(0, comma);
            }
            subjectLabel.setText(subj);
                        
            try {
                // checkValidity compares against the current time and throws at most one of the
                // two exceptions, so one call sets at most one flag.
                certificates[0].checkValidity();
            } catch(CertificateExpiredException e) {
                expired = true;
            } catch(CertificateNotYetValidException e) {
                notYetValid = true;
            }
            
            if(expired) {
                if(notYetValid) {
                    validityLabel.setText("The Certificate is expired and is not valid.");
                } else {
                    validityLabel.setText("The Certificate is expired and is valid.");
                }
            } else {
                if(notYetValid) {
                    validityLabel.setText("The Certificate is not expired and is not valid.");
                } else {
                    validityLabel.setText("The Certificate is not expired and is valid.");
                }
            }
            
            
            issuerLabel.setFont(issuerLabel.getFont().deriveFont(Font.BOLD));
            validityLabel.setFont(validityLabel.getFont().deriveFont(Font.BOLD));
            
            // Listeners are registered after the labels are filled, before the caller shows the
            // dialog.
            grantAlwaysButton.addActionListener(this);
            denyButton.addActionListener(this);
            viewCertButton.addActionListener(this);
            grantOnceButton.addActionListener(this);
        }

        /**
         * The grant and deny buttons dispose the dialog, which ends the modal show() in
         * isClientTrusted; View Certificate opens the details without closing this prompt.
         */
        public void actionPerformed(ActionEvent e) {
            Object obj = e.getSource();
            if(obj == grantAlwaysButton) {
                grantAlways = true;
                dispose();
            } else if(obj == denyButton) {
                denied = true;
                dispose();
            } else if(obj == viewCertButton) {
                new ViewCert(owner, certificates);
            } else if(obj == grantOnceButton) {
                grantOnce = true;
                dispose();
            }
        }
        
        /**
         * Modal details viewer; its constructor shows it and blocks until it is closed.
         */
        class ViewCert extends JDialog implements ActionListener {
            private JPanel certPanel = new JPanel();
            private JPanel fieldPanel = new JPanel();
            private JPanel valuePanel = new JPanel();
            
            private JComboBox certCombo = new JComboBox();
            private JList fieldList = new JList();
            private JTextArea valueArea = new JTextArea();
            
            private JButton okButton = new JButton("OK");
            
            private Frame owner;
            private X509Certificate [] certificates;
            /**
             * These strings must match the branches of showSelectedDetail exactly, since the
             * selected value is compared by equals.
             */
            private final String [] fieldNames = {"Version", 
                                                  "Serial Number", 
                                                  "Signature Algorithm", 
                                                  "Issuer", 
                                                  "Validity Period", 
                                                  "Subject", 
                                                  "Signature", 
                                                  "Certificate Fingerprint"};
            
            private int selectedIndex = 0;
            
            ViewCert(Frame frame, X509Certificate[] cert){
                super();
                this.certificates = cert;
                this.owner = frame;
                buildLayout(frame);
                populate();
                setModal(true);
                // Because show() is modal and called last, new ViewCert(...) in CertDlg returns
                // only after this dialog is closed.
                show();
            }
            
            private void buildLayout(Frame frame) {
                setTitle("Certificate Details");
                getContentPane().setLayout(null);
                setResizable(true);
                
                setSize(410, 460);
                setLocationRelativeTo(frame);
                
                
                //certificates panel
                certPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Certificate"));
                certPanel.setBounds(10,10,380,60);
                certPanel.setLayout(new BorderLayout());
                certPanel.add(certCombo);
                
                //field panel
                fieldPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Field"));
                fieldPanel.setLayout(new BorderLayout());
                fieldPanel.setBounds(10, 80, 380, 150);
                JScrollPane js = new JScrollPane(fieldList);
                fieldPanel.add(js);
                fieldList.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
                
                //value panel
                valuePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Value"));
                valuePanel.setLayout(new BorderLayout());
                valuePanel.setBounds(10, 240, 380, 150);
                JScrollPane js2 = new JScrollPane(valueArea);
                valuePanel.add(js2);
                
                //OK button
                okButton.setBounds(160, 400, 90, 25);
                
                
                //add to the layout
                getContentPane().add(certPanel);
                getContentPane().add(fieldPanel);
                getContentPane().add(valuePanel);
                getContentPane().add(okButton);
                
            }
            
            private void populate() {
                for(int i = 0; i < certificates.length; i++) {
                    String name = certificates[i].getSubjectDN().getName();
                    name = name.substring(name.indexOf("CN=") + 3);
                    int comma = name.indexOf(",");
                    if(comma >= 0) {
                        name = name.substring(0, comma);
                    }
                    
                    // Entries are numbered from 1 in chain order, e.g. "1. leaf name", "2. issuer
                    // name", so the combo index equals the certificates index.
                    certCombo.addItem((i + 1) + ". " + name);
                }
                
                // The listener is added after the items, so adding them cannot trigger
                // showSelectedDetail before the field list has data and a selection.
                certCombo.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) {
                        showSelectedDetail();
                    }
                });
                
                fieldList.setListData(fieldNames);
                fieldList.addListSelectionListener(new ListSelectionListener(){
                    public void valueChanged(ListSelectionEvent e) {
                        onFieldChanged();
                    }
                });
                // A field must be selected before showSelectedDetail runs, since it calls equals
                // on the selected value; this selection also fires onFieldChanged.
                fieldList.setSelectedIndex(0);
                
                showSelectedDetail();
                
                okButton.addActionListener(this);
            }

            public void actionPerformed(ActionEvent e) {
                if(e.getSource() == okButton) {
                    dispose();
                }
            }
            
            private String fingerprint(byte [] enc, String algorithm) throws Exception {
                // The digest covers the certificate's DER encoding and is returned as the
                // algorithm name, a colon and the hex bytes, e.g. "MD5: ab:cd:...".
                MessageDigest md = MessageDigest.getInstance(algorithm);
                
                md.update(enc);

                byte[] digest = md.digest();
                
                return new String(algorithm + ": " + toHex(digest));
            }
            
            private String toHex(byte bytes []) {
                
                StringBuffer buff = new StringBuffer();
                for(int i = 0; i < bytes.length; i++) {
                    if(i != 0) {
                        buff.append(":");
                    }
                    // Masking to 0-255 and padding to two digits gives fixed-width lowercase
                    // pairs, e.g. {0x0A, (byte)0xFF} becomes "0a:ff"; an empty array gives "".
                    int b = bytes[i] & 0xff;
                    String s = Integer.toHexString(b);
                    if(s.length() == 1) {
                        buff.append("0");
                    }
                    buff.append(s);
                }
                
                return buff.toString();
            }
            
            private void onFieldChanged() {
                showSelectedDetail();
            }
            
            private void showSelectedDetail() {
                // The combo index picks the chain certificate and the selected list value picks
                // which of its fields is shown.
                selectedIndex = certCombo.getSelectedIndex();

                String fieldName = (String)fieldList.getSelectedValue();
                if(fieldName.equals("Version")) {
                    valueArea.setText(String.valueOf(certificates[selectedIndex].getVersion()));
                } else if(fieldName.equals("Serial Number")) {
                    // toByteArray gives the two's-complement big-endian form, so a serial whose
                    // top bit is set shows a leading "00" pair.
                    valueArea.setText(toHex(certificates[selectedIndex].getSerialNumber().toByteArray()));
                } else if(fieldName.equals("Signature Algorithm")) {
                    valueArea.setText(certificates[selectedIndex].getSigAlgName());
                } else if(fieldName.equals("Issuer")) {
                    valueArea.setText(certificates[selectedIndex].getIssuerDN().getName());
                } else if(fieldName.equals("Validity Period")) {
                    valueArea.setText(certificates[selectedIndex].getNotBefore().toString() + " - " + certificates[selectedIndex].getNotAfter().toString());
                } else if(fieldName.equals("Subject")) {
                    valueArea.setText(certificates[selectedIndex].getSubjectDN().getName());
                } else if(fieldName.equals("Signature")) {
                    valueArea.setText(toHex(certificates[selectedIndex].getSignature()));
                } else if(fieldName.equals("Certificate Fingerprint")) {
                    try {
                        valueArea.setText(fingerprint(certificates[selectedIndex].getEncoded(), "MD5") + "\n" + fingerprint(certificates[selectedIndex].getEncoded(), "SHA1"));
                    } catch(Exception e) {
                        // Any failure, such as an unavailable digest algorithm or an encoding
                        // error, shows its message instead of the fingerprints.
                        valueArea.setText("Couldn't calculate fingerprints of the certificate.\nReason: " + e.getMessage());
                    }
                }
                
            }
        }
    }
}
