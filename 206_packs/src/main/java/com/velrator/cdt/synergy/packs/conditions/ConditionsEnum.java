package com.velrator.cdt.synergy.packs.conditions;

/**
 * Class which contains the condition attribute names and enum types used when evaluating pack conditions
 */
public class ConditionsEnum {
	// Attributes of the Device condition
	public static final String DFAMILY = "Dfamily"; //$NON-NLS-1$
	public static final String DSUBFAMILY = "DsubFamily"; //$NON-NLS-1$
	public static final String DVARIANT = "Dvariant"; //$NON-NLS-1$
	public static final String DVENDOR = "Dvendor"; //$NON-NLS-1$
	public static final String DNAME = "Dname"; //$NON-NLS-1$
	// Processor attributes of the Device condition
	public static final String DCORE = "Dcore"; //$NON-NLS-1$
	public static final String DFPU = "Dfpu"; //$NON-NLS-1$
	public static final String DMPU = "Dmpu"; //$NON-NLS-1$
	public static final String DENDIAN = "Dendian"; //$NON-NLS-1$
	public static final String DTZ = "Dtz"; //$NON-NLS-1$
	public static final String DDSP = "Ddsp"; //$NON-NLS-1$
	public static final String DSECURE = "Dsecure"; //$NON-NLS-1$

	// Tcompiler element of the target condition
	public static final String TCOMPILER = "Tcompiler"; //$NON-NLS-1$

	// Cvendor element of the component condition
	public static final String CVENDOR = "Cvendor"; //$NON-NLS-1$
	public static final String CCLASS = "Cclass"; //$NON-NLS-1$
	public static final String CGROUP = "Cgroup"; //$NON-NLS-1$
	public static final String CSUBGROUP = "Csub"; //$NON-NLS-1$
	public static final String CVARIANT = "Cvariant"; //$NON-NLS-1$
	public static final String CVERSION = "Cversion"; //$NON-NLS-1$
	public static final String CAPIVERSION = "Capiversion"; //$NON-NLS-1$

	// Pname element of the componentRef condition
	public static final String PNAME = "Pname"; //$NON-NLS-1$

	// condition element
	public static final String CONDITION = "condition"; //$NON-NLS-1$
	public static final String CBUNDLE = "Cbundle"; //$NON-NLS-1$

