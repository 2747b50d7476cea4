/*
 * Lists ASH sessions or SQL statements with their peak PGA or temp space use in a hierarchical
 * table whose rows expand into the matching SQLs or sessions. OraTableModel always exposes nine
 * columns, and the view shows a subset by removing and re-adding the TableColumn objects kept in
 * the col* fields. Which columns are visible is driven by the group-by choice (currentChoice) and
 * the metric choice (displayChoice). optionsButton and setSettings change those choices and
 * rearrange the columns, and loadAshDatas fetches rows on a background thread and installs them on
 * the EDT. Expanding a row calls getChildValueAt, which returns an empty child model at once and
 * fills it from another thread; createChildComponent then hides the metric not displayed and sorts
 * on the one shown.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.grid.HierarchicalTable;
import com.jidesoft.grid.HierarchicalTableComponentFactory;
import com.jidesoft.grid.HierarchicalTableModel;
import com.jidesoft.grid.TableUtils;
import com.jidesoft.grid.TreeLikeHierarchicalPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.swing.Table.EditableJtable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.DoubleUnitProgress;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.renderers.DoubleWithUnitRenderer;
import com.syvafen.joracommon.swing.Table.renderers.StringRenderer;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;
import com.syvafen.lighty.db.ash.events.AshEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.db.listeners.DBSessionListener;
import com.syvafen.lighty.db.models.FitScrollPane;
import com.syvafen.lighty.db.rows.AshSessionSqlRow;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Registered as a property change listener on the StringRenderer editor of each child table built
 * in createChildComponent.
 */
public class AshPgaTempGadget extends AshSimpleTableGadgetModel implements PropertyChangeListener {


	/**
	 * Values for currentChoice and the group-by combo, saved under the "choice" settings key.
	 */
	public static final String GROUP_BY_SESSION = "Session";
	public static final String GROUP_BY_SQL = "Sql";
		
	/**
	 * Header texts of the OraTableModel columns; setSettings matches headers against these to
	 * re-find each TableColumn.
	 */
	private static final String SESSION = "Session";
	private static final String SQL = "Sql Id";
	private static final String SQL_TYPE = "Type";
	private static final String SQL_TEXT = "Text";
	private static final String USER = "User";
	private static final String PROGRAM = "Program";
	
	/**
	 * Each string both selects a metric and is the header of that metric's column; displayChoice
	 * is also sent as the gadget title.
	 */
	public static final String DISPLAY_PGA = "Max PGA";
	public static final String DISPLAY_TEMP = "Max Temp Used";
	
	/**
	 * Metric selector shown in the options dialog beside the inherited group-by combo jComboBox.
	 */
	protected JComboBox jComboDisplay;
	
	private String displayChoice = DISPLAY_PGA;
	
	/**
	 * Kept while removed from the view so they can be re-added when grouping or metric changes;
	 * the constructor first binds each to the column at its model index.
	 */
	private TableColumn colInstance;
	private TableColumn colPga;
	private TableColumn colTemp;
	private TableColumn colSession;
	private TableColumn colSqlId;
	private TableColumn colSqlType;
	private TableColumn colSqlText;
	private TableColumn colUser;
	private TableColumn colProgram;
	
	
	
