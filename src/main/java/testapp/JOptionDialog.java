/*
 * A modal dialog base class: a subclass supplies its input panel and the map read from it, and
 * showDialog adds OK and Cancel buttons around that panel and hands back the map only when OK is
 * pressed.
 */
package testapp;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public abstract class JOptionDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private HashMap<String, Object> options;

	public JOptionDialog(JFrame _parent, String _title) {
		// The true flag makes the dialog modal, so setVisible(true) in showDialog does not return
		// until the dialog is disposed.
		super(_parent, _title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	} // JOptionDialog

	public abstract JPanel getNorthPanel();

	public abstract HashMap<String, Object> getOptions();

	/**
	 * Shows the dialog modally; returns getOptions() after OK, null after Cancel or closing.
	 */
	public HashMap<String, Object> showDialog() {
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		// Options are read before dispose, so getOptions still sees the inputs as they were when
		// OK was pressed.
		ok.addActionListener(e -> { options = getOptions(); dispose(); });
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(ok);
		buttons.add(cancel);

		add(getNorthPanel(), BorderLayout.NORTH);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getParent());
		setVisible(true);
		// Only the OK listener assigns options; Cancel or closing leaves the field as it was
		// before.
		return options;
	} // showDialog
}
