/*
 * Runs each time-entry program's main against a local TimeEntrySite and checks which timecards the
 * site recorded. Each test starts a fresh site on a free port and points the programs at it
 * through the baseUrl system property. The stored credentials file is removed before and after
 * each test, so no test starts with credentials left by another. The first-run tests answer the
 * programs' input dialogs from a second thread by polling the Swing windows, while main blocks the
 * test thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;

/** Each program against the stand-in site, through its own main. */
public class TimecardsTest {
	private static final File CREDENTIALS = new File("C:\\Temp\\timesheet.txt");
	private TimeEntrySite site;

	@Before
	public void startSite() throws Exception {
		// Port 0 lets the system choose a free port, which port() reads back for the URL.
		site = new TimeEntrySite(0, "JANE_DOE", "welcome1", "Standard Week", "Half Day");
		System.setProperty("baseUrl", "http://127.0.0.1:" + site.port() + "/");
		CREDENTIALS.delete();
	}

	@After
	public void stopSite() {
		site.stop();
		CREDENTIALS.delete();
	}

	@Test
	public void allInOneSubmitsThisAndLastMonthsPeriods() throws Exception {
		// The stored line is user, password and template, with the template carrying the "- "
		// prefix that the site's template list puts on each option.
		Files.writeString(CREDENTIALS.toPath(), "JANE_DOE,welcome1,- Standard Week");
		AllInOne.main(new String[0]);
		assertSubmitted();
	}

	@Test
	public void timeSheetSubmitsThisAndLastMonthsPeriods() throws Exception {
		Files.writeString(CREDENTIALS.toPath(), "JANE_DOE,welcome1,- Standard Week");
		TimeSheet.main(new String[0]);
		assertSubmitted();
	}

	@Test
	public void firstRunAsksStoresAndUsesTheCredentials() throws Exception {
		// main blocks while each dialog is open, so the answers come from another thread, in the
		// order user name, password, template.
		Thread answers = new Thread(() -> answer("JANE_DOE", "welcome1", "Standard Week"));
		answers.start();
		AllInOne.main(new String[0]);
		answers.join();
		assertEquals("JANE_DOE,welcome1,- Standard Week", Files.readString(CREDENTIALS.toPath()));
		// Reading POSIX permissions throws UnsupportedOperationException on a file system without
		// them, so this check needs a POSIX system; the expected value is read and write for the
		// owner only.
		assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(CREDENTIALS.toPath())));
		assertSubmitted();
	}

	@Test
	public void firstRunWithoutTheTempFolderStillAsksAndUsesTheCredentials() throws Exception {
		// The credentials path becomes a link to a file in a folder that does not exist, so
		// nothing can be read or created through it; only the submissions are checked.
		Files.createSymbolicLink(CREDENTIALS.toPath(), Paths.get("missing-temp-folder", "timesheet.txt").toAbsolutePath());
		Thread answers = new Thread(() -> answer("JANE_DOE", "welcome1", "Standard Week"));
		answers.start();
		AllInOne.main(new String[0]);
		answers.join();
		assertSubmitted();
	}

	@Test
	public void untitledSubmitsTheNewestPeriod() {
		// Untitled is itself a JUnit class, so it is run through JUnitCore and its result is
		// checked here.
		assertTrue(JUnitCore.runClasses(Untitled.class).wasSuccessful());
		assertEquals(List.of(new TimeEntrySite.Timecard("JANE_DOE", TimeEntrySite.periods().get(0), "- Standard Week", true)), site.submitted);
	}

	/** One timecard, with the template and overwrite, for each period of this or last month; none for the others. */
	private void assertSubmitted() {
		SimpleDateFormat month = new SimpleDateFormat("MMM");
		Calendar lastMonth = Calendar.getInstance();
		// Day 0 rolls back to the last day of the month before, so a run on the 10th of March
		// gives a date in February.
		lastMonth.set(Calendar.DATE, 0);
		String current = month.format(Calendar.getInstance().getTime()), previous = month.format(lastMonth.getTime());
		List<TimeEntrySite.Timecard> expected = new ArrayList<>();
		for (String period : TimeEntrySite.periods()) {
			// Matching the "MMM" name anywhere in the period also keeps a week where only the
			// start or only the end falls in these months; ten weeks are too few for a name to
			// match the same month a year earlier.
			if (period.contains(current) || period.contains(previous)) {
				expected.add(new TimeEntrySite.Timecard("JANE_DOE", period, "- Standard Week", true));
			}
		}
		// List equality is ordered, so the programs must submit the periods newest first, as
		// periods() lists them.
		assertEquals(expected, site.submitted);
	}

	/** Answers each input dialog in turn: sets the text field of the showing JDialog, then presses its OK button. */
	private static void answer(String... texts) {
		for (String text : texts) {
			boolean[] answered = {false};
			// Keeps polling until a showing dialog has both a text field and an OK button.
			while (!answered[0]) {
				try {
					// Swing components are read and changed on the event dispatch thread.
					SwingUtilities.invokeAndWait(() -> {
						for (Window w : Window.getWindows()) {
							if (w instanceof JDialog && w.isShowing()) {
								JTextField field = null;
								JButton ok = null;
								for (Component c : components((JDialog) w)) {
									// The last text field and the last OK button found are the
									// ones used.
									field = c instanceof JTextField ? (JTextField) c : field;
									ok = c instanceof JButton && "OK".equals(((JButton) c).getText()) ? (JButton) c : ok;
								}
								if (field != null && ok != null) {
									field.setText(text);
									ok.doClick();
									answered[0] = true;
								}
							}
						}
					});
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Depth first, so fields inside nested panels are found too.
	 */
	private static List<Component> components(Container container) {
		List<Component> all = new ArrayList<>();
		for (Component c : container.getComponents()) {
			all.add(c);
			if (c instanceof Container) {
				all.addAll(components((Container) c));
			}
		}
		return all;
	}
}
