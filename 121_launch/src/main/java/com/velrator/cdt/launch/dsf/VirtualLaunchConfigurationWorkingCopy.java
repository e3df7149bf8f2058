package com.velrator.cdt.launch.dsf;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.internal.core.LaunchConfiguration;
import org.eclipse.debug.internal.core.LaunchConfigurationWorkingCopy;

/**
 * An extended version of {@link LaunchConfigurationWorkingCopy} that wraps around an original {@link ILaunchConfiguration}
 * and a session Id. This 'virtual' launch configuration working copy can be used to save its attributes into the given
 * {@link ILaunchConfiguration}.
 * <p>
 * Attributes set under one of the {@link #KEYS_TO_LOOKUP} are saved to a separately maintained
 * {@link VirtualLaunchConfigurationWorkingCopy#newAttributes} map, keyed with the {@link #getPrefix() prefix}, and these
 * newly added attributes are appended to the {@link ILaunchConfigurationWorkingCopy} to-be-saved on both
 * {@link #getWorkingCopy()} and {@link #doSave()}.
 * </p>
 */
@SuppressWarnings("restriction")
public class VirtualLaunchConfigurationWorkingCopy extends LaunchConfigurationWorkingCopy {

	/**
	 * The {@link ILaunchConfiguration} instance to maintain for attribute value retrieval and from which to do
	 * save operations on
	 */
	protected ILaunchConfiguration original;

	/**
	 * All new attributes to be saved in the next {@link #doSave()}
	 */
	protected Map<String, Object> newAttributes;

	/**
	 * The ID of the master {@link DsfSession} for this working copy, or <code>null</code> if there is none
	 */
	protected final String masterSessionId;

	/**
	 * The list of attribute keys whose values are also kept in {@link #newAttributes}
	 *
	 * @see {@link #setAttribute(String, int)}, {@link #setAttribute(String, String)}, {@link #setAttribute(String, boolean)},
	 *      {@link #removeAttribute(String)} and {@link #getWorkingCopy()}
	 */
	protected static final List<String> KEYS_TO_LOOKUP;
	static {
		// Only attributes set under these keys are mirrored into newAttributes and written back on
		// doSave(); any other attribute set on this copy stays local and is not saved to the
		// original.
		String[] keysArray = {
				"org.eclipse.dsf.launch.MEMORY_BLOCKS",
				"com.velrator.cdt.debug.ioview.dsf.registerSelection",
				"org.eclipse.cdt.launch.DEBUGGER_REGISTER_GROUPS"
		};
		KEYS_TO_LOOKUP = Collections.unmodifiableList(Arrays.asList(keysArray));
	}

	/**
	 * The unique internal constructor for creating these wrapper instances
	 *
	 * @param original
	 * 		  The {@link ILaunchConfiguration} instance from which to extract attribute values, for doing save operations
	 *        on and pulled into the newAttributes list upon creation
	 * @param name
	 * 		  The String that should be appended to the given {@link ILaunchConfigurationWorkingCopy} instance when
	 * 		  pulling in attributes and doing save operations
	 * @param masterSessionId The ID String of the {@link DsfSession} that should &quot;own&quot; this working copy
	 * 		  instance, for keeping temporary state
	 * @throws CoreException
	 */
	protected VirtualLaunchConfigurationWorkingCopy(ILaunchConfiguration original, String name, String masterSessionId) throws CoreException {
		// The cast requires the original to be a LaunchConfiguration; any other
		// ILaunchConfiguration implementation fails here with a ClassCastException.
		super((LaunchConfiguration)original, name);
		// A TreeMap keeps the prefixed keys sorted, so the attributes merged into the saved
		// configuration come in a stable order.
		this.newAttributes = new TreeMap<String, Object>();
		this.original = original;
		this.masterSessionId = masterSessionId;
		// This must run after newAttributes is created, or the puts inside copyFromOriginal would
		// hit a null map.
		copyFromOriginal(original);
	}

	/**
	 * Get the {@link DsfSession} of this {@link VirtualLaunchConfigurationWorkingCopy}, as built upon the given {@link #masterSessionId}
	 * @return the session or <code>null</code> if the master session ID is <code>null</code>
	 */
	public DsfSession getMasterSession() {
		// The session is looked up by ID on every call instead of being held, so this returns null
		// once that session is no longer found.
		return masterSessionId == null ? null : DsfSession.getSession(masterSessionId);
	}

	/**
	 * For getting a String used to prefix newAttributes keys using the given name
	 *
	 * @return the formatted String
	 */
	protected String getPrefix() {
		// For a name of "core1" an attribute "X" is stored as "core1_X". Two copies whose names
		// differ only after one is a prefix of the other (such as "a" and "a_b") can pick up each
		// other's entries in copyFromOriginal.
		return getName() + "_";
	}

	@Override
	public boolean getAttribute(String attributeName, boolean defaultValue) throws CoreException {
		// A value held in newAttributes wins over the inherited one. A stored value of another
		// type makes the cast below throw ClassCastException.
		if(newAttributes.containsKey(getPrefix()+attributeName)){
			return ((Boolean) newAttributes.get(getPrefix()+attributeName)).booleanValue();
		}
		return super.getAttribute(attributeName, defaultValue);
	}

	@Override
	@SuppressWarnings("boxing")
	public int getAttribute(String attributeName, int defaultValue) throws CoreException {
		// Unboxing here throws NullPointerException if the stored value is null and
		// ClassCastException if it is not an Integer.
		if(newAttributes.containsKey(getPrefix()+attributeName))
			return (Integer) newAttributes.get(getPrefix()+attributeName);
		return super.getAttribute(attributeName, defaultValue);
	}

