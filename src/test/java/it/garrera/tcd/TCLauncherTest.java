/*
 * Runs TCLauncher in a separate java process, using the current JVM's java binary and class path,
 * with standard error merged into the output that the test reads. One test compresses a tree
 * through -cl and extracts it in this JVM to compare it with the source. The other passes an
 * unknown first argument and expects exit status 255 and the usage text.
 */
package it.garrera.tcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TCLauncher in a child JVM, since it ends with System.exit.
 */
public class TCLauncherTest {

    @TempDir
    Path dir;

    /**
     * The merged output of the last launch, which the usage test searches.
     */
    private String output;

    private int launch(String... argv) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), "it.garrera.tcd.TCLauncher"));
        command.addAll(Arrays.asList(argv));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        output = new String(process.getInputStream().readAllBytes());
        return process.waitFor();
    }

    @Test
    public void commandLineCompresses() throws Exception {
        Path src = TestTrees.makeTree(dir);
        Path archive = dir.resolve("a.tc");
        // Extraction runs through the in-JVM command line, so the archive the launcher writes must
        // be one that TurboCompressorCL reads back.
        assertEquals(0, launch("-cl", "-mode=c", "-cm=2", "-R", "-log=" + dir.resolve("a.log"), archive.toString(), src.toString()));
        TestTrees.assertSameTree(src, TestTrees.extract(archive).resolve("src"));
    }

    @Test
    public void badFirstArgumentShowsUsage() throws Exception {
        // On Unix the parent sees the exit status modulo 256, so an exit of -1 arrives as 255.
        assertEquals(255, launch("-x", "-mode=c"));
        assertTrue(output.contains("<Command Shell> -gui"), output);
    }
}
