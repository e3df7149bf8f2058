/*
 * Picks the -msg_lang value from the JVM default locale and ignores both the option and the
 * substitutor. A default language matching Locale.JAPANESE ("ja"), as for ja_JP, gives
 * -msg_lang=japanese; any other language, such as en or de, gives -msg_lang=english.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

/**
 * Calculate value for common option -msg_lang from the current locale
 * 
 */
public class CommonOptionMsgLangCommandGenerator implements IOptionCommandGenerator {

    private static final String ENG_LOCALE_CMD =  "-msg_lang=english";
    private static final String JAP_LOCALE_CMD = "-msg_lang=japanese";
    private static final String JAP_LOCALE = "ja_";

    public String generateCommand(IOption option,
            IVariableSubstitutor macroSubstitutor) {
        String command ;
        Locale currentLocale = Locale.getDefault();
        // The second test compares only the language code, not the full locale string, against the
        // ja_ prefix.
        if (Locale.JAPANESE.getLanguage().equals(currentLocale.getLanguage()) ||
                currentLocale.getLanguage().startsWith(JAP_LOCALE)) {
            command = JAP_LOCALE_CMD;
        } else {
            command = ENG_LOCALE_CMD;
        }
        return command;
    }
}
