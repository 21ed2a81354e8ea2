/*
 * Models a news category with an id, a name and an optional sort order; equality and hashing use
 * only the id.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Category {

	public Category() {}

	@Override
	public boolean equals(Object other) {

		if (other == null) return false;

		if (!(other instanceof Category)) return false;

		Category category = (Category)other;

		// Two categories with the same id are equal even if their names differ; two with null ids
		// are also equal.
		return (category.id == null ? this.id == null : category.id.equals(this.id));
	}

	public Category(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
    public Category(JSONObject category) throws JSONException {
    	
    	// getString throws JSONException when id or name is absent; sortOrder stays null.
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

	public void setId(String id) {
		this.id = id;
	}

	public void setSortOrder(Long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * From the id string, as equals is, so any id, or none, can be hashed.
	 */
	public int hashCode() {    
		return this.id == null ? 0 : this.id.hashCode();
	}

}
