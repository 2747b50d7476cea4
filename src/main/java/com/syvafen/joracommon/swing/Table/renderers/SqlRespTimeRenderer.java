/*
 * Draws a table cell holding a SqlRespTime as one horizontal stacked bar, one coloured segment per
 * time category, with the row's total drawn as text at the right edge. The table calls
 * getTableCellRendererComponent or getTableCellEditorComponent first; these load the value, derive
 * the "other" time when it is zero, and pick the background, and only then does paintComponent
 * draw from that stored state. The same instance serves as renderer and editor, so the fields
 * always hold the last cell configured. While it is the live editor, the mouse listeners record
 * the pointer position, and painting uses it to brighten the hovered segment and set a tooltip for
 * it. Hovering the total label switches the tooltip to an HTML breakdown of every non-zero
 * category.
 */
package com.syvafen.joracommon.swing.Table.renderers;

import com.jidesoft.swing.JideSwingUtilities;
import com.syvafen.joracommon.swing.Table.JPropertiesTable;
import com.syvafen.joracommon.swing.Table.JoraTable;
import com.syvafen.joracommon.swing.Table.Types.SqlRespTime;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.JoraCommonSettings;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.EventObject;

import javax.swing.CellRendererPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Acts both as renderer and as an always-editable editor; the editor role puts this panel in the
 * table as a real child, which is what lets it receive the mouse events behind the hover effects.
 */
public class SqlRespTimeRenderer extends JPanel implements TableCellRenderer, TableCellEditor {

    /**
     * Value of the cell currently configured; replaced on each renderer or editor call and read by
     * every paint and tooltip method.
     */
    private SqlRespTime sqlRespTime;
    private JoraTable joraTable;
    /**
     * Cell background, chosen per cell from table type and row or column parity.
     */
    private Color backColor;
    /**
     * True when the configured row equals the table's mouse-over row; together with isSelected it
     * decides whether Utilities.paintLine runs.
     */
    private boolean isMouseOver;
    private int nbHeaderColumns;
    private boolean isFirstColumn;
    private boolean isLastColumn;
    private boolean isSelected;

    /**
     * Last pointer x in this panel's coordinates, set by mouseMoved; paintRect compares it with
     * each segment's span to pick the hovered one.
     */
    private int x;
    /**
     * Derived "other" time: elapsed time minus all eleven named categories, clamped at zero.
     */
    private double other_activity ;

    /**
     * Text measured and drawn at the right edge; paintPanel first fills it with a width-sizing
     * string, then overwrites it with the real total before drawing.
     */
    private String value;

    /**
     * Bounds of the drawn total label, recorded at the end of paintPanel and tested by mouseMoved.
     */
    private Rectangle stringRect = new Rectangle();
    /**
     * Whether the pointer was inside stringRect on the last move; changes only on transitions, so
     * the tooltip is swapped once per entry or exit.
     */
    private boolean insideStringRect ;


    /**
     * Builds a renderer with no value; one is assigned on the first renderer or editor call,
     * before any paint.
     */
    public SqlRespTimeRenderer(){
        this(null)  ;
    }

