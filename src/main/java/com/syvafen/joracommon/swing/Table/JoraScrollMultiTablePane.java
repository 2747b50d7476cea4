package com.syvafen.joracommon.swing.Table;

import com.jidesoft.grid.MultiTableModel;
import com.jidesoft.grid.TableScrollPane;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.DoubleWithUnit;
import com.syvafen.joracommon.swing.Table.renderers.DoubleUnitProgressRenderer;
import com.syvafen.joracommon.swing.Table.renderers.DoubleWithUnitRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.table.TableModel;

/**
 * Scroll pane over a multi-table model: the header columns (type 1) in a JoraTreeTable row
 * header, the others in a JoraTable. The hover row is kept the same in both tables, and the main
 * table's numbers are bold on parent rows when the tree table asks for it.
 */
public class JoraScrollMultiTablePane extends TableScrollPane {

	/**
	 * Property fired by JoraTable and JoraTreeTable when the hover row changes.
	 */
	public static final String PROPERTY_TABLE_MOUSE_OVER = "TableMouseOver";

	private boolean showScrollbarsAutomatic = false;

	private Timer timertoDisplayScrollbars;

	public JoraScrollMultiTablePane(MultiTableModel model) {
		super(model);
		setBorder(BorderFactory.createLineBorder(ColorsFactory.BORDER_TABLE_COLOR));
		setOpaque(false);

		final JoraTable mainTable = (JoraTable) getMainTable();
		final JoraTreeTable treeTable = (JoraTreeTable) getRowHeaderTable();

		mainTable.setDefaultRenderer(DoubleWithUnit.class, new DoubleWithUnitRenderer(treeTable));
		mainTable.setDefaultRenderer(DoubleUnitProgress.class, new DoubleUnitProgressRenderer(treeTable));

		// Each table copies the other's hover row without firing, so the copy does not come back.
		mainTable.addPropertyChangeListener(PROPERTY_TABLE_MOUSE_OVER, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				treeTable.setRowMouseOver((Integer) evt.getNewValue(), 0);
				treeTable.repaint();
			}
		});
		treeTable.addPropertyChangeListener(PROPERTY_TABLE_MOUSE_OVER, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				mainTable.setRowMouseOver((Integer) evt.getNewValue(), 0);
				mainTable.repaint();
			}
		});

		// First check runs 200 ms after entry, then every 500 ms, until the pointer is found
		// outside the pane or the pane is no longer showing.
		timertoDisplayScrollbars = new Timer(500, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				displayScrollbarsOrNot();
			}
		});
		timertoDisplayScrollbars.setRepeats(true);
		timertoDisplayScrollbars.setInitialDelay(200);

		MouseAdapter mouseEntered = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				if (!isShowScrollbarsAutomatic())
					return;
				timertoDisplayScrollbars.restart();
				firePropertyChange("MouseEntered", 0, 1);
			}
		};
		addMouseListener(mouseEntered);
		mainTable.addMouseListener(mouseEntered);
		treeTable.addMouseListener(mouseEntered);

		// Each scroll step repaints the whole viewport, not just the newly exposed strip.
		AdjustmentListener repaintViewport = new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				JScrollBar jBar = (JScrollBar) e.getSource();
				JScrollPane jc = (JScrollPane) jBar.getParent();
				jc.getViewport().repaint();
			}
		};
		getHorizontalScrollBar().addAdjustmentListener(repaintViewport);
		getVerticalScrollBar().addAdjustmentListener(repaintViewport);
	}

	/**
	 * Called from the TableScrollPane constructor, before this class's fields are set.
	 */
	@Override
	protected JTable createTable(TableModel model, boolean sortable, int type) {
		if (type == 1) {
			JoraTreeTable treeTable = new JoraTreeTable(model);
			treeTable.setSortable(sortable);
			return treeTable;
		}
		JoraTable table = new JoraTable(model);
		table.setSortable(sortable);
		return table;
	}

	private void displayScrollbarsOrNot() {
		if (!isShowing()) {
			timertoDisplayScrollbars.stop();
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			return;
		}
		Point p = MouseInfo.getPointerInfo().getLocation();
		Point p1 = getLocationOnScreen();
		if ((p.x >= p1.x && p.x <= p1.x + getWidth()) && (p.y >= p1.y && p.y <= p1.y + getHeight())) {
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		} else {
			timertoDisplayScrollbars.stop();
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
	}

	/**
	 * As in JoraScrollTablePane: hides both bars whatever the argument; with the flag true, the
	 * pointer entering the pane shows them again.
	 */
	public void setShowScrollbarsAutomatic(boolean showScrollbarsAutomatic) {
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.showScrollbarsAutomatic = showScrollbarsAutomatic;
	}

	public boolean isShowScrollbarsAutomatic() {
		return showScrollbarsAutomatic;
	}
}