	/**
	 * Builds the table, then hides Instance, Sql Id, Type, Text and Max Temp Used, leaving
	 * Session, User, Program and Max PGA: the layout for session grouping with PGA displayed. The
	 * getColumn indexes follow ColumnsTitle in OraTableModel and are all read before any removal,
	 * so they equal model indexes.
	 */
	public AshPgaTempGadget(Gadget g)
	{
		super(g);

		initTable();
		overlayTable.setActualComponent(scrollTablePane);
		
		currentChoice=GROUP_BY_SESSION;
		colInstance=oraTable.getColumnModel().getColumn(0);
		colSession=oraTable.getColumnModel().getColumn(1);
		colSqlId=oraTable.getColumnModel().getColumn(2);
		colUser=oraTable.getColumnModel().getColumn(3);
		colProgram=oraTable.getColumnModel().getColumn(4);
		colSqlType=oraTable.getColumnModel().getColumn(5);
		colSqlText=oraTable.getColumnModel().getColumn(6);
		colPga=oraTable.getColumnModel().getColumn(7);
		colTemp=oraTable.getColumnModel().getColumn(8);
		oraTable.getColumnModel().removeColumn(colInstance);
		oraTable.getColumnModel().removeColumn(colSqlId);
		oraTable.getColumnModel().removeColumn(colSqlType);
		oraTable.getColumnModel().removeColumn(colSqlText);
		oraTable.getColumnModel().removeColumn(colTemp);
		
		// The combos start on the field values; optionsButton compares their selection before and
		// after the dialog to detect a change.
		jComboBox = new JComboBox(new String[] { GROUP_BY_SESSION, GROUP_BY_SQL });
		jComboBox.setSelectedItem(currentChoice);
		jComboDisplay = new JComboBox(new String[] { DISPLAY_PGA, DISPLAY_TEMP });
		jComboDisplay.setSelectedItem(displayChoice);
		
	}

	public void removeDBSessionListener(DBSessionListener dl) {
		dBSessionListeners.removeDBSessionListener(dl);
	}
	
	
	
	/**
	 * For database versions below 11200 the inherited handling is skipped entirely and only the
	 * overlay is updated.
	 */
	@Override
	public void AshChanged(AshEvent ev) {
		// this version is supported since 11.2 only
		if (structDb.getDbVersion()<11200) {
			overlayTable.setNotAvailable();
		} else {
			super.AshChanged(ev);
		}
	}

