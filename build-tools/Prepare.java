import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Build step run by Maven in generate-sources: unpacks the AARs' classes into target/classes
 * (the test AARs' into target/test-classes), cleans their res/ for Debian's aapt, makes the app's
 * and every library's R with one aapt call, compiles them, and writes Robolectric's test_config.
 * Args: project dir, build dir, framework-res.apk.
 */
public class Prepare {
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        Path stamp = target.resolve("prepare.stamp");
        long newest = Stream.of("src/main/res", "src/main/assets", "src/main/AndroidManifest.xml", "build-tools")
                .map(base::resolve).filter(Files::exists).mapToLong(Prepare::newest).max().orElse(0);
        newest = Math.max(newest, newest(target.resolve("aars")));
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).toMillis() >= newest
                && Files.exists(target.resolve("classes/com/superstorm/cleanmaster/R.class"))) {
            return;
        }
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Path cleanRes = target.resolve("aar-res");
        deleteTree(cleanRes);
        for (Path aar : list(target.resolve("aars"))) {
            unpack(aar, target.resolve("classes"), cleanRes, resDirs, packages);
        }
        for (Path aar : list(target.resolve("test-aars"))) {
            unpack(aar, target.resolve("test-classes"), null, null, null);
        }
        Path rDir = target.resolve("generated-sources/r");
        deleteTree(rDir);
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[2], "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString()));
        }
        for (Path r : resDirs) {
            cmd.addAll(Arrays.asList("-S", r.toString()));
        }
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages)));
        run(cmd);
        List<String> rFiles = new ArrayList<>();
        try (Stream<Path> s = Files.walk(rDir)) {
            for (Path p : s.filter(f -> f.toString().endsWith(".java")).collect(Collectors.toList())) {
                String src = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                src = src.replaceAll("(?s)/\\*\\*.*?\\*/\\s*", "");
                Matcher m = Pattern.compile("public static final int ColorStateListItem_lStar\\s*=\\s*(\\d+);").matcher(src);
                if (m.find() && !src.contains("ColorStateListItem_android_lStar")) {
                    src = src.replace(m.group(), m.group() + "\n        public static final int ColorStateListItem_android_lStar=" + m.group(1) + ";");
                }
                Files.write(p, src.getBytes(StandardCharsets.UTF_8));
                rFiles.add(p.toString());
            }
        }
        List<String> javac = new ArrayList<>(Arrays.asList("javac", "-nowarn", "--release", "8", "-encoding", "UTF-8",
                "-d", target.resolve("classes").toString()));
        javac.addAll(rFiles);
        run(javac);
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.superstorm.cleanmaster\n").getBytes(StandardCharsets.UTF_8));
        // the app's classes inline R's ids: make the compiler plugin recompile them all
        deleteTree(target.resolve("maven-status/maven-compiler-plugin/compile"));
        Files.write(stamp, new byte[0]);
    }

    /** Old support-library references in hellocharts and materialedittext, pointed at AndroidX. */
    static final Remapper SUPPORT = new Remapper() {
        @Override
        public String map(String name) {
            if (name.equals("android/support/v4/view/ViewPager")) return "androidx/viewpager/widget/ViewPager";
            if (name.equals("android/support/v4/widget/DrawerLayout")) return "androidx/drawerlayout/widget/DrawerLayout";
            if (name.startsWith("android/support/v4/view/")) return "androidx/core/view/" + name.substring(24);
            if (name.startsWith("android/support/v4/widget/")) return "androidx/core/widget/" + name.substring(26);
            if (name.startsWith("android/support/annotation/")) return "androidx/annotation/" + name.substring(27);
            if (name.startsWith("android/support/v7/widget/")) return "androidx/appcompat/widget/" + name.substring(26);
            return name;
        }
    };

    static void unpack(Path aar, Path classes, Path cleanRes, List<Path> resDirs, Set<String> packages) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        boolean remap = name.startsWith("hellocharts") || name.startsWith("library-2.1.4");
        Path res = cleanRes == null ? null : cleanRes.resolve(name);
        boolean hasRes = false;
        String rTxt = "";
        String manifest = "";
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    unjar(readAll(zip), classes, remap);
                } else if (n.equals("R.txt")) {
                    rTxt = new String(readAll(zip), StandardCharsets.UTF_8);
                } else if (n.equals("AndroidManifest.xml")) {
                    manifest = new String(readAll(zip), StandardCharsets.UTF_8);
                } else if (res != null && n.startsWith("res/")) {
                    String dir = n.substring(4, n.lastIndexOf('/'));
                    Matcher v = Pattern.compile("-v(\\d+)").matcher(dir);
                    if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                    byte[] data = readAll(zip);
                    if (n.endsWith(".xml")) {
                        data = clean(new String(data, StandardCharsets.UTF_8), dir.startsWith("values"))
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    Path out = res.resolve(n.substring(4));
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                    hasRes = true;
                }
            }
        }
        if (res == null) return;
        if (hasRes) {
            inlineMacros(res);
            resDirs.add(res);
        }
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        if (!rTxt.trim().isEmpty() && pkg.find()) packages.add(pkg.group(1));
    }

    static void unjar(byte[] jar, Path classes, boolean remap) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
                byte[] data = readAll(zip);
                if (remap && n.endsWith(".class")) {
                    ClassReader reader = new ClassReader(data);
                    ClassWriter writer = new ClassWriter(0);
                    reader.accept(new ClassRemapper(writer, SUPPORT), 0);
                    data = writer.toByteArray();
                }
                Path out = classes.resolve(n);
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
    }

    /** The rules that let Debian's aapt (API 29) read the AARs' resources. */
    static String clean(String xml, boolean values) {
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        xml = xml.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
        if (!values) {
            return xml.replace("\"@id/", "\"@+id/");
        }
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(xml);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = Pattern.compile("(?s)\\s*<attr\\b([^>]*?)(/>|>.*?</attr>)").matcher(m.group());
            StringBuffer out = new StringBuffer();
            while (a.find()) {
                Matcher n = Pattern.compile("name=\"([^\"]+)\"").matcher(a.group(1));
                String name = n.find() ? n.group(1) : "";
                String attr = name.startsWith("android:") ? a.group().replaceAll("\\s+format=\"[^\"]*\"", "") : a.group();
                a.appendReplacement(out, Matcher.quoteReplacement(seen.add(name) ? attr : ""));
            }
            a.appendTail(out);
            m.appendReplacement(sb, Matcher.quoteReplacement(out.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void inlineMacros(Path res) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path p : files) {
            Matcher m = macro.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        if (macros.isEmpty()) return;
        for (Path p : files) {
            String xml = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
            String out = macro.matcher(xml).replaceAll("");
            for (int i = 0; i < 5 && out.contains("@macro/"); i++) {
                Matcher u = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(out);
                StringBuffer sb = new StringBuffer();
                while (u.find()) u.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(u.group(1), u.group())));
                u.appendTail(sb);
                out = sb.toString();
            }
            if (!out.equals(xml)) Files.write(p, out.getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return Collections.emptyList();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static long newest(Path p) {
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        } catch (IOException e) {
            return Long.MAX_VALUE;
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("failed: " + cmd.get(0) + " (exit " + p.exitValue() + ")");
    }
}
