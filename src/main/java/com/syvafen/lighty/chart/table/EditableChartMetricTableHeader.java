/*
 * Makes a table header feel editable by placing real components over the column under the mouse.
 * Mouse entry and movement choose a column. startEditing then places the db header panel (when the
 * column's header value is a StructDb) or the labels header over that column's rectangle. Leaving
 * for another column, or any column add, remove, move or margin change, hides both through
 * endEditing. editingColumn, with -1 meaning none, is the state these calls share.
 * checkEditingColumn lays the overlay out again on a later event-queue turn.
 */
package com.syvafen.lighty.chart.table;

import com.syvafen.lighty.db.structures.StructDb;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class EditableChartMetricTableHeader extends MouseAdapter implements TableColumnModelListener {

    private JTableHeader tableHeader;
    private TableColumnModel columnModel;
    private int editingColumn = -1;

    /**
     * A reusable buffer for converting the pointer's screen location into header coordinates.
     */
    private Point point = new Point();

    private CharteMetricTableDbHeader charteMetricTableDbHeader;
    private ChartMetricTableLabelsHeader detailsHeader;

    /**
     * @param tbl - table header that hosts the header editors
     */
    public EditableChartMetricTableHeader(JTableHeader tbl, CharteMetricTableDbHeader charteMetricTableDbHeader, ChartMetricTableLabelsHeader detailsHeader) {
        tableHeader = tbl;
        // The same object listens for mouse clicks, mouse motion and column-model changes.
        tableHeader.addMouseListener(this);
        tableHeader.addMouseMotionListener(this);
        columnModel = tbl.getColumnModel();
        columnModel.addColumnModelListener(this);
        this.charteMetricTableDbHeader = charteMetricTableDbHeader;
        this.detailsHeader = detailsHeader;
        // Both overlays become children of the header, so setBounds with a header rectangle puts
        // them exactly over a column.
        tableHeader.add(charteMetricTableDbHeader);
        tableHeader.add(detailsHeader);

    }

    // TableColumnModelListener implementations
    @Override
    public void columnAdded(TableColumnModelEvent e) {
        // Any change to column layout makes the overlay's bounds stale, so it is hidden.
        endEditing();
    }

    @Override
    public void columnMarginChanged(ChangeEvent e) {
        endEditing();
    }

    @Override
    public void columnMoved(TableColumnModelEvent e) {
        endEditing();
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
        endEditing();
    }

    @Override
    public void columnSelectionChanged(ListSelectionEvent evt) {
    }

    // MouseListener implementations (used to determine when to start or end editing)
    @Override
    public void mouseExited(MouseEvent e) {
        // Reads the real pointer position instead of the event's; when the pointer has only passed
        // onto the overlay, which is a child of the header, it is still over the edited column and
        // editing continues.
        int x = MouseInfo.getPointerInfo().getLocation().x;
        int y = MouseInfo.getPointerInfo().getLocation().y;
        point.setLocation(x, y);
        SwingUtilities.convertPointFromScreen(point, tableHeader);
        int col = tableHeader.columnAtPoint(point);
        if (col == editingColumn) {
            return;
        }

        endEditing();
    }

    @Override
    public void mouseMoved(MouseEvent me) {
        int col = tableHeader.columnAtPoint(me.getPoint());
        // -1 means the pointer is outside every column.
        if (col == -1) {
            return;
        }
        if (col == editingColumn) {
            return;
        }
        startEditing(col);
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        int x = MouseInfo.getPointerInfo().getLocation().x;
        int y = MouseInfo.getPointerInfo().getLocation().y;
        point.setLocation(x, y);
        SwingUtilities.convertPointFromScreen(point, tableHeader);
        // When the pointer is over no column and nothing is being edited, col and editingColumn
        // are both -1 and the method returns.
        int col = tableHeader.columnAtPoint(point);
        if (col == editingColumn) {
            return;
        }
        startEditing(col);
    }

    // Other helper functions
    // This method hides any visible header editor
    public void endEditing() {
        if (editingColumn != -1) {
            charteMetricTableDbHeader.setVisible(false);
            detailsHeader.setVisible(false);
            // Request an update of the header
            tableHeader.repaint(tableHeader.getHeaderRect(editingColumn));
            editingColumn = -1;
        }
    }

    /**
     * This sets the index without moving or hiding the overlays.
     */
    public void setEditingColumn(int editingColumn) {
        this.editingColumn = editingColumn;
    }

    public int getEditingColumn() {
        return editingColumn;
    }

    private void startEditing(int col) {
        if (col > -1) {
            editingColumn = col;
            // The type of the header value decides which overlay is shown.
            if (columnModel.getColumn(col).getHeaderValue() instanceof StructDb) {
                StructDb db = (StructDb) columnModel.getColumn(col).getHeaderValue();
                charteMetricTableDbHeader.setDb(db);
                detailsHeader.setVisible(false);
                // Set the editor's size and location
                charteMetricTableDbHeader.setVisible(true);
                Rectangle rect = tableHeader.getHeaderRect(col);
                // Enables close only when the db is not initializing, replacing what setDb just
                // set.
                charteMetricTableDbHeader.setCloseButtonVisible(!db.isInitializeConnection());
                charteMetricTableDbHeader.setBounds(rect);
                charteMetricTableDbHeader.requestFocus();

            } else {
                charteMetricTableDbHeader.setVisible(false);
                detailsHeader.setVisible(true);
                Rectangle rect = tableHeader.getHeaderRect(col);
                detailsHeader.setBounds(rect);
                detailsHeader.requestFocus();

            }

        }
    }

    /**
     * Does nothing when no column is edited; otherwise startEditing runs later with whatever
     * editingColumn holds at that moment.
     */
    public void checkEditingColumn(StructDb db) {
        if (editingColumn != -1) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    startEditing(editingColumn);
                }
            });
        }
    }

}
