// Build helper, run as a single-file Java program (java PrepareAndroid.java) from Maven (antrun).
// No Android SDK: uses only the JDK and Debian's aapt (package 'aapt') + framework-res.apk
// (package 'android-framework-res').
//
//  1. unzip every AAR from AAR_FILES into AAR_DIR/<groupId.artifactId-version>/
//  2. unzip each AAR's classes.jar (and libs/*.jar) into CLASSES_DIR (= target/classes), so that
//     kotlinc, javac and surefire all see the library classes without any classpath tricks
//  3. copy each library res/ into target/aapt/libres/<aar>/, dropping qualifier dirs -vNN with
//     NN > MAX_SDK and rewriting AAPT2-only inline resources (<aapt:attr>) into separate files
//  4. copy src/main/res into target/aapt/appres
//  5. aapt package -> RES_APK (resources.arsc + binary xml + manifest) and R.java for the app, every
//     library package and each package of EXTRA_R_PACKAGES (those whose R the first commit holds)
//  6. write TEST_CONFIG (com/android/tools/test_config.properties) for Robolectric
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

public class PrepareAndroid {
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * An unset variable and an empty one both fall back to def, so MAX_SDK="" still gives 29.
     */
    static String env(String k, String def) { String v = System.getenv(k); return v == null || v.isEmpty() ? def : v; }

