/*
 * Supplies content-assist proposals for the editor by taking the identifier fragment just before
 * the caret and offering every candidate whose prefix starts with it. Candidates come from several
 * sources: fixed templates read once from a bundled properties resource at construction, names
 * taken from the editor's current parsed component, and the scanner's keyword list. The component
 * names are variables, constants, library functions, types and the services visible from the
 * service that encloses the caret line. Each name source is gathered into a set of SimpleTemplate
 * values to drop duplicates, then sorted by description. The component is fetched from the editor
 * on each request, so proposals follow its latest reload.
 */
package obnonix.ui.editorstest;

import costo.graph.Component;
import costo.graph.CostoLibrary;
import costo.graph.Service;
import costo.graph.Variable;
import costo.graph.expressions.KmlSignature;
import costo.graph.types.CostoType;

import obnonix.ui.Activator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.swt.graphics.Image;

public class CompletionProcessor implements IContentAssistProcessor {

	private final IContextInformation[] NO_CONTEXTS= new IContextInformation[0];
	/**
	 * Typing any of these characters opens the proposal list without an explicit request; they are
	 * handed out by getCompletionProposalAutoActivationCharacters.
	 */
	private final char[] PROPOSAL_ACTIVATION_CHARS= {'s', 'f', 'p','n','m' };
	
	private ICompletionProposal[] NO_COMPLETIONS= new ICompletionProposal[0];
	
	private XMLEditor editor;
	
	/**
	 * Holds the templates sorted by description. If reading the resource fails part way, the catch
	 * falls through to the sort, so whatever was gathered before the failure is kept, possibly
	 * nothing.
	 */
	private ArrayList<SimpleTemplate> templates = new ArrayList<SimpleTemplate>();
	
	public CompletionProcessor(XMLEditor editor) {
		this.editor = editor;
		createTemplates();
	}
	
