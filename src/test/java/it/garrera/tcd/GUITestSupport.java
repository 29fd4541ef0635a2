/*
 * Drives the real window and dialogs from a test thread. Every read or change of Swing state goes
 * through onEdt, and clicks are posted with invokeLater so that a modal dialog does not block the
 * test. Tests wait for dialogs or states with waitUntil, which polls on the event thread.
 */
package it.garrera.tcd;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.text.JTextComponent;

/**
 * Drives the real window and dialogs from a test thread: menu and button clicks, fields by name,
 * and waits for modal dialogs.
 */
public class GUITestSupport {

    public static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        // invokeAndWait blocks until the call ends; the AtomicReference carries the result out of
        // the lambda, and a checked exception is rewrapped so it can leave the Runnable.
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    public static TurboCompressorGUI showMainWindow() throws Exception {
        return onEdt(() -> {
            TurboCompressorGUI gui = new TurboCompressorGUI();
            gui.setVisible(true);
            return gui;
        });
    }

    public static void disposeWindows() throws Exception {
        onEdt(() -> {
            // Disposes every window the JVM knows of, including hidden dialogs.
            for (Window window : Window.getWindows()) window.dispose();
            return null;
        });
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 600 polls 100 ms apart give about a minute before the test fails.
        for (int i = 0; i < 600; i++) {
            if (onEdt(condition)) return;
            Thread.sleep(100);
        }
        fail("condition not met in time");
    }

    /**
     * Clicks the menu item later on the event thread, since the dialog it opens is modal.
     */
    public static void menu(JFrame frame, String text) throws Exception {
        AbstractButton item = onEdt(() -> {
            for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
                JMenu menu = frame.getJMenuBar().getMenu(i);
                for (int j = 0; j < menu.getItemCount(); j++) {
                    // The first item whose text equals the argument exactly, across menus in bar
                    // order.
                    if (menu.getItem(j).getText().equals(text)) return menu.getItem(j);
                }
            }
            return null;
        });
        // A null item makes the method reference throw NullPointerException here.
        EventQueue.invokeLater(item::doClick);
    }

    /**
     * Waits for a showing dialog of the type.
     */
    public static <T extends Window> T dialog(Class<T> type) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                // If several showing dialogs match, the last one in the list wins.
                if (type.isInstance(window) && window.isShowing()) found.set(type.cast(window));
            }
            return found.get() != null;
        });
        return found.get();
    }

    public static void click(Container container, String text) throws Exception {
        AbstractButton button = onEdt(() -> find(container, AbstractButton.class, text));
        EventQueue.invokeLater(button::doClick);
    }

    public static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // With a text given, every match is cast to AbstractButton, so a text should be passed
            // only with a button type; the search is depth-first.
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) return type.cast(component);
            if (component instanceof Container) {
                T inner = find((Container) component, type, text);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void type(Object form, String fieldName, String text) throws Exception {
        JTextComponent component = (JTextComponent) field(form, fieldName);
        onEdt(() -> {
            component.setText(text);
            return null;
        });
    }

    /**
     * Reads the message of the showing MessageForm, checks that its OK button shows whole, and
     * closes it.
     */
    public static String message() throws Exception {
        MessageForm form = dialog(MessageForm.class);
        String text = onEdt(() -> ((javax.swing.JLabel) field(form, "jMessageLabel")).getText());
        waitUntil(() -> {
            AbstractButton ok = find(form, AbstractButton.class, "OK");
            // Polled because layout may finish after the dialog appears; the check holds once OK's
            // bottom edge lies within its panel.
            return ok.getY() + ok.getHeight() <= ok.getParent().getHeight();
        });
        click(form, "OK");
        return text;
    }
}
