/*
 * A Swing panel that serves as both the table cell renderer and the cell editor for text-like
 * values, with many custom value types. Both factory methods call the updateItems hook and return
 * the panel itself. Mouse motion tests the pointer against rectString to switch between the hand
 * and default cursors. A left-button release inside that rectangle fires an "editorClicked"
 * property change carrying the current value. A popup menu built at construction copies the value,
 * or its SQL, to the system clipboard, or fires filter events, and it shows only the entries that
 * suit the type of the protected value field.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.syvafen.joracommon.swing.Table.Types.AshClassEventDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshClientIdDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshInstanceServiceDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshMachProgUserDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshObjectRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshServiceModuleActionDisplay;
import com.syvafen.joracommon.swing.Table.Types.AshSessionInfoDisplay;
import com.syvafen.joracommon.swing.Table.Types.DisplayValueInCell;
import com.syvafen.joracommon.swing.Table.Types.PlanHashValue;
import com.syvafen.joracommon.swing.Table.Types.PlanOperationRowDisplay;
import com.syvafen.joracommon.swing.Table.Types.Rowid;
import com.syvafen.joracommon.swing.Table.Types.SessionInfoRow;
import com.syvafen.joracommon.swing.Table.Types.SqlId;
import com.syvafen.joracommon.swing.Table.Types.SqlNotSharedReasonList;
import com.syvafen.joracommon.swing.Table.Types.SqlText;
import com.syvafen.joracommon.swing.Table.Types.StringBold;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.EventObject;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Because it returns itself as the editor component, this panel only receives real mouse events
 * while the table has it installed as the live editor. As a renderer it is only painted.
 */
