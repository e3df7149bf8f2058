package launch;

import com.velrator.cdt.newtoolchainmanagement.ui.Messages;
import com.velrator.cdt.newtoolchainmanagement.ui.ToolchainBrowseDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * An installed compiler, made by a test in the layout the toolchain detectors accept (its compiler
 * an empty file or a small script), and its registration as a user does it: Add... on the Toolchains
 * preference page, the folder typed into the dialog, OK.
 */
public final class TestToolchains {

	private static final String PAGE = "com.velrator.toolchain.management.preferences.TmuPreferencePage"; //$NON-NLS-1$

	private TestToolchains() {
	}

	/**
	 * Makes dir/command/V1_02_03 (for version 1.02.03) with bin/command in it: the detectors take
	 * the version from the folder's name, the compiler is an empty file.
	 */
	static Path install(Path dir, String command, String version) throws IOException {
		Path folder = dir.resolve(command).resolve("V" + version.replace('.', '_')); //$NON-NLS-1$
		Files.createDirectories(folder.resolve("bin")); //$NON-NLS-1$
		Files.createFile(folder.resolve("bin").resolve(command)); //$NON-NLS-1$
		return folder;
	}

	/**
	 * Makes dir/name/bin/command, a small script that prints the version line (as the GCC and LLVM
	 * detectors read it from the compiler's --version), writes its command line into the file it
	 * is to output (-o FILE) and, linking with -Wl,-Map,FILE (or =FILE), a map file of two sections
	 * there: lld's form for clang, GNU ld's for the others, where each output section of the linker
	 * script (-T FILE) that only reserves space ("{ . += SIZE; }") follows them; returns dir/name,
	 * the folder a user registers.
	 */
	static Path install(Path dir, String name, String command, String versionLine) throws IOException {
		return script(dir.resolve(name).resolve("bin").resolve(command), "echo '" + versionLine + "'\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "for a; do [ \"$o\" = -o ] && echo \"$0 $*\" > \"$a\"; [ \"$o\" = -T ] && t=$a; o=$a; case $a in -Wl,-Map?*) m=${a#-Wl,-Map?};; esac; done\n" //$NON-NLS-1$
				+ "[ -z \"$m\" ] || case $0 in *clang) printf '%s\\n' '     VMA      LMA     Size Align Out     In      Symbol' \\\n" //$NON-NLS-1$
				+ "'fff00000 fff00000      400     4 .text' '       4 fff00400       20     4 .data';; *) printf '%s\\n' 'Linker script and memory map' '' \\\n" //$NON-NLS-1$
				+ "'.text           0xfff00000      0x400' '.data           0x00000004       0x20 load address 0xfff00400'; a=36\n" //$NON-NLS-1$
				+ "[ -f \"$t\" ] && sed -n 's/^[[:space:]]*\\([._A-Za-z][^[:space:](]*\\)[^{]*{[[:space:]]*\\.[[:space:]]*+=[[:space:]]*\\([0-9a-fA-Fx]*\\);[[:space:]]*}.*/\\1 \\2/p' \"$t\" \\\n" //$NON-NLS-1$
				+ "| while read n s; do printf '%-16s0x%08x %10s\\n' $n $a $s; a=$((a + s)); done; echo 'OUTPUT(a.elf)';; esac > \"$m\"\n") //$NON-NLS-1$
				.getParent().getParent();
	}

	/**
	 * Makes dir/ccrx/V3_05_00 (for version 3.05.00) with the CC-RX compiler, bin/ccrx, and its
	 * library generator, bin/lbgrx, scripts that do nothing, and its linker, bin/rlink, a script that
	 * writes, when its subcommand file (-subcommand=FILE) holds -list, the linker's list of two sections (rlink's map file) beside
	 * the output it names (-output="demo.abs": demo.map).
	 */
	static Path installCcrx(Path dir, String version) throws IOException {
		Path folder = dir.resolve("ccrx").resolve("V" + version.replace('.', '_')); //$NON-NLS-1$ //$NON-NLS-2$
		script(folder.resolve("bin/ccrx"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		script(folder.resolve("bin/lbgrx"), ""); //$NON-NLS-1$ //$NON-NLS-2$
		script(folder.resolve("bin/rlink"), "s=$(cat \"${1#-subcommand=}\"); o=$(echo \"$s\" | sed -n 's/^-output=\"\\([^\"]*\\)\".*/\\1/p')\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "case \"$s\" in *-list*) printf '%s\\n' '*** Mapping List ***' '' 'SECTION  START  END  SIZE  ALIGN' P \\\n" //$NON-NLS-1$
				+ "'         fff00000  fff003ff  400  1' D '         00000004  00000023  20  4' > \"${o%.*}.map\";; esac\n"); //$NON-NLS-1$
		return folder;
	}

	static Path script(Path file, String body) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, "#!/bin/sh\n" + body); //$NON-NLS-1$
		Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-xr-x")); //$NON-NLS-1$
		return file;
	}

	/**
	 * In the workbench (any thread): opens the Toolchains preference page, presses Add..., types the
	 * folder into the dialog and presses OK, then OK on the page. Returns the message the dialog
	 * showed for the folder.
	 */
	public static String register(String folder) {
		Display display = Display.getDefault();
		String[] message = { null };
		display.syncExec(() -> {
			PreferenceDialog preferences = PreferencesUtil.createPreferenceDialogOn(null, PAGE, new String[] { PAGE }, null);
			preferences.setBlockOnOpen(false);
			preferences.open();
			// the Add... dialog blocks: it is filled in from the event loop it runs
			display.asyncExec(() -> {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof ToolchainBrowseDialog dialog) {
						Text path = find(shell, Text.class, null);
						path.setText(folder);
						path.notifyListeners(SWT.KeyUp, new Event());
						message[0] = dialog.getErrorMessage() != null ? dialog.getErrorMessage() : dialog.getMessage();
						press(find(shell, Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
					}
				}
			});
			press(find(preferences.getShell(), Button.class, Messages.ToolchainViewer_Add_ButtonText));
			press(find(preferences.getShell(), Button.class, Integer.valueOf(IDialogConstants.OK_ID)));
		});
		return message[0];
	}

	static void press(Button button) {
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * The first control of that type under the parent whose data (an Integer, as dialog buttons
	 * carry their id) or text (a button's or label's) equals key, or a list holding the key as an
	 * item; any of that type for a null key.
	 */
	static <T extends Control> T find(Composite parent, Class<T> type, Object key) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && (key == null || key.equals(c.getData())
					|| (c instanceof Button b && key.equals(b.getText())) || (c instanceof Label l && key.equals(l.getText()))
					|| (c instanceof org.eclipse.swt.widgets.List l && l.indexOf(String.valueOf(key)) >= 0))) {
				return type.cast(c);
			}
			if (c instanceof Composite composite) {
				T found = find(composite, type, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every control of the type under the parent. */
	static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Composite composite) {
				found.addAll(all(composite, type));
			}
		}
		return found;
	}
}
