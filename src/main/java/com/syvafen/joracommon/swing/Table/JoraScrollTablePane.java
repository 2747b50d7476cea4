/*
 * Wraps a table in a bordered, non-opaque scroll pane whose scroll bars can be shown only while
 * the pointer is over it. In automatic mode, entering the pane or its table restarts a Swing
 * timer. Each tick compares the pointer's screen position with the pane's on-screen bounds.
 * Inside, the bars are allowed as needed; outside, or once the pane is no longer showing, they are
 * hidden and the timer stops. Scrolling either bar repaints the custom viewport.
 */
package com.syvafen.joracommon.swing.Table;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

public class JoraScrollTablePane extends JScrollPane implements MouseListener {
	

	/**
	 * Off by default; while off, mouseEntered returns at once and the bar policies are left as
	 * they are.
	 */
	private boolean showScrollbarsAutomatic=false;
	
	public JoraScrollTablePane(JTable table) {
		super(table);
		setBorder(BorderFactory.createLineBorder(ColorsFactory.BORDER_TABLE_COLOR));

		setOpaque(false);
		
		addMouseListener(this);
		// The table covers the viewport, so pointer entries over cells reach only the table, not
		// the pane.
		table.addMouseListener(this);
		
		// First check runs 200 ms after entry, then every 500 ms, until the pointer is found
		// outside the pane or the pane is no longer showing.
		timertoDisplayScrollbars=new Timer(500,new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				displayScrollbarsOrNot();
			}
		});
		timertoDisplayScrollbars.setRepeats(true);
		timertoDisplayScrollbars.setInitialDelay(200);
		
		CustomViewport vp=new CustomViewport(table);
		
		JScrollBar jBar=getHorizontalScrollBar();
		jBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				  JScrollBar jBar = (JScrollBar) e.getSource();
		            JScrollPane jc = (JScrollPane) jBar.getParent();
		            // The bar's parent is this scroll pane, so the whole viewport is repainted on
		            // every change of the bar's value.
		            jc.getViewport().repaint();
			}
		});
		jBar=getVerticalScrollBar();
		jBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				  JScrollBar jBar = (JScrollBar) e.getSource();
		            JScrollPane jc = (JScrollPane) jBar.getParent();
		            jc.getViewport().repaint();
			}
		});

		setViewport(vp);
	}
	
	private Timer timertoDisplayScrollbars;
	private void displayScrollbarsOrNot() {
		int x = MouseInfo.getPointerInfo().getLocation().x;
		int y= MouseInfo.getPointerInfo().getLocation().y;
		
		// This check must come before getLocationOnScreen, which throws when the component isn't
		// showing; it also stops the timer so ticks don't go on after the table leaves the screen.
		if (!isShowing()) {
			timertoDisplayScrollbars.stop();
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			return;
		}
		Point p=new Point(x,y);
		Point p1=getLocationOnScreen();
		// Edges count as inside: for a pane at screen x 100 with width 300, pointer x from 100 to
		// 400 passes.
		if ((p.x >= p1.x && p.x <= p1.x+getWidth()) &&
		(p.y >= p1.y && p.y <= p1.y+getHeight())) {
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		} else {
			timertoDisplayScrollbars.stop();
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		}
	}

	public void setShowScrollbarsAutomatic(boolean showScrollbarsAutomatic) {
		// Either value first hides both bars, so with false they stay hidden, and with true they
		// reappear only after the next pointer entry.
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		this.showScrollbarsAutomatic = showScrollbarsAutomatic;
	}

	public boolean isShowScrollbarsAutomatic() {
		return showScrollbarsAutomatic;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		if (!isShowScrollbarsAutomatic())
			return;
		// restart cancels pending ticks, so the first check always comes 200 ms after the latest
		// entry.
		timertoDisplayScrollbars.restart();
		firePropertyChange("MouseEntered", 0, 1);
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
	
	

}
