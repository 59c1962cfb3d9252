/*
 * Lets MyBatis treat com.data.Paging as a collection result type and create one with its
 * no-argument constructor; every other type keeps DefaultObjectFactory's behaviour.
 */
package com.myBatis.factory;

import com.data.Paging;

import java.util.Collection;

import org.apache.ibatis.reflection.factory.DefaultObjectFactory;

public class PagingObjectFactory extends DefaultObjectFactory{
    private static final long serialVersionUID = 3963031299778136554L;

    @Override
    public <T> boolean isCollection(Class<T> type) {
        if(type == Paging.class){
            return true;
        }
        return Collection.class.isAssignableFrom(type);
    }

    @Override
    public <T> T create(Class<T> type) {
        if (type == Paging.class) {
            return (T) new Paging<T>();
        }
        return create(type, null, null);
    }
}
