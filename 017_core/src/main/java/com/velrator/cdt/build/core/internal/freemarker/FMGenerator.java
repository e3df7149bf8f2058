package com.velrator.cdt.build.core.internal.freemarker;

import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.tools.templates.core.IGenerator;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Generates files from Freemarker templates found through a template loader.
 * <p>
 * A template manifest, when given, lists the files that {@link #generate(Map, IProgressMonitor)}
 * writes into the project named by the model's "projectName":
 * 
 * <pre>
 * &lt;templateManifest&gt;
 *   &lt;file src="bundle:templates/main.c" dest="src/main.c" open="true"/&gt;
 *   &lt;file src="bundle:templates/logo.bin" dest="res/logo.bin" copy="true"/&gt;
 * &lt;/templateManifest&gt;
 * </pre>
 * 
 * src is a loader string, dest a project relative path in which
 * ${velrator.projectgen.model:key} takes the model's string values; copy="true" copies the source
 * as it is, open="true" adds the file to {@link #getFilesToOpen()}.
 */
public class FMGenerator implements IGenerator {

	private static final String PLUGIN_ID = "com.velrator.cdt.build.core"; //$NON-NLS-1$

	private final @Nullable String fManifestPath;

	private @Nullable TemplateLoader fTemplateLoader;

	private @Nullable Configuration fConfiguration;

	private final List<IFile> fFilesToOpen = new ArrayList<>();

	/**
	 * @param manifestPath loader string of the template manifest, may be null
	 */
	public FMGenerator(@Nullable String manifestPath) {
		fManifestPath = manifestPath;
	}

	/**
	 * @param templateLoader the loader that finds the templates
	 * @param manifestPath loader string of the template manifest, may be null
	 */
	public FMGenerator(TemplateLoader templateLoader, @Nullable String manifestPath) {
		fTemplateLoader = templateLoader;
		fManifestPath = manifestPath;
	}

	/**
	 * @return the bundle that relative and bundle: template names are resolved in
	 */
	protected @Nullable Bundle getSourceBundle() {
		return FrameworkUtil.getBundle(getClass());
	}

	/**
	 * Called once, when no loader was given to the constructor.
	 */
	protected TemplateLoader createTemplateLoader() {
		return new VelratorTemplateLoader(getSourceBundle(), null);
	}

	protected TemplateLoader getTemplateLoader() {
		TemplateLoader loader = fTemplateLoader;
		if (loader == null) {
			loader = createTemplateLoader();
			fTemplateLoader = loader;
		}
		return loader;
	}

	private Configuration getConfiguration() {
		Configuration config = fConfiguration;
		if (config == null) {
			config = new Configuration(Configuration.VERSION_2_3_30);
			config.setTemplateLoader(getTemplateLoader());
			config.setDefaultEncoding(StandardCharsets.UTF_8.name());
			// Loader strings are URIs, not names with locale variants.
			config.setLocalizedLookup(false);
			config.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
			fConfiguration = config;
		}
		return config;
	}

	/**
	 * Adds the generator's values to the model before any file is generated.
	 */
	protected void populateModel(Map<String, Object> model) {
		// Nothing to add by default
	}

	/**
	 * @return true to write none of the manifest's files
	 */
	protected boolean shouldSkipFileGeneration() {
		return false;
	}

	@Override
	public void generate(Map<String, Object> model, IProgressMonitor monitor) throws CoreException {
		SubMonitor subMonitor = SubMonitor.convert(monitor);
		populateModel(model);
		fFilesToOpen.clear();

		String manifestPath = fManifestPath;
		if (manifestPath == null || model == null || shouldSkipFileGeneration()) {
			subMonitor.done();
			return;
		}

		Object projectName = model.get("projectName"); //$NON-NLS-1$
		if (!(projectName instanceof String)) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, "Project name not set")); //$NON-NLS-1$
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject((String) projectName);

		Map<String, String> pathModel = new HashMap<>();
		for (Map.Entry<String, Object> entry : model.entrySet()) {
			if (entry.getValue() instanceof String) {
				pathModel.put(entry.getKey(), (String) entry.getValue());
			}
		}
		PgFilePathSubstitutor substitutor = new PgFilePathSubstitutor(pathModel);

		NodeList files = loadManifest(manifestPath).getElementsByTagName("file"); //$NON-NLS-1$
		subMonitor.setWorkRemaining(files.getLength());
		for (int i = 0; i < files.getLength(); i++) {
			Element file = (Element) files.item(i);
			String src = file.getAttribute("src"); //$NON-NLS-1$
			IFile dest = project.getFile(substitutor.replace(new Path(file.getAttribute("dest")))); //$NON-NLS-1$
			if (Boolean.parseBoolean(file.getAttribute("copy"))) { //$NON-NLS-1$
				copyFile(src, dest, subMonitor.newChild(1));
			} else {
				generateFile(src, model, dest, subMonitor.newChild(1));
			}
			if (Boolean.parseBoolean(file.getAttribute("open"))) { //$NON-NLS-1$
				fFilesToOpen.add(dest);
			}
		}
		subMonitor.done();
	}

	private Element loadManifest(String manifestPath) throws CoreException {
		TemplateLoader loader = getTemplateLoader();
		try {
			Object source = loader.findTemplateSource(manifestPath);
			if (source == null) {
				throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					MessageFormat.format("Template manifest not found: {0}", manifestPath))); //$NON-NLS-1$
			}
			try (Reader reader = loader.getReader(source, StandardCharsets.UTF_8.name())) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
				return factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
			} finally {
				loader.closeTemplateSource(source);
			}
		} catch (IOException | SAXException | ParserConfigurationException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
				MessageFormat.format("Reading template manifest {0}", manifestPath), e)); //$NON-NLS-1$
		}
	}

	private void copyFile(String templatePath, IFile outputFile, IProgressMonitor monitor) throws CoreException {
		TemplateLoader loader = getTemplateLoader();
		try {
			Object source = loader.findTemplateSource(templatePath);
			if (!(source instanceof java.net.URL)) {
				throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
					MessageFormat.format("Template not found: {0}", templatePath))); //$NON-NLS-1$
			}
			try (java.io.InputStream in = ((java.net.URL) source).openStream()) {
				writeFile(in.readAllBytes(), outputFile, monitor);
			}
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
				MessageFormat.format("Copying template {0}", templatePath), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Process one template with the model and write the result to a file; missing parent folders
	 * are created and an existing file is overwritten.
	 * 
	 * @param templatePath loader string of the template
	 * @param model the Freemarker model
	 * @param outputFile file to write
	 * @param monitor progress monitor
	 * @throws CoreException when the template cannot be loaded or processed
	 */
	public void generateFile(String templatePath, Object model, IFile outputFile, IProgressMonitor monitor)
		throws CoreException {
		StringWriter writer = new StringWriter();
		try {
			Template template = getConfiguration().getTemplate(templatePath);
			template.process(model, writer);
		} catch (IOException | TemplateException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID,
				MessageFormat.format("Processing template {0}", templatePath), e)); //$NON-NLS-1$
		}
		writeFile(writer.toString().getBytes(StandardCharsets.UTF_8), outputFile, monitor);
	}

	private static void writeFile(byte[] contents, IFile outputFile, IProgressMonitor monitor)
		throws CoreException {
		createParent(outputFile, monitor);
		ByteArrayInputStream in = new ByteArrayInputStream(contents);
		if (outputFile.exists()) {
			outputFile.setContents(in, true, true, monitor);
		} else {
			outputFile.create(in, true, monitor);
		}
	}

	/**
	 * Create the missing folders above a resource.
	 * 
	 * @param child the resource
	 * @param monitor progress monitor
	 * @throws CoreException when a folder cannot be created
	 */
	public static void createParent(IResource child, IProgressMonitor monitor) throws CoreException {
		IContainer container = child.getParent();
		if (container == null || container.exists()) {
			return;
		}
		createParent(container, monitor);
		if (container instanceof IFolder) {
			((IFolder) container).create(true, true, monitor);
		}
	}

	@Override
	public IFile[] getFilesToOpen() {
		return fFilesToOpen.toArray(new IFile[0]);
	}

}
