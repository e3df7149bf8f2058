package com.velrator.cdt.ddsc.internal.project.idegeneric.file;

import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectGenSettings;
import com.velrator.cdt.ddsc.project.idegeneric.internal.file.IdeProjectFreemarkerFileGenerator;

import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * <p>Provides default implementation for a {@link IIdeProjectFileGeneratorFactory} that complies with
 * the following contract:
 * <ul>
 * <li>one {@link IIdeProjectFileGenerator} is provided for each call</li>
 * <li>the project/IDE {@link IIdeProjectGenSettings} are:
 * <ul>
 * <li>converted into a freemarker data model,</li>
 * <li>consumed by the {@link #getFreemarkerTemplates(IIdeProjectGenSettings)} method to determine the templates to process</li>
 * <li>used to generate the files related to a particular project/IDE</li> </ul>
 * </ul>
 * The {@link IIdeProjectFileGenerator} that is generated is a {@link IdeProjectFreemarkerFileGenerator}.
 * </p>
 * <p>The following extension points are also available:
 * <ul>
 * <li>a {@link #setEnabledGetter(Predicate) enabledGetter}: it allows to
 * disable usage of this {@link IIdeProjectFileGenerator} based on a {@link IIdeProjectGenSettings}</li>
 * <li>a {@link #setRegenEnabledGetter(Predicate) regenEnabledGetter}: it allows
 * to enable/disable regeneration (i.e. one or more file content update once it has been initially generated)
 * of the generated file</li>
 * </ul>
 * </p>
 */
public abstract class AbstractIdeProjectFreemarkerFileGeneratorFactory implements IIdeProjectFileGeneratorFactory {

	public static final String FTL_EXTENSION = "ftl"; //$NON-NLS-1$

	/**
	 * By default the generator is enabled and regeneration is off, unless a subclass or caller
	 * sets these predicates.
	 */
	private Predicate<IIdeProjectGenSettings> enabledGetter = x -> true;
	private Predicate<IIdeProjectGenSettings> regenEnabledGetter = x -> false;

	public void setEnabledGetter(Predicate<IIdeProjectGenSettings> enabledGetter) {
		// Callers must not pass null, because the generator calls test on it without a null check.
		this.enabledGetter = enabledGetter;
	}

	public void setRegenEnabledGetter(Predicate<IIdeProjectGenSettings> regenEnabledGetter) {
		this.regenEnabledGetter = regenEnabledGetter;
	}

	/**
	 * <p>Provides the implementation of this {@link IIdeProjectFileGeneratorFactory} contract:
	 * <ul>
	 * <li>provides a {@link IdeProjectFreemarkerFileGenerator} that will generate files by processing a set of
	 * freemarker templates</li>
	 * <li>freemarker templates are provided by the {@link #getFreemarkerTemplates(IIdeProjectGenSettings)} method</li>
	 * <li>freemarker data model is provided by the {@link #getFreemarkerDataModel(IIdeProjectGenSettings)} method,
	 * or by the {@link #getFreemarkerObjectDataModel(IIdeProjectGenSettings)} method when the former is null or empty</li>
	 * </ul>
	 * </p>
	 */
	@Override
	public IIdeProjectFileGenerator getGenerator(final IIdeProjectGenSettings settings) {
		// The bundle of the concrete subclass is used, so templates are resolved in the subclass's
		// own bundle, not in this one.
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		IPath projectLoc = new Path(settings.getLocation().getAbsolutePath());
		// Templates and data model are computed once, when the generator is created; later changes
		// to the settings are not seen by this generator.
		Map<IPath, IPath> templates = getFreemarkerTemplates(settings);
		Map<String, String> dataModel = getFreemarkerDataModel(settings);
		// A non-empty string map takes priority; only a null or empty map falls back to the object
		// data model, which may itself be null by default.
		Object objectDataModel = dataModel != null && !dataModel.isEmpty() ? dataModel :
				getFreemarkerObjectDataModel(settings);

		return new IdeProjectFreemarkerFileGenerator(bundle, projectLoc, templates, objectDataModel) {

			@Override
			public boolean enabled() {
				// The predicate is tested first, so when it returns false the generator's own
				// check is skipped.
				return AbstractIdeProjectFreemarkerFileGeneratorFactory.this.enabledGetter.test(settings) && super.enabled();
			}

			@Override
			public boolean isRegenerationEnabled() {
				// This replaces the generator's own regeneration flag entirely instead of
				// combining with it.
				return AbstractIdeProjectFreemarkerFileGeneratorFactory.this.regenEnabledGetter.test(settings);
			}

		};
	}

	/**
	 * @return a {@link Map} that associates, for the <code>settings</code> project, a freemarker template to its target file path.
	 * @param settings an {@link IIdeProjectGenSettings} that can provide input freemarker template(s)
	 */
	protected abstract Map<IPath, IPath> getFreemarkerTemplates(final IIdeProjectGenSettings settings);

	/**
	 * <p>The <code>@return</code> map is a freemarker data model: a {@link Map} whose keys and values are freemarker data model
	 * keys and values matching the expected freemarker templates keys and values.
	 * The {@link #getFreemarkerTemplates(IIdeProjectGenSettings)} return value should refer to keys and values present in the returned
	 * {@link Map}.</p>
	 * <p>Similarly, the data model might be customized by the {@link #getFreemarkerObjectDataModel(IIdeProjectGenSettings)}
	 * method if the processed freemarker templates require more elaborate data.</p>
	 * @param settings an {@link IIdeProjectGenSettings} that can provide input freemarker values
	 * @return a freemarker datamodel matching the freemarker processed templates (see {@link #getFreemarkerTemplates(IIdeProjectGenSettings)})
	 */
	protected abstract Map<String, String> getFreemarkerDataModel(final IIdeProjectGenSettings settings);

	/**
	 * <p>The <code>@return</code> object is a freemarker data model: an {@link Object} to use as a rootmap for all properties
	 * referred in the freemarker template (comparable to <code>${project.name}</code>).</p>
	 * <p>The default implementation returns <code>null</code>.</p>
	 * @return a freemarker data model object
	 */
	protected Object getFreemarkerObjectDataModel(final IIdeProjectGenSettings settings) {
		// Subclasses override this when their templates need more than flat string pairs.
		return null;
	}

}
