/*
 * Serializable holder for the MMU export settings: target CSV path, row range, column selection,
 * two extra flags and three validity markers. getSaveProp reads it from saveFilePath joined
 * directly with PROPFILE, accepting only its own class and Boolean types, and returns defaults on
 * any failure; setSaveProp writes the whole object back. The dialog keeps the validity markers
 * current through the setters and checkIsColumnValid, and checkIsPropValid combines them.
 */
package com.velrator.cdt.debug.mmu.ui;

import com.velrator.cdt.debug.mmu.utils.MmuFileUtils;
import com.velrator.cdt.debug.mmu.utils.MmuLogUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class SaveProp implements Serializable {
	private String fileName;
	private Boolean isAllRange;
	private int lowerRange;
	private int upperRange;
	private Boolean isAllColumn;
	/**
	 * One slot for each column name after the first.
	 */
	private Boolean[] isEachColumns = new Boolean[PageTableColumnsInfo.COLUMN_NAME.length - 1];
	private Boolean isCP15;
	private Boolean isSPTE;
	/**
	 * Serialized with the rest, but recomputed from the file name on every load.
	 */
	private int fileErrorType;
	private Boolean isRangeValid;
	private Boolean isColumnValid;
	private static final long serialVersionUID = 114514810893L;
	public static final String PROPFILE = "propFile.dat";

	/**
	 * コンストラクタ.
	 * 
	 */
	private SaveProp() {
		fileName = "";
		isAllRange = true;
		// The default range is 1..4096 with all-range on, the same bounds the dialog accepts.
		lowerRange = 1;
		upperRange = 4096;
		isAllColumn = true;
		for (int i = 0; i < isEachColumns.length; i++) {
			isEachColumns[i] = true;
		}

		isCP15 = true;
		isSPTE = true;
		fileErrorType = MmuFileUtils.FILE_NOT_CSV;
		isRangeValid = true;
		isColumnValid = true;
		// ファイル名が空の場合、保存ができないため、セーブプロパティは無効になる
	}

	/**
	 * セーブプロパティを返す.
	 * @param saveFilePath ファイルオブジェクトのパス
	 * @return セーブプロパティ
	 */
	public static SaveProp getSaveProp(String saveFilePath) {
		SaveProp ret = null;

		// プロパティファイルがあれば読み込む
		if (saveFilePath != null) {
			// Joined with no separator, so the caller's path must already end where the file name
			// should begin.
			String propFilePath = saveFilePath + PROPFILE;
			try (FileInputStream fis = new FileInputStream(propFilePath); ObjectInputStream ois = createPropInputStream(fis);) {
				ret = (SaveProp) ois.readObject();

				// ファイルの状態をチェック
				ret.setFileErrorType(MmuFileUtils.checkFileErrorType(ret.getFileName()));
				return ret;
			} catch (Exception e) {
				// A missing file, a rejected class or unreadable content all end here and produce
				// the defaults below.
				MmuLogUtils.logException(e);
			}
		}
		// プロパティファイルがなければ、デフォルトの値を設定して返す
		return new SaveProp();
	}

	private static ObjectInputStream createPropInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Allow-list check: any class in the stream other than SaveProp, Boolean or
				// Boolean[] stops reading with InvalidClassException.
				String name = desc.getName();
				if (!name.equals(SaveProp.class.getName()) && !name.equals(Boolean.class.getName())
						&& !name.equals(Boolean[].class.getName())) {
					throw new InvalidClassException(name, "Unexpected class in property file");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * セーブプロパティをセーブする.
	 * @param saveFilePath セーブプロパティの格納先パス
	 */
	public void setSaveProp(String saveFilePath) {
		// プロパティファイルのセーブを実行
		String propFilePath = saveFilePath + PROPFILE;
		// Overwrites any existing property file; write failures are only logged.
		try (FileOutputStream fos = new FileOutputStream(propFilePath); ObjectOutputStream oos = new ObjectOutputStream(fos);) {
			oos.writeObject(this);
			oos.flush();
		} catch (Exception e) {
			MmuLogUtils.logException(e);
		}
	}

	/**
	 * プロパティが有効かどうかを返す.
	 * @return プロパティが有効ならtrue、そうではないならfalse。
	 */
	public Boolean checkIsPropValid() {
		// ファイルがファイル名・拡張子が正しく、書き込み可能、範囲が有効、列が有効な場合は、プロパティが有効
		if (fileErrorType == MmuFileUtils.FILE_OK && isRangeValid && isColumnValid) {
			return true;
		} else {
			return false;
		}
	}

	public void setFileErrorType(int errorType) {
		this.fileErrorType = errorType;
	}

	public void setIsRangeValid(Boolean isRangeValid) {
		this.isRangeValid = isRangeValid;
	}

	/**
	 * 列の状態が正常かどうかをチェックする.
	 * @return 列が正常ならtrue、列が1つも選択されていないならfalse。
	 */
	public Boolean checkIsColumnValid() {
		// 列全選択がtrueなら有効
		if (isAllColumn) {
			isColumnValid = true;
			return isColumnValid;
		}

		// 1つでも列が選択されているなら有効
		for (int i = 0; i < isEachColumns.length; i++) {
			// Returns at the first selected column; example: all-column off with slots false,
			// false, true returns true at index 2.
			if (isEachColumns[i]) {
				isColumnValid = true;
				return isColumnValid;
			}
		}

		// 列が全選択なし
		isColumnValid = false;
		return isColumnValid;
	}

	/***** 各プロパティに対するゲッター、セッター *****/
	public int getFileErrorType() {
		return fileErrorType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Boolean getIsAllRange() {
		return isAllRange;
	}

	public void setIsAllRange(Boolean isAllRange) {
		this.isAllRange = isAllRange;
		// Turning all-range on forces the range valid; turning it off keeps the old flag until the
		// dialog re-validates the text.
		if (isAllRange) {
			this.isRangeValid = true;
		}
	}

	public int getLowerRange() {
		return lowerRange;
	}

	public void setLowerRange(int lowerRange) {
		this.lowerRange = lowerRange;
	}

	public int getUpperRange() {
		return upperRange;
	}

	public void setUpperRange(int upperRange) {
		this.upperRange = upperRange;
	}

	public Boolean getIsAllColumn() {
		return isAllColumn;
	}

	public void setIsAllColumn(Boolean isAllColumn) {
		this.isAllColumn = isAllColumn;
		if (isAllColumn) {
			this.isColumnValid = true;
		}
	}

	public Boolean[] getIsEachColumn() {
		// Returns a copy, so callers must pass changes back through setIsEachColumn.
		return isEachColumns.clone();
	}

	public void setIsEachColumn(Boolean[] isEachColumn) {
		// Stores a copy of the argument, which therefore must not be null.
		this.isEachColumns = isEachColumn.clone();
	}

	public Boolean getIsCP15() {
		return isCP15;
	}

	public void setIsCP15(Boolean isCP15) {
		this.isCP15 = isCP15;
	}

	public Boolean getIsSPTE() {
		return isSPTE;
	}

	public void setIsSPTE(Boolean isSPTE) {
		this.isSPTE = isSPTE;
	}
}
