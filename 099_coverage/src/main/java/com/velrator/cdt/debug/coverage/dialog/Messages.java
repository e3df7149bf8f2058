/*
 * Holds the localized texts for the coverage dialogs and views as public static fields, which
 * Eclipse NLS fills in when the class is first loaded. Each field name is a key in the properties
 * bundle named by BUNDLE_NAME, so renaming a field requires renaming its key there too. A field
 * with no key gets no text from the bundle. Callers read the fields directly, for example
 * Messages.LoadCoverageDialog_0.
 */
package com.velrator.cdt.debug.coverage.dialog;

import org.eclipse.osgi.util.NLS;

/**
 * Messages in the coverage plugin dialog for coverage
 *
 *
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties file, resolved through this class's loader; NLS picks up
	 * locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.dialog.messages"; //$NON-NLS-1$
	/**
	 * The numeric suffixes are bundle keys, not positions, and their order here does not matter to
	 * NLS.
	 */
	public static String AddNewRangeDialog_0;
	public static String AddNewRangeDialog_1;
	public static String AddNewRangeDialog_10;
	public static String AddNewRangeDialog_11;
	public static String AddNewRangeDialog_12;
	public static String AddNewRangeDialog_13;
	public static String AddNewRangeDialog_14;
	public static String AddNewRangeDialog_15;
	public static String AddNewRangeDialog_16;
	public static String AddNewRangeDialog_17;
	public static String AddNewRangeDialog_18;
	public static String AddNewRangeDialog_19;
	public static String AddNewRangeDialog_2;
	public static String AddNewRangeDialog_20;
	public static String AddNewRangeDialog_21;
	public static String AddNewRangeDialog_22;
	public static String AddNewRangeDialog_23;
	public static String AddNewRangeDialog_24;
	public static String AddNewRangeDialog_25;
	public static String AddNewRangeDialog_26;
	public static String AddNewRangeDialog_27;
	public static String AddNewRangeDialog_28;
	public static String AddNewRangeDialog_29;
	public static String AddNewRangeDialog_3;
	public static String AddNewRangeDialog_30;
	public static String AddNewRangeDialog_31;
	public static String AddNewRangeDialog_32;
	public static String AddNewRangeDialog_33;
	public static String AddNewRangeDialog_34;
	public static String AddNewRangeDialog_35;
	public static String AddNewRangeDialog_36;
	public static String AddNewRangeDialog_37;
	public static String AddNewRangeDialog_38;
	public static String AddNewRangeDialog_39;
	public static String AddNewRangeDialog_4;
	public static String AddNewRangeDialog_40;
	public static String addNewRangeDialogAddButton;
	public static String addNewRangeDialogEditButton;
	public static String addNewRangeDialogWarningEditRange;
	public static String addNewRangeDialogWarningAddRange;
	public static String addNewRangeDialogCloseButton;
	public static String addNewRangeDialogWarningString;
	public static String addNewRangeDialogWarningAutoRangeTitle;
	public static String addNewRangeDialogWarningAddEditOutOfAutoRange;
	public static String AddNewRangeDialog_5;
	public static String AddNewRangeDialog_6;
	public static String AddNewRangeDialog_7;
	public static String AddNewRangeDialog_8;
	public static String AddNewRangeDialog_9;
	public static String AddSourceFileDialog_0;
	public static String AddSourceFileDialog_1;
	public static String AddSourceFileDialog_2;
	public static String AddSourceFileDialog_3;
	public static String AddSourceFileDialog_4;
	public static String AddSourceFileDialog_5;
	public static String AddSourceFileDialog_6;
	public static String AddSourceFileDialog_7;
	public static String AddSourceFileDialog_8;
	public static String AddSourceFileDialog_9;
	/**
	 * In LoadCoverageDialog, _0 is the question text shown when projects are already loaded and _3
	 * is its title. _1 and _2 are the arguments for the dialog image lookup, and _4 is the file
	 * open job name.
	 */
	public static String LoadCoverageDialog_0;
	public static String LoadCoverageDialog_1;
	public static String LoadCoverageDialog_2;
	public static String LoadCoverageDialog_3;
	public static String LoadCoverageDialog_4;
	public static String SaveCoverageDialog_0;
	public static String SaveCoverageDialog_1;
	public static String SaveCoverageDialog_2;
	public static String Coverageview_98;
	public static String Coverageview_41;
	public static String Coverageview_42;
	public static String Coverageview_124;

	static {
		// Runs once at class load, before any field can be read, and assigns every public static
		// String from the bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
