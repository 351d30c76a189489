/*
 * A small Swing application to try the tool on. main builds and shows the frame on the Event
 * Dispatch Thread, then keeps the main thread copying console lines into a label until the console
 * closes. The frame mixes Border, Grid, GridBag and Card layouts, a titled border, anonymous
 * listeners, a button that opens a modal dialog, and the menu items and checkbox supplied by
 * FenraDorGUIFactory.
 */
package example;

import fenrador.FenraDorGUIFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * A short Swing application to try GUI Finder on: start it with
 * java -javaagent:../dist/gui-finder-1.2.4.jar -cp target/classes example.ExampleApp
 */
public class ExampleApp {

	private JFrame frame;

	/**
	 * Written from the Event Dispatch Thread by a button's listener and from the main thread by
	 * showConsoleLines.
	 */
	private JLabel consoleLabel;

	public static void main(String[] args) throws Exception {
		final ExampleApp exampleApp = new ExampleApp();
		// invokeAndWait returns only after the frame is built, so consoleLabel is set before
		// showConsoleLines uses it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				exampleApp.buildFrame();
			}
		});
		// Blocks on the main thread until the console reaches end of stream.
		exampleApp.showConsoleLines();
	}

	private void buildFrame() {
		frame = new JFrame("GUI Finder example");
		// EXIT_ON_CLOSE ends the JVM even while the main thread still waits in readLine.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		JMenuBar menuBar = new JMenuBar();
		JMenu menu = new JMenu("Tools");
		// The factory fills the Tools menu with its items.
		FenraDorGUIFactory.addMenuItems(menu);
		menuBar.add(menu);
		frame.setJMenuBar(menuBar);

		JPanel titledPanel = new JPanel();
		titledPanel.setBorder(new TitledBorder("Console"));
		consoleLabel = new JLabel("Type a line in the console");
		titledPanel.add(consoleLabel);
		titledPanel.add(FenraDorGUIFactory.createEnabledJCheckBox());
		frame.add(titledPanel, BorderLayout.NORTH);

		// The 2 by 2 grid holds exactly the four buttons added below.
		JPanel gridPanel = new JPanel(new GridLayout(2, 2));
		JButton anonymousListenerButton = new JButton("Anonymous listener");
		anonymousListenerButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				consoleLabel.setText("The anonymous listener was called");
			}
		});
		gridPanel.add(anonymousListenerButton);
		JButton dialogButton = new JButton("Modal dialog");
		dialogButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showDialog();
			}
		});
		gridPanel.add(dialogButton);
		gridPanel.add(new JButton("Three"));
		gridPanel.add(new JButton("Four"));
		frame.add(gridPanel, BorderLayout.CENTER);

		JPanel formPanel = new JPanel(new GridBagLayout());
		// Default constraints place the label in the first cell, with no extra width.
		formPanel.add(new JLabel("Name "), new GridBagConstraints());
		GridBagConstraints textFieldConstraints = new GridBagConstraints();
		textFieldConstraints.gridx = 1;
		// weightx 1 with HORIZONTAL fill gives the text field, in column 1, all the extra width of
		// the row.
		textFieldConstraints.weightx = 1;
		textFieldConstraints.fill = GridBagConstraints.HORIZONTAL;
		formPanel.add(new JTextField(20), textFieldConstraints);
		frame.add(formPanel, BorderLayout.SOUTH);

		final JPanel cardPanel = new JPanel(new CardLayout());
		cardPanel.add(new JLabel("First card"), "first");
		cardPanel.add(new JLabel("Second card"), "second");
		JButton nextCardButton = new JButton("Next card");
		nextCardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((CardLayout) cardPanel.getLayout()).next(cardPanel);
			}
		});
		JPanel cardsPanel = new JPanel(new BorderLayout());
		cardsPanel.add(cardPanel, BorderLayout.CENTER);
		cardsPanel.add(nextCardButton, BorderLayout.SOUTH);
		// The card panel and its button together take the EAST slot of the frame.
		frame.add(cardsPanel, BorderLayout.EAST);

		// pack sizes the frame to its components' preferred sizes before it is shown.
		frame.pack();
		frame.setVisible(true);
	}

	private void showDialog() {
		// The dialog is modal, so setVisible below blocks inside the button's listener until the
		// dialog closes.
		JDialog dialog = new JDialog(frame, "Modal dialog", true);
		dialog.add(new JLabel("A modal dialog: GUI Finder's inspector opens as a modal dialog here"));
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
	}

	/**
	 * Shows every console line in the label. The GUI Finder thread has taken System.in over by now
	 * and hands on every line that is not its own command. setText is called from this thread, off
	 * the Event Dispatch Thread, so with EDTv on GUI Finder reports it.
	 */
	private void showConsoleLines() throws IOException {
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		// The loop ends when readLine returns null at the end of the console stream.
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			consoleLabel.setText(line);
		}
	}
}
