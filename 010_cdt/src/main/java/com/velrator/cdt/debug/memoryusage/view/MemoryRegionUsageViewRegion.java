/*
 * Shows one usage bar per memory region from the linker map data held by the containing view, or a
 * warning panel when there is no map data or the map has no regions. A stack layout switches
 * between the warning composite and a valid composite that is rebuilt on each refresh.
 * createPartControl must run before refreshViewPart, because refreshing uses the widgets it
 * builds. On refresh, the section sizes from the map are summed into each region's used bytes, and
 * the regions are sorted by that usage. Each region then gets a name label, a painted bar, a total
 * label and a usage label.
 */
package com.velrator.cdt.debug.memoryusage.view;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.models.MapFileReadInfo;
import com.velrator.cdt.debug.memoryusage.view.models.MemoryRegion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.ILog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * This class create Region to show memory usage on the Memory Usage View
 */
public class MemoryRegionUsageViewRegion extends RAMROMUsageViewRegion {
	private MemoryUsageView memoryUsageView;
	/**
	 * Maps a section name to its size; it is rebuilt on each refresh, and with duplicate names the
	 * last entry's size wins.
	 */
	private Map<String, Long> sectionSizeMap = new HashMap<>();
	private Composite compositeMemoryRegionUsage;
	/**
	 * Its topControl decides which panel is visible, and computeSize reads it to choose which
	 * panel to measure.
	 */
	private StackLayout stackLayout;
	private Composite compositeInvalid;
	private Composite compositeValid;
	private Label lblWarningMessage;

	/**
	 * The map data's region list, sorted in place by drawMemoryUsageGUI.
	 */
	private List<MemoryRegion> memoryRegions;
	/**
	 * True when the map data reports a non-zero out-of-range code.
	 */
	private boolean hasInvalidSection;

	/**
	 * Paints the usage bar of a memory region.
	 */
	private class MemoryRegionUsagePaintListener extends MemoryUsagePaintListener {
		private MemoryRegion memoryRegion;

		public MemoryRegionUsagePaintListener(MemoryRegion memoryRegion) {
			this.memoryRegion = memoryRegion;
		}

		@Override
		public void paintControl(PaintEvent e) {
			// The cast holds because this listener is only added to the Canvas bars built in
			// drawMemoryUsageGUI.
			final Canvas widget = (Canvas) e.widget;

			long usage = memoryRegion.getMemoryUsed();

			long total = memoryRegion.getSize();

			// With 1024 bytes used out of 4096, the tooltip reads the byte text after each number,
			// as in "1024 ... / 4096 ...".
			String tooltipText = String.format("%s %s / %s %s", usage, LocalMessages.MapView_lblByte_text, total, LocalMessages.MapView_lblByte_text); //$NON-NLS-1$

			widget.setToolTipText(tooltipText);
			// get font size
			int charHeight = (int) compositeMemoryRegionUsage.getFont().getFontData()[0].height;

			// The height of the composite's first font data serves as the character height for the
			// inherited bar painter.
			fillColorForMemoryBar(e, widget, usage, total, charHeight, compositeMemoryRegionUsage.getFont(),
					compositeMemoryRegionUsage.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		}
	}

	/**
	 * The constructor associated with main view.
	 * 
	 * @param containerView
	 *            the main view.
	 */
	public MemoryRegionUsageViewRegion(MemoryUsageView containerView) {
		super(containerView);
		memoryUsageView = containerView;
	}

