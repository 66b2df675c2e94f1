/*
 * Holds one stream resolution's quality, display label, format and codec, plus the StreamSource it
 * belongs to; the constructor sets every field.
 */
package com.telratix.pokemongui.youtube.model;

import com.telratix.pokemongui.youtube.StreamSource;

public class StreamResolution  {
	public String quality;
	public String label;
	public String format;
	public String codec;

	public StreamSource owner;

	public StreamResolution(String quality, String label, String format,
			String codec, StreamSource owner) {
		super();
		this.quality = quality;
		this.label = label;
		this.format = format;
		this.codec = codec;
		this.owner = owner;
	}
}
