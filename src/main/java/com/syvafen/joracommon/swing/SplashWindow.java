/*
 * A borderless startup window that shows a background image with a version label, a thin progress
 * bar and a status line stacked over it. The constructor builds the layout and makes the window
 * visible at once. Callers then set a step size with setIncrement and call setProgress once per
 * finished startup step, which replaces the status text and advances the bar by that step.
 */
package com.syvafen.joracommon.swing;

import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.utils.ColorsFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Class representing the splash window (start the procedure).
 */
public class SplashWindow extends JWindow{

	/** The progress bar. */
	private JProgressBar progressBar = null;
	
	/** The img. */
	private Image img;
	
	/** The project. */
	private JLabel project;
	
	/** The version. */
	private JLabel version;
	
	/** The loading. */
	private final JLabel loading;
	
	@SuppressWarnings("serial")
	private JPanel pan = new JPanel(){
		// The image is drawn first and the children are painted on top of it, since the panel
		// itself is not opaque.
		public void paint (Graphics g) {
	        g.drawImage(img, 0, 0, this);
	        getWidth();
	        super.paint(g);
		}
	};
	
	/** The increment. */
	private int increment;
 
	/**
	 * Instantiates a new splash window.
	 *
	 * @param background the background image
	 * @param projectStr the project string
	 * @param versionStr the version string
	 */
	public SplashWindow(Image background, String projectStr,String versionStr){
		// A new, never-shown Frame serves as owner, so the window needs no existing application
		// frame.
		super(new Frame());
		
		pan.setOpaque(false);
		
		img = background;

	    version = new JLabel ("Version " + versionStr);
	    version.setFont(version.getFont().deriveFont(Font.PLAIN, 12));
	    version.setForeground((ColorsFactory.COLOR_SPLASH));
	    version.setHorizontalAlignment(SwingConstants.CENTER);
	    
	    //progressbar
		progressBar = new JProgressBar(0, 100) {
		    public Dimension getPreferredSize() {
		        return new Dimension(100, 3);
		    }
		};
	    
		pan.setBorder(new EmptyBorder(0,5,0,5));
	    pan.setLayout(new JideBoxLayout(pan, JideBoxLayout.Y_AXIS,5));
	    // A fixed 140-pixel gap pushes the labels and bar below the top of the background image.
	    pan.add(Box.createVerticalStrut(140),JideBoxLayout.FIX);
	    
	    //progressbar
		progressBar.setBorderPainted(false);
		progressBar.setOpaque(false);
		progressBar.setBorder(new EmptyBorder(0,0,0,0));
		// The minimum is set to the 100 by 3 preferred size so the box layout cannot squeeze the
		// bar.
		progressBar.setMinimumSize(progressBar.getPreferredSize());
		progressBar.setForeground(ColorsFactory.COLOR_SPLASH);
		
		
		JPanel jp = new JPanel();
		jp.setOpaque(false);
		jp.setLayout(new BorderLayout());
		jp.add(version,BorderLayout.SOUTH);
	    pan.add(jp,JideBoxLayout.FIX);	    

		pan.add(Box.createVerticalStrut(30),JideBoxLayout.FIX);
		pan.add(progressBar,JideBoxLayout.FIX);
	      
	    //loading adaptation
	    loading = new JLabel("Start " + projectStr);
	    loading.setFont(loading.getFont().deriveFont(8f)
	    		.deriveFont(Font.PLAIN));
	    loading.setHorizontalAlignment(SwingConstants.LEFT);
	    loading.setForeground((ColorsFactory.COLOR_SPLASH));

	    pan.add(loading,JideBoxLayout.FIX);
	    getContentPane().add(pan, BorderLayout.CENTER);
	    
	    // Trailing glue takes up the leftover height, so the fixed items stay packed toward the
	    // top.
	    pan.add(Box.createVerticalGlue(), JideBoxLayout.VARY);

	    pack();
	    
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    // The bounds replace the size computed by pack, so the window is always 426 by 249 pixels.
	    setBounds(0,0,426,249);
	    // Subtracts 250 and 150 rather than half the window size. On a 1920 by 1080 screen, the
	    // top-left corner lands at 710, 390.
	    setLocation(screenSize.width / 2 - 250, screenSize.height / 2 - 150);
	    
	    // The window is shown from inside the constructor, so building it displays it right away.
	    setVisible(true);
	}
	
	/**
	 * Sets the progress.
	 *
	 * @param text the new progress
	 */
	public void setProgress(String text){
    	loading.setText(text);
    	// The increment starts at 0, so the bar does not move until setIncrement is called. With
    	// setIncrement(25), four calls reach 100, and the bar's range keeps further calls at 100.
    	progressBar.setValue(progressBar.getValue() + increment);
    }
	
	/**
	 * Sets the increment.
	 *
	 * @param unit the new increment
	 */
	public void setIncrement(int unit){
		increment = unit;
	}

	@Override
	public void paintComponents(Graphics g) {
		super.paintComponents(g);
	}
}