	@Override
	public void createPartControl(Composite parent) {
		// Both panels are children of this stacked composite, and neither is shown until
		// changeLayout or drawMemoryUsageGUI sets the top control.
		compositeMemoryRegionUsage = new Composite(parent, SWT.NONE);
		stackLayout = new StackLayout();
		compositeMemoryRegionUsage.setLayout(stackLayout);

		compositeInvalid = new Composite(compositeMemoryRegionUsage, SWT.NONE);
		compositeInvalid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		GridLayout gl = new GridLayout(1, false);
		gl.marginTop = 5;
		gl.marginLeft = 5;
		compositeInvalid.setLayout(gl);
		Label lblMemoryRegionUsageHeader = new Label(compositeInvalid, SWT.NONE);
		lblMemoryRegionUsageHeader.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblMemoryRegionUsageHeader.setText(LocalMessages.Memory_Region_Usage_Header);

		// This composite fills the remaining grid space, which gives the wrapping warning label a
		// width to wrap within.
		Composite compositeMessage = new Composite(compositeInvalid, SWT.NONE);
		compositeMessage.setLayout(new FillLayout(SWT.HORIZONTAL));
		compositeMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		lblWarningMessage = new Label(compositeMessage, SWT.WRAP);
		lblWarningMessage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		compositeValid = new Composite(compositeMemoryRegionUsage, SWT.NONE);
		compositeValid.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	}

	/**
	 * This method will refresh memory region usage info on the memory usage view
	 * 
	 * @param isValid
	 *            true to reload the data and redraw the view; false does nothing
	 */
	@Override
	public void refreshViewPart(boolean isValid) {
		// When false, the current data and widgets are left as they are.
		if (isValid) {
			refreshData();
			MapFileReadInfo mapData = memoryUsageView.getMapData();
			// The && short-circuit keeps memoryRegions from being read when there is no map data,
			// because it may never have been set. An empty region list shows the warning, just as
			// missing map data does.
			if (mapData != null && !memoryRegions.isEmpty()) {
				changeLayout(true);
				drawMemoryUsageGUI();
			} else {
				lblWarningMessage.setText(LocalMessages.MemoryRegionUsageViewRegion_warning_invalidLinkerFile);
				changeLayout(false);
			}
		}
	}

	private void changeLayout(boolean isValid) {
		stackLayout.topControl = isValid ? compositeValid : compositeInvalid;
		try {
			// layout() makes the stack layout display the new top control; an SWTException is
			// logged rather than passed to the caller.
			compositeMemoryRegionUsage.layout();
		} catch (SWTException ex) {
			ILog.of(MemoryRegionUsageViewRegion.class).error("Error changing layout", ex); //$NON-NLS-1$
		}
	}

	@Override
	public void refreshData() {
		// Without map data, the previous regions and usage values are kept.
		if (memoryUsageView != null && memoryUsageView.getMapData() != null) {
			memoryRegions = memoryUsageView.getMapData().getMemoryRegions();
			setMemoryUsedForEachMemoryRegion();
			hasInvalidSection = memoryUsageView.getMapData().getOutRangeCode() != 0;
		}
	}

	private void setMemoryUsedForEachMemoryRegion() {
		MapFileReadInfo mapInfo = memoryUsageView.getMapData();
		// the sizes are those of the current map only, not of a project shown before
		sectionSizeMap.clear();
		if (mapInfo != null) {
			List<ISectionEntry> entries = mapInfo.getSectionEntries();
			if (entries != null) {
				for (ISectionEntry sectionEntry : entries) {
					sectionSizeMap.put(sectionEntry.getName(), sectionEntry.getSize());
				}
			}
		}

		// memoryRegions is non-null here because refreshData assigns it just before making this
		// call.
		for (MemoryRegion memoryRegion : memoryRegions) {
			if (memoryRegion != null) {
				Set<String> sections = memoryRegion.getSections();
				memoryRegion.setMemoryUsed(calculateMemoryUsage(sections));
			}
		}
	}

	private long calculateMemoryUsage(Set<String> sections) {
		long memoryUsed = 0;
		if (sections != null) {
			for (String section : sections) {
				if (section == null) {
					continue;
				}
				// A section with no entry in the map adds 0; for sections {a, b, c} with a=100,
				// b=50 and c absent, the total is 150.
				memoryUsed += sectionSizeMap.get(section) != null ? sectionSizeMap.get(section) : 0;
			}
		}
		return memoryUsed;
	}

