package com.syvafen.lighty.jcomponents;

import com.jidesoft.document.DocumentPane;
import com.jidesoft.swing.JideTabbedPane;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.SqlReportList;
import com.syvafen.lighty.xml.XmlSqlReports;

import java.awt.Component;
import java.lang.reflect.Field;

import javafx.embed.swing.JFXPanel;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertNotSame;

/**
 * Report tabs of a database workspace.
 */
public class DbWorkSpaceTest {

    private final Component[] panels = new Component[2];

    @Test(timeout = 60000)
    public void closedActiveTransactionsTabGetsANewPanel() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                try {
                    new JFXPanel();
                    SqlReportList reports = XmlSqlReports.getFromXmlJar("com/syvafen/lighty/SqlReports.xml");
                    DbWorkSpace workSpace = new DbWorkSpace(new StructDb(), reports);
                    Field field = DbWorkSpace.class.getDeclaredField("documentPane");
                    field.setAccessible(true);
                    DocumentPane documentPane = (DocumentPane) field.get(workSpace);
                    for (int i = 0; i < 2; i++) {
                        // Active Transactions (Id 2), closed by its tab's close button
                        workSpace.runSql(new SqlReportEvent(this, reports.getSqlObject(2), 0));
                        panels[i] = documentPane.getDocumentAt(0).getComponent();
                        ((JideTabbedPane) documentPane.getComponent(0)).removeTabAt(0);
                    }
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        assertNotSame(panels[0], panels[1]);
    }
}
