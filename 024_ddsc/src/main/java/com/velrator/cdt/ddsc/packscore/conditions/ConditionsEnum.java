/*
 * Holds the attribute key names that condition items use, such as device family, core, vendor,
 * compiler and component fields, as string constants, together with nine nested enums that each
 * fix the allowed value texts for one attribute. Every enum follows one pattern: the constructor
 * stores a text, toString returns it, equalsName compares a given string to it exactly, and the
 * static isExist scans all constants comparing without regard to case. No state exists beyond
 * these fixed texts, so members can be used in any order and from any caller without setup.
 */
package com.velrator.cdt.ddsc.packscore.conditions;

public class ConditionsEnum {

	/**
	 * Key texts are case sensitive as written and are not derived from the constant names; for
	 * example DSUBFAMILY is "DsubFamily" with a capital F, and CSUBGROUP is just "Csub".
	 */
	public static final String DFAMILY = "Dfamily";
	public static final String DSUBFAMILY = "DsubFamily";
	public static final String DVARIANT = "Dvariant";
	public static final String DVENDOR = "Dvendor";
	public static final String DNAME = "Dname";
	public static final String DCORE = "Dcore";
	public static final String DFPU = "Dfpu";
	public static final String DMPU = "Dmpu";
	public static final String DENDIAN = "Dendian";
	public static final String DTZ = "Dtz";
	public static final String DDSP = "Ddsp";
	public static final String DSECURE = "Dsecure";
	public static final String TCOMPILER = "Tcompiler";
	public static final String CVENDOR = "Cvendor";
	public static final String CCLASS = "Cclass";
	public static final String CGROUP = "Cgroup";
	public static final String CSUBGROUP = "Csub";
	public static final String CVARIANT = "Cvariant";
	public static final String CVERSION = "Cversion";
	public static final String CAPIVERSION = "Capiversion";
	public static final String PNAME = "Pname";
	public static final String CONDITION = "condition";
	public static final String CBUNDLE = "Cbundle";
	
	/**
	 * Each vendor is stored as one combined "name:number" text, and toString, equalsName and
	 * isExist all work on that whole text rather than on its parts.
	 */
	public enum DeviceVendorEnum {
		VENDOR_NONE("NO_VENDOR:0"),
		/**
		 * VENDOR_X has exactly the same text as VENDOR_ACTIVESEMI, so toString, equalsName and
		 * isExist give identical results for both constants; only the enum constant itself tells
		 * them apart.
		 */
		@Deprecated(forRemoval = true, since = "1.4")
		VENDOR_X("Active-Semi:140"),
		VENDOR_ABOV("ABOV Semiconductor:126"),
		VENDOR_ACTIVESEMI("Active-Semi:140"),
		VENDOR_ALTIUM("Altium:65"),
		VENDOR_AMBIQ("Ambiq Micro:120"),
		VENDOR_AMICCON("Amiccom:147"),
		VENDOR_ANALOG("Analog Devices:1"),
		VENDOR_APEXMIC("APEXMIC_153"),
		VENDOR_ARM("ARM:82"),
		VENDOR_ARTERYTEX("ArteryTec:143"),
		VENDOR_ATMEL("Atmel:3"),
		VENDOR_AUTOCHIPS("Autochips:150"),
		VENDOR_CSR("CSR:118"),
		VENDOR_CYPRESS("Cypress:19"),
		VENDOR_DIALOG("Dialog Semiconductor:113"),
		VENDOR_ELMOS("Elmos Semiconductor AG:138"),
		VENDOR_GENERIC("Generic:5"),
		VENDOR_GENERALPLUS("Generalplus:151"),
		VENDOR_GIGADEVICE("GigaDevice:123"),
		VENDOR_GOODIX("Goodix:155"),
		VENDOR_HDSC("HDSC:145"),
		VENDOR_HILSCHER("Hilscher:88"),
		VENDOR_HOLTEK("Holtek:106"),
		VENDOR_INFINEON("Infineon:7"),
		VENDOR_LAPIS("Lapis Semiconductor:10"),
		VENDOR_LINEAR("Linear Technology:136"),
		VENDOR_MAXIM("Maxim:23"),
		VENDOR_MEDIATEK("MediaTek:129"),
		VENDOR_MEGACHIPS("MegaChips:128"),
		VENDOR_MEGAWIN("Megawin:70"),
		/**
		 * VENDOR_MICROCHIP and VENDOR_ATMEL end in the same number but their names differ, so
		 * their full texts differ and each matches a different input.
		 */
		VENDOR_MICROCHIP("Microchip:3"),
		VENDOR_MICROSEMI("Microsemi:112"),
		VENDOR_MILANDR("Milandr:99"),
		VENDOR_MINDMOTION("MindMotion:132"),
		VENDOR_NORDIC("Nordic Semiconductor:54"),
		VENDOR_NUVOTON("Nuvoton:18"),
		VENDOR_NXP("NXP:11"),
		VENDOR_ONSEMICONDUCTOR("ONSemiconductor:141"),
		VENDOR_PANASONIC("Panasonic:131"),
		VENDOR_REALTEK("Realtek Semiconductor:124"),
		VENDOR_REDPINE("Redpine Signals:125"),
		VENDOR_RELCHIP("RelChip:146"),
		VENDOR_VELRATOR("Velrator:117"),
		VENDOR_ROHM("ROHM:103"),
		VENDOR_SAMSUNG("Samsung:47"),
		VENDOR_SILERGY("Silergy Corp:139"),
		VENDOR_SILICONLABS("Silicon Labs:21"),
		VENDOR_SINOWEALTH("Sinowealth:149"),
		VENDOR_SMARTCHIP("SmartChip:156"),
		VENDOR_SPANSION("Spansion:100"),
		VENDOR_STMICRO("STMicroelectronics:13"),
		VENDOR_SYNWIT("Synwit:144"),
		VENDOR_TEXASINSTRUMENTS("Texas Instruments:16"),
		VENDOR_TOSHIBA("Toshiba:92"),
		VENDOR_TRIAD("Triad Semiconductor:104"),
		VENDOR_UNISOC("Unisoc:152"),
		VENDOR_VORAGO("Vorago:137"),
		VENDOR_WELTREND("Weltrend:148"),
		VENDOR_WIZNET("WIZnet:122"),
		VENDOR_XINNOVA("Xinnova:135"),
		VENDOR_ZILOG("Zilog:89");

