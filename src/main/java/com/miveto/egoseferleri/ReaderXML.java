/*
 * Turns a DOM parse of an XML document into a list of two-field entries, one per option element.
 * Both parse methods store the Document in the doc field and then call ParsingEshot, which reads
 * that field. On a fresh instance, a failed online parse leaves doc null, and ParsingEshot then
 * returns a single {"HATA", "HATA"} entry.
 */
package com.miveto.egoseferleri;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * XML parse işlemlerinin gerçekleştiği class
 */
public class ReaderXML {
    DocumentBuilder db;
    Document doc;

    ArrayList<String[]> parseEshotOnline(String url) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();

        // Ağdan gelen belgede DOCTYPE (dış varlıklar) kabul edilmesin
        try {
            // Rejecting DOCTYPE declarations also blocks external entities; if the parser lacks
            // the feature, the error is only printed.
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        try {
            db = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        try {
            // Parse and I/O errors are only printed, so the caller sees them only as the error
            // entry.
            doc = db.parse(url);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ParsingEshot();
    }

    /**
     * Reads the bundled ego.xml asset; here errors propagate to the caller instead of becoming an
     * error entry.
     */
    ArrayList<String[]> parseEshot(Context act) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
                .newInstance();
        db = documentBuilderFactory.newDocumentBuilder();
        AssetManager assetManager = act.getAssets();

        try (InputStream inputStream = assetManager.open("ego.xml")) {
            doc = db.parse(inputStream);
        }
        return ParsingEshot();
    }

    ArrayList<String[]> ParsingEshot() {
        ArrayList<String[]> liste = new ArrayList<>();
        if (doc == null) {
            liste.add(new String[]{"HATA", "HATA"});
            return liste;
        }
        NodeList nodelist = doc.getDocumentElement().getElementsByTagName("option");

        for (int i = 0; i < nodelist.getLength(); i++) {
            Node node = nodelist.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // The first child node gives the text, cleaned so that "(410) - Name" becomes
                // "410: Name": trim, replace ") -" with ":", drop the first character. Field 0 is
                // the value of the option's first attribute.
                String str = node.getChildNodes().item(0).getNodeValue();
                str = str.trim();
                str = str.replace(") -", ":");
                str = str.substring(1);
                liste.add(new String[]{node.getAttributes().item(0).getNodeValue(), str});
            }
        }
        return liste;
    }

    /**
     * Returns the first child value of the first descendant with this tag, upper-cased in the
     * device locale.
     */
    public String getTagValue(final String tag, final Element element) {
        NodeList nodes = element.getElementsByTagName(tag);
        Node node = nodes.item(0);
        return node.getChildNodes().item(0).getNodeValue().toUpperCase(Locale.getDefault());

    }
}
