#!/usr/bin/env python3
"""Starts the program: Equinox with the platform bundles, stubs and every part in the build.

    python3 launch/start.py                                   the IDE workbench (its product, with its splash)
    python3 launch/start.py -application ID [its arguments]   one of the parts' applications
    python3 launch/start.py -product ID [its arguments]       a part's product (its application)

--extra-bundle JAR adds one more bundle to the launch (used by tests). -configuration DIR names the
configuration area (launch/target/configuration by default): each start renews its config.ini and
the framework's and extension registry's caches there, and keeps what the program stored in it (such
as the registered toolchains). Other Equinox/Eclipse arguments (-data DIR, -consoleLog, -console ...) pass through. Without a
display it runs under Xvfb (xvfb-run). The bundle list is the launch module's runtime classpath,
which `mvn install` writes to launch/target/bundles.txt.
"""
import os, re, shutil, subprocess, sys, zipfile

HERE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(HERE, "target")
LIST = os.path.join(TARGET, "bundles.txt")
# plain jars that the platform needs as bundles (Eclipse takes them from its own repository): they are
# wrapped, exporting each of their packages at the jar's version; so is org.swtchart, whose manifest
# exports its API package alone while the waveform rendering uses its internal ones too
WRAP = {"batik-css": "org.apache.batik.css", "batik-util": "org.apache.batik.util",
        "batik-constants": "org.apache.batik.constants", "batik-i18n": "org.apache.batik.i18n",
        "batik-shared-resources": "org.apache.batik.shared.resources", "xmlgraphics-commons": "org.apache.xmlgraphics",
        "xml-apis-ext": "org.w3c.css.sac", "commons-logging": "org.apache.commons.logging",
        "jelf": "net.fornwall.jelf", "aopalliance": "org.aopalliance", "javafx-base": "javafx.base",
        "javafx-graphics": "javafx.graphics", "javafx-controls": "javafx.controls",
        "antlr-runtime": "org.antlr.runtime", "poi": "org.apache.poi", "poi-ooxml": "org.apache.poi.ooxml",
        "poi-ooxml-lite": "org.apache.poi.ooxml.lite", "xmlbeans": "org.apache.xmlbeans",
        "SparseBitSet": "com.zaxxer.sparsebitset", "curvesapi": "com.github.virtuald.curvesapi",
        "org.swtchart": "org.swtchart"}
# bundles started at launch, with their start level (the pin mapping input registers its URL handler
# and extensions when it starts, and nothing else loads it; the service loader mediator registers
# slf4j's binding as its provider only once the binding is started; the Log4j API's provider registers
# itself when started)
START = {"org.eclipse.equinox.common": "@2:start", "org.apache.felix.scr": "@2:start",
         "org.eclipse.equinox.event": "@2:start",
         "org.apache.aries.spifly.dynamic.bundle": "@2:start", "org.eclipse.core.runtime": "@start",
         "com.velrator.cdt.synergy.pinmapper.input": "@start", "slf4j.simple": "@2:start",
         "org.apache.logging.log4j.to.slf4j": "@2:start"}
# the IDE's product and the bundle that holds its splash image (and the product's splash handler)
PRODUCT, SPLASH = "com.velrator.cdt.core.product", "com.velrator.cdt.core"


