package com.velrator.cdt.devicesupport.internal;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.devicesupport.devicedb.IDeviceList;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDeviceModeType;
import com.velrator.cdt.devicesupport.devicedb.IDevicePackage;
import com.velrator.cdt.devicesupport.internal.IDeviceListContributionHelper.IContributedDeviceListFileLoader;
import com.velrator.cdt.devicesupport.internal.jackson.deserialisation.JsonMapKeyDeserializer;
import com.velrator.cdt.devicesupport.internal.model.CompositeDeviceList;
import com.velrator.cdt.devicesupport.internal.model.CompositeToolDataList;
import com.velrator.cdt.devicesupport.internal.model.DeviceList;
import com.velrator.cdt.devicesupport.internal.model.ToolDataList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Device data service: reads the device list files of each family and the tool data files of
 * each tool, as the {@link IDeviceListContributionHelper} services registered in OSGi hand them
 * in, and looks devices and device configurations up in them. Registered as an OSGi service
 * (OSGI-INF/com.velrator.cdt.devicesupport.internal.DeviceDataService.xml). Files are read once
 * and kept until the set of helpers changes.
 */
public class DeviceDataService implements IDeviceDataService {

	private final List<IDeviceListContributionHelper> fHelpers = new CopyOnWriteArrayList<>();
	private final Map<String, CompositeDeviceList> fDeviceLists = new ConcurrentHashMap<>();
	private final Map<String, CompositeToolDataList> fToolDataLists = new ConcurrentHashMap<>();
	private final ObjectMapper fMapper;

	public DeviceDataService() {
		JsonFactory jf = new JsonFactory();
		jf.enable(JsonParser.Feature.ALLOW_COMMENTS);
		fMapper = new ObjectMapper(jf);
		fMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonMapKeyDeserializer.registerJsonMapKeyAnnotation(fMapper);
	}

	/**
	 * Binds a contribution helper (OSGi reference).
	 */
	public void addContributionHelper(IDeviceListContributionHelper helper) {
		fHelpers.add(helper);
		clearCaches();
	}

	/**
	 * Unbinds a contribution helper (OSGi reference).
	 */
	public void removeContributionHelper(IDeviceListContributionHelper helper) {
		fHelpers.remove(helper);
		clearCaches();
	}

	private void clearCaches() {
		fDeviceLists.clear();
		fToolDataLists.clear();
	}

	@Override
	public @NonNull Optional<@NonNull IDeviceList> getDeviceList(@NonNull String familyName) {
		CompositeDeviceList list = fDeviceLists.get(familyName);
		if (list == null) {
			list = loadDeviceList(familyName);
			if (list == null) {
				return Optional.empty();
			}
			fDeviceLists.put(familyName, list);
		}
		return Optional.of(list);
	}

	/**
	 * @return the family's lists joined in the order the helpers give them, or null when no helper
	 *         gives a readable list for the family
	 */
	private @Nullable CompositeDeviceList loadDeviceList(@NonNull String family) {
		CompositeDeviceList composite = new CompositeDeviceList(family);
		boolean found = false;
		for (IDeviceListContributionHelper helper : fHelpers) {
			for (IContributedDeviceListFileLoader loader : helper.getDeviceListFileLoaders(family)) {
				DeviceList list = read(loader, DeviceList.class);
				if (list != null) {
					composite.add(list);
					found = true;
				}
			}
		}
		return found ? composite : null;
	}

