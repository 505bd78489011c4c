/*
 * Colors Kmelia keywords with one word rule: each listed keyword gets a bold colored token, and
 * every other word gets a token with no attribute.
 */
package obnonix.ui.editorstest;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class XMLTagScanner extends RuleBasedScanner {

	// the words of a Kmelia component or library text
	public static final String[] KEYWORDS = { "COMPONENT", "INTERFACE", "provides", "requires", "USES", "TYPES",
			"CONSTANTS", "VARIABLES", "SERVICES", "END_SERVICES", "provided", "required", "Interface", "extrequires",
			"intrequires", "subprovides", "calrequires", "Constants", "Variables", "Behavior", "init", "final", "end",
			"LIBRARY", "FUNCTIONS", "END_LIBRARY" };

	public XMLTagScanner(ColorManager manager) {
		IToken keyword = new Token(new TextAttribute(manager.getColor(new RGB(127, 0, 85)), null, SWT.BOLD));
		// Words are runs of Java identifier characters, so END_SERVICES is matched whole. Matching
		// is case-sensitive: in "COMPONENT Counter" only COMPONENT is bold, and "Provided" would
		// not be bold, while "provided" is.
		WordRule rule = new WordRule(new IWordDetector() {
			public boolean isWordStart(char c) {
				return Character.isJavaIdentifierStart(c);
			}

			public boolean isWordPart(char c) {
				return Character.isJavaIdentifierPart(c);
			}
		}, new Token(null));
		for (String word : KEYWORDS) {
			rule.addWord(word, keyword);
		}
		setRules(new IRule[] { rule });
	}
}
