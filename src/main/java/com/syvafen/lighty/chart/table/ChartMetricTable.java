/*
 * Shows charts as rows and databases as columns in a JIDE sortable table, and passes events
 * between its custom headers and outside listeners. Model index 3 gets the labels header renderer,
 * and every higher index gets the database header renderer, with its string header value swapped
 * for the matching StructDb from the DBList. The database header editor reports state and manage
 * events to the table. The table looks up the StructDb stored under that connection name in the
 * settings map and re-fires the event to its own listeners. Property changes from the labels
 * header are re-fired by the table, and two of them repaint the header cell of column 3.
 */
package com.syvafen.lighty.chart.table;

import com.jidesoft.grid.SortableTable;
import com.syvafen.lighty.chart.events.ChartMetricEvent;
import com.syvafen.lighty.chart.listeners.ChartMetricListener;
import com.syvafen.lighty.chart.listeners.ChartMetricListenerSupport;
import com.syvafen.lighty.chart.table.cell.ChartCell;
import com.syvafen.lighty.chart.table.cell.ChartCellRenderer;
import com.syvafen.lighty.chart.table.cell.ChartLabelsRenderer;
import com.syvafen.lighty.db.DBObject;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBManageEvent;
import com.syvafen.lighty.db.listeners.DBManageListener;
import com.syvafen.lighty.db.listeners.DBManageListeners;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.db.structures.DBList;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.structures.StructChart;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class ChartMetricTable extends SortableTable implements ChartMetricListener, DbStateListener, DBManageListener, PropertyChangeListener {

    private ChartMetricListenerSupport chartListeners = new ChartMetricListenerSupport();
    /**
     * This instance is the editor for ChartCell columns; a separate ChartCellRenderer instance
     * does the rendering.
     */
    private ChartCellRenderer chartCellEditor = new ChartCellRenderer();
    /**
     * Map from JoraSettings keyed by connection name; DbStateChanged and DBManage use it to swap
     * each incoming StructDb for the stored one.
     */
    private HashMap<String, DBObject> mapDbObjects;
    private DbStateListeners dbStateListenerSupport = new DbStateListeners();
    private DBManageListeners dBManageListeners = new DBManageListeners();
    /**
     * The first header instance is wired to listeners and handed to the editable header; the
     * second only paints every database column header.
     */
    private CharteMetricTableDbHeader charteMetricTableDbHeader = new CharteMetricTableDbHeader();
    private CharteMetricTableDbHeader charteMetricTableDbHeaderRenderer = new CharteMetricTableDbHeader();
    /**
     * As with the database header, one instance takes part in editing and sends property changes,
     * and the other paints column 3; the table's property changes reach both.
     */
    private ChartMetricTableLabelsHeader detailsHeader = new ChartMetricTableLabelsHeader();
    private ChartMetricTableLabelsHeader detailsHeaderRenderer = new ChartMetricTableLabelsHeader();

    private DBList dbList;
    /**
     * Built last in the constructor; DbStateChanged and removeHeaderEditor both use it.
     */
    EditableChartMetricTableHeader editableChartMetricTableHeader;
    
    public static final int LEGEND_EXPANDED_WIDTH = 170;
    public static final int LEGEND_COLLAPSED_WIDTH = 0;
    
    /**
     * A type of 1 hides the first three label columns; any other value gives every column a
     * minimum width of 250.
     */
    public ChartMetricTable(TableModel tableModel, DBList dbList, final int type) {
        super(tableModel);
        JoraSettings joraSettings = JoraSettings.getInstance();
        this.mapDbObjects = joraSettings.getMapDbObjects();

        this.dbList = dbList;
        setSortingEnabled(false);
        setShowHorizontalLines(false);
        setShowVerticalLines(true);
        setGridColor(Color.LIGHT_GRAY);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setRowHeight(120);
        this.setRowResizable(true);
        setRowAutoResizes(false);
        setIntercellSpacing(new Dimension(0, 0));
        setOpaque(true);

        
                // Runs once per added column, so the count checks touch only columns that already
                // exist. The width check skips columns that are already hidden. For example, when
                // the third column arrives, columns 0 and 1 already have width 0 and are skipped,
                // column 2 is hidden, and the method returns. Setting min and max to 0 as well
                // stops the user from dragging a column back open.
                getColumnModel().addColumnModelListener(new TableColumnModelListener() {
                    public void columnAdded(TableColumnModelEvent e) {
                        final TableColumnModel model = (TableColumnModel) e.getSource();
                        // collapsed view: hide the first three label columns
                        if (type == 1) {
                            if (model.getColumnCount() == 0) {
                                return;
                            }
                            if (model.getColumn(0).getWidth() > 0) {
                                model.getColumn(0).setWidth(LEGEND_COLLAPSED_WIDTH);
                                model.getColumn(0).setMinWidth(LEGEND_COLLAPSED_WIDTH);
                                model.getColumn(0).setMaxWidth(LEGEND_COLLAPSED_WIDTH);
                            }
                            if (model.getColumnCount() == 1) {
                                return;
                            }
                            if (model.getColumn(1).getWidth() > 0) {
                                model.getColumn(1).setWidth(LEGEND_COLLAPSED_WIDTH);
                                model.getColumn(1).setMinWidth(LEGEND_COLLAPSED_WIDTH);
                                model.getColumn(1).setMaxWidth(LEGEND_COLLAPSED_WIDTH);
                            }
                            if (model.getColumnCount() == 2) {
                                return;
                            }
                            if (model.getColumn(2).getWidth() > 0) {
                                model.getColumn(2).setWidth(LEGEND_COLLAPSED_WIDTH);
                                model.getColumn(2).setMinWidth(LEGEND_COLLAPSED_WIDTH);
                                model.getColumn(2).setMaxWidth(LEGEND_COLLAPSED_WIDTH);
                            }
                            if (model.getColumnCount() == 3) {
                                return;
                            }
                        } else {
                            // Every add re-applies the minimum to all columns. With auto-resize
                            // off, a table with two databases (six columns) is at least 1500
                            // pixels wide.
                            for (int i = 0; i < model.getColumnCount(); i++) {
                                model.getColumn(i).setMinWidth(250);
                            }

                        }
                    }

                    public void columnRemoved(TableColumnModelEvent e) {

                    }

                    public void columnMoved(TableColumnModelEvent e) {
                    }

                    public void columnMarginChanged(ChangeEvent e) {
                    }

                    public void columnSelectionChanged(ListSelectionEvent e) {
                    }
                });


        ////////////////////////////
        //
        // Renderers settings
        //
        ///////////////////////////
        setDefaultRenderer(StructChart.class, new ChartLabelsRenderer()); // label column renderer
        setDefaultRenderer(ChartCell.class, new ChartCellRenderer());  // cell renderer
        setDefaultEditor(ChartCell.class, chartCellEditor);

        setCellEditorManagerEnabled(false);  // do not use default editor
        setCellRendererManagerEnabled(false); // do not use default renderer

        ///// header listeners
        charteMetricTableDbHeader.addDbStateListener(this);
        // The table's re-fired state events go back to this same header, closing the loop header →
        // DbStateChanged → header.
        addDbStateListener(charteMetricTableDbHeader);
        charteMetricTableDbHeader.addDbManageListener(this);

        // The labels header's SHOW_ACTION and HIDE_ACTION property changes reach propertyChange,
        // which re-fires them to the table's listeners.
        detailsHeader.addPropertyChangeListener(this);
        this.addPropertyChangeListener(detailsHeader);
        this.addPropertyChangeListener(detailsHeaderRenderer);


        // The custom header must be installed first, because the editable header is given
        // getTableHeader() and would otherwise wrap the default header.
        setTableHeader(new ChartMetricTableHeader(getColumnModel()));
        editableChartMetricTableHeader = new EditableChartMetricTableHeader(getTableHeader(), charteMetricTableDbHeader, detailsHeader); 
        
    }

    public void addColumn(TableColumn column) {
        super.addColumn(column);
        // Model indexes 0 to 2 keep the default header renderer.
        if (column.getModelIndex() == 3) {
            column.setHeaderRenderer(detailsHeaderRenderer);
        } else if (column.getModelIndex() > 3) {
            column.setHeaderRenderer(charteMetricTableDbHeaderRenderer);
            // A column whose header value is already a StructDb needs no lookup, so adding the
            // same column again skips the search.
            if (column.getHeaderValue() instanceof StructDb) {
                return;
            }
            // Matches on connection name and stops at the first hit. With no match, the header
            // value stays a string and the identifier is left unchanged.
            for (Iterator iterator = dbList.iterator(); iterator.hasNext();) {
                StructDb db = (StructDb) iterator.next();
                if (db.getConnectionName().equals((String) column.getHeaderValue())) {
                    column.setHeaderValue(db);
                    column.setIdentifier(db.getConnectionName());
                    break;
                }
            }
        }
    }

    public void removeHeaderEditor() {
        editableChartMetricTableHeader.endEditing();
    }

    public void addChartMetricListener(ChartMetricListener listener) {
        chartListeners.addChartMetricListener(listener);
    }

    public void removeChartMetricListener(ChartMetricListener listener) {
        chartListeners.removeChartMetricListener(listener);
    }

    public void fireChartMetricListener(ChartMetricEvent event) {
        chartListeners.fireChartMetricListener(event);
    }

    /**
     * Events received from elsewhere are passed unchanged to this table's own chart metric
     * listeners.
     */
    public void ChartMetricView(ChartMetricEvent event) {
        this.fireChartMetricListener(event);
    }

    public void addDbManageListener(DBManageListener dBManageListener) {
        dBManageListeners.addDBManageListener(dBManageListener);
    }

    public void removeDbManageListener(DBManageListener dBManageListener) {
        dBManageListeners.removeDBManageListener(dBManageListener);
    }

    public void addDbStateListener(DbStateListener dbStateListener) {
        dbStateListenerSupport.addDBListener(dbStateListener);
    }

    public void removeDbStateListener(DbStateListener dbStateListener) {
        dbStateListenerSupport.removeDBListener(dbStateListener);
    }

    public void DbStateChanged(DBEvent dbEvent) {
        // Any connect or disconnect event rechecks the column being edited, whatever its source,
        // before the source filter below.
        switch(dbEvent.getAction()) {
            case DBEvent.CONNECTED:
            case DBEvent.DISCONNECTED:
                editableChartMetricTableHeader.checkEditingColumn(dbEvent.getStructDb());
        }

        // Only events whose source is a Dimension go on to be re-fired; all others stop here.
        if (!(dbEvent.getSource() instanceof Dimension)) {
            return;
        }
        // Names missing from the map are dropped. The re-fired event keeps the source and action
        // but carries the StructDb stored in the map, not the one that arrived.
        if (mapDbObjects.containsKey(dbEvent.getStructDb().getConnectionName())) {
            DBObject dbo = mapDbObjects.get(dbEvent.getStructDb().getConnectionName());
            StructDb db = dbo.getStructDb();
            dbStateListenerSupport.fireDbStateChanged(new DBEvent(dbEvent.getSource(), db, dbEvent.getAction()));
        }
    }

    public void DBManage(DBManageEvent event) {
        // As in DbStateChanged, unknown connection names are dropped; here the re-fired event also
        // takes the table as its source.
        if (mapDbObjects.containsKey(event.getStructDb().getConnectionName())) {
            DBObject dbo = mapDbObjects.get(event.getStructDb().getConnectionName());
            StructDb db = dbo.getStructDb();
            dBManageListeners.fireDBManageListener(new DBManageEvent(this, db, event.getAction()));
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Every property change is forwarded first, including SHOW_ACTION and HIDE_ACTION, which
        // cause no repaint.
        firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        final String propertyName = evt.getPropertyName();
        // Only the two *_AT_STARTUP names repaint. The rectangle is taken now, and the repaint is
        // queued on the event thread to run after the current event finishes.
        if (propertyName.equals(ChartMetricTableLabelsHeader.SHOW_ACTION_AT_STARTUP) | propertyName.equals(ChartMetricTableLabelsHeader.HIDE_ACTION_AT_STARTUP)) {
            final JTableHeader jtableHeader = getTableHeader();
            final Rectangle rect = jtableHeader.getHeaderRect(3);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    jtableHeader.repaint(rect);
                }

            });
            return;
        }

    }
}
