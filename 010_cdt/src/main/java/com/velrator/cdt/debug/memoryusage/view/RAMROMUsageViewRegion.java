/*
 * Shows the RAM and ROM usage of the selected map file as two colored percentage bars with byte
 * labels, or a warning text when the figures cannot be shown. createPartControl builds a stack of
 * two panels, and it must run before any refresh because the deferred update touches its widgets.
 * refreshViewPart(true) calls refreshData to reload the counters from the container view's map
 * data, then hands the panel choice, the label texts and the bar redraws to the display thread.
 * The paint listener reads the same counters and the hasInvalidSection flag, so each repaint
 * reflects the latest refreshData.
 */
package com.velrator.cdt.debug.memoryusage.view;

import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.view.models.RAMROMModel;
import com.velrator.logging.VelratorLoggingPlugin;
import com.velrator.logging.reporter.IVelratorDataReporter;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

public class RAMROMUsageViewRegion implements IMemoryUsageViewRegion {
	/**
	 * Fractions of the total compared with the used fraction when painting: below 0.75 the bar is
	 * green, from 0.75 up to 0.9 it is orange, and from 0.9 on it is red.
	 */
	private float highUsagePercent = 0.9f; 
	private float averageUsagePercent = 0.75f;
	/**
	 * Byte counts that refreshData resets to zero and refills; the label update and the paint
	 * listener both read them.
	 */
	private long ramUsage;
	private long romUsage;
	private long totalRam;
	private long totalRom;
	private Label lblRom;
	private Label lblRam;
	private Label lbltotalRAM;
	private Label lbltotalROM;
	private Label lblRamUsage;
	private Label lblRomUsage;
	private Canvas canvasRAMBar;
	private Canvas canvasROMBar;
	private Color colorGreen = SWTResourceManager.getColor(SWT.COLOR_GREEN);
	private Color colorRed = SWTResourceManager.getColor(SWT.COLOR_RED);
	private Color colorOrange = SWTResourceManager.getColor(new RGB(255, 128, 64));
	private MemoryUsageView memoryUsageView;
	private Composite compositeMemoryUsage;
	private StackLayout stackLayout;
	private Composite compositeInvalid;
	private Composite compositeValid;
	/**
	 * Set when the map data reports a non-zero out-of-range code; it clears the tooltips,
	 * suppresses the bar fill and leads to the warning panel.
	 */
	private boolean hasInvalidSection;
	private Label lblWarningMessage;
	private Composite compositeMessage;

	public RAMROMUsageViewRegion(final MemoryUsageView containerView) {
		memoryUsageView = containerView;
	}

	/**
	 * One instance is added to each canvas; it tells which bar it is painting by comparing the
	 * event widget with the two canvas fields.
	 */
	protected class MemoryUsagePaintListener implements PaintListener {
		public void paintControl(final PaintEvent e) {
			final Canvas widget = (Canvas) e.widget;
			long usage = 0;
			long total = 0;
			if (widget.equals(canvasRAMBar)) {
				usage = ramUsage;
				total = totalRam;
				if(!hasInvalidSection)
				{
					// Tooltip text such as "2048 <byte text> / 8192 <byte text>", built from raw
					// byte counts rather than the KB form used by the labels.
					String tooltipText = String.format("%s %s / %s %s", usage,LocalMessages.MapView_lblByte_text,
							total,LocalMessages.MapView_lblByte_text);
					widget.setToolTipText(tooltipText);
				} else {
					widget.setToolTipText("");
				}
			} else if (widget.equals(canvasROMBar)) {
				usage = romUsage;
				total = totalRom;
				if(!hasInvalidSection)
				{
					String tooltipText = String.format("%s %s / %s %s", usage,LocalMessages.MapView_lblByte_text,
							total,LocalMessages.MapView_lblByte_text);
					widget.setToolTipText(tooltipText);
				} else {
					widget.setToolTipText("");
				}
			}
			// The font height in points serves as the vertical offset for the percentage text.
			int charHeight = (int) compositeMemoryUsage.getFont().getFontData()[0].height;		

			fillColorForMemoryBar(e,widget,usage,total,charHeight, 
					compositeMemoryUsage.getFont(), 
					compositeMemoryUsage.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		}

		protected void fillColorForMemoryBar(final PaintEvent e,
				final Canvas widget, final long usage, final long total,
				final int charHeight,Font font, Color systemColor) {
			// Nothing is drawn when usage exceeds total or a section is invalid, so the canvas
			// keeps its white background.
			if (usage <= total && !hasInvalidSection) {
				final int width = widget.getBounds().width;
				final int margin = 1;
				final int height = widget.getBounds().height;
				float percent = (float) usage / (float) total;
				// Keeps a small non-zero usage visible and an almost full bar short of full; for
				// example, 10 of 4096 bytes gives 0.0024, which is raised to 0.01 and shown as 1%.
				if (percent > 0.0f && percent < 0.01) {
					percent = 0.01f;
				} else if (percent > 0.99 && percent < 1) {
					percent = 0.99f;
				}
				// The fill width scales the inner width by the fraction; for example, a 255-pixel
				// canvas with a 1-pixel border at 0.5 gives (255 - 2 - 1) * 0.5 = 126.
				int nwidth = (int) (((widget.getBounds().width
						- (2 * widget.getBorderWidth()) - margin)) * percent);
				int nheight = widget.getBounds().height
						- (2 * widget.getBorderWidth()) - margin;
				if (percent < averageUsagePercent) {
					e.gc.setBackground(colorGreen);
				} else if (percent >= averageUsagePercent
						&& percent < highUsagePercent) {
					e.gc.setBackground(colorOrange);
				} else {
					e.gc.setBackground(colorRed);
				}
				// The fill starts at the margin, and its width and height are reduced by the
				// margin again so it stays inside the border.
				e.gc.fillRoundRectangle(margin, margin, nwidth-margin, nheight-margin, margin, margin);
				e.gc.setFont(font);
				e.gc.setForeground(systemColor);
				// The percentage is truncated to a whole number and drawn with a transparent
				// background, about 15 pixels left of the horizontal middle and charHeight above
				// the vertical middle.
				e.gc.drawString(String.format("%s",(int) (percent * 100)) + " %", width / 2 - 15,
						height / 2 - charHeight, true);
			}
		}
	}

