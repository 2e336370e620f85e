/*
 * Edits a note's text and font size in a modal dialog. The constructor takes the starting values,
 * createDialogArea shows them, and okPressed copies the fields back before the dialog closes.
 * getValue and getFontSize therefore return the edited values after OK and the starting ones after
 * Cancel.
 */
package com.ibm.wbit.ui.solution.editor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits a sticky note's text and font size.
 */
public class EditStickyNoteDialog extends Dialog {
	/**
	 * Used when no starting size is given.
	 */
	public static final String DEFAULT_FONT_SIZE = "12"; //$NON-NLS-1$
	/**
	 * Only the offered choices; the combo is editable, so any typed text can come back as the
	 * size.
	 */
	private static final String[] FONT_SIZES = { "8", "10", "12", "14", "16", "18", "24", "36" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	private String value;
	private String fontSize;
	private Text fText;
	private Combo fFontSize;

	public EditStickyNoteDialog(Shell parentShell, String initialText, String initialFontSize) {
		super(parentShell);
		value = initialText;
		fontSize = initialFontSize;
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Edit Sticky Note"); //$NON-NLS-1$
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		fText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 2;
		data.widthHint = 300;
		data.heightHint = 120;
		fText.setLayoutData(data);
		// A null starting text shows as an empty field.
		fText.setText(value == null ? "" : value); //$NON-NLS-1$
		new Label(area, SWT.NONE).setText("Font size:"); //$NON-NLS-1$
		fFontSize = new Combo(area, SWT.DROP_DOWN);
		fFontSize.setItems(FONT_SIZES);
		// A size that is not in the list still shows as typed text.
		fFontSize.setText(fontSize == null ? DEFAULT_FONT_SIZE : fontSize);
		return area;
	}

	protected void okPressed() {
		// Read here because the widgets are disposed once the dialog closes.
		value = fText.getText();
		fontSize = fFontSize.getText();
		super.okPressed();
	}

	/**
	 * @return the note's text
	 */
	public String getValue() {
		return value;
	}

	public String getFontSize() {
		return fontSize;
	}
}
