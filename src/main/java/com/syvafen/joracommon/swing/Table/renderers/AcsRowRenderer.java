/*
 * Renders an AcsRow cell as three filled circles for the bind-sensitive, bind-aware and
 * bind-sharable flags, from left to right. Each circle is a darker green when its flag is set and
 * gray otherwise. getTableCellRendererComponent stores the row, hover state, edge columns and
 * background in fields that paintComponent reads, so it must run before each paint, as JTable
 * does.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AcsRow;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class AcsRowRenderer extends JPanel implements TableCellRenderer {
    private AcsRow acsRow;
    private boolean isSelected = false;
    private boolean isMouseOver = false;
    private boolean isLastColumn = false;
    private boolean isFirstColumn = false;
    private boolean isVerticalDraw = false;
    private int nbHeaderColumns;
    private Color backColor;

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        // Assumes the cell value is an AcsRow and the table is a JoraTable; other types fail the
        // cast.
        acsRow = (AcsRow) value;
        setToolTipText(acsRow.getTooltipText());
        AbstractTableModel model = (AbstractTableModel) table.getModel();
        JoraTable joraTable = (JoraTable) table;
        isMouseOver = row == joraTable.getRowMouseOver();
        nbHeaderColumns = joraTable.getNbHeaderColumns();
        // The column index is offset by nbHeaderColumns before it is compared with the model's
        // first and last columns.
        isFirstColumn = column + nbHeaderColumns == 0;
        isLastColumn = column + nbHeaderColumns == model.getColumnCount() - 1;


        this.isSelected = isSelected;


        // Without horizontal paint every cell uses SINGLE_LINE_2. Otherwise colours alternate by
        // column in vertical draw, or by row, so that row 3 gets SINGLE_LINE_2.
        if (!joraTable.isHorizontalPaint()) {
            backColor = ColorsFactory.SINGLE_LINE_2;
        } else {
            if (joraTable.isVerticalDraw()) {
                if (column % 2 == 0) {
                    backColor = ColorsFactory.SINGLE_LINE_1;
                } else {
                    backColor = ColorsFactory.SINGLE_LINE_2;
                }
            } else {
                if (row % 2 == 0) {
                    backColor = ColorsFactory.SINGLE_LINE_1;
                } else {
                    backColor = ColorsFactory.SINGLE_LINE_2;
                }
            }
        }


        return this;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int width, height;
        int witdhImg = 10;

        int interval = 8;
        int startx;
        width = getWidth();
        height = getHeight();
        // Centers the three 10-pixel circles and their two 8-pixel gaps, 46 pixels in all. A width
        // of 100 gives (100-46)/2=27, and any width below 56 is clamped to 5.
        startx = (width - witdhImg * 3 - interval * 2) / 2;
        if (startx < 5) {
            startx = 5;
        }



        // Draws on a copy so that the colour and antialiasing changes do not leak into the
        // caller's Graphics; the copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setColor(backColor);
        g2d.fillRect(0, 0, width, height);
        if (isSelected | isMouseOver) {
            Utilities.paintLine(g2d, width, height, isSelected, isLastColumn,
                    isFirstColumn);
        }

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);


        //bind sensitive
        g2d.setColor(ColorsFactory.GRAY);
        if (acsRow.isBindSensitive()) {
            g2d.setColor(java.awt.Color.GREEN.darker());
        }
        // Each circle is a 10x10 full-circle arc at y=5, placed one circle width plus one gap to
        // the right of the previous one.
        g2d.fillArc(startx, 5, witdhImg, 10, 0, 360);


        g2d.setColor(ColorsFactory.GRAY);
        if (acsRow.isBindAware()) {
            g2d.setColor(java.awt.Color.GREEN.darker());
        }
        g2d.fillArc(startx + witdhImg + interval, 5, witdhImg, 10, 0, 360);

        g2d.setColor(ColorsFactory.GRAY);
        if (acsRow.isBindSharable()) {
            g2d.setColor(java.awt.Color.GREEN.darker());
        }
        g2d.fillArc(startx + (witdhImg + interval) * 2, 5, witdhImg, 10, 0,
                360);


        g2d.dispose();
    }
}