		/**
		 * Full "name:number" text; it is the only value toString returns and the only value the
		 * comparisons look at.
		 */
		private final String vendor;
		
		DeviceVendorEnum(String vendor){
			this.vendor = vendor;
		}
		@Override
		public String toString() {
			return vendor;
		}
		
		/**
		 * 
		 * @param otherName other Device Vendor name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			// Matches the full "name:number" text, case sensitive; a name alone such as "Velrator"
			// does not match.
			return otherName == null ? false : vendor.equals(otherName);
		}

		/**
		 * 
		 * @param vendor Device Vendor name
		 * @return true, if Device Vendor exists
		 */
		public static boolean isExist(String vendor) {
			// Returns on the first match; "velrator:117" reaches VENDOR_VELRATOR and matches
			// ignoring case, while "Velrator" alone never equals a full text and falls through to
			// false. A null argument throws NullPointerException because equalsIgnoreCase is
			// called on it.
			for (DeviceVendorEnum dVendor: DeviceVendorEnum.values()) {
				if(vendor.equalsIgnoreCase(dVendor.toString())) {
					return true;
				}
			}
			return false;
		}
		
	}

	/**
	 * Two allowed texts, which here are the same as the constant names.
	 */
	public enum DTZEnum {
		NO_TZ("NO_TZ"), TZ("TZ");

		private final String tz;
		
		DTZEnum(String tz){
			this.tz = tz;
		}

		@Override
		public String toString() {
			return tz;
		}
		
		/**
		 * 
		 * @param otherName other tz name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			// Case sensitive, unlike isExist: on TZ, equalsName("tz") is false while isExist("tz")
			// is true.
			return otherName == null ? false : tz.equals(otherName);
		}

		/**
		 * 
		 * @param tz tz name
		 * @return true, if tz exists
		 */
		public static boolean isExist(String tz) {
			// As in every enum here, the argument is the receiver of equalsIgnoreCase, so null
			// throws instead of returning false.
			for (DTZEnum tzNext: DTZEnum.values()) {
				if(tz.equalsIgnoreCase(tzNext.toString())) {
					return true;
				}
			}
			return false;
		}

	}
	
	/**
	 * Texts use hyphens and mixed case, so equalsName needs "Non-secure" exactly, while isExist
	 * also accepts "NON-SECURE".
	 */
	public enum DSecureEnum {
		NO_SECURE("Non-secure"), 
		SECURE("Secure"),
		TZ_DISABLED("TZ-disabled"),
		SECURE_ONLY("Secure-only");
		
		private final String secure;
		
		DSecureEnum(String secure){
			this.secure = secure;
		}

		@Override
		public String toString() {
			return secure;
		}
		
