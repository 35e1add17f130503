/*
 * Holds PDF export settings. Two derived answers rest on which fields are null: a user password
 * turns on encryption, and a digital ID stream turns on signing. Permissions start as printing
 * plus copying, combined with bitwise or, and 128-bit strength is on by default.
 */
package jet.bean;

import java.io.InputStream;

import com.lowagie.text.pdf.PdfWriter;

/**
 * The settings of a PDF export.
 */
public class PDFParameter {
	private boolean noMargin;
	private boolean simPrintMode;
	private int imageCompressRatio = -1;
	private boolean toc;
	private boolean drill;
	private String userPassword;
	private String ownerPassword;
	/**
	 * The flags are iText PdfWriter ALLOW_ constants. Add more with |, remove with & ~: e.g.
	 * permissions & ~PdfWriter.ALLOW_COPY keeps printing only.
	 */
	private int permissions = PdfWriter.ALLOW_PRINTING | PdfWriter.ALLOW_COPY;
	private boolean strength128Bits = true;
	private int maxSizeOfOneFile = -1;
	private int[] exportPages;
	private int[][] exportPageRange;
	/**
	 * Kept as given and not read here; a null stream means no signature.
	 */
	private InputStream digitalIDFileStream;
	/**
	 * Set together with the stream by setDigitalIDFile; each call replaces both.
	 */
	private String digitalIDFilePassword;
	private int signatureMethod;
	private String signingReason;
	private String signingLocation;
	private String signingContact;
	private boolean transparent;

	public boolean noMargin() {
		return noMargin;
	}

	public void setNoMargin(boolean noMargin) {
		this.noMargin = noMargin;
	}

	/** Charts, maps and renders drawn as vector graphics instead of images. */
	public boolean isSimPrintMode() {
		return simPrintMode;
	}

	public void setIsSimPrintMode(boolean simPrintMode) {
		this.simPrintMode = simPrintMode;
	}

	/** -1: images are not compressed. */
	public int getImageCompressRatio() {
		return imageCompressRatio;
	}

	public void setImageCompressRatio(int ratio) {
		this.imageCompressRatio = ratio;
	}

	public boolean hasToc() {
		return toc;
	}

	public void setToc(boolean toc) {
		this.toc = toc;
	}

	public boolean hasDrill() {
		return drill;
	}

	public void setDrill(boolean drill) {
		this.drill = drill;
	}

	/** The password that opens the file; a file with one is encrypted. */
	public void setPassword(String password) {
		// Despite its name, it sets only the user password; passing null turns encryption back
		// off.
		this.userPassword = password;
	}

	public String getUserPassword() {
		return userPassword;
	}

	/** null: the user password serves as the owner's too. */
	public String getOwnerPassword() {
		return ownerPassword;
	}

	/**
	 * An owner password alone, with no user password, leaves hasEncryption false.
	 */
	public void setOwnerPassword(String password) {
		this.ownerPassword = password;
	}

	public boolean hasEncryption() {
		// Depends only on the user password, not on the owner password or the permissions.
		return userPassword != null;
	}

	/** What a reader may do with an encrypted file: PdfWriter.ALLOW_... flags. */
	public int getPermissions() {
		return permissions;
	}

	public void setPermissions(int permissions) {
		this.permissions = permissions;
	}

	/** false: 40-bit encryption. */
	public boolean isStrength128Bits() {
		return strength128Bits;
	}

	public void setStrength128Bits(boolean strength128Bits) {
		this.strength128Bits = strength128Bits;
	}

	/** The largest size of one file in KB; -1 for no limit. */
	public int getMaxSizeOfOneFile() {
		return maxSizeOfOneFile;
	}

	public void setMaxSizeOfOneFile(int kb) {
		this.maxSizeOfOneFile = kb;
	}

	/** The numbers (from 1) of the pages to export, or null. */
	public int[] getExportPages() {
		return exportPages;
	}

	/**
	 * The array is stored, not copied, so later changes by the caller are seen through the getter.
	 */
	public void setExportPages(int[] pages) {
		this.exportPages = pages;
	}

	/** Ranges {from, to} of page numbers to export, or null. */
	public int[][] getExportPageRange() {
		return exportPageRange;
	}

	/**
	 * Used like the page list; e.g. {{2, 4}} selects pages 2 to 4.
	 */
	public void setExportPageRange(int[][] ranges) {
		this.exportPageRange = ranges;
	}

	/** Signs the files with the key of a PKCS#12 file. */
	public void setDigitalIDFile(InputStream stream, String password) {
		this.digitalIDFileStream = stream;
		this.digitalIDFilePassword = password;
	}

	public boolean hasSignature() {
		// Depends only on the stream; the password may be null.
		return digitalIDFileStream != null;
	}

	public InputStream getDigitalIDFileStream() {
		return digitalIDFileStream;
	}

	public String getDigitalIDFilePassword() {
		return digitalIDFilePassword;
	}

	/** 1: self signed, 2: VeriSign, else Windows certificate. */
	public int getSignatureMethod() {
		return signatureMethod;
	}

	/**
	 * Stored unchecked; any value other than 1 or 2 falls into the last case of the getter's rule.
	 */
	public void setSignatureMethod(int method) {
		this.signatureMethod = method;
	}

	public String getSigningReason() {
		return signingReason;
	}

	public void setSigningReason(String reason) {
		this.signingReason = reason;
	}

	public String getSigningLocation() {
		return signingLocation;
	}

	public void setSigningLocation(String location) {
		this.signingLocation = location;
	}

	public String getSigningContact() {
		return signingContact;
	}

	public void setSigningContact(String contact) {
		this.signingContact = contact;
	}

	public boolean isTransparent() {
		return transparent;
	}
}