	public enum DCompilerType {
		/**
		 * The strings are the display text matched against pack attributes; changing one changes
		 * which pack values are recognised.
		 */
		COMPILER_GCC("GCC"), COMPILER_IAR("IAR"), COMPILER_GPLUSPLUS("G++"), COMPILER_ARMCC("ARMCC"), COMPILER_TASKING("Tasking"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	//$NON-NLS-5$
		COMPILER_COSMIC("Cosmic"), COMPILER_GHS("GHS"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String compilerType;

		private DCompilerType(String id) {
			compilerType = id;
		}

		@Override
		public String toString() {
			return compilerType;
		}
		
		public boolean equalsName(String otherCompilerType) {
			// Match is exact and case-sensitive, unlike isExist, which ignores case; a null
			// argument gives false rather than an exception.
			return (otherCompilerType == null) ? false:compilerType.equals(otherCompilerType);
		}

	    /**
	     * Checks if the compilerType to check is in the List of Device CompilerType.
	     * @param compilerTypeToCheck the compilerType
	     * @return true if compilerTypeToCheck exists in the list of CompilerType, false if not
	     */
	    public static boolean isExist(String compilerTypeToCheck) {
	        // Linear scan over all constants; the first match on display text returns true, and an
	        // empty string always gives false.
	        for (DCompilerType compilerTypeNext : DCompilerType.values()) {
	            // Case is ignored, so "gcc" or "g++" are accepted; a null argument throws
	            // NullPointerException because the call is made on it.
	            if (compilerTypeToCheck.equalsIgnoreCase(compilerTypeNext.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DCoreEnum {
		DCORE_CORTEX_M0("Cortex-M0"), DCORE_CORTEX_M0PLUS("Cortex-M0+"), DCORE_CORTEX_M1("Cortex-M1"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DCORE_CORTEX_M3("Cortex-M3"), DCORE_CORTEX_M4("Cortex-M4"), DCORE_CORTEX_M7("Cortex-M7"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DCORE_CORTEX_M23("Cortex-M23"), DCORE_CORTEX_M33("Cortex-M33"), //$NON-NLS-1$ //$NON-NLS-2$
		DCORE_CORTEX_SC000("SC000"), DCORE_CORTEX_SC300("SC300"), //$NON-NLS-1$ //$NON-NLS-2$
		DCORE_CORTEX_R4("Cortex-R4"), DCORE_CORTEX_R5("Cortex-R5"), DCORE_CORTEX_R7("Cortex-R7"), DCORE_CORTEX_R8("Cortex-R8"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		DCORE_CORTEX_A5("Cortex-A5"), DCORE_CORTEX_A7("Cortex-A7"), DCORE_CORTEX_A8("Cortex-A8"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		DCORE_CORTEX_A9("Cortex-A9"), DCORE_CORTEX_A15("Cortex-A15"), DCORE_CORTEX_A17("Cortex-A17"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$
		DCORE_CORTEX_A53("Cortex-A53"), DCORE_CORTEX_A57("Cortex-A57"), DCORE_CORTEX_A72("Cortex-A72"), DCORE_CORTEX_A73("Cortex-A73"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		DCORE_ARM_V8MBL("ARMV8MBL"), DCORE_ARM_V8MML("ARMV8MML"), //$NON-NLS-1$ //$NON-NLS-2$
		/**
		 * "*" is compared as literal text by equalsName and isExist, not as a wildcard pattern.
		 */
		DCORE_ANY("*"); //$NON-NLS-1$

		private final String deviceCore;

		private DCoreEnum(String id) {
			deviceCore = id;
		}

		@Override
		public String toString() {
			return deviceCore;
		}
		
		public boolean equalsName(String otherDeviceCore) {
			// Exact, case-sensitive match; "cortex-m4" does not equal DCORE_CORTEX_M4 here, though
			// isExist would accept it.
			return (otherDeviceCore == null) ? false:deviceCore.equals(otherDeviceCore);
		}
		
	    /**
	     * Checks if the deviceCore to check is in the List of Device Core.
	     * @param deviceCoreToCheck the device core
	     * @return true if deviceCoreToCheck exists in the list of DCoreEnum, false if not
	     */
	    public static boolean isExist(String deviceCoreToCheck) {
	        for (DCoreEnum dCore : DCoreEnum.values()) {
	            // Ignores case, so "CORTEX-M0+" counts as existing; a null argument throws
	            // NullPointerException.
	            if (deviceCoreToCheck.equalsIgnoreCase(dCore.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DDSPEnum {
		/**
		 * The texts equal the constant names, so toString and name() give the same result for this
		 * enum.
		 */
		NO_DSP("NO_DSP"), DSP("DSP"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String dsp;

		private DDSPEnum(String id) {
			dsp = id;
		}

		@Override
		public String toString() {
			return dsp;
		}
		
		public boolean equalsName(String otherDdsp) {
			return (otherDdsp == null) ? false:dsp.equals(otherDdsp); 
		}
		
	    /**
	     * Checks if the dsp to check is in the List of DSP.
	     * @param dspToCheck the dsp
	     * @return true if dspToCheck exists in the list of DSP, false if not
	     */
	    public static boolean isExist(String dspToCheck) {
	        for (DDSPEnum dspNext : DDSPEnum.values()) {
	            // Ignores case, so "dsp" is accepted; null throws NullPointerException.
	            if (dspToCheck.equalsIgnoreCase(dspNext.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DEndianEnum {
		/**
		 * Texts include hyphens, so "Little-endian" matches but "little endian" or "LITTLE_ENDIAN"
		 * do not, even when case is ignored.
		 */
		ENDIAN_LITTLE("Little-endian"), ENDIAN_BIG("Big-endian"), ENDIAN_CONFIGURABLE("Configurable"); //$NON-NLS-1$ //$NON-NLS-2$	//$NON-NLS-3$

		private final String endian;

		private DEndianEnum(String id) {
			endian = id;
		}

		@Override
		public String toString() {
			return endian;
		}
		
		public boolean equalsName(String otherEndian) {
			return (otherEndian == null) ? false:endian.equals(otherEndian);
		}
		
	    /**
	     * Checks if the endian to check is in the List of Device Endian.
	     * @param endianToCheck the endian
	     * @return true if endianToCheck exists in the list of DEndianEnum, false if not
	     */
	    public static boolean isExist(String endianToCheck) {
	        for (DEndianEnum dEndian : DEndianEnum.values()) {
	            // Case is ignored; a null argument throws NullPointerException.
	            if (endianToCheck.equalsIgnoreCase(dEndian.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DFPUEnum {
		/**
		 * The texts equal the constant names, so "FPU" and "SP_FPU" are distinct values and
		 * neither matches the other.
		 */
		NO_FPU("NO_FPU"), FPU("FPU"), SP_FPU("SP_FPU"), DP_FPU("DP_FPU"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		private final String fpu;

		private DFPUEnum(String id) {
			fpu = id;
		}

		@Override
		public String toString() {
			return fpu;
		}

		public boolean equalsName(String otherDfpu) {
			return (otherDfpu == null) ? false:fpu.equals(otherDfpu);
		}
		
	    /**
	     * Checks if the fpu to check is in the List of Device FPU.
	     * @param fpuToCheck the fpu
	     * @return true if fpuToCheck exists in the list of DFPUEnum, false if not
	     */
	    public static boolean isExist(String fpuToCheck) {
	        for (DFPUEnum fpuNext : DFPUEnum.values()) {
	            // Ignores case, so "fpu" is accepted; null throws NullPointerException.
	            if (fpuToCheck.equalsIgnoreCase(fpuNext.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DMPUEnum {
		MPU("MPU"), NO_MPU("NO_MPU"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String mpu;

		private DMPUEnum(String id) {
			mpu = id;
		}

		@Override
		public String toString() {
			return mpu;
		}

		public boolean equalsName(String otherDmpu) {
			return (otherDmpu == null) ? false:mpu.equals(otherDmpu);
		}
		
	    /**
	     * Checks if the mpu to check is in the List of Device MPU.
	     * @param mpuToCheck the mpu
	     * @return true if mpuToCheck exists in the list of DMPUEnum, false if not
	     */
	    public static boolean isExist(String mpuToCheck) {
	        for (DMPUEnum mpuNext : DMPUEnum.values()) {
	            // Ignores case; null throws NullPointerException.
	            if (mpuToCheck.equalsIgnoreCase(mpuNext.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DSecureEnum {
		/**
		 * "Non-secure" contains a hyphen, so "NonSecure" or "NO_SECURE" do not match.
		 */
		NO_SECURE("Non-secure"), SECURE("Secure"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String secure;

		private DSecureEnum(String id) {
			secure = id;
		}

		@Override
		public String toString() {
			return secure;
		}

		public boolean equalsName(String otherDsecure) {
			return (otherDsecure == null) ? false:secure.equals(otherDsecure);
		}		
		
	    /**
	     * Checks if the secure to check is in the List of Device Secure.
	     * @param secureToCheck the secure mode
	     * @return true if secureToCheck exists in the list of DSecureEnum, false if not
	     */
	    public static boolean isExist(String secureToCheck) {
	        for (DSecureEnum secureNext : DSecureEnum.values()) {
	            // Ignores case; null throws NullPointerException.
	            if (secureToCheck.equalsIgnoreCase(secureNext.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DTZEnum {
		NO_TZ("NO_TZ"), TZ("TZ"); //$NON-NLS-1$ //$NON-NLS-2$

		private final String tz;

		private DTZEnum(String id) {
			tz = id;
		}

		@Override
		public String toString() {
			return tz;
		}

		public boolean equalsName(String otherDtz) {
			return (otherDtz == null) ? false:tz.equals(otherDtz);
		}		
		
	    /**
	     * Checks if the tz to check is in the List of Device TZ.
	     * @param tzToCheck the tz
	     * @return true if tzToCheck exists in the list of DTZEnum, false if not
	     */
	    public static boolean isExist(String tzToCheck) {
	        for (DTZEnum tzNext : DTZEnum.values()) {
	            // Ignores case; null throws NullPointerException.
	            if (tzToCheck.equalsIgnoreCase(tzNext.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}

	public enum DeviceVendorEnum {
		/**
		 * Each text is the vendor name and a number joined by a colon, for example "Velrator:117";
		 * a name alone, such as "Velrator", does not match either equalsName or isExist.
		 */
		VENDOR_ABOV("ABOV Semiconductor:126"), VENDOR_ACTEL("Actel:56"), VENDOR_ALTERA("Altera:85"), VENDOR_ALTIUM("Altium:65"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_AMBIQ("Ambiq Micro:120"), VENDOR_ANALOG("Analog Devices:1"), VENDOR_ARM("ARM:82"), VENDOR_ARMCMSIS("ARM CMSIS:109"), VENDOR_ATMEL("Atmel:3"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	//$NON-NLS-5$
		VENDOR_CSR("CSR:118"), VENDOR_CYPRESS("Cypress:19"), VENDOR_DIALOG("Dialog Semiconductor:113"), VENDOR_DOLPHIN("Dolphin:57"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_DOMOSYS("Domosys:26"), VENDOR_ELMOS("Elmos Semiconductor AG:138"), VENDOR_EMBER("Ember:98"), VENDOR_ENERGY("Energy Micro:97"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_ENOCEAN("EnOcean:91"), VENDOR_EVATRONIX("Evatronix:64"), VENDOR_GENERIC("Generic:5"), VENDOR_GIGADEVICE("GigaDevice:123"), VENDOR_HOLTEK("Holtek:106"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	//$NON-NLS-5$
		VENDOR_HYNIX("Hynix Semiconductor:6"), VENDOR_HYUNDAI("Hyundai:35"), VENDOR_INFINEON("Infineon:7"), VENDOR_KIONIX("Kionix:127"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_LAPIS("Lapis Semiconductor:10"), VENDOR_LINEAR("Linear Technology:136"), VENDOR_LUMINARY("Luminary Micro:76"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$
		VENDOR_MAXIM("Maxim:23"), VENDOR_MEDIATEK("MediaTek:129"), VENDOR_MEGACHIPS("MegaChips:128"), VENDOR_MENTOR("Mentor Graphics Co.:24"), VENDOR_MICRONAS("Micronas:30"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	//$NON-NLS-5$
		VENDOR_MICROSEMI("Microsemi:112"), VENDOR_MILANDR("Milandr:99"), VENDOR_MINDMOTION("MindMotion:132"), VENDOR_NETSILICON("NetSilicon:67"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_NORDIC("Nordic Semiconductor:54"), VENDOR_NUVOTON("Nuvoton:18"), VENDOR_NXP("NXP:11"), VENDOR_OKI("OKI SEMICONDUCTOR CO.,LTD.:108"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_PANASONIC("Panasonic:131"), VENDOR_REALTEK("Realtek Semiconductor:124"), VENDOR_REDPINE("Redpine Signals:125"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$
		VENDOR_VELRATOR("Velrator:117"), VENDOR_ROHM("ROHM:103"), VENDOR_SAMSUNG("Samsung:47"), VENDOR_SILERGY("Silergy Corp:139"), VENDOR_SILICONLABS("Silicon Labs:21"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$	//$NON-NLS-5$
		VENDOR_SONIX("SONiX:110"), VENDOR_SPANSION("Spansion:100"), VENDOR_STMICRO("STMicroelectronics:13"), VENDOR_SUNRISE("Sunrise Micro Devices:121"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		/**
		 * VENDOR_TI and VENDOR_TEXASINSTRUMENTS share the number 16 but differ in name, so "TI:16"
		 * and "Texas Instruments:16" are separate matches.
		 */
		VENDOR_TI("TI:16"), VENDOR_TEXASINSTRUMENTS("Texas Instruments:16"), VENDOR_TOSHIBA("Toshiba:92"), VENDOR_TRIAD("Triad Semiconductor:104"), //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		VENDOR_VORAGO("Vorago:137"), VENDOR_WIZNET("WIZnet:122"), VENDOR_XINNOVA("Xinnova:135"), VENDOR_ZILOG("Zilog:89"); //$NON-NLS-1$	//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		private final String vendor;

		private DeviceVendorEnum(String id) {
			vendor = id;
		}

		@Override
		public String toString() {
			return vendor;
		}

		public boolean equalsName(String otherVendor) {
			// Compares the whole "name:number" text exactly, with case kept.
			return (otherVendor == null) ? false:vendor.equals(otherVendor);
		}		
		
	    /**
	     * Checks if the vendor to check is in the List of Device Vendor.
	     * @param vendorToCheck the vendor
	     * @return true if vendorToCheck exists in the list of DeviceVendorEnum, false if not
	     */
	    public static boolean isExist(String vendorToCheck) {
	        for (DeviceVendorEnum dVendor : DeviceVendorEnum.values()) {
	            // Case is ignored over the whole "name:number" text; null throws
	            // NullPointerException.
	            if (vendorToCheck.equalsIgnoreCase(dVendor.toString())) {
	                return true;
	            }
	        }
	        return false;
	    }
	}
}