		/**
		 * 
		 * @param otherName other Secure name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : secure.equals(otherName);
		}

		/**
		 * 
		 * @param secure Secure name
		 * @return true, if secure exists
		 */
		public static boolean isExist(String secure) {
			// Compares against toString, so constant names such as "SECURE_ONLY" are rejected;
			// only "Secure-only" in any case is accepted.
			for (DSecureEnum secureNext: DSecureEnum.values()) {
				if(secure.equalsIgnoreCase(secureNext.toString())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Two allowed texts, matching the constant names.
	 */
	public enum DMPUEnum {
		MPU("MPU"), NO_MPU("NO_MPU");
		
		private final String mpu;
		
		DMPUEnum(String mpu){
			this.mpu = mpu;
		}

		@Override
		public String toString() {
			return mpu;
		}
		
		/**
		 * 
		 * @param otherName other Mpu name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : mpu.equals(otherName);
		}

		/**
		 * 
		 * @param mpu Mpu name
		 * @return true, if mpu exists
		 */
		public static boolean isExist(String mpu) {
			// With two constants the loop makes at most two comparisons before returning false.
			for (DMPUEnum mpuNext: DMPUEnum.values()) {
				if(mpu.equalsIgnoreCase(mpuNext.toString())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * "FPU" is a value of its own, separate from SP_FPU and DP_FPU, and comparisons are
	 * whole-string, so FPU.equalsName("SP_FPU") is false.
	 */
	public enum DFPUEnum {
		NO_FPU("NO_FPU"), FPU("FPU"), SP_FPU("SP_FPU"), DP_FPU("DP_FPU");
		private final String fpu;
		
		DFPUEnum(String fpu){
			
			this.fpu = fpu;
		}

		@Override
		public String toString() {
			
			return fpu;
		}
		
		/**
		 * 
		 * @param otherName other fpu name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : fpu.equals(otherName);
		}

		/**
		 * 
		 * @param fpu fpu name
		 * @return true, if fpu exists
		 */
		public static boolean isExist(String fpu) {
			// isExist("dp_fpu") returns true on the fourth constant; an empty string matches none
			// and returns false.
			for (DFPUEnum fpuNext: DFPUEnum.values()) {
				
				if(fpu.equalsIgnoreCase(fpuNext.toString())) {
					return true;
				}
			}
			return false;
		}

	}
	
	/**
	 * Texts differ from the constant names; ENDIAN_LITTLE is "Little-endian".
	 */
	public enum DEndianEnum {

		ENDIAN_LITTLE("Little-endian"),
		ENDIAN_BIG("Big-endian"), 
		ENDIAN_CONFIGURABLE("Configurable");

		private final String endian;

		DEndianEnum(String endian) {
			this.endian = endian;
		}

		@Override
		public String toString() {
			return endian;
		}
		
		/**
		 * 
		 * @param otherName other endian name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : endian.equals(otherName);
		}

		/**
		 * 
		 * @param endian Endian name
		 * @return true, if endian exists
		 */
		public static boolean isExist(String endian) {
			
			// Because the check uses toString and not name(), isExist("ENDIAN_LITTLE") returns
			// false while isExist("little-endian") returns true.
			for (DEndianEnum dEndian: DEndianEnum.values()) {
				
				if(endian.equalsIgnoreCase(dEndian.toString())) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Two allowed texts, matching the constant names.
	 */
	public enum DDSPEnum {

		NO_DSP("NO_DSP"), 
		DSP("DSP");

		private final String dsp;

		DDSPEnum(String dsp) {
			this.dsp = dsp;
		}

		@Override
		public String toString() {
			return dsp;
		}
		
		/**
		 * 
		 * @param otherName other dsp name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : dsp.equals(otherName);
		}

		/**
		 * 
		 * @param dsp dsp name
		 * @return true, if dsp exists
		 */
		public static boolean isExist(String dsp) {
			// Linear scan over both constants; returns as soon as one matches ignoring case.
			for (DDSPEnum dspNext: DDSPEnum.values()) {
				if(dsp.equalsIgnoreCase(dspNext.toString())) {
					return true;
				}
			}
			return false;
		}

	}
	
	/**
	 * Core texts keep punctuation that comparisons must match literally, such as the "+" in
	 * "Cortex-M0+", and a few have no "Cortex-" prefix, such as "SC000" and "ARMV8MBL".
	 */
	public enum DCoreEnum {

		DCORE_STAR_MC1("Star-MC1"), 
		DCORE_STAR_MC3("Star-MC3"),
		DCORE_CORTEX_M0("Cortex-M0"), 
		DCORE_CORTEX_M0PLUS("Cortex-M0+"),
		DCORE_CORTEX_M1("Cortex-M1"), 
		DCORE_CORTEX_M3("Cortex-M3"), 
		DCORE_CORTEX_M4("Cortex-M4"),
		DCORE_CORTEX_M7("Cortex-M7"),
		DCORE_CORTEX_M23("Cortex-M23"),
		DCORE_CORTEX_M33("Cortex-M33"),
		DCORE_CORTEX_M35P("Cortex-M35P"),
		DCORE_CORTEX_M52("Cortex-M52"),
		DCORE_CORTEX_M55("Cortex-M55"),
		DCORE_CORTEX_M85("Cortex-M85"),
		DCORE_CORTEX_SC000("SC000"),
		DCORE_CORTEX_SC300("SC300"),
		DCORE_ARM_V8MBL("ARMV8MBL"),
		DCORE_ARM_V8MML("ARMV8MML"),
		DCORE_ARM_V81MML("ARMV81MML"),
		DCORE_CORTEX_R4("Cortex-R4"), 
		DCORE_CORTEX_R5("Cortex-R5"),
		DCORE_CORTEX_R7("Cortex-R7"),
		DCORE_CORTEX_R8("Cortex-R8"),
		DCORE_CORTEX_A5("Cortex-A5"),
		DCORE_CORTEX_A7("Cortex-A7"), 
		DCORE_CORTEX_A8("Cortex-A8"),
		DCORE_CORTEX_A9("Cortex-A9"), 
		DCORE_CORTEX_A15("Cortex-A15"),
		DCORE_CORTEX_A17("Cortex-A17"), 
		/**
		 * Constants marked for removal are still returned by values(), so isExist("Cortex-A32")
		 * still returns true.
		 */
		@Deprecated(forRemoval = true, since = "1.4")
		DCORE_CORTEX_A32("Cortex-A32"), 
		DCORE_CORTEX_A35("Cortex-A35"), 
		DCORE_CORTEX_A53("Cortex-A53"),
		DCORE_CORTEX_A57("Cortex-A57"), 
		DCORE_CORTEX_A72("Cortex-A72"), 
		DCORE_CORTEX_A73("Cortex-A73"), 
		/**
		 * The "*" text is compared as a plain string, not as a pattern: isExist and equalsName
		 * return true only for the one-character string "*".
		 */
		@Deprecated(forRemoval = true, since = "1.4")
		DCORE_ANY("*"), 
		/**
		 * Lower-case "other"; equalsName("Other") is false, while isExist("Other") is true.
		 */
		DCORE_OTHER("other");
		
		private final String deviceCore;
		
		DCoreEnum(String deviceCore){
			this.deviceCore = deviceCore;
		}
		
		@Override
		public String toString() {
			return deviceCore;
		}
		
		/**
		 * 
		 * @param otherName other device core name
		 * @return true, if name equals otherName
		 */
		public boolean equalsName(String otherName) {
			return otherName == null ? false : deviceCore.equals(otherName);
		}

		/**
		 * 
		 * @param deviceCore device core name
		 * @return true, if device core exists
		 */
		public static boolean isExist(String deviceCore) {
			// Scans all constants in declaration order, including the ones marked for removal.
			for (DCoreEnum dCore: DCoreEnum.values()) {
				if(deviceCore.equalsIgnoreCase(dCore.toString())) {
					return true;
				}
			}
			return false;
		}
	}
		
	/**
	 * Compiler texts mix cases, such as "Tasking" and "GHS", so equalsName needs the exact
	 * spelling.
	 */
	public enum DCompilerType {

		COMPILER_GCC("GCC"), 
		COMPILER_IAR("IAR"), 
		COMPILER_GPLUSPLUS("G++"),
		COMPILER_ARMCC("ARMCC"), 
		COMPILER_TASKING("Tasking"), 
		COMPILER_GHS("GHS"), 
		COMPILER_VELRATOR("Velrator"),
		/**
		 * Whole-string matching keeps "CLANG" and "CLANG_TI" apart: neither text matches the
		 * other, and "G++" likewise never matches "GCC".
		 */
		COMPILER_CLANG_LLVM("CLANG"),
		COMPILER_CLANG_TI_LLVM("CLANG_TI"),
		COMPILER_COSMIC("Cosmic"),
		COMPILER_XC("XC");
		
		private final String compilerType;
		
		DCompilerType(String compilerType){
			this.compilerType = compilerType;
		}
		
		@Override
		public String toString() {
			return compilerType;
		}

		/**
		 * 
		 * @param otherCompilerType other compiler type
		 * @return true, if compiler type equals otherCompilerType
		 */
		public boolean equalsName(String otherCompilerType) {
			// Exact comparison: COMPILER_GCC.equalsName("gcc") is false, and null returns false
			// without throwing.
			return otherCompilerType == null ? false : compilerType.equals(otherCompilerType);
		}

		/**
		 * 
		 * @param compilerType compiler type name
		 * @return true, if compiler type exists
		 */
		public static boolean isExist(String compilerType) {
			// isExist("gcc") returns true on the first constant; any text not among the eleven,
			// such as "MSVC", returns false after the full scan.
			for (DCompilerType compilerTypeNext: DCompilerType.values()) {
				if(compilerType.equalsIgnoreCase(compilerTypeNext.toString())) {
					return true;
				}
			}
			return false;
		}
		
	}
	
}
