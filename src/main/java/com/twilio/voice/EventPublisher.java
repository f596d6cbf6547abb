/*
 * Builds telemetry events and publishes them as JSON. createEvent and createMetricsEvent fill an
 * event from the shared productName, or log and return null when a required value is missing.
 * sendEvent and sendMetrics then stamp a fresh UTC time, add publisher metadata taken from
 * context, serialize the object and hand it to a PublishTask on a background executor aimed at
 * eventsUrl or metricsUrl. notifyListeners posts a status callback to each registered listener
 * through that listener's own Handler.
 */
package com.twilio.voice;

import android.content.Context;
import android.os.Handler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EventPublisherListener;
import unnamed.ListenerNotification;
import unnamed.LogUtils;
import com.twilio.voice.Logger;
import unnamed.PublishTask;
import unnamed.PublisherClient;

public final class EventPublisher 
{
    
    public static final Logger LOG = Logger.getLogger(EventPublisher.class);
    /**
     * Maps each EventPublisherListener to the Handler its notifications are posted on;
     * notifyListeners reads keys as listeners and values as handlers.
     */
    public HashMap listeners;
    public Context context;
    public List pendingEvents;
    /**
     * Endpoint that sendEvent posts to; sendMetrics uses metricsUrl instead.
     */
    public String eventsUrl;
    public String metricsUrl;
    public PublisherClient httpClient;
    public String baseUrl;
    public String sdkName;
    public String productName;
    public int batchSize;

    /**
     * Checks productName, level, groupName and eventName in that order, logs only the first null
     * found and returns null; payload itself may be null. The timestamp set here is replaced again
     * by sendEvent.
     */
    public final JsonEvent createEvent(Constants.SeverityLevel level, String groupName, String eventName, JSONObject payload)
    {
      JsonEvent ret = null;
      String timestamp;
      TimeZone timeZone = TimeZone.getTimeZone("UTC");
      // The quoted 'T' and 'Z' are literal characters, so the Z suffix is only correct because the
      // next line sets the formatter's zone to UTC; without it, local time would be labeled as
      // UTC.
      DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      dateFormat.setTimeZone(timeZone);
      Date now = new Date();
      timestamp = dateFormat.format(now);
      if (productName == null)
      {
        LogUtils.error("productName must not be null");
      }
      else if (level == null)
      {
        LogUtils.error("level must not be null");
      }
      else if (groupName == null)
      {
        LogUtils.error("groupName must not be null");
      }
      else if (eventName == null)
      {
        LogUtils.error("eventName must not be null");
      }
      else
      {
        ret = new JsonEvent();
        ret.productName = productName;
        ret.level = level;
        ret.groupName = groupName;
        ret.eventName = eventName;
        ret.payload = payload;
        ret.payloadType = "application/json";
        ret.timestamp = timestamp;
      }
      return ret;
    }
  
    /**
     * Metrics events always use INFO level with fixed group and event names, and the timestamp is
     * left unset until sendMetrics fills it. Logs and returns null when productName is null.
     */
    public final MetricsEvent createMetricsEvent(JSONArray samples)
    {
      MetricsEvent ret = null;
      if (productName == null)
      {
        LogUtils.error("productName must not be null");
      }
      else if (Constants.SeverityLevel.INFO == null)
      {
        LogUtils.error("level must not be null");
      }
      else
      {
        ret = new MetricsEvent();
        ret.productName = productName;
        ret.level = Constants.SeverityLevel.INFO;
        ret.groupName = "quality-metrics-samples";
        ret.eventName = "metrics-sample";
        ret.samples = samples;
        ret.payloadType = "application/json";
      }
      return ret;
    }
  
    /**
     * Each notification is queued on the listener's Handler, so callbacks run on that handler's
     * thread rather than the caller's; a listener registered with a null handler is skipped
     * without any log.
     */
    public final void notifyListeners(int status, String message, String exception)
    {
        Iterator iterator = listeners.entrySet().iterator();
        do
        {
          if (!iterator.hasNext())
          {
            break;
          }
          Map.Entry entry = (Map.Entry)iterator.next();
          EventPublisherListener listener = (EventPublisherListener)entry.getKey();
          Handler handler = (Handler)entry.getValue();
          if (handler != null)
          {
            handler.post(new ListenerNotification(listener, status, message, exception));
          }
        } while (true);
    }
  
    public final void sendEvent(JsonEvent event) throws JSONException
    {
      final TimeZone tz = TimeZone.getTimeZone("UTC");
      DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      df.setTimeZone(tz);
      // Overwrites any timestamp from createEvent, so the event records the time it was sent.
      event.timestamp = df.format(new Date());
  
      JSONObject jsonObject = event.toJson();
      // payload_type and payload are put after toJson, so they replace those keys if toJson
      // already wrote them.
      jsonObject.put("publisher_metadata", BaseEvent.getPublisherMetadata(context));
      jsonObject.put("payload_type", event.payloadType);
      jsonObject.put("payload", event.payload);
  
      final String outgoing = jsonObject.toString();
      final String endpoint = eventsUrl;
  
      ExecutorService executorService = Executors.newCachedThreadPool();
      executorService.submit(new PublishTask(this, endpoint, outgoing, (byte) 1));
      // shutdown lets the already submitted task run to completion while the pool accepts no
      // further work, so its threads end once the publish finishes.
      executorService.shutdown();
    }
  
    public final void sendMetrics(MetricsEvent event) throws JSONException
    {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(tz);
      event.timestamp = df.format(new Date());
  
      JSONObject jsonObject = event.toJson();
      jsonObject.put("publisher_metadata", BaseEvent.getPublisherMetadata(context));
      // Metrics carry the samples array as the payload and, unlike sendEvent, add no payload_type
      // key.
      jsonObject.put("payload", event.samples);
  
      String outgoing = jsonObject.toString();
      final String endpoint = metricsUrl;
  
      ExecutorService executorService = Executors.newCachedThreadPool();
      executorService.submit(new PublishTask(this, endpoint, outgoing, (byte) 1));
      executorService.shutdown();
    }
}
