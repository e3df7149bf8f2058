/*
 * Holds the translatable strings of the IO register view, its find dialog and related actions.
 * Loading the class runs NLS.initializeMessages, which fills each public static String field from
 * the entry with the same name in the properties bundle named by BUNDLE_NAME. A field name is
 * therefore also its key, so renaming a field needs the same change in the properties files. Code
 * reads the fields directly, for example as IoViewMessages.FindAction_Next, and the class is never
 * instantiated.
 */
package com.velrator.cdt.debug.ioview.dsf.ui;

import org.eclipse.osgi.util.NLS;

public class IoViewMessages extends NLS {
    /**
     * Base name of the properties bundle. NLS resolves it to ioviewmessages.properties in this
     * package, together with any locale-specific variants.
     */
    private static final String BUNDLE_NAME = "com.velrator.cdt.debug.ioview.dsf.ui.ioviewmessages"; //$NON-NLS-1$
    /**
     * Each field below stays null until the static initializer runs, and then holds the bundle
     * entry whose key equals the field's name.
     */
    public static String FindAction_Previous;
    public static String FindAction_Next;
    public static String IoRegisterView_tbtmAllRegistersItem_text;        // All Registers tab
    public static String IoRegisterView_allRegTrclmnName_text;            // View column heading: Name
    public static String IoRegisterView_allRegTrclmnAddress_text;         // View column heading: Address
    public static String IoRegisterView_allRegTrclmnValue_text;           // View column heading: Value
    public static String IoRegisterView_allRegTrclmnValueBin_text;        // View column heading: binary Value
    public static String IoRegisterView_allRegTrclmnAccess_text;          // View column heading: Access
    public static String IoRegisterView_collapseAllAction_text;           // View menu action: Collapse All
    /**
     * Some fields, such as this one, hold action ids rather than display text, but they are loaded
     * from the bundle in the same way.
     */
    public static String IoRegisterView_collapseAllAction_id;
    public static String IoRegisterView_action_text;
    public static String IoRegisterView_expandAllAction_id;
    public static String IoRegisterView_refreshAllAction_text;            // View menu action: Refresh All
    public static String IoRegisterView_collapseAllAction_toolTipText;
    public static String IoRegisterView_expandAllAction_toolTipText;
    public static String IoRegisterView_tbtmSelectedRegisters_text;
    public static String IoRegisterView_action_text_1;
    public static String IoRegisterView_action_id;
    public static String IoRegisterView_action_toolTipText;
    public static String FindDialog_shell_text;
    public static String FindDialog_lblColumn_text;
    public static String FindDialog_lblFind_text;
    public static String FindDialog_lblResults_text;
    public static String FindDialog_lblItemsFound_text;
    public static String FindDialog_other_Text;
    public static String FindDialog_tblclmnName_text;
    public static String FindDialog_tblclmnAddress_text;
    public static String FindDialog_button_text;
    public static String IoRegisterView_findAction_id;
    public static String IoRegisterView_findAction_text;
    public static String FindDialog_lblNewLabel_text;
    public static String FindDialog_lblExact_text;
    public static String FindDialog_btnExactMatch_text;
    public static String FindDialog_btnCaseSensitive_text;
    public static String IoRegisterView_saveAction_text;
    public static String IoRegisterView_saveAction_toolTipText;
    public static String IoRegisterView_copyAction_text;
    public static String IoRegisterView_copyAction_toolTipText;
    public static String IoRegisterView_printAction_text;
    public static String IoRegisterView_removeSelectionAction_text;
    public static String IoRegisterView_action_text_2;
    public static String IoRegisterView_mntmNewItem_text;
    public static String IoRegisterView_lockUpdateAction_text;
    public static String FindDialog_button_text_1;
    /**
     * Entries of the find dialog's column combo, choosing whether the search matches on name or on
     * address.
     */
    public static String FindDialog_columnCombo_addressValue;
    public static String FindDialog_columnCombo_nameValue;
    public static String IoRegisterView_collapseOtherAction_text;
    public static String RegisterSelectionDialog_prompt_text;
    public static String IoRegisterView_allRegTrclmnDescription_text;
    public static String IoRegisterView_showValueBinColumnAction;
    public static String IoRegisterView_showAccessColumnAction;
    static {
        // Runs once when the class is loaded. A field with no matching key is given a placeholder
        // message by NLS instead of being left null.
        NLS.initializeMessages(BUNDLE_NAME, IoViewMessages.class);
    }

    /**
     * The private constructor prevents instances; the class exists only for its static fields.
     */
    private IoViewMessages() {
    }
}
