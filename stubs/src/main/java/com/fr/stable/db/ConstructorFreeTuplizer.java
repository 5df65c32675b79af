// Stand-in helper of the product's persistence layer: lets Hibernate load entities that have no no-argument constructor.
package com.fr.stable.db;

import com.fr.third.org.hibernate.HibernateException;
import com.fr.third.org.hibernate.mapping.PersistentClass;
import com.fr.third.org.hibernate.tuple.Instantiator;
import com.fr.third.org.hibernate.tuple.entity.EntityMetamodel;
import com.fr.third.org.hibernate.tuple.entity.PojoEntityTuplizer;
import sun.reflect.ReflectionFactory;

import java.io.Serializable;
import java.lang.reflect.Constructor;

/**
 * Some recorded messages (the system monitor's GC, shutdown, container records) are built through
 * factory methods only; the product's record store reads them back without a no-argument
 * constructor. For such classes this tuplizer makes the instance without running a constructor
 * (Hibernate then sets every mapped field); other classes keep Hibernate's own instantiator.
 */
public class ConstructorFreeTuplizer extends PojoEntityTuplizer {

    public ConstructorFreeTuplizer(EntityMetamodel entityMetamodel, PersistentClass mappedEntity) {
        super(entityMetamodel, mappedEntity);
    }

    @Override
    protected Instantiator buildInstantiator(EntityMetamodel entityMetamodel, PersistentClass persistentClass) {
        final Class<?> type = persistentClass.getMappedClass();
        try {
            type.getDeclaredConstructor();
            return super.buildInstantiator(entityMetamodel, persistentClass);
        } catch (NoSuchMethodException e) {
            return new Instantiator() {

                private transient Constructor<?> constructor;

                @Override
                public Object instantiate(Serializable id) {
                    return instantiate();
                }

                @Override
                public Object instantiate() {
                    try {
                        if (constructor == null) {
                            constructor = ReflectionFactory.getReflectionFactory()
                                    .newConstructorForSerialization(type, Object.class.getDeclaredConstructor());
                        }
                        return constructor.newInstance();
                    } catch (Exception ex) {
                        throw new HibernateException("Could not instantiate " + type.getName(), ex);
                    }
                }

                @Override
                public boolean isInstance(Object object) {
                    return type.isInstance(object);
                }
            };
        }
    }
}
