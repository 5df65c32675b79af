// Stand-in for the product's core class com.fr.log.message.AbstractMessage: base of the recorded log messages (entities with a time).
package com.fr.log.message;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * Base of the log messages the platform records (login, operation, execution ...): an entity
 * whose primary key is a random "uuid" (the messages use "id" as an ordinary column of their
 * own) with the time the message was made, in milliseconds, in the column "time".
 */
@MappedSuperclass
public abstract class AbstractMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "uuid", length = 255, nullable = false)
    private String uuid = UUID.randomUUID().toString();

    @Column(name = "time")
    private long time = System.currentTimeMillis();

    public void setTime(Date time) {
        this.time = time == null ? System.currentTimeMillis() : time.getTime();
    }
}
