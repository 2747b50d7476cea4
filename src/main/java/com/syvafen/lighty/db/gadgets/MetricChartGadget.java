/*
 * Shows one shared metric chart panel inside a dashboard gadget. The panel is looked up in a
 * global map by a cell built from the connection name and the current chart name. The chart is
 * chosen from saved settings, from the first chart not yet shown, or from the options dialog. Each
 * of these paths sets chartName and then calls loadChart. That method swaps the panel in on the
 * event thread, or restarts a 500 ms timer that calls loadChart again once the panel exists and
 * has finished initializing. mapChartDisplayed is shared with the caller and marks which chart
 * names are already on screen.
 */
package com.syvafen.lighty.db.gadgets;

import com.jidesoft.dashboard.Gadget;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.AutoCompletionComboBox;
import com.syvafen.joracommon.utils.ColorsFactory;
import com.syvafen.lighty.chart.ChartProp;
import com.syvafen.lighty.chart.MetricChartPanel;
import com.syvafen.lighty.chart.table.cell.ChartCell;
import com.syvafen.lighty.db.events.DBEvent;
import com.syvafen.lighty.db.gadgets.events.GadgetButtonsEvent;
import com.syvafen.lighty.structures.ChartList;
import com.syvafen.lighty.structures.StructChart;
import com.syvafen.lighty.utils.JoraSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

public class MetricChartGadget extends GadgetModel {

	/**
	 * Static and shared by all gadgets; its order decides which chart getAvailableChart picks and
	 * what each combo index means.
	 */
	private static ChartList chartList = ChartProp.getChartList();
	private HashMap<ChartCell, MetricChartPanel> dbMapCharts = JoraSettings.getInstance().getMapDbCharts();
	private String connectionName;
	private MetricChartPanel metricChartPanel;
	private String chartName;
	private JComboBox jComboChart;
	private final ComboChartModel comboChartModel;
	/**
	 * Chart name to "currently shown" flag; only names already present as keys are ever claimed
	 * here.
	 */
	private HashMap<String, Boolean> mapChartDisplayed;
	private JCheckBox jCheckBox = new JCheckBox("Show Legends");
	private Timer timerInitializeChart;

