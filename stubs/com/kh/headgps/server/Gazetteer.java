package com.kh.headgps.server;

/*
 * STAND-IN for Google's geocoding XML (maps.google.com /maps/api/geocode/xml, read by geocode/GeocodeParser)
 * and for the offline map packages of mapdownload.autonavi.com (/mobilemap/11Q2/<mapPath>, unzipped by
 * MapUnzipTask). Both answer from the small table of real places in gazetteer.txt: forward geocoding by
 * name, reverse geocoding by the nearest place, and a map package (a zip) for each city of the table.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Gazetteer {

	/** Levels from the most general: country, administrative_area_level_1, locality, sublocality, point of interest. */
	private static final String[][] TYPES = { { "country", "political" }, { "administrative_area_level_1", "political" },
			{ "locality", "political" }, { "sublocality", "political" }, { "point_of_interest", "establishment" } };
	private static final double REVERSE_RADIUS_KM = 100;

	static final class Place {
		double lat, lng;
		/** names[level] = { English, Chinese }, or null where the place has no such level */
		final String[][] names = new String[5][];
	}

	private final List<Place> places = new ArrayList<>();

	/** Lines "lat lng country admin1 locality sublocality place" (tab-separated; "English|中文"; "-" for none). */
	Gazetteer(String text) {
		for (String line : text.split("\n")) {
			String[] f = line.trim().split("\t");
			if (line.startsWith("#") || f.length < 7) {
				continue;
			}
			Place p = new Place();
			p.lat = Double.parseDouble(f[0]);
			p.lng = Double.parseDouble(f[1]);
			for (int i = 0; i < 5; i++) {
				p.names[i] = f[i + 2].equals("-") ? null : f[i + 2].split("\\|");
			}
			places.add(p);
		}
	}

	private static String norm(String s) {
		return s.toLowerCase(Locale.ROOT).replaceAll("[\\s'’,.\\-]", "");
	}

	/** /maps/api/geocode/xml?address=..: the places whose names best match the address, best first. */
	byte[] forward(String address, boolean zh) {
		String q = norm(address);
		List<Place> hits = new ArrayList<>();
		List<Integer> scores = new ArrayList<>();
		for (Place p : places) {
			int best = -1, level = -1;
			for (int l = 4; l >= 0 && q.length() > 0; l--) {
				for (String n : p.names[l] == null ? new String[0] : p.names[l]) {
					String nn = norm(n);
					int s = q.equals(nn) ? l * 10 + 5 : nn.length() > 1 && q.contains(nn) ? l * 10 + 2 : q.length() > 1 && nn.contains(q) ? l * 10 : -1;
					if (s > best) {
						best = s;
						level = l;
					}
				}
			}
			if (best < 0) {
				continue;
			}
			for (int l = 0; l < 5; l++) {
				if (p.names[l] != null && l != level) {
					// other names the address also gives count for the place; levels finer than the match against it
					best += l > level ? -1 : (q.contains(norm(p.names[l][0])) || q.contains(norm(p.names[l][1])) ? 1 : 0);
				}
			}
			int i = 0;
			while (i < scores.size() && scores.get(i) >= best) {
				i++;
			}
			hits.add(i, p);
			scores.add(i, best);
		}
		return response(hits.subList(0, Math.min(5, hits.size())), zh);
	}

	/** /maps/api/geocode/xml?latlng=..: the nearest place, if it is within REVERSE_RADIUS_KM. */
	byte[] reverse(double lat, double lng, boolean zh) {
		Place nearest = null;
		double best = REVERSE_RADIUS_KM;
		for (Place p : places) {
			double d = distanceKm(lat, lng, p.lat, p.lng);
			if (d <= best) {
				best = d;
				nearest = p;
			}
		}
		return response(nearest == null ? List.of() : List.of(nearest), zh);
	}

	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] response(List<Place> hits, boolean zh) {
		int lang = zh ? 1 : 0;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>")
				.append(hits.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>\n");
		for (Place p : hits) {
			int finest = 4;
			while (p.names[finest] == null) {
				finest--;
			}
			// formatted address: "finest, ..., country" in English, "country...finest" in Chinese, a repeated name once
			List<String> parts = new ArrayList<>();
			for (int l = 0; l <= finest; l++) {
				if (p.names[l] != null && !parts.contains(p.names[l][lang])) {
					parts.add(zh ? parts.size() : 0, p.names[l][lang]);
				}
			}
			sb.append(" <result>\n  <type>").append(TYPES[finest][0]).append("</type>\n  <formatted_address>")
					.append(esc(String.join(zh ? "" : ", ", parts))).append("</formatted_address>\n");
			for (int l = finest; l >= 0; l--) {
				if (p.names[l] != null) {
					sb.append("  <address_component>\n   <long_name>").append(esc(p.names[l][lang])).append("</long_name>\n   <short_name>")
							.append(esc(p.names[l][lang])).append("</short_name>\n   <type>").append(TYPES[l][0]).append("</type>\n   <type>")
							.append(TYPES[l][1]).append("</type>\n  </address_component>\n");
				}
			}
			sb.append(String.format(Locale.US, "  <geometry>\n   <location>\n    <lat>%.7f</lat>\n    <lng>%.7f</lng>\n   </location>\n"
					+ "   <location_type>APPROXIMATE</location_type>\n  </geometry>\n </result>\n", p.lat, p.lng));
		}
		return sb.append("</GeocodeResponse>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The map package for mapPath ("<city>.zip", the city's English name in any case, spaces and marks left out),
	 * or null when no city (locality) or province (administrative area) of the table has that name. The zip holds
	 * one file, <city>.dat, listing the area's bounds and the places of the table in it.
	 */
	byte[] cityZip(String mapPath) throws IOException {
		String base = mapPath.substring(mapPath.lastIndexOf('/') + 1);
		base = base.contains(".") ? base.substring(0, base.lastIndexOf('.')) : base;
		String key = norm(base);
		for (int level = 2; level >= 1; level--) {
			List<Place> in = new ArrayList<>();
			for (Place p : places) {
				if (p.names[level] != null && !key.isEmpty() && norm(p.names[level][0]).equals(key)) {
					in.add(p);
				}
			}
			if (in.isEmpty()) {
				continue;
			}
			double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
			StringBuilder body = new StringBuilder();
			for (Place p : in) {
				minLat = Math.min(minLat, p.lat);
				maxLat = Math.max(maxLat, p.lat);
				minLng = Math.min(minLng, p.lng);
				maxLng = Math.max(maxLng, p.lng);
				StringBuilder names = new StringBuilder();
				for (String[] n : p.names) {
					names.append(n == null ? "-" : n[0] + "|" + n[1]).append('\t');
				}
				body.append(String.format(Locale.US, "place\t%.5f\t%.5f\t%s\n", p.lat, p.lng, names.toString().trim()));
			}
			String head = String.format(Locale.US, "area\t%s|%s\nbounds\t%.5f\t%.5f\t%.5f\t%.5f\n", in.get(0).names[level][0], in.get(0).names[level][1],
					minLat, minLng, maxLat, maxLng);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry(base + ".dat"));
				zip.write((head + body).getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return out.toByteArray();
		}
		return null;
	}
}