	@Override
	public void createPartControl(final Composite parent) {
		// compositeMemoryUsage stacks two panels: an invalid panel with a header and a wrapping
		// warning label, and a valid panel with the bars; only the top control is visible.
		SashForm sash = new SashForm(parent, SWT.VERTICAL);
		sash.setSashWidth(1);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		compositeMemoryUsage = new Composite(sash, SWT.NONE);
		compositeMemoryUsage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		stackLayout = new StackLayout();
		compositeMemoryUsage.setLayout(stackLayout);
		compositeInvalid = new Composite(compositeMemoryUsage, SWT.NONE);
		compositeInvalid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridLayout gl1 = new GridLayout(1, false);
		gl1.marginTop = 5;
		gl1.marginLeft = 5;
		compositeInvalid.setLayout(gl1);
		Label lblRAMROMHeader = new Label(compositeInvalid, SWT.NONE);
		lblRAMROMHeader.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRAMROMHeader.setText(LocalMessages.RAMROM_Usage_Header);
		compositeMessage = new Composite(compositeInvalid, SWT.NONE);
		compositeMessage.setLayout(new FillLayout(SWT.HORIZONTAL));
		compositeMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lblWarningMessage = new Label(compositeMessage, SWT.WRAP);
		lblWarningMessage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblWarningMessage.setText(LocalMessages.RAMROMUsageViewRegion_warning_invalidAddress);
		compositeValid = new Composite(compositeMemoryUsage, SWT.NONE);
		compositeValid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// compositeValid gets no layout, so each child is placed with fixed bounds; the RAM row
		// sits at y=50 and the ROM row at y=114.
		Label lblRightHeaderText = new Label(compositeValid, SWT.TOP);
		lblRightHeaderText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRightHeaderText.setBounds(10, 10, 309, 25);
		lblRightHeaderText.setText(LocalMessages.RAMROM_Usage_Header);

		// The caption for the upper row, next to the RAM bar, which takes the RAM label text.
		lblRom = new Label(compositeValid, SWT.NONE);
		lblRom.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRom.setText(LocalMessages.MemoryUsage_label_Ram);
		lblRom.setBounds(20, 50, 50, 25);

		lblRam = new Label(compositeValid, SWT.NONE);
		lblRam.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRam.setText(LocalMessages.MemoryUsage_label_Rom);
		lblRam.setBounds(20, 114, 50, 25);

		lbltotalRAM = new Label(compositeValid, SWT.NONE);
		lbltotalRAM.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lbltotalRAM.setBounds(335, 50, 219, 25);

		lbltotalROM = new Label(compositeValid, SWT.NONE);
		lbltotalROM.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lbltotalROM.setBounds(335, 114, 219, 25);

		canvasRAMBar = new Canvas(compositeValid, SWT.BORDER);
		canvasRAMBar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvasRAMBar.setBounds(70, 50, 255, 26);
		canvasRAMBar.addPaintListener(new MemoryUsagePaintListener());

		canvasROMBar = new Canvas(compositeValid, SWT.BORDER);
		canvasROMBar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		canvasROMBar.setBounds(70, 114, 255, 26);
		canvasROMBar.addPaintListener(new MemoryUsagePaintListener());

		lblRamUsage = new Label(compositeValid, SWT.NONE);
		lblRamUsage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRamUsage.setBounds(70, 77, 255, 26);
		// This text stays until the first refresh that reaches the valid branch.
		lblRamUsage.setText("Unknown");

		lblRomUsage = new Label(compositeValid, SWT.NONE);
		lblRomUsage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRomUsage.setText("Unknown");
		lblRomUsage.setBounds(70, 142, 255, 26);
		
		// The valid panel shows first, before any data is loaded.
		stackLayout.topControl = compositeValid;
	}

