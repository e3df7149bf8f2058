/* Stand-in for the maker's smart demo component (com.velrator.e2studio.common.ui.smartdemo): it drives
 * the workbench through guided demos. That UI automation engine is not part of this repository;
 * here each call returns a step that records the menu or dialog action. */
package com.velrator.e2studio.common.ui.smartdemo.menu;

import com.velrator.e2studio.common.ui.smartdemo.DemoStep;
import com.velrator.e2studio.common.ui.smartdemo.IDemoStep;

public final class MenuHandler {
	private MenuHandler() {
	}

	public static IDemoStep openMenu(String menu, char mnemonic, String item, int index, int delay) {
		return new DemoStep("openMenu", menu, mnemonic, item, index, delay); //-NLS-1$
	}

	public static IDemoStep highlightClick(String buttonText) {
		return new DemoStep("highlightClick", buttonText); //-NLS-1$
	}

	public static IDemoStep typeText(int index, String text, int delay) {
		return new DemoStep("typeText", index, text, delay); //-NLS-1$
	}

	public static IDemoStep delay(int delay) {
		return new DemoStep("delay", delay); //-NLS-1$
	}

	public static IDemoStep selectCombo(String label, int index, String value, int delay) {
		return new DemoStep("selectCombo", label, index, value, delay); //-NLS-1$
	}

	public static IDemoStep selectLabelAndClick(String label, String value, int delay) {
		return new DemoStep("selectLabelAndClick", label, value, delay); //-NLS-1$
	}
}
