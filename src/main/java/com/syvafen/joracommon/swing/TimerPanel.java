/*
 * A small countdown label driven by a Swing timer. Each second the timer increments currInterval,
 * and the panel draws dbInterval minus currInterval. When currInterval passes dbInterval, it wraps
 * to 0 and the count starts over. startTimer shows the panel and starts counting, and stopTimer
 * hides it, resets the count and stops the timer. The limit can be changed directly or through a
 * property change event.
 */
package com.syvafen.joracommon.swing;

import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Gadget (panel) who count down time between 2 calls (this can be used on a blocked button to notify the user). 
 */
public final class TimerPanel extends JPanel implements PropertyChangeListener{

	/**
	 * Panel that display count down.
	 */
	private int dbInterval;
	private int currInterval = 0;
	private Thread t;

	protected final static Font normalFont = new Font("Arial",Font.BOLD,15); 
	
	private Timer timer;
	private static final int delay = 1000;
	
    public TimerPanel() {
    	this(60);
    }
    
    public TimerPanel(int dbInterval) {
        setOpaque(false);
        setPreferredSize(new Dimension(30,20));
        setVisible(false);
        this.dbInterval = dbInterval;
        
        // The Swing timer fires on the event dispatch thread, so currInterval is only changed on
        // that thread.
        timer = new Timer(delay, new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		
        		currInterval++;

        		SwingUtilities.invokeLater(new Runnable() {
        			public void run() {
        				repaint();
        			}
        		});
        		
        		// With a limit of 60, tick 60 shows nothing because the value is 0. Tick 61 wraps
        		// the count to 0, and the queued repaint then shows 60 again.
        		if(currInterval>TimerPanel.this.dbInterval){
        			currInterval = 0;
        		}
        	}
        });
        
        timer.setRepeats(true);
    }
 
    @Override
    protected void paintComponent(Graphics g) {

    	Graphics2D g2D =  (Graphics2D)g.create();

        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
        		RenderingHints.VALUE_ANTIALIAS_OFF);
        g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
        		RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HBGR);
        
        // Padding the left start by 10 for one digit and 6 for two or more digits keeps the number
        // roughly centered in the 30-pixel width.
        int val = dbInterval - currInterval;
        int start = 10;
        if(val>=10) start = 6;
        // Zero or a negative value, such as after the limit is lowered below the current count,
        // draws nothing.
        if(val<=0) { g2D.dispose(); return; }
        
        g2D.setFont(normalFont);

		g2D.setColor(ColorsFactory.LIGHT_GRAY);
		// The number is drawn twice, light gray one pixel lower and then gray on top, which gives
		// a shadow effect.
		g2D.drawString(String.valueOf(val), start, 18);
		g2D.setColor(ColorsFactory.GRAY);
		g2D.drawString(String.valueOf(val), start, 17);
        
        g2D.dispose();
    }

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Expects the event's new value to be an Integer; any other type throws
		// ClassCastException. The new limit applies from the next repaint.
		dbInterval = (Integer)evt.getNewValue();
	}

	public void setDbInterval(int dbInterval) {
		this.dbInterval = dbInterval;
	}
	
	/**
	 * Start timer.
	 */
	public void startTimer(){
		setVisible(true);
		// restart drops any pending tick, so the first decrement comes a full second after this
		// call.
		timer.restart();
	}
	
	public void restartTimer() {
		stopTimer();
		startTimer();
	}
	
	/**
	 * Stop timer.
	 */
	public void stopTimer(){
		setVisible(false);
		resetTimer();
		timer.stop();
	}
	
	/**
	 * Reset timer.
	 */
	public void resetTimer(){
		this.currInterval = 0; 
	}
	
}
