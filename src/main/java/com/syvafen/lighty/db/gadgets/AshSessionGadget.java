/*
 * Lists sampled sessions in an expandable table where each session row opens a child table of its
 * SQL statements, and an option toggles a time-line column in both. loadAshDatas fetches sessions
 * on a background thread for the current begin and end times, stamps those times on each row's
 * history and on the shared intervalRow header, then swaps the data on the Swing event thread if
 * no newer load replaced it. Expanding a row calls getChildValueAt, which returns an empty child
 * model at once and fills it from a second thread, while the component factory in initTable wraps
 * that model in a styled child table. The "Show Time line" check box is shared by the options
 * dialog, the saved settings and every child table built afterwards.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.syvafen.joracommon.swing.DropShadowBorder;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshHistory;
import com.syvafen.joracommon.swing.Table.Types.AshIntervalRow;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.AshSessionSqlRow;
import com.syvafen.lighty.db.rows.AshSqlRow;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class AshSessionGadget extends AshSimpleTableGadgetModel implements AshListener, PropertyChangeListener {


	/****************************************************************************************************************
	 Constants
	 ***************************************************************************************************************/

	private static final String SESSION = "Session";
	/**
	 * The time-line column object, kept so it can be removed from and re-added to the column model
	 * as the check box changes.
	 */
	private final TableColumn colAshHistory;
	/**
	 * The Instance column, hidden from the view after construction and brought back as the first
	 * column only on RAC databases.
	 */
	private TableColumn colInstance;
	private final JCheckBox jCheckBox = new JCheckBox("Show Time line");
	/**
	 * Taken once at construction and used only as the initial begin and end of interval headers
	 * before real times are set.
	 */
	Timestamp now = new Timestamp(System.currentTimeMillis());
	/**
	 * Header value of the time-line column; the loader thread updates its begin and end times in
	 * place so the header follows the loaded window.
	 */
	private final AshIntervalRow intervalRow = new AshIntervalRow(now, now);
	private static final String TIMELINE = "Timeline";


	/****************************************************************************************************************
	 Constructor
	 ***************************************************************************************************************/

	public AshSessionGadget(Gadget gadget) {
		super(gadget);
		initTable();
		// Both columns are captured by view index before column 0 is removed; doing the removal
		// first would shift the time line from index 5 to 4.
		colInstance = oraTable.getColumnModel().getColumn(0);
		colAshHistory = oraTable.getColumnModel().getColumn(5);
		oraTable.getColumnModel().getColumn(5).setHeaderValue(intervalRow);
		oraTable.getColumnModel().removeColumn(colInstance);
		overlayTable.setActualComponent(scrollTablePane);
		// The time line starts shown, matching the column that is still in the model.
		jCheckBox.setSelected(true);
	}


	/****************************************************************************************************************
	 Methods
	 ***************************************************************************************************************/

	@Override
	public void optionsButton(GadgetButtonsEvent e) {
		//create Panel
		Object[] message = new Object[1];
		message[0] = jCheckBox;
		//save current buttons state
		boolean checkTimeLIne = jCheckBox.isSelected();
		String[] options = {"Ok"};
		// Shows the check box in a modal dialog, so the state comparison below runs only after the
		// user closes it.
		JideOptionPane.showOptionDialog(this, message, "Options ", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
		//compare new buttons value with old ones: need to save ?
		if (checkTimeLIne != jCheckBox.isSelected()) {
			if (jCheckBox.isSelected()) {
				// addColumn appends, so a time line turned back on reappears as the last column.
				oraTable.getColumnModel().addColumn(colAshHistory);
			} else {
				oraTable.getColumnModel().removeColumn(colAshHistory);
			}
			// The 0 to 1 values only make old and new differ so the event is actually fired.
			firePropertyChange("saveNeeded", 0, 1);
		}
	}

	@Override
	public Map<String, String> getSettings() {
		Map<String, String> map = super.getSettings();
		// Stored as "true" or "false" so setSettings can restore the check box.
		map.put(TIMELINE, String.valueOf(jCheckBox.isSelected()));
		return map;
	}

	@Override
	public void setSettings(final Map<String, String> settings) {
		super.setSettings(settings);
		// Deferred to the event thread so the column changes run after the base class has applied
		// its own settings.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				TableColumnModel columnModel = oraTable.getColumnModel();
				if (settings.containsKey(TIMELINE)) {
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// stored value hides the time line. Without the key, the check box keeps its
					// current state.
					jCheckBox.setSelected(Boolean.valueOf(settings.get(TIMELINE)));
					if (!jCheckBox.isSelected()) {
						columnModel.removeColumn(colAshHistory);
					}
				}
				for (int i = 0; i < columnModel.getColumnCount(); i++) {
					TableColumn col = columnModel.getColumn(i);
					// Headers that are not strings, such as the time line's interval row, are
					// skipped; colInstance is re-pointed to a visible column titled "Instance"
					// when one exists.
					if (col.getHeaderValue() instanceof String) {
						String headerValue = (String) columnModel.getColumn(i).getHeaderValue();
						switch (headerValue) {
							case "Instance":
								colInstance = col;
								break;
						}
					}
				}
			}
		});
	}

	@Override
	protected void initTable() {
		// Assigned before super.initTable() so that call runs with this hierarchical model in
		// place.
		tableModel = new oraTableModel();
		super.initTable();
		oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
			@Override
			public Component createChildComponent(HierarchicalTable table, Object value, int row) {
				// Expanding a row whose child value is null shows an empty panel.
				if (value == null) {
					return new JPanel();
				}
				TableModel model = (TableModel) value;
				JoraTable childTable = new JoraTable(model) {
					@Override
					public void scrollRectToVisible(Rectangle aRect) {
						Utilities.scrollRectToVisible(this, aRect);
					}
				};
				StringRenderer stringRenderer = new StringRenderer();
				// The string renderer doubles as editor for SQL id and session info cells, and the
				// gadget listens to it so events from child cells reach propertyChange.
				childTable.setDefaultEditor(SqlId.class, stringRenderer);
				childTable.setDefaultEditor(AshSessionInfoDisplay.class, stringRenderer);
				stringRenderer.addPropertyChangeListener(AshSessionGadget.this);
				childTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				childTable.getColumnModel().getColumn(0).setMinWidth(150);
				childTable.getColumnModel().getColumn(0).setMaxWidth(150);
				childTable.getColumnModel().getColumn(1).setMinWidth(100);
				childTable.getColumnModel().getColumn(1).setMaxWidth(100);
				childTable.getColumnModel().getColumn(2).setPreferredWidth(200);
				childTable.getColumnModel().getColumn(3).setPreferredWidth(300);
				childTable.getColumnModel().getColumn(4).setPreferredWidth(300);
				// Checked when each child is built, so toggling the option changes only child
				// tables expanded afterwards.
				if (!jCheckBox.isSelected()) {
					TableColumn col = childTable.getColumnModel().getColumn(3);
					childTable.getColumnModel().removeColumn(col);
				} else {
					// Each child gets its own interval header carrying the begin and end times
					// current at the moment of expansion.
					AshIntervalRow ashIntervalRow = new AshIntervalRow(now, now);
					ashIntervalRow.setBegintTime(getBeginTime());
					ashIntervalRow.setEndTime(getEndTime());
					childTable.getColumnModel().getColumn(3).setHeaderValue(ashIntervalRow);
				}
				// Child rows start sorted ascending on column 2.
				childTable.sortColumn(2, true, false);
				new EditableJtable(childTable);
				FitScrollPane pane = new FitScrollPane(childTable);
				pane.setBorder(new DropShadowBorder());
				TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
				treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
				return treeLikeHierarchicalPanel;
			}

			@Override
			public void destroyChildComponent(HierarchicalTable table, Component component, int row) {

			}
		});
	}

	@Override
	protected void loadAshDatas() {
		if (threadLoadAshDatas.isAlive()) {
			threadLoadAshDatas.interrupt();
		}
		SwingUtilities.invokeLater(new Runnable() {
			// Removing before re-adding keeps the column from appearing twice; after addColumn it
			// is last, so with five visible columns the move takes index 5 to 0.
			@Override
			public void run() {// on RAC, show the instance column as first column
				if (structDb != null && structDb.isRac()) {
					oraTable.getColumnModel().removeColumn(colInstance);
					oraTable.getColumnModel().addColumn(colInstance);
					oraTable.getColumnModel().moveColumn(oraTable.getColumnModel().getColumnCount() - 1, 0);
				}
			}
		});

		threadLoadAshDatas = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<AshSessionSqlRow> list = new ArrayList<>();
				// The argument is the window length in milliseconds, for example 900000 for a
				// 15-minute window.
				list = ashList.getAshBySession(getEndTime().getTime() - getBeginTime().getTime());
				for (AshSessionSqlRow ah : list) {
					ah.getAshHistory().setBeginTime(getBeginTime());
					ah.getAshHistory().setEndTime(getEndTime());
				}
				// A newer load interrupts this thread, which then stops before touching the shared
				// interval header.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				intervalRow.setBegintTime(getBeginTime());
				intervalRow.setEndTime(getEndTime());
				final ArrayList<AshSessionSqlRow> loadedList = list;
				final Thread loader = Thread.currentThread();
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Only the latest load may replace the table data.
						if (loader != threadLoadAshDatas) {
							return;
						}
						overlayTable.setLabelLoading();
						tableModel.setDatas(loadedList);
						overlayTable.hideOverlay();
					}
				});
			}
		});
		threadLoadAshDatas.setName("load Ash Sessions");
		threadLoadAshDatas.start();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
	}

	/****************************************************************************************************************
	 Internal Classes
	 ***************************************************************************************************************/

	class oraTableModel extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel {

		public oraTableModel() {
			super();
			ColumnsTitle = new String[]{
					"Instance",
					SESSION,
					"Username",
					"Activity (%)",
					"Program",
					TIMELINE};
		}

		@Override
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Each row of listDatas must be an AshSessionSqlRow.
			AshSessionSqlRow row = (AshSessionSqlRow) listDatas.get(rowIndex);
			AshSessionInfoRow sessionInfoRow = row.getAshSessionInfoRow();

			switch (columnIndex) {
				case 0:
					return structDb.getInstanceName(sessionInfoRow.getInstId());
				case 1:
					AshSessionInfoDisplay infoDisplay = new AshSessionInfoDisplay();
					infoDisplay.setSid(sessionInfoRow.getSid());
					infoDisplay.setSerial(sessionInfoRow.getSerial());
					infoDisplay.setInstId(sessionInfoRow.getInstId());
					infoDisplay.setKeyMapId(sessionInfoRow.getKeyMapId());
					infoDisplay.setStringMap(sessionInfoRow.getStringMap());
					infoDisplay.setAshMinTime(sessionInfoRow.getAshMinTime());
					infoDisplay.setAshMaxTime(sessionInfoRow.getAshMaxTime());
					infoDisplay.setSampledRows(sessionInfoRow.getSampledRows());
					// The user name is set only when the user id is in the known-users map;
					// otherwise the display leaves it unset.
					if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
						infoDisplay.setUserName(structDb.getUserHashMap().get(sessionInfoRow.getUserId()));
					}
					// Column index 0 is passed as the displayed column even though this cell is
					// model column 1.
					infoDisplay.setColDisplayed(0);
					infoDisplay.setServiceName(structDb.getServiceList().getServiceName(sessionInfoRow.getServiceHash()));
					return infoDisplay;
				case 2:
					if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId())) {
						return structDb.getUserHashMap().get(sessionInfoRow.getUserId());
					}
					// An unknown user shows a single space rather than an empty string.
					return " ";
				case 3:
					return row.getRespTime();
				case 4:
					return sessionInfoRow.getProgram();
				case 5:
					return row.getAshHistory();
				default:
					return "";
			}

		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1 || columnIndex == 3;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return String.class;
				case 1:
					return AshSessionInfoDisplay.class;
				case 2:
					return String.class;
				case 3:
					return SqlRespTime.class;
				case 4:
					return String.class;
				case 5:
					return AshHistory.class;
				default:
					return String.class;

			}
		}

		@Override
		public String getColumnName(int column) {
			return ColumnsTitle[column];
		}

		@Override
		public int getRowCount() {
			return listDatas.size();
		}

		@Override
		public boolean hasChild(int row) {
			// Every session row is expandable, regardless of its data.
			return true;
		}

		@Override
		public boolean isHierarchical(int row) {
			return true;
		}

		@Override
		public Object getChildValueAt(int row) {
			// Returns the child model at once and fills it from a new thread, so each expansion
			// starts its own fetch.
			final AshSessionSqlRow ashRow = (AshSessionSqlRow) listDatas.get(row);
			final SqlsChildTableModel childTableModel = new SqlsChildTableModel();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					final ArrayList<AshSqlRow> rows = ashList.getRawDataForSession(ashRow, getEndTime().getTime() - getBeginTime().getTime());
					for (AshSqlRow ah : rows) {
						ah.getAshHistory().setBeginTime(getBeginTime());
						ah.getAshHistory().setEndTime(getEndTime());
					}
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Rows are shown first; SQL texts are looked up afterwards off the
							// event thread and appear when the second change event below repaints
							// the child table.
							childTableModel.setdatas(rows);
						}
					});
					for (AshSqlRow row : rows) {
						row.getSqlId().setSqlText(structDb.getSqlText(row.getSqlId().getSqlId()));
					}
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Fires after the SQL texts have been set on the row objects that are
							// already displayed, so the table repaints with the texts.
							childTableModel.fireTableDataChanged();
						}
					});
				}
			});
			t.start();
			return childTableModel;
		}

		@Override
		public boolean isExpandable(int row) {
			return true;
		}
	}
}
