/*
 * Button for one report definition, labelled with the group title for a group and with the short
 * title otherwise. Each button has its own listener set holding only the listener given to the
 * constructor; a click fires a SqlReportEvent with code 0 carrying the report.
 */
package com.syvafen.lighty.sqlreports;

import com.jidesoft.swing.JideButton;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.listeners.SqlReportListeners;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

public class SqlReportButton extends JideButton {

	private SqlReportObject sqlObject;
	private SqlReportListeners sqlReportListeners = new SqlReportListeners();
	public SqlReportButton(ImageIcon ico,SqlReportObject sqlObject,SqlReportListener parent){
		super(sqlObject.isGroup()?sqlObject.getGroupTitle():sqlObject.getShortTitle());
		this.sqlObject=sqlObject;
		this.setButtonStyle(3);
		this.setOpaque(false);
		this.setRequestFocusEnabled(true);
		this.setFocusable(true);

		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The listener given here is the only one this button notifies.
		sqlReportListeners.addSqlReportListener(parent);
		this.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				runSql();
			}
		});



	}
	public SqlReportObject getSqlObject() {
		return sqlObject;
	}

	private void runSql() {
		sqlReportListeners.fireRunSql(new SqlReportEvent(this, sqlObject, 0));
	}


}