public abstract class AbstractStringRenderer extends JPanel implements TableCellRenderer,
        TableCellEditor,MouseListener,MouseMotionListener, ClipboardOwner
{
   
    /**
     * Field initializers run in declaration order, so normalFont must be set before boldFont is
     * derived from it on the next line.
     */
    protected Font normalFont = Utilities.getNormalFont();
    protected Font boldFont = normalFont.deriveFont(Font.BOLD );
    protected boolean propertiesTable;
    protected boolean isMouseOver;
    protected boolean isFirstColumn;
    protected boolean isLastColumn;
    protected boolean isSelected;
    
    /**
     * Only accessors for this flag are shown here; any layout that uses it lives in subclasses.
     */
    protected boolean RightAlignment = false;
    protected Color backColor;
    protected Color backStringColor = Color.BLACK;
    
    
    
    protected boolean TextEditable = false;
    
    
    /**
     * Starts as a single space rather than an empty string.
     */
    protected String text = " ";
    
    protected boolean alwaysLeftAlignment;
    
    protected FontMetrics fontMetrics;
    protected int nbHeaderColumns;
    protected boolean bold = false;
    /**
     * These three instances are overwritten whenever getToolTipText or the clipboard methods meet
     * a value of the matching type.
     */
    protected SessionInfoRow sessionInfoRow = new SessionInfoRow();
    protected SqlId sqlId = new SqlId();
    protected Rowid rowid = new Rowid();
    /**
     * Hit area for the cursor change and the click test. It starts at zero size at the origin, so
     * with the inclusive bounds in mouseMoved only the point (0,0) counts as inside until it is
     * given real bounds.
     */
    protected Rectangle rectString = new Rectangle();
    /**
     * Result of the last hit test; mouseMoved acts only when this value flips.
     */
    protected boolean insideStringRect = false;
    protected JPopupMenu popupMenu = new JPopupMenu();
    /**
     * Read by the popup actions and the clipboard copies, and sent as the new value of
     * "editorClicked".
     */
    protected Object value;
    
    /**
     * The popup menu is built first, then the panel registers as its own mouse and motion
     * listener.
     */
    public AbstractStringRenderer() {
        initPopupMenu();
        this.addMouseListener( this );
        this.addMouseMotionListener( this );
        
    }
    
    /**
     * hasFocus is ignored; all per-cell state is delegated to updateItems.
     */
    @Override
    public Component  getTableCellRendererComponent(JTable table, Object value,boolean isSelected, boolean hasFocus, int row, int column) {
        updateItems( table , value , isSelected, row, column );
        return this;
    }
    
    @Override
    public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
        
        updateItems(table ,value ,isSelected ,row ,column );
        
        return this;
        
    }
    
    /**
     * Returns the panel itself rather than the underlying cell value.
     */
    @Override
    public  Object 	getCellEditorValue() {
        
        return this;
        
    }
    
    /**
     * Any event starts editing, so a single click installs this panel as the live component that
     * then receives mouse events.
     */
    @Override
    public  boolean isCellEditable(EventObject anEvent) {
        
        return true;
        
    }
    @Override
    public  boolean 	shouldSelectCell(EventObject anEvent) {
        
        return true;
    }
    
    /**
     * Editing always stops successfully, but no listener is notified, because the add and remove
     * listener methods below do nothing.
     */
    @Override
    public boolean 	stopCellEditing(){
        
        return true;
        
    }
    
    @Override
    public void 	cancelCellEditing(){
        
        
        
    }
    
    @Override
    public void 	addCellEditorListener(CellEditorListener l){
        
    }
    
    @Override
    public void	removeCellEditorListener(CellEditorListener l){
        
    }
    
    /**
     * Empty hook shared by the renderer and editor paths. Subclasses override it to read the
     * table, the value and the cell position before the panel is returned.
     */
    public void updateItems(JTable table, Object value,boolean isSelected, int row, int column) {
        
    
        
    }
    
    public boolean isTextEditable() {
        return TextEditable;
    }
    
    public void setTextEditable(boolean TextEditable) {
        this.TextEditable = TextEditable;
    }
    
    public boolean isRightAlignment() {
        return RightAlignment;
    }
    
    public void setRightAlignment(boolean RightAlignment) {
        this.RightAlignment = RightAlignment;
    }
    
    
    public void setText(String text) {
        this.text = text;
    }
    
    public String getText(){
        return text;
    }
    
    public void setBackStringColor(Color backStringColor ){
        this.backStringColor = backStringColor;
    }
    
    public Color getBackStringColor(){
        return backStringColor;
    }
    
    /**
     * This is an overload taking the cell value, not an override of JComponent's mouse-event
     * version. Null, numbers and unknown types all give an empty string; a plain String is wrapped
     * in html; dates are formatted; each custom type supplies its own tooltip.
     */
    public String getToolTipText(Object value){
        
        if (value==null)
            return "";
        
        if (value instanceof String) {
            return "<html>" + Utilities.formatTextForToolTip( (String) value ) + "</html>";
        }
        
        if (value instanceof Integer){
            return "";
        }
        
        
        if (value instanceof Long){
            return "";
        }
        
        if (value instanceof Float ){
            return "";
            
        }
        
        if (value instanceof Double ){
            return "";
        }
        
        if (value instanceof Date ){
            return Utilities.formatDate((Date) value);
            
        }
        
        // Timestamp extends java.util.Date rather than java.sql.Date, so it misses the branch
        // above and is converted through its milliseconds to be formatted the same way.
        if (value instanceof Timestamp ){
            return Utilities.formatDate(new Date(((Timestamp) value).getTime()));
        }
        
        
        
        if (value instanceof StringBold) {
            return ( (StringBold) value).getValue();
        }
        
        // Caches the cast value in the shared sessionInfoRow field as well as returning its
        // tooltip.
        if (value instanceof SessionInfoRow)  {
            sessionInfoRow = (SessionInfoRow) value;
            return sessionInfoRow.getTooltipText();
        }
        
        if (value instanceof AshSessionInfoDisplay )  {
            return ((AshSessionInfoDisplay) value).getTooltipText();
        }
        
        if (value instanceof SqlId)  {
            sqlId = (SqlId) value;
            return sqlId.getTooltipText();
        }
        
        if (value instanceof SqlText)  {
            SqlText sqlText = (SqlText) value;
            return sqlText.getTooltipText();
        }
        
        if (value instanceof PlanHashValue)  {
            PlanHashValue plan = (PlanHashValue) value;
            return plan.getTooltipText();
        }
        
        if (value instanceof AshMachProgUserDisplay )  {
            AshMachProgUserDisplay ampud = (AshMachProgUserDisplay) value;
            return ampud.getTooltipText();
        }
        
        if (value instanceof AshClassEventDisplay){
            AshClassEventDisplay eventDisplay = (AshClassEventDisplay) value;
            return eventDisplay.getTooltipText();
        }
        
        if (value instanceof AshInstanceServiceDisplay){
            AshInstanceServiceDisplay instanceServiceDisplay = (AshInstanceServiceDisplay) value;
            return instanceServiceDisplay.getTooltipText();
        }
        
        if (value instanceof AshServiceModuleActionDisplay){
            AshServiceModuleActionDisplay serviceDisplay = (AshServiceModuleActionDisplay) value;
            return serviceDisplay.getTooltipText();
        }
        
        if (value instanceof AshObjectRowDisplay){
            AshObjectRowDisplay serviceDisplay = (AshObjectRowDisplay) value;
            return serviceDisplay.getTooltipText();
        }
        
        if (value instanceof AshClientIdDisplay){
            AshClientIdDisplay idDisplay = (AshClientIdDisplay  ) value;
            return idDisplay.getTooltipText();
        }
        
        if (value instanceof Rowid)  {
            Rowid rowid  = (Rowid) value;
            return rowid.getTooltipText();
        }
        
        if (value instanceof PlanOperationRowDisplay){
            return ((PlanOperationRowDisplay) value).getTooltipText();
        }
        
        if (value instanceof SqlNotSharedReasonList) {
            return ((SqlNotSharedReasonList) value).getTooltipText();
        }
        
        if (value instanceof DisplayValueInCell) {
            return ((DisplayValueInCell) value).getToolTipText();
        }
        
        return "";
    }
    
    public void setAlwaysLeftAlignment(boolean value){
        alwaysLeftAlignment = value;
    }
    
    
    public void mouseClicked(MouseEvent e) {
        
    }
    
    public void mousePressed(MouseEvent e) {
        
    }
    
    public void mouseReleased(MouseEvent e) {
        
        // Only a left-button release counts as a click on the text. A popup-trigger release only
        // opens the menu.
        if (e.isPopupTrigger() || !SwingUtilities.isLeftMouseButton(e))
            return;
        
        
        // A fresh Object as the old value can never equal the new one, so the event is always
        // delivered, even when value is null.
        if (insideStringRect)
            firePropertyChange("editorClicked", new Object(),value);
    }
    
    public void mouseEntered(MouseEvent e) {
        
    }
    
    public void mouseExited(MouseEvent e) {
        
        
    }
    
    public void mouseDragged(MouseEvent e) {
        
        
    }
    
    /**
     * Hit test with inclusive edges on all four sides. For example, a rectangle at x=10 with width
     * 40 counts any x from 10 to 50 as inside.
     */
    public void mouseMoved(MouseEvent e) {
        int x;
        int y;
        Point p;
        
        p = e.getPoint();
        
        x = (int) p.getX();
        
        y = e.getY();
        
        
        
        int rectx = (int) rectString.getX();
        int recty = (int) rectString.getY();
        
        
        int rectRight = (int)(rectString.getX() + rectString.getWidth());
        int rectBottom = (int)(rectString.getY() + rectString.getHeight());

        boolean cond = ((rectx <= x) & (rectRight >= x) & (recty <= y) & (rectBottom >= y));

        // Only a transition into or out of the rectangle changes the cursor and schedules a
        // repaint, which avoids a repaint on every motion event.
        if (cond) {
            if (insideStringRect)
                return;
            insideStringRect = true;
            updatePanel();
        } else {
            if (!insideStringRect)
                return;
            insideStringRect = false;
            updatePanel();
        }
        
    }
    
    /**
     * The cursor is set at once, while the repaint is queued on the event thread through
     * invokeLater.
     */
    private void updatePanel() {
        
        if (insideStringRect) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
        
        SwingUtilities.invokeLater(
                new Runnable() {
            
            public void run() {
                repaint();
            }
        }
        );
        
        
    }
    
    
    /**
     * The panel is passed as clipboard owner by the copy methods; losing ownership needs no
     * action.
     */
    public void  lostOwnership(Clipboard clipboard, Transferable contents){
        
    }
    
    /**
     * A SqlId copies its SQL text and a Rowid copies its getSql result; any other value copies
     * nothing.
     */
    private void copySqlTextContentToClipboard(){
        
        if (value instanceof SqlId) {
            sqlId = (SqlId) value;
            StringSelection stringSelection = new StringSelection( sqlId.getSqlText() );
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents( stringSelection, this );
        } else if (value instanceof Rowid) {
            rowid = (Rowid) value;
            StringSelection stringSelection = new StringSelection( rowid.getSql() );
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents( stringSelection, this );
        }
        
        
        
    }
    
    /**
     * A SessionInfoRow copies its sid, with ",serial" appended only when the serial is nonzero.
     * For example, sid 123 with serial 4567 gives "123,4567", while serial 0 gives "123". SqlId
     * and Rowid copy their toString.
     */
    private void copyContentToClipboard(){
        
        if (value instanceof SessionInfoRow) {
            sessionInfoRow = (SessionInfoRow) value;
            String copyText = String.valueOf(sessionInfoRow.getSid());
            if (sessionInfoRow.getSerial() != 0) {
                copyText += "," + String.valueOf(sessionInfoRow.getSerial());
            }
            StringSelection stringSelection = new StringSelection( copyText );
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents( stringSelection, this );
        } else if (value instanceof SqlId) {
            sqlId = (SqlId) value;
            StringSelection stringSelection = new StringSelection( sqlId.toString() );
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents( stringSelection, this );
        } else if (value instanceof Rowid) {
            rowid = (Rowid) value;
            StringSelection stringSelection = new StringSelection( rowid.toString() );
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents( stringSelection, this );
        }
        
        
    }
    
    
    /**
     * Builds four menu items once. Their visibility is recomputed each time the menu is about to
     * show, because the same panel is reused for different values.
     */
    private void initPopupMenu(){
        JMenuItem menuItem = new JMenuItem("Copy to Clipboard");
        menuItem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                copyContentToClipboard();
            }

        });
        menuItem1 = new JMenuItem("Copy Sql Text to Clipboard");
        menuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                copySqlTextContentToClipboard();
            }

        });
        menuItemFilterSqlId = new JMenuItem("Filter on this Sql Id");
        menuItemFilterSqlId.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Fires property "0" with the sql id as the new value. The cast relies on this
                // item being shown only when value is a SqlId with sampled rows.
                firePropertyChange("0",new String(),((SqlId) value).getSqlId());
            }

        });
        menuItemFilterSid = new JMenuItem("Filter on this SID");
        menuItemFilterSid.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Fires property "1" with the sid as the new value; the cast relies on the
                // visibility rule for AshSessionInfoDisplay below.
                firePropertyChange("1",0,((AshSessionInfoDisplay) value).getSid());
            }

        });
        
        
        popupMenu.add(menuItem);
        popupMenu.add(menuItem1);
        popupMenu.add(menuItemFilterSqlId);
        popupMenu.add(menuItemFilterSid);
        popupMenu.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The SQL-text copy appears only for the two types that
                // copySqlTextContentToClipboard handles.
                menuItem1.setVisible(value instanceof SqlId || value instanceof Rowid);
                menuItemFilterSqlId.setVisible(false);
                // The sql id filter appears only when the SqlId has more than zero sampled rows.
                if (value instanceof SqlId && ((SqlId) value).getSampledRows()>0){
                    menuItemFilterSqlId.setVisible(true);
                }
                menuItemFilterSid.setVisible(false);
                if (value instanceof AshSessionInfoDisplay  && ((AshSessionInfoDisplay) value).getSampledRows()>0){
                    menuItemFilterSid.setVisible(true);
                }
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }

        });

        // Registering the menu as the component popup lets Swing open it on the platform's popup
        // trigger, so mouseReleased does not need to show it.
        setComponentPopupMenu(popupMenu);
    }
    /**
     * These fields are declared after initPopupMenu but are assigned there at construction, before
     * the listeners can read them.
     */
    private JMenuItem menuItem1;
    private JMenuItem menuItemFilterSqlId;
    private JMenuItem menuItemFilterSid;
}
