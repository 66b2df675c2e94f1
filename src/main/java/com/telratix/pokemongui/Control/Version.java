/*
 * Holds a version string of digits separated by single dots and orders versions numerically, part
 * by part, with missing trailing parts counted as zero, so 1.2 equals 1.2.0 and 1.10 sorts above
 * 1.9. The constructor rejects null and any other format, and both equals and compareTo rely on
 * compareVersions.
 */
package com.telratix.pokemongui.Control;

public class Version implements Comparable {

    private String version;

    public final String getVersion() {
        return this.version;
    }

    public Version (String version){
        if(version == null)
            throw new IllegalArgumentException("Version can not be null");
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    public int compareVersions(Version version) {
        if(version == null) {
            return 1;
        }
        String[] thisParts = this.getVersion().split("\\.");
        String[] thatParts = version.getVersion().split("\\.");
        int length = Math.max(thisParts.length, thatParts.length);
        for(int i = 0; i < length; i++) {
            // Parts are read with Integer.parseInt, so a part beyond the int range throws here
            // even though it passed the format check.
            int thisPart = i < thisParts.length ?
                    Integer.parseInt(thisParts[i]) : 0;
            int thatPart = i < thatParts.length ?
                    Integer.parseInt(thatParts[i]) : 0;
            if(thisPart < thatPart)
                return -1;
            if(thisPart > thatPart)
                return 1;
        }
        return 0;
    }

    public boolean equals(Object that) {
        if(this == that)
            return true;
        if(that == null)
            return false;
        if(this.getClass() != that.getClass())
            return false;
        return this.compareVersions((Version) that) == 0;
    }

    @Override
    public int compareTo(Object that) {
        return this.compareVersions((Version) that);
    }
}
