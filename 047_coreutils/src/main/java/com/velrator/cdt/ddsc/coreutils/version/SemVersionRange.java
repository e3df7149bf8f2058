package com.velrator.cdt.ddsc.coreutils.version;

/**
 * Range of Semantic Versions in interval notation: "[1.0.0,2.0.0)" ('[' / ']' include the bound,
 * '(' / ')' exclude it), or a single version "1.0.0" meaning that version or any higher one.
 * Build metadata does not take part in the comparison.
 */
public class SemVersionRange {

	private final SemVersion left;
	private final boolean leftClosed;
	private final SemVersion right; // null: no upper bound
	private final boolean rightClosed;

	/**
	 * @param range range in interval notation, or a single version
	 * @throws IllegalArgumentException if the range is null or not valid
	 */
	public SemVersionRange(String range) {
		if (range == null) {
			throw new IllegalArgumentException("Version range is null");
		}
		String text = range.trim();
		if (text.isEmpty()) {
			throw new IllegalArgumentException("Version range is empty");
		}
		char first = text.charAt(0);
		if (first == '[' || first == '(') {
			char last = text.charAt(text.length() - 1);
			int comma = text.indexOf(',');
			if ((last != ']' && last != ')') || comma < 0) {
				throw new IllegalArgumentException("Invalid version range: " + range);
			}
			left = parse(text.substring(1, comma), range);
			right = parse(text.substring(comma + 1, text.length() - 1), range);
			leftClosed = first == '[';
			rightClosed = last == ']';
			if (SemVersion.compareVersions(left, right, false, false) > 0) {
				throw new IllegalArgumentException("Version range lower bound is above its upper bound: " + range);
			}
		} else {
			left = parse(text, range);
			leftClosed = true;
			right = null;
			rightClosed = false;
		}
	}

	public static SemVersionRange valueOf(String range) {
		return new SemVersionRange(range);
	}

	private static SemVersion parse(String version, String range) {
		SemVersion parsed = SemVersion.getValidatedVersion(version.trim());
		if (parsed == null) {
			throw new IllegalArgumentException("Invalid version in range: " + range);
		}
		return parsed;
	}

	/**
	 * @return true if the version lies in this range; false for a null version
	 */
	public boolean includes(SemVersion version) {
		if (version == null) {
			return false;
		}
		int toLeft = SemVersion.compareVersions(version, left, false, false);
		if (toLeft < 0 || (toLeft == 0 && !leftClosed)) {
			return false;
		}
		if (right == null) {
			return true;
		}
		int toRight = SemVersion.compareVersions(version, right, false, false);
		return toRight < 0 || (toRight == 0 && rightClosed);
	}

	@Override
	public String toString() {
		if (right == null) {
			return left.toString();
		}
		return (leftClosed ? "[" : "(") + left + "," + right + (rightClosed ? "]" : ")");
	}
}
