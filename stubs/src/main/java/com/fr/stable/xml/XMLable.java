// Stand-in for the product's core interface com.fr.stable.xml.XMLable: an object that reads itself from and writes itself to XML.
package com.fr.stable.xml;

/**
 * An object that reads its settings from an XML element and writes them as one.
 */
public interface XMLable extends Cloneable {

    void readXML(XMLableReader reader);

    void writeXML(XMLPrintWriter writer);
}
