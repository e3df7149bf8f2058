package com.velrator.cdt.ddsc.icu.configurator.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.icu.IcuConfiguration;
import com.velrator.cdt.ddsc.internal.configurator.model.properties.SwpInterrupt;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Renders the user event table. Column 0 shows the event's display name, with an error icon when
 * the configuration has not allocated it, and column 1 shows the ISR symbol. Tooltips show the
 * allocation error message from the same configuration, held for the provider's lifetime.
 */
public class UserEventLabelProvider extends CellLabelProvider {
	/**
	 * Time in milliseconds a tooltip stays visible.
	 */
	private static final int TOOL_TIP_DISPLAY_TIME = 3000;
	private final IcuConfiguration fConfig;

	public UserEventLabelProvider(IcuConfiguration config) {
		this.fConfig = config;
	}

	@Override
	public void update(ViewerCell cell) {

		Object element = cell.getElement();
		int columnIndex = cell.getColumnIndex();
		if (element instanceof SwpInterrupt) {
			SwpInterrupt interrupt = (SwpInterrupt) element;
			if (0 == columnIndex) {
				String display = interrupt.getEvent().getDisplay();
				char optionalGroupDelimiter = '|';
				// Only the text after the last '|' is shown, so "Group|Sub|IRQ0" gives "IRQ0".
				// Text with no '|' is shown whole, because lastIndexOf returns -1 and the
				// substring starts at 0.
				cell.setText(display.substring(display.lastIndexOf(optionalGroupDelimiter) + 1));
				if (fConfig.isAllocated(interrupt.getEvent().getId())) {
					cell.setImage(null);
				} else {
					cell.setImage(PlatformUI.getWorkbench().getSharedImages()
							.getImage(ISharedImages.IMG_OBJS_ERROR_TSK));
				}
			} else if (1 == columnIndex) {
				cell.setText(interrupt.getIsr());
			}
		}
	}

	@Override
	public int getToolTipDisplayDelayTime(Object object) {
		// Tooltips appear after 1 ms, which is effectively at once.
		return 1;
	}

	@Override
	public String getToolTipText(Object element) {
		if (element instanceof SwpInterrupt) {
			// Turns the literal two-character sequence backslash-n in the message into real line
			// breaks. An allocated event has no message and so no tooltip.
			String message = fConfig.getAllocationErrorMessage(((SwpInterrupt) element).getEvent().getId());
			return message == null ? null : message.replaceAll("\\\\n", "\n");
		}
		return null;
	}

	@Override
	public int getToolTipTimeDisplayed(Object object) {
		return TOOL_TIP_DISPLAY_TIME;
	}
}
