package it.garrera.tcd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.TreeSet;
import java.util.stream.Stream;

/**
 * Test trees, command line runs and tree comparison shared by the tests.
 */
public class TestTrees {

    /**
     * Makes dir/src: nested folders, top-level files beside them, an empty file and a file over
     * one part of 1048576 bytes.
     */
    public static Path makeTree(Path dir) throws Exception {
        Path src = dir.resolve("src");
        Files.createDirectories(src.resolve("sub1/deep"));
        Files.createDirectories(src.resolve("sub2"));
        Files.writeString(src.resolve("a.txt"), "top level a");
        Files.writeString(src.resolve("z.txt"), "top level z");
        Files.writeString(src.resolve("sub1/b.txt"), "hello b");
        Files.writeString(src.resolve("sub1/deep/d.txt"), "deep d");
        Files.write(src.resolve("sub2/empty.txt"), new byte[0]);
        byte[] big = new byte[1500000];
        new Random(3).nextBytes(big);
        Files.write(src.resolve("sub2/big.bin"), big);
        return src;
    }

    /**
     * Runs the command line in this JVM and returns what it printed.
     */
    public static String run(int expected, String... argv) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            assertEquals(expected, new TurboCompressorCL().invoke(argv));
        } finally {
            System.setOut(out);
        }
        out.print(buffer);
        return buffer.toString();
    }

    public static String compress(Path archive, Path input, String... options) {
        return run(0, join(options, "-mode=c", "-R", "-part=1048576", "-log=" + archive + ".log", archive.toString(), input.toString()));
    }

    /**
     * Extracts into a new folder out/ beside the archive and returns it.
     */
    public static Path extract(Path archive, String... options) throws Exception {
        Path out = Files.createTempDirectory(archive.getParent(), "out");
        run(0, join(options, "-mode=d", "-log=" + archive + ".log", out + "/", archive.toString()));
        return out;
    }

    private static String[] join(String[] options, String mode, String... rest) {
        String[] argv = new String[1 + options.length + rest.length];
        argv[0] = mode;
        System.arraycopy(options, 0, argv, 1, options.length);
        System.arraycopy(rest, 0, argv, 1 + options.length, rest.length);
        return argv;
    }

    /**
     * The two trees hold the same relative paths, and the files the same bytes.
     */
    public static void assertSameTree(Path expected, Path actual) throws Exception {
        TreeSet<String> names = list(expected);
        assertEquals(names, list(actual));
        for (String name : names) {
            if (Files.isRegularFile(expected.resolve(name))) {
                assertArrayEquals(Files.readAllBytes(expected.resolve(name)), Files.readAllBytes(actual.resolve(name)), name);
            }
        }
    }

    public static TreeSet<String> list(Path root) throws Exception {
        TreeSet<String> names = new TreeSet<String>();
        try (Stream<Path> walk = Files.walk(root)) {
            walk.forEach(p -> names.add(root.relativize(p).toString()));
        }
        return names;
    }
}
