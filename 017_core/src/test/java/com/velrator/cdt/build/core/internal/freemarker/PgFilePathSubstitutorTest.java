/*
 * Tests that PgFilePathSubstitutor fills ${velrator.projectgen.model:key} references in paths and
 * plain strings from its map, leaves unknown keys as written and reads the map only when replace
 * runs.
 */
package com.velrator.cdt.build.core.internal.freemarker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;

class PgFilePathSubstitutorTest {

	private final Map<String, String> model = new HashMap<>(Map.of("board", "ek_ra6m3", "gen", "generated"));

	@Test
	void replacesModelVariablesInPathsAndText() {
		PgFilePathSubstitutor substitutor = new PgFilePathSubstitutor(model);

		assertEquals(new Path("generated/ek_ra6m3/board.c"), substitutor.replace(
			new Path("${velrator.projectgen.model:gen}/${velrator.projectgen.model:board}/board.c")));
		// The second reference has a doubled colon and is still expected to give the board value.
		assertEquals("generated/ek_ra6m3",
			substitutor.replace("${velrator.projectgen.model:gen}/${velrator.projectgen.model::board}"));
	}

	@Test
	void leavesUnknownKeysAndSeesLaterModelChanges() {
		PgFilePathSubstitutor substitutor = new PgFilePathSubstitutor(model);
		// Changed after construction: the expected src_gen shows the map is read at replace time,
		// not copied when the substitutor is built.
		model.put("gen", "src_gen");

		assertEquals("src_gen/${velrator.projectgen.model:missing}",
			substitutor.replace("${velrator.projectgen.model:gen}/${velrator.projectgen.model:missing}"));
	}
}
