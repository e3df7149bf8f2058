/*
 * Tests the bootloader description processor. Symbols and image commands are kept apart for the
 * secure and non-secure side, written as XML and read back. Each read replaces all earlier
 * content, and a rejected read leaves that content as it was. A URL handler for the platform
 * scheme serves this bundle's resources from the test class path, so platform:/plugin URLs resolve
 * without a running platform.
 */
package com.velrator.cdt.ddsc.internal.bootloader.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DdscBootloaderProcessorTest
{
    private static final String PLUGIN_PREFIX = "/plugin/com.velrator.cdt.ddsc.bootloader"; //$NON-NLS-1$

    /** Serves platform:/plugin/&lt;this bundle&gt;/... from the test class path, as the running platform would. */
    @BeforeAll
    static void platformUrls()
    {
        // A JVM accepts a stream handler factory only once, so this is installed once for the
        // class. Returning null for every protocol other than platform keeps the default handlers
        // in use.
        URL.setURLStreamHandlerFactory(protocol -> !"platform".equals(protocol) ? null : new URLStreamHandler() { //$NON-NLS-1$
            @Override
            protected URLConnection openConnection(URL u) throws IOException
            {
                // Strips the bundle prefix, so
                // platform:/plugin/com.velrator.cdt.ddsc.bootloader/dir/file.xsd opens the class
                // path resource /dir/file.xsd.
                return DdscBootloaderProcessorTest.class.getResource(u.getPath().substring(PLUGIN_PREFIX.length())).openConnection();
            }
        });
    }

    private static DdscBootloaderProcessor read(String xml) throws CoreException
    {
        DdscBootloaderProcessor processor = new DdscBootloaderProcessor();
        processor.readStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return processor;
    }

    @Test
    void writtenDescriptionReadsBackPerSecurityWorld() throws CoreException
    {
        DdscBootloaderProcessor out = new DdscBootloaderProcessor();
        // The boolean selects the side: false is secure, true is non-secure. The second test shows
        // the match, where a symbol with security N is returned by getSymbols(true).
        out.addSymbol("BL_START", 4096L, false); //$NON-NLS-1$
        out.addSymbol("BL_NS_START", 0x20000L, true); //$NON-NLS-1$
        out.setImageCommand("sign --header-size 0x200", "boot.srec", false); //$NON-NLS-1$ //$NON-NLS-2$
        out.setImageCommand("sign-ns", "boot_ns.srec", true); //$NON-NLS-1$ //$NON-NLS-2$
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.writeStream(bytes);
        // Symbol values are written as eight-digit hexadecimal, so 4096 appears as 0x00001000.
        assertTrue(bytes.toString(StandardCharsets.UTF_8).contains("\"0x00001000\"")); //$NON-NLS-1$

        DdscBootloaderProcessor in = read(bytes.toString(StandardCharsets.UTF_8));
        assertEquals(Map.of("BL_START", 4096L), in.getSymbols(false)); //$NON-NLS-1$
        assertEquals(Map.of("BL_NS_START", 0x20000L), in.getSymbols(true)); //$NON-NLS-1$
        assertEquals("sign --header-size 0x200", in.getImageCommand(false)); //$NON-NLS-1$
        assertEquals("boot.srec", in.getImagePath(false)); //$NON-NLS-1$
        assertEquals("sign-ns", in.getImageCommand(true)); //$NON-NLS-1$
        assertEquals("boot_ns.srec", in.getImagePath(true)); //$NON-NLS-1$
    }

    @Test
    void readReplacesEarlierContentAndKeepsItOnInvalidInput() throws CoreException
    {
        // The first read fills the secure side with symbol A and the image command cmd. The second
        // read holds only a non-secure symbol and an empty images element, and it must clear both
        // of them.
        DdscBootloaderProcessor processor = read("<ddscBootloader><symbols><symbol name=\"A\" value=\"0x10\"/></symbols>" //$NON-NLS-1$
                + "<images><image path=\"a.srec\">cmd</image></images></ddscBootloader>"); //$NON-NLS-1$
        processor.readStream(new ByteArrayInputStream(
                "<ddscBootloader><symbols><symbol name=\"B\" value=\"32\" security=\"N\"/></symbols><images/></ddscBootloader>" //$NON-NLS-1$
                        .getBytes(StandardCharsets.UTF_8)));
        assertEquals(Map.of(), processor.getSymbols(false));
        assertEquals(Map.of("B", 32L), processor.getSymbols(true)); //$NON-NLS-1$
        // No image was read for the secure side, so its command is null rather than the earlier
        // cmd.
        assertNull(processor.getImageCommand(false));

        // An unknown security value is outside the schema: rejected, state untouched.
        assertThrows(CoreException.class, () -> processor.readStream(new ByteArrayInputStream(
                "<ddscBootloader><symbols><symbol name=\"C\" value=\"1\" security=\"X\"/></symbols></ddscBootloader>" //$NON-NLS-1$
                        .getBytes(StandardCharsets.UTF_8))));
        assertEquals(Map.of("B", 32L), processor.getSymbols(true)); //$NON-NLS-1$
    }

    @Test
    void negativeSymbolAndOmittedOptionalElementsReadBack() throws CoreException
    {
        DdscBootloaderProcessor out = new DdscBootloaderProcessor();
        // A negative value must survive the write and the read unchanged, whatever text form the
        // writer gives it.
        out.addSymbol("BL_OFFSET", -4096L, false); //$NON-NLS-1$
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        out.writeStream(bytes);
        assertEquals(Map.of("BL_OFFSET", -4096L), read(bytes.toString(StandardCharsets.UTF_8)).getSymbols(false)); //$NON-NLS-1$

        // Both the symbols and the images element are optional in the schema.
        assertEquals(Map.of(), read("<ddscBootloader/>").getSymbols(false)); //$NON-NLS-1$
    }
}
