/*
 * Maps each tree image kind to an index. Each of indices 1 to 10 has a _MODIFY twin ten higher,
 * for example E_C at 1 and E_C_MODIFY at 11.
 */
package com.velrator.cdt.stackanalysis.model.jcall;

public class CLeftView {
	public enum ImageIndex {
		E_NON_DISPLAY(21),
		E_FILE(0),
		E_C(1),
		E_ASSEMBLER(2),
		E_RECURSIVE(3),
		E_UNREFR(4),
		E_UNADDR(5),
		E_RTOS(6),
		E_OMIT_TREE(7),
		E_VARIADIC(8),
		E_RTOS_TASK(9),
		E_RTOS_HANDLER(10),
		E_C_MODIFY(11),
		E_ASSEMBLER_MODIFY(12),
		E_RECURSIVE_MODIFY(13),
		E_UNREFR_MODIFY(14),
		E_UNADDR_MODIFY(15),
		E_RTOS_MODIFY(16),
		E_OMIT_TREE_MODIFY(17),
		E_VARIADIC_MODIFY(18),
		E_RTOS_TASK_MODIFY(19),
		E_RTOS_HANDLER_MODIFY(20),
		E_MAX_IMAGE(21),
		/**
		 * Reuses the index of E_OMIT_TREE, which is 7.
		 */
		E_MODIFY_SYMBOL(E_OMIT_TREE.getIndex());
		private final int index;
		ImageIndex(int index) {
			this.index = index;
		}
		public int getIndex() {
			return index;
		}
	}
}