    /**
     * Registers the mouse listeners once; they mutate the shared fields that paint and tooltip
     * code read later.
     */
    public SqlRespTimeRenderer(SqlRespTime respTime)   {
        this.sqlRespTime = respTime;
        this.setBorder(new EmptyBorder(0,0,0,0));
        this.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {

            }

            public void mouseReleased(MouseEvent e) {

            }

            // Entering or leaving the panel resets the flag, so the next move inside the label
            // counts as a fresh entry.
            public void mouseEntered(MouseEvent e) {
                setInsideStringRect(false);
            }

            public void mouseExited(MouseEvent e) {
                setInsideStringRect(false);
            }
        });
        addMouseMotionListener(new MouseMotionListener() {
            public void mouseDragged(MouseEvent e) {

            }

            // Repaints on every move so paintRect can re-evaluate which segment lies under the new
            // x.
            public void mouseMoved(MouseEvent e) {
                x = e.getX() ;
                repaint();
                e.getPoint();
                int y = e.getY();
                int rectx = (int) stringRect.getX() ;
                int recty = (int) stringRect.getY();
                int rectRight = (int) (stringRect.getX() + stringRect.getWidth()) ;
                int rectBottom = (int) (stringRect.getX() + stringRect.getHeight()) ;
                // Inclusive hit test against the label rectangle; either branch returns early when
                // the flag already matches, so the tooltip is only reset on a crossing.
                if (rectx <= x & rectRight >=x & recty <=y & rectBottom >= y){
                    if (isInsideStringRect()) return;
                    setInsideStringRect(true) ;
                } else {
                    if (! isInsideStringRect()) return;
                    setInsideStringRect(false) ;
                }
                // The tooltip swap is queued on the event dispatch thread rather than made inside
                // the listener.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        updateToolTip();
                    }
                });

            }
        });
    }


    /**
     * Inside the label, shows the HTML breakdown of all categories; outside, clears the tooltip so
     * segment tooltips set during painting take over.
     */
    private void updateToolTip(){
        if(isInsideStringRect()){
            setToolTipText(getTooltipForTotal());
        }else {
            setToolTipText(null);
        }
    }

    public boolean isInsideStringRect() {
        return insideStringRect;
    }

    public void setInsideStringRect(boolean insideStringRect) {
        this.insideStringRect = insideStringRect;
    }

    /**
     * Configures this panel for one cell and returns itself; the caller must pass a JoraTable
     * whose model is an AbstractTableModel and a non-null SqlRespTime value.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        AbstractTableModel model = (AbstractTableModel) table.getModel();
        this.joraTable = (JoraTable) table;
        this.sqlRespTime = (SqlRespTime) value;
        isMouseOver = row == joraTable.getRowMouseOver();
        this.isSelected = isSelected;

        // Computes the "other" share only when it is still zero. For example, elapsed 100 with CPU
        // 40 and IO 30 and the rest 0 gives 30, which is written back into the value so later
        // calls skip the subtraction. A result of zero is recomputed every time.
        if (sqlRespTime.getOtherWaitTime() == 0) {
            other_activity = sqlRespTime.getElapsedTime() - sqlRespTime.getApplicationWaitTime()-
                    sqlRespTime.getClusterWaitTime()- sqlRespTime.getConcurrencyWaitTime() - sqlRespTime.getCpuTime()
                    - sqlRespTime.getIoWaitTime() - sqlRespTime.getAdministrativeWaitTime()-sqlRespTime.getCommitWaitTime()
                    - sqlRespTime.getConfigurationWaitTime() - sqlRespTime.getSystemWaitTime() - sqlRespTime.getNetworkWaitTime()
                    - sqlRespTime.getSchedulerWaitTime() ;
            // Clamp: if the named categories add up to more than the elapsed time, "other" becomes
            // 0 instead of a negative segment.
            if (other_activity < 0) {
                other_activity = 0;
            }
            sqlRespTime.setOtherWaitTime(other_activity);
        }

        nbHeaderColumns = joraTable.getNbHeaderColumns();
        // Column indices are shifted by the table's header-column count. With 0 header columns and
        // 5 model columns, column 0 is first and column 4 is last.
        isFirstColumn = column + nbHeaderColumns == 0;
        isLastColumn = column + nbHeaderColumns == (model.getColumnCount() - 1);

        // Properties tables always get SINGLE_LINE_2. Other tables stripe by column when drawn
        // vertically and by row otherwise, with even indices getting SINGLE_LINE_1.
        if (joraTable instanceof JPropertiesTable) {
            backColor = ColorsFactory.SINGLE_LINE_2;
        } else {
            if (joraTable.isVerticalDraw()) {
                if (column % 2 == 0) {
                    backColor = ColorsFactory.SINGLE_LINE_1;
                } else {
                    backColor = ColorsFactory.SINGLE_LINE_2;
                }
            } else {
                if (row % 2 == 0) {
                    backColor = ColorsFactory.SINGLE_LINE_1;
                } else {
                    backColor = ColorsFactory.SINGLE_LINE_2;
                }
            }
        }

        return this;

    }

    /**
     * Formats one category value for the total tooltip, according to the value's unit. "Ms"
     * prefixes " : " and adds " ms", "Sec" adds " s", and "%" divides by getTotal, so 25 against a
     * total of 200 passes 0.125 to formatPercent. Any other unit yields an empty string.
     */
    private String getInsertValue(double value){
        int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
        StringBuilder valueToDisplay = new StringBuilder()  ;

        switch (sqlRespTime.getUnit()){
            case "Ms" :
                valueToDisplay.append(" : ").append(Utilities.formatDecimal(value, nbDecimals));
                valueToDisplay.append( " ms");
                break;
            case "Sec" :
                valueToDisplay.append(Utilities.formatDecimal(value, nbDecimals));
                valueToDisplay.append( " s");
                break;
            case "%":
                valueToDisplay.append(Utilities.formatPercent(value/sqlRespTime.getTotal())) ;
                break;
            default: break;
        }
        return valueToDisplay.toString() ;
    }

    /**
     * Builds an HTML table with a blank header row, then one row for each category whose value is
     * above zero, in the same order the bar segments are painted. Categories at zero or below are
     * left out.
     */
    private String getTooltipForTotal(){
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("<html>");
        stringBuffer.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
        stringBuffer.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");

        if(sqlRespTime.getCpuTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Cpu").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getCpuTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getSchedulerWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Scheduler").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getSchedulerWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getIoWaitTime() > 0){
            stringBuffer.append("<td width=150 align=left>").append("IO").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getIoWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getSystemWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("System IO").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getSystemWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getConcurrencyWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Concurrency").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getConcurrencyWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getApplicationWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Application").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getApplicationWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getCommitWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Commit").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getCommitWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getConfigurationWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Configuration").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getConfigurationWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getAdministrativeWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Administrative").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getAdministrativeWaitTime())).append("</b></td><td></td></tr>");
        }
        if(sqlRespTime.getNetworkWaitTime() > 0 ){
            stringBuffer.append("<td width=150 align=left>").append("Network").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getNetworkWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getClusterWaitTime() > 0){
            stringBuffer.append("<td width=150 align=left>").append("Cluster").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getClusterWaitTime())).append("</b></td><td></td></tr>");

        }
        if(sqlRespTime.getOtherWaitTime() > 0){
            stringBuffer.append("<td width=150 align=left>").append("Other").append("</td><td align=left><b>");
            stringBuffer.append(getInsertValue(sqlRespTime.getOtherWaitTime())).append("</b></td><td></td></tr>");

        }

        stringBuffer.append("</tr></table>");
        stringBuffer.append("</html>");
        return stringBuffer.toString() ;
    }

	/**
	 * Builds the tooltip for one hovered segment, according to the unit. "Ms" converts to seconds
	 * with three decimals, so 1500 shows as 1.5 Sec. "Sec" uses the configured decimal count and
	 * the unit name. "%" produces HTML with the percentage of getTotal, plus min and max sampled
	 * times when they are non-null and the sampled row count when it is above zero. Any other unit
	 * gives an empty string.
	 */
	private String getTooltip(String label, double value, Timestamp minTime, Timestamp maxTime, int sampledRows){
        StringBuilder stringBuffer = new StringBuilder();
        switch (sqlRespTime.getUnit()) {
            case "Ms":
                stringBuffer.append(label);
                Double val = new Double(value) / 1000;
                int nbDecimals = 3;
                stringBuffer.append(" : ").append(Utilities.formatDecimal(val, nbDecimals));
                stringBuffer.append(" Sec");
                break;
            case "Sec":
                stringBuffer.append(label);
                nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
                stringBuffer.append(" : ").append(Utilities.formatDecimal(value, nbDecimals));
                stringBuffer.append(" ").append(sqlRespTime.getUnit());
                break;
            case "%":
                stringBuffer.append("<html>");
                stringBuffer.append(label);
                stringBuffer.append(" : ").append(Utilities.formatPercent(value / sqlRespTime.getTotal()));
                stringBuffer.append("<table border=0 cellpadding=0 cellspacing=1> <tr>");
                stringBuffer.append("<td width=100 align=left></td><td align=left><b></b></td><td></td></tr>");
                if (minTime != null) {
                    stringBuffer.append("<td width=150 align=left>").append("Min Sampled Time ").append("</td><td align=left><b>");
                    // Each Timestamp is converted to a java.sql.Date with the same millisecond
                    // value before being formatted.
                    stringBuffer.append(Utilities.formatDate(new Date(minTime.getTime()))).append("</b></td><td></td></tr>");

                }

                if (maxTime != null) {
                    stringBuffer.append("<td width=150 align=left>").append("Max Sampled Time ").append("</td><td align=left><b>");
                    stringBuffer.append(Utilities.formatDate(new Date(maxTime.getTime()))).append("</b></td><td></td></tr>");

                }
                if (sampledRows > 0) {
                    stringBuffer.append("<td width=150 align=left>").append("Sampled Rows ").append("</td><td align=left><b>");
                    stringBuffer.append(String.valueOf(sampledRows)).append("</b></td><td></td></tr>");

                }
                stringBuffer.append("</tr></table>");
                stringBuffer.append("</html>");
                break;
            default:
                break;
        }
        return stringBuffer.toString() ;
    }

    /**
     * Fills one bar segment with a gradient. Rectangle y is fixed at 4 and its height is the given
     * height minus 2; paintPanel passes cell height minus 6, so a 20-pixel cell gets a 12-pixel
     * bar from y=4 to y=16.
     */
    private void paintRect(Graphics2D g2d, int startX, int widthX, int height, Color color, String label,
                           double value, Timestamp minTime, Timestamp maxTime, int sampledRows)
    {
        Rectangle rect = new Rectangle(startX,4,widthX,height-2);
        // Hover highlighting applies only while the panel is a real child of the table, not while
        // it is stamped through a CellRendererPane. The x range is inclusive at both ends, so on a
        // shared boundary pixel the later segment's tooltip overwrites the earlier one.
        if( !(getParent() instanceof CellRendererPane) & x >= startX  & x<= (startX + widthX))   {
            color = color.brighter();
            this.setToolTipText(getTooltip(label, value, minTime, maxTime,sampledRows));
        }
        JideSwingUtilities.fillGradient(
                g2d,
                rect, color.brighter(), color, true);

    }

    /**
     * Paints the whole cell on a copy of the Graphics, so the font, colour and hints set here do
     * not leak to the caller; the copy is disposed at the end.
     */
    public void paintPanel(Graphics g, int width, int height) {

        Graphics2D g2d = (Graphics2D)g.create();
        int startX = 3;
        int widthX = 0;
        g2d.setFont(Utilities.getNormalFont());
        FontMetrics fontMetrics = g2d.getFontMetrics();
        int nbDecimals = JoraCommonSettings.getInstance().getDefaultNbDecimals();
        // Scale reference is the larger of the shared biggest total and this row's elapsed time,
        // so this row's bar fits within the available length.
        double biggestTotal = sqlRespTime.getBiggestTotal() ;
        if(sqlRespTime.getElapsedTime() > biggestTotal){biggestTotal = sqlRespTime.getElapsedTime() ;}

        // This first string is only measured, to reserve room at the right for the total label;
        // its text is never drawn.
        switch (sqlRespTime.getUnit()) {
            case "Ms":
                value = Utilities.formatDecimal(biggestTotal, 0) + " ms" ;
                break;
            case "%":
                value = Utilities.formatPercent(9.0);
                break;
            case "Sec":
                value = Utilities.formatDecimal(biggestTotal, nbDecimals) + "ssss";
                break;
            default:
                break;
        }
        int sizeString = fontMetrics.stringWidth(value) ;
        g2d.setColor(backColor);
        g2d.fillRect(0, 0, width, height);

        // The selection or hover line is drawn over the background and before the segments.
        if(isSelected | isMouseOver){
            Utilities.paintLine(g2d, width, height, isSelected, isLastColumn, isFirstColumn) ;
        }

        // Segment labels come from the configured class names at indices 0 to 10, so that array
        // needs at least eleven entries; the last segment uses a literal "Other" label.
        String[] mapClasses = JoraCommonSettings.getInstance().getClassNames() ;
        if (sqlRespTime != null) {

            // Bar length is the cell width minus the reserved label width minus 1. Each segment is
            // value × length / biggestTotal, truncated. With width 300, a reserved width of 60 and
            // biggestTotal 100, length is 239, and a CPU value of 20 gives 47 pixels.
            Double length = new Double(width - sizeString - 1);
            widthX = (int) (sqlRespTime.getCpuTime() * length / biggestTotal);
            paintRect(g2d, startX, widthX, height-6, ColorsFactory.DB_CPU_COLOR, mapClasses[0], sqlRespTime.getCpuTime(),
                    sqlRespTime.getCpuMinTime(), sqlRespTime.getCpuMaxTime(), sqlRespTime.getCpuSampledRows());
            // Segments are laid end to end from x=3, each starting where the previous one ended.
            // Truncation can leave the stacked bar a few pixels short of the exact sum.
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getSchedulerWaitTime() * length / biggestTotal);
            paintRect(g2d, startX, widthX, height-6, ColorsFactory.DB_SCHEDULER_COLOR, mapClasses[1], sqlRespTime.getSchedulerWaitTime(),
                    sqlRespTime.getSchedulerMinTime(), sqlRespTime.getSchedulerMaxTime(), sqlRespTime.getSchedulerSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getIoWaitTime() * length / biggestTotal);
            paintRect(g2d, startX, widthX, height-6, ColorsFactory.DB_IO_COLOR, mapClasses[2], sqlRespTime.getIoWaitTime(),
                    sqlRespTime.getIoMinTime(), sqlRespTime.getIoMaxTime(), sqlRespTime.getIoSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getSystemWaitTime() * length / biggestTotal);
            paintRect(g2d, startX, widthX, height-6, ColorsFactory.DB_SYSTEM_IO_COLOR, mapClasses[3], sqlRespTime.getSystemWaitTime(),
                    sqlRespTime.getSystemMinTime(), sqlRespTime.getSystemMaxTime(), sqlRespTime.getSystemSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getConcurrencyWaitTime() * length / biggestTotal);
            paintRect(g2d,startX, widthX, height-6, ColorsFactory.DB_CONCURRENCY_COLOR, mapClasses[4],
                    sqlRespTime.getConcurrencyWaitTime(), sqlRespTime.getConcurrencyMinTime(), sqlRespTime.getConcurrencyMaxTime(), sqlRespTime.getConcurrencySampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getApplicationWaitTime() * length / biggestTotal);
            paintRect(g2d,startX, widthX, height-6, ColorsFactory.DB_APPLICATION_COLOR, mapClasses[5],
                    sqlRespTime.getApplicationWaitTime(), sqlRespTime.getApplicationMinTime(), sqlRespTime.getApplicationMaxTime(), sqlRespTime.getApplicationSampledRowsl());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getCommitWaitTime() * length / biggestTotal);
            paintRect( g2d, startX,widthX, height-6, ColorsFactory.DB_COMMIT_COLOR, mapClasses[6],
                    sqlRespTime.getCommitWaitTime(), sqlRespTime.getCommitMinTime(), sqlRespTime.getCommitMaxTime(), sqlRespTime.getCommitSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getConfigurationWaitTime() * length / biggestTotal);
            paintRect( g2d,startX,widthX, height-6, ColorsFactory.DB_CONFIGURATION_COLOR, mapClasses[7],
                    sqlRespTime.getConfigurationWaitTime(), sqlRespTime.getConfigurationMinTime(), sqlRespTime.getConfigurationMaxTime(),sqlRespTime.getConfigurationSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getAdministrativeWaitTime() * length / biggestTotal);
            paintRect(g2d, startX,widthX, height-6, ColorsFactory.DB_ADMINISTRATIVE_COLOR, mapClasses[8],
                    sqlRespTime.getAdministrativeWaitTime(), sqlRespTime.getAdministrativeMinTime(), sqlRespTime.getAdministrativeMaxTime(),sqlRespTime.getAdministrativeSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getNetworkWaitTime() * length / biggestTotal);
            paintRect(g2d,startX, widthX, height-6, ColorsFactory.DB_NETWORK_COLOR, mapClasses[9],
                    sqlRespTime.getNetworkWaitTime(), sqlRespTime.getNetworkMinTime(), sqlRespTime.getNetworkMaxTime(),sqlRespTime.getNetworkSampledRows());
            startX = startX + widthX;

            widthX = (int) (sqlRespTime.getClusterWaitTime() * length / biggestTotal);
            paintRect(g2d, startX, widthX, height-6, ColorsFactory.DB_CLUSTER_COLOR, mapClasses[10],
                    sqlRespTime.getClusterWaitTime(), sqlRespTime.getClusterMinTime(), sqlRespTime.getClusterMaxTime(), sqlRespTime.getClusterSampledRows());
            startX = startX + widthX;

            // "Other" is painted last. When it was derived by the renderer, the segments add up to
            // the elapsed time, so the bar length is roughly elapsed / biggestTotal of the
            // available length.
            widthX = (int) (sqlRespTime.getOtherWaitTime() * length / biggestTotal);
            paintRect(g2d, startX, widthX, height-6, ColorsFactory.DB_OTHER_COLOR, "Other",
                    sqlRespTime.getOtherWaitTime(), sqlRespTime.getOtherMinTime(), sqlRespTime.getOtherMaxTime(),  sqlRespTime.getOtherSampledRows());
            g2d.setColor(Color.BLACK);
            value = "";
            // The drawn label shows the elapsed time for "Ms" and "Sec". For "%" it shows total /
            // biggestTotal in gray, and stays blank when the total is not above zero.
            switch (sqlRespTime.getUnit()){
                case "Ms": value = Utilities.formatDecimal(sqlRespTime.getElapsedTime(), 0) + " ms" ;
                    break ;
                case "%" :
                    if ( sqlRespTime.getTotal() > 0) {
                        value = Utilities.formatPercent(sqlRespTime.getTotal() / biggestTotal);
                    }
                    g2d.setColor(Color.GRAY);
                    break ;
                case "Sec" :
                    value = Utilities.formatDecimal(sqlRespTime.getElapsedTime(), nbDecimals) + " s";
                    break ;
                default: break;
            }
            sizeString = fontMetrics.stringWidth(value) ;
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            // The text is right-aligned 2 pixels from the edge on a baseline 5 pixels above the
            // bottom; its hit rectangle spans the full cell height.
            g2d.drawString(value,width-sizeString-2,height-5);
            stringRect.setBounds(width-sizeString-2, 0, sizeString, height);

        }
        g2d.dispose();
    }

    /**
     * Delegates to paintPanel with the current size and paints no default panel content.
     */
    protected void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        paintPanel(g, width, height) ;
    }

    /**
     * Same setup as the renderer path, but first resets the tooltip to an empty string so none is
     * carried over from the previous cell. Requires the same JoraTable, AbstractTableModel and
     * non-null SqlRespTime arguments.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

        AbstractTableModel model = (AbstractTableModel) table.getModel();
        setToolTipText(new String()) ;
        this.joraTable = (JoraTable) table;
        this.sqlRespTime = (SqlRespTime) value;
        isMouseOver = row == joraTable.getRowMouseOver();
        this.isSelected = isSelected;

        if (sqlRespTime.getOtherWaitTime() == 0) {
            other_activity = sqlRespTime.getElapsedTime() - sqlRespTime.getApplicationWaitTime()-
                    sqlRespTime.getClusterWaitTime()- sqlRespTime.getConcurrencyWaitTime() - sqlRespTime.getCpuTime()
                    - sqlRespTime.getIoWaitTime() - sqlRespTime.getAdministrativeWaitTime()-sqlRespTime.getCommitWaitTime()
                    - sqlRespTime.getConfigurationWaitTime() - sqlRespTime.getSystemWaitTime() - sqlRespTime.getNetworkWaitTime()
                    - sqlRespTime.getSchedulerWaitTime() ;
            if (other_activity < 0) {
                other_activity = 0;
            }
            sqlRespTime.setOtherWaitTime(other_activity);
        }

        nbHeaderColumns = joraTable.getNbHeaderColumns();
        isFirstColumn = column + nbHeaderColumns == 0;
        isLastColumn = column + nbHeaderColumns == (model.getColumnCount() - 1);

        if (joraTable instanceof JPropertiesTable) {
            backColor = ColorsFactory.SINGLE_LINE_2;
        } else if (joraTable.isVerticalDraw()) {
            if (column % 2 == 0) {
                backColor = ColorsFactory.SINGLE_LINE_1;
            } else {
                backColor = ColorsFactory.SINGLE_LINE_2;
            }
        } else {
            if (row % 2 == 0) {
                backColor = ColorsFactory.SINGLE_LINE_1;
            } else {
                backColor = ColorsFactory.SINGLE_LINE_2;
            }
        }

        return this;
    }

    /**
     * Returns the same SqlRespTime object that was handed in, including any "other" time written
     * into it during configuration.
     */
    public Object getCellEditorValue() {
        return sqlRespTime ;
    }

    /**
     * Every event starts editing, so the table always installs this panel under the pointer and it
     * receives mouse events.
     */
    public boolean isCellEditable(EventObject anEvent) {
        return true;
    }

    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /**
     * Editing always ends successfully and nothing is copied back, since the value object itself
     * is returned.
     */
    public boolean stopCellEditing() {
        return true;
    }

    public void cancelCellEditing() {
    }

    /**
     * Listeners are neither stored nor notified, so the table gets no editing-stopped or
     * editing-canceled events from this editor.
     */
    public void addCellEditorListener(CellEditorListener l) {
    }

    public void removeCellEditorListener(CellEditorListener l) {
    }

}
