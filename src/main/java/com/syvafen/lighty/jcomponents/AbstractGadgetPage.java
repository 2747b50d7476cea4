/*
 * Builds a Swing panel that hosts a tabbed gadget dashboard with a small JavaFX toolbar for column
 * count, new tabs and the gadget palette, and saves layout changes after a short delay. Gadget,
 * dashboard, tab-rename and spinner events all restart one non-repeating timer, so a burst of
 * changes ends in a single call to saveDashboardSettings. The JavaFX controls are built later on
 * the FX thread, and their handlers hand Swing work back through SwingUtilities.invokeLater. The
 * initializing, layoutChanged and mirroringColumns flags keep events that the code causes itself
 * from triggering saves or feedback loops.
 */
package com.syvafen.lighty.jcomponents;

import com.jidesoft.dashboard.Dashboard;
import com.jidesoft.dashboard.DashboardEvent;
import com.jidesoft.dashboard.DashboardListener;
import com.jidesoft.dashboard.DashboardPersistenceUtils;
import com.jidesoft.dashboard.DashboardTabbedPane;
import com.jidesoft.dashboard.GadgetEvent;
import com.jidesoft.dashboard.GadgetListener;
import com.jidesoft.dashboard.GadgetManager;
import com.jidesoft.dashboard.GadgetPalette;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.TabEditingEvent;
import com.syvafen.joracommon.swing.JTransparentPanel;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.listeners.DbStateListener;
import com.syvafen.lighty.db.listeners.DbStateListeners;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.embed.swing.JFXPanel;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.ParserConfigurationException;

import jfxtras.labs.scene.control.ListSpinner;

import org.xml.sax.SAXException;

