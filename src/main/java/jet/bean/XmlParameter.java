package jet.bean;

/**
 * The settings of an XML export.
 */
public class XmlParameter {
	private boolean onlyData;
	private String schemaFile;
	private String xmlFileName;

	/** Only the data of the fields, without their properties. */
	public boolean isOnlyData() {
		return onlyData;
	}

	public void setOnlyData(boolean onlyData) {
		this.onlyData = onlyData;
	}

	/** A file to write the schema of the data to, or null. */
	public String getSchemaFile() {
		return schemaFile;
	}

	public void setSchemaFile(String schemaFile) {
		this.schemaFile = schemaFile;
	}

	public String getXmlFileName() {
		return xmlFileName;
	}

	public void setXmlFileName(String xmlFileName) {
		this.xmlFileName = xmlFileName;
	}
}
