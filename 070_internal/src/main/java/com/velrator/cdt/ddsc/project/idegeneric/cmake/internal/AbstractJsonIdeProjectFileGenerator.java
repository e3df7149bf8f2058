/*
 * Serialises an object supplied by a subclass to pretty-printed JSON and delivers it either as a
 * UTF-8 byte stream or by writing it to a file under the project location. Both delivery methods
 * call getFileContent, so getObject is evaluated again on every call. The target file is the
 * project location joined with the relative path this generator reports.
 */
package com.velrator.cdt.ddsc.project.idegeneric.cmake.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractJsonIdeProjectFileGenerator implements IIdeProjectFileGenerator {

	protected final IIdeProjectGenSettings ideProjectGenSettings;

	protected AbstractJsonIdeProjectFileGenerator(IIdeProjectGenSettings settings) {
		ideProjectGenSettings = settings;
	}

	protected abstract Object getObject();

	protected String getFileContent() {
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
		return gson.toJson(getObject());
	}

	@Override
	public InputStream getInputStream(IProgressMonitor monitor) throws CoreException {
		// UTF-8 is chosen explicitly so the stream bytes match what Files.writeString produces
		// below, which also defaults to UTF-8.
		return new ByteArrayInputStream(getFileContent().getBytes(StandardCharsets.UTF_8));
	}
	
	@Override
	public void updateGeneratedFilesContent(IProgressMonitor monitor) throws IOException {
		// Files.writeString creates the file or truncates an existing one; it throws an
		// IOException if the parent folder does not exist.
		Files.writeString(ideProjectGenSettings.getDdscProject().getLocation().append(getRelativePath()).toFile().toPath(), getFileContent());
	}
}