public abstract class AbstractGadgetPage extends JPanel
		implements PropertyChangeListener, DbStateListener {
	protected DashboardTabbedPane tabbedPane;
	protected GadgetManager manager;
	/**
	 * Name resolved through Utilities.getFile when the dashboard layout is loaded.
	 */
	protected String DASHBOARD_SETTINGS_FILE = "DashBoard.xml";
	public static final String PROPERTY_SAVE_NEEDED = "saveNeeded";
	public static final String GADGET_REFRESH_NEEDED = "gadgetRefreshNeeded";
	protected DbStateListeners dbStateListeners = new DbStateListeners();
	protected JSpinner spinner;
	protected final Dashboard dashBoard;
	/**
	 * Key under which the chosen column count is stored in the JoraSettings properties.
	 */
	protected String SPINNER_COUNT = "spinnerCount";
	protected Timer timerSaveSettings;
	public static final String DASHBOARD_EVENT = "DashBoardEvent";
	/**
	 * Created on the JavaFX thread inside createDashboardButtons, so it stays null until that
	 * runnable runs; callers check for null.
	 */
	protected ListSpinner<Integer> listSpinner;
	private boolean initializing;
	private boolean layoutChanged;
	private boolean mirroringColumns;
	ToggleButton toggleButton;

	public AbstractGadgetPage() {
		setInitializing(true);
		setOpaque(true);
		setBackground(ColorsFactory.DEFAULT_PANEL_BACKGROUND);
		setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));
		setBorder(new EmptyBorder(0, 0, 0, 0));
		// Each restart pushes the save 100 ms past the latest event, so several quick changes
		// collapse into one save.
		timerSaveSettings = new Timer(100, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				saveDashboardSettings();
			}
		});
		timerSaveSettings.setRepeats(false);
		manager = new GadgetManager();
		manager.addGadgetListener(new GadgetListener() {
			@Override
			public void eventHappened(GadgetEvent e) {
				// While the layout-changed flag is set, gadget events schedule no save.
				if (isLayoutChanged())
					return;
				switch (e.getID()) {
				case 13201:
				case 13202:
				case 13207:
					timerSaveSettings.restart();
					break;
				default:
					break;
				}
			}
		});
		manager.setColumnResizable(true);
		manager.addDashboardListener(new DashboardListener() {
			@Override
			public void eventHappened(DashboardEvent e) {

				// Only the three listed event IDs schedule a save, and only when neither the
				// layout-changed nor the initializing flag is set.
				if(!isLayoutChanged()) 
					if(!isInitializing())	 	
						if (e.getID() == 13099
						| e.getID() == 13100
						| e.getID() == 13101) {
							timerSaveSettings.restart();}
						
					
				if (e.getID() == 13099) {
					e.getDashboard().setBackground(
							ColorsFactory.DEFAULT_DASHBOARD_BACKGROUND);
				}
				// These two IDs stop here, so the column spinners are not synced for them; every
				// other ID falls through to the mirroring below.
				if (e.getID() == 13100) {
					return;
				}
				if (e.getID() == 13103) {
					return;
				}
				final int columnCount = e.getDashboard().getColumnCount();
				if (listSpinner!=null) {
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							// The mirroring flag makes the spinner's change listener return
							// early, so mirroring the dashboard's count does not set it again or
							// save.
							mirroringColumns = true;
							listSpinner.setValue(columnCount);
							mirroringColumns = false;
						}
					});
				}
				if (spinner != null)
					spinner.setValue(columnCount);
			}
		});
		tabbedPane = new DashboardTabbedPane(manager) {
			@Override
			public void editingStopped(TabEditingEvent e) {
				super.editingStopped(e);
				timerSaveSettings.restart();
			}

			protected GadgetPalette createGadgetPalette() {
				return new GadgetPalette(manager, this) {
					@Override
					protected void paintComponent(Graphics g) {
						// Painting on a copy of the Graphics and disposing it leaves the caller's
						// paint and colour untouched; the fill runs top to bottom between the two
						// gradient colours with a white line along the top edge.
						Graphics2D g2d = (Graphics2D) g.create();
						GradientPaint paint = new GradientPaint(0, 0,
								ColorsFactory.GRADIENT_PANEL_FIRST, 0,
								getHeight(), ColorsFactory.GRADIENT_PANEL_SECOND);
						g2d.setPaint(paint);
						g2d.fillRect(0, 0, getWidth(), getHeight());
						g2d.setColor(ColorsFactory.WHITE);
						g2d.drawLine(0, 0, getWidth(), 0);
						g2d.dispose();
					}
				};
			}

			@Override
			protected Container createToolBarComponent() {
				return new JTransparentPanel();
			}

		};
		// The home dashboard is created before the trailing buttons, so the active dashboard
		// exists when its background is set just below.
		dashBoard = tabbedPane.createDashboard("Home Page");
		tabbedPane.setUseFloatingPalette(false);
		tabbedPane.getGadgetManager().addDashboard(dashBoard);
		tabbedPane.getActiveDashboard().setBackground(
				new java.awt.Color(198, 202, 207));

		tabbedPane.setTabTrailingComponent(createDashboardButtons());
		tabbedPane.setBoldActiveTab(true);
		tabbedPane.setBackground(java.awt.Color.red);
		dashBoard.setBorder(new EmptyBorder(0, 0, 0, 0));
		tabbedPane.setContentBorderInsets(new Insets(0, 0, 0, 0));
		tabbedPane.getGadgetManager().setAllowMultipleGadgetInstances(true);
		tabbedPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		add(createButtons(), JideBoxLayout.FIX);
		add(tabbedPane, JideBoxLayout.FLEXIBLE);
		setInitializing(false);
	}

	public boolean isInitializing() {
		return initializing;
	}

	public void setInitializing(boolean initializing) {
		this.initializing = initializing;
	}

	private JPanel createDashboardButtons() {
		JTransparentPanel panel = new JTransparentPanel();
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.X_AXIS));
		panel.setBorder(new EmptyBorder(0, 0, 0, 30));

		JFXPanel fXPanel = new JFXPanel();
		fXPanel.setOpaque(true);

		panel.add(fXPanel, JideBoxLayout.FLEXIBLE);
		// JavaFX nodes must be created on the FX thread, so the toolbar is filled in later while
		// the empty Swing panel is returned at once.
		Platform.runLater(new Runnable() {
			public void run() {
				ToolBar toolBar = new ToolBar();
				
				toolBar.getStyleClass().addAll( "lightgray", "topline");
				toolBar.setMaxHeight(19);
				toolBar.setMinHeight(19);
				toolBar.setMinWidth(300);
				Scene scene = new Scene(toolBar);

				

				Label label = new Label("Columns");
				label.getStyleClass().add("dashboardbutton");
				// Values range from 1 to 9, and with cyclic off the arrows stop at both ends
				// instead of wrapping.
				listSpinner = new ListSpinner<Integer>(1,9);
				listSpinner.setMinWidth(35);
				listSpinner.setMaxWidth(35);
				listSpinner.setArrowPosition(ListSpinner.ArrowPosition.SPLIT);
				listSpinner.setEditable(false);
				listSpinner.setCyclic(false);
				listSpinner.setMaxHeight(19);
				listSpinner.setMinHeight(19);
				listSpinner.setTooltip(new Tooltip("Increase/Decrease the number of columns in the current dashboard"));
				listSpinner.getStyleClass().add("dashboardbutton");
				listSpinner.valueProperty().addListener(new ChangeListener<Integer>() {
			        @Override 
			        public void changed(ObservableValue<? extends Integer> ov, Integer t, Integer t1) {
			        	int num = t1, previous = t;
			        	// Skips changes made while the page initializes or while the dashboard's
			        	// own count is being mirrored, so those write no settings.
			        	if (isInitializing() || mirroringColumns)
							return;
			        	SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								Dashboard dash = tabbedPane.getActiveDashboard();
								int nbCols = dash.getColumnCount();
								// A step up to a count the dashboard already has is ignored: with
								// 4 columns, going from 3 to 4 returns here, while going from 4 to
								// 5 sets 5 columns, stores it and schedules a save.
								if (nbCols >= num && previous < num)
									return;
								dash.setColumnCount(num);
								JoraSettings joraSettings = JoraSettings.getInstance();
								joraSettings.getProperties().setProperty(SPINNER_COUNT,
										String.valueOf(num));
								timerSaveSettings.restart();		
							};
			        	});
			        };
			    });
				
				Button b = new Button();
				b.setGraphic(new ImageView("/com/syvafen/joracommon/img/add.png"));
				b.setMaxHeight(19);
				b.setMinHeight(19);
				b.setTooltip(new Tooltip("Add a Tab to the Dashboard"));
				b.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					public void handle(javafx.event.ActionEvent t) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								String title = "Untitled ";
								int nb;
								// The search starts one past the tab count and moves on while a
								// dashboard with that title exists: with 2 tabs and "Untitled 3"
								// taken, the new tab becomes "Untitled 4".
								for (nb = tabbedPane.getDashboardCount() + 1; tabbedPane
										.getGadgetManager().getDashboardIndex(
												title + nb) >= 0; nb++);
								title += nb;
								tabbedPane.getGadgetManager().addDashboard(
										new Dashboard(title));
								tabbedPane.getGadgetManager()
										.setActiveDashboardKey(title);
								tabbedPane.showPalette();
								// The palette is shown for the new tab, so the toggle is selected
								// to match it.
								toggleButton.setSelected(true);
							}
						});
					}
				});

				toggleButton = new ToggleButton("Palette");
				
				toggleButton.setMaxHeight(19);
				toggleButton.setMinHeight(19);
				toggleButton.setTooltip(new Tooltip("Show or Hide Palette gadgets"));
				toggleButton.getStyleClass().add("dashboardbutton");
				toggleButton.setOnAction(new EventHandler<javafx.event.ActionEvent>() {
					public void handle(javafx.event.ActionEvent t) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The palette follows the toggle's state at the moment the Swing
								// runnable runs.
								if (toggleButton.isSelected())
									tabbedPane.showPalette();
								else
									tabbedPane.hidePalette();
							}
						});
					}
				});
				Region spacer = new Region();
				spacer.setMinWidth(10);
				
				Region spacer1 = new Region();
				// The growing spacer pushes the label, spinner and buttons to the right end of the
				// toolbar.
				HBox.setHgrow(spacer1, Priority.ALWAYS);
				toolBar.getItems().addAll(new Node[]{spacer1, label, listSpinner, spacer, b, toggleButton});
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightSkin.css");
				scene.getStylesheets().addAll("/com/syvafen/lighty/LightyStyle.css");
				fXPanel.setScene(scene);
			}
		});
		return panel;
	}

	protected JPanel createButtons() {
		JPanel jBarButton = new JPanel() {
			@Override
			public Dimension getPreferredSize() {
				// Keeps the width the layout computes but fixes the height at 20 pixels.
				Dimension dim = super.getPreferredSize();
				return new Dimension(dim.width, 20);
			}
		};

		return jBarButton;
	}

	public void setLayoutChanged(boolean layoutChanged) {
		this.layoutChanged = layoutChanged;
	}

	public boolean isLayoutChanged() {
		return layoutChanged;
	}



	/**
	 * Does nothing here; the save timer and propertyChange both route to it, so a subclass that
	 * overrides it receives every save request.
	 */
	protected void saveDashboardSettings() {
	};

	protected void loadDashBoardSettings() {

		try {
			File f = Utilities.getFile(DASHBOARD_SETTINGS_FILE);
			DashboardPersistenceUtils.load(tabbedPane, f.getAbsolutePath());
		} catch (final ParserConfigurationException | SAXException | IOException ex) {
			Utilities.logError(ex);
			// If the file cannot be read or parsed, the error is logged and the active dashboard
			// falls back to 5 columns.
			tabbedPane.getActiveDashboard().setColumnCount(5);
		}
		JoraSettings joraSettings = JoraSettings.getInstance();
		// Any failure here, such as a missing property for which Integer.valueOf throws, is
		// swallowed and the spinner's value is left as it was.
		try {
			spinner.setValue(Integer.valueOf(joraSettings.getProperties()
					.getProperty(SPINNER_COUNT)));
		} catch (Exception ex) {
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String property = evt.getPropertyName();
		// A save-needed notice saves at once instead of going through the timer.
		if (property.equals(AbstractGadgetPage.PROPERTY_SAVE_NEEDED))
			saveDashboardSettings();
	}

	public void addDbStateListener(DbStateListener listener) {
		dbStateListeners.addDBListener(listener);
	}

	public void removeDbStateListener(DbStateListener listener) {
		dbStateListeners.removeDBListener(listener);
	}

	@Override
	public void DbStateChanged(DBEvent dbEvent) {
		// Passes each database state change on to every listener registered through
		// addDbStateListener.
		dbStateListeners.fireDbStateChanged(dbEvent);
	}

}
