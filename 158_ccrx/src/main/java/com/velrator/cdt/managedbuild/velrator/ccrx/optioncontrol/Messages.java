/*
 * Holds the localized strings of this package from one properties bundle, in two ways. NLS fills
 * the public static fields by name when the class loads. A separate ResourceBundle serves lookups
 * by key at run time, and those lookups can be formatted with MessageFormat arguments. A missing
 * key does not throw. It is logged and returned as a marked placeholder.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Only the static fields and static methods are used, and the private constructor stops any
 * instance from being made.
 */
public class Messages extends NLS
{

	/**
	 * NLS.initializeMessages and ResourceBundle.getBundle both resolve this base name, so the
	 * fields and the key lookups read the same properties file.
	 */
	private static final String BUNDLE_NAME = "com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol.messages";

	/**
	 * Each public field is set by NLS from the bundle entry with exactly the same name. Renaming a
	 * field without renaming its key leaves the field without its text.
	 */
	public static String RXC_DebugInformation_STRING;
	public static String RXC_DebugInformation_STRING1;
	public static String RXC_ProjectGeneration_STRING_NAME;
	public static String RXC_ProjectGeneration_TOOLCHAIN_VERSION;
	public static String RXC_ProjectGeneration_ENDIAN;
	public static String RXC_ProjectGeneration_RTOS;
	public static String RXC_ProjectGeneration_STRING_MESSAGE;
	public static String RXC_ProjectGeneration_CONFIG;
	public static String RXC_ProjectGeneration_DEBUG_HW;
	public static String RXC_ProjectGeneration_TARGET;
	public static String RXC_ProjectGeneration_USE_USER_STACK;
	public static String RXC_ProjectGeneration_USE_PROHIBITED;
	public static String RXC_ProjectGeneration_STACK_SIZE;
	public static String RXC_ProjectGeneration_INTERRUPT_STACK_SIZE;
	public static String RXC_ProjectGeneration_USE_HEAP_MEMORY;
	public static String RXC_ProjectGeneration_HEAP_SIZE;
	public static String RXC_ProjectGeneration_VECTOR_DEF_FILES;
	public static String RXC_ProjectGeneration_IO_REG_DEF_FILES;
	public static String RXC_ProjectGeneration_GENERATE_HW_SETUP;
	public static String RXC_ProjectGeneration_STACK_AREAS_SUPPORTING_FILES;
	public static String RXC_ProjectGeneration_GEN_SUPPORT_FILES;
	public static String RXC_ProjectGeneration_STACK_HEAP_CONFIG;
	public static String RXC_ProjectGeneration_EVEN_ERR_MSG_1;
	public static String RXC_ProjectGeneration_EVEN_ERR_MSG_2;
	public static String RXC_ProjectGeneration_GLOBAL_OPTIONS;
	public static String RXC_ProjectGeneration_SELECT_ADDITIONAL_CPU_OPTIONS;
	public static String RXC_ProjectGeneration_ROUND;
	public static String RXC_ProjectGeneration_DOUBLE_PRECISION;
	public static String RXC_ProjectGeneration_CHAR_SIGN;
	public static String RXC_ProjectGeneration_BITFIELD_SIGN;
	public static String RXC_ProjectGeneration_ALLOC_LOWER_BIT;
	public static String RXC_ProjectGeneration_WIDTH_DIVEGENCE;
	public static String RXC_ProjectGeneration_SIGNED;
	public static String RXC_ProjectGeneration_UNSIGNED;
	public static String RXC_ProjectGeneration_DENORMALIZED_NUMBER;
	public static String RXC_ProjectGeneration_REPLACE_INT_SHORT;
	public static String RXC_ProjectGeneration_ENUM_SIZE_SMALLEST;
	public static String RXC_ProjectGeneration_PACK_STRUCTURES;
	public static String RXC_ProjectGeneration_USE_TRY;
	public static String RXC_ProjectGeneration_USE_DYNAMIC_CAST;
	public static String RXC_ProjectGeneration_SAVE_ACC;
	public static String RXC_ProjectGeneration_ADDR_ERROR;
	public static String RXC_ProjectGeneration_FAST_INTRPT_REGISTER;
	public static String RXC_ProjectGeneration_PATCH_CODE;
	public static String RXC_ProjectGeneration_GLOBAL_OPT_SETTINGS;
	public static String RXCGlobalOptionsPage_ROM;
	public static String RXCGlobalOptionsPage_RAM;
	public static String RXCGlobalOptionsPage_ADDRESS_H;
	public static String RXCGlobalOptionsPage_ADDRESS_REGISTER;
	public static String RXC_ProjectGeneration_HEX_ERR_MSG;
	public static String RXC_ProjectGeneration_LIBRARY_CONFIG;
	public static String RXC_ProjectGeneration_STRING_RUNTIME;
	public static String RXC_ProjectGeneration_STRING_STDARG;
	public static String RXC_ProjectGeneration_STRING_STDIO;
	public static String RXC_ProjectGeneration_STRING_STDLIB;
	public static String RXC_ProjectGeneration_STRING_STRING;
	public static String RXC_ProjectGeneration_STRING_STRING_EC;
	public static String RXC_ProjectGeneration_STRING_WCHAR_C99;
	public static String RXC_ProjectGeneration_STRING_WCTYPE_C99;
	public static String RXC_ProjectGeneration_STRING_COMPLEX_C99;
	public static String RXC_ProjectGeneration_STRING_COMPLEX_EC;
	public static String RXC_ProjectGeneration_STRING_CTYPE;
	public static String RXC_ProjectGeneration_STRING_FENV_C99;
	public static String RXC_ProjectGeneration_STRING_INTTYPES_C99;
	public static String RXC_ProjectGeneration_STRING_IOS_EC;
	public static String RXC_ProjectGeneration_STRING_MATH;
	public static String RXC_ProjectGeneration_STRING_MATHF;
	public static String RXC_ProjectGeneration_STRING_NEW_EC;
	public static String RXC_ProjectGeneration_STD_HEADER_FILES;
	public static String RXC_ProjectGeneration_SELECT_ALL;
	public static String RXC_ProjectGeneration_DESELECT_ALL;
	public static String RXC_ProjectGeneration_SELECT_HEADER_FILES;
	public static String RXC_PG_UpdateFitListWithProgress_Label;
	public static String RXC_PG_UpdateFitListWithProgress_Task;
	public static String RXC_PG_Application_Notes;
	public static String RXC_Setting_Invalid;
	public static String linkerInvalidInputFile;
	public static String linkerDuplicateInputFile;
	public static String linkerAddlibaryLevel3Optimization;
	public static String linkerInvalidInterModuleIndividualCompiler;
	public static String linkerInvalidInterModuleCppOrDuplicateName;
	public static String compilerConfirmSetLevel3Optimization;
	public static String commonInvalidFloatingInstructions;
	public static String librarianInvalidFloatingInstructions;
	public static String Summary_Lib_Project;

	/**
	 * The static block runs before the RESOURCE_BUNDLE initializer below, because static
	 * initializers run in source order. Either way, both load independently from BUNDLE_NAME.
	 */
	static
	{
		// initialize message fields
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * This bundle backs getString and the format methods, which serve keys not bound to any field.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	/**
	 * The single argument fills placeholder {0}. For example, a pattern "Value {0}" with arg "x"
	 * gives "Value x".
	 */
	public static String getFormattedString(String key, String arg)
	{
	        return MessageFormat.format(getString(key), new Object[] {arg});
	}
	
	public static String getFormattedString(String key, String[] args)
	{
		// The cast passes the array itself as MessageFormat's argument list, so args[0] fills {0},
		// args[1] fills {1}, and so on.
		return MessageFormat.format(getString(key), (Object[]) args);
	}

	/**
	 * Both format methods go through this lookup, so a missing key yields a formatted placeholder
	 * instead of an exception.
	 */
	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			CCRXMBPluginUtils.logException("", e); //$NON-NLS-1$
			// A missing key "abc" comes back as "!abc!", which makes untranslated text easy to
			// spot in the UI.
			return '!' + key + '!';
		}
	}
}
