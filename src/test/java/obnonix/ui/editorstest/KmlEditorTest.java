/*
 * Runs inside a workbench: each test writes Kmelia files into a project named p, opens them
 * through the IDE, and checks the chosen editor, keyword styling, and the completion proposals
 * given for text typed at chosen offsets. This includes names read from a USES library and names
 * updated after a save. Text typed to ask for proposals is removed at once, and editors are closed
 * after each test.
 */
package obnonix.ui.editorstest;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class KmlEditorTest {

	/**
	 * Tests take their offsets from indexOf on this text: "next :=" lies in increment's Behavior
	 * and "count := 0" in reset's.
	 */
	private static final String COUNTER = """
			COMPONENT Counter
			INTERFACE
			  provides : {increment, reset}
			  requires : {notify}
			USES {MathLib}
			TYPES
			  Level : Integer
			CONSTANTS
			  maxValue : Integer := 100
			VARIABLES
			  count : Integer
			SERVICES
			  provided increment (step : Integer) : Integer
			  Interface
			    extrequires : {notify}
			    intrequires : {reset}
			  Variables
			    next : Integer
			  Behavior
			    init i
			    final f
			    { i -- next := count + step --> f }
			  end

			  provided reset () : Void
			  Interface
			    calrequires : {}
			  Behavior
			    init i
			    final f
			    { i -- count := 0 --> f }
			  end
			END_SERVICES
			""";

	/**
	 * Tests that open COUNTER first write this as MathLib.kml, the name that COUNTER's USES gives.
	 */
	private static final String MATHLIB = """
			LIBRARY MathLib
			TYPES
			  Ratio : Integer
			CONSTANTS
			  zero : Integer := 0
			FUNCTIONS
			  max (a : Integer, b : Integer) : Integer
			END_LIBRARY
			""";

	@AfterEach
	public void closeEditors() {
		// With false, editors close without prompting, so unsaved edits are discarded.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
	}

	/**
	 * Creates and opens the project on first use, and deletes any file of the same name, so the
	 * new file holds exactly text as UTF-8.
	 */
	private IFile create(String name, String text) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFile file = project.getFile(name);
		if (file.exists()) {
			file.delete(true, null);
		}
		file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, null);
		return file;
	}

	private XMLEditor open(String name, String text) throws Exception {
		IFile file = create(name, text);
		// Fails unless the workbench chose XMLEditor for the file name, and returns the editor
		// already cast.
		return assertInstanceOf(XMLEditor.class,
				IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file));
	}

	private IDocument document(XMLEditor editor) {
		return editor.getDocumentProvider().getDocument(editor.getEditorInput());
	}

	// the proposals of the editor's content assist processor, as its configuration registers it
	private List<ICompletionProposal> propose(XMLEditor editor, int offset) {
		ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
		// getContentAssistant never reads its viewer argument, so null is passed.
		return List.of(new XMLConfiguration(new ColorManager(), editor).getContentAssistant(null)
				.getContentAssistProcessor(IDocument.DEFAULT_CONTENT_TYPE).computeCompletionProposals(viewer, offset));
	}

	// types text at offset, takes the display strings of the proposals after it, and removes the text
	private List<String> typeAndPropose(XMLEditor editor, int offset, String typed) throws Exception {
		// Example: typing "ne" at the increment offset asks for proposals two characters later and
		// then deletes them, so later calls can reuse the same offsets.
		document(editor).replace(offset, 0, typed);
		List<String> shown = propose(editor, offset + typed.length()).stream()
				.map(ICompletionProposal::getDisplayString).toList();
		document(editor).replace(offset, typed.length(), "");
		return shown;
	}

	private void apply(XMLEditor editor, String text, String chosen) {
		// Replaces the whole document and asks for proposals at its end; orElseThrow fails the
		// test when no proposal shows exactly chosen.
		document(editor).set(text);
		propose(editor, text.length()).stream().filter(p -> p.getDisplayString().equals(chosen)).findFirst()
				.orElseThrow().apply(document(editor));
	}

	@Test
	public void opensKmlFileInXMLEditor() throws Exception {
		open("x.kml", "");
		assertEquals(Bundle.ACTIVE, Platform.getBundle("OBNONIX_PLUGIN_UI").getState());
	}

	@Test
	public void highlightsKeywords() throws Exception {
		StyledText text = (StyledText) open("h.kml", "COMPONENT Counter").getAdapter(Control.class);
		// "Counter" starts at offset 10, so offset 12 falls inside the name.
		StyleRange keyword = text.getStyleRangeAtOffset(0), name = text.getStyleRangeAtOffset(12);
		assertEquals(SWT.BOLD, keyword.fontStyle);
		assertNotNull(keyword.foreground);
		assertTrue(name == null || name.foreground == null && name.fontStyle == SWT.NORMAL);
	}

	@Test
	public void proposesKeywordsAndTemplatesInPlaceOfTheWordTyped() throws Exception {
		XMLEditor editor = open("a.kml", "");
		// Display strings end with a space after "keyword", and that space belongs in the expected
		// string.
		assertTrue(typeAndPropose(editor, 0, "COM").contains("COMPONENT - keyword "));
		apply(editor, "COMPONENT Counter\nSER", "SERVICES - keyword ");
		// Applying the proposal replaces the typed prefix SER rather than appending after it.
		assertEquals("COMPONENT Counter\nSERVICES", document(editor).get());
		apply(editor, "tr", "transition");
		assertEquals("{ i -- action --> f }", document(editor).get());
	}

	@Test
	public void emptyPrefixGivesEveryTemplateAndNothingElse() throws Exception {
		create("MathLib.kml", MATHLIB);
		// With an empty prefix only the three templates come back, in this order.
		assertEquals(List.of("COMPONENT - component skeleton", "provided - service with its Interface and Behavior",
				"transition"), typeAndPropose(open("Counter.kml", COUNTER), COUNTER.indexOf("next :="), ""));
	}

	@Test
	public void proposesTheNamesTheComponentDeclaresAndReloadsOnSave() throws Exception {
		create("MathLib.kml", MATHLIB);
		XMLEditor editor = open("Counter.kml", COUNTER);
		int increment = COUNTER.indexOf("next :="), reset = COUNTER.indexOf("count := 0");
		assertTrue(typeAndPropose(editor, increment, "c").contains("count : Integer - comp. Counter"));
		assertTrue(typeAndPropose(editor, increment, "ne").contains("next : Integer - service increment"));
		assertTrue(typeAndPropose(editor, increment, "ma").containsAll(List.of("maxValue : Integer - comp. Counter",
				"max (a : Integer, b : Integer) : Integer - lib. MathLib")));
		// The double space after the dash is part of the expected strings.
		assertTrue(typeAndPropose(editor, increment, "Le").contains("Level -  comp. Counter"));
		assertTrue(typeAndPropose(editor, increment, "Ra").contains("Ratio -  lib. MathLib"));
		assertTrue(typeAndPropose(editor, increment, "no").contains("notify -  ext required service"));
		assertTrue(typeAndPropose(editor, increment, "__").containsAll(List.of("CALLER channel", "SELF channel")));
		// Inside reset, increment's local next and its ext required notify are not offered.
		assertEquals(List.of(), typeAndPropose(editor, reset, "ne"));
		assertEquals(List.of(), typeAndPropose(editor, reset, "no"));
		assertEquals(List.of(), typeAndPropose(editor, increment, "to"));
		// The inserted "  total : Integer\n" is 18 characters long, so increment + 18 points to
		// the same place in the edited text.
		document(editor).replace(COUNTER.indexOf("  count : Integer"), 0, "  total : Integer\n");
		// Before the save "to" gives nothing; after it, the new variable is the only proposal.
		editor.doSave(null);
		assertEquals(List.of("total : Integer - comp. Counter"), typeAndPropose(editor, increment + 18, "to"));
	}

	@Test
	public void keepsTemplatesAndKeywordsWhenTheComponentCannotBeRead() throws Exception {
		// The first text has no COMPONENT header, and the second uses a library that has no file
		// in the project.
		for (String text : List.of("provided x () : Void\n", "COMPONENT Broken\nUSES {Missing}\nVARIABLES\n  v : Integer\n")) {
			XMLEditor editor = open("broken.kml", text);
			assertNull(editor.getCurrentComponent());
			// Without a component, "pro" still gives the template first and then the two keywords
			// in KEYWORDS order.
			assertEquals(List.of("provided - service with its Interface and Behavior", "provides - keyword ",
					"provided - keyword "), typeAndPropose(editor, text.length(), "pro"));
			// Closes the editor before the next iteration deletes and recreates broken.kml.
			closeEditors();
		}
	}
}
