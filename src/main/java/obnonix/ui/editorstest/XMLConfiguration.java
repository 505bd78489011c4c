/*
 * Sets up a source viewer for Kmelia text: keyword coloring through an XMLTagScanner that takes
 * its colors from the shared ColorManager, and content assist through a CompletionProcessor bound
 * to the editor, both for the default content type only.
 */
package obnonix.ui.editorstest;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class XMLConfiguration extends SourceViewerConfiguration {

	private ColorManager colorManager;

	private XMLEditor editor;

	public XMLConfiguration(ColorManager colorManager, XMLEditor editor) {
		this.colorManager = colorManager;
		this.editor = editor;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		// One DefaultDamagerRepairer serves as both damager and repairer, so the tag scanner
		// rescans and recolors each changed region.
		DefaultDamagerRepairer dr = new DefaultDamagerRepairer(new XMLTagScanner(colorManager));
		reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
		reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);
		return reconciler;
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		assistant.setContentAssistProcessor(new CompletionProcessor(editor), IDocument.DEFAULT_CONTENT_TYPE);
		// Lets the processor's activation characters open the proposal list without an explicit
		// key command.
		assistant.enableAutoActivation(true);
		return assistant;
	}
}
