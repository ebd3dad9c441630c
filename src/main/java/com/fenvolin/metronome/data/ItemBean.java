package com.fenvolin.metronome.data;

import com.fenvolin.metronome.view.dialog.MenuHelperDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu items of the metronome. Each id is the index MetronomeFragment uses for the choice.
 */
public class ItemBean {

    /**
     * 声音: ids follow the order of MetronomeFragment.sounds (drum, fish, water, duck).
     */
    public static List<MenuHelperDialog.MenuItems> getAudioList() {
        List<MenuHelperDialog.MenuItems> list = new ArrayList<>();
        list.add(new MenuHelperDialog.MenuItems(0, "鼓声"));
        list.add(new MenuHelperDialog.MenuItems(1, "木鱼"));
        list.add(new MenuHelperDialog.MenuItems(2, "水滴"));
        list.add(new MenuHelperDialog.MenuItems(3, "鸭子"));
        return list;
    }

    /**
     * 效果: the id is the effect type (0 none, 1 flash light, 2 screen flash, 3 vibrate).
     */
    public static List<MenuHelperDialog.MenuItems> getEffectList() {
        List<MenuHelperDialog.MenuItems> list = new ArrayList<>();
        list.add(new MenuHelperDialog.MenuItems(0, "无"));
        list.add(new MenuHelperDialog.MenuItems(1, "闪光"));
        list.add(new MenuHelperDialog.MenuItems(2, "闪屏"));
        list.add(new MenuHelperDialog.MenuItems(3, "振动"));
        return list;
    }

    /**
     * 常用节拍: ids 0..3 are the presets.
     */
    public static List<MenuHelperDialog.MenuItems> getUseList() {
        List<MenuHelperDialog.MenuItems> list = new ArrayList<>();
        list.add(new MenuHelperDialog.MenuItems(0, "2/4"));
        list.add(new MenuHelperDialog.MenuItems(1, "3/4"));
        list.add(new MenuHelperDialog.MenuItems(2, "4/4"));
        list.add(new MenuHelperDialog.MenuItems(3, "6/8"));
        return list;
    }
}
