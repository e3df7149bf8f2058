/*
 * Copies bootloader section boundaries from an ELF executable into a bundle entry, or does nothing
 * when there is no bootloader. The constructor decides this once: bootloader handling applies only
 * when the ELF file exists and the project reports a bootloader. When the ELF exists but there is
 * no bootloader, it also deletes the stale .bld file next to the ELF. writeBootloaderData then
 * extracts the ELF symbols and keeps those with either prefix, stripped. It feeds them to a
 * processor preloaded from the project's .bootloader_xml and writes the processor output to the
 * cfg/bootloader.bld entry.
 */
package com.velrator.cdt.ddsc.internal.contentgen.builder;

import com.velrator.cdt.ddsc.internal.bootloader.processor.DdscBootloaderProcessor;
import com.velrator.cdt.ddsc.internal.contentgen.utils.BootloaderUtils;
import com.velrator.cdt.ddsc.internal.trustzone.elf.ElfSymbolsExtractor;
import com.velrator.cdt.ddsc.internal.trustzone.interlock.InterlockBundleWriter;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Used to put in interlock bundle the ROM sections boundaries from elf file.
 * It is initialized only if application has bootloader (updated in interlock bundle)
 * If not, the module works in pass through mode
 */
public class BootloaderDataManager
{
    /**
     * Matching symbols reach the processor without this prefix and with flag false; for example
     * "__bl_start" becomes "start".
     */
    private static final String BOOTLOADER_SYMBOL_PREFIX = "__bl_";

    /**
     * Matching symbols get flag true; neither prefix starts the other, so the order of the two
     * checks never changes which branch a symbol takes.
     */
    private static final String BOOTLOADER_NS_SYMBOL_PREFIX = "__bln_";

    /**
     * Indicate if there is a bootloader defined.
     * <code>true</code> if updating bootloader data is required.
     */
    private final boolean hasBootLoader;

    /**
     * Current DDSC project.
     */
    private final IDDSCProject ddscProject;

    /**
     * Absolute path of the ELF executable file.
     */
    private final IPath elfExecutableAbsolutePath;

    public BootloaderDataManager(IPath elfAbsolutePath, IDDSCProject ddscProj) throws CoreException
    {
        elfExecutableAbsolutePath = elfAbsolutePath;
        ddscProject = ddscProj;

        // isFile is false for a missing path or a directory; in that case no .bld file is deleted.
        boolean elfExecutableExists = elfExecutableAbsolutePath.toFile().isFile();

        if (elfExecutableExists)
        {
            hasBootLoader = BootloaderUtils.hasBootloader(ddscProj);

            // if no bootloader, clean stale data and operate in pass through mode
            if (!hasBootLoader)
            {
                // For example, /out/app.elf leads to deleting /out/app.bld.
                removeBootloaderData(elfExecutableAbsolutePath);
            }
        }
        else
        {
            // no executable yet, operate in pass through mode
            hasBootLoader = false;
        }
    }

    /**
     * Swaps the ELF extension for "bld"; an absent file is not an error, and only an I/O failure
     * becomes a CoreException.
     */
    private void removeBootloaderData(IPath elfExecutable) throws CoreException
    {
        try
        {
            // delete the bld data file 
            File bldFile = elfExecutable.removeFileExtension().addFileExtension("bld").toFile();
            Files.deleteIfExists(bldFile.toPath());
        }
        catch (IOException exception)
        {
            throw new CoreException(Status.error("Error deleting bootloader data file", exception));
        }
    }

    /**
     * When hasBootLoader is false, no entry is created in the bundle at all.
     */
    public void writeBootloaderData(InterlockBundleWriter bundleWriter) throws IOException, CoreException
    {
        if (hasBootLoader)
        {
            OutputStream bootloaderOutputStream = bundleWriter.getEntryStream(new Path("cfg").append("bootloader.bld"));

            writeBootloaderData(ddscProject, elfExecutableAbsolutePath, bootloaderOutputStream);
        }
    }

    private static void writeBootloaderData(IDDSCProject project, IPath elfExecutable, OutputStream outStream)
        throws IOException, CoreException
    {
        ElfSymbolsExtractor extractor = new ElfSymbolsExtractor(elfExecutable);
        Map<String, BigInteger> symbols =
            extractor.getSymbols(1, Set.of(Byte.valueOf((byte) 0), Byte.valueOf((byte) 1)));

        // An empty map fails the build instead of writing an empty bootloader entry.
        if (symbols.isEmpty())
        {
            throw new CoreException(Status.error(
                String.format("Error reading symbols from file '%s' - check linker settings", elfExecutable.toOSString())));
        }

        DdscBootloaderProcessor processor = getBootloaderProcessor(project);

        // Symbols matching neither prefix are ignored, and longValue keeps only the low 64 bits of
        // each address.
        for (Map.Entry<String, BigInteger> entry : symbols.entrySet())
        {
            if (entry.getKey().startsWith(BOOTLOADER_SYMBOL_PREFIX))
            {
                processor.addSymbol(entry.getKey().substring(BOOTLOADER_SYMBOL_PREFIX.length()), entry.getValue().longValue(),
                    false);
            }
            else if (entry.getKey().startsWith(BOOTLOADER_NS_SYMBOL_PREFIX))
            {
                processor.addSymbol(entry.getKey().substring(BOOTLOADER_NS_SYMBOL_PREFIX.length()),
                    entry.getValue().longValue(), true);
            }
        }

        // Runs even when no symbol matched a prefix, so the entry then holds only what was read
        // from .bootloader_xml.
        processor.writeStream(outStream);
    }

    /**
     * Returns an empty processor when .bootloader_xml in the project root is missing or
     * unreadable; only a read failure on a readable file is an error.
     */
    private static DdscBootloaderProcessor getBootloaderProcessor(IDDSCProject project) throws CoreException
    {
        DdscBootloaderProcessor processor = new DdscBootloaderProcessor();

        IPath projectPath = project.getLocation();
        File bootloaderFile = projectPath.append(".bootloader_xml").toFile();
        if (bootloaderFile.canRead())
        {
            try (InputStream stream = new FileInputStream(bootloaderFile))
            {
                processor.readStream(stream);
            }
            catch (IOException exception)
            {
                throw new CoreException(Status.error("Error reading bootloader description", exception));
            }
        }

        return processor;
    }

}
