package com.velrator.cdt.managedbuild.velrator.ccrx.generator;

import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.core.AbstractVelratorTCProjectGenerationModel;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

/**
 * The Class CCRXProjectGenerationModel.
 */
@XmlRootElement
public class CCRXProjectGenerationModel extends AbstractVelratorTCProjectGenerationModel {
	/**
	 * Keys wrapped in '#' are placeholder tokens for option values; the bare-text constants below
	 * are ordinary map keys or values.
	 */
	public static final String KEY_DENORMALIZED_NUMBER = "#DENORMALIZED_NUMBER#"; //$NON-NLS-1$
	// #endregion Common options
	
	// #region Page2 options
	// #region CPP section
	public static final String RXC_KEY_PAGE2_REPLACE_INT_SHORT = "#REPLACE_INT_SHORT#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE2_ENUM_SIZE_SMALLEST = "#ENUM_SIZE_SMALLEST#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE2_PACK_STRUCTURES = "#PACK_STRUCTURES#"; //$NON-NLS-1$
	// #region Exception handling section
	public static final String KEY_USE_TRY  = "#USE_TRY#"; //$NON-NLS-1$
	// #endregion Exception handling section
	public static final String RXC_KEY_PAGE2_USE_DYNAMIC_CAST = "#USE_DYNAMIC_CAST#"; //$NON-NLS-1$
	// #endregion CPP section

	// #region CCRX section
	public static final String RXC_KEY_PAGE2_SAVE_ACC = "#SAVE_ACCC#"; //$NON-NLS-1$
	// #region Floating-point operations
	public static final String KEY_ROUND = "#ROUND#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE2_DOUBLE_PRECISION = "#DOUBLE_PRECISION#"; //$NON-NLS-1$
	// #endregion Floating-point operations

	// #region Character type
	public static final String RXC_KEY_PAGE2_CHAR_SIGN = "#CHAR_SIGN#"; //$NON-NLS-1$
	// #endregion Character type
	public static final String RXC_KEY_PAGE2_BITFIELD_SIGN = "#BITFIELD_SIGN#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE2_ALLOC_LOWER_BIT = "#ALLOC_LOWER_BIT#"; //$NON-NLS-1$
	/**
	 * "DIVEGENCE" is spelled that way in both the constant and its value; renaming either changes
	 * the key.
	 */
	public static final String RXC_KEY_PAGE2_WIDTH_DIVEGENCE = "#WIDTH_DIVEGENCE#"; //$NON-NLS-1$
	// #endregion CCRX CCRX section
	// #endregion Page2 options
	// #region Page3 options
	// #region CCRX
	public static final String RXC_KEY_PAGE3_PATCH_CODE = "#PATCH_CODE#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE3_FAST_INTRPT_REGISTER = "#FAST_INTRPT_REGISTER#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE3_ROM = "#ROM#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE3_RAM = "#RAM#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE3_ADDRESS = "#ADDRESS#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE3_ADDRESS_REGISTER = "#ADDRESS_REGISTER#"; //$NON-NLS-1$
	// #endregion CCRX
	// #endregion Page3 options

	// #region Page4 options
	// #region CCRX
	public static final String RXC_KEY_PAGE4_LIBRARY_CONFIG = "#LIBRARY_CONFIG#"; //$NON-NLS-1$
	public static final String HEADER_KEY_RUNTIME = "#RUNTIME#"; //$NON-NLS-1$
	public static final String HEADER_KEY_CTYPE = "#CTYPE#"; //$NON-NLS-1$
	public static final String HEADER_KEY_MATH = "#MATH#"; //$NON-NLS-1$
	public static final String HEADER_KEY_MATHF = "#MATHF#"; //$NON-NLS-1$
	public static final String HEADER_KEY_STDARG = "#STDARG#"; //$NON-NLS-1$
	public static final String HEADER_KEY_STDIO = "#STDIO#"; //$NON-NLS-1$
	public static final String HEADER_KEY_STDLIB = "#STDLIB#"; //$NON-NLS-1$
	public static final String HEADER_KEY_STRING = "#STRING#"; //$NON-NLS-1$
	public static final String HEADER_KEY_IOS_EC = "#IOS_EC#"; //$NON-NLS-1$
	public static final String HEADER_KEY_NEW_EC = "#NEW_EC#"; //$NON-NLS-1$
	public static final String HEADER_KEY_COMPLEX_EC = "#COMPLEX_EC#"; //$NON-NLS-1$
	public static final String HEADER_KEY_STRING_EC = "#STRING_EC#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE4_COMPLEX_C99 = "#COMPLEX_C99#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE4_FENV_C99 = "#FENV_C99#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE4_INTTYPES_C99 = "#INTTYPES_C99#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE4_WCHAR_C99 = "#WCHAR_C99#"; //$NON-NLS-1$
	public static final String RXC_KEY_PAGE4_WCTYPE_C99 = "#WCTYPE_C99#"; //$NON-NLS-1$
	// #endregion CCRX
	// #endregion Page4 options

