/*
 * Drives TurboCompressorCL.invoke in this JVM through TestTrees: -mode=c compresses, -mode=d
 * extracts and -mode=a lists an archive or applies an action file to it. Each test builds a fresh
 * tree in its own temporary folder, then checks the result by extracting and comparing bytes or by
 * searching the printed listing. run asserts the return code, which these tests expect as 0 on
 * success, -1 for a usage error and -3 for a failed run. afterActions and the printed field serve
 * the action tests, which read the listing printed after the actions.
 */
package it.garrera.tcd;

import static it.garrera.tcd.TestTrees.assertSameTree;
import static it.garrera.tcd.TestTrees.compress;
import static it.garrera.tcd.TestTrees.extract;
import static it.garrera.tcd.TestTrees.list;
import static it.garrera.tcd.TestTrees.makeTree;
import static it.garrera.tcd.TestTrees.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Compress, extract and archive actions through TurboCompressorCL.invoke.
 */
public class TurboCompressorCLTest {

    /**
     * Sixteen characters, the same length as the wrong key used below, so the wrong-key run fails
     * in decryption rather than over the key's length.
     */
    private static final String KEY = "aWsE&158zXcV$375";

    @TempDir
    Path dir;

    // what the last action run printed
    private String printed;

    /**
     * Covers every method from 0 to 4; usageErrors shows that -cm=5 is rejected.
     */
    @ParameterizedTest
    @ValueSource(ints = {0, 1, 2, 3, 4})
    public void roundTrip(int method) throws Exception {
        Path src = makeTree(dir);
        Path archive = dir.resolve("a.tc");
        compress(archive, src, "-cm=" + method);
        Path out = extract(archive);
        // The archive stores the folder name, so the tree comes back under out/src.
        assertSameTree(src, out.resolve("src"));
        // folders keep the owner's x bit, so they can be entered
        assertTrue(Files.getPosixFilePermissions(out.resolve("src/sub1")).contains(PosixFilePermission.OWNER_EXECUTE));
    }

    /**
     * A single file is stored at the archive root, and big.bin, at 1500000 bytes, runs past one
     * 1048576-byte part.
     */
    @Test
    public void singleFile() throws Exception {
        Path src = makeTree(dir);
        Path archive = dir.resolve("b.tc");
        compress(archive, src.resolve("sub2/big.bin"));
        assertArrayEquals(Files.readAllBytes(src.resolve("sub2/big.bin")), Files.readAllBytes(extract(archive).resolve("big.bin")));
    }

    @Test
    public void encryptedWithRightAndWrongKey() throws Exception {
        Path src = makeTree(dir);
        Path archive = dir.resolve("e.tc");
        // the key is not shown among the arguments
        assertFalse(compress(archive, src, "-cm=2", "-aesek=" + KEY).contains(KEY));
        assertSameTree(src, extract(archive, "-aesek=" + KEY).resolve("src"));

        // The wrong key makes the run return -3 after writing into wrong/, and the printed output
        // names BadPaddingException.
        printed = run(-3, "-mode=d", "-aesek=XXXXXXXXXXXXXXXX", "-log=" + dir.resolve("w.log"), dir.resolve("wrong") + "/", archive.toString());
        assertTrue(printed.contains("BadPaddingException"));
        // Any non-empty file the wrong key still wrote must not match the source. substring(4)
        // strips the leading "src/", so "src/a.txt" is compared with src/a.txt of the tree.
        for (String name : list(dir.resolve("wrong"))) {
            Path file = dir.resolve("wrong").resolve(name);
            if (Files.isRegularFile(file) && Files.size(file) > 0) {
                assertFalse(Files.readString(src.resolve(name.substring(4))).equals(Files.readString(file)), name);
            }
        }
    }

    @Test
    public void relativePaths() throws Exception {
        Path src = makeTree(dir);
        // the paths as a user in the working directory types them
        Path relative = Path.of("").toAbsolutePath().relativize(dir);
        Path archive = relative.resolve("r.tc");
        compress(archive, relative.resolve("src"), "-cm=4");
        assertSameTree(src, extract(archive).resolve("src"));
    }

    @Test
    public void linksAndPipesAreSkipped() throws Exception {
        Path src = makeTree(dir);
        // A dangling link and a named pipe; mkfifo must be on the PATH.
        Files.createSymbolicLink(src.resolve("gone"), Path.of("missing"));
        new ProcessBuilder("mkfifo", src.resolve("pipe").toString()).start().waitFor();
        Path archive = dir.resolve("k.tc");
        compress(archive, src, "-cm=2");
        // They are removed before the comparison, so the extracted tree must match the source
        // without them.
        Files.delete(src.resolve("gone"));
        Files.delete(src.resolve("pipe"));
        assertSameTree(src, extract(archive).resolve("src"));
    }

