#!/usr/bin/env python3
"""Android part of the Maven build, run by exec-maven-plugin in generate-sources.

  android.py aars <target> <aar dir> <classes dir>
      unpacks each library's classes onto the classpath and keeps its res/ (made readable by
      Debian's aapt), R.txt and package name under <target>/aar-res
  android.py resources <target>
      aapt: R for com.caronaapp.rs, one R per library with the app's final ids, the resource apk,
      and the test_config.properties Robolectric reads
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

TARGET = "target"  # the build directory, given as the second argument
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = "src/main/AndroidManifest.xml"


def unpack_aars(aar_dir, classes_dir):
    os.makedirs(classes_dir, exist_ok=True)
    os.makedirs(libres(), exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        if aar_dir.endswith("test") and os.path.exists(os.path.join(TARGET, "aars", "main", name + ".aar")):
            continue
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_jar(z.read(entry), classes_dir)
            if aar_dir.endswith("test"):
                continue
            out = os.path.join(libres(), name)
            shutil.rmtree(out, ignore_errors=True)
            os.makedirs(out)
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            with open(os.path.join(out, "package"), "w") as f:
                f.write(package)
            if "R.txt" in z.namelist():
                with open(os.path.join(out, "R.txt"), "wb") as f:
                    f.write(z.read("R.txt"))
            macros = {}
            for entry in z.namelist():
                if entry.startswith("res/values") and entry.endswith(".xml"):
                    macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>',
                                             z.read(entry).decode("utf-8")))
            for entry in z.namelist():
                if entry.startswith("res/") and not entry.endswith("/"):
                    folder = entry.split("/")[1]
                    if not keep_folder(folder):
                        continue
                    data = z.read(entry)
                    if entry.endswith(".xml"):
                        data = rewrite(folder, data.decode("utf-8"), macros).encode("utf-8")
                    path = os.path.join(out, entry)
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    with open(path, "wb") as f:
                        f.write(data)


def libres():
    return os.path.join(TARGET, "aar-res")


def unpack_jar(data, classes_dir):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith("/"):
                continue
            if entry.startswith("META-INF/") and not entry.endswith(".kotlin_module"):
                continue
            path = os.path.join(classes_dir, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(jar.read(entry))


def keep_folder(folder):
    """Drops translations and folders for API levels past the framework aapt is given."""
    parts = folder.split("-")
    for p in parts[1:]:
        m = re.fullmatch(r"v(\d+)", p)
        if m and int(m.group(1)) > 29:
            return False
        if re.fullmatch(r"[a-z]{2,3}", p) or p.startswith("b+") or re.fullmatch(r"r[A-Z]{2}", p):
            return False
    return True


def rewrite(folder, text, macros):
    """aapt2-only syntax written the way Debian's aapt reads it."""
    if folder.startswith("values"):
        text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"<dimen name=\"([^\"]+)\">([\d.]+%)</dimen>",
                      r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
        text = dedupe_styleables(text)
    else:
        text = re.sub(r'"@id/', '"@+id/', text)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    if not macros:
        return text
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    for _ in range(5):
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def dedupe_styleables(text):
    def one(m):
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return a.group(0)
        body = re.sub(r"<attr\b[^>]*?(/>|>.*?</attr>)", attr, m.group(2), flags=re.S)
        return m.group(1) + body + m.group(3)
    return re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", one, text, flags=re.S)


def lstar_stub():
    """A package named android holding only lStar (API 31) with its real id, for a second -I."""
    out = os.path.join(TARGET, "lstar")
    apk = os.path.join(out, "lstar.apk")
    if os.path.exists(apk):
        return apk
    os.makedirs(os.path.join(out, "res", "values"), exist_ok=True)
    with open(os.path.join(out, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(out, "res", "values", "values.xml"), "w") as f:
        f.write('<resources>\n  <attr name="lStar" format="float"/>\n'
                '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(out, "AndroidManifest.xml"),
                    "-S", os.path.join(out, "res"), "-F", apk], check=True)
    return apk


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, entries, out_dir):
    types = {}
    for (rtype, name), (jtype, value) in sorted(entries.items()):
        types.setdefault(rtype, []).append((jtype, name, value))
    lines = ["/* Made by build/android.py from the library's R.txt with the app's ids. */",
             "package %s;" % package, "", "public final class R {"]
    for rtype in sorted(types):
        lines.append("  public static final class %s {" % rtype)
        for jtype, name, value in types[rtype]:
            if jtype == "int[]":
                value = "new int[] " + value
            lines.append("    public static %s %s = %s;" % (jtype, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out_dir, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def resources():
    gen = os.path.join(TARGET, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(TARGET, "aapt-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    libs = sorted(d for d in glob.glob(os.path.join(libres(), "*")) if os.path.isdir(d))
    apk = os.path.join(TARGET, "android-resources.apk")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-I", lstar_stub(), "-J", gen,
           "--output-text-symbols", symbols_dir, "-F", apk, "-S", "src/main/res"]
    for lib in libs:
        if os.path.isdir(os.path.join(lib, "res")):
            cmd += ["-S", os.path.join(lib, "res")]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    app = read_symbols(os.path.join(symbols_dir, "R.txt"))
    per_package = {}
    for lib in libs:
        rtxt = os.path.join(lib, "R.txt")
        if not os.path.exists(rtxt):
            continue
        with open(os.path.join(lib, "package")) as f:
            package = f.read().strip()
        entries = per_package.setdefault(package, {})
        for key in read_symbols(rtxt):
            if key in app:
                entries[key] = app[key]
    for package, entries in per_package.items():
        if package != "com.caronaapp.rs":
            write_r(package, entries, gen)
    config_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
        f.write("android_merged_manifest=%s\n" % os.path.abspath(MANIFEST))
        f.write("android_custom_package=com.caronaapp.rs\n")


if __name__ == "__main__":
    TARGET = sys.argv[2]
    {"aars": lambda: unpack_aars(sys.argv[3], sys.argv[4]),
     "resources": resources}[sys.argv[1]]()
