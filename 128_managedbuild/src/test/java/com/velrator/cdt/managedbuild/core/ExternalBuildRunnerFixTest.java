/*
 * Checks that ExternalBuildRunnerFix.getTargets takes the builder target that belongs to each
 * build kind and splits it at whitespace. A kind it does not handle gives an empty array.
 */
package com.velrator.cdt.managedbuild.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.junit.jupiter.api.Test;

class ExternalBuildRunnerFixTest {

	/**
	 * Each build kind gets a distinct target, and the incremental one holds two words, so the
	 * assertions show both which getter is used and the split.
	 */
	private final IBuilder builder = new IBuilder() {
		@Override
		public boolean isManagedBuildOn() {
			return true;
		}

		@Override
		public void setManagedBuildOn(boolean on) {
		}

		@Override
		public void setParallelBuildOn(boolean on) {
		}

		@Override
		public boolean isParallelBuildOn() {
			return false;
		}

		@Override
		public int getParallelizationNum() {
			return 1;
		}

		@Override
		public void setParallelizationNum(int jobs) {
		}

		@Override
		public String getAutoBuildTarget() {
			return "auto";
		}

		@Override
		public String getCleanBuildTarget() {
			return "clean";
		}

		@Override
		public String getIncrementalBuildTarget() {
			return "all lib";
		}
	};

	@Test
	void picksTheBuilderTargetOfEachBuildKind() {
		ExternalBuildRunnerFix runner = new ExternalBuildRunnerFix();

		assertArrayEquals(new String[] { "auto" }, runner.getTargets(IncrementalProjectBuilder.AUTO_BUILD, builder));
		assertArrayEquals(new String[] { "clean" }, runner.getTargets(IncrementalProjectBuilder.CLEAN_BUILD, builder));
		// A full build uses the incremental target too, split into "all" and "lib".
		assertArrayEquals(new String[] { "all", "lib" }, runner.getTargets(IncrementalProjectBuilder.FULL_BUILD, builder));
		assertArrayEquals(new String[] { "all", "lib" },
			runner.getTargets(IncrementalProjectBuilder.INCREMENTAL_BUILD, builder));
		// -1 is no build kind, so no targets are returned rather than an exception.
		assertArrayEquals(new String[0], runner.getTargets(-1, builder));
	}
}
