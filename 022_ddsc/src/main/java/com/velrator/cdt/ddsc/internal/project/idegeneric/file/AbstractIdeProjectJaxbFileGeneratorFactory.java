/*
 * Builds JAXB-based file generators: each call to getGenerator wraps the fixed schema, template,
 * root class, settings applier and schema-location flag in a new IdeProjectJaxbFileGenerator for
 * one settings object, with the output path computed from those settings. Whether a generator is
 * enabled is decided only by a replaceable predicate, which is read when enabled() is called, so
 * calling setEnabledGetter later also changes generators already handed out.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.idegeneric.internal.file.IdeProjectJaxbFileGenerator;

import java.net.URL;
import java.util.function.Function;
import java.util.function.Predicate;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public abstract class AbstractIdeProjectJaxbFileGeneratorFactory<T> implements IIdeProjectFileGeneratorFactory {

	private final URL fSchema;
	private final URL fTemplate;
	private final Class<T> fXmlRootClass;
	private final ISettingsApplier<T> fSettingsApplier;
	private final Function<IIdeProjectGenSettings, IPath> fRelPathGetter;
	private final boolean fOutputSchemaLocation;
	/**
	 * Not final so setEnabledGetter can replace it; the default enables every generator.
	 */
	private Predicate<IIdeProjectGenSettings> fEnabledGetter = x -> true;

	public AbstractIdeProjectJaxbFileGeneratorFactory(URL schema, URL template, Class<T> jaxbRootClass,
			ISettingsApplier<T> settingsApplier, Function<IIdeProjectGenSettings, IPath> relPathGetter,
			boolean outputSchemaLocation) {
		super();
		this.fSchema = schema;
		this.fTemplate = template;
		this.fXmlRootClass = jaxbRootClass;
		this.fSettingsApplier = settingsApplier;
		this.fRelPathGetter = relPathGetter;
		this.fOutputSchemaLocation = outputSchemaLocation;
	}

	public AbstractIdeProjectJaxbFileGeneratorFactory(URL schema, URL template, Class<T> jaxbRootClass,
			ISettingsApplier<T> settingsApplier, Function<IIdeProjectGenSettings, IPath> relPathGetter) {
		// Shorter constructor; it passes true for outputSchemaLocation.
		this(schema, template, jaxbRootClass, settingsApplier, relPathGetter, true);
	}

	public void setEnabledGetter(Predicate<IIdeProjectGenSettings> enabledGetter) {
		fEnabledGetter = enabledGetter;
	}

	@Override
	public IIdeProjectFileGenerator getGenerator(IIdeProjectGenSettings settings) {
		// The relative path is computed once here, so a generator keeps the path its settings gave
		// at creation time.
		return new IdeProjectJaxbFileGenerator<T>(settings, fSchema, fTemplate, fXmlRootClass,
				fRelPathGetter.apply(settings), fSettingsApplier, fOutputSchemaLocation) {

			@Override
			public boolean enabled() {
				// Replaces the inherited enabled() entirely; the superclass result is not
				// consulted.
				return fEnabledGetter.test(settings);
			}
		};
	}

	/**
	 * Callback that receives the JAXB root object of type T and the project settings, and may fail
	 * with a CoreException.
	 */
	@FunctionalInterface
	static public interface ISettingsApplier<T> {

		void apply(T target, IIdeProjectGenSettings settings) throws CoreException;
	}

}