	@Override
	public String getAttribute(String attributeName, String defaultValue) throws CoreException{
		// A value held under the prefixed key overrides the inherited one even if that key has
		// since been changed only in the superclass.
		if(newAttributes.containsKey(getPrefix()+attributeName)){
			return (String) newAttributes.get(getPrefix()+attributeName);
		}
		return super.getAttribute(attributeName, defaultValue);
	}

	/**
	 * Parse the attributes previously saved to the given {@link ILaunchConfiguration}, filter them via the {@link #getPrefix()},
	 * and store them into the {@link #newAttributes} {@link TreeMap}
	 *
	 * @param original
	 *		  The {@link ILaunchConfiguration} from which to extract attribute values for doing save operations on and pulled into
	 *        the newAttributes list upon creation
	 * @throws CoreException
	 */
	private void copyFromOriginal(ILaunchConfiguration original) throws CoreException {
		// Attributes are matched by prefix only, so every prefixed entry is pulled in, whether or
		// not its suffix is in KEYS_TO_LOOKUP.
		for(Map.Entry<String, Object> entry : original.getAttributes().entrySet()){
			if(entry.getKey().startsWith(getPrefix()))
				newAttributes.put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void setAttribute(String attributeName, int value) {
		if(KEYS_TO_LOOKUP.contains(attributeName))
			newAttributes.put(getPrefix()+attributeName, new Integer(value));
		super.setAttribute(attributeName, value);
	}

	@Override
	public void setAttribute(String attributeName, String value) {
		// A null value clears the prefixed entry for any key, not only for keys in KEYS_TO_LOOKUP.
		if(value == null)
			newAttributes.remove(getPrefix()+attributeName);
		else if(KEYS_TO_LOOKUP.contains(attributeName))
			newAttributes.put(getPrefix()+attributeName, value);
		super.setAttribute(attributeName, value);
	}

	@Override
	public void setAttribute(String attributeName, boolean value) {
		if(KEYS_TO_LOOKUP.contains(attributeName))
			newAttributes.put(getPrefix()+attributeName, new Boolean(value));
		super.setAttribute(attributeName, value);
	}

	@Override
	public Object removeAttribute(String attributeName) {
		// The prefixed entry is dropped even for keys outside KEYS_TO_LOOKUP, so it will not be
		// written on the next doSave().
		newAttributes.remove(getPrefix()+attributeName);
		return super.removeAttribute(attributeName);
	}

	@Override
	public synchronized ILaunchConfiguration doSave() throws CoreException {
		// Saving goes through a fresh working copy of the original, not through this object.
		// Attributes set on this copy but not held in newAttributes are never saved.
		ILaunchConfigurationWorkingCopy wc = original.getWorkingCopy();
		if(!newAttributes.isEmpty()){
			Map<String, Object> attributes;
			attributes = wc.getAttributes();
			// Prefixed keys overwrite any same-named keys in the original; all other original
			// attributes are kept.
			attributes.putAll(newAttributes);
			wc.setAttributes(attributes);
		}
		return wc.doSave();
	}

	@Override
	public ILaunchConfigurationWorkingCopy getWorkingCopy() throws CoreException {
		// The nested copy gets a null session ID, so getMasterSession() on it always returns null.
		return new VirtualLaunchConfigurationWorkingCopy(original, getName(), null){
			@Override
			public synchronized ILaunchConfiguration doSave() throws CoreException {
				// On save, the nested copy's map replaces this outer object's map, so the outer
				// copy sees the same state that was just written.
				VirtualLaunchConfigurationWorkingCopy.this.newAttributes.clear();
				VirtualLaunchConfigurationWorkingCopy.this.newAttributes.putAll(newAttributes);
				return super.doSave();
			}
		};
	}

	/**
	 * Method to create an instance of this virtual launch configuration, and copy any previously added parameters to
	 * the given working copy instance.
	 *
	 * @param original
	 * 		  The ILaunchConfiguration instance from which to extract attribute values for upon doing save operations on
	 *
	 * @param name
	 * 		  The String that should be appended to the given ILaunchConfigurationWorkingCopy instance when pulling in
	 * 		  attributes and doing save operations
	 *
	 * @return the resulting {@link ILaunchConfigurationWorkingCopy}
	 * @throws CoreException
	 * @deprecated Use {@link #createCopy(ILaunchConfiguration, String, DsfSession)} instead
	 */
	@Deprecated
	public static ILaunchConfigurationWorkingCopy createCopy(ILaunchConfiguration original, String name) throws CoreException {
		return new VirtualLaunchConfigurationWorkingCopy(original, name, null);
	}

	/**
	 * Creates a {@link VirtualLaunchConfigurationWorkingCopy} owned by the given session
	 *
	 * @param original The {@link ILaunchConfiguration} model to next-level
	 * @param name The prefix for all attributes added to the resulting &quot;virtual&quot; launch configuration
	 * @param masterSession The given session for which you want to have &quot;virtual&quot; launch configuration
	 *        capability, or <code>null</code>
	 * @return The typed version of this &quot;virtual&quot; launch configuration
	 * @throws CoreException (wraps the protected constructor)
	 */
	public static ILaunchConfigurationWorkingCopy createCopy(ILaunchConfiguration original, String name, DsfSession masterSession) throws CoreException {
		// A null session gives a copy with no master session, the same as the deprecated
		// two-argument overload.
		String masterSessionId = masterSession == null ? null : masterSession.getId();
		return new VirtualLaunchConfigurationWorkingCopy(original, name, masterSessionId);
	}
}
