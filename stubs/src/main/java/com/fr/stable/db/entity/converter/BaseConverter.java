// Stand-in for the product's core class com.fr.stable.db.entity.converter.BaseConverter: base of the JPA attribute converters.
package com.fr.stable.db.entity.converter;

import com.fr.third.javax.persistence.AttributeConverter;

/**
 * Base of the attribute converters named in {@code @Convert(converter = ...)} on entity fields.
 */
public abstract class BaseConverter<X, Y> implements AttributeConverter<X, Y> {
}
