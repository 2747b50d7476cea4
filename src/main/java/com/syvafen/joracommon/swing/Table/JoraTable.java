/*
 * Configures a JIDE hierarchical table with the library's look and per-type cell renderers, and
 * tracks the row under the pointer for hover highlighting. Mouse motion updates the hovered row
 * index, queues repaints of the old and new row strips on the event thread, and publishes the
 * index through a property change that containers can listen for. Leaving the table clears the
 * index to -1. Column classes reported by the model pick the renderers and editors registered in
 * the constructor.
 */
package com.syvafen.joracommon.swing.Table;

import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.icons.JideIconsFactory;
import com.syvafen.joracommon.swing.Table.Types.AcsRow;
import com.syvafen.joracommon.swing.Table.Types.AshClassEventDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshInstanceServiceDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.AshMachProgUserDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshServiceModuleActionDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.AwrIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.Day;
import com.syvafen.joracommon.swing.Table.Types.DbConnected;
import com.syvafen.joracommon.swing.Table.Types.Density;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.Types.Libelle;
import com.syvafen.joracommon.swing.Table.Types.MonitoredIos;
import com.syvafen.joracommon.swing.Table.Types.Percent;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.Rowid;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlIdMonitored;
import com.syvafen.joracommon.swing.Table.Types.SqlNotSharedReasonList;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.Types.StringBold;
import com.syvafen.joracommon.swing.Table.Types.StringRight;
import com.syvafen.joracommon.swing.Table.Types.WaitingLock;
import com.syvafen.joracommon.swing.Table.Types.YesNo;
import com.syvafen.joracommon.swing.Table.renderers.AcsRowRenderer;
import com.syvafen.joracommon.swing.Table.renderers.AshHistoryRenderer;
import com.syvafen.joracommon.swing.Table.renderers.AshIntervalRowRenderer;
import com.syvafen.joracommon.swing.Table.renderers.BooleanOnlyTrueRenderer;
import com.syvafen.joracommon.swing.Table.renderers.CustomBooleanRenderer;
import com.syvafen.joracommon.swing.Table.renderers.DbConnectedRenderer;
import com.syvafen.joracommon.swing.Table.renderers.DoubleUnitProgressRenderer;
import com.syvafen.joracommon.swing.Table.renderers.MonitoredIosRenderer;
import com.syvafen.joracommon.swing.Table.renderers.MultiCellRenderer;
import com.syvafen.joracommon.swing.Table.renderers.PercentRenderer;
import com.syvafen.joracommon.swing.Table.renderers.SqlIdMonitoredRenderer;
import com.syvafen.joracommon.swing.Table.renderers.SqlRespTimeRenderer;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

public class JoraTable extends HierarchicalTable {
	/**
	 * Set only in the constructor when the model is an AbstractSqlReportTableModel; otherwise
	 * null, and a later setModel does not change it.
	 */
	private AbstractSqlReportTableModel customModel;


	/**
	 * Row index currently highlighted: -100 until the first mouse move, -1 after the pointer
	 * leaves or moves below the last row.
	 */
	private int rowMouseOver=-100;
	
	/**
	 * verticalDraw, propertiesTable, nbHeaderColumns and horizontalPaint are only stored; nothing
	 * in this class reads them besides their getters.
	 */
	private boolean verticalDraw = false;

	private boolean propertiesTable = false;
	
	private int nbHeaderColumns=0;

	
	/**
	 * Scratch point reused by mouseExited to convert the screen pointer position into table
	 * coordinates.
	 */
	Point point=new Point();

	/**
	 * When false, both hover listeners return at once, so the highlighted row and its property
	 * events stop updating.
	 */
	private boolean dynamicMouseOver=true;

	private boolean horizontalPaint=true;

