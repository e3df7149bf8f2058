/*
 * Loads an SDK project catalog from a JSON file in two passes. The first pass parses with a
 * default Gson only to read the catalog version. The second pass reparses with a Gson built by
 * setVersion(version), so fields marked with @Since or @Until outside that version are skipped.
 */
package com.velrator.cdt.dialogsdk.project.catalog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velrator.cdt.dialogsdk.internal.project.catalog.SdkProjectCatalog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Path;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Status;

public class ProjectCatalogManager {

	public ProjectCatalogManager() {
		// EMPTY
	}

	public ISdkProjectCatalog getProjectCatalog(Path path) throws CoreException, IOException {
		Gson gson = new Gson();
		Double version = getProjectCatalogVersion(path);
		// When the file has no version, the default Gson is kept and every field is read.
		if(version != null) {
			gson = new GsonBuilder().setVersion(version).create();
		}

		try (InputStream inputStream = getStream(path);
			 Reader reader = new InputStreamReader(inputStream)) {

			SdkProjectCatalog catalog = gson.fromJson(reader, SdkProjectCatalog.class);
			// Gson returns null for an empty file, and that case is reported as an invalid
			// catalog.
			if(catalog == null) {
				throw new CoreException(Status.error(String.format("Project Catalog JSON file, %s, not valid", path), null)); //$NON-NLS-1$
			}
			return catalog;
		}
	}

	private Double getProjectCatalogVersion(Path path) throws CoreException, IOException {
		Gson gson = new Gson();
		try (InputStream inputStream = getStream(path);
				 Reader reader = new InputStreamReader(inputStream)) {
				SdkProjectCatalog cat = gson.fromJson(reader, SdkProjectCatalog.class);
				if(cat == null) {
					throw new CoreException(Status.error(String.format("Project Catalog JSON file, %s, not valid", path), null)); //$NON-NLS-1$
				}
				return cat.getVersion();
		}
	}

	/**
	 * Each call opens a new stream, so the file is read once per pass; a missing file throws
	 * FileNotFoundException.
	 */
	private InputStream getStream(Path path) throws FileNotFoundException {
		return new FileInputStream(path.toFile());
	}
}
