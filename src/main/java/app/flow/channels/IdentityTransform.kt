/*
 * Returns its argument unchanged; distinct uses it as the key selector.
 */
package app.flow.channels

object IdentityTransform : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
