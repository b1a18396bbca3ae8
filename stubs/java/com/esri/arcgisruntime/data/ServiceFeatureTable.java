// Stand-in for the ArcGIS Runtime SDK (map engine): a table of features served by a feature
// service. The service cannot be reached from here, so the table reads the layer named in its URL
// (".../services/<name>/FeatureServer/0") from the data file featureservice/<name>.json on the
// class path (stubs/data), and answers queries from it.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.Polygon;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceFeatureTable {

    public enum QueryFeatureFields { LOAD_ALL }

    /** The one form of where clause the stand-in evaluates: [upper(]Field[)] = 'text'. */
    private static final Pattern WHERE = Pattern.compile(
            "\\s*(upper\\s*\\(\\s*)?(\\w+)\\s*\\)?\\s*=\\s*'((?:[^']|'')*)'\\s*", Pattern.CASE_INSENSITIVE);

    private final String uri;
    private final List<Feature> features = new ArrayList<>();
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;

    public ServiceFeatureTable(String uri) {
        this.uri = uri;
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    /** Reads the layer's features once; the status tells whether that worked. */
    public void loadAsync() {
        if (loadStatus == LoadStatus.LOADED) {
            return;
        }
        Matcher name = Pattern.compile("/services/([^/]+)/FeatureServer").matcher(uri);
        try (InputStream in = name.find()
                ? ServiceFeatureTable.class.getResourceAsStream("/featureservice/" + name.group(1) + ".json") : null) {
            if (in == null) {
                throw new IllegalArgumentException("No such feature service: " + uri);
            }
            read(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            loadStatus = LoadStatus.LOADED;
        } catch (Exception e) {
            features.clear();
            loadStatus = LoadStatus.FAILED_TO_LOAD;
        }
    }

    /**
     * Each feature has attributes, typed by the layer's "fields" (text, double or date given as
     * yyyy-MM-dd), and one ring in longitude and latitude, which the table serves in Web Mercator.
     */
    private void read(JsonObject layer) throws ParseException {
        Map<String, String> types = new LinkedHashMap<>();
        for (JsonElement field : layer.getAsJsonArray("fields")) {
            types.put(field.getAsJsonObject().get("name").getAsString(), field.getAsJsonObject().get("type").getAsString());
        }
        SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (JsonElement element : layer.getAsJsonArray("features")) {
            JsonObject feature = element.getAsJsonObject();
            Map<String, Object> attributes = new LinkedHashMap<>();
            for (Map.Entry<String, String> field : types.entrySet()) {
                JsonElement value = feature.getAsJsonObject("attributes").get(field.getKey());
                if (value == null || value.isJsonNull()) {
                    attributes.put(field.getKey(), null);
                } else if (field.getValue().equals("date")) {
                    GregorianCalendar calendar = new GregorianCalendar();
                    calendar.setTime(dates.parse(value.getAsString()));
                    attributes.put(field.getKey(), calendar);
                } else if (field.getValue().equals("double")) {
                    attributes.put(field.getKey(), value.getAsDouble());
                } else {
                    attributes.put(field.getKey(), value.getAsString());
                }
            }
            List<Point> ring = new ArrayList<>();
            for (JsonElement lonLat : feature.getAsJsonArray("ring")) {
                JsonArray pair = lonLat.getAsJsonArray();
                ring.add((Point) GeometryEngine.project(new Point(pair.get(0).getAsDouble(), pair.get(1).getAsDouble(),
                        SpatialReferences.getWgs84()), SpatialReferences.getWebMercator()));
            }
            features.add(new Feature(attributes, new Polygon(ring, SpatialReferences.getWebMercator())));
        }
    }

    /** Every feature of the table, in the order of the service; empty until loaded. */
    public List<Feature> getFeatures() {
        return features;
    }

    /** Loads the table if it is not yet, then finds the features that satisfy all parameters. */
    public ListenableFuture<FeatureQueryResult> queryFeaturesAsync(QueryParameters query, QueryFeatureFields fields) {
        loadAsync();
        if (loadStatus != LoadStatus.LOADED) {
            return new ListenableFuture<>(null, new IllegalStateException("The table failed to load: " + uri));
        }
        Matcher where = null;
        if (query.whereClause != null) {
            where = WHERE.matcher(query.whereClause);
            if (!where.matches()) {
                return new ListenableFuture<>(null, new IllegalArgumentException("Unsupported where clause: " + query.whereClause));
            }
        }
        List<Feature> found = new ArrayList<>();
        for (Feature feature : features) {
            if (where != null) {
                boolean upper = where.group(1) != null;
                Object value = feature.getAttributes().get(where.group(2));
                String text = value == null ? null : upper ? value.toString().toUpperCase() : value.toString();
                if (!where.group(3).replace("''", "'").equals(text)) {
                    continue;
                }
            }
            if (query.geometry != null && !GeometryEngine.intersects(query.geometry, feature.getGeometry())) {
                continue;
            }
            found.add(feature);
        }
        return new ListenableFuture<>(new FeatureQueryResult(found));
    }
}
