/*
 * Holds one ad request: the slot, type and format given at creation, a Tracker obtained once per
 * request, a parameter map, and mutable timeout, scale, URL and listener settings read back
 * through getters.
 */
package ads.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {

  public final Tracker tracker;
  public final String slotId;
  public final String type;
  public final String format;
  public final HashMap<String, String> params = new HashMap<>();

  /**
   * Defaults to 10000 when setTimeout is never called, and scale defaults to 0.
   */
  public int timeout = 10 * 1000;
  public float scale = 0;
  public String url;

  public RequestListener listener;

  public AdRequest(String slotId, String type, String format) {
    this.tracker = Tracker.create();
    this.slotId = slotId;
    this.type = type;
    this.format = format;
  }

  public static AdRequest create(String slotId, String type, String format) {
    return new AdRequest(slotId, type, format);
  }

  public String getFormat() {
    return format;
  }

  public void setScale(float value) {
    scale = value;
  }

  public void setTimeout(int value) {
    timeout = value;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  // A null value removes the parameter.
  public void putParam(String key, String value) {
    // Null or empty keys are dropped, so neither a put nor a remove happens.
    if (TextUtils.isEmpty(key)) {
      return;
    }
    if (value == null) {
      params.remove(key);
    } else {
      params.put(key, value);
    }
  }

  public void setListener(RequestListener listener){
    this.listener = listener;
  }

  public String getSlotId() {
    return slotId;
  }

  public Map<String, String> getParams() {
    // Returns a copy, so changes to the returned map don't reach this request's parameters.
    return new HashMap<>(params);
  }

  public String getUrl() {
    return url;
  }

  public String getType() {
    return type;
  }

  public float getScale() {
    return scale;
  }

  public RequestListener getListener() {
    return listener;
  }

  public Tracker getTracker() {
    return tracker;
  }

  public int getTimeout() {
    return timeout;
  }
}
