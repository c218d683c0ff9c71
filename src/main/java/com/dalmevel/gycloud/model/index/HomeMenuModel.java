/*
 * Describes one home-screen menu entry that can hold a list of child entries. The three-string
 * constructor calls setSubColumn, which maps a known title to a fixed position index and, for
 * three of the titles, fills subMenus with preset children built through the two-string
 * constructor. The other constructors leave position at 0 and subMenus empty. Every constructor
 * except the one taking an explicit type sets type to 1.
 */
package com.dalmevel.gycloud.model.index;

import java.util.ArrayList;
import java.util.List;

public class HomeMenuModel {

    private String title;
    private String menuIcon;
    private String columnEventName;
    private int position;
    private int type;
    private String url;

    /**
     * Created empty with the object, so getSubMenus never returns null. Callers receive the live
     * list, not a copy.
     */
    private List<HomeMenuModel > subMenus = new ArrayList<>();

    public List<HomeMenuModel > getSubMenus() {
        return subMenus;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HomeMenuModel setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        this.menuIcon = menuIcon;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getColumnEventName() {
        return columnEventName;
    }

    public void setColumnEventName(String columnEventName) {
        this.columnEventName = columnEventName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public HomeMenuModel() {
        this.type = 1;
    }

    public HomeMenuModel(String title) {
        this.title = title;
        this.type = 1;
    }

    public HomeMenuModel(String title,  String eventName) {
        this.title = title;
        this.columnEventName = eventName;
        this.type = 1;
    }

    /**
     * Here type comes from the argument instead of the default 1.
     */
    public HomeMenuModel(String title,  String eventName,int type) {
        this.title = title;
        this.menuIcon = menuIcon;
        this.columnEventName = eventName;
        this.type = type;
    }

    public HomeMenuModel(String title, String menuIcon, String columnEventName) {
        this.title = title;
        this.menuIcon = menuIcon;
        this.columnEventName = columnEventName;
        this.type =1;

        setSubColumn();
    }

    /**
     * Matches title exactly against eleven fixed strings, assigning positions 0 to 10 in order. A
     * title outside the list leaves position unchanged, which for a new object is 0, the same
     * value as the first entry. Children are appended rather than replacing the list, so calling
     * this again adds the same group a second time. Children come from the two-string constructor,
     * so each gets type 1, an empty event name, position 0 and no children of its own.
     */
    public void setSubColumn(){
        if ("新闻窗".equals(title)) {
            position = 0;
        } else if ("讲习所".equals(title)) {
            position = 1;
        } else if ("工会通".equals(title)) {
            // Example: a title matching this branch gets position 2 and six children, kept in the
            // listed order.
            position = 2;
            subMenus.add(new HomeMenuModel("建会", ""));
            subMenus.add(new HomeMenuModel("入会", ""));
            subMenus.add(new HomeMenuModel("转会", ""));
            subMenus.add(new HomeMenuModel("办卡", ""));
            subMenus.add(new HomeMenuModel("法人资格", ""));
            subMenus.add(new HomeMenuModel("主席信箱", ""));
        } else if ("黔工院".equals(title)) {
            position = 3;
            // This branch sets position 3 and adds seven children.
            subMenus.add(new HomeMenuModel("素质工程", ""));
            subMenus.add(new HomeMenuModel("民主管理", ""));
            subMenus.add(new HomeMenuModel("集体协商", ""));
            subMenus.add(new HomeMenuModel("劳模服务", ""));
            subMenus.add(new HomeMenuModel("建功立业", ""));
            subMenus.add(new HomeMenuModel("劳动安全", ""));
            subMenus.add(new HomeMenuModel("荣誉评选", ""));
        } else if ("读书廊".equals(title)) {
            position = 4;
        } else if ("拔穷根".equals(title)) {
            position = 5;
        } else if ("大健康".equals(title)) {
            position = 6;
        } else if ("服务窗".equals(title)) {
            position = 7;
            // This branch sets position 7 and adds eight children, the most of any title.
            subMenus.add(new HomeMenuModel("维权站", ""));
            subMenus.add(new HomeMenuModel("加油站", ""));
            subMenus.add(new HomeMenuModel("困难帮扶", ""));
            subMenus.add(new HomeMenuModel("就业所", ""));
            subMenus.add(new HomeMenuModel("鹊桥会", ""));
            subMenus.add(new HomeMenuModel("母婴小屋", ""));
            subMenus.add(new HomeMenuModel("信访信箱", ""));
            subMenus.add(new HomeMenuModel("12351服务热线", ""));
        } else if ("普惠城".equals(title)) {
            position = 8;
        } else if ("嗨活动".equals(title)) {
            position = 9;
        } else if ("福利宝".equals(title)) {
            position = 10;
        }
    }
}
