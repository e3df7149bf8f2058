/*
 * Saves one executed function and two column names with FileSaveJob, reads the file back with
 * FileOpenJob.load, and checks that the columns and the function values survive. It also checks
 * that a file with another root element is rejected. The save side reads from the ProfileModel
 * singleton, while the load side fills a fresh LoadedDataProfileModel.
 */
package com.velrator.cdt.debug.profile.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velrator.cdt.debug.adm.FunctionProfileData;
import com.velrator.cdt.debug.profile.model.LoadedDataProfileModel;
import com.velrator.cdt.debug.profile.model.ProfileModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProfileDataFileTest {

    @TempDir
    Path dir;

    @Test
    void savedExecutedFunctionsLoadBackWithTheirColumns() throws Exception {
        // ProfileModel is a singleton, so session "s1" and its function remain in it for any later
        // test run in the same JVM.
        ProfileModel.getInstance().addSession("s1");
        FunctionProfileData main = new FunctionProfileData("main", "/src/main.c", "main.c", "0x100", "0x1ff");
        main.setExecutionCount(3);
        main.setExecutionTime(30);
        main.setAverageExecutionTime(10);
        ProfileModel.getInstance().addFunctionExecuted(main, "s1");
        File file = dir.resolve("profile.xml").toFile();

        // run is called directly on the test thread; its status is not checked, so a failed write
        // only shows up when load fails.
        new FileSaveJob("save", List.of("Function", "Execution Count"), file.getPath(), "s1").run(new NullProgressMonitor());
        // A fresh model keeps the loaded model singleton and the view out of the test.
        LoadedDataProfileModel loaded = new LoadedDataProfileModel();
        FileOpenJob.load(file, loaded);

        // The headers come back in the order they were saved.
        assertEquals(List.of("Function", "Execution Count"), loaded.getColumnHeaders());
        assertEquals(1, loaded.getLoadedFunctions().size());
        FunctionProfileData read = loaded.getLoadedFunctions().get(0);
        assertEquals("main", read.getName());
        assertEquals("/src/main.c", read.getPath());
        assertEquals("0x100", read.getStartAddress());
        // The count 3 and the average 10 went through attribute text and Long.parseLong and came
        // back unchanged.
        assertEquals(3, read.getExecutionCount());
        assertEquals(10, read.getAverageExecutionTime());
    }

    @Test
    void fileOfAnotherKindIsRejected() throws Exception {
        File file = dir.resolve("other.xml").toFile();
        Files.writeString(file.toPath(), "<TraceSettings/>");
        assertThrows(IllegalArgumentException.class, () -> FileOpenJob.load(file, new LoadedDataProfileModel()));
    }
}
