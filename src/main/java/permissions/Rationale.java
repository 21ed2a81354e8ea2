/*
 * The three values a rationale dialog needs to explain one permission request.
 */
package permissions;

/**
 * What PermissionRationaleDialog shows to explain a permission request.
 */
public interface Rationale {

    String getTitle();

    String getDescription();

    /**
     * The icon's drawable resource, or null when there is none.
     */
    Integer getIcon();
}
