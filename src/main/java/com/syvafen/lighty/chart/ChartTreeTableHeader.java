/*
 * Keeps the width the superclass computes for this sortable table header but fixes its preferred
 * height at 40 pixels, whatever the columns need.
 */
package com.syvafen.lighty.chart;

import com.jidesoft.grid.SortableTableHeader;

import java.awt.Dimension;

import javax.swing.table.TableColumnModel;

public class ChartTreeTableHeader extends SortableTableHeader {

    public ChartTreeTableHeader(TableColumnModel colModel) {
        super(colModel);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        return new Dimension(dim.width, 40);
    }

}
