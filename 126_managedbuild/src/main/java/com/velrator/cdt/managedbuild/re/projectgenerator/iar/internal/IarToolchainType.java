package com.velrator.cdt.managedbuild.re.projectgenerator.iar.internal;

import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

/**
 * Information for IAR tool chain type.
 */
public class IarToolchainType implements IToolchainType {

	/**
	 * Both fields are set once by the constructor and returned as given, including null.
	 */
	private String fToolchainName;
	private String fToolchainId;
	
	/**
	 * Constructor
	 * 
	 * @param name
	 *            the tool chain name.
	 * @param id
	 * 			  the tool chain type id.
	 */
	public IarToolchainType(String name, String id) {
		fToolchainName = name;
		fToolchainId = id;
	}

	@Override
	public String getId() {
		return fToolchainId;
	}

	@Override
	public String getName() {
		return fToolchainName;
	}
	
	/**
	 * Always throws, so this type can be named and looked up but no instance of it can be built;
	 * callers must not rely on it to create IAR tool chain instances.
	 */
	public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs) 
			throws IllegalArgumentException {
		throw new UnsupportedOperationException("Not supported; IAR toolchain instance."); //$NON-NLS-1$
	}
}
