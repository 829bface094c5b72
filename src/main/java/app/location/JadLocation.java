/*
 * Holds a latitude, longitude and radius that round-trip through JSON, with -1.0 in a field
 * meaning unset. fromJson and the no-arg constructor start from that marker, and isSet tells
 * whether any field was filled.
 */
package app.location;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class JadLocation {
    public double lat;
    public double lon;
    public double radius;

    public static JadLocation fromJson(JSONObject json){
        // A null object yields an all-unset location rather than null.
        if(json == null){return new JadLocation();}
        JadLocation loc = new JadLocation();
        // A missing or non-numeric key keeps the -1.0 unset marker.
        loc.setLat(json.optDouble("lat", -1.0));
        loc.setLon(json.optDouble("lon", -1.0));
        loc.setRadius(json.optDouble("radius", -1.0));
        return loc;
    }

    public JadLocation(double lat, double lon, double radius) {
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
    }

    public JadLocation() {
        this.lat = -1.0;
        this.lon = -1.0;
        this.radius = -1.0;
    }

    @Override
    public String toString() {
        return "JADLocation{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", radius=" + radius +
                '}';
    }

    @NonNull
    public double[] toArray(){
        // Fixed order: index 0 latitude, 1 longitude, 2 radius.
        return new double[]{lat, lon, radius};
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    // -1.0 marks an unset value
    public boolean isSet(){
        // True if any single field differs from -1.0, e.g. lat 39.9 with lon and radius left at
        // -1.0 counts as set.
        return lat != -1.0 || lon != -1.0 || radius != -1.0;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            // A NaN or infinite value makes put throw JSONException, which is caught below, so the
            // keys added before it stay and the rest are left out.
            json.putOpt("lat", lat);
            json.putOpt("lon", lon);
            json.putOpt("radius", radius);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
