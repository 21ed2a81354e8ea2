package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {

	public Category() {}

	@Override
	public boolean equals(Object other) {

		if (other == null) return false;

		if (!(other instanceof Category)) return false;

		Category k = (Category)other;

		// Equality uses id alone, ignoring name and sortOrder; two categories with null ids are
		// equal.
		return (k.id == null ? this.id == null : k.id.equals(this.id));
	}

	public Category(String i, String n) {
		this.id = i;
		this.name = n;
	}
	
    public Category(JSONObject category) throws JSONException {
    	
    	// getString throws JSONException if id or name is absent; sortOrder stays null.
    	this.id = category.getString("id");
    	this.name = category.getString("name");
    }
    
    private String id;
    private Long sortOrder;
    private String name;

	public String getId() {
		return this.id;
	}

	public Long getSortOrder() {
		return this.sortOrder;
	}

	public String getName() {
		return this.name;
	}

	public void setId(String i) {
		this.id = i;
	}

	public void setSortOrder(Long s) {
		this.sortOrder = s;
	}

	public void setName(String n) {
		this.name = n;
	}

	/**
	 * From the id string, as equals is, so any id, or none, can be hashed.
	 */
	public int hashCode() {    
		return this.id == null ? 0 : this.id.hashCode();
	}

}
