// Stand-in for Google Play services maps' MapStyleOptions: a JSON map style. The stand-in's plain surface
// takes its background from the style's landscape (or general) geometry colour.
package com.google.android.gms.maps.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** The fill colour the style gives land, or null when it gives none; throws on JSON that is not a style. */
    public Integer backgroundColor() throws JSONException {
        JSONArray rules = new JSONArray(json);
        Integer color = null;
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.getJSONObject(i);
            String feature = rule.optString("featureType", "all");
            String element = rule.optString("elementType", "all");
            // Only colours for land geometry count here, unlike the real map, which applies every
            // rule.
            if (!(feature.equals("all") || feature.startsWith("landscape"))
                    || !(element.equals("all") || element.startsWith("geometry"))) {
                continue;
            }
            JSONArray stylers = rule.optJSONArray("stylers");
            for (int j = 0; stylers != null && j < stylers.length(); j++) {
                String value = stylers.getJSONObject(j).optString("color", null);
                if (value != null) {
                    color = android.graphics.Color.parseColor(value);
                }
            }
        }
        return color;
    }
}
