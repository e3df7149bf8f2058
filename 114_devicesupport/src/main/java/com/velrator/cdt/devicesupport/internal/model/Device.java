/*
 * Models one device from a family's JSON device list, with a back reference to its DeviceList and
 * maps of package variants, cores and mode types that keep file order. Tool data for a tool ID
 * comes from the "toolData" object when present; otherwise it is fetched lazily from the
 * DeviceDataService by family, tool ID and device name, then cached. Each Device owns an
 * ObjectMapper that turns the cached JSON nodes into typed tool-data objects.
 */
package com.velrator.cdt.devicesupport.internal.model;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.devicesupport.devicedb.ICommonDeviceProperties;
import com.velrator.cdt.devicesupport.devicedb.IDevice;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.devicedb.IDeviceModeType;
import com.velrator.cdt.devicesupport.devicedb.IDevicePackage;
import com.velrator.cdt.devicesupport.devicedb.IDeviceToolData;
import com.velrator.cdt.devicesupport.internal.DeviceDataService;
import com.velrator.cdt.devicesupport.internal.jackson.deserialisation.JsonMapKeyDeserializer;
import com.velrator.cdt.devicesupport.json.annotations.JsonMapKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Device object that represents an IDevice
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Device implements IDevice {

	/**
	 * One static caller is shared by every Device; when no DeviceDataService is available, the
	 * lookup callback does not run.
	 */
	private static final ServiceCaller<DeviceDataService> deviceDataService = new ServiceCaller<>(Device.class, DeviceDataService.class);

	@JsonMapKey
	private String deviceName;
	@JsonBackReference("devicelist-device")
	private DeviceList deviceList;
	@JsonUnwrapped
	private CommonDeviceProperties commonPropterties;
	@JsonProperty(value = "packageVariants")
	@JsonManagedReference("device-child")
	private LinkedHashMap<String, @NonNull DevicePackageVariant> packageVariants = new LinkedHashMap<>();

	@JsonProperty(value = "cores")
	@JsonManagedReference("device-child")
	private LinkedHashMap<String, @NonNull DeviceCore> cores = new LinkedHashMap<>();
	@JsonProperty(value = "modes")
	@JsonManagedReference("device-child")
	private LinkedHashMap<String, @NonNull DeviceModeType> modeTypes = new LinkedHashMap<>();

	/**
	 * This map doubles as a lookup cache: a tool ID mapped to null means the service was asked and
	 * had no data, so it is not asked again.
	 */
	@JsonProperty(value = "toolData")
	private LinkedHashMap<String, @NonNull JsonNode> toolAttributes = new LinkedHashMap<>();

	@SuppressWarnings("null")
	@JsonIgnore
	private ObjectMapper objMapper;

	/**
	 * Comments are allowed in tool-data JSON and unknown properties are ignored; registering this
	 * Device as the injectable value for Device.class lets tool-data classes receive their owning
	 * device during treeToValue.
	 */
	private Device() {
		JsonFactory jf = new JsonFactory();
		jf.enable(JsonParser.Feature.ALLOW_COMMENTS);
		objMapper = new ObjectMapper(jf);
		objMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonMapKeyDeserializer.registerJsonMapKeyAnnotation(objMapper);
		objMapper.setInjectableValues(new InjectableValues.Std().addValue(Device.class, this));
	}

	protected ObjectMapper createMapper() {
		return this.objMapper;
	}

	@Override
	public String getDeviceName() {
		String name = deviceName;
		Assert.isNotNull(name, "Device not parsed by Jackson");
		return name;
	}

	public @NonNull String getFamily() {
		return Objects.requireNonNull(deviceList).getFamily();
	}

	@Override
	public ICommonDeviceProperties getProperties() {
		return Objects.requireNonNull(commonPropterties, "Object not created by Jackson");
	}

	private void loadToolDataIfNotPresent(String toolId) {
		// The lookup is skipped when deviceList is null, because the family comes from it; if the
		// service is absent, nothing is stored, so the next call tries again.
		if (!toolAttributes.containsKey(toolId) && deviceList != null) {
			deviceDataService.call(d -> {
				d.getToolDataNode(deviceList.getFamily(), toolId, deviceName)
						.ifPresentOrElse(j -> toolAttributes.put(toolId, j), () -> toolAttributes.put(toolId, null));
			});
		}
	}

	@Override
	public boolean hasToolData(String toolId) {
		loadToolDataIfNotPresent(toolId);
		// This returns false both for a cached miss and when nothing could be loaded.
		return (toolAttributes.get(toolId) != null);
	}

	@Override
	public <T extends IDeviceToolData> Optional<@NonNull T> getToolData(String toolId, Class<T> clazz)
			throws CoreException {
		loadToolDataIfNotPresent(toolId);
		@Nullable
		JsonNode node = toolAttributes.get(toolId);
		if (node != null) {
			try {
				// Processing and mapping errors are wrapped in a CoreException; a node that maps
				// to null gives an empty Optional.
				return Optional.ofNullable(objMapper.treeToValue(node, clazz));
			} catch (JsonProcessingException | IllegalArgumentException e) {
				throw new CoreException(Status.error("Error parsing tool attributes", e));
			}
		}
		return Optional.empty();
	}

	@Override
	public List<@NonNull IDevicePackage> getPackageVariants() {
		// The values are copied into a new list in insertion order, so callers cannot change the
		// device's map.
		return new ArrayList<>(packageVariants.values());
	}

	@Override
	public @NonNull Optional<@NonNull IDevicePackage> getPackageVariant(String packageName) {
		return Optional.ofNullable(packageVariants.get(packageName));
	}

	@Override
	public List<@NonNull IDeviceModeType> getModeTypes() {
		return new ArrayList<>(modeTypes.values());
	}

	@Override
	public @NonNull Optional<@NonNull IDeviceModeType> getModeType(@NonNull String modeTypeId) {
		return Optional.ofNullable(modeTypes.get(modeTypeId));
	}

	@Override
	public @NonNull Optional<@NonNull IDeviceMode> getMode(@NonNull String id) {
		// Ids have the form modeTypeId.modeId, as DeviceMode.getId builds them: "boot.fast" gives
		// ["boot","fast"] and looks up mode "fast" in type "boot"; "boot", "a.b.c" and "boot."
		// (whose trailing empty part split drops) give no match.
		String[] segments = id.split("\\.");
		if (segments.length == 2) {
			@Nullable
			DeviceModeType modeType = modeTypes.get(segments[0]);
			if (modeType != null) {
				return modeType.getMode(segments[1]);
			}
		}
		return Optional.empty();
	}

}
