/*
 * Marks project converters as LLVM converters; it adds no members to IProjectConverter.
 */
package com.velrator.cdt.managedbuild.llvm.core.projectconversion;

import com.velrator.cdt.build.core.projectconverter.IProjectConverter;

public interface ILlvmProjectConverter extends IProjectConverter {

}
