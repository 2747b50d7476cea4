/*
 * Shows the lines of a stored outline (plan hints) in a text area wrapped by an overlay that
 * displays loading and error states. A property change named outlineSearch carries the OutlineRow
 * to look up, which starts a background thread that queries the database. The text is cleared on
 * SQL changes, on activation and on disconnect. Each new search interrupts the previous thread if
 * it is still alive and replaces threadToLoadOutlines. A finished worker writes its result only if
 * it is still the latest search.
 */
package com.syvafen.lighty.dockables.docksql;

import com.syvafen.joracommon.swing.CustomTextArea;
import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.RunSql;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.rows.OutlineRow;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ToolBar;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Plan hint : display the hints
 */
@SuppressWarnings("serial")
public class SqlOutlinesPanel extends AbstractDockSql {
	private CustomTextArea textArea = new CustomTextArea(2);
	private OutlineRow outlineRow = new OutlineRow();
	/**
	 * Property name that triggers a load; the event's new value must be an OutlineRow.
	 */
	public static final String OUTLINE_SEARCH = "outlineSearch";
	/**
	 * Volatile so the event-thread check in the worker sees the thread most recently assigned by
	 * loadOutlines.
	 */
	private volatile Thread threadToLoadOutlines;

	public SqlOutlinesPanel() {
		// Clears any children already added before installing the BorderLayout.
		removeAll();
		this.setLayout(new BorderLayout(0, 0));
		overLayTabbedPane = new CustomoverOverLayComponent(textArea);
		// set the textArea to be the main Component of the overlay
		add(overLayTabbedPane, BorderLayout.CENTER);
	}

	private JFXPanel createFXButtonsPanel() {
		final JFXPanel fxPanel = new JFXPanel();
		// JavaFX scene objects are built on the FX application thread, so the returned panel stays
		// empty until this runnable has run.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				ToolBar toolBar = new ToolBar();
				toolBar.setMinHeight(30);
				toolBar.setMaxHeight(30);
				toolBar.getStyleClass().add("normalgray");

				Scene scene = new Scene(toolBar);
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css", "/com/syvafen/lighty/LightyStyle.css");
				fxPanel.setScene(scene);
			}
		});
		return fxPanel;
	}
	@Override
	public void DBSqlChanged(DBSqlEvent sqlEvent) {
		super.DBSqlChanged(sqlEvent);
		// clean it whatever it is, found or not found
		reinit();
		// sql not found
		if (!sqlEvent.getSqlId().isFound()) {
			reinit();
			return;
		}
		// if it is a new current sql
		if (sqlEvent.getSqlId().isFound() && !sqlEvent.getSqlId().isFromCache()) {
			reinit();
			return;
		}
	}
	@Override
	public void activated(boolean activated) {
		super.activated(activated);
		reinit();

	}
	public OutlineRow getOutlineRow() {
		return outlineRow;
	}
	public void setOutlineRow(OutlineRow outlineRow) {
		this.outlineRow = outlineRow;
	}
	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		super.DbStateChanged(dbEvent);
		switch (dbEvent.getAction()) {
			// Both DISCONNECTED and DISCONNECTING clear the text; all other actions are ignored.
			case DBEvent.DISCONNECTED:
				reinit();
				break;
			case DBEvent.DISCONNECTING:
				reinit();
				break;
			default:
				break;
		}
	}
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		if (evt.getPropertyName().equals(OUTLINE_SEARCH)) {
			// The row is stored before the load starts because the worker reads its type,
			// signature, category and plan name from this field. A new value that is not an
			// OutlineRow throws ClassCastException.
			outlineRow = (OutlineRow) evt.getNewValue();
			loadOutlines();
		}
	}

	private void loadOutlines() {
		// if there is already a thread running stop it
		if (threadToLoadOutlines != null && threadToLoadOutlines.isAlive()) {
			// Interrupting only sets the old thread's flag, and its query may still finish. The
			// identity check before display keeps such a finished query from overwriting newer
			// results.
			threadToLoadOutlines.interrupt();
		}
		threadToLoadOutlines = new Thread(new refreshDatas());
		threadToLoadOutlines.start();
	}

	private void reinit() {
		// Queued on the event thread so reinit can be called from worker threads too.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				textArea.setText("");
			}
		});

	}
	/**
	 * Running thread to query the outline hints
	 */
	class refreshDatas implements Runnable {
		@Override
		public void run() {
			// Clears the previous lines first, so stale hints vanish even when the query fails.
			reinit();
			try {
				if (structDb.isConnected()) {
					overLayTabbedPane.setLabelAndBusyPanelLoading();
					long waitMillis = System.currentTimeMillis();
					final Logger log = Logger.getLogger("com.syvafen.lighty.docksql");
					if (log.isDebugEnabled()) {
						log.debug("Running Thread refreshdatas");
					}
					// A connection is taken from the pool for each run and closed in the finally
					// block.
					Connection con = structDb.getOraConnectionPool().getConnDb();
					final ArrayList<String> outlinesList = new ArrayList<String>();
					try {
						// run sql to get the outline lines
						outlinesList.addAll(RunSql.getOutlines(con, structDb.getDbVersion(), outlineRow.getType(), outlineRow.getSignature(), outlineRow.getCategory(), outlineRow.getPlanName()));
						if (log.isDebugEnabled()) {
							log.debug("Time to get Hints  " + currentSqlId + " " + (System.currentTimeMillis() - waitMillis) + " ms");
						}
						final StringBuilder sb = new StringBuilder();
						// Each returned string becomes one line with a trailing newline, so
						// ["A","B"] gives "A\nB\n".
						for (String str : outlinesList) {
							sb.append(str).append("\n");
						}
						// Captures this worker so the queued display step can compare it with the
						// latest thread.
						final Thread worker = Thread.currentThread();
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// only the latest search may show its lines
								if (worker == threadToLoadOutlines)
									textArea.setText(sb.toString());
							}
						});
						// Reached only when the query and the formatting succeeded.
						overLayTabbedPane.hideOverlay();
					} catch (Exception ex) {
						overLayTabbedPane.setLabelError(ex);
						Utilities.logError(ex);
					} finally {
						// release the connection
						con.close();
					}
				}
			} catch (Exception ex) {
				// Covers failures outside the inner try, such as obtaining the connection or
				// closing it.
				overLayTabbedPane.setLabelError(ex);
				Utilities.logError(ex);
			}
		}
	}
}
