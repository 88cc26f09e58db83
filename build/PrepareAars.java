/*
 * Prepares Android resources for a plain-Java build, in a fixed order. First the caldroid AAR is
 * jetified in place. Then each AAR in target/aars is unpacked, its package name is collected, and
 * its res folder is patched and added as a resource folder. One aapt run then writes R sources for
 * the app and those packages, plus the resources.ap_ file. Jetifying comes first so the unpacked
 * copy is the rewritten one, and aapt runs only after every res folder is patched; AARs in
 * target/test-aars are only unpacked and never reach aapt.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the pom (antrun, generate-sources): jetifies caldroid, unpacks every AAR,
 * rewrites the library resources that aapt 1 cannot read, and runs aapt to make R for the app and
 * every library package, and the resource apk that Robolectric reads.
 * Arguments: project folder, framework-res.apk.
 */
public class PrepareAars {

    public static void main(String[] args) throws Exception {
        // args[0] is the project folder whose target folder receives everything; args[1] is the
        // framework apk given to aapt with -I.
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path aars = target.resolve("aars");

        Path caldroid = aars.resolve("com.roomorama.caldroid.aar");
        Path jetified = target.resolve("caldroid-jetified.aar");
        // The jetifier writes to a separate file, and the move below puts the result over the
        // original so the unpack loop picks up the rewritten AAR. caldroid must already be in
        // target/aars, or this step fails.
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                .transform2(Collections.singleton(new FileMapping(caldroid.toFile(), jetified.toFile())), true, false);
        Files.move(jetified, caldroid, StandardCopyOption.REPLACE_EXISTING);

        List<String> packages = new ArrayList<>();
        // -m makes aapt place R.java under package folders inside -J, and --auto-add-overlay lets
        // later -S folders add resources the earlier ones lack.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        // list sorts the AARs, so the -S order and the --extra-packages list come out the same on
        // every run.
        for (Path aar : list(aars)) {
            Path dir = unpack(aar, target.resolve("aar"));
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            // Only the first package attribute counts; a manifest without one adds no extra
            // package, but its res folder is still used.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                rewrite(res);
                command.add("-S");
                command.add(res.toString());
            }
        }
        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // Packages are joined with colons, as in a.b:c.d, so aapt also writes an R class in each
        // library package.
        command.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's output to the build log; a nonzero exit fails the build with that
        // code.
        int exit = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (exit != 0) {
            throw new IllegalStateException("aapt failed: " + exit);
        }

        for (Path aar : list(target.resolve("test-aars"))) {
            unpack(aar, target.resolve("test-aar"));
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder, such as test-aars when there are none, gives an empty list instead of
        // an error.
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /** Unzips an AAR into a folder of its own under into, replacing what an earlier build left. */
    static Path unpack(Path aar, Path into) throws IOException {
        String name = aar.getFileName().toString();
        // The last four characters are dropped as the .aar suffix: com.roomorama.caldroid.aar
        // unpacks into com.roomorama.caldroid.
        Path dir = into.resolve(name.substring(0, name.length() - 4));
        if (Files.exists(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order lists children before their parents, so each folder is already
                // empty when it is deleted.
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Directory entries are skipped because createDirectories builds parents anyway,
                // and entries that normalize to a path outside dir, such as ../x, are not written.
                if (e.isDirectory() || !out.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // Files.copy reads only the current entry's bytes; a name that appears twice in
                // one archive throws, because the first copy already exists.
                Files.copy(zip, out);
            }
        }
        return dir;
    }

    /** Rewrites library resources into the syntax aapt 1 reads. */
    static void rewrite(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path f : files) {
            String xml = Files.readString(f, StandardCharsets.UTF_8);
            String out;
            // Folders whose names start with values, such as values-v21, hold value resources; all
            // other XML gets only the id rewrite.
            if (f.getParent().getFileName().toString().startsWith("values")) {
                // <id name="x"/> becomes <item type="id" name="x"/>. Then, in each <attr> naming
                // an android: attribute, the format is removed: <attr name="android:gravity"
                // format="enum"/> becomes <attr name="android:gravity"/>. quoteReplacement keeps a
                // $ or backslash in a tag as literal text.
                out = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(
                        xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>"))
                        .replaceAll(m -> Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            } else {
                // References written "@id/x in layouts become "@+id/x, which also declares the id
                // when no values file does.
                out = xml.replace("\"@id/", "\"@+id/");
            }
            // Files the patterns left unchanged are not written back.
            if (!out.equals(xml)) {
                Files.writeString(f, out, StandardCharsets.UTF_8);
            }
        }
    }
}
