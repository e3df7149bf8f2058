#!/usr/bin/env python3
"""Writes PART/src/main/resources/META-INF/MANIFEST.MF, the part's OSGi bundle manifest.

Bundle-SymbolicName: the PLUGIN_ID that the part's Activator or plug-in class declares (else the
part's main package); Bundle-Activator: that class; Export-Package: the part's packages;
Require-Bundle: the bundles of the dependencies that the part's pom names.
Usage: python3 .ci/manifest.py PART [PART ...]   (run from the repository root, after mvn install)
"""
import os, re, sys, zipfile, xml.etree.ElementTree as ET

M2 = os.path.expanduser("~/.m2/repository")
NS = {"m": "http://maven.apache.org/POM/4.0.0"}
root_pom = ET.parse("pom.xml").getroot()
managed = {(d.find("m:groupId", NS).text, d.find("m:artifactId", NS).text): d.find("m:version", NS).text
           for d in root_pom.iterfind("m:dependencyManagement/m:dependencies/m:dependency", NS)}


def jar_bsn(group, artifact, version):
    path = os.path.join(M2, *group.split("."), artifact, version, f"{artifact}-{version}.jar")
    with zipfile.ZipFile(path) as z:
        text = re.sub(r"\r?\n ", "", z.read("META-INF/MANIFEST.MF").decode("utf-8", "replace"))
    m = re.search(r"^Bundle-SymbolicName:\s*([^;\s]+)", text, re.M)
    return m.group(1) if m else None


def sources(part):
    base = os.path.join(part, "src", "main", "java")
    for d, _, files in os.walk(base):
        for f in files:
            if f.endswith(".java"):
                yield os.path.relpath(os.path.join(d, f), base), open(os.path.join(d, f), encoding="utf-8", errors="replace").read()


def bundle_name(part):
    mf = os.path.join(part, "src", "main", "resources", "META-INF", "MANIFEST.MF")
    if os.path.exists(mf):
        m = re.search(r"^Bundle-SymbolicName:\s*([^;\s]+)", open(mf).read(), re.M)
        if m:
            return m.group(1)
    return None


def write(part):
    pom = ET.parse(os.path.join(part, "pom.xml")).getroot()
    pkgs, activator, plugin_id, context = set(), None, None, False
    for rel, text in sources(part):
        # classes that look services up through their bundle's context need the bundle started
        context = context or bool(re.search(r"\b(FrameworkUtil|ServiceCaller|ServiceTracker|getBundleContext)\b", text))
        pkg = os.path.dirname(rel).replace(os.sep, ".")
        pkgs.add(pkg)
        cls = pkg + "." + os.path.basename(rel)[:-5]
        if re.search(r"class\s+\w+\s+extends\s+(AbstractUIPlugin|Plugin)\b|class\s+\w+[^{]*implements[^{]*\bBundleActivator\b", text) \
                and not re.search(r"\babstract\s+class", text):
            activator = activator or cls
            m = re.search(r'PLUGIN_ID\s*=\s*"([^"]+)"', text)
            plugin_id = m.group(1) if m else plugin_id
    if not plugin_id:
        for rel, text in sources(part):
            m = re.search(r'public\s+(?:static\s+final|final\s+static)\s+String\s+PLUGIN_ID\s*=\s*"([^"]+)"', text)
            if m:
                plugin_id = m.group(1)
                break
    if not plugin_id:
        plugin_id = os.path.commonprefix([p.split(".") for p in pkgs])
        plugin_id = ".".join(plugin_id)
    required = []
    for d in pom.iterfind("m:dependencies/m:dependency", NS):
        g, a = d.find("m:groupId", NS).text, d.find("m:artifactId", NS).text
        scope = d.find("m:scope", NS)
        if scope is not None and scope.text == "test":
            continue
        if g == "embedded.ide":
            required.append("stubs" if a == "stubs" else bundle_name(a))
        else:
            required.append(jar_bsn(g, a, managed[(g, a)]))
    lines = ["Manifest-Version: 1.0", "Bundle-ManifestVersion: 2", f"Bundle-Name: {part}",
             f"Bundle-SymbolicName: {plugin_id};singleton:=true", "Bundle-Version: 1.0.0",
             "Bundle-RequiredExecutionEnvironment: JavaSE-17"]
    if activator:
        lines += [f"Bundle-Activator: {activator}", "Bundle-ActivationPolicy: lazy"]
    elif context:
        lines.append("Bundle-ActivationPolicy: lazy")
    if required:
        lines.append("Require-Bundle: " + ",\n ".join(r for r in required if r))
    lines.append("Export-Package: " + ",\n ".join(sorted(pkgs)))
    out = os.path.join(part, "src", "main", "resources", "META-INF", "MANIFEST.MF")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("\n".join(lines) + "\n\n")


for p in sys.argv[1:]:
    write(p.rstrip("/"))
