// Stand-in for the commercial JIDE class com.jidesoft.dashboard.DashboardPersistenceUtils, which
// no registry serves: saves the dashboards of a DashboardTabbedPane (keys, column counts, gadget
// names, columns and settings) to an XML file, and lays them out again from it.
package com.jidesoft.dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * File layout:
 * <pre>
 * &lt;dashboards active="key"&gt;
 *   &lt;dashboard key="key" columns="3"&gt;
 *     &lt;gadget name="name" column="0"&gt;&lt;setting key="k" value="v"/&gt;&lt;/gadget&gt;
 *   &lt;/dashboard&gt;
 * &lt;/dashboards&gt;
 * </pre>
 */
public class DashboardPersistenceUtils {

    public static void save(DashboardTabbedPane tabbedPane, String fileName) throws ParserConfigurationException, IOException {
        GadgetManager manager = tabbedPane.getGadgetManager();
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("dashboards");
        Dashboard active = manager.getActiveDashboard();
        if (active != null) {
            root.setAttribute("active", active.getKey());
        }
        document.appendChild(root);
        for (int i = 0; i < manager.getDashboardCount(); i++) {
            Dashboard dashboard = manager.getDashboard(i);
            Element dashboardElement = document.createElement("dashboard");
            dashboardElement.setAttribute("key", dashboard.getKey());
            dashboardElement.setAttribute("columns", String.valueOf(dashboard.getColumnCount()));
            root.appendChild(dashboardElement);
            for (int column = 0; column < dashboard.getColumnCount(); column++) {
                for (GadgetComponent gadgetComponent : dashboard.getGadgetComponents(column)) {
                    Element gadgetElement = document.createElement("gadget");
                    gadgetElement.setAttribute("name", gadgetComponent.getGadget().getName());
                    gadgetElement.setAttribute("column", String.valueOf(column));
                    Map<String, String> settings = gadgetComponent.getSettings();
                    if (settings != null) {
                        for (Map.Entry<String, String> entry : settings.entrySet()) {
                            Element settingElement = document.createElement("setting");
                            settingElement.setAttribute("key", entry.getKey());
                            settingElement.setAttribute("value", entry.getValue() == null ? "" : entry.getValue());
                            gadgetElement.appendChild(settingElement);
                        }
                    }
                    dashboardElement.appendChild(gadgetElement);
                }
            }
        }
        try (OutputStream out = new FileOutputStream(fileName)) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Hides every gadget component shown, then adds the saved dashboards that are missing, removes
     * those the file does not name, and recreates the saved gadget components with their
     * settings. A file without any dashboard is rejected before anything changes.
     */
    public static void load(DashboardTabbedPane tabbedPane, String fileName) throws ParserConfigurationException, SAXException, IOException {
        GadgetManager manager = tabbedPane.getGadgetManager();
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement();
        NodeList dashboardElements = root.getElementsByTagName("dashboard");
        if (dashboardElements.getLength() == 0) {
            throw new SAXException("No dashboard in " + fileName);
        }
        for (int i = 0; i < manager.getDashboardCount(); i++) {
            for (GadgetComponent gadgetComponent : manager.getDashboard(i).getGadgetComponents()) {
                manager.hideGadgetComponent(gadgetComponent);
            }
        }
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < dashboardElements.getLength(); i++) {
            Element dashboardElement = (Element) dashboardElements.item(i);
            String key = dashboardElement.getAttribute("key");
            keys.add(key);
            Dashboard dashboard = manager.getDashboard(key);
            if (dashboard == null) {
                dashboard = tabbedPane.createDashboard(key);
                manager.addDashboard(dashboard);
            }
            dashboard.setColumnCount(parseInt(dashboardElement, "columns"));
            NodeList gadgetElements = dashboardElement.getElementsByTagName("gadget");
            for (int j = 0; j < gadgetElements.getLength(); j++) {
                Element gadgetElement = (Element) gadgetElements.item(j);
                Gadget gadget = manager.getGadget(gadgetElement.getAttribute("name"));
                if (gadget == null) {
                    continue;
                }
                Map<String, String> settings = new LinkedHashMap<>();
                NodeList settingElements = gadgetElement.getElementsByTagName("setting");
                for (int k = 0; k < settingElements.getLength(); k++) {
                    Element settingElement = (Element) settingElements.item(k);
                    settings.put(settingElement.getAttribute("key"), settingElement.getAttribute("value"));
                }
                manager.showGadget(gadget, dashboard, parseInt(gadgetElement, "column"), settings);
            }
        }
        for (int i = manager.getDashboardCount() - 1; i >= 0; i--) {
            String key = manager.getDashboard(i).getKey();
            if (!keys.contains(key)) {
                manager.removeDashboard(key);
            }
        }
        manager.setActiveDashboardKey(root.getAttribute("active"));
    }

    private static int parseInt(Element element, String attribute) throws SAXException {
        try {
            return Integer.parseInt(element.getAttribute(attribute));
        } catch (NumberFormatException e) {
            throw new SAXException("Bad " + attribute + " in " + element.getTagName(), e);
        }
    }
}
