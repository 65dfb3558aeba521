// Plain stand-in for the Baidu map/location/navigation SDK (not the real SDK): the small list of
// known places that answers location, reverse geocoding and place search.
package com.baidu.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Places read from the resource "/gazetteer.txt" on the class path. Each line holds, tab
 * separated: name, address, province, city, district, street, streetNumber, latitude,
 * longitude. Blank lines and lines starting with '#' are skipped.
 */
public final class Gazetteer {

    /** One known place. */
    public static final class Entry {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final String street;
        public final String streetNumber;
        public final double latitude;
        public final double longitude;

        Entry(String[] f) {
            name = f[0].trim();
            address = f[1].trim();
            province = f[2].trim();
            city = f[3].trim();
            district = f[4].trim();
            street = f[5].trim();
            streetNumber = f[6].trim();
            latitude = Double.parseDouble(f[7].trim());
            longitude = Double.parseDouble(f[8].trim());
        }
    }

    public static final String RESOURCE = "/gazetteer.txt";

    private static List<Entry> entries;

    private Gazetteer() {
    }

    /** All places, in file order (empty when no data file is found). */
    public static synchronized List<Entry> all() {
        if (entries == null) {
            entries = Collections.unmodifiableList(load());
        }
        return entries;
    }

    /** The place closest to the point, or null when there is none. */
    public static Entry nearest(double latitude, double longitude) {
        Entry best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Entry e : all()) {
            double d = distanceMetres(latitude, longitude, e.latitude, e.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = e;
            }
        }
        return best;
    }

    /**
     * The places whose name contains every whitespace-separated word of the keyword, in file
     * order. A blank keyword matches nothing.
     */
    public static List<Entry> search(String keyword) {
        List<Entry> found = new ArrayList<Entry>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return found;
        }
        String[] words = keyword.trim().toLowerCase(Locale.ROOT).split("\\s+");
        for (Entry e : all()) {
            String name = e.name.toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                if (!name.contains(w)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                found.add(e);
            }
        }
        return found;
    }

    /** Great-circle distance in metres. */
    public static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    private static List<Entry> load() {
        List<Entry> list = new ArrayList<Entry>();
        InputStream in = Gazetteer.class.getResourceAsStream(RESOURCE);
        try {
            if (in == null) {
                return list;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t", -1);
                if (fields.length < 9) {
                    continue;
                }
                try {
                    list.add(new Entry(fields));
                } catch (NumberFormatException badLine) {
                    // a line without numeric coordinates is skipped
                }
            }
        } catch (IOException e) {
            // what was read so far is kept
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return list;
    }
}
