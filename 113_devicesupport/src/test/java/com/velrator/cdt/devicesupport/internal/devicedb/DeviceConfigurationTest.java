/*
 * Checks IDeviceConfiguration built from a device or package plus a mode: full names, package and
 * mode ids, id matching and equality. It also checks which properties the package overrides, and
 * that a mode belonging to another device is rejected. Every collaborator is a proxy-based
 * interface double answering from a map keyed by method name.
 */
package com.velrator.cdt.devicesupport.internal.devicedb;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.velrator.cdt.devicesupport.devicedb.ICommonDeviceProperties;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDevicePackage;

class DeviceConfigurationTest {

	/** Interface double answering by method name; unnamed Optional getters answer empty. */
	@SuppressWarnings("unchecked")
	private static <T> T fake(Class<T> type, Map<String, Object> answers) {
		// equals and hashCode use identity, so two doubles with identical answers are still
		// different objects, which is what makes the foreign mode's device differ from this
		// device.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "equals": return proxy == args[0];
			case "hashCode": return System.identityHashCode(proxy);
			case "toString": return type.getSimpleName();
			default:
				if (answers.containsKey(method.getName())) {
					return answers.get(method.getName());
				}
				return method.getReturnType() == Optional.class ? Optional.empty() : null;
			}
		});
	}

	/**
	 * The device has series, group and architecture, and the package and mode below point back to
	 * it through getDevice.
	 */
	private final IDevice device = fake(IDevice.class, Map.of("getDeviceName", "R5F100LE", "getFamily", "RL78",
			"getProperties", fake(ICommonDeviceProperties.class,
					Map.of("getSeries", Optional.of("devSeries"), "getGroup", Optional.of("devGroup"),
							"getArchitecture", Optional.of("rl78")))));
	/**
	 * The package sets series and architecture but no group, so the merge test can tell which side
	 * each value comes from.
	 */
	private final IDevicePackage pkg = fake(IDevicePackage.class, Map.of("getPackageName", "AFB", "getDevice", device,
			"getProperties", fake(ICommonDeviceProperties.class,
					Map.of("getSeries", Optional.of("pkgSeries"), "getArchitecture", Optional.of("other")))));
	/**
	 * The mode has id m1 and device name suffix X.
	 */
	private final IDeviceMode mode = fake(IDeviceMode.class,
			Map.of("getId", "m1", "getDevice", device, "getDeviceNameSuffix", Optional.of("X")));

	@Test
	void fullNameAndIdsJoinDevicePackageAndMode() {
		IDeviceConfiguration base = IDeviceConfiguration.of(device);
		IDeviceConfiguration full = IDeviceConfiguration.of(pkg).with(mode);
		assertEquals("R5F100LE", base.getFullName());
		// The full name is the device name, then the package name AFB, then _ and the mode suffix
		// X.
		assertEquals("R5F100LEAFB_X", full.getFullName());
		assertEquals(Optional.of("AFB"), full.getPackageId());
		assertEquals(Set.of("m1"), full.getModeIds());
		// Configurations built separately from the same doubles match by ids and are equal, while
		// base lacks a package and a mode, so its ids differ.
		assertTrue(full.idsMatch(IDeviceConfiguration.of(pkg).with(mode)));
		assertFalse(base.idsMatch(full));
		assertEquals(full, IDeviceConfiguration.of(pkg).with(mode));
	}

	@Test
	void packagePropertiesWinExceptArchitecture() {
		// Series comes from the package, group falls back to the device, and architecture stays
		// the device's rl78 although the package says other. Pin count is set on neither, so it
		// stays empty.
		ICommonDeviceProperties props = IDeviceConfiguration.of(pkg).getProperties();
		assertEquals(Optional.of("pkgSeries"), props.getSeries());
		assertEquals(Optional.of("devGroup"), props.getGroup());
		assertEquals(Optional.of("rl78"), props.getArchitecture());
		assertEquals(Optional.empty(), props.getPinCount());
	}

	@Test
	void modeOfAnotherDeviceIsRejected() {
		// This device has the same name and family as the test device but is a separate double, so
		// identity equality makes its mode foreign and with throws.
		IDevice other = fake(IDevice.class, Map.of("getDeviceName", "R5F100LE", "getFamily", "RL78"));
		IDeviceMode foreign = fake(IDeviceMode.class, Map.of("getId", "m1", "getDevice", other));
		assertThrows(IllegalArgumentException.class, () -> IDeviceConfiguration.of(device).with(foreign));
	}
}
