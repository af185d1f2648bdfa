/*
 * Adds nothing, so AppLockItemsAdapter2 handles it as an app section.
 */
package app.applock.ui.adapter;

public class AppItemsSectionAlt extends AppItemsSection {}
