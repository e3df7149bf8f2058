/*
 * Renders table cells for interrupt allocations in the configuration. Column 0 shows the slot,
 * with a warning icon when the configuration reports a shared interrupt for it, and columns 1–3
 * show the event, ISR and priority. The same shared-interrupt lookup drives the tooltip, so the
 * warning icon and the tooltip appear together.
 */
package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterruptAllocation;

import java.util.Optional;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class AllocationLabelProvider extends CellLabelProvider {

	/**
	 * Milliseconds a tooltip stays visible.
	 */
	private static final int TOOL_TIP_DISPLAY_TIME = 3000;
	private final IcuConfiguration fConfig;

	public AllocationLabelProvider(IcuConfiguration config) {
		fConfig = config;
	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if (element instanceof SwpInterruptAllocation) {
			SwpInterruptAllocation allocation = (SwpInterruptAllocation) element;
			int columnIndex = cell.getColumnIndex();
			if (columnIndex == 0) {
				cell.setText(String.valueOf(((SwpInterruptAllocation) element).getSlot()));
				Optional<SwpInterrupt> sharedInterrupt = fConfig.getSharedInterrupt(allocation.getSlot());
				if (sharedInterrupt.isPresent()) {
					cell.setImage(PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_WARN_TSK));
				} else {
					// Cleared explicitly so that a previously set warning icon does not remain
					// after the slot stops being shared.
					cell.setImage(null);
				}
			} else if (1 == columnIndex) {
				String display = allocation.getInterrupt().getEvent().getDisplay();
				// Keeps only the text after the last '|', so "A|B|C" becomes "C"; with no '|',
				// lastIndexOf gives -1 and the whole string is kept.
				cell.setText(display.substring(display.lastIndexOf('|') + 1));
			} else if (2 == columnIndex) {
				cell.setText(allocation.getInterrupt().getIsr());
			} else if (3 == columnIndex) {
				cell.setText(allocation.getInterrupt().getPriority());
			}
		}
	}

	@Override
    public String getToolTipText(Object element) {
		if(element instanceof SwpInterruptAllocation) {
			SwpInterruptAllocation allocation = (SwpInterruptAllocation) element;
			Optional<SwpInterrupt> sharedInterrupt = fConfig.getSharedInterrupt(allocation.getSlot());
			if (sharedInterrupt.isPresent()) {
				return sharedInterrupt.get().getEvent().getDisplay();
			}
		}

        // Null means no tooltip is shown for this element.
        return null;
    }

	@Override
    public int getToolTipDisplayDelayTime(Object object) {
       // A one-millisecond delay, so the tooltip appears almost at once.
       return 1;
    }

    @Override
    public int getToolTipTimeDisplayed(Object object) {
       return TOOL_TIP_DISPLAY_TIME;
    }
}
