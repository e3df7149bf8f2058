/*
 * Builds an SWT popup menu of a clock node's options and attaches it to a parent control. Each
 * option's display text is split on '|' into a path. Leading segments become nested cascade
 * submenus, and the last segment becomes a selectable item. createMenu replaces any menu already
 * on the control, so it can be called again to rebuild.
 */
package com.velrator.cdt.ddsc.clockgeneration.internal.pages;

import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockNode;
import com.velrator.cdt.ddsc.internal.configurator.model.clock.ClockOption;

import java.util.Arrays;
import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

public class ClockNodeMenu {
	
	/**
	 * A pipe is a regex metacharacter, so it is escaped for String.split.
	 */
	private static final String OPTION_DISPLAY_REGEX = "\\|";
	private Control fParentControl;
	private ClockNode fClockNode;
	private SelectionListener fSelectionListener;

	public ClockNodeMenu (Control parentControl, ClockNode clockNode, SelectionListener selectionListener ) {
		fParentControl = parentControl;
		fClockNode = clockNode;
		fSelectionListener = selectionListener;
	}
	
	public Menu createMenu () {
		// Disposes the control's previous menu, if any, so a rebuild does not leave the old one
		// alive.
		Optional.ofNullable(fParentControl.getMenu()).ifPresent(Widget::dispose);

		Menu popupMenu = new Menu(fParentControl.getShell(), SWT.POP_UP);
		fParentControl.setMenu(popupMenu);

		for (ClockOption option:fClockNode.getClockOptions()) {
			String[] options = option.getDisplayText().split(OPTION_DISPLAY_REGEX) ;
			addClockOption(popupMenu, option, options, 0);
		}
		
		return popupMenu;
	}

	private void addClockOption(Menu menu, ClockOption option, String[] items, int index) {
		// Last segment: for "A|B", index 0 makes or reuses cascade A, and index 1 lands here and
		// adds leaf B.
		if (index + 1 == items.length) {
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setText((items[index]));
			// The option is stored as item data so the shared listener can tell which option was
			// chosen.
			menuItem.setData(option);
			menuItem.addSelectionListener(fSelectionListener);
		} else {
			// Options sharing a leading segment reuse the first matching cascade item, so "A|B" and
			// "A|C" share one "A" submenu.
			MenuItem menuItem = Arrays.stream(menu.getItems())
					.filter(item -> item.getMenu() != null && item.getText().equals(items[index]))
					.findFirst()
					.orElseGet(() -> createCascadeMenuItem(menu, items[index]));

			addClockOption(menuItem.getMenu(), option, items, index + 1);
		}
	}

	private MenuItem createCascadeMenuItem(Menu menu, String text) {
		MenuItem menuItem = new MenuItem(menu, SWT.CASCADE);
		menuItem.setText(text);
		Menu childMenu = new Menu(menu.getShell(), SWT.DROP_DOWN);
		menuItem.setMenu(childMenu);
		return menuItem;
	}
	
}
