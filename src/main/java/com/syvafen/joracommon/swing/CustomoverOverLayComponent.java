/*
 * Wraps a component in an overlay made of a busy indicator and a status label, and switches it
 * between loading, exporting, message, error and hidden states. Each public method only posts a
 * Runnable with SwingUtilities.invokeLater, so it may be called from any thread. The Swing changes
 * then run on the event dispatch thread in call order, and the last queued state wins. Each
 * Runnable sets the label's text and colour, sets the overlay panel's opacity and shows or hides
 * the overlay, and in most cases starts or stops the busy panel. All of them work on the same
 * three components built in the constructor.
 */
package com.syvafen.joracommon.swing;

import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.joracommon.utils.Utilities;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CustomoverOverLayComponent extends DefaultOverlayable {
	private BusyPanel bp = new BusyPanel();
	private JLabel label = new JLabel("..");
	private JPanel overlayPanel = new OverlayPanel();
	/**
	 * Refers to this instance so the anonymous Runnables can call the outer setOverlayVisible; it
	 * is assigned at the end of the constructor, before any state method can be called.
	 */
	private final CustomoverOverLayComponent overLayComponent;

	public CustomoverOverLayComponent(JComponent compo) {
		super(compo);
		// Horizontal box layout with a 10 pixel gap: FIX keeps the busy panel at its preferred
		// size and FLEXIBLE gives the label the remaining width.
		overlayPanel.setLayout(new JideBoxLayout(overlayPanel, JideBoxLayout.X_AXIS, 10));
		overlayPanel.add(bp, JideBoxLayout.FIX);
		overlayPanel.add(label, JideBoxLayout.FLEXIBLE);
		label.setOpaque(false);
		label.setFont(Utilities.getNormalFont().deriveFont(Font.ITALIC));
		this.addOverlayComponent(overlayPanel);
		// The overlay starts hidden and stays hidden until a state method shows it.
		this.setOverlayVisible(false);
		overLayComponent = this;
	}

	/**
	 * Busy state with white text on an opaque overlay panel and the white indicator shown and
	 * started. This method and setLabelAndBusyPanelExporting are the only ones that start the
	 * indicator; the others stop it, except setLabel with empty text.
	 */
	public void setLabelAndBusyPanelLoading() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.WHITE);
				label.setText("Loading...");
				bp.setColor(Color.WHITE);
				bp.setVisible(true);
				bp.start();
				overlayPanel.setOpaque(true);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	public void setLabelAndBusyPanelExporting() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.WHITE);
				label.setText("Exporting Datas...");
				bp.setVisible(true);
				bp.setColor(Color.WHITE);
				bp.start();
				overlayPanel.setOpaque(true);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	/**
	 * Same text as setLabelAndBusyPanelLoading but without the indicator: dark gray text on a
	 * transparent overlay panel, so what lies beneath shows through.
	 */
	public void setLabelLoading() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.DARK_GRAY);
				label.setText("Loading...");
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	/**
	 * Stops and hides the indicator and hides the overlay, leaving the label text and colour as
	 * they were.
	 */
	public void hideOverlay() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(false);
				
			}
			});
	}
	
	public void setLabelForNextRefresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.DARK_GRAY);
				label.setText("Display values on next Refresh ");
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	/**
	 * Shows text in dark gray on a transparent panel. text must not be null, because text.length()
	 * is evaluated when the Runnable runs on the event thread. With empty text the indicator is
	 * left as it was; with any other text it is stopped before the overlay is shown.
	 */
	public void setLabel(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setText(text);
				label.setForeground(ColorsFactory.DARK_GRAY);
				overlayPanel.setOpaque(false);

				// an empty text hides the overlay
				if (text.length() > 0) {
				
					bp.setVisible(false);
					bp.stop();
					overLayComponent.setOverlayVisible(true);
				} else {
					overLayComponent.setOverlayVisible(false);
				}
				
			}
			});
	}
	
	public void setNotAvailable() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.DARK_GRAY);
				label.setText("Not Available");
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	public void setNodatas() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.DARK_GRAY);
				label.setText("No Data ");
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	public void setLabelNotConnected() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(ColorsFactory.DARK_GRAY);
				bp.setVisible(false);
				bp.stop();
				label.setText("Not Connected   ");
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	/**
	 * A null exception message prints as ERROR : null, through string concatenation.
	 */
	public void setLabelError(final Exception ex) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.RED);
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(false);
				label.setText("ERROR : " + ex.getMessage() + " ");
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	public void setLabelNotAvailable() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.RED);
				bp.setVisible(false);
				bp.stop();
				label.setText("Not Available for this Version");
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	public void setLabelNotSysdba() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.RED);
				bp.setVisible(false);
				bp.stop();
				label.setText("Only Available for Sysdba User   ");
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
	
	/**
	 * Text that begins with an html tag is rendered by JLabel as HTML, so the break tags split the
	 * message into lines. These long messages use white text on the opaque panel, unlike the short
	 * dark gray ones.
	 */
	public void setDiagPackNeededOrCustomTable() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.WHITE);
				bp.setVisible(false);
				bp.stop();
				overlayPanel.setOpaque(true);
				label.setText("<html>The Diagnostic Pack has not been defined for this Connection. <br>And there is No L-ASH tool defined<br><br>The diagnostic pack or the L-ASH Tool is needed to run the sql  .</html>");
				overLayComponent.setOverlayVisible(true);
				
			}

			
			});
	}
	
/**
 * Owner and table are joined with a dot, so owner APP and table T1 appear as APP.T1; a null name
 * prints as null.
 */
public void setCustomAshTableNotFound(final String tableOwner, final String tableName) {
	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
			label.setForeground(Color.WHITE);
			bp.setVisible(false);
			bp.stop();
			overlayPanel.setOpaque(true);
			StringBuilder sb = new StringBuilder();
			sb.append("<html>The connection has the L-ASH tool defined but  <br>the table ");
			sb.append(tableOwner).append(".").append(tableName);
			sb.append(" does no exist or you don't have permissions to read it .<br><br>If you want to define the L-ASH Tool, please go to Lighty's subdirectory L-ASH   .</html>");
			label.setText(sb.toString());
			overLayComponent.setOverlayVisible(true);
			
		}

		
		});
}
	
	public void setDiagPackNeeded() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.WHITE);
				overlayPanel.setOpaque(true);
				bp.setVisible(false);
				bp.stop();
				label.setText("<html>The Diagnostic Pack has not been defined for this Connection. <br>Statspack is not declared<br><br> The diagnostic pack or statspack is needed to run the sql  .</html>");
				overLayComponent.setOverlayVisible(true);
				
			}

			
			});
	}
	
	public void setTuningPackNeeded() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.WHITE);
				overlayPanel.setOpaque(true);
				bp.setVisible(false);
				bp.stop();
				label.setText("<html>The Tuning Pack has not been defined for this Connection. <br><br>The tuning pack is needed to run the sql  . </html>");
				overLayComponent.setOverlayVisible(true);
				
			}

			
			});
	}
	
	/**
	 * Red text on a transparent panel; this is the only state method that also sets the label
	 * visible.
	 */
	public void setLabelErrorMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				label.setForeground(Color.RED);
				bp.setVisible(false);
				bp.stop();
				label.setText(message);
				label.setVisible(true);
				overlayPanel.setOpaque(false);
				overLayComponent.setOverlayVisible(true);
				
			}
			});
	}
}
