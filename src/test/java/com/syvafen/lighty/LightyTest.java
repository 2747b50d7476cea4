package com.syvafen.lighty;

import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.SqlReportList;
import com.syvafen.lighty.utils.JoraSettings;
import com.syvafen.lighty.xml.XmlDbSettings;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The joins of the main window: connections, reports and the licence gate, with the settings
 * folder moved to a temporary one.
 */
public class LightyTest {

    private String home;
    private Lighty lighty;
    private DBList dbList;
    private SqlReportList reports;

    @Before
    public void setUp() throws Exception {
        home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("lighty").toFile();
        new File(dir, "Lighty").mkdirs();
        System.setProperty("user.home", dir.getPath());
        JoraSettings.getInstance().setApplicationDataExist(true);
        dbList = new DBList();
        reports = Lighty.loadSqlReports();
        SwingUtilities.invokeAndWait(() -> {
            lighty = new Lighty();
            lighty.build(dbList, reports);
        });
    }

    @After
    public void tearDown() {
        JoraSettings.getInstance().setApplicationDataExist(false);
        System.setProperty("user.home", home);
        lighty.dispose();
    }

    private static StructDb db(String name) {
        StructDb db = new StructDb();
        db.setConnectionName(name);
        return db;
    }

    private static int rows(Container container) {
        int rows = 0;
        for (Component c : container.getComponents()) {
            rows += c instanceof JTable ? ((JTable) c).getRowCount() : c instanceof Container ? rows((Container) c) : 0;
        }
        return rows;
    }

    @Test
    public void addedConnectionReachesListDockableAndFile() throws Exception {
        StructDb db = db("PROD");
        SwingUtilities.invokeAndWait(() -> lighty.DBManage(new DBManageEvent(this, db, DBManageEvent.ADD_DB)));
        assertEquals(1, dbList.size());
        assertTrue(rows(lighty.getContentPane()) > 0);
        DBList saved = XmlDbSettings.getFromXmlFile(Lighty.DB_FILE);
        assertEquals(1, saved.size());
        assertEquals("PROD", saved.get(0).getConnectionName());
    }

    @Test
    public void reportEventReachesActiveWorkspace() throws Exception {
        StructDb db = db("TEST");
        dbList.add(db);
        SqlReportEvent event = new SqlReportEvent(this, reports.getSqlObject(1), 0);
        SwingUtilities.invokeAndWait(() -> {
            lighty.addWorkSpace(db, false);
            lighty.runSql(event);
        });
        assertSame(db, event.getStructDb());
    }

    @Test
    public void licenceGateRefusesWorkspaceAndConnection() throws Exception {
        StructDb db = db("NOLICENCE");
        dbList.add(db);
        assertFalse(Lighty.checkLicense());
        SwingUtilities.invokeAndWait(() -> assertNull(lighty.openDb(db, true)));
        assertFalse(JoraSettings.getInstance().getMapDbObjects().containsKey("NOLICENCE"));
        assertThrows(SQLException.class, () -> new OraConnectionPool(db));
    }
}
