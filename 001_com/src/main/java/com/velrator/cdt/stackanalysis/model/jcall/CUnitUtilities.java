/*
 * Holds a static helper that splits a CUnit key into its address, file, symbol and remaining text.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

import java.util.List;

/**
 * CUnit static functions
 */
public class CUnitUtilities
{
    private CUnitUtilities()
    {
    }
    
    public static void getKeyToken(String str, List<String> saToken)
    {
        saToken.clear();
        
        // Got nickname
        // The path to the nickname can be processed
        int  nPos;
        String strData = str;

        nPos = strData.indexOf("|"); //$NON-NLS-1$
        // Yields four tokens, e.g. 0x00001000|main.obj|_main|24 gives those four parts; fewer than
        // three separators throw StringIndexOutOfBoundsException.
        saToken.add(strData.substring(0, nPos));
        strData = strData.substring(nPos + 1);

        nPos = strData.indexOf("|"); //$NON-NLS-1$
        saToken.add(strData.substring(0, nPos));
        strData = strData.substring(nPos + 1);

        nPos = strData.indexOf("|"); //$NON-NLS-1$
        saToken.add(strData.substring(0, nPos));
        strData = strData.substring(nPos + 1);

        saToken.add(strData);
    }
}