	private <T> @Nullable T read(IContributedDeviceListFileLoader loader, Class<T> type) {
		// A file that cannot be opened or parsed is logged and left out; the others still count.
		try (InputStream in = loader.openStream()) {
			return fMapper.readValue(in, type);
		} catch (CoreException | IOException e) {
			ILog.of(DeviceDataService.class).error("Error reading device data file", e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Tool data of one device, from the tool data files of the tool.
	 *
	 * @param family     the device's family
	 * @param toolId     the tool ID
	 * @param deviceName the device name
	 * @return the tool data node, empty when no file of the tool holds the device
	 */
	public @NonNull Optional<@NonNull JsonNode> getToolDataNode(String family, String toolId, String deviceName) {
		CompositeToolDataList list = fToolDataLists.computeIfAbsent(toolId, this::loadToolDataList);
		return list.getToolData(deviceName);
	}

	private CompositeToolDataList loadToolDataList(String toolId) {
		CompositeToolDataList composite = new CompositeToolDataList(toolId);
		for (IDeviceListContributionHelper helper : fHelpers) {
			List<IContributedDeviceListFileLoader> loaders = helper.getToolDataFileLoaders(toolId);
			if (loaders != null) {
				for (IContributedDeviceListFileLoader loader : loaders) {
					ToolDataList list = read(loader, ToolDataList.class);
					if (list != null) {
						composite.add(list);
					}
				}
			}
		}
		return composite;
	}

	/** Reads the device list of each family that a helper names. */
	private void readFamilies() {
		for (IDeviceListContributionHelper helper : fHelpers) {
			for (String family : helper.getFamilies()) {
				getDeviceList(family);
			}
		}
	}

	/**
	 * Looks the device up in the families the helpers name, in the order they were read.
	 */
	@Override
	public @NonNull Optional<@NonNull IDevice> getDevice(@NonNull String name) {
		readFamilies();
		for (CompositeDeviceList list : fDeviceLists.values()) {
			Optional<@NonNull IDevice> found = list.getDevice(name);
			if (found.isPresent()) {
				return found;
			}
		}
		return Optional.empty();
	}

	@Override
	public @NonNull Optional<@NonNull IDevice> getDevice(@NonNull String deviceName, @NonNull String packageId) {
		return getDevice(deviceName).filter(d -> d.getPackageVariant(packageId).isPresent());
	}

	@Override
	public @NonNull Optional<@NonNull IDeviceConfiguration> getDeviceConfiguration(
			@NonNull IDeviceConfigurationIds ids) {
		Optional<@NonNull IDevice> device = getDeviceList(ids.getFamily())
				.flatMap(l -> l.getDevice(ids.getDeviceName()));
		if (device.isEmpty()) {
			return Optional.empty();
		}
		IDeviceConfiguration config = IDeviceConfiguration.of(device.get());
		if (ids.getPackageId().isPresent()) {
			Optional<@NonNull IDevicePackage> pkg = device.get().getPackageVariant(ids.getPackageId().get());
			if (pkg.isEmpty()) {
				return Optional.empty();
			}
			config = IDeviceConfiguration.of(pkg.get());
		}
		for (String modeId : ids.getModeIds()) {
			Optional<@NonNull IDeviceMode> mode = device.get().getMode(modeId);
			if (mode.isEmpty()) {
				return Optional.empty();
			}
			config = config.with(mode.get());
		}
		// Anything the configuration cannot express (several modes, a core) makes the ids differ.
		return config.idsMatch(ids) ? Optional.of(config) : Optional.empty();
	}

	/**
	 * Looks a configuration up by its full name (device name, then package name, then "_" and the
	 * mode's device name suffix, see {@link IDeviceConfiguration#getFullName()}).
	 */
	@Override
	public @NonNull Optional<@NonNull IDeviceConfiguration> getDeviceConfiguration(@NonNull String deviceName)
			throws CoreException {
		Optional<ParsedDeviceName> parsed = parseDeviceName(deviceName);
		if (parsed.isEmpty()) {
			return Optional.empty();
		}
		IDevice device = getDevice(parsed.get().device()).orElseThrow();
		IDeviceConfiguration config = IDeviceConfiguration.of(device);
		String packageName = parsed.get().packageName();
		if (packageName != null) {
			Optional<@NonNull IDevicePackage> pkg = device.getPackageVariant(packageName);
			if (pkg.isEmpty()) {
				return Optional.empty();
			}
			config = IDeviceConfiguration.of(pkg.get());
		}
		String suffix = parsed.get().suffix();
		if (suffix != null) {
			Optional<IDeviceMode> mode = findModeBySuffix(device, suffix);
			if (mode.isEmpty()) {
				return Optional.empty();
			}
			config = config.with(mode.get());
		}
		return Optional.of(config);
	}

	@Override
	public @NonNull Optional<@NonNull IDeviceConfiguration> getDeviceConfiguration(@NonNull String deviceName,
			@NonNull String packageId) throws CoreException {
		return getDevice(deviceName).flatMap(d -> d.getPackageVariant(packageId)).map(IDeviceConfiguration::of);
	}

	/**
	 * Splits a full device name at the longest device name of the families the helpers name that
	 * starts it; the rest is the package name, then "_" and a mode suffix.
	 */
	Optional<ParsedDeviceName> parseDeviceName(@NonNull String fullName) {
		readFamilies();
		String best = null;
		for (CompositeDeviceList list : fDeviceLists.values()) {
			for (IDevice device : list.getMatching(d -> fullName.startsWith(d.getDeviceName()))) {
				if (best == null || device.getDeviceName().length() > best.length()) {
					best = device.getDeviceName();
				}
			}
		}
		if (best == null) {
			return Optional.empty();
		}
		String rest = fullName.substring(best.length());
		int sep = rest.indexOf('_');
		String packageName = (sep < 0) ? rest : rest.substring(0, sep);
		String suffix = (sep < 0) ? null : rest.substring(sep + 1);
		return Optional.of(new ParsedDeviceName(best, packageName.isEmpty() ? null : packageName, suffix));
	}

	private static Optional<IDeviceMode> findModeBySuffix(IDevice device, String suffix) {
		List<IDeviceMode> modes = new ArrayList<>();
		for (IDeviceModeType type : device.getModeTypes()) {
			modes.addAll(type.getModes());
		}
		return modes.stream().filter(m -> m.getDeviceNameSuffix().filter(suffix::equals).isPresent()).findFirst();
	}
}
