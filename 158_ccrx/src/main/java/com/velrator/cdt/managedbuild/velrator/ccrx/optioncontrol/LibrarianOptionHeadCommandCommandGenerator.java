/*
 * Configures the base merger with a fixed list of seventeen librarian header option ids and the
 * "-head=" prefix. All command building is inherited from BaseOptionMergerCommandGenerator; this
 * class only passes the ids and the prefix to its constructor.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseOptionMergerCommandGenerator;

import java.util.Arrays;
import java.util.List;

/**
 * Merges the librarian header options into a single "-head=" command
 *
 */
public class LibrarianOptionHeadCommandCommandGenerator extends BaseOptionMergerCommandGenerator{
	/**
	 * The ids are matched by superclass id, and the order of this list is the order handed to the
	 * base class. Adding a header option means appending its id here.
	 */
	private final static List<String> optionIds = Arrays.asList("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headRuntime",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCtype",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMath",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMathf",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdarg",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdio",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdlib",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headString",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headIos",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headNew",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headComplex",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCppString",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headC99Complex",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headFenv",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headInttypes",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWchar",
			"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWcType");

	public LibrarianOptionHeadCommandCommandGenerator() {
		// The list is static and shared by every instance. Arrays.asList makes it fixed-size, so
		// entries cannot be added at runtime.
		super(optionIds, "-head=");
	}
}
