/*
 * Holds the localized strings for the linker-section and MISRA dialogs, read from one properties
 * bundle in two ways. NLS fills each public static field whose name matches a key when the class
 * is first loaded. A separate ResourceBundle serves lookups by key at run time through getString
 * and the MessageFormat helpers. A missing key is logged and comes back as the key wrapped in '!',
 * so callers always get a non-null string.
 */
package com.velrator.cdt.managedbuild.velrator.ui.section;

import com.velrator.cdt.managedbuild.velrator.internal.ui.RTcMBUIPluginUtils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ui.section.messages"; //$NON-NLS-1$
	public static String linkerSectionAddSection;
	public static String linkerSectionNewOverlay;
	public static String linkerSectionRemoveSection;
	public static String linkerSectionMoveUp;
	public static String linkerSectionMoveDown;
	public static String linkerSectionOverrideScript;
	public static String linkerSectionBrowse;
	public static String linkerSectionImport;
	public static String linkerSectionExport;
	public static String linkerSectionReApply;
	public static String linkerSectionOk;
	public static String linkerSectionCancel;
	public static String linkerSectionColumnAddress;
	public static String linkerSectionColumnSection;
	public static String linkerSectionSectionViewer;
	public static String linkerSectionImportFile;
	public static String linkerSectionImportInvalidFile;
	public static String linkerSectionReload;
	public static String linkerSectionScriptInvalid;
	public static String linkerSectionSelectScript;
	public static String dialogMisraFileName;
	public static String dialogMisraFileRdeExtensionDescription;
	public static String dialogMisraFileAllFileExtensionDescription;
	public static String misraRulePickerDialog;
	public static String misraSelectAll;
	public static String misraDeselectAll;
	public static String misraInvertSelection;
	public static String misraCancel;
	public static String dialogMisraWspDirTitle;
	public static String dialogMisraWspDirMsg;
	public static String dialogMisraWorkspaceFileErr;
	public static String misraWspButtonName;
	public static String linkerSectionDefault;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Static initializers run in source order, so the fields are filled before this bundle loads;
	 * if the bundle cannot be found, getBundle throws and class loading fails.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getFormattedString(String key, String src)
	{
		// The single value fills placeholder {0}; for a pattern "Import {0}" and src "a.ld" the
		// result is "Import a.ld".
		return MessageFormat.format(getString(key), new String[] { src });
	}

	public static String getFormattedString(String key, String[] src)
	{
		// Array element i replaces placeholder {i}; elements with no matching placeholder are
		// ignored.
		return MessageFormat.format(getString(key), src);
	}

	/**
	 * Returns the message for the given key in the resource bundle.
	 * 
	 * @param key
	 *            the message to be found in the resource bundle
	 * 
	 * @return the message, or the key enclosed in '!' if it is missing
	 */
	public static String getString(String key)
	{
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// The failure is logged with an empty message, and a missing key passed to
			// getFormattedString yields the wrapped key unchanged, since it has no placeholders.
			RTcMBUIPluginUtils.logException("", e);
			return '!' + key + '!';
		}
	}
}
