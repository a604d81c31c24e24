/*
 * Describes one toolbar tab by either a string resource id or a text name, plus an optional
 * MenuItemEnum tag and an optional click listener. The constructors that take an int with a tag or
 * with a listener resolve the resource at once through ViewUtils.getString and store only the
 * text, leaving nameRes at 0. The two int-plus-boolean constructors do the opposite: they keep
 * nameRes and leave name null. The fields are public, and nameRes and isSelected have no
 * accessors, so callers read those two directly.
 */
package com.galbeto.datinglibrary.bean;

import android.view.View;

import com.galbeto.datinglibrary.menu.MenuItemEnum;
import com.galbeto.datinglibrary.utils.ViewUtils;

public class ToolBarTab {

    public  int           nameRes;
    /**
     * Only the two int-plus-boolean constructors set isSelected. Every other constructor leaves it
     * false.
     */
    public  boolean       isSelected     = false;
    public  String        name;
    public  MenuItemEnum tag;
    public  View.OnClickListener mClickListener;

    public ToolBarTab(int nameRes, boolean isSelected) {
        this.nameRes = nameRes;
        this.isSelected = isSelected;
    }

    public ToolBarTab(int nameRes, boolean isSelected, MenuItemEnum tag) {
        this.nameRes = nameRes;
        this.isSelected = isSelected;
        this.tag = tag;
    }


    public ToolBarTab(String name, View.OnClickListener listener) {
        this.name = name;
        this.mClickListener = listener;
    }

    public ToolBarTab(String name, MenuItemEnum tag) {
        this.name = name;
        this.tag = tag;
    }

    public ToolBarTab(String name, MenuItemEnum tag, View.OnClickListener listener) {
        this.name = name;
        this.tag = tag;
        this.mClickListener = listener;
    }


    public ToolBarTab(int nameRes, MenuItemEnum tag) {
        // For example, new ToolBarTab(id, tag) stores the looked-up text in name and leaves
        // nameRes at 0, so code that reads nameRes gets nothing for this tab.
        this(ViewUtils.getString(nameRes), tag);
    }

    public ToolBarTab(int nameRes, View.OnClickListener listener) {
        this(ViewUtils.getString(nameRes), listener);
    }

    //=============================================================GET/SET====================================================
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MenuItemEnum getTag() {
        return tag;
    }

    public void setTag(MenuItemEnum tag) {
        this.tag = tag;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
    }
}
