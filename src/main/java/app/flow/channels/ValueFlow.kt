/*
 * Flow type with no members of its own; distinct returns such flows as they are.
 */
package app.flow.channels

import kotlinx.coroutines.flow.Flow

interface ValueFlow<T> : Flow<T> {
}
