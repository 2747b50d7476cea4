/*
 * Shows the reports of a report list as clickable links, grouped by category, in a JavaFX scene
 * embedded in a dockable frame. refreshLinks rebuilds the whole scene on the JavaFX application
 * thread. Each link gets this frame as its report listener, so a clicked report arrives in runSql
 * and is forwarded to the registered report listeners. The StructDb field is only stored and read
 * back through its setter and getter.
 */
package com.syvafen.lighty.dockables;

import com.jidesoft.docking.DockableFrame;
import com.syvafen.joracommon.swing.Table.Types.SqlReportObject;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.SqlReportEvent;
import com.syvafen.lighty.db.listeners.SqlReportListener;
import com.syvafen.lighty.db.listeners.SqlReportListeners;
import com.syvafen.lighty.db.structures.StructDb;
import com.syvafen.lighty.javafx.CustomHyperlink;
import com.syvafen.lighty.sqlreports.SqlReportList;

import java.awt.Dimension;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.VBox;

import javax.swing.ImageIcon;

@SuppressWarnings("serial")
public class DockableSqlReports extends DockableFrame implements SqlReportListener {
	private StructDb structDb;
	/**
	 * Assigned on the JavaFX thread during each refresh. Reading it from the Swing thread before
	 * the first refresh has run gives null.
	 */
	private String [] categories;
	public SqlReportListeners sqlReportsListeners = new SqlReportListeners();
	
	private final SqlReportList sqlReporttList;
	private final JFXPanel fxPanel;

	public DockableSqlReports(String title, ImageIcon icon, final SqlReportList sqlReporttList) {
		super(title, icon);
		this.sqlReporttList = sqlReporttList;
		// Creating a JFXPanel starts the JavaFX runtime, which the Platform.runLater call in
		// refreshLinks needs. It must therefore come before that call.
		fxPanel = new JFXPanel();
		refreshLinks();
		this.add(fxPanel);
		this.setAvailableButtons(7);
		this.setAutohideWidth(200);
		this.setDockedWidth(200);
		this.setPreferredSize(new Dimension(200, 350));
		this.setMinimumSize(new Dimension(200, 350));
		this.setDockedHeight(350);
		this.setDoubleBuffered(true);
		this.setSize(new Dimension(200, 350));
		this.setMaximizable(false);
		this.setMaximumSize(new Dimension(200, 2000));
		this.getContext().setInitSide(8);
		this.getContext().setInitMode(4);
		this.getContext().setInitIndex(1);
		this.setDockable(true);
		this.setFloatable(false);
		this.setRearrangable(true);
		this.setSideDockAllowed(true);
	}


	/**
	 * Builds the report links anew, after the Sql Library changed the list.
	 */
	public void refreshLinks() {
		// Captured so the anonymous Runnable passes the frame, not itself, to each hyperlink.
		final SqlReportListener sqlReportListener = this;

		
		// Builds one titled pane of report links per category on the JavaFX thread
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				
		        VBox vBox = new VBox(10);
		        vBox.setPadding(new Insets(5));
				// Categories come from the fixed group list, not from the report list. A category
				// with no reports still gets an empty titled pane, and reports filed under any
				// other category are never queried or shown.
				categories = Utilities.SQL_GROUP_LIST;
				for (int i=0; i<categories.length; i++){
					final String catg = categories[i];
					final TitledPane pane = new TitledPane();
					pane.setText(catg);
					final VBox vBox2 = new VBox(0);
					// A right inset of 15 against 5 elsewhere leaves room on the right of each
					// link column.
					vBox2.setPadding(new Insets(5, 15, 5, 5));
					for(SqlReportObject sqlReportObject: sqlReporttList.getSqlsByCategory(catg)){
						CustomHyperlink hyperlink = new CustomHyperlink(sqlReportObject, sqlReportListener);
						vBox2.getChildren().add(hyperlink);
					}
					pane.setContent(vBox2);
					vBox.getChildren().add(pane);
				}
		        final ScrollPane scrollPane = new ScrollPane();
		        // Fitting to width makes the stacked panes follow the frame's 200-pixel width
		        // instead of their own preferred width.
		        scrollPane.setFitToWidth(true);
		        scrollPane.setContent(vBox);

		        final Scene scene = new Scene(scrollPane);
		        scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");
		        // Each call replaces the previous scene entirely, so links for reports added or
		        // removed since the last refresh appear only after this runs.
		        fxPanel.setScene(scene);


				
			}
		});
	}

	public void addSqlReportListener(SqlReportListener sqlReportListener) {
		sqlReportsListeners.addSqlReportListener(sqlReportListener);
		
	}
	public void removeSqlReportListener(SqlReportListener sqlReportListener) {
		sqlReportsListeners.removeSqlReportListener(sqlReportListener);
		
	}

	public void removeAllSqlReportListener() {
		sqlReportsListeners.removeAllSqlReportListener();
		
	}

	@Override
	public void runSql(SqlReportEvent sqlReportEvent) {
		// Receives a click from any hyperlink built in refreshLinks and forwards it to every
		// listener in sqlReportsListeners.
		sqlReportsListeners.fireRunSql(sqlReportEvent);
	}


	public void setStructDb(StructDb structDb) {
		this.structDb = structDb;
	}
	
	public StructDb getStructDb() {
		return this.structDb;
	}

}
