/*
 * Paints a cell holding a DoubleUnitProgress as an optional progress bar behind the formatted
 * value and its unit. The renderer call copies the value's fields, the stripe colour, selection,
 * hover and sort state into instance fields. For tree tables it also records whether the row is
 * top-level. paintComponent, run afterwards on the same shared instance, draws the background, the
 * highlight line, the bar and the right- or left-aligned text from those fields. Values of other
 * types are shown as 0 with an empty unit.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TreeTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.JoraTreeTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer for a table cell that display a double value with a unit in the
 * cell, that value is right aligned by default.
 */
public class DoubleUnitProgressRenderer extends JPanel implements
        TableCellRenderer {
    /**
     * Stripe colour for the current cell. paintComponent fills the cell with it by hand because it
     * does not call super.paintComponent.
     */
    private Color backColor;
    private Color backProgressColor;

    /**
     * Full extent of the bar; drawProgressBar compares currentValue against it.
     */
    private double totValue;
    private double currentValue;
    private String unit;
    private int nbDecimal;
    private final Font normalFont = Utilities.getNormalFont();
    /**
     * Derived from the panel's own font when the renderer is built, while the normal font comes
     * from Utilities, so the two may differ in family or size.
     */
    private final Font boldFont = this.getFont().deriveFont(Font.BOLD);
    private JoraTreeTable treeTable;
    /**
     * The initial metrics are replaced on every paint by those of the font actually set on the
     * graphics.
     */
    private FontMetrics fontMetrics = getFontMetrics(this.getFont());
    private boolean leftAlign;
    private boolean bold;
    /**
     * Set only for level-0 rows of a tree table, and cleared again on each renderer call.
     */
    private boolean paintProgress = false;
    private boolean sortedColumn = false;
    private boolean isSelected = false;
    private boolean isMouseOver = false;
    private boolean isLastColumn = false;
    private boolean isFirstColumn = false;
    private int nbHeaderColumns;
    private boolean drawonlyWhenSorted = false;
    private boolean displayZeroValue = true;

    /**
     * Creates a new <code>DoubleUnitProgressRenderer</code> .
     * 
     * @param leftAlign
     *            true if the value does not need to be right aligned.
     * @param treeTable
     *            the treetable.
     */
    public DoubleUnitProgressRenderer(final boolean leftAlign,
            final TreeTable treeTable) {
        // A TreeTable that is not a JoraTreeTable fails this cast. A null tree table is accepted
        // and means the plain-table rules apply.
        this.treeTable = (JoraTreeTable) treeTable;
        this.leftAlign = leftAlign;
    }

    /**
     * Creates a new DoubleUnitProgressRenderer.
     */
    public DoubleUnitProgressRenderer() {
        this(false, null);
    }

    /**
     * Creates a new DoubleUnitProgressRenderer.
     * 
     * @param leftAlign
     *            true to left align the value in the cell.
     */
    public DoubleUnitProgressRenderer(final boolean leftAlign) {
        this(leftAlign, null);
    }

    /**
     * Creates a new DoubleUnitProgressRenderer.
     * 
     * @param treeTable
     *            the treetable
     */
    public DoubleUnitProgressRenderer(final TreeTable treeTable) {
        this(false, treeTable);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table,
            final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {

        SortableTable sortableTable = (SortableTable) table;
        SortableTableModel model = (SortableTableModel) table.getModel();
        sortedColumn = model.isColumnSorted(column);
        JoraTable joraTable = (JoraTable) table;
        isMouseOver = row == joraTable.getRowMouseOver();
        // The view column is turned into the model index before the sort state is looked up, so
        // moved columns still report correctly. For example, view column 0 showing model column 3
        // checks column 3.
        int actualColumn = table.getColumnModel().getColumn(column)
                .getModelIndex();
        sortedColumn = model.isColumnSorted(actualColumn);
        nbHeaderColumns = joraTable.getNbHeaderColumns();
        isFirstColumn = column + nbHeaderColumns == 0;
        isLastColumn = column + nbHeaderColumns == model.getColumnCount() - 1;
        this.isSelected = isSelected;
        // When horizontal painting is off, every cell uses SINGLE_LINE_2. Otherwise stripes
        // alternate by column in vertical mode and by row in other cases.
        if (!joraTable.isHorizontalPaint()) {
            backColor = ColorsFactory.SINGLE_LINE_2;
        } else {
            if (joraTable.isVerticalDraw()) {
                if ((column % 2) == 0) {
                    backColor = ColorsFactory.SINGLE_LINE_1;
                } else {
                    backColor = ColorsFactory.SINGLE_LINE_2;
                }
            } else {

                if ((row % 2) == 0) {
                    backColor = ColorsFactory.SINGLE_LINE_1;
                } else {
                    backColor = ColorsFactory.SINGLE_LINE_2;
                }
            }
        }
        if (value instanceof DoubleUnitProgress) {
            currentValue = ((DoubleUnitProgress) value).getValue();
            totValue = ((DoubleUnitProgress) value).getTotValue();
            unit = ((DoubleUnitProgress) value).getUnit();
            nbDecimal = ((DoubleUnitProgress) value).getNbDecimal();
            backProgressColor = ((DoubleUnitProgress) value).getBackColor();
            drawonlyWhenSorted = ((DoubleUnitProgress) value)
                    .isDrawProgressOnlyWhenSorted();
            displayZeroValue = ((DoubleUnitProgress) value).isDisplayZeroValue();
        } else {
            currentValue = 0;
            totValue = 0;
            unit = "";
            nbDecimal = 0;
            displayZeroValue = true;
        }

        // Both flags are reset before the tree check, so a child row does not inherit the bar or
        // the bold font from the previously rendered top-level row.
        bold = false;
        paintProgress = false;
        if (treeTable != null) {
            // Only top-level rows get the progress bar and the bold font
            DefaultExpandableRow expRow = (DefaultExpandableRow) treeTable
                    .getRowAt(row);
            // If getRowAt returns no row, the defaults stay: no bar and the normal font.
            if ((expRow != null) && (expRow.getLevel() == 0)) {
                bold = treeTable.isBoldParent();
                paintProgress = true;
            }
        }

        return this;

    }

    @Override
    protected void paintComponent(final Graphics g) {

        // All drawing goes to a copy of the Graphics, which is disposed at the end, so the font,
        // colour and hint changes stay local.
        Graphics2D g2d = (Graphics2D) g.create();
        int width = getWidth();
        int height = getHeight();

        g2d.setColor(backColor);
        g2d.fillRect(0, 0, width, height);

        if (isSelected | isMouseOver) {
            Utilities.paintLine(g2d, width, height, isSelected, isLastColumn,
                    isFirstColumn);
        }

        // With displayZeroValue off and a value of exactly 0, only the background and the
        // highlight line are painted, with no bar and no text.
        if (displayZeroValue || (currentValue != 0)) {

            // In a tree table the bar depends only on the row being top-level, and the sort state
            // is ignored.
            if (treeTable != null) {
                if (paintProgress) {
                    Utilities.drawProgressBar(g2d, totValue, currentValue,
                            width - 5, height, backColor, backProgressColor,
                            bold);
                }
            } else if ((sortedColumn & drawonlyWhenSorted)
                    | (!drawonlyWhenSorted)) {
                // This branch is for plain tables. The bar is drawn when drawing is not limited to
                // sorted columns, or when this column is sorted; with drawonlyWhenSorted true and
                // an unsorted column it is skipped. The bar is 5 px narrower than the cell.
                Utilities.drawProgressBar(g2d, totValue, currentValue,
                        width - 5, height, backColor, backProgressColor, bold);
            }

            // A null unit would otherwise be concatenated as the word "null" after the value.
            if (unit == null) {
                unit = "";
            }

            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            if (bold) {
                g2d.setFont(boldFont);
            } else {
                g2d.setFont(normalFont);
            }

            // The metrics are taken after setFont, so measured widths match the font actually
            // drawn.
            fontMetrics = g2d.getFontMetrics();

            String text = Utilities.formatDecimal(currentValue, nbDecimal);
            // The width is measured on the value, a space and the unit together, which is the same
            // string that is drawn.
            int sizeString = fontMetrics.stringWidth(text + " " + unit);
            int sizeHeight = fontMetrics.getHeight();

            // Clamping keeps the right-aligned x no lower than -3. For example, in an 80 px cell a
            // 60 px text starts at 17, while a 100 px text is clamped to 80 and starts at -3.
            if (sizeString > width) {
                sizeString = width;
            }

            // Paint the text on the most right of the cell
            if (backColor == ColorsFactory.SELECTED_ROW) {
                g2d.setColor(Color.WHITE);
            } else {
                g2d.setColor(Color.BLACK);
            }
            if (leftAlign) {
                // Left-aligned text starts 3 px in, with its baseline one font height plus 1 px
                // below the top.
                g2d.drawString(
                        Utilities.displayString(text + " " + unit, width,
                                fontMetrics), 3, sizeHeight + 1);
            } else {
                g2d.drawString(
                        Utilities.displayString(text + " " + unit, width,
                                fontMetrics), width - sizeString - 3,
                        sizeHeight + 1);
            }
        }
        g2d.dispose();
    }
}
