/*
 * Publishes events to RxJava subscribers, keyed by class name, and each register call gets its own
 * PublishSubject. register and post meet on the same key, the class's getName(). unregister drops
 * a subject and removes the key once its list is empty. A post delivers the content and then
 * completes each subject, so one registration receives at most one event.
 */
package net.fenrezo.commons.manager;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

public class RxBusManager {

    private static volatile RxBusManager instance;
    /**
     * Keys are class-name strings; each holds a thread-safe list of subjects.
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

    public <T> Observable<T> register(@NonNull Class<T> clz) {
        List<Subject> subjectList = subjectMapper.get(clz.getName());
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            // putIfAbsent stops a concurrent register from replacing a list another thread has
            // just added; the thread that loses uses the winner's list.
            List<Subject> existing = subjectMapper.putIfAbsent(clz.getName(), subjectList);
            if (existing != null) {
                subjectList = existing;
            }
        }

        PublishSubject<T> subject;

        subjectList.add(subject = PublishSubject.create());

        return subject;
    }

    public void unregister(Class clz, @NonNull Observable subject) {
        List<Subject> subjects = subjectMapper.get(clz.getName());
        if (subjects != null) {
            subjects.remove(subject);
            if (subjects.isEmpty()) {
                subjectMapper.remove(clz.getName());
            }
        }
    }

    public void post(@NonNull Object content) {
        post(content.getClass().getName(), content);
    }

    /**
     * tag must equal a registered class-name string to match anything, so this form can post under
     * another class's key. Subjects that have already completed ignore further onNext calls.
     */
    public void post(@NonNull Object tag, @NonNull Object content) {
        List<Subject> subjectList = subjectMapper.get(tag);
        if (subjectList != null && !subjectList.isEmpty()) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
                subject.onCompleted();
            }
        }
    }
}
