/*
 * Tests TargetXmiMergeUtils.mergeCPUList on two lists of CPU types: a type already seen takes the
 * CPUs of its later copy, and types that appear only in a later list are appended.
 */
package com.velrator.cdt.build.core.internal.targetxmi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

import projgen.Cpu;
import projgen.CpuType;
import projgen.ProjgenFactory;
import projgen.ProjgenPackage;

class TargetXmiMergeUtilsTest {

	/**
	 * Sets the short name through eSet on the identifier feature, so one helper serves both
	 * CpuType and Cpu.
	 */
	private static <T extends EObject> T named(T object, String shortName) {
		object.eSet(ProjgenPackage.Literals.IDENTIFIER__SHORT_NAME, shortName);
		return object;
	}

	private static CpuType cpuType(String name, String... cpus) {
		CpuType cpuType = named(ProjgenFactory.eINSTANCE.createCpuType(), name);
		for (String cpu : cpus) {
			cpuType.getCpu().add(named(ProjgenFactory.eINSTANCE.createCpu(), cpu));
		}
		return cpuType;
	}

	@Test
	void aKnownCpuTypeGetsTheNewCpuAndLaterTypesAreStillMerged() {
		EList<CpuType> first = new BasicEList<>(List.of(cpuType("RX600", "RX62N"))); //$NON-NLS-1$ //$NON-NLS-2$
		EList<CpuType> second = new BasicEList<>(List.of(cpuType("RX600", "RX63N"), cpuType("RX200", "RX210"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// RX600 appears in both lists and RX200 only in the second, after the duplicate, so
		// merging must go on past the duplicate.
		EList<CpuType> merged = TargetXmiMergeUtils.mergeCPUList("GNU_RX", List.of(first, second)); //$NON-NLS-1$

		// Result order is order of first appearance, with RX600 listed once.
		assertEquals(List.of("RX600", "RX200"), merged.stream().map(CpuType::getShortName).toList()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(List.of("RX62N", "RX63N"), merged.get(0).getCpu().stream().map(Cpu::getShortName).toList()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