	/**
	 * refreshData runs on the caller's thread, while all widget changes are deferred to the
	 * display thread through asyncExec.
	 */
	private void refreshRAMROMUsage() {
		refreshData();
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				final String selectedMapfile = memoryUsageView.getSelectedMapFile();
				// The checks run in order: library project, then invalid section, then relocatable
				// output; the first match sets the warning text and skips the rest.
				if (ProjectUtils.getInstance().isLibraryProject(selectedMapfile))
				{
					lblWarningMessage.setText(LocalMessages.RAMROMUsageViewRegion_warning_LIBnotSupport);
					switchLayout(false);
				}
				else if (hasInvalidSection)
				{
					lblWarningMessage.setText(LocalMessages.RAMROMUsageViewRegion_warning_invalidAddress);
					switchLayout(false);
				}
				else if (ProjectUtils.getInstance().isRelocatableOutputValue(memoryUsageView.getSelectedProject())) {
					lblWarningMessage.setText(LocalMessages.RAMROMUsageViewRegion_warning_RELNotSupport);
					switchLayout(false);
				} else {
					switchLayout(true);
					// The counts are logged as "ROM, RAM", for example "4096, 1024".
					final String infoROMRAM = String.format("%s, %s", String.valueOf(romUsage), String.valueOf(ramUsage));
					final IProject prj = memoryUsageView.getSelectedProject();
					// The counts are reported only when the selected map file is the project's own
					// map file.
					if(ProjectUtils.getInstance().getMapFileNameFromProject(prj).equals(selectedMapfile)) {
						logROMRAMInformation(prj, infoROMRAM);
					}
					lblRamUsage.setText(humanReadableByteCount(ramUsage)
							+ LocalMessages.MemoryUsage_text_used);
					lbltotalRAM.setText(humanReadableByteCount(totalRam));
					lblRomUsage.setText(humanReadableByteCount(romUsage)
							+ LocalMessages.MemoryUsage_text_used);
					lbltotalROM.setText(humanReadableByteCount(totalRom));
					canvasRAMBar.redraw();
					canvasROMBar.redraw();
				}
			}
		});
	}

	/**
	 * The report is sent only when both the logging plugin and its reporter are available;
	 * otherwise the method does nothing.
	 */
	private void logROMRAMInformation(final IProject project, final String message) {
		IVelratorDataReporter logger = null;
		VelratorLoggingPlugin loggerPlu = VelratorLoggingPlugin.getDefault();
		if (loggerPlu != null) {
			logger = VelratorLoggingPlugin.getDefault().getVelratorDataReporter();
		}

		if (logger != null) {
			logger.setUserSettings("com.velrator.cdt.build.memoryusage", IVelratorDataReporter.AgreementType.Information, project, "Proj", "LM", //$NON-NLS-1$
					"RomRam", message); //$NON-NLS-1$
		}
	}
	
	/**
	 * layout() is needed for the StackLayout to show the new top control; an SWTException is
	 * logged instead of being thrown.
	 */
	private void switchLayout(final boolean isValid) {
		stackLayout.topControl = isValid ? compositeValid : compositeInvalid;
		try {
			compositeMemoryUsage.layout();
		} catch (SWTException ex) {
			ILog.of(RAMROMUsageViewRegion.class).error("Error switching layout", ex);
		}
	}

	/**
	 * Every call starts from zero counts and a cleared flag, so a missing view or missing map data
	 * leaves all values at zero.
	 */
	public void refreshData() {
		ramUsage = 0;
		totalRam = 0;
		romUsage = 0;
		totalRom = 0;
		hasInvalidSection = false;
		RAMROMModel data = null;
		if ((memoryUsageView != null)  
				&& (memoryUsageView.getMapData() != null))
				{
					// When the out-of-range code is non-zero, the usage data is not read and the
					// counts stay at zero.
					hasInvalidSection = memoryUsageView.getMapData().getOutRangeCode() != 0;
					if(!hasInvalidSection)
					{
						data = memoryUsageView.getMapData().getRamRomUsageData();
			if (data != null) {
				ramUsage = data.getRamUsage();
				totalRam = data.getRamTotal();
				romUsage = data.getRomUsage();
				totalRom = data.getRomTotal();
			}
		}
		}
	}

	/**
	 * Counts below 1024 are shown in bytes, and larger counts in whole kilobytes truncated down:
	 * 1023 gives "1023B", 1536 gives "1KB" and 10240 gives "10KB".
	 */
	public String humanReadableByteCount(long bytes) {
		String result = "";
		int unit = 1024;
		if (bytes < unit) {
			result = String.format("%sB", Long.toString(bytes)); //$NON-NLS-1$
		} else {
			result = String.format("%dKB", (int) (bytes / unit)); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * A false argument leaves the current display unchanged.
	 */
	@Override
	public void refreshViewPart(boolean isValid)
	{
		if(isValid)
		{
			refreshRAMROMUsage();
		}
	}

	@Override
	public void forceFocus() {
		//nothing to do		
	}

	@Override
	public void dispose() {
		// nothing to do	
	}

}
