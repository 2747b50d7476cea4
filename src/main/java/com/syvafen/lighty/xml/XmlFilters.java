/*
 * Saves a list of filter strings as Filter elements under a FILTERS root and reads them back in
 * document order. Saving logs errors through Utilities and returns, while loading throws,
 * including a plain Exception when the file does not exist.
 */
package com.syvafen.lighty.xml;

import com.syvafen.joracommon.utils.Utilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlFilters {

    private XmlFilters() {
    }

    private static String FILTER_NAME = "Filter";

    public static void savetoXmlFile(ArrayList<String> filterList, String xmlFile) {

        Element root = new Element("FILTERS");
        Document doc = new Document(root);

        for (String col : filterList) {
            Element dbE = new Element(FILTER_NAME);
            // Pretty format trims whitespace around element text, so a filter with leading or
            // trailing spaces is read back without them.
            dbE.setText(col);
            root.addContent(dbE);
        }

        XMLOutputter exit = new XMLOutputter(Format.getPrettyFormat());

        try {
            File f = Utilities.getFile(xmlFile);
            try (FileOutputStream out = new FileOutputStream(f.getAbsolutePath())) {
                exit.output(doc, out);
            }
        } catch (FileNotFoundException ex) {
            Utilities.logError(ex);
        } catch (IOException ex) {
            Utilities.logError(ex);
        }
    }

    public static ArrayList<String> getFromXmlFile(String fileName) throws IOException, JDOMException, Exception {
        ArrayList<String> list = new ArrayList<>();
        // Load from file to document
        SAXBuilder sax = new SAXBuilder();
        // no DOCTYPE, so no external entities
        sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        File f = Utilities.getFile(fileName);
        // The file is checked before parsing, so a missing file raises its own message instead of
        // a parse or I/O error.
        if (!f.exists()) {
            throw new Exception("Filters File Not exists");
        }
        Document doc = sax.build(f);
        Element root = doc.getRootElement();
        // The root's name is not checked; only its Filter children are read, and each element's
        // text becomes one list entry.
        List dbs = root.getChildren(FILTER_NAME);
        Iterator iter = dbs.iterator();
        while (iter.hasNext()) {

            Element dbE = (Element) iter.next();
            list.add(dbE.getText());
        }
        return list;
    }
}
