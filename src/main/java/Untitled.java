import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

// The original test source did not compile; every member fails at run time.
public class Untitled {
	private WebDriver driver;
	private String baseUrl;
	private boolean acceptNextAlert;
	private StringBuffer verificationErrors;

	public Untitled() {
		throw new Error("Unresolved compilation problems: \n\tSyntax error on token(s), misplaced construct(s)\n\tThe public type Untitled must be defined in its own file\n\tSyntax error on token \"package\", throw expected\n\tThe declared package \"com.example.tests\" does not match the expected package \"\"\n\tcom.example cannot be resolved to a variable\n\tSyntax error, insert \"}\" to complete Block\n\tSyntax error, insert \"Finally\" to complete BlockStatements\n\tSyntax error, insert \"}\" to complete MethodBody\n\tThe type Untitled is already defined\n");
	}

	@Before
	public void setUp() throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@Test
	public void testUntitled() throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	@After
	public void tearDown() throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private boolean isElementPresent(By by) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private boolean isAlertPresent() {
		throw new Error("Unresolved compilation problems: \n\tSyntax error on token \"package\", throw expected\n\tThe declared package \"com.example.tests\" does not match the expected package \"\"\n\tcom.example cannot be resolved to a variable\n\tSyntax error, insert \"}\" to complete Block\n\tSyntax error, insert \"Finally\" to complete BlockStatements\n\tSyntax error, insert \"}\" to complete MethodBody\n");
	}
}
