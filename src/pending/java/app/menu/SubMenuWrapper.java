/*
 * Adapts a SupportSubMenu to the framework SubMenu interface. It inherits plain menu behavior from
 * MenuWrapper and forwards submenu-specific calls to the wrapped object. Header and icon setters
 * return this wrapper rather than the support object, so chained calls stay on the adapter.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.annotation.RestrictTo;

import app.support.SupportSubMenu;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
class SubMenuWrapper extends MenuWrapper implements SubMenu {
    /**
     * The same object passed to the superclass, kept here with its SupportSubMenu type for the
     * submenu-only calls.
     */
    private final SupportSubMenu wrappedSubMenu;

    SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        this.wrappedSubMenu = subMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        this.wrappedSubMenu.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        this.wrappedSubMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        this.wrappedSubMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        this.wrappedSubMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        this.wrappedSubMenu.setHeaderView(view);
        return this;
    }

    /**
     * Returns void to match the SubMenu interface, so it cannot be chained like the setters.
     */
    @Override
    public void clearHeader() {
        this.wrappedSubMenu.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        this.wrappedSubMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        this.wrappedSubMenu.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // Passes the wrapped submenu's item through the inherited getMenuItemWrapper before
        // returning it, so callers receive a MenuItem.
        return this.getMenuItemWrapper(this.wrappedSubMenu.getItem());
    }
}