    public static void main(String[] a) throws Exception {
        // The default paths below hang off this absolute folder; paths given through the
        // environment are used as given.
        Path project = Paths.get(env("PROJECT_DIR", ".")).toAbsolutePath();
        Path target = project.resolve("target");
        Path aarFiles = Paths.get(env("AAR_FILES", target.resolve("aar-files").toString()));
        Path aarDir = Paths.get(env("AAR_DIR", target.resolve("aar").toString()));
        Path classesDir = Paths.get(env("CLASSES_DIR", target.resolve("classes").toString()));
        Path rDir = Paths.get(env("R_DIR", target.resolve("generated-sources/r").toString()));
        Path resApk = Paths.get(env("RES_APK", target.resolve("aapt/resources.ap_").toString()));
        Path testConfig = Paths.get(env("TEST_CONFIG", target.resolve("generated-test-resources/com/android/tools/test_config.properties").toString()));
        Path manifest = Paths.get(env("MANIFEST", project.resolve("src/main/AndroidManifest.xml").toString()));
        Path appRes = Paths.get(env("APP_RES", project.resolve("src/main/res").toString()));
        Path javaSrc = Paths.get(env("JAVA_SRC", project.resolve("src/main/java").toString()));
        String aapt = env("AAPT", "aapt");
        String framework = env("FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk");
        int maxSdk = Integer.parseInt(env("MAX_SDK", "29"));
        // All scratch output, meaning libres, appres, assets and aapt-command.txt, lives in the
        // folder that holds RES_APK.
        Path work = resApk.getParent();

        // 1 + 2
        deleteTree(aarDir); deleteTree(work.resolve("libres")); deleteTree(work.resolve("appres")); deleteTree(rDir);
        // Assets are rebuilt on each run: the app's are copied first and each AAR's after, with
        // REPLACE_EXISTING, so a file at the same relative path in a later AAR replaces the
        // earlier copy.
        Path assets = work.resolve("assets");
        deleteTree(assets);
        copyTree(project.resolve("src/main/assets"), assets);
        // Created but never cleared here; each unzipped class replaces any file at the same path.
        Files.createDirectories(classesDir);
        List<Path> aars;
        // Sorted so the order of the -S folders, and which library wins an overwrite, is the same
        // on every run; a missing AAR_FILES folder makes Files.list throw.
        try (Stream<Path> s = Files.list(aarFiles)) { aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        List<String> resDirs = new ArrayList<>();
        // Insertion-ordered and free of duplicates: two AARs declaring the same package give one
        // --extra-packages entry.
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        for (Path aar : aars) {
            // e.g. core-1.9.0.aar gives the folder and libres name core-1.9.0.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = aarDir.resolve(name);
            unzip(aar, out, n -> n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.equals("R.txt")
                    || n.startsWith("res/") || n.startsWith("libs/") || n.startsWith("assets/"));
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs")))
                try (Stream<Path> s = Files.list(out.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            // Every jar goes into the same folder, so a class found in two jars ends up as the
            // copy from the later jar; MANIFEST.MF and module-info.class are never extracted.
            for (Path jar : jars)
                unzip(jar, classesDir, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class"));
            copyTree(out.resolve("assets"), assets);
            Path res = out.resolve("res");
            // An AAR whose res/ holds no regular files adds no -S folder and no R package, though
            // its classes and assets are still used.
            if (Files.isDirectory(res) && countFiles(res) > 0) {
                Path dst = work.resolve("libres").resolve(name);
                copyRes(res, dst, maxSdk);
                resDirs.add(dst.toString());
                // Without a manifest or a package attribute, no R is generated for that library.
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                if (pkg != null) packages.add(pkg);
            }
        }
        // 4
        Path appResCopy = work.resolve("appres");
        copyRes(appRes, appResCopy, maxSdk);
        String appPkg = manifestPackage(manifest);
        // Commas, colons and whitespace all separate, so "a.b, c.d" gives a.b and c.d; the empty
        // strings from an unset variable or a leading separator are skipped.
        for (String pkg : env("EXTRA_R_PACKAGES", "").split("[,:\\s]+")) if (!pkg.isEmpty()) packages.add(pkg);
        // aapt writes the app's R from the manifest package anyway, so that package is kept out of
        // --extra-packages.
        packages.remove(appPkg);
        // 5
        Files.createDirectories(rDir); Files.createDirectories(work);
        // -m writes each R.java into its package's folders under rDir, the layout appR relies on.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", framework, "-J", rDir.toString(), "-F", resApk.toString(),
                "-S", appResCopy.toString()));
        // aapt takes the first match among several -S folders, left to right, so app resources win
        // over library ones, and earlier AARs in sorted order win over later ones.
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        // aapt writes an R.java with the same ids for each package in the colon-joined list.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // The folder exists only if the app or at least one AAR had assets, because copyTree
        // creates it only then.
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        System.out.println("[prepare-android] " + aars.size() + " AARs, " + resDirs.size() + " with res/, R packages: " + appPkg + " + " + packages);
        // Written before aapt runs, so the failure message can point at the exact command.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new RuntimeException("aapt failed, command in " + work.resolve("aapt-command.txt"));
        // Must come after aapt, which writes every R.java in rDir again on each run.
        aliasLStar(rDir);
        // e.g. package com.example.app gives rDir/com/example/app/R.java.
        Path appR = rDir.resolve(appPkg.replace('.', '/')).resolve("R.java");
        // NAV_RES was filled while the library and app res were copied, so this step must follow
        // both copies; only the app's R gets the navigation class.
        if (!NAV_RES.isEmpty()) addNavigationClass(appR);
        // 6
        Files.createDirectories(testConfig.getParent());
        Properties props = new Properties();
        // Absolute paths, so Robolectric finds the files whatever its working directory.
        props.setProperty("android_resource_apk", resApk.toAbsolutePath().toString());
        props.setProperty("android_merged_manifest", manifest.toAbsolutePath().toString());
        props.setProperty("android_custom_package", appPkg);
        if (Files.isDirectory(assets)) props.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        try (Writer w = Files.newBufferedWriter(testConfig)) { props.store(w, "generated by src/build/PrepareAndroid.java"); }
    }

    /**
     * Group 1 is the whole declaration and group 2 its value; the field may be written with or
     * without final.
     */
    static final Pattern LSTAR = Pattern.compile("(public static (?:final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);)");

    /** ColorStateListItem_android_lStar, which androidx.core reads, names the same value as lStar. */
    static void aliasLStar(Path rDir) throws Exception {
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path r : s.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String text = Files.readString(r);
                // Skipped when the alias is already there, so such an R is left as it is.
                if (text.contains("ColorStateListItem_android_lStar")) continue;
                Matcher m = LSTAR.matcher(text);
                // Only the first match changes: a declaration ending "= 3;" is followed on the
                // same line by ColorStateListItem_android_lStar = 3; an R without a lStar index
                // stays unchanged.
                if (m.find()) Files.writeString(r, m.replaceFirst("$1 public static final int ColorStateListItem_android_lStar = $2;"));
            }
        }
    }

