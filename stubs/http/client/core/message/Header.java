// Header of cz.msebera httpclient under another repackaged name, as the playlists screen's loopj handlers receive
// it. Wraps the real header.
package http.client.core.message;

import cz.msebera.android.httpclient.HeaderElement;

public class Header implements cz.msebera.android.httpclient.Header {
    private final cz.msebera.android.httpclient.Header header;

    private Header(cz.msebera.android.httpclient.Header header) {
        this.header = header;
    }

    public static Header[] of(cz.msebera.android.httpclient.Header[] headers) {
        if (headers == null)
            return null;
        Header[] wrapped = new Header[headers.length];
        for (int i = 0; i < headers.length; i++)
            wrapped[i] = new Header(headers[i]);
        return wrapped;
    }

    @Override
    public String getName() {
        return header.getName();
    }

    @Override
    public String getValue() {
        return header.getValue();
    }

    @Override
    public HeaderElement[] getElements() {
        return header.getElements();
    }
}
