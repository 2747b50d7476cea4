/*
 * Table model with one row per chart and four fixed columns (category, name, order, chart)
 * followed by one ChartCell column per added database. Two parallel lists hold each database's
 * cell array and its name at the same index; addDB and removeDB keep them in step. Database
 * columns are editable and use ChartCell as their class, while the fixed columns are read-only.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.grid.AbstractMultiTableModel;
import com.jidesoft.grid.CellStyle;
import com.syvafen.lighty.chart.table.cell.ChartCell;
import com.syvafen.lighty.structures.ChartList;
import com.syvafen.lighty.structures.StructChart;

import java.util.ArrayList;

public class ChartTableModel extends AbstractMultiTableModel {

    private ChartList chartList;
    /**
     * Index i here pairs with index i in dbNames; table column i + INITIAL_COLUMNS reads from
     * both.
     */
    private ArrayList<ChartCell[]> dbChartValues = new ArrayList<ChartCell[]>();
    private ArrayList<String> dbNames = new ArrayList<String>();
    public static final int INITIAL_COLUMNS = 4;
    CellStyle _cellStyle = new CellStyle();

    public ChartTableModel(ChartList chartList) {
        this.chartList = chartList;
    }

    public int getRowCount() {
        return chartList.size();
    }

    /**
     * One cell is made per chart present at call time, so the array length equals chartList.size()
     * then. Adding the same name twice gives two separate columns.
     */
    public void addDB(String dbName) {
        ChartCell[] chartCellArray = new ChartCell[chartList.size()];
        for (int i = 0; i < chartList.size(); i++) {
            StructChart gr = chartList.get(i);
            ChartCell chartCell = new ChartCell(dbName, gr.getName());
            chartCellArray[i] = chartCell;
        }
        dbChartValues.add(chartCellArray);
        dbNames.add(dbName);
    }

    /**
     * Matches a database by the name passed to addDB and removes only the first match. An unknown
     * name leaves the model unchanged.
     */
    public void removeDB (String dbName) {
        // Matches a database by the name passed to addDB and removes only the first match. An
        // unknown name leaves the model unchanged.
        for(int i = 0; i < dbChartValues.size(); i++) {
            if (dbName.equals(dbNames.get(i))) {
                dbChartValues.remove(i);
                dbNames.remove(i);
                break;
            }
        }
    }

    public int getColumnCount() {
        // For example, two added databases give 2 + 4 = 6 columns.
        return dbChartValues.size() + INITIAL_COLUMNS;
    }


    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                // Column 3 returns the StructChart itself, matched by the table's StructChart
                // renderer.
                return StructChart.class;
            default:
                return ChartCell.class;
        }
    }

    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Chart Category";
            case 1:
                return "Chart Name";
            case 2:
                return "Order";
            case 3:
                return "Charts";
            default:
                // A database column is named by the dbName that was passed to addDB.
                return dbNames.get(column - INITIAL_COLUMNS);
        }
    }

    public int getColumnType(int column) {
        // Columns 0 to 3 report type 1 and every database column reports 0.
        if (column <= INITIAL_COLUMNS -1) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isCellEditable(int row, int col) {
        switch (col) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            default:
                return true;
        }
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return chartList.get(rowIndex).getCategory();
            case 1:
                return chartList.get(rowIndex).getTitle();
            case 2:
                // The order column shows the same constant value for every row.
                return "1";
            case 3:
                return chartList.get(rowIndex);
            default:
                // With two databases, column 5 reads dbChartValues.get(1)[rowIndex]; the row index
                // must fit the array built in addDB.
                return dbChartValues.get(columnIndex - INITIAL_COLUMNS)[rowIndex];
        }
    }

    public int getTableIndex(int columnIndex) {
        // All columns report table index 0.
        return 0;
    }

    public Class getCellClassAt(int row, int column) {
        return ChartCell.class;
    }
}
