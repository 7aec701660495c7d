// Stand-in for Architectury (dev.architectury): a plain replacement written from this project's callers.
package dev.architectury.event;

/** Listeners of one kind; invoker() calls them. */
public interface Event<T> {
    T invoker();
    void register(T listener);
}
