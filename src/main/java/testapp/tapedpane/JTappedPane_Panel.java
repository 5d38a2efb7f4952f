package testapp.tapedpane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.text.NumberFormatter;

public abstract class JTappedPane_Panel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param _tabbedPane the tabbed pane that shows this panel, or null; the panel lays itself out
	 *        alone
	 */
	public JTappedPane_Panel(JTabbedPane _tabbedPane) {
		super(new GridBagLayout());
	} // JTappedPane_Panel

	public abstract void refreshResource();

	/**
	 * A field for whole numbers not below _minimum; other text is not taken and the field keeps
	 * its last value.
	 */
	public JFormattedTextField getFormtedTextFieldInstance_Integer(int _minimum) {
		NumberFormat format = NumberFormat.getIntegerInstance();
		// Without grouping, 1000 shows as 1000, not 1,000.
		format.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(format);
		// NumberFormat parses to Long; this makes getValue return Integer.
		formatter.setValueClass(Integer.class);
		// Lower values are rejected and the last value stays.
		formatter.setMinimum(_minimum);
		// Each valid keystroke commits, so getValue is current without leaving the field.
		formatter.setCommitsOnValidEdit(true);
		return new JFormattedTextField(formatter);
	} // getFormtedTextFieldInstance_Integer

	/**
	 * Puts the label on the left and the input on the right, in the given row.
	 */
	public void addSimpleLabelAndInputRow(int _row, String _label, JComponent _input) {
		// The same constraints serve both cells, since GridBagLayout keeps its own copy on add.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = _row;
		c.insets = new Insets(4, 4, 4, 4);
		// Left-aligns both label and input within their cells.
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel(_label), c);
		c.gridx = 1;
		add(_input, c);
	} // addSimpleLabelAndInputRow
}
