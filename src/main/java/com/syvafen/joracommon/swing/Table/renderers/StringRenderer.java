/*
 * Renders and edits table cells by dispatching on the runtime type of the cell value. YesNo,
 * MonitoredIos, SqlRespTime and SqlIdMonitored values are handed to dedicated child renderers, and
 * the child's component is returned. DoubleWithUnit values are shown inside this panel through
 * their own renderer. Every other value goes through updateItems, which sets text, alignment,
 * boldness, colours and tooltip in fields inherited from AbstractStringRenderer. paintComponent
 * then draws from those fields, so updateItems must run for a cell before it is painted.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshClassEventDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshClientIdDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshInstanceServiceDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshMachProgUserDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshServiceModuleActionDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.Day;
import com.syvafen.joracommon.swing.Table.Types.Density;
import com.syvafen.joracommon.swing.Table.Types.DisplayValueInCell;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.PlanOperationRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.Rowid;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.Types.SqlNotSharedReasonList;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.Types.StringBold;
import com.syvafen.joracommon.swing.Table.Types.StringRight;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.sql.Date;
import java.sql.Timestamp;

import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

/**
 * Per-cell state is kept in fields and overwritten on each renderer or editor call, so one
 * instance can serve successive cells.
 */
public class StringRenderer extends AbstractStringRenderer {

	/**
	 * Not final, unlike the other child renderers, because setDoubleWithUnitRenderer can swap it
	 * for another instance.
	 */
	private DoubleWithUnitRenderer doubleWithUnitRenderer = new DoubleWithUnitRenderer();
	private final BooleanOnlyTrueRenderer booleanOnlyTrueRenderer = new BooleanOnlyTrueRenderer();
	private final SqlIdMonitoredRenderer sqlIdMonitoredRenderer = new SqlIdMonitoredRenderer();
	private final SqlRespTimeRenderer sqlRespTimeRenderer = new SqlRespTimeRenderer();
	private MonitoredIosRenderer iosRenderer = new MonitoredIosRenderer();
	/**
	 * Captures the inherited text colour at construction, so updateItems can restore it after a
	 * Libelle or SqlText cell has changed it.
	 */
	private final Color defaultBackStringColor = backStringColor;

	/**
	 * BorderLayout lets a child renderer added at CENTER fill the whole cell, and the empty border
	 * adds no inset around it.
	 */
	public StringRenderer() {
		setLayout(new BorderLayout(0, 0));
		setBorder(new EmptyBorder(0, 0, 0, 0));
	}

	public void setDoubleWithUnitRenderer(DoubleWithUnitRenderer doubleWithUnitRenderer) {
		this.doubleWithUnitRenderer = doubleWithUnitRenderer;
	}

	public DoubleWithUnitRenderer getDoubleWithUnitRenderer() {
		return doubleWithUnitRenderer;
	}

	/**
	 * All three embeddable children are hidden first, so one left visible by an earlier cell does
	 * not show through. For example, if a DoubleWithUnit cell is followed by a String cell, the
	 * child stays attached to the panel but hidden, and updateItems fills this panel's own text.
	 */
	@Override public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		this.value = value;
		doubleWithUnitRenderer.setVisible(false);
		sqlRespTimeRenderer.setVisible(false);
		iosRenderer.setVisible(false);