	@Override
	protected void initTable() {
		tableModel = new OraTableModel();
		super.initTable();
		oraTable.setComponentFactory(new HierarchicalTableComponentFactory() {
			
			public Component createChildComponent(HierarchicalTable table,
					Object value, int row) {
				
				// A null child value yields an empty panel instead of a table.
				if (value == null) {
					return new JPanel();
				}
				
				TableModel model = (TableModel) value;
					
				JoraTable childTable = new JoraTable(model) {
					@Override
					public void scrollRectToVisible(Rectangle aRect) {
						Utilities.scrollRectToVisible(this, aRect);
					}
				};
				
				// One StringRenderer serves as editor for session and SQL id cells, which is why
				// those are the editable columns in the child models.
				StringRenderer stringRenderer = new StringRenderer();
				childTable.setDefaultEditor(SqlId.class, stringRenderer);
				childTable.setDefaultEditor(AshSessionInfoDisplay.class, stringRenderer);
				stringRenderer.addPropertyChangeListener(AshPgaTempGadget.this);
				childTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				TableColumn col;
				int sortColumn;
				// The child model follows currentChoice: session grouping expands into
				// SqlsChildTableModel (Sql Id, Type, PGA, Temp, Text) and SQL grouping into
				// SessionsChildTableModel (Instance, Session, User, Program, PGA, Temp). Only the
				// metric matching displayChoice is kept, e.g. session grouping with Max PGA
				// removes column 3, the Temp column.
				switch (currentChoice) {
				case GROUP_BY_SESSION:
					sortColumn=2;
					switch (displayChoice) {
					case DISPLAY_PGA : col=childTable.getColumnModel().getColumn(3);
						break;
					default: col=childTable.getColumnModel().getColumn(2);
						break;
					}
					break;
				default:
					sortColumn=4;
					switch (displayChoice) {
					case DISPLAY_PGA : col=childTable.getColumnModel().getColumn(5);
						break;
					default:col=childTable.getColumnModel().getColumn(4);
						break;
					}
					break;
				}
				childTable.getColumnModel().removeColumn(col);
				
				// After the removal the kept metric is at view position 2 for SQL children (Sql
				// Id, Type, metric, Text) or 4 for session children, the index sorted on here.
				childTable.sortColumn(sortColumn, true, false);
				new EditableJtable(childTable);
				
				FitScrollPane pane = new FitScrollPane(childTable);
				TreeLikeHierarchicalPanel treeLikeHierarchicalPanel = new TreeLikeHierarchicalPanel(pane);
				treeLikeHierarchicalPanel.setBackground(ColorsFactory.SINGLE_LINE_2);
				return treeLikeHierarchicalPanel;
			}
			
			// Nothing is released when a child panel is discarded.
			public void destroyChildComponent(HierarchicalTable table,
					Component component, int row) {
			}
		});
	}

	
	@Override
	public Map<String, String> getSettings() {
		HashMap<String, String> hash = new HashMap<String, String>();
		hash.put("choice", currentChoice);
		hash.put("displayChoice", displayChoice);
		hash.put("Text", String.valueOf(colSqlText.getWidth()));
		hash.put("Type", String.valueOf(colSqlType.getWidth()));
		hash.put("tablePrefs", TableUtils.getTablePreferenceByName(oraTable).replaceAll(" ", "_"));
		hash.put("tableSortPrefs", TableUtils.getSortableTablePreference(oraTable));
		return hash;
	}

	
	@Override
	public void setSettings(final Map<String, String> settings) {
		if (settings.containsKey("choice")) {
			currentChoice = settings.get("choice");
		}
		if (settings.containsKey("displayChoice")) {
			displayChoice = settings.get("displayChoice");
			// The title is updated only when a metric choice was stored.
			firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", displayChoice);
		}
		
		int sqlTextSize = 250;
		if (settings.containsKey("Text")) {
			sqlTextSize = Integer.valueOf(settings.get("Text"));
		}
		
		// Syncing the combos makes the next optionsButton comparison start from the restored
		// choices.
		jComboBox.setSelectedItem(currentChoice);
		jComboDisplay.setSelectedItem(displayChoice);
		if (settings.containsKey("tablePrefs")) {
			tablePrefs = settings.get("tablePrefs");
			// The layout string is stored with underscores by getSettings and passed through
			// Utilities.formatTablePrefs before being applied.
			TableUtils.setTablePreferenceByName(oraTable, Utilities.formatTablePrefs(tablePrefs));
		}
		if (settings.containsKey("tableSortPrefs")) {
			TableUtils.setSortableTablePreference(oraTable, settings.get("tableSortPrefs"));
		}

		// Binding is deferred so the fields match whatever columns the column model holds once the
		// preferences above are in place.
		SwingUtilities.invokeLater(new Runnable(){
						@Override
						public void run() {
							TableColumnModel columnModel = oraTable.getColumnModel();
							for (int i = 0; i < columnModel.getColumnCount(); i++) {
								TableColumn col = columnModel.getColumn(i);
								String headerValue = (String)columnModel.getColumn(i).getHeaderValue();
								// Only columns currently in the view are seen; a field whose
								// column is not shown keeps its earlier object, and an unlisted
								// header changes nothing.
								switch (headerValue) {
								case SESSION:
									colSession=col;
									break;
								case SQL:
									colSqlId=col;
									break;
								case SQL_TYPE:
									colSqlType=col;
									// Type defaults to 150 and Text to 250 when no width was
									// saved.
									int sqlTypeSize=150;
									if (settings.containsKey("Type")) {
										sqlTypeSize=Integer.valueOf(settings.get("Type"));
									}
									colSqlType.setPreferredWidth(sqlTypeSize);
									break;
								case SQL_TEXT:
									colSqlText=col;
									int sqlTextSize=250;
									if (settings.containsKey("Text")) {
										sqlTextSize=Integer.valueOf(settings.get("Text"));
									}
									colSqlText.setPreferredWidth(sqlTextSize);
									break;
								case USER:
									colUser=col;
									break;
								case PROGRAM:
									colProgram=col;
									break;
								case DISPLAY_PGA:
									colPga=col;
									// Both metric columns get a minimum width of 150.
									colPga.setMinWidth(150);
									break;
								case "Instance":
									colInstance=col;
									break;
								case DISPLAY_TEMP:
									colTemp=col;
									colTemp.setMinWidth(150);
									break;
								}
							}
							if (currentChoice.equals(GROUP_BY_SQL)) {
								columnModel.removeColumn(colSession);
								columnModel.removeColumn(colUser);
								columnModel.removeColumn(colProgram);
							}
							if (displayChoice.equals(DISPLAY_TEMP)) {
								columnModel.removeColumn(colPga);
							}
						}
				    });
	}
	
