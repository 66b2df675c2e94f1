// Shortened name of cz.msebera httpclient's Header, as the loopj handlers of the decompiled code receive it.
// Wraps the real header.
package a.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HeaderElement;

public class e_2 implements Header {
    private final Header header;

    private e_2(Header header) {
        this.header = header;
    }

    public static e_2[] of(Header[] headers) {
        if (headers == null)
            return null;
        e_2[] wrapped = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++)
            wrapped[i] = new e_2(headers[i]);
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
