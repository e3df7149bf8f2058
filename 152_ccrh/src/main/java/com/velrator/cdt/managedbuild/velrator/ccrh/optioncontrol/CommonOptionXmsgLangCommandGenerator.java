/*
 * Chooses the message-language flag from the JVM default locale, not from the option's value. A
 * Japanese language code gives the japanese flag; every other locale gives the english one.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.optioncontrol;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class CommonOptionXmsgLangCommandGenerator implements IOptionCommandGenerator {

	private static final String JAP_LOCALE_CMD = "-Xmsg_lang=japanese";
	private static final String ENG_LOCALE_CMD = "-Xmsg_lang=english";
	
	/**
	 * Method generates command for -Xmsg_lang option
	 */
	@Override
	public String generateCommand(IOption option, IVariableSubstitutor macroSubstitutor) {
		
		Locale currentLocale = Locale.getDefault();
		// Only the language part is compared, so ja_JP and ja both match.
		if (Locale.JAPANESE.getLanguage().equals(currentLocale.getLanguage())) {
			return JAP_LOCALE_CMD;
		} else {
			return ENG_LOCALE_CMD;
		}
	}
}
