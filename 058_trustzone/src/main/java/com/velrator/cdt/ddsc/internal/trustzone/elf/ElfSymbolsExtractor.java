/*
 * Reads the symbols of an ELF file and returns a map from symbol name to unsigned address, keeping
 * only symbols with the requested binding and one of the requested types. getSymbols parses the
 * file again on every call. loadSymbols chooses the full symbol table, or the dynamic table when
 * the full one is absent or empty. getSymbolAddress widens each value according to whether the
 * file is 32- or 64-bit. Parse errors are logged and rethrown as IOException.
 */
package com.velrator.cdt.ddsc.internal.trustzone.elf;

import java.io.IOException;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fornwall.jelf.ElfException;
import net.fornwall.jelf.ElfFile;
import net.fornwall.jelf.ElfSymbol;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;

public class ElfSymbolsExtractor
{
    private final IPath fElfPath;


    public ElfSymbolsExtractor(final IPath elfPath)
    {
        fElfPath = elfPath;
    }


    public Map<String, BigInteger> getSymbols(final int binding, final Set<Byte> types) throws IOException
    {
        try
        {
            final var elfFile = ElfFile.from(fElfPath.toFile());
            final var symbols = loadSymbols(elfFile);

            if (!symbols.isEmpty())
            {
                // The requested type codes are widened to int so they can be compared with each
                // symbol's type in the filter below.
                final var intTypes = types.stream().map(Byte::intValue).toList();

                // When two matching symbols share a name, the first one in the table is kept.
                return symbols.stream()
                        .filter(s -> s.getBinding() == binding)
                        .filter(s -> intTypes.contains(s.getType()))
                        .collect(Collectors.toMap(ElfSymbol::getName, s -> getSymbolAddress(s, elfFile.is32Bits()),
                                (first, second) -> first));
            }
        }
        catch (ElfException e)
        {
            ILog.get().error("Error getting symbols from ELF file", e);
            throw new IOException(e);
        }

        // Reached when neither table holds any symbols, so the caller gets an immutable empty map,
        // not null.
        return Map.of();
    }


    private List<ElfSymbol> loadSymbols(final ElfFile elfFile)
    {
        final var symbolsTableSection = elfFile.getSymbolTableSection();
        // A table is used only if it exists and holds at least one symbol; otherwise the dynamic
        // table is tried next.
        if ((symbolsTableSection != null) && (symbolsTableSection.symbols != null)
                && (symbolsTableSection.symbols.length > 0))
        {
            return List.of(symbolsTableSection.symbols);
        }

        final var dynamicSymbolSection = elfFile.getDynamicSymbolTableSection();
        if ((dynamicSymbolSection != null) && (dynamicSymbolSection.symbols != null)
                && (dynamicSymbolSection.symbols.length > 0))
        {
            return List.of(dynamicSymbolSection.symbols);
        }

        return List.of();
    }


    private BigInteger getSymbolAddress(final ElfSymbol symbol, final boolean is32Bits)
    {
        // For a 32-bit file only the low 32 bits are kept, so an st_value of -1 becomes 4294967295
        // rather than a negative number.
        if (is32Bits)
        {
            return BigInteger.valueOf(symbol.st_value & 0xFFFFFFFFL); // make it unsigned
        }

        // A 64-bit value is read as unsigned, so one with the top bit set stays positive.
        return new BigInteger(Long.toUnsignedString(symbol.st_value));
    }
}
