package com.velrator.cdt.build.core.projectgenerator.devicedb;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonBackReference;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Class providing attributes for the project generator that inherit from their parent if necessary/applicable.
 *
 */
public abstract class AbstractPgToolAttributes {

	/**
	 * Jackson sets this from the owning tool data through the "data-attributes" managed reference;
	 * it is never set by hand, so an instance built outside deserialization has no parent.
	 */
	@JsonBackReference("data-attributes") //$NON-NLS-1$
	private AbstractPgToolData<?> parent;

	/** Holds all properties of the attribute. Deserializer puts everything here. */
	private Map<String, Object> properties = new HashMap<>();

	protected AbstractPgToolAttributes() {
		// Empty constructor
	}

	@JsonAnySetter
	private void setProperty(String key, Object value) {
		// Every JSON key with no matching field lands here, so the value types are whatever
		// Jackson produced (maps, lists, strings, numbers, booleans).
		properties.put(key, value);
	}

	/**
	 * Checks if the specified property local to this {@link AbstractPgToolAttributes} instance (&lt;attributes&gt; or
	 * &lt;modeAttributes&gt;) has a given property. Used to prove if property hasn't been inherited/overridden or not.
	 *
	 * @param key Key of property to find.
	 * @return {@code true} if {@code properties} contains a mapping for the specified key (meaning that this object has
	 *         had that property specified in its definition), {@code false} otherwise.
	 */
	public boolean hasProperty(String key) {
		return properties.containsKey(key);
	}

	/**
	 * Retrieves the specified property of this object. If the object found does not match the supplied default's type
	 * (using {@link Class#isInstance(Object)}), the parent's attributes are searched. If not found there either, the
	 * default value supplied is returned.
	 *
	 * @param <T>          The type of the found, expected and default returned object.
	 * @param key          Key of property to find.
	 * @param defaultValue Default value to return if not found.
	 * @return The found property in this object or its parent, {@code defaultValue} if no value of that type was found.
	 */
	public <T> T getProperty(String key, @NonNull T defaultValue) {
		Object foundProperty = properties.get(key);
		// isInstance returns false for null, so a missing key and a value of the wrong type both
		// fall through to the parent lookup; e.g. a local "5" string with an Integer default is
		// skipped.
		if (defaultValue.getClass().isInstance(foundProperty)) {
			// Possible warning of unsafe cast silenced since we've asserted above that this object is of this type!
			@SuppressWarnings("unchecked")
			T toReturn = (T) foundProperty;
			return toReturn;
		}
		// For the top-level attributes the parent's attributes are this object itself; the
		// identity check stops the recursion there, while mode attributes climb one level to the
		// shared attributes.
		AbstractPgToolAttributes parentAttibutes = parent.getAttributes();
		if (parentAttibutes != null && this != parentAttibutes) {
			return parentAttibutes.getProperty(key, defaultValue);
		}
		return defaultValue;
	}

	/**
	 * Version of {@link #getProperty(String, Object)} that can be called if there is no default value. If the local
	 * property is missing or of the wrong type, the parent's attributes are searched. If this property cannot be found,
	 * {@code null} is returned.
	 *
	 */
	public <T> @Nullable T getProperty(String key, @NonNull Class<T> type) {
		Object foundProperty = properties.get(key);
		// A null or mistyped local value falls through to the parent, as in the default-value
		// variant.
		if (type.isInstance(foundProperty)) {
			return type.cast(foundProperty);
		}
		AbstractPgToolAttributes parentAttibutes = parent.getAttributes();
		// Same identity check as above, so the lookup walks at most from mode attributes to the
		// shared attributes.
		if (parentAttibutes != null && this != parentAttibutes) {
			return parentAttibutes.getProperty(key, type);
		}
		return null;
	}

}
