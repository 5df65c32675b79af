package com.fr.decision.webservice.v10.map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析 WMS 服务的 GetCapabilities 响应
 */
public class WMSFactory {

    private static final String LAYER = "Layer";
    private static final String NAME = "Name";

    /**
     * 读出可请求的图层名：所有带 Name 子元素的 Layer
     *
     * @param capabilitiesXml GetCapabilities 返回的 XML
     * @return 图层名列表，按文档顺序
     */
    public static List<String> readLayers(String capabilitiesXml) throws Exception {
        List<String> layers = new ArrayList<String>();
        if (capabilitiesXml == null || capabilitiesXml.trim().isEmpty()) {
            return layers;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // 不解析外部实体，WMS 1.1.1 的 DOCTYPE 也不去下载
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new InputSource(new StringReader(capabilitiesXml)));
        NodeList layerNodes = document.getElementsByTagNameNS("*", LAYER);
        for (int i = 0; i < layerNodes.getLength(); i++) {
            String name = directChildText((Element) layerNodes.item(i), NAME);
            if (name != null && !name.isEmpty() && !layers.contains(name)) {
                layers.add(name);
            }
        }
        return layers;
    }

    private static String directChildText(Element parent, String localName) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                String name = child.getLocalName() == null ? child.getNodeName() : child.getLocalName();
                if (localName.equals(name)) {
                    return child.getTextContent().trim();
                }
            }
        }
        return null;
    }
}
