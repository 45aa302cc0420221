/*
 * The first call to with for a key creates its Event in a concurrent map, and every later call,
 * from any thread, gets that same instance. Posters emit through a coroutine launched in their own
 * scope, and listeners collect the shared flow. A collector that starts after a post never sees
 * that value.
 */
package com.talrobex.scan.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide event bus over Kotlin flows: one event channel per key.
 */
object FlowBus {

    /**
     * Entries are never removed, so each key that is used keeps its channel for the life of the
     * process.
     */
    private val events = ConcurrentHashMap<String, Event>()

    /**
     * @return the channel for [key], created on first use and shared by every later call
     */
    fun with(key: String): Event = events.getOrPut(key) { Event() }

    class Event {
        // The buffer lets post return at once, so a page that finishes right after posting
        // does not cancel the delivery. Values are not replayed to later collectors.
        private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

        /** The posted values, for the pages that listen on this key. */
        val flow: SharedFlow<Any> = events.asSharedFlow()

        /** Emits [value] to the current collectors from [scope]. */
        fun post(scope: CoroutineScope, value: Any) {
            // Emission runs in a new coroutine, so it is dropped if scope is cancelled before it
            // starts; emit suspends only once 64 values are waiting on a slow collector.
            scope.launch { events.emit(value) }
        }
    }
}
