/*
 * Holds one completion candidate: the prefix compared with typed text, the description shown in
 * the list, and the value inserted. Sorting uses only the description, while equality and hashing
 * use all three fields. Two templates with the same description but different values therefore
 * both survive in a set but sort as equal.
 */
package obnonix.ui.editorstest;

public class SimpleTemplate implements Comparable<SimpleTemplate>{


	private String templatePrefix,templateDescription,templateValue;
	
	public String getTemplateDescription() {
		return templateDescription;
	}

	public SimpleTemplate(String templatePrefix, String templateDescription, String templateValue){
		this.templatePrefix = templatePrefix;
		this.templateDescription=templateDescription;
		this.templateValue = templateValue;
	}
	
	/**
	 * The prefix is set to the value, so the candidate matches on the very text it inserts.
	 */
	public SimpleTemplate(String templateDescription, String templateValue){
		this.templateDescription=templateDescription;
		this.templateValue = templateValue;
		this.templatePrefix = templateValue;
	}
	
	public String getTemplatePrefix() {
		return templatePrefix;
	}
	public void setTemplatePrefix(String templatePrefix) {
		this.templatePrefix = templatePrefix;
	}
	public void setTemplateDescription(String templateDescription) {
		this.templateDescription = templateDescription;
	}
	public String getTemplateValue() {
		return templateValue;
	}
	public void setTemplateValue(String templateValue) {
		this.templateValue = templateValue;
	}
	
	
	@Override
	public int compareTo(SimpleTemplate o) {
		return this.templateDescription.compareTo(o.templateDescription);
	}

	/**
	 * Equality needs all three fields to match.
	 */
	@Override
	public boolean equals (Object obj){
		if (!(obj instanceof SimpleTemplate)){
			return false;
		}
		SimpleTemplate simp = (SimpleTemplate) obj;
		if (simp.templateDescription.equals(this.templateDescription) && simp.templatePrefix.equals(this.templatePrefix) 
				&& simp.templateValue.equals(this.templateValue)){
			return true;
		}
		return false;
	}

	// consistent with equals so that hash sets drop duplicate templates
	@Override
	public int hashCode(){
		int result = templatePrefix == null ? 0 : templatePrefix.hashCode();
		result = 31 * result + (templateDescription == null ? 0 : templateDescription.hashCode());
		result = 31 * result + (templateValue == null ? 0 : templateValue.hashCode());
		return result;
	}
}
