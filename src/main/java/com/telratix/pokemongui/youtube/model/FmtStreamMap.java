/*
 * Mutable record of one media stream format: its itag, type, quality, URL, signature fields,
 * metadata and resolution. toString prints every field, and getLabel builds a display label.
 */
package com.telratix.pokemongui.youtube.model;

public class FmtStreamMap {
	public String fallbackHost;
	public String sValue;
	public String itag;
	public String type;
	public String quality;
	public String url;
	public String sig;

	public String title;
	public String mediatype;
	public boolean encrypted;
	public String extension;

	public StreamResolution resolution;

	public String html5playerJS;
	public CharSequence videoid;

	@Override
	public String toString() {
		return "FmtStreamMap [fallbackHost=" + fallbackHost + ", s=" + sValue
				+ ", itag=" + itag + ", type=" + type + ", quality=" + quality
				+ ", url=" + url + ", sig=" + sig + ", title=" + title
				+ ", mediatype=" + mediatype + ", encrypted=" + encrypted
				+ ", extension=" + extension + ", resolution=" + resolution+
				", html5playerJS=" + html5playerJS + ", videoid=" + videoid + "]";
	}

    /**
     * Joins the extension and resolution.label as "extension (label)", or returns null when no
     * resolution is set.
     */
    public String getLabel() {
    	if(resolution!=null)
    	return String.format("%s (%s)", extension, resolution.label);
    	return null;
    }
}
