/*
 * Logs in to a web time-card application in Firefox and submits a timesheet from a chosen template
 * for each listed period that falls in the current or previous month. The user name, password and
 * template come from a comma-separated file on disk. On the first run they are asked for in
 * dialogs and written to that file. main then opens the browser, works out the month names, logs
 * in, moves to the time-card page and loops over the period options before closing the browser.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.support.ui.Select;

public class AllInOne {
	
	public static void main(String[] args) {
		    
		String uName = "";
		String template = "";
		String passWd="";
		String fileName="C:\\Temp\\timesheet.txt";
		String content="";
		if( new File(fileName).exists()) {
			System.out.println(" File Exists");
			
			try {
				// If reading fails, the stack trace is printed and content stays empty, so split
				// returns one element and cred[1] below throws ArrayIndexOutOfBoundsException.
				content = new String ( Files.readAllBytes( Paths.get(fileName) ) );
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// stored as "user,password,template"
			String[] cred = content.split(",", 3);
			// The limit of 3 keeps later commas inside the template: "JANE_DOE,pw,- Std, Week"
			// gives cred[2] = "- Std, Week". A password holding a comma shifts the fields:
			// "JANE_DOE,p,w,- Std" gives password "p" and template "w,- Std".
			uName = cred[0];
			passWd   = cred[1];
			template  = cred[2]; 
			
		}else {
			PrintWriter file;
			try {
				uName =  JOptionPane.showInputDialog("Enter your User name (ex JANE_DOE): ");
				passWd =  JOptionPane.showInputDialog("Enter your Pass Key  {saved under C:Temp:timesheet.txt }: ");
				// The "- " prefix matches how entries read in the TemplateList dropdown, as in "-
				// Standard Week". A cancelled dialog returns null, which yields "- null".
				template = "- "+JOptionPane.showInputDialog("Enter your Fav. Template for WeekDays: ");
				// The PrintWriter constructor creates the file, which must exist before the
				// setReadable calls below can change its permissions.
				file = new PrintWriter(fileName,"UTF-8");
				// the password is kept here: readable by its owner alone
				new File(fileName).setReadable(false, false);
				new File(fileName).setReadable(true, true);
				file.write(uName+","+passWd+","+template);
				file.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if( new File(fileName).exists()) {
				System.out.println("File Sucesfully Created !!! ");
			}else {
				System.out.println("File Not Created !!! ");
			}
			
		}


	WebDriver driver = new FirefoxDriver();
	String baseUrl = System.getProperty("baseUrl", "https://oracle.corp.example/");
	// Every findElement below polls for up to 30 seconds for its element, which lets each click
	// follow a page load without explicit waits.
	driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);

	driver.get(baseUrl + "OA_HTML/AppsLocalLogin.jsp?langCode=US&username="+uName);
	Calendar cal = Calendar.getInstance();
	SimpleDateFormat month_date = new SimpleDateFormat("MMM");
	String currMonth = month_date.format(cal.getTime());
	// last day of the previous month
	cal = Calendar.getInstance();
    // Example: run on 10 January, currMonth is "Jan". Day 1 minus one day is 31 December, so
    // prevMonth is "Dec". Names use the default locale.
    cal.set(Calendar.DATE, 1);
    cal.add(Calendar.DATE, -1);
    String  prevMonth = month_date.format(cal.getTime());
    
	driver.findElement(By.id("M__Ida")).sendKeys(passWd);
	driver.findElement(By.xpath("//img[@alt='Login']")).click();
	driver.findElement(By.linkText("NUAN India TimeCards")).click();
	driver.findElement(By.id("N73")).click();
	driver.findElement(By.id("HXC_TIMECARD_DIRECT")).click();
	List<WebElement> options = driver.findElements(By.xpath("//select[@id='N32']"));
	String opts = options.get(0).getText();
	// Each visible option of the period dropdown becomes one line. The array is built once, before
	// any submission changes the page.
	String [] lines = opts.split("\n");
	for (int i=0; i< lines.length;i++){
		if(lines[i].contains(currMonth) || lines[i].contains(prevMonth) ) {
			System.out.println("Executing for Period of  : "+lines[i]);
			System.out.println("Select Latest Period");
			new Select(driver.findElement(By.id("N32"))).selectByVisibleText(lines[i]);
			System.out.println("Select Template");
			new Select (driver.findElement(By.id("TemplateList"))).selectByVisibleText(template);
			System.out.println("Select Overwrite");
			// A click toggles the checkbox, so it is clicked only when it is not yet ticked.
			if(!driver.findElement(By.name("overwrite")).isSelected()) {
				driver.findElement(By.name("overwrite")).click();
			}
			System.out.println("Click Go to imporvise template after 10 secs");
			driver.findElement(By.xpath("//form[@id='DefaultFormName']/table/tbody/tr/td/table[2]/tbody/tr[5]/td/table/tbody/tr[3]/td[2]/table/tbody/tr/td/table/tbody/tr[3]/td[2]/table/tbody/tr/td[7]/a/img")).click();
			System.out.println("Click Save Button ");
			driver.findElement(By.xpath("//img[@title='Save']")).click();
			System.out.println("Click Continue Button");
			driver.findElement(By.xpath("//img[@title='Continue']")).click();
			System.out.println("Final Click Submit Button");
			driver.findElement(By.xpath("//img[@title='Submit']")).click();
			// Returns to the time-card entry page so that the next matching period can be
			// selected.
			driver.findElement(By.id("HXC_TIMECARD_DIRECT")).click();
		}
	
	}
	System.out.println("#################### Execution complete ####################");
	System.out.println("Waiting for few seconds before close");
	driver.quit();
}
}