    @Test
    public void listWithoutActionFile() throws Exception {
        Path archive = dir.resolve("l.tc");
        compress(archive, makeTree(dir), "-cm=2");
        // With no action file, giving the archive as both output and input only prints its
        // listing.
        String printed = run(0, "-mode=a", "-log=" + dir.resolve("l.log"), archive.toString(), archive.toString());
        // The leading newline anchors the match to the start of a listing line; 7 is the length of
        // "hello b".
        assertTrue(printed.contains("\nsrc/sub1/b.txt 7 "), printed);
        // A folder's line carries its path followed by a space.
        assertTrue(printed.contains("\nsrc/sub1/deep "), printed);
    }

    /**
     * Makes an archive of the test tree with the options, runs the action lines on it in place and
     * extracts the result.
     */
    private Path afterActions(String options, String... lines) throws Exception {
        // The files to insert live in extra/, outside src, so they are not in the compressed tree.
        Path src = makeTree(dir);
        Files.createDirectories(dir.resolve("extra/inner"));
        Files.writeString(dir.resolve("extra/new.txt"), "new file");
        Files.writeString(dir.resolve("extra/inner/i.txt"), "inner file");
        Path archive = dir.resolve("x.tc");
        // Options are split on spaces, so no single option may contain a space.
        compress(archive, src, options.split(" "));
        Files.write(dir.resolve("actions.act"), java.util.Arrays.asList(lines));
        // The archive is both output and input, so the actions change it in place.
        printed = run(0, "-mode=a", "-actionFile=" + dir.resolve("actions.act"), "-log=" + dir.resolve("x.log"), archive.toString(), archive.toString());
        return extract(archive);
    }

    @Test
    public void insertFileIntoRelativePathArchive() throws Exception {
        // In the archive made with -rp, the inserted file lands at the root and the src entries
        // stay as they were.
        Path out = afterActions("-cm=2 -rp", "-insert=\"" + dir.resolve("extra/new.txt") + "\"");
        assertEquals("new file", Files.readString(out.resolve("new.txt")));
        assertSameTree(dir.resolve("src"), out.resolve("src"));
    }

    @Test
    public void insertFileAndFolderRecursing() throws Exception {
        // The -R on the second line inserts the folder with its contents, so inner/i.txt comes out
        // beside new.txt.
        Path out = afterActions("-cm=2", "-insert=\"" + dir.resolve("extra/new.txt") + "\"", "-insert=\"" + dir.resolve("extra/inner") + "\" -R");
        assertEquals("new file", Files.readString(out.resolve("new.txt")));
        assertEquals("inner file", Files.readString(out.resolve("inner/i.txt")));
        // the listing after the actions names them at the root, as the archive holds them
        assertTrue(printed.contains("\nnew.txt 8 ") && printed.contains("\ninner/i.txt 10 "), printed);
    }

    @Test
    public void remove() throws Exception {
        Path out = afterActions("-cm=2", "-remove=\"src/sub1/b.txt\"");
        assertFalse(Files.exists(out.resolve("src/sub1/b.txt")));
        assertEquals("deep d", Files.readString(out.resolve("src/sub1/deep/d.txt")));
    }

    @Test
    public void rename() throws Exception {
        // renameWith gives only the new name, so the entry stays in src/sub1.
        Path out = afterActions("-cm=2", "-rename=\"src/sub1/b.txt\" -renameWith=\"c.txt\"");
        assertFalse(Files.exists(out.resolve("src/sub1/b.txt")));
        assertEquals("hello b", Files.readString(out.resolve("src/sub1/c.txt")));
    }

    @Test
    public void replace() throws Exception {
        Files.createDirectories(dir.resolve("other"));
        Files.writeString(dir.resolve("other/r.txt"), "replacement");
        // The replaced entry is gone, and its replacement lands at the archive root under its own
        // name r.txt.
        Path out = afterActions("-cm=2", "-replace=\"src/sub1/deep/d.txt\" -replaceWith=\"" + dir.resolve("other/r.txt") + "\"");
        assertFalse(Files.exists(out.resolve("src/sub1/deep/d.txt")));
        assertEquals("replacement", Files.readString(out.resolve("r.txt")));
    }

