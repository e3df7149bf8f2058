package com.velrator.cdt.build.core.internal.utils;

import com.velrator.cdt.build.core.internal.RCBuildPluginUtils;
import com.sun.xml.bind.v2.ContextFactory;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Utility class for easier loading/saving of JAXB annotated classes
 *
 * @param <T> the annotated class
 */
@NonNullByDefault
public final class JAXBHelper<T> {

	/**
	 * Name of persistence file, relative to project store location
	 */
	private static final String PERSIST_FILE = "velratorPGModel.xml"; //$NON-NLS-1$


	/**
	 * The class, annotated
	 */
	private final Class<T> fClazz;


	/**
	 * Constructor
	 *
	 * @param clazz the class annotated for JAXB
	 */
	public JAXBHelper(Class<T> clazz) {
		this.fClazz = clazz;
	}


	/**
	 * Is the class annotated for JAXB
	 *
	 * @return true if the class is annotated
	 */
	public boolean isClassAnnotated() {
		// Model object only supported if annotated
		if (fClazz.getAnnotation(XmlRootElement.class) != null) {
			return true;
		}
		return false;
	}


	/**
	 * Get path to model file for the project
	 *
	 * @param project the project
	 * @return the path to the model file, or null if the project store location is unknown
	 */
	protected @Nullable IPath getModelFilePath(IProject project) {
		// The model file lives in the project's preference store location, for example
		// .../.settings/velratorPGModel.xml. If that location is unknown, nothing is read or
		// written.
		IPath projectStoreLoc = new ProjectScope(project).getLocation();
		if (projectStoreLoc != null) {
			return projectStoreLoc.addTrailingSeparator().append(PERSIST_FILE);
		}
		return null;
	}


	/**
	 * @param model   The model to persist
	 * @param project The project to persist for
	 */
	public void persistModel(T model, IProject project) {
		// With assertions disabled this check does nothing, so callers must test isClassAnnotated
		// themselves first.
		assert isClassAnnotated() : "Class not annotated for JAXB. Must call isClassAnnotated() to check before"; //$NON-NLS-1$
		try {
			// A new JAXB context is built on every call; nothing is cached between persist and
			// load.
			JAXBContext context = ContextFactory.createContext(new Class[] { fClazz }, null);
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			IPath modelPath = getModelFilePath(project);
			if (modelPath != null) {
				m.marshal(model, modelPath.toFile());
			}
		} catch (JAXBException | IllegalArgumentException e) {
			RCBuildPluginUtils.logException("Error persisting PG model", e); //$NON-NLS-1$
		}
	}


	/**
	 * Load a project generator model from persistence
	 *
	 * @param project The project to load the model for
	 * @return the loaded model, or null if it couldn't be loaded
	 */
	@SuppressWarnings("unchecked")
	public @Nullable T loadModel(IProject project) {
		assert isClassAnnotated() : "Class not annotated for JAXB. Must call isClassAnnotated() to check before"; //$NON-NLS-1$
		@Nullable
		T model = null;
		try {
			JAXBContext context = ContextFactory.createContext(new Class[] { fClazz }, null);
			Unmarshaller u = context.createUnmarshaller();
			IPath modelPath = getModelFilePath(project);
			if (modelPath != null) {
				// If the file is missing or not valid, the error is logged and null is returned.
				model = (T) u.unmarshal(modelPath.toFile());
			}
		} catch (JAXBException | IllegalArgumentException e) {
			RCBuildPluginUtils.logException("Error loading PG model", e); //$NON-NLS-1$
		}
		return model;
	}

}