	/**
	 * This method draws the usage bars of the memory regions, largest usage first.
	 */
	private void drawMemoryUsageGUI() {

		// Old rows are disposed first, so repeated refreshes do not stack duplicate widgets.
		for (Control control : compositeValid.getChildren()) {
			control.dispose();
		}
		Label lblRightHeaderText = new Label(compositeValid, SWT.TOP);
		lblRightHeaderText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblRightHeaderText.setBounds(10, 10, 309, 25);
		lblRightHeaderText.setText(LocalMessages.Memory_Region_Usage_Header);
		if (!memoryRegions.isEmpty()) {
			int height = 25;
			int yPosition = 50;
			int memoryBarWidth = 255;
			int totalLabelWidth = 219;
			int usedLabelWidth = 255;
			int maxRegionWidth = getMaxWidthMemoryRegionLabel();

			// draw memory usage for memory regions
			memoryRegions.sort((before, after) -> Long.compare(after.getMemoryUsed(), before.getMemoryUsed()));
			for (MemoryRegion memoryRegion : memoryRegions) {
				// Regions that are null or have an empty name get no row, and yPosition advances
				// only for drawn rows.
				if (memoryRegion != null && !memoryRegion.getRegionName().isEmpty()) {
					// Memory name label
					Label lblMemoryRegion = new Label(compositeValid, SWT.NONE);
					lblMemoryRegion.setText(memoryRegion.getRegionName());
					lblMemoryRegion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
					lblMemoryRegion.setBounds(20, yPosition + 5, maxRegionWidth, height);

					// Total Size label
					Label lblTotal = new Label(compositeValid, SWT.NONE);
					// With maxRegionWidth 60, the bar spans x 90 to 345 and the total label starts
					// at 350, five pixels past the bar.
					lblTotal.setBounds(maxRegionWidth + memoryBarWidth + 35, yPosition + 5, totalLabelWidth, height);
					lblTotal.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
					lblTotal.setText(humanReadableByteCount(memoryRegion.getSize()));

					// Memory usage bar
					final Canvas memoryBar = new Canvas(compositeValid, SWT.BORDER);
					memoryBar.setBounds(maxRegionWidth + 30, yPosition, memoryBarWidth, height);
					memoryBar.addPaintListener(new MemoryRegionUsagePaintListener(memoryRegion));

					// Usage label
					Label lblUsage = new Label(compositeValid, SWT.NONE);
					lblUsage.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
					// The usage label sits 27 pixels below the bar's top, just under the
					// 25-pixel-high bar.
					lblUsage.setBounds(maxRegionWidth + 30, yPosition + 27, usedLabelWidth, height);
					lblUsage.setText(humanReadableByteCount(memoryRegion.getMemoryUsed()) + LocalMessages.MemoryUsage_text_used);

					// Each row takes 70 pixels: the bar, the usage label beneath it and a gap.
					yPosition += 70;
				}
			}
		}
		// No layout() call is made here; refreshViewPart has already called changeLayout(true)
		// before drawing.
		stackLayout.topControl = compositeValid;
	}

	public Point computeSize() {
		// Before the first refresh the top control is unset, so the warning panel's size is
		// returned.
		if (stackLayout.topControl == compositeValid) {
			return compositeValid != null ? compositeValid.computeSize(SWT.DEFAULT, SWT.DEFAULT) : null;
		} else {
			return compositeInvalid != null ? compositeInvalid.computeSize(SWT.DEFAULT, SWT.DEFAULT) : null;
		}
	}

	private int getMaxWidthMemoryRegionLabel() {
		// 60 is the minimum width of the name column, even when every name is narrower.
		int maxRegionWidth = 60;
		for (MemoryRegion memoryRegion : memoryRegions) {
			if (memoryRegion != null && !memoryRegion.getRegionName().isEmpty()) {
				// A temporary label measures each name's preferred width and is then disposed;
				// widths of 45 and 80 give 80.
				Label lblMemoryRegion = new Label(compositeValid, SWT.NONE);
				lblMemoryRegion.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				lblMemoryRegion.setText(memoryRegion.getRegionName());
				maxRegionWidth = lblMemoryRegion.computeSize(SWT.DEFAULT, SWT.DEFAULT).x < maxRegionWidth ? maxRegionWidth
						: lblMemoryRegion.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
				lblMemoryRegion.dispose();
			}
		}
		return maxRegionWidth;
	}
}
