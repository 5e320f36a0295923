/*
 * Content with purchase fields; its id is the string "null" and its type comes from the
 * constructor argument.
 */
package com.ixletor.j2me.data;

public class BuyContent extends Content {
    public String price;
    public String currency;
    public String productId;
    public String label;

    public BuyContent(int type, String name) {
        super("null", name);
        this.type = type;
    }
}
