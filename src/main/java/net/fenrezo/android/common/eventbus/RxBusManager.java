/*
 * Keeps, per event key, a list of PublishSubjects so that several callers can each hold their own
 * Observable for a class and receive every object posted under that class's name. register adds a
 * fresh subject under the class name, post pushes the content to each subject in the list, and
 * unregister drops one subject and removes the key once its list is empty. One lazily created
 * instance holds this shared map.
 */
package net.fenrezo.android.common.eventbus;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

@Deprecated
public class RxBusManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile RxBusManager instance = null;

    /*
     1. 事件名称作为key，可以毫无要求的指定，也可以使用类名
     2. 一个事件可以有多个接收者，内部默认CopyOnWriteArrayList存储
     */
    private ConcurrentHashMap<Object, List<Subject>> subjectMapper = new ConcurrentHashMap<>();

    private RxBusManager() {
    }

    public static RxBusManager getInstance() {
        if (instance == null) {
            synchronized (RxBusManager.class) {
                if (instance == null) {
                    instance = new RxBusManager();
                }
            }
        }
        return instance;
    }

    public <T> Observable<T> register(@NonNull Class<T> clazz) {
        String key = clazz.getName();
        List<Subject> subjectList = subjectMapper.get(key);

        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race between two first registrations for one class: the caller
            // that loses adopts the list already stored, so its subject is not added to a list the
            // map never holds.
            List<Subject> existing = subjectMapper.putIfAbsent(key, subjectList);
            if (existing != null) {
                subjectList = existing;
            }
        }

        // Each call creates a new subject, so two registrations for the same class get separate
        // streams that one post feeds both.
        PublishSubject<T> subject = PublishSubject.create();
        subjectList.add(subject);

        return subject;
    }

    public void unregister(Class clazz, @NonNull Observable observable) {
        String key = clazz.getName();
        List<Subject> subjectList = subjectMapper.get(key);
        if (subjectList != null) {
            // Removal goes by equality, so the Observable passed here must be the object register
            // returned.
            subjectList.remove(observable);

            if (subjectList.isEmpty()) {
                subjectMapper.remove(key);
            }
        }
    }

    public void post(@NonNull Object tag) {
        // Keys on the runtime class name, e.g. posting a String reaches subscribers that
        // registered String.class.
        post(tag.getClass().getName(), tag);
    }

    public void post(@NonNull Object key, @NonNull Object content) {
        // The key is looked up exactly as given, so only a key equal to a registered class name
        // string finds subscribers.
        List<Subject> subjectList = subjectMapper.get(key);

        if (subjectList != null && !subjectList.isEmpty()) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
            }
        }
    }

}
