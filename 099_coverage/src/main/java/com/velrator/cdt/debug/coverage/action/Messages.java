/*
 * Holds the localized strings of the coverage actions: labels, tooltips, icon paths, file-type
 * filters, dialog texts and annotation type ids. When the class loads, NLS fills each public
 * static String field from the properties bundle named by BUNDLE_NAME, matching keys to field
 * names. Callers read the fields directly, for example Messages.ClearCoverage_Action.
 */
package com.velrator.cdt.debug.coverage.action;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("javadoc")
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, which NLS resolves through this class's loader.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.debug.coverage.action.messages"; //$NON-NLS-1$
	/**
	 * These three values are used as annotation type ids to look up editor annotation preferences,
	 * not as display text.
	 */
	public static String annotationBranchLineAction;
	public static String annotationCoveredLineAction;
	public static String annotationUncoveredLineAction;
	public static String branchLineAction;
	public static String branchLineActionTooltip;
	public static String coveredLineAction;
	public static String coveredLineActionTooltip;
	public static String uncoveredLineAction;
	public static String uncoveredLineActionTooltip;
	public static String sortAddressAndBinariesAction;
	public static String enableCoverageAction;
	public static String enableCoverageActionTooltip;
	public static String SaveSourceCoverage_Action;
	public static String SaveSourceCoverage_Action_Tooltip;
	public static String SaveSourceCoverage_Action_FileType;
	public static String SaveSourceCoverage_Action_Icon;
	public static String LoadSourceCoverage_Action;
	public static String LoadSourceCoverage_Action_File_Type;
	public static String LoadSourceCoverage_Action_Tooltip;
	public static String LoadSourceCoverage_Action_Icon;
	public static String ClearCoverage_Action;
	public static String ClearCoverage_Action_Question;
	public static String ClearCoverage_Action_Question_IconPath;
	public static String ClearCoverage_Action_Question_IconName;
	public static String ClearCoverage_Action_Question_TittleDialog;
	public static String ClearCoverage_Action_JobName;
	public static String ClearCoverage_Action_Tootip;
	public static String ClearCoverage_Action_Icon;
	public static String CoverageSettings_Action;
	public static String CoverageSettings_Action_Icon;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is never instantiated and only its static fields are used.
	 */
	private Messages() {
	}
}
