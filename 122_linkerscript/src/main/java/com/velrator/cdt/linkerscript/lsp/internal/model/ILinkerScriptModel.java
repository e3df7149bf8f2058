/*
 * Gives typed, guarded access to EMF elements of a linker script model, along with listener
 * registration and the model root. readModel and writeModel run the given function only when the
 * element is an instance of the requested class, so callers can pass any EObject without casting
 * first.
 */
package com.velrator.cdt.linkerscript.lsp.internal.model;

import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScript;

import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.jdt.annotation.Nullable;

public interface ILinkerScriptModel {
	/**
	 * A null eObj fails isInstance and yields defaultValue, as does an element of another class,
	 * so op never receives a wrong type.
	 */
	default <T, P extends EObject> T readModel(EObject eObj, Class<P> clazz, @Nullable T defaultValue, Function<P,T> op) {
		if (clazz.isInstance(eObj)) {
			P typedElement = clazz.cast(eObj);
			return op.apply(typedElement);
		}
		return defaultValue;
	}

	default Class<? extends EObject> getClass(EObject eObj) {
		return readModel(eObj, EObject.class, null, EObject::getClass);
	}

	default <P extends EObject> void writeModel(EObject eObj, Class<P> clazz, Consumer<P> op) {
		if (clazz.isInstance(eObj)) {
			P typedElement = clazz.cast(eObj);
			op.accept(typedElement);
		}
	}

	void addModelListener(ILinkerScriptModelListener listener);

	void removeModelListener(ILinkerScriptModelListener listener);

	void writeText(String uri, String text);

	LinkerScript getModelRoot();
}
