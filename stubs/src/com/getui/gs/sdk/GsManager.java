/*
 * Stand-in for the Getui GS analytics SDK (com.getui.gs, not served; it reports events to the
 * vendor's service): it keeps the events and the profile it is given, in order, as
 * "<kind> <eventId> <attributes>" lines, so a run can see what was reported.
 */
package com.getui.gs.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GsManager {

    private static final GsManager INSTANCE = new GsManager();

    private final List<String> events = new ArrayList<>();
    private Context context;

    public static GsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return context != null;
    }

    public synchronized void onBeginEvent(String eventId) {
        events.add("begin " + eventId);
    }

    public synchronized void onBeginEvent(String eventId, JSONObject attributes) {
        events.add("begin " + eventId + " " + attributes);
    }

    public synchronized void onEvent(String eventId, JSONObject attributes) {
        events.add("event " + eventId + " " + attributes);
    }

    public synchronized void onEndEvent(String eventId, JSONObject attributes) {
        events.add("end " + eventId + " " + attributes);
    }

    public synchronized void setProfile(JSONObject profile) {
        events.add("profile " + profile);
    }

    /** What was reported so far, oldest first. */
    public synchronized List<String> reported() {
        return new ArrayList<>(events);
    }
}
