// Shortened name of jsoup's Jsoup entry class (org.jsoup.Jsoup), as the decompiled code calls it.
// Hands on to the real jsoup library.
package org.a;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class a_2 {
    /** Jsoup.parse(html) */
    public static Document a(String html) {
        return Jsoup.parse(html);
    }
}
