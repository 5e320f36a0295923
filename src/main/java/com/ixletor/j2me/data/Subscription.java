/*
 * Content pairing a product id and name with a subscribed flag; parseSubscriptions builds these
 * from parsed XML objects.
 */
package com.ixletor.j2me.data;

import com.ixletor.j2me.util.ArrayList;

import unnamed.Logger;
import unnamed.XmlParser;

public class Subscription extends Content {
   public String productId;
    public String productName;

    public Subscription(String contentId, String productId, String title, String productName, boolean subscribed) {
        super(contentId, title);
        this.productId = productId;
        this.productName = productName;
        super.subscribed = subscribed;
    }

    public final String getId() {
        return this.contentId;
    }

    public static ArrayList parseSubscriptions(String src) {
        ArrayList subscriptions = new ArrayList();

        try {
            String[] items = XmlParser.parseObjects(src);

            for(int i = 0; i < items.length; ++i) {
                String[] fields = XmlParser.parseFields(items[i]);
                if (fields.length == 5) {
                    // Only items with exactly five fields are used: id, product id, title, product
                    // name and "1" for subscribed. Other items are skipped without a log.
                    Subscription subscription = new Subscription(fields[0], fields[1], fields[2], fields[3], fields[4].equals("1"));
                    subscriptions.add(subscription);
                }
            }
        } catch (Exception e) {
            Logger.errorWithCause(e.getMessage(), e);
        }

        return subscriptions;
    }
}
