package app.model;

import c.h.d.w.c_2;

/**
 * Maps the JSON keys "appname" and "icon".
 */
public class AdItem {
    @c.h.d.w.a_2
    @c_2("appname")
    public String appName;
    @c.h.d.w.a_2
    @c_2("icon")
    public String iconUrl;
}
