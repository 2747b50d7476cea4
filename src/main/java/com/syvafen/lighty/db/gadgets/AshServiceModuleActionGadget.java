/*
 * Shows sampled activity grouped by service, module and action in a table whose grouping is chosen
 * from five fixed choices held in currentChoice. loadAshDatas fetches the grouped rows on a
 * background thread for the current choice, then on the Swing event thread narrows the Service,
 * Module and Action columns to zero width for the levels the grouping leaves out and hands the
 * rows to the nested table model. The nested model renders each of the three key columns as its
 * own display object, built from the same row data plus the column index, and a fourth column with
 * the response time.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.syvafen.joracommon.swing.Table.Types.AshServiceModuleActionDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.lighty.db.rows.AshServiceModuleActionRow;

import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class AshServiceModuleActionGadget extends AshSimpleTableGadgetModel {

	/****************************************************************************************************************
	 CONSTANTS
	 ***************************************************************************************************************/

	public static final String GROUP_BY_SERVICE = "Service";
	public static final String GROUP_BY_SERVICE_MODULE = "Service, Module";
	public static final String GROUP_BY_SERVICE_MODULE_ACTION = "Service, Module, Action";
	public static final String GROUP_BY_MODULE = "Module";
	public static final String GROUP_BY_MODULE_ACTION = "Module, Action";
	private static final String SERVICE = "Service";
	private static final String MODULE = "Module";
	private static final String ACTION = "Action";


	/****************************************************************************************************************
	 Constructors
	 ***************************************************************************************************************/

	public AshServiceModuleActionGadget(Gadget gadget) {
		super(gadget);
		initTable();
		overlayTable.setActualComponent(scrollTablePane);
		// The table starts grouped on all three levels, and the combo box is preselected to match.
		currentChoice = GROUP_BY_SERVICE_MODULE_ACTION;
		jComboBox = new JComboBox<String>(new String[]{
				GROUP_BY_SERVICE,
				GROUP_BY_SERVICE_MODULE,
				GROUP_BY_SERVICE_MODULE_ACTION,
				GROUP_BY_MODULE,
				GROUP_BY_MODULE_ACTION});
		jComboBox.setSelectedItem(currentChoice);
	}


	/****************************************************************************************************************
	 Methods
	 ***************************************************************************************************************/

	@Override
	protected void initTable() {
		// Assigned before super.initTable() so that call runs with this model already in place.
		tableModel = new oraTableModel();
		super.initTable();
	}

	/**
	 * Hides columns by setting minimum, maximum and current width to 0 on both the table's and the
	 * header's column models, rather than removing them, so column indices stay stable for
	 * getValueAt. A shown column gets min 70, max 350 (70 * 5) and width 70.
	 */
	private void displaySelectedColumns() {
		int idxServiceCol = 0;
		int idxModuleCol = 0;
		int idxActionCol = 0;
		boolean displayService = true;
		boolean displayModule = true;
		boolean displayAction = true;
		int defaultColWidth = 70;
		// Finds each key column by its title, so the lookup follows columns the user has
		// reordered.
		for (int i = 0; i < oraTable.getColumnCount(); i++) {
			if (oraTable.getColumnName(i).equals(SERVICE)) {
				idxServiceCol = i;
			}
			if (oraTable.getColumnName(i).equals(MODULE)) {
				idxModuleCol = i;
			}
			if (oraTable.getColumnName(i).equals(ACTION)) {
				idxActionCol = i;
			}
		}
		// For example GROUP_BY_MODULE gives Service false, Module true, Action false, so only
		// Module keeps its width. A value matching no case leaves all three flags true and every
		// column shown.
		switch (currentChoice) {
			case GROUP_BY_SERVICE:
				displayService = true;
				displayModule = false;
				displayAction = false;
				break;
			case GROUP_BY_SERVICE_MODULE:
				displayService = true;
				displayModule = true;
				displayAction = false;
				break;
			case GROUP_BY_SERVICE_MODULE_ACTION:
				displayService = true;
				displayModule = true;
				displayAction = true;
				break;
			case GROUP_BY_MODULE:
				displayService = false;
				displayModule = true;
				displayAction = false;
				break;
			case GROUP_BY_MODULE_ACTION:
				displayService = false;
				displayModule = true;
				displayAction = true;
				break;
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
		if (displayModule) {
			oraTable.getColumnModel().getColumn(idxModuleCol).setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxModuleCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxModuleCol).setWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxModuleCol).setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxModuleCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxModuleCol).setWidth(defaultColWidth);
		} else {
			oraTable.getColumnModel().getColumn(idxModuleCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxModuleCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxModuleCol).setWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxModuleCol).setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxModuleCol).setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxModuleCol).setWidth(0);

		}
		if (displayAction) {
			oraTable.getColumnModel().getColumn(idxActionCol).setMinWidth(defaultColWidth);
			oraTable.getColumnModel().getColumn(idxActionCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getColumnModel().getColumn(idxActionCol).setWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxActionCol).setMinWidth(defaultColWidth);
			oraTable.getTableHeader().getColumnModel().getColumn(idxActionCol).setMaxWidth(defaultColWidth * 5);
			oraTable.getTableHeader().getColumnModel().getColumn(idxActionCol).setWidth(defaultColWidth);
		} else {
			oraTable.getColumnModel().getColumn(idxActionCol).setMinWidth(0);
			oraTable.getColumnModel().getColumn(idxActionCol).setMaxWidth(0);
			oraTable.getColumnModel().getColumn(idxActionCol).setWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxActionCol).setMinWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxActionCol).setMaxWidth(0);
			oraTable.getTableHeader().getColumnModel().getColumn(idxActionCol).setWidth(0);
		}
	}

	@Override
	protected void loadAshDatas() {
		// Interrupts a load still running; its result is later dropped by the identity check on
		// the event thread.
		if (threadLoadAshDatas.isAlive()) {
			threadLoadAshDatas.interrupt();
		}

		threadLoadAshDatas = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<AshServiceModuleActionRow> list = new ArrayList<>();
				final Thread loadingThread = Thread.currentThread();

				// Runs off the event thread; the grouping is read here, once, so a choice changed
				// mid-load applies only to the next load.
				list = ashList.getAshByServiceModuleAction(currentChoice);

				final ArrayList<AshServiceModuleActionRow> loadedList = list;
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Results from a load that a newer one has replaced are dropped.
						if (threadLoadAshDatas != loadingThread) {
							return;
						}
						// Column widths are set in the same event-thread pass as the data swap, so
						// the visible columns always match the grouping of the rows shown.
						displaySelectedColumns();
						tableModel.setDatas(loadedList);
						overlayTable.hideOverlay();
					}
				});
			}
		});
		threadLoadAshDatas.setName("load Ash Class Events");
		// The loading overlay goes up before the thread starts and is hidden only by the load that
		// is still current.
		overlayTable.setLabelLoading();
		threadLoadAshDatas.start();
	}


	/****************************************************************************************************************
	 Internal Classes
	 ***************************************************************************************************************/

	class oraTableModel extends SimpleTableGadgetModel.oraTableModel {

		public oraTableModel() {
			super();
			// The fourth column has a blank title and carries the response time.
			ColumnsTitle = new String[]{SERVICE, MODULE, ACTION, " "};
		}

		@Override
		public void setDatas(ArrayList<?> listDatas) {
			// Replaces the list reference rather than copying it, then announces a full data
			// change so every row and cell is repainted.
			this.listDatas = listDatas;
			fireTableDataChanged();
		}

		@Override
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each row of listDatas must be an AshServiceModuleActionRow; any other type fails
			// this cast.
			AshServiceModuleActionRow row = (AshServiceModuleActionRow) listDatas.get(rowIndex);
			switch (columnIndex) {
				case 0:
					// Columns 0 to 2 get the same service name, module, action, time range and
					// sample count, differing only in the last argument, which is the column
					// index; the service name is looked up from the row's service hash.
					return new AshServiceModuleActionDisplay(structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getModule(),
							row.getAction(),
							row.getAshMinTime(),
							row.getAshMaxTime(),
							row.getSampledRows(),
							0);
				case 1:
					return new AshServiceModuleActionDisplay(structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getModule(),
							row.getAction(),
							row.getAshMinTime(),
							row.getAshMaxTime(),
							row.getSampledRows(),
							1);
				case 2:
					return new AshServiceModuleActionDisplay(structDb.getServiceList().getServiceName(row.getServiceHash()),
							row.getModule(),
							row.getAction(),
							row.getAshMinTime(),
							row.getAshMaxTime(),
							row.getSampledRows(),
							2);
				case 3:
					return row.getRespTime();
				default:
					return "";
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// Only the response-time column accepts edits.
			return columnIndex == 3;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
				case 1:
				case 2:
					return AshServiceModuleActionDisplay.class;
				case 3:
					return SqlRespTime.class;
				default:
					return String.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			// Indexes straight into ColumnsTitle, so a column outside 0 to 3 throws
			// ArrayIndexOutOfBoundsException.
			return ColumnsTitle[column];
		}

		@Override
		public int getRowCount() {
			return listDatas.size();
		}
	}

}
