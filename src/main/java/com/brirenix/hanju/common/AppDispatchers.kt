package com.brirenix.hanju.common

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs blocking work (network, database) off the main thread.
 */
object AppDispatchers {

    /**
     * Runs the block on the IO dispatcher and returns its result; a failure (no network, bad
     * answer) gives null instead of an exception. Cancellation still cancels.
     */
    suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T? {
        return try {
            withContext(Dispatchers.IO, block)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }
    }

    /** Same as [withIO]: the block runs off the main thread; a failure gives null. */
    suspend fun <T> runInBackground(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /** Same as [withIO], under the name some callers use. */
    suspend fun <T> runIo(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /** Same as [withIO]. */
    suspend fun <T> io(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /** Same as [withIO]. */
    suspend fun <T> execute(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /**
     * Runs the block on the IO dispatcher and returns its result; unlike [withIO] a failure is
     * thrown to the caller.
     */
    suspend fun <T> runOnIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

    /** Same as [withIO], for network requests. */
    suspend fun <T> withNetwork(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /** The same object, for callers that reach it as an instance. */
    val instance: AppDispatchers
        get() = this

    /** As withIO. */
    suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /** Same as [withIO], for a request whose failure counts as no answer. */
    suspend fun <T> safeRequest(block: suspend CoroutineScope.() -> T): T? = withIO(block)

    /** Same as [withIO]. */
    suspend fun <T> call(block: suspend CoroutineScope.() -> T): T? = withIO(block)
}