	// #region Stack options
	public static final String USE_USER_STACK = "#USE_USER_STACK#"; //$NON-NLS-1$
	public static final String STACK_SIZE_KEY = "#STACK_SIZE#"; //$NON-NLS-1$
	public static final String INTERRUPT_STACK_SIZE = "#INTERRUPT_STACK_SIZE#"; //$NON-NLS-1$
	// #endregion Stack options

	// #region CPU library options
	public static final String USE_HEAP_MEMORY = "#USE_HEAP_MEMORY#"; //$NON-NLS-1$
	public static final String HEAP_SIZE = "#HEAP_SIZE#"; //$NON-NLS-1$
	// #endregion CPU library options

	// #region CPU section
	public static final String VECTOR_DEF_FILES = "#VECTOR_DEF_FILES#"; //$NON-NLS-1$
	public static final String IO_REG_DEF_FILES = "#IO_REG_DEF_FILES#"; //$NON-NLS-1$
	// #endregion CPU section

	// #region Hardware Setup section
	public static final String GENERATE_HW_SETUP = "#GENERATE_HW_SETUP#"; //$NON-NLS-1$
	public static final String CONFIGURATION = "#CONFIGURATION#"; //$NON-NLS-1$
	// #endregion Hardware Setup section

	// #region endian
	public static final String ENDIAN = "#Endian#"; //$NON-NLS-1$
	/**
	 * These are display values for the ENDIAN option, not placeholder keys.
	 */
	public static final String BIG_ENDIAN_DATA = "Big-endian data"; //$NON-NLS-1$
	public static final String LITTLE_ENDIAN_DATA = "Little-endian data"; //$NON-NLS-1$
	// #endregion endian
	
	public static final String E1_ATTR_LE = "com.velrator.hardwaredebug.e1.le"; //$NON-NLS-1$
	public static final String E20_ATTR_LE = "com.velrator.hardwaredebug.e20.le"; //$NON-NLS-1$
	public static final String SELECTED_TARGET = "SELECTED_TARGET"; //$NON-NLS-1$
	public static final String DEVICE = "#Device#"; //$NON-NLS-1$
	public static final String VALUE_CPU = "cpu_value"; //$NON-NLS-1$
	

	// #region compiler
	public static final String RXC_CAPITAL = "RXC"; //$NON-NLS-1$
	// #endregion compiler

	// #region PrGroup libOption
	public static final String CPU = "CPU"; //$NON-NLS-1$
	// #endregion PrGroup libOption

	public static final String IO_STREAM = "IOStream"; //$NON-NLS-1$
		
	// #region Generate RTOS attributes
	public static final String FREE_RTOS_VERSION = "FREE_RTOS_VERSION"; //$NON-NLS-1$
	// #endregion
	
	/**
	 * Instantiates a new CCRX project generation model.
	 */
	public CCRXProjectGenerationModel(final IManagedBuildProjectGenerationModel.@NonNull Endian defaultEndian,
			boolean isLibProject) {
		super(defaultEndian);
		setLibProject(isLibProject);
	}

	/**
	 * No-argument constructor for XML binding, which needs it; it leaves endian and the library
	 * flag at the superclass defaults.
	 */
	public CCRXProjectGenerationModel() {
	}
}
