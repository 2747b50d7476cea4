/*
 * Writes a map of named item lists to an XML file and reads such a file back into a map. Each map
 * key becomes an element under a Properties root that holds one value child per item, whose text
 * is the item's integer selection; loading walks the same shape in reverse. Both methods report
 * I/O and parse failures only by printing the stack trace, so callers get no exception.
 */
package com.syvafen.lighty.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlPropertiesSettings {

    private XmlPropertiesSettings() {
    }

    private static final String STRING_VALUE = "value";

    public static void savetoXmlFile(HashMap<String, ItemList> mapItems, String xmlFile) {

        Element root = new Element("Properties");
        Document doc = new Document(root);

        for (String itemKey : mapItems.keySet()) {
            Comment com1 = new Comment(itemKey + " properties");
            root.addContent(com1);

            // The key itself becomes the element name, so it must be a legal XML name; JDOM throws
            // IllegalNameException otherwise, for example for a key containing a space.
            Element itemIndex = new Element(itemKey);
            root.addContent(itemIndex);

            ItemList itemList = mapItems.get(itemKey);

            for (StructItem structItem : itemList) {
                // one element per integer value
                Element item = new Element(STRING_VALUE);
                item.setText(String.valueOf(structItem.getSelectItem()));
                itemIndex.addContent(item);
            }
        }

        // build finish
        XMLOutputter exit = new XMLOutputter(Format.getPrettyFormat());

        // Opening the stream truncates any existing file before the document is written.
        try (FileOutputStream out = new FileOutputStream(xmlFile)) {
            exit.output(doc, out);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    public static HashMap<String, ItemList> getFromXmlFile(String fileName) {
        HashMap<String, ItemList> mapItems = new HashMap<String, ItemList>(2);
       
        // Load from file to document
        SAXBuilder sax = new SAXBuilder();
        // no DOCTYPE, so no external entities
        sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        try {
            Document doc = sax.build(new File(fileName));
            Element root = doc.getRootElement();
            // Every child element of the root is read, whatever its name, and comments are not
            // elements so they are skipped; a repeated element name replaces the earlier list in
            // the map.
            List items = root.getChildren();
            Iterator iterItems = items.iterator();
            while (iterItems.hasNext()) {
                ItemList itemList = new ItemList();
                Element listItem = (Element) iterItems.next();
                List valueItems = listItem.getChildren(STRING_VALUE);
                Iterator iter = valueItems.iterator();
                while (iter.hasNext()) {
                    Element dbE = (Element) iter.next();
                    StructItem structItem = new StructItem();                     
                    try {
                        // Text that does not parse as an integer, such as an empty value, throws
                        // and is ignored; the item is still added, only without setSelectItem
                        // having been called.
                        structItem.setSelectItem(Integer.valueOf(dbE.getText()));
                    } catch (Exception e) {
                    }
                    itemList.add(structItem);
                }
                mapItems.put(listItem.getName(), itemList);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JDOMException ex) {
            ex.printStackTrace();
        }
        
        // After an I/O or parse error the map holds whatever lists were read before it, possibly
        // none.
        return mapItems;
    }
}
