package com.syvafen.lighty;

import com.jidesoft.dashboard.DashboardTabbedPane;
import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.dockables.DockableConnectionList;
import com.syvafen.lighty.jcomponents.AshHomePage;
import com.syvafen.lighty.jcomponents.DbHomePage;
import com.syvafen.lighty.jcomponents.DbWorkSpace;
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
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The joins of the main window: connections, reports, workspaces and the licence gate, with the
 * settings folder moved to a temporary one.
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
        onEdt(new Runnable() {
            public void run() {
                lighty = new Lighty();
                lighty.build(dbList, reports);
            }
        });
    }

    @After
    public void tearDown() {
        JoraSettings.getInstance().setApplicationDataExist(false);
        System.setProperty("user.home", home);
        lighty.dispose();
    }

    private static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    private static StructDb db(String name) {
        StructDb db = new StructDb();
        db.setConnectionName(name);
        return db;
    }

    private static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            T found = type.isInstance(c) ? type.cast(c) : c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addedConnectionReachesListDockableAndFile() throws Exception {
        final StructDb db = db("PROD");
        onEdt(new Runnable() {
            public void run() {
                lighty.DBManage(new DBManageEvent(this, db, DBManageEvent.ADD_DB));
            }
        });
        assertEquals(1, dbList.size());
        assertEquals(1, find(find(lighty.getContentPane(), DockableConnectionList.class), JTable.class).getRowCount());
        DBList saved = XmlDbSettings.getFromXmlFile(Lighty.DB_FILE);
        assertEquals(1, saved.size());
        assertEquals("PROD", saved.get(0).getConnectionName());
    }

    /**
     * A new workspace shows the Activity Viewer, which is the page activated, and the reports go
     * to it.
     */
    @Test
    public void newWorkspaceActivatesItsActivityViewerAndGetsTheReports() throws Exception {
        final StructDb db = db("TEST");
        dbList.add(db);
        final SqlReportEvent event = new SqlReportEvent(this, reports.getSqlObject(1), 0);
        final DbWorkSpace[] ws = new DbWorkSpace[1];
        onEdt(new Runnable() {
            public void run() {
                ws[0] = lighty.addWorkSpace(db, false);
            }
        });
        onEdt(new Runnable() {
            public void run() {
                assertTrue(find(ws[0], AshHomePage.class).isActivated());
                lighty.runSql(event);
            }
        });
        assertSame(db, event.getStructDb());
    }

    /**
     * A gadget put on the dashboard of one workspace is saved, and the other workspace, told
     * through the main window, shows it once its page is activated.
     */
    @Test
    public void dashboardArrangedInOneWorkspaceIsReloadedByTheOther() throws Exception {
        final StructDb first = db("FIRST");
        final StructDb second = db("SECOND");
        final DbHomePage[] pages = new DbHomePage[2];
        onEdt(new Runnable() {
            public void run() {
                pages[0] = find(lighty.addWorkSpace(first, false), DbHomePage.class);
                pages[1] = find(lighty.addWorkSpace(second, false), DbHomePage.class);
                pages[0].activated(true);
            }
        });
        final DashboardTabbedPane[] tabs = new DashboardTabbedPane[2];
        onEdt(new Runnable() {
            public void run() {
                tabs[0] = find(pages[0], DashboardTabbedPane.class);
                tabs[1] = find(pages[1], DashboardTabbedPane.class);
                tabs[0].showPalette();
                find(tabs[0].getActiveDashboard(), JideButton.class).doClick();
            }
        });
        File file = Utilities.getFile("DashBoard.xml");
        for (int i = 0; i < 50 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        onEdt(new Runnable() {
            public void run() {
                pages[1].activated(true);
            }
        });
        onEdt(new Runnable() {
            public void run() {
                assertEquals(1, tabs[0].getActiveDashboard().getGadgetComponents().length);
                assertEquals(1, tabs[1].getActiveDashboard().getGadgetComponents().length);
            }
        });
    }

    @Test(timeout = 30000)
    public void licenceGateRefusesWorkspaceAndConnection() throws Exception {
        final StructDb db = db("NOLICENCE");
        dbList.add(db);
        assertFalse(Lighty.checkLicense());
        onEdt(new Runnable() {
            public void run() {
                assertNull(lighty.openDb(db, true));
            }
        });
        assertFalse(JoraSettings.getInstance().getMapDbObjects().containsKey("NOLICENCE"));
        try {
            new OraConnectionPool(db);
            fail();
        } catch (SQLException expected) {
        }
    }
}
