// Shortened name of the Header of cz.msebera httpclient (see Header), as the loopj handlers receive it.
package a.a.a.a;

public class e_2 extends Header {
    private e_2(cz.msebera.android.httpclient.Header header) {
        super(header);
    }

    public static e_2[] of(cz.msebera.android.httpclient.Header[] headers) {
        if (headers == null)
            return null;
        e_2[] wrapped = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++)
            wrapped[i] = new e_2(headers[i]);
        return wrapped;
    }
}
