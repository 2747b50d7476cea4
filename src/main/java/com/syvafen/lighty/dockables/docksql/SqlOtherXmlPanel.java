/*
 * Builds a vertical split pane with a table of plan tag strings on top and a bind-variable table
 * below. setNote, setBinds and reInit replace the rows of the two table models. The height of the
 * upper pane is saved into the shared JoraSettings properties whenever the divider moves, and it
 * is restored when the panel is constructed. The bind table's column layout and sort state follow
 * the same save-and-restore pattern through saveProps and the two property keys.
 */
package com.syvafen.lighty.dockables.docksql;

import com.jidesoft.grid.TableUtils;
import com.jidesoft.swing.JideSplitPane;
import com.syvafen.joracommon.swing.Table.JoraScrollTablePane;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.models.BindVariablesModel;
import com.syvafen.lighty.db.models.OtherTagPlanModel;
import com.syvafen.lighty.db.rows.BindVariableRow;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Other XML plan tags on top, bind variables below
 */
@SuppressWarnings("serial")
public class SqlOtherXmlPanel extends JideSplitPane {
	private JoraTable oraVariablesTable;
	private JoraTable oraOtherTable;
	private final BindVariablesModel tableModel = new BindVariablesModel();
	private OtherTagPlanModel tagModel = new OtherTagPlanModel();
	private JoraScrollTablePane jcOthers;
	private JoraScrollTablePane scrollTablePane;
	/**
	 * Set by the column model listener when a column is moved or resized, and cleared on the next
	 * header mouse release, so a whole drag produces a single save.
	 */
	protected boolean columnChanged;
	/**
	 * Keys under which saveProps stores the bind table's column and sort preferences and from
	 * which the constructor restores them.
	 */
	private static final String PROPERTY_BINDS_TABLE = "sqlBinds.tablePrefs";
	private static final String PROPERTY_BINDS_SORTTABLE = "sqlBinds.tableSortPrefs";

	public SqlOtherXmlPanel() {
		// Other XML tags -------------------------------------------------------------------------------
		oraOtherTable = new JoraTable(tagModel);
		// JTable preferences
		oraOtherTable.setColumnSelectionAllowed(false);
		oraOtherTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jcOthers = new JoraScrollTablePane(oraOtherTable);

		// ----------------------------------------------------------------------------------------------
		this.setOrientation(JideSplitPane.VERTICAL_SPLIT);
		this.setOpaque(false);
		this.setBorder(new EmptyBorder(0, 0, 0, 0));

		// listen for the divider position change
		this.addPropertyChangeListener(JideSplitPane.PROPERTY_DIVIDER_LOCATION, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// divider has moved so save the height of the jcOthers
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						final Properties prop = JoraSettings.getInstance().getProperties();
						prop.put("sql.otherPlanHeight", String.valueOf(jcOthers.getHeight()));
					}
				});
			}
		});

		// Added before the bind table, so it becomes the upper pane of the vertical split.
		add(jcOthers, "flexible");

		// restore the size of the component
		Properties prop = JoraSettings.getInstance().getProperties();
		int h = 100;
		// get the height recorded in properties
		try {
			// A saved "250" gives 250, and a missing key falls back to "100"; a non-numeric value
			// throws NumberFormatException, which is caught and leaves h at 100.
			h = Integer.valueOf(prop.getProperty("sql.otherPlanHeight", "100"));
		} catch (Exception ex) {
			// keep the default height
		}
		// definir preferredSize pour le jcOthers
		jcOthers.setPreferredSize(new Dimension(500, h));

		oraVariablesTable = new JoraTable(tableModel, false);
		oraVariablesTable.setColumnSelectionAllowed(false);

		scrollTablePane = new JoraScrollTablePane(oraVariablesTable);

		// to save the width of the columns
		TableColumnModelListener columnModelListener = new TableColumnModelListener() {

			@Override
			public void columnAdded(TableColumnModelEvent e) {

			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {

			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				columnChanged = true;
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				columnChanged = true;
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {

			}
		};

		MouseListener mouseListener = new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Clicking the header without moving or resizing a column saves nothing. The
				// values 0 and 1 differ, so the "saveNeeded" event is never suppressed as an
				// unchanged property.
				if (columnChanged) {
					columnChanged = false;
					saveProps();
					firePropertyChange("saveNeeded", 0, 1);
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) {

			}

			@Override
			public void mouseExited(MouseEvent e) {

			}
		};

		oraVariablesTable.getColumnModel().addColumnModelListener(columnModelListener);
		oraVariablesTable.getTableHeader().addMouseListener(mouseListener);

		// restore the columns and sorting preferences

		try {

			// When nothing has been saved yet, getProperty returns null. Any exception while
			// applying it is logged, and construction continues.
			String tablePrefs = prop.getProperty(PROPERTY_BINDS_TABLE);
			TableUtils.setTablePreferenceByName(oraVariablesTable, tablePrefs);
		} catch (Exception e) {
			Utilities.logError(e);
		}
		// Kept in its own try block so a failure restoring the columns does not skip restoring the
		// sort, and the reverse.
		try {
			String tablesortableTablePrefs = prop.getProperty(PROPERTY_BINDS_SORTTABLE);
			TableUtils.setSortableTablePreference(oraVariablesTable, tablesortableTablePrefs);
		} catch (Exception e) {
			Utilities.logError(e);
		}

		add(scrollTablePane, "vary");
		// Applies the preferred sizes, so the restored height of the upper pane takes effect.
		resetToPreferredSizes();
	}

	public void setNote(ArrayList<String> list) {
		tagModel.setDatas(list);
	}

	public void setBinds(ArrayList<BindVariableRow> listBinds) {
		tableModel.setDatas(listBinds);
	}

	public void reInit() {
		// Fresh empty lists clear both tables.
		tagModel.setDatas(new ArrayList<String>());
		tableModel.setDatas(new ArrayList<BindVariableRow>());
	}
	/**
	 * Writes only into the shared Properties object; mouseReleased then fires "saveNeeded" to
	 * announce the change.
	 */
	private void saveProps() {
		Properties prop = JoraSettings.getInstance().getProperties();
		prop.put(PROPERTY_BINDS_TABLE, TableUtils.getTablePreferenceByName(oraVariablesTable));
		prop.put(PROPERTY_BINDS_SORTTABLE, TableUtils.getSortableTablePreference(oraVariablesTable));
	}
}
