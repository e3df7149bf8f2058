package com.velrator.cdt.ddsc.project;

/**
 * Adapts objects of the DDSC project model (which are adaptable) to other types, such as a
 * platform project to its build configuration access.
 */
public final class Adapters {

	private Adapters() {
		// static methods only
	}

	/**
	 * Returns the object as the given type: the object itself when it is one, else what it (or an
	 * adapter factory, activating its plug-in if needed) adapts it to; null when nothing does.
	 *
	 * @param sourceObject
	 *            object to adapt, may be null
	 * @param adapter
	 *            type to adapt to
	 * @return the adapted object or null
	 */
	public static <T> T adapt(Object sourceObject, Class<T> adapter) {
		return org.eclipse.core.runtime.Adapters.adapt(sourceObject, adapter, true);
	}
}
