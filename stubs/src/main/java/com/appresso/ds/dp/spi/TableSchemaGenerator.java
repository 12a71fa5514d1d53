/*
 * Stand-in for the integration host's SDK (not available here): writes the XML schema of table data.
 */
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the XML schema (XSD text) of table data in the form {@code TableDataBuilder} writes:
 * {@code <table>} of {@code <row>}s, each with one {@code <column>} per column added here, in that
 * order. The name and type of each column are given in its annotation.
 */
public class TableSchemaGenerator {

	private final List<String[]> columns = new ArrayList<String[]>();

	public void addStringColumn(String name) {
		columns.add(new String[] { name, "string" });
	}

	public void addIntColumn(String name) {
		columns.add(new String[] { name, "int" });
	}

	public void addBooleanColumn(String name) {
		columns.add(new String[] { name, "boolean" });
	}

	public void addDateColumn(String name) {
		columns.add(new String[] { name, "dateTime" });
	}

	public String generateXMLSchema() {
		StringBuilder xsd = new StringBuilder();
		xsd.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xsd.append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n");
		xsd.append("  <xs:complexType name=\"column\">\n");
		xsd.append("    <xs:simpleContent>\n");
		xsd.append("      <xs:extension base=\"xs:string\">\n");
		xsd.append("        <xs:attribute name=\"null\" type=\"xs:boolean\" use=\"optional\"/>\n");
		xsd.append("      </xs:extension>\n");
		xsd.append("    </xs:simpleContent>\n");
		xsd.append("  </xs:complexType>\n");
		xsd.append("  <xs:element name=\"table\">\n");
		xsd.append("    <xs:complexType>\n");
		xsd.append("      <xs:sequence>\n");
		xsd.append("        <xs:element name=\"row\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
		xsd.append("          <xs:complexType>\n");
		xsd.append("            <xs:sequence>\n");
		for (String[] column : columns) {
			xsd.append("              <xs:element name=\"column\" type=\"column\">\n");
			xsd.append("                <xs:annotation><xs:documentation>").append(escape(column[0]))
					.append(" (").append(column[1]).append(")</xs:documentation></xs:annotation>\n");
			xsd.append("              </xs:element>\n");
		}
		xsd.append("            </xs:sequence>\n");
		xsd.append("          </xs:complexType>\n");
		xsd.append("        </xs:element>\n");
		xsd.append("      </xs:sequence>\n");
		xsd.append("    </xs:complexType>\n");
		xsd.append("  </xs:element>\n");
		xsd.append("</xs:schema>\n");
		return xsd.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
