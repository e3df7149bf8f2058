/*
 * Gives static access to localized strings. At class load, NLS.initializeMessages fills each
 * public static String field from the resource bundle named by BUNDLE_NAME, matching each field
 * name to a key of the same name. The private constructor prevents instances. The class is marked
 * deprecated for removal, so new code should not add fields here.
 */
package com.velrator.cdt.core.common;

import org.eclipse.osgi.util.NLS;

/**
 * Supports localization for the plugin.
 */
@Deprecated(forRemoval = true)
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.velrator.cdt.core.common.messages"; //$NON-NLS-1$

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }

    public static String CheckboxComposite_CustomDebug;
    public static String CheckboxComposite_Debug_HEW;
    public static String CheckboxComposite_DebugHardware;
    public static String CheckboxComposite_DebugHardware_HEW;
    public static String CheckboxComposite_GDB_Sim;
    public static String CheckboxComposite_GDB_Sim_Desc;
    public static String CheckboxComposite_HardwareDebug;
    public static String CheckboxComposite_NotButtonErrorMsg;
    public static String CheckboxComposite_Release;
    public static String CheckboxComposite_Release_Desc;
    public static String CheckboxComposite_Separator;
    public static String CheckboxComposite_ThirtParty_Sim;
    public static String PreLaunchUtilities_InvalidTargetError;
    public static String PreLaunchUtilities_Target_Information;
    public static String RadioButtonsComposite_Message_ButtonStyle;
    public static String SymbolDialog_FilterLabelText;
    public static String SymbolDialog_SymbolColumnText;
    public static String SymbolDialog_AddressColumnText;
    public static String SymbolDialog_ShellText;

}
