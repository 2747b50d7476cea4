package com.syvafen.lighty.javafx;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.listeners.SqlReportListeners;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Hyperlink;

import javax.swing.SwingUtilities;

/**
 * JavaFX link of one SQL report: a click sends the report to the listener given, as
 * FXCustomMenuItem does for a menu item, but on the Swing event thread.
 */
public class CustomHyperlink extends Hyperlink {

    private SqlReportListeners sqlReportListeners = new SqlReportListeners();

    public CustomHyperlink(final SqlReportObject sqlObject, SqlReportListener listener) {
        // Groups are labelled with their group title, other reports with their short title.
        super(sqlObject.isGroup() ? sqlObject.getGroupTitle() : sqlObject.getShortTitle());

        sqlReportListeners.addSqlReportListener(listener);

        setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {
                // The listener builds Swing components
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        sqlReportListeners.fireRunSql(new SqlReportEvent(CustomHyperlink.this, sqlObject, 0));
                    }
                });
            }
        });
    }
}
