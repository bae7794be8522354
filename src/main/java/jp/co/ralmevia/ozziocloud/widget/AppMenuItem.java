/*
 * Immutable menu entry that is either a section header or a selectable item. An icon value of 0
 * marks a section.
 */
package jp.co.ralmevia.ozziocloud.widget;

/**
 * アプリケーションのメニューアイテムです
 */
public class AppMenuItem {

    public final int id;
    public final String text;
    public final int icon;
    public final int level;

    public boolean isSection() {
        // An entry made with createForItem and icon 0 is also treated as a section.
        return (icon == 0);
    }

    public static AppMenuItem createForSection(String text) {
        return new AppMenuItem(0, text, 0, 0);
    }

    public static AppMenuItem createForItem(int id, String text, int icon) {
        return new AppMenuItem(id, text, icon, 0);
    }

    public static AppMenuItem createForItem(int id, String text, int icon, int level) {
        return new AppMenuItem(id, text, icon, level);
    }

    public AppMenuItem(int id, String text, int icon, int level) {
        this.id = id;
        this.text = text;
        this.icon = icon;
        this.level = level;
    }
}
