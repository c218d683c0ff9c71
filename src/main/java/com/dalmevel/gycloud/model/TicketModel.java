/*
 * Holds one coupon or ticket entry for a list screen and turns a JSON array from the server into a
 * list of these entries. getKnbfList walks the array in order and maps each element to a model,
 * renaming some server keys and joining the two validity times into one display line. Every String
 * field starts as "" and stat starts at 0, and the parser never sets stat. getDateToString is a
 * separate helper that formats a Unix time in seconds as a yyyy-MM-dd string.
 */
package com.dalmevel.gycloud.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketModel implements Serializable{
    private String id = "";   // ID
    private String key = "";   // key
    private String shop_name = "";   // 名称
    private String shop_head_img = "";  // 头像
    private String ticket_name = "";
    private String ticket_date = "";
    private String money = "";
    private String reamin_day = ""; // 剩余天数
    /**
     * Not read from JSON by getKnbfList, so parsed entries keep 0 until setStat is called.
     */
    private int stat = 0;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getTicket_date() {
        return ticket_date;
    }

    public void setTicket_date(String ticket_date) {
        this.ticket_date = ticket_date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getReamin_day() {
        return reamin_day;
    }

    public void setReamin_day(String reamin_day) {
        this.reamin_day = reamin_day;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getShop_head_img() {
        return shop_head_img;
    }

    public void setShop_head_img(String shop_head_img) {
        this.shop_head_img = shop_head_img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Output keeps the order of the array, and an empty array gives an empty list. Every element
     * is expected to be a JSON object, since optJSONObject's result is used directly. Server keys
     * are renamed: sub_title goes to shop_name, title to ticket_name, mkt_price to money,
     * days_remaining to reamin_day and img to shop_head_img.
     */
    public static ArrayList<TicketModel> getKnbfList(JSONArray data){
        ArrayList<TicketModel> ticketmodels = new ArrayList<>();
        for (int i = 0; i < data.length();i++){
            JSONObject jsonObject = data.optJSONObject(i);
            TicketModel model = new TicketModel();
            model.setId(jsonObject.optString("id"));
            model.setKey(jsonObject.optString("key"));
            model.setShop_name(jsonObject.optString("sub_title"));
            model.setTicket_name(jsonObject.optString("title"));
            model.setMoney(jsonObject.optString("mkt_price"));
            // Builds the display text from the two raw time strings without parsing them. Example:
            // key_start_time "S" and key_end_time "E" give "使用期限 S ～ E", and missing keys leave
            // empty slots around the "～".
            model.setTicket_date("使用期限 " +jsonObject.optString("key_start_time") + " ～ " +jsonObject.optString("key_end_time"));
            model.setReamin_day(jsonObject.optString("days_remaining"));
            model.setShop_head_img(jsonObject.optString("img"));
            ticketmodels.add(model);
        }
        return ticketmodels;
    }

    /**
     * time is in seconds; multiplying the long by 1000 gives milliseconds for Date, and long
     * arithmetic avoids int overflow. Example: 86400 becomes 86,400,000 ms, one day after the
     * epoch. The string uses the device's default time zone, and a new SimpleDateFormat is made on
     * each call.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time*1000);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }
}
