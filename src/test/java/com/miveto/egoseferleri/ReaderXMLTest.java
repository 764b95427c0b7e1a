/*
 * Checks that getTagValue returns the first matching element's text, upper-cased by the default
 * locale.
 */
package com.miveto.egoseferleri;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public class ReaderXMLTest {
    @Test
    public void etiketDegeriVarsayilanDildeBuyukHarfle() throws Exception {
        Element hat = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
                "<hat><ad>dikmen</ad><ad>ulus</ad></hat>".getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Locale dil = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("tr", "TR"));
            // Turkish rules turn dikmen into DİKMEN with a dotted İ, English into DIKMEN; ulus is
            // never read.
            assertEquals("DİKMEN", new ReaderXML().getTagValue("ad", hat));
            Locale.setDefault(Locale.ENGLISH);
            assertEquals("DIKMEN", new ReaderXML().getTagValue("ad", hat));
        } finally {
            // Restoring keeps the changed locale from reaching later tests.
            Locale.setDefault(dil);
        }
    }
}
