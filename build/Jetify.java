// Build step (see build/android.sh): rewrites, in place, the android.support references of the
// pre-AndroidX libraries' classes to the AndroidX classes that replace them, as Jetifier does.
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Each argument is a directory; every .class file under it is read, passed through the remapper
 * and written back over itself.
 */
public class Jetify {
    /**
     * Pairs of old and new internal-name prefixes, where the first matching pair wins, so the
     * Fragment entry must stay above android/support/v4/app/:
     * android/support/v4/app/FragmentManager becomes androidx/fragment/app/FragmentManager, not
     * androidx/core/app/FragmentManager.
     */
    private static final String[][] PREFIXES = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
            {"android/support/v4/app/", "androidx/core/app/"},
            {"android/support/v4/content/", "androidx/core/content/"},
            {"android/support/v4/hardware/display/", "androidx/core/hardware/display/"},
    };

    public static void main(String[] args) throws IOException {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (String[] prefix : PREFIXES) {
                    if (name.startsWith(prefix[0])) {
                        return prefix[1] + name.substring(prefix[0].length());
                    }
                }
                // Names matching no prefix pass through unchanged.
                return name;
            }
        };
        for (String dir : args) {
            List<Path> classes;
            try (Stream<Path> files = Files.walk(Path.of(dir))) {
                // The list is collected and the walk stream closed before any file is rewritten.
                classes = files.filter(p -> p.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                // With flags 0, frames and max stack values are copied from the input, not
                // recomputed.
                ClassWriter writer = new ClassWriter(0);
                new ClassReader(Files.readAllBytes(file)).accept(new ClassRemapper(writer, remapper), 0);
                Files.write(file, writer.toByteArray());
            }
        }
    }
}
