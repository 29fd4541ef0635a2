/*
 * Stand-in for the window helper of the maker's standard library, which no registry serves: only
 * the members that this program calls.
 */
package it.garrera.std.util.io;

import java.awt.Component;

import javax.swing.JDialog;

public class WindowUtility {

    /**
     * Centres the dialog over the component and shows it; a modal dialog blocks until hidden.
     */
    public void openCenteredDialog(JDialog dialog, Component over) {
        dialog.setLocationRelativeTo(over);
        dialog.setVisible(true);
    }
}
