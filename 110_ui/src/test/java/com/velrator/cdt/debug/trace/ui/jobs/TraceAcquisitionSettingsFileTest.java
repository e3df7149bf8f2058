/*
 * Round-trips acquisition settings through the save job and the load job on a temporary file, then
 * checks that load rejects a file with a different version and a file with an unknown enum name.
 */
package com.velrator.cdt.debug.trace.ui.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrator.cdt.debug.adm.ITraceData.SoftTraceType;
import com.velrator.cdt.debug.adm.ITraceData.TraceMode;
import com.velrator.cdt.debug.trace.ui.model.TraceAcquisitionModel;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TraceAcquisitionSettingsFileTest {

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @Test
    void savedSettingsLoadBackIntoAFreshModel() throws Exception {
        TraceAcquisitionModel saved = new TraceAcquisitionModel(null);
        saved.setTraceMode(TraceMode.TM_FULL_BRK);
        saved.setSoftTraceTypes(List.of(SoftTraceType.SFT_TRCT_DBTAG, SoftTraceType.SFT_TRCT_DBPUSH));
        saved.setStartAddress(new BigInteger("4096"));
        saved.setStartAddressHasPrefix(true);
        // Marked dirty so that the first assertion can show the save job cleared the flag.
        saved.setDirty(true);
        File file = dir.resolve("traceAcquisitionSettings.xml").toFile();

        // run is called directly on the test thread without scheduling the job. The null support
        // model makes every optional section get written.
        new TraceAcquisitionSaveJob(saved, null, org.eclipse.core.runtime.Path.fromOSString(file.getPath()))
                .run(new NullProgressMonitor());
        TraceAcquisitionModel loaded = new TraceAcquisitionModel(null);
        // Preset before loading so the final assertion can tell whether load changed the end
        // address.
        loaded.setEndAddress(BigInteger.TEN);
        // Calling load directly skips run's lock and error handling, so an exception reaches the
        // test.
        TraceAcquisitionLoadJob.load(file, loaded);

        assertTrue(!saved.isDirty());
        assertEquals(TraceMode.TM_FULL_BRK, loaded.getTraceMode());
        // The order must match, which holds because load reads the list children in document
        // order.
        assertEquals(saved.getSoftTraceTypes(), loaded.getSoftTraceTypes());
        assertEquals(new BigInteger("4096"), loaded.getTraceTypeSetting().getStartAddress());
        assertTrue(loaded.getStartAddressHasPrefix());
        // an address not saved is not in the file, so the loaded model keeps its own
        assertEquals(BigInteger.TEN, loaded.getTraceTypeSetting().getEndAddress());
    }

    @Test
    void fileOfAnotherFormatOrWithAnUnknownValueIsRejected() throws Exception {
        File otherVersion = dir.resolve("a.xml").toFile();
        // The root name matches but the version differs from the one the save job writes, so load
        // throws at the root check.
        Files.writeString(otherVersion.toPath(), "<TraceAcquisitionSettings versionXML=\"2.0\"/>");
        assertThrows(IllegalArgumentException.class, () -> TraceAcquisitionLoadJob.load(otherVersion, new TraceAcquisitionModel(null)));

        File unknownValue = dir.resolve("b.xml").toFile();
        // The header passes the check, and the exception is expected from TraceMode.valueOf
        // rejecting the element's text.
        Files.writeString(unknownValue.toPath(),
                "<TraceAcquisitionSettings versionXML=\"1.0\"><Trace_Mode>TM_NONE</Trace_Mode></TraceAcquisitionSettings>");
        assertThrows(IllegalArgumentException.class, () -> TraceAcquisitionLoadJob.load(unknownValue, new TraceAcquisitionModel(null)));
    }
}
