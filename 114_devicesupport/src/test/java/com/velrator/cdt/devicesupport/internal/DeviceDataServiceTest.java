/*
 * Checks tool data lookup in DeviceDataService through a contribution helper that serves in-memory
 * JSON texts, and checks that a mapper set up by JsonMapKeyDeserializer gives DeviceModeType and
 * its modes their ids from the map keys at each level of nesting.
 */
package com.velrator.cdt.devicesupport.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velrator.cdt.devicesupport.devicedb.IDeviceMode;
import com.velrator.cdt.devicesupport.internal.IDeviceListContributionHelper.IContributedDeviceListFileLoader;
import com.velrator.cdt.devicesupport.internal.jackson.deserialisation.JsonMapKeyDeserializer;
import com.velrator.cdt.devicesupport.internal.model.DeviceModeType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Devices themselves need the running platform (they look the service up through OSGi), so these
 * tests cover what is read without it: tool data files and the map-key filling of the model.
 */
class DeviceDataServiceTest {

	@Test
	void toolDataComesFromTheToolsFiles() {
		// Both texts hold R5F100LE with different speeds, only the second holds R5F101, and the
		// first carries a // comment, so the service's reader has to accept comments in tool
		// files.
		Map<String, List<String>> files = Map.of("debugger", List.of(
				"{ \"toolId\": \"debugger\", // comment\n \"toolData\": { \"R5F100LE\": { \"speed\": 4 } } }",
				"{ \"toolId\": \"debugger\", \"toolData\": { \"R5F100LE\": { \"speed\": 8 }, \"R5F101\": { } } }"));
		DeviceDataService service = new DeviceDataService();
		// No device list loaders are given; each tool data loader is a lambda that opens a new
		// stream over the UTF-8 bytes on every call, so the service may read a file more than
		// once.
		service.addContributionHelper(new IDeviceListContributionHelper() {
			@Override
			public List<IContributedDeviceListFileLoader> getDeviceListFileLoaders(String family) {
				return List.of();
			}

			@Override
			public List<IContributedDeviceListFileLoader> getToolDataFileLoaders(String toolId) {
				List<String> contents = files.get(toolId);
				// An unknown tool id gets null rather than an empty list, and the "none" lookup
				// below expects that to end as an empty Optional.
				return contents == null ? null
						: contents.stream().<IContributedDeviceListFileLoader>map(
								c -> () -> new ByteArrayInputStream(c.getBytes(StandardCharsets.UTF_8))).toList();
			}
		});
		// the first file that holds the device wins
		assertEquals(4, service.getToolDataNode("RL78", "debugger", "R5F100LE").orElseThrow().get("speed").asInt());
		// R5F101 maps to an empty object, which must come back present with no fields and not as
		// missing.
		assertEquals(0, service.getToolDataNode("RL78", "debugger", "R5F101").orElseThrow().size());
		// "R5F100" is only a prefix of "R5F100LE", so this shows the device name must match a key
		// exactly.
		assertFalse(service.getToolDataNode("RL78", "debugger", "R5F100").isPresent());
		assertFalse(service.getToolDataNode("RL78", "none", "R5F100LE").isPresent());
	}

	@Test
	void mapKeysFillAnnotatedFieldsAtEveryLevel() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		JsonMapKeyDeserializer.registerJsonMapKeyAnnotation(mapper);
		// "empty" and "ram" are empty objects, so they exercise the case where the parser has
		// already left the value object when the bean is made.
		LinkedHashMap<String, DeviceModeType> types = mapper.readValue(
				"{ \"flash\": { \"modes\": { \"big\": { \"deviceNameSuffix\": \"X\" }, \"empty\": { } } }, \"ram\": { } }",
				new TypeReference<LinkedHashMap<String, DeviceModeType>>() {
				});
		DeviceModeType flash = types.get("flash");
		assertEquals("flash", flash.getId());
		assertEquals("ram", types.get("ram").getId());
		IDeviceMode big = flash.getMode("big").orElseThrow();
		assertEquals("big", big.getModeId());
		// The mode id joins the type key and the mode key with a dot: "flash" and "big" give
		// "flash.big".
		assertEquals("flash.big", big.getId());
		// The mode points back at the very DeviceModeType instance that holds it.
		assertSame(flash, big.getModeType());
		assertEquals("flash.empty", flash.getMode("empty").orElseThrow().getId());
	}
}
