package com.velrator.cdt.ddsc.devassist.provider;

import com.velrator.cdt.ddsc.devassist.DDSCDevAssistPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.swt.dnd.Transfer;

/**
 * Class to get the Transfer for templates as declared in
 * {@code org.eclipse.ui.texteditor.templates.TemplateUtils}.
 *
 * The class is loaded and its method is called through reflection.
 * 
 */
public class TemplateUtilsAccessor {

	private static final String TEMPLATE_UTILS_CLASS = "org.eclipse.ui.texteditor.templates.TemplateUtils";
	private static final String TEMPLATES_TRANSFER_METHOD = "getTemplatesTransfer";

	private TemplateUtilsAccessor() {
	}

	/**
	 * Reflection means a missing TemplateUtils class or method is logged and gives null instead of
	 * a load failure.
	 */
	public static Transfer getTemplatesTransfer() {
		try {
			// The target method is static, so it is invoked with a null receiver.
			return (Transfer) Class.forName(TEMPLATE_UTILS_CLASS)
					.getMethod(TEMPLATES_TRANSFER_METHOD)
					.invoke(null);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException
				| SecurityException | ClassNotFoundException e) {
			DDSCDevAssistPlugin.log(e);
			return null;
		}
	}
}
