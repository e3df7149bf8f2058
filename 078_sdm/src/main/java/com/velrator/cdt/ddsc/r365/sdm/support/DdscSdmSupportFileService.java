package com.velrator.cdt.ddsc.r365.sdm.support;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

/**
 * Provides functionality for fetching and parsing the peripheral mapping JSON, specific to an SWP
 * and FSP version.
 */
public class DdscSdmSupportFileService {

	/**
	 * Mapping files are fetched from this base URL with the family's file name appended, so the
	 * result is the base followed by, for "ra", the file listed under that key.
	 */
	private static final String PERIPHERAL_MAPPING_BASE_URL =
			"https://tools.vendor.example/e2studio/r365/fsp_data/";

	/**
	 * Keys are the accepted device family ids, and any other id is rejected when the URL is built.
	 * The FSP version passed in does not change which file is chosen.
	 */
	private static final Map<String, String> PERIPHERAL_MAPPING_FILES = Map.of(
			"ra", "fsp-ra-6.4.0_generic_to_specific_peripherals.json",
			"rafw", "fsp-rafw-2.0.1_generic_to_specific_peripherals.json");

	/**
	 * A system property naming a local JSON file; when it points to a readable file with
	 * peripherals, that file is used instead of the download.
	 */
	private static final String KEY_LOCAL_PERIPHERAL_MAPPING_FILE =
			"com.velrator.cdt.ddsc.r365.sdm.peripheralMappingFile";

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * Fetches the peripheral mapping data and provides it as a map
	 *
	 * @param deviceFamilyId the id of the device family, ie ra, rafw
	 * @param fspVersion the corresponding version of FSP
	 * @return the peripheral map of which module capabilities available for each specific peripheral
	 * @throws CoreException if the mapping could not be fetched
	 */
	public Map<String, SdmPeripheralCapability> fetchPeripheralMapping(String deviceFamilyId, String fspVersion)
			throws CoreException {
		try {
			// The local override is tried first, and an empty result, whether from no property, a
			// missing file, a parse failure or no peripherals, falls through to the download.
			Map<String, SdmPeripheralCapability> peripheralMapping = fetchPeripheralMappingFromLocal();
			if (!peripheralMapping.isEmpty()) {
				return peripheralMapping;
			}
			// This blocks until the asynchronous fetch finishes, and a failure inside it surfaces
			// here as an ExecutionException.
			return convertToCapabilityMap(getPeripheralMapping(deviceFamilyId, fspVersion).get());
		} catch (InterruptedException | ExecutionException e) {
			throw new CoreException(Status.error("Error fetching peripheral mapping:", e));
		}
	}

	/**
	 * Looks for a file specified through a java system property
	 * @return the peripheral mapping within, or an empty map if not found
	 */
	private Map<String, SdmPeripheralCapability> fetchPeripheralMappingFromLocal() {
		String localPeripheralmappingFile = System.getProperty(KEY_LOCAL_PERIPHERAL_MAPPING_FILE, "");
		if (!localPeripheralmappingFile.isBlank()) {
			File file = new File(localPeripheralmappingFile);
			if (file.isFile()) {
				try {
					PeripheralMapping pMap = MAPPER.readValue(file, PeripheralMapping.class);
					return convertToCapabilityMap(pMap);
				} catch (IOException e) {
					// A parse failure is only logged, so a broken override silently falls back to
					// the remote file.
					ILog.get().error("Error loading peripheral mapping from local file",
							e);
				}
			}
		}
		return Map.of();
	}

	/**
	 * Fetches the peripheral mapping file as an inputstream, and maps using Jackson
	 * @return the peripheral mapping fetched
	 */
	@SuppressWarnings("try")
	private Future<PeripheralMapping> getPeripheralMapping(String deviceFamilyId, String fspVersion) {

		// A separate future is completed by hand so that checked exceptions and non-200 statuses
		// reach the caller as exceptional completion.
		CompletableFuture<PeripheralMapping> future = new CompletableFuture<>();

		CompletableFuture.runAsync(() -> {
			try {
				String url = getPeripheralMappingUrl(deviceFamilyId, fspVersion);

				HttpClient client = HttpClient.newHttpClient();
				HttpRequest request = HttpRequest.newBuilder()
						.uri(URI.create(url))
						.build();

				HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());

				if (response.statusCode() == 200) {
					// Map the stream directly to the PeripheralMapping model
					try (InputStream is = response.body()) {
						PeripheralMapping mapping = MAPPER.readValue(is, PeripheralMapping.class);
						future.complete(mapping);
					}
				} else {
					// Any status other than 200, including redirects, is treated as failure.
					future.completeExceptionally(new RuntimeException("Server returned HTTP " + response.statusCode()));
					response.body().close();
				}
			} catch (CoreException | IOException | InterruptedException e) {
				// Runtime exceptions are not caught here, so they would leave the returned future
				// never completed and the caller blocked in get().
				future.completeExceptionally(e);
			}
		});
		return future;
	}

	/**
	 * Convert the model combining device peripherals into a map, keyed by the device
	 * peripheral ID, so that the SDM capabilities for a peripheral are automatically
	 * grouped together.
	 *
	 * @param pMap peripheral mapping model
	 * @return the list of peripherals
	 */
	private Map<String, SdmPeripheralCapability> convertToCapabilityMap(PeripheralMapping pMap) {
		Map<String, SdmPeripheralCapability> map = new HashMap<>();

		// A missing model or peripherals list yields an empty map, which the caller treats as
		// "nothing found".
		if (pMap == null || pMap.getPeripherals() == null) {
			return map;
		}

		for (Peripheral peripheral : pMap.getPeripherals()) {
			String genericPeripheral = peripheral.getGenericPeripheral();
			// A peripheral entry without devicePeripherals yields an empty list here.
			for (DevicePeripheral devicePeripheral : peripheral.getDevicePeripherals()) {
				String devicePeripheralName = devicePeripheral.getName();
				// The same device peripheral listed under several generic peripherals collects all
				// of them in one capability, in JSON order.
				SdmPeripheralCapability capability = map.computeIfAbsent(devicePeripheralName,
						SdmPeripheralCapability::new);
				SdmPeripheralLookUpProperty property = new SdmPeripheralLookUpProperty(
						genericPeripheral,
						devicePeripheral.getFilter(),
						devicePeripheral.getPinFilter(),
						devicePeripheral.getDeviceDrivers(),
						devicePeripheral.getVirtualization());
				capability.addLookUpProperty(property);
			}
		}

		return map;
	}

	private String getPeripheralMappingUrl(String deviceFamilyId, String fspVersion) throws CoreException {
		String file = PERIPHERAL_MAPPING_FILES.get(deviceFamilyId);
		if (file == null) {
			throw new CoreException(Status.error("Device family not supported: " + deviceFamilyId));
		} else {
			return PERIPHERAL_MAPPING_BASE_URL + file;
		}
	}
}
