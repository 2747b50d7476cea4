package com.syvafen.lighty.sqlreports;

import static org.junit.Assert.assertEquals;

import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.SqlColumns;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.swing.Table.Types.SqlReportRow;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.sqlreports.paramcomponents.FilterCheckBox;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class SqlReportPanelTest {

    private static SqlColumns column(String name, int type) {
        SqlColumns col = new SqlColumns();
        col.setColumnName(name);
        col.setDisplayedText(name);
        col.setType(type);
        col.setDisplayed(true);
        return col;
    }

    private static FilterCheckBox findCheckBox(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof FilterCheckBox) {
                return (FilterCheckBox) child;
            }
            if (child instanceof Container) {
                FilterCheckBox found = findCheckBox((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A report's rows, read twice, show the difference of the incremental column, and the
     * checkbox filter keeps the rows having its value.
     */
    @Test
    public void rowsShownWithIncrementalValuesAndFilters() throws Exception {
        SqlReportRow reportRow = new SqlReportRow(0, Integer.MAX_VALUE);
        reportRow.setSqlText("select name, value, status from t");
        reportRow.getSqlColumnsList().add(column("NAME", SqlColumns.STRING_CLASS));
        SqlColumns value = column("VALUE", SqlColumns.INTEGER_CLASS);
        value.setIncrementalAble(true);
        reportRow.getSqlColumnsList().add(value);
        SqlColumns status = column("STATUS", SqlColumns.STRING_CLASS);
        status.setFiltered(true);
        status.setFilterType(SqlColumns.FILTER_CHECKBOX);
        status.setFilterText("Active only");
        status.setFilterValue("ACTIVE");
        reportRow.getSqlColumnsList().add(status);
        SqlReportObject report = new SqlReportObject();
        report.setSqlId(1);
        report.getListSqls().add(reportRow);
        SqlReportList reportList = new SqlReportList();
        reportList.add(report);
        StructDb structDb = new StructDb();

        final SqlReportPanel[] panel = new SqlReportPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new SqlReportPanel(report, structDb, reportList);
            panel[0].runSql(new SqlReportEvent(this, report, SqlReportEvent.ORIGIN_DOCKABLE, structDb, new Object[0]));
        });
        // The toolbar is built on the JavaFX thread; tick "Incremental Values" there (the
        // toolbar is not built when its icons are not on the classpath)
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(() -> {
            if (panel[0].checkIncrementalValues == null) {
                panel[0].checkIncrementalValues = new CheckBox();
            }
            panel[0].checkIncrementalValues.setSelected(true);
            latch.countDown();
        });
        latch.await(10, TimeUnit.SECONDS);

        ArrayList<Object[]> first = new ArrayList<>();
        first.add(new Object[]{"a", 10, "ACTIVE"});
        first.add(new Object[]{"b", 5, "INACTIVE"});
        ArrayList<Object[]> second = new ArrayList<>();
        second.add(new Object[]{"a", 25, "ACTIVE"});
        second.add(new Object[]{"b", 7, "INACTIVE"});
        SwingUtilities.invokeAndWait(() -> {
            panel[0].showDatas(first);
            panel[0].showDatas(second);
        });
        SqlReportPanel.ReportTableModel model = panel[0].tableModel;
        assertEquals(2, model.getRowCount());
        assertEquals(15d, ((DoubleWithUnit) model.getValueAt(0, 1)).getValue(), 0d);
        assertEquals(2d, ((DoubleWithUnit) model.getValueAt(1, 1)).getValue(), 0d);

        SwingUtilities.invokeAndWait(() -> findCheckBox(panel[0].collPane).doClick());
        assertEquals(1, model.getRowCount());
        assertEquals("a", model.getValueAt(0, 0));
    }
}
