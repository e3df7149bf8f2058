/*
 * Limits the toolchain version selection to RL78 GCC by returning two toolchain type ids.
 */
package com.velrator.cdt.managedbuild.gcc.rl78.ui.internal.toolchainversionmigration;

import com.velrator.cdt.managedbuild.ui.toolchainversionmigration.AbstractToolchainVersionSelectionUI;

import org.eclipse.jdt.annotation.NonNull;

/**
 * ツールチェーンバージョンのスペックファイルの選択ダイアログを表示するUIクラス。
 */
public class Rl78GccToolchainVersionSelectionUI extends AbstractToolchainVersionSelectionUI
{

	@SuppressWarnings("null")
	@Override
	protected @NonNull String @NonNull [] getToolchainTypeIds()
	{
		return new String[]
		{
			"VELRATOR_GCC_RL78",
			"GNU_RL78"
		};
	}

}
