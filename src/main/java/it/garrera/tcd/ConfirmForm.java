package it.garrera.tcd;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * Confirmation dialog declared by OpenForm and SaveChangesForm; neither shows it yet, so it holds
 * no components.
 */
public class ConfirmForm extends JDialog {

    public ConfirmForm(Frame parent, boolean modal) {
        super(parent, modal);
    }
}
