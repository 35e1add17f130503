/*
 * Exports the orders result to XML through ExportToXML.export, which returns the paths it wrote,
 * and reads them back with DOM and XPath. The first test asks for properties and a schema. It
 * validates the XML against that schema before checking values and enumerated properties. The
 * second test asks for only the data and checks that properties and positions are left out.
 */
package jet.export.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;

import jet.bean.XmlParameter;
import jet.export.ExportTestSupport;

/**
 * XML exports of the orders result, with the settings the viewer bean passes.
 */
public class ExportToXMLTest
{
	/**
	 * Each export call creates a new temporary folder and stores it here, so the expected paths
	 * refer to the most recent export.
	 */
	static File dir;

	static Vector export(boolean onlyData, boolean schema) throws Exception
	{
		dir = Files.createTempDirectory("xml").toFile();
		XmlParameter param = new XmlParameter();
		param.setOnlyData(onlyData);
		// A null schema file means no schema is written, which is why the data-only export returns
		// one file.
		param.setSchemaFile(schema ? new File(dir, "orders.xsd").getPath() : null);
		param.setXmlFileName(new File(dir, "orders").getPath());
		return ExportToXML.export(ExportTestSupport.orders(), param);
	}

	static Document parse(String file) throws Exception
	{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
	}

	@Test
	public void writesTheResultWithItsPropertiesAndSchema() throws Exception
	{
		Vector files = export(false, true);
		assertEquals(new File(dir, "orders.xml").getPath(), files.get(0));
		assertEquals(new File(dir, "orders.xsd").getPath(), files.get(1));
		// validate throws if the XML breaks the schema, which fails the test.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File((String) files.get(1)))
				.newValidator().validate(new StreamSource(new File((String) files.get(0))));

		XPath x = XPathFactory.newInstance().newXPath();
		Document doc = parse((String) files.get(0));
		// The result has four pages; XPath indices start at 1.
		assertEquals("4", x.evaluate("count(/Report/Page)", doc));
		assertEquals("Anna Berg", x.evaluate("/Report/Page[1]/DETAIL_PANEL[1]/DBFIELD[2]/Value", doc));
		assertEquals("3000", x.evaluate("/Report/Page[1]/DETAIL_PANEL[1]/DBFIELD[2]/@x", doc));
		assertEquals("Player", x.evaluate("/Report/Page[1]/DETAIL_PANEL[1]/DBFIELD[2]/Property[@name='ColumnName']", doc));
		// an enumerated value is written by its name, and its type is in the schema
		assertEquals("Default", x.evaluate("/Report/Page[1]/DETAIL_PANEL[1]/Property[@name='RecordLocation']", doc));
		Document xsd = parse((String) files.get(1));
		assertEquals("Default", x.evaluate("//*[local-name()='simpleType'][@name='RecordLocationType']"
				+ "//*[local-name()='enumeration'][1]/@value", xsd));
	}

	@Test
	public void writesOnlyTheDataOfTheFields() throws Exception
	{
		Vector files = export(true, false);
		assertEquals(1, files.size());
		XPath x = XPathFactory.newInstance().newXPath();
		Document doc = parse((String) files.get(0));
		// In data-only mode no Property elements and no x attributes remain anywhere in the
		// document.
		assertEquals("0", x.evaluate("count(//Property)", doc));
		assertEquals("0", x.evaluate("count(//@x)", doc));
		// The string value of the DBFIELD element is its field's data; on page 2 the second detail
		// panel holds Gus Hale.
		assertEquals("Gus Hale", x.evaluate("/Report/Page[2]/DETAIL_PANEL[2]/DBFIELD[2]", doc));
		assertEquals("Page 2 of 4", x.evaluate("/Report/Page[2]/PAGE_FOOTER_PANEL/TEXTFIELD", doc));
	}
}
