/*
 * Parses an XML response string and returns the errCode and errInfo attributes of the first Resp
 * element as a pair. Any parse failure, or a response without a Resp element, yields null, so
 * callers must check for null before reading the pair.
 */
package com.solritra.nppmoneytransfer.utils;

import androidx.core.util.Pair;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlResponseParser {
    public static Pair<String, String> parseResponse(String xmlResponse) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Reject DTDs where the parser supports it, to keep external entities out
            try {
                // A parser that does not know this feature throws; that is caught and parsing
                // continues without the restriction.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // getBytes() uses the platform default charset to turn the string into bytes.
            Document doc = builder.parse(new ByteArrayInputStream(xmlResponse.getBytes()));

            doc.getDocumentElement().normalize();

            // Matches Resp elements at any depth; only the first in document order is read.
            NodeList respList = doc.getElementsByTagName("Resp");
            if (respList != null && respList.getLength() > 0) {
                Node respNode = respList.item(0);

                if (respNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element respElement = (Element) respNode;
                    // A missing attribute comes back as an empty string rather than null, so the
                    // pair always holds two strings.
                    String errCode = respElement.getAttribute("errCode");
                    String errInfo = respElement.getAttribute("errInfo");
                    System.out.println("errCode: " + errCode);
                    System.out.println("errInfo: " + errInfo);
                    return new Pair<>(errCode, errInfo);
                }
            }
        } catch (Exception e) {
            // The exception is only printed; the method then falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
