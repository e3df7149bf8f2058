/*
 * Presents a template's raw content as a compare element. Content is read from the loader's stream
 * each time getContents is called, using the stored source object, and an IOException is wrapped
 * in a CoreException. The element is named after the last segment of the destination path and
 * always reports UTF-8 with type "txt".
 */
package com.velrator.cdt.managedbuild.ui.internal.devicemigration.viewers;

import com.velrator.cdt.build.core.freemarker.ITemplateLoaderWithStream;
import com.velrator.cdt.build.core.projectgenerator.IPGFile;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.compare.IEncodedStreamContentAccessor;
import org.eclipse.compare.ITypedElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.Image;

public class FreemarkerTemplateDiffInput implements ITypedElement, IEncodedStreamContentAccessor {

	private IPGFile fTemplateFile;
	private ITemplateLoaderWithStream fLoader;
	/**
	 * Loader-specific source object; it is only passed back to fLoader and never inspected here.
	 */
	private Object fSource;

	/**
	 * @param templateFile
	 */
	public FreemarkerTemplateDiffInput(IPGFile templateFile, Object templateSource, ITemplateLoaderWithStream loader) {

		fTemplateFile = templateFile;
		fSource = templateSource;
		fLoader = loader;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.compare.IStreamContentAccessor#getContents()
	 */
	@Override
	public InputStream getContents() throws CoreException {

		try {
			return fLoader.getStream(fSource);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.ui", "Error loading template", e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public String getCharset() throws CoreException {

		return "UTF-8"; //$NON-NLS-1$
	}

	@Override
	public String getName() {

		// Uses the file name of the destination, so a destination path of src/main.c is shown as
		// main.c.
		return fTemplateFile.getDestPath().lastSegment();
	}

	@Override
	public Image getImage() {

		return null;
	}

	@Override
	public String getType() {

		return "txt"; //$NON-NLS-1$
	}

}
