// Stand-in for the commercial JIDE class com.jidesoft.grid.AbstractMultiTableModel, which no
// registry serves: the AbstractTableModel base of MultiTableModel implementations.
package com.jidesoft.grid;

import javax.swing.table.AbstractTableModel;

/**
 * AbstractTableModel whose subclasses give each column a type and a table index.
 */
public abstract class AbstractMultiTableModel extends AbstractTableModel implements MultiTableModel {
}
