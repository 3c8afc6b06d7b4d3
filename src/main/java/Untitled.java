/*
 * A JUnit 4 test that replays a recorded browser session with fixed credentials. It logs in, opens
 * the time-card page, applies the "- Standard Week" template with overwrite, then saves, continues
 * and submits. setUp starts Firefox before the test. tearDown quits it afterwards and then fails
 * the test if any caught assertion left a message.
 */
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.NoAlertPresentException;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.support.ui.Select;

public class Untitled {
	private WebDriver driver;
	private String baseUrl;
	private boolean acceptNextAlert = true;
	/**
	 * Collects the messages of assertions caught in the test, so that a check can fail without
	 * stopping it. tearDown turns them into one failure.
	 */
	private StringBuffer verificationErrors = new StringBuffer();

	@Before
	public void setUp() throws Exception {
		driver = new FirefoxDriver();
		baseUrl = System.getProperty("baseUrl", "https://oracle.corp.example/");
		driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
	}

	@Test
	public void testUntitled() throws Exception {
		driver.get(baseUrl + "OA_HTML/AppsLocalLogin.jsp?langCode=US&username=JANE_DOE");
		driver.findElement(By.id("M__Ida")).clear();
		driver.findElement(By.id("M__Ida")).sendKeys("welcome1");
		driver.findElement(By.xpath("//img[@alt='Login']")).click();
		driver.findElement(By.linkText("NUAN India TimeCards")).click();
		driver.findElement(By.id("N73")).click();
		driver.findElement(By.id("HXC_TIMECARD_DIRECT")).click();
		new Select(driver.findElement(By.id("TemplateList"))).selectByVisibleText("- Standard Week");
		// Clicks the checkbox whatever its state, which toggles it.
		driver.findElement(By.name("overwrite")).click();
		driver.findElement(By.xpath("//form[@id='DefaultFormName']/table/tbody/tr/td/table[2]/tbody/tr[5]/td/table/tbody/tr[3]/td[2]/table/tbody/tr/td/table/tbody/tr[3]/td[2]/table/tbody/tr/td[7]/a/img")).click();
		driver.findElement(By.xpath("//img[@title='Save']")).click();
		driver.findElement(By.xpath("//img[@title='Continue']")).click();
		driver.findElement(By.xpath("//img[@title='Submit']")).click();
		try {
			assertTrue(isElementPresent(By.id("HXC_TIMECARD_DIRECT")));
		} catch (Error e) {
			verificationErrors.append(e.toString());
		}
	}

	@After
	public void tearDown() throws Exception {
		// The browser is quit before failing, so fail does not prevent it from closing.
		driver.quit();
		String verificationErrorString = verificationErrors.toString();
		if (!"".equals(verificationErrorString)) {
			fail(verificationErrorString);
		}
	}

	/**
	 * Relies on findElement throwing NoSuchElementException. With the 30-second implicit wait, an
	 * absent element costs that full wait before false is returned.
	 */
	private boolean isElementPresent(By by) {
		try {
			driver.findElement(by);
			return true;
		} catch (NoSuchElementException e) {
			return false;
		}
	}

	/**
	 * switchTo().alert() throws NoAlertPresentException when no alert is open, which maps to
	 * false.
	 */
	private boolean isAlertPresent() {
		try {
			driver.switchTo().alert();
			return true;
		} catch (NoAlertPresentException e) {
			return false;
		}
	}
}
