package net.fenrezo.greendao;

import java.util.List;

/**
 * The database operations on greenDAO entities, by entity object or class.
 */
public interface DateBaseInterface {

    void close();

    void insertOrReplace(Object object);

    void insert(Object object);

    void replace(Object object);

    void delete(Object object);

    void delete(Class<?> clazz);

    void update(Object object);

    <T> T queryById(Class<T> clazz, Object key);

    <T> List<T> queryByValue(Class<T> clazz, String key, Object value);
}
