/*
 * Empty static metamodel for ContainerMessage, inheriting its attributes from AbstractMessage_ and
 * declaring none of its own.
 */
package com.fr.decision.system.monitor.container;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ContainerMessage.class)
public abstract class ContainerMessage_ extends AbstractMessage_ {
}
