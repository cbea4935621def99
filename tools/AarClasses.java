/*
 * Walks the listed AARs in order and reads each one's classes.jar as a nested zip stream, writing
 * only the .class entries to the same relative path under the output folder. A target that already
 * has the entry's modified time is skipped, so when two AARs hold the same class, the later one
 * overwrites it unless both carry the same time. An AAR with no classes.jar is passed over.
 */
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: copies the classes inside each AAR's classes.jar into a class folder, keeping the
 * entries' times so an unchanged AAR changes nothing. Arguments: the folder, then the AARs as one
 * path list.
 */
public class AarClasses {
    public static void main(String[] args) throws Exception {
        Path out = Path.of(args[0]);
        if (args.length < 2 || args[1].isEmpty()) return;
        for (String aar : args[1].split(File.pathSeparator)) {
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry classesJar = zip.getEntry("classes.jar");
                if (classesJar == null) continue;
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(classesJar))) {
                    for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                        if (e.isDirectory() || !e.getName().endsWith(".class")) continue;
                        Path target = out.resolve(e.getName());
                        FileTime time = FileTime.fromMillis(e.getTime());
                        if (Files.exists(target) && Files.getLastModifiedTime(target).equals(time)) continue;
                        Files.createDirectories(target.getParent());
                        // The ZipInputStream reads only up to the end of the current entry, so
                        // this copies exactly this one class's bytes.
                        Files.copy((InputStream) jar, target, StandardCopyOption.REPLACE_EXISTING);
                        // This is set after the copy because writing the file stamps it with the
                        // current time, and without it every later run would see a different time
                        // and copy everything again.
                        Files.setLastModifiedTime(target, time);
                    }
                }
            }
        }
    }
}
