/*
 * Shows ASH samples grouped by any non-empty mix of machine, program and user, picked from a
 * seven-item combo box into currentChoice. loadAshDatas shows the loading overlay and queries
 * ashList.getAshByMachProgUser with currentChoice on a background thread. Back on the event thread
 * it collapses the columns the grouping leaves out, installs the rows and hides the overlay. The
 * table model gives each of the first three columns a display object holding the machine, the
 * program, the user name looked up by id in structDb, and the index of the column it stands for.
 * Column 3 carries the response time.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.syvafen.joracommon.swing.Table.Types.AshMachProgUserDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.rows.AshMachineProgramUserRow;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class AshMachineProgramUserGadget extends AshSimpleTableGadgetModel implements AshListener {

	private Thread t;

	/**
	 * Each label is a combo item and also a switch case in displaySelectedColumns. The combined
	 * labels join the single ones with ", ", for example "Machine, Program, User".
	 */
	public static final String GROUP_BY_MACHINE = "Machine";
	public static final String GROUP_BY_PROGRAM = "Program";
	public static final String GROUP_BY_USER = "User";

	public static final String GROUP_BY_MACHINE_PROGRAM = GROUP_BY_MACHINE
			+ ", " + GROUP_BY_PROGRAM;
	public static final String GROUP_BY_MACHINE_USER = GROUP_BY_MACHINE + ", "
			+ GROUP_BY_USER;
	public static final String GROUP_BY_PROGRAM_USER = GROUP_BY_PROGRAM + ", "
			+ GROUP_BY_USER;
	public static final String GROUP_BY_MACHINE_PROGRAM_USER = GROUP_BY_MACHINE
			+ ", " + GROUP_BY_PROGRAM + ", " + GROUP_BY_USER;

	/**
	 * Column titles; displaySelectedColumns locates the machine, program and user columns by
	 * matching the table's column names against these.
	 */
	private static final String MACHINE = "Machine";
	private static final String PROGRAM = "Program";
	private static final String USER = "User";

	public AshMachineProgramUserGadget(Gadget gadget) {
		super(gadget);

		initTable();

		// The default grouping shows all three columns, and the combo box is set to start on the
		// same item.
		currentChoice = GROUP_BY_MACHINE_PROGRAM_USER;

		jComboBox = new JComboBox(new String[] { GROUP_BY_MACHINE,
				GROUP_BY_PROGRAM, GROUP_BY_USER, GROUP_BY_MACHINE_PROGRAM,
				GROUP_BY_MACHINE_USER, GROUP_BY_PROGRAM_USER,
				GROUP_BY_MACHINE_PROGRAM_USER, });
		jComboBox.setSelectedItem(currentChoice);
		
		// link overlay to main pane
		overlayTable.setActualComponent(scrollTablePane);
	}

	/**
	 * Collapses each of the three name columns outside the current grouping by pinning min, max
	 * and width to 0. Shown columns get 70 pixels, with room to grow to 350 (5 × 70). Indexes are
	 * found by title, so any title that is not present leaves its index at 0.
	 */
	private void displaySelectedColumns() {
		// column to display
		boolean displayMachine = true;
		boolean displayProgram = true;
		boolean displayUser = true;
		// default column width in pixels
		int defaultColWidth = 70;

		// index of original cols
		int idxMachineCol = 0;
		int idxProgramCol = 0;
		int idxUserCol = 0;

		// get index of original cols
		for (int i = 0; i < oraTable.getColumnCount(); i++) {
			if (oraTable.getColumnName(i).equals(MACHINE))
				idxMachineCol = i;
			if (oraTable.getColumnName(i).equals(PROGRAM))
				idxProgramCol = i;
			if (oraTable.getColumnName(i).equals(USER))
				idxUserCol = i;
		}

		// hide useless columns
		switch (currentChoice) {
		case GROUP_BY_MACHINE:
			displayMachine = true;
			displayProgram = false;
			displayUser = false;
			break;
		case GROUP_BY_PROGRAM:
			displayMachine = false;
			displayProgram = true;
			displayUser = false;
			break;
		case GROUP_BY_USER:
			displayMachine = false;
			displayProgram = false;
			displayUser = true;
			break;
		case GROUP_BY_MACHINE_PROGRAM:
			displayMachine = true;
			displayProgram = true;
			displayUser = false;
			break;
		case GROUP_BY_MACHINE_USER:
			displayMachine = true;
			displayProgram = false;
			displayUser = true;
			break;
		case GROUP_BY_PROGRAM_USER:
			displayMachine = false;
			displayProgram = true;
			displayUser = true;
			break;
		case GROUP_BY_MACHINE_PROGRAM_USER:
			displayMachine = true;
			displayProgram = true;
			displayUser = true;
			break;

		}

		if (displayMachine) {
			// we must set min and max, else min or max value can override
			// setWidth()
			oraTable.getColumnModel().getColumn(idxMachineCol)
					.setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxMachineCol)
					.setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxMachineCol)
					.setWidth(defaultColWidth);

			oraTable.getTableHeader().getColumnModel().getColumn(idxMachineCol)
					.setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxMachineCol)
					.setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxMachineCol)
					.setWidth(defaultColWidth);
		} else {
			// Min and max drop to 0 together with the width, so setWidth(0) is not clamped back up
			// by an earlier minimum.
			oraTable.getColumnModel().getColumn(idxMachineCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxMachineCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxMachineCol).setWidth(0);

			oraTable.getTableHeader().getColumnModel().getColumn(idxMachineCol)
					.setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxMachineCol)
					.setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxMachineCol)
					.setWidth(0);

		}
		if (displayProgram) {
			oraTable.getColumnModel().getColumn(idxProgramCol)
					.setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxProgramCol)
					.setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxProgramCol)
					.setWidth(defaultColWidth);

			oraTable.getTableHeader().getColumnModel().getColumn(idxProgramCol)
					.setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxProgramCol)
					.setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxProgramCol)
					.setWidth(defaultColWidth);
		} else {
			oraTable.getColumnModel().getColumn(idxProgramCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxProgramCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxProgramCol).setWidth(0);

			oraTable.getTableHeader().getColumnModel().getColumn(idxProgramCol)
					.setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxProgramCol)
					.setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxProgramCol)
					.setWidth(0);

		}
		if (displayUser) {
			oraTable.getColumnModel().getColumn(idxUserCol)
					.setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxUserCol)
					.setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxUserCol)
					.setWidth(defaultColWidth);

			oraTable.getTableHeader().getColumnModel().getColumn(idxUserCol)
					.setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxUserCol)
					.setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxUserCol)
					.setWidth(defaultColWidth);
		} else {
			oraTable.getColumnModel().getColumn(idxUserCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxUserCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxUserCol).setWidth(0);

			oraTable.getTableHeader().getColumnModel().getColumn(idxUserCol)
					.setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxUserCol)
					.setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxUserCol)
					.setWidth(0);

		}
		// sort on the response time column
		oraTable.sortColumn(3, true, false);

	}

	protected void initTable() {
		// Assigned before super.initTable() so that call finds this four-column model in
		// tableModel.
		tableModel = new oraTableModel();

		super.initTable();
	}

	protected void loadAshDatas() {

		// Interrupting only signals the old thread; its posted result is dropped later by the
		// identity check on the event thread.
		if (threadLoadAshDatas.isAlive())
			threadLoadAshDatas.interrupt();

		// The loading label is set before the new thread starts, so the hideOverlay call on the
		// event thread always comes after it.
		overlayTable.setLabelLoading();

		// run this in a thread else this will lock GUI.
		threadLoadAshDatas = new Thread(new Runnable() {

			public void run() {
				ArrayList<AshMachineProgramUserRow> list = new ArrayList<AshMachineProgramUserRow>();

				// currentChoice is read on the background thread when the query runs, so a
				// grouping change after this point is not reflected in this result.
				list = ashList.getAshByMachProgUser(currentChoice);
				final ArrayList<AshMachineProgramUserRow> listF = list;
				// Read on the loader thread itself, so self names the thread that produced listF.
				final Thread self = Thread.currentThread();

				SwingUtilities.invokeLater(new Runnable() {
					// update the table on the event dispatch thread
					public void run() {
						// a newer load has replaced this one, drop these rows
						if (threadLoadAshDatas != self)
							return;
						// Widths are adjusted before setDatas, so the new rows appear with the
						// columns of the current grouping.
						displaySelectedColumns();
						tableModel.setDatas(listF);
	                    overlayTable.hideOverlay();
	                 }
				});
			}
		});
		threadLoadAshDatas.setName("load Ash Mach.Prog.Users.");
		threadLoadAshDatas.start();

	}

	class oraTableModel extends SimpleTableGadgetModel.oraTableModel {

		public oraTableModel() {
			super();
			// Four columns: machine, program, user, and an untitled response-time column at index
			// 3.
			ColumnsTitle = new String[4];

			// Name of columns
			ColumnsTitle[0] = MACHINE;
			ColumnsTitle[1] = PROGRAM;
			ColumnsTitle[2] = USER;

			ColumnsTitle[3] = " ";
		}

		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex must be below listDatas.size(), the value getRowCount reports.
			AshMachineProgramUserRow row = (AshMachineProgramUserRow) listDatas
					.get(rowIndex);
			final int COL_MACHINE = 0;
			final int COL_PROGRAM = 1;
			final int COL_USER = 2;

			switch (columnIndex) {
			// machine name
			case COL_MACHINE:
				// All three name cells carry the same machine, program and user values and differ
				// only in their final column index. That index tells the display object which of
				// the three it shows. The user name comes from structDb's user map, keyed by the
				// row's user id.
				return new AshMachProgUserDisplay(row.getMachine(),
						row.getProgram(), structDb.getUserHashMap().get(
								row.getUserId()), row.getAshMinTime(),
						row.getAshMaxTime(), row.getSampledRows(), COL_MACHINE);

			// program name
			case COL_PROGRAM:
				return new AshMachProgUserDisplay(row.getMachine(),
						row.getProgram(), structDb.getUserHashMap().get(
								row.getUserId()), row.getAshMinTime(),
						row.getAshMaxTime(), row.getSampledRows(), COL_PROGRAM);

			// user name
			case COL_USER:
				return new AshMachProgUserDisplay(row.getMachine(),
						row.getProgram(), structDb.getUserHashMap().get(
								row.getUserId()), row.getAshMinTime(),
						row.getAshMaxTime(), row.getSampledRows(), COL_USER);

			// response time
			case 3:
				// The row's response time is returned as is; this is the only column
				// isCellEditable allows.
				return row.getRespTime();

			default:
				return "";
			}

		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 3)
				return true;
			return false;
		}

		@SuppressWarnings("rawtypes")
		public Class getColumnClass(int columnIndex) {
			// Columns 0 to 2 share one display class because getValueAt returns the same kind of
			// object for each, told apart only by its column index.
			switch (columnIndex) {
			case 0:
				return AshMachProgUserDisplay.class;
			case 1:
				return AshMachProgUserDisplay.class;
			case 2:
				return AshMachProgUserDisplay.class;
			case 3:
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
