/*
 * Persists a list of database connection definitions to an XML file and rebuilds the list from
 * one. Saving writes one Db element per entry, with licence and ASH flags as attributes followed
 * by Connection, Host, connectionString and Properties children; loading reads the same names
 * back, so the two methods must change together. A shared CryptOraPassword encodes a saved
 * password on write and decodes it on read. Missing or unparseable numbers fall back to fixed
 * defaults on load, and file or parse errors are logged through Utilities rather than thrown.
 */
package com.syvafen.lighty.xml;

import com.syvafen.joracommon.utils.CryptOraPassword;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom2.CDATA;
import org.jdom2.Comment;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlDbSettings {

    private XmlDbSettings() {
    }

    /**
     * These element and attribute names are shared by both methods; renaming one stops files
     * written with the old name from being read back under it.
     */
    private static final String DB = "Db";
    private static final String DB_NAME = "Name";
    private static final String DB_DIAGPACK = "DiagPack";
    private static final String DB_TUNINGPACK = "TuningPack";
    private static final String DB_STATSPACK = "StatsPack";
    private static final String DB_CUSTOM_ASH = "customAsh";
    private static final String DB_ASH_OWNER = "AshOwner";
    private static final String DB_ASH_TABLE = "AshTable";
    private static final String DB_CONTROL_PACK = "ControlPack";
    private static final String DB_CONNECTION = "Connection";
    private static final String DB_USER_TYPE = "userType";
    private static final String DB_USER = "userName";
    private static final String DB_PASSWORD = "password";
    private static final String DB_SYSDBA = "sysdba";
    private static final String DB_SAVE_PASSWORD = "savePassword";
    private static final String DB_HOST = "Host";
    private static final String DB_HOST_NAME = "name";
    private static final String DB_PORT = "Port";
    private static final String DB_CONNECTION_TYPE = "type";
    private static final String DB_ID = "Id";
    private static final String DB_PROPERTIES = "Properties";
    private static final String DB_OPEN = "Opened";
    private static final String DB_CONNECTING = "Connecting";
    private static final String DB_TYPE = "Type";
    private static final String DB_APPLICATION = "Application";
    private static final String DB_CHART_WIDTH = "chartWidth";
    private static final String DB_CONNECTION_PROP = "connectionProp";
    private static final String DB_CONNECTION_STRING = "connectionString";
    private static final String USE_DEFAULT_POOL = "defaultPool";
    private static final String POOL_SIZE = "poolSize";

    // password cryptying
    private static final CryptOraPassword crypt = new CryptOraPassword();

    public static void savetoXmlFile(DBList dbList, String xmlFile) {

        Element root = new Element("DBS");
        Document doc = new Document(root);

        // Each entry is preceded by a comment naming it; comments are not elements, so loading
        // ignores them.
        for (StructDb db : dbList) {
            Comment com1 = new Comment(db.getConnectionName() + " properties");
            root.addContent(com1);

            Element dbE = new Element(DB);
            root.addContent(dbE);
            //Main parameters
            dbE.setAttribute(DB_NAME, db.getConnectionName());
            dbE.setAttribute(DB_CONNECTION_PROP, String.valueOf(db.getConnectionProp()));
            dbE.setAttribute(DB_DIAGPACK, String.valueOf(db.isDiagPackLicensed()));
            dbE.setAttribute(DB_TUNINGPACK, String.valueOf(db.isTuningPackLicensed()));
            dbE.setAttribute(DB_CUSTOM_ASH, String.valueOf(db.isCustomAshUsed()));
            dbE.setAttribute(DB_STATSPACK, String.valueOf(db.isStatspack()));
            dbE.setAttribute(DB_CONTROL_PACK, db.getControlPackValue());
            // Owner and table are written only when custom ASH is on; loading reads them under the
            // same condition and otherwise leaves them unset.
            if (db.isCustomAshUsed()) {
                dbE.setAttribute(DB_ASH_OWNER, db.getCustomAshTableOwner());
                dbE.setAttribute(DB_ASH_TABLE, db.getCustomAshTableName());
            }

            //  Connection
            Element con = new Element(DB_CONNECTION);
            dbE.addContent(con);
            // user
            Element user = new Element(DB_USER);
            user.setText(db.getUserName());
            con.addContent(user);
            // save password
            Element savePassword = new Element(DB_SAVE_PASSWORD);
            savePassword.setText(String.valueOf(db.isPasswordSaved()));
            con.addContent(savePassword);
            // sysdba connection
            Element sysdba = new Element(DB_SYSDBA);
            sysdba.setText(String.valueOf(db.isSysdba()));
            con.addContent(sysdba);
            // Connection pool size            
            Element defaultPool = new Element(USE_DEFAULT_POOL);
            defaultPool.setText(String.valueOf(db.isUseDefaultPoolConnection()));
            con.addContent(defaultPool);
            Element poolSize = new Element(POOL_SIZE);
            poolSize.setText(String.valueOf(db.getPoolConnectionSize()));
            con.addContent(poolSize);
            // password
            if (db.isPasswordSaved()) {
                Element password = new Element(DB_PASSWORD);
                password.setContent(new CDATA(crypt.getEncodedPassword(db.getUserPassword())));
                con.addContent(password);
            }
            // userType
            Element userType = new Element(DB_USER_TYPE);
            userType.setText(String.valueOf(db.isDefaultUserUsed()));
            con.addContent(userType);

            // Host
            Element host = new Element(DB_HOST);
            dbE.addContent(host);
            // Name
            Element hostName = new Element(DB_HOST_NAME);
            hostName.setText(db.getHost());
            host.addContent(hostName);
            // Port
            Element port = new Element(DB_PORT);
            port.setText(String.valueOf(db.getPort()));
            host.addContent(port);
            // type
            Element type = new Element(DB_CONNECTION_TYPE);
            // The SID-or-service choice is stored as its number; loading falls back to 1 when it
            // is missing or not numeric.
            type.setText(String.valueOf(db.getConnectBySidOrService()));
            host.addContent(type);
            // name
            Element sid = new Element(DB_ID);
            sid.setText(db.getName());
            host.addContent(sid);

            Element connectionString = new Element(DB_CONNECTION_STRING);
            // The connection string is kept in CDATA, so characters such as < or & are written
            // without entity escaping.
            connectionString.setContent(new CDATA(db.getConnectionString()));
            dbE.addContent(connectionString);

            // Properties
            Element prope = new Element(DB_PROPERTIES);
            dbE.addContent(prope);

            // open
            Element dbOpen = new Element(DB_OPEN);
            // Properties holds open at startup and connect when opened, both read back with false
            // as the fallback.
            dbOpen.setText(String.valueOf(db.isOpenAtStartup()));
            prope.addContent(dbOpen);

            // Connecting
            Element dbConn = new Element(DB_CONNECTING);
            dbConn.setText(String.valueOf(db.isConnectingWhenOpened()));
            prope.addContent(dbConn);

            // Application
            Element dbAppli = new Element(DB_APPLICATION);
            dbAppli.setText(db.getApplication());
            prope.addContent(dbAppli);

            // Type
            Element dbType = new Element(DB_TYPE);
            dbType.setText(db.getType());
            prope.addContent(dbType);

            // CHart width
            Element chartWidth = new Element(DB_CHART_WIDTH);
            chartWidth.setText(String.valueOf(db.getChartWidth()));
            prope.addContent(chartWidth);
        }

        // build finish
        XMLOutputter exit = new XMLOutputter(Format.getPrettyFormat());

        try {
            // The path goes through Utilities.getFile before the stream is opened; opening
            // truncates any existing file, and a failure is only logged, so the caller cannot tell
            // the save failed.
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

    public static DBList getFromXmlFile(String fileName) {
        DBList dbList = new DBList();
        // Load from file to document
        SAXBuilder sax = new SAXBuilder();
        // no DOCTYPE, so no external entities
        sax.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        try {
            File f = Utilities.getFile(fileName);
            Document doc = sax.build(f);
            Element root = doc.getRootElement();
            // Only children named Db are read, and each yields one StructDb appended in document
            // order.
            List dbs = root.getChildren(DB);
            Iterator iter = dbs.iterator();
            while (iter.hasNext()) {

                Element dbE = (Element) iter.next();
                StructDb db = new StructDb();
                db.setConnectionName(dbE.getAttributeValue(DB_NAME));

                // Attributes are read with a fallback string, so a file lacking an attribute still
                // loads: no ControlPack gives NOT DEFINED, and no DiagPack gives true.
                db.setControlPackValue(dbE.getAttributeValue(DB_CONTROL_PACK, "NOT DEFINED"));
                try {
                    // Boolean.valueOf is true only for the text true in any case; anything else,
                    // such as yes, gives false.
                    db.setCustomAshUsed(Boolean.valueOf(dbE.getAttributeValue(DB_CUSTOM_ASH, "false")));
                } catch (Exception e) {
                    db.setCustomAshUsed(false);
                }
                // The ASH owner and table are read only once the custom ASH flag is set, which is
                // why that flag is loaded first; missing ones fall back to ASHSTAT and L_ASH.
                if (db.isCustomAshUsed()) {
                    db.setCustomAshTableOwner(dbE.getAttributeValue(DB_ASH_OWNER, "ASHSTAT"));
                    db.setCustomAshTableName(dbE.getAttributeValue(DB_ASH_TABLE, "L_ASH"));
                }

                try {
                    db.setDiagPackLicensed(Boolean.valueOf(dbE.getAttributeValue(DB_DIAGPACK, "true")));
                } catch (Exception e) {
                    db.setDiagPackLicensed(true);
                }

                try {
                    db.setTuningPackLicensed(Boolean.valueOf(dbE.getAttributeValue(DB_TUNINGPACK, "true")));
                } catch (Exception e) {
                    db.setTuningPackLicensed(true);
                }

                try {
                    db.setStatspack(Boolean.valueOf(dbE.getAttributeValue(DB_STATSPACK, "false")));
                } catch (Exception e) {
                    db.setStatspack(false);
                }

                try {
                    // No fallback string is given here, so a missing attribute reaches
                    // Integer.valueOf as null, throws NumberFormatException and falls back to 1.
                    db.setConnectionProp(Integer.valueOf(dbE.getAttributeValue(DB_CONNECTION_PROP)));
                } catch (Exception e) {
                    db.setConnectionProp(1);
                }                

                // Connection
                Element userConn = dbE.getChild(DB_CONNECTION);
                db.setUserName(userConn.getChildText(DB_USER));

                try {
                    // Child texts have no fallback string: a missing child gives null, which
                    // Boolean.valueOf turns into false.
                    db.setPasswordSaved(Boolean.valueOf(userConn.getChildText(DB_SAVE_PASSWORD)));
                } catch (Exception e) {
                    db.setPasswordSaved(false);
                }
                try {
                    db.setSysdba(Boolean.valueOf(userConn.getChildText(DB_SYSDBA)));
                } catch (Exception e) {
                    db.setSysdba(false);
                }
                try {
                    db.setUseDefaultPoolConnection(Boolean.valueOf(userConn.getChildText(USE_DEFAULT_POOL)));
                } catch (Exception e) {
                    db.setUseDefaultPoolConnection(true);
                }
                try {
                    // A missing or non-numeric pool size, for example an empty element, falls back
                    // to 10.
                    db.setPoolConnectionSize(Integer.valueOf(userConn.getChildText(POOL_SIZE)));
                } catch (Exception e) {
                    db.setPoolConnectionSize(10);
                }                
                // savePassword has already been read at this point, which this check requires.
                if (db.isPasswordSaved()) {
                    db.setUserPassword(crypt.decodePassword(userConn.getChildText(DB_PASSWORD)));
                }
                try {
                    db.setDefaultUserUsed(Boolean.valueOf(userConn.getChildText(DB_USER_TYPE)));
                } catch (Exception e) {
                    db.setDefaultUserUsed(false);
                }
                // Host
                Element host = dbE.getChild(DB_HOST);
                db.setHost(host.getChildText(DB_HOST_NAME));
                try {
                    db.setConnectBySidOrService(Integer.valueOf(host.getChildText(DB_CONNECTION_TYPE)));
                } catch (Exception e) {
                    db.setConnectBySidOrService(1);
                }
                db.setName(host.getChildText(DB_ID));
                try {
                    // Port text that is absent or not a number, such as an empty element, falls
                    // back to 1521.
                    db.setPort(Integer.valueOf(host.getChildText(DB_PORT)));
                } catch (Exception e) {
                    db.setPort(1521);
                }

                // getChildText returns the CDATA section's content as plain text.
                db.setConnectionString(dbE.getChildText(DB_CONNECTION_STRING));

                //properties 
                Element prope = dbE.getChild(DB_PROPERTIES);

                try {
                    db.setOpenAtStartup(Boolean.valueOf(prope.getChildText(DB_OPEN)));
                } catch (Exception e) {
                    db.setOpenAtStartup(false);
                }
                try {
                    db.setConnectingWhenOpened(Boolean.valueOf(prope.getChildText(DB_CONNECTING)));
                } catch (Exception e) {
                    db.setConnectingWhenOpened(false);
                }
                db.setApplication(prope.getChildText(DB_APPLICATION));
                db.setType(prope.getChildText(DB_TYPE));
                try {
                    // Chart width falls back to 250 when it is missing or not numeric.
                    db.setChartWidth(Integer.valueOf(prope.getChildText(DB_CHART_WIDTH)));
                } catch (Exception e) {
                    db.setChartWidth(250);
                }
                dbList.add(db);
            }
        } catch (IOException | JDOMException ex) {
            // On a read or parse error the list keeps the entries added so far, possibly none, and
            // is still returned.
            Utilities.logError(ex);
        }

        return dbList;
    }
}
