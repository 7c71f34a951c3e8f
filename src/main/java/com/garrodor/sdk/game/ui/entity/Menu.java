/*
 * Plain entry objects for menus: BaseMenu holds the title, Account, Bind, Main and Social each add
 * public final fields set once in their constructors, and Map pairs one Main entry with a list of
 * BaseMenu sub-entries, which may mix any of those subclasses.
 */
package com.garrodor.sdk.game.ui.entity;

import java.util.List;

/**
 * 二级菜单实体
 *
 */
public class Menu {

    /**
     * Private, so the outer class only groups the nested types and is never instantiated.
     */
    private Menu() {
    }

    public static class Account extends Menu.BaseMenu {
        public final int tag;

        public Account(int tag, String title) {
            super(title);
            this.tag = tag;
        }
    }

    public static class BaseMenu {
        public final String title;

        public BaseMenu(String title) {
            this.title = title;
        }
    }

    public static class Bind extends Menu.BaseMenu {
        public final int method;
        public final String subTitle;

        public Bind(int method, String title, String subTitle) {
            super(title);

            this.method = method;
            this.subTitle = subTitle;
        }
    }

    public static class Main extends Menu.BaseMenu {
        public final int imageResId;

        public Main(String title, int imageResId) {
            super(title);

            this.imageResId = imageResId;
        }
    }

    public static class Map {
        public final Menu.Main menu;
        public final List<Menu.BaseMenu> subMenus;

        /**
         * Keeps the caller's list reference as given, so later edits to that list show through
         * subMenus.
         */
        public Map(Menu.Main menu, List<Menu.BaseMenu> subMenus) {
            this.menu = menu;
            this.subMenus = subMenus;
        }
    }

    public static class Social extends Menu.BaseMenu {
        public final String webUrl;
        public final String iconUrl;

        public Social(String title, String webUrl, String iconUrl) {
            super(title);

            this.webUrl = webUrl;
            this.iconUrl = iconUrl;
        }
    }
}
