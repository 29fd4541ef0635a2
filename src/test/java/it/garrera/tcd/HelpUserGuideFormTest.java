/*
 * Opens the user guide dialog from the main window's menu, clicks each of its two buttons and
 * checks the one argument that the viewer writes to target/viewer-args.txt. viewerArgument clears
 * that record, clicks the button on the event thread, then waits until the record holds exactly
 * one line. The expected paths are built from the canonical working directory plus Doc, so the
 * test must run from the folder that holds Doc, and both guide files must exist there.
 */
package it.garrera.tcd;

import static it.garrera.tcd.GUITestSupport.dialog;
import static it.garrera.tcd.GUITestSupport.disposeWindows;
import static it.garrera.tcd.GUITestSupport.field;
import static it.garrera.tcd.GUITestSupport.menu;
import static it.garrera.tcd.GUITestSupport.showMainWindow;
import static it.garrera.tcd.GUITestSupport.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Both buttons of the user guide form, opened from the main window, hand an existing guide file to
 * the viewer: the stand-in firefox of src/test/bin, which the build puts first on the PATH.
 */
public class HelpUserGuideFormTest {

    /**
     * Relative, so it resolves against the working directory; each viewerArgument call reads it
     * after exactly one click.
     */
    private final Path recorded = Path.of("target", "viewer-args.txt");

    @AfterEach
    public void closeWindows() throws Exception {
        disposeWindows();
    }

    private String viewerArgument(HelpUserGuideForm form, String button) throws Exception {
        // Without the delete, the record left by the previous click would satisfy the wait below
        // at once and return the wrong path.
        Files.deleteIfExists(recorded);
        // doClick runs on the event dispatch thread, as Swing requires; the button is the one the
        // form holds in the field of that name.
        EventQueue.invokeLater(((JButton) field(form, button))::doClick);
        // Waiting for exactly one line keeps a record that is still being written from being read.
        waitUntil(() -> Files.exists(recorded) && Files.readAllLines(recorded).size() == 1);
        List<String> lines = Files.readAllLines(recorded);
        return lines.get(0);
    }

    @Test
    public void bothButtonsHandAGuideFileToTheViewer() throws Exception {
        TurboCompressorGUI frame = showMainWindow();
        menu(frame, "User Guide...");
        HelpUserGuideForm form = dialog(HelpUserGuideForm.class);
        // On Unix this gives, for example, /home/u/tcd/Doc/ for a project in /home/u/tcd.
        String dir = new File(".").getCanonicalPath() + File.separator + "Doc" + File.separator;

        String pdf = viewerArgument(form, "jUserGuidePdfButton");
        assertEquals(dir + "User_Guide.pdf", pdf);
        String html = viewerArgument(form, "jUserGuideHTMLButton");
        assertEquals(dir + "User_Guide" + File.separator + "index.htm", html);
        // Beyond the expected names, both paths must point at regular files that exist.
        assertTrue(Files.isRegularFile(Path.of(pdf)) && Files.isRegularFile(Path.of(html)));
    }
}
