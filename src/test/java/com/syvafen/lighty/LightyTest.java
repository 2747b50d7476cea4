package com.syvafen.lighty;

import com.jidesoft.dashboard.DashboardTabbedPane;
import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideTabbedPane;
import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.chart.table.ChartMetricTable;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.OraConnectionPool;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.gadgets.MetricChartGadget;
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
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.concurrent.CountDownLatch;
import javafx.application.Platform;
import javax.swing.JTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static javax.swing.SwingUtilities.invokeAndWait;
import static org.junit.Assert.*;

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
		invokeAndWait(new Runnable() {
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
		invokeAndWait(new Runnable() {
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

	// Lets the page switches queued on the Swing thread, and their echoes from the JavaFX tabs, run
	private static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch fx = new CountDownLatch(1);
			Platform.runLater(new Runnable() {
				public void run() {
					fx.countDown();
				}
			});
			fx.await();
			invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		}
	}

	// A new workspace activates the page it shows, the Activity Viewer; reports go to it, a
	// closed report tab gets a new panel; the grid opened then takes the workspace's place with
	// its database, and the workspace shown again gives its chart gadget the chart back
	@Test(timeout = 60000)
	public void newWorkspaceActivatesItsActivityViewerRunsTheReportsAndJoinsTheGrid() throws Exception {
		final StructDb db = db("TEST");
		final DbWorkSpace[] ws = new DbWorkSpace[1];
		final Component[] panels = new Component[2];
		final MetricChartGadget[] gadget = new MetricChartGadget[1];
		invokeAndWait(new Runnable() {
			public void run() {
				ws[0] = lighty.addWorkSpace(db, false);
			}
		});
		invokeAndWait(new Runnable() {
			public void run() {
				assertTrue(find(ws[0], AshHomePage.class).isActivated());
				DocumentPane documentPane = find(ws[0], DocumentPane.class);
				for (int i = 0; i < 2; i++) {
					// Active Transactions (Id 2), closed by its tab's close button
					SqlReportEvent event = new SqlReportEvent(this, reports.getSqlObject(2), 0);
					lighty.runSql(event);
					assertSame(db, event.getStructDb());
					panels[i] = documentPane.getDocumentAt(0).getComponent();
					((JideTabbedPane) documentPane.getComponent(0)).removeTabAt(0);
				}
			}
		});
		assertNotSame(panels[0], panels[1]);
		settle();
		// The Real Time page shown, then a chart gadget put on it from its palette
		ws[0].propertyChange(new PropertyChangeEvent(this, "CurrentDb.show", null, DbWorkSpace.SHOW_HOME_PAGE));
		settle();
		invokeAndWait(new Runnable() {
			public void run() {
				DashboardTabbedPane tabs = find(find(ws[0], DbHomePage.class), DashboardTabbedPane.class);
				tabs.showPalette();
				find(tabs.getActiveDashboard(), JideButton.class).doClick();
				gadget[0] = find(tabs.getActiveDashboard(), MetricChartGadget.class);
			}
		});
		// The dashboard saves the gadget in this test's settings folder
		for (int i = 0; i < 50 && !Utilities.getFile("DashBoard.xml").exists(); i++) {
			Thread.sleep(100);
		}
		settle();
		invokeAndWait(new Runnable() {
			public void run() {
				assertNotNull(find(gadget[0], MetricChartPanel.class));
				lighty.getJMenuBar().getMenu(0).getItem(2).doClick();
				ChartMetricTable grid = find(lighty.getContentPane(), ChartMetricTable.class);
				assertTrue(grid.getParent().getParent().isVisible());
				assertFalse(ws[0].isVisible());
				assertEquals("TEST", grid.getColumnName(4));
				assertEquals(0, grid.getColumnModel().getColumn(0).getWidth());
				// The chart clicked in the grid leaves its gadget; the workspace is shown again as
				// the grid header's "View" does
				grid.editCellAt(0, 4);
				assertNull(find(gadget[0], MetricChartPanel.class));
				lighty.addWorkSpace(db, false);
			}
		});
		settle();
		assertTrue(ws[0].isVisible());
		assertNotNull(find(gadget[0], MetricChartPanel.class));
	}

	// A gadget put on one workspace's dashboard is saved; the other, told by the main window,
	// shows it once its page is activated
	@Test
	public void dashboardArrangedInOneWorkspaceIsReloadedByTheOther() throws Exception {
		final StructDb first = db("FIRST");
		final StructDb second = db("SECOND");
		final DbHomePage[] pages = new DbHomePage[2];
		invokeAndWait(new Runnable() {
			public void run() {
				pages[0] = find(lighty.addWorkSpace(first, false), DbHomePage.class);
				pages[1] = find(lighty.addWorkSpace(second, false), DbHomePage.class);
				pages[0].activated(true);
			}
		});
		final DashboardTabbedPane[] tabs = {find(pages[0], DashboardTabbedPane.class), find(pages[1], DashboardTabbedPane.class)};
		invokeAndWait(new Runnable() {
			public void run() {
				tabs[0].showPalette();
				find(tabs[0].getActiveDashboard(), JideButton.class).doClick();
			}
		});
		for (int i = 0; i < 50 && !Utilities.getFile("DashBoard.xml").exists(); i++) {
			Thread.sleep(100);
		}
		invokeAndWait(new Runnable() {
			public void run() {
				pages[1].activated(true);
			}
		});
		invokeAndWait(new Runnable() {
			public void run() {
				assertEquals(1, tabs[1].getActiveDashboard().getGadgetComponents().length);
			}
		});
	}

	@Test(timeout = 30000)
	public void licenceGateRefusesWorkspaceAndConnection() throws Exception {
		final StructDb db = db("NOLICENCE");
		dbList.add(db);
		assertFalse(Lighty.checkLicense());
		invokeAndWait(new Runnable() {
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