	public JoraTable(TableModel tableModel, boolean verticalDraw) {
		this(tableModel, verticalDraw,true);
	}
	public JoraTable(TableModel tableModel, boolean verticalDraw, boolean dynamicMouseOver) {
		super(tableModel);
		this.dynamicMouseOver =dynamicMouseOver;
		this.verticalDraw = verticalDraw;
		setTableHeader(new JoraTableHeader(getColumnModel()));

		if (tableModel instanceof AbstractSqlReportTableModel) {
			customModel = (AbstractSqlReportTableModel) tableModel;
		}

		setSortArrowForeground(ColorsFactory.DEFAULT_TEXT_DARK_GRAY);
		setMultiColumnSortable(false);

		setShowHorizontalLines(false);
		setBackground(ColorsFactory.SINGLE_LINE_1);

		setIntercellSpacing(new Dimension(0, 0));
		setShowVerticalLines(false);

		setGridColor(ColorsFactory.SINGLE_LINE_1);

		// Columns keep their widths instead of being squeezed to fit, so a wide table scrolls
		// horizontally in its scroll pane.
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		setRowHeight(20);
		
		
		addMouseListener(new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				
			}
			@Override
			public void mousePressed(MouseEvent e) {
			}
			@Override
			public void mouseReleased(MouseEvent e) {
			}
			@Override
			public void mouseEntered(MouseEvent e) {

			}
			@Override
			public void mouseExited(MouseEvent e) {
				if (!isDynamicMouseOver())
					return;
				JoraTable table=(JoraTable) e.getSource();
				// The pointer is read again from the screen rather than taken from the event, then
				// converted to table coordinates, to test where it is now.
				int x = MouseInfo.getPointerInfo().getLocation().x;
				int y= MouseInfo.getPointerInfo().getLocation().y;

				point.setLocation(x,y);

				SwingUtilities.convertPointFromScreen(point, table);
				int col = table.columnAtPoint(point);
				int row=table.rowAtPoint(point);
				// Swing also reports an exit when the pointer moves onto a child component, such
				// as an active cell editor; while it is still over a valid cell the highlight is
				// kept. The & evaluates both sides but gives the same result as && here.
				if ((col > -1) & (row > -1))
					return;
				// Clearing fires a property change with the new value -1; the whole table is then
				// repainted so no row keeps its highlight.
				setRowMouseOver(-1,1);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.repaint();
					}
				});

			}
		});
		addMouseMotionListener(new MouseMotionListener() {
			@Override
			public void mouseDragged(MouseEvent e) {

			}
			@Override
			public void mouseMoved(MouseEvent e) {
				if (!isDynamicMouseOver())
					return;
				JoraTable table=(JoraTable) e.getSource();
				// rowAtPoint gives -1 below the last row, so moving onto empty table area also
				// counts as a row change.
				int rowMouseOver=table.rowAtPoint(e.getPoint());
				// Moves within the same row cause no repaint and no event.
				if (getRowMouseOver() == rowMouseOver)
					return;
				
				// The old row's rectangle must be captured before setRowMouseOver replaces the
				// index; the queued runnable uses only this saved copy.
				final Rectangle rectangle=table.getCellRect(getRowMouseOver(), 0, true);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Each repaint covers a strip from the row's left edge across the whole
						// table width, at the table's default row height, rather than just the
						// column 0 cell.
						table.repaint(new Rectangle(rectangle.x, rectangle.y, table.getWidth(),
								table.getRowHeight()));
					}
				});
				// With fire 1 this notifies listeners of the new row before either repaint runs,
				// since both repaints are queued with invokeLater.
				setRowMouseOver(rowMouseOver,1);
				final Rectangle rect1=table.getCellRect(getRowMouseOver(), 0, true);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						table.repaint(new Rectangle(rect1.x, rect1.y, table.getWidth(),
								table.getRowHeight()));
					}
				});
			}
		});

		StringRenderer stringRenderer=new StringRenderer();
		// The same StringRenderer instance is the editor for every column class without a more
		// specific editor, so it must also implement TableCellEditor.
		setDefaultEditor(Object.class,stringRenderer);
		// Object is the fallback: JTable looks up a column class and then its superclasses, so any
		// class not registered below is drawn by MultiCellRenderer.
		setDefaultRenderer(Object.class, new MultiCellRenderer());


		// Each registration gets its own renderer instance, so no two column classes share
		// renderer state.
		setDefaultRenderer(String.class, new StringRenderer());
		setDefaultRenderer(Date.class, new StringRenderer());
		setDefaultRenderer(Timestamp.class, new StringRenderer());
		setDefaultRenderer(Rowid.class, new StringRenderer());
		setDefaultRenderer(AcsRow.class, new AcsRowRenderer());
		setDefaultRenderer(Libelle.class, new StringRenderer());
		setDefaultRenderer(SqlText.class, new StringRenderer());
		setDefaultRenderer(AshHistory.class, new AshHistoryRenderer());
		setDefaultRenderer(AshSessionInfoDisplay.class, new StringRenderer());
		setDefaultRenderer(AwrIntervalRow.class, new StringRenderer());
		setDefaultRenderer(AshIntervalRow.class, new AshIntervalRowRenderer());
		setDefaultRenderer(SqlNotSharedReasonList.class, new StringRenderer());
		setDefaultRenderer(PlanHashValue.class, new StringRenderer());
		setDefaultRenderer(AshMachProgUserDisplay.class, new StringRenderer());
		setDefaultRenderer(AshClassEventDisplay.class, new StringRenderer());
		setDefaultRenderer(AshInstanceServiceDisplay.class, new StringRenderer());
		setDefaultRenderer(AshServiceModuleActionDisplay.class, new StringRenderer());
		setDefaultRenderer(AshObjectRowDisplay.class, new StringRenderer());


		setDefaultRenderer(StringBold.class, new StringRenderer());
		
		setDefaultRenderer(MonitoredIos.class, new MonitoredIosRenderer());
		setDefaultRenderer(StringRight.class, new StringRenderer());
		setDefaultRenderer(Day.class, new StringRenderer());
		setDefaultRenderer(Density.class, new StringRenderer());
		setDefaultRenderer(Boolean.class, new CustomBooleanRenderer());
		setDefaultRenderer(Integer.class, new StringRenderer());
		setDefaultRenderer(SqlId.class, new StringRenderer());
		setDefaultRenderer(Double.class, new StringRenderer());
		setDefaultRenderer(YesNo.class, new BooleanOnlyTrueRenderer());

		setDefaultRenderer(SqlIdMonitored.class, new SqlIdMonitoredRenderer());
		setDefaultRenderer(Percent.class, new PercentRenderer());
		setDefaultRenderer(DoubleUnitProgress.class, new DoubleUnitProgressRenderer());
		setDefaultRenderer(DoubleWithUnit.class, new StringRenderer());
		setDefaultRenderer(DbConnected.class, new DbConnectedRenderer());
		setDefaultRenderer(SqlRespTime.class, new SqlRespTimeRenderer());
		setDefaultRenderer(SessionInfoRow.class, new StringRenderer());
		
		// Same renderer class as YesNo, but given a lock icon loaded from the classpath.
		setDefaultRenderer(WaitingLock.class,new BooleanOnlyTrueRenderer(JideIconsFactory.getImageIcon("/com/syvafen/joracommon/img/locked_16.png")));
		
		setDefaultEditor(Date.class,cellEditor);
		// Editors are registered only for these classes, and editing is done by these renderer
		// classes, which must therefore also implement TableCellEditor.
		setDefaultEditor(SqlRespTime.class, new SqlRespTimeRenderer());
		setDefaultEditor(DoubleWithUnit.class, new StringRenderer());
		setDefaultEditor(MonitoredIos.class, new MonitoredIosRenderer());
		setDefaultEditor(SessionInfoRow.class, new StringRenderer());
		setDefaultEditor(AshSessionInfoDisplay.class, new StringRenderer());
		setDefaultEditor(Rowid.class, new StringRenderer());
		setDefaultEditor(PlanHashValue.class, new StringRenderer());
		setDefaultEditor(SqlId.class, new StringRenderer());
		setDefaultEditor(YesNo.class, new BooleanOnlyTrueRenderer());
		setDefaultEditor(SqlIdMonitored.class, new SqlIdMonitoredRenderer());
		

		// Turning off JIDE's cell editor and renderer managers makes lookup use the per-class
		// defaults registered above.
		setCellEditorManagerEnabled(false);
		setCellRendererManagerEnabled(false);

	}

	public boolean isDynamicMouseOver() {
		return dynamicMouseOver;
	}
	public void setDynamicMouseOver(boolean dynamicMouseOver) {
		this.dynamicMouseOver = dynamicMouseOver;
	}

	public void setPropertiesTable(boolean properties) {
		propertiesTable=properties;
	}
	
	public void setHorizontalPaint(boolean horizontalPaint) {
		this.horizontalPaint = horizontalPaint;
	}
	public boolean isHorizontalPaint() {
		return horizontalPaint;
	}
	public boolean isPropertiesTable() {
		return propertiesTable;
	}
	public int getNbHeaderColumns() {
		return nbHeaderColumns;
	}
	public void setNbHeaderColumns(int nbHeaderColumns) {
		this.nbHeaderColumns = nbHeaderColumns;
	}
	public JoraTable(TableModel tableModel) {
		this(tableModel, false);
	}
	public AbstractSqlReportTableModel getTableModel() {
		return customModel;
	}
	
	/**
	 * Only fire equal to 1 publishes the change; any other value updates the index silently.
	 * Because the old value sent is always -5, every call with a row other than -5 notifies:
	 * setting row 3 twice notifies twice.
	 */
	public void setRowMouseOver(int rowMouseOver, int fire) {
		this.rowMouseOver = rowMouseOver;
		if (fire == 1)
			firePropertyChange(JoraScrollMultiTablePane.PROPERTY_TABLE_MOUSE_OVER, -5, rowMouseOver);
	}
	public int getRowMouseOver() {
		return rowMouseOver;
	}
	public void setVerticalDraw(boolean verticalDraw) {
		this.verticalDraw = verticalDraw;
	}
	
	public boolean isVerticalDraw() {
		return verticalDraw;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}
	

}