def symbolic_name(jar):
    try:
        with zipfile.ZipFile(jar) as z:
            text = re.sub(r"\r?\n ", "", z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace"))
    except (KeyError, OSError, zipfile.BadZipFile):
        return None
    m = re.search(r"^Bundle-SymbolicName:\s*([^;\s]+)", text, re.M)
    return m.group(1) if m else None


def artifact_version(jar):
    """The artifact name and version of a jar named artifact-version[-classifier].jar."""
    m = re.match(r"(.+?)-(\d[^-]*)(-[a-z]\w*)?\.jar$", os.path.basename(jar))
    return (m.group(1), m.group(2)) if m else (os.path.basename(jar), "0")


def wrap(jar, name, folder):
    """Writes jar as a bundle named name into folder and returns its path; None for a jar whose
    only class is its module-info (the classes sit in its platform-classified twin)."""
    version = ".".join((re.findall(r"\d+", artifact_version(jar)[1]) + ["0", "0"])[:3])
    version = ".".join(str(int(v)) for v in version.split("."))
    out = os.path.join(folder, f"{name}_{version}.jar")
    with zipfile.ZipFile(jar) as src:
        entries = [e for e in src.namelist() if e != "META-INF/MANIFEST.MF"]
        pkgs = sorted({os.path.dirname(e).replace("/", ".") for e in entries
                       if e.endswith(".class") and "/" in e and not e.startswith("META-INF")})
        if not pkgs and "module-info.class" in entries:
            return None
        exports = ",".join(f'{p};version="{version}"' for p in pkgs)
        with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as dst:
            dst.writestr("META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
                         f"Bundle-SymbolicName: {name}\nBundle-Version: {version}\n"
                         + (f"Export-Package: {exports}\n" if exports else "") + "DynamicImport-Package: *\n")
            for e in entries:
                dst.writestr(e, src.read(e))
    return out


def main(args):
    if not os.path.exists(LIST):
        subprocess.run(["mvn", "-q", "-f", os.path.join(HERE, "pom.xml"), "generate-resources"], check=True)
    jars = [j for j in open(LIST).read().strip().split(os.pathsep) if j]
    while "--extra-bundle" in args:  # a bundle a test adds to the launch
        i = args.index("--extra-bundle")
        jars.append(os.path.abspath(args[i + 1]))
        args = args[:i] + args[i + 2:]
    framework, launcher, library, splash, bundles = None, None, None, None, []
    wrapped = os.path.join(TARGET, "wrapped")
    os.makedirs(wrapped, exist_ok=True)
    for jar in jars:
        name = symbolic_name(jar)
        artifact = artifact_version(jar)[0]
        if name in (None, "org.swtchart") and artifact in WRAP:
            name, jar = WRAP[artifact], wrap(jar, WRAP[artifact], wrapped)
            if not jar:
                continue
        if name == "org.eclipse.osgi":
            framework = jar
        elif name == "org.eclipse.equinox.launcher":
            launcher = jar
        elif name and name.startswith("org.eclipse.equinox.launcher."):  # its native part, which shows the splash
            library = jar
        elif name:
            splash = jar if name == SPLASH else splash
            bundles.append(f"reference:file:{jar}{START.get(name, '')}")
    conf = os.path.join(TARGET, "configuration")
    if "-configuration" in args:  # the caller's configuration area, as Eclipse takes it
        i = args.index("-configuration")
        conf = os.path.abspath(args[i + 1])
        args = args[:i] + args[i + 2:]
    # what the program stored in its configuration area stays, as in an installed program; the
    # framework's and the extension registry's caches are renewed with the bundle list (the registry
    # cannot tell a cache of other bundles: no resolver state stamps it)
    for cache in ("org.eclipse.osgi", "org.eclipse.core.runtime"):
        shutil.rmtree(os.path.join(conf, cache), ignore_errors=True)
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, "config.ini"), "w") as f:
        f.write("osgi.bundles=" + ",".join(bundles) + "\n")
        f.write("osgi.bundles.defaultStartLevel=4\n")
        f.write("osgi.compatibility.bootdelegation=true\n")
        f.write("osgi.configuration.cascaded=false\n")  # a caller's area does not take the default one's settings
        ide = "-application" not in args and "-product" not in args
        if ide:  # as a product's build writes it: the product, and where its splash image is
            f.write(f"eclipse.product={PRODUCT}\nosgi.splashPath=platform:/base/plugins/{SPLASH}\n")
    if "-data" not in args:
        args = ["-data", os.path.join(TARGET, "workspace")] + args
    # the launcher finds the framework under the install area's plugins folder
    plugins = os.path.join(TARGET, "plugins")
    shutil.rmtree(plugins, ignore_errors=True)
    os.makedirs(plugins)
    os.symlink(framework, os.path.join(plugins, os.path.basename(framework).replace("-", "_")))
    cmd = ["java", "-jar", launcher, "-install", TARGET, "-configuration", conf]
    if ide and library and splash:  # the launcher's native library shows the splash that the product's handler draws on
        os.symlink(splash, os.path.join(plugins, f"{SPLASH}_1.0.0.jar"))
        with zipfile.ZipFile(library) as z:
            so = z.extract(next(e for e in z.namelist() if e.endswith(".so")), os.path.join(TARGET, "launcher"))
        cmd += ["--launcher.library", so, "-showsplash"]
    else:
        cmd.append("-nosplash")
    cmd += args
    if not os.environ.get("DISPLAY") and shutil.which("xvfb-run"):
        cmd = ["xvfb-run", "-a", "-s", "-screen 0 1280x1024x24"] + cmd
    return subprocess.call(cmd)


if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
