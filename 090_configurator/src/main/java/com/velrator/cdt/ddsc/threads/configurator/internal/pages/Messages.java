/*
 * Holds the localized text for the configurator pages as public static String fields that NLS
 * fills once, when the class first loads, from the messages properties bundle in this package.
 * Each field is matched to the key with the same name, so a field renamed here needs the same key
 * renamed in the properties files, and fields must stay static and non-final for NLS to assign
 * them.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved as messages.properties and its locale variants in this
	 * package; it must match the package and file name of the properties files.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.ddsc.threads.configurator.internal.pages.messages"; //$NON-NLS-1$

	/**
	 * Every member is static, so no instance is ever needed.
	 */
	private Messages() {
		// Do not instantiate
	}

	/**
	 * Fields are grouped by a prefix naming the page element they label, but NLS matches on the
	 * whole field name, prefix included, so key and field must agree exactly, even in spellings
	 * such as MenutItem below.
	 */
	public static String PageSWPConfigurator_Text_NewStack;
	public static String PageSWPConfigurator_Button_ExtendStack;
	public static String PageSWPConfigurator_Button_ExtendStack_Tooltip;
	public static String PageSWPConfigurator_Button_NewObject;
	public static String PageSWPConfigurator_Button_NewObject_Tooltip;
	public static String PageSWPConfigurator_Button_NewStack;
	public static String PageSWPConfigurator_Button_NewStack_Tooltip;
	public static String PageSWPConfigurator_Button_NewThread;
	public static String PageSWPConfigurator_Button_NewThreadNotSupported;
	public static String PageSWPConfigurator_Button_Remove;
	public static String PageSWPConfigurator_Button_RemoveStack_Tooltip;
	public static String PageSWPConfigurator_CollapseAll_Tooltip;
	public static String PageSWPConfigurator_Confirm_RemoveStackElement;
	public static String PageSWPConfigurator_Confirm_RemoveThread;
	public static String PageSWPConfigurator_Confirm_RemoveThreadObject;
	public static String PageSWPConfigurator_Job_UpdateMarkers;
	public static String PageSWPConfigurator_NoRtosComponent;
	public static String PageSWPConfigurator_PageDescription;
	public static String PageSWPConfigurator_PageDescription1;
	public static String PageSWPConfigurator_PageDescription2;
	public static String PageSWPConfigurator_PageDescription3;
	public static String PageSWPConfigurator_PageName;
	public static String PageSWPConfigurator_PageShortName;
	public static String PageSWPConfigurator_Prompt_AddStacks;
	public static String PageSWPConfigurator_Section_Objects;
	public static String PageSWPConfigurator_Section_Stacks;
	public static String PageSWPConfigurator_Section_Threads;
	public static String PageSWPConfigurator_Selection_OneStack;
	public static String PageSWPConfigurator_Selection_Stacks;
	public static String PageSWPConfigurator_Warning_Error_PinInfoFailed;
	public static String PageSWPConfigurator_Warning_PinInfoFailed_Components;
	public static String PageSwpConfiguratorFindDialog_Find;
	public static String PageSwpConfiguratorFindDialog_Select;
	
	public static String SwpFactoryMenu_ImplementingFactory;
	public static String SwpFactoryMenu_MenutItem_UseSecure;
	public static String SwpFactoryMenu_Module_UnsatisfiedDependencies;
	public static String SwpFactoryMenu_Search;
	public static String SwpFactoryMenuDialog_New;
	public static String SwpFactoryMenuDialog_Shell_ExtendStack;
	public static String SwpFactoryMenuDialog_Shell_NewStack;
	public static String SwpInterfaceProviderMenu_New;
	public static String SwpInterfaceProviderMenu_Use;
	public static String SwpPropertySearchPage_Search_Description;
	
	public static String SwpPropertySource_override_tooltip;
	public static String SwpPropertySource_locked_tooltip;
	public static String SwpPropertySource_disabled_tooltip;
	
	public static String SwpModuleStackViewer_Error_tooltip_Lbl;
	public static String SwpModuleStackViewer_fixfromlinks_tooltip_lbl;
	public static String SwpModuleStackViewer_fixfromlink_tooltip_lbl;
	public static String SwpModuleStackViewer_nsc_tooltip;
	public static String SwpModuleStackViewer_resolution_tooltip_lbl;
	public static String SwpModuleStackViewer_resolutions_tooltip_lbl;
	public static String SwpModuleStackViewer_visit_tooltip;
	
	public static String SwpModuleLabelProvider_CommonModule_Instance;
	public static String SwpModuleLabelProvider_CommonModule_InstanceInfo;
	public static String SwpModuleLabelProvider_ErrorPrefix;
	public static String SwpModuleLabelProvider_Interface_CanUse;
	public static String SwpModuleLabelProvider_Interface_DisplayPrefix;
	public static String SwpModuleLabelProvider_Interface_FSP;
	public static String SwpModuleLabelProvider_Interface_Info;
	public static String SwpModuleLabelProvider_Module_BarColourDescription;
	public static String SwpModuleLabelProvider_Module_Instance;
	public static String SwpModuleLabelProvider_Module_InstanceInfo;
	public static String SwpModuleLabelProvider_Module_IsA;
	public static String SwpModuleLabelProvider_Module_ThisIsA;
	public static String SwpModuleLabelProvider_nsc;
	public static String SwpModuleLabelProvider_nsc_locked;
	public static String SwpModuleLabelProvider_ParentModule_Instance;
	
	public static String SwpModulePropertySource_Category_Common;
	public static String SwpModulePropertySource_Category_Module;
	public static String SwpModulePropertySource_Category_Pins;
	public static String SwpModulePropertySource_Pin_Unavailable;
	
	public static String SwpRefactorHelper_FileRenameError;
	public static String SwpRefactorHelper_BackingUpFiles;
	
	public static String SwpThreadLabelProvider_Module_ProblemFormat;
	
	public static String SwpThreadPropertySource_Category_Common;
	public static String SwpThreadPropertySource_Category_Thread;
	
	public static String SwpObjectPropertySource_Category_Object;
	
	// Keys for the dialog
	public static String NewRequiredDependenciesDialog_Title;
	/**
	 * These keys are copied into static constants of NewRequiredDependenciesDialog, so a change of
	 * locale after that class loads is not seen there.
	 */
	public static String NewRequiredDependenciesDialog_Description;
	public static String NewRequiredDependenciesDialog_TableHeader;
	/**
	 * A key missing from the properties file does not stop loading; NLS logs it and gives the
	 * field a placeholder text instead of leaving it null.
	 */
	public static String NewRequiredDependenciesDialog_ButtonAdd;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