		// For YesNo and SqlIdMonitored the child's own component is returned, so this panel is not
		// laid out or painted for those cells.
		if (value instanceof YesNo) {
			return booleanOnlyTrueRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (value instanceof MonitoredIos) {
			// The child is made visible and attached as the only content of this panel. The
			// child's component is still what is returned to the table.
			iosRenderer.setVisible(true);
			removeAll();
			add(iosRenderer, BorderLayout.CENTER);
			return iosRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (value instanceof SqlRespTime) {
			sqlRespTimeRenderer.setVisible(true);
			removeAll();
			add(sqlRespTimeRenderer, BorderLayout.CENTER);
			return sqlRespTimeRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (value instanceof SqlIdMonitored) {
			return sqlIdMonitoredRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		} else if (value instanceof DoubleWithUnit) {
			// The child is filled and embedded, but this panel is returned. paintComponent then
			// delegates to the child's painting because value is a DoubleWithUnit.
			doubleWithUnitRenderer.updateItems(table, value, isSelected, row, column);
			removeAll();
			add(doubleWithUnitRenderer, BorderLayout.CENTER);
			doubleWithUnitRenderer.setVisible(true);
		} else {
			updateItems(table, value, isSelected, row, column);
		}

		return this;
	}

	/**
	 * Editing follows the same branch order and child handling as rendering, so a value looks the
	 * same in both modes.
	 */
	@Override public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		this.value = value;
		doubleWithUnitRenderer.setVisible(false);
		sqlRespTimeRenderer.setVisible(false);
		iosRenderer.setVisible(false);

		if (value instanceof YesNo) {
			return booleanOnlyTrueRenderer.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else if (value instanceof MonitoredIos) {
			iosRenderer.setVisible(true);
			removeAll();
			add(iosRenderer, BorderLayout.CENTER);
			return iosRenderer.getTableCellEditorComponent(table, value, isSelected, row, column);

		} else if (value instanceof SqlRespTime) {
			sqlRespTimeRenderer.setVisible(true);
			removeAll();
			add(sqlRespTimeRenderer, BorderLayout.CENTER);
			return sqlRespTimeRenderer.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else if (value instanceof SqlIdMonitored) {
			return sqlIdMonitoredRenderer.getTableCellEditorComponent(table, value, isSelected, row, column);
		} else if (value instanceof DoubleWithUnit) {
			doubleWithUnitRenderer.updateItems(table, value, isSelected, row, column);
			removeAll();
			add(doubleWithUnitRenderer, BorderLayout.CENTER);
			doubleWithUnitRenderer.setVisible(true);
		} else {
			updateItems(table, value, isSelected, row, column);
		}
		return this;
	}

	/**
	 * The table must be a JoraTable whose model is an AbstractTableModel, otherwise the casts
	 * throw ClassCastException. Alignment, bold and text colour are reset before the type checks,
	 * so no styling carries over from the previous cell.
	 */
	@Override public void updateItems(JTable table, Object value, boolean isSelected, int row, int column) {

		AbstractTableModel model;
		model = (AbstractTableModel) table.getModel();

		setRightAlignment(false);
		bold = false;
		setBackStringColor(defaultBackStringColor);

		JoraTable jora = (JoraTable) table;

		isMouseOver = (row == jora.getRowMouseOver());
		propertiesTable = jora.isPropertiesTable();
		nbHeaderColumns = jora.getNbHeaderColumns();
		// Positions are offset by the header-column count before comparing with the model. For
		// example, with no header columns and 5 model columns, column 0 is first and column 4 is
		// last.
		isFirstColumn = (column + nbHeaderColumns == 0);
		isLastColumn = (column + nbHeaderColumns == model.getColumnCount() - 1);
		this.isSelected = isSelected;

		setRightAlignment(false);

		// Without horizontal painting every cell uses SINGLE_LINE_2. With vertical drawing,
		// stripes alternate by column. Otherwise they alternate by row, so row 3 gets
		// SINGLE_LINE_2.
		if (!jora.isHorizontalPaint()) {
			backColor = ColorsFactory.SINGLE_LINE_2;
		} else if (jora.isVerticalDraw()) {
			if (column % 2 == 0)
				backColor = ColorsFactory.SINGLE_LINE_1;
			else
				backColor = ColorsFactory.SINGLE_LINE_2;
		} else {
			if (row % 2 == 0)
				backColor = ColorsFactory.SINGLE_LINE_1;
			else
				backColor = ColorsFactory.SINGLE_LINE_2;
		}

		// Editable cells are painted in link colours by paintComponent, and it also underlines
		// them while insideStringRect is set.
		setTextEditable(table.isCellEditable(row, column));

		this.isSelected = isSelected;

		// The first matching branch wins, so subtypes must be tested before their supertypes. Null
		// shows an empty string.
		if (value == null)
			setText("");
		else if (value instanceof Density) {
			Density density = (Density) value;
			setText(density.toString());
			setRightAlignment((density.getAlignment() == Density.ALIGNMENT_RIGHT));
		} else if (value instanceof DisplayValueInCell)
			setText(((DisplayValueInCell) value).getValueToDisplay());
		else if (value instanceof Day) {
			setText(((Day) value).toString()); // day
			setRightAlignment(true);
		} else if (value instanceof String)
			setText((String) value);
		else if (value instanceof Integer) {
			// Whole and floating numbers are right-aligned unless alwaysLeftAlignment is set.
			setText(String.valueOf((Integer) value));
			if (!alwaysLeftAlignment)
				setRightAlignment(true);
		} else if (value instanceof Long) {
			setText(String.valueOf((Long) value));
			if (!alwaysLeftAlignment)
				setRightAlignment(true);
		} else if (value instanceof Float) {
			setText(String.valueOf((Float) value));
			if (!alwaysLeftAlignment)
				setRightAlignment(true);
		}
		else if (value instanceof Double) {
			// Doubles go through Utilities.formatDecimal with 0 as its second argument, instead of
			// String.valueOf like the other numeric types.
			String val = Utilities.formatDecimal(((Double) value), 0);
			setText(val);
			if (!alwaysLeftAlignment)
				setRightAlignment(true);
		} else if (value instanceof Libelle) {
			// Labels are drawn bold in a darker gray and right-aligned unless alwaysLeftAlignment
			// is set.
			setText(((Libelle) value).getValue());
			bold = true;
			setBackStringColor(ColorsFactory.DEFAULT_TEXT_DARK_GRAY.darker());
			if (!alwaysLeftAlignment)
				setRightAlignment(true);
		} else if (value instanceof Date)
			setText(Utilities.formatDate((Date) value));
		else if (value instanceof Timestamp)
			setText(Utilities.formatDate(new Date(((Timestamp) value).getTime())));
		else if (value instanceof StringBold) {
			setText(((StringBold) value).getValue());
			bold = true;
		} else if (value instanceof StringRight) {
			setText(((StringRight) value).getValue());
			setRightAlignment(true);
		} else if (value instanceof PlanHashValue) {
			setText(((PlanHashValue) value).toString());
			// Right-aligned everywhere except column 1 of a properties table.
			setRightAlignment((!(column == 1 && jora.isPropertiesTable())));
		} else if (value instanceof SessionInfoRow) {
			sessionInfoRow = (SessionInfoRow) value;
			// colDisplayed chooses whether only the SID or the SID with serial is shown.
			switch (sessionInfoRow.getColDisplayed()) {
				case SessionInfoRow.DISPLAY_SID:
					setText(String.valueOf(sessionInfoRow.getSid()));
					break;
				case SessionInfoRow.DISPLAY_SID_SERIAL:
					setText(sessionInfoRow.toString());
					break;
			}
			// Session rows are right-aligned except in properties tables.
			setRightAlignment(!propertiesTable);
		} else if (value instanceof AshSessionInfoDisplay) {
			AshSessionInfoDisplay infoDisplay = (AshSessionInfoDisplay) value;
			switch (infoDisplay.getColDisplayed()) {
				case AshSessionInfoDisplay.DISPLAY_SID:
					setText(String.valueOf(infoDisplay.getSid()));
					break;
				case AshSessionInfoDisplay.DISPLAY_SID_SERIAL:
					// For example, SID 42 with serial 7 displays as "42 (7)".
					setText(infoDisplay.getSid() + " (" + infoDisplay.getSerial() + ")");
					break;
			}
			setRightAlignment(true);
		} else if (value instanceof SqlId) {
			sqlId = (SqlId) value;

			setText(sqlId.getSqlId());
		} else if (value instanceof SqlText) {
			SqlText sqlText = (SqlText) value;
			setText(sqlText.getSqlText());
			setBackStringColor(Color.GRAY);
		} else if (value instanceof AshMachProgUserDisplay) {
			AshMachProgUserDisplay ashValue = (AshMachProgUserDisplay) value;
			// Each of the Ash*Display branches uses colDisplayed to pick which one of the value's
			// fields fills this column.
			switch (ashValue.getColDisplayed()) {
				case AshMachProgUserDisplay.DISPLAY_MACHINE:
					setText(ashValue.getMachine());
					break;
				case AshMachProgUserDisplay.DISPLAY_PROGRAM:
					setText(ashValue.getProgram());
					break;
				case AshMachProgUserDisplay.DISPLAY_USER:
					setText(ashValue.getUser());
					break;
			}
		} else if (value instanceof AshClassEventDisplay) {
			AshClassEventDisplay ashValue = (AshClassEventDisplay) value;
			switch (ashValue.getColDisplayed()) {
				case AshClassEventDisplay.DISPLAY_CLASS:
					setText(ashValue.getWaitClass());
					break;
				case AshClassEventDisplay.DISPLAY_EVENT:
					setText(ashValue.getEvent());
					break;
			}
		} else if (value instanceof AshInstanceServiceDisplay) {
			AshInstanceServiceDisplay ashValue = (AshInstanceServiceDisplay) value;
			switch (ashValue.getColDisplayed()) {
				case AshInstanceServiceDisplay.DISPLAY_INSTANCE:
					setText(ashValue.getInstanceName());
					break;
				case AshInstanceServiceDisplay.DISPLAY_SERVICE:
					setText(ashValue.getServiceName());
					break;
			}
		} else if (value instanceof AshServiceModuleActionDisplay) {
			AshServiceModuleActionDisplay ashValue = (AshServiceModuleActionDisplay) value;
			switch (ashValue.getColDisplayed()) {
				case AshServiceModuleActionDisplay.DISPLAY_SERVICE:
					setText(ashValue.getServiceName());
					break;
				case AshServiceModuleActionDisplay.DISPLAY_MODULE:
					setText(ashValue.getModule());
					break;
				case AshServiceModuleActionDisplay.DISPLAY_ACTION:
					setText(ashValue.getAction());
					break;
			}
		} else if (value instanceof AshObjectRowDisplay) {
			AshObjectRowDisplay ashValue = (AshObjectRowDisplay) value;
			switch (ashValue.getColDisplayed()) {
				case AshObjectRowDisplay.DISPLAY_OWNER:
					setText(ashValue.getOwner());
					break;
				case AshObjectRowDisplay.DISPLAY_OBJECT:
					setText(ashValue.getObjectName());
					if (ashValue.getObjectName().length() < 10) {
					}
					break;
				case AshObjectRowDisplay.DISPLAY_SUBOBJECT:
					setText(ashValue.getSubObjectName());
					break;
				case AshObjectRowDisplay.DISPLAY_TYPE:
					setText(ashValue.getType());
					break;
				case AshObjectRowDisplay.DISPLAY_OWNER_OBJET:
					setText(ashValue.getOwnerAndObject());
			}
		} else if (value instanceof AshClientIdDisplay) {
			AshClientIdDisplay ashValue = (AshClientIdDisplay) value;
			setText(ashValue.getClientId());
		} else if (value instanceof Rowid) {
			Rowid rowidValue = (Rowid) value;
			setText(rowidValue.toString());
		} else if (value instanceof PlanOperationRowDisplay) {
			PlanOperationRowDisplay opeValue = (PlanOperationRowDisplay) value;
			setText(opeValue.toString());
		} else if (value instanceof SqlNotSharedReasonList) {
			SqlNotSharedReasonList opeValue = (SqlNotSharedReasonList) value;
			setText(opeValue.toString());
		}

		// The tooltip is derived from the raw cell value through the inherited
		// getToolTipText(Object).
		setToolTipText(getToolTipText(value));
	}


	/**
	 * A DoubleWithUnit cell is painted entirely by its child and returns before any background or
	 * text is drawn here.
	 */
	@Override protected void paintComponent(Graphics g) {

		if (value instanceof DoubleWithUnit) {
			doubleWithUnitRenderer.paintComponent(g);
			return;
		} else if (value instanceof SqlRespTimeRenderer) {
			sqlRespTimeRenderer.paintComponents(g);
			return;
		} else if (value instanceof MonitoredIos) {
			iosRenderer.paintComponents(g);
			return;
		}

		// Works on a copy of the Graphics, so font, colour and hint changes stay local. The copy
		// is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();

		int width = getWidth();
		int height = getHeight();

		g2d.setColor(backColor);
		g2d.fillRect(0, 0, width, height);

		// The selection or hover line is drawn over the background and before the text, so the
		// text stays on top.
		if (isSelected | isMouseOver) {
			Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn);
		}

		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.setFont(normalFont);

		// Editable text uses link colours, switching to the hover colour while the pointer is
		// inside rectString.
		if (isTextEditable()) {
			if (insideStringRect) g2d.setColor(ColorsFactory.LINK_COLOR_HOVER);
			else g2d.setColor(ColorsFactory.LINK_COLOR);
		} else {
			g2d.setColor(backStringColor);
		}

		if (bold) g2d.setFont(boldFont);

		fontMetrics = g2d.getFontMetrics();

		int sizeString = 0;
		int sizeHeight = 0;
		if (getText() != null) {

			sizeString = fontMetrics.stringWidth(getText());
			sizeHeight = fontMetrics.getHeight();

			if (sizeString > width) sizeString = width; // keep the underline and link bounds within the cell
			if (!isRightAlignment()) {
				// The text is drawn 3 px from the left with its baseline at font height plus 1.
				// For example, with height 16 and ascent 12, the baseline is at 17, the underline
				// at 19, and rectString spans 5 to 21.
				g2d.drawString(Utilities.displayString(getText(), width, fontMetrics), 3, sizeHeight + 1);
				if (insideStringRect) g2d.drawLine(3, sizeHeight + 3, 3 + sizeString, sizeHeight + 3);
				// rectString starts at the top of the painted text, one ascent above the baseline.
				rectString.setBounds(3, sizeHeight + 1 - fontMetrics.getAscent(), sizeString, sizeHeight);
			} else {
				// Right-aligned text ends 3 px before the edge. For example, with width 100 and
				// text width 40, drawing and underline start at x=57 and the underline ends at 97.
				g2d.drawString(Utilities.displayString(getText(), width, fontMetrics), width - sizeString - 3, sizeHeight + 1);
				if (insideStringRect) g2d.drawLine(width - sizeString - 3, sizeHeight + 3, width - 3, sizeHeight + 3);
				rectString.setBounds(width - sizeString - 3, sizeHeight + 1 - fontMetrics.getAscent(), sizeString, sizeHeight);
			}
		}

		g2d.dispose();

	}

}
