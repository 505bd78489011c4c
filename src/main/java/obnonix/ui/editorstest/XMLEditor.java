/*
 * A text editor that keeps a parsed Component of its own document for use by content assist. The
 * document text is parsed again whenever an input is set and after each save. If parsing fails,
 * the earlier component is kept. It also registers a content-assist action bound to the standard
 * proposals command.
 */
package obnonix.ui.editorstest;

import costo.graph.Component;
import costo.graph.ComponentFactory;

import obnonix.ui.Activator;

import java.io.StringReader;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ContentAssistAction;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public class XMLEditor extends TextEditor {

	private ColorManager colorManager = new ColorManager();
	
	private IContentOutlinePage contentOutlinePage;
	
	public Component getCurrentComponent() {
		return currentComponent;
	}

	public void setCurrentComponent(Component currentComponent) {
		this.currentComponent = currentComponent;
	}
	
	/**
	 * Stays null until a parse succeeds, and a failed reload leaves the previous value in place.
	 */
	private Component currentComponent;
	
	@Override
	public void doSave(IProgressMonitor progressMonitor){
		super.doSave(progressMonitor);
		reloadComponent();
	}
	
	@Override
	protected void doSetInput(IEditorInput input) throws CoreException{
		// The superclass call must come first, because it connects the document provider to the
		// input whose document reloadComponent reads.
		super.doSetInput(input);
		reloadComponent();
	}
	
	/**
	 * Parses the full document text with a factory chosen by the folder of the edited file; inputs
	 * that are not files pass an empty path. Any Throwable is caught and printed, so a parse
	 * failure never reaches the caller.
	 */
	private void reloadComponent(){
		StringReader sr = new StringReader(this.getDocumentProvider().getDocument(getEditorInput()).get());
		try{
			String abspath="";
			IEditorInput input = this.getEditorInput();
			if (input instanceof FileEditorInput){
				abspath = ((FileEditorInput)input).getFile().getRawLocation().removeLastSegments(1).toString();
			}
			
			ComponentFactory cf = Activator.getDefault().getComponentFactory(abspath);
			currentComponent = cf.loadComponent(sr);
		}catch (Throwable e){
			System.err.println(e.getClass());
			e.printStackTrace();
		}
	}
	
	public XMLEditor() {
		super();
		setSourceViewerConfiguration(new XMLConfiguration(colorManager,this));
	}

	public void dispose() {
		colorManager.dispose();
		super.dispose();
	}
	
	

	
	@Override
	protected void createActions() {
	    super.createActions();
	    ResourceBundle bundle= Activator.getDefault().getResourceBundle();
	    // The action reads its labels from the bundle keys starting with "Editor.ContentAssist.".
	    // Linking it to the standard content-assist command id lets that command's key binding
	    // trigger it.
	    IAction a= new ContentAssistAction(bundle, "Editor.ContentAssist.", this); //$NON-NLS-1$
	    a.setActionDefinitionId("org.eclipse.ui.edit.text.contentAssist.proposals");
	    setAction("ContentAssist", a);
	
	}

}
