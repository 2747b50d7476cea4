/*
 * Reads and writes a product's update manifest as XML with JDOM. saveToXmlFile writes two
 * documents from one ProductVersion: a client file under deploy/ without file paths, and a full
 * file under ini/ that keeps each file's full path. getFromXmlFile reads the full file back
 * through parseXmlDocument. getFilesToDownload compares file versions with a client's current
 * version to pick the files that client needs.
 */
package com.syvafen.lighty.updateproduct;

import com.syvafen.lighty.utils.JoraSettings;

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

public class XmlProducts {

    /**
     * save replaces this with the macOS name when running on macOS. Since the field is static, the
     * change lasts for later saves in the same run.
     */
    private static String fileName = "deploy/update.xml";
    private static String FILE_NAME_WITH_PATH = "ini/updateFull.xml";

    /**
     * Element and attribute names shared by save and parseXmlDocument, so writing and reading use
     * the same format.
     */
    private static String PRODUCT = "Product";
    private static String PRODUCT_NAME = "Name";
    private static String PRODUCT_VERSION = "Version";
    private static String PRODUCT_MIN_VERSION = "MinVersion";
    private static String PRODUCT_ONLINE_UPDATE = "OnlineUpdate";
    private static String PRODUCT_FILES = "Files";

    private static String PRODUCT_FILE = "File";
    private static String PRODUCT_FILE_NAME = "Name";
    private static String PRODUCT_SIZE = "Size";
    private static String PRODUCT_FILE_VERSION = "Version";
    private static String PRODUCT_FILE_PATH = "FullPath";

    private XmlProducts() {
    }

    /**
     * Builds a Product root with the name, online flag and versions as attributes, plus a Files
     * child holding one File element per entry. fullPath decides both whether FullPath attributes
     * are written and which file receives the document.
     */
    private static void save(ProductVersion p, boolean fullPath) {

        Element root = new Element(PRODUCT);
        Document doc = new Document(root);

        root.setAttribute(PRODUCT_NAME, p.getProductName());
        root.setAttribute(PRODUCT_ONLINE_UPDATE, String.valueOf(p.isOnlineUpdate()));
        root.setAttribute(PRODUCT_MIN_VERSION, String.valueOf(p.getMinVersion()));
        root.setAttribute(PRODUCT_VERSION, String.valueOf(p.getVersion()));
        Element files = new Element(PRODUCT_FILES);
        root.addContent(files);

        ArrayList<FileProperty> listFiles = p.getListFiles();
        for (FileProperty fp : listFiles) {
            Element version = new Element(PRODUCT_FILE);
            version.setAttribute(PRODUCT_FILE_NAME, fp.getFileName());
            version.setAttribute(PRODUCT_SIZE, String.valueOf(fp.getSize()));
            version.setAttribute(PRODUCT_FILE_VERSION, String.valueOf(fp.getVersion()));
            if (fullPath) {
                version.setAttribute(PRODUCT_FILE_PATH, fp.getFullPath());
            }
            files.addContent(version);
        }

        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

        // Write errors are printed and swallowed, so callers cannot tell whether a file was
        // written. try-with-resources closes each stream either way.
        try {
            if (fullPath) {
                try (FileOutputStream out = new FileOutputStream(FILE_NAME_WITH_PATH)) {
                    outputter.output(doc, out);
                }
            } else {
                if (JoraSettings.getInstance().isOnMacOsx())
                    fileName = "deploy/update-mac.xml";
                try (FileOutputStream out = new FileOutputStream(fileName)) {
                    outputter.output(doc, out);
                }
            }
        } catch (FileNotFoundException ex) {
            System.out.println(ex.getMessage());
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }

    }

    public static void saveToXmlFile(ProductVersion p) {
        // The client file is written first, then the full file. Both come from the same object, so
        // they differ only in the FullPath attributes and the target path.
        save(p, false);
        save(p, true);
    }
    
    public static ProductVersion parseXmlDocument(Document doc) {

        ProductVersion productVersion = new ProductVersion();

        Element root = doc.getRootElement();
        productVersion.setProductName(root.getAttributeValue(PRODUCT_NAME));
        // Boolean.valueOf gives false for a missing attribute or for any text other than "true",
        // ignoring case.
        productVersion.setOnlineUpdate(Boolean.valueOf(root.getAttributeValue(PRODUCT_ONLINE_UPDATE)));
        try {
            // A missing or non-numeric MinVersion falls back to 101, since Integer.valueOf(null)
            // also throws. A missing Version has no fallback, and its exception reaches the
            // caller.
            productVersion.setMinVersion(Integer.valueOf(root.getAttributeValue(PRODUCT_MIN_VERSION)));
        } catch (Exception e) {
            productVersion.setMinVersion(101);
        }
        productVersion.setVersion(Integer.valueOf(root.getAttributeValue(PRODUCT_VERSION)));

        Element e = root.getChild(PRODUCT_FILES);
        List products = e.getChildren(PRODUCT_FILE);
        ArrayList<FileProperty> filePropertys = new ArrayList<FileProperty>();
        // The list is attached before it is filled, and entries are added in document order.
        productVersion.setListFiles(filePropertys);
        Iterator iter = products.iterator();
        while (iter.hasNext()) {
            Element elt = (Element) iter.next();
            FileProperty fp = new FileProperty();
            fp.setFileName(elt.getAttributeValue(PRODUCT_FILE_NAME));
            fp.setSize(Long.valueOf(elt.getAttributeValue(PRODUCT_SIZE)));
            fp.setVersion(Integer.valueOf(elt.getAttributeValue(PRODUCT_FILE_VERSION)));
            // FullPath is null for entries read from a client file, which has no such attribute.
            fp.setFullPath(elt.getAttributeValue(PRODUCT_FILE_PATH));
            filePropertys.add(fp);
        }
        return productVersion;

    }

    public static ArrayList<FileProperty> getFilesToDownload(ProductVersion productVersion, int currentVersion) {
        ArrayList<FileProperty> listFiles = new ArrayList<FileProperty>();

        for (FileProperty fp : productVersion.getListFiles()) {
            // The comparison is strictly greater: with current version 101, a file at 102 is
            // listed and one at 101 is not.
            if (fp.getVersion() > currentVersion) {
                listFiles.add(fp);
            }
        }
        return listFiles;
    }

    /**
     * If the full file is missing or unreadable, the IOException is ignored and an empty product
     * comes back, with a null name, versions 0 and no files. A parse error is printed and gives
     * the same result.
     */
    public static ProductVersion getFromXmlFile() {
        ProductVersion productVersion = new ProductVersion();
        SAXBuilder sax = new SAXBuilder();
        // Do not resolve external entities or DTDs
        sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
        sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        sax.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        try {
            Document doc = sax.build(new File(FILE_NAME_WITH_PATH));
            productVersion = parseXmlDocument(doc);
        } catch (IOException ex) {

        } catch (JDOMException ex) {
            ex.printStackTrace();
        }

        return productVersion;
    }

}