	private void createTemplates(){
		Properties textTemplates = new Properties();
		
		HashSet<SimpleTemplate> uniquetemps=new HashSet<SimpleTemplate>();
		try {
			URL url = Platform.getBundle("OBNONIX_PLUGIN_UI").getEntry("/resources/templates.txt");
			InputStream in = url.openStream();
			
			textTemplates.load(in);
			
			// Digits are stripped from each key and the rest is split on underscores, so one entry
			// can serve several prefixes; e.g. key "ab1_cd" yields prefixes "ab" and "cd" for the
			// same template, and "ab1" and "ab2" both become "ab".
			for (Map.Entry<Object, Object> entry: textTemplates.entrySet()){
				String prefix = entry.getKey().toString();
				prefix = prefix.replaceAll("\\d", ""); //regex. remove all digits. 
				String[] prefixes = prefix.split("_");
				for (String pref: prefixes){ 
					String description = entry.getValue().toString();
					// The value is split at its first '@': the text before it is the description
					// shown in the list, and the text after it is inserted. With no '@', the whole
					// value serves as both; e.g. "loop@for" shows "loop" and inserts "for".
					int atIndex = description.indexOf('@');
					String value;
					if (atIndex != -1){
						value = description.substring(atIndex+1);
						description = description.substring(0,atIndex);
					}else{
						value = description;
					}
					uniquetemps.add(new SimpleTemplate(pref, description,value));
				}
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		templates = sortedList(uniquetemps);
	}
	
	/**
	 * Builds the list in a fixed order: templates, variables, constants, functions, types,
	 * services, then keywords. Any exception raised while doing so yields an empty result rather
	 * than a partial one.
	 */
	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		try {
			
			IDocument document = viewer.getDocument();
			ArrayList<ICompletionProposal> result = new ArrayList<ICompletionProposal>();
			String prefix = lastWord(document,offset);
			
			
			Image varImg = Activator.getDefault().getIcon("icons/variable.gif");
			Image cstImg = Activator.getDefault().getIcon("icons/constant.gif");
			Image typImg = Activator.getDefault().getIcon("icons/type.gif");
			Image funImg = Activator.getDefault().getIcon("icons/function.gif");
			Image comImg = Activator.getDefault().getIcon("icons/communication.gif");
			
			// Templates use a minimum prefix length of 0, so an invocation with nothing typed
			// lists all of them. The name sources below need at least one typed character.
			addTemplatesToList(result, templates, prefix, offset,null,0);
			addTemplatesToList(result, getVarNames(document,offset), prefix, offset,varImg,1);
			addTemplatesToList(result, getConstNames(document,offset), prefix, offset,cstImg,1);
			addTemplatesToList(result, getFuncNames(), prefix, offset,funImg,1);
			addTemplatesToList(result, getTypeNames(), prefix, offset,typImg,1);
			addTemplatesToList(result, getServiceNames(document,offset), prefix,offset,comImg,1);
			
			// Keywords are only offered once something is typed. Like the other proposals, each
			// keyword replaces the typed prefix and leaves the cursor after the inserted word.
			if (prefix.length()>0){
				
				for (String keyword : XMLTagScanner.KEYWORDS){
					if (keyword.startsWith(prefix)){
						result.add(new CompletionProposal(keyword,offset-prefix.length(), prefix.length(), keyword.length(),null,keyword+" - keyword ", null, null));
					}
				}
			}
		
			return result.toArray(new ICompletionProposal[result.size()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NO_COMPLETIONS;
		
	}
	
	/**
	 * Matching is a case-sensitive startsWith on the template prefix, not on the inserted value.
	 * Each proposal replaces the prefix.length() characters ending at offset; e.g. prefix "va" at
	 * offset 10 replaces offsets 8 to 10 with the value and puts the cursor at its end.
	 */
	private void addTemplatesToList(ArrayList<ICompletionProposal> globallist, ArrayList<SimpleTemplate> tlist, String prefix, int offset, Image img, int minPrefixLength){
		if (prefix.length()>=minPrefixLength){
			for (SimpleTemplate keyword : tlist){
				if (keyword.getTemplatePrefix().startsWith(prefix)){
					globallist.add(new CompletionProposal(keyword.getTemplateValue(),offset-prefix.length(), prefix.length(), keyword.getTemplateValue().length(),img,keyword.getTemplateDescription(), null, null));
				}
			}
		}
	}
	
	
	
	/**
	 * Collects the component's own types and the types of each of its libraries. A type name found
	 * in two places gives two entries, because the origin text makes their descriptions differ.
	 */
	private ArrayList<SimpleTemplate> getTypeNames() {
		HashSet<SimpleTemplate> uniqueNames = new HashSet<SimpleTemplate>();
		ArrayList<SimpleTemplate> names = new ArrayList<SimpleTemplate>();
		Component current = editor.getCurrentComponent();
		if (current==null){
			return names;
		}
		if (current.getTypes()!=null){
			for (CostoType ct : current.getTypes().values()){
				uniqueNames.add(createTemplateFromType(ct," comp. "+current.getName()));
			}  
		}
		if (current.getLibraries()!=null){
			for (CostoLibrary clib : current.getLibraries()){
				for (CostoType ct : clib.getTypes().values()){
					uniqueNames.add(createTemplateFromType(ct," lib. "+ clib.getName()));
				}
			}  
		}
		names.addAll(uniqueNames);
		Collections.sort(names);
		return names;
	}

	/**
	 * The two-argument SimpleTemplate constructor uses the value as the prefix, so these
	 * candidates match on the bare name. Functions insert the name followed by "()".
	 */
	private SimpleTemplate createTemplateFromVar(Variable var, String origin){
		return new SimpleTemplate(var.toString()+" - "+origin,var.getName());
	}
	private SimpleTemplate createTemplateFromType(CostoType ct, String origin){
		return new SimpleTemplate(ct.getName()+" - "+origin,ct.getName());
	}
	private SimpleTemplate createTemplateFromFunction(KmlSignature sig, String origin){
		return new SimpleTemplate(sig.toString()+" - "+origin,sig.getName()+"()");
	}
	
	
	/**
	 * Collects constants in three scopes: the service enclosing the caret line, then the
	 * component, then each library. An invalid offset is printed and only skips the service scope.
	 */
	private ArrayList<SimpleTemplate> getConstNames(IDocument document,int offset){
		HashSet<SimpleTemplate> uniqueNames = new HashSet<SimpleTemplate>();
		Component current = editor.getCurrentComponent();
		if (current==null){
			return new ArrayList<SimpleTemplate>();
		}
		try {
			// The service is looked up by the caret's line number; a null result leaves only the
			// component and library constants.
			Service serv = current.getServiceFromLine(document.getLineOfOffset(offset));
			if (serv != null && serv.getConstants()!=null){
				for (Variable cons : serv.getConstants().values()){
					uniqueNames.add(createTemplateFromVar(cons, "service "+serv.getName()));
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		if (current.getConstants()!=null){
			for (Variable cons : current.getConstants().values()){
				uniqueNames.add(createTemplateFromVar(cons, "comp. "+current.getName()));
			}
		}
		if (current.getLibraries()!=null){
			for (CostoLibrary clib : current.getLibraries()){
				if (clib.getConstants()!=null){
					for (Variable cons : clib.getConstants().values()){
						uniqueNames.add(createTemplateFromVar(cons,"lib. "+clib.getName()));
					}
				}
			}
		}
		return sortedList(uniqueNames);
	}
	
	
	/**
	 * Only library functions are offered; the component itself contributes none.
	 */
	private ArrayList<SimpleTemplate> getFuncNames(){
		HashSet<SimpleTemplate> uniqueNames = new HashSet<SimpleTemplate>();
		Component current = editor.getCurrentComponent();
		if (current==null){
			return new ArrayList<SimpleTemplate>();
		}
		
		if (current.getLibraries()!=null){
			for (CostoLibrary clib : current.getLibraries()){
				if (clib.getFunctions()!=null){
					for (KmlSignature sig: clib.getFunctions()){
						uniqueNames.add(createTemplateFromFunction(sig, "lib. "+clib.getName()));
					}
				}
			}
		}
		return sortedList(uniqueNames);
	}
	
	/**
	 * HashSet order is unspecified, so the set is copied into a list ordered by description
	 * through SimpleTemplate.compareTo.
	 */
	private ArrayList<SimpleTemplate> sortedList(Set<SimpleTemplate> set){
		ArrayList<SimpleTemplate> names = new ArrayList<SimpleTemplate>();
		names.addAll(set);
		Collections.sort(names);
		return names;
	}
	/**
	 * Collects variables of the enclosing service and of the component; unlike constants,
	 * libraries are not consulted.
	 */
	private ArrayList<SimpleTemplate> getVarNames(IDocument document,int offset) {
		HashSet<SimpleTemplate> uniqueNames = new HashSet<SimpleTemplate>();
		Component current = editor.getCurrentComponent();
		if (current==null){
			return new ArrayList<SimpleTemplate>();
		}
		
		try {
			Service serv = current.getServiceFromLine(document.getLineOfOffset(offset));
			if (serv != null && serv.getVariables()!=null){
				for (Variable cons : serv.getVariables().values()){
					uniqueNames.add(createTemplateFromVar(cons, "service "+serv.getName()));
				}
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		
		if (current.getVariables()!=null){
			for (Variable cons : current.getVariables().values()){
				uniqueNames.add(createTemplateFromVar(cons, "comp. "+current.getName()));
			}
		}
		return sortedList(uniqueNames);
	}
	/**
	 * Returns nothing when the caret is outside any service. The CALLER and SELF channel entries
	 * are added only when the service has an interface.
	 */
	private ArrayList<SimpleTemplate> getServiceNames(IDocument document,int offset) {
		HashSet<SimpleTemplate> uniqueNames = new HashSet<SimpleTemplate>();
		Component current = editor.getCurrentComponent();
		if (current==null){
			return new ArrayList<SimpleTemplate>();
		}

		
		try {
			Service serv = current.getServiceFromLine(document.getLineOfOffset(offset));
			if (serv==null){
				return new ArrayList<SimpleTemplate>();
			}
			if (serv.getInterface()!=null){
				uniqueNames.addAll(createTemplateFromServicenames(current,serv.getInterface().getExtrequired()," ext required service"));
				uniqueNames.addAll(createTemplateFromServicenames(current,serv.getInterface().getCalrequired()," cal required service"));
				uniqueNames.addAll(createTemplateFromServicenames(current,serv.getInterface().getIntrequired()," int required service"));
				uniqueNames.addAll(createTemplateFromServicenames(current,serv.getInterface().getSubprovided()," subprovided service"));
				uniqueNames.add(new SimpleTemplate("CALLER channel","__CALLER"));
				uniqueNames.add(new SimpleTemplate("SELF channel","__SELF"));
			}
		
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		return sortedList(uniqueNames);
	}
	
	/**
	 * For each service name it adds five templates that all insert the bare name, under the
	 * prefixes name, "_"name, "!!"name, "??"name and "<<"name. Their descriptions use the
	 * service's KmlSignature text when the service and its signature are found, and the plain name
	 * otherwise. For example, typing "_se" matches "_send" and replaces "_se" with "send".
	 */
	private ArrayList<SimpleTemplate> createTemplateFromServicenames(Component comp, ArrayList<String> allRequired, String origin){
		ArrayList<SimpleTemplate> list = new ArrayList<SimpleTemplate>();
		if (allRequired != null){
			for (String servName: allRequired){
				String sig =servName;
				
				Service serv = comp.getService(servName);
				if (serv!=null){
					KmlSignature ksig = serv.getKmlSignature();
					if (ksig!=null){
						sig = ksig.toString();
					}
				}
				list.add(new SimpleTemplate(servName,servName+" - "+origin,servName));
				list.add(new SimpleTemplate("_"+servName,servName+" - "+origin,servName));
				list.add(new SimpleTemplate("!!"+servName,sig+" - "+origin,servName));
				list.add(new SimpleTemplate("??"+servName,sig+" - "+origin,servName));
				list.add(new SimpleTemplate("<<"+servName,sig+" - "+origin,servName));
			}
			return list;
		}
		return list;
	}

	/**
	 * Walks back from the character before offset while characters are Java identifier parts and
	 * returns that run; e.g. "x = foo" with the caret after "foo" gives "foo". If the scan reaches
	 * the document start, all text before offset is returned; offset 0 gives "", and so does a bad
	 * location.
	 */
	private String lastWord(IDocument doc, int offset){
		
		try {
			for (int n = offset-1; n>=0; n--){
				char c = doc.getChar(n);
				if (!Character.isJavaIdentifierPart(c)){
					return doc.get(n+1, offset-n-1);
				}
			}
			return doc.get(0, offset);
		} catch (BadLocationException e) {
			
		}
		return "";
	}
	
	private String lastIndent(IDocument doc, int offset){
		try {
			int start = offset-1;
		
			while (0<=start && doc.getChar(start) != '\n'){
				start--;
			}
			int end = start;
			while (end < offset && Character.isSpaceChar(doc.getChar(end))){
				end++;
			}
			
			System.out.println(start+" - "+end);
			
			return doc.get(start+1, end-start-1);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * No context information is provided, so an empty array is returned.
	 */
	@Override
	public IContextInformation[] computeContextInformation(ITextViewer viewer,
			int offset) {
		System.out.println("ComputeContextInformation");
		return NO_CONTEXTS;
	}

	@Override
	public char[] getCompletionProposalAutoActivationCharacters() {
		System.out.println("etCompletionProposalAutoActivationCharacters");
		return PROPOSAL_ACTIVATION_CHARS;
	}

	@Override
	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	@Override
	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}

	@Override
	public String getErrorMessage() {
		return null;
	}

}
