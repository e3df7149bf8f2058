/*
 * Converts module load types between enum constants and display strings held in Messages fields.
 * FromStringValue parses a stored constant name back into the enum. The two ToStringValue
 * overloads produce the text for a type, or for a pair of load flags. The flag form maps the flags
 * to a constant, then uses the enum form.
 */
package com.velrator.cdt.launch.dsf.ui;

public enum eModuleLoadType
{
	ImageAndSymbols,
	ImageOnly,
	SymbolsOnly,
	RAW_BINARY;

    /**
     * These are read from Messages once, when the enum class initializes, so later changes to
     * those fields are not seen here.
     */
    private static final String MODULELOADTYPE_IMAGEANDSYMBOLS = Messages.eModuleLoadType_ImageAndSymbols;
    private static final String MODULELOADTYPE_IMAGEONLY = Messages.eModuleLoadType_ImageOnly;
    private static final String MODULELOADTYPE_SYMBOLSONLY = Messages.eModuleLoadType_SymbolsOnly;
    private static final String MODULELOADTYPE_RAWBINARY = Messages.eModuleLoadType_RawBinary;

    /**
     * Compares against the exact, case-sensitive constant name, such as "RAW_BINARY", not the
     * display text. Any unmatched name falls back to ImageAndSymbols. The name must be non-null
     * because equals is called on it.
     */
    public static eModuleLoadType FromStringValue(String name)
    {
        for (eModuleLoadType enumValue : eModuleLoadType.values())
        {
            if (name.equals(enumValue.name()))
            {
                return enumValue;
            }
        }
        return eModuleLoadType.ImageAndSymbols;
    }

    public static String ToStringValue(eModuleLoadType moduleType)
    {
    	String s;
    	switch (moduleType) {
    	case ImageAndSymbols:
    		s = MODULELOADTYPE_IMAGEANDSYMBOLS;
    		break;
    	case ImageOnly:
    		s = MODULELOADTYPE_IMAGEONLY;
    		break;
    	case SymbolsOnly:
    		s = MODULELOADTYPE_SYMBOLSONLY;
    		break;
    	case RAW_BINARY:
    		s = MODULELOADTYPE_RAWBINARY;
    		break;
        // Not reached with the four current constants; it keeps s assigned for the compiler.
        default:
        	s = MODULELOADTYPE_IMAGEANDSYMBOLS;
        }

        return s;
    }

    public static String ToStringValue(boolean loadImage, boolean loadSymbols)
    {
        eModuleLoadType enumValues;
        String loadType = "";

        // Both flags false is treated like both true. For example, (false, true) falls to the last
        // branch and yields the SymbolsOnly text.
        if ((loadImage && loadSymbols)
            || (!loadImage && !loadSymbols))
        {
        	enumValues = eModuleLoadType.ImageAndSymbols;
            return ToStringValue(enumValues);
        }
        else if (loadImage)
        {
        	enumValues = eModuleLoadType.ImageOnly;
            return ToStringValue(enumValues);
        }
        else /* (loadSymbols) */
        {
        	enumValues = eModuleLoadType.SymbolsOnly;
            return ToStringValue(enumValues);
        }
    }
}
