/*
 * Holds the fixed int layout values and two string constants shared by the graphical editor code,
 * grouped by the kind of figure they place. Every field is a static final compile-time constant,
 * so Java copies its value into each class that reads it. After changing a number, recompile those
 * classes as well, or they keep the old value.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gdf.command.gefeditor;

/**
 * Position constants of the graphical editor, centralized here so their values
 * only have to be changed in one place.
 */
public final class GraphicalEditorPositionConstants {

	/** Position constants. */
	public static final int TOP_OFFSET_NUMBER = 1;

	/** OSIS Input Section not captured by any output section **/
	public static final int NOT_CAPTURED_BLOCK_Y = 10;
	public static final int NOT_CAPTURED_BLOCK_H = 40;

	/** Input Section values **/
	public static final int COUNTER_Y_EXTENSION_INPUT_SECTION = 30;
	public static final int COUNTER_STATEMENT_INPUT_SECTION_FINAL = 50;
	public static final int GROUP_WIDTH_ADDED_FROM_OS_BLOCK = 30;
	public static final int STATEMENT_INPUT_SECTION_X = 10;
	public static final int STATEMENT_INPUT_SECTION_H = 20;
	public static final int STATEMENT_INPUT_SECTION_TEXT_H = 70;
	public static final int STATEMENT_INPUT_SECTION_TEXT_COUNTER_H = 100;

	/** Output Section values **/
	public static final int OUTPUT_SECTION_EXTENSION_OFFSET = 70;
	public static final int STATEMENT_VALUE_X = 10;
	public static final int STATEMENT_VALUE_Y = 50;
	public static final int STATEMENT_VALUE_H = 20;

	public static final int STATEMENT_NAME_X = 10;
	public static final int STATEMENT_NAME_Y = 30;
	public static final int STATEMENT_NAME_H = 25;

	public static final int STATEMENT_TEXT_X = 10;
	public static final int STATEMENT_TEXT_Y = 60;
	public static final int STATEMENT_TEXT_H = 70;

	public static final int START_Y_EXTENSION = 70;
	public static final int OUTPUT_SECTION_H = 300;
	public static final int OUTPUT_SECTION_Y = 50;
	public static final int OUTPUT_SECTION_W = 320;
	public static final int OUTPUT_SECTION_X = 10;

	public static final int OUTPUT_SECTION_STMT_H = 170;
	public static final int OUTPUT_SECTION_STMT_X = 10;

	/** STMT OS values **/
	public static final int MEMORY_BLOCK_Y = 100;
	public static final int MEMORY_BLOCK_Y_OFFSET_HORIZONTAL = 320;
	public static final int MEMORY_BLOCK_Y_OFFSET_VERTICAL = 20;
	public static final int MEMORY_BLOCK_X_OFFSET_FROM_LABEL = 10;
	/**
	 * Several values coincide: MEMORY_BLOCK_W and MEM_SPACE_W are both 200, and
	 * MEMORY_BLOCK_Y_OFFSET_HORIZONTAL equals OUTPUT_SECTION_W at 320. They are independent
	 * fields, so editing one leaves the others unchanged.
	 */
	public static final int MEMORY_BLOCK_W = 200;
	public static final int MEMORY_BLOCK_H = 80;

	/** Loose constants **/
	public static final int MEM_SPACE_H = 50;
	public static final int MEM_SPACE_W = 200;
	public static final int OUTPUT_SECTION_GROUP_H = 160;
	public static final int OUTPUT_SECTION_GROUP_Y = 50;
	public static final int OUTPUT_SECTION_GROUP_Y_MULTIPLIER = 50;
	public static final int OUTPUT_SECTION_GROUP_W = 375;
	public static final int OUTPUT_SECTION_GROUP_X = 450;
	public static final int OUTPUT_SECTION_GROUP_X_MULTIPLIER = 500;
	public static final int LENGTH_SECTION_H = 30;
	public static final int ORIGIN_LENGTH_OFFSET_FROM_BLOCK = 3;

	/** Memory Origin **/
	public static final int ORIGIN_SECTION_H = 30;
	public static final int ORIGIN_SECTION_Y = 100;
	public static final int ORIGIN_SECTION_W = 100;
	public static final int ORIGIN_SECTION_X = 0;

	public static final int ORIGIN_SECTION_LABEL_H = 30;
	/**
	 * The four label Y values step by 30 (40, 70, 100, 130), the same amount as
	 * ORIGIN_SECTION_LABEL_H. Changing the height without changing the step breaks that match.
	 */
	public static final int ORIGIN_SECTION_LABEL_Y_FIRST = 40;
	public static final int ORIGIN_SECTION_LABEL_Y_SECOND = 70;
	public static final int ORIGIN_SECTION_LABEL_Y_THIRD = 100;
	public static final int ORIGIN_SECTION_LABEL_Y_FOURTH = 130;
	public static final int ORIGIN_SECTION_LABEL_X = 10;
	public static final int MEMORY_FROM_ORIGIN_HIGHT_OFFSET = 10;
	public static final int ORIGIN_SECTION_BLOCK_OFFSET_Y = 10;
	/** Vertical counter trim. */
	public static final int VERTICAL_COUNTER_TRIM = 15;

	/** Attribute sections **/
	public static final int ATTRIBUTE_SECTION_H = 30;
	public static final int ATTRIBUTE_SECTION_Y = 35;
	public static final int ATTRIBUTE_SECTION_W = 40;
	public static final int ATTRIBUTE_SECTION_X = 40;

	public static final String RESERVED_STRING = "RESERVED";
	/**
	 * The value has the 0x-plus-hex-digits form that the expression calculator's pattern accepts,
	 * so it evaluates without formatting. LinkerScriptGraphicalModelUtils pairs it with flag 0 as
	 * MEMORY_ZERO and passes it straight to computeLdExpression.
	 */
	public static final String ZERO_HEX = "0x00000000";
}
