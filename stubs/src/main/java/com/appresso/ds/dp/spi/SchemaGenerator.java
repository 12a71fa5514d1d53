/*
 * Stand-in for the integration host's SDK (not available here): writes the XML schema of nested XML.
 */
package com.appresso.ds.dp.spi;

/**
 * Writes the XML schema (XSD text) of nested XML: an element with children holds any number of
 * them, in any order; an element without children holds text.
 */
public class SchemaGenerator {

	private SchemaGenerator() {
	}

	public static String generateXMLSchema(Element root) {
		StringBuilder xsd = new StringBuilder();
		xsd.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xsd.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n");
		append(xsd, root, "  ");
		xsd.append("</xs:schema>\n");
		return xsd.toString();
	}

	private static void append(StringBuilder xsd, Element element, String indent) {
		if (element.children.isEmpty()) {
			xsd.append(indent).append("<xs:element name=\"").append(element.name).append("\" type=\"xs:string\"/>\n");
			return;
		}
		xsd.append(indent).append("<xs:element name=\"").append(element.name).append("\">\n");
		xsd.append(indent).append("  <xs:complexType>\n");
		xsd.append(indent).append("    <xs:choice minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
		for (Element child : element.children) {
			append(xsd, child, indent + "      ");
		}
		xsd.append(indent).append("    </xs:choice>\n");
		xsd.append(indent).append("  </xs:complexType>\n");
		xsd.append(indent).append("</xs:element>\n");
	}
}
