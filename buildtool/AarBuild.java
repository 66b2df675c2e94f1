/*
 * Turns the libraries of a class-path list into inputs the Java compiler can use. For each AAR it
 * optionally runs Jetifier first, then unpacks its jars into the class folder, its resources into
 * a per-library folder (XML rewritten by fixXml), and its assets into one shared assets folder,
 * and it notes its manifest package. One aapt run then packages the app's manifest, resources and
 * assets together with every library's resources, and writes the app's R.java. Last, main makes
 * the nested classes of that R non-final and writes, for each library package, an R whose nested
 * classes extend the app's.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

/**
 * Build helper run by Maven (generate-sources): unpacks the Android libraries (AARs) listed in a
 * class-path file into the class output folder, collects their resources and assets, runs aapt over the
 * app's and the libraries' resources and assets, and writes an R class for every library package.
 *
 * Libraries built on the old support library (their paths contain one of the comma-separated parts of the
 * last argument) are first rewritten to AndroidX with Jetifier.
 *
 * Arguments: aarClasspathFile classesDir workDir genDir manifest appRes assets frameworkRes apkOut jetifyParts
 */
public class AarBuild {
    public static void main(String[] args) throws Exception {
        // Arguments by position: 0 list file, 1 classes, 2 work, 3 gen, 4 manifest, 5 app res, 6
        // app assets, 7 framework jar, 8 APK out, 9 jetify parts.
        Path classes = Paths.get(args[1]), work = Paths.get(args[2]), gen = Paths.get(args[3]);
        String list = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8).trim();
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Path assets = work.resolve("assets");
        copyTree(Paths.get(args[6]), assets);
        // Entries are split on the platform path separator, and any entry not ending in ".aar" is
        // skipped.
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            if (!aar.endsWith(".aar")) continue;
            // For example, ".../appcompat-1.0.0.aar" gives "appcompat-1.0.0", which names both the
            // jetified copy and the folder for its resources.
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            // Each part is matched as a substring of the whole path; the break stops at the first
            // match, so an AAR is jetified once, and the jetified copy is read below in place of
            // the original.
            for (String part : args[9].split(","))
                if (aar.contains(part)) { aar = jetify(aar, work.resolve(name + "-jetified.aar")); break; }
            Path res = work.resolve(name).resolve("res");
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // classes.jar and every jar under libs/ go into the same class folder, and a
                    // later class at the same path overwrites an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        // Cutting "res/" (4 characters) maps "res/values/values.xml" to
                        // work/<name>/res/values/values.xml.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML is decoded and rewritten; images and other binary files are
                        // written byte for byte.
                        if (n.endsWith(".xml")) data = fixXml(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        Files.write(out, data);
                        // Set only once a file is written, so an AAR with no resources adds no -S
                        // folder to the aapt command.
                        hasRes = true;
                    } else if (n.startsWith("assets/") && !e.isDirectory()) {
                        // Cutting "assets/" (7 characters) keeps each asset's relative path inside
                        // the shared folder.
                        Path out = assets.resolve(n.substring(7));
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(e), out, StandardCopyOption.REPLACE_EXISTING);
                    } else if (n.equals("AndroidManifest.xml")) {
                        // Only the first package="..." attribute is taken; an AAR whose manifest
                        // has none adds no package.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
            if (hasRes) resDirs.add(res.toString());
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", args[4], "-I", args[7], "-J", gen.toString(), "-F", args[8],
                "-A", assets.toString(), "-S", args[5]));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        // aapt writes the APK given to -F but does not create its folder.
        Files.createDirectories(Paths.get(args[8]).getParent());
        // inheritIO shows aapt's output in the build log; a non-zero exit stops here, before any R
        // file is rewritten.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        String appPackage = manifestPackage(Paths.get(args[4]));
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // Dropping final from the nested classes is what lets the library R classes written below
        // extend them; only the exact text "public static final class" is changed.
        String r = new String(Files.readAllBytes(appR), StandardCharsets.UTF_8).replace("public static final class", "public static class");
        Files.write(appR, r.getBytes(StandardCharsets.UTF_8));
        List<String> types = new ArrayList<>();
        // Collects the nested class names of the app's R, such as string, layout and id.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) types.add(m.group(1));
        // Removed so that a library sharing the app's package cannot overwrite the app's own
        // R.java with a subclass version.
        packages.remove(appPackage);
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            // For pkg "androidx.appcompat", type "layout" and app "com.app" this writes "public
            // static final class layout extends com.app.R.layout {}", so
            // androidx.appcompat.R.layout.x reaches the app's inherited static field.
            for (String t : types) sb.append("    public static final class ").append(t).append(" extends ").append(appPackage).append(".R.").append(t).append(" {}\n");
            sb.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static String jetify(String aar, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        // Uses Jetifier's default mapping config.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        // Converts the one AAR into out; main then reads the returned path instead of the
        // original.
        processor.transform2(Collections.singleton(new FileMapping(new File(aar), out.toFile())), true, false);
        return out.toString();
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package attribute in the manifest's text decides where aapt put R.java.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8));
        // Throws so the build stops instead of looking for R.java in a wrong folder.
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    /** aapt v1 rejects some newer AAR resource forms: rewrite them to the older ones. */
    static String fixXml(String name, String xml) {
        // In values files, <id name="x"/> becomes <item type="id" name="x"/>. Inside each
        // declare-styleable, the format is removed from attrs named android:..., so <attr
        // name="android:textSize" format="dimension"/> becomes <attr name="android:textSize"/>.
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // [\s\S]*? spans line breaks but stops at the nearest closing tag, so each
            // declare-styleable block is handled on its own.
            Matcher m = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>").matcher(xml);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                Matcher attr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(m.group());
                StringBuffer block = new StringBuffer();
                while (attr.find())
                    attr.appendReplacement(block, Matcher.quoteReplacement(attr.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
                attr.appendTail(block);
                m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
            }
            m.appendTail(sb);
            return sb.toString();
        }
        // In other XML, such as layouts, "@id/x" becomes "@+id/x", so the reference also declares
        // the id.
        return xml.replace("\"@id/", "\"@+id/");
    }

    static void copyTree(Path from, Path to) throws IOException {
        // Files.walk lists a folder before its contents, so each folder exists before any file is
        // copied into it.
        try (java.util.stream.Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path out = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(out);
                else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // Reads only the current entry up to its end, so the loop moves on to the next entry.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
