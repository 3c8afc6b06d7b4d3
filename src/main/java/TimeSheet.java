/*
 * Fills in and submits a web timesheet in Firefox for each listed period in the current or
 * previous month, using a template chosen by name. The user name, password and template are loaded
 * from a comma-separated file or, on the first run, asked for in dialogs and saved to it. main
 * then logs in through the user name and password form fields and reads the period dropdown. It
 * prints every option, and for each matching period it selects the template and overwrite before
 * clicking through submit, review and final submit.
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

public class TimeSheet {

	public static void main(String[] args)  {
		
		String uName = "";
		String template = "";
		String passWd="";
		String fileName="C:\\Temp\\timesheet.txt";
		String content="";
		if( new File(fileName).exists()) {
			System.out.println(" File Exists");
			
			try {
				// If reading fails, content stays empty, split returns a single element and
				// cred[1] below throws ArrayIndexOutOfBoundsException.
				content = new String ( Files.readAllBytes( Paths.get(fileName) ) );
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// stored as "user,password,template"
			String[] cred = content.split(",", 3);
			// The limit of 3 keeps later commas in the template: "JANE_DOE,pw,- Std, Week" yields
			// user "JANE_DOE", password "pw" and template "- Std, Week".
			uName = cred[0];
			passWd   = cred[1];
			template  = cred[2]; 
			
		}else {
			PrintWriter file;
			try {
				uName =  JOptionPane.showInputDialog("Enter your User name (ex JANE_DOE): ");
				passWd =  JOptionPane.showInputDialog("Enter your Pass Key  {saved under C:Temp:timesheet.txt }: ");
				// The "- " prefix matches the visible text of TemplateList entries. Cancelling the
				// dialog returns null, giving "- null".
				template = "- "+JOptionPane.showInputDialog("Enter your Fav. Template for WeekDays: ");
				// The constructor creates the file, so the setReadable calls below act on an
				// existing file.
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
			
			// Reports the outcome, because the exceptions above are only printed and the program
			// goes on to the browser either way.
			if( new File(fileName).exists()) {
				System.out.println("File Sucesfully Created !!! ");
			}else {
				System.out.println("File Not Created !!! ");
			}
			
		}
		WebDriver driver = new FirefoxDriver();
		String baseUrl = System.getProperty("baseUrl", "https://r12oracle.corp.example/");
		// Each findElement polls for up to 30 seconds, so the clicks below wait for page loads on
		// their own.
		driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
		driver.get(baseUrl + "/OA_HTML/RF.jsp?function_id=31937&resp_id=-1&resp_appl_id=-1&security_group_id=0&lang_code=US&oas=hLscmcS0Z_lm32bOUhn7tA..&params=XvNg98TLMd9nFBnBr3E2rtI1GFFo7Zn2oXG83pdsqvXmFZP28zAvUB4QqXZZGINZGc5Oakng36Kzb.nFLE0mO2IUho30.SYOLlL1KEFy6U6Qng40qNsW8xX3IuT88ArFOQ7AvluCEr3AytIERfbqKhp65lv-L234CuExt0vyiELI0emCdqokqnzjeBE0JXNZRx.X.O5rC93grL2btSoiCLFNQSnAmm.CK7IzEcvF2pDWro6oaeTJvPyob8eml3EbziJWBXeqi.7xEWLIw-FGwHnjehc2euz2IY0-9TXVPKMQWwYlTNAbgxWH15b3UwyeydRW4HKRbQyrbQSa20RUC44wLjmykZ78fHrYjwwrIXnGlP76prS82xbqX3L8rfoxIQy7DDWSgRmUHeoLFWwBQFOk64r-Cmte3PW1l6VpPJOUdhVkBuCHtmlNGBA2WVSg86ku.TRQKU01vQBbC5MlKA");
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat month_date = new SimpleDateFormat("MMM");
		String currMonth = month_date.format(cal.getTime());
		// last day of the previous month
		cal = Calendar.getInstance();
	    // Example: on 5 March currMonth is "Mar". Setting day 1 and subtracting one day lands on
	    // the last day of February, giving "Feb".
	    cal.set(Calendar.DATE, 1);
	    cal.add(Calendar.DATE, -1);
	    String  prevMonth = month_date.format(cal.getTime());
	    
		// The fields are cleared first so that a prefilled value is replaced, not appended to.
		driver.findElement(By.id("unamebean")).clear();
		driver.findElement(By.id("unamebean")).sendKeys(uName);
		driver.findElement(By.id("pwdbean")).clear();
		driver.findElement(By.id("pwdbean")).sendKeys(passWd);
		driver.findElement(By.id("SubmitButton")).click();
		driver.findElement(By.id("N62")).click();
		// The select's text holds one option per line. These lines drive both the printout below
		// and the loop.
		List<WebElement> options = driver.findElements(By.xpath("//select[@id='N62']"));
		String opts = options.get(0).getText();
		String [] lines = opts.split("\n");
		System.out.println("################### PRE PRINT");
		for (String line : lines){
			System.out.println(">> "+line);
		}
		for (int i=0; i< lines.length;i++){
			// A period matches when its label contains either month name, and each matching line
			// is submitted in turn.
			if(lines[i].contains(currMonth) || lines[i].contains(prevMonth) ) {
				System.out.println("Executing for Period of  : "+lines[i]);
				System.out.println("Select Latest Period");
				new Select(driver.findElement(By.id("N62"))).selectByVisibleText(lines[i]);
				System.out.println("Select Template");
				new Select (driver.findElement(By.id("TemplateList"))).selectByVisibleText(template);
				System.out.println("Select Overwrite");
				// A click toggles the checkbox, so it is clicked only when it is unticked.
				if(!driver.findElement(By.name("overwrite")).isSelected()) {
					driver.findElement(By.name("overwrite")).click();
				}
				driver.findElement(By.xpath("//button[@type='submit']")).click();
				driver.findElement(By.id("review_uixr")).click();
				driver.findElement(By.id("HxcSubmit_uixr")).click();
				// Goes back to the time-card entry page before the next matching period is tried.
				driver.findElement(By.id("HXC_TIMECARD_DIRECT")).click();
			}
		}
		System.out.println("#################### Execution complete ####################");
		System.out.println("Waiting for few seconds before close");
		driver.quit();
	}

}
