/*
 * Shows the current statement's SQL text, formatted, in a text area inside an overlay component,
 * under an empty JavaFX toolbar. SQL change events clear the text; unless their origin is 3, they
 * then reload it at once when the panel is activated or leave a refresh pending for activated.
 * Disconnect events also clear the text. Loading runs a refreshDatas thread that reads the text
 * from currentSqlId and sets it on the Swing thread, falling back to the raw text when formatting
 * fails.
 */
package com.syvafen.lighty.dockables.docksql;

import blanco.commons.sql.format.BlancoSqlFormatterException;

import com.syvafen.joracommon.swing.CustomTextArea;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class SqlTextPanel extends AbstractDockSql {

	private Thread threadLoadSqlText;
	private CustomTextArea jSqlText = new CustomTextArea(1,"Sql Text"); 

	/**
	 * Create the panel.
	 */
	public SqlTextPanel() {

		setLayout(new BorderLayout());
		setOpaque(false);
		setBorder(new EmptyBorder(0,0, 0, 0));
		new JScrollPane(jSqlText);

		overLayTabbedPane = new CustomoverOverLayComponent(jSqlText);


		add(createFXButtonsPanel(), BorderLayout.NORTH);
		add(overLayTabbedPane, BorderLayout.CENTER);
	}

	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		switch (dbEvent.getAction()) {
			case DBEvent.DISCONNECTED:
			case DBEvent.DISCONNECTING:
				SwingUtilities.invokeLater(new Runnable() {		
					public void run() {

						jSqlText.setText("");
					}
				});


				break;				
			default:
				break;
		}

	}

	@Override
	public void DBSqlChanged(DBSqlEvent sqlEvent) {

		// Origin 3 clears the text without calling the superclass handler; every other origin
		// passes through the superclass before the text is cleared and reloaded.
		switch (sqlEvent.getOrigin()) {
			case 3:
				reinit();
				return;				
			default:
				super.DBSqlChanged(sqlEvent);
				SwingUtilities.invokeLater(new Runnable() {		
					public void run() {
						jSqlText.setText("");

					}
				});
				if (!isActivated()) {
					setRefreshNeeded(true);
					return;
				} else {
					loadDatas();
				} 

				break;
		}


	}


	/*
	 * CREATE FX BUTTONS 
	 */
	private JFXPanel createFXButtonsPanel() {
		final JFXPanel fxPanel = new JFXPanel();

		Platform.runLater(new Runnable() {
			@Override
			public void run() {

				ToolBar toolBar = new ToolBar();
				toolBar.setMaxHeight(30);
				toolBar.setMinHeight(30);
				toolBar.getStyleClass().add("normalgray");
				Scene scene = new Scene(toolBar);
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);         
			}
		});
		return fxPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}



	@Override
	public void activated(boolean activated) {

		super.activated(activated);
		if (isActivated() && isRefreshNeeded()) {
			loadDatas();
			setRefreshNeeded(false);
		}

	}

	/**
	 * Interrupts a live worker and starts a new one; no check here drops an older worker's output,
	 * so the last text set on the Swing thread is what stays shown.
	 */
	public void loadDatas()
	{
		if (threadLoadSqlText!=null && threadLoadSqlText.isAlive()) {
			threadLoadSqlText.interrupt();
		}
		threadLoadSqlText = new Thread(new refreshDatas());
		threadLoadSqlText.start();
	}

	private void reinit() {
		SwingUtilities.invokeLater(new Runnable() {		
			public void run() {

				jSqlText.setText("");
			}
		});


	}

	class refreshDatas implements Runnable {

		@Override
		public void run() {
			// When the statement has no text nothing is scheduled, and the area stays as cleared.
			final String sqlText = currentSqlId.getSqlText();
			if (sqlText!=null)
				SwingUtilities.invokeLater(new Runnable() {		
					public void run() {
						// Formatting runs on the Swing thread; a BlancoSqlFormatterException is
						// logged and the unformatted text is shown instead.
						try {
							jSqlText.setText(Utilities.formatSql(sqlText));
						} catch (BlancoSqlFormatterException ex) {
							
							Utilities.logError(ex);
							jSqlText.setText(sqlText);
						}
					}
				});	
		}	
	}



}