    @Test
    public void searchThenNextAction() throws Exception {
        // A search that finds nothing does not stop the later lines: the remove after it still
        // runs.
        Path out = afterActions("-cm=2", "-search=\"src/sub1/b.txt\"", "-search=\"src/none.txt\"", "-remove=\"src/a.txt\"");
        assertTrue(printed.contains("Found: src/sub1/b.txt"));
        assertTrue(printed.contains("Not found: src/none.txt"));
        assertFalse(Files.exists(out.resolve("src/a.txt")));
        assertTrue(Files.exists(out.resolve("src/z.txt")));
    }

    @Test
    public void otherOutputAndVirtualLeaveInputUnchanged() throws Exception {
        Path src = makeTree(dir);
        Path archive = dir.resolve("in.tc");
        compress(archive, src, "-cm=4");
        byte[] before = Files.readAllBytes(archive);
        Files.writeString(dir.resolve("actions.act"), "-remove=\"src/a.txt\"");
        String actionFile = "-actionFile=" + dir.resolve("actions.act");

        Path output = dir.resolve("new.tc");
        // With an output path other than the input, the input archive keeps its bytes and new.tc
        // receives the result.
        run(0, "-mode=a", actionFile, "-log=" + dir.resolve("a.log"), output.toString(), archive.toString());
        assertArrayEquals(before, Files.readAllBytes(archive));
        Path out = extract(output);
        assertFalse(Files.exists(out.resolve("src/a.txt")));
        assertTrue(Files.exists(out.resolve("src/z.txt")));

        // With -virtual and the same path for both, the result goes to in.tc.vrt instead of the
        // input.
        run(0, "-mode=a", actionFile, "-virtual", "-log=" + dir.resolve("a.log"), archive.toString(), archive.toString());
        assertArrayEquals(before, Files.readAllBytes(archive));
        out = extract(dir.resolve("in.tc.vrt"));
        assertFalse(Files.exists(out.resolve("src/a.txt")));
        assertTrue(Files.exists(out.resolve("src/z.txt")));
    }

    @Test
    public void stopFileDiscardsArchive() throws Exception {
        Path src = makeTree(dir);
        // The stop file exists before the run starts.
        Files.writeString(dir.resolve("stop.txt"), "");
        Path archive = dir.resolve("s.tc");
        compress(archive, src, "-cm=2", "-stop=" + dir.resolve("stop.txt"));
        // Stopping leaves no archive behind.
        assertFalse(Files.exists(archive));
    }

    @Test
    public void failuresReturnNegative() throws Exception {
        Path src = makeTree(dir);
        Path archive = dir.resolve("f.tc");
        String log = "-log=" + dir.resolve("f.log");
        // The output folder none/ does not exist, so compression fails with -3.
        run(-3, "-mode=c", log, dir.resolve("none/f.tc").toString(), src.toString());
        compress(archive, src, "-cm=2");
        // a failed action still lists the archive
        Files.writeString(dir.resolve("bad.act"), "-remove=\"src/none.txt\"");
        // 11 is the length of "top level a", the size shown on the a.txt line of the listing.
        assertTrue(run(-3, "-mode=a", "-actionFile=" + dir.resolve("bad.act"), log, archive.toString(), archive.toString()).contains("\nsrc/a.txt 11 "));
        Path cut = dir.resolve("cut.tc");
        // Keeping only the first 30 bytes truncates the archive, so both extracting it and acting
        // on it fail with -3.
        Files.write(cut, java.util.Arrays.copyOf(Files.readAllBytes(archive), 30));
        run(-3, "-mode=d", log, dir.resolve("cut") + "/", cut.toString());
        run(-3, "-mode=a", log, cut.toString(), cut.toString());
    }

    @Test
    public void usageErrors() throws Exception {
        Path src = makeTree(dir);
        String archive = dir.resolve("u.tc").toString();
        String log = "-log=" + dir.resolve("u.log");
        // This run omits -log and is still rejected as a usage error.
        run(-1, "-mode=c", "-R", archive, src.toString());
        run(-1, "-mode=c", "-cm=5", log, archive, src.toString());
        // 1000000 is refused as a part size, while the 1048576 used by compress is accepted.
        run(-1, "-mode=c", "-part=1000000", log, archive, src.toString());
        run(-1, "-mode=x", log, archive, src.toString());
        // No rejected run creates the archive.
        assertFalse(Files.exists(dir.resolve("u.tc")));
    }
}
