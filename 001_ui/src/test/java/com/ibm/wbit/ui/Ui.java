package com.ibm.wbit.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The test thread's display: spins the event loop and answers the dialogs that open, as a user would.
 */
public class Ui {
	public static final Display display = Display.getDefault();

	/** the title and texts of each dialog answered */
	public static final List<String> dialogs = new ArrayList<String>();

	/** the text of the button to press in the next dialogs; null closes them */
	public static String answer;

	/** what to do with a dialog before it is answered, e.g. fill in its fields */
	public static Consumer<Shell> fill;

	static {
		display.timerExec(50, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					// wizards are driven by their own tests
					if (shell.getData() instanceof Window && !(shell.getData() instanceof WizardDialog) && shell.isVisible()) {
						answer(shell);
					}
				}
				display.timerExec(50, this);
			}
		});
	}

	private static void answer(Shell shell) {
		StringBuilder texts = new StringBuilder(shell.getText());
		collect(shell, texts);
		dialogs.add(texts.toString());
		if (fill != null) {
			fill.accept(shell);
		}
		Button button = answer == null ? null : button(shell, answer);
		if (button != null) {
			button.notifyListeners(SWT.Selection, new Event());
		} else {
			((Window) shell.getData()).close();
		}
	}

	private static void collect(Composite composite, StringBuilder texts) {
		for (Control c : composite.getChildren()) {
			if (c instanceof Label) {
				texts.append('|').append(((Label) c).getText());
			} else if (c instanceof Composite) {
				collect((Composite) c, texts);
			}
		}
	}

	public static Button button(Composite composite, String text) {
		for (Control c : composite.getChildren()) {
			if (c instanceof Button && text.equals(((Button) c).getText().replace("&", ""))) {
				return (Button) c;
			}
			Button found = c instanceof Composite ? button((Composite) c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Spins the event loop for the given time, or until the thread ends when one is given. */
	public static void spin(Thread thread, long millis) {
		long end = System.currentTimeMillis() + millis;
		while ((thread != null && thread.isAlive()) || System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (thread != null && !thread.isAlive() && System.currentTimeMillis() >= end) {
				break;
			}
		}
		while (display.readAndDispatch()) {
			// run what the thread left queued
		}
	}
}
