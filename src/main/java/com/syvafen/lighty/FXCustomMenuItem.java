/*
 * JavaFX version of the SQL-report menu item. It takes its label from the report's short title
 * and, when chosen, fires a run-SQL event with the report object to the one listener given at
 * construction.
 */
package com.syvafen.lighty;

import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.listeners.SqlReportListeners;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.MenuItem;

public class FXCustomMenuItem extends MenuItem {

    /**
     * Private per-item list that holds only the constructor's listener.
     */
    private SqlReportListeners sqlReportListeners = new SqlReportListeners();

    public FXCustomMenuItem(final SqlReportObject sqlObject, SqlReportListener listener) {
        // The report object must not be null, because its short title is read before anything
        // else.
        super(sqlObject.getShortTitle());

        sqlReportListeners.addSqlReportListener(listener);

        setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                // Here `this` is the anonymous EventHandler, so it becomes the event source rather
                // than the menu item.
                sqlReportListeners.fireRunSql(new SqlReportEvent(this, sqlObject, 0));
            }
        });


    }
}
