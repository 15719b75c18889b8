package app.model;

import c.h.d.w.c_2;

import java.util.List;

/**
 * The item list is read from the "data" key; it stays null when that key is absent.
 */
public class AdListResponse {
    @c.h.d.w.a_2
    @c_2("data")
    public List<AdItem> items = null;
}
