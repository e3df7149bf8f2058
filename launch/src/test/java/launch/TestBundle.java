package launch;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * A bundle that a launch test adds to the start (start.py --extra-bundle): the bundles it requires,
 * the extensions of its plugin.xml, its service components, classes of the tests (with their nested
 * and anonymous classes) and other files.
 */
final class TestBundle {

	private final String name;
	private final List<String> requires = new ArrayList<>(List.of("org.eclipse.core.runtime", "org.eclipse.ui", "stubs")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private final StringBuilder extensions = new StringBuilder();
	private final List<String> components = new ArrayList<>();
	private final Map<String, byte[]> files = new LinkedHashMap<>();

	TestBundle(String name) {
		this.name = name;
	}

	TestBundle require(String... bundles) {
		for (String bundle : bundles) {
			if (!requires.contains(bundle)) {
				requires.add(bundle);
			}
		}
		return this;
	}

	/** Adds an extension (its XML element) to the bundle's plugin.xml. */
	TestBundle extension(String xml) {
		extensions.append(xml).append('\n');
		return this;
	}

	/** Adds a declarative service component (its XML) to the bundle. */
	TestBundle component(String id, String xml) {
		String path = "OSGI-INF/" + id + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
		components.add(path);
		return file(path, xml.getBytes(StandardCharsets.UTF_8));
	}

	TestBundle file(String path, byte[] content) {
		files.put(path, content);
		return this;
	}

	/** Adds the classes, each with its nested and anonymous classes, as the test build compiled them. */
	TestBundle classes(Class<?>... classes) throws IOException, URISyntaxException {
		for (Class<?> c : classes) {
			Path root = Path.of(c.getProtectionDomain().getCodeSource().getLocation().toURI());
			Path file = root.resolve(c.getName().replace('.', '/') + ".class"); //$NON-NLS-1$
			String prefix = c.getName().substring(c.getName().lastIndexOf('.') + 1) + "$"; //$NON-NLS-1$
			try (Stream<Path> siblings = Files.list(file.getParent())) {
				for (Path p : (Iterable<Path>) siblings::iterator) {
					String n = p.getFileName().toString();
					if (p.equals(file) || n.startsWith(prefix)) {
						files.put(root.relativize(p).toString().replace('\\', '/'), Files.readAllBytes(p));
					}
				}
			}
		}
		return this;
	}

	/** Adds a startup hook (org.eclipse.ui.startup), which the workbench runs once it is up, in a thread of its own. */
	TestBundle startup(Class<?> hook) throws IOException, URISyntaxException {
		return extension("<extension point=\"org.eclipse.ui.startup\"><startup class=\"" + StartupThread.class.getName() + ":" + hook.getName() //$NON-NLS-1$ //$NON-NLS-2$
				+ "\"/></extension>").classes(hook, StartupThread.class); //$NON-NLS-1$
	}

	Path write(Path dir) throws IOException {
		Path jar = dir.resolve(name + ".jar"); //$NON-NLS-1$
		Manifest manifest = new Manifest();
		Attributes main = manifest.getMainAttributes();
		main.put(Attributes.Name.MANIFEST_VERSION, "1.0"); //$NON-NLS-1$
		main.putValue("Bundle-ManifestVersion", "2"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-SymbolicName", name + ";singleton:=true"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Bundle-Version", "1.0.0"); //$NON-NLS-1$ //$NON-NLS-2$
		// lazy, so that the service components are started with the other bundles
		main.putValue("Bundle-ActivationPolicy", "lazy"); //$NON-NLS-1$ //$NON-NLS-2$
		main.putValue("Require-Bundle", String.join(",", requires)); //$NON-NLS-1$ //$NON-NLS-2$
		if (!components.isEmpty()) {
			main.putValue("Service-Component", String.join(",", components)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			add(out, "plugin.xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plugin>\n" + extensions + "</plugin>\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.getBytes(StandardCharsets.UTF_8));
			for (Map.Entry<String, byte[]> file : files.entrySet()) {
				add(out, file.getKey(), file.getValue());
			}
		}
		return jar;
	}

	private static void add(JarOutputStream jar, String entry, byte[] content) throws IOException {
		jar.putNextEntry(new JarEntry(entry));
		jar.write(content);
		jar.closeEntry();
	}

	/**
	 * Starts the workbench (README's start command) with the bundle on the workspace dir/ws and the
	 * configuration area dir/configuration (so a second start on the dir is a restart that keeps
	 * what the program stored there), with these Java options (null for none), waits until it has
	 * closed or the time is up, and returns what it printed.
	 */
	String start(Path dir, String javaOptions, int seconds) throws IOException, InterruptedException {
		Path out = dir.resolve("out.txt"); //$NON-NLS-1$
		ProcessBuilder pb = new ProcessBuilder("python3", "start.py", "--extra-bundle", write(dir).toString(), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"-data", dir.resolve("ws").toString(), "-configuration", dir.resolve("configuration").toString(), "-consoleLog") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.redirectErrorStream(true).redirectOutput(out.toFile());
		if (javaOptions != null) {
			pb.environment().put("JAVA_TOOL_OPTIONS", javaOptions); //$NON-NLS-1$
		}
		Process ide = pb.start();
		try {
			ide.waitFor(seconds, TimeUnit.SECONDS);
		} finally {
			ide.descendants().forEach(ProcessHandle::destroyForcibly);
			ide.destroyForcibly();
			ide.waitFor(30, TimeUnit.SECONDS);
		}
		return Files.readString(out, StandardCharsets.UTF_8);
	}
}
