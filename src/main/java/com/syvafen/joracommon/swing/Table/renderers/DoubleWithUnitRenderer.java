/*
 * Renders and edits a cell holding a DoubleWithUnit as an optional prefix, the formatted value and
 * a unit on a striped background. The renderer and editor entry points both call updateItems,
 * which copies the value's fields and the table state into fields declared here or inherited from
 * AbstractStringRenderer. paintComponent then draws from those fields. Editable cells are drawn in
 * link colours, are underlined while insideStringRect is set, and store their text bounds in
 * rectString. Tree rows with children can be bold.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.grid.SortableTableModel;
import com.jidesoft.grid.TreeTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.JoraTreeTable;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class DoubleWithUnitRenderer extends AbstractStringRenderer {
	private Color backProgressColor;
	private double totAllRows;
	private Double currentValue;
	private String unit;
	private boolean isProgressBar;
	private boolean leftAlign;
	private boolean displayZeroValue;
	private String prefix;
	private int nbDecimal;
	private JoraTreeTable treeTable;
	private boolean sortedColumn;
	/**
	 * Reused on every paint and cleared with setLength(0) to build the displayed label.
	 */
	private StringBuilder stringBuilder = new StringBuilder();

	/**
	 * Creates a new <code>DoubleWithUnitRenderer</code> .
	 * 
	 * @param leftAlign
	 *            true if the value does not need to be right aligned.
	 * @param treeTable
	 *            the treetable.
	 */
	public DoubleWithUnitRenderer(final boolean leftAlign,
			final TreeTable treeTable) {
		this.leftAlign = leftAlign;
		// A TreeTable that is not a JoraTreeTable fails this cast, while null is accepted.
		this.treeTable = (JoraTreeTable) treeTable;
	}

	/**
	 * Creates a new DoubleWithUnitRenderer.
	 */
	public DoubleWithUnitRenderer() {
		this(false, null);
	}

	/**
	 * Creates a new DoubleWithUnitRenderer.
	 * 
	 * @param leftAlign
	 *            true to left align the value in the cell.
	 */
	public DoubleWithUnitRenderer(final boolean leftAlign) {
		this(leftAlign, null);
	}

	/**
	 * Creates a new DoubleWithUnitRenderer.
	 * 
	 * @param treeTable
	 *            the treetable
	 */
	public DoubleWithUnitRenderer(final TreeTable treeTable) {
		this(false, treeTable);
	}

	/**
	 * {@inheritDoc}
	 */

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The editor shares updateItems with the renderer, so a cell being edited is painted
		// exactly as it is when rendered.
		updateItems(table, value, isSelected, row, column);
		return this;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table,
			final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		updateItems(table, value, isSelected, row, column);
		return this;
	}

	@Override
	public void updateItems(JTable table, Object value, boolean isSelected,
			int row, int column) {
		TableModel model = table.getModel();
		// The sort state is read by model index so that reordered columns still match. With a
		// model that is not a SortableTableModel, sortedColumn keeps its previous value.
		int actualColumn = table.getColumnModel().getColumn(column)
				.getModelIndex();
		if (model instanceof SortableTableModel) {
			sortedColumn = ((SortableTableModel) model)
					.isColumnSorted(actualColumn);
		}

		JoraTable joraTable = (JoraTable) table;
		isMouseOver = row == joraTable.getRowMouseOver();
		nbHeaderColumns = joraTable.getNbHeaderColumns();
		isFirstColumn = column + nbHeaderColumns == 0;
		// Offsetting by the header-column count matches the model's column count. For example,
		// with 2 header columns and 5 model columns, column 2 is last.
		isLastColumn = column + nbHeaderColumns == model.getColumnCount() - 1;
		this.isSelected = isSelected;
		// Without horizontal painting every cell is SINGLE_LINE_2. Otherwise stripes alternate by
		// column parity in vertical mode and by row parity in other cases.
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
		totAllRows = 0;
		if (value instanceof DoubleWithUnit) {
			DoubleWithUnit doubleWithUnit = (DoubleWithUnit) value;
			currentValue = doubleWithUnit.getValue();

			unit = doubleWithUnit.getUnit();
			nbDecimal = doubleWithUnit.getNbDecimal();
			backProgressColor = doubleWithUnit.getBackColor();
			bold = doubleWithUnit.isBold();
			this.value = doubleWithUnit;
			displayZeroValue = doubleWithUnit.isDisplayZeroValue();
			prefix = doubleWithUnit.getPrefix();
		} else {
			// A null currentValue makes paintComponent skip all text, leaving only the background
			// and the highlight line.
			currentValue = null;
			unit = "";
			nbDecimal = 0;
			backProgressColor = Color.BLUE;
			displayZeroValue = true;
			prefix = null;
		}

		// This overwrites the constructor's alignment on every call, so only column 1 of a
		// properties table is left-aligned.
		leftAlign = column == 1 && joraTable.isPropertiesTable();
		// Editability comes from the JoraTable's isCellEditable and drives the link colours and
		// the rectString bounds in paintComponent.
		setTextEditable(joraTable.isCellEditable(row, column));
		// Bold set by the value takes priority. Otherwise a tree row that has children takes the
		// tree's isBoldParent setting.
		if (!bold && treeTable != null) {
			DefaultExpandableRow expRow = (DefaultExpandableRow) treeTable
					.getRowAt(row);
			if ((expRow != null) && expRow.hasChildren()) {
				bold = treeTable.isBoldParent();
			}
		}
	}

	public void setDisplayZeroValue(final boolean displayZeroValue) {
		this.displayZeroValue = displayZeroValue;
	}

	public boolean isDisplayZeroValue() {
		return displayZeroValue;
	}

	@Override
	protected void paintComponent(final Graphics g) {
		Graphics2D g2d = (Graphics2D) g.create();

		int width = getWidth();
		int height = getHeight();

		g2d.setColor(backColor);
		g2d.fillRect(0, 0, width, height);

		if (isSelected | isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn,
					isFirstColumn);
		}

		// The bar needs both the progress-bar flag and a sorted column.
		if (isProgressBar && sortedColumn) {
			Utilities.drawProgressBar(g2d, totAllRows, currentValue, width,
					height, backColor, backProgressColor, bold);
		}
		if (currentValue != null) {
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

			if (bold) {
				g2d.setFont(boldFont);
			} else {
				g2d.setFont(normalFont);
			}

			fontMetrics = g2d.getFontMetrics();

			text = Utilities.formatDecimal(currentValue, nbDecimal);
			
			stringBuilder.setLength(0);
			if (prefix != null) {
				stringBuilder.append(prefix).append(" ");
			}
			// The label is the prefix and a space (when a prefix is set), then the formatted
			// value, a space and the unit.
			stringBuilder.append(text).append(" ").append(unit);
			int sizeString = fontMetrics.stringWidth(stringBuilder.toString());
			int sizeHeight = fontMetrics.getHeight();

			if (sizeString > width) {
				sizeString = width;
			}

			// Paint the text on the most right of the cell
			if (isTextEditable()) {
				if(insideStringRect) {
					g2d.setColor(ColorsFactory.LINK_COLOR_HOVER);
				} else {
					g2d.setColor(ColorsFactory.LINK_COLOR);
				}
				
			} else {
				g2d.setColor(Color.BLACK);
			}
			// The check is greater than zero, so with displayZeroValue off both 0 and negative
			// values such as -2 draw no text.
			if (currentValue > 0 || isDisplayZeroValue()) {
				if (leftAlign) {
					g2d.drawString(Utilities.displayString(stringBuilder.toString(),
							width, fontMetrics), 3, sizeHeight + 1);
					if (isTextEditable()) {
						if(insideStringRect) {
							// The underline runs 2 px below the baseline across the clamped text
							// width, starting at the same 3 px inset as the text.
							g2d.drawLine(3, sizeHeight + 3, 3 + sizeString, sizeHeight + 3);	
						}
						
						// Records where the text sits in cell coordinates. The rectangle starts at
						// the top of the painted text, one ascent above the baseline.
						rectString.setBounds(3, sizeHeight + 1 - fontMetrics.getAscent(), sizeString,
								sizeHeight);
					}

				} else {

					g2d.drawString(Utilities.displayString(stringBuilder.toString(),
							width, fontMetrics), width - sizeString - 3,
							sizeHeight + 1);
					if (isTextEditable()) {
						if(insideStringRect) {
							// The right-aligned underline runs from the text's start to 3 px
							// before the right edge, matching the drawString position.
							g2d.drawLine(width - sizeString - 3, sizeHeight + 3, width - 3,
									sizeHeight + 3);
						}
						
						// This records the same rectangle as in the left-aligned case, shifted so
						// that x matches where the right-aligned text was drawn.
						rectString.setBounds(width - sizeString - 3, sizeHeight + 1 - fontMetrics.getAscent(),
								sizeString, sizeHeight);
					}

				}
			}
		}
		g2d.dispose();
	}
}
