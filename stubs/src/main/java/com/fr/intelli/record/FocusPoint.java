// Stand-in for the product's core class com.fr.intelli.record.FocusPoint: a recorded use of a function (an entity of the platform DB).
package com.fr.intelli.record;

import com.fr.json.JSONObject;
import com.fr.log.message.AbstractMessage;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Map;

/**
 * A recorded use of a function ("focus point"): the point's id (e.g. "FR-F5002", the same for every
 * use), a text, its source, who used it from where, and a body of details (JSON). Kept in the
 * platform database through {@link MetricRegistry#getMetric()}.
 */
@Entity
@Table(name = "fine_intelli_focus_point")
public class FocusPoint extends AbstractMessage {

    private static final long serialVersionUID = 1L;

    @Column(name = "id")
    private String id;

    @Column(name = "text", length = 1000)
    private String text;

    @Column(name = "source")
    private int source;

    @Column(name = "username")
    private String username;

    @Column(name = "ip")
    private String ip;

    @Column(name = "title")
    private String title;

    @Column(name = "body", length = 65536)
    private String body;

    public FocusPoint() {
    }

    public static FocusPoint create(String id, String text, Original source) {
        return newBuilder().id(id).text(text).source(source).build();
    }

    /**
     * @param body details, kept as their JSON text
     */
    public static FocusPoint create(String id, String text, Original source, Map<String, ?> body) {
        FocusPoint point = create(id, text, source);
        point.setBodyObject(body);
        return point;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the details as JSON text, "" when there are none
     */
    public String getBody() {
        return body == null ? "" : body;
    }

    /**
     * Keeps the details (a map) as JSON text.
     */
    public void setBodyObject(Map<String, ?> details) {
        this.body = details == null ? "" : JSONObject.mapFrom(details).toString();
    }

    /**
     * Builds a focus point field by field.
     */
    public static final class Builder {

        private final FocusPoint point = new FocusPoint();

        private Builder() {
        }

        public Builder id(String id) {
            point.id = id;
            return this;
        }

        public Builder text(String text) {
            point.text = text;
            return this;
        }

        public Builder source(Original source) {
            point.source = source == null ? Original.EMBED.toInt() : source.toInt();
            return this;
        }

        public Builder username(String username) {
            point.username = username;
            return this;
        }

        public Builder ip(String ip) {
            point.ip = ip;
            return this;
        }

        public Builder title(String title) {
            point.title = title;
            return this;
        }

        public Builder body(String body) {
            point.body = body;
            return this;
        }

        public FocusPoint build() {
            return point;
        }
    }
}
