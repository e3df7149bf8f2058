/*
 * Tests loading and validating YAML files against a schema. A valid file fills a Board object,
 * while a file that breaks the schema yields messages and no object.
 */
package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonYamlUtilsTest {

	public static class Board {
		private String name;
		private int pins;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getPins() {
			return pins;
		}

		public void setPins(int pins) {
			this.pins = pins;
		}
	}

	/**
	 * name is required, and pins, when present, must be an integer of at least 1.
	 */
	private static final String SCHEMA = """
			type: object
			required: [name]
			properties:
			  name: {type: string}
			  pins: {type: integer, minimum: 1}
			""";

	/**
	 * A fresh stream is built on each call because an input stream is used up once it is read.
	 */
	private static InputStream schema() {
		return new ByteArrayInputStream(SCHEMA.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void loadsValidFileAndSkipsUnknownKeys(@TempDir File dir) throws Exception {
		File yaml = new File(dir, "board.yml");
		// The vendor key is in neither the schema nor Board, yet loading still succeeds.
		Files.writeString(yaml.toPath(), "name: EK-RA6M4\npins: 144\nvendor: any\n");

		Board board = CommonYamlUtils.load(yaml, Board.class, schema());

		assertEquals("EK-RA6M4", board.getName());
		assertEquals(144, board.getPins());
	}

	@Test
	void fileBreakingTheSchemaIsReportedAndNotLoaded(@TempDir File dir) throws Exception {
		File yaml = new File(dir, "board.yml");
		Files.writeString(yaml.toPath(), "pins: 0\n");

		List<String> messages = CommonYamlUtils.validate(yaml, schema());

		// The two messages stand for the missing required name and for pins 0 falling below the
		// minimum of 1.
		assertEquals(2, messages.size());
		assertTrue(messages.stream().allMatch(m -> m.startsWith("Invalid YAML content in '" + yaml.toPath() + "'")));
		// load gives null instead of an object when validation fails.
		assertNull(CommonYamlUtils.load(yaml, Board.class, schema()));
	}
}