	public MetricChartGadget(Gadget gadget, final String connectionName, HashMap<String, Boolean> mapChartDisplayed) {
		super(gadget);

		// polls until the chart panel exists and has finished initializing
		timerInitializeChart = new Timer(500, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The cell is rebuilt on every tick, so a chart name changed while polling is
				// followed.
				ChartCell chartCell = new ChartCell(connectionName, getChartName());
				if (dbMapCharts.containsKey(chartCell)) {
					MetricChartPanel readyPanel = dbMapCharts.get(chartCell);
					if (readyPanel != null) {
						// The timer repeats every 500 ms and stops only once the panel is found
						// and reports it is no longer initializing.
						if (!readyPanel.isInitializing()) {
							loadChart();
							MetricChartGadget.this.invalidate();
							MetricChartGadget.this.repaint();
							timerInitializeChart.stop();
						}
					}
				}
			}
		});
		timerInitializeChart.setRepeats(true);

		this.connectionName = connectionName;
		setLayout(new BorderLayout(0, 0));

		setOpaque(true);
		setBorder(new EmptyBorder(5, 2, 2, 2));
		this.mapChartDisplayed = mapChartDisplayed;
		jCheckBox.setOpaque(false);
		comboChartModel = new ComboChartModel();
		jComboChart = new AutoCompletionComboBox(comboChartModel);

	}

	public void useAvailableChart() {
		// If every chart is taken, the name becomes null and loadChart then polls for a cell with
		// a null chart name.
		setChartName(getAvailableChart());
		loadChart();
	}

	/**
	 * Returns the first chart, in chartList order, whose name is a key in the map with the value
	 * false, and marks it true first so another gadget skips it; for example, {A:true, B:false,
	 * C:false} returns B and sets B to true.
	 */
	private String getAvailableChart() {
		boolean displayed;
		for (StructChart chart : chartList) {
			if (mapChartDisplayed.containsKey(chart.getName())) {
				displayed = mapChartDisplayed.get(chart.getName());
				if (!displayed) {
					mapChartDisplayed.put(chart.getName(), true);
					return chart.getName();
				}
			}
		}
		return null;
	}

	@Override
	public Map<String, String> getSettings() {
		HashMap<String, String> map = new HashMap<>();
		map.put("chart", chartName);
		map.put("showLegends", String.valueOf(jCheckBox.isSelected()));
		return map;
	}

	@Override
	protected void paintComponent(Graphics g) {

		// Draws on a copy of the Graphics so the antialiasing hint doesn't leak to children; the
		// copy is disposed at the end.
		Graphics2D g2d = (Graphics2D) g.create();
		int width = getWidth();
		int height = getHeight();

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, width, height - 1);
		g2d.setColor(ColorsFactory.GRADIENT_TABLEHEADER_LINE);
		g2d.drawRect(0, 0, width - 1, height - 1);
		g2d.setColor(Color.WHITE);
		// Overdraws the first and last ten pixels of the top border line in white, so only the
		// middle of the top edge stays visible.
		g2d.drawLine(1, 0, 10, 0);
		g2d.drawLine(width - 11, 0, width - 2, 0);

		g2d.dispose();

	}

	@Override
	public void setSettings(Map<String, String> settings) {
		if (settings.containsKey("showLegends")) {
			try {
				// Boolean.valueOf yields true only for "true", ignoring case; any other stored
				// text unticks the box.
				jCheckBox.setSelected(Boolean.valueOf(settings.get("showLegends")));
			} catch (Exception e) {
				jCheckBox.setSelected(true);
			}
		}
		if (settings.containsKey("chart")) {
			setChartName(settings.get("chart"));
			// Marks the restored chart as shown, so getAvailableChart in other gadgets won't pick
			// it again.
			if (mapChartDisplayed.containsKey(getChartName())) {
				mapChartDisplayed.put(getChartName(), true);
			}
			loadChart();
		}

	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}

	public String getChartName() {
		return chartName;
	}

	public void loadChart() {
		final ChartCell chartCell = new ChartCell(connectionName, getChartName());
		if (dbMapCharts.containsKey(chartCell)) {

			// The old panel is removed now, while the new one is fetched and added later on the
			// event thread.
			if (metricChartPanel != null) {
				remove(metricChartPanel);
			}
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					metricChartPanel = dbMapCharts.get(chartCell);
					metricChartPanel.setButtonsVisible(false);
					metricChartPanel.setBackground(ColorsFactory.WHITE);
					// A still-initializing panel gets no legend or title setup here; the timer's
					// later loadChart call applies it.
					if (!metricChartPanel.isInitializing()) {
						metricChartPanel.setLegendsAndLabelsVisible(true);
						metricChartPanel.setLegendPanelVisible(jCheckBox.isSelected());
						metricChartPanel.setTitleAndBorderVisible(false);
					} else {
						timerInitializeChart.restart();
					}
					// The old value " " differs from the new title, so the listener is always
					// notified.
					MetricChartGadget.this.firePropertyChange(GadgetPanel.PROPERTY_TITLE, " ",
							"Chart : " + metricChartPanel.getStructChart().getTitle());
					MetricChartGadget.this.add(metricChartPanel, BorderLayout.CENTER);
					MetricChartGadget.this.invalidate();
					MetricChartGadget.this.repaint();

				}
			});

		} else {
			timerInitializeChart.restart();
		}

	}

	private void showOptions() {
		Object[] message = new Object[2];

		// getSelectedIndex falls back to 0, so an unknown or null chart name preselects the first
		// chart.
		jComboChart.setSelectedIndex(comboChartModel.getSelectedIndex(chartName));
		message[0] = jComboChart;
		message[1] = jCheckBox;
		boolean oldCheckBoxValue = jCheckBox.isSelected();

		String[] options = { "Ok" };
		JideOptionPane.showOptionDialog(this, message, "Choose Chart", JideOptionPane.DEFAULT_OPTION, JideOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

		// chart displayed already ? replace charts
		String selectedChart = (String) comboChartModel.get(jComboChart.getSelectedIndex());
		// get returns the chart name, not the title shown in the combo, so this compares names.
		if (!selectedChart.equals(chartName)) {
			if (mapChartDisplayed.containsKey(selectedChart)) {
				boolean displayed = mapChartDisplayed.get(selectedChart);
				if (displayed) {
					JideOptionPane.showMessageDialog(this, "Chart already displayed !");
				} else {
					// Frees the previous chart so other gadgets may take it, before claiming the
					// new one.
					mapChartDisplayed.put(chartName, false);
					mapChartDisplayed.put(selectedChart, true);
					setChartName(selectedChart);
					loadChart();
					firePropertyChange("saveNeeded", 0, 1);
				}
			}
		}
		// A changed legend box needs loadChart to reapply setLegendPanelVisible.
		if (oldCheckBoxValue != jCheckBox.isSelected()) {
			loadChart();
			firePropertyChange("saveNeeded", 0, 1);
		}

	}

	@Override
	public void optionsButton(GadgetButtonsEvent event) {
		showOptions();
	}

	/**
	 * Reads chartList live: the rows show titles, while get maps the same index back to the chart
	 * name that is stored in settings.
	 */
	class ComboChartModel extends DefaultComboBoxModel {
		@Override
		public int getSize() {
			return chartList.size();
		}

		@Override
		public Object getElementAt(int index) {
			return chartList.get(index).getTitle();
		}

		public Object get(int index) {
			return chartList.get(index).getName();
		}

		public int getSelectedIndex(String chartName) {
			StructChart chart;
			for (int i = 0; i < chartList.size(); i++) {
				chart = chartList.get(i);
				if (chart.getName().equals(chartName)) {
					return i;
				}
			}
			return 0;
		}
	}

	@Override
	public void DbStateChanged(DBEvent dbEvent) {

	}
}