    /** The app's assets and every AAR's, merged into one folder as the Android build merges them. */
    static void copyTree(Path src, Path dst) throws Exception {
        // A missing source is a no-op, so an absent assets folder needs no check.
        if (!Files.isDirectory(src)) return;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : (Iterable<Path>) s::iterator) {
                // The walk starts at src itself, whose relative path is empty, so dst is created
                // even for an empty source; folders merge and files are overwritten.
                Path to = dst.resolve(src.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- resources --------------------------------------------------------------------------
    static final Pattern API_QUALIFIER = Pattern.compile("-v(\\d+)(?=-|$)");

    /**
     * Shared by every copyRes call, for the app and the libraries alike, and read later by readR
     * and addNavigationClass; being sorted, it yields the navigation fields in name order.
     */
    static final Set<String> NAV_RES = new TreeSet<>();

    static void copyRes(Path src, Path dst, int maxSdk) throws Exception {
        if (!Files.isDirectory(src)) return;
        // Macros come only from this res folder's own values files; a reference to a name defined
        // elsewhere stays as written.
        Map<String, String> macros = readMacros(src);
        try (Stream<Path> dirs = Files.list(src)) {
            for (Path dir : dirs.filter(Files::isDirectory).collect(Collectors.toList())) {
                String dn = dir.getFileName().toString();
                Matcher m = API_QUALIFIER.matcher(dn);
                // e.g. with maxSdk 29, values-v31 is skipped while values-v29 and values-v21 are
                // copied; only the first -vNN in the name is checked.
                if (m.find() && Integer.parseInt(m.group(1)) > maxSdk) {
                    System.out.println("[prepare-android] skip " + src.relativize(dir) + " (API > " + maxSdk + ")");
                    continue;
                }
                if (dn.equals("navigation") || dn.startsWith("navigation-")) {   // aapt1 has no 'navigation' type
                    // e.g. navigation-land becomes xml-land, keeping the rest of the qualifiers.
                    String outName = "xml" + dn.substring("navigation".length());
                    // A name is cut at its first dot, so nav_graph.xml registers nav_graph.
                    try (Stream<Path> fs = Files.list(dir)) { fs.forEach(f -> NAV_RES.add(f.getFileName().toString().replaceFirst("\\..*$", ""))); }
                    dn = outName;
                }
                Path out = dst.resolve(dn);
                Files.createDirectories(out);
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                        Path o = out.resolve(f.getFileName().toString());
                        // The expanded text goes to the output and f then points at that copy, so
                        // the checks below read the expanded version.
                        if (f.toString().endsWith(".xml") && !macros.isEmpty()) {
                            String text = expandMacros(Files.readString(f), macros);
                            if (dn.startsWith("values")) text = MACRO.matcher(text).replaceAll("");
                            Files.writeString(o, text);
                            f = o;
                        }
                        // XML outside values that uses the aapt namespace goes to inlineAaptAttrs,
                        // which writes the result itself; such files skip the text rewrites below.
                        if (f.toString().endsWith(".xml") && !dn.startsWith("values") && Files.readString(f).contains(AAPT_NS))
                            inlineAaptAttrs(f, dst, dn);
                        else if (f.toString().endsWith(".xml")) {
                            String text = Files.readString(f);
                            // Navigation files now sit under the xml type, so references to them
                            // must follow.
                            if (text.contains("@navigation/")) text = text.replace("@navigation/", "@xml/");
                            if (dn.startsWith("values")) text = fixValuesForAapt1(text);
                            else text = text.replace("\"@id/", "\"@+id/");   // aapt1: forward refs need @+id
                            Files.writeString(o, text);
                        } else Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /**
     * A value may not contain '<', so a macro holding markup does not match; the whitespace after
     * a definition is removed along with it.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /** aapt2's <macro name="m">value</macro> of a res folder (aapt1 has none): name -> value. */
    static Map<String, String> readMacros(Path res) throws Exception {
        // A name defined in two values files keeps the value read last, in Files.walk order.
        Map<String, String> macros = new HashMap<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        return macros;
    }

    /** Each @macro/ reference replaced by the macro's value, as aapt2 does at compile time. */
    static String expandMacros(String text, Map<String, String> macros) {
        // Each pass resolves one level, for up to five: with a = "@macro/b" and b = "16dp", pass
        // one gives "@macro/b" and pass two gives "16dp". Unknown names keep their text, and a
        // cycle ends after five passes.
        for (int depth = 0; depth < 5 && text.contains("@macro/"); depth++) {
            Matcher m = MACRO_REF.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            text = sb.toString();
        }
        return text;
    }

    /**
     * Matches both <id name="x"/> and <id name="x"></id>; group 1 keeps the whitespace before the
     * name attribute, so the result is <item type="id" name="x"/>.
     */
    static final Pattern ID_SHORTHAND = Pattern.compile("<id(\\s+name=\"[^\"]+\")\\s*(/>|>\\s*</id>)");
    static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");

    /** values/*.xml written for aapt2 -> aapt1: <id name=".."/> shorthand, format= on android: attrs. */
    static String fixValuesForAapt1(String text) {
        text = ID_SHORTHAND.matcher(text).replaceAll("<item type=\"id\"$1/>");
        // android:lStar is an API 31 attribute the API 29 framework lacks (androidx.core 1.9's
        // ColorStateListItem); R gets its index from lStar's after aapt (aliasLStar).
        text = text.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        // aapt1 takes a fraction dimen (material's 30% corner sizes) only as a typed item
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // Each attr tag naming an android: attribute loses its format, e.g. <attr
        // name="android:textColor" format="color"/> becomes <attr name="android:textColor"/>;
        // other attr tags pass through unchanged.
        Matcher m = ATTR_TAG.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String tag = m.group();
            if (tag.contains("name=\"android:")) tag = tag.replaceAll("\\sformat=\"[^\"]*\"", "");
            m.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** AAPT2 inline resources (<aapt:attr name="android:drawable">...</aapt:attr>) -> separate files (aapt1 can't). */
    static void inlineAaptAttrs(Path file, Path resRoot, String dirName) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Needed so getElementsByTagNameNS finds aapt:attr by namespace URI, whatever prefix the
        // file uses.
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(file.toFile());
        // e.g. avd_bg.xml gives base avd_bg, and the extracted files are named avd_bg_aapt_0,
        // avd_bg_aapt_1 and so on.
        String base = file.getFileName().toString().replaceFirst("\\.xml$", "");
        // e.g. drawable-night-v21 gives -night-v21, so an extracted animator goes to
        // animator-night-v21; an unqualified folder gives an empty suffix.
        String qualifiers = dirName.contains("-") ? dirName.substring(dirName.indexOf('-')) : "";
        // An array, so the recursive extract calls share one counter and nested files never reuse
        // a number.
        int[] counter = {0};
        extract(doc, base, qualifiers, resRoot, counter);
        write(doc, resRoot.resolve(dirName).resolve(file.getFileName()));
    }

    static void extract(Document doc, String base, String qualifiers, Path resRoot, int[] counter) throws Exception {
        // Item 0 is always taken and the list is fetched again after each removal, so outer
        // elements go first; the ones nested inside them are handled by the recursive call on the
        // copy.
        NodeList list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        while (list.getLength() > 0) {
            Element attr = (Element) list.item(0);
            Element parent = (Element) attr.getParentNode();
            String qname = attr.getAttribute("name");          // e.g. android:drawable
            // e.g. android:drawable gives prefix android and local name drawable; a name without a
            // colon gives a null prefix and namespace, and the whole name as local.
            String prefix = qname.contains(":") ? qname.substring(0, qname.indexOf(':')) : null;
            String local = qname.substring(qname.indexOf(':') + 1);
            String ns = prefix == null ? null : attr.lookupNamespaceURI(prefix);
            Element child = null;
            for (Node n = attr.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) { child = (Element) n; break; }
            // e.g. android:animation yields an animator file, android:interpolator an interpolator
            // file, and any other name a drawable.
            String type = switch (local) {
                case "animation" -> "animator";
                case "interpolator" -> "interpolator";
                default -> "drawable";
            };
            String name = base + "_aapt_" + (counter[0]++);
            Document sub = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = (Element) sub.importNode(child, true);
            sub.appendChild(root);
            // carry over namespace declarations of the original root
            NamedNodeMap rootAttrs = doc.getDocumentElement().getAttributes();
            // Namespace declarations such as xmlns:android on the original root are copied onto
            // the new root unless it already has them, so the prefixes in the extracted subtree
            // stay bound.
            for (int i = 0; i < rootAttrs.getLength(); i++) {
                Attr at = (Attr) rootAttrs.item(i);
                if ("http://www.w3.org/2000/xmlns/".equals(at.getNamespaceURI()) && !root.hasAttribute(at.getName()))
                    root.setAttributeNS(at.getNamespaceURI(), at.getName(), at.getValue());
            }
            // Nested inline resources are split out first, so the file written next already refers
            // to them.
            extract(sub, base, qualifiers, resRoot, counter);   // nested inline resources
            write(sub, resRoot.resolve(type + qualifiers).resolve(name + ".xml"));
            parent.removeChild(attr);
            // e.g. <aapt:attr name="android:drawable"> under an animated-vector becomes
            // android:drawable="@drawable/avd_bg_aapt_0" on that animated-vector.
            parent.setAttributeNS(ns, qname, "@" + type + "/" + name);
            list = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        }
    }

    static void write(Document doc, Path out) throws Exception {
        Files.createDirectories(out.getParent());
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
    }

    /** type/name -> id of every int field of an R.java (styleable left out). */
    static Map<String, Long> readR(Path rJava) throws IOException {
        Map<String, Long> out = new TreeMap<>();
        // One regex with two alternatives: a class header sets the current type, and each int
        // field with a hex or decimal value is recorded under it; int[] fields do not match.
        Matcher m = Pattern.compile("class\\s+(\\w+)\\s*\\{|int\\s+(\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|-?\\d+)\\s*;").matcher(Files.readString(rJava));
        String type = null;
        while (m.find()) {
            if (m.group(1) != null) { type = m.group(1); continue; }
            if (type == null || type.equals("R") || type.equals("styleable")) continue;
            String v = m.group(3);
            // e.g. "int ic_bg=0x7f020001;" in class drawable is stored as drawable/ic_bg with the
            // value 2130837505.
            out.put(type + "/" + m.group(2), v.startsWith("0x") ? Long.parseLong(v.substring(2), 16) : Long.parseLong(v));
        }
        // The keys are copied first because new keys are added while looping; an existing
        // navigation/ key is kept.
        for (String k : new ArrayList<>(out.keySet()))          // aapt's R has R.navigation via addNavigationClass
            if (k.startsWith("xml/") && NAV_RES.contains(k.substring(4))) out.putIfAbsent("navigation/" + k.substring(4), out.get(k));
        return out;
    }

    /** res/navigation was compiled as res/xml: give the app's R a 'navigation' class with the same ids. */
    static void addNavigationClass(Path appR) throws IOException {
        Map<String, Long> ids = readR(appR);
        StringBuilder sb = new StringBuilder("    public static final class navigation {\n");
        // NAV_RES also holds library names; only the ones that have an xml id in the app's R get a
        // field.
        for (String n : NAV_RES)
            if (ids.containsKey("xml/" + n)) sb.append(String.format("        public static final int %s=0x%08x;%n", n, ids.get("xml/" + n)));
        sb.append("    }\n}\n");
        String text = Files.readString(appR);
        // The last '}' closes class R; the text is cut there, and the new class is added followed
        // by a new closing brace.
        int end = text.lastIndexOf('}');
        Files.writeString(appR, text.substring(0, end) + sb);
    }

    // ---- util -------------------------------------------------------------------------------
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package="..." anywhere in the text is taken; without one the result is null.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    interface NameFilter { boolean accept(String name); }

    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dest, such as ../x, is skipped.
                if (!out.startsWith(dest.normalize())) continue;
                Files.createDirectories(out.getParent());
                // ZipInputStream stops at the end of the current entry, so only that entry's bytes
                // are copied.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static long countFiles(Path dir) throws IOException {
        // Counts regular files at any depth, so a res/ holding only empty folders gives 0.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(Files::isRegularFile).count(); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // In reverse order a/b/c comes before a/b, which comes before a, so each folder is
            // already empty when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
