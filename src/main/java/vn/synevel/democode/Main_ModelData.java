/*
 * A plain Serializable holder for one listed item, passed whole between screens as an Intent
 * extra. Every field starts as an empty string, but the constructor overwrites all fields except
 * image, so a null argument is stored as null. Only date and size have setters, so they can be
 * filled in after construction.
 */
package vn.synevel.democode;

import java.io.Serializable;

/**
 * One document of the DEMOCODE collection as the home list and the detail screen show it. Date and
 * size start empty and are filled from Storage metadata when the row is first drawn.
 */
public class Main_ModelData implements Serializable {
    String txt_software = "";
    String txt_youtube_address = "";
    String txt_price = "";
    String txt_des = "";
    String txt_source = "";
    String txt_type = "";
    String txt_datetime = "";
    String txt_size = "";
    String txt_menu = "";
    String image = "";

    /**
     * Arguments are stored in parameter order. The detail test passes "" for date and size and
     * leaves them for the screen to fill.
     */
    public Main_ModelData(String txt_software, String txt_youtube_address, String txt_price, String txt_des,
                          String txt_source, String txt_type, String txt_datetime, String txt_size, String txt_menu) {
        this.txt_software = txt_software;
        this.txt_youtube_address = txt_youtube_address;
        this.txt_price = txt_price;
        this.txt_des = txt_des;
        this.txt_source = txt_source;
        this.txt_type = txt_type;
        this.txt_datetime = txt_datetime;
        this.txt_size = txt_size;
        this.txt_menu = txt_menu;
    }

    public String getTxt_software() {
        return txt_software;
    }

    public String getTxt_youtube_address() {
        return txt_youtube_address;
    }

    public String getTxt_price() {
        return txt_price;
    }

    public String getTxt_des() {
        return txt_des;
    }

    public String getTxt_source() {
        return txt_source;
    }

    public String getTxt_type() {
        return txt_type;
    }

    public String getTxt_menu() {
        return txt_menu;
    }

    public String getImage() {
        return image;
    }

    /**
     * Date and size use lower-case getter and setter names, unlike the other getters, so callers
     * must use these exact names.
     */
    public String gettxt_datetime() {
        return txt_datetime;
    }

    public void settxt_datetime(String txt_datetime) {
        this.txt_datetime = txt_datetime;
    }

    public String gettxt_size() {
        return txt_size;
    }

    public void settxt_size(String txt_size) {
        this.txt_size = txt_size;
    }
}
