/*
 * Shows ASH samples grouped by client identifier in a two-column table. loadAshDatas fetches the
 * rows from ashList on a background thread, then hands them to the nested table model on the Swing
 * event thread and hides the loading overlay. The model turns each AshClientIdRow into a client-id
 * display cell and a response-time cell, and only the response-time cell reports itself editable.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.syvafen.joracommon.swing.Table.Types.AshClientIdDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshMachProgUserDisplay;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.lighty.db.ash.listeners.AshListener;
import com.syvafen.lighty.db.rows.AshClientIdRow;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Ash Client Id
 * Group by Client Id
 */
public class AshClientIdGadget extends AshSimpleTableGadgetModel implements AshListener {
	
	private Thread t;
	
	public AshClientIdGadget(Gadget gadget) 
	{
		super(gadget);
		initTable();
		
		// link overlay to main pane
		overlayTable.setActualComponent(scrollTablePane);
	}
		
	protected void initTable()
	{
		// The model is assigned before calling super.initTable(), so that call finds this
		// two-column model in tableModel.
		tableModel = new oraTableModel();
		
		super.initTable();
	}

	protected void loadAshDatas() {

		// Interrupting only signals the old thread, and its result is still posted later; the
		// identity check on the event thread is what discards it.
		if (threadLoadAshDatas.isAlive())
			threadLoadAshDatas.interrupt();

		threadLoadAshDatas = new Thread(new Runnable() {

			public void run() {
				// Captured so the posted update can tell whether this thread is still the current
				// loader.
				final Thread self = Thread.currentThread();
				ArrayList<AshClientIdRow> list = new ArrayList<AshClientIdRow>();

				list = ashList.getAshByClientId();
				final ArrayList<AshClientIdRow> listF = list;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// a newer load has replaced this one; drop this result
						if (self != threadLoadAshDatas)
							return;
						tableModel.setDatas(listF);
		                overlayTable.hideOverlay();
		             }
				});
					
			}
		});
		
		threadLoadAshDatas.setName("load Ash Client Id");
		// The overlay keeps its loading label until the update on the event thread hides it.
		overlayTable.setLabelLoading();
		threadLoadAshDatas.start();
	}
	

	class oraTableModel extends SimpleTableGadgetModel.oraTableModel {

		public oraTableModel() {
			super();
			ColumnsTitle = new String[2];

			// Name of columns
			ColumnsTitle[0] = "Client Identifier";

			ColumnsTitle[1] = " ";
		}

		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			// rowIndex indexes listDatas directly, so it must be below getRowCount(), which
			// returns that list's size.
			AshClientIdRow row = (AshClientIdRow) listDatas.get(rowIndex);

			switch (columnIndex) {
			// client Id
			case 0:
				return new AshClientIdDisplay(row.getClientId(),
						row.getAshMinTime(), row.getAshMaxTime(),
						row.getSampledRows());

			// blank column
			case 1:
				return row.getRespTime();
			default:
				return "";
			}

		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (columnIndex == 1)
				return true;
			return false;
		}

		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return AshMachProgUserDisplay.class;
			case 1:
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