	 @Override
	    public void optionsButton(GadgetButtonsEvent ev) {
	    	
	        Object[] message = new Object[2];
	                
	        JPanel jp = new JPanel();
	        jp.setLayout(new JideBoxLayout(jp, BoxLayout.X_AXIS));
	        jp.add(new JLabel("Group by"), JideBoxLayout.FIX);
	        jp.add(jComboBox, JideBoxLayout.FLEXIBLE);
	        
	        JPanel jp1 = new JPanel();
	        jp1.setLayout(new JideBoxLayout(jp1, BoxLayout.X_AXIS));
	        jp1.add(new JLabel("Display"), JideBoxLayout.FIX);
	        jp1.add(jComboDisplay, JideBoxLayout.FLEXIBLE);
	        
	        
	        message[0] = jp;
	        message[1] = jp1;

	        // Read before the dialog because the combos themselves are edited in it; a missing
	        // selection is compared as a single space.
	        String oldStatname = (String)jComboBox.getSelectedItem();
	        if (oldStatname == null) oldStatname = " ";
	        String oldDisplayName = (String)jComboDisplay.getSelectedItem();
	        if (oldDisplayName == null) oldDisplayName = " ";
	        
	        String[] options = { "Ok" };
	        JideOptionPane.showOptionDialog(this, message, "Options ",
	                        JideOptionPane.DEFAULT_OPTION,
	                        JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
	        
	        
	        // A combo with no selection ends the method without applying anything.
	        String newStatname = (String)jComboBox.getSelectedItem();
	        if (newStatname == null) return;  
	        String newDisplayName = (String)jComboDisplay.getSelectedItem();
	        if (newDisplayName == null) return;  
	        	        
	        
	        // Columns are rearranged before the reload so the new layout is in place when rows
	        // arrive; "saveNeeded" signals that the stored settings are out of date.
	        if (!oldStatname.equals(newStatname) || !oldDisplayName.equals(newDisplayName)) {
	        	if (!oldStatname.equals(newStatname)) {
			        currentChoice = newStatname; 
			        switchGroupColumns();
		        }
	        	if (!oldDisplayName.equals(newDisplayName)) {
			        displayChoice = newDisplayName; 
			        switchDisplayedColumns();
			        // update title
			        firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ", displayChoice);
		        }
	        	firePropertyChange("saveNeeded", 0, 1);
		        loadAshDatas();
	        }
	        
	   
	}
	
	/**
	 * Each re-added column goes to the end of the model and is then moved to a fixed position.
	 * Traced from session grouping [Session, User, Program, Max PGA]: SQL grouping gives [Sql Id,
	 * Session, User, Program, Max PGA, Type, Text], then after removals [Sql Id, Max PGA, Type,
	 * Text]; switching back removes the SQL columns and restores Session, User, Program at
	 * positions 0 to 2.
	 */
	private void switchGroupColumns() {
		TableColumnModel columnModel = oraTable.getColumnModel();
        switch (currentChoice) {
	        case GROUP_BY_SESSION : 
	        	columnModel.removeColumn(colSqlId);
				columnModel.removeColumn(colSqlType);
				columnModel.removeColumn(colSqlText);
				columnModel.addColumn(colSession);
				columnModel.moveColumn(columnModel.getColumnCount()-1, 0);
				columnModel.addColumn(colUser);
				columnModel.moveColumn(columnModel.getColumnCount()-1, 1);
				columnModel.addColumn(colProgram);
				columnModel.moveColumn(columnModel.getColumnCount()-1, 2);
				break;
	        case GROUP_BY_SQL :
	        	columnModel.addColumn(colSqlId);
				columnModel.moveColumn(columnModel.getColumnCount()-1, 0);
				columnModel.addColumn(colSqlType);
				columnModel.addColumn(colSqlText);
				columnModel.removeColumn(colSession);
				columnModel.removeColumn(colUser);
				columnModel.removeColumn(colProgram);
				// Instance is dropped as well; loadAshDatas puts it back at position 0 only for
				// session grouping on RAC.
				columnModel.removeColumn(colInstance);
				break;
        }
	}
	
	/**
	 * Appends the chosen metric column at the end and removes the other, so the metric becomes the
	 * last visible column.
	 */
	private void switchDisplayedColumns() {
		TableColumnModel columnModel = oraTable.getColumnModel();
        switch (displayChoice) {
	        case DISPLAY_PGA : 
	        	columnModel.addColumn(colPga);
				columnModel.removeColumn(colTemp);
				break;
	        case DISPLAY_TEMP :
	        	columnModel.addColumn(colTemp);
				columnModel.removeColumn(colPga);
				break;
        }
	}
	
	@Override
	protected void loadAshDatas() {
		// The previous load is only interrupted, not waited for. Its rows are dropped on the EDT
		// once this newer thread has replaced it.
		if (threadLoadAshDatas.isAlive()) {
			threadLoadAshDatas.interrupt();
		}
		SwingUtilities.invokeLater(new Runnable() {
									@Override
									public void run() {
										// Removing Instance before adding it keeps it from
										// appearing twice on repeated loads; it is then moved to
										// position 0.
										if (currentChoice.equals(GROUP_BY_SESSION) && structDb!=null && structDb.isRac()) {
											oraTable.getColumnModel().removeColumn(colInstance);
											oraTable.getColumnModel().addColumn(colInstance);
											oraTable.getColumnModel().moveColumn(oraTable.getColumnModel().getColumnCount()-1, 0);
										} 
									}	
		});
		
        // The fetch reads currentChoice and displayChoice when this thread runs, not when it is
        // created.
        threadLoadAshDatas = new Thread(new Runnable() {
            @Override
            public void run() {
            	// Captured so the EDT step can tell whether this thread is still the latest load.
            	final Thread self = Thread.currentThread();
            	ArrayList<AshSessionSqlRow> list = new ArrayList<AshSessionSqlRow>();
            	list = ashList.getAshBySessionSqlForPgaTemp(currentChoice, displayChoice); 
            	final ArrayList<AshSessionSqlRow> list1 = list;
            	
            	SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// a newer load has replaced this one; drop this result
						if (self != threadLoadAshDatas)
							return;
						tableModel.setDatas(list1);
		            	overlayTable.hideOverlay();
						// SQL texts are looked up on the EDT after the rows are in the model; the
						// nested invokeLater refreshes the table once every text is set.
						for (AshSessionSqlRow row : list1) {
		            		row.getSqlId().setSqlText(structDb.getSqlText(row.getSqlId().getSqlId()));
		            	}
			            SwingUtilities.invokeLater(new Runnable() {
													@Override
													public void run() {
														tableModel.fireTableDataChanged();
													}
			            	
			            });
					}
				});

            }
        });
        
        // The loading overlay is shown before the thread starts and hidden by the EDT step that
        // installs the rows.
        threadLoadAshDatas.setName("load Ash PGA Temp");
        overlayTable.setLabelLoading();
        threadLoadAshDatas.start();
    }

	
	
	/**
	 * Top-level model with all nine columns always present; getValueAt and getColumnClass use the
	 * ColumnsTitle order, whatever the view currently shows.
	 */
	class OraTableModel extends SimpleTableGadgetModel.oraTableModel implements HierarchicalTableModel{
		
		public OraTableModel()
		{
			super();
			ColumnsTitle= new String[]{"Instance", SESSION, SQL, USER, PROGRAM, SQL_TYPE, SQL_TEXT, DISPLAY_PGA, DISPLAY_TEMP};
		}
		
		@Override
		public void setDatas(ArrayList<?> listDatas) {
			this.listDatas = listDatas;		
			fireTableDataChanged();
		}
		
		@Override
		public int getColumnCount() {
			return ColumnsTitle.length;
		}

		@Override
		public Object getValueAt(final int rowIndex, int columnIndex) {
			// Session and metric cells build a new object on every read; nothing is cached between
			// calls.
			final AshSessionSqlRow row = (AshSessionSqlRow) listDatas.get(rowIndex);
			switch (columnIndex) {
				case 0:
					return structDb.getInstanceName(row.getAshSessionInfoRow().getInstId());
				case 1:
					AshSessionInfoRow sessionInfoRow=row.getAshSessionInfoRow();
					AshSessionInfoDisplay infoDisplay = new AshSessionInfoDisplay();	
					infoDisplay.setSid(sessionInfoRow.getSid());
					infoDisplay.setSerial(sessionInfoRow.getSerial());
					infoDisplay.setInstId(sessionInfoRow.getInstId());
					infoDisplay.setKeyMapId(sessionInfoRow.getKeyMapId());
					infoDisplay.setStringMap(sessionInfoRow.getStringMap());
					infoDisplay.setAshMinTime(sessionInfoRow.getAshMinTime());
					infoDisplay.setAshMaxTime(sessionInfoRow.getAshMaxTime());
					infoDisplay.setSampledRows(sessionInfoRow.getSampledRows());
					// The user name is set only when the user id is in structDb's user map; column
					// 3 falls back to a single space the same way.
					if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId()))
						infoDisplay.setUserName(structDb.getUserHashMap().get(sessionInfoRow.getUserId()));
					infoDisplay.setColDisplayed(0);
					infoDisplay.setServiceName(structDb.getServiceList().getServiceName(sessionInfoRow.getServiceHash()));
					return infoDisplay;
				case 2:
					return row.getSqlId();
				case 3:
					if (structDb.getUserHashMap().containsKey(row.getAshSessionInfoRow().getUserId()))
						return structDb.getUserHashMap().get(row.getAshSessionInfoRow().getUserId());
					else
						return " ";
				case 4:
					return row.getAshSessionInfoRow().getProgram();
				case 5:
					return JoraCommonSettings.getInstance().getCommandType(row.getSqlId().getSqlOpCode());
				case 6:
					return row.getSqlId().getTruncSqlText();
				case 7:
					// Metric cells pair the row's maximum with its total for that resource, in Mb,
					// with a color per metric.
					return new DoubleUnitProgress(row.getMaxPgaUsed(), "Mb", 0, row.getTotalPgaUsed(), ColorsFactory.DB_CPU_COLOR, false);
				case 8:
					return new DoubleUnitProgress(row.getMaxTempUsed(), "Mb", 0, row.getTotalTempUsed(), ColorsFactory.DB_IO_COLOR, false);
				default:
					return "";
			}
		}

		
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1 || columnIndex == 2;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return AshSessionInfoDisplay.class;
			case 2:
				return SqlId.class;
			case 3:
				return String.class;
			case 4:
				return String.class;
			case 5:
				return String.class;
			case 6:
				return SqlText.class;
			case 7:
				return DoubleUnitProgress.class;
			case 8:
				return DoubleUnitProgress.class;
			default:
				return String.class;
			}
		}

		
		
		@Override
		public String getColumnName(int column) {
			return ColumnsTitle[column];
		}
		
		@Override
		public int getRowCount() {
			return listDatas.size();
		}
		
		/**
		 * Every row reports a child, so each one can be expanded.
		 */
		public boolean hasChild(int row) {
			return true;
		}

		public boolean isHierarchical(int row) {
			return true;
		}
		
		

		/**
		 * Starts one new thread per expansion that loads the raw rows behind the clicked row from
		 * ashList under the current choices. SQL grouping expands into sessions, and any other
		 * value into SQL statements.
		 */
		public Object getChildValueAt(final int row) {
			final AshSessionSqlRow ashRow = (AshSessionSqlRow) listDatas.get(row);
			Thread t;
			switch (currentChoice) {
				case GROUP_BY_SQL:
					final SessionsChildTableModel sessChildTableModel = new SessionsChildTableModel();
					t = new Thread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	final ArrayList<AshSessionSqlRow> rows = ashList.getRawDataForPgaTemp(currentChoice, displayChoice, ashRow);
		                    	SwingUtilities.invokeLater(new Runnable() {
										                    		@Override
										                    		public void run() {
																		sessChildTableModel.setdatas(rows);   
		                    			  							}
		                    	});
		                    }
		            });
		            t.start();
					return sessChildTableModel;
				default :
					final SqlsChildTableModel sqlChildTableModel = new SqlsChildTableModel();
		            t = new Thread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	// The rows are handed to the model first, then their SQL texts are
		                    	// looked up on this background thread and a final
		                    	// fireTableDataChanged shows them.
		                    	final ArrayList<AshSessionSqlRow> rows = ashList.getRawDataForPgaTemp(currentChoice, displayChoice, ashRow);
		                    	SwingUtilities.invokeLater(new Runnable() {
						                    				@Override
						                    				public void run() {
																sqlChildTableModel.setdatas(rows);   
		                    			  					}
		                    	});
		                    	
			            		for (final AshSessionSqlRow row : rows) {
			            			row.getSqlId().setSqlText(structDb.getSqlText(row.getSqlId().getSqlId()));
			            		}
			            		SwingUtilities.invokeLater(new Runnable() {@Override public void run() {sqlChildTableModel.fireTableDataChanged();}});

		                    }
		            });
		            t.start();
					return sqlChildTableModel;
			}						
				
		}

		public boolean isExpandable(int row) {
			return true;
		}

	
	  }
	
	/**
	 * Child rows for SQL grouping: the sessions behind one SQL statement, with Instance, Session,
	 * User, Program and both metrics; createChildComponent removes the metric not displayed.
	 */
	class SessionsChildTableModel extends AbstractTableModel {
	
		/**
		 * Starts empty so the child table can render before setdatas delivers the rows.
		 */
		ArrayList<AshSessionSqlRow> listChildDatas=new ArrayList<AshSessionSqlRow>();
		
		public void setdatas(ArrayList<AshSessionSqlRow> listChildDatas) {
			this.listChildDatas = listChildDatas;
			fireTableDataChanged();
		}
		
		public void destroyDatas() {
			// Leaves the list null; setdatas must be called before the model is read again.
			this.listChildDatas = null;
			fireTableDataChanged();
		}
		
		public SessionsChildTableModel(ArrayList<AshSessionSqlRow> listChildDatas) {
			this.listChildDatas = listChildDatas;
		}
		
		public SessionsChildTableModel() {
		}
		
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return String.class;
			case 1:
				return AshSessionInfoDisplay.class;
			case 2:
				return String.class;
			case 3:
				return String.class;
			case 4:
				return DoubleWithUnitRenderer.class;
			case 5:
				return DoubleWithUnitRenderer.class;
			default:
				return String.class;
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 1;
		}

		
		
		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return "Instance";
			case 1:
				return SESSION;
			case 2:
				return USER;
			case 3:
				return PROGRAM;
			case 4:
				return DISPLAY_PGA;
			case 5:
				return DISPLAY_TEMP;
			default:
				return "null";
			}
		}
		@Override
		public int getRowCount() {
			return listChildDatas.size();
		}

		@Override
		public int getColumnCount() {
			return 6;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AshSessionSqlRow row=listChildDatas.get(rowIndex);
			AshSessionInfoRow sessionInfoRow=row.getAshSessionInfoRow();
			switch (columnIndex) {
			case 0:
				return structDb.getInstanceName(sessionInfoRow.getInstId());
			case 1:
				AshSessionInfoDisplay infoDisplay = new AshSessionInfoDisplay();	
				infoDisplay.setSid(sessionInfoRow.getSid());
				infoDisplay.setSerial(sessionInfoRow.getSerial());
				infoDisplay.setInstId(sessionInfoRow.getInstId());
				infoDisplay.setKeyMapId(sessionInfoRow.getKeyMapId());
				infoDisplay.setStringMap(sessionInfoRow.getStringMap());
				infoDisplay.setAshMinTime(sessionInfoRow.getAshMinTime());
				infoDisplay.setAshMaxTime(sessionInfoRow.getAshMaxTime());
				infoDisplay.setSampledRows(sessionInfoRow.getSampledRows());
				infoDisplay.setColDisplayed(0);
				if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId()))
					infoDisplay.setUserName(structDb.getUserHashMap().get(sessionInfoRow.getUserId()));
				infoDisplay.setServiceName(structDb.getServiceList().getServiceName(sessionInfoRow.getServiceHash()));
				return infoDisplay;
			case 2:
				if (structDb.getUserHashMap().containsKey(sessionInfoRow.getUserId()))
					return structDb.getUserHashMap().get(sessionInfoRow.getUserId());
				else
					return " ";
			case 3:
				return sessionInfoRow.getProgram();
			case 4:
				return new DoubleUnitProgress(row.getMaxPgaUsed(), "Mb", 0, row.getTotalPgaUsed(), ColorsFactory.DB_CPU_COLOR, false);
			case 5:
				return new DoubleUnitProgress(row.getMaxTempUsed(), "Mb", 0, row.getTotalTempUsed(), ColorsFactory.DB_IO_COLOR, false);
			default:
				return "null";
			}
		}
	  }
	
	/**
	 * Child rows for session grouping: the SQL statements run by one session, with Sql Id, Type,
	 * both metrics and Text.
	 */
	class SqlsChildTableModel extends AbstractTableModel {
	
		ArrayList<AshSessionSqlRow> listChildDatas=new ArrayList<AshSessionSqlRow>();
		
		public void setdatas(ArrayList<AshSessionSqlRow> listChildDatas) {
			this.listChildDatas = listChildDatas;
			fireTableDataChanged();
		}
		
		public void destroyDatas() {
			this.listChildDatas = null;
			fireTableDataChanged();
		}
		
		public SqlsChildTableModel(ArrayList<AshSessionSqlRow> listChildDatas) {
			this.listChildDatas = listChildDatas;
		}
		
		public SqlsChildTableModel() {
		}
		
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return SqlId.class;
			case 1:
				return String.class;
			case 2:
				return DoubleWithUnitRenderer.class;
			case 3:
				return DoubleWithUnitRenderer.class;
			case 4:
				return SqlText.class;
			default:
				return String.class;
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return columnIndex == 0;
		}

		
		
		@Override
		public String getColumnName(int column) {
			switch (column) {
			case 0:
				return SQL;
			case 1:
				return SQL_TYPE;
			case 2:
				return DISPLAY_PGA;
			case 3:
				return DISPLAY_TEMP;
			case 4:
				return SQL_TEXT;
			default:
				return "null";
			}
		}
		@Override
		public int getRowCount() {
			return listChildDatas.size();
		}

		@Override
		public int getColumnCount() {
			return 5;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AshSessionSqlRow row=listChildDatas.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return row.getSqlId();
			case 1:
				return JoraCommonSettings.getInstance().getCommandType(row.getSqlId().getSqlOpCode());
			case 2:
				return new DoubleUnitProgress(row.getMaxPgaUsed(), "Mb", 0, row.getTotalPgaUsed(), ColorsFactory.DB_CPU_COLOR, false);
			case 3:
				return new DoubleUnitProgress(row.getMaxTempUsed(), "Mb", 0, row.getTotalTempUsed(), ColorsFactory.DB_IO_COLOR, false);
			case 4:
				return row.getSqlId().getTruncSqlText();
			default:
				return "null";
			}
		}
	  }		

}
