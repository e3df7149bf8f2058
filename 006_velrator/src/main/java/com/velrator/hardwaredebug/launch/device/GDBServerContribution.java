/*
 * Describes one debug-server contribution by its id, name, server class and the bundles that hold
 * that class and an optional migration delegate. getServer and getMigrationDelegate load and
 * instantiate those classes on first use and cache the result, so later calls return the same
 * object. An optional OSGi platform filter, parsed once in the constructor, is tested against a
 * snapshot of the JVM system properties taken when the class loads. The deprecated no-argument
 * constructor and setters let the fields be filled in after construction instead.
 */
package com.velrator.hardwaredebug.launch.device;

import com.google.common.collect.Maps;
import com.velrator.cdt.core.RCCorePlugin;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.ILaunchConfigurationMigrationDelegate;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

public class GDBServerContribution {
	/**
	 * Guava's fromProperties builds an immutable String map from the properties, so later changes
	 * to System properties are not seen by isPlatformSupported.
	 */
	private static final Map<String, String> systemPropertiesMap;
	static {
		Map<?, ?> convertedMap = null;
		try {
			// Guava throws ClassCastException for a non-String key or value and
			// NullPointerException for a null one; either falls back to an empty map, against
			// which a filter that needs a property will not match.
			convertedMap = Maps.fromProperties(System.getProperties());
		} catch (ClassCastException | NullPointerException e) {
			convertedMap = Collections.emptyMap();
			Platform.getLog(GDBServerContribution.class).error("Error parsing System properties", e); //$NON-NLS-1$
		}
		// The unchecked cast holds on both paths: fromProperties yields String keys and values,
		// and the empty map holds no entries at all.
		@SuppressWarnings("unchecked")
		Map<String, String> stringMap = (Map<String, String>) convertedMap;
		systemPropertiesMap = stringMap;
	}
	private String serverId;
	private String serverName;
	private String serverClassName;
	private final String debuggerTypeId;
	/**
	 * Null means no filter, which isPlatformSupported treats as every platform being supported.
	 */
	private Filter platformFilter;
	/**
	 * Cache filled by the first successful getServer call.
	 */
	private IVelratorGDBDevice server;
	private String serverClassBundleName;
	private String migrationDelegateClassBundleName;
	private String migrationDelegateClassName;
	/**
	 * Cache filled by the first successful getMigrationDelegate call; a failed load is not cached.
	 */
	private ILaunchConfigurationMigrationDelegate migrationDelegate;

	protected GDBServerContribution(String id, String name,
			String serverClassName,
			String serverClassBundleName,
			String migrationDelegateClassName,
			String migrationDelegateClassBundleName,
			String debuggerTypeId,
			String platformFilterString) {
		this.serverId = id;
		this.serverName = name;
		this.serverClassName = serverClassName;
		this.serverClassBundleName = serverClassBundleName;
		this.migrationDelegateClassName = migrationDelegateClassName;
		this.migrationDelegateClassBundleName = migrationDelegateClassBundleName;
		// A blank id such as "  " is stored as null, the same as a missing one.
		if (debuggerTypeId == null || debuggerTypeId.isBlank()) {
			this.debuggerTypeId = null;
		} else {
			this.debuggerTypeId = debuggerTypeId;
		}
		try {
			// A null filter string and a string with invalid syntax both leave platformFilter
			// null, so neither restricts the platform; only the syntax error is logged.
			if (platformFilterString != null) {
				this.platformFilter = FrameworkUtil.createFilter(platformFilterString);
			}
		} catch (InvalidSyntaxException e) {
			Platform.getLog(getClass()).error("Error parsing platform filter", e);
			this.platformFilter = null;
		}
	}

	@Deprecated(forRemoval = true, since = "3.20")
	protected GDBServerContribution(String id, String name,
			String serverClassName,
			String serverClassBundleName,
			String migrationDelegateClassName,
			String migrationDelegateClassBundleName,
			String debuggerTypeId) {
		this(id, name, serverClassName, serverClassBundleName, migrationDelegateClassName,
				migrationDelegateClassBundleName, debuggerTypeId, null /* platformFilterString */);
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public GDBServerContribution() {
		// The final fields must be set in every constructor; the other fields stay null until the
		// deprecated setters are called.
		debuggerTypeId = null;
		platformFilter = null;
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerName() {
		return this.serverName;
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerId() {
		return this.serverId;
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public void setServerClassName(String serverClassName) {
		this.serverClassName = serverClassName;
	}

	public String getServerClassName() {
		return this.serverClassName;
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public void setServerClassBundleName(String serverClassBundleName) {
		this.serverClassBundleName = serverClassBundleName;
	}

	public String getServerClassBundleName() {
		return this.serverClassBundleName;
	}

	/**
	 * On the first call this loads serverClassName from the bundle named serverClassBundleName and
	 * runs its no-argument constructor. Reflection failures are logged and rethrown as a bare
	 * NullPointerException, and server stays null, so every later call tries again.
	 * Platform.getBundle returns null for a bundle that is not installed, which also ends in
	 * NullPointerException.
	 */
	public IVelratorGDBDevice getServer() throws NullPointerException {
		if (this.server != null) {
			return this.server;
		} else {
			Object serverInstance = null;
			try {
				serverInstance = Platform.getBundle(this.serverClassBundleName).loadClass(this.serverClassName).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				NullPointerException exp = new NullPointerException();
				RCCorePlugin.logException(e);
				throw exp;
			}
			// Throws ClassCastException if the loaded class does not implement IVelratorGDBDevice.
			this.server = (IVelratorGDBDevice)serverInstance;
			return this.server;
		}
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public void setMigrationDelegateClassBundleName(String migrationDelegateClassBundleName) {
		this.migrationDelegateClassBundleName = migrationDelegateClassBundleName;
	}

	@Deprecated(forRemoval = true, since = "3.17")
	public void setMigrationDelegateClassName(String migrationDelegateClassName) {
		this.migrationDelegateClassName = migrationDelegateClassName;
	}

	public ILaunchConfigurationMigrationDelegate getMigrationDelegate() {
		if (this.migrationDelegate != null) {
			return this.migrationDelegate;
		} else if (migrationDelegateClassBundleName != null && this.migrationDelegateClassName != null) {
			Object delegateInstance = null;
			try {
				delegateInstance = Platform.getBundle(this.migrationDelegateClassBundleName).loadClass(this.migrationDelegateClassName).newInstance();
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				RCCorePlugin.logException(e);
				// Returning null without caching lets the next call try loading the class again.
				return null;
			}
			// Unlike in getServer, a class that is not a migration delegate makes this cast throw
			// ClassCastException to the caller.
			this.migrationDelegate = (ILaunchConfigurationMigrationDelegate)delegateInstance;
			return this.migrationDelegate;
		} else {
			return null;
		}
	}

	public boolean isPlatformSupported() {
		// With the filter "(os.name=Linux)", this returns true only when the os.name property
		// equals Linux.
		return platformFilter != null ? platformFilter.matches(systemPropertiesMap) : true;
	}

}
