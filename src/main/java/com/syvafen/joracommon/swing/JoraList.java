/*
 * A list that highlights the row under the mouse as well as the selected row. Mouse listeners
 * record the hovered index in mouseOver and repaint when it changes. An inner renderer reads that
 * index to choose one of three row styles for a single shared JoraListPanelRenderer.
 */
package com.syvafen.joracommon.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

/**
 * The Class JoraList is a rollover list.
 */
@SuppressWarnings({ "rawtypes" })
public class JoraList extends JList {
	
	/** The mouse over. */
	protected int mouseOver = -1;
	
	/** The old mouse over. */
	protected int oldMouseOver = -1;
	
	/**
	 * Instantiates a new jora list.
	 *
	 * @param listData the list data
	 */
	public JoraList(Object[] listData){
		// The anonymous model reads the caller's array directly, so later writes to that array
		// show up at the next repaint but raise no model events.
		this(
				new AbstractListModel() {

					public int getSize() { return listData.length; }
					
					public Object getElementAt(int i) { return listData[i]; }
				}
			);
	}
		
	/**
	 * Instantiates a new jora list.
	 */
	public JoraList() {
		this(
				new AbstractListModel() {

					// Size 0 means getElementAt is never called, so the placeholder text is never
					// shown.
					public int getSize() { return 0; }
					
					public Object getElementAt(int i) { return "No Data Model"; }
				}
			);
	}
	
	/**
	 * Instantiates a new jora list.
	 *
	 * @param dataModel the data model
	 */
	public JoraList(ListModel dataModel){
        super(dataModel);
        setOpaque(true);
        setBackground(Color.LIGHT_GRAY.brighter());
        setCellRenderer(new JListRolloverCellRenderer());
     
        addMouseMotionListener(new MouseMotionAdapter() {
		    public void mouseMoved(MouseEvent e) {
		        // locationToIndex returns the nearest row even below the last one, so the last row
		        // stays highlighted there.
		        mouseOver = locationToIndex(new Point(e.getX(), e.getY())); //returns -1 if the list is empty
		        
		        // Repainting only when the row changes avoids a repaint for every pixel of
		        // movement within one row.
		        if(mouseOver==oldMouseOver) return;
		        else oldMouseOver=mouseOver;
		        
		        SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						repaint();	
					}
		        	
		        });
		    }
        });
        
        addMouseListener(new MouseAdapter() {
		    public void mouseExited(MouseEvent e) {
		    	// Leaving the list clears both indices, so no row stays highlighted and the next
		    	// move into the list is treated as a change.
		    	mouseOver =- 1;
		    	oldMouseOver = -1;
		    	 SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							repaint();
						}
			        	
			        });
		    }
        });     
    }
	
	/**
	 * The Class JListRolloverCellRenderer.
	 */
	@SuppressWarnings("unchecked")
	class JListRolloverCellRenderer extends DefaultListCellRenderer {
	    
    	/** The panel renderer. */
    	private JoraListPanelRenderer panelRenderer = new JoraListPanelRenderer();

		public JListRolloverCellRenderer() {
	        setOpaque(true);
	    }

	    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

	        // Selection takes priority: a selected row under the mouse is painted as selected, not
	        // as hovered.
	        if (index == mouseOver && !isSelected)
	        	panelRenderer.setTypeLine(JoraListPanelRenderer.MOUSEOVER_LINE);
	        else if (isSelected)
	        	panelRenderer.setTypeLine(JoraListPanelRenderer.SELECTED_LINE);
	        else
	        	panelRenderer.setTypeLine(JoraListPanelRenderer.NORMAL_LINE);
	        
	        // Every element must be a String, or this cast throws ClassCastException while
	        // painting.
	        panelRenderer.setText((String)value);
	        
	        // The same panel is returned for every cell, and the list paints it once per row, so
	        // its state must be fully set on each call.
	        return panelRenderer;
	    }
	}
}
