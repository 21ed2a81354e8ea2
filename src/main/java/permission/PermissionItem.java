/*
 * A permission shown in the settings, carrying the title, description and icon that
 * PermissionRationaleDialog reads through Rationale. Only the grant flag can change after
 * construction, through setGranted.
 */
package permission;

import permissions.Rationale;

/**
 * A permission that the settings ask for, with the rationale shown before the request.
 */
public class PermissionItem implements Rationale {

    /**
     * Set by the constructor and by setGranted; Rationale does not expose it.
     */
    private boolean granted;
    private final String title;
    private final String description;
    private final int iconRes;

    /**
     * @param details further text; may be null, and the rationale does not show it
     */
    public PermissionItem(boolean granted, String title, String description, String details, int iconRes) {
        this.granted = granted;
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Integer getIcon() {
        // iconRes is an int boxed on return, so this getIcon never gives the null that Rationale
        // allows.
        return iconRes;
    }
}
