/*
 * Fetches the text-editor templates drag transfer from the Eclipse TemplateUtils class by
 * reflection, so a missing class or method is reported as null.
 */
package com.velrator.cdt.synergy.devassist.provider;

import com.velrator.cdt.synergy.devassist.SynergyDevAssistPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.dnd.Transfer;

public class TemplateUtilsAccessor {

	private static final String TEMPLATE_UTILS_CLASS = "org.eclipse.ui.texteditor.templates.TemplateUtils";
	private static final String TEMPLATES_TRANSFER_METHOD = "getTemplatesTransfer";

	private TemplateUtilsAccessor() {
	}

	public static Transfer getTemplatesTransfer() {
		try {
			// invoke(null) calls the static no-argument method. Any reflective failure is logged
			// and returns null, which callers must check for.
			return (Transfer) Class.forName(TEMPLATE_UTILS_CLASS).getMethod(TEMPLATES_TRANSFER_METHOD).invoke(null);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException | ClassNotFoundException e) {
			SynergyDevAssistPlugin.log(e);
			return null;
		}
	}
}
