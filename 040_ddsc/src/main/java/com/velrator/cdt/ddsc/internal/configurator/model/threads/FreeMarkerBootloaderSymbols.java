package com.velrator.cdt.ddsc.internal.configurator.model.threads;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the template data model of the symbols that a bootloader exports to the linker, by symbol
 * name, as hexadecimal text like the linker regions.
 */
public class FreeMarkerBootloaderSymbols
{
    /**
     * Key under which the symbols are exposed to the FreeMarker data model.
     */
    public static final String DATA_BOOTLOADER_SYMBOLS = "bootloaderSymbols"; //$NON-NLS-1$

    private FreeMarkerBootloaderSymbols()
    {
    }

    /**
     * For {"FLASH_IMAGE_START" = 0x10000} the data model holds
     * bootloaderSymbols.FLASH_IMAGE_START = "0x10000".
     */
    public static Map<String, Object> getBootloaderSymbols(Map<String, Long> symbols)
    {
        Map<String, Object> values = new LinkedHashMap<>();
        symbols.forEach((name, value) -> values.put(name, String.format("0x%X", value))); //$NON-NLS-1$
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(DATA_BOOTLOADER_SYMBOLS, values);
        return data;
    }
}
