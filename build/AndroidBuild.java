/*
 * Runs the Android part of a Maven build from four arguments: the project directory, the output
 * directory, the aapt executable and the framework resource APK. main stages sources as symbolic
 * links on every run. It then compares a fingerprint of the AAR names and input modification times
 * with android-res.stamp, and stops when they match and app.ap_ exists. Otherwise it unzips AAR
 * classes with support-library names rewritten, rewrites each main AAR's res through copyRes, runs
 * aapt over the app and library res, and writes library R classes from the R.txt aapt produced.
 * The static fields are set once in main and read by every step, and the stamp is written last.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run in generate-sources:
 *   java build/AndroidBuild.java <basedir> <targetdir> <aapt> <framework-res.apk>
 * 1. stages the sources: src/main/java and stubs/<name>/ (not stubs/server) less the files that
 *    build/stay-out.txt lists, as links under target/stage/main;
 * 2. unzips the classes of each AAR (target/aar/main, target/aar/test) into target/classes, target/test-classes,
 *    pointing the old support-library names that uCrop 2.2.0 uses at their AndroidX classes (SUPPORT);
 * 3. copies each main AAR's res rewritten for Debian's aapt v1 into target/aar-res;
 * 4. runs aapt: the app R class, R.txt and the resource APK target/app.ap_;
 * 5. writes an R class for each library package with the app's values.
 * Steps 2-5 are skipped when nothing they read has changed.
 */
