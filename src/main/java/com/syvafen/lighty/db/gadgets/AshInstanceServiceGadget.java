/*
 * Shows ASH samples grouped by instance, by service, or by both, as chosen in a combo box and held
 * in currentChoice. loadAshDatas passes currentChoice to ashList.getAshByInstanceService on a
 * background thread. Back on the event thread it collapses the column the grouping leaves out,
 * installs the rows and hides the overlay. The table model resolves instance ids and service
 * hashes to names through structDb. For columns 0 and 1 it builds a display cell holding only the
 * names the grouping covers, so a collapsed column still gets a cell, with null for the missing
 * name.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.syvafen.joracommon.swing.Table.Types.AshClassEventDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshInstanceServiceDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.rows.AshInstanceServiceRow;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class AshInstanceServiceGadget extends AshSimpleTableGadgetModel implements AshListener {

	private Thread t;

	/**
	 * These strings are the combo box items and also the switch labels in displaySelectedColumns
	 * and getValueAt, so their text must stay the same in all three places; the combined one reads
	 * "Instance, Service".
	 */
	public static final String GROUP_BY_INSTANCE = "Instance";
	public static final String GROUP_BY_SERVICE = "Service";
	public static final String GROUP_BY_INSTANCE_SERVICE = GROUP_BY_INSTANCE + ", " + GROUP_BY_SERVICE;

	/**
	 * Column titles; displaySelectedColumns finds the instance and service columns by comparing
	 * the table's column names to these, so renaming a title changes which column it collapses.
	 */
	private static final String INSTANCE = "Instance";
	private static final String SERVICE = "Service";

	public AshInstanceServiceGadget(Gadget gadget) {
		super(gadget);
		initTable();
		// The default grouping shows both columns, and the combo box is set to start on the same
		// item.
		currentChoice = GROUP_BY_INSTANCE_SERVICE;

		jComboBox = new JComboBox(new String[] { 
				GROUP_BY_INSTANCE, GROUP_BY_SERVICE, 
				GROUP_BY_INSTANCE_SERVICE });
		jComboBox.setSelectedItem(currentChoice);

		// link overlay to main pane
		overlayTable.setActualComponent(scrollTablePane);
	}

	/**
	 * Collapses the columns outside the current grouping by pinning min, max and width to 0. Shown
	 * columns get 70 pixels, with room to grow to 350 (5 × 70). Indexes are found by title, so a
	 * title that is not present leaves its index at 0.
	 */
	private void displaySelectedColumns() {
		// column to display
		boolean displayInstance = true;
		boolean displayService = true;
		// default column width in pixels
		int defaultColWidth = 70;

		// index of original cols
		int idxInstCol = 0;
		int idxServiceCol = 0;

		// get index of original cols
		for (int i = 0; i < oraTable.getColumnCount(); i++) {
			if (oraTable.getColumnName(i).equals(INSTANCE))
				idxInstCol = i;
			if (oraTable.getColumnName(i).equals(SERVICE))
				idxServiceCol = i;
		}

		// hide useless columns
		switch (currentChoice) {
		case GROUP_BY_INSTANCE:
			displayInstance = true;
			displayService = false;
			break;
		case GROUP_BY_SERVICE:
			displayInstance = false;
			displayService = true;
			break;
		case GROUP_BY_INSTANCE_SERVICE:
			displayInstance = true;
			displayService = true;
			break;

		}

		if (displayInstance) {
			// we must set min and max, else min or max value can override
			// setWidth()
			oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxInstCol).setWidth(defaultColWidth);

			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(defaultColWidth);
		} else {
			// Min and max drop to 0 along with the width, so setWidth(0) is not clamped back up by
			// an earlier minimum.
			oraTable.getColumnModel().getColumn(idxInstCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxInstCol).setWidth(0);

			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxInstCol).setWidth(0);

		}
		if (displayService) {
			oraTable.getColumnModel().getColumn(idxServiceCol).setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxServiceCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxServiceCol).setWidth(defaultColWidth);

			oraTable.getTableHeader().getColumnModel().getColumn(idxServiceCol).setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxServiceCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxServiceCol).setWidth(defaultColWidth);
		} else {
			oraTable.getColumnModel().getColumn(idxServiceCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxServiceCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxServiceCol).setWidth(0);

			oraTable.getTableHeader().getColumnModel().getColumn(idxServiceCol).setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxServiceCol).setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxServiceCol).setWidth(0);
		}
		// sort on the response time column
		oraTable.sortColumn(2, true, false);
	}

	protected void initTable() {
		// Assigned before super.initTable() so that call finds this three-column model in
		// tableModel.
		tableModel = new oraTableModel();

		super.initTable();
	}

	protected void loadAshDatas() {
		// Interrupting only signals the old thread; a stale result is dropped by the identity
		// check on the event thread, not by this call.
		if (threadLoadAshDatas.isAlive())
			threadLoadAshDatas.interrupt();

		threadLoadAshDatas = new Thread(new Runnable() {

			public void run() {
				ArrayList<AshInstanceServiceRow> list = new ArrayList<AshInstanceServiceRow>();

				// currentChoice is read on the background thread when the query runs, so a change
				// after that point is not reflected in this result.
				list = ashList.getAshByInstanceService(currentChoice);
				final ArrayList<AshInstanceServiceRow> listF = list;
				// Read on the loader thread itself, so self names the thread that produced listF.
				final Thread self = Thread.currentThread();

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// a newer load has replaced this one; drop this result
						if (self != threadLoadAshDatas)
							return;
						// Column widths are set before setDatas, so the new rows appear with the
						// columns of the current grouping.
						displaySelectedColumns();
						tableModel.setDatas(listF);
	                    overlayTable.hideOverlay();
	                 }
				});
			}
		});
		threadLoadAshDatas.setName("load Ash Class Events");
		overlayTable.setLabelLoading();
		threadLoadAshDatas.start();

	}

	class oraTableModel extends SimpleTableGadgetModel.oraTableModel {

		public oraTableModel() {
			super();
			// Three columns: instance, service, and an untitled response-time column at index 2.
			ColumnsTitle = new String[3];

			// Name of columns
			ColumnsTitle[0] = INSTANCE;
			ColumnsTitle[1] = SERVICE;

			ColumnsTitle[2] = " ";
		}

		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each display cell gets COL_INSTANCE or COL_SERVICE to mark which name it stands for,
			// while the grouping decides which names are looked up at all. For example, with
			// "Service" chosen, null is passed as the instance name and structDb.getInstanceName
			// is never called.
			AshInstanceServiceRow row = (AshInstanceServiceRow) listDatas.get(rowIndex);
			final int COL_INSTANCE = 0;
			final int COL_SERVICE = 1;

			switch (columnIndex) {
			// instance name
			case COL_INSTANCE:
				// Any choice other than the two single groupings, the combined one included, falls
				// to default and resolves both names.
				switch (currentChoice) {
				case GROUP_BY_INSTANCE:
					return new AshInstanceServiceDisplay(structDb.getInstanceName(row.getInstId()), null,
							row.getAshMinTime(), row.getAshMaxTime(), 
							row.getSampledRows(), COL_INSTANCE);

				case GROUP_BY_SERVICE:
					return new AshInstanceServiceDisplay(null, structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getAshMinTime(), row.getAshMaxTime(), 
							row.getSampledRows(), COL_INSTANCE);

				default:
					return new AshInstanceServiceDisplay(structDb.getInstanceName(row.getInstId()), 
							structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getAshMinTime(), row.getAshMaxTime(), 
							row.getSampledRows(), COL_INSTANCE);
				}

			// service name
			case COL_SERVICE:
				switch (currentChoice) {
				case GROUP_BY_INSTANCE:
					return new AshInstanceServiceDisplay(structDb.getInstanceName(row.getInstId()), null,
							row.getAshMinTime(), row.getAshMaxTime(), 
							row.getSampledRows(), COL_SERVICE);

				case GROUP_BY_SERVICE:
					return new AshInstanceServiceDisplay(null, structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getAshMinTime(), row.getAshMaxTime(), 
							row.getSampledRows(), COL_SERVICE);

				default:
					return new AshInstanceServiceDisplay(structDb.getInstanceName(row.getInstId()), 
							structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getAshMinTime(), row.getAshMaxTime(), 
							row.getSampledRows(), COL_SERVICE);
				}

			// The row's response time is returned as is; this is the only column isCellEditable
			// allows.
			case 2:
				return row.getRespTime();

			default:
				return "";
			}

		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 2)
				return true;
			return false;
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return AshClassEventDisplay.class;
			case 1:
				return AshClassEventDisplay.class;
			case 2:
				return SqlRespTime.class;
			default:
				return String.class;
			}
		}

		public String getColumnName(int column) {
			return ColumnsTitle[column];
		}

		public int getRowCount() {
			return listDatas.size();
		}

	}
}
