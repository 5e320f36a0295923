/*
 * Sends each request to the content server as a plain HTTP GET made of the base URL, a path and a
 * query, and turns the answers into lists of data objects or yes/no results. read fetches the
 * whole body, get turns it into text for XmlParser and the parsers of the data classes, and
 * withUrls gives each media item its stream address. Paged requests read their page size from
 * app.configuration, which app loads at start and signIn may update.
 */
package com.ixletor.j2me;

import com.ixletor.j2me.data.Category;
import com.ixletor.j2me.data.Content;
import com.ixletor.j2me.data.Media;
import com.ixletor.j2me.data.Subscription;
import com.ixletor.j2me.toolkit.ui.QPMMIDlet;
import com.ixletor.j2me.util.ArrayList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.Logger;
import unnamed.XmlParser;

/** The client of the content server: one HTTP GET a request, answers in XmlParser's form. */
public class AppUserAgent {
    /**
     * Every path is appended directly after this prefix, with no separator added.
     */
    private String baseUrl;

    public AppUserAgent(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Reads the whole body into memory. The connection is closed in the finally block, whether the
     * body was read or the status check threw.
     */
    private byte[] read(String path) throws IOException {
        Logger.info("GET " + baseUrl + path);
        HttpConnection connection = (HttpConnection) Connector.open(baseUrl + path);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200 becomes an IOException carrying the code and the path, so
            // callers see one kind of failure.
            if (code != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + path);
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.close();
        }
    }

    private String get(String path) throws IOException {
        // The parsers take the body as a String produced by QPMMIDlet.utf8ToLatin1, not as raw
        // bytes.
        return QPMMIDlet.utf8ToLatin1(read(path));
    }

    /** Percent-encodes the UTF-8 bytes of everything but letters, digits and "-_.~". */
    private static String encode(String s) throws IOException {
        StringBuffer result = new StringBuffer();
        byte[] bytes = s.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.~".indexOf(b) >= 0) {
                result.append((char) b);
            } else {
                // OR-ing 0x100 forces three hex digits, so substring(1) always keeps two with a
                // leading zero: a space (0x20) gives "120", then "%20"; 0x0A gives "%0A"; "é" is
                // UTF-8 C3 A9 and gives "%C3%A9".
                result.append('%').append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
            }
        }
        return result.toString();
    }

    private String page() {
        // Always asks for the first page; with itemsPerPage 10 this is "&page=1&count=10". It
        // begins with "&", so it must follow a query that already has "?".
        return "&page=1&count=" + app.configuration.itemsPerPage;
    }

    private ArrayList withUrls(ArrayList medias) {
        for (int i = 0; i < medias.size; i++) {
            Media m = (Media) medias.get(i);
            // Sets url on each item in place and returns the same list. For contentId 42 the
            // address is the base URL followed by "stream?id=42&f=42.wav".
            m.url = baseUrl + "stream?id=" + m.contentId + "&f=" + m.contentId + ".wav";
        }
        return medias;
    }

    /** Fields: modules on/off state, data version, thumb width and height, items per page. */
    public String[] login() throws Exception {
        String src = get("login?lang=" + app.getLocale());
        // Only status 1 counts as success; any other status ends sign-in with an IOException.
        if (XmlParser.parseStatus(src) != 1) {
            throw new IOException("login refused");
        }
        // Fields of the first object, in the order signIn reads them: modules bit mask, data
        // version, thumb width, thumb height, items per page.
        return XmlParser.parseFields(XmlParser.parseObjects(src)[0]);
    }

    public ArrayList loadChannels() throws IOException {
        return withUrls(Media.parseMedia(get("channels?lang=" + app.getLocale())));
    }

    public ArrayList loadCategories() throws IOException {
        // Parent 0 asks for the top-level categories; no parent Content is given to the parser.
        return Category.parseCategories(get("categories?parent=0"), null);
    }

    public ArrayList loadClips(Content category) throws IOException {
        return withUrls(Media.parseMediaList(get("clips?category=" + encode(category.getId()) + page()), category));
    }

    public ArrayList loadRecommend(Content parent) throws IOException {
        return withUrls(Media.parseMediaList(get("recommend?lang=" + app.getLocale() + page()), parent));
    }

    public ArrayList loadFavourites(Content parent) throws IOException {
        // Unlike clips and recommendations, favourites are not paged.
        return withUrls(Media.parseMediaList(get("favourites?lang=" + app.getLocale()), parent));
    }

    /** Module 17 and 18 search the TV or radio channels, any other the clips. */
    public ArrayList search(String text, int module) throws IOException {
        String src = get("search?q=" + encode(text) + "&module=" + module + page());
        // The channel parser is used for modules 17 and 18, and the list parser, with no parent,
        // for any other.
        return withUrls(module == 17 || module == 18 ? Media.parseMedia(src) : Media.parseMediaList(src, null));
    }

    public ArrayList loadSubscriptions() throws IOException {
        ArrayList subscriptions = Subscription.parseSubscriptions(get("subscriptions"));
        // Every subscription is given type 96, the group that showContentMenu matches to offer
        // Details.
        for (int i = 0; i < subscriptions.size; i++) {
            ((Content) subscriptions.get(i)).type = 96;
        }
        return subscriptions;
    }

    private boolean request(String path, Content content) throws Exception {
        // False for any status other than 1; network and HTTP errors are thrown instead.
        return XmlParser.parseStatus(get(path + "?id=" + encode(content.getId()))) == 1;
    }

    public boolean addFavourite(Content content) throws Exception {
        return request("favourites/add", content);
    }

    public boolean removeFavourite(Content content) throws Exception {
        return request("favourites/remove", content);
    }

    /** The billing answer: true only when the purchase went through. */
    public boolean buy(Content content) throws Exception {
        return request("buy", content);
    }

    public void loadIcon(Content content) {
        try {
            // The raw bytes are passed to saveIcon without conversion. Any failure is only logged,
            // so a missing icon never stops the caller.
            content.saveIcon(read("icon?id=" + encode(content.getId()) + "&w=" + app.configuration.thumbWidth
                    + "&h=" + app.configuration.thumbHeight));
        } catch (Exception e) {
            Logger.errorWithCause("icon " + content.getId() + ": " + e.getMessage(), e);
        }
    }
}