public class AndroidBuild {
    /**
     * Absolute project and output directories; every path in the build is resolved against one of
     * these two.
     */
    static Path base, target;
    static String aapt, frameworkRes;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        aapt = args[2];
        frameworkRes = args[3];
        stageSources();
        String stamp = fingerprint();
        Path stampFile = target.resolve("android-res.stamp");
        // The stamp alone is not enough: a deleted app.ap_ with a matching stamp still reruns
        // every later step.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp)
                && Files.exists(target.resolve("app.ap_"))) return;
        List<Path> mainAars = list(target.resolve("aar/main"), ".aar");
        List<Path> testAars = list(target.resolve("aar/test"), ".aar");
        // Both AAR lists are name-sorted by list, so when two jars hold the same non-service file,
        // the copy from the later AAR stays.
        for (Path aar : mainAars) unzipClasses(aar, target.resolve("classes"));
        for (Path aar : testAars) unzipClasses(aar, target.resolve("test-classes"));
        Map<String, Path> libRes = new LinkedHashMap<>();
        Map<String, String> libPackages = new LinkedHashMap<>();
        Map<String, String> libRtxt = new LinkedHashMap<>();
        Path resRoot = target.resolve("aar-res");
        // Cleared first so each AAR's res is rebuilt from scratch and nothing from an AAR no
        // longer listed remains.
        deleteTree(resRoot);
        for (Path aar : mainAars) {
            // For example, lib.aar gives the key lib, which ties its res dir, manifest package and
            // R.txt together across the three maps.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = resRoot.resolve(name).resolve("res");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    // The first package attribute in the manifest text is taken as the library's
                    // package; an AAR without one gets no R class in writeLibraryRs.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, manifest));
                    if (m.find()) libPackages.put(name, m.group(1));
                }
                ZipEntry rtxt = zip.getEntry("R.txt");
                if (rtxt != null) libRtxt.put(name, read(zip, rtxt));
                // Only AARs that yield at least one res file are passed to aapt as -S dirs.
                if (copyRes(zip, out)) libRes.put(name, out);
            }
        }
        runAapt(libRes.values());
        writeLibraryRs(libPackages, libRtxt);
        // Any exception above skips this write, so the next run repeats the work.
        Files.writeString(stampFile, stamp);
    }

    // 1. sources
    static void stageSources() throws IOException {
        // Holds paths relative to base, compared with base.relativize(f) for each source; blank
        // lines and lines starting with # are ignored.
        Set<String> out = new HashSet<>();
        Path list = base.resolve("build/stay-out.txt");
        if (Files.exists(list))
            for (String l : Files.readAllLines(list)) {
                l = l.strip();
                if (!l.isEmpty() && !l.startsWith("#")) out.add(l);
            }
        Path stage = target.resolve("stage/main");
        // Staging is rebuilt on every run, even when the stamp later matches; deleteTree removes
        // the links, not the sources they point to.
        deleteTree(stage);
        List<Path> roots = new ArrayList<>();
        roots.add(base.resolve("src/main/java"));
        Path stubs = base.resolve("stubs");
        if (Files.isDirectory(stubs))
            try (Stream<Path> s = Files.list(stubs)) {
                s.filter(p -> Files.isDirectory(p) && !p.getFileName().toString().equals("server")).sorted().forEach(roots::add);
            }
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                // Only regular .kt and .java files are staged; other files under the roots are
                // ignored.
                files = s.filter(p -> Files.isRegularFile(p) && p.toString().matches(".*\\.(kt|java)$")).collect(Collectors.toList());
            }
            for (Path f : files) {
                if (out.contains(base.relativize(f).toString())) continue;
                // The link keeps the path relative to its own root, so all roots merge into one
                // package tree: src/main/java/a/B.kt and stubs/x/a/B.kt would both map to
                // stage/main/a/B.kt.
                Path link = stage.resolve(root.relativize(f).toString());
                Files.createDirectories(link.getParent());
                // A second file at the same staged path is an error rather than an overwrite;
                // NOFOLLOW_LINKS tests the link itself, not its target.
                if (Files.exists(link, LinkOption.NOFOLLOW_LINKS))
                    throw new IllegalStateException("two sources for " + root.relativize(f));
                Files.createSymbolicLink(link, f);
            }
        }
    }

    /**
     * The stamp text is each AAR file name in sorted order, one per line, then the newest
     * modification time in milliseconds over the listed inputs; a.aar and b.aar with newest 12345
     * give a.aar, b.aar and 12345 on three lines.
     */
    static String fingerprint() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String dir : new String[]{"aar/main", "aar/test"})
            for (Path p : list(target.resolve(dir), ".aar")) sb.append(p.getFileName()).append('\n');
        long newest = 0;
        for (String p : new String[]{"pom.xml", "build/AndroidBuild.java", "src/main/AndroidManifest.xml", "src/main/res", "src/main/assets"}) {
            Path path = base.resolve(p);
            // Missing inputs are skipped, so a project without assets still gets a stamp.
            if (!Files.exists(path)) continue;
            try (Stream<Path> s = Files.walk(path)) {
                // The walk includes each directory itself, so a directory's own modification time
                // counts as well as its files'.
                for (Path f : (Iterable<Path>) s::iterator) newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return sb.append(newest).toString();
    }

    // 2. classes
    static void unzipClasses(Path aar, Path dest) throws IOException {
        // Only classes.jar and jars under libs/ are extracted; main and copyRes read the other
        // entries.
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                    try (InputStream in = zip.getInputStream(e)) { unzipJar(in, dest); }
            }
        }
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // The jar manifest and .SF/.RSA signature files are skipped, so each jar doesn't
            // overwrite the previous jar's copy in the shared classes dir.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA)")) continue;
            Path out = dest.resolve(n);
            Files.createDirectories(out.getParent());
            // On a ZipInputStream, readAllBytes stops at the end of the current entry.
            byte[] data = zin.readAllBytes();
            if (n.endsWith(".class")) data = renameSupport(data);
            // Service files are merged rather than overwritten, so providers listed by several
            // jars all stay; the LinkedHashSet keeps the first order and drops repeated lines.
            if (n.startsWith("META-INF/services/") && Files.exists(out)) {
                Set<String> lines = new LinkedHashSet<>(Files.readAllLines(out));
                lines.addAll(Arrays.asList(new String(data, StandardCharsets.UTF_8).split("\n")));
                Files.write(out, lines);
            } else {
                // Any other existing file is replaced.
                Files.write(out, data);
            }
        }
    }

    /** Support-library classes (served AARs built before AndroidX) and the AndroidX classes that replace them. */
    static final Map<String, String> SUPPORT = Map.of(
            "android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity",
            "android/support/v7/app/ActionBar", "androidx/appcompat/app/ActionBar",
            "android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar",
            "android/support/v4/app/Fragment", "androidx/fragment/app/Fragment",
            "android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat",
            "android/support/annotation/", "androidx/annotation/");

    /** The class file with the SUPPORT names in its constant pool replaced. */
    static byte[] renameSupport(byte[] data) throws IOException {
        // Decoding as ISO-8859-1 maps each byte to one char, so this substring test finds the name
        // in the raw bytes, and a class without it is returned as is.
        if (!new String(data, StandardCharsets.ISO_8859_1).contains("android/support/")) return data;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Magic number, minor and major version: 8 bytes copied unchanged.
        out.writeLong(in.readLong());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Constant pool indices run from 1 to count-1.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Tag 1 is a modified-UTF-8 entry with a 2-byte length, the form readUTF and writeUTF
            // use. No SUPPORT key contains another, so the unordered Map.of iteration gives one
            // result, e.g. Landroid/support/v4/app/Fragment; becomes
            // Landroidx/fragment/app/Fragment;.
            if (tag == 1) {
                String text = in.readUTF();
                for (Map.Entry<String, String> e : SUPPORT.entrySet()) text = text.replace(e.getKey(), e.getValue());
                out.writeUTF(text);
                continue;
            }
            // Payload sizes by tag from the class file format: class, string, method type, module
            // and package hold a 2-byte index, a method handle 3 bytes, long and double 8, and the
            // remaining tags 4.
            int size = switch (tag) {
                case 7, 8, 16, 19, 20 -> 2;
                case 15 -> 3;
                case 5, 6 -> 8;
                default -> 4;
            };
            // Long and double entries take two pool slots, so the next index is skipped.
            if (tag == 5 || tag == 6) i++;
            out.write(in.readNBytes(size));
        }
        // The rest of the class refers to the pool only by index, so it is copied byte for byte; a
        // rename changes only the length of its own entry.
        out.write(in.readAllBytes());
        return bytes.toByteArray();
    }

    // 3. res for aapt v1
    static boolean copyRes(ZipFile zip, Path out) throws IOException {
        Map<String, String> macros = new HashMap<>();
        // A macro definition with its leading whitespace; DOTALL lets the body span lines.
        Pattern macro = Pattern.compile("\\s*<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        List<ZipEntry> entries = new ArrayList<>();
        for (ZipEntry e : Collections.list(zip.entries())) {
            String[] parts = e.getName().split("/");
            if (e.isDirectory() || parts.length != 3 || !parts[0].equals("res")) continue;
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(parts[1]);
            // Dirs qualified -v30 or higher are dropped: values-v31 and drawable-v30 go, while
            // values-v21 and values-night-v29 stay.
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
            entries.add(e);
            if (parts[1].startsWith("values")) {
                // Macros from all values dirs are collected before any file is written, so a
                // reference resolves whatever order the zip lists files in.
                Matcher m = macro.matcher(read(zip, e));
                while (m.find()) macros.put(m.group(1), m.group(2).strip());
            }
        }
        // Shared by all XML files of this AAR, so only the first rewritten lStar declaration
        // carries a format.
        boolean lstarDefined = false;
        for (ZipEntry e : entries) {
            String[] parts = e.getName().split("/");
            Path dest = out.resolve(parts[1]).resolve(parts[2]);
            Files.createDirectories(dest.getParent());
            if (!parts[2].endsWith(".xml")) {
                try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                continue;
            }
            String s = read(zip, e);
            // Up to five rounds expand macros whose bodies name other macros; an undefined name is
            // left as its @macro/ text.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                s = sb.toString();
            }
            s = macro.matcher(s).replaceAll("");
            // lStar attribute values are dropped, and each declared android:lStar attr becomes a
            // local android_lStar attr.
            s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            while (s.contains("<attr name=\"android:lStar\"/>")) {
                s = s.replaceFirst(Pattern.quote("<attr name=\"android:lStar\"/>"),
                        lstarDefined ? "<attr name=\"android_lStar\"/>" : "<attr name=\"android_lStar\" format=\"float\"/>");
                lstarDefined = true;
            }
            if (parts[1].startsWith("values")) {
                // <id name="x"/> or an empty <id> element becomes <item type="id" name="x"/>.
                s = s.replaceAll("<id(\\s+name=\"[^\"]*\")\\s*(/>|>\\s*</id>)", "<item type=\"id\"$1/>");
                // A dimen whose body is a bare number, optionally with % or %p, becomes a fraction
                // item; e.g. <dimen name="w">50%p</dimen> becomes <item type="dimen" name="w"
                // format="fraction">50%p</item>.
                s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-+0-9.]+%p?)\\s*</dimen>",
                        "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                s = rewriteStyleables(s);
            }
            // Id references in layouts become declarations, so an id used only by reference still
            // gets an R entry.
            if (parts[1].startsWith("layout")) s = s.replace("\"@id/", "\"@+id/");
            // Dotted forms of the SUPPORT names, as written in layout tags and attributes, are
            // renamed like the class files.
            for (Map.Entry<String, String> r : SUPPORT.entrySet()) s = s.replace(r.getKey().replace('/', '.'), r.getValue().replace('/', '.'));
            Files.writeString(dest, s);
        }
        // False when the AAR has no usable res file; main then leaves it out of the -S list.
        return !entries.isEmpty();
    }

    /**
     * In each declare-styleable block, self-closing attr tags that name android: attributes lose
     * their format, and a repeat of the same android: name in that block is removed. For example,
     * two <attr name="android:textColor" format="color"/> tags leave one <attr
     * name="android:textColor"/>.
     */
    static String rewriteStyleables(String s) {
        Matcher m = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL).matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Repeats are tracked per block, so one android attr may still appear in several
            // styleables.
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("<attr\\b[^>]*/>").matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) {
                String tag = a.group();
                Matcher n = Pattern.compile("name=\"(android:[^\"]+)\"").matcher(tag);
                String repl = tag;
                if (n.find()) repl = seen.add(n.group(1)) ? tag.replaceAll("\\s+format=\"[^\"]*\"", "") : "";
                a.appendReplacement(block, Matcher.quoteReplacement(repl));
            }
            a.appendTail(block);
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // 4. aapt
    static void runAapt(Collection<Path> libRes) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        // Cleared so R classes of libraries no longer present don't remain; writeLibraryRs adds to
        // this same tree afterwards.
        deleteTree(gen);
        Files.createDirectories(gen);
        // -f overwrites existing outputs, and --auto-add-overlay lets the library res dirs add
        // resources the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes));
        Path res = base.resolve("src/main/res");
        // The app's res comes before the library dirs, which follow in AAR name order.
        if (Files.isDirectory(res)) cmd.addAll(List.of("-S", res.toString()));
        for (Path p : libRes) cmd.addAll(List.of("-S", p.toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        // -J writes the app R class, --output-text-symbols writes R.txt into target for
        // writeLibraryRs, and -F writes the resource package.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", target.toString(), "-F", target.resolve("app.ap_").toString()));
        // Arguments are joined with single spaces, without quoting.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit throws before the library R classes and the stamp are written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    // 5. library R classes
    static void writeLibraryRs(Map<String, String> packages, Map<String, String> rtxts) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            // A line such as int string app_name 0x7f120001 is split into at most four fields, so
            // an int[] value like { 0x1, 0x2 } stays whole; the key is the type and name (string
            // app_name), the value the Java type and literal (int 0x7f120001).
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        Map<String, Map<String, TreeSet<String>>> byPackage = new TreeMap<>();
        for (Map.Entry<String, String> e : rtxts.entrySet()) {
            String pkg = packages.get(e.getKey());
            // The app's own package is skipped because aapt already writes that R.
            if (pkg == null || pkg.equals("com.teltavik.bailing")) continue;
            // Created before the filtering, so a library whose names all miss still gets an empty
            // R; tree maps and sets keep output sorted and merge AARs that share a package.
            Map<String, TreeSet<String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : e.getValue().split("\n")) {
                String[] f = line.strip().split(" ", 4);
                // Only names in the app's R.txt are kept, and each value comes from there rather
                // than from the library's R.txt, so library code sees the IDs aapt gave the app.
                if (f.length == 4 && values.containsKey(f[1] + " " + f[2]))
                    types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
            }
        }
        for (Map.Entry<String, Map<String, TreeSet<String>>> e : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + e.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeSet<String>> t : e.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (String name : t.getValue()) {
                    // For string app_name this emits public static final int app_name =
                    // 0x7f120001; inside class string.
                    String[] v = values.get(t.getKey() + " " + name).split(" ", 2);
                    sb.append("    public static final ").append(v[0]).append(' ').append(name).append(" = ")
                            .append(v[1]).append(";\n");
                }
                sb.append("  }\n");
            }
            sb.append("}\n");
            // Package a.b.c goes to a/b/c/R.java under the same tree as the app R class.
            Path out = target.resolve("generated-sources/r").resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    // helpers
    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing dir gives an empty list; only direct children are listed, sorted by path.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }

    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW_LINKS lets a dangling link still be found and deleted.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parent dirs; the walk doesn't follow
            // links, so staged links are deleted rather than their targets.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
