package com.ibm.wbit.ui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Gives the labels and buttons under a composite unique keyboard mnemonics.
 */
public class UIMnemonics {

	/**
	 * Each label and button without a mnemonic gets the first letter of its text that no other one
	 * uses; on a wizard page the letters of the wizard's own buttons (Back, Next, Finish, Cancel) are
	 * left to them.
	 */
	public static void setWizardPageMnemonics(Composite composite, boolean wizardPage) {
		Set<Character> used = new HashSet<Character>();
		if (wizardPage) {
			for (char c : "bnfc".toCharArray()) { //$NON-NLS-1$
				used.add(Character.valueOf(c));
			}
		}
		setMnemonics(composite, used);
	}

	private static void setMnemonics(Composite composite, Set<Character> used) {
		for (Control control : composite.getChildren()) {
			if (control instanceof Button) {
				((Button) control).setText(withMnemonic(((Button) control).getText(), used));
			} else if (control instanceof Label) {
				((Label) control).setText(withMnemonic(((Label) control).getText(), used));
			} else if (control instanceof Composite) {
				setMnemonics((Composite) control, used);
			}
		}
	}

	private static String withMnemonic(String text, Set<Character> used) {
		if (text.indexOf('&') >= 0) {
			used.add(Character.valueOf(Character.toLowerCase(text.charAt(text.indexOf('&') + 1))));
			return text;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = Character.toLowerCase(text.charAt(i));
			if (Character.isLetterOrDigit(c) && used.add(Character.valueOf(c))) {
				return text.substring(0, i) + '&' + text.substring(i);
			}
		}
		return text;
	}
}
