/*
 * Base Swing panel for SQL detail views that tracks the selected database, SQL identifier, search
 * type and connection name as events arrive. DBSqlChanged and DbStateChanged store the event's
 * StructDb, and propertyChange takes the connection name from a "changeDb" event. The activated
 * and refreshNeeded flags let subclasses put off loading until the view is shown. Subclasses are
 * expected to assign overLayTabbedPane, because DbStateChanged uses it to show the not-connected
 * label.
 */
package com.syvafen.lighty.dockables.docksql;

import com.syvafen.joracommon.swing.CustomoverOverLayComponent;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.events.DBSqlEvent;
import com.syvafen.lighty.db.interfaces.FormActivated;
import com.syvafen.lighty.db.listeners.DBSqlListener;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.structures.StructDb;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class AbstractDockSql extends JPanel implements DbStateListener, DBSqlListener, PropertyChangeListener,
		FormActivated {
	public CustomoverOverLayComponent overLayTabbedPane;

	private JLabel label = new JLabel("Loading...");

	protected Font labelFont = UIManager.getFont("Label.font");

	/**
	 * Derived from labelFont, so it relies on field initialisers running in declaration order.
	 */
	protected Font textFont = labelFont.deriveFont(Font.ITALIC, 12f);

	protected int searchType;

	private int exportType;

	protected Thread exportThread;

	private boolean exportingDatas;

	public AbstractDockSql() {
		this.label.setOpaque(false);
		this.label.setFont(textFont);
		this.label.setForeground(ColorsFactory.DARK_GRAY);
	}

	public void setExportingDatas(boolean exportingDatas) {
		this.exportingDatas = exportingDatas;
	}

	public boolean isExportingDatas() {
		return this.exportingDatas;
	}

	public void setExportType(int exportType) {
		this.exportType = exportType;
	}

	public int getExportType() {
		return this.exportType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}

	public int getSearchType() {
		return this.searchType;
	}

	/**
	 * Set through activated(); a subclass uses it with refreshNeeded to skip work while hidden and
	 * catch up once shown.
	 */
	boolean activated = false;

	boolean refreshNeeded = false;

	protected String currentConnectionName;

	protected StructDb structDb;

	/**
	 * Starts as an empty identifier so subclasses can query it before the first DBSqlChanged
	 * replaces it.
	 */
	protected DockSqlId currentSqlId = new DockSqlId();

	public String getCurrentConnectionName() {
		return currentConnectionName;
	}

	public void setCurrentConnectionName(String currentConnectionName) {
		this.currentConnectionName = currentConnectionName;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

	/**
	 * Replaces the database, SQL identifier and search type together from one event; subclasses
	 * call this first and then read the new values.
	 */
	public void DBSqlChanged(DBSqlEvent sqlEvent) {
		this.structDb = sqlEvent.getStructDb();
		this.currentSqlId = sqlEvent.getSqlId();
		setSearchType(sqlEvent.getSearchType());
	}

	public void activated(boolean activated) {
		setActivated(activated);
	}

	public void DbStateChanged(DBEvent dbEvent) {
		this.structDb = dbEvent.getStructDb();
		// Only disconnected and disconnecting actions change the overlay; any other action just
		// refreshes structDb.
		switch (dbEvent.getAction()) {
		case DBEvent.DISCONNECTED:
		case DBEvent.DISCONNECTING:
			this.overLayTabbedPane.setLabelNotConnected();
			break;
		}
	}

	public void propertyChange(PropertyChangeEvent evt) {
		switch (evt.getPropertyName()) {
		case "changeDb":
			// A null new value leaves the previous connection name in place.
			StructDb structDb = (StructDb) evt.getNewValue();
			if (structDb != null) {
				setCurrentConnectionName(structDb.getConnectionName());
			}
		}
	}
}
